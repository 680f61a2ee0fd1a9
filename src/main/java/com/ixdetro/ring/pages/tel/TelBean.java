package com.ixdetro.ring.pages.tel;

/**
 * The login answer: code 0 means the SMS code was right, and res then holds the session.
 */
public class TelBean {
    private int code;
    private ResBean res;

    public int getCode() {
        return code;
    }

    public ResBean getRes() {
        return res;
    }

    /**
     * The session token and the VIP state; vip_time is in seconds.
     */
    public static class ResBean {
        private String token;
        private int vip;
        private long vip_time;

        public String getToken() {
            return token;
        }

        public int getVip() {
            return vip;
        }

        public long getVip_time() {
            return vip_time;
        }
    }
}

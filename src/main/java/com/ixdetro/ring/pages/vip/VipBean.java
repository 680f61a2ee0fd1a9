/*
 * Holds the VIP price list, one DataBean per row. Nothing here sets the fields, so they stay null
 * unless filled by reflection. A price is kept as a string.
 */
package com.ixdetro.ring.pages.vip;

import java.util.List;

/**
 * The VIP price list: one row per membership type.
 */
public class VipBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String price;
        private String type;

        public String getId() {
            return id;
        }

        public String getPrice() {
            return price;
        }

        public String getType() {
            return type;
        }
    }
}

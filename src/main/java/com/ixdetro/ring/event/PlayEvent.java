/*
 * Carries a playback command, one of the three STATUS_ codes, plus an isNet flag, as a mutable
 * event object; the constructor sets both values and the setters can change them later.
 */
package com.ixdetro.ring.event;

public class PlayEvent {
    public static final int STATUS_PLAY = 0;
    public static final int STATUS_STOP = 1;
    public static final int STATUS_REPLAY = 2;
    private int status = 0;

    private boolean isNet;
    public PlayEvent(int status, boolean isNet) {
        this.status = status;
        this.isNet = isNet;
    }

    public boolean isNet() {
        return isNet;
    }

    public void setNet(boolean net) {
        isNet = net;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

package com.ixdetro.ring.event;

/**
 * Asks for a permission screen; per 0 is the overlay (float window) permission.
 */
public class PerEvent {
    private int per;

    public PerEvent(int per) {
        this.per = per;
    }

    public int getPer() {
        return per;
    }
}

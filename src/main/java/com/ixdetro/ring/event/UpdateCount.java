package com.ixdetro.ring.event;

/**
 * Tells the Mine tab that a count changed: type 0 the downloads, 1 the old rings.
 */
public class UpdateCount {
    private int type;

    public UpdateCount(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

package com.ixdetro.ring.event;

/**
 * Shows (true) or hides (false) the set-ring sheet.
 */
public class SetEvent {
    private boolean show;

    public SetEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}

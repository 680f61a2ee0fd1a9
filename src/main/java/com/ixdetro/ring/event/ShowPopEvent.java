/*
 * Holds one display state code, ALL_HIDE through SHOW_INV (0 to 4), as an event object; the
 * ALL_HIDE default is always overwritten by the constructor.
 */
package com.ixdetro.ring.event;

public class ShowPopEvent {
    public static final int ALL_HIDE = 0;
    public static final int SHOW_POP = 1;
    public static final int SHOW_FLOAT = 2;
    public static final int SHOW_ONLY = 3;
    public static final int SHOW_INV = 4;
    int state = ALL_HIDE;
    public ShowPopEvent(int state){
        this.state = state;
    }
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}

package com.ixdetro.ring.pages.tel;

/**
 * Posted when the user logs in (0, TelActivity) or out (1, AccountActivity), so MineFragment
 * redraws its user section.
 */
public class LoginEvent {
    private final int status;

    public LoginEvent(int status) {
        this.status = status;
    }
}

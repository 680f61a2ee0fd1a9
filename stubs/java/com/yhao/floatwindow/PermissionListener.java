// Stand-in for the FloatWindow library, not served here: told whether the overlay permission is there.
package com.yhao.floatwindow;

public interface PermissionListener {
    void onSuccess();

    void onFail();
}

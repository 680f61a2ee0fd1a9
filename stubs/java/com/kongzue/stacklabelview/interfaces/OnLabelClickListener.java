// Stand-in for the StackLabel library, not served here: told which label of a StackLabel was clicked.
package com.kongzue.stacklabelview.interfaces;

import android.view.View;

public interface OnLabelClickListener {
    void onClick(int index, View v, String s);
}

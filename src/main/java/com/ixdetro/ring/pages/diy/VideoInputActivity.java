/*
 * Shows the activity_video_input layout and nothing else; it loads no data and sets no listeners.
 */
package com.ixdetro.ring.pages.diy;

import android.os.Bundle;

import com.ixdetro.ring.R;
import com.ixdetro.ring.pages.BaseActivity;

public class VideoInputActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_input);
    }
}

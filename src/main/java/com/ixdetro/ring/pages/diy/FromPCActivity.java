/*
 * Shows a static screen from its layout whose stop button opens DiyActivity. The button starts it
 * on top without finishing this one first.
 */
package com.ixdetro.ring.pages.diy;

import android.content.Intent;
import android.os.Bundle;

import com.ixdetro.ring.R;
import com.ixdetro.ring.pages.BaseActivity;

public class FromPCActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_from_pc);

        findViewById(R.id.stop).setOnClickListener(v -> startActivity(new Intent(FromPCActivity.this,DiyActivity.class)));
    }
}

/*
 * Shows a static screen from its layout whose only wired control is a back button that finishes
 * the activity, returning to the previous screen.
 */
package com.ixdetro.ring.pages.diy;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdetro.ring.R;

public class FromOtherActivity extends AppCompatActivity {
    private static final String TAG = "FromOtherActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_from_other);

        findViewById(R.id.back).setOnClickListener(v -> finish());
    }
}

/*
 * Builds the about screen in onCreate: a back button that closes it, the about title, and a
 * version line that fills the about_version pattern with the version name from ConfigUtils.
 */
package com.ixdetro.ring.pages;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixdetro.libary.util.ConfigUtils;
import com.ixdetro.ring.R;

/**
 * The about page: what the older generation's AboutFragment shows, the app's version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fg_about);
        // The left button of the shared title bar shows the back arrow on this screen.
        ImageButton back = findViewById(R.id.main_ib_left);
        back.setImageResource(R.drawable.top_back);
        back.setOnClickListener(v -> finish());
        TextView title = findViewById(R.id.main_title);
        title.setText(R.string.about);
        TextView version = findViewById(R.id.about_version);
        // about_version is used as a String.format pattern that takes the version name as its only
        // argument.
        version.setText(String.format(getString(R.string.about_version), ConfigUtils.getVersionName(this)));
    }
}

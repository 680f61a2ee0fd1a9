package com.ixdetro.ring.pages;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the current generation's screens (pages, diy and tel). They use AppCompat only, so it
 * adds nothing of its own.
 */
public class BaseActivity extends AppCompatActivity {
}

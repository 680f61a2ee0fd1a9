package com.ixdetro.ring.pages;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixdetro.ring.R;

/**
 * Shows one web page: the extra "URL", under the title in the extra "NAME".
 */
public class WebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        TextView title = findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("NAME"));
        WebView web = findViewById(R.id.web);
        // links open inside this screen, not in a browser
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(getIntent().getStringExtra("URL"));
    }
}

package com.ixdetro.ring.pages;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.ixdetro.ring.R;
import com.zhihu.matisse.Matisse;

import java.util.List;

public class MainActivity extends BaseActivity {

    View rootview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootview = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
        setContentView(rootview);

        findViewById(R.id.pip).setOnClickListener(v -> {
            showUnicodeToast();
        });

    }

    void showUnicodeToast() {
        Toast.makeText(this, unicodeToString("1\\u4e2a\\u6708"), Toast.LENGTH_LONG).show();
    }

    private static final String TAG = "TEST";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is read, and each picked path is logged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            List<String> mSelected = Matisse.obtainPathResult(data);
            for (String s : mSelected) {
                Log.i(TAG, "onActivityResult: " + s);
            }
        }
    }

    public static String unicodeToString(String str) {
        String string = str.replace("0x", "\\");
        StringBuffer unicodeString = new StringBuffer();
        String[] hex = string.split("\\\\u");
        for (int i = 1; i < hex.length; i++) {
            int data = Integer.parseInt(hex[i], 16);
            unicodeString.append((char) data);
        }
        return unicodeString.toString();
    }
}

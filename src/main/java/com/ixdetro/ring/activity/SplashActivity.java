/*
 * Shows a splash ad from the ad SDK and then opens MainActivity. Once the ad loads, the bottom bar
 * becomes visible. Dismissing the ad starts the main screen at once, while a failed load hides the
 * bar and waits 2.5 seconds first. startLaunch starts MainActivity only while this activity is not
 * finishing, then finishes the splash.
 */
package com.ixdetro.ring.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixdetro.adsdk.JAdSDK;
import com.ixdetro.adsdk.listener.OnSplashListener;
import com.ixdetro.ring.R;

public class SplashActivity extends AppCompatActivity implements OnSplashListener {

	View rlBottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdk_activity_splash);
		ViewGroup container = findViewById(R.id.fl_container);
		rlBottom = findViewById(R.id.rl_bottom);

		JAdSDK.get().loadSplash(this, container, this);
	}

	private void startLaunch() {
		if (!isFinishing()) {
			Intent it = new Intent(this, MainActivity.class);
			startActivity(it);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home are consumed so those keys cannot leave the splash; other keys go to the
		// default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME
				|| super.onKeyDown(keyCode, event);
	}

	@Override
	public void onAdLoad() {
		rlBottom.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAdTick(long millisUntilFinished) {

	}

	@Override
	public void onAdFail() {
		rlBottom.setVisibility(View.INVISIBLE);
		// The Handler uses the looper of the thread that calls onAdFail, and the launch runs there
		// 2500 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startLaunch();
			}
		}, 2500L);
	}

	@Override
	public void onAdDismiss() {
		startLaunch();
	}
}

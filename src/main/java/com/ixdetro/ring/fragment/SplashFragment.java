/*
 * Shows a splash image that removes itself through the activity after a 4-second countdown, or
 * sooner when the image is tapped. The timer is started in onResume and cancelled in onPause, so
 * it only runs while the page is resumed, and each resume starts a fresh 4-second wait.
 */
package com.ixdetro.ring.fragment;

import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdetro.libary.http.AsyncHttpClient;
import com.ixdetro.ring.R;
import com.ixdetro.ring.activity.MainActivity;

public class SplashFragment extends AbstractRingFragment<MainActivity> {

	private CountDownTimer splashCDT;
	private ImageView splash_image;

	@Override
	public void onResume() {
		// A new timer is created on every resume; the previous one was cancelled in onPause.
		startTimerCutDown();
		super.onResume();
	}

	@Override
	protected void initHeadView(View v) 
	{
	
	}

	@Override
	public void initView(View v) {
		splash_image = v.findViewById(R.id.splash_image);
	}
	@Override
	public void initListener() 
	{
		splash_image.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				try
				{
					// Any exception from the removal is printed rather than thrown out of the
					// click handler.
					getMainActivity().removeFragment();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public String getID() {
		return null;
	}

	@Override
	public MainActivity getMainActivity() {
		return (MainActivity) getActivity();
	}

	@Override
	public AsyncHttpClient getAsyncHttpClient() {
		// The splash page makes no requests, so it supplies no client.
		return null;
	}

	@Override
	public String getPageName() {
		return "splash";
	}
	
	@Override
	public View getRootView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fg_splash, container, false);
	}

	@Override
	public void initData() {
	}

	// the splash page sends no page analytics
	@Override
	protected void sendPageAnalytic() {
	}

	private void startTimerCutDown() {
		// 4000 ms in total with 1000 ms ticks; the ticks do nothing, and only onFinish acts.
		splashCDT = new CountDownTimer(4000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				getMainActivity().removeFragment();
			}
		};
		
		splashCDT.start();
	}
	
	@Override
	public void onPause() {
		if (splashCDT != null)
			splashCDT.cancel();
		super.onPause();

	}
}

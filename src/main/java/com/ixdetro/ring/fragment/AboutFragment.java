/*
 * Shows the app's about screen: a header with a back arrow and the about title, a feedback button,
 * and a version line filled from the installed version name. The back arrow pops this fragment
 * through the hosting MainActivity. It gives the base class no HTTP client, a null ID and the page
 * name "about" for its page record.
 */
package com.ixdetro.ring.fragment;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixdetro.libary.http.AsyncHttpClient;
import com.ixdetro.libary.util.ConfigUtils;
import com.ixdetro.ring.R;
import com.ixdetro.ring.activity.MainActivity;

public class AboutFragment  extends AbstractRingFragment<MainActivity>{

	
	protected ImageButton mainLeft;
	protected TextView mainTitle;
	private Button feedbackButton;
	private TextView verison;


	@Override
	public void initView(View view) {
	feedbackButton = view.findViewById(R.id.about_fback);
	verison= view.findViewById(R.id.about_version);

	}

	@Override
	protected void initHeadView(View headView) {
		mainLeft = headView.findViewById(R.id.main_ib_left);
		mainLeft.setImageResource(R.drawable.top_back);
		mainTitle = headView.findViewById(R.id.main_title);
		mainTitle.setText(R.string.about);
	}

	@Override
	public void initListener() {
		mainLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getMainActivity().removeFragment();
			}
		});
		
	}

	@Override
	@SuppressLint("StringFormatInvalid")
	public void initData() {
		// The about_version string is used as a format pattern with the version name as its single
		// argument; the lint suppression covers that resource's format check.
		verison.setText(String.format(getString(R.string.about_version), ConfigUtils.getVersionName(context)));
		
	}

	@Override
	public MainActivity getMainActivity() {
		return (MainActivity) getActivity();
	}

	@Override
	public View getRootView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fg_about, container, false);
	}

	

	@Override
	public AsyncHttpClient getAsyncHttpClient() {
		// Null is the client the base class hands to SendUtil.sendPage when this page is created.
		return null;
	}

	@Override
	public String getID() {
		return null;
	}

	@Override
	public String getPageName() {
		return "about";
	}

}

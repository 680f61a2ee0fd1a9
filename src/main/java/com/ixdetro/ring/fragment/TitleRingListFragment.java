/*
 * Abstract base for ring-list pages that have a title bar. initHeadView binds the back button, the
 * right button and the title, and initListener makes the back button remove the fragment.
 * Subclasses set the title and override getUrl. When data loading finishes, the progress bar is
 * hidden. If any ring was played online from this page, onDestroy stops the activity's player.
 */
package com.ixdetro.ring.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdetro.ring.R;
import com.ixdetro.ring.adapt.RingsListAdapt;
import com.ixdetro.ring.model.Ring;

public abstract class TitleRingListFragment extends RingListFragment {

	/**
	 * Argument key for the subclass-specific extra (a category or a search key), stored next to
	 * the base list under KEY.
	 */
	protected static final String ACTION_KEY = "actionKey";
	private ProgressBar loadProgress;
	protected ImageButton mainLeft;
	protected ImageButton mainRight;
	protected TextView mainTitle;
	
	/**
	 * Set by the first online play and never cleared, so any play on this page leads to stopping
	 * the player on destroy.
	 */
	protected boolean cleckPlay;
	
	@Override
	protected void initHeadView(View v) {

		super.initHeadView(v);
		mainLeft = v.findViewById(R.id.main_ib_left);
		mainRight = v.findViewById(R.id.main_ib_right);
		mainTitle = v.findViewById(R.id.main_title);
		mainLeft.setImageResource(R.drawable.top_back);

	}

	@Override
	public void initView(View v) {
		loadProgress = v.findViewById(R.id.progressBar1);
		super.initView(v);
	}

	@Override
	public void initListener() {
		super.initListener();
		
		mainLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				getMainActivity().removeFragment();
			}
		});
	}

	@Override
	protected void playOnline(Ring ring,RingsListAdapt.ViewHolder holder) {
		cleckPlay = true;
		super.playOnline(ring,holder);
	}
	
	@Override
	protected void onDataFinish() {
		// Hidden only if it is still showing, so repeated finishes do nothing.
		if (loadProgress.isShown()) {
			loadProgress.setVisibility(View.GONE);
		}
		super.onDataFinish();
	}

	@Override
	public View getRootView(LayoutInflater inflater, ViewGroup container) {
		return inflater
				.inflate(R.layout.fg_title_ring_list, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	
		if (cleckPlay)
		{
			// Runs after super.onDestroy and only if this page started playback.
			getMainActivity().stopPlayer();
		}
		
	}

	@Override
	protected String getUrl() {
		// Default with no URL; subclasses supply the real one.
		return null;
	}
}

/*
 * Base activity for the ring screens. It keeps a reference to the RingApplication, reports resume
 * and pause to the analytics agent, and forwards play, stop, pause and resume calls to the
 * application's single player. Destroying any such activity stops whatever that shared player is
 * playing.
 */
package com.ixdetro.ring.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixdetro.libary.activity.AbstractFragmentActivity;
import com.ixdetro.ring.RingApplication;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public abstract class AbstractRingsActivity extends AbstractFragmentActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned only here, so getApp() returns null until this line has run.
		app = (RingApplication) getApplication();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	protected abstract String getID();

	@Override
	protected void onDestroy() {
		getApp().stopPlayer();
		super.onDestroy();
	}
	
	public RingApplication getApp() {
		return app;
	}

	public boolean play(File file) {
		return getApp().play(file);
	}

	/**
	 * Catches the exception declared by the application's play(String) and reports the failure as
	 * false.
	 */
	public boolean play(String file) {
		try {
			return getApp().play(file);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}


	public MediaPlayer getPlayer() {
		return getApp().getPlayer();
	}

	public void stopPlayer() {
		getApp().stopPlayer();
	}

	public void pausePlayer() {
		getApp().pausePlayer();
	}

	public void unPausePlayer() {
		getApp().unPausePlayer();
	}

	/**
	 * May return null, because this call never creates the player.
	 */
	public MediaPlayer getPlayingPlayer() {
		return getApp().getCurrentPlayer();
	}

	/**
	 * The header widgets are declared here, but subclasses find and fill them, as MainActivity
	 * does in initHeadView.
	 */
	protected RingApplication app;
	protected ImageButton mainLeft;
	protected ImageButton mainRight;
	protected TextView mainTitle;

}

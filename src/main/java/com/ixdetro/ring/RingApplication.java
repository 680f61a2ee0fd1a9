/*
 * Sets up the application once: it switches off library debug output, starts analytics and the ad
 * SDK, and owns one MediaPlayer that every activity shares. Activities reach that player through
 * getPlayer, play, stopPlayer, pausePlayer and unPausePlayer. play(String) resets and prepares the
 * shared player before starting it, and play(File) wraps it so that a file the player cannot open
 * is deleted. The stop, pause and resume methods do nothing while no player has been created yet.
 */
package com.ixdetro.ring;

import android.media.AudioManager;
import android.media.MediaPlayer;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ixdetro.adsdk.JAdConf;
import com.ixdetro.adsdk.JAdSDK;
import com.ixdetro.adsdk.config.JDownloadPolicy;
import com.ixdetro.adsdk.loader.ILoaderProxy;
import com.ixdetro.libary.util.LibaryBuildConfig;
import com.ixdetro.ring.base.BaseApplication;
import com.ixdetro.ring.util.RingsUtil;
import com.squareup.picasso.Picasso;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.io.IOException;

public class RingApplication extends BaseApplication {

	private MediaPlayer mPlayer;

	@Override
	public void onCreate() {
		// Set before the base onCreate runs.
		LibaryBuildConfig.setDebug(false);
		super.onCreate();
		UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");

		JAdConf.getBuilder()
				.setDebugMode(false)
				.setDownloadPolicy(JDownloadPolicy.POLICY_DEFAULT)
				.build();
		// The proxy is the SDK's image loader: it passes each non-null view and non-empty URL to
		// Picasso, which loads asynchronously, and ignores any other call.
		JAdSDK.get().initialize(this, new ILoaderProxy() {
			@Override
			public void loadImage(@Nullable ImageView imageView, @Nullable String url) {
				if (null != imageView && !TextUtils.isEmpty(url)) {
					Picasso.get()
							.load(url)
							.into(imageView);

				}
			}
		});

	}

	/**
	 * Created lazily on the first call and then reused, so every caller shares one player and only
	 * one ring plays at a time.
	 */
	public MediaPlayer getPlayer() {
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		}
		return mPlayer;
	}

	/**
	 * Unlike getPlayer, this never creates the player, so it returns null until getPlayer or play
	 * has run.
	 */
	public MediaPlayer getCurrentPlayer() {
		return mPlayer;
	}

	public void stopPlayer() {
		try {
			// Only a playing player is stopped and then reset to idle, ready for a new data
			// source; a paused one is left as it is.
			if (mPlayer != null && mPlayer.isPlaying()) {
				mPlayer.stop();
				mPlayer.reset();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pausePlayer() {
		try {
			if (mPlayer != null && mPlayer.isPlaying()) {
				mPlayer.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void unPausePlayer() {
		try {
			if (mPlayer != null) {
				// start() is called whatever the player's state; an illegal-state error, such as
				// on a player that was stopped and reset, is caught and printed.
				mPlayer.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	public boolean play(File file) {
		try {
			play(file.getAbsolutePath());
			return true;
		} catch (IOException e) {
			// An IOException means the file could not be opened or prepared, so the ring file is
			// removed through RingsUtil and false is returned; any other error is only printed
			// before returning false.
			RingsUtil.deleteRing(getBaseContext(), file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean play(String file) throws Exception {
		MediaPlayer mediaplayer = getPlayer();
		// reset puts the shared player back to idle, which setDataSource needs whatever the
		// previous state was; prepare then blocks the calling thread until the file is ready, and
		// any exception reaches the caller.
		mediaplayer.reset();
		mediaplayer.setDataSource(file);
		mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaplayer.prepare();
		mediaplayer.start();

		return true;
	}


}

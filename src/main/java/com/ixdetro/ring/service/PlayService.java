package com.ixdetro.ring.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import com.ixdetro.ring.base.Cache;
import com.ixdetro.ring.event.PlayEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Plays the current ring for the current generation's screens. PlayEvent STATUS_PLAY starts
 * Cache.audio's URL (isNet) or the local Cache.audioUrl, STATUS_STOP stops it where it is and
 * STATUS_REPLAY resumes it; Cache.isPlaying follows. Events are posted sticky right after
 * startService, so one that arrives before the service exists is still handled, then removed.
 */
public class PlayService extends Service {
    private static final String TAG = "PlayService";
    private MediaPlayer player;
    private boolean prepared;

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            mp.start();
        });
        player.setOnCompletionListener(mp -> Cache.isPlaying = false);
        player.setOnErrorListener((mp, what, extra) -> {
            Log.e(TAG, "play failed: " + what + "/" + extra);
            Cache.isPlaying = false;
            return true;
        });
        EventBus.getDefault().register(this);
    }

    @Subscribe(sticky = true)
    public void onPlayEvent(PlayEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        switch (event.getStatus()) {
            case PlayEvent.STATUS_PLAY:
                play(event.isNet() ? Cache.audio.getAudiourl() : Cache.audioUrl);
                break;
            case PlayEvent.STATUS_STOP:
                if (player.isPlaying()) {
                    player.pause();
                }
                Cache.isPlaying = false;
                break;
            case PlayEvent.STATUS_REPLAY:
                if (prepared) {
                    player.start();
                    Cache.isPlaying = true;
                }
                break;
        }
    }

    private void play(String url) {
        prepared = false;
        try {
            player.reset();
            player.setDataSource(url);
            player.prepareAsync();
            Cache.isPlaying = true;
        } catch (Exception e) {
            Log.e(TAG, "cannot play " + url, e);
            Cache.isPlaying = false;
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        player.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Counts down a fixed duration in steps of the interval and supports pausing and resuming, with a
 * Handler delivering one message kind that drives every tick. start fixes the deadline, and each
 * message compares that deadline with elapsedRealtime to decide whether to finish, wait out a last
 * partial step, or tick and reschedule. pause drops pending messages and records when it happened,
 * and resume extends the deadline by the time spent paused. Public state changes and message
 * handling lock on the instance.
 */
package com.quarivik.adkit.polymers.polymer.timer;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Countdown timer that can be paused and resumed.
 */
public class CountDownTimer {

    private final long mMillisInFuture;

    private final long mInterval;

    /**
     * Start instant in elapsedRealtime, or NOT_START before the first start; resume rebuilds the
     * deadline from it.
     */
    private long mMillisStart = NOT_START;

    private long mStopTimeInFuture;

    /**
     * When the latest onTick began; resume uses it to finish only the unused part of the
     * interrupted interval.
     */
    private long mMillisLastTickStart;

    private long mMillisPause;

    /**
     * Total time spent paused since the last start, which resets it to zero.
     */
    private long mTotalPausedFly;

    // 初始状态
    private volatile int mState = 0;
    // 正在运行状态
    private static final int STATE_RUNNING = 1;
    // 暂停状态
    private static final int STATE_PAUSED = 2;

    private static final int NOT_START = -1;

    private static final int MSG = 1;

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mInterval = countDownInterval;
    }

    /**
     * Start the countdown.
     */
    public synchronized void start() {
        if (mState == STATE_RUNNING) {
            return;
        }
        // A non-positive duration finishes at once, with no onStart and no state change.
        if (mMillisInFuture <= 0) {
            onFinish();
            return;
        }
        mTotalPausedFly = 0;
        mMillisStart = SystemClock.elapsedRealtime();
        mState = STATE_RUNNING;
        mStopTimeInFuture = mMillisStart + mMillisInFuture;
        onStart(mMillisInFuture);
        // The first message is sent with no delay, so the first tick comes right after onStart.
        mHandler.sendEmptyMessage(MSG);
    }

    public synchronized void pause() {
        if (mState != STATE_RUNNING) {
            return;
        }
        mHandler.removeMessages(MSG);
        mState = STATE_PAUSED;
        mMillisPause = SystemClock.elapsedRealtime();
        onPause(mStopTimeInFuture - mMillisPause);
    }

    public synchronized void resume() {
        if (mState != STATE_PAUSED) {
            return;
        }
        mState = STATE_RUNNING;
        long left = mStopTimeInFuture - mMillisPause;
        onResume(left);

        // Example: interval 1000, last tick at 5000, paused at 5300, so the next message comes 700
        // ms after resuming.
        long remain = mInterval - (mMillisPause - mMillisLastTickStart);
        mTotalPausedFly += SystemClock.elapsedRealtime() - mMillisPause;
        // Example: start 0, duration 10000, paused from 3000 to 5000, so the deadline becomes
        // 12000.
        mStopTimeInFuture = mMillisStart + mMillisInFuture + mTotalPausedFly;
        mHandler.sendEmptyMessageDelayed(MSG, remain);
    }

    public synchronized void cancel() {
        if (mState == 0) {
            return;
        }

        int oldState = mState;
        mHandler.removeMessages(MSG);
        mState = 0;

        // While paused, the time left is frozen at the pause instant rather than read from the
        // clock.
        if (oldState == STATE_RUNNING) {
            onCancel(mStopTimeInFuture - SystemClock.elapsedRealtime());
        } else if (oldState == STATE_PAUSED) {
            onCancel(mStopTimeInFuture - mMillisPause);
        }
    }

    protected void onCancel(long left) {

    }

    protected void onStart(long total) {

    }

    protected void onPause(long left) {

    }

    protected void onResume(long left) {

    }

    protected void onTick(long millisUntilFinished) {

    }

    public void onFinish() {

    }

    public int getState() {
        return mState;
    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            synchronized (CountDownTimer.this) {
                // Skips a message that was already queued when pause or cancel ran.
                if (mState != STATE_RUNNING) {
                    return true;
                }
                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onTick(0);
                    // The state is reset before onFinish, so a start call made inside onFinish is
                    // not ignored.
                    mState = 0;
                    onFinish();
                } else if (millisLeft < mInterval) {
                    // no tick, just delay until done
                    mHandler.sendEmptyMessageDelayed(MSG, millisLeft);
                } else {
                    mMillisLastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // onTick may have paused or cancelled the timer, and then nothing is
                    // rescheduled.
                    if (mState != STATE_RUNNING) {
                        return true;
                    }
                    long delay = mMillisLastTickStart + mInterval - SystemClock.elapsedRealtime();

                    // A slow onTick skips the intervals it missed: with interval 1000 and a tick
                    // that took 2300 ms, the delay goes from -1300 to 700.
                    while (delay < 0)
                        delay += mInterval;

                    mHandler.sendEmptyMessageDelayed(MSG, delay);
                }
                return true;
            }
        }
    });

}

/*
 * Stand-in for RxFFmpeg, not served here: what an ffmpeg run reports, on the main thread.
 */
package io.microshow.rxffmpeg;

public abstract class RxFFmpegSubscriber {
    /** Before ffmpeg starts. */
    protected void onStart() {
    }

    /** ffmpeg exited with 0. */
    public abstract void onFinish();

    /** progress: percent of the input's duration done; progressTime: media time done, in ms. */
    public abstract void onProgress(int progress, long progressTime);

    /** Not called here: nothing cancels a run. */
    public abstract void onCancel();

    /** ffmpeg could not run or exited with an error; message is its last output line. */
    public abstract void onError(String message);
}

package com.ixdetro.ring.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.ixdetro.ring.R;

/**
 * A row's play button. A click asks its listener to play, then to pause while playing, then to
 * resume while paused, showing the pause icon again. The row's icons reset it: the pause icon means
 * playing, any other icon set on it (a rebound row, a finished ring, a failed download) puts it
 * back to idle.
 */
public class PlayImageButton extends ImageButton {

	public interface SwitchListner {
		void play();

		void pause();

		void unPause();
	}

	private SwitchListner switchListner;

	private boolean playing;

	private boolean paused;

	public PlayImageButton(Context context) {
		super(context);
	}

	public PlayImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSwitchListner(SwitchListner switchListner) {
		this.switchListner = switchListner;
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		playing = resId == R.drawable.pause_button;
		paused = false;
	}

	@Override
	public boolean performClick() {
		if (switchListner != null) {
			if (playing) {
				switchListner.pause();
				playing = false;
				paused = true;
			} else if (paused) {
				switchListner.unPause();
				setImageResource(R.drawable.pause_button);
			} else {
				switchListner.play();
				playing = true;
			}
		}
		return super.performClick();
	}
}

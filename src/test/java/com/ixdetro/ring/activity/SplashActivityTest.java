/*
 * Starts the splash with an explicit intent, checks that it keeps its bottom bar invisible and
 * does not finish on back or home keys, then moves the main looper's clock forward until the
 * splash starts MainActivity and finishes. That MainActivity is then built from the captured
 * intent.
 */
package com.ixdetro.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ixdetro.ring.AppTestRunner;
import com.ixdetro.ring.OlderHost;
import com.ixdetro.ring.R;
import com.ixdetro.ring.RingApplication;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The older generation's start: the splash, started as the host would, moves on to its home. */
@RunWith(AppTestRunner.class)
public class SplashActivityTest {
    @Test
    public void splashOpensTheOlderHomeWhenTheAdFails() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof RingApplication);
        OlderHost.device();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)).setup().get();
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.rl_bottom).getVisibility());
        // Back and home are each sent as a down and an up event. The splash is still not finishing
        // after all four.
        for (int key : new int[] {KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_HOME}) {
            splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertFalse(splash.isFinishing());

        // The hand-off is timed. Nothing has started after 2400 ms of looper time, but the intent
        // is out by 2500 ms, so the delay lies past 2400 and at most at 2500.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Building the home from the exact intent the splash sent shows that this intent alone
        // opens it with the app name as its title.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(main.getString(R.string.app_name), ((TextView) main.findViewById(R.id.main_title)).getText().toString());
    }
}

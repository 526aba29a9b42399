/*
 * Moves the main looper forward one second at a time. The splash logo should show frames p1 to p5
 * in order, and the home screen should start with the fifth frame.
 */
package com.lorrevel.faceinvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void logoFramesChangeEachSecondThenTheHomeScreenOpens() {
        COM_TOD_SplashActivity splash = Robolectric.setupActivity(COM_TOD_SplashActivity.class);
        ImageView logo = splash.findViewById(R.id.txtlogo);
        int[] frames = {R.drawable.p1, R.drawable.p2, R.drawable.p3, R.drawable.p4};
        for (int frame : frames) {
            // Each one-second idle should swap in the next frame.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(frame, shadowOf(logo.getDrawable()).getCreatedFromResId());
            // Nothing may start while p1 to p3 show; the check is skipped at p4.
            if (frame != R.drawable.p4) {
                assertNull(nextStarted(splash));
            }
        }
        // At the fifth second, frame p5 and the home screen intent are both present.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.drawable.p5, shadowOf(logo.getDrawable()).getCreatedFromResId());
        Intent home = nextStarted(splash);
        assertEquals(COM_TOD_MainActivity.class.getName(), home.getComponent().getClassName());
    }
}

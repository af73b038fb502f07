/*
 * Walks a fresh install from the splash screen through the three-slide intro to the lock-type
 * choice. It then checks that each lock-type button finishes its entry animation and stays
 * visible. Host.install runs before the test, and the test registers no lock itself, which is why
 * the splash leads to the intro.
 */
package com.zenvilia.android.safebox;

import android.app.Activity;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    @Before
    public void setUp() {
        Host.install();
    }

    @Test
    public void freshInstallShowsTheIntroThenTheLockTypes() {
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        Activity intro = Host.next(splash);
        assertTrue(intro instanceof ActivityAppIntro);

        // The loop count is the number of intro slides the test expects, and Done is tapped after
        // the last one.
        for (int slide = 0; slide < 3; slide++) {
            Host.tap(intro, "Next");
        }
        Host.tap(intro, "Done");
        assertTrue(intro.isFinishing());
        // The intro finishes rather than starting the next screen itself; the screen that
        // Host.back returns to is expected to start ActivityLockTypes.
        Activity lockTypes = Host.next(Host.back(intro));
        assertTrue(lockTypes instanceof ActivityLockTypes);
        // The buttons slide in one after another and all stay on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Each button's animation must have ended after the two idle seconds above, so the
        // staggered delays together have to fit inside that window.
        for (int button : new int[]{R.id.btnPattern, R.id.btnPassword, R.id.btnPin}) {
            assertTrue(lockTypes.findViewById(button).getAnimation().hasEnded());
            assertTrue(lockTypes.findViewById(button).isShown());
        }
    }
}

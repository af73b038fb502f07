package com.zenvilia.android.safebox;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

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

        for (int slide = 0; slide < 3; slide++) {
            Host.tap(intro, "Next");
        }
        Host.tap(intro, "Done");
        assertTrue(intro.isFinishing());
        assertTrue(Host.next(Host.back(intro)) instanceof ActivityLockTypes);
    }
}

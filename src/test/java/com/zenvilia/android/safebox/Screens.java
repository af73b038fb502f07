package com.zenvilia.android.safebox;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests of several screens share.
 */
final class Screens {

    private Screens() {
    }

    /** Opens ActivityMain, taps the tile of a section and waits for it to load. */
    static ActivityMain openSection(int tile) {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        Host.idle();
        main.findViewById(tile).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return main;
    }

    static void assertToast(int message) {
        assertEquals(Host.app().getString(message), ShadowToast.getTextOfLatestToast());
    }

    /** A small file on the device's storage. */
    static File file(File folder, String name) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        return file;
    }
}

package com.zenvilia.android.safebox;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.AbsListView;
import android.widget.TextView;

import com.zenvilia.android.safebox.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests of several screens share.
 */
final class Screens {

    private Screens() {
    }

    /** A fresh install whose user has registered the PIN 1234. */
    static Application installWithPin() {
        Host.install();
        Utils.registerUserWithPin(Host.app(), "1234", 0, null);
        return Host.app();
    }

    /** The texts that the rows of a list or grid show in one of their views. */
    static List<String> labels(AbsListView list, int label) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(label)).getText().toString());
        }
        return labels;
    }

    /** Opens ActivityMain, taps the tile of a section and waits for it to load. */
    static ActivityMain openSection(int tile) {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        Host.idle();
        main.findViewById(tile).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return main;
    }

    /** Taps a PIN on the keypad of a PIN screen, then OK. */
    static void typePin(Activity screen, String pin) {
        for (char digit : pin.toCharArray()) {
            Host.tap(screen, String.valueOf(digit));
        }
        Host.tap(screen, "OK");
    }

    static void openDrawerEntry(ActivityMain main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        Host.idle();
    }

    static String drawerTitle(ActivityMain main, int item) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(item).getTitle().toString();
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

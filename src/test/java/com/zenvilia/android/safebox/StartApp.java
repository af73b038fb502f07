package com.zenvilia.android.safebox;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Starts the app the way the launcher does, on a fresh install, and shows each screen that comes
 * to the front: it prints its name and saves a picture of it under target/screens. The intro is
 * then gone through, as a user would, up to the lock type chooser. Kept out of the test run; the
 * README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        Host.install();
        System.out.println("Web service: " + System.getProperty("safebox.base_url"));
        Intent launch = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
        Activity splash = Robolectric.buildActivity(ActivitySplash.class, launch).setup().get();

        Activity intro = Host.next(splash);
        show(intro);
        while (!intro.isFinishing()) {
            Host.tap(intro, Host.shows(intro, "Done") ? "Done" : "Next");
        }
        show(Host.next(Host.back(intro)));
    }

    private static void show(Activity screen) throws IOException {
        String name = screen.getClass().getSimpleName();
        View window = screen.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen in front: " + name + " (" + file.getPath() + ")");
    }
}

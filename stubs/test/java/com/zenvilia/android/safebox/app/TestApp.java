/*
 * Host stand-in, not app code: under Robolectric the app has no native library folder, which
 * Fresco's SoLoader needs, so SoLoader is put in test mode before TheApp starts Fresco.
 */
package com.zenvilia.android.safebox.app;

import com.facebook.soloader.SoLoader;

public class TestApp extends TheApp {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}

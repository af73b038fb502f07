/*
 * The concrete application object: after BaseApp's setup it stores itself statically and creates a
 * single WebService, a single PrefsUtils and a user-agent string, which other code reaches through
 * getApp().
 */
package com.zenvilia.android.safebox.app;

import com.google.android.exoplayer2.util.Util;
import com.zenvilia.android.safebox.networkcall.WebService;
import com.zenvilia.android.safebox.preference.PrefsUtils;

public class TheApp extends BaseApp {

    public static TheApp sApp;

    private PrefsUtils mPrefs;
    private WebService mWebService;
    protected String userAgent;

    @Override
    public void onCreate()
    {
        super.onCreate();
        sApp = this;

        mWebService = new WebService();
        mPrefs = new PrefsUtils(sApp);

        // ExoPlayer's Util.getUserAgent combines the given name with the app's version and the
        // Android release into one string.
        userAgent = Util.getUserAgent(sApp, "Safe Box");
    }

    public static TheApp getApp() {
        return sApp;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public WebService getWebService() {
        return mWebService;
    }

    public PrefsUtils getPrefs() {
        return mPrefs;
    }
}

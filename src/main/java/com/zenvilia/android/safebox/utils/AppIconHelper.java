/*
 * Hides and restores the app's launcher entry by switching one activity alias between disabled and
 * enabled through PackageManager, and reads that state back. hideAppIcon also broadcasts a request
 * to drop the home-screen shortcut, while showAppIcon only re-enables the alias, so a removed
 * shortcut is not recreated. All three public methods name the same hard-coded package and alias
 * class, and these must stay identical.
 */
package com.zenvilia.android.safebox.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.zenvilia.android.safebox.ActivitySplash;

/**
 * class which helps to hide/show App's main launch icon.
 */
public class AppIconHelper {

    /**
     * Context for PackageManager access and the shortcut broadcast, held for the helper's
     * lifetime.
     */
    Context mContext;

    public AppIconHelper(Context context) {
        mContext = context;
    }

    public void hideAppIcon() {
        PackageManager pm = mContext.getPackageManager();
        ComponentName compName = new ComponentName("com.zenvilia.android.safebox",
                "com.zenvilia.android.safebox.AliasSplashActivity");
        // DONT_KILL_APP keeps the running process alive while the component state changes, so the
        // calling screen is not torn down mid-action.
        pm.setComponentEnabledSetting(compName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        removeShortcut();
    }

    //call this function to remove short cut from home screen.
    private void removeShortcut() {
        // The shortcut to drop is described by this target intent and the label below, and a
        // launcher handling the uninstall action uses both to find it.
        Intent shortcutIntent = new Intent(mContext, ActivitySplash.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);

        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Safe Box");
        addIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        mContext.sendBroadcast(addIntent);
    }

    public void showAppIcon() {
        PackageManager pm = mContext.getPackageManager();
        ComponentName compName = new ComponentName("com.zenvilia.android.safebox",
                "com.zenvilia.android.safebox.AliasSplashActivity");
        pm.setComponentEnabledSetting(compName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Reports hidden only for an explicitly disabled alias. The untouched default state and the
     * enabled state both give false, as does any exception.
     */
    public boolean isAppIconHidden() {
        boolean blnIsComponentDisabled = false;
        try {
//Create component name of alias to check the enabled state.
            ComponentName compName = new ComponentName("com.zenvilia.android.safebox",
                    "com.zenvilia.android.safebox.AliasSplashActivity");
//Retrieve is component disabled
            int nEnabledState = mContext.getPackageManager().getComponentEnabledSetting(compName);
//Check if component is disabled
            if (nEnabledState != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                if (nEnabledState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                    blnIsComponentDisabled = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("catch", "false");
//There was exception, component is not in manifest
        }
        return blnIsComponentDisabled;
    }

}

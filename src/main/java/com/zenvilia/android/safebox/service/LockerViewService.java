/*
 * Starts the unlock screen that matches the stored lock type whenever it receives the compare
 * action, then sends a local broadcast so the lock screen can close. The service stops itself
 * after every start request and keeps nothing between starts.
 */
package com.zenvilia.android.safebox.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.zenvilia.android.safebox.ActivityUserLoginPass;
import com.zenvilia.android.safebox.ActivityUserLoginPattern;
import com.zenvilia.android.safebox.ActivityUserLoginPin;
import com.zenvilia.android.safebox.preference.PrefsUtils;
import com.zenvilia.android.safebox.utils.Constants;

/**
 * Asked by ActivityLockViewBase to lock an app: puts the unlock screen of the current lock type
 * over it and tells the base screen to give way.
 */
public class LockerViewService extends Service {
    public static final String ACTION_COMPARE = "com.zenvilia.android.safebox.service.LockerViewService.action.compare";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any other intent, including a null one, only stops the service.
        if (intent != null && ACTION_COMPARE.equals(intent.getAction())) {
            Class<?> unlockScreen;
            // Chooses the screen from the stored lock type: 1 opens the password screen and 2 the
            // pattern screen. Any other value, such as 0 or 7, opens the PIN screen.
            switch (new PrefsUtils(this).getCurrentLockTypeInt()) {
                case 1:
                    unlockScreen = ActivityUserLoginPass.class;
                    break;
                case 2:
                    unlockScreen = ActivityUserLoginPattern.class;
                    break;
                default:
                    unlockScreen = ActivityUserLoginPin.class;
                    break;
            }
            Intent unlock = new Intent(this, unlockScreen);
            // A service has no task of its own, so an activity started from it needs the new-task
            // flag.
            unlock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            unlock.putExtra(Constants.EXTRA_IS_OTHER_APP, true);
            startActivity(unlock);
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.zenvilia.android.safebox.lock.close"));
        }
        // Stopping with this start id lets a newer start request keep the service alive.
        // START_NOT_STICKY keeps the system from recreating the service after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service is reached only through start requests.
        return null;
    }
}

/*
 * Runs a main-thread polling loop, started once by onStartCommand, which also reloads the locked
 * package set from preferences each time. Every half second checkForeground reads the usage events
 * since the previous check and passes each MOVE_TO_FOREGROUND to onForeground. onForeground
 * records the package and starts ActivityLockViewBase with a "packageName" extra when a locked app
 * arrives from another app. onDestroy stops the loop.
 */
package com.zenvilia.android.safebox.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.zenvilia.android.safebox.ActivityLockViewBase;
import com.zenvilia.android.safebox.preference.PrefsUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Watches which app comes to the foreground (usage events) and puts the lock screen over a locked
 * app that is opened from any other app than this one.
 */
public class LockService extends Service {
    /**
     * Pause between checks; each run reposts itself after checking, so the real period is this
     * plus the time the check takes.
     */
    private static final long CHECK_INTERVAL_MS = 500;

    /**
     * Set only by the Context constructor and read by doRestartSelf; it is null in the instance
     * the system creates.
     */
    private Context mContext;
    /**
     * Bound to the main looper, so the checks and activity launches run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Set<String> mLockedApps = new HashSet<>();
    /**
     * Last package seen coming to the foreground; null until the first event.
     */
    private String mForegroundPackage;
    /**
     * Start of the next usage-event query window.
     */
    private long mLastCheckTime;
    /**
     * Keeps repeated start commands from posting a second polling loop.
     */
    private boolean mWatching;

    private final Runnable mWatcher = new Runnable() {
        @Override
        public void run() {
            checkForeground();
            mHandler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    /**
     * Used by the system to run the service.
     */
    public LockService() {
    }

    /**
     * Used by a screen that starts the service again once it goes away.
     */
    public LockService(Context context) {
        mContext = context;
    }

    public static void start(Context context) {
        context.startService(new Intent(context, LockService.class));
    }

    /**
     * Starts the service, or makes the running one read the locked apps again.
     */
    public static void restart(Context context) {
        start(context);
    }

    public void doRestartSelf() {
        if (mContext != null) {
            start(mContext.getApplicationContext());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reloaded on every start command, so restart picks up changes to the locked set.
        mLockedApps = PrefsUtils.getLockedApps(this);
        if (!mWatching) {
            mWatching = true;
            // Starting the window now skips events from before the service began.
            mLastCheckTime = System.currentTimeMillis();
            mHandler.post(mWatcher);
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    private void checkForeground() {
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        UsageEvents events = usageStatsManager.queryEvents(mLastCheckTime, now);
        // Moving the window start up to now means each event is read in only one poll.
        mLastCheckTime = now;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                onForeground(event.getPackageName());
            }
        }
    }

    private void onForeground(String packageName) {
        String previous = mForegroundPackage;
        mForegroundPackage = packageName;
        // Locks only a locked package that was not already in front and did not follow this app.
        // Example: the user opens locked A from the launcher, and the lock screen starts. After
        // unlocking, A comes back with this app as previous, so it is not locked again.
        if (mLockedApps.contains(packageName) && !packageName.equals(previous)
                && !getPackageName().equals(previous)) {
            Intent lock = new Intent(this, ActivityLockViewBase.class);
            // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
            lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            lock.putExtra("packageName", packageName);
            startActivity(lock);
        }
    }

    @Override
    public void onDestroy() {
        // Removing the callback stops the loop, and clearing mWatching lets a later start command
        // begin a new one.
        mHandler.removeCallbacks(mWatcher);
        mWatching = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

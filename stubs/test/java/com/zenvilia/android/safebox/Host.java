/*
 * Host stand-in, not app code: does what the device and its user do around the app under
 * Robolectric. It grants the runtime permissions, registers the media store and phone book
 * stand-ins, installs a viewer app (and other apps when asked), answers the system settings
 * screens the app opens, starts the screens the app asks for and hands their results back.
 */
package com.zenvilia.android.safebox;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvilia.android.safebox.media.HideConstants;
import com.zenvilia.android.safebox.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public final class Host {

    /** Screens started for a result: the screen that asked, and the intent it asked with. */
    private static final Map<Activity, Object[]> sCallers = new HashMap<>();

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A fresh install on a device whose user grants the permissions the app asks for. Background
     * tasks run as soon as they are started; their results still go through the main looper.
     */
    public static void install() {
        sCallers.clear();
        // The hidden folders sit where the first test's storage was (HideConstants reads the path
        // once); a fresh device has none of them.
        delete(new File(HideConstants.NO_MEDIA_PATH));
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.CALL_PHONE, Manifest.permission.PROCESS_OUTGOING_CALLS);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        installViewer();
    }

    /** Another app on the device, with a launcher entry. */
    public static void installApp(String packageName, String label) {
        ApplicationInfo application = new ApplicationInfo();
        application.packageName = packageName;
        application.nonLocalizedLabel = label;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = packageName + ".Main";
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = application;
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = application;
        ShadowPackageManager packageManager = shadowOf(app().getPackageManager());
        packageManager.installPackage(app);
        packageManager.addOrUpdateActivity(activity);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(new ComponentName(packageName, activity.name), launcher);
    }

    /** A viewer app on the device that opens pictures, videos, audio, PDF and text files. */
    private static void installViewer() {
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.ViewerActivity");
        ShadowPackageManager packageManager = shadowOf(app().getPackageManager());
        packageManager.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String type : new String[]{"image/*", "video/*", "audio/*", "application/pdf", "text/plain"}) {
            try {
                filter.addDataType(type);
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new IllegalArgumentException(type, e);
            }
        }
        packageManager.addIntentFilterForActivity(viewer, filter);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, while answers come in on other threads;
     * fails after about ten seconds.
     */
    public static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("Timed out");
    }

    /**
     * The server the app talks to: the one that safebox.base_url names, or else a stand-in server
     * started here on a free port, once for the whole run (the app reads the address once).
     */
    public static void startServer() {
        if (System.getProperty("safebox.base_url") != null) {
            return;
        }
        try {
            File data = Files.createTempDirectory("safebox-server").toFile();
            StubServer server = new StubServer(0, data);
            System.setProperty("safebox.server_data", data.getPath());
            System.setProperty("safebox.base_url", server.baseUrl());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the stand-in server started here has kept in one of its files. */
    public static String[][] serverRecords(String file) throws IOException {
        return StubServer.records(new File(System.getProperty("safebox.server_data")), file);
    }

    /**
     * Runs the main looper, answers the system settings screens that were opened (the user allows
     * what they ask for and comes back), then builds and shows the next screen the app started.
     * Returns null when the app started none.
     */
    public static Activity next(Activity caller) {
        while (true) {
            idle();
            ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
            if (started == null) {
                return null;
            }
            Intent intent = started.intent;
            String action = intent.getAction();
            if (Settings.ACTION_USAGE_ACCESS_SETTINGS.equals(action)) {
                AppOpsManager appOps = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
                shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                        app().getPackageName(), AppOpsManager.MODE_ALLOWED);
                shadowOf(caller).receiveResult(intent, Activity.RESULT_CANCELED, null);
            } else if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(action)) {
                ShadowSettings.setCanDrawOverlays(true);
                shadowOf(caller).receiveResult(intent, Activity.RESULT_CANCELED, null);
            } else {
                Activity activity = start(intent);
                if (started.requestCode >= 0) {
                    sCallers.put(activity, new Object[]{caller, intent});
                }
                return activity;
            }
        }
    }

    /** Builds and shows the screen an intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(intent.toString(), e);
        }
    }

    /**
     * Hands the result of a finished screen to the screen that started it for a result, and returns
     * that screen.
     */
    public static Activity back(Activity finished) {
        Object[] caller = sCallers.remove(finished);
        Activity activity = (Activity) caller[0];
        shadowOf(activity).receiveResult((Intent) caller[1], shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idle();
        return activity;
    }

    /** Taps the button (or other tappable view) of a screen that shows the given text. */
    public static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text, true);
        if (view == null) {
            throw new AssertionError("No \"" + text + "\" on " + activity.getClass().getSimpleName());
        }
        view.performClick();
        idle();
    }

    public static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text, false) != null;
    }

    private static View find(View view, String text, boolean clickable) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()
                && (view.isClickable() || !clickable)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, clickable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

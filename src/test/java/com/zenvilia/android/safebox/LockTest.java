/*
 * Covers the app lock end to end: locking apps from the apps section, and LockService reacting to
 * foreground-usage events by sending a locked app to ActivityLockViewBase. It also covers
 * LockerViewService picking the unlock screen by lock type, abandoned unlock screens sending the
 * user home, and the lock settings that switch to a password or a pattern. Finally, it tests
 * hiding the launcher icon behind a dial code that is kept both in preferences and in an encrypted
 * dial file. Each test starts from a PIN install with two fake apps and the hidden folders in
 * place. Usage events are fed through ShadowUsageStatsManager with wall-clock stamps, which is why
 * toFront really sleeps.
 */
package com.zenvilia.android.safebox;

import android.Manifest;
import android.app.Activity;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenvilia.android.safebox.preference.PrefsUtils;
import com.zenvilia.android.safebox.secure.gallery.lockedapplication.AppAdapter;
import com.zenvilia.android.safebox.service.LockService;
import com.zenvilia.android.safebox.service.LockerViewService;
import com.zenvilia.android.safebox.settings.ActivitySettingsLock;
import com.zenvilia.android.safebox.utils.Constants;
import com.zenvilia.android.safebox.utils.EncryptionUtil;
import com.zenvilia.android.safebox.utils.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app lock, the lock settings and opening the app by its dial code.
 */
@RunWith(RobolectricTestRunner.class)
public class LockTest {

    /**
     * Package names installed as launchable apps in setUp; they give the lock list and the usage
     * events something to name.
     */
    private static final String NOTES = "com.example.notes";
    private static final String CAMERA = "com.example.camera";
    /** The pattern 1-4-7-8-9. */
    private static final String PATTERN = "c8c0b24a15dc8bbfd411427973574695230458f0";

    /**
     * Application from installWithPin; its shadow queues started activities and services, and each
     * getNextStarted call takes the oldest one off that queue.
     */
    private android.app.Application mApp;

    @Before
    public void setUp() {
        mApp = Screens.installWithPin();
        // The hidden folders and the dial file, which ActivityMain makes before any setting opens.
        Utils.createDirectory(mApp);
        Host.installApp(NOTES, "Notes");
        Host.installApp(CAMERA, "Camera");
    }

    @Test
    public void appsSectionLocksTheTappedAppAndRestartsTheLock() {
        ActivityMain main = Screens.openSection(R.id.tileApps);
        // Drops the services started while the section opened, so the next started service is the
        // one the tap triggers.
        shadowOf(mApp).clearStartedServices();
        ListView apps = main.findViewById(R.id.gridApplicationList);
        // Camera is expected in row 0 and Notes in row 1.
        assertEquals("Camera", ((TextView) apps.getChildAt(0).findViewById(R.id.txtInstalledAppName)).getText().toString());
        assertEquals("Notes", ((TextView) apps.getChildAt(1).findViewById(R.id.txtInstalledAppName)).getText().toString());

        ToggleButton notes = apps.getChildAt(1).findViewById(R.id.toggleButton1);
        // Tapping the row, not the toggle, locks Notes, checks its toggle and starts LockService
        // again so that it works with the new set.
        apps.performItemClick(apps.getChildAt(1), 1, 0);
        Host.idle();
        assertEquals(Collections.singleton(NOTES), PrefsUtils.getLockedApps(mApp));
        assertTrue(notes.isChecked());
        assertEquals(LockService.class.getName(), shadowOf(mApp).getNextStartedService().getComponent().getClassName());
        // Tapping the toggle itself unlocks the app, emptying the locked set.
        notes.performClick();
        assertTrue(PrefsUtils.getLockedApps(mApp).isEmpty());
    }

    @Test
    public void appsReachTheListOnlyOnTheMainThread() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // The host runs the load's background part at once, inside the constructor.
        AppAdapter adapter = new AppAdapter(main, main.mFileVisibilityChangedListener, main.mCurrentFragment);
        // The count is still 0 after construction, so the loaded apps reach the adapter only
        // through a posted main-thread step; Host.idle runs it, and both apps from setUp appear.
        assertEquals(0, adapter.getCount());
        Host.idle();
        assertEquals(2, adapter.getCount());
    }

    /**
     * The system reports that an app came to the front, stamped with the wall clock the lock
     * service reads, a moment after its last look and before its next.
     */
    private void toFront(String packageName) throws InterruptedException {
        // The 2 ms on each side keep the event stamp from sharing a millisecond with the service's
        // reads; the one-second idle below lets the service's next check run on the main looper.
        Thread.sleep(2);
        UsageStatsManager usage = (UsageStatsManager) mApp.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(packageName)
                .setTimeStamp(System.currentTimeMillis()).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        Thread.sleep(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void lockedAppOpenedFromAnotherAppAsksForThePin() throws InterruptedException {
        // Notes is marked locked directly in the apps preferences, bypassing the apps section.
        PrefsUtils.appsPrefs(mApp).edit().putBoolean(NOTES, true).apply();
        Robolectric.buildService(LockService.class).create().startCommand(0, 1);
        // Neither the launcher nor Camera is locked, so neither start should launch anything.
        toFront("com.android.launcher");
        toFront(CAMERA);
        assertNull(shadowOf(mApp).getNextStartedActivity());

        toFront(NOTES);
        // Notes coming to the front starts the lock screen, carrying the package name as an extra.
        Intent lock = shadowOf(mApp).getNextStartedActivity();
        assertEquals(NOTES, lock.getStringExtra("packageName"));
        Activity base = Host.start(lock);
        assertTrue(base instanceof ActivityLockViewBase);
        // Running the LockerViewService that the base screen started finishes the base and starts
        // the unlock screen, flagged as an unlock for another app.
        Robolectric.buildService(LockerViewService.class, shadowOf(mApp).getNextStartedService()).create().startCommand(0, 2);
        Host.idle();
        assertTrue(base.isFinishing());

        Intent unlockIntent = shadowOf(mApp).getNextStartedActivity();
        assertTrue(unlockIntent.getBooleanExtra(Constants.EXTRA_IS_OTHER_APP, false));
        Activity unlock = Host.start(unlockIntent);
        assertTrue(unlock instanceof ActivityUserLoginPin);
        Screens.typePin(unlock, "4321");
        Screens.assertToast(R.string.login_pin_err_inncorrect_pin);
        assertFalse(unlock.isFinishing());
        // The right PIN finishes the screen and, because the unlock is for another app, starts
        // nothing further, such as ActivityMain.
        Screens.typePin(unlock, "1234");
        assertTrue(unlock.isFinishing());
        assertNull(shadowOf(mApp).getNextStartedActivity());

        // Back from the unlock screen the app is not locked again.
        toFront(mApp.getPackageName());
        toFront(NOTES);
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    /**
     * Expects the next started activity to be the home screen, which is where an abandoned unlock
     * goes instead of the locked app.
     */
    private void assertSentHome() {
        assertTrue(shadowOf(mApp).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void unlockScreensLeftWithoutTheSecretGoHomeNotToTheLockedApp() {
        // A pattern lock is registered, so the pattern login forwards to its pattern screen.
        Utils.registerWithPattern(mApp, PATTERN, null);
        Activity login = Robolectric.buildActivity(ActivityUserLoginPattern.class).setup().get();
        Activity pattern = Host.next(login);
        // Five single-dot attempts, then back: the login finishes and the user lands on home.
        for (int miss = 0; miss < 5; miss++) {
            Host.tap(pattern, "5");
            Host.tap(pattern, "Confirm");
        }
        Host.back(pattern);
        assertTrue(login.isFinishing());
        assertSentHome();
        login = Robolectric.buildActivity(ActivityUserLoginPattern.class).setup().get();
        pattern = Host.next(login);
        // A second login left with back straight away also ends at home.
        pattern.onBackPressed();
        Host.back(pattern);
        assertSentHome();

        // The PIN screen opened for another app sends the user home on back as well.
        Intent otherApp = new Intent(mApp, ActivityUserLoginPin.class).putExtra(Constants.EXTRA_IS_OTHER_APP, true);
        Activity pin = Robolectric.buildActivity(ActivityUserLoginPin.class, otherApp).setup().get();
        pin.onBackPressed();
        assertTrue(pin.isFinishing());
        assertSentHome();
    }

    @Test
    public void lockerShowsTheUnlockScreenOfTheLockType() {
        // With a password lock, the compare action starts the password login; after switching to a
        // pattern, the same action starts the pattern login.
        Utils.registerUserWithPassword(mApp, "secret", "", "", 0, null);
        Intent compare = new Intent(mApp, LockerViewService.class).setAction(LockerViewService.ACTION_COMPARE);
        Robolectric.buildService(LockerViewService.class, compare).create().startCommand(0, 1);
        assertEquals(ActivityUserLoginPass.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
        Utils.registerWithPattern(mApp, PATTERN, null);
        Robolectric.buildService(LockerViewService.class, compare).create().startCommand(0, 1);
        assertEquals(ActivityUserLoginPattern.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashStartsTheLockOnceThePermissionsAreAnswered() {
        // With the recovery-email step marked done, the splash moves on and is expected to start
        // LockService.
        new PrefsUtils(mApp).put(R.string.pref_key_is_complete_recovery_email_once, true).apply();
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        Host.next(splash);
        assertEquals(LockService.class.getName(), shadowOf(mApp).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void settingsChangeTheLockToAPasswordOrAPattern() {
        Activity settings = Robolectric.buildActivity(ActivitySettingsLock.class).setup().get();
        // Switching to a password opens a registration screen; registering finishes that screen
        // while settings stay open, and the new password then logs in to ActivityMain.
        Host.tap(settings, "Change to a password");
        Activity registration = Host.next(settings);
        ((EditText) registration.findViewById(R.id.txtPassUserPassword)).setText("secret");
        ((EditText) registration.findViewById(R.id.txtPassUserConfPassword)).setText("secret");
        Host.tap(registration, "Register");
        assertTrue(registration.isFinishing());
        assertFalse(settings.isFinishing());
        Activity login = Robolectric.buildActivity(ActivityUserLoginPass.class).setup().get();
        ((EditText) login.findViewById(R.id.txtLoginUserPassword)).setText("secret");
        Host.tap(login, "Log in");
        assertTrue(Host.next(login) instanceof ActivityMain);

        Host.tap(settings, "Change to a pattern");
        Activity pattern = Host.next(settings);
        // The pattern is drawn twice, once to enter and once to confirm, and each draw ends with
        // Continue.
        for (int time = 0; time < 2; time++) {
            for (String key : new String[]{"2", "5", "8", "9", "Continue"}) {
                Host.tap(pattern, key);
            }
        }
        // Leaving the pattern screen finishes settings; the stored lock type becomes 2 and the
        // stored pattern changes.
        Host.back(pattern);
        assertTrue(settings.isFinishing());
        assertEquals(2, new PrefsUtils(mApp).getCurrentLockTypeInt());
        // "2 -> 5 -> 8 -> 9" as RandomPattern lists it.
        assertEquals("656ae607e6e5c23334da891338f2a0def964f15c", Utils.retrivePattern(mApp));
    }

    /**
     * Enabled state of the launcher alias AliasSplashActivity, which hiding the icon disables.
     */
    private int launcherEntry() {
        return mApp.getPackageManager().getComponentEnabledSetting(
                new ComponentName(mApp.getPackageName(), mApp.getPackageName() + ".AliasSplashActivity"));
    }

    @Test
    public void settingsHideAndShowTheIconWithADialCode() throws Exception {
        Activity settings = Robolectric.buildActivity(ActivitySettingsLock.class).setup().get();
        EditText code = settings.findViewById(R.id.etDialCode);
        // The field starts with the default code #1234; an empty code is refused with a toast.
        assertEquals("#1234", code.getText().toString());
        code.setText("");
        Host.tap(settings, "Hide app icon");
        Screens.assertToast(R.string.settings_err_dial_code_empty);

        code.setText("#4321");
        // Without the outgoing-call permission, the icon stays visible and only the permission
        // request goes out; granting it and feeding the result back completes the hide.
        shadowOf(mApp).denyPermissions(Manifest.permission.PROCESS_OUTGOING_CALLS);
        Host.tap(settings, "Hide app icon");
        assertNotEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, launcherEntry());
        ShadowActivity.PermissionsRequest asked = shadowOf(settings).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.PROCESS_OUTGOING_CALLS}, asked.requestedPermissions);
        shadowOf(mApp).grantPermissions(Manifest.permission.PROCESS_OUTGOING_CALLS);
        settings.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, launcherEntry());
        // Hiding stores the code in preferences and in the dial file, where it is flagged hidden
        // and encrypted with the package name as key.
        PrefsUtils prefs = new PrefsUtils(mApp);
        assertEquals("#4321", prefs.getString(R.string.pref_key_dial_code, ""));
        JSONObject dial = new JSONObject(Utils.readDialFile());
        assertTrue(dial.getBoolean("hidden"));
        assertEquals("#4321", EncryptionUtil.decrypt(mApp.getPackageName(), dial.getString("code")));

        // Showing the icon re-enables the alias and clears the hidden flag in the file.
        Host.tap(settings, "Show app icon");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, launcherEntry());
        assertFalse(new JSONObject(Utils.readDialFile()).getBoolean("hidden"));
    }

    /** Dials a number as the phone app does, and returns the number the call goes on with. */
    private String dial(String number) {
        // The marker shows whether the final receiver ran. That receiver records the result data
        // left by the app's receiver, which is null when the call is cancelled and the number
        // otherwise.
        final String[] placed = {"not answered"};
        Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
        mApp.sendOrderedBroadcast(call, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                placed[0] = getResultData();
            }
        }, null, Activity.RESULT_OK, number, null);
        // Idling delivers the ordered broadcast to the app's receiver and then to the final one.
        Host.idle();
        return placed[0];
    }

    @Test
    public void dialCodeOpensTheAppOnlyWhileItsIconIsHidden() throws Exception {
        // With the icon shown, dialling the code lets the call through unchanged and opens
        // nothing.
        Utils.writeDialFile(mApp, "#4321", EncryptionUtil.encrypt(mApp.getPackageName(), "#4321"), false);
        assertEquals("#4321", dial("#4321"));
        assertNull(shadowOf(mApp).getNextStartedActivity());

        // Once the icon is hidden, other numbers pass through untouched, while the code is
        // swallowed (null result) and the splash opens.
        Utils.writeDialFile(mApp, "#4321", EncryptionUtil.encrypt(mApp.getPackageName(), "#4321"), true);
        assertEquals("5550100", dial("5550100"));
        assertNull(shadowOf(mApp).getNextStartedActivity());
        assertNull(dial("#4321"));
        assertEquals(ActivitySplash.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dialFileOfAnEarlierInstallKeepsTheCode() throws Exception {
        Utils.writeDialFile(mApp, "#4321", EncryptionUtil.encrypt(mApp.getPackageName(), "#4321"), true);
        // Installed again: the preferences are gone, the dial file on storage is not.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().clear().commit();
        // The code is still recognised from the dial file alone.
        assertNull(dial("#4321"));
        assertEquals(ActivitySplash.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());

        // createDirectory reads the dial file back into preferences, so the dial-code preference
        // holds #4321 again instead of the default.
        Utils.createDirectory(mApp);
        assertEquals("#4321", new PrefsUtils(mApp).getString(R.string.pref_key_dial_code, R.string.pref_def_dial_code));
    }
}

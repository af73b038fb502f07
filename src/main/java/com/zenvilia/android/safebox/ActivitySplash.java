/*
 * Runs the startup chain that gates the app: storage permission, a one-time database restore,
 * usage access and overlay permission, then the lock service start and routing to the next screen.
 * Each step hands off to the next either directly or through a system screen. Returns from those
 * screens land in onActivityResult or onRequestPermissionsResult, which resume the chain. The
 * order is askForGalleryReadPermission, restoreDatabse, getAppUsage, checkDrawOverlayPermission,
 * startBackgroundServices, then readPreferences, which picks the next screen. The
 * pref_key_is_db_restored preference is shared state that stops the restore from running more than
 * once.
 */
package com.zenvilia.android.safebox;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.zenvilia.android.safebox.database.DataBaseHandler;
import com.zenvilia.android.safebox.database.DbBackupRestore;
import com.zenvilia.android.safebox.fragment.FragmentDashboard;
import com.zenvilia.android.safebox.preference.PrefsUtils;
import com.zenvilia.android.safebox.service.LockService;
import com.zenvilia.android.safebox.utils.Utils;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;

public class ActivitySplash extends AppCompatActivity {
    /**
     * Set once the warning dialog has been shown; onRequestPermissionsResult reads it to choose
     * among its denial branches.
     */
    boolean mPermissionRationaleDialogShown = false;
    Intent mServiceIntent;
    DataBaseHandler mDatabaseHandler;
    PrefsUtils mPrefs;
    private LockService mLockService;
    /**
     * Request codes for startActivityForResult and requestPermissions; they must stay distinct
     * because both result callbacks dispatch on them.
     */
    private static final int RESULT_LOCK_PATTERN = 2;
    private static final int REQUEST_APP_USAGE_ACCESS = 105;
    private static final int REQUEST_SCREEN_ALERT = 104;
    private static final int REQUEST_CODE_INTRO = 3;
    private static final int REQUEST_GALLERY_PERMISSION = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mDatabaseHandler = new DataBaseHandler(this);
        mPrefs = new PrefsUtils(this);
        Utils.showAppIcon(this);
        // The LockService instance is kept so that onDestroy can call doRestartSelf on it.
        mLockService = new LockService(this);
        mServiceIntent = new Intent(this, mLockService.getClass());
        // Starts the chain; every later step is reached from here or from a result callback.
        askForGalleryReadPermission();
    }

    /**
     * Path for devices below Lollipop, which have no usage-access or overlay settings screens to
     * ask for; it restores, starts the service and routes.
     */
    private void startBelowLollipopServices() {
        restoreDatabse();
        LockService.start(getApplicationContext());
        readPreferences();
    }

    private void askForGalleryReadPermission() {
        // Runtime permissions exist only from Marshmallow on; earlier versions hold the permission
        // from install and go straight to the restore.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Both branches make the same request; the answer arrives in
                // onRequestPermissionsResult under REQUEST_GALLERY_PERMISSION.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_GALLERY_PERMISSION);
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_GALLERY_PERMISSION);
                }
            } else {
                // The permission is already held here, so the restore runs on the main thread,
                // unlike the AsyncTask used after a fresh grant.
                restoreDatabse();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getAppUsage();
                } else {
                    startBelowLollipopServices();
                }
            }
        } else {
            restoreDatabse();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getAppUsage();
            } else {
                startBelowLollipopServices();
            }
        }
    }

    private void restoreDatabse() {
        // Runs at most once while the preference persists: the flag is written before the import,
        // so a failed import is not tried again.
        if (!mPrefs.getBoolean(R.string.pref_key_is_db_restored, R.bool.pref_def_is_db_restored)) {
            mPrefs.put(R.string.pref_key_is_db_restored, true);
            mPrefs.apply();
            // A successful import replaces the database, so the user table is cleared and the user
            // marked unregistered; readPreferences then sends them to the intro and on to lock
            // type selection.
            if (DbBackupRestore.importDB(getApplicationContext())) {
                mDatabaseHandler.deleteUserTable();
                mPrefs.put(R.string.pref_key_is_user_register, false);
                mPrefs.apply();
            }
        }
    }

    private void getAppUsage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Without usage access the settings screen opens; its return arrives as
            // REQUEST_APP_USAGE_ACCESS and moves on to the overlay check whether or not access was
            // granted.
            if (!hasPermission()) {
                startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), REQUEST_APP_USAGE_ACCESS);
            } else {
                checkDrawOverlayPermission();
            }
        }
    }


    private void startBackgroundServices() {
        LockService.start(getApplicationContext());
        readPreferences();
    }

    public void checkDrawOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Opens the overlay settings page for this package; its return, as
            // REQUEST_SCREEN_ALERT, starts the services whatever the user chose.
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_SCREEN_ALERT);
            } else {
                startBackgroundServices();
            }
        } else {
            startBackgroundServices();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Once super has finished this activity, the whole task is sent behind other apps.
        moveTaskToBack(true);
    }


    @Override
    protected void onDestroy() {
        // Each time this activity is destroyed, the LockService created in onCreate is asked to
        // restart itself.
        mLockService.doRestartSelf();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only success opens ActivityMain and ends the splash; cancel, failure and a forgotten
            // pattern are only logged, and the splash stays open.
            case RESULT_LOCK_PATTERN:
                switch (resultCode) {
                    case RESULT_OK:
                        Log.d("Result", "OK");
                        Intent intDashboard = new Intent(this, ActivityMain.class);
                        startActivity(intDashboard);
                        finish();
                        break;

                    case RESULT_CANCELED:
                        Log.d("Result", "CANCELED");
                        break;

                    case LockPatternActivity.RESULT_FAILED:
                        Log.d("Result", "FAILED");
                        break;

                    case LockPatternActivity.RESULT_FORGOT_PATTERN:
                        Log.d("Result", "FORGOT PATTERN");
                        break;
                }
                break;
            case REQUEST_SCREEN_ALERT:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    startBackgroundServices();
                } else {
                    startBackgroundServices();
                }
                break;

            case REQUEST_APP_USAGE_ACCESS:
                checkDrawOverlayPermission();
                break;
            // Both outcomes of the intro lead to lock type selection, so leaving the intro early
            // still goes on to choosing a lock.
            case REQUEST_CODE_INTRO:
                if (resultCode == RESULT_OK) {
                    Intent intLockTypes = new Intent(ActivitySplash.this, ActivityLockTypes.class);
                    startActivity(intLockTypes);
                    finish();
                } else {
                    Intent intLockTypes = new Intent(ActivitySplash.this, ActivityLockTypes.class);
                    startActivity(intLockTypes);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
    private void readPreferences() {
        PrefsUtils prefs = new PrefsUtils(this);
        // A registered user with the recovery email done goes to ActivityMain, a registered user
        // without it goes to ActivityEmailRecovery, and an unregistered user goes to the intro,
        // whose result returns as REQUEST_CODE_INTRO.
        boolean isRegistered = prefs.getBoolean(R.string.pref_key_is_user_register, R.bool.pref_def_is_user_register);
        if (isRegistered) {
            boolean isRecoveryEmailComplete = prefs.getBoolean(R.string.pref_key_is_complete_recovery_email_once, R.bool.pref_def_is_complete_recovery_email_once);
            if (isRecoveryEmailComplete) {
                Intent intDashboard = new Intent(ActivitySplash.this, ActivityMain.class);
                startActivity(intDashboard);
                finish();
            } else {
                Intent intRecoveryEmail = new Intent(ActivitySplash.this, ActivityEmailRecovery.class);
                startActivity(intRecoveryEmail);
                finish();
            }
        } else {
            Intent intAppIntro = new Intent(ActivitySplash.this, ActivityAppIntro.class);
            startActivityForResult(intAppIntro, REQUEST_CODE_INTRO);
        }
    }

    private boolean hasPermission() {
        AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        int mode = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), getPackageName());
        }
        // The version test is repeated here so that below KitKat, where no app-ops query is made,
        // the untouched mode value cannot count as allowed.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mode == AppOpsManager.MODE_ALLOWED);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_GALLERY_PERMISSION:
                // An empty grantResults array, which Android returns when the request is
                // interrupted, counts as a denial here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // After a grant the restore runs off the main thread, and onPostExecute
                        // continues the chain.
                        new RestoreDatabase().execute();
                    }
                } else {
                    // If Android would still show a rationale, meaning the user denied without
                    // choosing never ask again, the warning dialog appears; the other branches
                    // skip the restore and go on without storage access.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Log.e("onRequestResult: ", "1");
                        showPermissionRequiredDialog();
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && mPermissionRationaleDialogShown) {
                        Log.e("onRequestResult: ", "2");
                        // Marking the restore done means restoreDatabse will not attempt the
                        // import later, even if the permission is granted afterwards.
                        mPrefs.put(R.string.pref_key_is_db_restored, true);
                        mPrefs.apply();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            getAppUsage();
                        } else {
                            startBelowLollipopServices();
                        }
                    } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && mPermissionRationaleDialogShown) {
                        Log.e("onRequestResult: ", "3");
                        mPrefs.put(R.string.pref_key_is_db_restored, true);
                        mPrefs.apply();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            getAppUsage();
                        } else {
                            startBelowLollipopServices();
                        }
                    } else {
                        Log.e("onRequestResult: ", "4 ");
                        mPrefs.put(R.string.pref_key_is_db_restored, true);
                        mPrefs.apply();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            getAppUsage();
                        } else {
                            startBelowLollipopServices();
                        }
                    }
                }
                break;

        }
    }

    // Dialog warning the user that denying the permission may prevent restoring old media files
    public void showPermissionRequiredDialog() {
        // Set first so that a later denial can see in onRequestPermissionsResult that the dialog
        // has already been shown.
        mPermissionRationaleDialogShown = true;
        new AlertDialog.Builder(this).setTitle("Warning").setMessage("If you deny this permission then you might not be able to restore your old media files").setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Choosing Ok gives up the restore for good and continues with the usage-access
                // step.
                mPrefs.put(R.string.pref_key_is_db_restored, true);
                mPrefs.apply();
                getAppUsage();
            }
        }).setPositiveButton("Restore", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Restore asks again; a further denial without never ask again brings this
                    // dialog back through onRequestPermissionsResult.
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_GALLERY_PERMISSION);
                }
            }
        }).create().show();
    }

    /**
     * Runs restoreDatabse on a background thread, then resumes the chain with getAppUsage on the
     * main thread once it completes.
     */
    private class RestoreDatabase extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            restoreDatabse();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            getAppUsage();
        }
    }
}

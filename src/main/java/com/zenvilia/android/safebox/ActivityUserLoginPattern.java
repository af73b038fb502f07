/*
 * Pattern login that does no checking itself. It loads the saved pattern through Utils, passes it
 * to the lock pattern library's compare screen, and acts only on the result code returned under
 * request code 2.
 */
package com.zenvilia.android.safebox;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.zenvilia.android.safebox.listener.IForgotPasswordListner;
import com.zenvilia.android.safebox.utils.Utils;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;

/**
 * Hands the stored pattern to LockPatternActivity for comparison. Every result code, including
 * success, finishes this activity; a forgotten pattern first mails a new one to the recovery email.
 * Any result but success first takes the user to the home screen, so the locked app stays hidden.
 */
public class ActivityUserLoginPattern extends AppCompatActivity {
    private static final int RESULT_LOCK_PATTERN = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String storedPattern = Utils.retrivePattern(ActivityUserLoginPattern.this);
        // The library takes the pattern as a char array in EXTRA_PATTERN; retrivePattern must not
        // return null here, since toCharArray is called on its result directly.
        char[] savedPattern = storedPattern.toCharArray();
        Intent intent = new Intent(LockPatternActivity.ACTION_COMPARE_PATTERN, null, this, LockPatternActivity.class);
        intent.putExtra(LockPatternActivity.EXTRA_PATTERN, savedPattern);
        startActivityForResult(intent, RESULT_LOCK_PATTERN);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_LOCK_PATTERN:
                switch (resultCode) {
                    // Success only finishes, which reveals whatever screen or app lies underneath;
                    // no new activity is started.
                    case RESULT_OK:
                        Log.d("Result", "OK");
                        finish();
                        break;

                    case RESULT_CANCELED:
                        Log.d("Result", "CANCELED");
                        Utils.showHomeScreen(this);
                        finish();
                        break;

                    case LockPatternActivity.RESULT_FAILED:
                        Log.d("Result", "FAILED");
                        Utils.showHomeScreen(this);
                        finish();
                        break;

                    case LockPatternActivity.RESULT_FORGOT_PATTERN:
                        Log.d("Result", "FORGOT PATTERN");
                        // The mail goes to the address from Utils.getRecoveryEmail; the listener
                        // only reports the outcome with a toast, and onStart and onFinish do
                        // nothing.
                        Utils.sendPassword(this, Utils.getRecoveryEmail(this), new IForgotPasswordListner() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(String response) {
                                Utils.displayToast(ActivityUserLoginPattern.this, getString(R.string.forgot_pattern_sent), Utils.mShowToast, false);
                            }

                            @Override
                            public void onFailure(String error) {
                                Utils.displayToast(ActivityUserLoginPattern.this, getString(R.string.forgot_pattern_failed), Utils.mShowToast, true);
                            }

                            @Override
                            public void onFinish() {
                            }
                        });
                        // These run as soon as sendPassword returns, whatever the outcome of the
                        // send.
                        Utils.showHomeScreen(this);
                        finish();
                        break;
                }
                break;
        }
    }
}

/*
 * Collects an optional recovery email before the user reaches the main screen. At start it asks
 * for the GET_ACCOUNTS permission, which is a runtime request from API 23, and when the permission
 * is granted it prefills the field from Utils.getEmail. Save checks the address and sends it to
 * the server through a VolleyTask. Only on a successful reply does it store the address and a
 * completed-once flag in preferences and open ActivityMain. Skip stores an empty address with the
 * same flag and opens ActivityMain straight away, and both paths finish this activity.
 */
package com.zenvilia.android.safebox;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.zenvilia.android.safebox.networkcall.WebService;
import com.zenvilia.android.safebox.networkcall.task.VolleyTask;
import com.zenvilia.android.safebox.preference.PrefsUtils;
import com.zenvilia.android.safebox.utils.Constants;
import com.zenvilia.android.safebox.utils.Utils;

public class ActivityEmailRecovery extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult, so the
     * two must stay equal.
     */
    private static final int REQUEST_GET_ACCOUNT = 100;
    EditText etRecoveryEmail;
    Button btnSave, btnSkip;
    /**
     * Holds the trimmed address set by validate. The success callback reads this field, not the
     * task's parameter, when it saves the address.
     */
    String mEmail;
    Context mContext;
    Toolbar mToolbar;
    PrefsUtils mPrefs;
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovery_email);
        beforeinit();
    }

    /**
     * The context and preferences are set before init, so mPrefs already exists when a later click
     * reaches savePref.
     */
    private void beforeinit() {
        mContext = ActivityEmailRecovery.this;
        mPrefs = new PrefsUtils(mContext);
        init();
    }

    private void init() {
        mToolbar        = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
            getSupportActionBar().setTitle(getResources().getString(R.string.label_email_recovery));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        etRecoveryEmail = (EditText) findViewById(R.id.etRecoveryEmail);

        btnSave         = (Button) findViewById(R.id.btnSaveEmail);
        btnSave.setOnClickListener(this);

        btnSkip         = (Button) findViewById(R.id.btnSkipEmail);
        btnSkip.setOnClickListener(this);

        // Runs last because getAccounts may write into etRecoveryEmail, which must already be
        // looked up above.
        askForGetAccountsPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Save goes ahead only when validate accepts the address. A failed check leaves the
            // user on this screen with a toast.
            case R.id.btnSaveEmail :
                if (validate())
                    onSave();
                break;
            case R.id.btnSkipEmail:
                onSkip();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                flag = true;
                break;
            default:
                flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }


    /**
     * Returns true only for a non-empty trimmed address that matches Utils.isValidEmail. Input of
     * three spaces trims to "", so it gets the empty-email toast rather than the invalid one.
     */
    private boolean validate() {
        boolean flag = false;
        mEmail = etRecoveryEmail.getText().toString().trim();

        if ((mEmail.length() == 0)) {
            Utils.displayToast(ActivityEmailRecovery.this,
                    getResources().getString(R.string.feedback_err_email_empty),
                    Utils.mShowToast, true);
        } else if ((mEmail != null)
                && !Utils.isValidEmail(mEmail).matches()) {
            Utils.displayToast(ActivityEmailRecovery.this,
                    getResources().getString(R.string.feedback_err_email_invalid),
                    Utils.mShowToast, true);
        } else
            flag = true;
        return flag;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GET_ACCOUNT: {
                // An empty grantResults array, as when the request is interrupted, is handled like
                // a denial. A toast is shown and the field is left for the user to fill in.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getAccounts();
                } else {
                    Utils.displayToast(ActivityEmailRecovery.this, getString(R.string.label_contact_permission), true, true);
                }
                break;
            }
        }
    }

    private void onSave() {
        sendToServer(mEmail);
    }

    private void onSkip() {
        // Skipping stores an empty address but still marks the step as done, then leaves for the
        // dashboard just as a successful save does.
        savePref("", true);
    }

    /**
     * Writes the address and the completed-once flag, then opens the dashboard. The flag is stored
     * as true on every call.
     */
    private void savePref(String email, boolean isCompleteOnce) {
        mPrefs.put(R.string.pref_key_recovery_email, email).apply();
        mPrefs.put(R.string.pref_key_is_complete_recovery_email_once, true).apply();
        startDashboard();
    }

    /**
     * The request runs through VolleyTask hooks. beforeActionStart sets up the wait dialog and the
     * connection check. wrappedAction issues the call with this task as the callback and returns
     * null. The outcome arrives later in afterWebServiceSuccess or afterWebServiceFailure.
     */
    private void sendToServer(final String email) {
        new VolleyTask(mContext) {

            @Override
            public void beforeActionStart() {
                super.beforeActionStart();
                withWaitDialog(R.string.msg_info_email_store);
                withNetworkConnectionCheck(true);
            }

            @Override
            protected <T extends String> T wrappedAction() throws Exception {
                WebService.get().performEmailRegistration(email, Constants.TYPE_ANDROID, this, ActivityEmailRecovery.this.mContext);
                return  null;
            }

            @Override
            protected void cancelPendingAction() {

            }

            @Override
            public  <T extends String> void afterWebServiceSuccess(String response) {
                super.afterWebServiceSuccess(response);
                if (response != null) {
                    Log.v("Success", "" + response);
                }
                Utils.displayToast(ActivityEmailRecovery.this, getResources().getString(R.string.recovery_email_store), true, false);
                // Only a success reaches savePref, so the saved preference and the move to the
                // dashboard depend on the server call completing.
                savePref(mEmail, true);
            }

            @Override
            public  <T extends String> void afterWebServiceFailure(String result) {
                // On failure nothing is stored and the activity stays open, so the user can press
                // Save again or choose Skip.
                super.afterWebServiceFailure(result);
            }
        }.start();
    }

    private void startDashboard() {
        Intent intDashboard = new Intent (ActivityEmailRecovery.this, ActivityMain.class);
        startActivity(intDashboard);
        // Finishing removes this screen from the back stack, so Back from the dashboard does not
        // return here.
        finish();
    }

    private void askForGetAccountsPermission() {
        // Marshmallow specific code
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS}, REQUEST_GET_ACCOUNT);
            } else {
                getAccounts();
            }
        } else {
            // Pre Marshmallow code
            getAccounts();
        }

    }

    private void getAccounts(){
        String email = Utils.getEmail(this);
        // The field is prefilled only for a non-null, non-empty result. The cursor is then moved
        // to the end of the text and the field takes focus.
        if (email != null && email.length() > 0) {
            etRecoveryEmail.setText(email);
            etRecoveryEmail.setSelection(etRecoveryEmail.getText().length());
            etRecoveryEmail.requestFocus();
        }
    }
}

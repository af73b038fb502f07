/*
 * Password login screen: the typed text is compared with the password held by DataBaseHandler, and
 * on a match the launching intent's extras decide where to go. An intent flagged as coming from
 * another app just finishes, uncovering that app; otherwise INSTANCE_OF_LOCK_TYPE opens
 * ActivityMain and INSTANCE_OF_SETTINGS opens ActivitySettingsLock.
 */
package com.zenvilia.android.safebox;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenvilia.android.safebox.database.DBHelper;
import com.zenvilia.android.safebox.database.DataBaseHandler;
import com.zenvilia.android.safebox.fragment.FragmentDashboard;
import com.zenvilia.android.safebox.settings.ActivitySettingsLock;
import com.zenvilia.android.safebox.utils.Constants;
import com.zenvilia.android.safebox.utils.Utils;

public class ActivityUserLoginPass extends AppCompatActivity implements View.OnClickListener {
    SQLiteDatabase db;
    DBHelper helper;
    EditText txtLoginUserPass;
    Button btnLogin;
    DataBaseHandler mDatabaseHandler;
    int mInstanceOf = 0;
    boolean mFromOtherApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login_pass);
        beforeinit();
    }

    private void beforeinit() {
        mDatabaseHandler = new DataBaseHandler(ActivityUserLoginPass.this);
        // A missing extra defaults to INSTANCE_OF_LOCK_TYPE, so a plain launch leads to
        // ActivityMain after login.
        mInstanceOf = getIntent().getIntExtra(Constants.EXTRA_INSTANCE_OF, Constants.INSTANCE_OF_LOCK_TYPE);
        mFromOtherApp = getIntent().getBooleanExtra(Constants.EXTRA_IS_OTHER_APP, false);
        initView();
    }

    private void initView() {
        txtLoginUserPass = findViewById(R.id.txtLoginUserPassword);
        btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                doLogin();
                break;
        }
    }

    private void doLogin() {
        String currentPassword = txtLoginUserPass.getText().toString();
        // An empty entry gets a toast and is rejected before any database read.
        if (currentPassword.length() == 0) {
            Utils.displayToast(ActivityUserLoginPass.this, getResources().getString(R.string.login_pass_err_pass_empty), Utils.mShowToast, true);
        } else {
            if (txtLoginUserPass.getText().toString().equals(retrieveUserData())) {
                // The other-app flag is checked first and wins over mInstanceOf; if mInstanceOf is
                // neither constant, a correct password leaves this screen open.
                if (mFromOtherApp) {
                    finish();
                } else if (mInstanceOf == Constants.INSTANCE_OF_LOCK_TYPE) {
                    Intent intDashboard = new Intent(ActivityUserLoginPass.this, ActivityMain.class);
                    startActivity(intDashboard);
                    finish();
                } else if (mInstanceOf == Constants.INSTANCE_OF_SETTINGS) {
                    Intent intSettingsLock = new Intent(ActivityUserLoginPass.this, ActivitySettingsLock.class);
                    startActivity(intSettingsLock);
                    finish();
                }
            } else {
                Utils.displayToast(ActivityUserLoginPass.this, getResources().getString(R.string.login_pass_err_inncorrect_pass), Utils.mShowToast, true);
                // After a wrong password the field is cleared, so the next try starts from an
                // empty entry.
                txtLoginUserPass.setText("");
            }
        }
    }

    private String retrieveUserData() {
        return mDatabaseHandler.retrievePassword();
    }

    /**
     * Back from the lock over another app goes to the home screen, not into the locked app.
     */
    @Override
    public void onBackPressed() {
        if (mFromOtherApp) {
            Utils.showHomeScreen(this);
        }
        super.onBackPressed();
    }
}

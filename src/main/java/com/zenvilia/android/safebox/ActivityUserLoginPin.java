/*
 * PIN login screen built on PinView. The listener keeps a TextView showing the digits entered,
 * capped at four, and the OK button compares the PIN with the password from DataBaseHandler. On a
 * match the extras choose the route: finish when shown over another app, otherwise ActivityMain or
 * ActivitySettingsLock. A mismatch shows a toast and clears the entry.
 */
package com.zenvilia.android.safebox;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.zenvilia.android.safebox.database.DataBaseHandler;
import com.zenvilia.android.safebox.fragment.FragmentDashboard;
import com.zenvilia.android.safebox.settings.ActivitySettingsLock;
import com.zenvilia.android.safebox.utils.Constants;
import com.zenvilia.android.safebox.utils.Utils;
import com.zenvilia.android.safebox.widgets.PinView;

public class ActivityUserLoginPin extends AppCompatActivity {
    PinView mLockPinView;
    private PinView.OnNumberListener mPinListener;
    DataBaseHandler mDataBaseHandler;
    TextView mTextViewPin;
    /**
     * Upper bound on PIN length; both update methods trim the PinView's text to this many
     * characters.
     */
    private static final int MAX_PIN_LENGTH = 4;
    private int mInstanceOf = 0;
    boolean mFromOtherApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login_pin);
        beforeinit();
    }

    private void beforeinit() {
        mDataBaseHandler = new DataBaseHandler(ActivityUserLoginPin.this);
        mInstanceOf = getIntent().getIntExtra(Constants.EXTRA_INSTANCE_OF, Constants.INSTANCE_OF_LOCK_TYPE);
        // A missing extra counts as a normal launch, not one over another app.
        mFromOtherApp = getIntent().getBooleanExtra(Constants.EXTRA_IS_OTHER_APP, false);
        initView();
    }

    private void initView() {
        mTextViewPin = findViewById(R.id.pinTextView);
        mLockPinView = findViewById(R.id.passwordView);
        mPinListener = new MyOnNumberListener();
        mLockPinView.setListener(mPinListener);
        mLockPinView.setSwitchButtons(false);
    }

    /**
     * Trims the entry to four characters and refreshes the display: "12345" becomes "1234", while
     * "12" is left as is. It runs after back presses and after a wrong PIN clears the entry.
     */
    private void updatePassword() {
        String pwd = mLockPinView.getPassword();
        if (pwd.length() >= MAX_PIN_LENGTH) {
            mLockPinView.setPassword(pwd.substring(0, MAX_PIN_LENGTH));
        }
        updatePasswordTextView(mLockPinView.getPassword());
    }

    private void updatePasswordTextView(String newText) {
        String pwd = mLockPinView.getPassword();
        // Entries of up to four characters are shown; a longer one such as "12345" only trims
        // PinView back to "1234", and the TextView is left unchanged.
        if (newText.length() <= MAX_PIN_LENGTH) {
            mTextViewPin.setText(newText);
        } else {
            String subString = pwd.substring(0, MAX_PIN_LENGTH);
            mLockPinView.setPassword(subString);
        }
    }

    private void doComparePin() {
        String currentPin = mLockPinView.getPassword();
        // An empty PIN gets a toast and no database read.
        if (currentPin.length() == 0) {
            Utils.displayToast(ActivityUserLoginPin.this, getResources().getString(R.string.login_pin_err_pin_empty), Utils.mShowToast, true);
        } else {
            if (currentPin.equals(retrieveUserData())) {
                // The other-app flag is checked before mInstanceOf; if mInstanceOf is neither
                // constant, a correct PIN leaves this screen open.
                if (mFromOtherApp) {
                    finish();
                } else if (mInstanceOf == Constants.INSTANCE_OF_LOCK_TYPE) {
                    Intent intDashboard = new Intent(ActivityUserLoginPin.this, ActivityMain.class);
                    startActivity(intDashboard);
                    finish();
                } else if (mInstanceOf == Constants.INSTANCE_OF_SETTINGS) {
                    Intent intSettingsLock = new Intent(ActivityUserLoginPin.this, ActivitySettingsLock.class);
                    startActivity(intSettingsLock);
                    finish();
                }
            } else {
                Utils.displayToast(ActivityUserLoginPin.this, getResources().getString(R.string.login_pin_err_inncorrect_pin), Utils.mShowToast, true);
                // Clearing and then calling updatePassword empties the TextView too, since a
                // zero-length entry is displayed as is.
                mLockPinView.clearPassword();
                updatePassword();
            }
        }
    }

    private String retrieveUserData() {
        return mDataBaseHandler.retrievePassword();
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

    /**
     * Bridges PinView key events to this activity: back and long back refresh the display, digit
     * presses pass the new text for display, and OK runs the comparison; onStart and long OK do
     * nothing.
     */
    private class MyOnNumberListener implements PinView.OnNumberListener {
        @Override
        public void onStart() {
        }

        @Override
        public void onBackButton() {
            updatePassword();
        }

        @Override
        public void onBackButtonLong() {
            updatePassword();
        }

        @Override
        public void onNumberButton(String newPassword) {
            updatePasswordTextView(newPassword);
        }

        @Override
        public void onOkButton() {
            doComparePin();
        }

        @Override
        public void onOkButtonLong() {

        }
    }
}

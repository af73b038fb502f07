/*
 * A screen where the user sets a four-digit PIN on a custom PinView keypad. Keypad events arrive
 * through MyOnNumberListener, which copies the PinView's digits into a text view and trims them to
 * MAX_PIN_LENGTH. On OK, registerWithPin checks the length and calls Utils.registerUserWithPin
 * with the instance-of value read from the launching intent. A checkbox switches the text view
 * between showing the digits and masking them.
 */
package com.zenvilia.android.safebox;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zenvilia.android.safebox.utils.Constants;
import com.zenvilia.android.safebox.utils.Utils;
import com.zenvilia.android.safebox.widgets.PinView;

public class ActivityUserRegistrationPin extends AppCompatActivity {

    TextView mTextViewPin;
    PinView mLockPinView;
    private PinView.OnNumberListener mPinListener;
    CheckBox chkShowPin;
    /**
     * Both the required length and the maximum: registerWithPin rejects shorter PINs, and the
     * update methods cut longer ones back to four digits.
     */
    private static final int MAX_PIN_LENGTH = 4;

    Toolbar mToolbar;
    private int mInstanceOf = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Falls back to Constants.INSTANCE_OF_LOCK_TYPE when the extra is absent; the value is
        // only forwarded at registration.
        mInstanceOf = getIntent().getIntExtra(Constants.EXTRA_INSTANCE_OF, Constants.INSTANCE_OF_LOCK_TYPE);

        setContentView(R.layout.activity_user_registration_pin);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
            getSupportActionBar().setTitle(getResources().getString(R.string.label_reg_pin));
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        initView();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isProcessed = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                isProcessed = true;
                break;
            default:
                isProcessed = super.onOptionsItemSelected(item);
                break;
        }
        return isProcessed;
    }


    private void initView()
    {
        mTextViewPin = (TextView) findViewById(R.id.txtUserPass);
        chkShowPin = (CheckBox) findViewById(R.id.chkShowPassword);
        chkShowPin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean bIsChecked) {

                // Plain TYPE_CLASS_NUMBER shows the digits; adding TYPE_NUMBER_VARIATION_PASSWORD
                // masks them. The checkbox's current state is read directly, which matches
                // bIsChecked.
                if(chkShowPin.isChecked()) // checked
                {
                    mTextViewPin.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                else // not checked
                {
                    mTextViewPin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                }
            }
        });
        mLockPinView = (PinView) findViewById(R.id.passwordView);
        mPinListener = new MyOnNumberListener();
        mLockPinView.setListener(mPinListener);
        mLockPinView.setSwitchButtons(false);
    }

    /**
     * Routes keypad events to this activity: deletes resync the display, digits update it, and OK
     * attempts registration. onStart and a long OK press do nothing.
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
            registerWithPin();
        }

        @Override
        public void onOkButtonLong() {

        }
    }

    /**
     * Re-reads the PinView after a delete so the text view matches what it holds. A password of
     * four or more digits is cut to its first four, e.g. "12345" becomes "1234", and written back
     * before being shown.
     */
    private void updatePassword() {
        String pwd = mLockPinView.getPassword();
        if (pwd.length() >= MAX_PIN_LENGTH) {
            pwd = pwd.substring(0, MAX_PIN_LENGTH);
            mLockPinView.setPassword(pwd);
        }
        pwd = mLockPinView.getPassword();
        updatePasswordTextView(pwd);
    }

    /**
     * Text of up to four characters is shown as given. A longer one leaves the text view
     * unchanged, and the PinView is cut back to its first four digits instead. Example: a fifth
     * digit turning "1234" into "12345" resets the PinView to "1234", and "1234" stays on screen.
     */
    private void updatePasswordTextView(String newText) {
        String pwd = mLockPinView.getPassword();
        if (newText.length() <= MAX_PIN_LENGTH) {
            mTextViewPin.setText(newText);
        } else {
            pwd = pwd.substring(0, MAX_PIN_LENGTH);
            mLockPinView.setPassword(pwd);
        }
    }

    private void registerWithPin() {
        String password = mLockPinView.getPassword();
        // The empty check comes first so it gets its own message: "" shows the empty-PIN toast,
        // "12" shows the four-digit toast, and "1234" registers.
        if (password.length() == 0) {
            String strMsg = getResources().getString(R.string.reg_pin_err_pin_empty);
            Utils.displayToast(this, strMsg, Utils.mShowToast, true);
            return;
        }
        if (password.length() < MAX_PIN_LENGTH) {
            String strMsg = getResources().getString(R.string.reg_pin_err_set_four_digit);
            Utils.displayToast(this, strMsg, Utils.mShowToast, true);
            return;
        }
        Utils.registerUserWithPin(ActivityUserRegistrationPin.this, password, mInstanceOf,this);
    }
}

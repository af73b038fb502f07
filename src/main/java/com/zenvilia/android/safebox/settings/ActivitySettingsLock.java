/*
 * Lets the user change the lock type or hide and show the launcher icon. PIN and password changes
 * open a registration screen that is told it came from settings. A pattern is drawn in the pattern
 * library's create screen and stored through Utils.registerWithPattern once that screen returns.
 * Hiding the icon needs the outgoing-call permission first; when the permission must be requested,
 * the hide continues in the permission callback. Both hide and show go through setAppIconHidden,
 * which reads the dial code field, so that field must be filled in either way.
 */
package com.zenvilia.android.safebox.settings;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.zenvilia.android.safebox.ActivityUserRegistrationPass;
import com.zenvilia.android.safebox.ActivityUserRegistrationPin;
import com.zenvilia.android.safebox.R;
import com.zenvilia.android.safebox.preference.PrefsUtils;
import com.zenvilia.android.safebox.utils.AppIconHelper;
import com.zenvilia.android.safebox.utils.Constants;
import com.zenvilia.android.safebox.utils.EncryptionUtil;
import com.zenvilia.android.safebox.utils.Utils;

import java.security.GeneralSecurityException;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;

/**
 * Lock settings: change the lock to a PIN, a password or a pattern, and hide or show the app icon.
 * With the icon hidden the app opens by dialling its dial code.
 */
public class ActivitySettingsLock extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request codes that keep apart the pattern result and the permission result in their two
     * callbacks.
     */
    private static final int REQUEST_CREATE_PATTERN = 1;
    private static final int REQUEST_CALL_PERMISSION = 2;

    private EditText etDialCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_lock);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.label_settings);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        etDialCode = (EditText) findViewById(R.id.etDialCode);
        // When the stored code still equals the default, the field stays blank. The user must then
        // type a code of their own before hiding or showing the icon.
        String dialCode = new PrefsUtils(this).getString(R.string.pref_key_dial_code, R.string.pref_def_dial_code);
        if (!dialCode.equals(getString(R.string.pref_def_dial_code))) {
            etDialCode.setText(dialCode);
        }
        // All five buttons share onClick, which tells them apart by view id.
        int[] buttons = {R.id.btnChangePin, R.id.btnChangePassword, R.id.btnChangePattern, R.id.btnHideIcon, R.id.btnShowIcon};
        for (int button : buttons) {
            findViewById(button).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnChangePin:
                changeLock(ActivityUserRegistrationPin.class);
                break;
            case R.id.btnChangePassword:
                changeLock(ActivityUserRegistrationPass.class);
                break;
            case R.id.btnChangePattern:
                // The drawn pattern comes back in onActivityResult under REQUEST_CREATE_PATTERN.
                Intent intent = new Intent(LockPatternActivity.ACTION_CREATE_PATTERN, null, this, LockPatternActivity.class);
                startActivityForResult(intent, REQUEST_CREATE_PATTERN);
                break;
            case R.id.btnHideIcon:
                // The dial code reaches the app only while it may see outgoing calls.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.PROCESS_OUTGOING_CALLS) != PackageManager.PERMISSION_GRANTED) {
                    // The icon is not hidden here. The hide happens in onRequestPermissionsResult,
                    // and only if the permission is granted.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.PROCESS_OUTGOING_CALLS}, REQUEST_CALL_PERMISSION);
                } else {
                    setAppIconHidden(true);
                }
                break;
            case R.id.btnShowIcon:
                setAppIconHidden(false);
                break;
        }
    }

    private void changeLock(Class<?> registrationScreen) {
        Intent intent = new Intent(this, registrationScreen);
        // Tells the registration screen that it was opened from settings.
        intent.putExtra(Constants.EXTRA_INSTANCE_OF, Constants.INSTANCE_OF_SETTINGS);
        startActivity(intent);
    }

    /**
     * Keeps the dial code, encrypted in the dial file and plain in the preferences, then hides or
     * shows the launcher icon.
     */
    private void setAppIconHidden(boolean hidden) {
        // The code is trimmed, so a code of only spaces counts as empty and stops both hide and
        // show before anything is written.
        String code = etDialCode.getText().toString().trim();
        if (code.length() == 0) {
            Utils.displayToast(this, getString(R.string.settings_err_dial_code_empty), Utils.mShowToast, true);
            return;
        }
        try {
            // The package name is the passphrase for the encrypted copy. If encryption throws, the
            // method returns early and the icon stays as it was.
            Utils.writeDialFile(this, code, EncryptionUtil.encrypt(getPackageName(), code), hidden);
        } catch (GeneralSecurityException e) {
            Utils.displayToast(this, getString(R.string.msg_err_generic_error), Utils.mShowToast, true);
            return;
        }
        AppIconHelper helper = new AppIconHelper(this);
        if (hidden) {
            helper.hideAppIcon();
            // The toast repeats the code so the user knows what to dial once the icon is gone.
            Utils.displayToast(this, getString(R.string.settings_icon_hidden, code), Utils.mShowToast, false);
        } else {
            helper.showAppIcon();
            Utils.displayToast(this, getString(R.string.settings_icon_shown), Utils.mShowToast, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an empty result array from a cancelled request, leaves the icon shown and
        // gives no message.
        if (requestCode == REQUEST_CALL_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setAppIconHidden(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CREATE_PATTERN && resultCode == RESULT_OK) {
            // The pattern arrives as a char array extra and is turned into a String before it is
            // registered.
            String pattern = new String(data.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN));
            Utils.registerWithPattern(this, pattern, this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

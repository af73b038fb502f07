/*
 * Checks that the PIN and password login screens accept only the registered secret and then lead
 * to ActivityMain. It also checks that a registered user who has finished the recovery-email step
 * goes from the splash straight to the vault. Each test registers its own lock through Utils after
 * Host.install.
 */
package com.zenvilia.android.safebox;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvilia.android.safebox.preference.PrefsUtils;
import com.zenvilia.android.safebox.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private Context mApp;

    @Before
    public void setUp() {
        Host.install();
        mApp = Host.app();
    }

    @Test
    public void pinLoginOpensTheVaultOnlyForTheRightPin() {
        // PIN 1234 is registered, and tapping OK with nothing typed gives the empty-PIN toast.
        Utils.registerUserWithPin(mApp, "1234", 0, null);
        Activity screen = Robolectric.buildActivity(ActivityUserLoginPin.class).setup().get();
        TextView typed = screen.findViewById(R.id.pinTextView);

        Host.tap(screen, "OK");
        Screens.assertToast(R.string.login_pin_err_pin_empty);
        // A wrong PIN made of the same digits shows the error, clears the typed digits and starts
        // no screen.
        Screens.typePin(screen, "1243");
        Screens.assertToast(R.string.login_pin_err_inncorrect_pin);
        assertEquals("", typed.getText().toString());
        assertNull(Host.next(screen));

        // The right PIN finishes the login and starts ActivityMain.
        Screens.typePin(screen, "1234");
        assertTrue(screen.isFinishing());
        assertTrue(Host.next(screen) instanceof ActivityMain);
    }

    @Test
    public void passwordLoginOpensTheVaultOnlyForTheRightPassword() {
        Utils.registerUserWithPassword(mApp, "secret", "", "", 0, null);
        Activity screen = Robolectric.buildActivity(ActivityUserLoginPass.class).setup().get();
        EditText password = screen.findViewById(R.id.txtLoginUserPassword);

        // Case matters: Secret differs from secret, so it is rejected, the field is cleared and
        // the screen stays open.
        password.setText("Secret");
        Host.tap(screen, "Log in");
        Screens.assertToast(R.string.login_pass_err_inncorrect_pass);
        assertEquals("", password.getText().toString());
        assertFalse(screen.isFinishing());

        password.setText("secret");
        Host.tap(screen, "Log in");
        assertTrue(Host.next(screen) instanceof ActivityMain);
    }

    @Test
    public void returningUserGoesStraightToTheVault() {
        Utils.registerUserWithPin(mApp, "1234", 0, null);
        // Marking the recovery-email step done skips that screen, so the splash is expected to
        // start ActivityMain directly.
        new PrefsUtils(mApp).put(R.string.pref_key_is_complete_recovery_email_once, true).apply();
        // The screens of a registered user start the app-lock service as they go.
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        assertTrue(Host.next(splash) instanceof ActivityMain);
    }
}

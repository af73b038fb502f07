/*
 * Drives the three registration screens under Robolectric: the PIN keypad, the password form, and
 * a pattern drawn after choosing it on ActivityLockTypes. Each test first sends rejected entries
 * and checks the error toast for each one. It then sends a valid entry and checks what
 * registration leaves behind: the secret returned by DataBaseHandler, the lock-type number and the
 * registered flag in PrefsUtils, and that the next activity is ActivityEmailRecovery. setUp calls
 * Host.install() before every test.
 */
package com.zenvilia.android.safebox;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvilia.android.safebox.database.DataBaseHandler;
import com.zenvilia.android.safebox.preference.PrefsUtils;
import com.zenvilia.android.safebox.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private Context mApp;

    @Before
    public void setUp() {
        Host.install();
        mApp = Host.app();
    }

    /**
     * Shared final check. The lock-type numbers the tests pass are 3 for a PIN, 1 for a password
     * and 2 for a pattern.
     */
    private void assertRegistered(String secret, int lockType) {
        PrefsUtils prefs = new PrefsUtils(mApp);
        assertEquals(secret, new DataBaseHandler(mApp).retrievePassword());
        assertEquals(lockType, prefs.getCurrentLockTypeInt());
        assertTrue(prefs.getBoolean(R.string.pref_key_is_user_register, R.bool.pref_def_is_user_register));
    }

    @Test
    public void pinKeypadRegistersAFourDigitPin() {
        Activity screen = Robolectric.buildActivity(ActivityUserRegistrationPin.class).setup().get();
        TextView typed = screen.findViewById(R.id.txtUserPass);
        // OK on an empty field comes first, so the empty-PIN toast is checked before any digit is
        // typed.
        Host.tap(screen, "OK");
        Screens.assertToast(R.string.reg_pin_err_pin_empty);

        // "Back" removes the 9 just typed, so the taps 1, 2, 9, Back, 3 leave "123". OK then gives
        // the four-digit error.
        for (String key : new String[]{"1", "2", "9", "Back", "3"}) {
            Host.tap(screen, key);
        }
        assertEquals("123", typed.getText().toString());
        Host.tap(screen, "OK");
        Screens.assertToast(R.string.reg_pin_err_set_four_digit);

        // After "4" the field holds four digits. The following "5" leaves it at "1234", so the
        // keypad takes no fifth digit.
        Host.tap(screen, "4");
        Host.tap(screen, "5");
        assertEquals("1234", typed.getText().toString());
        Host.tap(screen, "OK");
        Screens.assertToast(R.string.reg_pin_success);
        assertRegistered("1234", 3);
        // The PIN is also kept in preferences under pref_key_pin, besides the database copy that
        // assertRegistered reads.
        assertEquals("1234", new PrefsUtils(mApp).getString(R.string.pref_key_pin, ""));
        assertTrue(Host.next(screen) instanceof ActivityEmailRecovery);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void passwordNeedsBothFieldsAlike() {
        Activity screen = Robolectric.buildActivity(ActivityUserRegistrationPass.class).setup().get();
        EditText password = screen.findViewById(R.id.txtPassUserPassword);
        EditText confirm = screen.findViewById(R.id.txtPassUserConfPassword);
        password.setText("secret");
        // Only the first field is filled, yet the toast is the empty-password one, so an empty
        // confirmation counts as empty.
        Host.tap(screen, "Register");
        Screens.assertToast(R.string.reg_pass_err_password_empty);

        // The confirmation differs from the password only in the case of one letter. It is still
        // rejected, so the comparison is case-sensitive.
        confirm.setText("secreT");
        Host.tap(screen, "Register");
        Screens.assertToast(R.string.reg_pass_err_password_not_match);

        confirm.setText("secret");
        Host.tap(screen, "Register");
        assertRegistered("secret", 1);
        assertTrue(Host.next(screen) instanceof ActivityEmailRecovery);
    }

    @Test
    public void patternIsDrawnTwiceFromTheLockTypes() {
        Activity lockTypes = Robolectric.buildActivity(ActivityLockTypes.class).setup().get();
        lockTypes.findViewById(R.id.btnPattern).performClick();
        Activity pattern = Host.next(lockTypes);
        // Create mode wants the same pattern twice. Five cells meet the minimum, and "Continue"
        // ends each drawing.
        for (int time = 0; time < 2; time++) {
            for (String cell : new String[]{"1", "4", "7", "8", "9"}) {
                Host.tap(pattern, cell);
            }
            Host.tap(pattern, "Continue");
        }
        // Going back from the pattern screen hands its result to ActivityLockTypes, which then
        // shows the success toast and registers the pattern.
        Host.back(pattern);
        Screens.assertToast(R.string.reg_pattern_success);
        // "1 -> 4 -> 7 -> 8 -> 9" as RandomPattern lists it.
        assertRegistered("c8c0b24a15dc8bbfd411427973574695230458f0", 2);
        // The same string must come back through Utils.retrivePattern as from the database.
        assertEquals("c8c0b24a15dc8bbfd411427973574695230458f0", Utils.retrivePattern(mApp));
        // The chooser itself, not the pattern screen, starts the recovery-email screen.
        assertTrue(Host.next(lockTypes) instanceof ActivityEmailRecovery);
    }
}

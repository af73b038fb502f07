/*
 * Runs the jobs that go through the web service against StubServer and checks each from both ends:
 * what the screen or listener shows, and the last row the server wrote to the named file, read
 * through Host.serverRecords. The answers arrive asynchronously, so every test waits with
 * Host.idleUntil on a visible outcome before reading a record: the screen finishing, a toast, or
 * the listener's "finish". The jobs covered are the recovery e-mail, feedback, a VolleyTask that
 * fails before sending, the mail for a forgotten PIN, and the forgotten-pattern flow with and
 * without a recovery e-mail.
 */
package com.zenvilia.android.safebox;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.zenvilia.android.safebox.listener.IForgotPasswordListner;
import com.zenvilia.android.safebox.networkcall.task.VolleyTask;
import com.zenvilia.android.safebox.preference.PrefsUtils;
import com.zenvilia.android.safebox.server.StubServer;
import com.zenvilia.android.safebox.settings.ActivitySettingsLock;
import com.zenvilia.android.safebox.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The jobs that go through the web service, reaching the stand-in server over HTTP.
 */
@RunWith(RobolectricTestRunner.class)
public class WebServiceJobsTest {

    /**
     * The same pattern string that RegistrationTest stores for the cells 1-4-7-8-9. Here it is
     * registered directly through Utils.registerWithPattern.
     */
    private static final String PATTERN = "c8c0b24a15dc8bbfd411427973574695230458f0";

    private Context mApp;

    @Before
    public void setUp() {
        Host.install();
        mApp = Host.app();
    }

    /**
     * Takes the newest row as the one produced by the test's own request. With no rows,
     * records.length - 1 is -1 and the lookup throws, so this must only follow a request that
     * reached the server.
     */
    private static String[] lastRecord(String file) throws Exception {
        String[][] records = Host.serverRecords(file);
        return records[records.length - 1];
    }

    @Test
    public void recoveryEmailIsCheckedThenRegisteredWithTheServer() throws Exception {
        Activity screen = Robolectric.buildActivity(ActivityEmailRecovery.class).setup().get();
        EditText email = screen.findViewById(R.id.etRecoveryEmail);
        // Validation runs before any request: first the empty check, then the format check, which
        // "me.example.com" fails for lacking an @.
        Host.tap(screen, "Save");
        Screens.assertToast(R.string.feedback_err_email_empty);
        email.setText("me.example.com");
        Host.tap(screen, "Save");
        Screens.assertToast(R.string.feedback_err_email_invalid);

        email.setText("me@example.com");
        Host.tap(screen, "Save");
        // Saving is asynchronous, so the test waits until the screen finishes before reading what
        // the server recorded.
        Host.idleUntil(screen::isFinishing);
        // The server row holds the e-mail followed by the platform name "android".
        assertArrayEquals(new String[]{"me@example.com", "android"}, lastRecord(StubServer.REGISTRATIONS));
        PrefsUtils prefs = new PrefsUtils(mApp);
        assertEquals("me@example.com", prefs.getString(R.string.pref_key_recovery_email, ""));
        assertTrue(prefs.getBoolean(R.string.pref_key_is_complete_recovery_email_once, R.bool.pref_def_is_complete_recovery_email_once));
        assertTrue(Host.next(screen) instanceof ActivityMain);
    }

    @Test
    public void skippingTheRecoveryEmailKeepsNone() {
        Activity screen = Robolectric.buildActivity(ActivityEmailRecovery.class).setup().get();
        Host.tap(screen, "Skip");
        PrefsUtils prefs = new PrefsUtils(mApp);
        // The default "unset" tells a missing key from a stored empty string. Skipping writes "",
        // yet still marks the step as done once.
        assertEquals("", prefs.getString(R.string.pref_key_recovery_email, "unset"));
        assertTrue(prefs.getBoolean(R.string.pref_key_is_complete_recovery_email_once, R.bool.pref_def_is_complete_recovery_email_once));
        assertTrue(Host.next(screen) instanceof ActivityMain);
    }

    @Test
    public void feedbackIsCheckedInOrderThenSent() throws Exception {
        Activity screen = Robolectric.buildActivity(ActivityFeedback.class).setup().get();
        EditText name = screen.findViewById(R.id.edtName);
        EditText email = screen.findViewById(R.id.edtEmail);
        EditText comment = screen.findViewById(R.id.edtComment);
        // Each tap fixes one more field, so the toasts reveal the check order: name, e-mail
        // present, e-mail format, comment.
        Host.tap(screen, "Submit");
        Screens.assertToast(R.string.feedback_err_name_empty);
        name.setText("Ann");
        Host.tap(screen, "Submit");
        Screens.assertToast(R.string.feedback_err_email_empty);
        // "ann@" contains an @ but is still invalid, so the format check needs more than the @.
        email.setText("ann@");
        Host.tap(screen, "Submit");
        Screens.assertToast(R.string.feedback_err_email_invalid);
        email.setText("ann@example.com");
        Host.tap(screen, "Submit");
        Screens.assertToast(R.string.feedback_err_comment_empty);

        comment.setText("Works well");
        Host.tap(screen, "Submit");
        // The thank-you toast appears only after the server answers. Waiting for it guarantees the
        // FEEDBACK row exists.
        Host.idleUntil(() -> mApp.getString(R.string.feedback_thank).equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(new String[]{"Ann", "ann@example.com", "Works well", "android"}, lastRecord(StubServer.FEEDBACK));
        // After a successful send, the name and comment are cleared but the e-mail is kept.
        assertEquals("", name.getText().toString());
        assertEquals("", comment.getText().toString());
        assertEquals("ann@example.com", email.getText().toString());
    }

    @Test
    public void taskThatFailsBeforeSendingClosesItsWaitDialogAndCompletes() {
        final List<String> calls = new ArrayList<>();
        Activity screen = Robolectric.buildActivity(ActivityFeedback.class).setup().get();
        // wrappedAction throws before any request is made. The test checks that start() still
        // dismisses the wait dialog and still calls afterActionComplete, with a null result, which
        // is recorded as "complete null".
        new VolleyTask(screen) {
            protected <T extends String> T wrappedAction() throws Exception {
                throw new IllegalStateException("no request made");
            }
            protected void cancelPendingAction() { }
            public <T extends String> void afterActionComplete(String result) { calls.add("complete " + result); }
        }.start();
        // Both assertions run straight after start() without idling the looper, so on this path
        // the dialog is closed and the completion call made synchronously.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("complete null"), calls);
    }

    /**
     * Records the listener callbacks in the order they arrive, and returns once "finish" has been
     * seen.
     */
    private List<String> sendPassword() {
        final List<String> calls = new ArrayList<>();
        Utils.sendPassword(mApp, "me@example.com", new IForgotPasswordListner() {
            public void onStart() { calls.add("start"); }
            public void onSuccess(String response) { calls.add("success " + response); }
            public void onFailure(String error) { calls.add("failure " + error); }
            public void onFinish() { calls.add("finish"); }
        });
        Host.idleUntil(() -> calls.contains("finish"));
        return calls;
    }

    @Test
    public void forgottenPinIsMailed() throws Exception {
        Utils.registerUserWithPin(mApp, "1234", 0, null);
        // The server answers "1", which onSuccess receives. The mail row holds the address, the
        // PIN 1234, and "0" in its third field, where the pattern mail below has "1".
        assertEquals(Arrays.asList("start", "success 1", "finish"), sendPassword());
        assertArrayEquals(new String[]{"me@example.com", "1234", "0"}, lastRecord(StubServer.MAIL));
    }

    /** A pattern user (1-4-7-8-9) taps "Forgot pattern?" on the pattern login. */
    private Activity forgetPattern() {
        // The pattern login starts the pattern screen in compare mode. "Forgot pattern?" finishes
        // that screen, Host.back hands its result to the login, and the login then finishes.
        Utils.registerWithPattern(mApp, PATTERN, null);
        Activity login = Robolectric.buildActivity(ActivityUserLoginPattern.class).setup().get();
        Activity pattern = Host.next(login);
        Host.tap(pattern, "Forgot pattern?");
        Host.back(pattern);
        assertTrue(login.isFinishing());
        return login;
    }

    @Test
    public void forgottenPatternIsReplacedByARandomOneWhoseDrawingIsMailed() throws Exception {
        // A recovery e-mail must be stored first. The last test shows that without one, the old
        // pattern is kept.
        new PrefsUtils(mApp).put(R.string.pref_key_recovery_email, "me@example.com").apply();
        forgetPattern();
        Host.idleUntil(() -> mApp.getString(R.string.forgot_pattern_sent).equals(ShadowToast.getTextOfLatestToast()));
        // mail[1] carries the new pattern as cell labels joined by " -> ", which the loop below
        // splits and taps. The third field is "1" for this pattern mail.
        String[] mail = lastRecord(StubServer.MAIL);
        assertEquals("me@example.com", mail[0]);
        assertEquals("1", mail[2]);

        // The settings entry asks for the pattern first. Drawing the mailed cells and confirming
        // leads on to ActivitySettingsLock, which shows that the mailed pattern replaced the
        // forgotten one.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        Screens.openDrawerEntry(main, R.id.nav_settings);
        Activity pattern = Host.next(main);
        for (String cell : mail[1].split(" -> ")) {
            Host.tap(pattern, cell);
        }
        Host.tap(pattern, "Confirm");
        Host.back(pattern);
        assertTrue(Host.next(main) instanceof ActivitySettingsLock);
    }

    @Test
    public void forgottenPatternIsKeptWithoutARecoveryEmail() {
        // With no recovery e-mail stored, forgetting the pattern leaves the stored pattern as it
        // was.
        forgetPattern();
        assertEquals(PATTERN, Utils.retrivePattern(mApp));
    }
}

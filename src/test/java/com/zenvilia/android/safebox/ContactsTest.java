/*
 * Robolectric tests that drive the contacts section through its views and dialogs, then check two
 * stores: the app's private contact table through DataBaseHandler and the phone book through the
 * contacts provider. Each test begins from Screens.installWithPin, opens the section from the main
 * screen, and taps dialog buttons by id through small helpers. Both stores are read back as "name
 * number" strings, so one list comparison checks names, numbers, order and count together.
 */
package com.zenvilia.android.safebox;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvilia.android.safebox.database.DataBaseHandler;
import com.zenvilia.android.safebox.secure.gallery.contacts.ActivityImportContacts;
import com.zenvilia.android.safebox.secure.gallery.contacts.MContact;
import com.zenvilia.android.safebox.utils.ContactHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contacts section: private contacts added by hand or from the phone book, and what can be
 * done with one.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * Context from the setup helper, used to reach the database, the content resolver and string
     * resources.
     */
    private Context mApp;

    @Before
    public void setUp() {
        mApp = Screens.installWithPin();
    }

    /**
     * Entries keep the order in which fetchPrivateContactList returns them.
     */
    private List<String> privateNumbers() {
        List<String> numbers = new ArrayList<>();
        for (MContact contact : new DataBaseHandler(mApp).fetchPrivateContactList()) {
            numbers.add(contact.getContactName() + " " + contact.getContactNumber());
        }
        return numbers;
    }

    private List<String> phoneBook() {
        List<String> numbers = new ArrayList<>();
        // Sorting by display name keeps the expected lists stable. Duplicate rows are kept, so a
        // contact copied twice appears twice.
        Cursor cursor = mApp.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.DISPLAY_NAME + " ASC");
        while (cursor.moveToNext()) {
            numbers.add(cursor.getString(0) + " " + cursor.getString(1));
        }
        cursor.close();
        return numbers;
    }

    private static void tapInDialog(int button) {
        // Acts on the dialog shown most recently, so it must follow right after the step that
        // opens that dialog.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        Host.idle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    /** Taps a private contact of the list, then one action of its dialog. */
    private static void act(ActivityMain main, int position, int action) {
        ListView list = main.findViewById(R.id.listUserContact);
        // Uses the list's child view at that position, so the row must be on screen.
        list.performItemClick(list.getChildAt(position), position, position);
        Host.idle();
        tapInDialog(action);
    }

    @Test
    public void contactIsAddedByHandOnceNameAndNumberAreGiven() {
        ActivityMain main = Screens.openSection(R.id.tileContacts);
        main.findViewById(R.id.fabAddContacts).performClick();
        Host.idle();
        tapInDialog(R.id.btnAddNewContact);
        Dialog form = ShadowDialog.getLatestDialog();
        EditText name = form.findViewById(R.id.etContactName);
        EditText number = form.findViewById(R.id.etContactNumber);
        // The form is tried with the name empty, then the number empty, then both given. The first
        // two tries must each show their own error toast and keep the form open.
        String[][] entries = {{"", "555 0100"}, {"Ann", ""}, {"Ann", "555 0100"}};
        int[] messages = {R.string.dialog_new_contact_msg_name_empty, R.string.dialog_new_contact_msg_number_empty};
        for (int i = 0; i < entries.length; i++) {
            name.setText(entries[i][0]);
            number.setText(entries[i][1]);
            form.findViewById(R.id.btnAddNewContact).performClick();
            // Only the last, valid entry is tapped twice.
            if (i == entries.length - 1) {
                // A second tap before the first is handled adds no second contact.
                form.findViewById(R.id.btnAddNewContact).performClick();
            }
            // Runs the main looper tasks due within the next 500 ms before the checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // i is 0 or 1 here, matching the two messages. At i = 2 the form is expected to close
            // instead.
            if (i < messages.length) {
                Screens.assertToast(messages[i]);
                assertTrue(form.isShowing());
            }
        }
        // Two taps on the last try still leave exactly one private entry.
        assertFalse(form.isShowing());
        assertEquals(Arrays.asList("Ann 555 0100"), privateNumbers());
        assertEquals(Arrays.asList("Ann"), Screens.labels((ListView) main.findViewById(R.id.listUserContact), R.id.txtContactName));
    }

    @Test
    public void checkedPhoneBookNumbersMoveIntoPrivateStorage() {
        // Ann is seeded in private storage, as the later checks show, and all three names go into
        // the phone book. The importer therefore has one number it must refuse.
        ContactHelper.insertContact(mApp, "Ann", "555 0100", "0", "2", null);
        for (String[] entry : new String[][]{{"Ann", "555 0100"}, {"Bob", "555 0101"}, {"Carol", "555 0102"}}) {
            ContactHelper.performContactInsertOperation(mApp, entry[0], entry[1], "2");
        }
        ActivityMain main = Screens.openSection(R.id.tileContacts);
        main.findViewById(R.id.fabAddContacts).performClick();
        Host.idle();
        tapInDialog(R.id.btnImportContact);
        Activity importer = Host.next(main);
        assertTrue(importer instanceof ActivityImportContacts);
        ListView book = importer.findViewById(R.id.list);
        assertEquals(Arrays.asList("Ann", "Bob", "Carol"), Screens.labels(book, R.id.txtListImportUserContactName));

        CheckBox ann = book.getChildAt(0).findViewById(R.id.chkListImportUserContactsCheck);
        ann.performClick();
        Host.idle();
        // Checking a number that is already private is undone, and an alert names that number.
        assertFalse(ann.isChecked());
        assertEquals(mApp.getString(R.string.msg_contact_already_private, "555 0100"),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        book.getChildAt(1).findViewById(R.id.chkListImportUserContactsCheck).performClick();
        // Only Bob is imported. He leaves the phone book and joins Ann in private storage, while
        // Carol and the phone book's own Ann stay.
        Host.tap(importer, "Import");
        assertTrue(importer.isFinishing());
        assertEquals(Arrays.asList("Ann 555 0100", "Bob 555 0101"), privateNumbers());
        assertEquals(Arrays.asList("Ann 555 0100", "Carol 555 0102"), phoneBook());
    }

    @Test
    public void privateContactIsCalledAndMessaged() {
        // A number without spaces makes the expected tel: and smsto: URIs exact.
        ContactHelper.insertContact(mApp, "Ann", "5550100", "0", "2", null);
        ActivityMain main = Screens.openSection(R.id.tileContacts);
        // act taps row 0 and then a button in the contact's dialog. Each started intent is read
        // back instead of being run.
        act(main, 0, R.id.btnDialogCall);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:5550100"), call.getData());
        act(main, 0, R.id.btnDialogMessage);
        Intent message = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, message.getAction());
        assertEquals(Uri.parse("smsto:5550100"), message.getData());
    }

    @Test
    public void privateContactIsCopiedAgainOnlyOnceConfirmed() {
        ContactHelper.insertContact(mApp, "Ann", "555 0100", "0", "2", null);
        ActivityMain main = Screens.openSection(R.id.tileContacts);
        // The first copy has no match in the phone book, so it is added without asking.
        act(main, 0, R.id.btnDialogAddToContact);
        Screens.assertToast(R.string.dialog_add_to_contact_success_message);
        assertEquals(Arrays.asList("Ann 555 0100"), phoneBook());

        // The second copy finds the same entry and asks first. Confirming adds a duplicate row and
        // leaves the private entry in place.
        act(main, 0, R.id.btnDialogAddToContact);
        assertEquals(mApp.getString(R.string.dialog_contact_exist_title),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        confirm();
        assertEquals(Arrays.asList("Ann 555 0100", "Ann 555 0100"), phoneBook());
        assertEquals(Arrays.asList("Ann 555 0100"), privateNumbers());
    }

    @Test
    public void privateContactIsMovedOrRemovedOnceConfirmed() {
        ContactHelper.insertContact(mApp, "Ann", "555 0100", "0", "2", null);
        ContactHelper.insertContact(mApp, "Bob", "555 0101", "0", "2", null);
        ActivityMain main = Screens.openSection(R.id.tileContacts);
        // Moving Ann takes her out of private storage and into the phone book.
        act(main, 0, R.id.btnDialogMoveToContact);
        confirm();
        Screens.assertToast(R.string.dialog_move_contact_success_message);
        assertEquals(Arrays.asList("Ann 555 0100"), phoneBook());
        assertEquals(Arrays.asList("Bob 555 0101"), privateNumbers());

        // After the move, row 0 holds Bob. Removing him empties private storage and leaves the
        // phone book unchanged.
        act(main, 0, R.id.btnDialogRemoveContact);
        confirm();
        assertEquals(Arrays.asList(), privateNumbers());
        assertEquals(Arrays.asList("Ann 555 0100"), phoneBook());
    }
}

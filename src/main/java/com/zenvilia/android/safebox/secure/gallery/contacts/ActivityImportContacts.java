/*
 * On create, reads every phone number of the phone book, sorted by display name, into mContacts.
 * It shows them through PhoneBookAdapter, which gets the same list and this activity. The import
 * button treats the adapter's selected positions as indexes into mContacts. For each, it stores
 * the contact privately through ContactHelper and deletes it from the phone book. It then exports
 * the database with DbBackupRestore and closes the screen.
 */
package com.zenvilia.android.safebox.secure.gallery.contacts;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvilia.android.safebox.R;
import com.zenvilia.android.safebox.database.DbBackupRestore;
import com.zenvilia.android.safebox.utils.ContactHelper;

import java.util.ArrayList;

/**
 * Lists the phone book's numbers. The checked ones are moved into private storage: stored there
 * and taken out of the phone book.
 */
public class ActivityImportContacts extends AppCompatActivity {

    /**
     * One entry per phone-number row of the provider, so a person with two numbers appears twice;
     * list positions match the rows shown.
     */
    private final ArrayList<MContact> mContacts = new ArrayList<>();
    private PhoneBookAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_select);
        ((TextView) findViewById(R.id.tvHeader)).setText(R.string.label_import_contacts);
        // Fills mContacts before the adapter is built over it; a null cursor leaves the list
        // empty.
        readPhoneBook();
        mAdapter = new PhoneBookAdapter(this, mContacts, this);
        ((ListView) findViewById(R.id.list)).setAdapter(mAdapter);
        Button btnImport = (Button) findViewById(R.id.btnDone);
        btnImport.setText(R.string.label_import);
        btnImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                importChecked();
            }
        });
    }

    private void readPhoneBook() {
        String[] projection = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.PHOTO_URI};
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            MContact contact = new MContact();
            // Column indexes follow the projection order: 0 contact id, 1 name, 2 number, 3 raw
            // contact id, 4 number type, 5 photo URI.
            contact.setContactId(cursor.getString(0));
            contact.setContactName(cursor.getString(1));
            contact.setContactNumber(cursor.getString(2));
            contact.setContactRawId(cursor.getString(3));
            contact.setContactType(cursor.getString(4));
            contact.setContactImageByte(cursor.getString(5));
            mContacts.add(contact);
        }
        cursor.close();
    }

    private void importChecked() {
        // Keys are list positions, so key 3 imports mContacts.get(3).
        SparseBooleanArray checked = mAdapter.getSelectedIds();
        for (int i = 0; i < checked.size(); i++) {
            MContact contact = mContacts.get(checked.keyAt(i));
            // The contact is stored privately first; the removal then uses its number and contact
            // id.
            ContactHelper.insertContact(this, contact.getContactName(), contact.getContactNumber(),
                    contact.getContactRawId(), contact.getContactType(), contact.getContactImageByte());
            ContactHelper.removeContact(this, contact.getContactNumber(), contact.getContactId());
        }
        // The export runs once after the loop, also when nothing was checked.
        DbBackupRestore.exportDB();
        finish();
    }

    /**
     * Tells that a number is already kept privately, so it cannot be imported again.
     */
    public void displayDialog(String number) {
        // The number is filled into the message text, and the OK button only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.msg_contact_already_private, number))
                .setPositiveButton(R.string.alert_dialog_btn_title_ok, null)
                .show();
    }
}

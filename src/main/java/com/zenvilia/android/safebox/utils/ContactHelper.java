/*
 * Static helpers that move contacts between the device contact book (through ContactsContract) and
 * the app's own SQLite tables contact_name_table and contact_number_table (opened through
 * DBHelper). removeContact takes one number off a device contact: it deletes the whole contact
 * through deleteContact when that number is its only phone and the contact has no email, and
 * otherwise deletes only the matching phone rows through deleteSingleContact. insertContact stores
 * a name and number privately, reusing a name row found by checkExistenceOfRecord, and
 * removeContactFromPrivateStorage undoes that. performContactInsertOperation writes a contact back
 * to the device, while contactExists and contactRawIdExist query the device. No state is kept
 * between calls.
 */
package com.zenvilia.android.safebox.utils;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;

import com.zenvilia.android.safebox.database.DBHelper;

import java.util.ArrayList;

public class ContactHelper   {

    /**
     * Searches through the phone-lookup filter and deletes the first contact whose stored NUMBER
     * text equals phone, ignoring case, removing the whole contact by its lookup key and returning
     * true. A number stored with other spacing or punctuation is skipped and gives false. A null
     * cursor throws inside the try and is caught, so it also gives false.
     */
    public static boolean deleteContact(Context ctx, String phone) {

        Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
        Cursor cur = ctx.getContentResolver().query(contactUri, null, null, null, null);
        try {
            if (cur.moveToFirst()) {
                do {
                    if (cur.getString(cur.getColumnIndex(ContactsContract.PhoneLookup.NUMBER)).equalsIgnoreCase(phone)) {
                        String lookupKey = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
                        Log.d("URI", "URI : " + uri.toString());
                        ctx.getContentResolver().delete(uri, null, null);
                        return true;
                    }

                } while (cur.moveToNext());
            }

        } catch (Exception e) {
            System.out.println(e.getStackTrace());
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return false;
    }


    /**
     * Deletes one Data row by its _ID, such as a single phone entry, and leaves the rest of the
     * contact in place. Failures are only printed, so the caller cannot tell whether the row was
     * removed.
     */
    public static void deleteSingleContact(Context cntx, String _id) {

        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation
                .newDelete(ContactsContract.Data.CONTENT_URI)
                .withSelection(ContactsContract.Data._ID + "=?", new String[]{String.valueOf(_id)})
                .build());
        try {
            cntx.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }

    }


    /**
     * to check the persons email addresses existence.
     */
    public static boolean isContainEmail(Context cntx, ContentResolver cr, String _id) {
        boolean bl = false;
        Cursor pCur = cr.query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{_id}, null);
        // Any email row makes the result true. The loop below only logs each name and address and
        // does not affect the answer.
        int isEmailExist = pCur.getCount();
        if (isEmailExist > 0) {
            while (pCur.moveToNext()) {
                String name = pCur.getString(pCur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                Log.e("Name :", name);
                String email = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                Log.e("Email", email);
            }
            bl = true;
        } else {
            bl = false;
        }
        pCur.close();

        return bl;
    }


    /**
     * Only the first Data row of cid supplies id and name, and nothing is deleted unless
     * HAS_PHONE_NUMBER is positive. Example: a contact holding 111 and 222, called with 222, takes
     * the multiple-number branch and loses only the 222 row, keeping 111.
     */
    public static void removeContact(Context cntx, String contactNuber, String cid) { // contact_number to try exacly remove this number form contact book.

        ContentResolver cr = cntx.getContentResolver();
        Cursor cur = cr.query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID + "=?", new String[]{String.valueOf(cid)}, null);
        if (cur.getCount() > 0) {


            cur.moveToFirst();
            String id = cur.getString(cur.getColumnIndex(ContactsContract.Data.CONTACT_ID));
            String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            if (Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                Cursor pCur = cr.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);

                Log.d("Get Count", "Total Phone number : " + pCur.getCount());

                // With exactly one phone, the outcome depends on email. If the contact has email,
                // only the matching phone row is deleted and the contact and its addresses
                // survive. If not, deleteContact removes the whole contact, found by looking up
                // the number rather than by cid.
                if (pCur.getCount() == 1) {
                    Log.d("Total Phone Number", "Single Phone Number : " + pCur.getCount());
                    /*
                    * test the single phone number contacts, contains emails or not. if emails are contained, only the phone entry is deleted. Otherwise the whole contact is deleted.
                    * */
                    if (isContainEmail(cntx, cr, id)) {
                        while (pCur.moveToNext()) {
                            String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            String _id = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                            Log.d("Contact Info ", "ID : " + _id + "Name: " + name + ", Phone No : " + phoneNo);
                            //test for the numnber which we want to exacly delete.
                            if (phoneNo.equals(contactNuber)) {
                                deleteSingleContact(cntx, _id);
                            }
                        }
                    } else {
                        deleteContact(cntx, contactNuber);
                    }
                } else {
                    //if the contact contains multiple phone number.
                    while (pCur.moveToNext()) {
                        // Every phone row equal to the number is deleted, including duplicates. A
                        // phone count of zero also lands in this branch and deletes nothing.
                        String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        String _id = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                        //final part to test current number with db rows:
                        //get the matched number which we want to exacly delete from the contact book.
                        if (phoneNo.equals(contactNuber)) {
                            deleteSingleContact(cntx, _id);
                        }
                    }
                    Log.d("Total Phone Number", "Multiple Phone Number : " + pCur.getCount());
                }
                pCur.close();
            }
        }
        cur.close();
    }


    /**
     * Writes the name row first and then a number row linked to it through c_no_cid. Example:
     * storing Ann with 111, then Ann with 222, gives one name row and two number rows sharing its
     * c_id. If the name insert fails, insert returns -1 and "-1" is stored as the link.
     */
    public static void insertContact(Context context, String cName, String cNumber, String rawcontactId, String contactType, String image) {
        String existingNameId = checkExistenceOfRecord(context, cName);
        DBHelper helper = new DBHelper(context);
        if (existingNameId.equals("")) {
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues valueName = new ContentValues();
            valueName.put("c_name", cName);
            long insertId = db.insert("contact_name_table", null, valueName);
            existingNameId = String.valueOf(insertId);
            Log.d("ID", "Name ID : " + insertId);
            db.close();
        }

        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues valueNumber = new ContentValues();
        valueNumber.put("c_no_cid", existingNameId);
        valueNumber.put("c_no_number", cNumber);
        valueNumber.put("c_raw_contact_id", rawcontactId);
        valueNumber.put("c_no_type", contactType);
        valueNumber.put("c_photo", image);
        db.insert("contact_number_table", null, valueNumber);
        db.close();

    }

    /**
     * Returns the c_id of the first name row that matches cName exactly, or an empty string when
     * none exists; insertContact treats the empty string as the signal to create a name row.
     */
    private static String checkExistenceOfRecord(Context context, String cName) {
        String contactNameID = "";
        String queryContactName = "select c_id,c_name from contact_name_table where c_name = ?";
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = db.rawQuery(queryContactName, new String[]{cName});
        if (c.getCount() >= 1) {
            c.moveToFirst();
            contactNameID = c.getString(c.getColumnIndex("c_id"));
        }
        Log.d("Exestence Check", "Count : " + c.getCount());
        c.close();
        db.close();
        return contactNameID;
    }

    /**
     * Removes one number, and also the name row when that number is the contact's last. Example:
     * for Ann with 111 and 222, removing 222 sees a count of 2 and deletes only that row; removing
     * 111 afterwards sees 1 and deletes both the name row and the number row.
     */
    public static void removeContactFromPrivateStorage(Context context, String contact_id, String contact_number) {
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        String query = "Select * from contact_number_table where c_no_cid = ?";
        int count;
        Cursor deleteCorsor = db.rawQuery(query, new String[]{String.valueOf(contact_id)});
        count = deleteCorsor.getCount();
        deleteCorsor.close();
        // With one row left, everything under contact_id is deleted without checking that it holds
        // contact_number. With zero rows, the else branch matches nothing.
        if (count == 1) {
            db = helper.getWritableDatabase();
            db.delete("contact_name_table", "c_id = ?", new String[]{contact_id});
            db.delete("contact_number_table", "c_no_cid = ?", new String[]{contact_id});
        } else {
            db.delete("contact_number_table", "c_no_cid = ? AND c_no_number = ?", new String[]{contact_id, contact_number});
        }
        if (db != null)
            db.close();
    }


    /**
     * Check if a raw contact id is present among the phone or email entries of the contact book.
     *
     * @return boolean indicating if the contact has been found
     */
    public static boolean contactRawIdExist(ContentResolver cr, int rawID) {

        // Scans every phone row and then every email row of the whole contact book, stopping at
        // the first whose raw contact id equals rawID. The sort order does not change the answer,
        // and each opened cursor is closed on every return path.
        Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null,
                null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        while (phones.moveToNext()) {
            int rawContactId = phones.getInt(phones
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID));

            if (rawContactId == rawID) {
                phones.close();
                return true;
            }
        }

        Cursor email = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, null,
                null, ContactsContract.CommonDataKinds.Email.DISPLAY_NAME + " ASC");

        while (email.moveToNext()) {
            int rawContactId = email.getInt(email
                    .getColumnIndex(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID));

            if (rawContactId == rawID) {
                email.close();
                phones.close();
                return true;
            }
        }
        phones.close();
        email.close();
        return false;
    }


    /**
     * True when the lookup returns any row. Unlike deleteContact it does not require the stored
     * text to match exactly, so the two methods can disagree about the same number.
     */
    public static boolean contactExists(Context context, String number) {
/// number is the phone number
        Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String[] phoneNumberProjection = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME};
        Cursor cur = context.getContentResolver().query(lookupUri, phoneNumberProjection, null, null, null);
        try {
            if (cur.moveToFirst()) {
                return true;
            }
        } finally {
            if (cur != null)
                cur.close();
        }
        return false;
    }


    public static ContentProviderResult[] performContactInsertOperation(Context context, String name, String number, String type) {
        ContentProviderResult[] results = null;
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Zero is the index the raw-contact insert will hold in ops, and both data inserts
        // back-reference it to attach to the raw contact created in the same batch. That insert
        // must therefore stay first, and its null account type and name leave it tied to no
        // account.
        int rawContactID1 = ops.size();
// Adding insert operation to operations list
// to insert a new raw contact in the table ContactsContract.RawContacts
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).
                withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null).
                withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).
                build());


// Adding insert operation to operations list to insert Name attribute of contact in the table ContactsContract.Data
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).
                        withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactID1).
                        withValue(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE).
                        withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name).
                        build());

// Adding insert operation to operations list
// to insert Phone Number at the back of the previous entry
        ops.add(ContentProviderOperation.
                newInsert(ContactsContract.Data.CONTENT_URI).
                withValueBackReference(
                        ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                        rawContactID1).
                withValue(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE).
                withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number).
                withValue(ContactsContract.
                        CommonDataKinds.Phone.TYPE, type).
                build());
        // On success, results holds one entry per operation (three here), the first carrying the
        // new raw contact's URI. On either exception the method returns null.
        try {
// Executing all the insert operations as a single database
// transaction
            results = context.getContentResolver().
                    applyBatch(ContactsContract.AUTHORITY, ops);

        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
        return results;
    }
}

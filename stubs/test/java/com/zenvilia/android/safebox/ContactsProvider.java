/*
 * Host stand-in, not app code: the phone book (authority "com.android.contacts"), which
 * Robolectric lacks. It keeps raw contacts and their name, phone and e-mail rows in SQLite, each
 * raw contact being one contact (its lookup key is its id). It answers queries on the data, phone
 * and e-mail tables, phone lookups (by the number's digits), inserts (so batches with back
 * references), deletes of data rows and of whole contacts by lookup key.
 */
package com.zenvilia.android.safebox;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import java.util.List;

public class ContactsProvider extends ContentProvider {

    private SQLiteDatabase mBook;

    @Override
    public boolean onCreate() {
        mBook = SQLiteDatabase.create(null);
        mBook.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT, account_name TEXT)");
        // data4 keeps a phone number's digits, as the phone book keeps a normalized number.
        mBook.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, "
                + "mimetype TEXT, data1 TEXT, data2 TEXT, data4 TEXT)");
        mBook.execSQL("CREATE VIEW data_view AS SELECT d._id AS _id, d.raw_contact_id AS raw_contact_id, "
                + "d.raw_contact_id AS contact_id, d.raw_contact_id AS lookup, d.mimetype AS mimetype, "
                + "d.data1 AS data1, d.data2 AS data2, d.data4 AS data4, NULL AS photo_uri, "
                + "(SELECT n.data1 FROM data n WHERE n.raw_contact_id = d.raw_contact_id AND n.mimetype = '"
                + StructuredName.CONTENT_ITEM_TYPE + "') AS display_name, "
                + "EXISTS (SELECT 1 FROM data p WHERE p.raw_contact_id = d.raw_contact_id AND p.mimetype = '"
                + Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number FROM data d");
        return true;
    }

    private static String digits(String number) {
        return number == null ? null : number.replaceAll("[^0-9+]", "");
    }

    private static String[] withArg(String first, String[] args) {
        String[] all = new String[(args != null ? args.length : 0) + 1];
        all[0] = first;
        if (args != null) {
            System.arraycopy(args, 0, all, 1, args.length);
        }
        return all;
    }

    private static String and(String where, String selection) {
        return selection != null ? where + " AND (" + selection + ")" : where;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        // Phone lookups here match only when the stored digits equal the queried digits exactly.
        // Android's contacts provider matches numbers loosely, for example with or without a
        // country code.
        if (path.get(0).equals("phone_lookup")) {
            String[] columns = projection != null ? projection : new String[]{"_id", "number", "display_name", "lookup"};
            return mBook.query("(SELECT contact_id AS _id, data1 AS number, display_name, lookup, data4 FROM data_view WHERE mimetype = '"
                            + Phone.CONTENT_ITEM_TYPE + "')", columns, and("data4 = ?", selection),
                    withArg(digits(path.get(1)), selectionArgs), null, null, sortOrder);
        }
        if (path.size() > 1 && (path.get(1).equals("phones") || path.get(1).equals("emails"))) {
            String mimetype = path.get(1).equals("phones") ? Phone.CONTENT_ITEM_TYPE : Email.CONTENT_ITEM_TYPE;
            return mBook.query("data_view", projection, and("mimetype = ?", selection),
                    withArg(mimetype, selectionArgs), null, null, sortOrder);
        }
        return mBook.query("data_view", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = uri.getPathSegments().get(0);
        if (table.equals("data") && Phone.CONTENT_ITEM_TYPE.equals(values.getAsString("mimetype"))) {
            values.put("data4", digits(values.getAsString(Phone.NUMBER)));
        }
        return ContentUris.withAppendedId(uri, mBook.insert(table, null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> path = uri.getPathSegments();
        if (path.get(0).equals("contacts") && path.size() > 2 && path.get(1).equals("lookup")) {
            String[] contact = {path.get(2)};
            mBook.delete("data", "raw_contact_id = ?", contact);
            return mBook.delete("raw_contacts", "_id = ?", contact);
        }
        return mBook.delete("data", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates change no rows and always return 0 here, whereas Android's contacts provider
        // applies them.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI here, while Android's contacts provider returns
        // contact types for its URIs.
        return null;
    }
}

/*
 * Wraps the locker database with the app's queries for hidden files, stored passwords and private
 * contacts. The query and update methods each bracket their work with openDatabase and
 * closeDatabase, which share the count in mOpenCounter so that nested callers on one instance
 * reuse a single writable connection and only the last close releases it. Restore methods look up
 * a hidden file by its F_NAME, ask Utils to move it to a destination, and delete the table entry
 * only when that move reports success. Each instance builds its own DBHelper, so the count belongs
 * to the instance rather than to the process.
 */
package com.zenvilia.android.safebox.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenvilia.android.safebox.secure.gallery.contacts.MContact;
import com.zenvilia.android.safebox.utils.Utils;

import java.util.ArrayList;

public class DataBaseHandler {

    public DBHelper mDbHelper;
    /**
     * Used to build the helper and passed to Utils during restores.
     */
    public Context context;
    /**
     * Shared connection that openDatabase returns and that every query method below uses directly;
     * it is valid only between a matched open and close.
     */
    public SQLiteDatabase mDatabase;
    /**
     * Number of openDatabase calls not yet matched by closeDatabase. Calls must be paired: the
     * sequence open, close, close leaves it at -1, so the next open only brings it back to 0 and
     * does not reopen the connection.
     */
    public int mOpenCounter;


    /*
     * Constructor
     */
    public DataBaseHandler(Context context) {
        this.context = context;
        // Building the helper neither opens nor creates the file; that happens on the first
        // openDatabase.
        mDbHelper = new DBHelper(context);
    }

    /**
     * Example: two nested callers each call open, taking the count to 1 and then 2, and each call
     * close, taking it to 1 and then 0; only the first open creates the connection and only the
     * last close releases it.
     */
    public synchronized SQLiteDatabase openDatabase() {
        mOpenCounter++;
        if (mOpenCounter == 1) {
            // Opening new database
            mDatabase = mDbHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        mOpenCounter--;
        // Closes only when the count returns to zero, so an inner close does not pull the
        // connection away from an outer caller that is still using it.
        if (mOpenCounter == 0) {
            // Closing database
            mDatabase.close();

        }
    }

    /**
     * Opens a connection directly without touching mOpenCounter, so this pair bypasses the
     * reference count and must not overlap with openDatabase/closeDatabase on the same instance.
     */
    public void openDB() {
        mDatabase = mDbHelper.getWritableDatabase();
    }

    public void closeDB() {
        mDatabase.close();
    }


    // Contacts

    public ArrayList<MContact> fetchPrivateContactList() {

        // Builds one MContact per stored phone number: the inner join on C_NO_CID = C_ID yields a
        // row per number, so a name with two numbers appears twice and a name with no numbers does
        // not appear at all.
        openDatabase();

        ArrayList<MContact> contactsList = new ArrayList<MContact>();

        String query = "Select " +
                "cnm." + DBHelper.C_ID + ",cno." +
                DBHelper.C_NO_CID + "," +
                "cnm." + DBHelper.C_NAME + "," +
                "cno." + DBHelper.C_RAW_CONTACT_ID + "," +
                "cno." + DBHelper.C_NO_TYPE + "," +
                "cno." + DBHelper.C_PHOTO + "," +
                "cno." + DBHelper.C_NO_NUMBER + " from " +
                DBHelper.CONTACT_NAME_TABLE + " cnm, " +
                DBHelper.CONTACT_NUMBER_TABLE + " cno where " +
                "cno." + DBHelper.C_NO_CID + "=" +
                "cnm." + DBHelper.C_ID;

        Cursor c1 = mDatabase.rawQuery(query, null);

        // An empty result skips the loop and returns an empty list rather than null.
        if (c1 != null && c1.getCount() > 0) {
            if (c1.moveToFirst()) {
                do {
                    MContact model = new MContact();

                    // Columns are read by their unprefixed names, which is how SQLite reports the
                    // qualified cnm. and cno. columns from the select list.
                    model.setContactId(c1.getString(c1.getColumnIndex(DBHelper.C_ID)));
                    model.setContactName(c1.getString(c1.getColumnIndex(DBHelper.C_NAME)));
                    model.setContactNumber(c1.getString(c1.getColumnIndex(DBHelper.C_NO_NUMBER)));
                    model.setContactRawId(c1.getString(c1.getColumnIndex(DBHelper.C_RAW_CONTACT_ID)));

                    model.setContactType(c1.getString(c1.getColumnIndex(DBHelper.C_NO_TYPE)));
                    // C_PHOTO is a text column, so the value reaches MContact as whatever string
                    // the writer stored.
                    model.setContactImageByte(c1.getString(c1.getColumnIndex(DBHelper.C_PHOTO)));

                    contactsList.add(model);

                } while (c1
                        .moveToNext());
            }
        }

        // The cursor is closed before closeDatabase because it reads from the connection that
        // closeDatabase may release.
        if (c1 != null) {
            c1.close();
        }

        closeDatabase();
        return contactsList;
    }


    /**
     * Adds one row to the shared hidden-file table. F_NAME has no unique constraint, so inserting
     * the same name twice stores two rows.
     */
    public void insertVideoFile(String fName, String fPath, String fMode, String fType) {

        openDatabase();
        ContentValues values = new ContentValues();
        values.put(DBHelper.F_NAME, fName);
        values.put(DBHelper.F_PATH, fPath);
        values.put(DBHelper.F_MODE, fMode);
        values.put(DBHelper.F_TYPE, fType);

        mDatabase.insert(DBHelper.FILE_HIDE_LIST_TABLE, null, values);
        closeDatabase();
    }


    /**
     * Same insert as insertVideoFile; images, videos, audio and documents share one table and
     * differ only in the values the caller passes.
     */
    public void insertSecretImages(String fName, String fPath, String fMode, String fType) {
        openDatabase();
        ContentValues values = new ContentValues();
        values.put(DBHelper.F_NAME, fName);
        values.put(DBHelper.F_PATH, fPath);
        values.put(DBHelper.F_MODE, fMode);
        values.put(DBHelper.F_TYPE, fType);

        mDatabase.insert(DBHelper.FILE_HIDE_LIST_TABLE, null, values);
        closeDatabase();
    }


    /**
     * Looks up the hidden file by name, hands its stored F_PATH and F_NAME with dstPath to
     * Utils.unHideMediaFile, and removes the entry only when that call returns true, so a failed
     * unhide leaves the record for a later attempt.
     */
    public void restoreSecureVideo(String name, String dstPath) throws Exception {
        openDatabase();
        String selection = DBHelper.F_NAME + " = ?";
        String[] selectionArgs = {name};

        Cursor cursor = mDatabase.query(
                DBHelper.FILE_HIDE_LIST_TABLE,   // The table to query
                null,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null               // The sort order
        );


        // Only the first matching row is restored, but the delete below matches on name and
        // removes every row that shares it.
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                boolean restored = Utils.unHideMediaFile(context, dstPath, cursor.getString(cursor.getColumnIndex(DBHelper.F_PATH)), cursor.getString(cursor.getColumnIndex(DBHelper.F_NAME)));
                if (restored) {
                    // Define 'where' part of query.
                    String selection1 = DBHelper.F_NAME + " = ?";
                    // Specify arguments in placeholder order.
                    String[] selectionArgs1 = {cursor.getString(cursor.getColumnIndex(DBHelper.F_NAME))};
                    // Issue SQL statement.
                    mDatabase.delete(DBHelper.FILE_HIDE_LIST_TABLE, selection1, selectionArgs1);
                    Log.e("restoreSecureVideo: ", "video deleted successfully");
                }
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        closeDatabase();

    }

    /**
     * Writes the same four columns as insertVideoFile into the shared hidden-file table.
     */
    public void inserAudioFiles(String fName, String fPath, String fMode, String fType) {

        openDatabase();
        ContentValues values = new ContentValues();
        values.put(DBHelper.F_NAME, fName);
        values.put(DBHelper.F_PATH, fPath);
        values.put(DBHelper.F_MODE, fMode);
        values.put(DBHelper.F_TYPE, fType);

        mDatabase.insert(DBHelper.FILE_HIDE_LIST_TABLE, null, values);
        closeDatabase();


    }

    /**
     * Same flow as restoreSecureVideo, but the file is moved back with Utils.moveFile rather than
     * Utils.unHideMediaFile; document restores take this path as well.
     */
    public void restoreSecureAudio(String name, String dstPath) throws Exception {
        openDatabase();
        String selection = DBHelper.F_NAME + " = ?";
        String[] selectionArgs = {name};

        Cursor cursor = mDatabase.query(
                DBHelper.FILE_HIDE_LIST_TABLE, // The table to query
                null,             // The columns to return
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null               // The sort order
        );


        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                // The delete that follows runs only if moveFile returned true.
                boolean restored = Utils.moveFile(context, dstPath, cursor.getString(cursor.getColumnIndex(DBHelper.F_PATH)), cursor.getString(cursor.getColumnIndex(DBHelper.F_NAME)));
                if (restored) {
                    // Define 'where' part of query.
                    String selection1 = DBHelper.F_NAME + " = ?";
                    // Specify arguments in placeholder order.
                    String[] selectionArgs1 = {cursor.getString(cursor.getColumnIndex(DBHelper.F_NAME))};
                    // Issue SQL statement.
                    mDatabase.delete(DBHelper.FILE_HIDE_LIST_TABLE, selection1, selectionArgs1);
                    Log.e("restoreSecureVideo: ", "audio deleted successfully");
                }
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        closeDatabase();

    }

    /**
     * Same flow as restoreSecureVideo, using Utils.unHideMediaFile with the stored path and name.
     */
    public void restoreSecureImages(String name, String dstPath) throws Exception {
        openDatabase();
        String selection = DBHelper.F_NAME + " = ?";
        String[] selectionArgs = {name};

        Cursor cursor = mDatabase.query(
                DBHelper.FILE_HIDE_LIST_TABLE,   // The table to query
                null,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null               // The sort order
        );


        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                boolean restored = Utils.unHideMediaFile(context, dstPath, cursor.getString(cursor.getColumnIndex(DBHelper.F_PATH)), cursor.getString(cursor.getColumnIndex(DBHelper.F_NAME)));
                if (restored) {
                    // Define 'where' part of query.
                    String selection1 = DBHelper.F_NAME + " = ?";
                    // Specify arguments in placeholder order.
                    String[] selectionArgs1 = {cursor.getString(cursor.getColumnIndex(DBHelper.F_NAME))};
                    // Issue SQL statement.
                    mDatabase.delete(DBHelper.FILE_HIDE_LIST_TABLE, selection1, selectionArgs1);
                    Log.e("restoreSecureVideo: ", "image deleted successfully");
                }
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        closeDatabase();

    }

    /**
     * Writes the same four columns as the other insert methods into the shared hidden-file table.
     */
    public void insertSecretDocuments(String fName, String fPath, String fMode, String fType) {

        openDatabase();
        ContentValues values = new ContentValues();
        values.put(DBHelper.F_NAME, fName);
        values.put(DBHelper.F_PATH, fPath);
        values.put(DBHelper.F_MODE, fMode);
        values.put(DBHelper.F_TYPE, fType);

        mDatabase.insert(DBHelper.FILE_HIDE_LIST_TABLE, null, values);
        closeDatabase();
    }

    /**
     * Same flow as restoreSecureAudio, moving the file back with Utils.moveFile.
     */
    public void restoreSecureDocuments(String name, String dstPath) throws Exception {
        openDatabase();
        String selection = DBHelper.F_NAME + " = ?";
        String[] selectionArgs = {name};

        Cursor cursor = mDatabase.query(
                DBHelper.FILE_HIDE_LIST_TABLE,   // The table to query
                null,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null               // The sort order
        );


        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                boolean restored = Utils.moveFile(context, dstPath, cursor.getString(cursor.getColumnIndex(DBHelper.F_PATH)), cursor.getString(cursor.getColumnIndex(DBHelper.F_NAME)));
                if (restored) {
                    // Define 'where' part of query.
                    String selection1 = DBHelper.F_NAME + " = ?";
                    // Specify arguments in placeholder order.
                    String[] selectionArgs1 = {cursor.getString(cursor.getColumnIndex(DBHelper.F_NAME))};
                    // Issue SQL statement.
                    mDatabase.delete(DBHelper.FILE_HIDE_LIST_TABLE, selection1, selectionArgs1);
                    Log.e("restoreSecureVideo: ", "document deleted successfully");
                }
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        closeDatabase();

    }

    /**
     * Returns U_PASS from the first row SQLite yields from USER_TABLE, or an empty string when the
     * table is empty; unlike getUserData it applies no U_SQT_TYPE filter.
     */
    public String retrievePassword() {

        openDatabase();

        String uPass = "";

        String sqlQur = "SELECT * FROM " + DBHelper.USER_TABLE;

        Cursor c1 = mDatabase.rawQuery(sqlQur, null);

        if (c1 != null && c1.getCount() != 0) {

            if (c1.moveToFirst()) {

                uPass = c1.getString(c1.getColumnIndex(DBHelper.U_PASS));

            }
        }

        if (c1 != null) {
            c1.close();
        }

        closeDatabase();
        return uPass;
    }

    /**
     * Returns U_PASS from the first row whose U_SQT_TYPE equals the text '2', or an empty string
     * when no row matches; the value is quoted because the column is declared as text.
     */
    public String getUserData() {
        openDatabase();

        String userPass = "";

        String query = "SELECT * FROM " + DBHelper.USER_TABLE + " WHERE " + DBHelper.U_SQT_TYPE + " = '2'";

        Cursor cursor = mDatabase.rawQuery(query, null);

        if (cursor != null && cursor.getCount() != 0) {

            Log.d("Count", "" + cursor.getCount());
            if (cursor.moveToFirst()) {
                userPass = cursor.getString(cursor
                        .getColumnIndex(DBHelper.U_PASS));
            }
        }


        if (cursor != null) {
            cursor.close();
        }

        closeDatabase();

        return userPass;
    }


    /**
     * Exact text comparison against stored C_NO_NUMBER values, so the same number written with
     * spaces or a country prefix counts as different. A null argument becomes the string "null"
     * through String.valueOf.
     */
    public boolean checkExistenceOfNumber(String number) {

        boolean exist = false;

        openDatabase();

        String queryContactName = "select c_no_cid,c_no_number from " + DBHelper.CONTACT_NUMBER_TABLE + " where " + DBHelper.C_NO_NUMBER + "=?";

        Cursor cursor1 = mDatabase.rawQuery(queryContactName, new String[]{String.valueOf(number)});
        // Any count of one or more means the number exists; the fetched columns themselves are not
        // read.
        if (cursor1 != null && cursor1.getCount() >= 1) {
            cursor1.moveToFirst();
            exist = true;
        }


        if (cursor1 != null) {
            cursor1.close();
        }

        closeDatabase();

        return exist;
    }


    /**
     * Deletes every user row but keeps the table, so retrievePassword and getUserData return empty
     * strings afterwards.
     */
    public void deleteUserTable() {
        openDatabase();
        String sqlQur = "DELETE FROM " + DBHelper.USER_TABLE;
        mDatabase.execSQL(sqlQur);
        closeDatabase();
    }


    /**
     * True when at least one hidden-file row has exactly this F_NAME; it reads only the table and
     * does not check the file on disk.
     */
    public boolean restorePathExistOrNot(String name) {
        boolean isExist = false;
        openDatabase();


        String selection = DBHelper.F_NAME + " = ?";
        String[] selectionArgs = {name};

        Cursor cursor = mDatabase.query(
                DBHelper.FILE_HIDE_LIST_TABLE,   // The table to query
                null,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null               // The sort order
        );


        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                isExist = true;
            }
        } else {
            isExist = false;
        }

        if (cursor != null) {
            cursor.close();
        }

        closeDatabase();
        return isExist;
    }
}

/*
 * Defines the schema of the local locker.db SQLite database and creates or rebuilds it through
 * Android's SQLiteOpenHelper lifecycle. Table and column names are public constants, so query code
 * such as DataBaseHandler builds its SQL from the same strings the schema was created with.
 * onCreate builds five tables: a user table, a contact-name table with two child tables that point
 * at it by id, and a list of hidden files. onUpgrade discards all stored data by dropping those
 * five tables and running onCreate again.
 */
package com.zenvilia.android.safebox.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * The SQLiteOpenHelper base opens the file named by DATABASE in the app's databases directory and
 * chooses between onCreate and onUpgrade on first access by comparing the stored version with
 * VERSION.
 */
public class DBHelper extends SQLiteOpenHelper {

    /* DATABASE INFO */
    public static final String DATABASE = "locker.db";
    /**
     * Schema version handed to SQLiteOpenHelper; raising it makes the framework call onUpgrade on
     * an existing file, which in this class wipes every stored row.
     */
    public static final int VERSION = 1;

    /* USER_TABLE */
    public static final String USER_TABLE = "user_table";
    public static final String U_ID = "u_id";
    public static final String U_HINT_Q = "u_hint_q";
    public static final String U_HINT_A = "u_hint_a";
    public static final String U_PASS = "u_pass";
    public static final String U_SQT_TYPE = "u_sqt_type";

    /* CONTACT_NAME_TABLE */
    public static final String CONTACT_NAME_TABLE = "contact_name_table";
    public static final String C_ID = "c_id";
    public static final String C_NAME = "c_name";

    /* CONTACT_NUMBER_TABLE */
    public static final String CONTACT_NUMBER_TABLE = "contact_number_table";
    public static final String C_NO_ID = "c_no_id";
    /**
     * Holds the C_ID of the owning CONTACT_NAME_TABLE row; DataBaseHandler.fetchPrivateContactList
     * joins the two tables on this column.
     */
    public static final String C_NO_CID = "c_no_cid";
    public static final String C_RAW_CONTACT_ID = "c_raw_contact_id";
    public static final String C_NO_TYPE = "c_no_type";
    public static final String C_PHOTO = "c_photo";
    public static final String C_NO_NUMBER = "c_no_number";

    /* CONTACT_EXTRA_INFO_TABLE */
    public static final String CONTACT_EXTRA_INFO_TABLE = "contact_extra_info_table";
    public static final String CEI_ID = "cei_id";
    /**
     * Holds the C_ID of the owning CONTACT_NAME_TABLE row, like C_NO_CID in the number table.
     */
    public static final String CEI_CID = "cei_cid";
    public static final String CEI_PHOTO = "cei_photo";
    public static final String CEI_EMAIL = "cei_email";
    public static final String CEI_WEBSITE = "cei_website";
    public static final String CEI_FAX = "cei_fax";
    public static final String CEI_ADDRESS = "cei_address";

    /* FILE_HIDE_LIST_TABLE */
    public static final String FILE_HIDE_LIST_TABLE = "file_hide_list_table";
    public static final String F_ID = "f_id";
    /**
     * DataBaseHandler's restore and existence checks find hidden-file rows by this name alone, so
     * it acts as the lookup key even though the schema does not make it unique.
     */
    public static final String F_NAME = "f_name";
    public static final String F_PATH = "f_path";
    public static final String F_MODE = "f_mode";
    public static final String F_TYPE = "f_type";

    public static final String TABLE_APPLICATION = "tblApplication";


    /**
     * Kept so that checkDataBase can resolve the database file path.
     */
    Context context;

    public DBHelper(Context context) {
        super(context, DATABASE, null, VERSION);
        this.context = context;
    }

    /**
     * Checks only that the file is on disk, without opening it; SQLiteOpenHelper creates the file
     * lazily, so before the first getWritableDatabase or getReadableDatabase call this returns
     * false.
     */
    public boolean checkDataBase() {
        File databasePath = context.getDatabasePath(DATABASE);
        return databasePath.exists();
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

        // Runs once, when the database file is first created or after onUpgrade drops the tables;
        // AUTOINCREMENT keys mean ids of deleted rows are not handed out again.
        db.execSQL("CREATE TABLE " + USER_TABLE + " ( "
                + U_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + U_HINT_Q + " text, "
                + U_HINT_A + " text, "
                + U_PASS + " text, "
                + U_SQT_TYPE + " text )");


        db.execSQL("CREATE TABLE " + CONTACT_NAME_TABLE + " ( "
                + C_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + C_NAME + " text )");


        // SQLite records this FOREIGN KEY clause but enforces it only on connections where foreign
        // key support has been switched on.
        db.execSQL("CREATE TABLE " + CONTACT_NUMBER_TABLE + " ( "
                + C_NO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + C_NO_CID + " INTEGER, "
                + C_RAW_CONTACT_ID + " text, "
                + C_NO_TYPE + " text, "
                + C_PHOTO + " text, "
                + C_NO_NUMBER + " text, FOREIGN KEY("
                + C_NO_CID + ") REFERENCES "
                + CONTACT_NAME_TABLE + "(" + C_ID + "))");

        db.execSQL("CREATE TABLE " + CONTACT_EXTRA_INFO_TABLE + " ( "
                + CEI_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + CEI_CID + " INTEGER, "
                + CEI_PHOTO + " text, "
                + CEI_EMAIL + " text, "
                + CEI_WEBSITE + " text, "
                + CEI_FAX + " text, "
                + CEI_ADDRESS + " text, FOREIGN KEY("
                + CEI_CID + ") REFERENCES "
                + CONTACT_NAME_TABLE + "(" + C_ID + "))");


        db.execSQL("CREATE TABLE " + FILE_HIDE_LIST_TABLE + " ( "
                + F_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + F_NAME + " text, "
                + F_PATH + " text, "
                + F_MODE + " text, "
                + F_TYPE + " text )");


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Every stored row in these tables is lost here: users, private contacts and the
        // hidden-file list.
        db.execSQL("Drop table " + USER_TABLE);

        db.execSQL("Drop table " + CONTACT_NAME_TABLE);
        db.execSQL("Drop table " + CONTACT_NUMBER_TABLE);
        db.execSQL("Drop table " + CONTACT_EXTRA_INFO_TABLE);

        db.execSQL("Drop table " + FILE_HIDE_LIST_TABLE);


        // Rebuilds the empty schema so the file matches the layout onCreate defines for the new
        // version.
        onCreate(db);
    }
}

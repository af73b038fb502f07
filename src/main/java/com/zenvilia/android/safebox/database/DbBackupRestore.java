/*
 * Copies the app's SQLite file between its private databases directory and a Database folder under
 * HideConstants.HIDE_PATH_MAIN. exportDB writes the private file to that folder, and importDB
 * copies a file of the same name back over the private one; both use FileChannel.transferFrom.
 * importDB holds a DataBaseHandler connection open across the copy.
 */
package com.zenvilia.android.safebox.database;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.zenvilia.android.safebox.media.HideConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class DbBackupRestore {

    protected static final File DATABASE_DIRECTORY = new File(HideConstants.HIDE_PATH_MAIN, "Database");
    protected static final File IMPORT_FILE = new File(DATABASE_DIRECTORY, "locker.sqlite");
    public static final String PACKAGE_NAME = "com.zenvilia.android.safebox";
    /**
     * Must match DBHelper.DATABASE so that export and import work on the file the helper opens.
     */
    public static final String DATABASE_NAME = "locker.db";
    /**
     * Built from Environment.getDataDirectory() and the fixed PACKAGE_NAME, so it points at the
     * private database only when the app runs under that package.
     */
    private final static File DATA_DIRECTORY_DATABASE = new File(Environment.getDataDirectory() + "/data/" + PACKAGE_NAME + "/databases/" + DATABASE_NAME);
    public static final String TAG = DbBackupRestore.class.getName();

    /**
     * Returns true only after the copy from DATABASE_DIRECTORY finishes without throwing; it
     * returns false when no backup file exists or when any step throws.
     */
    public static boolean importDB(Context context) {
        try {
            DataBaseHandler dataBaseHandler = new DataBaseHandler(context);
            dataBaseHandler.openDatabase();

            File f = new File(DATABASE_DIRECTORY, DATABASE_NAME);
            File destinationFile = new File(Environment.getDataDirectory() + "/data/" + PACKAGE_NAME + "/databases/", DATABASE_NAME);

            if (f.exists()) {
                FileInputStream fis = new FileInputStream(f);
                FileOutputStream fos = new FileOutputStream(destinationFile);

                FileChannel src = fis.getChannel();

                FileChannel dst = fos.getChannel();

                try {
                    // Copies src.size() bytes into the destination starting at position 0.
                    dst.transferFrom(src, 0, src.size());
                } catch (Exception e) {
                    e.printStackTrace();
                    // A copy that broke off leaves no usable database, so the import failed.
                    Log.e(TAG, "importDB: imported fail");
                    dataBaseHandler.closeDatabase();
                    return false;
                } finally {

                    // Closing in finally releases both files whether or not the copy succeeded.
                    if (src != null) {
                        src.close();
                    }
                    if (dst != null) {
                        dst.close();
                    }

                    if (fis != null) {
                        fis.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }

                }

                Log.e(TAG, "importDB: imported sucessfully");

                dataBaseHandler.closeDatabase();

                return true;
            }

            dataBaseHandler.closeDatabase();
            Log.e(TAG, "importDB: imported fail");
        } catch (Exception e) {
            Log.e(TAG, "importDB: imported fail");
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Creates the backup folder when missing and overwrites any earlier export of the same name;
     * returns false if the private file cannot be read or the copy throws.
     */
    public static boolean exportDB() {
        try {
            File folder = DATABASE_DIRECTORY;
            if (!folder.exists()) {
                folder.mkdirs();
            }

            File fileDest = new File(folder, DATABASE_NAME);

            FileChannel src = new FileInputStream(DATA_DIRECTORY_DATABASE).getChannel();
            FileChannel dst = new FileOutputStream(fileDest).getChannel();
            dst.transferFrom(src, 0, src.size());
            src.close();
            dst.close();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}

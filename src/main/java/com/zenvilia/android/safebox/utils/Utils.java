/*
 * Static helpers for a vault app that hides media and contacts behind a PIN, password or pattern
 * lock. They cover network and account lookups, colored toasts, building the hidden folder tree
 * with .nomedia markers, moving files into and out of hidden folders, storing the lock credential
 * and sending it to a recovery email. The three file movers try a rename first and fall back to
 * copyFile, which deletes the source only after a complete copy; unHideMediaFile has a further
 * MediaFile-based path. The dial code lives both in preferences and as JSON in sdial.txt;
 * createDirectory and writeDialFile keep the two copies matching. Each register method keeps
 * user_table at one row and mirrors the credential into preferences.
 */
package com.zenvilia.android.safebox.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvilia.android.safebox.ActivityEmailRecovery;
import com.zenvilia.android.safebox.ActivityLockTypes;
import com.zenvilia.android.safebox.ActivityMain;
import com.zenvilia.android.safebox.R;
import com.zenvilia.android.safebox.app.TheApp;
import com.zenvilia.android.safebox.database.DBHelper;
import com.zenvilia.android.safebox.kitkat.fileaccess.MediaFile;
import com.zenvilia.android.safebox.listener.IForgotPasswordListner;
import com.zenvilia.android.safebox.media.HideConstants;
import com.zenvilia.android.safebox.preference.PrefsUtils;
import com.zenvilia.android.safebox.settings.ActivitySettingsLock;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Utils class used for reusable functions.
 */
public class Utils {

    /**
     * Passed as the show argument by the register methods, so setting it false silences their
     * success toasts, because displayToast returns at once when show is false.
     */
    public static boolean mShowToast = true;

    /**
     * Checking If Internet Connection Is Available Or Not.
     * 
     * @param context
     * @return
     */
    public static boolean isOnline(Context context) {
        // getActiveNetworkInfo returns null when there is no default network, so both checks are
        // needed; a network that is still connecting also gives false.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * This function gives the default email account of user.
     * 
     * @param context
     * @return
     */
    public static String getEmail(Context context) {
        // Uses the first Google-type account as the address, or null when the device has none.
        AccountManager accountManager = AccountManager.get(context);

        Account account = getAccount(accountManager);

        if (account == null) {
            return null;
        } else {
            return account.name;
        }
    }

    /**
     * This function gives the default email account of user.
     * 
     * @param accountManager
     * @return
     */
    private static Account getAccount(AccountManager accountManager) {
        // When several Google accounts exist, whichever AccountManager lists first wins; an empty
        // array gives null.
        Account[] accounts = accountManager.getAccountsByType("com.google");
        Account account;
        if (accounts.length > 0) {
            account = accounts[0];
        } else {
            account = null;
        }
        return account;
    }

    public static Matcher isValidEmail(String emailstring) {
        Pattern pattern = Pattern.compile("[a-zA-Z0-9_.-]+@[a-zA-Z0-9_.-]+\\.[a-zA-Z]+");
        Matcher matcher = pattern.matcher(emailstring);
        return matcher;
    }

    /**
     * Display Toast Message.
     * 
     * @param cntx
     * @param message
     * @param show
     */
    public static void displayToast(Context cntx, String message, boolean show, boolean isRed) {
        // With show false nothing is built or shown, which is how mShowToast silences callers.
        if (!show) {
            return;
        }
        Toast toast = Toast.makeText(cntx, message, Toast.LENGTH_SHORT);
        // FILL_HORIZONTAL stretches the toast across the screen width at the bottom edge.
        toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.show();
        View view = toast.getView();
        // isRed picks a red background and otherwise a dark green one; the message text is set to
        // white in both cases.
        if (isRed) {
            view.setBackgroundResource(R.color.red);
        } else {
            view.setBackgroundResource(R.color.green_dark);
        }
        TextView text = (TextView) view.findViewById(android.R.id.message);
        text.setTextColor(ContextCompat.getColor(cntx, R.color.white));
        toast.show();
    }

    /**
     * Takes the user to the home screen, so that a locked app left behind a lock screen stays
     * hidden.
     */
    public static void showHomeScreen(Context context) {
        // FLAG_ACTIVITY_NEW_TASK is required because the context passed in may be a non-Activity
        // context.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(home);
    }

    /**
     * Return Count of files in Folder.
     * 
     * @param root
     * @return
     */
    public static int fileCount(File root) {

        // Counts the entries one level deep, except that each subdirectory is replaced by its
        // direct children, with every .nomedia left out. For example, a root holding a.jpg,
        // .nomedia and a folder X that contains b.jpg, .nomedia and a folder Y gives 3: a.jpg,
        // b.jpg and Y. A missing root or a plain file gives 0.
        List<File> files = new ArrayList<File>();
        File[] files2;
        if (root.exists() && root.isDirectory()) {
            files2 = root.listFiles();
            if (files2 != null && files2.length > 0) {
                for (File file : files2)
                    if (file.isDirectory()) {
                        // inspite of counting directory, count files inside
                        // directory
                        files.addAll(Arrays.asList(file.listFiles()));
                        // Drops the subfolder's own .nomedia marker, which addAll just added with
                        // the other children.
                        if (files.contains(new File(file + "/.nomedia"))) {
                            files.remove(new File(file + "/.nomedia"));
                        }
                    } else {
                        // Leaves out the root's own .nomedia marker, which is a plain file in the
                        // root.
                        if (!file.toString().endsWith("/.nomedia"))
                            files.add(file);
                    }
            }
        }
        return files.size();
    }

    /**
     * Returns External Storage Path.
     * 
     * @return
     */
    public static String getExternalStoragePath() {
        String externalPath;
        String state = Environment.getExternalStorageState();

        if (!state.equals(Environment.MEDIA_MOUNTED) && new File("/mnt/emmc").exists()) {
            externalPath = "/mnt/emmc";
        } else {
            externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        return externalPath;
    }

    /**
     * Create Directory
     */
    public static void createDirectory(Context context) {
        try {
            // mkdirs also creates any missing parents; createNewFile does nothing when the marker
            // already exists, so repeat calls are harmless.
            File noMedia = new File(HideConstants.NO_MEDIA_PATH);
            if (!noMedia.exists()) {
                noMedia.mkdirs();
            }
            File file = new File(HideConstants.NO_MEDIA_PATH, ".nomedia");
            file.createNewFile();

            // Each of these single-letter folders under HIDE_PATH is created only when missing; an
            // existing folder is left untouched.
            File f1 = new File(HideConstants.HIDE_PATH + ".u");
            if (!f1.exists()) {
                f1.mkdirs();
            }

            File f2 = new File(HideConstants.HIDE_PATH + ".j");
            if (!f2.exists()) {
                f2.mkdirs();
            }
            // added main folder
            File mainFile = new File(HideConstants.HIDE_PATH_MAIN);
            // The main folder is created before safebox_dial and the category folders, whose paths
            // start with HIDE_PATH_MAIN.
            if (!mainFile.exists()) {
                mainFile.mkdirs();
            }

            File f4 = new File(HideConstants.HIDE_PATH + ".d");
            if (!f4.exists()) {
                f4.mkdirs();
            }
            File f5 = new File(HideConstants.HIDE_PATH + ".k");
            if (!f5.exists()) {
                f5.mkdirs();
            }
            File f6 = new File(HideConstants.HIDE_PATH + ".s");
            if (!f6.exists()) {
                f6.mkdirs();
            }
            File f7 = new File(HideConstants.HIDE_PATH + ".m");
            if (!f7.exists()) {
                f7.mkdirs();
            }
            File f8 = new File(HideConstants.HIDE_PATH + ".z");
            if (!f8.exists()) {
                f8.mkdirs();
            }
            File f9 = new File(HideConstants.HIDE_PATH + ".w");
            if (!f9.exists()) {
                f9.mkdirs();
            }
            File f10 = new File(HideConstants.HIDE_PATH + ".p");
            if (!f10.exists()) {
                f10.mkdirs();
            }
            // new dial folder , nomedia file and sdial.txt file
            File dials = new File(HideConstants.HIDE_PATH_MAIN + "safebox_dial");
            // The .nomedia marker is written only when this call is the one that creates the
            // folder, so the marker is not recreated if it is later deleted.
            if (!dials.exists()) {
                if (dials.mkdirs()) {
                    File nomedia = new File(dials, ".nomedia");
                    try {
                        nomedia.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }

            // check if dial code folder created?
            if (!dials.exists()) {
                if (dials.mkdirs()) {
                    File dialtxt = new File(dials, "sdial.txt");
                    try {
                        dialtxt.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }

            // Brings the dial code in preferences and in sdial.txt into agreement. A stored code
            // of "#" means take it from the file, and any other code is written to the file.
            PrefsUtils prefs = new PrefsUtils(context);
            String dialCodedef = prefs.getString(R.string.pref_key_dial_code,
                                                 R.string.pref_def_dial_code);
            boolean isHidden = prefs.getBoolean(R.string.pref_key_is_app_icon_hidden,
                                                R.bool.pref_def_is_app_icon_hidden);
            // When the file is missing or empty, the code "#1234" is stored, encrypted with the
            // package name as key, together with the hidden flag from preferences. Otherwise the
            // encrypted code is decrypted and written back in both forms, with the hidden flag
            // taken from the live icon state rather than from preferences.
            if (dialCodedef.equals("#")) {
                String json = readDialFile();
                if (json.equals("")) {
                    String code = "#1234";
                    writeDialFile(context, code, EncryptionUtil.encrypt(context.getPackageName(),
                                                                        code), isHidden);
                } else {
                    try {
                        JSONObject objJson = new JSONObject(json);
                        String code = objJson.getString("code");
                        boolean hidden = (new AppIconHelper(context)).isAppIconHidden();
                        writeDialFile(context, EncryptionUtil.decrypt(context.getPackageName(),
                                                                      code), code, hidden);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                writeDialFile(context, dialCodedef,
                              EncryptionUtil.encrypt(context.getPackageName(), dialCodedef),
                              isHidden);
            }
            // end of sdial

            // Category folders creation.
            File videos = new File(HideConstants.HIDE_PATH_VIDEO);
            // Category folders get a .nomedia marker only when this call creates them, just like
            // the dial folder.
            if (!videos.exists()) {
                if (videos.mkdirs()) {
                    File nomedia = new File(videos, ".nomedia");
                    try {
                        nomedia.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
            File audios = new File(HideConstants.HIDE_PATH_AUDIO);
            if (!audios.exists()) {
                if (audios.mkdirs()) {
                    File nomedia = new File(audios, ".nomedia");
                    try {
                        nomedia.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            File images = new File(HideConstants.HIDE_PATH_IMAGE);
            if (!images.exists()) {
                if (images.mkdirs()) {
                    File nomedia = new File(images, ".nomedia");
                    try {
                        nomedia.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            File others = new File(HideConstants.HIDE_PATH_OTHER);
            if (!others.exists()) {
                // This one uses mkdir rather than mkdirs, so it succeeds only if its parent folder
                // already exists.
                if (others.mkdir()) {
                    File nomedia = new File(others, ".nomedia");
                    try {
                        nomedia.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // default_folder defaults to true, so the "My ..." subfolders are made on the first
            // run only. The flag is then set false, and later calls skip this block even if the
            // user has removed those folders.
            if (PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean("default_folder", true)) {
                File myImageFiles = new File(HideConstants.HIDE_PATH_MAIN + "Images/My Images");
                if (!myImageFiles.exists()) {
                    if (myImageFiles.mkdirs()) {
                        File nomedia = new File(myImageFiles, ".nomedia");
                        try {
                            nomedia.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                }
                File myAudioFile = new File(HideConstants.HIDE_PATH_MAIN + "Audios/My Audio");
                if (!myAudioFile.exists()) {
                    if (myAudioFile.mkdirs()) {
                        File nomedia = new File(myAudioFile, ".nomedia");
                        try {
                            nomedia.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                }
                File myVideoFile = new File(HideConstants.HIDE_PATH_MAIN + "Videos/My Videos");
                if (!myVideoFile.exists()) {
                    if (myVideoFile.mkdirs()) {
                        File nomedia = new File(myVideoFile, ".nomedia");
                        try {
                            nomedia.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                File myOtherFiles = new File(HideConstants.HIDE_PATH_MAIN + "Others/My Files");
                if (!myOtherFiles.exists()) {
                    if (myOtherFiles.mkdirs()) {
                        File nomedia = new File(myOtherFiles, ".nomedia");
                        try {
                            nomedia.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putBoolean("default_folder", false).apply();
            }
        } catch (Exception e1) {
            // Any exception ends the whole setup at that step; folders and files already created
            // stay in place.
            e1.printStackTrace();
        }
    }

    /**
     * Move File.
     * 
     * @param oldfilename
     * @param newFolderPath
     * @param newFilename
     * @return
     */
    public static boolean hideMediaFile(Context context, String oldfilename, String newFolderPath,
            String newFilename) {
        // renameTo works only within one mount, so a move between storage volumes fails here and
        // falls back to copy-and-delete. The target folder is created first because both rename
        // and copy need an existing parent.
        boolean result = false;
        File newFolder = new File(newFolderPath);
        if (!newFolder.exists()) {
            newFolder.mkdirs();
        }
        File oldfile = new File(oldfilename);
        File newFile = new File(newFolderPath, newFilename);

        boolean flag = oldfile.renameTo(newFile);

        if (flag) {
            result = flag;
            // The scanner gets both paths, so the old location can drop out of the media index and
            // the new one can be indexed.
            new SingleMediaScanner(context, oldfile);
            new SingleMediaScanner(context, newFile);
        } else {
            try {
                new SingleMediaScanner(context, oldfile);
                // copyFile deletes the original only after a full copy. A FileNotFoundException
                // from opening either file is caught below and leaves the result false.
                result = copyFile(oldfile, newFile);
                new SingleMediaScanner(context, newFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static boolean unHideMediaFile(Context context, String oldfilename, String newFolderPath,
            String newFilename) {
        boolean result = false;
        File newFolder = new File(newFolderPath);
        if (!newFolder.exists()) {
            newFolder.mkdirs();
        }
        File oldfile = new File(oldfilename);
        File newFile = new File(newFolderPath, newFilename);

        // Same rename-then-copy order as hideMediaFile, except that copy failures take the
        // different route below.
        boolean flag = oldfile.renameTo(newFile);
        if (flag) {
            result = true;
            new SingleMediaScanner(context, oldfile);
            new SingleMediaScanner(context, newFile);
        } else {
            try {
                result = copyFile(oldfile, newFile);
                new SingleMediaScanner(context, oldfile);
                new SingleMediaScanner(context, newFile);
            } catch (FileNotFoundException e) {
                // Plain file access to the target was refused, so the copy is retried through
                // MediaFile and the content resolver. That path does not delete oldfilename.
                result = kitkatUnhideMediaFile(context, oldfilename, newFolderPath, newFilename);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;

    }

    /**
     * Copies oldfilename into newFolderPath through MediaFile, creating the folder that way first
     * when it is missing. If creating the folder fails it returns false without copying.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean kitkatUnhideMediaFile(Context context, String oldfilename,
            String newFolderPath, String newFilename) {
        boolean result;
        ContentResolver contentResolver = context.getContentResolver();
        File newFolder = new File(newFolderPath);
        if (!newFolder.exists()) {
            MediaFile mediaFolder = new MediaFile(contentResolver, newFolder);
            try {
                boolean success = mediaFolder.mkdir();
                if (success) {
                    File oldfile = new File(oldfilename);
                    File newFile = new File(newFolder, newFilename);
                    MediaFile newMediaFile = new MediaFile(contentResolver, newFile);
                    InputStream in = new FileInputStream(oldfile);
                    OutputStream out = newMediaFile.write(context);

                    // Copies in 4096-byte chunks until read returns -1, and returns true only
                    // after every chunk is written and both streams are closed.
                    byte[] buf = new byte[4096];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                    out.close();
                    in.close();
                    return true;
                }
                result = false;
            } catch (IOException e) {
                e.printStackTrace();
                result = false;
            }
        } else {
            // The folder already exists here, so the copy starts at once with no mkdir step.
            try {
                File oldfile = new File(oldfilename);
                File newFile = new File(newFolder, newFilename);
                MediaFile newMediaFile = new MediaFile(contentResolver, newFile);
                InputStream in = new FileInputStream(oldfile);
                OutputStream out = newMediaFile.write(context);

                byte[] buf = new byte[4096];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                out.close();
                in.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }

        }

        return result;
    }

    /**
     * Move File.
     * 
     * @param oldfilename
     * @param newFolderPath
     * @param newFilename
     * @return
     */
    public static boolean moveFile(Context context, String oldfilename, String newFolderPath,
            String newFilename) {
        // Unlike hideMediaFile, an empty placeholder is created at the target first whenever none
        // exists.
        File newFolder = new File(newFolderPath);
        if (!newFolder.exists()) {
            newFolder.mkdirs();
        }
        File oldfile = new File(oldfilename);
        File newFile = new File(newFolderPath, newFilename);
        boolean flag = false;
        if (!newFile.exists()) {
            try {
                newFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        flag = oldfile.renameTo(newFile);

        if (flag) {
            new SingleMediaScanner(context, newFile);
            new SingleMediaScanner(context, oldfile);
        } else {
            // The placeholder is removed before copyFile so that the copy starts from a fresh
            // file.
            newFile.delete();
            try {
                flag = copyFile(oldfile, newFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // copyFile throws only when a file cannot be opened; that case returns false with
                // no media scan.
                return false;
            }
            new SingleMediaScanner(context, newFile);
            new SingleMediaScanner(context, oldfile);
        }

        return flag;
    }

    /**
     * Moves src into dst: src is deleted only after every byte is copied. It throws
     * FileNotFoundException when either file cannot be opened, and it returns false on any later
     * I/O error.
     */
    public static boolean copyFile(File src, File dst) throws FileNotFoundException {
        boolean result;
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = new FileOutputStream(dst).getChannel();
        try {
            try {
                long size = inChannel.size();
                long copied = 0;
                // moved starts at 1 so the loop runs at least once. For a 10 MB source copied in
                // chunks of 8 MB and then 2 MB, copied reaches size and the loop ends. A chunk of
                // 0 with bytes still left ends the loop early, and the check below then throws.
                long moved = 1;
                // One transfer may move fewer bytes than asked, so it is repeated until all are
                // copied or no more come; the source is deleted only after a whole copy.
                while (copied < size && moved > 0) {
                    moved = inChannel.transferTo(copied, size - copied, outChannel);
                    copied += moved;
                }
                inChannel.close();
                outChannel.close();
                // Both channels are already closed at this point, so a short copy leaves dst
                // partial and src in place, and the method returns false.
                if (copied < size) {
                    throw new IOException("Copied " + copied + " of " + size + " bytes of " + src);
                }
                // The return value of delete is ignored, so the method returns true even if the
                // source could not be removed. An empty source skips the loop and is deleted at
                // once.
                src.delete();
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Gets count of the contacts in a database.
     * 
     * @param cntx
     * @return
     */

    public static int countSecureContacts(Context cntx) {
        // Counts rows of the name-number join, so a contact with two numbers counts twice and a
        // contact with no number is not counted.
        DBHelper dbHelper = new DBHelper(cntx);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c1;
        String sql = "Select cnm.c_id,cno.c_no_cid,cnm.c_name,cno.c_raw_contact_id,"
                + "cno.c_no_type,cno.c_no_number "
                + "from contact_name_table cnm, contact_number_table cno where cno.c_no_cid=cnm.c_id";
        c1 = db.rawQuery(sql, null);
        int count = c1.getCount();
        c1.close();
        dbHelper.close();
        return count;
    }

    /**
     * Registration purpose for pattern unlocking only in database.
     * 
     * @param cntx
     * @param patteren
     */

    private static void registerWithPattern(Context cntx, String patteren) {
        // Deletes every row before inserting, so user_table always holds a single credential row.
        // u_sqt_type 2 marks a pattern, and the hint fields get the NOHINT placeholder because
        // patterns have no hint.
        DBHelper dbHelper = new DBHelper(cntx);
        ContentValues values = new ContentValues();

        values.put("u_pass", patteren);
        values.put("u_sqt_type", 2);
        values.put("u_hint_q", "NOHINT");
        values.put("u_hint_a", "NOHINT");

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("DELETE FROM user_table");
        db.insert("user_table", null, values);
        db.close();
    }

    /**
     * Registration purpose for pattern unlocking only in database.
     * 
     * @param cntx
     * @param patteren
     */
    public static void registerWithPattern(Context cntx, String patteren, Activity activity) {
        // Writes the database row first and the preferences after; each apply is asynchronous.
        registerWithPattern(cntx, patteren);
        PrefsUtils prefs = new PrefsUtils(cntx);
        prefs.putString(R.string.pref_key_lock_type, R.string.pref_val_lock_type_pattern).apply();
        prefs.put(R.string.pref_key_pattern, patteren).apply();
        prefs.put(R.string.pref_key_is_user_register, true).apply();

        // A null activity stores the pattern without any navigation.
        if (activity != null) {
            // From the lock-type screen, a user who has not yet finished recovery-email setup is
            // sent there; otherwise the user goes to the main screen. The calling screen is then
            // finished. Any other activity type is left open.
            if (activity instanceof ActivityLockTypes) {
                Utils.displayToast(cntx, cntx.getResources().getString(R.string.reg_pattern_success),
                                   Utils.mShowToast, false);
                boolean isRecoveryEmailComplete = prefs.getBoolean(R.string.pref_key_is_complete_recovery_email_once,
                                                                   R.bool.pref_def_is_complete_recovery_email_once);
                if (isRecoveryEmailComplete) {
                    Intent intDashboard = new Intent(cntx, ActivityMain.class);
                    cntx.startActivity(intDashboard);
                } else {
                    Intent intRecoveryEmail = new Intent(cntx, ActivityEmailRecovery.class);
                    cntx.startActivity(intRecoveryEmail);
                }
                activity.finish();
            } else if (activity instanceof ActivitySettingsLock) {
                activity.finish();
            }
        }
    }

    /**
     * Retrives Pattern from database.
     * 
     * @param cntx
     * @return
     */
    public static String retrivePattern(Context cntx) {
        DBHelper dbHelper = new DBHelper(cntx);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Returns the stored pattern only if the single row is a pattern row (type 2); otherwise
        // it returns the empty string.
        String sql = "SELECT * FROM user_table WHERE u_sqt_type = '2'";
        Cursor c1 = db.rawQuery(sql, null);
        String uPattern = "";
        if (c1 != null) {
            if (c1.getCount() != 0) {
                Log.d("Count", "" + c1.getCount());
                if (c1.moveToFirst()) {
                    uPattern = c1.getString(c1.getColumnIndex("u_pass"));
                }
            }
        }

        if (c1 != null) {
            c1.close();
        }

        return uPattern;
    }

    /**
     * Retrieves Pin or password from database.
     * 
     * @param cntx
     * @return
     */
    private static String retrievePinOrPassword(Context cntx) {
        DBHelper dbHelper = new DBHelper(cntx);
        dbHelper.getReadableDatabase();
        DBHelper dbHelper1 = new DBHelper(cntx);
        SQLiteDatabase db1 = dbHelper1.getReadableDatabase();
        // Reads u_pass with no filter on type; because the register methods keep one row, this is
        // whatever credential was stored last. An empty table gives the empty string.
        String sql1 = "SELECT * FROM user_table";
        Cursor c1;
        c1 = db1.rawQuery(sql1, null);
        String currentPassword = "";
        if (c1 != null) {
            if (c1.getCount() != 0) {
                if (c1.moveToFirst()) {
                    currentPassword = c1.getString(c1.getColumnIndex("u_pass"));
                }
            }
        }

        if (c1 != null) {
            c1.close();
        }

        return currentPassword;
    }

    /**
     * Registration purpose for pin unlocking only in database.
     * 
     * @param cntx
     * @param pin
     */

    public static void registerUserWithPin(Context cntx, String pin, int instanceOf,
            Activity activity) {
        // Same single-row rewrite as registerWithPattern, with u_sqt_type 3 for a PIN.
        DBHelper dbHelper = new DBHelper(cntx);
        ContentValues values = new ContentValues();

        values.put("u_pass", pin);
        values.put("u_sqt_type", 3);
        values.put("u_hint_q", "NOHINT");
        values.put("u_hint_a", "NOHINT");

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("DELETE FROM user_table");
        db.insert("user_table", null, values);
        db.close();

        PrefsUtils prefs = new PrefsUtils(cntx);
        prefs.putString(R.string.pref_key_lock_type, R.string.pref_val_lock_type_pin).apply();
        prefs.put(R.string.pref_key_pin, pin).apply();
        prefs.put(R.string.pref_key_is_user_register, true).apply();
        // instanceOf 0 only stores the PIN. INSTANCE_OF_LOCK_TYPE and INSTANCE_OF_SETTINGS need a
        // non-null activity to finish; other values do nothing further.
        if (instanceOf != 0) {
            switch (instanceOf) {
                case Constants.INSTANCE_OF_LOCK_TYPE:
                    Utils.displayToast(cntx, cntx.getResources().getString(R.string.reg_pin_success),
                                       Utils.mShowToast, false);
                    // As in registerWithPattern, the next screen depends on whether recovery-email
                    // setup has been completed once.
                    boolean isRecoveryEmailComplete = prefs.getBoolean(R.string.pref_key_is_complete_recovery_email_once,
                                                                       R.bool.pref_def_is_complete_recovery_email_once);
                    if (isRecoveryEmailComplete) {
                        Intent intDashboard = new Intent(cntx, ActivityMain.class);
                        cntx.startActivity(intDashboard);
                    } else {
                        Intent intRecoveryEmail = new Intent(cntx, ActivityEmailRecovery.class);
                        cntx.startActivity(intRecoveryEmail);
                    }
                    activity.finish();
                    break;
                case Constants.INSTANCE_OF_SETTINGS:
                    activity.finish();
                    break;
            }
        }
    }

    /**
     * Registration purpose for password unlocking only in database.
     * 
     * @param cntx
     * @param newPassowrd
     */

    public static void registerUserWithPassword(Context cntx, String newPassowrd,
            String hintQuest, String hintAnswer, int instanceOf, Activity activity) {
        // u_sqt_type 1 marks a password, the only type stored with a real hint question and
        // answer.
        DBHelper dbHelper = new DBHelper(cntx);
        ContentValues values = new ContentValues();

        values.put("u_pass", newPassowrd);
        values.put("u_sqt_type", 1);
        values.put("u_hint_q", hintQuest);
        values.put("u_hint_a", hintAnswer);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("DELETE FROM user_table");
        db.insert("user_table", null, values);
        db.close();

        PrefsUtils prefs = new PrefsUtils(cntx);
        prefs.putString(R.string.pref_key_lock_type, R.string.pref_val_lock_type_password).apply();
        prefs.put(R.string.pref_key_password, newPassowrd).apply();
        prefs.put(R.string.pref_key_is_user_register, true).apply();
        // The instanceOf routing is the same as in registerUserWithPin, with the password success
        // message.
        if (instanceOf != 0) {
            switch (instanceOf) {

                case Constants.INSTANCE_OF_LOCK_TYPE:

                    Utils.displayToast(cntx,
                                       cntx.getResources().getString(R.string.reg_pass_success),
                                       Utils.mShowToast, false);
                    boolean isRecoveryEmailComplete = prefs.getBoolean(R.string.pref_key_is_complete_recovery_email_once,
                                                                       R.bool.pref_def_is_complete_recovery_email_once);
                    if (isRecoveryEmailComplete) {
                        Intent intDashboard = new Intent(cntx, ActivityMain.class);
                        cntx.startActivity(intDashboard);
                    } else {
                        Intent intRecoveryEmail = new Intent(cntx, ActivityEmailRecovery.class);
                        cntx.startActivity(intRecoveryEmail);
                    }
                    activity.finish();
                    break;

                case Constants.INSTANCE_OF_SETTINGS:
                    activity.finish();
                    break;
            }
        }
    }

    public static String getRecoveryEmail(Context context) {

        PrefsUtils prefs = new PrefsUtils(context);
        // Returns the empty string when no recovery email is stored, and sendPassword treats that
        // as nothing to send.
        return prefs.getString(R.string.pref_key_recovery_email, "");
    }

    private static int getRandomNumber() {

        // Returns a uniform value from 0 to 19 inclusive, one per entry that RandomPattern is
        // asked for.
        Random random = new SecureRandom();

        int maxLimit = 20;
        return random.nextInt(maxLimit);
    }

    private static String getPassword(Context context) {
        String password;
        PrefsUtils prefs = new PrefsUtils(context);
        int lockType = prefs.getCurrentLockTypeInt();
        // For lock type 2, nothing stored is mailed: a random pattern replaces the one in
        // user_table, and its "pattern" text is returned for sending. Only user_table is rewritten
        // here; the lock-type and pattern preferences keep their values. Other lock types return
        // the stored PIN or password unchanged.
        if (lockType == 2) {
            RandomPattern randomPattern = new RandomPattern();
            int random = getRandomNumber();
            HashMap<String, String> pat;

            // getRandomNumber only yields 0 to 19, so the fallback to entry 2 is not reached with
            // the current bound.
            if (random >= 0 && random < 20) {
                pat = randomPattern.getPattern(random);
            } else {
                pat = randomPattern.getPattern(2);
            }
            registerWithPattern(context, pat.get("value"));
            password = pat.get("pattern");
        } else {
            password = retrievePinOrPassword(context);
        }
        return password;
    }

    private static int getLockType(Context context) {
        PrefsUtils prefs = new PrefsUtils(context);
        int lockType = prefs.getCurrentLockTypeInt();
        int type = 0;
        // Lock type 2 (pattern) maps to 1; types 1 and 3 (password and PIN), and any other value,
        // map to 0.
        switch (lockType) {
            case 1:
                type = 0;
                break;
            case 2:
                type = 1;
                break;
            case 3:
                type = 0;
                break;
        }
        return type;
    }

    public static void sendPassword(Context context, String email,
            IForgotPasswordListner requestHandler) {

        // An empty email does nothing, and requestHandler is not called. getPassword runs before
        // SendPassword is built, so for a pattern lock the stored pattern is replaced before
        // sending starts.
        if (!email.equals("")) {
            String password = getPassword(context);
            int type = getLockType(context);
            SendPassword sendPassword = new SendPassword(context, email, password, type,
                    requestHandler);
            sendPassword.send();
        }
    }

    /**
     * @param v
     * @param bg
     */
    @SuppressLint("NewApi")
    public static void setBackgroundDrawable(View v, Drawable bg) {
        // Below API 16 the older setBackgroundDrawable is used, because setBackground does not
        // exist there; a null view is ignored.
        if (v != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                v.setBackgroundDrawable(bg);
            } else {
                v.setBackground(bg);
            }
        }
    }

    /**
     * @param packageName
     * @param c
     * @return
     */
    public static ApplicationInfo getaApplicationInfo(String packageName, Context c) {
        // Returns null for a null argument or an uninstalled package, instead of throwing.
        ApplicationInfo result = null;
        if (packageName != null && c != null) {
            try {
                result = c.getPackageManager().getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                // Keep result null
            }
        }
        return result;
    }

    public static void writeDialFile(Context context, String code, String codeEncrypted,
            boolean hidden) {

        // Preferences keep the code in plain form and are applied before the file is written, so
        // they are updated even if writing the file fails.
        PrefsUtils prefs = new PrefsUtils(context);
        prefs.put(R.string.pref_key_is_app_icon_hidden, hidden);
        prefs.put(R.string.pref_key_dial_code, code);
        prefs.apply();

        JSONObject obj = new JSONObject();
        try {
            // The file holds a JSON object with the encrypted code under "code" and the
            // icon-hidden flag under "hidden"; createDirectory reads "code" back from it.
            obj.put("code", codeEncrypted);
            obj.put("hidden", hidden);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        try {
            File dials = new File(HideConstants.HIDE_PATH_MAIN + "safebox_dial");
            File dialtxt = new File(dials, "sdial.txt");
            // The old file is removed and a new one is created, so the file never holds leftover
            // content. If the safebox_dial folder is missing, createNewFile fails and the method
            // returns without writing.
            if (dialtxt.exists()) {
                dialtxt.delete();
            }
            if (!dialtxt.exists()) {
                try {
                    dialtxt.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }

            FileWriter w = new FileWriter(dialtxt);
            w.append(obj.toString());
            w.flush();
            w.close();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public static String readDialFile() {
        // Lines are joined with no separator, which suits the one-line JSON that writeDialFile
        // writes. A missing file or a read error gives the empty string, which createDirectory
        // treats as no stored code.
        String dlCode = "";
        File dials = new File(HideConstants.HIDE_PATH_MAIN + "safebox_dial");
        File dialtxt = new File(dials, "sdial.txt");
        if (dialtxt.exists()) {
            StringBuilder text = new StringBuilder();
            String line;

            try {
                BufferedReader br = new BufferedReader(new FileReader(dialtxt));
                while ((line = br.readLine()) != null) {
                    text.append(line);
                }
                br.close();
                dlCode = text.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return dlCode;
    }

    public static void showAlertDialog(Context context, String title, String msg,
            DialogInterface.OnClickListener clickListener) {
        // The dialog cannot be cancelled, so the OK button is the only way to close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Style_AlertDialog);
        String positivetext = context.getString(R.string.alert_dialog_btn_title_ok);
        builder.setTitle(title).setMessage(msg).setCancelable(false)
                .setPositiveButton(positivetext, clickListener);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Returns this app's own versionCode, not the device SDK level. A NameNotFoundException is
     * passed on to the caller.
     */
    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
        return pi.versionCode;
    }

    public static void showAppIcon(Context context){
        try {

            // Acts only when the app's versionCode is above 27, and only if the icon is currently
            // marked hidden. The flag is cleared and applied before the icon is shown. Any
            // exception is logged and the icon state is left as it was.
            if(Utils.getVersionCode(context)> 27){
                boolean isIconHidden = TheApp.getApp().getPrefs()
                        .getBoolean(R.string.pref_key_is_app_icon_hidden,
                                R.bool.pref_def_is_app_icon_hidden);
                if (isIconHidden) {
                    TheApp.getApp().getPrefs()
                            .put(R.string.pref_key_is_app_icon_hidden, false);
                    TheApp.getApp().getPrefs().apply();
                    AppIconHelper helper = new AppIconHelper(context);
                    helper.showAppIcon();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

package com.zenvilia.android.safebox.filechooser;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.zenvilia.android.safebox.R;
import com.zenvilia.android.safebox.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/*
 * This class handles the opening of the various file types. It first checks if there is a suitable app,
 * if there is it opens the file else it notifies the user that there is no app on his machine to open the selected file.
 */


public class FileOpen {

    /**
     * Opens the file in another app via ACTION_VIEW, choosing the MIME type from the file name's
     * extension; shows a toast instead when no activity accepts the intent.
     */
    public static void openFile(Context context, File url)
            throws IOException {

        // Create URI
        Uri uri = Uri.fromFile(url);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        String toast_res = context.getResources().getString(
                R.string.file_open_no_app_found);
        // Check what kind of file you are trying to open, by comparing the
        // url with extensions.
        // When the if condition is matched, the correct
        // intent (mime) type is set,
        // so Android knew what application to use to open the file

        if (url.toString().endsWith(".doc")
                || url.toString().endsWith(".docx")
                || url.toString().endsWith(".DOC")
                || url.toString().endsWith(".DOCX")) {
            // Word document
            intent.setDataAndType(uri, "application/msword");
        } else if (url.toString().endsWith(".pdf")
                || url.toString().endsWith(".PDF")) {
            // PDF file
            intent.setDataAndType(uri, "application/pdf");
        } else if (url.toString().endsWith(".ppt")
                || url.toString().endsWith(".pptx")
                || url.toString().endsWith(".PPT")
                || url.toString().endsWith(".PPTX")) {
            // Powerpoint file
            intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
        } else if (url.toString().endsWith(".xls")
                || url.toString().endsWith(".xlsx")
                || url.toString().endsWith(".XLS")
                || url.toString().endsWith(".XLSX")) {
            // Excel file
            intent.setDataAndType(uri, "application/vnd.ms-excel");
        } else if (url.toString().endsWith(".zip")
                || url.toString().endsWith(".rar")
                || url.toString().endsWith(".ZIP")
                || url.toString().endsWith(".RAR")) {
            // ZIP file
            intent.setDataAndType(uri, "application/zip");
        } else if (url.toString().endsWith(".rtf")
                || url.toString().endsWith(".RTF")) {
            // RTF file
            intent.setDataAndType(uri, "application/rtf");
        } else if (url.toString().endsWith(".wav")
                || url.toString().endsWith(".WAV")
                || url.toString().endsWith(".mp3")
                || url.toString().endsWith(".MP3")
                || url.getName().endsWith(".amr")
                || url.toString().endsWith(".AMR")) {
            // Audio file
            intent.setDataAndType(uri, "audio/x-wav");
        } else if (url.toString().endsWith(".gif")) {
            // GIF file
            intent.setDataAndType(uri, "image/gif");
        } else if (url.toString().endsWith(".jpg")
                || url.toString().endsWith(".JPG")
                || url.toString().endsWith(".jpeg")
                || url.toString().endsWith(".JPEG")
                || url.toString().endsWith(".png")
                || url.toString().endsWith(".PNG")) {
            // Image file
            intent.setDataAndType(uri, "image/jpeg");
        } else if (url.toString().endsWith(".txt")
                || url.toString().endsWith(".TXT")) {
            // Text file
            intent.setDataAndType(uri, "text/plain");
        } else if (url.toString().endsWith(".3gp")
                || url.toString().endsWith(".3GP")
                || url.toString().endsWith(".mpg")
                || url.toString().endsWith(".MPG")
                || url.toString().endsWith(".mpeg")
                || url.toString().endsWith(".MPEG")
                || url.toString().endsWith(".mpe")
                || url.toString().endsWith(".MPE")
                || url.toString().endsWith(".mp4")
                || url.toString().endsWith(".MP4")
                || url.toString().endsWith(".avi")
                || url.toString().endsWith(".AVI")
                || url.toString().endsWith(".mkv")
                || url.toString().endsWith(".MKV")) {
            // Video files
            intent.setDataAndType(uri, "video/*");
        } else {

            intent.setDataAndType(uri, "*/*");
        }

        // Checked first because startActivity throws ActivityNotFoundException when nothing
        // resolves the intent.
        if (!isIntentAvailable(context, intent)) {
            Utils.displayToast(context, toast_res, true, true);

        } else {

            // The viewer activity is not kept in the back stack, so returning to this app does not
            // land on it again.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            context.startActivity(intent);
        }

    }

    /**
     * True when at least one activity matches the intent with its data and type; flags 0 applies
     * no extra filtering.
     */
    private static boolean isIntentAvailable(Context ctx, Intent intent) {

        final PackageManager mgr = ctx.getPackageManager();
        List<ResolveInfo> list = mgr.queryIntentActivities(intent, 0);
        return list.size() > 0;

    }

}

package com.zenvilia.android.safebox.media;

import android.app.Activity;

import java.io.File;

/**
 * Utility class to hide/unhide files
 */
public class HideUnhideUtility {

  /**
   * Moves a file to hide or unhide it
   * @param oldFile
   * @param path  where file will hide or unhide
   * @param fileName
   * @return true if successfully completed or false if failed
   */
  public static boolean hideFile(File oldFile, String path, String fileName) {
    // renameTo returns false instead of throwing, for example when the target directory is missing
    // or on another filesystem. The source then stays in place.
    return oldFile.renameTo(new File(path, fileName));
  }

  /**
   * will get called from {@linkplain Activity} when hidden feature is called.
   *
   * @param activity
   * @param currentPath  current path of selected file
   * @param hidingPath  path in which file will hide/unhide
   * @param fileName
   */
  public static boolean hideSelectedFiles(Activity activity, String currentPath, String hidingPath, String fileName) {
    final File oldFile = new File(currentPath);
    // fileName becomes the new name, so the file can be renamed while it moves.
    return hideFile(oldFile, hidingPath, fileName);
  }
}

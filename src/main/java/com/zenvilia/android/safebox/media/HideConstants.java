/*
 * Builds fixed directory paths under external storage where hidden files are kept, with subfolders
 * for videos, video thumbnails, audio, images and other files. Every value is computed once, when
 * the class is first initialized, from Utils.getExternalStoragePath().
 */
package com.zenvilia.android.safebox.media;

import com.zenvilia.android.safebox.utils.Utils;

import java.io.File;

public class HideConstants {
  public static final String NO_MEDIA_PATH =
      Utils.getExternalStoragePath() + File.separator + "Android" + File.separator + "SystemData" +
          File.separator;
  public static final String HIDE_PATH = Utils.getExternalStoragePath() + File.separator + "Android"
      + File.separator + "SystemData" + File.separator + "System" + File.separator + "Data" +
      File.separator +
      "Vrs" + File.separator + ".hide" + File.separator;
  /**
   * HIDE_PATH_MAIN ends with a separator, so each category below is appended directly; the
   * category paths themselves have no trailing separator, which is why the thumbnail path adds
   * one.
   */
  public static final String HIDE_PATH_MAIN = HIDE_PATH + ".V" + File.separator;

  public static final String HIDE_PATH_VIDEO = HIDE_PATH_MAIN + "Videos";
  public static final String HIDE_VIDEO_THUMBNAIL_PATH = HIDE_PATH_VIDEO + File.separator + "Thumbnail";
  public static final String HIDE_PATH_AUDIO = HIDE_PATH_MAIN + "Audios";
  public static final String HIDE_PATH_IMAGE = HIDE_PATH_MAIN + "Images";
  public static final String HIDE_PATH_OTHER = HIDE_PATH_MAIN + "Others";
}

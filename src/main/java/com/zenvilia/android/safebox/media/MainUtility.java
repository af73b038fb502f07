/*
 * Two static helpers: one makes sure the app's package-named directory under external storage's
 * Android/data exists and returns its absolute path, the other formats a byte count in 1024-based
 * units.
 */
package com.zenvilia.android.safebox.media;

import android.content.Context;

import com.zenvilia.android.safebox.utils.Utils;

import java.io.File;
import java.text.DecimalFormat;

public class MainUtility {

  public static String getVideoThumbnailPath(Context context) {
    File videoThumbnailPath = new File(Utils.getExternalStoragePath() + File.separator +
        "Android" + File.separator +
        "data" + File.separator + context.getPackageName());
    if (!videoThumbnailPath.exists()) {
      videoThumbnailPath.mkdirs();
    }
    return videoThumbnailPath.getAbsolutePath();
  }

  /**
   * converts byte size to KB, MB, GB, TB
   *
   * @param size of the file
   * @return byte size in converted format
   */
  public static String getReadableFileSize(long size) {
    // Zero and negative sizes return "0" with no unit, since log10 of them is undefined.
    if (size <= 0) {
      return "0";
    }
    final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
    // digitGroups is the whole power of 1024 below size: 1536 gives log10(1536)/log10(1024) ≈
    // 1.06, truncated to 1, and 1536/1024 formats as "1.5 KB".
    int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
    return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " +
        units[digitGroups];
  }
}

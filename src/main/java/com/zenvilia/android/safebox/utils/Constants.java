/*
 * Shared intent-extra keys and fixed integer codes, so screens that send and read these values
 * agree on them.
 */
package com.zenvilia.android.safebox.utils;

public class Constants {
    public static final String EXTRA_INSTANCE_OF = "keyInstanceOf";
    public static final int INSTANCE_OF_SETTINGS = 2;
    public static final int INSTANCE_OF_LOCK_TYPE = 3;
    public static final String EXTRA_IS_OTHER_APP = "keyIsOtherApp";

    /**
     * Category codes run from 0 to 6. They overlap numerically with the INSTANCE_OF codes (2 and
     * 3), so a code only has meaning next to the key it was sent under.
     */
    public static final int FILE_TYPE_HOME = 0;
    public static final int FILE_TYPE_CONTACT = 1;
    public static final int FILE_TYPE_VIDEOS = 2;
    public static final int FILE_TYPE_AUDIOS = 3;
    public static final int FILE_TYPE_IMAGES = 4;
    public static final int FILE_TYPE_DOCUMENTS = 5;
    public static final int FILE_TYPE_APPS = 6;

    public static final String DIRECTORY_BASE_PATH = "directory_base_path";
    public static final String EXTRA_FILE_FILTER = "filefilter";

    public static final String FILE_FILTER_VIDEOS = "filefilter_videos";
    public static final String FILE_FILTER_AUDIOS = "filefilter_audios";
    public static final String FILE_FILTER_IMAGES = "filefilter_images";
    /**
     * The constant's value ends in "others", so any code comparing the literal text must use that.
     */
    public static final String FILE_FILTER_DCOUMENTS = "filefilter_others";
    public static final String TYPE_ANDROID = "android";
    public static final String HELP_URL = "http://help.example/safebox/";
}

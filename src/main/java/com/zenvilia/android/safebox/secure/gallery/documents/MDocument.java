/*
 * Holds one hidden file as shown in the document list: its full path, used to open it and check
 * that it exists, and its bare name, used for database lookups and for building restore paths.
 */
package com.zenvilia.android.safebox.secure.gallery.documents;

public class MDocument {

    /**
     * Full path as produced by File.toString() in loadList.
     */
    private String secureFilePath;
    private String secureFileName;

    /**
     *
     * @return
     * The secureFilePath
     */
    public String getSecureFilePath() {
        return secureFilePath;
    }

    /**
     *
     * @param secureFilePath
     * The secureFilePath
     */
    public void setSecureFilePath(String secureFilePath) {
        this.secureFilePath = secureFilePath;
    }

    /**
     * @return The secureFileName
     */
    public String getSecureFileName() {
        return secureFileName;
    }

    /**
     * @param secureFileName The secureFileName
     */
    public void setSecureFileName(String secureFileName) {
        this.secureFileName = secureFileName;
    }
}

/*
 * Plain holder for one folder's path, name and file count, all stored as strings.
 */
package com.zenvilia.android.safebox.secure.model;

/**
 * One folder of the hidden documents root: its path, its name and how many files it holds.
 */
public class MSecuredDirectory {

    private String secureDirectoryPath;
    private String secureDirectoryName;
    /**
     * Kept as text and shown verbatim in the grid label, e.g. "3" in "Work(3)".
     */
    private String secureDirectoryFileCount;

    public String getSecureDirectoryPath() {
        return secureDirectoryPath;
    }

    public void setSecureDirectoryPath(String secureDirectoryPath) {
        this.secureDirectoryPath = secureDirectoryPath;
    }

    public String getSecureDirectoryName() {
        return secureDirectoryName;
    }

    public void setSecureDirectoryName(String secureDirectoryName) {
        this.secureDirectoryName = secureDirectoryName;
    }

    public String getSecureDirectoryFileCount() {
        return secureDirectoryFileCount;
    }

    public void setSecureDirectoryFileCount(String secureDirectoryFileCount) {
        this.secureDirectoryFileCount = secureDirectoryFileCount;
    }
}

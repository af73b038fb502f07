package com.zenvilia.android.safebox.secure.gallery;

/**
 * Told which folder of a parent gallery grid was tapped.
 */
public interface IParentGalleryClick {
    void sendIntent(String path, String folderName);
}

package com.zenvilia.android.safebox.secure.binders;

/**
 * Populating data into Secured Gallery.
 */

public class ChildDataHolder {

	/**
	 * The field <code>mMediaPath</code> mediapath.
	 */
	private String mMediaPath;
	/**
	 * The field <code>mThumbnailData</code> thumbnailData.
	 */
	private String mThumbnailData;

	/**
	 * 
	 * 
	 * @return the field <code>mMediaPath</code> the path.
	 */
	public String getMediaPath() {
		return mMediaPath;
	}

	/**
	 * 
	 * 
	 * @return the field <code>mThumbnailData</code> the thumbnail method
	 *         holder.
	 */
	public String getThumbnailData() {
		return mThumbnailData;
	}

	/**
	 * set Media Path to the field <code>mMediaPath</code>
	 * 
	 * @param mediaPath
	 *            images path.
	 */
	public void setMediapath(String mediaPath) {
		// For audio galleries the path must not be null, because PopulatorChildGallery takes the
		// file name from it with lastIndexOf.
		mMediaPath = mediaPath;
	}

	/**
	 * set thumbnail image resource data to the field <code>mThumbnailData</code>.
	 * 
	 * @param thumbnailData
	 *            image id.
	 */
	public void setThumbnailData(String thumbnailData) {
		// Stored as text, but PopulatorChildGallery reads it with Long.valueOf on every bind, so
		// it must hold a decimal long.
		mThumbnailData = thumbnailData;
	}

}

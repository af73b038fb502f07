package com.zenvilia.android.safebox.secure.binders;

/**
 * Populating import gallery folder items Holder.
 */

public class ParentDataHolder {

	/**
	 * The field <code>mPath</code> path.
	 */
	private String mPath;
	/**
	 * The field <code>mFolderName</code> folder name.
	 */
	private String mFolderName;
	/**
	 * The field <code>mThumbnailPath</code> thumbnail path.
	 */
	private String mThumbnailPath;
	/**
	 * The field <code>mCount</code> items count.
	 */
	private int mCount;
	/**
	 * The field <code>mResourceId</code> resource ID.
	 */
	private String mResourceId;

	/**
	 * 
	 * 
	 * @return the field <code>mPath</code> the path.
	 */
	public String getPath() {
		return mPath;
	}

	/**
	 * set Path value to the field <code>mPath</code>.
	 * 
	 * @param mPath
	 *            path.
	 */
	public void setPath(String mPath) {
		// Passed to IParentGalleryClick.sendIntent together with the folder name when the row is
		// tapped outside multi-selection.
		this.mPath = mPath;
	}

	/**
	 * 
	 * 
	 * @return the field <code>mFolderName</code> the folder name.
	 */
	public String getFolderName() {
		return mFolderName;
	}

	/**
	 * set Folder Name value to the field <code>mFolderName</code>.
	 * 
	 * @param mFolderName
	 *            folder name.
	 */
	public void setFolderName(String mFolderName) {
		this.mFolderName = mFolderName;
	}

	/**
	 * 
	 * 
	 * @return the field <code>mThumbnailPath</code> the thumbnail ID.
	 */
	public String getThumbnailPath() {
		return mThumbnailPath;
	}

	/**
	 * Set Thumbnail to the field <code>mThumbnailPath</code>.
	 * 
	 * @param mThumnailPath
	 *            thumbnail ID.
	 */
	public void setThumbnailPath(String mThumnailPath) {
		this.mThumbnailPath = mThumnailPath;
	}

	/**
	 * 
	 * 
	 * @return the field <code>mCount</code> the count.
	 */
	public int getCount() {
		return mCount;
	}

	/**
	 * Set Count to the field <code>mCount</code>.
	 * 
	 * @param mCount
	 *            count.
	 */
	public void setCount(int mCount) {
		// Shown in brackets after the folder name, for example "Camera(12)". No range check is
		// made, so zero or negative counts appear as given.
		this.mCount = mCount;
	}

	/**
	 * 
	 * 
	 * @return the field <code>mResourceId</code> the resource ID.
	 */
	public String getId() {
		return mResourceId;
	}

	/**
	 * Set Id to the field <code>mResourceId</code>.
	 * 
	 * @param mId
	 *            resource ID.
	 */
	public void setId(String mId) {
		// Kept as a String, but PopulatorSecureGallery parses it with Long.parseLong on every
		// bind. A null or non-numeric id throws NumberFormatException when the row is drawn.
		this.mResourceId = mId;
	}
}

package com.zenvilia.android.safebox.secure.binders;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvilia.android.safebox.secure.components.GalleryFrameLayout;
import com.zenvilia.android.safebox.secure.components.RecyclingImageView;

/**
 * Define view holders, for all galleries,<code>View Holder</code> class.
 */

class GalleryHolder {

	/**
	 * The field <code>baseLayout</code> layout.
	 */
	GalleryFrameLayout baseLayout = null;
	/**
	 * The field <code>listBaseLayout</code>
	 */
	FrameLayout listBaseLayout = null;
	/**
	 * The field <code>folderThumbnail</code> thumbnail view.
	 */
	RecyclingImageView folderThumbnail = null;
	/**
	 * The field <code>backThumbnail</code> thumbnail view to hold.
	 */
	RecyclingImageView backThumbnail = null;
	/**
	 * The field <code>folderName</code> folder name holder.
	 */
	TextView folderName = null;
	/**
	 * The field <code>ivSelected</code> image icon to set the item checked state.
	 */
	ImageView ivSelected = null;
	/**
	 * The field <code>viewSelector</code> a view holder to set the item checked
	 * state.
	 */
	View viewSelector = null;

}

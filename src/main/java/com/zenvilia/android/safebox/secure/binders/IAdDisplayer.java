package com.zenvilia.android.safebox.secure.binders;

/**
 * The implementation of class <code>IAdDisplayer</code> interface.
 */

public interface IAdDisplayer {

	/**
	 * Display Ad when user selects any one random number of items.
	 */
	void loadAd(String galleryType);

}

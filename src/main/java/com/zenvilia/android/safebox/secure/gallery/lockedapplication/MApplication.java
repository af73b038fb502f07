/*
 * Holds one app's label, package name, lock flag and lazily loaded icon. It is built either from a
 * PackageItemInfo or from a label and package name alone.
 */
package com.zenvilia.android.safebox.secure.gallery.lockedapplication;

import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;

public class MApplication implements Comparable<MApplication>{

	private static final long serialVersionUID = -8500888136359113356L;
	public Drawable mAppIcon = null;
	/**
	 * Starts as true, and AppAdapter.loadAppsIntoList overwrites it from the saved locked set.
	 */
	public boolean locked = true;
	public String appName;
	public String packageName;
	private final PackageItemInfo pii;

	public MApplication(final String label, final PackageItemInfo pii) {
		appName = label;
		this.pii = pii;
		packageName = pii.packageName;
	}

	public MApplication(final String label, final String pack) {
		appName = label;
		pii = null;
		packageName = pack;
	}

	public void print() {
		Log.v("app", "Name:" + appName + " Package:" + packageName);
	}

	/**
	 * @param pm
	 *            package manager
	 * @return icon drawable
	 */
	public Drawable getIcon(final PackageManager pm) {
		// The icon is loaded once and then cached. Without a PackageItemInfo, as with the
		// label-and-package constructor, null is returned and nothing is cached.
		if (mAppIcon == null) {
			if (pii == null) {
				return null;
			}
			mAppIcon = pii.loadIcon(pm);
		}
		return mAppIcon;
	}

	/**
	 * @param pm
	 *            package manager
	 * @return application label
	 */
	public String getLabel(final PackageManager pm) {
		// The label is loaded from the package manager only when none was given. A non-null label
		// passed to either constructor is returned unchanged.
		if (appName == null) {
			appName = pii.loadLabel(pm).toString();
		}
		return appName;
	}

	public void setlocked(boolean lock) {
		locked = lock;
	}

	// get locked
	public boolean islocked() {
		return locked;
	}


	@Override
	public int compareTo(MApplication another) {
		return 0;
	}

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}

/*
 * Callback interface that reports a new visibility value as an int.
 */
package com.zenvilia.android.safebox.listener;

public interface IFileVisibilityChangedListener {
    void onVisibilityChanged(int visibility);
}

package com.zenvilia.android.safebox.listener;

import android.view.View;

/**
 * Dialog click listener
 */
public interface IConfirmDialogClickListener {
    /**
     * invoked when positive button of the alert dialog in {@link Utils} is clicked
     * @param dialog
     */
    public void onPositiveButtonClick(View dialog);

    /**
     * invoked when negative button of the alert dialog in {@link Utils} is clicked
     * @param dialog
     */
    public void onNegativeButtonClick(View dialog);
}

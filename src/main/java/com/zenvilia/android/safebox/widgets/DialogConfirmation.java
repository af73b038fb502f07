/*
 * Builds the AlertDialog once in the constructor with no click handlers on its buttons. show()
 * then puts the caller's listener on both buttons. After that, a tap reaches only the listener,
 * and the dialog closes through dismiss().
 */
package com.zenvilia.android.safebox.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.zenvilia.android.safebox.listener.IConfirmDialogClickListener;

/**
 * Yes/no question. The buttons only report the click; the listener decides when to dismiss.
 */
public class DialogConfirmation {

    private final AlertDialog mDialog;

    public DialogConfirmation(Context context, String title, String message, String yes, String no) {
        mDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(yes, null)
                .setNegativeButton(no, null)
                .create();
    }

    public void show(final IConfirmDialogClickListener listener) {
        // The dialog is shown before its buttons are looked up, so getButton can return them.
        mDialog.show();
        mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPositiveButtonClick(view);
            }
        });
        mDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onNegativeButtonClick(view);
            }
        });
    }

    /**
     * Closes the dialog after a tap, since the buttons no longer do it. A back press can still
     * cancel it, because an AlertDialog is cancelable by default.
     */
    public void dismiss() {
        mDialog.dismiss();
    }
}

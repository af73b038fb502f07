/*
 * Base class for the app's dialogs: both constructors pass straight through to Dialog, and
 * sizeDialog writes a width into the window attributes that is a fixed share of the display width.
 */
package com.zenvilia.android.safebox.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

abstract public class BaseDialog extends Dialog {

	private static final float WIDTH_PERCENTAGE = 0.80f;

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	public BaseDialog(Context context) {
		super(context);
	}

	protected void sizeDialog() {
		// Width
		WindowManager.LayoutParams params = getWindow().getAttributes();
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		// The cast truncates: a display 1080 pixels wide gives 1080 * 0.80 = 864.
		params.width = (int) (wm.getDefaultDisplay().getWidth() * WIDTH_PERCENTAGE);
	}

	public void setText(CharSequence charSequence) {
	}

	public void setText(int resId) {
	}

}

/*
 * Runs a subclass-supplied action inside an optional network check, a cancellable progress dialog
 * and error capture. start() goes to beforeAction(), which runs the beforeActionStart() hook and
 * checks the context. If the network check fails, it shows an error and stops there; otherwise it
 * shows the wait dialog and calls onAction(), which runs performWrappedAction(). A thrown
 * exception is kept in the error field. afterAction() then fires afterActionComplete() on every
 * call, and afterActionCompleteSuccess() only while error is null.
 */
package com.zenvilia.android.safebox.networkcall.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.zenvilia.android.safebox.R;
import com.zenvilia.android.safebox.app.BaseApp;
import com.zenvilia.android.safebox.dialog.BaseDialog;
import com.zenvilia.android.safebox.networkcall.transport.VolleyErrorHelper;
import com.zenvilia.android.safebox.utils.Utils;

import java.lang.reflect.InvocationTargetException;

/**
 * Runs a wrapped action with an optional network check, wait dialog and error reporting. start()
 * only reaches onAction() synchronously; whoever delivers the result must call afterAction() to
 * dismiss the wait dialog and fire the listeners. An action that throws calls it at once.
 */
public abstract class ComboTask {

	private static final String LOG_TAG = ComboTask.class.getSimpleName();

	/**
	 * Resource id used by every constructor that is not given a wait message.
	 */
	protected static final int DEFAULT_WAIT_MSG = R.string.msg_info_please_wait;

	private Context context;

	private boolean useWaitDialog = true;
	/**
	 * Read only when useWaitDialog is true.
	 */
	private int waitMessageId = DEFAULT_WAIT_MSG;
	/**
	 * A new dialog is built on each beforeAction() that shows one; afterAction() and
	 * onVolleyError() dismiss it.
	 */
	private ProgressDialog waitDialog;

	/**
	 * Consulted only when the network check fails and no errorDialog was given.
	 */
	private boolean useGlobalErrorDialogClass = true;
	protected BaseDialog errorDialog;
	private boolean checkNetworkConnection = false;
	/**
	 * Assigned only in onAction()'s catch and never reset, so after one failure a reused task
	 * skips the success hook on later runs too.
	 */
	private Exception error;
	protected boolean reportErrors = true;

	private String errorLogMessage;

	// *** constructors ***//
	public ComboTask(Context context) {
		// Ends in the four-argument constructor with the network check off and no log message.
		this(context, DEFAULT_WAIT_MSG);
	}

	public ComboTask(Context context, BaseDialog errorDialog) {
		this(context, DEFAULT_WAIT_MSG);
		this.errorDialog = errorDialog;
	}

	/**
	 * The dialog class needs a constructor taking a Context. Any reflection failure is printed and
	 * leaves errorDialog null, so beforeAction() falls back to the global dialog or a plain alert.
	 */
	public <T extends BaseDialog> ComboTask(Context context,
			Class<T> errorDialogClass) {
		this(context, DEFAULT_WAIT_MSG);

		try {
			this.errorDialog = errorDialogClass.getDeclaredConstructor(
					Context.class).newInstance(context);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A waitMsgId of 0 turns the wait dialog off through withWaitDialog(int).
	 */
	public ComboTask(Context context, int waitMsgId) {
		this(context, waitMsgId, false);
	}

	public ComboTask(Context context, int waitMsgId,
			boolean checkNetworkConnection) {
		this(context, waitMsgId, checkNetworkConnection, null);
	}

	public ComboTask(Context context, int waitMsgId,
			boolean checkNetworkConnection, String logErrorMsg) {
		this.context = context;
		withWaitDialog(waitMsgId);
		this.checkNetworkConnection = checkNetworkConnection;
		this.errorLogMessage = logErrorMsg;
	}

	/*
	 * Abstract methods
	 */
	// cancel or perform the wrapped action
	protected abstract void onCancelPendingAction();
	/**
	 * The value flows back through onAction() only; afterAction() receives whatever its caller
	 * passes.
	 */
	protected abstract <T extends String> T performWrappedAction() throws Exception;

	/*
	 * Listeners
	 */
	public void beforeActionStart() {
	}

	/**
	 * Hook that runs on every afterAction() call, whether or not an error was stored.
	 */
	public <T extends String> void afterActionComplete(String result) {
	}

	public <T extends String> void afterActionCompleteSuccess(String result) {
	}

	/*
	 * Getters
	 */
	protected final Context getContext() {
		return this.context;
	}

	public final Exception getError() {
		return this.error;
	}

	/*
	 * Options setter
	 */
	public final void silent() {
		// With all three off, beforeAction() accepts a null context.
		withWaitDialog(false);
		withErrorReporting(false);
		withNetworkConnectionCheck(false);
	}

	/**
	 * A value of 0 (zero) sets the notification to silent
	 * 
	 * @param messageId
	 */
	public final void withWaitDialog(int messageId) {
		// Example: withWaitDialog(0) sets useWaitDialog false but keeps the old waitMessageId, so
		// a later withWaitDialog(true) shows that earlier message.
		if (messageId != 0) {
			useWaitDialog = true;
			waitMessageId = messageId;
		} else {
			useWaitDialog = false;
		}
	}

	public final void withWaitDialog(boolean yesno) {
		useWaitDialog = yesno;
	}

	public final void withNetworkConnectionCheck(boolean yesno) {
		checkNetworkConnection = yesno;
	}

	public final void withErrorReporting(boolean yesno) {
		reportErrors = yesno;
	}

	public final void withErrorLogMessage(String message) {
		errorLogMessage = message;
	}

	/*
	 * Protected and private calls
	 */
	final protected void beforeAction() {
		// Runs before the context check, so it still runs when that check throws.
		beforeActionStart();

		// The context is needed only for dialogs and the connectivity lookup.
		if (context == null && (reportErrors || checkNetworkConnection || useWaitDialog))
			throw new RuntimeException("context not set");

		// When offline, no wait dialog is shown and onAction() is never reached, so no listener
		// fires for this start().
		if (checkNetworkConnection && !isNetworkConnected()) {
			
			
			if (errorDialog != null) {
				errorDialog.setText(R.string.msg_err_no_network_connection);
				errorDialog.show();	
			} else {
				// The global dialog is built anew by reflection on each failure.
				if (isUseGlobalErrorDialogClass() && BaseApp.getBaseApp().getErrorDialogClass() != null) {
					BaseDialog errorDialog = getGlobalErrorDialog();
					errorDialog.setText(R.string.msg_err_no_network_connection);
					errorDialog.show();	
				} else {
					// Last fallback: a plain alert titled with the app name.
					Utils.showAlertDialog(context, getContext().getString(R.string.app_name),
							getContext().getString(R.string.msg_err_no_network_connection), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});					
				}
			}
		} else {
			if (useWaitDialog) {
				waitDialog = new ProgressDialog(context);
				waitDialog.setMessage(context.getString(waitMessageId));
				// The back key cancels the dialog, but a touch outside does not. Cancelling calls
				// onCancelPendingAction() and does not call afterAction().
				waitDialog.setCancelable(true);
				waitDialog.setCanceledOnTouchOutside(false);
				waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						onCancelPendingAction();
					}
				});
				waitDialog.show();
			}
			// beforeAction() discards the returned result.
			onAction();
		}
	};

	final protected <T extends String> T onAction() {
		T result = null;
		try {
			// Exceptions are stored rather than rethrown, so afterAction() skips the success
			// callback. A set errorLogMessage replaces the exception message in the log.
			result = performWrappedAction();
		} catch (Exception e) {
			error = e;
			Log.e(LOG_TAG, (errorLogMessage != null) ? errorLogMessage : e.getMessage(), e);
			// Nothing was sent, so no result will come to call afterAction().
			afterAction(null);
		}
		// Null when the action threw.
		return result;
	};

	final public <T extends String> void afterAction(String result) {
		// dismiss the dialog
		if (waitDialog != null && waitDialog.isShowing()) waitDialog.dismiss();
		afterActionComplete(result);
		if (this.error == null) afterActionCompleteSuccess(result);
	}

	public <T extends VolleyErrorHelper> void onVolleyError(
			final String result) {

		// Only dismisses the wait dialog; no listener is called from here.
		if(waitDialog!= null){
			waitDialog.dismiss();
		}
		
		
	}

	public void start() {
		beforeAction();
	}

	private boolean isNetworkConnected() {
		ConnectivityManager conMgr = (ConnectivityManager) this.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		// No active network, or one that is not connected, counts as offline.
		return (activeNetwork != null && activeNetwork.isConnected());
	}

	/**
	 * Returns null if reflection fails; the exception is only printed.
	 */
	protected BaseDialog getGlobalErrorDialog() {
		BaseDialog myError = null;
		try {
			myError = BaseApp.getBaseApp().getErrorDialogClass()
					.getDeclaredConstructor(Context.class).newInstance(context);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		return myError;
	}

	public boolean isUseGlobalErrorDialogClass() {
		return useGlobalErrorDialogClass;
	}

	public void setUseGlobalErrorDialogClass(boolean useGlobalErrorDialogClass) {
		this.useGlobalErrorDialogClass = useGlobalErrorDialogClass;
	}
}

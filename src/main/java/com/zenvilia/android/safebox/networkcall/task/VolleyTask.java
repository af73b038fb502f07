/*
 * Bridges ComboTask's performWrappedAction() and onCancelPendingAction() to the subclass hooks
 * wrappedAction() and cancelPendingAction(). The int constructor goes through WebServiceTask,
 * which turns the network check on; the other constructors leave it off.
 */
package com.zenvilia.android.safebox.networkcall.task;

import android.content.Context;

import com.zenvilia.android.safebox.dialog.BaseDialog;

public abstract class VolleyTask extends WebServiceTask {
    public VolleyTask(Context context) {
        super(context);
    }

    public VolleyTask(Context context, int waitMsgId) {
        super(context, waitMsgId);
    }

    public VolleyTask(Context context, BaseDialog errorDialog) {
        super(context, errorDialog);
    }

    public <T extends BaseDialog> VolleyTask(Context context, Class<T> errorDialogClass) {
        super(context, errorDialogClass);
    }

    /*
     * Abstract methods
     */

    protected abstract <T extends String> T wrappedAction() throws Exception;
    protected abstract void cancelPendingAction();

    /*
     * Override ComboTask
     */

    @Override
    protected <T extends String> T performWrappedAction() throws Exception {
        return wrappedAction();
    }
    @Override
    protected void onCancelPendingAction() {
        // Reached when the user cancels the wait dialog.
        cancelPendingAction();
    }
}

package com.zenvilia.android.safebox.networkcall.task;

import android.content.Context;

import com.zenvilia.android.safebox.dialog.BaseDialog;
import com.zenvilia.android.safebox.networkcall.result.IResponseListener;

/**
 * Splits a completed call into success or failure callbacks. Only error-free completions reach
 * either one.
 */
public abstract class WebServiceTask extends ComboTask implements IResponseListener {

    public WebServiceTask(Context context) {
        super(context);
    }

    public WebServiceTask(Context context, int waitMsgId) {
        // Only this constructor turns on the network connection check; the other constructors
        // leave it off.
        super(context, waitMsgId, true);
    }

    public WebServiceTask(Context context, BaseDialog errorDialog) {
        super(context, errorDialog);
    }

    public <T extends BaseDialog> WebServiceTask(Context context, Class<T> errorDialogClass) {
        super(context, errorDialogClass);
    }

    /*
     * Listeners
     */

    public <T extends String> void afterActionComplete(String result) {
        // Nothing to do (afterActionCompleteSuccess is used instead)
    }

    /**
     * Reached only when no exception was recorded. A null result goes to
     * afterWebServiceFailure(null), so it is never passed to the success callback.
     */
    public <T extends String> void afterActionCompleteSuccess(String result) {
        // a null result is reported as a failure
        if (result == null) {
            afterWebServiceFailure(null);
            return;
        }
        afterWebServiceSuccess(result);
    }

    public <T extends String> void afterWebServiceSuccess(String result) {
        // can be used to transform the result
    }

    public <T extends String> void afterWebServiceFailure(String result) {
        // can be used to transform the result
    }
}

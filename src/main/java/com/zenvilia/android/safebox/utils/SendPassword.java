/*
 * Sends an email, password and numeric type to a web service on a background VolleyTask and
 * reports progress to an IForgotPasswordListner. The constructor only stores its arguments. Each
 * send() starts a new task that calls onStart, then onFailure or (for a non-null response)
 * onSuccess, each followed by onFinish.
 */
package com.zenvilia.android.safebox.utils;

import android.content.Context;

import com.zenvilia.android.safebox.listener.IForgotPasswordListner;
import com.zenvilia.android.safebox.networkcall.WebService;
import com.zenvilia.android.safebox.networkcall.task.VolleyTask;

public class SendPassword {
    Context mContext;
    int mType;
    String mEmail;
    String mPassword;
    IForgotPasswordListner mRequestHandler;

    public SendPassword(Context context, String email, String password, int type, IForgotPasswordListner handler) {
        mContext = context;
        mEmail = email;
        mPassword = password;
        mType = type;
        mRequestHandler = handler;
    }

    public void send() {

        new VolleyTask(mContext) {

            @Override
            public void beforeActionStart() {
                super.beforeActionStart();
                // Both the connectivity check and the wait dialog are turned off, so the
                // listener's onStart is the only start signal the caller gets.
                withNetworkConnectionCheck(false);
                withWaitDialog(false);
                mRequestHandler.onStart();
            }

            @Override
            protected void cancelPendingAction() {

            }

            @Override
            protected <T extends String> T wrappedAction() throws Exception {
                // mType goes out as decimal text, so 2 becomes "2".
                WebService.get().perforSendPassword(mEmail, mPassword, String.valueOf(mType), this, SendPassword.this.mContext);
                return null;
            }

            @Override
            public <T extends String> void afterWebServiceSuccess(String response) {
                super.afterWebServiceSuccess(response);
                // A null response triggers neither onSuccess nor onFinish, so the listener is not
                // told the request ended.
                if (response != null) {
                    mRequestHandler.onSuccess(response);
                    mRequestHandler.onFinish();
                }
            }

            @Override
            public <T extends String> void afterWebServiceFailure(String response) {
                super.afterWebServiceFailure(response);
                mRequestHandler.onFailure(response);
                mRequestHandler.onFinish();
            }

        }.start();
    }
}

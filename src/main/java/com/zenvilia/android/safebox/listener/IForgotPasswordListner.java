/*
 * Callback for a request's lifecycle: start, success or failure text, then finish.
 */
package com.zenvilia.android.safebox.listener;

public interface IForgotPasswordListner {
    void onStart();
    void onSuccess(String response);
    void onFailure(String error);
    void onFinish();
}

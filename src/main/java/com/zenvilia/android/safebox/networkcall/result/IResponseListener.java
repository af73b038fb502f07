/*
 * Callback that receives a web service response string on success, or an error string on failure.
 */
package com.zenvilia.android.safebox.networkcall.result;

public interface IResponseListener {
    public <T extends String> void afterWebServiceSuccess(String response);
    public <T extends String> void afterWebServiceFailure(String error);
}

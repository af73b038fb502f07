/*
 * Volley request with a string response whose form fields are taken from the map given at
 * construction. The map is kept by reference, and Volley reads it through getParams when it builds
 * a POST or PUT body.
 */
package com.zenvilia.android.safebox.networkcall.transport;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * String request whose params are sent as a url-encoded form body.
 */
public class StringRequests extends StringRequest {

    private final Map<String, String> mParams;

    public StringRequests(int method, String url, Map<String, String> params,
                          Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        mParams = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return mParams;
    }
}

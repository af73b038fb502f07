/*
 * Wraps a Volley RequestQueue: requests are tagged, given a retry policy or a caller's tag, and
 * queued, and pending ones can be cancelled all at once or by tag. The constructor initializes
 * VolleyTransport and creates the queue from the application context, so TheApp.getApp() must
 * already be available. The postObject overloads either serialize an object to a JSON body with
 * JsonParser or send a form map as a StringRequests.
 */
package com.zenvilia.android.safebox.networkcall.result;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.zenvilia.android.safebox.app.TheApp;
import com.zenvilia.android.safebox.networkcall.JsonParser;
import com.zenvilia.android.safebox.networkcall.transport.RequestJson;
import com.zenvilia.android.safebox.networkcall.transport.StringRequests;
import com.zenvilia.android.safebox.networkcall.transport.VolleyTransport;

import java.util.Map;

import org.json.JSONObject;

public class NetworkTransport {
    private static final String TAG = NetworkTransport.class.getSimpleName();

    /**
     * Set in the constructor; getRequestQueue creates it again if it is ever null.
     */
    private RequestQueue mRequestQueue;

    public NetworkTransport() {
        VolleyTransport.init(TheApp.getApp().getApplicationContext());
        mRequestQueue = Volley.newRequestQueue(TheApp.getApp().getApplicationContext());
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(TheApp.getApp().getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        // 60 s timeout and one retry; with multiplier 1.0, Volley's DefaultRetryPolicy doubles the
        // timeout to 120 s for that retry.
        req.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        getRequestQueue().add(req);
    }

    /**
     * Unlike the one-argument overload, this keeps the request's own retry policy; a null or empty
     * tag falls back to TAG.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests() {
        if (mRequestQueue != null) {
            // The filter accepts every request, so this cancels everything queued, whatever its
            // tag.
            mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
    }

    /**
     * Only requests whose tag equals this one are cancelled; the one-argument addToRequestQueue
     * tags with TAG.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * The body is JsonParser.toJson(object); postObjectWithNull differs only in using
     * toJsonRemovingNull.
     */
    public <T> void postObject(String url, T object, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String loginJson = JsonParser.toJson(object);
        addToRequestQueue(new RequestJson(url, loginJson, null, listener, errorListener));
    }

    public <T> void postObjectWithNull(String url, T object, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String loginJson = JsonParser.toJsonRemovingNull(object);
        addToRequestQueue(new RequestJson(url, loginJson, null, listener, errorListener));
    }


    public <T> void postObject(int type, String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

    }

    public <T> void postObject(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
    }

    public <T> void postObject(int type, String url, Map<String, String> param, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // type is the request method, e.g. Request.Method.POST.
        addToRequestQueue(new StringRequests(type, url, param, listener, errorListener));
    }
}

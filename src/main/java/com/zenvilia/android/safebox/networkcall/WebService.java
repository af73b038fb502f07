/*
 * Sends the app's three form posts (email registration, password retrieval and feedback) to
 * relative endpoints under BASE_URL through one NetworkTransport. Each method puts its arguments
 * in a string map and queues a POST. The raw response string goes to the VolleyTask's afterAction;
 * a VolleyError is turned into message text by VolleyErrorHelper and passed to onVolleyError.
 * Calls return at once and results arrive later on the listeners.
 */
package com.zenvilia.android.safebox.networkcall;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenvilia.android.safebox.app.TheApp;
import com.zenvilia.android.safebox.networkcall.result.NetworkTransport;
import com.zenvilia.android.safebox.networkcall.task.VolleyTask;
import com.zenvilia.android.safebox.networkcall.transport.VolleyErrorHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class WebService {
    private static final String TAG = WebService.class.getSimpleName();

    /**
     * Created along with this object, so constructing a WebService also builds a Volley request
     * queue through NetworkTransport's constructor.
     */
    private NetworkTransport mTransport = new NetworkTransport();

    private static final String API_REGISTER_EMAIL = "ws/register.php";
    private static final String API_SEND_PASSWORD = "ws/retrive_password.php";
    private static final String API_SEND_FEEDBACK = "ws/feedback.php";

    /**
     * Endpoint paths are relative, so BASE_URL must keep its trailing slash. The system property
     * safebox.base_url points it at another server.
     */
    private static final String BASE_URL = System.getProperty("safebox.base_url", "https://backend.example/safebox/");

    /**
     * quick access to webservice methods
     */
    public static WebService get() {
        // Callers use this rather than new WebService(), since each constructor call builds
        // another NetworkTransport and request queue.
        return TheApp.getApp().getWebService();
    }

    /**
     * Turns the JSON object back into its string form so JsonParser can map it onto clazz.
     */
    private <T> T parseResult(JSONObject result, Class<T> clazz) {
        return JsonParser.fromJson(result.toString(), clazz);
    }

    private <T> T parseStringResult(String result, Class<T> clazz) {
        return JsonParser.fromJson(result, clazz);
    }

    public void performEmailRegistration(String email, String type, final VolleyTask volleyTask, final Context context) {
        Log.d("Webservice", "performEmailRegistration");

        // Map keys are the POST field names, and values are sent as given.
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("type", type);

        // This postObject overload sends with the given method, the 60 s retry policy and the
        // default tag.
        mTransport.postObject(Request.Method.POST, BASE_URL + API_REGISTER_EMAIL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The body is passed on as a raw string; parsing it is left to the VolleyTask.
                volleyTask.afterAction(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // context is used only here, to build the error message text.
                String errorSring = VolleyErrorHelper.getMessage(error, context);
                volleyTask.onVolleyError(errorSring);
            }
        });
    }

    public void perforSendPassword(String email, String password, String type, final VolleyTask volleyTask, final Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        // The password travels in the form body of the POST, not in the URL.
        params.put("password", password);
        // With a String argument, String.valueOf returns the same text, except that null becomes
        // "null".
        params.put("type", String.valueOf(type));

        mTransport.postObject(Request.Method.POST, BASE_URL + API_SEND_PASSWORD, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                volleyTask.afterAction(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorSring = VolleyErrorHelper.getMessage(error, context);
                volleyTask.onVolleyError(errorSring);
            }
        });
    }


    /**
     * Same flow as the other two calls; the comment argument is sent under the field name
     * feedback.
     */
    public void performFeedBack(String email, String comment, String name, String type, final VolleyTask volleyTask, final Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("feedback", comment);
        params.put("name", name);
        params.put("type", type);

        mTransport.postObject(Request.Method.POST, BASE_URL + API_SEND_FEEDBACK, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                volleyTask.afterAction(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorSring = VolleyErrorHelper.getMessage(error, context);
                volleyTask.onVolleyError(errorSring);
            }
        });
    }

}

package com.zenvilia.android.safebox.networkcall.transport;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvilia.android.safebox.R;

import java.util.Map;

/**
 * Turns Volley errors into messages for the user.
 */
public class VolleyErrorHelper {


    /**
     * Returns appropriate message which is to be displayed to the user
     * against the specified error object.
     *
     * @param error
     * @param context
     * @return
     */
    public static String getMessage(Object error, Context context) {
        // Order matters: timeouts are reported as the server being down, before the server and
        // network checks.
        if (error instanceof TimeoutError) {
            return context.getResources().getString(
                    R.string.msg_err_server_down);
        }
        else if (isServerProblem(error)) {
            return handleServerError(error, context);
        }
        else if (isNetworkProblem(error)) {
            return context.getResources().getString(
                    R.string.msg_err_no_network_connection);
        }
        // Anything unmatched, including null or a non-Volley object, gets the generic message.
        return context.getResources().getString(
                R.string.msg_err_generic_error);
    }

    /**
     * Determines whether the error is related to network
     *
     * @param error
     * @return
     */
    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    /**
     * Determines whether the error is related to server
     *
     * @param error
     * @return
     */
    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

    /**
     * Handles the server error, tries to determine whether to show a stock message or to
     * show a message retrieved from the server.
     *
     * @param err
     * @param context
     * @return
     */
    private static String handleServerError(Object err, Context context) {
        // Only ServerError or AuthFailureError reach here, and both are VolleyError subclasses.
        VolleyError error = ((VolleyError) err);
        String retMsg;
        NetworkResponse response = error.networkResponse;
        if (response != null) {
            // For 401, 404 and 422, the body is read as a flat JSON string map and its "error"
            // value is shown. A body that cannot be parsed or has no "error" key falls back to the
            // exception message, which may be null. Other codes show the server-down message.
            switch (response.statusCode) {
                case 404:
                case 422:
                case 401:
                    try {
                        // server might return error like this { "error": "Some error occured" }
                        // Use "Gson" to parse the result
                        Map<String, String> result = new Gson().fromJson(new String(response.data),
                                new TypeToken<Map<String, String>>() {
                                }.getType());

                        if (result != null && result.containsKey("error")) {
                            retMsg = result.get("error");
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // invalid request
                    retMsg = error.getMessage();
                    break;

                default:
                    retMsg = context.getResources().getString(R.string.msg_err_server_down);
                    break;
            }
            // no response from the server
        } else {
            // An error with no response, such as an AuthFailureError raised before sending, gets
            // the generic message.
            retMsg = context.getResources().getString(R.string.msg_err_generic_error);
        }
        return retMsg;
    }


}

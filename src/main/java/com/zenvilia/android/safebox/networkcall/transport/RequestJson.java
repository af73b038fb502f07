/*
 * Volley JSON-object request that can send a raw string body in place of its JSON body, attach
 * caller headers and carry an adjustable priority. Constructors taking postData always use POST.
 * Replies are decoded with the charset named in their headers and passed to the stored listener. A
 * static helper builds cache entries with fixed lifetimes instead of the server's caching headers.
 */
package com.zenvilia.android.safebox.networkcall.transport;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestJson extends JsonObjectRequest {
	
	
	protected String mBodyContentType;
	int methodtype=Request.Method.POST;
	/**
	 * Volley's queue uses this when ordering requests; setPriority() changes it.
	 */
	private Priority mPriority = Priority.NORMAL;
	private String postData;
	
	/**
	 * Kept here because deliverResponse() calls it directly.
	 */
	private Response.Listener<JSONObject> listener;	
	/**
	 * Left null by the first two constructors; getHeaders() then returns an empty map.
	 */
	protected Map<String, String> mHead = null;
	
	public RequestJson(int methodType, String url, JSONObject jsonBody,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		
		// postData stays null here, so getBody() sends jsonBody.
		super(methodType, url, jsonBody, listener, errorListener);
		this.listener=listener;
		
	}
	
	public RequestJson(String url,String postData,JSONObject jsonBody,Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(Request.Method.POST, url,jsonBody,listener, errorListener);
		
		this.postData=postData;
		this.listener=listener;
		
		if(postData != null){
			// Logs only the length, never the content.
			Log.e("Post Data", postData.length() + " chars");
		}
		
	}
	
	

	public RequestJson(String url,String postData,JSONObject jsonBody,Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener,Map<String, String> head) {
		super(Request.Method.POST, url,jsonBody,listener, errorListener);
		
		this.postData=postData;
		this.listener=listener;
		
		if(postData != null){
			Log.e("Post Data", postData.length() + " chars");
		}
		
		if (head == null) {
			// A null header map becomes an empty map.
			mHead = Collections.emptyMap();
		} else {
			mHead = head;
		}
	
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		if(response != null){
			Log.e("Response Data", response.length() + " keys");
		}
		listener.onResponse(response);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return (mHead != null) ? mHead : Collections.<String, String> emptyMap();
	}
	
	 public static interface ContentType {
	    	String FORM_BODY_CONTENT_TYPE = "application/x-www-form-urlencoded";
	    	String JSON_BODY_CONTENT_TYPE = "application/json";
	    }
	
	 /**
	  * String.getBytes() uses the platform default charset, which is UTF-8 on Android.
	  */
	 @Override
     public byte[] getBody() {
		 // without raw post data, send the JSON body given to the constructor
		 return postData != null ? postData.getBytes() : super.getBody();
	    }
	
	 @Override
     public Priority getPriority()
     {
         return mPriority;
     }

	public void setPriority(Priority mPriority) {
		this.mPriority = mPriority;
	}
	
	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
	    Response lResponse;
		try {
		    // The charset comes from the Content-Type header, falling back to Volley's default.
		    String jsonString =
			   new String(response.data,
				         HttpHeaderParser.parseCharset(response.headers));
		    // A body that is not a JSON object throws JSONException and becomes a ParseError for
		    // the error listener.
		    lResponse =  Response.success(new JSONObject(jsonString),
				    HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			lResponse = Response.error(new ParseError(e));
		} catch (JSONException je) {
		    lResponse =  Response.error(new ParseError(je));
		}
		return lResponse;
	    }
	/**
	 * Only Date and ETag are read from the response; Cache-Control and Expires are ignored.
	 */
	public static Cache.Entry parseIgnoreCacheHeaders(NetworkResponse response) {
	    long now = System.currentTimeMillis();

	    Map<String, String> headers = response.headers;
	    // Stays 0 when the response has no Date header.
	    long serverDate = 0;
	    String serverEtag = null;
	    String headerValue;

	    headerValue = headers.get("Date");
	    if (headerValue != null) {
	        serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
	    }

	    serverEtag = headers.get("ETag");

	    final long cacheHitButRefreshed = 3 * 60 * 1000; // in 3 minutes cache will be hit, but also refreshed on background
	    final long cacheExpired = 24 * 60 * 60 * 1000; // in 24 hours this cache entry expires completely
	    // Example: with now = 1,000,000 ms, softTtl is 1,180,000 and ttl is 87,400,000.
	    final long softExpire = now + cacheHitButRefreshed;
	    final long ttl = now + cacheExpired;

	    Cache.Entry entry = new Cache.Entry();
	    entry.data = response.data;
	    entry.etag = serverEtag;
	    entry.softTtl = softExpire;
	    entry.ttl = ttl;
	    entry.serverDate = serverDate;
	    entry.responseHeaders = headers;

	    return entry;
	}
	
}

package com.zenvilia.android.safebox.networkcall.transport;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Holds one process-wide Volley request queue in a static field. init() must run before
 * getRequestQueue(), which returns null until then; each init() call replaces the queue.
 */
public class VolleyTransport {
	
	private static RequestQueue mRequestQueue;
	private static ImageLoader mImageLoader;
	
	public static RequestQueue getRequestQueue()
	{
	    return mRequestQueue;
	}
	
	public static void init(Context ctx)
	{
	   
	    mRequestQueue = Volley.newRequestQueue(ctx);
	  
	}
	
}

/*
 * Lazily builds one Volley queue on the application context and adds each request to it; replies
 * reach the requests' own listeners.
 */
package fr.telrobex.jeu.motus.ws;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley queue every web service call goes through.
 */
public class RequestManager
{
	private static RequestManager instance;
	private final RequestQueue queue;

	private RequestManager(Context ctx) {
		queue = Volley.newRequestQueue(ctx.getApplicationContext());
	}

	/**
	 * Synchronized so concurrent first calls make only one queue; the ctx passed to later calls is
	 * ignored.
	 */
	public static synchronized RequestManager getInstance(Context ctx) {
		if (instance == null) {
			instance = new RequestManager(ctx);
		}
		return instance;
	}

	public <T> void call(Request<T> request) {
		queue.add(request);
	}
}

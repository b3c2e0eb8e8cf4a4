package fr.telrobex.jeu.motus.ui.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import fr.telrobex.jeu.motus.ws.RequestManager;

public class ABase extends FragmentActivity
{
	// vars
	protected RequestManager requestManager;

	/******************** LIFE CYCLE **************************/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Set only in onCreate. invokeWSCall before onCreate would call through null.
		requestManager = RequestManager.getInstance(this);
	}

	/*************** WS CALLPOINT WHEN NEEDED *************/
	/**
	 * Helper to trigger a webservice call to API online
	 * @param request
	 * @param <T>
	 */
	protected <T> void invokeWSCall(Request<T> request)
	{
		int timeout = 20000; // 20 SEC
		// With zero retries each request is sent once and fails after the 20 s timeout, so the
		// backoff multiplier has no effect.
		int maxRetries = 0;
		float backOffMultiplier = 1;
		request.setRetryPolicy(new DefaultRetryPolicy(timeout, maxRetries, backOffMultiplier));
		requestManager.call(request);
	}
}

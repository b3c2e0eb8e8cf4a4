package fr.telrobex.jeu.motus.ws;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Listener of a web service call answering a JSON object: gets the reply, or the error.
 */
public abstract class WebJsonObjectResponseListenerWrapper implements Response.Listener<JSONObject>, Response.ErrorListener
{
}

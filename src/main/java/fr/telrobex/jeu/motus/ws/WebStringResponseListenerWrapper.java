package fr.telrobex.jeu.motus.ws;

import com.android.volley.Response;

/**
 * Listener of a web service call answering text: gets the reply, or the error.
 */
public abstract class WebStringResponseListenerWrapper implements Response.Listener<String>, Response.ErrorListener
{
}

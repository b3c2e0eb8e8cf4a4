package fr.telrobex.jeu.motus.interfaces;

import android.os.Bundle;

import com.android.volley.Request;

import fr.telrobex.jeu.motus.social.facebook.HFacebook;
import fr.telrobex.jeu.motus.social.facebook.HShareFB;

/**
 * Public API for fragments to communicate with their Activity.
 */
public interface IFragCommunicator
{
	/**
	 * Facebook share and login helpers are provided by the hosting activity rather than created by
	 * each fragment.
	 */
	HShareFB getFbShareHelper();
	
	HFacebook getFbLoginHelper();
	
	/**
	 * Trigger a web-service call through the hosting activity
	 */
	<T> void invokeWsCall(Request<T> pRequest);
	
	/**
	 * Asks the hosting activity to show its review overlay.
	 */
	void showReviewDialog();

	/**
	 * @param addToBackStack : false if navigation is performed in place of currently displayed fragment
	 * @param bundle : parameters passed to target fragment
	 * @param clearTop : if true, clear all fragments that might already exist in stack before inserting new one into it
	 */
	void navigateTo(Class<?> pCls, boolean addToBackStack, Bundle bundle, boolean clearTop);
}

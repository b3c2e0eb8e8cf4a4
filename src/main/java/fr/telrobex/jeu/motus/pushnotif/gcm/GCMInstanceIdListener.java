/*
 * When the instance ID token is refreshed, starts GCMRegistrationIntentService so that a new token
 * is fetched and stored.
 */
package fr.telrobex.jeu.motus.pushnotif.gcm;

import com.google.android.gms.iid.InstanceIDListenerService;

public class GCMInstanceIdListener extends InstanceIDListenerService 
{
    @Override
    public void onTokenRefresh() 
    {
		System.out.println("GCM :: on token refresh");
		
		// Fetch updated Instance ID token
    	GCMRegistrationIntentService.startIntent(this);
    }
}

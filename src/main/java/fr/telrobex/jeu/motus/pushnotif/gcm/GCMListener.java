/*
 * Turns each received GCM message into a notification: it reads the "message" entry from the data
 * bundle and posts it through HNotifications with notification id 1.
 */
package fr.telrobex.jeu.motus.pushnotif.gcm;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

import fr.telrobex.jeu.motus.pushnotif.HNotifications;
import fr.telrobex.jeu.motus.utils.UDebug;

public class GCMListener extends GcmListenerService
{
	@Override
	 public void onMessageReceived(String from, Bundle data) 
    {
		UDebug.log("GCM :: from = " + from + " :: data = " + data);
		System.out.println("GCM :: from = " + from + " :: data = " + data);

        String msg = data.getString("message", "");
		HNotifications.generateNotification(this.getApplicationContext(), msg, 1);

    }
}

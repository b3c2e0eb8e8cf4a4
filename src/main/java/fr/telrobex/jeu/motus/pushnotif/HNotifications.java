/*
 * Builds and posts a status-bar notification for an incoming push message, for use by the push
 * receivers. generateNotification returns early when the context is invalid or the message is
 * null. Otherwise it posts a notification titled with the app name that reopens AMain when tapped.
 * If the vibration setting is on, it then plays the default notification sound and vibrates. The
 * caller supplies the notification id, so posting again with the same id replaces the earlier
 * notification.
 */
package fr.telrobex.jeu.motus.pushnotif;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import fr.telrobex.jeu.motus.R;
import fr.telrobex.jeu.motus.ui.activities.AMain;
import fr.telrobex.jeu.motus.utils.UDebug;
import fr.telrobex.jeu.motus.utils.UMisc;
import fr.telrobex.jeu.motus.utils.VibrationManager;

public class HNotifications {

	public static final String SHARED_PREF_GCM_TOKEN = "PUSH_NOTIFICATION_REG_ID";

    public static void generateNotification(@Nullable Context context, @Nullable String msg, int notificationId)
    {
        UDebug.log("GCM Received Message | notificationId : " + notificationId + "| msg: " + msg );

        if (UMisc.isContextInvalid(context) || msg == null) {
            return;
        }
        
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String title = context.getString(R.string.app_name);

        Intent notificationIntent = new Intent(context, AMain.class);

        // bring back the existing main activity instead of stacking a new one
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        
        int requestCode = 0;
        // The PendingIntent launches AMain with the flags above, so a tap brings an existing AMain
        // to the front and finishes the activities above it instead of stacking a new copy.
        PendingIntent intent = PendingIntent.getActivity(context, requestCode, notificationIntent, 0);

        // use the android support library
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentTitle(title).setContentText(msg);
        mBuilder.setSmallIcon(getNotificationIcon()); 
        mBuilder.setContentIntent(intent); // intent fired when the notification is tapped

        // dismiss the notification once the user opens it
        Notification notification = mBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id comes from the caller: GCM messages use 1 and Airship messages use 2, so each
        // source keeps at most one visible notification, with the newest replacing the older one.
        notificationManager.notify(notificationId, notification);
        
        // Sound and vibration both depend on the vibration setting; with it off, this code posts
        // the notification silently.
        if (VibrationManager.getInstance(context).getVibrationEnabled()) {
			playTone(context);
		}
    }

	private static void playTone(Context context) {
		// play the default notification sound and vibrate
		UDebug.log("GCM TEST: playTone()");
		try {
		      Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		      Ringtone r = RingtoneManager.getRingtone(context, notification);
		      
		      Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		      // Sound and vibration start only when the ringtone is not already playing. Any
		      // failure, such as a null Ringtone, is logged and swallowed, so the notification
		      // already posted stays in place.
		      if(!r.isPlaying()){
		          r.play();
		          // Vibrates for 300 milliseconds.
		          vibrator.vibrate(300);
		          
		      }
		  } catch (Exception e) {
		      UDebug.printExceptionStackTrace(e);
		  }
	}

	/**
	 * White silhouette icon from Lollipop on, launcher icon before
	 */
	private static int getNotificationIcon() {
		  boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
		  return useWhiteIcon ? R.drawable.ic_silhouette : R.drawable.ic_launcher;
		}
}

/*
 * Receives Airship push and channel events and logs each one. For every received push it posts the
 * app's own notification through HNotifications with id 2. The channel and notification lifecycle
 * callbacks only log, and both notification-opened callbacks return false.
 */
package fr.telrobex.jeu.motus.pushnotif;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.urbanairship.AirshipReceiver;
import com.urbanairship.push.PushMessage;

public class UrbanAirshipReceiver extends AirshipReceiver {
	
    private static final String TAG = "IntentReceiver";

    /**
     * The fixed id 2 keeps Airship notifications apart from GCM ones, which use id 1, so neither
     * replaces the other.
     */
    private static void generateNotification(Context context, String msg) {
		HNotifications.generateNotification(context, msg, 2);
    }

	@Override
	protected void onChannelCreated(Context context, String channelId) {
        Log.i(TAG, "Channel created. Channel Id:" + channelId + ".");
	}
	
	@Override
    protected void onChannelUpdated(@NonNull Context context, @NonNull String channelId) {
        Log.i(TAG, "Channel updated. Channel Id:" + channelId + ".");
	}
	
	@Override
	protected void onChannelRegistrationFailed(Context context) {
	        Log.i(TAG, "Channel registration failed.");
	}

	@Override
	protected void onPushReceived(Context context, PushMessage message, boolean notificationPosted) {
        Log.i(TAG, "Received push notification. Alert: "
                        + message.getAlert()
                        + ". Notification posted: "
                        + notificationPosted);

		// getAlert may be null, in which case HNotifications returns without posting. The
		// notification is posted here whether or not Airship reported posting its own through
		// notificationPosted.
		String msg = message.getAlert();
		generateNotification(context, msg);
	}

	@Override
	protected void onNotificationPosted(@NonNull Context context, @NonNull NotificationInfo notificationInfo) {
		Log.i(TAG, "Notification posted : " + notificationInfo);
	}

	@Override
	protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo) {
		Log.i(TAG, "User clicked notification: " + notificationInfo);
		return false;
	}

	@Override
	protected boolean onNotificationOpened(@NonNull Context context, @NonNull NotificationInfo notificationInfo, @NonNull ActionButtonInfo actionButtonInfo) {
		return false;
	}
	
	@Override
	protected void onNotificationDismissed(Context context, NotificationInfo notificationInfo) {
		Log.i(TAG, "Notification dismissed. " + notificationInfo);
	}
	
}

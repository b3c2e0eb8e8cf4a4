/* Stand-in for the Urban Airship receiver: a delivered push broadcast reaches onPushReceived; the other hooks do nothing. */
package com.urbanairship;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.urbanairship.push.PushMessage;

public class AirshipReceiver extends BroadcastReceiver {

    /** Action of a delivered push; the alert is the PushMessage.EXTRA_ALERT extra */
    public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.RECEIVED";

    public static class NotificationInfo {
    }

    public static class ActionButtonInfo {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only push broadcasts reach a hook here, always with notificationPosted false; the Urban
        // Airship receiver also sends channel and notification events to the other hooks.
        if (ACTION_PUSH_RECEIVED.equals(intent.getAction())) {
            onPushReceived(context, new PushMessage(intent.getExtras()), false);
        }
    }

    protected void onChannelCreated(Context context, String channelId) {
    }

    protected void onChannelUpdated(Context context, String channelId) {
    }

    protected void onChannelRegistrationFailed(Context context) {
    }

    protected void onPushReceived(Context context, PushMessage message, boolean notificationPosted) {
    }

    protected void onNotificationPosted(Context context, NotificationInfo notificationInfo) {
    }

    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo) {
        return false;
    }

    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo, ActionButtonInfo actionButtonInfo) {
        return false;
    }

    protected void onNotificationDismissed(Context context, NotificationInfo notificationInfo) {
    }
}

/*
 * Tests that both push paths post a notification titled with the app name and carrying the message
 * text, and that the vibrate preference controls vibration. One path is a broadcast to the Airship
 * receiver; the other is a message handed to GCMListener. The Airship path posts notification id 2
 * and the GCM path id 1, and posted() fetches each by id. Firing the last notification's content
 * intent must open AMain.
 */
package fr.telrobex.jeu.motus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.urbanairship.AirshipReceiver;
import com.urbanairship.push.PushMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import fr.telrobex.jeu.motus.pushnotif.gcm.GCMListener;
import fr.telrobex.jeu.motus.ui.activities.AMain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Pushes from both services post the notification that opens the app, with tone and vibration as set. */
public class PushTest extends AppTest {

    /**
     * Also returns the notification, so the caller can fire its content intent.
     */
    private static Notification posted(int id, String text) {
        Notification notification = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        assertEquals(app().getString(R.string.app_name), shadowOf(notification).getContentTitle().toString());
        assertEquals(text, shadowOf(notification).getContentText().toString());
        return notification;
    }

    /**
     * Returns the duration in milliseconds of the vibration the shadow recorded, which is 0 if
     * nothing vibrated.
     */
    private static long vibrated() {
        return shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    @Test
    public void pushesPostTheNotificationThatOpensTheApp() throws PendingIntent.CanceledException {
        // The device has a notification tone; vibration is set off.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(300, 0));
        // commit writes the preference synchronously, so the receiver reads the new value.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("APP_VIBRATE_KEY", false).commit();
        app().sendBroadcast(new Intent(AirshipReceiver.ACTION_PUSH_RECEIVED).setPackage(app().getPackageName())
                .putExtra(PushMessage.EXTRA_ALERT, "Un duel vous attend"));
        // The broadcast is delivered on the main looper, so the looper is idled before the check.
        ShadowLooper.idleMainLooper();
        posted(2, "Un duel vous attend");
        assertEquals(0, vibrated());

        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("APP_VIBRATE_KEY", true).commit();
        Bundle data = new Bundle();
        data.putString("message", "Duel terminé");
        // The listener is called directly on a service set up by Robolectric, and "game-server" is
        // passed as the sender.
        Robolectric.setupService(GCMListener.class).onMessageReceived("game-server", data);
        Notification notification = posted(1, "Duel terminé");
        // With vibration on, the recorded vibration lasts 300 ms, the same as the tone duration
        // registered above.
        assertEquals(300, vibrated());

        notification.contentIntent.send();
        next(AMain.class);
    }
}

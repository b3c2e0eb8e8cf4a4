/*
 * Handles a repeating alarm broadcast that grants the player one more game after a fixed interval
 * and keeps the alarm running. It compares the wall clock with the time saved under
 * "alarmStartedTime". Once the interval has passed, it raises the stored "remainingGames" count,
 * saves the new start time and restarts the alarm through AlarmUtil. If the clock now reads
 * earlier than the saved time, it cancels the alarm and starts it again. The step that brings the
 * count to 5 also posts a local notification, which may play a tone and vibrate.
 */
package fr.telrobex.jeu.motus;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

import fr.telrobex.jeu.motus.ui.activities.AMain;
import fr.telrobex.jeu.motus.ui.fragments.FMainMenu;
import fr.telrobex.jeu.motus.utils.AlarmUtil;
import fr.telrobex.jeu.motus.utils.LogService;
import fr.telrobex.jeu.motus.utils.UPersistent;
import fr.telrobex.jeu.motus.utils.VibrationManager;

public class AlarmReceiver extends WakefulBroadcastReceiver {

    private static final String TAG = AlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        String _message = context.getResources().getString(R.string.local_notification_message);
        // Both values are read once here. The checks below compare against this snapshot, not
        // against the stored values they update.
        int remainingGames = UPersistent.getInt(context, "remainingGames");
        boolean unlimitedGames = UPersistent.getBoolean(context, "unlimitedGames");
        // get the current system time
        long currentTime = System.currentTimeMillis();

        // retrieve the saved time
        long alarmStartedTime = UPersistent.getLong(context, "alarmStartedTime");

        // system time is set forward
        if (currentTime > alarmStartedTime) {
            // if that time has elapsed
            if (currentTime - alarmStartedTime >= FMainMenu.ADD_GAME_INTERVAL) {

                // refill the remaining games
                if (!unlimitedGames) {

                    // remainingGames is a local copy, so when it is 4 this step stores 5 and the
                    // next check (4 < 4) fails. That means at most one game is added per alarm.
                    // Only this step, the one that reaches 5, posts the notification. At 5 or
                    // more, neither branch runs.
                    if (remainingGames == 4) {
                        UPersistent.setInt(context, (remainingGames + 1), "remainingGames");
                        generateNotification(context, _message);
                    }
                    if (remainingGames < 4) {
                        UPersistent.setInt(context, (remainingGames + 1), "remainingGames");

                    }
                    // This flag is set whenever the interval has passed and games are limited,
                    // even when the count was already 5 or more.
                    UPersistent.setBoolean(context, true, "noGamesNotShown");
                }

                // The start time is saved only when the interval has elapsed. An alarm that fires
                // early leaves the old start time in place, and the next alarm measures from it.
                UPersistent.setLong(context, currentTime, "alarmStartedTime");
            }

            // restart alarm
            AlarmUtil.restartAlarm(context);

        } else if (currentTime < alarmStartedTime) {
            // the system time is set back
            // reset alarm
            AlarmUtil.cancelAlarm(context);
            // Cancelling before starting replaces the existing schedule. A current time exactly
            // equal to the saved time matches neither branch, so in that case nothing is
            // restarted.
            AlarmUtil.startAlarm(context);
        }
    }

    private void generateNotification(Context context, String message) {

        LogService.log(TAG, "Local Nofitifaction Test: generateNotification()");

        // Get the activity manager
        ActivityManager mgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Query the running tasks
        try {
            // The returned list is not used. If the query throws IndexOutOfBoundsException, the
            // method returns before any notification is built.
            mgr.getRunningTasks(1);
        } catch (IndexOutOfBoundsException e) {
            return;
        }
        String title = context.getString(R.string.app_name);

        // Set the action that will be carried out when the user taps on the notification
        Intent resultIntent = new Intent(context, AMain.class);
        // CLEAR_TOP together with SINGLE_TOP brings an existing AMain to the front instead of
        // stacking a new copy on top of it.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // This uses request code 0 and no flags, so a later call with an equal intent gets back
        // the same PendingIntent.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, 0);

        // Create the notification builder
        android.support.v4.app.NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context);

        // Set the title of the android notification
        mBuilder.setContentTitle(title).setContentText(message);

        mBuilder.setSmallIcon(R.drawable.ic_launcher);

        mBuilder.setContentIntent(resultPendingIntent);

        Notification notification = mBuilder.build();

        // Auto-cancel
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Because the id is fixed at 1, a new notification replaces any earlier one from this
        // receiver that is still showing.
        notificationManager.notify(1, notification);
        // play the parameterized tone
        if (VibrationManager.getInstance(context).getVibrationEnabled()) {
            // The tone depends on the vibration setting. When vibration is off, neither sound nor
            // vibration follows the notification.
            playTone(context);
        }
    }

    private void playTone(Context context) {
        LogService.log(TAG, "GCM TEST: playTone()");
        try {
            // Uses the device's default notification sound. Any exception in this block is logged
            // and swallowed, so the receiver still completes.
            Uri alarmTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(context, alarmTone);
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (!r.isPlaying()) {
                r.play();
                // The 300 ms vibration runs only together with a tone that was not already
                // playing.
                v.vibrate(300);
            }
        } catch (Exception e) {
            LogService.err(TAG, e.getMessage(), e);
        }
    }
}

/*
 * Schedules, reschedules and cancels one one-shot wake-up broadcast to AlarmReceiver, due
 * FMainMenu.ADD_GAME_INTERVAL milliseconds after it is scheduled. Every method rebuilds the same
 * PendingIntent (same receiver, same REQUEST_CODE), so a later call matches the alarm an earlier
 * call set and can replace or cancel it. A persisted boolean under ALARM_STARTED_FLAG records
 * whether an alarm is pending. startAlarm and cancelAlarm consult it, while restartAlarm and
 * forceCancelAlarm act regardless of it and then update it. The scheduling time is also persisted
 * under "alarmStartedTime".
 */
package fr.telrobex.jeu.motus.utils;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import fr.telrobex.jeu.motus.AlarmReceiver;
import fr.telrobex.jeu.motus.ui.fragments.FMainMenu;

public class AlarmUtil {

    ///////////////////////////////////////////////////////////////////////////
    //                                  CONSTANTS
    ///////////////////////////////////////////////////////////////////////////
    public static final String TAG = AlarmUtil.class.getSimpleName();
    /**
     * Preference key read and written through UPersistent; true means an alarm was scheduled here
     * and has not been cancelled here since.
     */
    public static final String ALARM_STARTED_FLAG = "alarmStarted";
    public static final int REQUEST_CODE = 232346;

    ///////////////////////////////////////////////////////////////////////////
    //                                  METHODS
    ///////////////////////////////////////////////////////////////////////////

    public static void startAlarm(Context ctx){
        // Guards against scheduling twice: when the flag is already true, the method returns
        // without touching AlarmManager or the stored start time.
        boolean alarmStarted = UPersistent.getBoolean(ctx, ALARM_STARTED_FLAG);
        // if alarm not started
        if( !alarmStarted){

            Intent intent = new Intent(ctx, AlarmReceiver.class);
            // FLAG_UPDATE_CURRENT reuses any existing PendingIntent with this receiver and request
            // code, so cancelAlarm and restartAlarm can later address the same alarm.
            final PendingIntent pIntent = PendingIntent.getBroadcast(ctx.getApplicationContext(), REQUEST_CODE, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            final AlarmManager alarm = (AlarmManager) ctx.getApplicationContext().getSystemService(Context.ALARM_SERVICE);

            // Below API 19 the plain set() already fires at the requested time; from KitKat on
            // set() may be deferred, so setExact is used there instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                start14Alarm(alarm, pIntent);
            }
            else {
                start19Alarm(alarm, pIntent);
            }
            // Stored as epoch milliseconds, the same clock RTC_WAKEUP uses, so the trigger time
            // equals this value plus ADD_GAME_INTERVAL, give or take the few milliseconds between
            // the two clock reads.
            long alarmStartedTime = System.currentTimeMillis();
            UPersistent.setLong(ctx, alarmStartedTime, "alarmStartedTime");
            UPersistent.setBoolean(ctx, true, ALARM_STARTED_FLAG);

        }
    }

    public static void cancelAlarm(Context ctx){
        boolean alarmStarted = UPersistent.getBoolean(ctx, ALARM_STARTED_FLAG);

        if( alarmStarted){
            final Intent intent = new Intent(ctx, AlarmReceiver.class);
            final PendingIntent pIntent = PendingIntent.getBroadcast(ctx.getApplicationContext(), REQUEST_CODE, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            final AlarmManager alarm = (AlarmManager) ctx.getApplicationContext().getSystemService(Context.ALARM_SERVICE);

            // Both the alarm and the PendingIntent token are cancelled, so the next getBroadcast
            // call creates a fresh token.
            alarm.cancel(pIntent);
            pIntent.cancel();
            UPersistent.setBoolean(ctx, false, ALARM_STARTED_FLAG);

        }

    }

    /**
     * Unlike startAlarm, this ignores the flag. Scheduling with the matching PendingIntent
     * replaces any pending alarm and moves its trigger to now plus the interval.
     */
    public static void restartAlarm(Context ctx){
        final Intent intent = new Intent(ctx, AlarmReceiver.class);
        final PendingIntent pIntent = PendingIntent.getBroadcast(ctx.getApplicationContext(), REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        final AlarmManager alarm = (AlarmManager) ctx.getApplicationContext().getSystemService(Context.ALARM_SERVICE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            start14Alarm(alarm, pIntent);
        }
        else {
            start19Alarm(alarm, pIntent);
        }
        long alarmStartedTime = System.currentTimeMillis();
        UPersistent.setLong(ctx, alarmStartedTime, "alarmStartedTime");
        UPersistent.setBoolean(ctx, true, ALARM_STARTED_FLAG);

    }

    /**
     * Cancels without checking the flag and leaves the PendingIntent token in place. Any exception
     * is printed and swallowed, and because the flag is written last, it is cleared only when the
     * cancel call returned normally.
     */
    public static void forceCancelAlarm(Context ctx) {
        try {
            Intent intent = new Intent(ctx, AlarmReceiver.class);
            final PendingIntent pIntent = PendingIntent.getBroadcast(ctx.getApplicationContext(), REQUEST_CODE, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            final AlarmManager alarm = (AlarmManager) ctx.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            alarm.cancel(pIntent);

            UPersistent.setBoolean(ctx, false, ALARM_STARTED_FLAG);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static void start14Alarm(AlarmManager alarm, PendingIntent pIntent){
        // RTC_WAKEUP uses wall-clock time and wakes the device; with an interval of 3600000 ms
        // scheduled at time T, for example, the broadcast is due at T + 3600000.
        alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + FMainMenu.ADD_GAME_INTERVAL, pIntent);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void start19Alarm(AlarmManager alarm, PendingIntent pIntent){
        try {
            alarm.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + FMainMenu.ADD_GAME_INTERVAL, pIntent);
        }
        catch (SecurityException e){
            // ignored
        }
    }

}

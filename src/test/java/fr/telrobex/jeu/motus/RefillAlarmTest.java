/*
 * Tests the free-game refill alarm. When home shows fewer than five games, it arms an AlarmManager
 * alarm at alarmStartedTime plus FMainMenu.ADD_GAME_INTERVAL. Firing that alarm adds one game only
 * after at least 30 minutes, never past five and never for unlimited players. When the count
 * reaches five, it posts a local notification that opens AMain. fire() rewrites the stored state,
 * backdates the start time and then fires the scheduled alarm through the shadow.
 */
package fr.telrobex.jeu.motus;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import fr.telrobex.jeu.motus.ui.activities.AMain;
import fr.telrobex.jeu.motus.ui.fragments.FMainMenu;
import fr.telrobex.jeu.motus.utils.UPersistent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The free-game refill: the alarm home arms below 5 games, and what each alarm adds. */
public class RefillAlarmTest extends AppTest {

    @Test
    public void belowFiveGamesTheAlarmAddsAGameAndNotifiesAtFive() {
        AMain main = homeWith(4);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // A tolerance of one second allows for the clock moving between storing the start time and
        // arming the alarm.
        assertEquals(UPersistent.getLong(main, "alarmStartedTime") + FMainMenu.ADD_GAME_INTERVAL, alarm.triggerAtTime, 1000);

        // Four games plus one reaches five, which is the case that must post exactly one
        // notification.
        assertEquals(5, fire(main, 4, 30, false));
        List<Notification> posted = notifications();
        assertEquals(1, posted.size());
        assertEquals(main.getString(R.string.local_notification_message), posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(AMain.class.getName(), shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void refillWaitsHalfAnHourStopsAtFiveAndSkipsUnlimitedPlayers() {
        AMain main = homeWith(2);

        // At 29 minutes nothing is added, and at 30 one game is added. Five games stay at five,
        // and an unlimited player's three stay at three. Because none of these reach five by a
        // refill, no notification is posted.
        assertEquals(2, fire(main, 2, 29, false));
        assertEquals(3, fire(main, 2, 30, false));
        assertEquals(5, fire(main, 5, 30, false));
        assertEquals(3, fire(main, 3, 30, true));
        assertTrue(notifications().isEmpty());
    }

    /** The app started, then home shown again with that many games left. */
    private static AMain homeWith(int games) {
        AMain main = launch(AMain.class);
        UPersistent.setInt(main, games, "remainingGames");
        reopenHome(main);
        return main;
    }

    /**
     * Fires the armed alarm with that many games, that many minutes after it was armed, and
     * returns the games then left.
     */
    private static int fire(AMain main, int games, int minutes, boolean unlimited) {
        UPersistent.setInt(main, games, "remainingGames");
        UPersistent.setBoolean(main, unlimited, "unlimitedGames");
        // The start is moved back by minutes times 60,000 ms in long arithmetic; for example, 30
        // minutes becomes 1,800,000 ms.
        UPersistent.setLong(main, System.currentTimeMillis() - minutes * 60 * 1000L, "alarmStartedTime");
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        waitUntil(() -> true);
        return UPersistent.getInt(main, "remainingGames");
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
}

package fr.telrobex.jeu.motus.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Display;
import android.view.Surface;

import fr.telrobex.jeu.motus.R;
import fr.telrobex.jeu.motus.ui.customviews.BadgeToast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Util {

    private static final String TAG = Util.class.getSimpleName();

    /**
     * Format of the stored "firstConnectionDate", shown after badge 1's title.
     */
    private static final String CURRENT_DATE_FORMAT = "dd/MM/yyyy";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    ///////////////////////////////////////////////////////////////////////////
    //                                  SCREEN
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Phones are kept in portrait; tablets may turn.
     */
    public static void isPhone(boolean isPhone, Activity activity) {
        if (isPhone) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * @return the ActivityInfo.SCREEN_ORIENTATION_* constant (portrait, landscape or their
     * reverse) of the screen as it is now, to lock it with setRequestedOrientation
     */
    public static int getScreenOrientation(Activity activity) {
        final Display display = activity.getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        final int rotation = display.getRotation();
        final boolean reverse = rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270;
        if (size.y >= size.x) {
            return reverse ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        return reverse ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    public static int getNavigationBarHeight(Activity activity) {
        return getSystemDimension(activity, "navigation_bar_height");
    }

    public static int getStatusBarHeight(Activity activity) {
        return getSystemDimension(activity, "status_bar_height");
    }

    /**
     * @return the platform dimension in px, 0 when the platform has none of that name
     */
    private static int getSystemDimension(Activity activity, String name) {
        final Resources res = activity.getResources();
        final int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int dpToPx(int dp, Context ctx) {
        return Math.round(dp * ctx.getResources().getDisplayMetrics().density);
    }

    public static boolean isNetworkConnected(Context ctx) {
        final ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    ///////////////////////////////////////////////////////////////////////////
    //                                  FORMATS
    ///////////////////////////////////////////////////////////////////////////

    /**
     * @return zero-padded "mm:ss", e.g. 30 gives "00:30" and 180 gives "03:00"
     */
    public static String formatMinutesGameTimer(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatMinutesResult(int seconds) {
        return formatMinutesGameTimer(seconds);
    }

    public static String formatMinutes(int seconds) {
        return formatMinutesGameTimer(seconds);
    }

    public static String formatMillis(long millis) {
        return formatMinutesGameTimer((int) (millis / 1000));
    }

    /**
     * Groups the thousands with spaces, e.g. "1234567" gives "1 234 567". Never throws: null
     * gives "0" and a non-numeric score is returned as it came.
     */
    public static String formatNumber(String score) {
        try {
            final DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.FRANCE);
            symbols.setGroupingSeparator(' ');
            return new DecimalFormat("#,##0", symbols).format(Long.parseLong(score.trim()));
        } catch (Exception e) {
            return score == null ? "0" : score;
        }
    }

    /**
     * @return "dd.MM.yyyy"
     */
    public static String millisToDate(long millis) {
        return new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(millis);
    }

    public static String getCurrentDate() {
        return new SimpleDateFormat(CURRENT_DATE_FORMAT, Locale.FRANCE).format(System.currentTimeMillis());
    }

    /**
     * @param date "MM/dd/yyyy"
     * @return Calendar.get(calendarField) of that date (MONTH is 0-based); today's value when the
     * date cannot be read. A null date throws NullPointerException.
     */
    public static int getFromCalendar(String date, int calendarField) {
        final Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(date));
        } catch (java.text.ParseException e) {
            LogService.errline(TAG, "Unreadable date: " + date);
        }
        return calendar.get(calendarField);
    }

    ///////////////////////////////////////////////////////////////////////////
    //                                  BADGES
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Badges 1-4: first connection, then still playing 7, 30 and 365 calendar days after it.
     */
    public static void checkDateRelatedBadges(Activity activity) {
        final String firstConnection = UPersistent.getString(activity, "firstConnectionDate");
        long days = 0;
        try {
            // Both dates are midnights: rounding absorbs a daylight-saving hour.
            final SimpleDateFormat format = new SimpleDateFormat(CURRENT_DATE_FORMAT, Locale.FRANCE);
            days = Math.round((format.parse(getCurrentDate()).getTime() - format.parse(firstConnection).getTime())
                    / (double) DAY_MILLIS);
        } catch (Exception e) {
            LogService.log(TAG, "No first connection date: " + firstConnection);
        }
        awardBadges(activity, 1, firstConnection != null, days >= 7, days >= 30, days >= 365);
    }

    /**
     * Badges 5-8, checked when the 5th word of a game is found: 5 words in one game, then so from
     * the 10th, 50th and 100th solo game on.
     */
    public static void checkGameRelatedBadges(Activity activity) {
        final int played = UPersistent.getInt(activity, "soloGamesPlayed");
        awardBadges(activity, 5, true, played >= 10, played >= 50, played >= 100);
    }

    /**
     * Badges 9-13: 1, 10 and 50 duels sent, then 1 and 10 received duels won.
     */
    public static void checkDuelRelatedBadges(Activity activity) {
        final int sent = UPersistent.getInt(activity, "duelsSent");
        final int won = UPersistent.getInt(activity, "duelsWon");
        awardBadges(activity, 9, sent >= 1, sent >= 10, sent >= 50, won >= 1, won >= 10);
    }

    /**
     * Badges 14-17: bronze, silver and gold for 10 000, 50 000 and 100 000 points (solo and duel
     * together), then a medal on the players' ranking (pref "medal", set by the server at login).
     */
    public static void checkMedalRelatedBadges(Activity activity) {
        final int points = Math.max(0, UPersistent.getInt(activity, "soloGamesScore"))
                + Math.max(0, UPersistent.getInt(activity, "duelGamesScore"));
        final String medal = UPersistent.getString(activity, "medal");
        awardBadges(activity, 14, points >= 10000, points >= 50000, points >= 100000,
                medal != null && !medal.isEmpty());
    }

    /**
     * Awards badge firstBadge + i for each earned[i]. A badge is awarded once: "badgeNState" and
     * "badgeNSet" become true and its toast shows, later checks skip it.
     */
    private static void awardBadges(Activity activity, int firstBadge, boolean... earned) {
        if (UMisc.isContextInvalid(activity)) {
            return;
        }
        final Resources res = activity.getResources();
        for (int i = 0; i < earned.length; i++) {
            final int badge = firstBadge + i;
            if (!earned[i] || UPersistent.getBoolean(activity, "badge" + badge + "Set")) {
                continue;
            }
            UPersistent.setBoolean(activity, true, "badge" + badge + "State");
            UPersistent.setBoolean(activity, true, "badge" + badge + "Set");
            new BadgeToast(activity,
                    res.getIdentifier("ic_badge" + badge + "_active", "drawable", activity.getPackageName()),
                    res.getStringArray(R.array.badges_array)[badge - 1]
                            + (badge == 1 ? " " + UPersistent.getString(activity, "firstConnectionDate") : ""),
                    res.getStringArray(R.array.badges_array_description)[badge - 1]).show();
        }
    }
}

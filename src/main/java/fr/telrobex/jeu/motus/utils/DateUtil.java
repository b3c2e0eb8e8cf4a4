package fr.telrobex.jeu.motus.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Format of the dates the game server sends (duel "lastupdate").
     */
    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String SHORT_FORMAT = "dd/MM/yyyy";

    /**
     * @param month 1 to 12
     * @return the zero-padded "yyyy-MM-dd" date, e.g. "1990-03-07"
     */
    public static String formatDateFromDatePicker(int year, int month, int day) {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    /**
     * @return "dd/MM/yyyy", or "" for a null date
     */
    public static String getDateFormatShort(Date date) {
        return date == null ? "" : new SimpleDateFormat(SHORT_FORMAT, Locale.FRANCE).format(date);
    }

    /**
     * Reformats a server date as "dd/MM/yyyy". Never throws: a null date gives "" and an
     * unreadable one is returned as it came.
     */
    public static String formatDateFromResponse(String serverDate) {
        try {
            return getDateFormatShort(new SimpleDateFormat(SERVER_FORMAT, Locale.US).parse(serverDate));
        } catch (Exception e) {
            return serverDate == null ? "" : serverDate;
        }
    }
}

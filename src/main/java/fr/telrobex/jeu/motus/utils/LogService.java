package fr.telrobex.jeu.motus.utils;

import android.util.Log;

/**
 * Static logger, safe from any thread and from catch blocks: null arguments are printed as
 * "null" and nothing here throws. Debug lines follow UDebug.isDebuggable(), errors always print.
 */
public final class LogService {

    private LogService() {
    }

    public static void log(String tag, String msg) {
        if (UDebug.isDebuggable()) {
            print(Log.DEBUG, tag, msg, null);
        }
    }

    public static void err(String tag, String msg, Throwable t) {
        print(Log.ERROR, tag, msg, t);
    }

    public static void errline(String tag, String msg) {
        print(Log.ERROR, tag, msg, null);
    }

    private static void print(int priority, String tag, String msg, Throwable t) {
        try {
            Log.println(priority, String.valueOf(tag), String.valueOf(msg)
                    + (t != null ? "\n" + Log.getStackTraceString(t) : ""));
        } catch (Exception e) {
            // logging must never break the caller
        }
    }
}

/*
 * Debug helpers for logging, toasts, stack traces and a memory summary. The output helpers are
 * gated on isDebuggable, which returns false, so as shown they print and show nothing. forceCrash,
 * getStackTrace and getUsedMemorySize are not gated, and useTestPayments reports a constant.
 */
package fr.telrobex.jeu.motus.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class UDebug {
	private static final boolean USE_TEST_PAYMENTS = true;
	
	public static boolean isDebuggable() {
        return false;
	}

    public static boolean useTestPayments() {
        return USE_TEST_PAYMENTS;
    }

    /**
     * DO NOT TOUCH HERE !
     * **/
    public static boolean isDebuggableNotChangeable() {
        return false;
    }

	/**
	 * Throws regardless of the debug switch, so every call aborts the caller's flow with the given
	 * message.
	 */
	public static final void forceCrash(final String str) {
        throw new IllegalArgumentException(str);
    }

	public static String getStackTrace() {
		// Captures the current call stack by creating an Exception that is never thrown; the top
		// frame is this method itself.
		return Log.getStackTraceString(new Exception());
	}

	public static void printStackTrace() {
		if(isDebuggable()) {
			System.out.println(getStackTrace());
		}
	}
	
	public static void printExceptionStackTrace(final Throwable err) {
        if(err != null && isDebuggable()) {
            System.out.println("============= STACK TRACE (start)");
            err.printStackTrace();
            System.out.println("============= STACK TRACE (end)");
        }
    }

	public static void toastShort(final Context ctx, final CharSequence str) {
		if(isDebuggable()) {
			final Toast toast = Toast.makeText(ctx, str, Toast.LENGTH_SHORT);
			toast.show();
		}
	}

    public static void toastLong(final Context ctx, final CharSequence str) {
        if(isDebuggable()) {
			final Toast toast = Toast.makeText(ctx, str, Toast.LENGTH_LONG);
			toast.show();
		}
    }

	public static void log(final CharSequence str) {
        if(isDebuggable()){
        	Log.d("System.out", "=== " + str );
        }
    }

    public static void oups(final CharSequence str) {
        if(isDebuggable()){
        	System.out.println("=== OUPS :: " + str );
        }
    }

    public static String getUsedMemorySize() {

        String info = "N/A";
        try {
            final Runtime runtime = Runtime.getRuntime();
            final long freeSize = runtime.freeMemory();
            final long totalSize = runtime.totalMemory();
            final long usedSize = totalSize - freeSize;
            // Each figure is cut to whole mebibytes by integer division before the cast to float,
            // so 1572864 free bytes print as 1.0 MB, not 1.5.
            info = "Total: " + (float) (totalSize / 1048576L) + " MB" + "\n"
                    + "Free:  " + (float) (freeSize / 1048576L) + " MB" + "\n"
                    + "Used:  " + (float) (usedSize / 1048576L) + " MB";
        } catch (Exception err) {
            // On failure the returned text stays "N/A".
            UDebug.printExceptionStackTrace(err);
        }
        return info;
    }
}

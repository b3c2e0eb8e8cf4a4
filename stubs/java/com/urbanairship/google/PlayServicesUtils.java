/* Stand-in for the Urban Airship Play Services check: there is no Play Store on this machine. */
package com.urbanairship.google;

import android.app.Activity;
import android.content.Context;

public final class PlayServicesUtils {

    public static boolean isGooglePlayStoreAvailable(Context ctx) {
        return false;
    }

    public static void handleAnyPlayServicesError(Activity activity) {
    }
}

/* Stand-in for the Urban Airship SDK: takeOff hands the app its ready instance; no push service is reached. */
package com.urbanairship;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.urbanairship.push.PushManager;

public class UAirship {

    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }

    private static final UAirship INSTANCE = new UAirship();

    private final PushManager mPushManager = new PushManager();

    public static void takeOff(Application application, final OnReadyCallback callback) {
        if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.onAirshipReady(INSTANCE));
    }

    public PushManager getPushManager() {
        return mPushManager;
    }
}

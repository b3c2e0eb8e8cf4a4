/* Stand-in for the Chartboost ads SDK: there is no ad here, so every video load fails with NO_AD_FOUND. */
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

public final class Chartboost {

    private static ChartboostDelegate sDelegate;

    /**
     * Ignores the app id and signature, where Chartboost starts its SDK with them.
     */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
    }

    public static void setLoggingLevel(CBLogging.Level level) {
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        sDelegate = delegate;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /** No ad is on screen to close. */
    public static boolean onBackPressed() {
        return false;
    }

    public static void cacheRewardedVideo(String location) {
        failToLoad(location);
    }

    public static void showRewardedVideo(String location) {
        failToLoad(location);
    }

    private static void failToLoad(final String location) {
        final ChartboostDelegate delegate = sDelegate;
        if (delegate != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND));
        }
    }
}

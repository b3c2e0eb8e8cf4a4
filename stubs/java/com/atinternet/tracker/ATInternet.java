/* Stand-in for the AT Internet analytics application: hands out one tracker that records nothing. */
package com.atinternet.tracker;

import android.app.Application;

public class ATInternet extends Application {

    private final Tracker mTracker = new Tracker();

    public Tracker getDefaultTracker() {
        return mTracker;
    }
}

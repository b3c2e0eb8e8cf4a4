/* Stand-in for the Chartboost ads SDK logging levels. */
package com.chartboost.sdk.Libraries;

public final class CBLogging {

    public enum Level {
        ALL
    }
}

/* Stand-in for the Facebook SDK entry point: there is no Facebook account on this machine, so nothing is set up. */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    public static void sdkInitialize(Context ctx) {
    }
}

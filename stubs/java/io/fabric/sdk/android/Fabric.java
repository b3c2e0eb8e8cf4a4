/* Stand-in for Fabric: no report service is reached, so the kits record nothing. */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static final Fabric INSTANCE = new Fabric();

    public static Fabric with(Context ctx, Kit... kits) {
        return INSTANCE;
    }
}

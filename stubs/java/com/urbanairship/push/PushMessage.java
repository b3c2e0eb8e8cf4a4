/* Stand-in for an Urban Airship push message, read from the extras of the delivering intent. */
package com.urbanairship.push;

import android.os.Bundle;

public class PushMessage {

    /** Extra holding the alert text */
    public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";

    private final Bundle mExtras;

    public PushMessage(Bundle extras) {
        mExtras = extras == null ? new Bundle() : extras;
    }

    public String getAlert() {
        return mExtras.getString(EXTRA_ALERT);
    }
}

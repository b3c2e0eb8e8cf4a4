/* Stand-in for the Urban Airship push manager: keeps what the app sets. */
package com.urbanairship.push;

import com.urbanairship.push.notifications.DefaultNotificationFactory;

public class PushManager {

    private DefaultNotificationFactory mNotificationFactory;
    private boolean mPushEnabled;

    public void setNotificationFactory(DefaultNotificationFactory factory) {
        mNotificationFactory = factory;
    }

    public void setPushEnabled(boolean enabled) {
        mPushEnabled = enabled;
    }
}

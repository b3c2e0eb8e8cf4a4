/* Stand-in for the Urban Airship notification factory: keeps the icon and color it is given. */
package com.urbanairship.push.notifications;

import android.content.Context;

public class DefaultNotificationFactory {

    private int mSmallIconId;
    private int mColor;

    public DefaultNotificationFactory(Context ctx) {
    }

    public void setSmallIconId(int smallIconId) {
        mSmallIconId = smallIconId;
    }

    public void setColor(int color) {
        mColor = color;
    }
}

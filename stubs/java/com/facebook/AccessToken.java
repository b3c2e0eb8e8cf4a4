/* Stand-in for the Facebook SDK access token: keeps the current token, which stays null without a login. */
package com.facebook;

public class AccessToken {

    private static AccessToken sCurrent;

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }
}

/* Stand-in for the Facebook login result (none is ever made here). */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private AccessToken mAccessToken;

    public AccessToken getAccessToken() {
        return mAccessToken;
    }
}

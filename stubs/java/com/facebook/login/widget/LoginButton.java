/* Stand-in for the Facebook login button: a plain button whose click starts a login with the permissions it was given. */
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.login.LoginManager;

import java.util.List;

public class LoginButton extends Button {

    private List<String> mPermissions;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReadPermissions(List<String> permissions) {
        mPermissions = permissions;
    }

    @Override
    public boolean performClick() {
        LoginManager.getInstance().logInWithReadPermissions((Activity) getContext(), mPermissions);
        return super.performClick();
    }
}

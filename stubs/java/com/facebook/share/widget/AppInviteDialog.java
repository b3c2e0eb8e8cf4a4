/* Stand-in for the Facebook app invite dialog: there is no Facebook account on this machine, so it cannot show. */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {

    public static class Result {
    }

    private FacebookCallback<Result> mCallback;

    public AppInviteDialog(Activity activity) {
    }

    public static boolean canShow() {
        return false;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        mCallback = callback;
    }

    public void show(AppInviteContent content) {
        final FacebookCallback<Result> callback = mCallback;
        if (callback != null) new Handler(Looper.getMainLooper()).post(callback::onCancel);
    }
}

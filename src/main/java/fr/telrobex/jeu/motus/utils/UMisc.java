package fr.telrobex.jeu.motus.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import fr.telrobex.jeu.motus.R;

public class UMisc {

    /**
     * True for null and for a finishing or destroyed Activity. Any other context (Application,
     * Service, receiver, a dialog's wrapper) is taken as valid: wrappers are not unwrapped.
     */
    public static boolean isContextInvalid(@Nullable Context ctx) {
        if (ctx == null) {
            return true;
        }
        if (ctx instanceof Activity) {
            final Activity activity = (Activity) ctx;
            return activity.isFinishing()
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
        }
        return false;
    }

    /**
     * True when the fragment is null, detached or its activity is invalid.
     */
    public static boolean isContextInvalid(@Nullable Fragment fragment) {
        return fragment == null || !fragment.isAdded() || isContextInvalid(fragment.getActivity());
    }

    public static boolean isTablet(Context ctx) {
        return !ctx.getResources().getBoolean(R.bool.is_phone);
    }
}

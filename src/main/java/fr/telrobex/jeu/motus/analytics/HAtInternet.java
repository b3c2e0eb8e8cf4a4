/*
 * Sends screen views and touch gestures to the AT Internet tracker held by the application. Each
 * send first runs getTracker, which re-applies the collection settings to the shared default
 * tracker, along with a level-2 value chosen by device type.
 */
package fr.telrobex.jeu.motus.analytics;

import android.app.Activity;
import android.content.Context;

import com.atinternet.tracker.Tracker;

import fr.telrobex.jeu.motus.R;
import fr.telrobex.jeu.motus.globals.App;
import fr.telrobex.jeu.motus.utils.UMisc;

public class HAtInternet {

    private static final int LEVEL2_PHONE = 3;
    private static final int LEVEL2_TABLET = 4;

    public static final Tracker getTracker(Context ctx) {
        // The context must be an Activity whose Application is App, or these casts fail.
        Tracker t = ((App) ((Activity) ctx).getApplication()).getDefaultTracker();
        t.setConfig("log", "logp", null);
        t.setConfig("logSSL", "logs1238", null);
        t.setConfig("domain", "logc238", null);
        t.setConfig("site", 537239, null);
        // Level 2 is 3 when the is_phone resource is true and 4 otherwise.
        t.Context().setLevel2(ctx.getResources().getBoolean(R.bool.is_phone)? LEVEL2_PHONE : LEVEL2_TABLET);
        return t;
    }

    public static final void sendScreen(Context ctx, String screen) {
        if(!UMisc.isContextInvalid(ctx)) {
            getTracker(ctx).Screens().add(screen).sendView();
        }
    }

    public static final void sendClick(Context ctx, String action) {
        if(!UMisc.isContextInvalid(ctx)) {
            getTracker(ctx).Gestures().add(action).sendTouch();
        }
    }
}

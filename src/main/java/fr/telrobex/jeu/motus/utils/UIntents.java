package fr.telrobex.jeu.motus.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UIntents {

    /**
     * Opens this app's page in the store app, or in the browser when no store app is installed.
     */
    public static void openThisAppInGoogleStore(Context ctx) {
        final String packageName = ctx.getPackageName();
        try {
            view(ctx, "market://details?id=" + packageName);
        } catch (ActivityNotFoundException e) {
            view(ctx, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    private static void view(Context ctx, String uri) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }
}

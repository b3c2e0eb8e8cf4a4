package fr.telrobex.jeu.motus.utils;

import android.content.Context;

/**
 * Single access point to the vibration setting kept by UPersistent (on until saved off).
 */
public class VibrationManager {

    private final Context ctx;

    private VibrationManager(Context ctx) {
        this.ctx = ctx.getApplicationContext();
    }

    public static VibrationManager getInstance(Context ctx) {
        return new VibrationManager(ctx);
    }

    public boolean getVibrationEnabled() {
        return UPersistent.getVibrationState(ctx);
    }
}

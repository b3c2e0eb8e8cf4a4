package fr.telrobex.jeu.motus.utils;

import android.content.Context;

/**
 * Single access point to the vibration setting kept by UPersistent (on until saved off).
 */
public class VibrationManager {

    private static VibrationManager instance;

    private final Context ctx;

    private VibrationManager(Context ctx) {
        this.ctx = ctx.getApplicationContext();
    }

    public static synchronized VibrationManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new VibrationManager(ctx);
        }
        return instance;
    }

    public boolean getVibrationEnabled() {
        return UPersistent.getVibrationState(ctx);
    }
}

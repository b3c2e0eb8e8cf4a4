/*
 * Startup screen that starts push registration, locks the current orientation, resets the ad flag
 * and then moves on to AMain. When the NOT_FIRST_START preference is false, it first imports
 * bundled JSON data behind a progress indicator; otherwise it waits one second. An import error
 * shows a dialog and finishes this screen after five seconds without opening AMain.
 */
package fr.telrobex.jeu.motus.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import fr.telrobex.jeu.motus.R;
import fr.telrobex.jeu.motus.analytics.HAtInternet;
import fr.telrobex.jeu.motus.pushnotif.gcm.GCMRegistrationIntentService;
import fr.telrobex.jeu.motus.ui.customviews.ProgressFactory;
import fr.telrobex.jeu.motus.utils.DbUtil;
import fr.telrobex.jeu.motus.utils.DialogFactory;
import fr.telrobex.jeu.motus.utils.LogService;
import fr.telrobex.jeu.motus.utils.UMisc;
import fr.telrobex.jeu.motus.utils.UPersistent;
import fr.telrobex.jeu.motus.utils.Util;
import fr.telrobex.jeu.motus.utils.jsonimporter.JsonImporter;

public class ASplashscreen extends Activity {

    /**
     * Preference key set back to true by init on each launch.
     */
    public static final String SHARED_PREF_AD_NOT_SHOWN = "adNotShowed";
    private static final String TAG = ASplashscreen.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_splashscreen);
        init();
    }

    private void init() {
        HAtInternet.sendScreen(ASplashscreen.this, "Lancement::Splashscreen");

        // Init the gcm registration service
        GCMRegistrationIntentService.startIntent(this);
        Util.isPhone(getResources().getBoolean(R.bool.is_phone), ASplashscreen.this);
        // Locks the activity to the orientation it currently has, so the splash does not rotate
        // while it loads.
        int currentScreenOrientation = Util.getScreenOrientation(this);
        setRequestedOrientation(currentScreenOrientation);

        // Reset the "ad not shown" shared preference flag
        UPersistent.setBoolean(this, true, SHARED_PREF_AD_NOT_SHOWN);

        if (UPersistent.getBoolean(this, "NOT_FIRST_START")) {
            onSubsequentLaunches();
        } else {
            onFirstLaunch();
        }
    }

    private void onSubsequentLaunches() {
        DbUtil.getWordsDao(ASplashscreen.this);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Skips navigation if the activity was destroyed during the one-second delay.
                if (UMisc.isContextInvalid(ASplashscreen.this)) {
                    return;
                }
                jumpToMainActivity();
            }
        }, 1000);
    }

    private void onFirstLaunch() {
        ProgressFactory.show(ASplashscreen.this, getResources().getString(R.string.loading));
        JsonImporter.importJSONFromAsset(ASplashscreen.this, new JsonImporter.ImportListener() {
            @Override
            public void onDone(boolean success) {
                if (UMisc.isContextInvalid(ASplashscreen.this)) {
                    return;
                }

                ProgressFactory.hide();
                // An unsuccessful import is only logged; the words DAO is still obtained and the
                // app continues to AMain.
                if (success) {
                    LogService.log(TAG, "Successfully imported data from Json!");
                } else {
                    LogService.log(TAG, "Failed to import data from Json!");
                }
                DbUtil.getWordsDao(ASplashscreen.this);
                jumpToMainActivity();
            }


            @Override
            public void onError(String errorMessage) {
                if (UMisc.isContextInvalid(ASplashscreen.this)) {
                    return;
                }
                ProgressFactory.hide();
                LogService.errline(TAG, errorMessage);
                // The error dialog stays for five seconds; then it is dismissed and the splash
                // finishes without opening AMain.
                final Dialog dialog = DialogFactory.showDialogError(ASplashscreen.this,
                        "The initialization process went wrong! Check if you have free space on device.");
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            if (UMisc.isContextInvalid(ASplashscreen.this)) {
                                return;
                            }

                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Reached after the dismissal attempt, even when dismiss throws, but not
                        // when the context is already invalid.
                        finish();
                    }
                }, 5000);
            }

        });
    }

    private void jumpToMainActivity() {
        Intent intent = new Intent(ASplashscreen.this, AMain.class);
        startActivity(intent);
        finish();
    }


}

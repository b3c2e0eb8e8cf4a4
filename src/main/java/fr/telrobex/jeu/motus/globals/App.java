/*
 * Application subclass that sets up app-wide services when the process starts. onCreate starts
 * crash reporting, push notifications, the Facebook SDK and Gigya, in that order, then calls
 * HWork.handleLastUsedWorker with the stored "isLoggedIn" flag. attachBaseContext installs
 * MultiDex, and the platform calls it before onCreate. Push setup finishes later, inside the
 * UAirship ready callback.
 */
package fr.telrobex.jeu.motus.globals;

import android.content.Context;
import android.graphics.Color;
import android.support.multidex.MultiDex;

import com.atinternet.tracker.ATInternet;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.gigya.socialize.android.GSAPI;
import com.urbanairship.UAirship;
import com.urbanairship.push.notifications.DefaultNotificationFactory;

import fr.telrobex.jeu.motus.R;
import fr.telrobex.jeu.motus.utils.UPersistent;
import fr.telrobex.jeu.motus.work.HWork;

import io.fabric.sdk.android.Fabric;

public class App extends ATInternet {

    @Override
    public void onCreate() {
        super.onCreate();

        // init crashlytics
        Fabric.with(this, new Crashlytics());

        initUrbanAirship();

        // init facebook
        FacebookSdk.sdkInitialize(getApplicationContext());

        // init gigya
        GSAPI.getInstance().initialize(this, getString(R.string.gigya_api_key), getString(R.string.gigya_domain));
        // Runs after all the SDK setup calls above, with the login flag read from persistent
        // storage.
        HWork.handleLastUsedWorker(this, UPersistent.getBoolean(this, "isLoggedIn"));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here because attachBaseContext runs before onCreate, so the SDKs started there
        // can load their classes.
        MultiDex.install(this);
    }

    private void initUrbanAirship() {
        UAirship.takeOff(this, new UAirship.OnReadyCallback() {
            @Override
            public void onAirshipReady(UAirship airship) {
                // Built from the application context so the factory does not hold this Application
                // through the callback's outer reference.
                DefaultNotificationFactory defaultNotificationFactory = new DefaultNotificationFactory(App.this.getApplicationContext());
                defaultNotificationFactory.setSmallIconId(R.drawable.logo_motus);
                // Notifications use the logo as small icon and a transparent accent colour.
                defaultNotificationFactory.setColor(Color.TRANSPARENT);
                airship.getPushManager().setNotificationFactory(defaultNotificationFactory);

                // Enable notifications after configuring the default notification
                // factory
                airship.getPushManager().setPushEnabled(true);

            }
        });
    }
}

/*
 * Fetches a GCM token for the sender id held in resources, on the IntentService worker thread, and
 * stores it in preferences under HNotifications.SHARED_PREF_GCM_TOKEN. Callers start it through
 * startIntent, which ignores invalid contexts. A failed fetch is logged and reported to
 * Crashlytics and leaves any stored token unchanged.
 */
package fr.telrobex.jeu.motus.pushnotif.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import fr.telrobex.jeu.motus.R;
import fr.telrobex.jeu.motus.pushnotif.HNotifications;
import fr.telrobex.jeu.motus.utils.UDebug;
import fr.telrobex.jeu.motus.utils.UMisc;
import fr.telrobex.jeu.motus.utils.UPersistent;

import java.io.IOException;

public class GCMRegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public static void startIntent(Context ctx) {
        if (!UMisc.isContextInvalid(ctx)) {
            Intent intent = new Intent(ctx, GCMRegistrationIntentService.class);
            ctx.startService(intent);
        }
    }

    public GCMRegistrationIntentService() {
        // The system instantiates the service through this no-argument constructor; TAG becomes
        // the name of its worker thread.
        super(TAG);
    }

    public GCMRegistrationIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        System.out.println("GCM :: on token");
        try {
            InstanceID instanceID = InstanceID.getInstance(getApplicationContext());
            String senderId =  getString(R.string.gcm_sender_id);
            // getToken blocks, which is acceptable because onHandleIntent runs off the main
            // thread. On failure it throws IOException, which is handled below.
            String token = instanceID.getToken(senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            System.out.println("GCM :: on token :: NEW TOKEN received");
            UPersistent.setString(getApplicationContext(), token, HNotifications.SHARED_PREF_GCM_TOKEN);
        }
        catch (IOException e) {
            System.out.println("GCM :: on token :: FAILED");
            UDebug.printExceptionStackTrace(e);
            Crashlytics.logException(e);
        }
    }
}

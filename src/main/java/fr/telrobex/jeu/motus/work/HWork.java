package fr.telrobex.jeu.motus.work;

import android.content.Context;

import com.gigya.socialize.GSResponse;

import fr.telrobex.jeu.motus.utils.LogService;
import fr.telrobex.jeu.motus.utils.UPersistent;
import fr.telrobex.jeu.motus.ws.gigya.HGigya;
import fr.telrobex.jeu.motus.ws.gigya.IGigya;
import fr.telrobex.jeu.motus.ws.gigya.entities.RGigyaSetAccountInfo;

import java.sql.Timestamp;

/**
 * Reports the "last used" stamp to the user's Gigya account, at most once a period while the
 * user is logged in.
 */
public class HWork {

    private static final String TAG = HWork.class.getSimpleName();
    /**
     * Time of the last report sent, in millis.
     */
    private static final String PREF_LAST_USED_SENT = "lastUsedSent";
    private static final long PERIOD_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Logged in with a uuid: sends the stamp unless one was sent within the period. Logged out:
     * sends nothing.
     */
    public static void handleLastUsedWorker(Context ctx, boolean isLoggedIn) {
        if (ctx == null || !isLoggedIn) {
            return;
        }
        final Context appCtx = ctx.getApplicationContext();
        final String uuid = UPersistent.getString(appCtx, "uuid");
        final long lastSent = UPersistent.getLong(appCtx, PREF_LAST_USED_SENT);
        final long now = System.currentTimeMillis();
        if (uuid == null || uuid.isEmpty() || (lastSent > 0 && now - lastSent < PERIOD_MILLIS)) {
            return;
        }
        // Stored before the call so that a second start in the meantime sends nothing.
        UPersistent.setLong(appCtx, now, PREF_LAST_USED_SENT);
        HGigya.setLastUsed(appCtx, new Timestamp(now), new IGigya<RGigyaSetAccountInfo>() {
            @Override
            public void onSuccess(RGigyaSetAccountInfo resp) {
                LogService.log(TAG, "last used sent");
            }

            @Override
            public void onError(int errCode, String errMsg, String errDetails, GSResponse data) {
                LogService.log(TAG, "last used not sent: " + errCode + " " + errMsg);
                clearTimestamp(appCtx);
            }
        });
    }

    /**
     * Forgets the last report, so the next handleLastUsedWorker(ctx, true) sends at once.
     */
    public static void clearTimestamp(Context ctx) {
        if (ctx != null) {
            UPersistent.removeKey(ctx, PREF_LAST_USED_SENT);
        }
    }
}

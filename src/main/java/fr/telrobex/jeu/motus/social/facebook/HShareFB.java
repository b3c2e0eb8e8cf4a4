package fr.telrobex.jeu.motus.social.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import fr.telrobex.jeu.motus.R;
import fr.telrobex.jeu.motus.utils.UDebug;
import fr.telrobex.jeu.motus.utils.UMisc;

/**
 * Helper to share to facebook.
 * Can share a text and a link
 */
public class HShareFB
{
    public interface IShareFB
    {

    }

    // ---------------------- VARIABLES
    private CallbackManager     mCallbackManager;
    /**
     * This must be an Activity, because shareScore casts it to Activity to build the ShareDialog.
     */
    private Context             mCtx;


    /******************* CONSTRUCTOR & INIT ***********************/
    private HShareFB()
    {
    }

    /**
     * Constructor
     *
     * @param ctx
     */
    public HShareFB(Context ctx)
    {
        mCtx = ctx;

        // ---- initialize facebook callback manager
        mCallbackManager = CallbackManager.Factory.create();
    }


    /********************** OTHERS FUNCTIONS *********************************/
    /************** ON ACTIVITY RESULT ************************/
    /**
     * Result callback of activity, need to be called in the main activity to make this helper work
     * This will check if returned activity are from facebook
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Share results reach the toasts below only if the host forwards onActivityResult here.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }


    /*********************** LOG FUNCTION *************************************/
    /**
     * Share in facebook the score of the user
     *
     * @param score
     */
    public void shareScore(int score)
    {
        // With an invalid context it returns silently: no dialog opens and no callback fires.
        if (UMisc.isContextInvalid(mCtx))
            return;

        // The description is results_share_1 + " " + score + "'" + results_share_2. For example, a
        // score of 120 gives "<share_1> 120'<share_2>".
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(mCtx.getString(R.string.facebook_score_share_link)))
                .setContentDescription(mCtx.getResources().getString(R.string.results_share_1) +
                        " " + score + "'" + mCtx.getResources().getString(R.string.results_share_2))
                .build();
        ShareDialog shareDialog = new ShareDialog((Activity) mCtx);

        // Each call builds a new dialog and registers a fresh callback on the same callback
        // manager.
        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                UDebug.log("SHARE FB :: onSuccess :: " + result);

                // The context is checked again because the result comes back after the dialog
                // closes, when the Activity may no longer be valid.
                if (!UMisc.isContextInvalid(mCtx)) {
                    Toast.makeText(mCtx, "Publish score successful", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel() {
                UDebug.log("SHARE FB :: onCancel");

                if (!UMisc.isContextInvalid(mCtx)) {
                    Toast.makeText(mCtx, "Publish cancelled", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(FacebookException error) {
                UDebug.printExceptionStackTrace(error);
                UDebug.log("SHARE FB :: onError ::" + error.getMessage());

                if (!UMisc.isContextInvalid(mCtx)) {
                    Toast.makeText(mCtx, "Error posting story", Toast.LENGTH_SHORT).show();
                }
            }
        });
        shareDialog.show(linkContent);
    }

}

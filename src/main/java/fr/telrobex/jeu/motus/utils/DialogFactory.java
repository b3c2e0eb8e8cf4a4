/*
 * Builds and shows the app's alert dialogs: a two-button confirmation that reports the choice to
 * an ICustomAlertDialog, single-button info and error notices, a one-time "no games left" notice,
 * and purchase-failure messages. The notice variants go through show or showDialog, which skip
 * contexts that UMisc reports invalid and pick an alert or info icon. Every show call is wrapped
 * so an exception is swallowed or printed instead of propagating. Only showDialogError hands the
 * Dialog back to its caller.
 */
package fr.telrobex.jeu.motus.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import fr.telrobex.jeu.motus.R;
import fr.telrobex.jeu.motus.interfaces.ICustomAlertDialog;

public class DialogFactory {

    /**
     * Shared across calls; each customAlertDialog call replaces it with a builder for the new
     * context before use.
     */
    private static AlertDialog.Builder alertDialogBuilder;


    public static final void customAlertDialog(Context ctx,
                                               final ICustomAlertDialog callbacks,
                                               final String title,
                                               final String info,
                                               final String btnOk,
                                               final String btnCancel) {

        alertDialogBuilder = new AlertDialog.Builder(ctx);
        alertDialogBuilder.setTitle(title);
        // Not cancelable, so back presses and outside taps do not close it. A null label falls
        // back to the yes or cancel string resource, and callbacks, when present, always receive
        // null as the argument.
        alertDialogBuilder.setMessage(info).setCancelable(false).setPositiveButton((btnOk == null) ? ctx.getString(R.string.yes) : btnOk, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (callbacks != null)
                    callbacks.dialogSuccess(null);
                dialog.dismiss();
            }
        }).setNegativeButton((btnCancel == null) ? ctx.getString(R.string.cancel) : btnCancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (callbacks != null)
                    callbacks.dialogCanceled(null);
                // cancel() rather than dismiss() also fires any cancel listener, though none is
                // set on this builder.
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        try {
            alertDialog.show();
        } catch (Exception ignored) {
        }
    }

    public static final void showInfo(final Context ctx,final String info) {
        show(ctx, info, "Info", false);
    }

    public static final void showError(final Context ctx,final String error){
        show(ctx, error,"Erreur",true);
    }

    public static final void showError(final Context ctx,final String title,final String error){
        show(ctx, error, title,true);
    }

    public static final Dialog showDialogError(final Context ctx,final String error){
        return showDialog(ctx, error,"Erreur",true);
    }

    public static final void showNoGamesLeft(final Context ctx) {
        // Shown only while the persisted flag "noGamesNotShown" is true. The flag is cleared right
        // after, so repeated calls show nothing until other code sets it back to true.
        if (UPersistent.getBoolean(ctx, "noGamesNotShown")) {
            final String title = ctx.getString(R.string.no_games_title);
            final String msg = ctx.getString(R.string.no_games_msg);
            show(ctx, msg, title, false);
            UPersistent.setBoolean(ctx, false, "noGamesNotShown");
        }
    }

    /**
     * Shared by showInfo and both showError forms: isError picks the alert or info icon, error
     * becomes the message, and the single "Ok" button only dismisses the dialog.
     */
    private static final void show(final Context ctx,final String error, final String title, boolean isError ){
        if(!UMisc.isContextInvalid(ctx))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            if (isError)
                builder.setIcon(android.R.drawable.ic_dialog_alert);
            else
                builder.setIcon(android.R.drawable.ic_dialog_info);

            builder.setMessage(error)
                    .setTitle(title);
            builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            try {
                builder.show();
            }
            catch (Exception e){
                // UDebug.printExceptionStackTrace prints only when UDebug.isDebuggable() is true,
                // and as shown that method returns false, so failures here produce no output.
                UDebug.printExceptionStackTrace(e);
            }
        }

    }


    /**
     * Same layout as show, but it returns the shown Dialog so the caller can dismiss it. It
     * returns null when the context is invalid or showing throws.
     */
    private static final Dialog showDialog(final Context ctx,final String error, final String title, boolean isError ){
        Dialog d=null;
        if(!UMisc.isContextInvalid(ctx))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            if (isError)
                builder.setIcon(android.R.drawable.ic_dialog_alert);
            else
                builder.setIcon(android.R.drawable.ic_dialog_info);

            builder.setMessage(error)
                    .setTitle(title);
            builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            try {
                d = builder.show();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        return d;

    }

    /**
     * The default message comes from the purchase_failed string resource.
     */
    public static void showPurchaseFailed(final Context ctx){
        final String error = ctx.getString(R.string.purchase_failed);
        showPurchaseFailed(ctx, error);
    }

    public static void showPurchaseFailed(final Context ctx,String error){
        AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
        alert.setTitle(R.string.purchase);
        alert.setMessage(error);
        // The OK handler is empty; AlertDialog dismisses itself after a button click, so tapping
        // OK just closes the message.
        alert.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                    }
                });
        try {
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

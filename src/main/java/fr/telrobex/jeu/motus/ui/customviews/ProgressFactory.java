package fr.telrobex.jeu.motus.ui.customviews;

import android.content.Context;

import fr.telrobex.jeu.motus.utils.LogService;
import fr.telrobex.jeu.motus.utils.UMisc;

public class ProgressFactory {


	/**
	 * One dialog is shared by all callers. It is built with the context of the first show after
	 * creation, after hide, or after the activity it was built for has finished.
	 */
	private static CustomProgressDialog progressDialog;
	private static final String TAG = ProgressFactory.class.getSimpleName();


	/**
	 * show the progress dialog
	 * @param ctx 				-context
	 */
	public static void show(Context ctx) {
		show(ctx, false);
	}
	
	public static void show(Context ctx, String text) {
		show(ctx,text, false);
	}	
	/**
	 * When a dialog already exists for a live activity it is reused, so a new context is not
	 * applied. Failures while showing are logged and not thrown.
	 */
	public static void show(Context ctx, boolean isLongRunning) {
		if (!UMisc.isContextInvalid(ctx)) {
			try {
				if (progressDialog == null || UMisc.isContextInvalid(progressDialog.getOwnerActivity()))
					progressDialog = new CustomProgressDialog(ctx);

				progressDialog.startDialogCollector(isLongRunning);
				progressDialog.show();
			} catch (Exception e) {
				LogService.log(TAG, "ProgressBar could not be shown. Probably parent Activity already finished .");
			}
		}
	}
	/**
	 * The text is used only when a new dialog is created. An existing dialog keeps its earlier
	 * text.
	 */
	public static void show(Context ctx, String text, boolean isLongRunning) {
		if (!UMisc.isContextInvalid(ctx)) {
			try {
				if (progressDialog == null || UMisc.isContextInvalid(progressDialog.getOwnerActivity()))
					progressDialog = new CustomProgressDialog(ctx, text);

				progressDialog.startDialogCollector(isLongRunning);
				progressDialog.show();
			} catch (Exception e) {
				LogService.log(TAG, "ProgressBar could not be shown. Probably parent Activity already finished .");
			}
		}
	}

	/**
	 * show the progress dialog as long running
	 * @param ctx
	 */
	public static void showLong(Context ctx) {
		show(ctx, true);		
	}
	

	public static void hide() {
		if (progressDialog == null || UMisc.isContextInvalid(progressDialog.getContext()))
			return;

		System.err.println("hide");
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
			// Clearing the reference makes the next show create a fresh dialog.
			progressDialog = null;
		}
	}
}

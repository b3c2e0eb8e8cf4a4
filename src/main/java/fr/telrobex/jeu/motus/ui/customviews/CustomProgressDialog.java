/*
 * A modal, non-cancelable loading dialog that dims the screen behind it and can dismiss itself
 * after a timeout. Both constructors build a TimerTask that dismisses the dialog if its context is
 * still valid. startDialogCollector posts that task to a Handler, and hide removes it and
 * dismisses at once.
 */
package fr.telrobex.jeu.motus.ui.customviews;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.TextView;

import fr.telrobex.jeu.motus.R;
import fr.telrobex.jeu.motus.utils.UMisc;

import java.util.TimerTask;

public class CustomProgressDialog extends Dialog {

	private Handler mHandler = new Handler();
	private TimerTask task;
	/**
	 * DIALOG_TIMEOUT is 20 000 ms, and DIALOG_LONG_TIMEOUT is 60 000 × 2 = 120 000 ms, which is
	 * two minutes.
	 */
	private static final long DIALOG_TIMEOUT = 20000; // 20s
	private static final long DIALOG_LONG_TIMEOUT = 60000 * 2;
	
	public CustomProgressDialog(final Context context) {
		super(context, R.style.ProgressDialog);
		setContentView(R.layout.progress_dialog);
		setCancelable(false);
		try {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.dimAmount = 0.6f;
			getWindow().setAttributes(lp);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			task = new TimerTask() {
				@Override
				public void run() {
					if (!UMisc.isContextInvalid(context)) {
						try {
							dismiss();
						} catch (IllegalArgumentException e) {

						}
					}
				}
			};
		} catch (Exception e) {
			// catch whatever in order to prevent any crash to happen.
		}
	}

	public CustomProgressDialog(final Context context, String message) {
		super(context, R.style.ProgressDialog);
		setContentView(R.layout.progress_dialog_with_message);
		final TextView messageTextView = (TextView) findViewById(R.id.progress_dialog_message);
		messageTextView.setText(message);
		setCancelable(false);
		try {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.dimAmount = 0.6f;
			getWindow().setAttributes(lp);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			task = new TimerTask() {
				@Override
				public void run() {
					if (!UMisc.isContextInvalid(context)) {
						try {
							dismiss();
						} catch (IllegalArgumentException e) {

						}
					}
				}
			};
		} catch (Exception e) {
			// catch whatever in order to prevent any crash to happen.
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void hide() {
		// TimerTask implements Runnable, so the same object is the Handler post and can also be
		// cancelled. Removing the post stops the timed dismiss.
		mHandler.removeCallbacks(task);
		if (task != null) {
			task.cancel();
		}
		task = null;
		dismiss();
	}

	/**
	 * The pending post is removed first, so calling this again restarts the countdown instead of
	 * queuing a second dismissal. The task must not be null, which means a constructor finished
	 * its try block and hide has not run since.
	 */
	public void startDialogCollector(boolean withSpecialTimeout) {
		mHandler.removeCallbacks(task);
		mHandler.postDelayed(task, withSpecialTimeout ? DIALOG_LONG_TIMEOUT : DIALOG_TIMEOUT);
	}
}

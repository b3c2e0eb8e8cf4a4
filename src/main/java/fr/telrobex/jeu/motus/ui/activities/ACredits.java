/*
 * Shows the credits screen without a title bar, locks phones to portrait through Util.isPhone, and
 * reports the screen view. It wires the close button to the same path as the back key and applies
 * the cartoon font to both text views.
 */
package fr.telrobex.jeu.motus.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import fr.telrobex.jeu.motus.R;
import fr.telrobex.jeu.motus.analytics.HAtInternet;
import fr.telrobex.jeu.motus.utils.FontUtil;
import fr.telrobex.jeu.motus.utils.Util;

/**
 * Credits activity, opened from the settings; closing it goes back there.
 */
public class ACredits extends Activity {

	// views
	private TextView closeButton, creditsTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, otherwise Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_credits);

		// Locks the orientation to portrait only when the is_phone resource is true; otherwise the
		// orientation is left unchanged.
		Util.isPhone(getResources().getBoolean(R.bool.is_phone), this);
		HAtInternet.sendScreen(this, "reglages::credits");

		// find views
		closeButton = (TextView) findViewById(R.id.credits_close_button);
		creditsTitle = (TextView) findViewById(R.id.credits_title);

		// set click listener
		closeButton.setOnClickListener(new View.OnClickListener() {

			// onBackPressed finishes this activity, returning to the screen beneath it, just as
			// the hardware back key does.
			@Override
			public void onClick(View v) {
				// close the activity
				onBackPressed();
			}
		});

		// setting fonts
		FontUtil.setCartoonFont(getAssets(), new TextView[] { closeButton, creditsTitle });
	}
}

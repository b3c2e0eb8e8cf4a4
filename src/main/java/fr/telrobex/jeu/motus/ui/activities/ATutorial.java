/*
 * Shows a swipeable tutorial for solo or duel mode and, when it closes, sends the user on to the
 * next screen. onCreate reads the launch extras into tutorialType, firstSolo, firstDuel and
 * launchDuel, fills the pager adapter with the matching four images and links the circle indicator
 * to the pager. The close button and the system back key both go through onBackPressed. It uses
 * those flags to pick the follow-up activity, clears the matching first-time flag in persistent
 * storage, starts that activity and finishes.
 */
package fr.telrobex.jeu.motus.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import fr.telrobex.jeu.motus.R;
import fr.telrobex.jeu.motus.adapters.AdapterTutorial;
import fr.telrobex.jeu.motus.analytics.HAtInternet;
import fr.telrobex.jeu.motus.ui.customviews.CirclePageIndicator;
import fr.telrobex.jeu.motus.utils.FontUtil;
import fr.telrobex.jeu.motus.utils.UPersistent;
import fr.telrobex.jeu.motus.utils.Util;

/**
 * Tutorial activity
 */
public class ATutorial extends Activity {
	
	/**
	 * Bundle key for retrieving the tutorial type from the extras
	 */
	public static final String BUNDLE_KEY_TUTORIAL_TYPE = "tutorial_type";

	/**
	 * The activity's type : if it corresponds to a tutorial for solo mode
	 */
	public static final int TUTORIAL_TYPE_SOLO = 0;

	/**
	 * The activity's type : if it corresponds to a tutorial for duel mode
	 */
	public static final int TUTORIAL_TYPE_DUEL = 1;

	private AdapterTutorial tutorialAdapter;

	// views
	private TextView closeButton, tutorialTitle;

	private ViewPager tutorialViewPager;

	private CirclePageIndicator tutorialPageIndicator;

	private int tutorialType = TUTORIAL_TYPE_SOLO;

	/**
	 * These are set by the mere presence of the "solo" or "duel" extra, whatever its value. If
	 * both are present, onBackPressed gives firstSolo priority.
	 */
	private boolean firstSolo;
	private boolean firstDuel;

	/*
	 * For each tutorial, the corresponding page drawables
	 */
	private int[] tutorialSoloImages = { R.drawable.img_tutorial_solo_page1,
			R.drawable.img_tutorial_solo_page2,
			R.drawable.img_tutorial_solo_page3, R.drawable.img_tutorial_page4 };

	private int[] tutorialDuelImages = { R.drawable.img_tutorial_duel_page1,
			R.drawable.img_tutorial_duel_page2,
			R.drawable.img_tutorial_duel_page3, R.drawable.img_tutorial_page4 };

	/**
	 * When true, this overrides whatever destination firstSolo or firstDuel picked in
	 * onBackPressed and sends the user to AMain with the jumpToLaunchDuelFragment extra instead.
	 */
	private boolean launchDuel = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_tutorial);

		final boolean isPhone = getResources().getBoolean(R.bool.is_phone);
		Util.isPhone(isPhone, this);

		final Bundle b = getIntent().getExtras();
		if (b != null) {
			if (b.containsKey(BUNDLE_KEY_TUTORIAL_TYPE)) {
				// getInt falls back to TUTORIAL_TYPE_SOLO, and any value other than 0 later
				// selects the duel images and the duel analytics screen.
				tutorialType = b.getInt(BUNDLE_KEY_TUTORIAL_TYPE,
						TUTORIAL_TYPE_SOLO);
			}
			if(b.containsKey("solo")) {
				firstSolo = true;
			} if(b.containsKey("duel")) {
				firstDuel = true;
			}
			if(b.containsKey("launchDuelHelp")) {
				launchDuel = b.getBoolean("launchDuelHelp");
			}
		}

		// find views
		closeButton = (TextView) findViewById(R.id.tutorial_close_button);
		tutorialTitle = (TextView) findViewById(R.id.tutorial_title);

		// set click listener
		closeButton.setOnClickListener(new View.OnClickListener() {

			// Routing the close button through onBackPressed makes it apply the same follow-up
			// navigation as the back key.
			@Override
			public void onClick(View v) {
				// close the activity
				onBackPressed();
			}
		});

		// setting fonts
		FontUtil.setCartoonFont(getAssets(), new TextView[] { closeButton, tutorialTitle });

		// tutorial view pager and indicator
		tutorialViewPager = (ViewPager) findViewById(R.id.tutorial_view_pager);

		// init adapter
		tutorialAdapter = new AdapterTutorial(this);

		if (tutorialType == TUTORIAL_TYPE_SOLO) {
			tutorialAdapter.setData(tutorialSoloImages);
			HAtInternet.sendScreen(this, "jeu::mode-solo::tutoriel");
		} else {
			tutorialAdapter.setData(tutorialDuelImages);
			HAtInternet.sendScreen(this, "jeu::mode-duel::tutoriel");
		}

		// setting adapter to the view pager
		tutorialViewPager.setAdapter(tutorialAdapter);
		// The limit equals the page count, 4 for either image array, so every page stays built and
		// swiping never recreates one.
		tutorialViewPager.setOffscreenPageLimit(tutorialAdapter.getCount());

		// init indicator
		tutorialPageIndicator = (CirclePageIndicator) findViewById(R.id.tutorial_view_pager_indicator);
		tutorialPageIndicator.setViewPager(tutorialViewPager);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		Intent i;
		if(firstSolo) {
			i = new Intent(this, ASoloGame.class);
			UPersistent.setBoolean(this, false, "firstModeSolo");
		} else if(firstDuel) {
			i = new Intent(this, AMain.class);
			i.putExtra("jumToDuelListFragment", true);
			UPersistent.setBoolean(this, false, "firstModeDuel");
		} else {
			i = new Intent(this, AMain.class);
			i.putExtra("jumpToSettingsFragment", true);
		}
		// This check runs after the branches above, so its intent replaces theirs, while a
		// first-time flag already cleared by those branches stays cleared.
		if(launchDuel) {
			i = new Intent(this, AMain.class);
			i.putExtra("jumpToLaunchDuelFragment", true);
		}

		startActivity(i);
		finish();
	}
}

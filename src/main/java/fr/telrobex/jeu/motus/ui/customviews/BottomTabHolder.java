/*
 * A bottom bar of five tabs (game, badges, stats, settings, top players) that swaps each tab's
 * icon between active and inactive images and reports taps. init inflates the layout into this
 * view, caches each tab's container, icon and label, sizes the labels and registers this object as
 * the click listener of every container. A tap resets all icons, marks the tapped tab active and
 * calls the registered OnTabChangedListener with a number from 1 to 5. The name of the tab last
 * marked active is kept in the static ACTIVE_TAB, which every instance shares.
 */
package fr.telrobex.jeu.motus.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.telrobex.jeu.motus.R;
import fr.telrobex.jeu.motus.utils.LogService;

public class BottomTabHolder extends LinearLayout implements View.OnClickListener {

	private static final String TAG = BottomTabHolder.class.getSimpleName();
	/**
	 * Because it is static and public, this holds the tab last set active by any instance.
	 * setAllTabsInactive leaves it unchanged, and it stays null until one of the setXxxTabActive
	 * methods runs.
	 */
	public static String ACTIVE_TAB;
	private RelativeLayout gameTab, badgesTab, statsTab,
			settingsTab, topPlayersTab;
	private ImageView gameTabImage, badgesTabImage, statsTabImage,
			settingsTabImage, topPlayersTabImage;
	private TextView gameTabText, badgesTabText, statsTabText,
			settingsTabText, topPlayersTabText;

	private OnTabChangedListener tabChangedListener;

	public BottomTabHolder(Context context) {
		super(context);
		init(context);
	}

	public BottomTabHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {

		View rootView;

		// If inflation throws, init returns before any child is added or any field is set, so
		// every view field stays null.
		try {
			rootView = LayoutInflater.from(context).inflate(
					R.layout.tab_holder_bottom, null);
		} catch (Exception e) {
			return;
		}

		addView(rootView);

		// initialize tabs
		gameTab = (RelativeLayout) rootView.findViewById(R.id.game_tab);
		badgesTab = (RelativeLayout) rootView.findViewById(R.id.badges_tab);
		statsTab = (RelativeLayout) rootView.findViewById(R.id.stats_tab);
		settingsTab = (RelativeLayout) rootView.findViewById(R.id.settings_tab);
		topPlayersTab = (RelativeLayout) rootView
				.findViewById(R.id.top_players_tab);

		gameTabImage = (ImageView) rootView.findViewById(R.id.game_tab_image);
		badgesTabImage = (ImageView) rootView
				.findViewById(R.id.badges_tab_image);
		statsTabImage = (ImageView) rootView.findViewById(R.id.stats_tab_image);
		settingsTabImage = (ImageView) rootView
				.findViewById(R.id.settings_tab_image);
		topPlayersTabImage = (ImageView) rootView
				.findViewById(R.id.top_players_tab_image);

		gameTabText = (TextView) rootView.findViewById(R.id.game_tab_text);
		badgesTabText = (TextView) rootView.findViewById(R.id.badges_tab_text);
		statsTabText = (TextView) rootView.findViewById(R.id.stats_tab_text);
		settingsTabText = (TextView) rootView
				.findViewById(R.id.settings_tab_text);
		topPlayersTabText = (TextView) rootView
				.findViewById(R.id.top_players_tab_text);

		// getDimension already returns pixels scaled for the screen density, so the size is
		// applied in COMPLEX_UNIT_PX. Passing it as sp would scale it a second time.
		gameTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bottom_tab_text_size));
		badgesTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bottom_tab_text_size));
		statsTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bottom_tab_text_size));
		settingsTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bottom_tab_text_size));
		topPlayersTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bottom_tab_text_size));

		// set click listeners
		gameTab.setOnClickListener(this);
		badgesTab.setOnClickListener(this);
		statsTab.setOnClickListener(this);
		settingsTab.setOnClickListener(this);
		topPlayersTab.setOnClickListener(this);
		
		LogService.log(TAG, "textsize scaled: " + String.valueOf(topPlayersTabText.getTextSize()));

	}

	/**
	 * Each setXxxTabActive method switches only its own icon and ACTIVE_TAB, and the other icons
	 * keep their state. Call setAllTabsInactive first, as onClick does, so that only one icon
	 * shows as active.
	 */
	public void setGameTabActive() {
		gameTabImage.setImageResource(R.drawable.ic_bottom_tab_bar_game_active);
		ACTIVE_TAB = "gameTab";
	}

	public void setBadgesTabActive() {
		badgesTabImage
				.setImageResource(R.drawable.ic_bottom_tab_bar_badges_active);
		ACTIVE_TAB = "badgesTab";
	}

	public void setStatsTabActive() {
		statsTabImage
				.setImageResource(R.drawable.ic_bottom_tab_bar_stats_active);
		ACTIVE_TAB = "statsTab";
	}

	public void setSettingsTabActive() {
		settingsTabImage
				.setImageResource(R.drawable.ic_bottom_tab_bar_settings_active);
		ACTIVE_TAB = "settingsTab";
	}

	public void setTopPlayersTabActive() {
		topPlayersTabImage
				.setImageResource(R.drawable.ic_bottom_tab_bar_top_players_active);
		ACTIVE_TAB = "topPlayersTab";
	}

	public void setAllTabsInactive() {

		gameTabImage
				.setImageResource(R.drawable.ic_bottom_tab_bar_game_inactive);
		badgesTabImage
				.setImageResource(R.drawable.ic_bottom_tab_bar_badges_inactive);
		statsTabImage
				.setImageResource(R.drawable.ic_bottom_tab_bar_stats_inactive);
		settingsTabImage
				.setImageResource(R.drawable.ic_bottom_tab_bar_settings_inactive);
		topPlayersTabImage
				.setImageResource(R.drawable.ic_bottom_tab_bar_top_players_inactive);
	}

	public void setOnTabChangedListener(OnTabChangedListener l) {
		this.tabChangedListener = l;
	}

	@Override
	public void onClick(View v) {
		setAllTabsInactive();

		// Each container id maps to a tab number: game 1, badges 2, stats 3, settings 4, top
		// players 5. A click from any other view leaves all icons inactive and notifies no one.
		switch (v.getId()) {
		case R.id.game_tab:
			setGameTabActive();
			// The listener is used without a null check, so setOnTabChangedListener must be called
			// before the user can tap a tab.
			tabChangedListener.onTabChanged(1);
			break;

		case R.id.badges_tab:
			setBadgesTabActive();
			tabChangedListener.onTabChanged(2);
			break;

		case R.id.stats_tab:
			setStatsTabActive();
			tabChangedListener.onTabChanged(3);
			break;

		case R.id.settings_tab:
			setSettingsTabActive();
			tabChangedListener.onTabChanged(4);
			break;

		case R.id.top_players_tab:
			setTopPlayersTabActive();
			tabChangedListener.onTabChanged(5);
			break;

		default:
			break;
		}

	}

	/**
	 * Receives the number of the tab just tapped, from 1 to 5, after its icon has been switched to
	 * active.
	 */
	public interface OnTabChangedListener {
		public void onTabChanged(int tab);
	}

}

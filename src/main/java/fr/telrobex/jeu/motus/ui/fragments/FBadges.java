/*
 * Shows the list of 17 badges, each with a title, a description and an icon that is active or
 * inactive depending on a persisted boolean for that badge. onCreateView loads the two string
 * arrays, picks the icons, and hands all three arrays, paired by index, to AdapterBadges. Back
 * presses need to be repeated within two seconds to finish the activity.
 */
package fr.telrobex.jeu.motus.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import fr.telrobex.jeu.motus.R;
import fr.telrobex.jeu.motus.adapters.AdapterBadges;
import fr.telrobex.jeu.motus.analytics.HAtInternet;
import fr.telrobex.jeu.motus.ui.fragments.base.FBase;
import fr.telrobex.jeu.motus.utils.FontUtil;
import fr.telrobex.jeu.motus.utils.UPersistent;

public class FBadges extends FBase {
	
	private static final String TAG = FBadges.class.getSimpleName();
	private static final int BADGES_NUMBER=17;

	private ListView badgesListView;

	private TextView badgesTitle;
	private String[] badgeTitleArray;
	private String[] badgeDescriptionArray;
	private int[] badgesIcons = new int[BADGES_NUMBER];
	private Context ctx;
	private boolean doubleBackToExitPressedOnce=false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		View view = inflater.inflate(R.layout.f_badges, container, false);
		// ctx must be set before initiateBadges, which reads resources and saved values through
		// it.
		ctx= getActivity();
		HAtInternet.sendScreen(getActivity(), "badges");
		badgesTitle = (TextView) view.findViewById(R.id.badges_title);
		FontUtil.setCartoonFont(ctx.getAssets(), true, new TextView[]{badgesTitle});		
		badgesListView = (ListView) view.findViewById(R.id.badges_listview);
		this.badgeTitleArray= getResources().getStringArray(R.array.badges_array);
		this.badgeDescriptionArray= getResources().getStringArray(R.array.badges_array_description);
		initiateBadges();
		AdapterBadges badgesAdapter = new AdapterBadges(ctx);
		badgesAdapter.setData(badgeTitleArray, badgeDescriptionArray, badgesIcons);
		badgesListView.setAdapter(badgesAdapter);
		return view;
	}
	
	/**
	 * Builds names from a 1-based index: for i = 0 the saved key is "badge1State" and the icons
	 * are "ic_badge1_active" and "ic_badge1_inactive". getIdentifier returns 0 when no drawable
	 * has that name.
	 */
	private void initiateBadges() {
		for(int i =0; i<BADGES_NUMBER;i++){
			int badgeIndex=i+(1);
			String currentBadge  = "badge"+badgeIndex+"State";
			String badgeNameActive ="ic_badge"+badgeIndex+"_active";
			String badgeNameInactive ="ic_badge"+badgeIndex+"_inactive";
			int badgeActiveId = ctx.getResources().getIdentifier(badgeNameActive, "drawable", ctx.getPackageName());
			int badgeInactiveId = ctx.getResources().getIdentifier(badgeNameInactive, "drawable", ctx.getPackageName());
			if (UPersistent.getBoolean(ctx, currentBadge)) {
				badgesIcons[i] = badgeActiveId;
			} else {
				badgesIcons[i] = badgeInactiveId;
			}	
		}
	}
	
	@Override
	public void onBackPressed() {
		// A second press while the flag is still set finishes the hosting activity.
		if (doubleBackToExitPressedOnce) {
			 ((Activity) ctx).finish();
	    } else {
			this.doubleBackToExitPressedOnce = true;
			Toast.makeText(ctx, getResources().getString(R.string.press_back_again), Toast.LENGTH_SHORT).show();
	
			// Clears the flag after 2000 ms, so a later press shows the toast again instead of
			// exiting.
			new Handler().postDelayed(new Runnable() {
	
				@Override
				public void run() {
					doubleBackToExitPressedOnce = false;
				}
			}, 2000);
		}
	}
}

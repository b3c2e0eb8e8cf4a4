/*
 * Hosts the game's main screen: one fragment container whose content is swapped by the bottom
 * tabs, by intent extras at launch, by a saved fragment name after recreation, and by
 * rewarded-video callbacks. navigateTo is the single path that replaces the displayed fragment,
 * and it keeps curFragment in step with the container so back presses, state saving and the video
 * reward refresh can act on it. Persistent preferences hold first-run defaults, the user's login
 * fields and a daily allowance of games earned from rewarded videos, which resets when the
 * formatted date changes. Chartboost lifecycle calls follow the activity lifecycle, and the review
 * overlay is bound again on every resume.
 */
package fr.telrobex.jeu.motus.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.facebook.login.LoginManager;
import com.urbanairship.google.PlayServicesUtils;

import fr.telrobex.jeu.motus.R;
import fr.telrobex.jeu.motus.interfaces.IFragCommunicator;
import fr.telrobex.jeu.motus.review.ReviewContainer;
import fr.telrobex.jeu.motus.social.facebook.HFacebook;
import fr.telrobex.jeu.motus.social.facebook.HShareFB;
import fr.telrobex.jeu.motus.ui.customviews.BottomTabHolder;
import fr.telrobex.jeu.motus.ui.customviews.ProgressFactory;
import fr.telrobex.jeu.motus.ui.fragments.FBadges;
import fr.telrobex.jeu.motus.ui.fragments.FBuyPacks;
import fr.telrobex.jeu.motus.ui.fragments.FLaunchDuel;
import fr.telrobex.jeu.motus.ui.fragments.FMainMenu;
import fr.telrobex.jeu.motus.ui.fragments.FModeDuel;
import fr.telrobex.jeu.motus.ui.fragments.FResultDuelGame;
import fr.telrobex.jeu.motus.ui.fragments.FResultSoloGame;
import fr.telrobex.jeu.motus.ui.fragments.FSettings;
import fr.telrobex.jeu.motus.ui.fragments.FStats;
import fr.telrobex.jeu.motus.ui.fragments.FTopPlayers;
import fr.telrobex.jeu.motus.ui.fragments.base.FBase;
import fr.telrobex.jeu.motus.utils.AlarmUtil;
import fr.telrobex.jeu.motus.utils.LogService;
import fr.telrobex.jeu.motus.utils.UDebug;
import fr.telrobex.jeu.motus.utils.UMisc;
import fr.telrobex.jeu.motus.utils.UPersistent;
import fr.telrobex.jeu.motus.utils.Util;
import fr.telrobex.jeu.motus.work.HWork;
import fr.telrobex.jeu.motus.ws.RequestFactory;
import fr.telrobex.jeu.motus.ws.WebJsonObjectResponseListenerWrapper;
import fr.telrobex.jeu.motus.ws.WebStringResponseListenerWrapper;

import org.json.JSONObject;

/**
 * Also serves as the IFragCommunicator for its fragments: they navigate, run web requests, get the
 * Facebook helpers and open the review overlay through this activity.
 */
public class AMain extends ABase implements IFragCommunicator {

    /**
     * Boolean intent extras read only by specialNavigations. A missing key counts as false, and
     * when several are true the first one checked wins.
     */
    public final static String BUNDLE_KEY_JUMP_TO_SETTINGS_FRAGMENT_BOOL = "jumpToSettingsFragment";
    public final static String BUNDLE_KEY_JUMP_TO_DUELLIST_FRAGMENT_BOOL = "jumToDuelListFragment";
    public final static String BUNDLE_KEY_JUMP_TO_LAUNCH_DUEL_FRAGMENT_BOOL = "jumpToLaunchDuelFragment";
    public final static String BUNDLE_KEY_SHOW_SOLO_RESULTS_BOOL = "showSoloResults";
    public final static String BUNDLE_KEY_SHOW_DUEL_RESULTS_BOOL = "showDuelResults";
    /**
     * Public preference key for the number of rewarded-video games still available today. A
     * completed video lowers it and initValuesForChartboostGames restores it each new day.
     */
    public static final String SHARED_PREF_GAMES_FROM_VIDEO = "gamesFromVideo";
    private static final String TAG = AMain.class.getSimpleName();
    private static final String SHARED_PREF_CURRENT_DATE = "currentDate";
    private static final String SHARED_PREF_OLD_DATE = "oldDate";
    /**
     * Daily rewarded-video allowance. It is written on the first Chartboost start and again
     * whenever the stored date changes.
     */
    private static final int GAMES_FROM_VIDEO_VALUE = 2;

    private BottomTabHolder bottomTabHolder;
    /**
     * The fragment last found in or put into main_fragment_container by navigateTo. It stays null
     * until the first navigateTo call, which onCreate always makes.
     */
    private FBase curFragment;
    private ReviewContainer review;

    @Nullable
    private HFacebook mLoginFB;

    @Nullable
    private HShareFB mShareFB;
    
    /**
     * Each callback first checks that this activity is still a valid context, so a late review
     * event after teardown neither touches the progress dialog nor starts a request.
     */
    private ReviewContainer.IReview mReviewRatingCallback = new ReviewContainer.IReview() {

		@Override
		public void retrievedRatingCeiling(boolean success) {
			if (!UMisc.isContextInvalid(AMain.this)) {
				ProgressFactory.hide();
			}
		}

		@Override
		public void sendingCommentReview() {
			if (!UMisc.isContextInvalid(AMain.this)) {
				ProgressFactory.show(AMain.this);
			}
		}

		@Override
		public void onCompleted(int action) {
			if (!UMisc.isContextInvalid(AMain.this)) {
				ProgressFactory.hide();
			}
		}

		@Override
		public <T> void invokeWSCall(Request<T> request) {
			if (!UMisc.isContextInvalid(AMain.this)) {
				invokeWsCall(request);
			}
		}

	};

    /**
     * Receives rewarded-video events. Most handlers only log; a close returns to the pack store,
     * and a completion moves one game from the video allowance into the playable games.
     */
    private ChartboostDelegate mChartboostDelegate = new ChartboostDelegate() {
        @Override
        public boolean shouldDisplayRewardedVideo(String location) {
            UDebug.log("CHARTBOOST :: shouldDisplayRewardedVideo :: " + location);
            Log.i(TAG, String.format("SHOULD DISPLAY REWARDED VIDEO: '%s'", location == null ? "null" : location));
            return true;
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            UDebug.log("CHARTBOOST :: didCacheRewardedVideo :: " + location);
            Log.i(TAG, String.format("DID CACHE REWARDED VIDEO: '%s'", location == null ? "null" : location));
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            UDebug.log("CHARTBOOST :: didFailToLoadRewardedVideo :: " + location + " | error:" + error);
            // error.name() is called without a null check, so this handler expects the SDK to
            // always pass an error.
            Log.i(TAG, String.format("DID FAIL TO LOAD REWARDED VIDEO: '%s', Error:  %s", location == null ? "null" : location, error.name()));
        }

        @Override
        public void didDismissRewardedVideo(String location) {
            UDebug.log("CHARTBOOST :: didDismissRewardedVideo :: " + location);
            Log.i(TAG, String.format("DID DISMISS REWARDED VIDEO '%s'", location == null ? "null" : location));
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            UDebug.log("CHARTBOOST :: didCloseRewardedVideo :: " + location);
            Log.i(TAG, String.format("DID CLOSE REWARDED VIDEO '%s'", location == null ? "null" : location));
            // Replaces whatever is shown with the pack store, without a back stack entry; if the
            // store is already displayed, navigateTo leaves it as it is.
            navigateTo(FBuyPacks.class, false, null, true);
        }

        @Override
        public void didClickRewardedVideo(String location) {
            UDebug.log("CHARTBOOST :: didClickRewardedVideo :: " + location);
            Log.i(TAG, String.format("DID CLICK REWARDED VIDEO '%s'", location == null ? "null" : location));
        }

        // Moves one game from the video allowance to the playable count. Example: an allowance of
        // 2 and 15 remaining games become 1 and 16.
        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            UDebug.log("CHARTBOOST :: didCompleteRewardedVideo :: " + location + " | reward: " + reward);
            Log.i(TAG, String.format("DID COMPLETE REWARDED VIDEO '%s' FOR REWARD %d", location == null ? "null" : location, reward));
            int gamesFromVideo = UPersistent.getInt(AMain.this, SHARED_PREF_GAMES_FROM_VIDEO);
            gamesFromVideo--;
            UPersistent.setInt(AMain.this, gamesFromVideo, SHARED_PREF_GAMES_FROM_VIDEO);

            int remainingGames = UPersistent.getInt(AMain.this, "remainingGames");
            remainingGames++;
            UPersistent.setInt(AMain.this, remainingGames, "remainingGames");
            // The cast only succeeds when the pack store is the current fragment; any other
            // fragment makes it throw, which is caught and logged, while the stored counts are
            // already saved.
            try {
                ((FBuyPacks) curFragment).refreshUIChartboost();
            } catch (Exception e) {
                e.printStackTrace();
                LogService.log(TAG, "Error refreshing BuyPacks Fragment views :" + e.getMessage());
            }
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            UDebug.log("CHARTBOOST :: didDisplayRewardedVideo :: " + location);
            Log.i(TAG, String.format("DID DISPLAY REWARDED VIDEO '%s' FOR REWARD", location));
        }

        @Override
        public void willDisplayVideo(String location) {
            UDebug.log("CHARTBOOST :: willDisplayVideo :: " + location);
            Log.i(TAG, String.format("WILL DISPLAY VIDEO '%s", location));
        }
    };
    /**
     * Maps tab numbers 1 to 5 to the menu, badges, stats, settings and top players screens. Any
     * other number is ignored. Tab switches never add to the back stack.
     */
    private BottomTabHolder.OnTabChangedListener mTabChangedListener = new BottomTabHolder.OnTabChangedListener() {
        @Override
        public void onTabChanged(int tab) {
            switch (tab) {
                case 1:
                    navigateTo(FMainMenu.class, false, null, false);
                    break;
                case 2:
                    navigateTo(FBadges.class, false, null, false);
                    break;
                case 3:
                    navigateTo(FStats.class, false, null, false);
                    break;
                case 4:
                    navigateTo(FSettings.class, false, null, false);
                    break;
                case 5:
                    navigateTo(FTopPlayers.class, false, null, false);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Chartboost is started, given its delegate and told of the session before any ad calls,
        // and the rest of setup follows.
        super.onCreate(savedInstanceState);

        // Initialize the Chartboost library
        Chartboost.startWithAppId(this, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");

        Chartboost.setLoggingLevel(CBLogging.Level.ALL);

        Chartboost.setDelegate(mChartboostDelegate);

        // Notify the beginning of a user session
        Chartboost.onCreate(this);

        getWindow().setBackgroundDrawableResource(R.color.transparent);

        // The layout must be set before the bottom tab holder and the review overlay are looked up
        // by id.
        setContentView(R.layout.a_main);

        Util.isPhone(getResources().getBoolean(R.bool.is_phone), this);

        // Bind the bottom tab listener
		bottomTabHolder = (BottomTabHolder) findViewById(R.id.bottom_tab_holder);
        bottomTabHolder.setOnTabChangedListener(mTabChangedListener);
        
		// First Start of application
        if (!UPersistent.getBoolean(this, "NOT_FIRST_START")) {
            setFirstTimeValues();
            AlarmUtil.cancelAlarm(this);
            AlarmUtil.startAlarm(this);
            UPersistent.setBoolean(this, true, "NOT_FIRST_START");
            UPersistent.setBoolean(this, false, "PUSH_NOTIFICATION");
        }

        // Set on every creation, before any navigation happens.
        UPersistent.setBoolean(this, true, "startingSoloGame");

        // First Chartboost run: fills the video allowance and stores today as the current date.
        // The old date is set to a fixed text, so unless today's formatted date equals it, the
        // first check counts as a new day and resets the allowance once more.
        if (!UPersistent.getBoolean(this, "NOT_FIRST_START_CHARTBOOST")) {
            UPersistent.setInt(this, GAMES_FROM_VIDEO_VALUE, SHARED_PREF_GAMES_FROM_VIDEO);
            String newDate = Util.millisToDate(System.currentTimeMillis());
            UPersistent.setString(this, newDate, SHARED_PREF_CURRENT_DATE);
            UPersistent.setString(this, "00.00.0000", SHARED_PREF_OLD_DATE);
            UPersistent.setBoolean(this, true, "NOT_FIRST_START_CHARTBOOST");
        }

        // Must run before the navigation below, because it binds the review overlay that back
        // presses and showReviewDialog rely on.
        initValuesForChartboostGames();

        // A saved fragment name means the activity is being recreated, so that screen is restored;
        // otherwise the intent extras choose the first screen.
        if (savedInstanceState != null && savedInstanceState.getString("savedFragment") != null && !savedInstanceState.getString("savedFragment").isEmpty()) {
            restoreFragment(savedInstanceState);
        } else {
            specialNavigations();
        }

        checkAudience();

	    // Passes the stored login flag; resetUserData sets it to false.
	    HWork.handleLastUsedWorker(this, UPersistent.getBoolean(this, "isLoggedIn"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Notify Chartboost of the session start and cache a rewarded video
        Chartboost.onStart(this);
        // Caches a rewarded video at the same location name on each start, so one is ready when
        // the pack store asks for it.
        Chartboost.cacheRewardedVideo("GItem Store");

		// Handle GooglePlayServices if necessary.
		if (PlayServicesUtils.isGooglePlayStoreAvailable(this)) {
			PlayServicesUtils.handleAnyPlayServicesError(this);
		}

    }

    @Override
    protected void onResume() {
        super.onResume();
        Chartboost.onResume(this);
        try {
            // Runs the daily allowance check again on each resume, so a day change while the app
            // was in the background is picked up. It also binds the review overlay again.
            initValuesForChartboostGames();
        } catch (Exception e) {
            LogService.log(TAG, "initValuesForChartboostGames" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Chartboost.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Chartboost.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Chartboost.onDestroy(this);
        // review is set by initValuesForChartboostGames, so it is non-null once onCreate has gone
        // that far.
        if (review != null) {
            review.onDestroy();
        }

        // Cleared after the overlay is destroyed; later callbacks would already stop at the
        // context check.
        mReviewRatingCallback = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to both Facebook helpers that exist, and each decides whether the request
        // code is its own.
        super.onActivityResult(requestCode, resultCode, data);

        if (mShareFB != null) {
            mShareFB.onActivityResult(requestCode, resultCode, data);
        }

        if (mLoginFB != null) {
            mLoginFB.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(savedInstanceState);

        // Save the current fragment into the Bundle for later use
        savedInstanceState.putString("savedFragment", curFragment.getClass().getSimpleName());
        LogService.log(TAG, "savedFragment: " + curFragment.getClass().getSimpleName());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    // Method for pressing the back button from the device
    @Override
    public void onBackPressed() {
    	// The review overlay gets the back press first; when it consumes it, the fragment never
    	// sees it.
    	if(review != null && review.onBackPressed()) {
        	return;
        }
        try {
            // The current fragment handles back navigation itself. If this throws, for example
            // while curFragment is still null, the press goes to Chartboost, and the activity
            // finishes only when Chartboost does not consume it.
            curFragment.onBackPressed();
        } catch (Exception e) {
            LogService.errline(TAG, "Error occurred :" + e.getMessage());
            if (!Chartboost.onBackPressed()) {
                finish();
            }
        }

    }

    /**
     * Replaces the current displayed {@link Fragment} with a new fragment
     *
     * @param bundle           - {@link Bundle} for temporary storage of data during Fragment transactions
     * @param fragmentClass    - the {@link Class} object describing the {@link Fragment}
     * @param addToBackstack   <code>true</code> to add the fragment to the backstack. <code>false</code> to just perform
     *                         a replace action
     * @param showAnimation    - showAnimation
     */
    @Override
    public void navigateTo(final Class<?> fragmentClass, final boolean addToBackstack, final Bundle bundle, final boolean showAnimation) {
        // fragmentClass must be an FBase subclass with an accessible no-argument constructor,
        // since it is created by reflection and cast to FBase.
        LogService.log("", "navigating to [" + fragmentClass.getSimpleName() + "]");

        // Check to assess if the fragment being called for is already loaded in the main activity
        curFragment = (FBase) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        if (!fragmentClass.isInstance(curFragment)) {
            try {
                curFragment = (FBase) fragmentClass.newInstance();
                if (bundle != null) {
                    // Arguments are attached only when given, so a new fragment gets null
                    // arguments otherwise.
                    curFragment.setArguments(bundle);
                }
                final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                if (addToBackstack) {
                    // The back stack entry is named after the fragment's full class name.
                    transaction.addToBackStack(fragmentClass.getName());
                }
                transaction.replace(R.id.main_fragment_container, curFragment);
                // A commit rejected with IllegalStateException is dropped, and curFragment is again
                // the fragment in the container. executePendingTransactions then runs the replace
                // at once, so the container holds curFragment before this method returns.
                try {
                    transaction.commit();
                } catch (final IllegalStateException e) {
                    curFragment = (FBase) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
                }
                curFragment.getFragmentManager().executePendingTransactions();
            } catch (InstantiationException | IllegalAccessException e1) {
            }
        }

    }

    @Override
	public <T> void invokeWsCall(Request<T> request) {
		invokeWSCall(request);
	}

	@Override
	public HShareFB getFbShareHelper() {
		// Creates a new share helper on every call and replaces the previous one, so only the
		// latest helper receives activity results.
		mShareFB = new HShareFB(this);
		return mShareFB;
	}

	@Override
	public HFacebook getFbLoginHelper() {
		// The login helper is created on first use and reused afterwards, so its activity results
		// always reach the same instance.
		if (mLoginFB == null) {
			mLoginFB = new HFacebook(this);
		}
		return mLoginFB;
	}

	@Override
	public void showReviewDialog() {
		// The progress dialog opened here is closed by the review callbacks, either when the
		// rating limit is retrieved or when the action completes.
		ProgressFactory.show(this);	
		review.show();
	}

    /**
     * Initializes shared preferences for games from video
     */
    private void initValuesForChartboostGames() {
        // Compares today's formatted date with two stored dates: the current date, kept up to
        // date, and the old date, which changes only when the allowance is reset.
        int gamesFromVideo = GAMES_FROM_VIDEO_VALUE;
        String currentDate = Util.millisToDate(System.currentTimeMillis());
        String newDate = UPersistent.getString(this, SHARED_PREF_CURRENT_DATE);
        String oldDate = UPersistent.getString(this, SHARED_PREF_OLD_DATE);
        // A stored value that is null or 8 characters or fewer is treated as missing and replaced
        // with today.
        if (newDate != null && newDate.length() > 8) {
            // When the date changes, the current date is rewritten. The allowance
            // itself is reset below against oldDate, which only moves when that reset happens.
            if (!newDate.equals(currentDate)) {
                newDate = currentDate;
                UPersistent.setString(this, newDate, SHARED_PREF_CURRENT_DATE);
            }
        } else {
            newDate = currentDate;
            UPersistent.setString(this, newDate, SHARED_PREF_CURRENT_DATE);
        }
        // Reset the video games allowance whenever the day changes
        if (!newDate.equals(oldDate)) {
            UPersistent.setInt(this, gamesFromVideo, SHARED_PREF_GAMES_FROM_VIDEO);
            UPersistent.setString(this, newDate, SHARED_PREF_OLD_DATE);
        }
        
        // Called on every create and resume, so the overlay is looked up, initialized and given
        // the callback each time, not just once.
        review = (ReviewContainer) findViewById(R.id.review_overlay_container);
		review.initialize(this);
		review.setListener(mReviewRatingCallback);
    }

    /**
     * sets values for initializing the application
     */
    private void setFirstTimeValues() {
        UPersistent.setInt(this, 7, "nrOfLetters");
        UPersistent.setInt(this, 7, "nrOfWords");
        UPersistent.setInt(this, 15, "answerTime");
        UPersistent.setInt(this, 0, "difficultyLvl");
        UPersistent.setBoolean(this, true, "soundSwitch");
        UPersistent.setBoolean(this, true, "voiceSwitch");
        UPersistent.setBoolean(this, false, "notifDuelsReceived");
        UPersistent.setBoolean(this, false, "notifDuelsCompleted");

        // Clears the login fields here too, so a new install begins logged out.
        resetUserData(this);

        UPersistent.setBoolean(this, true, "firstModeSolo");
        UPersistent.setBoolean(this, true, "firstModeDuel");
        UPersistent.setInt(this, 15, "remainingGames");
        UPersistent.setBoolean(this, false, "unlimitedGames");
        UPersistent.setInt(this, 0, "soloGamesPlayed");
        UPersistent.setInt(this, 0, "soloGamesScore");
        UPersistent.setInt(this, 0, "duelGamesScore");
        UPersistent.setBoolean(this, true, "noGamesNotShown");

        UPersistent.setBoolean(this, true, "alarmStarted");

        UPersistent.setString(this, Util.getCurrentDate(), "firstConnectionDate");

        UPersistent.setInt(this, 0, "duelsSent");
        UPersistent.setInt(this, 0, "duelsWon");

        // Set values of Badges
        UPersistent.setBoolean(this, false, "badge1State");
        UPersistent.setBoolean(this, false, "badge2State");
        UPersistent.setBoolean(this, false, "badge3State");
        UPersistent.setBoolean(this, false, "badge4State");
        UPersistent.setBoolean(this, false, "badge5State");
        UPersistent.setBoolean(this, false, "badge6State");
        UPersistent.setBoolean(this, false, "badge7State");
        UPersistent.setBoolean(this, false, "badge8State");
        UPersistent.setBoolean(this, false, "badge9State");
        UPersistent.setBoolean(this, false, "badge10State");
        UPersistent.setBoolean(this, false, "badge11State");
        UPersistent.setBoolean(this, false, "badge12State");
        UPersistent.setBoolean(this, false, "badge13State");
        UPersistent.setBoolean(this, false, "badge14State");
        UPersistent.setBoolean(this, false, "badge15State");
        UPersistent.setBoolean(this, false, "badge16State");
        UPersistent.setBoolean(this, false, "badge17State");

        UPersistent.setBoolean(this, false, "badge1Set");
        UPersistent.setBoolean(this, false, "badge2Set");
        UPersistent.setBoolean(this, false, "badge3Set");
        UPersistent.setBoolean(this, false, "badge4Set");
        UPersistent.setBoolean(this, false, "badge5Set");
        UPersistent.setBoolean(this, false, "badge6Set");
        UPersistent.setBoolean(this, false, "badge7Set");
        UPersistent.setBoolean(this, false, "badge8Set");
        UPersistent.setBoolean(this, false, "badge9Set");
        UPersistent.setBoolean(this, false, "badge10Set");
        UPersistent.setBoolean(this, false, "badge11Set");
        UPersistent.setBoolean(this, false, "badge12Set");
        UPersistent.setBoolean(this, false, "badge13Set");
        UPersistent.setBoolean(this, false, "badge14Set");
        UPersistent.setBoolean(this, false, "badge15Set");
        UPersistent.setBoolean(this, false, "badge16Set");
        UPersistent.setBoolean(this, false, "badge17Set");

        // Sends the status request last, after all defaults are stored.
        checkStatus();
    }

    /**
     * Logs the user out locally: login flags go to false, profile strings are emptied, the
     * birthday gets a fixed placeholder value, the work timestamp is cleared and the Facebook
     * session ends. Static, so other screens can call it with their own context; it does nothing
     * for an invalid context.
     */
    public static void resetUserData(Context ctx) {
        if (!UMisc.isContextInvalid(ctx)) {
			UPersistent.setBoolean(ctx, false, "isLoggedIn");
			UPersistent.setBoolean(ctx, false, "isfblogin");
			UPersistent.setString(ctx, "", "FACEBOOK_ID");
			UPersistent.setString(ctx, "", "facebookName");
			UPersistent.setString(ctx, "", "email");
			UPersistent.setString(ctx, "", "displayname");
			UPersistent.setString(ctx, "", "password");
			UPersistent.setString(ctx, "", "gender");
			UPersistent.setString(ctx, "", "postalCode");
			UPersistent.setString(ctx, "", "clubft");
			UPersistent.setString(ctx, "1900-01-01", "birthday");
			UPersistent.setString(ctx, "", "uuid");
			UPersistent.setString(ctx, "", "medal");
			UPersistent.setString(ctx, "", "scores");
			UPersistent.setString(ctx, "", "scored");

			HWork.clearTimestamp(ctx);
			// Passes false because the user is now logged out.
			HWork.handleLastUsedWorker(ctx, false);

			LoginManager.getInstance().logOut();

		}
    }

    /**
     * Restores the saved fragment in a bundle after the activity has been recreated, called by onCreate
     *
     * @param savedInstanceState
     */
    private void restoreFragment(final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            final String savedFragment = savedInstanceState.getString("savedFragment");
            // The active tab is a static field of BottomTabHolder, not a value stored in the
            // bundle.
            final String activeTab = BottomTabHolder.ACTIVE_TAB;
            Class<?> fragClass = FMainMenu.class;

            try {
                // The saved simple name is joined to the fragments package. onCreate only calls
                // this with a non-empty name, so the null branch toward FMainMenu does not run
                // from there.
                fragClass = (savedFragment == null) ? Class.forName("fr.telrobex.jeu.motus.ui.fragments." + "FMainMenu") : Class.forName("fr.telrobex.jeu.motus.ui.fragments." + savedFragment);
            } catch (final ClassNotFoundException e) {
                // On a missing class fragClass stays FMainMenu, the home screen.
                LogService.log(TAG, "Exception occurred: " + e.getMessage());
            } catch (final NullPointerException e) {
                LogService.log(TAG, "Exception occurred: " + e.getMessage());
            }
            LogService.log(TAG, "!! saved fragment :" + ((fragClass == null) ? "oups_null" : fragClass.getSimpleName()) + ", active tab: " + activeTab);
            // Restoration never adds to the back stack.
            navigateTo(fragClass, false, null, false);

            // Tab names are compared exactly; an unknown name leaves the tabs unchanged, and a
            // null name selects the game tab.
            if (activeTab != null) {
                if (activeTab.equals("gameTab")) {
                    bottomTabHolder.setGameTabActive();
                } else if (activeTab.equals("badgesTab")) {
                    bottomTabHolder.setBadgesTabActive();
                } else if (activeTab.equals("statsTab")) {
                    bottomTabHolder.setStatsTabActive();
                } else if (activeTab.equals("settingsTab")) {
                    bottomTabHolder.setSettingsTabActive();
                } else if (activeTab.equals("topPlayersTab")) {
                    bottomTabHolder.setTopPlayersTabActive();
                }
            } else {
                bottomTabHolder.setGameTabActive();
            }
        }
    }

    /**
     * Navigates to a fragment other than the Main Menu when the starting intent asks for it
     */
    private void specialNavigations() {
        // All flags start false, so a missing key or no extras at all leads to the main menu.
        boolean isSettingsFragment = false;
        boolean isDuelListFragment = false, isLaunchDuelFragment = false;
        boolean isSoloResultFragment = false, isDuelResultFragment = false;
        Bundle args = this.getIntent().getExtras();

        if (args != null) {
            if (args.containsKey(BUNDLE_KEY_JUMP_TO_SETTINGS_FRAGMENT_BOOL)) {
                isSettingsFragment = args.getBoolean(BUNDLE_KEY_JUMP_TO_SETTINGS_FRAGMENT_BOOL);
            }
            if (args.containsKey(BUNDLE_KEY_JUMP_TO_DUELLIST_FRAGMENT_BOOL)) {
                isDuelListFragment = args.getBoolean(BUNDLE_KEY_JUMP_TO_DUELLIST_FRAGMENT_BOOL);
            }
            if (args.containsKey(BUNDLE_KEY_JUMP_TO_LAUNCH_DUEL_FRAGMENT_BOOL)) {
                isLaunchDuelFragment = args.getBoolean(BUNDLE_KEY_JUMP_TO_LAUNCH_DUEL_FRAGMENT_BOOL);
            }

            if (args.containsKey(BUNDLE_KEY_SHOW_SOLO_RESULTS_BOOL)) {
                isSoloResultFragment = args.getBoolean(BUNDLE_KEY_SHOW_SOLO_RESULTS_BOOL);
            }
            if (args.containsKey(BUNDLE_KEY_SHOW_DUEL_RESULTS_BOOL)) {
                isDuelResultFragment = args.getBoolean(BUNDLE_KEY_SHOW_DUEL_RESULTS_BOOL);
            }
        }

        // Settings take precedence, then the duel list, launching a duel, solo results and duel
        // results. Only the first true flag is used, and every branch except settings marks the
        // game tab active.
        if (isSettingsFragment) {
            navigateTo(FSettings.class, false, null, false);
            // All tabs are cleared before settings is marked active.
            bottomTabHolder.setAllTabsInactive();
            bottomTabHolder.setSettingsTabActive();
        } else if (isDuelListFragment) {
            navigateTo(FModeDuel.class, false, null, false);
            bottomTabHolder.setGameTabActive();
        } else if (isLaunchDuelFragment) {
            navigateTo(FLaunchDuel.class, false, null, false);
            bottomTabHolder.setGameTabActive();
        } else if (isSoloResultFragment) {
            Bundle soloGameResults = new Bundle();
            // Bundle.getInt returns 0 for a missing key, so any result value absent from the
            // intent reaches the results screen as 0.
            soloGameResults.putInt("wordsFound", args.getInt("wordsFound"));
            soloGameResults.putInt("timePlayed", args.getInt("timePlayed"));
            soloGameResults.putInt("nrOfWordsSearched", args.getInt("nrOfWordsSearched"));
            soloGameResults.putInt("averageAnswerTime", args.getInt("averageAnswerTime"));
            soloGameResults.putInt("soloScore", args.getInt("soloScore"));
            navigateTo(FResultSoloGame.class, false, soloGameResults, false);
            bottomTabHolder.setGameTabActive();
        } else if (isDuelResultFragment) {
            Bundle duelGameResults = new Bundle();
            duelGameResults.putString("duelType", args.getString("duelType"));
            // The duel type chooses which fields are copied: "sent" copies the sender's own game
            // and settings, and any other value copies both players' times, word counts and scores
            // for the received duel.
            if (args.getString("duelType").equals("sent")) {
                duelGameResults.putInt("wordsFound", args.getInt("wordsFound"));
                duelGameResults.putInt("timePlayed", args.getInt("timePlayed"));
                duelGameResults.putInt("selectedNrOfWords", args.getInt("selectedNrOfWords"));
                duelGameResults.putInt("selectedDifficulty", args.getInt("selectedDifficulty"));
                duelGameResults.putInt("selectedNrOfLetters", args.getInt("selectedNrOfLetters"));
                duelGameResults.putInt("duelScore", args.getInt("duelScore"));
                duelGameResults.putString("challengedPlayer", args.getString("challengedPlayer"));
                duelGameResults.putInt("state", args.getInt("state"));
                duelGameResults.putString("words", args.getString("words"));
            } else {
                duelGameResults.putString("duelId", args.getString("duelId"));
                duelGameResults.putInt("state", args.getInt("state"));
                duelGameResults.putInt("responseTime", args.getInt("responseTime"));
                duelGameResults.putInt("responseWordsFound", args.getInt("responseWordsFound"));
                duelGameResults.putInt("senderTime", args.getInt("senderTime"));
                duelGameResults.putInt("senderWordsFound", args.getInt("senderWordsFound"));
                duelGameResults.putInt("selectedNrOfWords", args.getInt("selectedNrOfWords"));
                duelGameResults.putInt("senderScore", args.getInt("senderScore"));
                duelGameResults.putInt("userScore", args.getInt("userScore"));
            }
            navigateTo(FResultDuelGame.class, false, duelGameResults, false);
            bottomTabHolder.setGameTabActive();
        } else {
            // Default screen when no extra asks for another.
            navigateTo(FMainMenu.class, false, null, false);
            bottomTabHolder.setGameTabActive();
        }
    }

    /* ----------------------------------------------------------------- */
    /* HTTP METHODS */
    /* ----------------------------------------------------------------- */
    private void checkStatus() {
        invokeWsCall(RequestFactory.wsCheckStatus(new WebJsonObjectResponseListenerWrapper() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(JSONObject response) {
            }
        }));
    }

    /**
     * Sent on every creation; the response and any error are only logged.
     */
    private void checkAudience() {
        invokeWsCall(RequestFactory.wsCheckAudience(new WebStringResponseListenerWrapper() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogService.log(TAG, "check audience error: " + error.toString());
            }

            @Override
            public void onResponse(String response) {
                LogService.log(TAG, "check audience response: " + response.toString());
            }
        }));
    }

}

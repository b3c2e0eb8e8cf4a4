/*
 * Drives the game's main menu: it routes the buy, solo, duel and like buttons, shows how many
 * games are left, and counts down to the next free game. Games regenerate one at a time every
 * ADD_GAME_INTERVAL up to a cap of five, tracked through the persisted "remainingGames" count and
 * "alarmStartedTime" plus an alarm from AlarmUtil. onResume checks the alarm, refreshes the games
 * label and then starts the countdown; onPause stops the countdown, and each finished countdown
 * may chain into the next through restartTimer. A billing inventory callback records whether the
 * unlimited pack is owned, which disables the cap and the countdown display.
 */
package fr.telrobex.jeu.motus.ui.fragments;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import fr.telrobex.jeu.motus.AlarmReceiver;
import fr.telrobex.jeu.motus.R;
import fr.telrobex.jeu.motus.analytics.HAtInternet;
import fr.telrobex.jeu.motus.billing.Inventory;
import fr.telrobex.jeu.motus.billing.helper.BillingHelperFragment;
import fr.telrobex.jeu.motus.pushnotif.gcm.GCMRegistrationIntentService;
import fr.telrobex.jeu.motus.ui.activities.ALogin;
import fr.telrobex.jeu.motus.ui.activities.ASoloGame;
import fr.telrobex.jeu.motus.ui.activities.ATutorial;
import fr.telrobex.jeu.motus.utils.AlarmUtil;
import fr.telrobex.jeu.motus.utils.DialogFactory;
import fr.telrobex.jeu.motus.utils.FontUtil;
import fr.telrobex.jeu.motus.utils.LogService;
import fr.telrobex.jeu.motus.utils.UDebug;
import fr.telrobex.jeu.motus.utils.UMisc;
import fr.telrobex.jeu.motus.utils.UPersistent;
import fr.telrobex.jeu.motus.utils.Util;

import java.util.List;

public class FMainMenu extends BillingHelperFragment implements View.OnClickListener {

    public static String TAG = FMainMenu.class.getSimpleName();

    /**
     * Regeneration period for one game: 30 * 60 * 1000 = 1,800,000 ms, i.e. thirty minutes; it is
     * also the upper bound for any countdown started here.
     */
    public final static Long ADD_GAME_INTERVAL = 30 * 60 * 1000L;

    private Context mCtx;

    private TextView remainingTimeTextView;
    private TextView remainingGames;

    private ImageButton buyPacksButton;
    private ImageButton soloButton;
    private ImageButton duelButton;
    private ImageButton likeButton;

    /**
     * Current countdown, or null when none runs; checkToStartTimer only starts a new one when this
     * is null, so every stop path must reset it.
     */
    private CountDownTimer timeUntilGameReceived;

    /**
     * Built once in initViews and reused by every showPopupWindow call, so its listeners and
     * gift-button visibility are reapplied on each show.
     */
    private PopupWindow popupWindow;
    private View popupView;
    private View semiTransparentOverlay;

    private boolean doubleBackToExitPressedOnce = false;

    /**
     * Static, so it is shared by every instance of this fragment; true asks a finishing countdown
     * to chain into another one, and it is cleared whenever the count reaches five or the timer is
     * stopped.
     */
    private static boolean sDoRefresh = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy_packs_button:
                buyPacksButtonPressed();
                break;
            case R.id.mode_solo_button:
                soloButtonPressed();
                break;
            case R.id.mode_duel_button:
                duelButtonPressed();
                break;
            case R.id.like_button:
                likeButtonPressed();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_main_menu, container, false);

        // Must be set before initViews and the other helpers, since they all read preferences and
        // resources through this context.
        mCtx = getActivity();

        HAtInternet.sendScreen(getActivity(), "Accueil-Appli");

        GCMRegistrationIntentService.startIntent(getActivity());

        initViews(view);
        setListeners();

        showAd();

        // Shows the no-games dialog at creation only when the stored count is exactly 0 and the
        // unlimited flag is off.
        if (UPersistent.getInt(mCtx, "remainingGames") == 0 &&
                !UPersistent.getBoolean(mCtx, "unlimitedGames")) {

            DialogFactory.showNoGamesLeft(mCtx);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogService.log(TAG, "onResume!");
        // Order matters: the alarm is restarted if needed, the label is set to a number or
        // infinity, and only then does the countdown start, since its ticks read that label.
        checkAlarmStatus();
        checkIfUnlimitedPacksBought();
        checkToStartTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogService.log(TAG, "onPause!");
        // Cancelling here keeps ticks from updating views while the fragment is paused; onResume
        // rebuilds the countdown from the stored start time.
        stopTimer();
    }

    @Override
    public void onBackPressed() {
        // A second back press within 2000 ms finishes the activity; the delayed runnable resets
        // the flag, so a slower second press only shows the toast again.
        if (doubleBackToExitPressedOnce) {
            ((Activity) mCtx).finish();
        } else {
            doubleBackToExitPressedOnce = true;
            Toast.makeText(mCtx, getResources().getString(R.string.press_back_again), Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    public void dealWithSuccessfulInit(Inventory inv) {
        // Rewrites the unlimited flag from the inventory on each successful init, so it becomes
        // false whenever the unlimited SKU is not among the owned in-app items.
        List<String> allOwnedSkus = inv.getAllOwnedSkus("inapp");
        LogService.log(TAG, "------allOwnedSkus : " + allOwnedSkus);
        if (allOwnedSkus.size() > 0 && allOwnedSkus.contains("telrobex.motus.unlimited")) {
            UPersistent.setBoolean(mCtx, true, "unlimitedGames");
        }else {
            UPersistent.setBoolean(mCtx, false, "unlimitedGames");
        }
    }

    private void stopTimer(){
        if(timeUntilGameReceived != null){
            sDoRefresh = false;
            timeUntilGameReceived.cancel();
            timeUntilGameReceived = null;
        }
    }

    /**
     * The countdown ticks every 999 ms; a requested duration longer than ADD_GAME_INTERVAL is
     * clamped to it, e.g. 2,000,000 ms becomes 1,800,000 ms.
     */
    private void startTimer(long millis, final boolean doRefresh){
        if(millis > ADD_GAME_INTERVAL){
            millis = ADD_GAME_INTERVAL;
        }

        final boolean hasUnlimited = UPersistent.getBoolean(mCtx, "unlimitedGames");

        timeUntilGameReceived = new CountDownTimer(millis, 999) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows the formatted time left while the stored count is below five, otherwise
                // the fixed remaining-games text.
                final int remainingGamesValue = UPersistent.getInt(mCtx, "remainingGames");
                if (remainingGamesValue < 5) {
                    remainingTimeTextView.setText(Util.formatMillis(millisUntilFinished));
                } else {
                    remainingTimeTextView.setText(mCtx.getString(R.string.remaining_games_text));
                }

                int gameVal = 0;
                try{
                    // Reads the count from the label, not from storage; when the label is not a
                    // number (the infinity text), parsing fails and gameVal stays 0.
                    gameVal = Integer.parseInt(remainingGames.getText().toString());
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }

                // For non-unlimited players a displayed count of five replaces the countdown text,
                // even when the stored count still lags behind.
                if(!hasUnlimited && gameVal == 5){
                    remainingTimeTextView.setText(mCtx.getString(R.string.remaining_games_text));
                }
            }

            @Override
            public void onFinish() {
                // Clearing the field before chaining lets restartTimer assign a fresh timer
                // without checkToStartTimer seeing a stale one.
                cancel();
                timeUntilGameReceived = null;
                if(doRefresh) {
                    restartTimer();
                }
            }
        }.start();
    }

    /**
     * Called when a countdown ends with refresh on; it starts the next countdown and bumps the
     * displayed count by one, without writing the stored count.
     */
    private void restartTimer(){

        long alarmStartedTime = UPersistent.getLong(mCtx, "alarmStartedTime");
        final long currentTime = System.currentTimeMillis();
        // Elapsed time since the stored alarm start; startTimer clamps it, so anything past
        // 1,800,000 ms gives a full thirty-minute countdown.
        long millis = currentTime - alarmStartedTime;

        final int remainingGamesValue = UPersistent.getInt(mCtx, "remainingGames");
        // At five or more games the new countdown is created with refresh off, so it will not
        // chain again when it finishes.
        if(remainingGamesValue >= 5){
            sDoRefresh = false;
        }
        startTimer(millis, sDoRefresh);

        final boolean hasUnlimited = UPersistent.getBoolean(mCtx, "unlimitedGames");
        if(!hasUnlimited) {
            remainingGames.setText(String.valueOf(Integer.parseInt(remainingGames.getText().toString()) + 1));
        }
    }

    /**
     * Keeps the alarm in step with the cap: it is cancelled at five or more games and started
     * below five only if none is registered yet.
     */
    private void checkAlarmStatus(){
        if(UPersistent.getInt(mCtx, "remainingGames") >= 5){
            try {
                AlarmUtil.cancelAlarm(mCtx);
            }catch (Exception e){
                e.printStackTrace();
                LogService.errline(TAG, "Alarm not started! " + e.getMessage());
            }
        }else{
            // FLAG_NO_CREATE makes getBroadcast return null instead of creating an intent when no
            // matching pending broadcast exists, so a non-null result means the alarm is
            // registered.
            boolean started = (PendingIntent.getBroadcast(mCtx, AlarmUtil.REQUEST_CODE,
                    new Intent(mCtx, AlarmReceiver.class),
                    PendingIntent.FLAG_NO_CREATE) != null);

            if(!started){
                AlarmUtil.startAlarm(mCtx);
            }
        }
    }

    /**
     * Resumes the countdown only below five games, starting from the time left in the current
     * period.
     */
    private void checkToStartTimer(){
        final int gamesLeftVal = UPersistent.getInt(mCtx, "remainingGames");
        if(gamesLeftVal < 5) {
            long alarmStartedTime = UPersistent.getLong(mCtx, "alarmStartedTime");
            long currentTime = System.currentTimeMillis();

            //this will happen when there is external change of time (user changed hour in device)
            if(currentTime <= alarmStartedTime){
                AlarmUtil.cancelAlarm(mCtx);
                AlarmUtil.startAlarm(mCtx);

                alarmStartedTime = UPersistent.getLong(mCtx, "alarmStartedTime");
                currentTime = System.currentTimeMillis();
            }

            final long timePassed = currentTime - alarmStartedTime;
            // Example: started 600,000 ms ago gives 1,800,000 - 600,000 = 1,200,000 ms, a
            // twenty-minute countdown.
            final long timeLeft = ADD_GAME_INTERVAL - timePassed;

            LogService.log(TAG, "time when started: " + UPersistent.getLong(mCtx, "alarmStartedTime") + ",  time now:" + System.currentTimeMillis() + " time for 1 game: " + ADD_GAME_INTERVAL);
            sDoRefresh = true;

            // Skips starting when a countdown already exists, so repeated resumes do not stack
            // timers.
            if(timeUntilGameReceived == null) {
                startTimer(timeLeft, sDoRefresh);
            }
        }
        if(gamesLeftVal >= 5){
            sDoRefresh = false;
        }
    }

    /**
     * Sets the games label to the infinity string for unlimited players, otherwise to the stored
     * count in the cartoon font.
     */
    private void checkIfUnlimitedPacksBought() {
        boolean hasUnlimitedGames = UPersistent.getBoolean(mCtx, "unlimitedGames");
        LogService.log(TAG, "has unlimited games:" + hasUnlimitedGames);
        if (hasUnlimitedGames) {
            remainingGames.setText(getResources().getString(R.string.infinity));
        } else {
            int gamesLeftVal = UPersistent.getInt(mCtx, "remainingGames");
            String gamesLeft = "" + gamesLeftVal;
            remainingGames.setText(gamesLeft);
            FontUtil.setCartoonFont(mCtx.getAssets(), false, new TextView[]{remainingGames});
        }

        // Compares against the infinity resource rather than the flag, so the bold style and
        // larger size (24 sp on phones, 36 sp otherwise) follow whatever the label now shows.
        if (remainingGames.getText().toString().equals(getResources().getString(R.string.infinity))) {
            remainingGames.setTypeface(null, Typeface.BOLD);
            if (getResources().getBoolean(R.bool.is_phone)) {
                remainingGames.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            } else {
                remainingGames.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
            }
        }
    }

    private void initViews(View view) {
        // remainingGames must be found before checkIfUnlimitedPacksBought, which writes to it; the
        // other views are looked up afterwards.
        remainingGames = (TextView) view.findViewById(R.id.remaining_games);
        remainingGames.setTextColor(Color.argb(255, 144, 20, 13));

        // Makes sure no countdown from an earlier view survives into this one.
        stopTimer();
        checkIfUnlimitedPacksBought();

        remainingTimeTextView = (TextView) view.findViewById(R.id.partie_restantes);
        buyPacksButton = (ImageButton) view.findViewById(R.id.buy_packs_button);
        soloButton = (ImageButton) view.findViewById(R.id.mode_solo_button);
        duelButton = (ImageButton) view.findViewById(R.id.mode_duel_button);
        likeButton = (ImageButton) view.findViewById(R.id.like_button);
        popupView = LayoutInflater.from(mCtx).inflate(R.layout.popup_dialog_no_more_games, null);
        // A full-screen, focusable popup that closes on outside touches; the semi-transparent
        // overlay in the fragment layout is shown alongside it.
        popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        semiTransparentOverlay = view.findViewById(R.id.semi_transparent_overlay);
        FontUtil.setCartoonFont(mCtx.getAssets(), true, new TextView[]{remainingTimeTextView});
    }

    private void setListeners() {
        buyPacksButton.setOnClickListener(this);
        soloButton.setOnClickListener(this);
        duelButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
    }

    private void soloButtonPressed() {
        boolean firstTimeSolo = UPersistent.getBoolean(mCtx, "firstModeSolo");
        int nrOfGames = UPersistent.getInt(mCtx, "remainingGames");

        // Playing needs a positive count or the unlimited flag; a stored negative count matches
        // neither branch, so nothing opens.
        if (nrOfGames > 0 || UPersistent.getBoolean(mCtx, "unlimitedGames")) {
            Intent intent;

            // While the stored "firstModeSolo" flag is true the tutorial opens in solo mode
            // instead of the game.
            if (firstTimeSolo) {
                intent = new Intent(mCtx, ATutorial.class);
                intent.putExtra("tutorial_type", ATutorial.TUTORIAL_TYPE_SOLO);
            } else {
                intent = new Intent(mCtx, ASoloGame.class);
            }

            intent.putExtra("solo", true);
            startActivity(intent);
            ((Activity) mCtx).overridePendingTransition(R.anim.anim_push_left_in, R.anim.anim_push_left_out);
            ((Activity) mCtx).finish();
        } else if (nrOfGames == 0 && !UPersistent.getBoolean(mCtx, "unlimitedGames")) {
            showPopupWindow();
        }

        LogService.log(TAG, "soloButtonPressed");
    }

    private void showPopupWindow() {
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        semiTransparentOverlay.setVisibility(View.VISIBLE);

        TextView confirmDecline = (TextView) popupView.findViewById(R.id.no_more_games_dialog_decline_button);
        TextView confirmAccept = (TextView) popupView.findViewById(R.id.no_more_games_dialog_accept_button);
        TextView goToGift = (TextView) popupView.findViewById(R.id.no_more_games_dialog_gift_button);
        // The gift button is hidden when no video games are left, and shown again once there are:
        // the popup is reused. Both the gift and accept buttons open the pack store.
        int giftGamesLeft = UPersistent.getInt(mCtx, "gamesFromVideo");
        // The gift button shows only while the stored "gamesFromVideo" count is non-zero.
        if (giftGamesLeft == 0) {
            goToGift.setVisibility(View.GONE);
        } else {
            goToGift.setVisibility(View.VISIBLE);
        }
        confirmDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        confirmAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyPacksButtonPressed();
                popupWindow.dismiss();
            }
        });

        goToGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyPacksButtonPressed();
                popupWindow.dismiss();
            }
        });

        // The overlay is hidden in the dismiss listener, so it clears however the popup closes:
        // decline, accept, gift or an outside touch.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                semiTransparentOverlay.setVisibility(View.GONE);
            }
        });
    }

    private void duelButtonPressed() {
        boolean firstTimeDuel = UPersistent.getBoolean(mCtx, "firstModeDuel");
        boolean isLoggedIn = UPersistent.getBoolean(mCtx, "isLoggedIn");
        int nrOfGames = UPersistent.getInt(mCtx, "remainingGames");

        // Same game check as solo mode; logged-in players stay in the current activity and move to
        // the duel fragment.
        if (nrOfGames > 0 || UPersistent.getBoolean(mCtx, "unlimitedGames")) {
            if (isLoggedIn) {
                activityCommunicator.navigateTo(FModeDuel.class, false, null, false);
            } else {
                // Otherwise the login activity opens with the duel flags so it can continue into
                // duel mode, and this activity finishes.
                Intent intent = new Intent(mCtx, ALogin.class);
                intent.putExtra("duel", true);
                intent.putExtra("firstTimeDuel", firstTimeDuel);
                startActivity(intent);
                ((Activity) mCtx).overridePendingTransition(R.anim.anim_push_up_in, R.anim.anim_push_up_out);
                ((Activity) mCtx).finish();
            }
        } else if (nrOfGames == 0 && !UPersistent.getBoolean(mCtx, "unlimitedGames")) {
            showPopupWindow();
        }

        LogService.log(TAG, "duelButtonPressed");
    }

    private void likeButtonPressed() {
        String url = getResources().getString(R.string.facebook_link);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Wraps the view intent in a chooser so the user picks which app opens the link.
        startActivity(Intent.createChooser(intent, getString(R.string.choose_browser)));
    }

    private void buyPacksButtonPressed() {
        // Opens the pack store through the host activity's navigator, with the last argument set
        // to true, unlike the duel navigation.
        activityCommunicator.navigateTo(FBuyPacks.class, false, null, true);
        ((Activity) mCtx).overridePendingTransition(R.anim.anim_push_left_in, R.anim.anim_push_left_out);

        LogService.log(TAG, "buyPacksButtonPressed");
    }

    private void showAd() {
        if (!UDebug.isDebuggable()) {
            // The interstitial runs only in non-debuggable builds and only when "adNotShowed" is
            // set; the flag is cleared at once, so each setting of it yields one attempt.
            boolean adNotShowed = UPersistent.getBoolean(mCtx, "adNotShowed");

            if (adNotShowed) {
                // The one-second delay lets the menu appear first; startAdToPlay checks again that
                // the fragment is still attached.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startAdToPlay();
                    }
                }, 1000);
                UPersistent.setBoolean(mCtx, false, "adNotShowed");
            }
        }
    }

    private void startAdToPlay() {
        // The delayed call can arrive after the fragment was detached or the activity became
        // invalid, and the ad needs a live activity, so both cases return early.
        if (!isAdded()) {
            return;
        }
        if (UMisc.isContextInvalid(getActivity())) {
            return;
        }
        final PublisherInterstitialAd mAds = new PublisherInterstitialAd(getActivity());
        // The ad unit path is chosen by whether UMisc reports a tablet.
        mAds.setAdUnitId(UMisc.isTablet(getActivity())
                ? "/YOUR_NETWORK_CODE/motus/appsandroidtablette/default/accueil/interstitiel"
                : "/YOUR_NETWORK_CODE/motus/appsandroidmobile/default/accueil/interstitiel");
        mAds.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad is shown as soon as it loads; a failed load is only logged, so the menu
                // carries on without an ad.
                mAds.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                UDebug.log("AD FAILED :: error code " + errorCode);
            }
        });
        mAds.loadAd(new PublisherAdRequest.Builder().build());//load the ad
    }
}

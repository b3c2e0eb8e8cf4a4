/*
 * Shows the end-of-duel results screen for either a duel the player sent or one they answered,
 * chosen from the "duelType" argument. onCreateView reads the fragment arguments into bundle,
 * inflates the matching layout, fills the stats through initViews and wires the four buttons. The
 * first time these results are shown, it also updates stored counters and sends web requests: it
 * registers or updates the duel, then sends the score. The "counted" flag, written back into the
 * arguments, keeps those effects from running again. The buttons navigate through
 * activityCommunicator or share userScore.
 */
package fr.telrobex.jeu.motus.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;

import fr.telrobex.jeu.motus.R;
import fr.telrobex.jeu.motus.analytics.HAtInternet;
import fr.telrobex.jeu.motus.ui.customviews.ProgressFactory;
import fr.telrobex.jeu.motus.ui.fragments.base.FBase;
import fr.telrobex.jeu.motus.utils.DialogFactory;
import fr.telrobex.jeu.motus.utils.Dimensions;
import fr.telrobex.jeu.motus.utils.FontUtil;
import fr.telrobex.jeu.motus.utils.LogService;
import fr.telrobex.jeu.motus.utils.UDebug;
import fr.telrobex.jeu.motus.utils.UMisc;
import fr.telrobex.jeu.motus.utils.UPersistent;
import fr.telrobex.jeu.motus.utils.UScreen;
import fr.telrobex.jeu.motus.utils.UViews;
import fr.telrobex.jeu.motus.utils.Util;
import fr.telrobex.jeu.motus.ws.RequestFactory;
import fr.telrobex.jeu.motus.ws.WebJsonObjectResponseListenerWrapper;
import fr.telrobex.jeu.motus.ws.request.model.RDRegisterRequest;
import fr.telrobex.jeu.motus.ws.request.model.RegisterDuelRequest;
import fr.telrobex.jeu.motus.ws.request.model.UpdateDuelRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class FResultDuelGame extends FBase implements View.OnClickListener {

  private static String TAG = FResultDuelGame.class.getSimpleName();

  private TextView playAgainButton;
  private TextView buyPacksButton;
  private TextView shareScoreButton;

  private TextView resultMessageMain;

  private TextView userWordsFound;
  private TextView userTimePassed;
  private TextView enemyWordsFound;
  private TextView enemyTimePassed;

  private TextView gamesRemaining;

  private TextView resultDuelTitle;
  private TextView resultDuelCloseButton;

  /**
   * Fragment arguments, read by initViews and by every request builder; the "counted" key is also
   * written into them so the mark stays with the fragment.
   */
  private Bundle bundle;
  private Context ctx;

  /**
   * Holds "sent" or "received"; any "duelType" argument other than "sent" (ignoring case) gives
   * "received".
   */
  private String duelType;
  /**
   * Score this game earned: the "duelScore" argument for sent duels and "userScore" for received
   * ones. updateScores sends it and the share button shares it.
   */
  private int userScore;
  /**
   * True when an earlier view of these results already counted, registered and scored the duel,
   * so a view created again (with its activity, for example) does not repeat it.
   */
  private boolean counted;

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    View view = null;
    bundle = getArguments();
    ctx = getActivity();
    // The arguments are kept when the view or the activity is created again, so they remember
    // that the duel was counted.
    counted = bundle.getBoolean("counted");
    // Marked before any other work, so later creations see true; the field keeps this call's
    // value.
    bundle.putBoolean("counted", true);

    if (bundle.containsKey("duelType")) {
      // The layout, the analytics screen name and duelType all follow this one test.
      if (bundle.getString("duelType").equalsIgnoreCase("sent")) {
        duelType = "sent";
        view = inflater.inflate(R.layout.f_result_duel_sent_game, container, false);

        HAtInternet.sendScreen(getActivity(), "jeu::mode-duel::fin-partie-duel-lance-stats");
      } else {
        duelType = "received";
        view = inflater.inflate(R.layout.f_result_duel_received_game, container, false);

        HAtInternet.sendScreen(getActivity(), "jeu::mode-duel::fin-partie-releve-duel-stats");
      }
    }

    ((Activity) ctx).getWindow().setBackgroundDrawableResource(R.drawable.bg_secondary);

    // initViews assigns the button fields and reads duelType and counted, so it must run after
    // both are set and before setListeners.
    initViews(view);
    setListeners();

    // The counter and the server requests run the first time the results are shown only.
    if (!counted && duelType.equals("sent")) {
      // Sent duels add one to the stored "duelsSent" count (4 becomes 5) and then register the
      // duel on the server; the log reads the stored value back.
      UPersistent.setInt(ctx, UPersistent.getInt(ctx, "duelsSent") + 1, "duelsSent");
      LogService.log(TAG, "!!!duels sent:" + UPersistent.getInt(ctx, "duelsSent"));

      doRegisterDuelRequest();

    } else if (!counted && !duelType.equals("sent")) doUpdateDuelRequest();

    // Runs for both duel types and relies on userScore, which initViews sets above.
    if (!counted) updateScores();

    // The badge checks are not guarded by counted and run on every creation.
    Util.checkDuelRelatedBadges((Activity) ctx);
    Util.checkMedalRelatedBadges((Activity) ctx);

    // These locals read both scores straight from the arguments; this userScore shadows the field
    // of the same name.
    int senderScore = bundle.getInt("senderScore");
    int userScore = bundle.getInt("userScore");

    // The review dialog appears when at least two words were found, or when a received duel was
    // won by a strictly higher score. For example, 1 word found in a received duel with 30 against
    // 20 still shows it. It can appear on every creation.
    if (bundle.getInt("wordsFound") >= 2 ||
        (bundle.getString("duelType").equalsIgnoreCase("received")
            && userScore > senderScore)) {
      activityCommunicator.showReviewDialog();
    }

    float screenWidth = UScreen.getScreenWidth(getActivity());
    // The figure is 25% of the screen width in portrait and 20% in landscape. Its top margin is
    // minus a quarter of that width, so it rises above its slot. For example, a 1080 px portrait
    // screen gives a width of 270 and a top margin of (int) -67.5 = -67.
    int bravoGuyW = (int) ((UScreen.isInPortraitMode(getActivity()) ? 0.25f : 0.2f) * screenWidth);
    UViews.setDimensions(view.findViewById(R.id.bravo_guy), new Dimensions()
        .width(bravoGuyW)
        .topMargin((int) ((-1.0f * bravoGuyW) * 0.25f)));

    return view;
  }

  /**
   * Routes all four buttons to onClick; the fields are null until initViews has run.
   */
  private void setListeners() {
    resultDuelCloseButton.setOnClickListener(this);
    buyPacksButton.setOnClickListener(this);
    playAgainButton.setOnClickListener(this);
    shareScoreButton.setOnClickListener(this);
  }

  /**
   * Both branches add this game's score to the stored "duelGamesScore" total, the first time only.
   */
  private void initViews(View view) {
    // The sent layout shows only the player's own words found and formatted time.
    if (duelType.equalsIgnoreCase("sent")) {
      userWordsFound = (TextView) view.findViewById(R.id.result_duel_stats_words_found);
      userTimePassed = (TextView) view.findViewById(R.id.result_duel_stats_time_passed);

      userWordsFound.setText(bundle.getInt("wordsFound") + "");
      userTimePassed.setText(Util.formatMinutesResult(bundle.getInt("timePlayed")));

      userScore = bundle.getInt("duelScore");

      // The running total is computed each time but written only when not yet counted; for
      // example, a stored 120 plus a score of 35 saves 155.
      int duelScore = UPersistent.getInt(ctx, "duelGamesScore") + userScore;

      if (!counted) {
        UPersistent.setInt(ctx, duelScore, "duelGamesScore");
      }
    } else {
      // The received layout compares both players: the "response" arguments hold this player's
      // result and the "sender" arguments the challenger's.
      resultMessageMain = (TextView) view.findViewById(R.id.result_duel_result_textview);
      userWordsFound = (TextView) view.findViewById(R.id.results_duel_words_found);
      userTimePassed = (TextView) view.findViewById(R.id.results_duel_time);
      enemyWordsFound = (TextView) view.findViewById(R.id.results_duel_opponent_words_found);
      enemyTimePassed = (TextView) view.findViewById(R.id.results_duel_opponent_time);

      int senderTime = bundle.getInt("senderTime");
      int senderWordsFound = bundle.getInt("senderWordsFound");
      int userTimeValue = bundle.getInt("responseTime");
      int userWordsFoundValue = bundle.getInt("responseWordsFound");
      int selectedNrOfWords = bundle.getInt("selectedNrOfWords");
      int senderScore = bundle.getInt("senderScore");
      userScore = bundle.getInt("userScore");

      int duelScore = UPersistent.getInt(ctx, "duelGamesScore") + userScore;

      if (!counted) {
        UPersistent.setInt(ctx, duelScore, "duelGamesScore");
      }

      // Only a strictly higher score wins and adds one to "duelsWon", the first time only. Equal
      // scores set no message, so the text stays as the layout gives it.
      if (userScore > senderScore) {
        resultMessageMain.setText(getResources().getString(R.string.results_duel_won));
        if (!counted) {
          UPersistent.setInt(ctx, UPersistent.getInt(ctx, "duelsWon") + 1, "duelsWon");
        }
      } else if (senderScore > userScore) {
        resultMessageMain.setText(getResources().getString(R.string.results_duel_lost));
      }

      // Shown as found out of the chosen count, for example "3 / 5".
      userWordsFound.setText(userWordsFoundValue + " / " + selectedNrOfWords);
      userTimePassed.setText(Util.formatMinutesResult(userTimeValue));

      enemyWordsFound.setText(senderWordsFound + " / " + selectedNrOfWords);
      enemyTimePassed.setText(Util.formatMinutesResult(senderTime));

    }

    // These views use the same IDs in both layouts, so both branches share this code.
    resultDuelTitle = (TextView) view.findViewById(R.id.result_duel_title);
    resultDuelCloseButton = (TextView) view.findViewById(R.id.result_duel_close_button);

    gamesRemaining = (TextView) view.findViewById(R.id.result_duel_games_remaining_value);
    buyPacksButton = (TextView) view.findViewById(R.id.result_duel_buy_packs_button);
    playAgainButton = (TextView) view.findViewById(R.id.result_duel_launch_new_duel_button);
    shareScoreButton = (TextView) view.findViewById(R.id.result_duel_share_score_button);

    // With unlimited games the counter shows the infinity string. Otherwise it shows the stored
    // "remainingGames" count in the cartoon font.
    boolean hasUnlimitedGames = UPersistent.getBoolean(ctx, "unlimitedGames");

    if (hasUnlimitedGames) {
      gamesRemaining.setText(getResources().getString(R.string.infinity));
    } else {
      int gamesLeft = UPersistent.getInt(ctx, "remainingGames");
      gamesRemaining.setText(gamesLeft + "");
      FontUtil.setCartoonFont(ctx.getAssets(), false, gamesRemaining);
    }

    // check if it's infinity
    if (gamesRemaining.getText().toString().equals(getResources().getString(R.string.infinity))) {
      // The infinity text is made bold and enlarged to 24sp when R.bool.is_phone is true, 36sp
      // otherwise.
      gamesRemaining.setTypeface(null, Typeface.BOLD);

      if (getResources().getBoolean(R.bool.is_phone)) {
        gamesRemaining.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
      } else {
        gamesRemaining.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
      }
    }

    FontUtil.setCartoonFont(getActivity().getAssets(), true, resultDuelTitle, buyPacksButton, playAgainButton, shareScoreButton);
  }

  private void updateScores() {
    // Profile values come from stored preferences. setScored carries this duel's score and
    // setScores is 0, the reverse of the solo results screen.
    RDRegisterRequest rdRegisterRequest = new RDRegisterRequest();

    rdRegisterRequest.setEmail(UPersistent.getString(ctx, "email"));
    rdRegisterRequest.setDisplayname(UPersistent.getString(ctx, "displayname"));
    rdRegisterRequest.setFacebookid("");
    rdRegisterRequest.setFromAndroid(1);
    rdRegisterRequest.setGcmtoken(UPersistent.getString(ctx, "PUSH_NOTIFICATION_REG_ID"));
    rdRegisterRequest.setScored(userScore);
    rdRegisterRequest.setScores(0);
    rdRegisterRequest.setUuid(UPersistent.getString(ctx, "uuid"));

    LogService.log(TAG, "Duel game,update scores request : " + rdRegisterRequest.toString());
    // The progress indicator is hidden on both outcomes. Errors are only logged here and show no
    // dialog.
    ProgressFactory.show(ctx);
    activityCommunicator.invokeWsCall(
        RequestFactory.wsRegisterUserRD(rdRegisterRequest, new WebJsonObjectResponseListenerWrapper() {

          @Override
          public void onErrorResponse(VolleyError error) {
            ProgressFactory.hide();
            LogService.log(TAG, "updateScores ERROR: " + error.getMessage());
          }

          @Override
          public void onResponse(JSONObject response) {
            ProgressFactory.hide();
            LogService.log(TAG, "updateScores response : " + response.toString());
          }

        })
    );
  }

  private void doRegisterDuelRequest() {
    // The "words" argument is comma-separated, for example "a,b,c" gives [a, b, c]. String.split
    // drops trailing empty parts.
    List<String> wordsList = new ArrayList<String>(Arrays.asList(bundle.getString("words").split(",")));

    RegisterDuelRequest registerDuelRequest = new RegisterDuelRequest();
    // The duel settings and the player's result come from the arguments; the challenged player is
    // named by the "challengedPlayer" argument.
    registerDuelRequest.setDifficulty(bundle.getInt("selectedDifficulty"));
    registerDuelRequest.setLetters(bundle.getInt("selectedNrOfLetters"));
    registerDuelRequest.setWordscount(bundle.getInt("selectedNrOfWords"));
    registerDuelRequest.setWordsfound(bundle.getInt("wordsFound"));
    registerDuelRequest.setTime(bundle.getInt("timePlayed"));
    registerDuelRequest.setWords(wordsList);
    registerDuelRequest.setState(bundle.getInt("state"));
    registerDuelRequest.setChallenged(bundle.getString("challengedPlayer"));
    registerDuelRequest.setUuid(UPersistent.getString(ctx, "uuid"));

    ProgressFactory.show(ctx);
    LogService.log(TAG, "launch duel request :" + registerDuelRequest.toString());
    activityCommunicator.invokeWsCall(
        RequestFactory.wsRegisterDuel(registerDuelRequest,
            new WebJsonObjectResponseListenerWrapper() {

              @Override
              public void onErrorResponse(VolleyError error) {
                // Hiding first means the indicator is cleared even when the method returns early
                // below.
                ProgressFactory.hide();
                //If the context is not valid, abort process.
                if (UMisc.isContextInvalid(ctx) || !isAdded()) {
                  return;
                }

                try {
                  DialogFactory.showError(
                      ctx,
                      getResources().getString(R.string.no_internet_connection_message)
                  );
                } catch (Resources.NotFoundException e) {
                  LogService.errline(TAG, "Error occured: " + e.getMessage());
                } catch (IllegalStateException e) {
                  UDebug.printExceptionStackTrace(e);
                }
              }

              @Override
              public void onResponse(JSONObject response) {
                LogService.log(TAG, "launch duel request response :" + response.toString());
                ProgressFactory.hide();
              }
            })
    );
  }

  private void doUpdateDuelRequest() {
    UpdateDuelRequest updateDuelRequest = new UpdateDuelRequest();
    // Updating an answered duel sends only its id, this player's time and words found, and the
    // state.
    updateDuelRequest.setId(bundle.getString("duelId"));
    updateDuelRequest.setResptime(bundle.getInt("responseTime"));
    updateDuelRequest.setRespwordsfound(bundle.getInt("responseWordsFound"));
    updateDuelRequest.setState(bundle.getInt("state"));

    ProgressFactory.show(ctx);
    LogService.log(TAG, "update duel request: " + updateDuelRequest.toString());
    activityCommunicator.invokeWsCall(
        RequestFactory.wsUpdateDuel(updateDuelRequest, new WebJsonObjectResponseListenerWrapper() {

          @Override
          public void onErrorResponse(VolleyError error) {
            ProgressFactory.hide();
            //If the context is not valid, abort process.
            if (UMisc.isContextInvalid(FResultDuelGame.this)) {
              return;
            }

            DialogFactory.showError(
                ctx,
                getResources().getString(R.string.no_internet_connection_message)
            );
          }

          @Override
          public void onResponse(JSONObject response) {
            // Success only clears the indicator; the response body is not read.
            ProgressFactory.hide();
          }

        })
    );
  }

  private void buyPacksButtonPressed() {
    activityCommunicator.navigateTo(FBuyPacks.class, false, null, false);
  }

  private void playAgainButtonPressed() {
    // A new duel is blocked only when exactly 0 games remain and unlimited games is off. For
    // example, 0 remaining with unlimited on still opens FModeDuel.
    int remainingGames = UPersistent.getInt(ctx, "remainingGames");

    if (remainingGames == 0 && !UPersistent.getBoolean(ctx, "unlimitedGames")) {
      DialogFactory.showNoGamesLeft(ctx);
    } else {
      activityCommunicator.navigateTo(FModeDuel.class, false, null, false);
    }
  }

  private void shareScoreButtonPressed() {
    activityCommunicator.getFbShareHelper().shareScore(userScore);
  }

  @Override
  public void onBackPressed() {
    // The back key and the close button both return to the duel mode screen.
    activityCommunicator.navigateTo(FModeDuel.class, false, null, false);
  }

  @Override
  public void onClick(View v) {
    // Dispatches on view id to the four button handlers; other ids do nothing.
    switch (v.getId()) {

      case R.id.result_duel_close_button:
        onBackPressed();
        break;

      case R.id.result_duel_buy_packs_button:
        buyPacksButtonPressed();
        break;

      case R.id.result_duel_launch_new_duel_button:
        playAgainButtonPressed();
        break;

      case R.id.result_duel_share_score_button:
        shareScoreButtonPressed();
        break;

    }
  }

}

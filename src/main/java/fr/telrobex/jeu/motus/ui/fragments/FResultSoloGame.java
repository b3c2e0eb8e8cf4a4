/*
 * Shows a solo game's results from the fragment arguments and adds its score to the stored
 * "soloGamesScore" total. The first time these results are shown, it also stores one ModeSolo row
 * and, for a logged-in player, sends the score to the server. onCreateView marks the arguments as
 * counted, then calls initViews, which fills score, nrOfWordsSearched and wordsFoundValue. Next it
 * sets the listeners, then calls addSoloGameToDb and updateScores, which read those fields. "Play
 * again" starts a new ASoloGame activity and closes this one; back goes to the main menu.
 */
package fr.telrobex.jeu.motus.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import fr.telrobex.jeu.motus.db.greendao.ModeSolo;
import fr.telrobex.jeu.motus.db.greendao.ModeSoloDao;
import fr.telrobex.jeu.motus.ui.activities.ASoloGame;
import fr.telrobex.jeu.motus.ui.customviews.ProgressFactory;
import fr.telrobex.jeu.motus.ui.fragments.base.FBase;
import fr.telrobex.jeu.motus.utils.DbUtil;
import fr.telrobex.jeu.motus.utils.DialogFactory;
import fr.telrobex.jeu.motus.utils.FontUtil;
import fr.telrobex.jeu.motus.utils.LogService;
import fr.telrobex.jeu.motus.utils.UPersistent;
import fr.telrobex.jeu.motus.utils.Util;
import fr.telrobex.jeu.motus.ws.RequestFactory;
import fr.telrobex.jeu.motus.ws.WebJsonObjectResponseListenerWrapper;
import fr.telrobex.jeu.motus.ws.request.model.RDRegisterRequest;

import java.util.Date;

import org.json.JSONObject;

public class FResultSoloGame extends FBase implements View.OnClickListener {

  private static final String TAG = FResultDuelGame.class.getSimpleName();

  private TextView playAgainButton;
  private TextView buyPacksButton;
  private TextView shareScoreButton;

  private TextView nrOfGamesPlayed;
  private TextView wordsFound;
  private TextView timePassed;
  private TextView deductionTime;

  private TextView gamesRemaining;

  private TextView resultSoloTitle;
  private TextView resultSoloCloseButton;

  private Context ctx;
  /**
   * These three are filled by initViews and read later by the database insert, the score request
   * and sharing.
   */
  private int score;
  private int nrOfWordsSearched;
  private int wordsFoundValue;
  /**
   * True when an earlier view of these results already counted, stored and sent the game, so a
   * view created again (with its activity, for example) does not repeat it.
   */
  private boolean counted;

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.f_result_solo_game, container, false);
    ctx = getActivity();

    ((Activity) ctx).getWindow().setBackgroundDrawableResource(R.drawable.bg_secondary);

    HAtInternet.sendScreen(getActivity(), "jeu::mode-solo::fin-partie-solo-stats");

    Bundle bundle = getArguments();
    // The arguments are kept when the view or the activity is created again, so they remember
    // that the game was counted.
    counted = bundle.getBoolean("counted");
    // Marked before any work, so the next creation of this fragment skips the insert and the
    // request.
    bundle.putBoolean("counted", true);

    // Must run before addSoloGameToDb and updateScores, which read the fields it sets, and before
    // setListeners, which needs its buttons.
    initViews(view, bundle);

    // Badge checks are not guarded by counted and run on every creation.
    Util.checkDuelRelatedBadges((Activity) ctx);
    Util.checkMedalRelatedBadges((Activity) ctx);

    setListeners();

    // Inserts one row and sends the score the first time only.
    if (!counted) {
      addSoloGameToDb();

      updateScores();
    }

    return view;
  }

  private void setListeners() {
    resultSoloCloseButton.setOnClickListener(this);
    buyPacksButton.setOnClickListener(this);
    playAgainButton.setOnClickListener(this);
    shareScoreButton.setOnClickListener(this);
  }

  private void initViews(View view, Bundle bundle) {
    resultSoloTitle = (TextView) view.findViewById(R.id.result_solo_title);
    resultSoloCloseButton = (TextView) view.findViewById(R.id.result_solo_close_button);

    nrOfGamesPlayed = (TextView) view.findViewById(R.id.results_solo_game_count);
    wordsFound = (TextView) view.findViewById(R.id.results_solo_game_words_found);
    timePassed = (TextView) view.findViewById(R.id.results_solo_time);
    deductionTime = (TextView) view.findViewById(R.id.results_solo_deduction_time);

    gamesRemaining = (TextView) view.findViewById(R.id.result_solo_games_remaining_value);
    buyPacksButton = (TextView) view.findViewById(R.id.result_solo_buy_packs_button);
    playAgainButton = (TextView) view.findViewById(R.id.result_solo_play_again);
    shareScoreButton = (TextView) view.findViewById(R.id.result_solo_share_score_button);

    // The games-played count is only read from preferences here, never changed.
    int gamesPlayed = UPersistent.getInt(ctx, "soloGamesPlayed");
    wordsFoundValue = bundle.getInt("wordsFound");
    int timePlayed = bundle.getInt("timePlayed");
    int averageAnswerTime = bundle.getInt("averageAnswerTime");
    nrOfWordsSearched = bundle.getInt("nrOfWordsSearched");
    score = bundle.getInt("soloScore");

    // Stored only the first time; for example, a stored 200 plus a score of 40 saves 240.
    int soloScore = UPersistent.getInt(ctx, "soloGamesScore") + score;

    if (!counted) {
      UPersistent.setInt(ctx, soloScore, "soloGamesScore");
    }

    nrOfGamesPlayed.setText(gamesPlayed + "");
    wordsFound.setText(wordsFoundValue + "");
    // Time and average answer time are shown as plain integers, without the minute formatting the
    // duel screen uses.
    timePassed.setText(timePlayed + "");
    deductionTime.setText(averageAnswerTime + "");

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
      // Bold, and 24sp on phones or 36sp otherwise, only when the counter shows the infinity
      // string.
      gamesRemaining.setTypeface(null, Typeface.BOLD);

      if (getResources().getBoolean(R.bool.is_phone)) {
        gamesRemaining.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
      } else {
        gamesRemaining.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
      }
    }

    FontUtil.setCartoonFont(getActivity().getAssets(), true, resultSoloTitle, buyPacksButton, playAgainButton, shareScoreButton);
  }

  private void updateScores() {
    // Nothing is sent unless "isLoggedIn" is stored as true.
    if (UPersistent.getBoolean(ctx, "isLoggedIn")) {
      RDRegisterRequest rdRegisterRequest = new RDRegisterRequest();

      rdRegisterRequest.setEmail(UPersistent.getString(ctx, "email"));
      rdRegisterRequest.setDisplayname(UPersistent.getString(ctx, "displayname"));
      rdRegisterRequest.setFacebookid("");
      rdRegisterRequest.setFromAndroid(1);
      rdRegisterRequest.setGcmtoken(UPersistent.getString(ctx, "PUSH_NOTIFICATION_REG_ID"));
      // A solo game reports its score through setScores and sends 0 for setScored, the reverse of
      // the duel screen.
      rdRegisterRequest.setScored(0);
      rdRegisterRequest.setScores(score);
      rdRegisterRequest.setUuid(UPersistent.getString(ctx, "uuid"));

      LogService.log(TAG, "Solo game,update scores request : " + rdRegisterRequest.toString());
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
  }

  private void addSoloGameToDb() {
    ModeSoloDao modeSoloDao = DbUtil.getModeSoloDao(ctx);

    // One row per counted game, built from null, the current date, words found, words searched and
    // score.
    ModeSolo soloGame = new ModeSolo(null, new Date(), wordsFoundValue, nrOfWordsSearched, score);
    modeSoloDao.insert(soloGame);
  }

  private void buyPacksButtonPressed() {
    activityCommunicator.navigateTo(FBuyPacks.class, false, null, false);
  }

  private void playAgainButtonPressed() {
    int remainingGames = UPersistent.getInt(ctx, "remainingGames");

    // Blocked only when exactly 0 games remain and unlimited games is off.
    if (remainingGames == 0 && !UPersistent.getBoolean(ctx, "unlimitedGames")) {
      DialogFactory.showNoGamesLeft(ctx);
    } else {
      // Starts a fresh solo game with a left-slide transition and finishes the current activity,
      // so back does not return to these results.
      Intent intent = new Intent(ctx, ASoloGame.class);
      intent.putExtra("solo", true);
      startActivity(intent);
      ((Activity) ctx).overridePendingTransition(R.anim.anim_push_left_in, R.anim.anim_push_left_out);
      ((Activity) ctx).finish();
    }
  }

  private void shareScoreButtonPressed() {
    activityCommunicator.getFbShareHelper().shareScore(score);
  }

  @Override
  public void onBackPressed() {
    // The back key and the close button both go to the main menu.
    activityCommunicator.navigateTo(FMainMenu.class, false, null, false);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {

      case R.id.result_solo_close_button:
        onBackPressed();
        break;

      case R.id.result_solo_buy_packs_button:
        buyPacksButtonPressed();
        break;

      case R.id.result_solo_play_again:
        playAgainButtonPressed();
        break;

      case R.id.result_solo_share_score_button:
        shareScoreButtonPressed();
        break;

    }
  }
}

/*
 * Shows the player's statistics screen: solo totals are computed from the solo games stored in the
 * local database, and duel totals from a duel history fetched through the web service for a
 * logged-in player. onCreateView binds the views, starts the duel request when the stored
 * isLoggedIn flag is set, and fills the solo figures at once. The request's callback later parses
 * the JSON, keeps both the parsed history and the raw string, and fills the duel figures. The two
 * detail buttons open FStatsDetails with a flag that selects which list to show; the duel button
 * also hands over the raw JSON, which that screen parses again. Back needs two presses within two
 * seconds to finish the activity.
 */
package fr.telrobex.jeu.motus.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;

import fr.telrobex.jeu.motus.R;
import fr.telrobex.jeu.motus.analytics.HAtInternet;
import fr.telrobex.jeu.motus.db.greendao.ModeSolo;
import fr.telrobex.jeu.motus.db.greendao.ModeSoloDao;
import fr.telrobex.jeu.motus.ui.customviews.ProgressFactory;
import fr.telrobex.jeu.motus.ui.fragments.base.FBase;
import fr.telrobex.jeu.motus.utils.DbUtil;
import fr.telrobex.jeu.motus.utils.DialogFactory;
import fr.telrobex.jeu.motus.utils.FontUtil;
import fr.telrobex.jeu.motus.utils.LogService;
import fr.telrobex.jeu.motus.utils.UGson;
import fr.telrobex.jeu.motus.utils.UMisc;
import fr.telrobex.jeu.motus.utils.UPersistent;
import fr.telrobex.jeu.motus.ws.RequestFactory;
import fr.telrobex.jeu.motus.ws.WebJsonObjectResponseListenerWrapper;
import fr.telrobex.jeu.motus.ws.response.model.DuelData;
import fr.telrobex.jeu.motus.ws.response.model.DuelsHistoryResponse;

import java.util.List;

import org.json.JSONObject;

public class FStats extends FBase implements View.OnClickListener{

    public static String TAG = FStats.class.getSimpleName();

    private Context ctx;

    private TextView statsTitle;

    private TextView soloDetailsButton;
    private TextView soloGamesPlayed;
    private TextView wordsFound;
    private TextView pointsPerGame;

    private TextView duelDetailsButton;
    private TextView duelsPlayed;
    private TextView duelsSent;
    private TextView duelsWon;

    /**
     * Parsed duel history. It stays null until a response parses, and only populateUI reads it,
     * right after it is set.
     */
    private DuelsHistoryResponse duelsHistory;
    /**
     * Solo games read in populateSoloStats during onCreateView, so the list is already loaded when
     * the solo details button is handled.
     */
    private List<ModeSolo> soloGames;
    /**
     * Number of duels in the last parsed history. It stays 0 when the player is not logged in or
     * nothing has parsed, and the duel details button then does nothing.
     */
    private int nrOfDuels;
    /**
     * Raw JSON of the duel history response, passed unchanged to FStatsDetails, which parses it on
     * its own side.
     */
    private String jsonResponse;


    /**
     * Set by the first back press and cleared by a delayed task two seconds later. While it is
     * set, another back press finishes the activity.
     */
    private boolean doubleBackToExitPressedOnce = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.f_stats, container, false);
        ctx = getActivity();

        statsTitle = (TextView) view.findViewById(R.id.stats_fragment_title);

        soloDetailsButton = (TextView) view.findViewById(R.id.solo_plus_details_button);
        duelDetailsButton = (TextView) view.findViewById(R.id.duel_plus_details_button);

        duelsPlayed = (TextView) view.findViewById(R.id.duel_stats_nr_of_duels);
        duelsSent = (TextView) view.findViewById(R.id.duel_stats_duels_sent);
        duelsWon = (TextView) view.findViewById(R.id.duel_stats_duels_won);

        soloGamesPlayed = (TextView) view.findViewById(R.id.solo_stats_subheader1_value);
        wordsFound = (TextView) view.findViewById(R.id.solo_stats_subheader2_value);
        pointsPerGame = (TextView) view.findViewById(R.id.solo_stats_subheader3_value);

        soloDetailsButton.setOnClickListener(this);
        duelDetailsButton.setOnClickListener(this);

        FontUtil.setCartoonFont(ctx.getAssets(), true,
                new TextView[]{ statsTitle, soloDetailsButton, duelDetailsButton});

        // The duel history is fetched only for a logged-in player. Otherwise the duel fields keep
        // whatever text the layout gives them.
        if (UPersistent.getBoolean(ctx, "isLoggedIn")) {
            getDuelGamesHistory();
        }

        // Solo stats come from the local database and do not depend on the request, so they are
        // filled without waiting for it.
        populateSoloStats();

        HAtInternet.sendScreen(getActivity(), "statistiques::statistiques");

        return view;
    }


    /**
     * Shows a progress indicator and sends the duel history request for the stored uuid. Both
     * callbacks hide the indicator; the error callback also shows a no-connection dialog.
     */
    private void getDuelGamesHistory() {
        String uuid = UPersistent.getString(ctx, "uuid");
        ProgressFactory.show(ctx);
        activityCommunicator.invokeWsCall(RequestFactory.wsGetDuelGamesHistory(uuid, new WebJsonObjectResponseListenerWrapper() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressFactory.hide();
                // The callback can arrive after the user has left this screen, so resources and
                // dialogs are touched only while the activity is valid and the fragment is
                // attached.
                if (!UMisc.isContextInvalid(getActivity()) && isAdded()) {
                    error.printStackTrace();
                    LogService.log(TAG, "wsGetDuelGamesHistory error");
                    DialogFactory.showError(ctx, getResources().getString(R.string.no_internet_connection_message));
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    duelsHistory = UGson.jsonToObject(response.toString(), DuelsHistoryResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A history that cannot be read fails as an unanswered request does.
                    onErrorResponse(new ParseError(e));
                    return;
                }
                // The raw string is stored only after parsing has succeeded, so jsonResponse only
                // ever holds text that parsed here.
                jsonResponse = response.toString();
                LogService.log(TAG, jsonResponse);
                populateUI();
                LogService.log(TAG, "wsGetDuelGamesHistory response: " + duelsHistory.toString());
                ProgressFactory.hide();
            }
        }));


    }

    /**
     * Sums words found, words proposed and score over every stored solo game, then shows the game
     * count, found over proposed with a percentage, and the average score per game.
     */
    private void populateSoloStats() {
        ModeSoloDao modeSoloDao = DbUtil.getModeSoloDao(ctx);
        soloGames = modeSoloDao.queryBuilder().list();
        int totalNrOfWordsFound = 0;
        int totalNrOfWordsSearched = 0;
        int totalPoints = 0;
        for (ModeSolo modeSolo : soloGames) {
            totalNrOfWordsFound += modeSolo.getNumber_of_words_found();
            totalNrOfWordsSearched += modeSolo.getNumber_of_words_proposed();
            totalPoints += modeSolo.getScore();
        }

        soloGamesPlayed.setText(soloGames.size()+"");
        // With no stored games, only the count of 0 is written and the other two fields keep their
        // layout text.
        if (soloGames.size()>0) {
            // The percentage is computed in integer arithmetic before it becomes a float, so it is
            // truncated: 7 found of 9 proposed gives 700 / 9 = 77, shown as 77.0%.
            float percentage = (totalNrOfWordsFound*100/totalNrOfWordsSearched);
            wordsFound.setText(totalNrOfWordsFound+"/"+totalNrOfWordsSearched+" ("+percentage+"%)");
            // Integer division truncates the average: 250 points over 3 games shows 83.
            pointsPerGame.setText((totalPoints/soloGames.size()+""));
        }
    }


    /**
     * Counts how many duels the player sent and how many the player won, using the history's id to
     * tell which side of each duel is the player. The counters are written only when the history
     * holds at least one duel.
     */
    private void populateUI() {
        nrOfDuels = duelsHistory.getDuels().size();
        if (nrOfDuels>0) {
            duelsPlayed.setText(nrOfDuels+"");
            String id = duelsHistory.getId();
            int cntSent = 0;
            int cntWon = 0;
            for (int i = 0; i<nrOfDuels;i++) {
                String senderId = duelsHistory.getDuels().get(i).getSender();
                String receiverId = duelsHistory.getDuels().get(i).getReceiver();
                int userWordsFound = 0;
                int enemyWordsFound = 0;
                int userTime = 0;
                int enemyTime = 0;
                // When the player sent the duel, wordsfound and time are the player's own figures
                // and the resp fields belong to the opponent; when the player received it, the
                // roles swap.
                if (id.equals(senderId)) {
                    userWordsFound = Integer.parseInt(duelsHistory.getDuels().get(i).getWordsfound());
                    userTime = Integer.parseInt(duelsHistory.getDuels().get(i).getTime());
                    enemyWordsFound = Integer.parseInt(duelsHistory.getDuels().get(i).getRespwordsfound());
                    enemyTime = Integer.parseInt(duelsHistory.getDuels().get(i).getResptime());
                } else if (id.equals(receiverId)) {
                    enemyWordsFound = Integer.parseInt(duelsHistory.getDuels().get(i).getWordsfound());
                    enemyTime = Integer.parseInt(duelsHistory.getDuels().get(i).getTime());
                    userWordsFound = Integer.parseInt(duelsHistory.getDuels().get(i).getRespwordsfound());
                    userTime = Integer.parseInt(duelsHistory.getDuels().get(i).getResptime());
                }
                // on equal words found, the time decides the winner
                if (userWordsFound > enemyWordsFound) {
                    cntWon += 1;
                } else if (enemyWordsFound == userWordsFound) {
                    // A strictly smaller time counts as a win. Equal time counts as no win. A duel
                    // where the id matches neither side leaves every value 0, so it is not counted
                    // as won.
                    if (userTime<enemyTime) {
                        // Example: the player sent the duel with wordsfound 3 and time 40, and the
                        // opponent answered with respwordsfound 3 and resptime 55. The words tie,
                        // and 40 < 55 counts the duel as won.
                        cntWon +=1;
                    }
                }
                // A duel counts as sent when the player's id equals its sender, whatever the
                // outcome.
                if (id.equals(duelsHistory.getDuels().get(i).getSender())) {
                    cntSent += 1;
                }
            }
            duelsSent.setText(cntSent+"");
            duelsWon.setText(cntWon+"");
        }
    }


    /**
     * Opens the solo list in FStatsDetails only when at least one solo game is stored; with none,
     * the press does nothing.
     */
    private void soloDetailsButtonPressed() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("soloDetails", true);
        if (soloGames.size()>0) {
            HAtInternet.sendScreen(getActivity(), "statistiques::mode-solo");
            activityCommunicator.navigateTo(FStatsDetails.class, false, bundle, false);
        }
    }

    /**
     * Opens the duel list only when the last parsed history had at least one duel, which also
     * means jsonResponse was set from that same response.
     */
    private void duelDetailsButtonPressed() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("duelDetails", true);
        bundle.putString("duelHistory", jsonResponse);
        if (nrOfDuels>0) {
            HAtInternet.sendScreen(getActivity(), "statistiques::mode-duel");
            activityCommunicator.navigateTo(FStatsDetails.class, false, bundle, false);
        }
    }


    @Override
    public void onClick(View v) {
        // Both detail buttons share this listener, so the view id picks the action. Other ids are
        // ignored.
        switch (v.getId()) {
            case R.id.solo_plus_details_button:
                soloDetailsButtonPressed();
                break;
            case R.id.duel_plus_details_button:
                duelDetailsButtonPressed();
                break;

        }
    }


    @Override
    public void onBackPressed() {
        // a second back press within two seconds closes the activity
        if (doubleBackToExitPressedOnce) {
            ((Activity) ctx).finish();
            return;
        }
        doubleBackToExitPressedOnce = true;
        Toast.makeText(ctx, getResources().getString(R.string.press_back_again), Toast.LENGTH_SHORT).show();

        // The no-argument Handler is bound to the looper of the calling thread, so the flag is
        // reset on that same thread two seconds later.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

}

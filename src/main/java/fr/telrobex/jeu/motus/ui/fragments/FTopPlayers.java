/*
 * Shows the leaderboard. On creation it requests the top players list for the stored email when a
 * network connection is available, and shows a no-connection dialog otherwise. The response is
 * parsed into a scores object whose scores fill the list through an adapter. For a logged-in
 * player whose own score came back, a line with rank and score is also shown. A request error only
 * hides the progress indicator, and a parse failure is only logged. Back needs two presses within
 * two seconds to finish the activity.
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

import com.android.volley.VolleyError;

import fr.telrobex.jeu.motus.R;
import fr.telrobex.jeu.motus.adapters.AdapterTopPlayers;
import fr.telrobex.jeu.motus.analytics.HAtInternet;
import fr.telrobex.jeu.motus.ui.customviews.ProgressFactory;
import fr.telrobex.jeu.motus.ui.fragments.base.FBase;
import fr.telrobex.jeu.motus.utils.DialogFactory;
import fr.telrobex.jeu.motus.utils.FontUtil;
import fr.telrobex.jeu.motus.utils.LogService;
import fr.telrobex.jeu.motus.utils.UGson;
import fr.telrobex.jeu.motus.utils.UPersistent;
import fr.telrobex.jeu.motus.utils.Util;
import fr.telrobex.jeu.motus.ws.RequestFactory;
import fr.telrobex.jeu.motus.ws.WebJsonObjectResponseListenerWrapper;
import fr.telrobex.jeu.motus.ws.response.model.ScoresResponse;
import fr.telrobex.jeu.motus.ws.response.model.UserScore;

import org.json.JSONObject;

public class FTopPlayers extends FBase {

    private static final String TAG = FTopPlayers.class.getSimpleName();

    private Context ctx;
    private TextView topPlayersTitle;
    private TextView currentUserInfo;
    private TextView currentUserInfoText;
    private ListView topPlayersList;

    /**
     * Set by the first back press and cleared two seconds later; while it is set, another back
     * press finishes the activity.
     */
    private boolean doubleBackToExitPressedOnce = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.f_top_players, container, false);
        ctx = getActivity();

        HAtInternet.sendScreen(getActivity(), "top-joueurs");
        topPlayersTitle = (TextView) view.findViewById(R.id.top_players_title);
        currentUserInfoText = (TextView) view.findViewById(R.id.top_players_user_infotext);
        currentUserInfo = (TextView) view.findViewById(R.id.top_players_user_info);
        topPlayersList = (ListView) view.findViewById(R.id.top_players_listview);

        FontUtil.setCartoonFont(ctx.getAssets(), true, new TextView[]{
                topPlayersTitle
        });

        String email = UPersistent.getString(ctx, "email");

        // The connection is checked before sending, so when offline the dialog appears and no
        // progress indicator is shown.
        if (Util.isNetworkConnected((Activity) ctx)) {
            getTopPlayersList(email);
        } else {
            DialogFactory.showError(ctx, getResources().getString(R.string.no_internet_connection_message));
        }

        return view;
    }

    private void getTopPlayersList(String email) {
        ProgressFactory.show(ctx);
        // The error callback only hides the indicator, so a failed request leaves the list empty
        // with no message.
        activityCommunicator.invokeWsCall(RequestFactory.getTopPlayerList(email, new WebJsonObjectResponseListenerWrapper() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressFactory.hide();
            }

            @Override
            public void onResponse(JSONObject response) {
                // The indicator is hidden before parsing, so it goes away even when parsing or
                // filling the list throws and the exception is only logged.
                ProgressFactory.hide();
                try {
                    ScoresResponse scoresResponse = UGson.jsonToObject(response.toString(), ScoresResponse.class);
                    populateUI(scoresResponse);
                } catch (Exception e) {
                    LogService.err(TAG, "ERROR: " + e.getMessage(), e);
                }
            }
        }));
    }

    /**
     * Fills the list from the scores; the player's own line uses only the first entry of the user
     * score list.
     */
    private void populateUI(ScoresResponse scoresResponse) {
        topPlayersList.setAdapter(new AdapterTopPlayers(ctx, scoresResponse.getScores()));

        boolean isLoggedIn = UPersistent.getBoolean(ctx, "isLoggedIn");

        // The user line keeps its layout visibility unless the response holds a user score and the
        // stored isLoggedIn flag is set.
        if (scoresResponse.getUserScore().size()>0 && isLoggedIn) {
            String currentUserRanking = scoresResponse.getUserScore().get(0).getRank();
            String currentUserScore = scoresResponse.getUserScore().get(0).getScoret();
            // Example: rank 12 and score 340 produce a leading space, 12, the first appended
            // string, a space, 340, a space, and then the second appended string.
            String infoText = " " + currentUserRanking + getString(R.string.current_user_info_append1)
                    + " " + currentUserScore + " " + getString(R.string.current_user_info_append2);
            currentUserInfo.setText(infoText);
            currentUserInfoText.setVisibility(View.VISIBLE);
            currentUserInfo.setVisibility(View.VISIBLE);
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

        // The no-argument Handler runs the reset on the calling thread's looper after 2000 ms,
        // which ends the window for a second press.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }
}

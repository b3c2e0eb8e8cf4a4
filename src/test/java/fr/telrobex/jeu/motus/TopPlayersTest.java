/*
 * Checks the top players tab against the server: a newly registered player gets 12345 solo and
 * 1000000 duel points, and the list, that player's row and the summary line must match the ranking
 * the server reports. With no active network, opening the tab must show the no-connection message
 * instead.
 */
package fr.telrobex.jeu.motus;

import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import fr.telrobex.jeu.motus.ui.activities.AMain;
import fr.telrobex.jeu.motus.utils.UPersistent;
import fr.telrobex.jeu.motus.ws.RequestFactory;
import fr.telrobex.jeu.motus.ws.request.model.RDRegisterRequest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The top players tab. */
public class TopPlayersTest extends AppTest {

    @Test
    public void topPlayersListTheServersRankingAndThePlayersOwnRank() {
        AMain main = registerPlayer("top@example.org");
        RDRegisterRequest points = new RDRegisterRequest();
        points.setUuid(UPersistent.getString(main, "uuid"));
        points.setScores(12345);
        points.setScored(1000000);
        // Sends the points before the tab is opened, so the ranking the tab loads already counts
        // them.
        ask(reply -> RequestFactory.wsRegisterUserRD(points, reply));

        click(main, R.id.top_players_tab);

        ListView list = main.findViewById(R.id.top_players_listview);
        // The list is filled asynchronously, and its adapter stays null until the ranking arrives.
        waitUntil(() -> list.getAdapter() != null);
        // Expected values come from the server's own reply, so the test holds whatever other
        // players are ranked.
        JSONObject server = scores("top@example.org");
        JSONArray ranking = server.optJSONArray("scores");
        assertEquals(ranking.length(), list.getAdapter().getCount());
        int rank = server.optJSONArray("userScore").optJSONObject(0).optInt("rank");
        // Ranks start at 1 and adapter positions at 0, so rank 3 is row 2.
        View row = list.getAdapter().getView(rank - 1, null, list);
        assertEquals("top", text(row, R.id.top_player_name));
        assertEquals(String.valueOf(rank), text(row, R.id.top_player_number_container));
        // Points are shown with space-separated digit groups, and the total is 12345 + 1000000 =
        // 1012345.
        assertEquals("12 345", text(row, R.id.top_player_solo_points_value));
        assertEquals("1 000 000", text(row, R.id.top_player_duel_points_value));
        assertEquals("1 012 345", text(row, R.id.top_player_total_points_value));
        // Ranks 1 to 10 get the crowned star, 11 to 50 the golden one, and 51 and up the silver
        // one. For example, rank 11 gets golden.
        int icon = rank < 11 ? R.drawable.ic_crowned_star : rank < 51 ? R.drawable.ic_golden_star : R.drawable.ic_silver_star;
        assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.top_player_rank_icon)).getDrawable()).getCreatedFromResId());
        // The summary line shows the same total without digit groups.
        assertEquals(" " + rank + main.getString(R.string.current_user_info_append1) + " 1012345 " + main.getString(R.string.current_user_info_append2),
                text(main, R.id.top_players_user_info));
        assertEquals(View.VISIBLE, main.findViewById(R.id.top_players_user_info).getVisibility());
    }

    @Test
    public void topPlayersNeedANetwork() {
        AMain main = launch(AMain.class);
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        click(main, R.id.top_players_tab);

        assertEquals(main.getString(R.string.no_internet_connection_message), dialog());
    }
}

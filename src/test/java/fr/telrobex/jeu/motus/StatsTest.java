/*
 * Checks the stats tab against games actually played. Solo figures come from the games stored in
 * the local database: games played, words found over words proposed with a percentage, and the
 * average score, with one details row per game. Duel figures come from the game server's history:
 * duels played, sent and won, and one details row per duel showing the player's words and time
 * against the opponent's. When the history fetch fails, the no-connection dialog appears, and a
 * table of five duels pins down the rule for winning.
 */
package fr.telrobex.jeu.motus;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Date;

import fr.telrobex.jeu.motus.db.greendao.ModeSolo;
import fr.telrobex.jeu.motus.ui.activities.AMain;
import fr.telrobex.jeu.motus.ui.fragments.FStats;
import fr.telrobex.jeu.motus.utils.DateUtil;
import fr.telrobex.jeu.motus.utils.DbUtil;
import fr.telrobex.jeu.motus.utils.UPersistent;
import fr.telrobex.jeu.motus.utils.Util;
import fr.telrobex.jeu.motus.ws.RequestFactory;
import fr.telrobex.jeu.motus.ws.request.model.RDRegisterRequest;
import fr.telrobex.jeu.motus.ws.request.model.RegisterDuelRequest;
import fr.telrobex.jeu.motus.ws.request.model.UpdateDuelRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StatsTest extends AppTest {

    @Test
    public void statsSumTheSoloGamesPlayed() {
        AMain main = launch(AMain.class);
        click(main, R.id.stats_tab);
        assertEquals("0", text(main, R.id.solo_stats_subheader1_value));
        // No games: "+details" stays on the stats.
        click(main, R.id.solo_plus_details_button);
        assertTrue(fragment(main) instanceof FStats);

        main = playSoloGame(main, 1);
        main = playSoloGame(main, 0);
        click(main, R.id.stats_tab);

        // The number of words proposed is not fixed here, so the expected ratio is built from the
        // stored games: 1 over their sum, with the percentage from integer division followed by
        // ".0%". For example, 10 proposed gives "1/10 (10.0%)".
        int proposed = 0;
        for (ModeSolo game : DbUtil.getModeSoloDao(main).loadAll()) {
            proposed += game.getNumber_of_words_proposed();
        }
        assertEquals("2", text(main, R.id.solo_stats_subheader1_value));
        assertEquals("1/" + proposed + " (" + 100 / proposed + ".0%)", text(main, R.id.solo_stats_subheader2_value));
        // One word of 7 letters at level 1 scores 450 * 7 / 8 / 5 = 78: 39 a game.
        assertEquals("39", text(main, R.id.solo_stats_subheader3_value));
    }

    @Test
    public void detailsListTheSoloGames() {
        AMain main = playSoloGame(launch(AMain.class), 1);
        click(main, R.id.stats_tab);
        click(main, R.id.solo_plus_details_button);

        assertEquals(1, details(main).getAdapter().getCount());
        View row = row(main, 0);
        int proposed = DbUtil.getModeSoloDao(main).loadAll().get(0).getNumber_of_words_proposed();
        // The first line reads in French and carries today's short date.
        assertEquals("Partie solo le " + DateUtil.getDateFormatShort(new Date()), text(row, R.id.stats_details_textview1));
        assertEquals("1/" + proposed + " (" + 100 / proposed + ".0%)", text(row, R.id.stats_details_textview2_res));
        // One word of 7 letters at level 1 scores 78, as in the sum above.
        assertEquals("78 pts", text(row, R.id.stats_details_textview3_res));

        click(main, R.id.stats_details_back_btn);
        assertTrue(fragment(main) instanceof FStats);
    }

    @Test
    public void duelStatsCountTheServersHistoryAndDetailsListIt() {
        registerPlayer("stats-a@example.org");
        // Player b challenges a and finds one word; the sender's time comes from its results
        // intent.
        AMain sent = playDuel(launchDuel(registerPlayer("stats-b@example.org"), "stats-a", 0), 1, new ArrayList<>());
        int senderTime = sent.getIntent().getIntExtra("timePlayed", -1);
        // Player a logs in and answers with two words; its response time is read the same way.
        AMain main = playDuel(answerDuel(logIn("stats-a@example.org", PASSWORD)), 2, new ArrayList<>());
        int time = main.getIntent().getIntExtra("responseTime", -1);

        // For a, one duel played, none sent and one won, since two words beat one.
        openDuelDetails(main, 1, 0, 1);
        assertDuelRow(row(main, 0), true, 2, time, 1, senderTime);

        // The account deleted from the game server, as from another device: the history fails.
        ask(reply -> RequestFactory.wsDeleteAccount(UPersistent.getString(main, "uuid"), reply));
        click(main, R.id.game_tab);
        click(main, R.id.stats_tab);
        // Leaving the stats tab and opening it again now ends on the no-connection dialog.
        assertEquals(main.getString(R.string.no_internet_connection_message), dialog());
    }

    @Test
    public void duelInTheHistoryIsWonWithMoreWordsOrTheSameWordsInLessTime() {
        AMain main = registerPlayer("stats-rule@example.org");
        RDRegisterRequest opponent = new RDRegisterRequest();
        opponent.setUuid("stats-rule-opponent-uuid");
        opponent.setEmail("stats-rule-opponent@example.org");
        opponent.setDisplayname("stats-rule-opponent");
        ask(reply -> RequestFactory.wsRegisterUserRD(opponent, reply));
        // Sent by the player (1) or received (0), the player's words and seconds, the opponent's, won (1) or lost.
        int[][] duels = {{1, 2, 90, 1, 30, 1}, {1, 1, 30, 1, 40, 1}, {1, 1, 40, 1, 30, 0}, {0, 1, 30, 2, 90, 0}, {0, 1, 30, 1, 40, 1}};
        // Rows 2 and 3 tie at one word each, so 30 s against 40 wins and 40 against 30 loses; row
        // 1 wins on two words against one despite taking 90 s.
        for (int[] duel : duels) {
            if (duel[0] == 1) {
                answeredDuel(UPersistent.getString(main, "uuid"), "stats-rule-opponent", duel[1], duel[2], duel[3], duel[4]);
            } else {
                // For a received duel the opponent is the sender, so the columns swap: the
                // opponent's words and time come first, and the player is the one challenged.
                answeredDuel("stats-rule-opponent-uuid", "stats-rule", duel[3], duel[4], duel[1], duel[2]);
            }
        }

        // Five duels: three sent, and three won (rows 1, 2 and 5).
        openDuelDetails(main, duels.length, 3, 3);
        for (int i = 0; i < duels.length; i++) {
            assertDuelRow(row(main, i), duels[i][5] == 1, duels[i][1], duels[i][2], duels[i][3], duels[i][4]);
        }
    }

    /** Records a duel and its answer on the game server as the two players' devices send them. */
    private static void answeredDuel(String sender, String challenged, int words, int time, int responseWords, int responseTime) {
        RegisterDuelRequest duel = new RegisterDuelRequest();
        duel.setUuid(sender);
        duel.setChallenged(challenged);
        duel.setWordsfound(words);
        duel.setTime(time);
        duel.setState(0);
        UpdateDuelRequest answer = new UpdateDuelRequest();
        // The answer has to carry the id the server gave the registered duel, read from its data
        // object. The duel is sent with state 0 and updated to state 2 once answered.
        answer.setId(ask(reply -> RequestFactory.wsRegisterDuel(duel, reply)).optJSONObject("data").optString("id"));
        answer.setRespwordsfound(responseWords);
        answer.setResptime(responseTime);
        answer.setState(2);
        ask(reply -> RequestFactory.wsUpdateDuel(answer, reply));
    }

    /** Opens the stats, checks the duels played, sent and won they show, then opens the duel details. */
    private static void openDuelDetails(AMain main, int played, int sent, int won) {
        click(main, R.id.stats_tab);
        // The counts come from the server, so the test waits for the number of duels before
        // reading the other figures.
        waitUntil(() -> String.valueOf(played).equals(text(main, R.id.duel_stats_nr_of_duels)));
        assertEquals(String.valueOf(sent), text(main, R.id.duel_stats_duels_sent));
        assertEquals(String.valueOf(won), text(main, R.id.duel_stats_duels_won));
        click(main, R.id.duel_plus_details_button);
        assertEquals(played, details(main).getAdapter().getCount());
    }

    private static ListView details(AMain main) {
        return main.findViewById(R.id.stat_details_listview);
    }

    private static View row(AMain main, int position) {
        // The row view is built straight from the adapter, so positions need not be on screen.
        return details(main).getAdapter().getView(position, null, details(main));
    }

    /** A duel row of the details: won or lost today, the player's words and time, then the opponent's. */
    private static void assertDuelRow(View row, boolean won, int words, int time, int opponentWords, int opponentTime) {
        assertEquals(app().getString(won ? R.string.stats_details_won : R.string.stats_details_lost) + " "
                + DateUtil.getDateFormatShort(new Date()), text(row, R.id.stats_details_textview1));
        // Both sides' times go through Util.formatMinutes, as the screen formats them.
        assertEquals(words + " mot(s) en " + Util.formatMinutes(time), text(row, R.id.stats_details_textview2_res));
        assertEquals(opponentWords + " mot(s) en " + Util.formatMinutes(opponentTime), text(row, R.id.stats_details_textview3_res));
    }
}

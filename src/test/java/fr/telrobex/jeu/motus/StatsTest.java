package fr.telrobex.jeu.motus;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

import fr.telrobex.jeu.motus.db.greendao.ModeSolo;
import fr.telrobex.jeu.motus.ui.activities.AMain;
import fr.telrobex.jeu.motus.ui.activities.ASoloGame;
import fr.telrobex.jeu.motus.ui.activities.ATutorial;
import fr.telrobex.jeu.motus.ui.fragments.FStats;
import fr.telrobex.jeu.motus.ui.fragments.FStatsDetails;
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
import static org.robolectric.Shadows.shadowOf;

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

        ListView list = (ListView) main.findViewById(R.id.stat_details_listview);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        int proposed = DbUtil.getModeSoloDao(main).loadAll().get(0).getNumber_of_words_proposed();
        assertEquals("Partie solo le " + DateUtil.getDateFormatShort(new Date()), text(row, R.id.stats_details_textview1));
        assertEquals("1/" + proposed + " (" + 100 / proposed + ".0%)", text(row, R.id.stats_details_textview2_res));
        assertEquals("78 pts", text(row, R.id.stats_details_textview3_res));

        click(main, R.id.stats_details_back_btn);
        assertTrue(fragment(main) instanceof FStats);
    }

    @Test
    public void duelStatsCountTheServersHistoryAndDetailsListIt() {
        login("stats-a@example.org", DuelTest.PASSWORD);
        AMain sent = DuelTest.play(DuelTest.launchDuel(login("stats-b@example.org", DuelTest.PASSWORD), "stats-a", 0), 1, new ArrayList<>());
        int senderTime = sent.getIntent().getIntExtra("timePlayed", -1);
        AMain main = DuelTest.play(DuelTest.answer(DuelTest.logIn("stats-a@example.org")), 2, new ArrayList<>());
        int time = main.getIntent().getIntExtra("responseTime", -1);

        click(main, R.id.stats_tab);
        waitUntil(() -> "1".equals(text(main, R.id.duel_stats_nr_of_duels)));
        assertEquals("0", text(main, R.id.duel_stats_duels_sent));
        assertEquals("1", text(main, R.id.duel_stats_duels_won));
        click(main, R.id.duel_plus_details_button);
        ListView list = main.findViewById(R.id.stat_details_listview);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Gagné le " + DateUtil.getDateFormatShort(new Date()), text(row, R.id.stats_details_textview1));
        assertEquals("2 mot(s) en " + Util.formatMinutes(time), text(row, R.id.stats_details_textview2_res));
        assertEquals("1 mot(s) en " + Util.formatMinutes(senderTime), text(row, R.id.stats_details_textview3_res));

        // The account deleted from the game server, as from another device: the history fails.
        DuelTest.ask(reply -> RequestFactory.wsDeleteAccount(UPersistent.getString(main, "uuid"), reply));
        click(main, R.id.game_tab);
        click(main, R.id.stats_tab);
        assertEquals(main.getString(R.string.no_internet_connection_message), dialog());
    }

    @Test
    public void duelInTheHistoryIsWonWithMoreWordsOrTheSameWordsInLessTime() {
        AMain main = login("stats-rule@example.org", DuelTest.PASSWORD);
        RDRegisterRequest opponent = new RDRegisterRequest();
        opponent.setUuid("stats-rule-opponent-uuid");
        opponent.setEmail("stats-rule-opponent@example.org");
        opponent.setDisplayname("stats-rule-opponent");
        DuelTest.ask(reply -> RequestFactory.wsRegisterUserRD(opponent, reply));
        // Sent by the player (1) or received (0), the player's words and seconds, the opponent's, won (1) or lost.
        int[][] duels = {{1, 2, 90, 1, 30, 1}, {1, 1, 30, 1, 40, 1}, {1, 1, 40, 1, 30, 0}, {0, 1, 30, 2, 90, 0}, {0, 1, 30, 1, 40, 1}};
        for (int[] duel : duels) {
            if (duel[0] == 1) {
                answeredDuel(UPersistent.getString(main, "uuid"), "stats-rule-opponent", duel[1], duel[2], duel[3], duel[4]);
            } else {
                answeredDuel("stats-rule-opponent-uuid", "stats-rule", duel[3], duel[4], duel[1], duel[2]);
            }
        }

        click(main, R.id.stats_tab);
        waitUntil(() -> "5".equals(text(main, R.id.duel_stats_nr_of_duels)));
        assertEquals("3", text(main, R.id.duel_stats_duels_sent));
        assertEquals("3", text(main, R.id.duel_stats_duels_won));
        click(main, R.id.duel_plus_details_button);
        ListView list = main.findViewById(R.id.stat_details_listview);
        for (int i = 0; i < duels.length; i++) {
            int[] duel = duels[i];
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(main.getString(duel[5] == 1 ? R.string.stats_details_won : R.string.stats_details_lost) + " "
                    + DateUtil.getDateFormatShort(new Date()), text(row, R.id.stats_details_textview1));
            assertEquals(duel[1] + " mot(s) en " + Util.formatMinutes(duel[2]), text(row, R.id.stats_details_textview2_res));
            assertEquals(duel[3] + " mot(s) en " + Util.formatMinutes(duel[4]), text(row, R.id.stats_details_textview3_res));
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
        answer.setId(DuelTest.ask(reply -> RequestFactory.wsRegisterDuel(duel, reply)).optJSONObject("data").optString("id"));
        answer.setRespwordsfound(responseWords);
        answer.setResptime(responseTime);
        answer.setState(2);
        DuelTest.ask(reply -> RequestFactory.wsUpdateDuel(answer, reply));
    }

    /** From home, plays a solo game, finds the given number of words and lets the clock run out. */
    static AMain playSoloGame(AMain home, int words) {
        ASoloGame game = openSoloGame(home);
        click(game, R.id.game_screen_start_game_button);
        for (int found = 1; found <= words; found++) {
            findWord(game, found);
        }
        return endGame();
    }

    /** From home, opens the solo game screen, through the tutorial the first time. */
    static ASoloGame openSoloGame(AMain home) {
        click(home, R.id.game_tab);
        click(home, R.id.mode_solo_button);
        Intent intent = shadowOf(app()).peekNextStartedActivity();
        if (intent.getComponent().getClassName().equals(ATutorial.class.getName())) {
            click(next(ATutorial.class), R.id.tutorial_close_button);
        }
        return next(ASoloGame.class);
    }

    /** Runs the game's clock until it shows the results. */
    static AMain endGame() {
        while (shadowOf(app()).peekNextStartedActivity() == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        return next(AMain.class);
    }

    /** Types the word in play, then waits for the game to count it found and draw the next one. */
    static void findWord(ASoloGame game, int found) {
        for (char letter : word(game).toLowerCase().toCharArray()) {
            click(game, game.getResources().getIdentifier("key_" + letter, "id", game.getPackageName()));
        }
        click(game, R.id.key_ok);
        // The row is checked a letter at a time on a timer thread.
        long end = System.currentTimeMillis() + 30000;
        while (!text(game, R.id.game_screen_words_found).equals("" + found) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            sleep();
        }
        assertEquals("" + found, text(game, R.id.game_screen_words_found));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** The word the player must find: the game keeps it to itself. */
    private static String word(ASoloGame game) {
        try {
            Field field = ASoloGame.class.getDeclaredField("randomWord");
            field.setAccessible(true);
            return (String) field.get(game);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static Object fragment(AMain main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}

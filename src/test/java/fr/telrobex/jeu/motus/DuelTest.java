/*
 * Drives duel mode end to end: the duel list, the launch screen, playing a duel and the results
 * that follow. Players are registered by email, and the part before the @ is the nickname other
 * players challenge. The tests chain the shared helpers: one player launches a duel at another and
 * plays it, then the other logs in and answers it. Results are checked on screen, in UPersistent
 * and against the server. Preferences belong to the app rather than to the player logged in, so
 * counters built up by one player are still there when the next one logs in.
 */
package fr.telrobex.jeu.motus;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import fr.telrobex.jeu.motus.db.greendao.WordsDao;
import fr.telrobex.jeu.motus.ui.activities.ADuelGame;
import fr.telrobex.jeu.motus.ui.activities.AMain;
import fr.telrobex.jeu.motus.ui.activities.ATutorial;
import fr.telrobex.jeu.motus.ui.fragments.FLaunchDuel;
import fr.telrobex.jeu.motus.ui.fragments.FModeDuel;
import fr.telrobex.jeu.motus.ui.fragments.FResultDuelGame;
import fr.telrobex.jeu.motus.utils.DbUtil;
import fr.telrobex.jeu.motus.utils.UPersistent;
import fr.telrobex.jeu.motus.utils.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Duel mode: entering it, the duel list, launching, playing and the results of a duel. */
public class DuelTest extends AppTest {

    @Test
    public void loggedInPlayerEntersDuelModeOnTheList() {
        // After registering, AMain is launched again for the player now logged in.
        registerPlayer("enter@example.org");
        AMain main = launch(AMain.class);

        click(main, R.id.mode_duel_button);

        assertTrue(fragment(main) instanceof FModeDuel);
        // Duel mode opens as the FModeDuel fragment inside AMain, so no new activity is started.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void duelListShowsBothListsAndRefusingOrCancellingRemovesTheDuel() {
        registerPlayer("list-a@example.org");
        // list-b sends a duel to list-a, and then list-a sends one to list-b; each finds 0 words.
        // list-a therefore has one received duel and one sent duel.
        playDuel(launchDuel(registerPlayer("list-b@example.org"), "list-a", 0), 0, new ArrayList<>());
        AMain sent = playDuel(launchDuel(logIn("list-a@example.org", PASSWORD), "list-b", 0), 0, new ArrayList<>());
        int time = sent.getIntent().getIntExtra("timePlayed", -1);
        AMain main = closeDuelResults(sent);

        assertEquals(tab(main, R.string.mode_duel_duels_received_list_title, 1), text(main, R.id.incoming_duels_radiobutton));
        assertEquals(tab(main, R.string.mode_duel_duels_sent_list_title, 1), text(main, R.id.sent_duels_radiobutton));
        View row = row(main, 0);
        assertEquals("list-b", text(row, R.id.duel_list_player_name));
        // The received row shows list-b's words found out of 4 and the 6-letter length.
        assertEquals("0/4", text(row, R.id.duel_list_words_found));
        assertEquals("6", text(row, R.id.duels_list_nr_of_letters));
        assertEquals(main.getString(R.string.mode_duel_list_item_refuse_duel), text(row, R.id.duel_list_decide_button));
        // On a received duel the button refuses it, and the received count falls to 0.
        decide(row);
        assertEquals(tab(main, R.string.mode_duel_duels_received_list_title, 0), text(main, R.id.incoming_duels_radiobutton));

        click(main, R.id.sent_duels_radiobutton);
        row = row(main, 0);
        assertEquals("list-b", text(row, R.id.duel_list_player_name));
        // The sent row shows the time played as "0:" followed by timePlayed.
        assertEquals("0:" + time, text(row, R.id.duel_list_time_of_duel));
        decide(row);
        assertEquals(0, duelList(main).getAdapter().getCount());

        // Opened again, the list comes from the server: both duels are gone there too.
        click(main, R.id.mode_duel_fragment_navigation_back_btn);
        click(main, R.id.mode_duel_button);
        waitUntil(() -> duelList(main).getAdapter() != null);
        assertEquals(tab(main, R.string.mode_duel_duels_received_list_title, 0), text(main, R.id.incoming_duels_radiobutton));
        assertEquals(tab(main, R.string.mode_duel_duels_sent_list_title, 0), text(main, R.id.sent_duels_radiobutton));
    }

    @Test
    public void theListShownHasItsTabHighlighted() {
        AMain main = registerPlayer("tabs@example.org");
        // Waits for the adapter, which is set only once the duel list has loaded.
        waitUntil(() -> duelList(main).getAdapter() != null);
        click(main, R.id.sent_duels_radiobutton);
        // The tab of the list on show is pink and the other is white.
        assertTabColors(main, R.color.white, R.color.pink);
        click(main, R.id.incoming_duels_radiobutton);
        assertTabColors(main, R.color.pink, R.color.white);
    }

    @Test
    public void launchDuelChecksItsCountersAndTheOpponent() {
        AMain main = registerPlayer("launch@example.org");
        click(main, R.id.mode_duel_launch_duel_btn);
        // Each entry holds a button, the square showing the count, and the value expected after 8
        // taps. Words are kept between 4 and 10 and letters between 6 and 10; for example, 4 words
        // plus 8 taps would be 12 but shows 10.
        int[][] counters = {
                {R.id.launch_duel_nr_of_words_minus_button, R.id.launch_duel_nr_of_words_square, 4},
                {R.id.launch_duel_nr_of_words_plus_button, R.id.launch_duel_nr_of_words_square, 10},
                {R.id.launch_duel_nr_of_letters_minus_button, R.id.launch_duel_nr_of_letters_square, 6},
                {R.id.launch_duel_nr_of_letters_plus_button, R.id.launch_duel_nr_of_letters_square, 10}};
        for (int[] counter : counters) {
            for (int i = 0; i < 8; i++) {
                click(main, counter[0]);
            }
            assertEquals(String.valueOf(counter[2]), text(main, counter[1]));
        }
        // The final counts are stored in the preferences that the launch screen and the duel game
        // read.
        assertEquals(10, UPersistent.getInt(main, "nrOfWords"));
        assertEquals(10, UPersistent.getInt(main, "nrOfLetters"));

        click(main, R.id.launch_duel_via_facebook_btn);
        // The Facebook button shows no alert dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        click(main, R.id.launch_duel_play_btn);
        // Playing with no nickname, and then with an unknown one, only shows an error dialog and
        // starts no game.
        assertEquals(main.getString(R.string.no_user_selected), dialog());
        type(main, R.id.launch_duel_via_nickname_edittext, "nobody");
        click(main, R.id.launch_duel_play_btn);
        assertEquals(main.getString(R.string.pseudo_for_duel_does_not_exist), dialog());
        assertNull(shadowOf(app()).getNextStartedActivity());

        click(main, R.id.launch_duel_help_btn);
        // Closing the duel tutorial returns to AMain on the launch screen rather than on the duel
        // list.
        closeTutorial(ATutorial.TUTORIAL_TYPE_DUEL);
        AMain back = next(AMain.class);
        assertTrue(fragment(back) instanceof FLaunchDuel);
        ((Spinner) back.findViewById(R.id.launch_duel_difficulty_level_spinner)).setSelection(1);
        type(back, R.id.launch_duel_via_nickname_edittext, "launch");
        click(back, R.id.launch_duel_play_btn);
        // The launch screen finishes once the server has accepted the opponent, and only then is
        // the game started.
        waitUntil(back::isFinishing);
        Intent game = shadowOf(app()).getNextStartedActivity();
        assertEquals(ADuelGame.class.getName(), game.getComponent().getClassName());
        assertEquals(1, game.getIntExtra("selectedDifficulty", -1));
        assertEquals(10, game.getIntExtra("selectedNrOfLetters", -1));
        assertEquals(10, game.getIntExtra("selectedNrOfWords", -1));
        // The game intent carries the chosen difficulty, counts and opponent nickname.
        assertEquals("launch", game.getStringExtra("challengedPlayer"));

        main = launch(AMain.class);
        click(main, R.id.mode_duel_button);
        click(main, R.id.mode_duel_launch_duel_btn);
        // The launch screen opens on the difficulty chosen last, rather than resetting it.
        assertEquals(1, ((Spinner) main.findViewById(R.id.launch_duel_difficulty_level_spinner)).getSelectedItemPosition());
        click(main, R.id.launch_duel_random_opponent_btn);
        // The random opponent button sends the literal nickname "random".
        assertEquals("random", shadowOf(app()).getNextStartedActivity().getStringExtra("challengedPlayer"));
    }

    @Test
    public void sentDuelDrawsItsWordsFromTheDatabaseAndIsRegistered() {
        registerPlayer("sent-b@example.org");
        // Launched with difficulty 2; the words checked below are the ones stored with Difficulty
        // 3.
        ADuelGame game = launchDuel(registerPlayer("sent-a@example.org"), "sent-b", 2);
        assertEquals("0/4", text(game, R.id.duel_game_screen_words_found));
        assertEquals("00:00", text(game, R.id.game_screen_navigation_bar_timer));
        List<String> words = new ArrayList<>();

        AMain main = playDuel(game, 2, words);

        // playDuel records every word of the duel, here 4, even though only 2 are found.
        assertEquals(4, words.size());
        WordsDao dao = DbUtil.getWordsDao(main);
        for (String word : words) {
            // Each word must exist exactly once in the database with the duel's length and
            // difficulty.
            assertEquals(1, dao.queryBuilder().where(WordsDao.Properties.Word.eq(word),
                    WordsDao.Properties.LetterCount.eq(6), WordsDao.Properties.Difficulty.eq(3)).count());
        }
        Intent results = main.getIntent();
        int time = results.getIntExtra("timePlayed", -1);
        int score = results.getIntExtra("duelScore", -1);
        // Integer division at each step; for example, a time of 50 gives 900 - 100 = 800, then 6 *
        // 800 / 8 = 600, then 3 * 600 / 5 = 360.
        assertEquals(3 * (6 * (900 - 2 * time) / 8) / 5, score);
        assertTrue(fragment(main) instanceof FResultDuelGame);
        assertEquals("2", text(main, R.id.result_duel_stats_words_found));
        assertEquals(Util.formatMinutesResult(time), text(main, R.id.result_duel_stats_time_passed));
        assertEquals(1, UPersistent.getInt(main, "duelsSent"));
        assertEquals(score, UPersistent.getInt(main, "duelGamesScore"));
        // After a sent duel the review overlay is shown.
        waitUntil(() -> main.findViewById(R.id.review_overlay_container).getVisibility() == View.VISIBLE);
        assertTrue(fragment(closeDuelResults(main)) instanceof FModeDuel);

        AMain list = logIn("sent-b@example.org", PASSWORD);
        waitUntil(() -> duelList(list).getAdapter() != null);
        assertEquals("sent-a", text(row(list, 0), R.id.duel_list_player_name));
        assertEquals("2/4", text(row(list, 0), R.id.duel_list_words_found));
        // The server keeps the sender's score under its scoret field.
        assertEquals(score, scores("sent-a@example.org").optJSONArray("userScore").optJSONObject(0).optInt("scoret"));
    }

    @Test
    public void receivedDuelReplaysTheSenderWordsAtItsDifficultyAndIsAnswered() {
        registerPlayer("recv-b@example.org");
        List<String> sent = new ArrayList<>();
        Intent sender = playDuel(launchDuel(registerPlayer("recv-a@example.org"), "recv-b", 2), 1, sent).getIntent();
        AMain list = logIn("recv-b@example.org", PASSWORD);
        // Sets a local length of 8, which answering the duel replaces with the sender's 6.
        UPersistent.setInt(list, 8, "nrOfLetters");

        ADuelGame game = answerDuel(list);
        assertEquals(6, UPersistent.getInt(game, "nrOfLetters"));
        // The opponent's time and words found come from the sender's duel.
        assertEquals(String.valueOf(sender.getIntExtra("timePlayed", -1)), text(game, R.id.duel_game_screen_enemy_time));
        assertEquals("1", text(game, R.id.duel_game_screen_enemy_words_found));
        List<String> replayed = new ArrayList<>();
        AMain main = playDuel(game, 2, replayed);

        // The receiver gets the same words, in the same order, as the sender.
        assertEquals(sent, replayed);
        Intent results = main.getIntent();
        // Scored at the sender's difficulty, the sender's result counts as much on both sides.
        assertEquals(sender.getIntExtra("duelScore", -1), results.getIntExtra("senderScore", -2));
        // Finding 2 words against the sender's 1 wins the duel and adds one to duelsWon.
        assertEquals(main.getString(R.string.results_duel_won), text(main, R.id.result_duel_result_textview));
        assertEquals("2 / 4", text(main, R.id.results_duel_words_found));
        assertEquals("1 / 4", text(main, R.id.results_duel_opponent_words_found));
        assertEquals(1, UPersistent.getInt(main, "duelsWon"));
        waitUntil(() -> main.findViewById(R.id.review_overlay_container).getVisibility() == View.VISIBLE);

        // With no remaining games the button leaves the results on screen; with 1 remaining it
        // goes to the duel list.
        UPersistent.setInt(main, 0, "remainingGames");
        click(main, R.id.result_duel_launch_new_duel_button);
        assertTrue(fragment(main) instanceof FResultDuelGame);
        UPersistent.setInt(main, 1, "remainingGames");
        click(main, R.id.result_duel_launch_new_duel_button);
        assertTrue(fragment(main) instanceof FModeDuel);
        waitUntil(() -> duelList(main).getAdapter() != null);
        // The answered duel is no longer in the list.
        assertEquals(0, duelList(main).getAdapter().getCount());
    }

    @Test
    public void receivedDuelIsWonOnlyWithTheHigherScore() {
        registerPlayer("rule-b@example.org");
        // rule-a sends two duels to rule-b, the first with 1 word found and the second with none.
        AMain main = playDuel(launchDuel(registerPlayer("rule-a@example.org"), "rule-b", 0), 1, new ArrayList<>());
        main = playDuel(launchDuel(closeDuelResults(main), "rule-b", 0), 0, new ArrayList<>());
        // No word found: the time taken makes no score below 0.
        assertTrue(main.getIntent().getIntExtra("timePlayed", -1) > 0);
        assertEquals(0, main.getIntent().getIntExtra("duelScore", -1));
        // Expected texts in the order rule-b answers the duels, each with 0 words: lost against 1
        // word, and a draw against 0.
        String[] shown = {main.getString(R.string.results_duel_lost), "Égalité !"};

        main = logIn("rule-b@example.org", PASSWORD);
        for (int i = 0; i < shown.length; i++) {
            main = playDuel(answerDuel(i == 0 ? main : closeDuelResults(main)), 0, new ArrayList<>());
            assertEquals(shown[i], text(main, R.id.result_duel_result_textview));
            assertEquals(0, UPersistent.getInt(main, "duelsWon"));
            // Neither a loss nor a draw adds to duelsWon or shows the review overlay.
            assertEquals(View.GONE, main.findViewById(R.id.review_overlay_container).getVisibility());
        }
    }

    @Test
    public void quittingDuringTheDelayAfterTheLastWordOpensNoResults() {
        registerPlayer("quit-b@example.org");
        ADuelGame game = launchDuel(registerPlayer("quit-a@example.org"), "quit-b", 0);
        click(game, R.id.duel_game_screen_start_game_button);
        for (int found = 1; found <= 4; found++) {
            // Each word is typed only once the OK key is enabled again, and the counter is
            // awaited, so that the 4 words are found one after another.
            waitUntil(() -> game.findViewById(R.id.key_ok).isEnabled());
            tapKeys(game, word(game));
            click(game, R.id.key_ok);
            String words = found + "/4";
            waitUntil(() -> words.equals(text(game, R.id.duel_game_screen_words_found)));
        }
        // Quits through the confirm popup in the delay that follows the last word.
        click(game, R.id.duel_game_screen_navigation_bar_back_button);
        popupButton(R.id.confirm_quit_accept_button).performClick();

        assertFalse(next(AMain.class).getIntent().hasExtra("showDuelResults"));
        // Six seconds of idle time let any pending delayed step run, and still no results activity
        // is started.
        idle(Duration.ofSeconds(6));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void resultsRecreatedWithTheActivityCountTheDuelOnce() {
        registerPlayer("again-b@example.org");
        AMain main = playDuel(launchDuel(registerPlayer("again-a@example.org"), "again-b", 0), 1, new ArrayList<>());
        int sent = main.getIntent().getIntExtra("duelScore", -1);
        // Recreated, as on a rotation: the results still count once.
        main.recreate();
        ShadowLooper.idleMainLooper();
        // Counters are read from the app, because the activity has been replaced.
        assertEquals(1, UPersistent.getInt(app(), "duelsSent"));
        assertEquals(sent, UPersistent.getInt(app(), "duelGamesScore"));

        main = playDuel(answerDuel(logIn("again-b@example.org", PASSWORD)), 2, new ArrayList<>());
        int answered = main.getIntent().getIntExtra("userScore", -1);
        main.recreate();
        ShadowLooper.idleMainLooper();
        assertEquals(1, UPersistent.getInt(app(), "duelsWon"));
        // The score stays in the same app preferences after the second login, so the answering
        // player's score is added to the sender's.
        assertEquals(sent + answered, UPersistent.getInt(app(), "duelGamesScore"));
    }

    private static View row(AMain main, int position) {
        // Builds the row with no view to reuse, through the list's adapter.
        return duelList(main).getAdapter().getView(position, null, duelList(main));
    }

    private static String tab(AMain main, int title, int count) {
        // Tab labels show the list title followed by its count in brackets, for example "Title
        // (1)".
        return main.getString(title) + " (" + count + ")";
    }

    /** The text colours of the received and sent tabs are those given. */
    private static void assertTabColors(AMain main, int received, int sent) {
        assertEquals(main.getColor(received), ((TextView) main.findViewById(R.id.incoming_duels_radiobutton)).getCurrentTextColor());
        assertEquals(main.getColor(sent), ((TextView) main.findViewById(R.id.sent_duels_radiobutton)).getCurrentTextColor());
    }

    /** Taps a duel's refuse or cancel button and waits for the server's answer. */
    private static void decide(View row) {
        row.findViewById(R.id.duel_list_decide_button).performClick();
        // The request's dialog is the latest one shown; the method returns once it stops showing.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}

/*
 * Exercises the solo mode. Its first entry goes through the tutorial, and a game is played by
 * typing rows on the on-screen keyboard. It ends on a results screen that shows the score, stores
 * the game and sends the score to the server. Further tests cover recreation of the results, a
 * pause during the next-word delay, and a counter already at zero. One test builds a GameGridRow
 * on a bare activity to check its validation rules directly, reading the verdict through the found
 * field that the row's listener sets.
 */
package fr.telrobex.jeu.motus;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import fr.telrobex.jeu.motus.db.greendao.ModeSolo;
import fr.telrobex.jeu.motus.ui.activities.AMain;
import fr.telrobex.jeu.motus.ui.activities.ASoloGame;
import fr.telrobex.jeu.motus.ui.activities.ATutorial;
import fr.telrobex.jeu.motus.ui.customviews.GameGrid;
import fr.telrobex.jeu.motus.ui.customviews.GameGridRow;
import fr.telrobex.jeu.motus.ui.customviews.Letter;
import fr.telrobex.jeu.motus.utils.DbUtil;
import fr.telrobex.jeu.motus.utils.UPersistent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The solo game: its start from home, its play, its results, and the rules they rest on. */
public class SoloGameTest extends AppTest {

    /**
     * Null until the row reports a verdict; check() clears it before each validation, so waiting
     * for a non-null value catches only the new result.
     */
    private Boolean found;

    @Test
    public void soloStartsThroughItsTutorialTheFirstTimeOnly() {
        AMain main = launch(AMain.class);
        click(main, R.id.mode_solo_button);
        closeTutorial(ATutorial.TUTORIAL_TYPE_SOLO);
        ASoloGame game = next(ASoloGame.class);
        // The tutorial flag is cleared on first entry, so the second solo tap below goes straight
        // to the game.
        assertFalse(UPersistent.getBoolean(main, "firstModeSolo"));

        click(game, R.id.game_screen_navigation_bar_back_button);
        click(next(AMain.class), R.id.mode_solo_button);
        next(ASoloGame.class);
    }

    @Test
    public void soloGameChecksTheRowsAndEndsOnTheResultsWithItsScore() {
        ASoloGame game = openSoloGame(launch(AMain.class));
        // The jingle plays on entering, and the keyboard stays disabled until the start button is
        // tapped.
        assertTrue(played(game, "soundPoolSound", "jingle_motus"));
        assertFalse(game.findViewById(R.id.key_a).isEnabled());
        click(game, R.id.game_screen_start_game_button);
        assertTrue(game.findViewById(R.id.key_a).isEnabled());
        // Starting the game takes one game from the counter: 14 are left of the 15 that the store
        // shows for a new install.
        assertEquals(14, UPersistent.getInt(game, "remainingGames"));

        String word = word(game);
        GameGridRow row = row(game, 0);
        String hints = row.getEnteredWord();
        assertEquals(word.charAt(0), hints.charAt(0));
        // Row 0 starts with exactly two letters shown, the first of the word and one more, each in
        // its place; the other cells show '.'.
        assertEquals(2, hints.replace(".", "").length());
        for (int i = 0; i < word.length(); i++) {
            assertTrue(hints.charAt(i) == '.' || hints.charAt(i) == word.charAt(i));
        }
        // Z is typed and then deleted to show that delete removes it before the word is typed in
        // full.
        tapKeys(game, "Z");
        click(game, R.id.key_delete);
        tapKeys(game, word);
        assertEquals(word, row.getEnteredWord());

        String clock = text(game, R.id.game_screen_navigation_bar_timer);
        click(game, R.id.key_ok);
        // Cells are judged in turn: the first is valid while the last is still pending. The timer
        // also stays at the value it showed when ok was tapped.
        waitUntil(() -> row.getLetterList().get(0).getState() == Letter.STATE_VALID);
        assertNotEquals(Letter.STATE_VALID, row.getLetterList().get(word.length() - 1).getState());
        waitUntil(() -> "1".equals(text(game, R.id.game_screen_words_found)));
        assertEquals(clock, text(game, R.id.game_screen_navigation_bar_timer));
        idle(Duration.ofSeconds(3));
        // After the reveal, one of the voice clips mt1 to mt8 plays; played() tries each name.
        assertTrue(played(game, "soundPoolVoice", "mt1", "mt2", "mt3", "mt4", "mt5", "mt6", "mt7", "mt8"));
        idle(Duration.ofSeconds(2));

        // The answer timer runs out on six rows: the next word is then shown.
        String next = word(game);
        assertNotEquals(word, next);
        // The clock is run until row 5 shows the next word in full, with its first cell in state
        // VALIDATED.
        idleUntil(() -> next.equals(row(game, 5).getEnteredWord()));
        assertEquals(Letter.STATE_VALIDATED, row(game, 5).getLetterList().get(0).getState());

        Intent results = playToResults(game).getIntent();
        assertEquals(1, results.getIntExtra("wordsFound", -1));
        // 450 a word, times 7 letters / 8, times difficulty 1 / 5, each step in whole numbers
        assertEquals(78, results.getIntExtra("soloScore", -1));
    }

    @Test
    public void soloResultsShowStoreAndSendTheGame() {
        AMain main = launch(AMain.class);
        UPersistent.setBoolean(main, true, "isLoggedIn");
        UPersistent.setString(main, "solo-results@example.org", "email");
        UPersistent.setString(main, "SoloResults", "displayname");
        UPersistent.setString(main, "solo-results-uuid", "uuid");
        UPersistent.setInt(main, 2, "difficultyLvl");
        ASoloGame game = openSoloGame(main);
        click(game, R.id.game_screen_start_game_button);
        idle(Duration.ofSeconds(4));
        findWord(game, 1);

        AMain results = playToResults(game);
        int[] views = {R.id.results_solo_game_count, R.id.results_solo_game_words_found, R.id.results_solo_time,
                R.id.results_solo_deduction_time, R.id.result_solo_games_remaining_value};
        // One game and one word found, and 14 games remaining after the single start.
        String[] shown = {"1", "1", "180", "4", "14"};
        for (int i = 0; i < views.length; i++) {
            assertEquals(shown[i], text(results, views[i]));
        }
        // 450 x 7 / 8 = 393, then x 3 / 5 = 235: each step drops its fraction.
        List<ModeSolo> stored = DbUtil.getModeSoloDao(results).loadAll();
        assertEquals(1, stored.size());
        assertEquals(235, (int) stored.get(0).getScore());
        assertEquals(235, UPersistent.getInt(results, "soloGamesScore"));
        // The score reaches the server asynchronously, so the test waits for the player's score
        // list to hold an entry before reading its scoret field.
        waitUntil(() -> scores("solo-results@example.org").optJSONArray("userScore").length() > 0);
        assertEquals(235, scores("solo-results@example.org").optJSONArray("userScore").optJSONObject(0).optInt("scoret"));

        click(results, R.id.result_solo_play_again);
        // Play again starts a new solo game activity.
        assertEquals(ASoloGame.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resultsRecreatedWithTheActivityCountTheGameOnce() {
        AMain results = playSoloGame(launch(AMain.class), 1);
        // Recreated, as on a rotation: the results still count once.
        results.recreate();
        ShadowLooper.idleMainLooper();

        // Creating the results a second time adds neither a stored game nor a score: one row
        // remains, and the stored total equals this game's score.
        assertEquals(1, DbUtil.getModeSoloDao(app()).loadAll().size());
        assertEquals(results.getIntent().getIntExtra("soloScore", -1), UPersistent.getInt(app(), "soloGamesScore"));
    }

    @Test
    public void rowIsRefusedAtOnceOrRevealedCountingRepeatedLetters() throws InterruptedException {
        // A bare activity gives a six-cell row a context outside any game; every check validates
        // against TASSER with the same list of accepted words.
        Activity activity = Robolectric.setupActivity(Activity.class);
        GameGridRow row = new GameGridRow(activity, 6);
        row.setOnWordValidatedListener((success, word) -> found = success);
        row.setOnSoundPlayListener(sound -> { });
        List<String> words = Arrays.asList("TASSER", "TSSXSA", "RASSET");

        // Not in the words, or not starting with the word's first letter: refused with no reveal.
        for (String refused : new String[] {"TSSXSB", "RASSET"}) {
            // TSSXSB starts with T but is not in the list, and RASSET is in the list but starts
            // with R. Both are refused synchronously, and every cell stays in state 2.
            check(row, refused, words);
            assertSame(Boolean.FALSE, found);
            assertStates(row, 2, 2, 2, 2, 2, 2);
        }

        // Right-place letters count first: once the S at index 2 is matched, TASSER has one S
        // left, index 1 takes it, and index 4 finds none.
        check(row, "TSSXSA", words);
        waitUntil(() -> found != null);
        assertFalse(found);
        // Right place, elsewhere (one of the two extra S), absent, absent (the S beyond the word's two), elsewhere.
        assertStates(row, 3, 5, 3, 4, 4, 5);

        check(row, "TASSER", words);
        waitUntil(() -> found != null);
        // The exact word is accepted, and every cell ends in state 3.
        assertTrue(found);
        assertStates(row, 3, 3, 3, 3, 3, 3);

        // The screen is busy for a few ticks of the reveal: each cell is still judged once, in turn.
        check(row, "TASSER", words);
        Thread.sleep(2000);
        waitUntil(() -> found != null);
        assertTrue(found);
        assertStates(row, 3, 3, 3, 3, 3, 3);
    }

    @Test
    public void pausedDuringTheNextWordDelayTheGameEndsOnce() {
        ASoloGame game = openSoloGame(launch(AMain.class));
        click(game, R.id.game_screen_start_game_button);
        tapKeys(game, word(game));
        click(game, R.id.key_ok);
        waitUntil(() -> "1".equals(text(game, R.id.game_screen_words_found)));
        // Pause and resume come right after a word is found, during the delay before the next
        // word. The game must still end only once, so no further activity starts even ten seconds
        // after the results.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(game);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(game);

        playToResults(game);
        idle(Duration.ofSeconds(10));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void startingAGameNeverTakesTheCounterBelowZero() {
        AMain main = launch(AMain.class);
        waitUntil(() -> true);
        UPersistent.setInt(main, 0, "remainingGames");
        UPersistent.setBoolean(main, true, "unlimitedGames");
        ASoloGame game = openSoloGame(main);
        click(game, R.id.game_screen_start_game_button);

        // With unlimited games on and the counter at 0, starting a game leaves it at 0 instead of
        // taking it to -1.
        assertEquals(0, UPersistent.getInt(game, "remainingGames"));
    }

    private static GameGridRow row(ASoloGame game, int index) {
        // Rows are the grid's children in order, so index 5 is the sixth row.
        return (GameGridRow) ((GameGrid) game.findViewById(R.id.game_grid)).getChildAt(index);
    }

    /** Whether one of these sounds was loaded, then played once loaded, by the game's pool of that name. */
    private static boolean played(ASoloGame game, String pool, String... sounds) {
        // The pool is read by reflection from the private field whose name is passed in, either
        // "soundPoolSound" or "soundPoolVoice".
        SoundPool soundPool = ReflectionHelpers.getField(game, pool);
        boolean played = false;
        for (String sound : sounds) {
            int id = game.getResources().getIdentifier(sound, "raw", game.getPackageName());
            try {
                // The pool's shadow throws IllegalArgumentException for a resource that was never
                // loaded. Such a sound counts as not played, and the next name is tried.
                shadowOf(soundPool).notifyResourceLoaded(id, true);
                played |= shadowOf(soundPool).wasResourcePlayed(id);
            } catch (IllegalArgumentException notLoaded) {
            }
        }
        return played;
    }

    private void check(GameGridRow row, String typed, List<String> words) {
        // The row is cleared and selected so that setKey writes into it. The letters are typed one
        // at a time, the way the keyboard sends them.
        row.resetRow();
        row.setRowSelected(true);
        for (char letter : typed.toCharArray()) {
            row.setKey(String.valueOf(letter));
        }
        found = null;
        row.validateWord("TASSER", words);
    }

    private static void assertStates(GameGridRow row, int... states) {
        for (int i = 0; i < states.length; i++) {
            assertEquals(states[i], row.getLetterList().get(i).getState());
        }
    }
}

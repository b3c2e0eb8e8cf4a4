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
import java.util.Date;

import fr.telrobex.jeu.motus.db.greendao.ModeSolo;
import fr.telrobex.jeu.motus.ui.activities.AMain;
import fr.telrobex.jeu.motus.ui.activities.ASoloGame;
import fr.telrobex.jeu.motus.ui.activities.ATutorial;
import fr.telrobex.jeu.motus.ui.fragments.FStats;
import fr.telrobex.jeu.motus.ui.fragments.FStatsDetails;
import fr.telrobex.jeu.motus.utils.DateUtil;
import fr.telrobex.jeu.motus.utils.DbUtil;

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

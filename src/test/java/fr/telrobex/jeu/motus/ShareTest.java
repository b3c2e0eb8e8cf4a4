package fr.telrobex.jeu.motus;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import fr.telrobex.jeu.motus.ui.activities.ADuelGame;
import fr.telrobex.jeu.motus.ui.activities.AMain;
import fr.telrobex.jeu.motus.ui.activities.ASoloGame;
import fr.telrobex.jeu.motus.ui.activities.ATutorial;
import fr.telrobex.jeu.motus.ui.fragments.FBuyPacks;
import fr.telrobex.jeu.motus.ui.fragments.FResultDuelGame;
import fr.telrobex.jeu.motus.ui.fragments.FResultSoloGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The results screens, reached by playing a game out: sharing the score, and the store. */
public class ShareTest extends AppTest {

    /** Starts the game and lets its clock run out; returns the results screen the game opens. */
    private static AMain playOut(Activity game, int startButton) {
        click(game, startButton);
        for (int i = 0; i < 200 && !game.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        return next(AMain.class);
    }

    /** Shares the score, then opens the store from the results screen shown. */
    private static void shareAndOpenTheStore(AMain main, Class<?> results, int shareButton, int storeButton) {
        assertTrue(results.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container)));
        click(main, shareButton);
        assertEquals("Publish cancelled", ShadowToast.getTextOfLatestToast());
        click(main, storeButton);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof FBuyPacks);
    }

    @Test
    public void soloResultsShareTheScoreAndOpenTheStore() {
        AMain main = launch(AMain.class);
        click(main, R.id.mode_solo_button);
        click(next(ATutorial.class), R.id.tutorial_close_button);
        main = playOut(next(ASoloGame.class), R.id.game_screen_start_game_button);

        shareAndOpenTheStore(main, FResultSoloGame.class, R.id.result_solo_share_score_button, R.id.result_solo_buy_packs_button);
    }

    @Test
    public void duelResultsShareTheScoreAndOpenTheStore() {
        AMain main = launch(AMain.class);
        TutorialTest.signIn(main, "share@example.org");
        click(next(ATutorial.class), R.id.tutorial_close_button);
        main = next(AMain.class);
        click(main, R.id.mode_duel_launch_duel_btn);
        // The shortest duel: four words.
        for (int i = 0; i < 3; i++) {
            click(main, R.id.launch_duel_nr_of_words_minus_button);
        }
        click(main, R.id.launch_duel_random_opponent_btn);
        main = playOut(next(ADuelGame.class), R.id.duel_game_screen_start_game_button);

        shareAndOpenTheStore(main, FResultDuelGame.class, R.id.result_duel_share_score_button, R.id.result_duel_buy_packs_button);
    }
}

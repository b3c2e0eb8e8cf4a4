/*
 * Drives the rating overlay that the duel results show after a duel sent with two words found.
 * Tapping a star activates it and every star before it. Confirming leads to the comment step for 2
 * or 3 stars and to the store step for 4, and back returns to the rating step so the choice can
 * change. Sending the comment hides the overlay and stores false under ASK. The store button
 * starts a view intent on the app's market page, and a second duel's results then keep the overlay
 * hidden.
 */
package fr.telrobex.jeu.motus;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;

import fr.telrobex.jeu.motus.ui.activities.AMain;
import fr.telrobex.jeu.motus.utils.UPersistent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The rating overlay the duel results offer. */
public class ReviewTest extends AppTest {

    /**
     * Persistent key read with true as its default; sending a comment leaves it false, so the
     * overlay is not offered again.
     */
    private static final String ASK = "fr.telrobex.jey.motus.show_rating_dialog";
    /**
     * Star ids in order, so an index i matches star i + 1.
     */
    private static final int[] STARS = {R.id.rating_star_1, R.id.rating_star_2, R.id.rating_star_3, R.id.rating_star_4, R.id.rating_star_5};

    @Test
    public void ratingUnderTheServersCeilingAsksForACommentAndSendsIt() {
        AMain main = offered("comment");

        click(main, R.id.rating_star_3);
        for (int i = 0; i < STARS.length; i++) {
            // For star 3, indexes 0 to 2 must be activated and indexes 3 and 4 not.
            assertEquals(i < 3, main.findViewById(STARS[i]).isActivated());
        }
        next(main, R.id.review_overlay_comment_container);
        // Back from a later step returns to the rating step instead of leaving the screen.
        main.onBackPressed();
        assertEquals(View.VISIBLE, main.findViewById(R.id.review_overlay_rating_container).getVisibility());
        click(main, R.id.rating_star_4);
        next(main, R.id.review_overlay_store_container);
        main.onBackPressed();
        click(main, R.id.rating_star_2);
        next(main, R.id.review_overlay_comment_container);

        click(main, R.id.comment_positive_btn);
        // The overlay hides only once the comment has gone out, so this waits for it rather than
        // asserting at once.
        waitUntil(() -> main.findViewById(R.id.review_overlay_container).getVisibility() == View.GONE);
        assertFalse(UPersistent.getBoolean(main, ASK, true));
    }

    @Test
    public void ratingAtTheCeilingOpensTheStorePageAndIsNotAskedAgain() {
        AMain main = offered("store");

        click(main, R.id.rating_star_4);
        next(main, R.id.review_overlay_store_container);
        click(main, R.id.store_positive_btn);

        Intent store = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
        assertEquals(View.GONE, main.findViewById(R.id.review_overlay_container).getVisibility());
        // Closes the first results and plays a second duel with two words found; the one-second
        // idle gives any overlay time to appear before checking that it stays hidden.
        AMain again = playDuel(launchDuel(closeDuelResults(main), "store-b", 0), 2, new ArrayList<>());
        scores("store-a@example.org");
        idle(Duration.ofSeconds(1));
        assertEquals(View.GONE, again.findViewById(R.id.review_overlay_container).getVisibility());
    }

    /** Sends a duel with two words found: its results offer the overlay, on its rating step. */
    private static AMain offered(String name) {
        registerPlayer(name + "-b@example.org");
        // The opponent is registered before the sender, whose screen plays the duel with two words
        // found.
        AMain main = playDuel(launchDuel(registerPlayer(name + "-a@example.org"), name + "-b", 0), 2, new ArrayList<>());
        waitUntil(() -> main.findViewById(R.id.review_overlay_container).getVisibility() == View.VISIBLE);
        // The overlay always opens on its rating step, whatever the name given.
        assertEquals(View.VISIBLE, main.findViewById(R.id.review_overlay_rating_container).getVisibility());
        return main;
    }

    /** Confirms the rating and checks the step it leads to. */
    private static void next(AMain main, int step) {
        click(main, R.id.rating_positive_btn);
        assertEquals(View.GONE, main.findViewById(R.id.review_overlay_rating_container).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(step).getVisibility());
    }
}

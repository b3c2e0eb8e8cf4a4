/*
 * Robolectric tests for the main activity. They cover the defaults written on a first start, the
 * bottom tab bar switching fragments and icons, and the double back press that exits. They also
 * cover the home counters for games left and the countdown to the next free game, the out-of-games
 * popup, and the like button's browser chooser. Each test launches AMain fresh and reads the
 * results through UPersistent keys, views and Robolectric shadows. After writing a key, a test
 * calls reopenHome so the home screen reads the new value.
 */
package fr.telrobex.jeu.motus;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import fr.telrobex.jeu.motus.ui.activities.AMain;
import fr.telrobex.jeu.motus.ui.fragments.FBadges;
import fr.telrobex.jeu.motus.ui.fragments.FBuyPacks;
import fr.telrobex.jeu.motus.ui.fragments.FMainMenu;
import fr.telrobex.jeu.motus.ui.fragments.FSettings;
import fr.telrobex.jeu.motus.ui.fragments.FStats;
import fr.telrobex.jeu.motus.ui.fragments.FTopPlayers;
import fr.telrobex.jeu.motus.utils.UPersistent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main shell, its tabs and the home tab. */
public class HomeTest extends AppTest {

    @Test
    public void firstStartWritesTheDefaultsAndTheTabsShowTheirScreens() {
        // The time is taken before the launch, so the stored refill start time can be required to
        // be no earlier than this moment.
        long start = System.currentTimeMillis();
        AMain main = launch(AMain.class);

        assertEquals(15, UPersistent.getInt(main, "remainingGames"));
        assertEquals(7, UPersistent.getInt(main, "nrOfLetters"));
        assertEquals(7, UPersistent.getInt(main, "nrOfWords"));
        assertEquals(15, UPersistent.getInt(main, "answerTime"));
        // Badge keys run from "badge1State" to "badge17State" inclusive, and every one must start
        // false.
        for (int badge = 1; badge <= 17; badge++) {
            assertFalse(UPersistent.getBoolean(main, "badge" + badge + "State"));
        }
        // The refill clock starts at the first launch, so its stored start cannot predate the
        // test.
        assertTrue(UPersistent.getLong(main, "alarmStartedTime") >= start);

        // The four arrays are parallel: index k gives a tab, its image view, its icon name stem
        // and the fragment it must show. The game tab comes last, so the loop ends back on the
        // home menu.
        int[] tabs = {R.id.badges_tab, R.id.stats_tab, R.id.settings_tab, R.id.top_players_tab, R.id.game_tab};
        int[] images = {R.id.badges_tab_image, R.id.stats_tab_image, R.id.settings_tab_image, R.id.top_players_tab_image, R.id.game_tab_image};
        String[] icons = {"badges", "stats", "settings", "top_players", "game"};
        Class<?>[] screens = {FBadges.class, FStats.class, FSettings.class, FTopPlayers.class, FMainMenu.class};
        for (int tab = 0; tab < tabs.length; tab++) {
            click(main, tabs[tab]);
            assertTrue(screens[tab].isInstance(fragment(main)));
            for (int i = 0; i < tabs.length; i++) {
                // Only the clicked tab shows the _active icon. For example, on tab 1 the badges
                // icon must be ic_bottom_tab_bar_badges_inactive and the stats icon
                // ic_bottom_tab_bar_stats_active.
                String icon = "ic_bottom_tab_bar_" + icons[i] + (i == tab ? "_active" : "_inactive");
                // The shadow maps the drawable back to its resource id and then to its entry name,
                // so icons are compared by name rather than by pixels.
                assertEquals(icon, main.getResources().getResourceEntryName(
                        shadowOf(((ImageView) main.findViewById(images[i])).getDrawable()).getCreatedFromResId()));
            }
        }

        main.onBackPressed();
        assertEquals(main.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast());
        // Waiting two seconds lets the warning lapse, so the next press counts as a first press
        // again and must not finish; the third press, made right after, does finish.
        idle(Duration.ofSeconds(2));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeShowsTheGamesLeftTheNextFreeGameAndInfinity() {
        AMain main = launch(AMain.class);
        assertEquals("15", text(main, R.id.remaining_games));
        assertEquals(main.getString(R.string.remaining_games_text), text(main, R.id.partie_restantes));
        // The interstitial fails to load: nothing opens, and no other one is asked for.
        idle(Duration.ofSeconds(2));
        assertNull(shadowOf(app()).getNextStartedActivity());
        // With no ad shown, the flag that records a skipped ad must stay false.
        assertFalse(UPersistent.getBoolean(main, "adNotShowed"));

        UPersistent.setInt(main, 3, "remainingGames");
        reopenHome(main);
        assertEquals("3", text(main, R.id.remaining_games));
        // A countdown in mm:ss replaces the label text. For example, "29:58" parses to 1798
        // seconds, which lies inside the range 1740 to 1800 required below.
        int left = seconds(text(main, R.id.partie_restantes));
        assertTrue(left > 29 * 60 && left <= 30 * 60);
        idle(Duration.ofSeconds(60));
        // After 60 idle seconds the countdown must read 60 seconds less, with one second of
        // tolerance for where the tick falls.
        assertEquals(left - 60, seconds(text(main, R.id.partie_restantes)), 1);

        UPersistent.setBoolean(main, true, "unlimitedGames");
        reopenHome(main);
        assertEquals(main.getString(R.string.infinity), text(main, R.id.remaining_games));
        // The store's inventory owns nothing, so the entitlement is taken back.
        assertFalse(UPersistent.getBoolean(main, "unlimitedGames"));
    }

    @Test
    public void outOfGamesPopupOpensTheStoreOrCloses() {
        AMain main = launch(AMain.class);
        // With zero games, both mode buttons open the out-of-games popup instead of a game.
        UPersistent.setInt(main, 0, "remainingGames");
        reopenHome(main);

        click(main, R.id.mode_solo_button);
        assertEquals(View.VISIBLE, main.findViewById(R.id.semi_transparent_overlay).getVisibility());
        // Declining must close the popup and hide the dimming overlay that was shown with it.
        popupButton(R.id.no_more_games_dialog_decline_button).performClick();
        assertFalse(shadowOf(app()).getLatestPopupWindow().isShowing());
        assertEquals(View.GONE, main.findViewById(R.id.semi_transparent_overlay).getVisibility());

        // The accept and gift buttons must both lead to the packs store. Home is reopened on each
        // pass because the previous pass left the store showing, and the duel button shows that
        // this mode reaches the same popup as solo.
        int[] toStore = {R.id.no_more_games_dialog_accept_button, R.id.no_more_games_dialog_gift_button};
        for (int button : toStore) {
            reopenHome(main);
            click(main, R.id.mode_duel_button);
            popupButton(button).performClick();
            assertTrue(fragment(main) instanceof FBuyPacks);
        }
    }

    @Test
    public void likeButtonOpensThePageThroughABrowserChooser() {
        AMain main = launch(AMain.class);
        click(main, R.id.like_button);

        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(main.getString(R.string.choose_browser), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The page intent travels inside the chooser as its EXTRA_INTENT, so its action and link
        // are read from there.
        Intent page = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(main.getString(R.string.facebook_link), page.getDataString());
    }

    /**
     * Turns "mm:ss" into seconds, for example "12:05" into 725. A text without a colon throws
     * ArrayIndexOutOfBoundsException, and non-digit parts throw NumberFormatException.
     */
    private static int seconds(String minutes) {
        String[] parts = minutes.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }
}

/*
 * Tests the badge system from the outside, through the badges tab, the toasts the app shows and
 * the counters it keeps in UPersistent. Each test sets counters or the first connection date
 * directly, opens or plays a solo game, and then compares the badges announced by toast with the
 * expected numbers. newBadges and the toastsSeen field share a cursor into the list of shown
 * toasts, so each call returns only the badges earned since the call before. Badges are numbered
 * from 1, and badge n has title titles[n - 1].
 */
package fr.telrobex.jeu.motus;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import fr.telrobex.jeu.motus.ui.activities.AMain;
import fr.telrobex.jeu.motus.ui.activities.ASoloGame;
import fr.telrobex.jeu.motus.utils.UPersistent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BadgesTest extends AppTest {

    /**
     * Badge titles in badge order; newBadges maps a toast title back to its number through this
     * array.
     */
    private final String[] titles = app().getResources().getStringArray(R.array.badges_array);
    /**
     * How many shown toasts newBadges has already read, so that older toasts are not counted
     * again.
     */
    private int toastsSeen;

    @Test
    public void badgesTabShowsEachBadgeAndWhetherItIsEarned() {
        AMain main = launch(AMain.class);
        String[] descriptions = main.getResources().getStringArray(R.array.badges_array_description);
        ListView list = badgesList(main);
        // There are 17 badges; the loop checks every row against the title and description arrays
        // and the inactive icon of the same number.
        assertEquals(17, list.getAdapter().getCount());
        for (int i = 0; i < 17; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(titles[i], text(row, R.id.badges_row_title));
            assertEquals(descriptions[i], text(row, R.id.badges_row_description));
            assertEquals(icon(i + 1, "inactive"), iconOf(row));
        }

        // Opening a game earns badge 1: its title then carries the first connection date.
        click(main, R.id.game_tab);
        openSoloGame(main).onBackPressed();
        main = next(AMain.class);
        list = badgesList(main);
        // Badge 1's title carries the first connection date as dd/MM/yyyy in the French locale,
        // and here that date is today.
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE).format(System.currentTimeMillis());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(titles[0] + " " + today, text(row, R.id.badges_row_title));
        assertEquals(icon(1, "active"), iconOf(row));
        // Only badge 1 is earned here; badge 2 still shows its inactive icon.
        assertEquals(icon(2, "inactive"), iconOf(list.getAdapter().getView(1, null, list)));
        assertEquals(Arrays.asList(1), newBadges());
    }

    @Test
    public void dateBadgesComeOnTheirDay() {
        AMain main = launch(AMain.class);
        // Days since the first connection, then the badges opening a game earns.
        int[][] steps = {{0, 1}, {6}, {7, 2}, {29}, {30, 3}, {364}, {365, 4}, {365}};
        for (int[] step : steps) {
            Calendar first = Calendar.getInstance();
            first.add(Calendar.DAY_OF_MONTH, -step[0]);
            // Moving the stored first connection date back is what ages the account before the
            // game is opened.
            UPersistent.setString(main, new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE).format(first.getTime()), "firstConnectionDate");
            openSoloGame(main).onBackPressed();
            main = next(AMain.class);
            assertEquals("after " + step[0] + " days", badges(step, 1), newBadges());
        }
    }

    @Test
    public void gameBadgesComeWithTheFifthWordFound() {
        AMain main = launch(AMain.class);
        // The counter starts at 8, so the solo game played further down is the 10th and earns
        // badge 6.
        UPersistent.setInt(main, 8, "soloGamesPlayed");
        ASoloGame game = openSoloGame(main);
        // Discards badge 1, earned when the game was opened, so the checks below only see badges
        // the words bring.
        newBadges();
        click(game, R.id.game_screen_start_game_button);
        for (int found = 1; found <= 4; found++) {
            findWord(game, found);
        }
        assertEquals(badges(), newBadges());
        findWord(game, 5);
        assertEquals(badges(5), newBadges());

        // The 10th solo game.
        playSoloGame(playToResults(game), 5);
        assertEquals(badges(6), newBadges());
    }

    @Test
    public void resultsBringDuelAndPointBadgesAtTheirThresholds() {
        AMain main = launch(AMain.class);
        UPersistent.setInt(main, 5000, "soloGamesScore");
        // Duels sent, duels won, duel points, a ranking medal, then the badges the next results
        // screen shows (badge 1 comes with the first game).
        int[][] steps = {{0, 0, 4999, 0, 1}, {1, 0, 5000, 0, 9, 14}, {9, 1, 44999, 0, 12},
                {10, 9, 45000, 0, 10, 15}, {49, 10, 94999, 0, 13}, {50, 10, 95000, 1, 11, 16, 17},
                {50, 10, 95000, 1}};
        for (int[] step : steps) {
            UPersistent.setInt(main, step[0], "duelsSent");
            UPersistent.setInt(main, step[1], "duelsWon");
            UPersistent.setInt(main, step[2], "duelGamesScore");
            // A flag of 1 stores the bronze medal, and 0 stores an empty medal.
            UPersistent.setString(main, step[3] == 1 ? "bronze" : "", "medal");
            main = playSoloGame(main, 0);
            assertEquals(Arrays.toString(step), badges(step, 4), newBadges());
        }
    }

    private ListView badgesList(AMain main) {
        click(main, R.id.badges_tab);
        return (ListView) main.findViewById(R.id.badges_listview);
    }

    private static int icon(int badge, String state) {
        // Resolves the drawable named ic_badge<n>_<state>; getIdentifier returns 0 when no such
        // drawable exists.
        return app().getResources().getIdentifier("ic_badge" + badge + "_" + state, "drawable", app().getPackageName());
    }

    private static int iconOf(View row) {
        // Robolectric's shadow gives the resource id the row's drawable was created from, which is
        // compared with icon's result.
        return shadowOf(((ImageView) row.findViewById(R.id.badges_row_image)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Boxes the numbers into a List<Integer> so that assertEquals can compare it with newBadges'
     * list.
     */
    private static List<Integer> badges(int... badges) {
        List<Integer> list = new ArrayList<>();
        for (int badge : badges) {
            list.add(badge);
        }
        return list;
    }

    private static List<Integer> badges(int[] step, int from) {
        // Drops the first from entries of a step; for example {7, 2} with from 1 gives [2].
        return badges(Arrays.copyOfRange(step, from, step.length));
    }

    /** The badges whose toast showed since the last call, by number. */
    private List<Integer> newBadges() {
        List<Toast> toasts = shadowOf(app()).getShownToasts();
        List<Integer> badges = new ArrayList<>();
        String date = UPersistent.getString(app(), "firstConnectionDate");
        // Only toasts after toastsSeen are read; the field is then moved to the end of the list.
        for (Toast toast : toasts.subList(toastsSeen, toasts.size())) {
            String title = text(toast.getView(), R.id.toast_badge_title);
            // Badge 1's title has the stored first connection date appended, so it is matched in
            // full. Any other title gives its index plus 1, and a title not in the array gives -1
            // + 1 = 0.
            badges.add(title.equals(titles[0] + " " + date) ? 1 : Arrays.asList(titles).indexOf(title) + 1);
        }
        toastsSeen = toasts.size();
        return badges;
    }
}

/*
 * Drives the settings tab. Each plus or minus tap changes a displayed value that is stored under
 * its key at once, so tap() compares the text with the stored int after every batch of taps. The
 * difficulty spinner and the sound and voice switches store their values too, and a new solo game
 * then uses 10 letters and 30 seconds. The contact and report buttons each start a chooser
 * wrapping a send-mail intent, and the credits button opens a screen that its close button
 * finishes.
 */
package fr.telrobex.jeu.motus;

import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import fr.telrobex.jeu.motus.ui.activities.ACredits;
import fr.telrobex.jeu.motus.ui.activities.AMain;
import fr.telrobex.jeu.motus.ui.activities.ASoloGame;
import fr.telrobex.jeu.motus.ui.customviews.GameGridRow;
import fr.telrobex.jeu.motus.utils.UPersistent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings tab: game settings, contact, report a problem and credits. */
public class SettingsTest extends AppTest {

    private static AMain settings() {
        AMain main = launch(AMain.class);
        click(main, R.id.settings_tab);
        return main;
    }

    /** Taps a button the times given and returns the value shown, which must be the one stored under the key. */
    private static String tap(AMain main, int button, int times, int shown, String key) {
        for (int i = 0; i < times; i++) {
            click(main, button);
        }
        String value = text(main, shown);
        // The stored int is turned into text by concatenation so it can be compared with what the
        // square shows.
        assertEquals(value, "" + UPersistent.getInt(main, key));
        return value;
    }

    @Test
    public void gameSettingsAreStoredAtOnceAndUsedByTheNextGame() {
        AMain main = settings();
        // The counts trace the limits: two minus taps show 6 letters, and five plus taps from 6
        // would reach 11 but stop at 10.
        assertEquals("6", tap(main, R.id.nr_of_letters_minus_button, 2, R.id.nr_of_letters_square, "nrOfLetters"));
        assertEquals("10", tap(main, R.id.nr_of_letters_plus_button, 5, R.id.nr_of_letters_square, "nrOfLetters"));
        // Words behave the same way: seven plus taps from 4 would reach 11 but stop at 10.
        assertEquals("4", tap(main, R.id.nr_of_words_minus_button, 4, R.id.nr_of_words_square, "nrOfWords"));
        assertEquals("10", tap(main, R.id.nr_of_words_plus_button, 7, R.id.nr_of_words_square, "nrOfWords"));
        // Each answer-time tap moves the value by 5: two taps go from 10 to 20, and two more go to
        // 30.
        assertEquals("10", tap(main, R.id.answer_time_minus_button, 2, R.id.answer_time_square, "answerTime"));
        assertEquals("20", tap(main, R.id.answer_time_plus_button, 2, R.id.answer_time_square, "answerTime"));
        assertEquals("30", tap(main, R.id.answer_time_plus_button, 2, R.id.answer_time_square, "answerTime"));
        ((Spinner) main.findViewById(R.id.difficulty_level_spinner)).setSelection(2);
        // The spinner reports its selection through the main looper, which is idled before the
        // stored level is read.
        ShadowLooper.idleMainLooper();
        assertEquals(2, UPersistent.getInt(main, "difficultyLvl"));
        click(main, R.id.sounds_switch);
        click(main, R.id.voice_switch);
        // One tap on each switch leaves both stored as false.
        assertFalse(UPersistent.getBoolean(main, "soundSwitch"));
        assertFalse(UPersistent.getBoolean(main, "voiceSwitch"));

        // The first back only shows the "press back again" toast and keeps the activity; the
        // second back finishes it.
        main.onBackPressed();
        assertEquals(main.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // A fresh launch reads the stored settings: the first grid row has 10 letters and the
        // answer timer shows 30.
        ASoloGame game = openSoloGame(launch(AMain.class));
        assertEquals(10, ((GameGridRow) game.findViewById(R.id.game_grid_row_id_1)).getLetterList().size());
        assertEquals("30", text(game, R.id.game_screen_remaining_seconds));
    }

    @Test
    public void contactAndReportOpenAMailAndCreditsOpenTheirScreen() {
        AMain main = settings();
        click(main, R.id.contact_button);
        // Contact is checked before report starts its own chooser, since each check takes the next
        // started activity.
        assertMail(main, R.string.email_subject_contact, R.string.email_body_contact);
        click(main, R.id.report_button);
        assertMail(main, R.string.email_subject_report, R.string.email_body_report);

        click(main, R.id.credits_button);
        ACredits credits = next(ACredits.class);
        click(credits, R.id.credits_close_button);
        assertTrue(credits.isFinishing());
    }

    private static void assertMail(AMain main, int subject, int body) {
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail itself travels as the chooser's extra intent: a send action of type
        // message/rfc822 addressed to the app's email string, with the subject and body resources
        // passed in.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{main.getString(R.string.email_addr)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(main.getString(subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(main.getString(body), mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}

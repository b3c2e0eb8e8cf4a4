package fr.telrobex.jeu.motus;

import org.junit.Test;

import fr.telrobex.jeu.motus.ui.activities.AMain;
import fr.telrobex.jeu.motus.ui.activities.ATutorial;
import fr.telrobex.jeu.motus.ui.fragments.FSettings;

import static org.junit.Assert.assertTrue;

/**
 * The tutorial from the settings, and where closing it leads. Its other entries are checked where
 * they open it: SoloGameTest (first solo game), LoginTest (first duel), DuelTest (launch help).
 */
public class TutorialTest extends AppTest {

    @Test
    public void tutorialsFromTheSettingsGoBackToThem() {
        AMain main = launch(AMain.class);
        for (int entry : new int[]{R.id.tutorial_popup_solo, R.id.tutorial_popup_duel}) {
            click(main, R.id.settings_tab);
            click(main, R.id.tutorial_button);
            popupButton(entry).performClick();
            assertTrue(main.isFinishing());

            closeTutorial(entry == R.id.tutorial_popup_solo ? ATutorial.TUTORIAL_TYPE_SOLO : ATutorial.TUTORIAL_TYPE_DUEL);
            main = next(AMain.class);
            assertTrue(fragment(main) instanceof FSettings);
        }
    }
}

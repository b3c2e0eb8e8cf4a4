package fr.telrobex.jeu.motus;

import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.gigya.socialize.GSResponse;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicBoolean;

import fr.telrobex.jeu.motus.ui.activities.ALogin;
import fr.telrobex.jeu.motus.ui.activities.AMain;
import fr.telrobex.jeu.motus.ui.activities.ASoloGame;
import fr.telrobex.jeu.motus.ui.activities.ATutorial;
import fr.telrobex.jeu.motus.ui.customviews.CirclePageIndicator;
import fr.telrobex.jeu.motus.ui.fragments.FLaunchDuel;
import fr.telrobex.jeu.motus.ui.fragments.FModeDuel;
import fr.telrobex.jeu.motus.ui.fragments.FSettings;
import fr.telrobex.jeu.motus.utils.UPersistent;
import fr.telrobex.jeu.motus.ws.gigya.HGigya;
import fr.telrobex.jeu.motus.ws.gigya.IGigya;
import fr.telrobex.jeu.motus.ws.gigya.entities.RGigyaRegister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tutorial from each of its entries, and where closing it leads. */
public class TutorialTest extends AppTest {

    /** Reads the tutorial the app opened, of the type given, pages it through and closes it. */
    private static void closeTutorial(int type) {
        ATutorial tutorial = next(ATutorial.class);
        assertEquals(type, tutorial.getIntent().getIntExtra(ATutorial.BUNDLE_KEY_TUTORIAL_TYPE, -1));
        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.tutorial_view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        ((CirclePageIndicator) tutorial.findViewById(R.id.tutorial_view_pager_indicator)).setCurrentItem(3);
        assertEquals(3, pager.getCurrentItem());
        click(tutorial, R.id.tutorial_close_button);
        assertTrue(tutorial.isFinishing());
    }

    /** Opens an account at the sign-in service, then signs in with it from home's duel button. */
    static void signIn(AMain home, String email) {
        AtomicBoolean registered = new AtomicBoolean();
        HGigya.register(home, email, "secret", 1, 1, 1990, "75001", "m", false, new IGigya<RGigyaRegister>() {
            @Override
            public void onSuccess(RGigyaRegister resp) {
                registered.set(true);
            }

            @Override
            public void onError(int errCode, String errMsg, String errDetails, GSResponse data) {
            }
        });
        waitUntil(registered::get);
        click(home, R.id.mode_duel_button);
        ALogin login = next(ALogin.class);
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_pass)).setText("secret");
        click(login, R.id.login_button);
        waitUntil(login::isFinishing);
    }

    private static Object screen(AMain main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    @Test
    public void tutorialsFromTheSettingsGoBackToThem() {
        AMain main = launch(AMain.class);
        for (int popupButton : new int[]{R.id.tutorial_popup_solo, R.id.tutorial_popup_duel}) {
            click(main, R.id.settings_tab);
            click(main, R.id.tutorial_button);
            shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(popupButton).performClick();
            assertTrue(main.isFinishing());

            closeTutorial(popupButton == R.id.tutorial_popup_solo ? ATutorial.TUTORIAL_TYPE_SOLO : ATutorial.TUTORIAL_TYPE_DUEL);
            main = next(AMain.class);
            assertTrue(screen(main) instanceof FSettings);
        }
    }

    @Test
    public void firstSoloGameStartsWithTheSoloTutorial() {
        AMain main = launch(AMain.class);
        click(main, R.id.mode_solo_button);

        closeTutorial(ATutorial.TUTORIAL_TYPE_SOLO);
        next(ASoloGame.class);
        assertFalse(UPersistent.getBoolean(main, "firstModeSolo"));
    }

    @Test
    public void firstDuelAndTheLaunchDuelHelpShowTheDuelTutorial() {
        AMain main = launch(AMain.class);
        signIn(main, "tutorial@example.org");

        closeTutorial(ATutorial.TUTORIAL_TYPE_DUEL);
        main = next(AMain.class);
        assertTrue(screen(main) instanceof FModeDuel);
        assertFalse(UPersistent.getBoolean(main, "firstModeDuel"));

        click(main, R.id.mode_duel_launch_duel_btn);
        click(main, R.id.launch_duel_help_btn);
        closeTutorial(ATutorial.TUTORIAL_TYPE_DUEL);
        assertTrue(screen(next(AMain.class)) instanceof FLaunchDuel);
    }
}

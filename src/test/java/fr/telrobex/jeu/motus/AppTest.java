package fr.telrobex.jeu.motus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import fr.telrobex.jeu.motus.server.GameServer;
import fr.telrobex.jeu.motus.ui.activities.ADuelGame;
import fr.telrobex.jeu.motus.ui.activities.ALogin;
import fr.telrobex.jeu.motus.ui.activities.AMain;
import fr.telrobex.jeu.motus.ui.activities.ARegister;
import fr.telrobex.jeu.motus.ui.activities.ASoloGame;
import fr.telrobex.jeu.motus.ui.activities.ASplashscreen;
import fr.telrobex.jeu.motus.ui.activities.ATutorial;
import fr.telrobex.jeu.motus.ui.customviews.CirclePageIndicator;
import fr.telrobex.jeu.motus.ws.RequestFactory;
import fr.telrobex.jeu.motus.ws.RequestManager;
import fr.telrobex.jeu.motus.ws.WebJsonObjectResponseListenerWrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: starts the game-server stand-in before the app's web service URLs are read,
 * waits on the app's threads and follows the activities the app starts. Also the steps the tests
 * share: reading screens, registering and logging in, playing solo games and duels, asking the
 * game server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public static final GameServer SERVER = GameServer.start();

    /** The password of the accounts the tests make: it meets the register rules. */
    public static final String PASSWORD = "Secret1$";

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, a little at a time, until the condition holds (at most 30 s). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle(Duration.ofMillis(50));
            pause();
        }
    }

    /** Runs the main looper for that long on its clock. */
    public static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Lets the game's clocks run a second at a time until the condition holds (at most an hour). */
    public static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 3600 && !condition.getAsBoolean(); i++) {
            idle(Duration.ofSeconds(1));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Gives the app's own threads a moment. */
    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The next activity the app started, checked for its class, created and resumed. */
    public static <T extends Activity> T next(Class<T> cls) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the app from its launcher activity and returns the activity it opens after the splash. */
    public static <T extends Activity> T launch(Class<T> opened) {
        ActivityController<ASplashscreen> splash = Robolectric.buildActivity(ASplashscreen.class).setup();
        waitUntil(() -> splash.get().isFinishing());
        return next(opened);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The screen the main activity shows. */
    public static Fragment fragment(AMain main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    /** Waits for an alert dialog to show, closes it and returns its message. */
    public static String dialog() {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        shown.dismiss();
        return shadowOf(shown).getMessage().toString();
    }

    /** A button of the popup shown last, which must be showing. */
    public static View popupButton(int id) {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    /** Shows home again, through another tab. */
    public static void reopenHome(AMain main) {
        click(main, R.id.badges_tab);
        click(main, R.id.game_tab);
    }

    /** Reads the tutorial the app opened, of the type given, pages it through and closes it. */
    public static void closeTutorial(int type) {
        ATutorial tutorial = next(ATutorial.class);
        assertEquals(type, tutorial.getIntent().getIntExtra(ATutorial.BUNDLE_KEY_TUTORIAL_TYPE, -1));
        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.tutorial_view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        waitForPageImage(pager);
        ((CirclePageIndicator) tutorial.findViewById(R.id.tutorial_view_pager_indicator)).setCurrentItem(3);
        assertEquals(3, pager.getCurrentItem());
        waitForPageImage(pager);
        click(tutorial, R.id.tutorial_close_button);
        assertTrue(tutorial.isFinishing());
    }

    /** Runs the main looper until the tutorial page on screen shows its image (at most 30 s). */
    private static void waitForPageImage(ViewPager pager) {
        waitUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if (page.getLeft() == pager.getScrollX()) {
                    return ((ImageView) page).getDrawable() != null;
                }
            }
            return false;
        });
    }

    /** Closes the tutorial if the app opened it (it does the first time a mode is opened). */
    private static void closeTutorialIfShown() {
        Intent intent = shadowOf(app()).peekNextStartedActivity();
        if (intent != null && intent.getComponent().getClassName().equals(ATutorial.class.getName())) {
            click(next(ATutorial.class), R.id.tutorial_close_button);
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // ACCOUNTS
    /////////////////////////////////////////////////////////////////////////////////////////////////

    /** Starts the app logged out and opens the login screen from home's duel button. */
    public static ALogin openLogin() {
        AMain.resetUserData(app());
        click(launch(AMain.class), R.id.mode_duel_button);
        return next(ALogin.class);
    }

    public static void submitLogin(ALogin login, String email, String password) {
        type(login, R.id.login_email, email);
        type(login, R.id.login_pass, password);
        click(login, R.id.login_button);
    }

    /**
     * Logs in to an account made earlier, from home's duel button, and returns the duel list
     * reached (through the duel tutorial the first time).
     */
    public static AMain logIn(String email, String password) {
        ALogin login = openLogin();
        submitLogin(login, email, password);
        waitUntil(login::isFinishing);
        closeTutorialIfShown();
        return next(AMain.class);
    }

    /** Starts the app logged out and opens the register screen from the login screen. */
    public static ARegister openRegister() {
        click(openLogin(), R.id.login_reg_button);
        return next(ARegister.class);
    }

    /** Types the register form and submits it. */
    public static void submitRegistration(ARegister register, String email, String password, String confirm, String nickname,
            String postalCode) {
        type(register, R.id.register_screen_email, email);
        type(register, R.id.register_screen_password, password);
        type(register, R.id.register_screen_confirm_password, confirm);
        type(register, R.id.register_screen_nickname, nickname);
        type(register, R.id.register_screen_postal_code, postalCode);
        click(register, R.id.register_button);
    }

    /**
     * Starts the app logged out and registers a new account through its screens as a player does
     * (home, duel, register): male, newsletter, password {@link #PASSWORD}, postal code 75001,
     * nickname the part of the email before '@'. Returns the duel list reached, logged in.
     */
    public static AMain registerPlayer(String email) {
        ARegister register = openRegister();
        click(register, R.id.register_male_radiobutton);
        click(register, R.id.register_accept_information_radiobutton);
        submitRegistration(register, email, PASSWORD, PASSWORD, email.substring(0, email.indexOf('@')), "75001");
        waitUntil(register::isFinishing);
        return next(AMain.class);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // GAMES
    /////////////////////////////////////////////////////////////////////////////////////////////////

    /** From home, opens the solo game screen, through the tutorial the first time. */
    public static ASoloGame openSoloGame(AMain home) {
        click(home, R.id.mode_solo_button);
        closeTutorialIfShown();
        return next(ASoloGame.class);
    }

    /** The word the player must find: the game keeps it to itself. */
    public static String word(Activity game) {
        return ReflectionHelpers.getField(game, "randomWord");
    }

    /** Taps the game keyboard's key of each letter. */
    public static void tapKeys(Activity game, String letters) {
        for (char letter : letters.toLowerCase().toCharArray()) {
            click(game, game.getResources().getIdentifier("key_" + letter, "id", game.getPackageName()));
        }
    }

    /** Types the word in play, then waits for the game to count it found and draw the next one. */
    public static void findWord(ASoloGame game, int found) {
        tapKeys(game, word(game));
        click(game, R.id.key_ok);
        // The row is checked a letter at a time on a timer thread.
        long end = System.currentTimeMillis() + 30000;
        while (!text(game, R.id.game_screen_words_found).equals("" + found) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            pause();
        }
        assertEquals("" + found, text(game, R.id.game_screen_words_found));
        idle(Duration.ofSeconds(5));
    }

    /** Lets the game run until it ends and returns the results screen it opens. */
    public static AMain playToResults(Activity game) {
        idleUntil(game::isFinishing);
        return next(AMain.class);
    }

    /** From any tab, plays a solo game, finds the given number of words and lets the clock run out. */
    public static AMain playSoloGame(AMain main, int words) {
        click(main, R.id.game_tab);
        ASoloGame game = openSoloGame(main);
        click(game, R.id.game_screen_start_game_button);
        for (int found = 1; found <= words; found++) {
            findWord(game, found);
        }
        return playToResults(game);
    }

    /** From the duel list, launches a duel of 4 words of 6 letters at that difficulty against that nickname. */
    public static ADuelGame launchDuel(AMain main, String opponent, int difficulty) {
        click(main, R.id.mode_duel_launch_duel_btn);
        for (int i = 0; i < 3; i++) {
            click(main, R.id.launch_duel_nr_of_words_minus_button);
        }
        click(main, R.id.launch_duel_nr_of_letters_minus_button);
        ((Spinner) main.findViewById(R.id.launch_duel_difficulty_level_spinner)).setSelection(difficulty);
        type(main, R.id.launch_duel_via_nickname_edittext, opponent);
        click(main, R.id.launch_duel_play_btn);
        waitUntil(main::isFinishing);
        return next(ADuelGame.class);
    }

    /**
     * Starts the duel and plays it to its results: types the word shown while fewer than `found`
     * are found, else lets the row go with OK. Adds each word shown to `shown`.
     */
    public static AMain playDuel(ADuelGame game, int found, List<String> shown) {
        click(game, R.id.duel_game_screen_start_game_button);
        while (!game.isFinishing()) {
            if (game.findViewById(R.id.key_ok).isEnabled()) {
                String word = word(game);
                if (shown.isEmpty() || !word.equals(shown.get(shown.size() - 1))) {
                    shown.add(word);
                }
                if (Integer.parseInt(text(game, R.id.duel_game_screen_words_found).split("/")[0]) < found) {
                    tapKeys(game, word);
                }
                click(game, R.id.key_ok);
            }
            idle(Duration.ofMillis(500));
            pause();
        }
        return next(AMain.class);
    }

    public static ListView duelList(AMain main) {
        return main.findViewById(R.id.mode_duel_fragment_list);
    }

    /** Waits for the duel list and taps its first received duel. */
    public static ADuelGame answerDuel(AMain main) {
        waitUntil(() -> duelList(main).getAdapter() != null);
        duelList(main).performItemClick(duelList(main).getAdapter().getView(0, null, duelList(main)), 0, 0);
        return next(ADuelGame.class);
    }

    /** Closes the duel results on the duel list. */
    public static AMain closeDuelResults(AMain main) {
        click(main, R.id.result_duel_close_button);
        waitUntil(() -> duelList(main).getAdapter() != null);
        return main;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // GAME SERVER
    /////////////////////////////////////////////////////////////////////////////////////////////////

    /** Sends the app's request made with that reply listener and returns the server's reply. */
    public static JSONObject ask(Function<WebJsonObjectResponseListenerWrapper, Request<JSONObject>> request) {
        AtomicReference<JSONObject> reply = new AtomicReference<>();
        RequestManager.getInstance(app()).call(request.apply(new WebJsonObjectResponseListenerWrapper() {
            @Override
            public void onResponse(JSONObject response) {
                reply.set(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
        waitUntil(() -> reply.get() != null);
        return reply.get();
    }

    /** The players' scores as the game server holds them, asked for as the top players tab does. */
    public static JSONObject scores(String email) {
        return ask(reply -> RequestFactory.getTopPlayerList(email, reply));
    }
}

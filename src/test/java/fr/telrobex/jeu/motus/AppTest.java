package fr.telrobex.jeu.motus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import fr.telrobex.jeu.motus.server.GameServer;
import fr.telrobex.jeu.motus.ui.activities.ALogin;
import fr.telrobex.jeu.motus.ui.activities.AMain;
import fr.telrobex.jeu.motus.ui.activities.ARegister;
import fr.telrobex.jeu.motus.ui.activities.ASplashscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: starts the game-server stand-in before the app's web service URLs are read,
 * waits on the app's threads and follows the activities the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public static final GameServer SERVER = GameServer.start();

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
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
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

    /** Waits for an alert dialog to show, closes it and returns its message. */
    public static String dialog() {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        shown.dismiss();
        return shadowOf(shown).getMessage().toString();
    }

    /**
     * Starts the app logged out and registers a new account through its screens as a player does
     * (home, duel, register): male, newsletter, postal code 75001, nickname the part of the email
     * before '@'. The password must meet the register rules (8 characters or more, with a lower
     * and an upper case letter, a digit and a special character). Returns the duel list reached,
     * logged in.
     */
    public static AMain login(String email, String password) {
        AMain.resetUserData(app());
        AMain main = launch(AMain.class);
        click(main, R.id.mode_duel_button);
        click(next(ALogin.class), R.id.login_reg_button);
        ARegister register = next(ARegister.class);
        type(register, R.id.register_screen_email, email);
        type(register, R.id.register_screen_password, password);
        type(register, R.id.register_screen_confirm_password, password);
        type(register, R.id.register_screen_nickname, email.substring(0, email.indexOf('@')));
        type(register, R.id.register_screen_postal_code, "75001");
        click(register, R.id.register_male_radiobutton);
        click(register, R.id.register_accept_information_radiobutton);
        click(register, R.id.register_button);
        waitUntil(register::isFinishing);
        return next(AMain.class);
    }
}

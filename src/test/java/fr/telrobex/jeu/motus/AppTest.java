package fr.telrobex.jeu.motus;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import fr.telrobex.jeu.motus.server.GameServer;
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
}

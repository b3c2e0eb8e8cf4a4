package fr.telrobex.jeu.motus;

import com.android.volley.VolleyError;

import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import fr.telrobex.jeu.motus.utils.UGson;
import fr.telrobex.jeu.motus.ws.RequestFactory;
import fr.telrobex.jeu.motus.ws.RequestManager;
import fr.telrobex.jeu.motus.ws.WebJsonObjectResponseListenerWrapper;
import fr.telrobex.jeu.motus.ws.WebStringResponseListenerWrapper;
import fr.telrobex.jeu.motus.ws.request.model.RDRegisterRequest;
import fr.telrobex.jeu.motus.ws.response.model.ScoresResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Each kind of call the app makes goes from RequestFactory through RequestManager to the server
 * stand-in and back.
 */
public class WebServicesTest extends AppTest {

    private final AtomicReference<Object> reply = new AtomicReference<>();

    private WebJsonObjectResponseListenerWrapper json() {
        return new WebJsonObjectResponseListenerWrapper() {
            @Override
            public void onResponse(JSONObject response) {
                reply.set(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                reply.set(error);
            }
        };
    }

    private Object call(com.android.volley.Request<?> request) {
        reply.set(null);
        RequestManager.getInstance(app()).call(request);
        waitUntil(() -> reply.get() != null);
        return reply.get();
    }

    @Test
    public void jsonReplyIsParsedByTheCaller() {
        RDRegisterRequest player = new RDRegisterRequest();
        player.setUuid("ws-test-uuid");
        player.setEmail("ws-test@example.org");
        player.setDisplayname("WsTester");
        player.setScores(1200);
        call(RequestFactory.wsRegisterUserRD(player, json()));

        Object scores = call(RequestFactory.getTopPlayerList("ws-test@example.org", json()));

        ScoresResponse parsed = UGson.jsonToObject(scores.toString(), ScoresResponse.class);
        assertTrue(parsed.getScores().stream().anyMatch(s -> "WsTester".equals(s.getDisplayname())));
        assertEquals("1200", parsed.getUserScore().get(0).getScoret());
    }

    @Test
    public void stringReplyReachesTheListener() {
        Object audience = call(RequestFactory.wsCheckAudience(new WebStringResponseListenerWrapper() {
            @Override
            public void onResponse(String response) {
                reply.set(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                reply.set(error);
            }
        }));

        assertTrue(audience instanceof String);
    }

    @Test
    public void errorStatusReachesOnErrorResponse() {
        Object error = call(RequestFactory.wsRejectDuel("no-such-duel", json()));

        assertEquals(404, ((VolleyError) error).networkResponse.statusCode);
    }
}

/*
 * Builds the Volley requests for the game backend, the account deletion proxy and the status
 * checks; callers hand each request to the queue themselves. Most backend calls go through post.
 * post turns either a request model or a params map into a JSON body with the one shared Gson, so
 * both shapes become the same kind of JSON object. Each listener wrapper is passed as both the
 * success and the error listener. Only the account deletion URL depends on the debuggable flag,
 * choosing pre-production or production.
 */
package fr.telrobex.jeu.motus.ws;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import fr.telrobex.jeu.motus.utils.UDebug;
import fr.telrobex.jeu.motus.ws.request.model.GetDuelListRequest;
import fr.telrobex.jeu.motus.ws.request.model.RDRegisterRequest;
import fr.telrobex.jeu.motus.ws.request.model.RegisterDuelRequest;
import fr.telrobex.jeu.motus.ws.request.model.SetNotificationsRequest;
import fr.telrobex.jeu.motus.ws.request.model.UpdateDuelRequest;

/**
 * Builds the web service requests. Game backend calls are POSTs of a JSON object: the request
 * model's exposed fields, or the parameters under the names the models use (nulls left out).
 */
public class RequestFactory
{
	private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

	/* USER ----------------------------------------------------------------------------------------------------------*/
	public static Request<JSONObject> wsRegisterUserRD(RDRegisterRequest request, WebJsonObjectResponseListenerWrapper listener) {
		return post(WsUrls.RES_DEV_REGISTER, request, listener);
	}

	public static Request<JSONObject> wsGetUserInfoFromFB(String facebookId, String email, WebJsonObjectResponseListenerWrapper listener) {
		return post(WsUrls.RES_DEV_USER_INFO, params("facebookid", facebookId, "email", email), listener);
	}

	public static Request<JSONObject> wsCheckPseudo(String displayName, String email, WebJsonObjectResponseListenerWrapper listener) {
		return post(WsUrls.RES_DEV_CHECK_PSEUDO, params("displayname", displayName, "email", email), listener);
	}

	public static Request<JSONObject> wsCheckPseudoForDuel(String pseudo, WebJsonObjectResponseListenerWrapper listener) {
		// Unlike wsCheckPseudo, only the nickname is sent, still under the key displayname.
		return post(WsUrls.RES_DEV_CHECK_PSEUDO_FOR_DUEL, params("displayname", pseudo), listener);
	}

	public static Request<JSONObject> wsGetNotifications(String email, WebJsonObjectResponseListenerWrapper listener) {
		return post(WsUrls.RES_DEV_GET_NOTIFICATIONS, params("email", email), listener);
	}

	public static Request<JSONObject> wsSetNotifications(SetNotificationsRequest request, WebJsonObjectResponseListenerWrapper listener) {
		return post(WsUrls.RES_DEV_SET_NOTIFICATIONS, request, listener);
	}

	public static Request<JSONObject> wsDeleteAccount(String uuid, WebJsonObjectResponseListenerWrapper listener) {
		return post(WsUrls.RES_DEV_DELETE_ACCOUNT, params("uuid", uuid), listener);
	}

	/**
	 * Deletes the sign-in account through the account proxy, with the signature of a fresh login.
	 */
	public static Request<String> ftvDeleteAccount(String uid, String signatureTimestamp, String uidSignature, WebStringResponseListenerWrapper listener) {
		// Each value is percent-encoded before it is substituted, so characters such as '/', '+'
		// or '=' in the signature stay inside their placeholder's slot; replace swaps every
		// occurrence of a placeholder.
		String url = (UDebug.isDebuggable() ? WsUrls.DELETE_ACCOUNT_PRE_PROD : WsUrls.DELETE_ACCOUNT_PROD)
				.replace("{{UID}}", Uri.encode(uid))
				.replace("{{signatureTimestamp}}", Uri.encode(signatureTimestamp))
				.replace("{{UIDSignature}}", Uri.encode(uidSignature));
		// A DELETE with no body; the reply is read as plain text, not JSON.
		return new StringRequest(Request.Method.DELETE, url, listener, listener);
	}

	/* DUELS ---------------------------------------------------------------------------------------------------------*/
	public static Request<JSONObject> wsGetDuelList(GetDuelListRequest request, WebJsonObjectResponseListenerWrapper listener) {
		return post(WsUrls.RES_DEV_GET_DUEL_LIST, request, listener);
	}

	public static Request<JSONObject> wsRegisterDuel(RegisterDuelRequest request, WebJsonObjectResponseListenerWrapper listener) {
		return post(WsUrls.RES_DEV_REGISTER_DUEL, request, listener);
	}

	/**
	 * The duel register service also takes the answer to a received duel: the body names its id.
	 */
	public static Request<JSONObject> wsUpdateDuel(UpdateDuelRequest request, WebJsonObjectResponseListenerWrapper listener) {
		return post(WsUrls.RES_DEV_REGISTER_DUEL, request, listener);
	}

	public static Request<JSONObject> wsRejectDuel(String id, WebJsonObjectResponseListenerWrapper listener) {
		return post(WsUrls.RES_DEV_REJECT_DUEL, params("id", id), listener);
	}

	public static Request<JSONObject> wsGetDuelGamesHistory(String uuid, WebJsonObjectResponseListenerWrapper listener) {
		return post(WsUrls.RES_DEV_GET_DUEL_GAMES_HISTORY, params("uuid", uuid), listener);
	}

	public static Request<JSONObject> getTopPlayerList(String email, WebJsonObjectResponseListenerWrapper listener) {
		return post(WsUrls.RES_DEV_TOP_PLAYERS_SCORES, params("email", email), listener);
	}

	/* REVIEW --------------------------------------------------------------------------------------------------------*/
	public static Request<JSONObject> wsGetReviewRatingCeiling(String packageName, WebJsonObjectResponseListenerWrapper listener) {
		return post(WsUrls.RES_DEV_GET_REVIEW_RATING_CEILING, params("package", packageName), listener);
	}

	public static Request<JSONObject> wsSendReviewComment(String packageName, String comment, WebJsonObjectResponseListenerWrapper listener) {
		return post(WsUrls.RES_DEV_SEND_RATING_REVIEW, params("package", packageName, "comment", comment), listener);
	}

	/* AUDIENCE ------------------------------------------------------------------------------------------------------*/
	public static Request<JSONObject> wsCheckStatus(WebJsonObjectResponseListenerWrapper listener) {
		// A GET with a null body; its reply must parse as a JSON object, unlike the audience check
		// below.
		return new JsonObjectRequest(Request.Method.GET, WsUrls.RES_DEV_CHECK_STATUS, null, listener, listener);
	}

	public static Request<String> wsCheckAudience(WebStringResponseListenerWrapper listener) {
		// The audience reply is read as plain text.
		return new StringRequest(Request.Method.GET, WsUrls.FTV_AUDITION_URL, listener, listener);
	}

	/* PRIVATE FUNCTIONS ---------------------------------------------------------------------------------------------*/
	private static Request<JSONObject> post(String url, Object body, WebJsonObjectResponseListenerWrapper listener) {
		// If Gson's output is not a JSON object, the exception is logged and json stays null. A
		// null body, for example, serializes to "null". The POST then goes out without a body
		// instead of failing here.
		JSONObject json = null;
		try {
			json = new JSONObject(GSON.toJson(body));
		} catch (JSONException e) {
			UDebug.printExceptionStackTrace(e);
		}
		return new JsonObjectRequest(Request.Method.POST, url, json, listener, listener);
	}

	/**
	 * Reads the arguments two at a time as key then value: ("a","1","b","2") gives {a=1, b=2}. An
	 * odd count makes the last read run past the array and throw ArrayIndexOutOfBoundsException. A
	 * repeated key keeps its first position but takes the last value.
	 */
	private static Map<String, String> params(String... keysAndValues) {
		// Insertion order is kept, so the JSON keys follow the order of the arguments.
		Map<String, String> params = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return params;
	}
}

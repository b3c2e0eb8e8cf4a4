/*
 * Stand-in for the Gigya SDK API: the sign-in service itself, answering each request from what it was
 * given. Accounts are kept in this process's memory; a signature is the URL-safe Base64 HMAC-SHA1 of
 * "signatureTimestamp_UID" keyed with the API key given to initialize.
 */
package com.gigya.socialize.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GSAPI {

    private static final GSAPI INSTANCE = new GSAPI();
    /** Accounts by UID: UID, email, password, profile, data, and regToken while pending */
    private static final Map<String, JSONObject> ACCOUNTS = new HashMap<>();
    /** Tokens from initRegistration not yet used by a register */
    private static final Set<String> REG_TOKENS = new HashSet<>();
    private static String sKey = GSAPI.class.getName();

    public static GSAPI getInstance() {
        return INSTANCE;
    }

    public void initialize(Context ctx, String apiKey, String domain) {
        if (apiKey != null && !apiKey.isEmpty()) sKey = apiKey;
    }

    /** Answers now and hands the response to the listener on the main thread. */
    public void sendRequest(final String method, GSObject params, final GSResponseListener listener, final Object context) {
        final GSResponse response;
        try {
            synchronized (ACCOUNTS) {
                response = new GSResponse(answer(method, new JSONObject(params == null ? "{}" : params.toJsonString())).toString());
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onGSResponse(method, response, context));
    }

    /** Removes the account when the signature is the one issued for it; the account-deletion proxy calls this. */
    public static boolean deleteAccount(String uid, String signatureTimestamp, String uidSignature) {
        synchronized (ACCOUNTS) {
            return ACCOUNTS.containsKey(uid) && sign(signatureTimestamp, uid).equals(uidSignature) && ACCOUNTS.remove(uid) != null;
        }
    }

    private static JSONObject answer(String method, JSONObject p) throws JSONException {
        JSONObject acc;
        switch (method) {
            case "accounts.initRegistration":
                String token = UUID.randomUUID().toString().replace("-", "");
                REG_TOKENS.add(token);
                return reply(0, "OK").put("regToken", token);
            case "accounts.register":
                String regToken = p.optString("regToken");
                if (!REG_TOKENS.contains(regToken)) return reply(403002, "Invalid regToken");
                // Only checks that the email and password are present, where the Gigya service
                // also applies its own email and password rules.
                if (p.optString("email").isEmpty() || p.optString("password").isEmpty()) return reply(400002, "Missing required parameter");
                if (byEmail(p.getString("email")) != null) return emailExists();
                REG_TOKENS.remove(regToken);
                acc = new JSONObject().put("UID", UUID.randomUUID().toString().replace("-", ""))
                        .put("email", p.getString("email")).put("password", p.getString("password"))
                        .put("profile", merge(new JSONObject(), p.optJSONObject("profile")))
                        .put("data", merge(new JSONObject(), p.optJSONObject("data")));
                if (!p.optBoolean("finalizeRegistration")) acc.put("regToken", regToken);
                ACCOUNTS.put(acc.getString("UID"), acc);
                return acc.has("regToken") ? reply(206001, "Account Pending Registration").put("regToken", regToken)
                        : signed(reply(0, "OK").put("UID", acc.getString("UID")));
            case "accounts.login":
                acc = byEmail(p.optString("loginID"));
                if (acc == null || !acc.getString("password").equals(p.optString("password"))) return reply(403042, "Invalid LoginID");
                if (acc.has("regToken"))
                    return account(reply(206001, "Account Pending Registration"), acc).put("regToken", acc.getString("regToken"));
                return signed(account(reply(0, "OK"), acc));
            case "accounts.getAccountInfo":
                acc = ACCOUNTS.get(p.optString("UID"));
                if (acc == null) return reply(403005, "Unauthorized user");
                return account(reply(0, "OK"), acc).put("isRegistered", !acc.has("regToken"));
            case "socialize.notifyLogin":
                acc = ACCOUNTS.get(p.optString("siteUID"));
                if (acc == null || acc.has("regToken")) return reply(403005, "Unauthorized user");
                return signed(reply(0, "OK").put("UID", acc.getString("UID")));
            case "accounts.setAccountInfo":
                acc = p.has("regToken") ? byRegToken(p.getString("regToken")) : ACCOUNTS.get(p.optString("UID"));
                if (acc == null) return p.has("regToken") ? reply(403002, "Invalid regToken") : reply(403005, "Unauthorized user");
                if (p.has("newPassword") && !p.optBoolean("securityOverride") && !acc.getString("password").equals(p.optString("password")))
                    return reply(403042, "Invalid LoginID");
                JSONObject other = p.has("addLoginEmails") ? byEmail(p.getString("addLoginEmails")) : null;
                if (other != null && other != acc) return emailExists();
                if (p.has("addLoginEmails")) acc.put("email", p.getString("addLoginEmails"));
                if (p.has("newPassword")) acc.put("password", p.getString("newPassword"));
                merge(acc.getJSONObject("profile"), p.optJSONObject("profile"));
                merge(acc.getJSONObject("data"), p.optJSONObject("data"));
                acc.remove("regToken");
                return reply(0, "OK");
            // Only checks that the login ID exists; no reset mail is sent, unlike the Gigya
            // service.
            case "accounts.resetPassword":
                return byEmail(p.optString("loginID")) == null ? reply(403047, "Login ID does not exist") : reply(0, "OK");
            // Logging out changes nothing here, where the Gigya service ends the session.
            case "accounts.logout":
            case "socialize.logout":
                return reply(0, "OK");
            // Any other method gets error 400096, where the Gigya service would run it.
            default:
                return reply(400096, "Not supported: " + method);
        }
    }

    private static JSONObject reply(int errorCode, String message) throws JSONException {
        return new JSONObject().put("errorCode", errorCode).put("errorMessage", message).put("errorDetails", message);
    }

    private static JSONObject emailExists() throws JSONException {
        JSONObject field = new JSONObject().put("fieldName", "email").put("errorCode", 400003).put("message", "email already exists");
        return reply(400009, "Validation error").put("validationErrors", new JSONArray().put(field));
    }

    /** The account's UID, profile (its email being the account's) and data. */
    private static JSONObject account(JSONObject reply, JSONObject acc) throws JSONException {
        JSONObject profile = merge(new JSONObject(), acc.getJSONObject("profile")).put("email", acc.getString("email"));
        return reply.put("UID", acc.getString("UID")).put("profile", profile).put("data", acc.getJSONObject("data"));
    }

    private static JSONObject signed(JSONObject reply) throws JSONException {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        return reply.put("signatureTimestamp", timestamp).put("UIDSignature", sign(timestamp, reply.getString("UID")));
    }

    private static String sign(String timestamp, String uid) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(sKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] sig = mac.doFinal((timestamp + "_" + uid).getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(sig);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject merge(JSONObject into, JSONObject from) throws JSONException {
        if (from != null) {
            for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
                String key = keys.next();
                into.put(key, from.get(key));
            }
        }
        return into;
    }

    private static JSONObject byEmail(String email) {
        for (JSONObject acc : ACCOUNTS.values()) {
            if (acc.optString("email").equalsIgnoreCase(email)) return acc;
        }
        return null;
    }

    private static JSONObject byRegToken(String regToken) {
        for (JSONObject acc : ACCOUNTS.values()) {
            if (regToken.equals(acc.optString("regToken", null))) return acc;
        }
        return null;
    }
}

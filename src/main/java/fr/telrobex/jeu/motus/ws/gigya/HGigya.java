/*
 * Wraps Gigya account calls in static methods that each build a GSObject of parameters and pass it
 * to makeCall with an empty response entity and a listener. makeCall sends the request through
 * GSAPI. When the error code is nonzero, handleError turns it into a localized message for the
 * listener; otherwise makeCall fills the entity and reports success. Registration shares a token
 * cached in a static field and mirrored in persistent storage: register gets one through
 * initRegistration when none is stored, and a successful register or error 403002 clears it.
 * Facebook login chains getAccountInfo into socialize.notifyLogin, adding the signature fields to
 * the same login entity.
 */
package fr.telrobex.jeu.motus.ws.gigya;

import android.content.Context;
import android.support.annotation.Nullable;

import com.gigya.socialize.GSArray;
import com.gigya.socialize.GSKeyNotFoundException;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.GSAPI;

import fr.telrobex.jeu.motus.R;
import fr.telrobex.jeu.motus.utils.UDebug;
import fr.telrobex.jeu.motus.utils.UMisc;
import fr.telrobex.jeu.motus.utils.UPersistent;
import fr.telrobex.jeu.motus.ws.gigya.entities.RGigyaBase;
import fr.telrobex.jeu.motus.ws.gigya.entities.RGigyaInitRegister;
import fr.telrobex.jeu.motus.ws.gigya.entities.RGigyaLogin;
import fr.telrobex.jeu.motus.ws.gigya.entities.RGigyaLogout;
import fr.telrobex.jeu.motus.ws.gigya.entities.RGigyaRegister;
import fr.telrobex.jeu.motus.ws.gigya.entities.RGigyaResetPass;
import fr.telrobex.jeu.motus.ws.gigya.entities.RGigyaSetAccountInfo;

import java.io.InvalidClassException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class HGigya
{
	/* GENERAL CONSTANTS ---------------------------------------------------------------------------------------------*/
	public static final int ERROR_CODE_SOCIAL_IS_REGISTERED_FALSE = 1234684111;

	/* PRIVATE CONSTANTS ---------------------------------------------------------------------------------------------*/
	private static final String  SHARED_PREF_REG_TOKEN	                 = "motus.regtoken";
	/* Endpoint URLs */

	private static String ENDPOINT_LOGIN                   = "accounts.login";
	private static String ENDPOINT_SOCIAL_LOGIN            = "accounts.socialLogin";
	private static String ENDPOINT_INIT_REGISTER           = "accounts.initRegistration";
	private static String ENDPOINT_REGISTER                = "accounts.register";
	private static String ENDPOINT_GET_ACCOUNT_INFO        = "accounts.getAccountInfo";
	private static String ENDPOINT_SET_ACCOUNT_INFO        = "accounts.setAccountInfo";
	private static String ENDPOINT_RESET_PASS              = "accounts.resetPassword";
	private static String ENDPOINT_LOGOUT                  = "accounts.logout";
	private static String ENDPOINT_SOCIALIZE_NOTIFY_LOGIN  = "socialize.notifyLogin";
	private static String ENDPOINT_SOCIALIZE_LOGOUT        = "socialize.logout";

	/* PRIVATE VARS --------------------------------------------------------------------------------------------------*/
	private static String 		regToken        = null;

	/* ---------------------------------------------------------------------------------------------------------------*/

	public static void login(final Context ctx, String email, String password, final IGigya<RGigyaLogin> listener) {
		GSObject params = new GSObject();
		params.put("loginID", email);
		params.put("password", password);
		// Requests the profile and data sections in the response, so the login entity can be
		// filled from them.
		params.put("include", "profile,data");

		makeCall(ctx, HGigya.ENDPOINT_LOGIN, params, new RGigyaLogin(), listener);
	}

	public static void loginSocialFB(final Context ctx, String uuid, final IGigya<RGigyaLogin> listener) {
		GSObject params = new GSObject();
		params.put("UID", uuid);
		params.put("userKey", ctx.getString(R.string.gigya_k));
		params.put("secret", ctx.getString(R.string.gigya_s));
		params.put("include", "profile,data");

		// This only reads the account. makeCall recognizes this endpoint and continues with
		// loginSocialFBViaSocialize, so the listener hears back after the second request, not this
		// one.
		makeCall(ctx, ENDPOINT_GET_ACCOUNT_INFO, params, new RGigyaLogin(), listener);
	}

	private static void loginSocialFBViaSocialize(final Context ctx, String uuid, RGigyaLogin loginResp, final IGigya<RGigyaLogin> listener) {
		GSObject params = new GSObject();
		params.put("siteUID", uuid);
		params.put("userKey", ctx.getString(R.string.gigya_k));
		params.put("secret", ctx.getString(R.string.gigya_s));

		// The entity already filled from getAccountInfo is reused, so the notifyLogin step only
		// adds the signature fields.
		makeCall(ctx, ENDPOINT_SOCIALIZE_NOTIFY_LOGIN, params, loginResp, listener);
	}

	public static void register(
			final Context ctx,
			final String email,
			@Nullable final String password,
			int birthDay,
			int birthMonth,
			int birthYear,
			String postalCode,
			String gender,
			boolean subscribe,
			final IGigya<RGigyaRegister> listener
	) {
		/* 0 : Check if we already have a regToken or not (Cause we call initRegister first)*/
		String token = getRegToken(ctx);
		// With no token, registration takes two requests: initRegistration without parameters,
		// then register. getRegisterParams reads the stored token, so the new one must be
		// persisted first.
		if (token == null) {

			/* 1 : Call initRegister to get regToken */
			makeCall(ctx, ENDPOINT_INIT_REGISTER, null, new RGigyaInitRegister(), new IGigya<RGigyaInitRegister>() {
				@Override
				public void onSuccess(RGigyaInitRegister resp) {
					/* 2 : Save the regToken */
					persistRegToken(ctx, resp.regToken);

					/* 3 : Register */
					GSObject params = getRegisterParams(ctx, email, password, birthDay, birthMonth, birthYear, postalCode, gender, subscribe);
					makeRegisterCall(ctx, params, listener);
				}

				@Override
				public void onError(int errCode, String errMsg, String errDetails, GSResponse data) {
					// The init response is not forwarded; the listener receives null data.
					if (listener != null) listener.onError(errCode, errMsg, errDetails, null);
				}
			});
		} else {
			/* Register directly, we have the regToken */
			GSObject params = getRegisterParams(ctx, email, password, birthDay, birthMonth, birthYear, postalCode, gender, subscribe);
			makeRegisterCall(ctx, params, listener);
		}
	}

	/**
	 * Stores the last-used date and the device type in the user's Gigya account data.
	 * @param ctx context
	 * @param lastActiveTimestamp the last activity
	 * @param listener listener
	 */
	public static void setLastUsed(final Context ctx, @Nullable final Timestamp lastActiveTimestamp, final IGigya<RGigyaSetAccountInfo> listener) {
		final String uuid = UPersistent.getString(ctx, "uuid");
		// Without a stored uuid no request is sent, and the listener gets error 111 with empty
		// messages.
		if (uuid == null) {
			System.out.println("JobLastUsed:: regToken was null");
			if (listener != null) listener.onError(111, "", "", null);
		} else {

			// The pattern gives local time with a numeric zone offset such as +0100. lastUsed is
			// omitted when no timestamp is given, while device is always sent.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ");
			GSObject data = new GSObject();
			if (lastActiveTimestamp != null)
				data.put("lastUsed", sdf.format(lastActiveTimestamp.getTime()));
			data.put("device", UMisc.isTablet(ctx) ? "app_tablette_android" : "app_mobile_android");
			GSObject params = new GSObject();
			params.put("UID", uuid);
			params.put("data", data);
			System.out.println("JobLastUsed:: making call with: " + params.toJsonString());
			makeCall(ctx, ENDPOINT_SET_ACCOUNT_INFO, params, new RGigyaSetAccountInfo(), listener);

		}
	}

	public static void setAccountInfo(final Context ctx, @Nullable String regToken, String oldEmail, String newEmail, @Nullable String oldPassword, @Nullable String newPassword, int birthDay, int birthMonth, int birthYear, String postalCode, String gender, boolean subscribe, boolean isFbLogin, boolean isPendingAccount, final IGigya<RGigyaSetAccountInfo> listener) {
		GSObject profile = new GSObject();
		profile.put("firstName", "");
		profile.put("lastName", "");
		profile.put("birthDay", birthDay);
		profile.put("birthMonth", birthMonth);
		profile.put("birthYear", birthYear);
		profile.put("zip", postalCode);
		profile.put("email", newEmail);
		// gender must be non-null; any value other than "male" is sent as "f".
		profile.put("gender", gender.equals("male") ? "m" : "f");

		GSObject data = new GSObject();
		data.put("subscribe", subscribe);

		GSObject params = new GSObject();
		// A regToken identifies a pending registration; otherwise the stored uuid identifies the
		// account.
		if (regToken == null)
			params.put("UID", UPersistent.getString(ctx, "uuid"));
		else
			params.put("regToken", regToken);
		// We keep email and login email at the same value
		// Use removeLoginEmails and addLoginEmails
		if (!oldEmail.equals(newEmail)) {
			params.put("removeLoginEmails", oldEmail);
			params.put("addLoginEmails", newEmail);
		}
		// The old password is sent with the request whenever it is non-empty.
		if (oldPassword != null && !oldPassword.isEmpty())
			params.put("password", oldPassword);
		// newPassword is sent when a known old password differs from it, or, with no old password,
		// for a Facebook login or a pending account. For example, old "abc" with new "abc" sends
		// nothing, while a Facebook account with old null and new "abc" sends "abc".
		if ((oldPassword != null && newPassword != null && !oldPassword.equals(newPassword))
				|| (oldPassword == null && newPassword != null && isFbLogin)
				|| (oldPassword == null && newPassword != null && isPendingAccount))
			params.put("newPassword", newPassword);
		params.put("lang", "fr-FR");
		params.put("profile", profile);
		params.put("data", data);

		if (isFbLogin) {
			// Facebook logins carry the key and secret from resources, plus securityOverride when
			// a new password is set.
			if (newPassword != null)
				params.put("securityOverride", true);
			params.put("userKey", ctx.getString(R.string.gigya_k));
			params.put("secret", ctx.getString(R.string.gigya_s));
		}
		makeCall(ctx, ENDPOINT_SET_ACCOUNT_INFO, params, new RGigyaSetAccountInfo(), listener);
	}

	public static void onPendingRegTokenReceived(Context ctx, String regToken) { persistRegToken(ctx, regToken); }

	public static void resetPassword(Context ctx, String email, final IGigya<RGigyaResetPass> listener) {
		GSObject params = new GSObject();
		params.put("loginID", email);
		params.put("lang", "fr-FR");

		makeCall(ctx, ENDPOINT_RESET_PASS, params, new RGigyaResetPass(), listener);
	}

	public static void logout(Context ctx, String uuid, final IGigya<RGigyaLogout> listener) {
		GSObject params = new GSObject();
		params.put("UID", uuid);

		makeCall(ctx, ENDPOINT_LOGOUT, params, new RGigyaLogout(), listener);
	}

	public static void logoutSocialize(Context ctx, String uuid, final IGigya<RGigyaLogout> listener) {
		GSObject params = new GSObject();
		params.put("UID", uuid);

		makeCall(ctx, ENDPOINT_SOCIALIZE_LOGOUT, params, new RGigyaLogout(), listener);
	}

	public static void onPendingTokenFinalized(Context ctx) { persistRegToken(ctx, null/*finalized*/); }

	/* PRIVATE FUNCTIONS ---------------------------------------------------------------------------------------------*/

	private static void makeCall(final Context ctx, final String endpoint, GSObject params, final RGigyaBase resp, final IGigya listener) {
		// With an invalid context no request is sent and the listener is never called.
		if (!UMisc.isContextInvalid(ctx)) {

			GSAPI.getInstance().sendRequest(endpoint, params, new GSResponseListener() {
				@Override
				public void onGSResponse(String methodName, GSResponse gsResponse, Object context) {
					// When handleError returns true it has already informed any listener, so that
					// branch only logs.
					if (!handleError(ctx, gsResponse, listener)) {
						/* Listener is not null & resp is not null */
						if (listener != null && resp != null) {

							/* Debugging */

							if (gsResponse.getData() != null) {
								UDebug.log("GIGYA RESPONSE JSON for [" + resp.getClass().getSimpleName() + "]" + gsResponse.getData().toJsonString());
								if (endpoint.equals(ENDPOINT_GET_ACCOUNT_INFO)) {
									try {
										// isRegistered false ends the flow with
										// ERROR_CODE_SOCIAL_IS_REGISTERED_FALSE, a code set
										// locally rather than by the server. Otherwise the entity
										// is filled, and the response's UID drives the notifyLogin
										// request.
										if (gsResponse.getData().containsKey("isRegistered") && gsResponse.getData().getBool("isRegistered") == false) {
											listener.onError(ERROR_CODE_SOCIAL_IS_REGISTERED_FALSE, "", "", gsResponse);
										} else {
											loginSocialFBViaSocialize(ctx, gsResponse.getData().getString("UID"), (RGigyaLogin) resp.populate(gsResponse), listener);
										}
										return;
									} catch (GSKeyNotFoundException e) {
										// A missing key or a failed populate is only logged; the
										// code then falls through and reports the getAccountInfo
										// result as a plain success.
										UDebug.printExceptionStackTrace(e);
									} catch (InvalidClassException e) {
										UDebug.printExceptionStackTrace(e);
									}
								}
								// The entity was populated during getAccountInfo, so only the two
								// signature fields are set, each defaulting to an empty string
								// when absent.
								if (endpoint.equals(ENDPOINT_SOCIALIZE_NOTIFY_LOGIN)) {
									((RGigyaLogin)resp).uidSignature = gsResponse.getString("UIDSignature", "");
									((RGigyaLogin)resp).signatureTimestamp = gsResponse.getString("signatureTimestamp", "");
									listener.onSuccess(resp);
									return;
								}
							} else {
								UDebug.log("GIGYA RESPONSE JSON for [" + resp.getClass().getSimpleName() + "] [data was null]");
							}

							// Any other endpoint, or a response without data, is populated here
							// and reported as success.
							listener.onSuccess(resp.populate(gsResponse));

						}
					} else {
						if (gsResponse.getData() != null) {
							UDebug.log("GIGYA RESPONSE JSON for [" + resp.getClass().getSimpleName() + "]" + gsResponse.getData().toJsonString());
						} else {
							UDebug.log("GIGYA RESPONSE ERROR for [" + resp.getClass().getSimpleName() + "]" + gsResponse.getErrorCode() + "|" + gsResponse.getErrorMessage() + "|" + gsResponse.getErrorDetails());
						}
					}
				}
			}, ctx);
		}
	}

	/**
	 * Returns true whenever the caller must not report success.
	 */
	private static boolean handleError(Context ctx, GSResponse resp, IGigya listener) {
		if (!UMisc.isContextInvalid(ctx))
		{
			if (resp != null)
			{
				if (resp.getErrorCode() != 0)
				{
					if (listener != null)
					{
						int		errCode		= resp.getErrorCode();
						String  errMsg		= resp.getErrorMessage();
						String  errDetails	= resp.getErrorDetails();

						int itemStringRes = 0;
						// The message comes from a string resource named after the code, so 403002
						// looks up gigya_err_403002, and an unknown code falls back to
						// gigya_err_generic. The same text replaces both the server's message and
						// its details.
						itemStringRes = ctx.getResources().getIdentifier("gigya_err_" + errCode, "string", ctx.getPackageName());
						if (itemStringRes == 0)
						{
							itemStringRes = R.string.gigya_err_generic;
						}
						errMsg		= ctx.getString(itemStringRes);
						errDetails	= ctx.getString(itemStringRes);

						// A validation error on the email field with code 400003 replaces that
						// text with the email-already-exists message.
						if (hasInvalidInputField(resp, "email", 400003))
						{
							errMsg		= ctx.getString(R.string.error_dialog_gigya_email_already_exists);
							errDetails	= ctx.getString(R.string.error_dialog_gigya_email_already_exists);
						}

						listener.onError(errCode, errMsg, errDetails, resp);
					}
					return true;
				}
				return false;
			}
		}
		// An invalid context or a missing response is treated as an error
		return true;
	}

	private static boolean hasInvalidInputField(GSResponse resp, String fieldName, int errCode) {
		GSArray validationErrors = resp.getArray("validationErrors", null);
		if (validationErrors != null) {
			for (int i = 0; i < validationErrors.length(); i++) {
				GSObject validationError = validationErrors.getObject(i);
				// A missing fieldName or errorCode defaults to "" or -1, which never match, so
				// such entries are skipped.
				if (validationError != null && fieldName.contentEquals(validationError.getString("fieldName", "")) && errCode == validationError.getInt("errorCode", -1))
					return true;
			}
		}
		return false;
	}

	@Nullable private static String getRegToken(Context ctx)
	{
		// Without a usable context only the in-memory copy is returned.
		if (UMisc.isContextInvalid(ctx)) return regToken;
		// regToken caches the stored token; while it is null, storage is read again on each call.
		if (HGigya.regToken == null) HGigya.regToken = UPersistent.getString(ctx, SHARED_PREF_REG_TOKEN);
		return HGigya.regToken;
	}

	private static void persistRegToken(final Context ctx, String token)
	{
		// An invalid context leaves both the cache and storage unchanged.
		if (UMisc.isContextInvalid(ctx)) return;
		regToken = token;
		// A null token removes the key, so the next register starts again with initRegistration.
		if (token != null) UPersistent.setString(ctx, token, SHARED_PREF_REG_TOKEN);
		else UPersistent.removeKey(ctx, SHARED_PREF_REG_TOKEN);
	}

	private static GSObject getRegisterParams(Context ctx, String email, @Nullable String password, int birthDay, int birthMonth, int birthYear, String postalCode, String gender, boolean subscribe) {
		GSObject profile = new GSObject();
		profile.put("firstName", "");
		profile.put("lastName", "");
		profile.put("birthDay", birthDay);
		profile.put("birthMonth", birthMonth);
		profile.put("birthYear", birthYear);
		profile.put("zip", postalCode);
		profile.put("gender", gender.equals("male") ? "m" : "f");

		GSObject data = new GSObject();
		data.put("subscribe", subscribe);

		GSObject params = new GSObject();
		params.put("email", email);
		params.put("password", password);
		// The token is read when the parameters are built; in the two-step path it is the one just
		// persisted from initRegistration.
		params.put("regToken", getRegToken(ctx));
		// finalizeRegistration asks for the account to be completed in this same request.
		params.put("finalizeRegistration", true);
		params.put("lang", "fr-FR");
		params.put("profile", profile);
		params.put("data", data);
		return params;
	}

	private static void makeRegisterCall(final Context ctx, GSObject params, final IGigya<RGigyaRegister> listener) {
		makeCall(ctx, ENDPOINT_REGISTER, params, new RGigyaRegister(), new IGigya<RGigyaRegister>() {
			@Override
			public void onSuccess(RGigyaRegister resp) {
				if (listener != null) {
					// The token is cleared only when a listener is given, because the clearing
					// sits inside that check.
					HGigya.persistRegToken(ctx, null/*finalized*/);
					listener.onSuccess(resp);
				}
			}

			@Override
			public void onError(int errCode, String errMsg, String errDetails, GSResponse data) {
				// Clearing the token on 403002 makes the next register call request a fresh one.
				if (errCode == 403002)// Clear the stored regToken on this error
					HGigya.persistRegToken(ctx, null);
				if (listener != null) {
					listener.onError(errCode, errMsg, errDetails, null);
				}
			}
		});
	}
}

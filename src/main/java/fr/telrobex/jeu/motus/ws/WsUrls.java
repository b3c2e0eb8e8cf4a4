/*
 * Builds endpoint and ad address constants as strings when the class initializes. Account-service
 * URLs add an operation to one base. Game-backend URLs add paths to RES_DEV_BASE, which passes
 * through at(). A single system property can therefore redirect that base along with the status,
 * audition and account-deletion addresses. Constants that skip at(), such as the account-service
 * and ad URLs, ignore the property.
 */
package fr.telrobex.jeu.motus.ws;

import fr.telrobex.jeu.motus.utils.UDebug;

/**
 * Web service and ad URLs used by the application.
 */
public class WsUrls
{
	// =============================================================================================
	// Account service URLs
	// =============================================================================================
	public static final String JR_PROD_URL						= "https://user.accounts.example/";

	//
	public static final String	JR_FIND_USER					= JR_PROD_URL + "oauth/auth_native_traditional";
	public static final String	JR_CREATE_USER					= JR_PROD_URL + "entity.create";
	public static final String	JR_UPDATE_USER					= JR_PROD_URL + "entity.update";
	public static final String  JR_FORGOT_PASSWORD              = JR_PROD_URL + "oauth/forgot_password_native";
	
	/*
	 * Game backend web services
	 */
	public final static String RES_DEV_PRE_PROD = "https://api.game-backend.example";
	public final static String RES_DEV_PROD = "https://api.game-backend.example";

	// Debug and release builds currently use the same host
	public final static String RES_DEV_BASE = at(UDebug.isDebuggable()? RES_DEV_PRE_PROD : RES_DEV_PROD);

	public final static String RES_DEV_REGISTER                         = RES_DEV_BASE + "/user/register";
	public final static String RES_DEV_GET_NOTIFICATIONS                = RES_DEV_BASE + "/user/getnotif";
	public final static String RES_DEV_SET_NOTIFICATIONS                = RES_DEV_BASE + "/user/setnotif";
	public final static String RES_DEV_GET_DUEL_LIST                    = RES_DEV_BASE + "/duel/list";
	public final static String RES_DEV_REJECT_DUEL                      = RES_DEV_BASE + "/duel/delete";
	public final static String RES_DEV_REGISTER_DUEL                    = RES_DEV_BASE + "/duel/register";
	public final static String RES_DEV_GET_DUEL_GAMES_HISTORY           = RES_DEV_BASE + "/duel/history";
	public final static String RES_DEV_TOP_PLAYERS_SCORES               = RES_DEV_BASE + "/scores";
	public final static String RES_DEV_USER_INFO                        = RES_DEV_BASE + "/user/info";
	public final static String RES_DEV_CHECK_PSEUDO                     = RES_DEV_BASE + "/user/checkpseudo";
	public final static String RES_DEV_CHECK_PSEUDO_FOR_DUEL            = RES_DEV_BASE + "/user/pseudo";
	public final static String RES_DEV_DELETE_ACCOUNT                   = RES_DEV_BASE + "/user/delete";
	public final static String RES_DEV_GET_REVIEW_RATING_CEILING        = RES_DEV_BASE + "/getrate";
	public final static String RES_DEV_SEND_RATING_REVIEW   		    = RES_DEV_BASE + "/addcomment";

	/**
	 * These ad addresses skip at(), so they keep their host even under the override.
	 */
	public final static String AD_URL                                   = "www.ads.example/androidbeta/interstitial";
	public final static String AD_URL_TABLETS                           = "www.tablet-ads.example/accueil";
	public final static String AD_URL_SMARTPHONES                       = "www.mobile-ads.example/accueil";
	public final static String FTV_AUDITION_URL                         = at("https://www.channel.example/mdmdt/Motus/android");
	public final static String RES_DEV_CHECK_STATUS                     = at("www.broadcaster.example/mediametrie/Motus/android");
	/**
	 * at() copies the path unchanged, so the {{...}} segments stay literal; with the override this
	 * becomes the base followed by "/v2/motus/user/{{UID}}/...".
	 */
	public static final String DELETE_ACCOUNT_PROD						= at("https://proxy.accounts.example/v2/motus/user/{{UID}}/{{signatureTimestamp}}/{{UIDSignature}}");
	public static final String DELETE_ACCOUNT_PRE_PROD					= at("https://proxy.accounts-preprod.example/v2/motus/user/{{UID}}/{{signatureTimestamp}}/{{UIDSignature}}");

	/**
	 * The given URL, or, when the system property motus.ws.base is set (e.g. http://127.0.0.1:8080),
	 * that base followed by the URL's path.
	 */
	private static String at(String url) {
		// The property is read while the static fields initialize, so it must be set before WsUrls
		// is first used; later changes leave the constants as they are.
		String base = System.getProperty("motus.ws.base");
		int path = url.indexOf('/', url.indexOf("//") + 2);
		// A null property returns the URL untouched; a host-only URL, where path is -1, maps to
		// the bare base.
		return base == null ? url : base + (path < 0 ? "" : url.substring(path));
	}
}

/*
 * Callback contract for the Facebook login helper. It has one onSuccess for the access token and
 * another for the profile fields fetched afterwards. onError receives one of the two numeric codes
 * defined here, and onCancel reports a dismissed login.
 */
package fr.telrobex.jeu.motus.social.facebook;

import com.facebook.AccessToken;
import com.facebook.FacebookException;

public interface IFacebookLoginListener
{
    // --------------------------------------------------------------------------------------
    // ENUM
    // --------------------------------------------------------------------------------------
    // ---- FACEBOOK LOGIN FAILED
    public static final int FACEBOOK_LOGIN_ERROR = 1;
    // ---- USER INFO RESPONSE COULD NOT BE PARSED
    public static final int JSON_PARSE_ERROR = 2;


    // --------------------------------------------------------------------------------------
    // CALLBACKS TRIGGERED BY FACEBOOK CORE
    // --------------------------------------------------------------------------------------
    public void onSuccess(AccessToken token);

    /**
     * Any field missing from the profile response arrives as an empty string, never null.
     */
    public void onSuccess(String name, String email, String id, String gender, String birthday);

    /**
     * The exception is null when errorCode is JSON_PARSE_ERROR.
     */
    public void onError(int errorCode, FacebookException exception);

    public void onCancel();


}

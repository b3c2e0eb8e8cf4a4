/*
 * Signs a player in with email and password or through Facebook, then registers or refreshes the
 * account on the game backend before moving on to the duel flow. Email login goes through
 * HGigya.login. saveSessionData then stores the Gigya profile, and callWsUpdateUser sends a
 * register request whose response supplies the uuid, display name and medal. Facebook login first
 * asks the backend whether the Facebook user is known: known users continue through
 * callGigyaFbLogin into the same update path, and unknown ones go to ARegister with their Facebook
 * details. A Gigya account that exists but is not ready is handed to ARegister as a pending
 * registration, with a nickname fetched from the backend.
 */
package fr.telrobex.jeu.motus.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.login.widget.LoginButton;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;

import fr.telrobex.jeu.motus.R;
import fr.telrobex.jeu.motus.analytics.HAtInternet;
import fr.telrobex.jeu.motus.social.facebook.HFacebook;
import fr.telrobex.jeu.motus.social.facebook.IFacebookLoginListener;
import fr.telrobex.jeu.motus.ui.customviews.ProgressFactory;
import fr.telrobex.jeu.motus.utils.DialogFactory;
import fr.telrobex.jeu.motus.utils.FontUtil;
import fr.telrobex.jeu.motus.utils.LogService;
import fr.telrobex.jeu.motus.utils.UDebug;
import fr.telrobex.jeu.motus.utils.UGson;
import fr.telrobex.jeu.motus.utils.UMisc;
import fr.telrobex.jeu.motus.utils.UPersistent;
import fr.telrobex.jeu.motus.utils.Util;
import fr.telrobex.jeu.motus.work.HWork;
import fr.telrobex.jeu.motus.ws.RequestFactory;
import fr.telrobex.jeu.motus.ws.WebJsonObjectResponseListenerWrapper;
import fr.telrobex.jeu.motus.ws.gigya.HGigya;
import fr.telrobex.jeu.motus.ws.gigya.IGigya;
import fr.telrobex.jeu.motus.ws.gigya.entities.RGigyaLogin;
import fr.telrobex.jeu.motus.ws.gigya.entities.RGigyaResetPass;
import fr.telrobex.jeu.motus.ws.request.model.RDRegisterRequest;
import fr.telrobex.jeu.motus.ws.response.model.RDRegisterResponse;
import fr.telrobex.jeu.motus.ws.response.model.RDUserInfo;

import java.util.Arrays;

import org.json.JSONObject;

public class ALogin extends ABase implements View.OnClickListener {

    private static String TAG = ALogin.class.getSimpleName();

    /**
     * Keys under which onPendingAccount puts the pending account's data into the ARegister intent;
     * in this class they serve only as intent extra keys.
     */
    public static final String SHARED_PREF_PENDING_EMAIL = "fr.motus.pending.email";
    public static final String SHARED_PREF_PENDING_PASSWORD = "fr.motus.pending.password";
    public static final String SHARED_PREF_PENDING_NICKNAME = "fr.motus.pending.nickname";
    public static final String SHARED_PREF_PENDING_BIRTHDAY = "fr.motus.pending.birthday";
    public static final String SHARED_PREF_PENDING_GENDER = "fr.motus.pending.gender";
    public static final String SHARED_PREF_PENDING_SUBSCRIBED = "fr.motus.pending.subscribed";
    public static final String SHARED_PREF_PENDING_REGTOKEN = "fr.motus.pending.regtoken";
    /**
     * Extra keys for the Facebook profile values passed to ARegister when the Facebook user has no
     * account yet. The value of SHARED_PREF_FB_ID matches the preference key that holds the
     * Facebook user id.
     */
    public static final String SHARED_PREF_FB_NAME = "NAME";
    public static final String SHARED_PREF_FB_EMAIL = "EMAIL";
    public static final String SHARED_PREF_FB_BIRTHDAY = "BIRTHDAY";
    public static final String SHARED_PREF_FB_GENDER = "GENDER";
    public static final String SHARED_PREF_FB_ID = "FACEBOOK_ID";


    /**
     * Read from the launching intent's firstTimeDuel extra; it decides whether a successful login
     * opens the duel tutorial or the main screen's duel list.
     */
    private boolean firstTimeDuel = false;
    private EditText emailEditText;
    private EditText passwordEditText;
    private TextView navigationBackButton;
    private TextView navigationTitle;
    private TextView loginButton;
    private TextView forgotPassTextView;
    private TextView registerButton;
    private LoginButton loginFb;
    private HFacebook mFacebook;

    /**
     * Slot indexes into the four-element userInfo array built from a Facebook login. They are read
     * back when building the backend lookup and the ARegister extras.
     */
    private int FB_USERINFO_NAME = 0;
    private int FB_USERINFO_EMAIL = 1;
    private int FB_USERINFO_BIRTHDAY = 2;
    private int FB_USERINFO_GENDER = 3;


    /**
     * Receives results from HFacebook. The profile variant starts the backend lookup, and the
     * token variant only installs the token as the current one.
     */
    private IFacebookLoginListener mFacebookLoginCallback = new IFacebookLoginListener() {
        @Override
        public void onSuccess(String name, String email, String userId, String gender, String birthday) {
            // Callbacks can arrive after the activity is gone, so nothing happens on an invalid
            // context.
            if (UMisc.isContextInvalid(ALogin.this)) {
                return;
            }

            LogService.log("FACEBOOK", "Logged in...");
            String[] userInfo = new String[4];
            userInfo[FB_USERINFO_NAME] = name;
            // The name is stored under facebookName and the Facebook id under FACEBOOK_ID;
            // callWsUpdateUser later reads that key to attach the id to the backend update.
            UPersistent.setString(ALogin.this, userInfo[FB_USERINFO_NAME], "facebookName");
            userInfo[FB_USERINFO_EMAIL] = email;
            userInfo[FB_USERINFO_BIRTHDAY] = birthday;
            userInfo[FB_USERINFO_GENDER] = gender;
            UPersistent.setString(ALogin.this, userId, "FACEBOOK_ID");
            callWsFbConnect(userInfo, userId);
        }

        @Override
        public void onSuccess(AccessToken accessToken) {
            AccessToken.setCurrentAccessToken(accessToken);
        }

        @Override
        public void onError(int errorCode, FacebookException err) {
            if (UMisc.isContextInvalid(ALogin.this)) {
                return;
            }
            // Login errors show the exception's message, JSON parse errors show a generic text,
            // and any other code is ignored; err is dereferenced only in the login-error branch.
            switch (errorCode) {
                case IFacebookLoginListener.FACEBOOK_LOGIN_ERROR:
                    Toast.makeText(ALogin.this, "Error :: " + err.getMessage(), Toast.LENGTH_LONG)
                            .show();
                    break;

                case IFacebookLoginListener.JSON_PARSE_ERROR:
                    Toast.makeText(ALogin.this, "Error", Toast.LENGTH_LONG).show();
                    break;

                default:
                    break;

            }
        }

        // Cancelling the Facebook login leaves the screen unchanged.
        @Override
        public void onCancel() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_login);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_secondary);
        Util.isPhone(getResources().getBoolean(R.bool.is_phone), ALogin.this);
        HAtInternet.sendScreen(ALogin.this, "Connexion::login");
        Bundle bundle = getIntent().getExtras();
        // Without extras, firstTimeDuel keeps its false default.
        if (bundle != null) {
            firstTimeDuel = bundle.getBoolean("firstTimeDuel");
        }
        emailEditText = (EditText) findViewById(R.id.login_email);
        passwordEditText = (EditText) findViewById(R.id.login_pass);
        navigationBackButton = (TextView) findViewById(R.id.login_screen_navigation_back_btn);
        navigationTitle = (TextView) findViewById(R.id.login_screen_navigation_title);
        TextView loginScreenLoginTitle = (TextView) findViewById(R.id.login_screen_login_title);
        TextView loginScreenRegisterTitle = (TextView) findViewById(R.id.login_screen_register_title);
        loginButton = (TextView) findViewById(R.id.login_button);
        forgotPassTextView = (TextView) findViewById(R.id.login_forgot_pass);
        registerButton = (TextView) findViewById(R.id.login_reg_button);
        loginFb = (LoginButton) findViewById(R.id.fb_login_button);
        loginFb.setReadPermissions(Arrays.asList("user_friends", "user_location", "user_birthday", "email"));
        // Phones and tablets pass a different flag to setCartoonFont for the forgot-password link;
        // the other labels always get true.
        if (getResources().getBoolean(R.bool.is_phone)) {
            FontUtil.setCartoonFont(getAssets(), false, forgotPassTextView);
        } else {
            FontUtil.setCartoonFont(getAssets(), true, forgotPassTextView);
        }
        FontUtil.setCartoonFont(getAssets(), true, loginScreenLoginTitle, loginScreenRegisterTitle, loginButton, registerButton,
                navigationBackButton, navigationTitle);
        loginButton.setOnClickListener(ALogin.this);
        forgotPassTextView.setOnClickListener(ALogin.this);
        registerButton.setOnClickListener(ALogin.this);
        navigationBackButton.setOnClickListener(ALogin.this);
        // onActivityResult forwards results to this HFacebook instance, so it must exist before
        // the Facebook login dialog returns.
        mFacebook = new HFacebook(this);
        mFacebook.setFacebookLoginCallback(mFacebookLoginCallback);

        if (UDebug.isDebuggable()) {
        }

    }

    public EditText getPasswordEditText() {
        return passwordEditText;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mFacebook != null) {
            mFacebook.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, AMain.class);
        i.putExtra("startFragment", "JouerFragment");
        startActivity(i);
        overridePendingTransition(R.anim.anim_push_down_in, R.anim.anim_push_down_out);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_button:
                callGigyaLogin();
                break;

            case R.id.login_forgot_pass:
                callGigyaForgotPass();
                break;

            case R.id.login_reg_button:
                goToRegisterScreen();
                break;

            case R.id.login_screen_navigation_back_btn:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    /**
     * Requests a Gigya password reset for the trimmed email field; an empty field shows the
     * missing-email error and sends no request.
     */
    private void callGigyaForgotPass() {
        String email = emailEditText.getText().toString().trim();
        if (email.isEmpty()) {
            DialogFactory.showError(this, getResources().getString(R.string.missing_email));
        } else {
            ProgressFactory.show(this);
            HGigya.resetPassword(this, email, new IGigya<RGigyaResetPass>() {
                        @Override
                        public void onSuccess(RGigyaResetPass resp) {
                            ProgressFactory.hide();
                            DialogFactory.showInfo(
                                    ALogin.this,
                                    ALogin.this.getString(R.string.forgot_password_success)
                            );
                        }

                        @Override
                        public void onError(int errCode, String errMsg, String errDetails, GSResponse data) {
                            ProgressFactory.hide();
                            // Error code 403047 is reported with the app's invalid-email text; any
                            // other error shows Gigya's own message.
                            if (errCode == 403047) {
                                DialogFactory.showInfo(ALogin.this, ALogin.this.getString(R.string.invalid_email));
                            } else {
                                DialogFactory.showInfo(ALogin.this, errMsg);
                            }
                        }
                    }
            );
        }
    }

    private void goToRegisterScreen() {
        Intent i = new Intent(this, ARegister.class);
        startActivity(i);
        overridePendingTransition(R.anim.anim_from_middle, R.anim.anim_to_middle);
        finish();
    }

    /**
     * Both fields are trimmed before the empty check, so whitespace-only input counts as missing;
     * the trimmed password is the one saved on success.
     */
    private void callGigyaLogin() {
        String loginEmail = emailEditText.getText().toString().trim();
        final String loginPassword = passwordEditText.getText().toString().trim();
        if (loginEmail.isEmpty() || loginPassword.isEmpty()) {
            DialogFactory.showError(this, getResources().getString(R.string.missing_login_info));

        } else {
            ProgressFactory.show(this);
            HGigya.login(this, loginEmail, loginPassword, new IGigya<RGigyaLogin>() {
                @Override
                public void onSuccess(RGigyaLogin resp) {
                    // Password login saves the session with isFbLogin false, then refreshes the
                    // backend record, which ends with navigation away from this screen.
                    ProgressFactory.hide();
                    saveSessionData(resp, loginPassword, false);
                    callWsUpdateUser(resp);
                }

                @Override
                public void onError(int errCode, String errMsg, String errDetails, GSResponse data) {
                    ProgressFactory.hide();

                /* This is when the Gigya account exists, but it is not Ready */
                    if (errCode != 206001 || !onPendingAccount(data)) {
                        DialogFactory.showError(ALogin.this, errMsg);
                    }
                }
            });
        }
    }

    /**
     * Turns a not-ready Gigya account into a pending registration. It collects the regToken,
     * subscription flag, email, gender and birthday, asks the backend for a nickname, then opens
     * ARegister. It returns false only when the regToken is missing; otherwise it returns true
     * right away, before the backend answers.
     */
    private boolean onPendingAccount(GSResponse resp) {
        String regToken = resp.getString("regToken", null);
        if (regToken == null) {
            return false;
        }

        String email = null;
        String gender = null;
        String birthday = null;
        // Subscription defaults to true when the response has no data object or no subscribe
        // field.
        boolean subscribed = true;

        GSObject data = resp.getObject("data", null);
        if (data != null) {
            subscribed = data.getBool("subscribe", true);
        }

        GSObject profile = resp.getObject("profile", null);
        if (profile != null) {
            email = profile.getString("email", null);
            // A gender of m, or a missing gender, becomes male; any other value becomes female.
            gender = profile.getString("gender", "m").contentEquals("m") ? "male" : "female";

            int birthDay = profile.getInt("birthDay", 0);
            int birthMonth = profile.getInt("birthMonth", 0);
            int birthYear = profile.getInt("birthYear", 0);
            // A birthday is built only when day, month and year are all non-zero, in
            // month/day/year order with two-digit day and month. For example, day 5, month 3 and
            // year 1990 give 03/05/1990. Otherwise the extra stays null.
            if (birthDay != 0 && birthMonth != 0 && birthYear != 0) {
                birthday = (birthMonth < 10 ? "0" : "" ) + birthMonth;
                birthday += "/";
                birthday += (birthDay < 10 ? "0": "") + birthDay;
                birthday += "/";
                birthday += birthYear;
            }
        }

        // The intent is final so the web service callback can add the nickname before starting it.
        final Intent i = new Intent(this, ARegister.class);
        i.putExtra(SHARED_PREF_PENDING_EMAIL       , email == null ? "" : email);
        // The password extra is the raw field text, taken without trimming.
        i.putExtra(SHARED_PREF_PENDING_PASSWORD    , passwordEditText.getText().toString());
        i.putExtra(SHARED_PREF_PENDING_BIRTHDAY    , birthday);
        i.putExtra(SHARED_PREF_PENDING_GENDER      , gender == null ? "" : gender);
        i.putExtra(SHARED_PREF_PENDING_SUBSCRIBED  , subscribed);
        i.putExtra(SHARED_PREF_PENDING_REGTOKEN    , regToken);

        // The register request carries only the email typed in the field; its response is used
        // just for the display name.
        RDRegisterRequest resDevRR = new RDRegisterRequest();
        resDevRR.setEmail(emailEditText.getText().toString());

        // Get a nick name from backend
        ProgressFactory.show(ALogin.this);
        invokeWSCall(RequestFactory.wsRegisterUserRD(resDevRR, new WebJsonObjectResponseListenerWrapper() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (UMisc.isContextInvalid(ALogin.this)) {
                            return;
                        }

                        ProgressFactory.hide();
                        try {
                            // If parsing or reading the display name fails, the nickname extra
                            // stays unset and ARegister still opens.
                            RDRegisterResponse rdRegResp = UGson.jsonToObject(response.toString(), RDRegisterResponse.class);
                            i.putExtra(SHARED_PREF_PENDING_NICKNAME, rdRegResp.getData().getDisplayname());
                        } catch (Exception e) {
                            UDebug.printExceptionStackTrace(e);
                        }

                        ALogin.this.startActivity(i);
                        ALogin.this.finish();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (UMisc.isContextInvalid(ALogin.this)) {
                            return;
                        }

                        ProgressFactory.hide();
                        // A null error yields an empty message.
                        String message = error == null ? "" : error.getMessage();
                        DialogFactory.showError(ALogin.this, message);
                        LogService.log(TAG, "ERROR: " + message);
                    }
                }

        ));

        return true;
    }

    /**
     * Stores the Gigya login result under preference keys and marks the user as logged in before
     * the backend update runs. The password is written only when non-null, so a Facebook login
     * leaves any stored password in place.
     */
    private void saveSessionData(RGigyaLogin resp, @Nullable String password, boolean isFbLogin) {

        UPersistent.setBoolean(this, true, "isLoggedIn");
        UPersistent.setString(this, resp.email, "email");
        if (password != null) {
            UPersistent.setString(this, password, "password");
        }

        UPersistent.setBoolean(this, isFbLogin, "isfblogin");
        UPersistent.setString(this, resp.gender, "gender");
        UPersistent.setString(this, resp.postalCode, "postalCode");
        UPersistent.setString(this, resp.subscribed, "clubft");
        UPersistent.setString(this, resp.birthday, "birthday");

    }

    /**
     * Stores the backend's uuid, display name and medal, then clears the work timestamp before
     * calling handleLastUsedWorker with true.
     */
    private void saveSessionData(RDRegisterResponse rdRegisterResponse) {

        String uuid = rdRegisterResponse.getData().getUuid();
        String medal = rdRegisterResponse.getData().getMedal();
        String displayName = rdRegisterResponse.getData().getDisplayname();

        UPersistent.setString(this, uuid, "uuid");
        UPersistent.setString(this, displayName, "displayname");
        UPersistent.setString(this, medal, "medal");
        HWork.clearTimestamp(this);  // FLAG as worker is outdated
        HWork.handleLastUsedWorker(this, true);

    }


    /**
     * First-time duel players go to ATutorial in duel tutorial mode; others go to AMain with the
     * duel-list flag. Both intents carry the email, and this screen closes.
     */
    private void goToDuelsListFragment(String email) {
        LogService.log(TAG, "email : " + email);
        if (firstTimeDuel) {
            Intent intent = new Intent(this, ATutorial.class);
            intent.putExtra("duel", true);
            intent.putExtra("email", email);
            intent.putExtra("tutorial_type", ATutorial.TUTORIAL_TYPE_DUEL);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_push_up_in, R.anim.anim_push_up_out);
            finish();
        } else {
            Intent intent = new Intent(this, AMain.class);
            intent.putExtra("email", email);
            intent.putExtra("duel", true);
            intent.putExtra("jumToDuelListFragment", true);
            startActivity(intent);

            finish();
        }
    }

    /**
     * Sends the logged-in user to the backend register endpoint with the uuid, stored Facebook id,
     * push token, zeroed score fields and fromAndroid set to 1. The saved response then drives
     * navigation.
     */
    private void callWsUpdateUser(RGigyaLogin resp) {
        RDRegisterRequest resDevRR = new RDRegisterRequest();
        resDevRR.setEmail(resp.email);
        resDevRR.setFacebookid(UPersistent.getString(this, "FACEBOOK_ID"));
        resDevRR.setGcmtoken(UPersistent.getString(this, "PUSH_NOTIFICATION_REG_ID"));
        resDevRR.setScored(0);
        resDevRR.setScores(0);
        resDevRR.setUuid(resp.uuid);
        resDevRR.setFromAndroid(1);
        LogService.log(TAG, "resDevUR: " + resDevRR.toString());
        ProgressFactory.show(ALogin.this);
        invokeWSCall(RequestFactory.wsRegisterUserRD(resDevRR, new WebJsonObjectResponseListenerWrapper() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressFactory.hide();
                        // Any network failure is shown as the no-connection message, whatever the
                        // actual cause.
                        DialogFactory.showError(ALogin.this, getResources().getString(R.string.no_internet_connection_message));
                        LogService.log(TAG, "ERROR: " + error.getMessage());
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        ProgressFactory.hide();
                        LogService.log(TAG, "resDev update response : " + response.toString());
                        // A parse failure or missing data shows the generic registration error and
                        // leaves the user on this screen.
                        try {
                            RDRegisterResponse rdRegResp = UGson.jsonToObject(response.toString(), RDRegisterResponse.class);
                            saveSessionData(rdRegResp);
                            String email = rdRegResp.getData().getEmail();
                            goToDuelsListFragment(email);
                        } catch (Exception e) {
                            e.printStackTrace();
                            DialogFactory.showError(ALogin.this, getResources().getString(R.string.register_error_generic));
                        }
                    }
                }

        ));
    }

    /**
     * Asks the backend whether the Facebook id and email belong to an existing user. Known users
     * continue to Gigya social login with the backend uuid; unknown ones go to ARegister prefilled
     * with the Facebook name, email, birthday and gender.
     */
    private void callWsFbConnect(final String[] userInfo, final String fbUserId) {
        ProgressFactory.show(ALogin.this);
        invokeWSCall(RequestFactory.wsGetUserInfoFromFB(fbUserId, userInfo[FB_USERINFO_EMAIL], new WebJsonObjectResponseListenerWrapper() {

            @Override
            public void onResponse(JSONObject response) {
                if (UMisc.isContextInvalid(ALogin.this)) {
                    return;
                }

                ProgressFactory.hide();
                try {
                    RDUserInfo user = UGson.jsonToObject(response.toString(), RDUserInfo.class);
                    if (user.isUserAvailable()) {
                        callGigyaFbLogin(userInfo, fbUserId, user.getUuid());
                    } else {
                        Intent i = new Intent(ALogin.this, ARegister.class);
                        i.putExtra(SHARED_PREF_FB_NAME, userInfo[FB_USERINFO_NAME]);
                        i.putExtra(SHARED_PREF_FB_EMAIL, userInfo[FB_USERINFO_EMAIL]);
                        i.putExtra(SHARED_PREF_FB_BIRTHDAY, userInfo[FB_USERINFO_BIRTHDAY]);
                        i.putExtra(SHARED_PREF_FB_GENDER, userInfo[FB_USERINFO_GENDER]);
                        startActivity(i);
                        finish();
                    }
                } catch (Exception e) {
                    UDebug.printExceptionStackTrace(e);
                    DialogFactory.showError(ALogin.this, getResources().getString(R.string.failed_to_login));
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressFactory.hide();
                UDebug.log("FB CONNECT ERROR :: " + error.getMessage());
                DialogFactory.showError(ALogin.this, getResources().getString(R.string.failed_to_login));
            }
        }));
    }

    /**
     * Logs into Gigya through social login keyed by the backend uuid. Success follows the same
     * save-and-update path as password login, with no password and isFbLogin true.
     */
    private void callGigyaFbLogin(final String[] userInfo, final String fbUserId, String uuid) {
        ProgressFactory.show(ALogin.this);
        HGigya.loginSocialFB(
                this,
                uuid,
                new IGigya<RGigyaLogin>() {
                    @Override
                    public void onSuccess(RGigyaLogin resp) {
                        ProgressFactory.hide();

                        saveSessionData(resp, null, true);
                        callWsUpdateUser(resp);

                    }

                    @Override
                    public void onError(int errCode, String errMsg, String errDetails, GSResponse data) {
                        ProgressFactory.hide();
                        // When Gigya reports the social account as not registered, the user goes
                        // to ARegister with the Facebook details, the same as an unknown user in
                        // callWsFbConnect.
                        if (errCode == HGigya.ERROR_CODE_SOCIAL_IS_REGISTERED_FALSE) {
                            Intent i = new Intent(ALogin.this, ARegister.class);
                            i.putExtra(SHARED_PREF_FB_NAME, userInfo[FB_USERINFO_NAME]);
                            i.putExtra(SHARED_PREF_FB_EMAIL, userInfo[FB_USERINFO_EMAIL]);
                            i.putExtra(SHARED_PREF_FB_BIRTHDAY, userInfo[FB_USERINFO_BIRTHDAY]);
                            i.putExtra(SHARED_PREF_FB_GENDER, userInfo[FB_USERINFO_GENDER]);
                            startActivity(i);
                            finish();
                        } else {
                            DialogFactory.showError(ALogin.this, errMsg);
                        }
                    }
                }
        );
    }
}

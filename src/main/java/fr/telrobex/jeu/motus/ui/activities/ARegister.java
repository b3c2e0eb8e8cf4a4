/*
 * Runs the sign-up screen, which also completes a pending account when it is launched with a
 * registration token in its extras. onCreate binds the views and pre-fills them from intent
 * extras. The submit button runs validateInput, then a nickname availability web call, then either
 * a Gigya register or a Gigya account update. Each of those ends in a Gigya login, whose success
 * stores session values and sends the user to the game's web service before the main activity
 * opens. mContinuePendingAccount is set to true only while reading the pending extras, and it
 * decides which branch runs, how the password fields are validated, and whether the email goes to
 * the nickname check.
 */
package fr.telrobex.jeu.motus.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.gigya.socialize.GSResponse;

import fr.telrobex.jeu.motus.R;
import fr.telrobex.jeu.motus.analytics.HAtInternet;
import fr.telrobex.jeu.motus.ui.customviews.ProgressFactory;
import fr.telrobex.jeu.motus.ui.fragments.FMyProfile;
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
import fr.telrobex.jeu.motus.ws.gigya.entities.RGigyaRegister;
import fr.telrobex.jeu.motus.ws.gigya.entities.RGigyaSetAccountInfo;
import fr.telrobex.jeu.motus.ws.request.model.RDRegisterRequest;
import fr.telrobex.jeu.motus.ws.response.model.RCheckPseudo;
import fr.telrobex.jeu.motus.ws.response.model.RDRegisterResponse;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * @desc Register screen <br/>
 * CHECKSTYLE:OFF
 */
public class ARegister extends ABase implements View.OnClickListener {

    /**
     * Log tag passed to every LogService call in this class.
     */
    private static String TAG = ARegister.class.getSimpleName();

    // Views
    private DatePicker birthdayDatePicker;
    private EditText emailEditText;
    private EditText passwordEditText;
    private EditText confirmPasswordEditText;
    private EditText nicknameEditText;
    private EditText postalCodeEditText;
    private RadioButton femaleRadioButton;
    private RadioButton maleRadioButton;
    private RadioButton acceptInformationRadioButton;
    private RadioButton declineInformationRadioButton;
    private TextView registerButton;
    private TextView registerBackButton;
    private TextView registerMainTitle;
    private TextView registerSubTitle;
    private TextView emailTextView;
    private TextView passwordTextView;
    private TextView confirmPassTextView;
    private TextView nicknameTextView;
    private TextView genderTextView;
    private TextView informationTextView;
    private TextView postalCodeTextView;

    /**
     * Registration token read from the pending-account extras and passed to HGigya.setAccountInfo;
     * it stays null for a plain sign-up.
     */
    private String mPendingAccountRegToken;
    /**
     * Password carried by the pending-account extras and never shown in a field. setAccountInfo
     * receives it as the current password, and the follow-up login uses it when the user leaves
     * the new password fields empty.
     */
    private String mPendingAccountPassword;

    /**
     * Needs at least one lowercase letter, one uppercase letter, one digit and one character from
     * $@%_ or any non-word character, with 8 or more characters in total. For example "Abcdef1!"
     * matches, while "abcdefg1" fails because it has no uppercase letter and no special character.
     */
    final String PASSWORD_REGEX_MATCH = "^(?=.*[a-z])(?=.*[A-Z])(?=.*[0-9])(?=.*[$@%_\\W]).{8,}$";
    /**
     * Turns true once a non-empty pending registration token is read. From then on the submit
     * button runs the account update instead of a new registration, and both password fields may
     * be left empty.
     */
    private boolean mContinuePendingAccount = false;

    /**
     * Enforces the postal code length as the user types or pastes, so validateInput only has to
     * compare the length with the same limit.
     */
    private TextWatcher mPostalCodeTextChangeCallback = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable txt) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Truncate the postal code to its maximum length
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps the first POSTAL_CODE_MAX_CHAR characters. The setText call fires this
            // callback again, but the text now has exactly the limit, so the check fails and there
            // is no further recursion.
            if (s.length() > FMyProfile.POSTAL_CODE_MAX_CHAR) {
                postalCodeEditText.setText(s.subSequence(0, FMyProfile.POSTAL_CODE_MAX_CHAR));
                // setText moves the cursor to the start, so it is put back at the end to let
                // typing continue naturally.
                postalCodeEditText.setSelection(postalCodeEditText.getText().length());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews, because initViews looks up every view with
        // findViewById.
        setContentView(R.layout.a_register);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_secondary);

        //Set Portrait Orientation - Only When it is Phone.
        Util.isPhone(getResources().getBoolean(R.bool.is_phone), ARegister.this);

        // Reports this screen to the analytics helper once for each activity creation, including
        // after a recreation.
        HAtInternet.sendScreen(this, "Connexion::Creation-compte");

        // Must run before the font call and setListeners, because both of them use the view fields
        // assigned here.
        initViews();
        FontUtil.setCartoonFont(getAssets(), true, new TextView[]{registerSubTitle, registerMainTitle, registerButton});

        setListeners();

        if (UDebug.isDebuggable()) {

        }
    }

    /**
     * Sends every click to onClick, which dispatches on the view id. The postal code field gets
     * the truncating watcher.
     */
    private void setListeners() {

        registerBackButton.setOnClickListener(this);
        femaleRadioButton.setOnClickListener(this);
        maleRadioButton.setOnClickListener(this);
        acceptInformationRadioButton.setOnClickListener(this);
        declineInformationRadioButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        postalCodeEditText.addTextChangedListener(mPostalCodeTextChangeCallback);
    }

    private void initViews() {

        // getExtras returns null when the intent carries no extras, and the null check below then
        // skips all pre-filling.
        Bundle extras = getIntent().getExtras();
        registerMainTitle = (TextView) findViewById(R.id.register_screen_navigation_title);
        registerSubTitle = (TextView) findViewById(R.id.register_screen_subtitle);
        registerBackButton = (TextView) findViewById(R.id.register_screen_navigation_back_btn);
        registerButton = (TextView) findViewById(R.id.register_button);
        emailEditText = (EditText) findViewById(R.id.register_screen_email);
        passwordEditText = (EditText) findViewById(R.id.register_screen_password);
        confirmPasswordEditText = (EditText) findViewById(R.id.register_screen_confirm_password);
        nicknameEditText = (EditText) findViewById(R.id.register_screen_nickname);
        postalCodeEditText = (EditText) findViewById(R.id.register_screen_postal_code);
        postalCodeTextView = (TextView) findViewById(R.id.register_screen_postal_code_textview);
        femaleRadioButton = (RadioButton) findViewById(R.id.register_female_radiobutton);
        maleRadioButton = (RadioButton) findViewById(R.id.register_male_radiobutton);
        acceptInformationRadioButton = (RadioButton) findViewById(R.id.register_accept_information_radiobutton);
        declineInformationRadioButton = (RadioButton) findViewById(R.id.register_decline_information_radiobutton);

        birthdayDatePicker = (DatePicker) findViewById(R.id.register_screen_birthday_picker);

        //Check if user sign up through Facebook or through Pending Account
        if (extras != null) {
            // The Facebook extras are applied first and the pending ones second, so when both
            // bundles set the same field (email, gender, birthday) the pending value wins.
            checkFacebookExtras(extras);
            checkPendingExtras(extras);
        }

        // Set the max date to -13 years
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        // With the extra day below, the latest date the picker allows is 13 years and one day
        // before now. A user who turns 13 today cannot be selected; one who turned 13 yesterday
        // can.
        cal.add(Calendar.YEAR, -13);
        cal.add(Calendar.DATE, -1); // subtract 1 more day
        birthdayDatePicker.setMaxDate(cal.getTimeInMillis());

        // These label views are only used by validateInput, so binding them after the extras are
        // handled is enough; handleViewsForPendingAccount only uses views bound above.
        emailTextView = (TextView) findViewById(R.id.register_screen_email_textview);
        passwordTextView = (TextView) findViewById(R.id.register_screen_password_textview);
        confirmPassTextView = (TextView) findViewById(R.id.register_screen_confirm_password_textview);
        nicknameTextView = (TextView) findViewById(R.id.register_screen_nickname_textview);
        genderTextView = (TextView) findViewById(R.id.register_screen_gender_textview);
        informationTextView = (TextView) findViewById(R.id.accept_information_textview);
    }

    /**
     * Method used to handle the Bundle extras received from Facebook
     */
    private void checkFacebookExtras(Bundle extras) {
        // Pre-fill email
        try {
            // The email is pre-filled only when it is present and non-empty. Any exception is
            // logged and the rest of the pre-filling still runs.
            if (extras.getString("EMAIL") != null &&
                    !(extras.getString("EMAIL").contentEquals(""))) {
                emailEditText.setText(extras.getString("EMAIL"));
            }
        } catch (Exception e) {
            LogService.log(TAG, "Exception occurred: " + e.getMessage());
        }

        // Pre-check the sex
        try {
            // RadioButton.setChecked does not fire the OnClickListener, so the colour helper is
            // called directly to match what a tap would show. Values other than "male" or "female"
            // leave both buttons unchecked.
            if (extras.getString("GENDER") != null) {
                String gender = extras.getString("GENDER");
                if (!gender.contentEquals("")) {
                    if (gender.equals("male")) {
                        maleRadioButtonPressed();
                        maleRadioButton.setChecked(true);
                    }
                    else if (gender.equals("female")) {
                        femaleRadioButtonPressed();
                        femaleRadioButton.setChecked(true);
                    }
                }
            }
        } catch (NullPointerException e) {
            LogService.log(TAG, "Exception occurred: " + e.getMessage());
        }

        // Pre-fill the birthday with the one from Facebook
        try {
            if (extras.getString("BIRTHDAY") != null) {
                String birthDay = extras.getString("BIRTHDAY");
                if (!birthDay.contentEquals("")) {
                    // All three parts come from the same birthday string through
                    // Util.getFromCalendar. They go straight to DatePicker.init, which takes a
                    // zero-based month.
                    int year = Util.getFromCalendar(birthDay, Calendar.YEAR);
                    int month = Util.getFromCalendar(birthDay, Calendar.MONTH);
                    int day = Util.getFromCalendar(birthDay, Calendar.DATE);

                    // The null listener means changing the date later triggers no callback from
                    // this class.
                    birthdayDatePicker.init(year, month, day, null);
                }
            }
        } catch (NullPointerException e) {
            LogService.log(TAG, "Exception occurred: " + e.getMessage());
        }
    }

    /**
     * Method used to handle the Bundle extras received from Pending Account
     */
    private void checkPendingExtras(Bundle extras) {

        try {
            // Same pre-fill rule as the Facebook email: the field is set only when the value is
            // present and non-empty.
            if (extras.getString("fr.motus.pending.email") != null &&
                    !(extras.getString("fr.motus.pending.email").contentEquals(""))) {
                emailEditText.setText(extras.getString("fr.motus.pending.email"));
            }
        } catch(Exception e) {
            LogService.log(TAG, "Exception occurred: " + e.getMessage());
        }

        try {
            if (extras.getString("fr.motus.pending.gender") != null) {
                // The "" default does not matter here, since the null check above already
                // guarantees a value, and an empty string is then skipped.
                String gender = extras.getString("fr.motus.pending.gender", "");
                if (!gender.contentEquals("")) {
                    if (gender.equals("male")) {
                        maleRadioButtonPressed();
                        maleRadioButton.setChecked(true);
                    } else if (gender.equals("female")) {
                        femaleRadioButtonPressed();
                        femaleRadioButton.setChecked(true);
                    }
                }
            }
        } catch(NullPointerException e) {
            LogService.log(TAG, "Exception occurred: " + e.getMessage());
        }

        // Pre-fill the birthday
        try {
            if (extras.getString("fr.motus.pending.birthday") != null) {
                String birthDay = extras.getString("fr.motus.pending.birthday", "");
                if (!birthDay.contentEquals("")) {
                    int year = Util.getFromCalendar(birthDay, Calendar.YEAR);
                    int month = Util.getFromCalendar(birthDay, Calendar.MONTH);
                    int day = Util.getFromCalendar(birthDay, Calendar.DATE);

                    birthdayDatePicker.init(year, month, day, null);
                }
            }
        } catch(NullPointerException e) {
            LogService.log(TAG, "Excetpion occurred: " + e.getMessage());
        }

        try {
            // The true default of getBoolean only applies if the key holds no boolean; when the
            // key is absent the information buttons are left untouched. Each branch sets both
            // buttons explicitly, then applies the matching colours.
            if (extras.containsKey("fr.motus.pending.subscribed")) {
                if (extras.getBoolean("fr.motus.pending.subscribed", true)) {
                    acceptInformationRadioButton.setChecked(true);
                    declineInformationRadioButton.setChecked(false);
                    acceptInformationRadioButtonPressed();
                } else {
                    declineInformationRadioButton.setChecked(true);
                    acceptInformationRadioButton.setChecked(false);
                    declineInformationRadioButtonPressed();
                }
            }
        } catch(NullPointerException e) {
            LogService.log(TAG, "Excetpion occurred: " + e.getMessage());
        }

        try {
            if (extras.containsKey("fr.motus.pending.password")) {
                // Only a non-empty password is kept, so an empty extra leaves
                // mPendingAccountPassword null.
                String password = extras.getString("fr.motus.pending.password", "");
                if (!password.contentEquals("")) {
                    mPendingAccountPassword = password;
                }
            }
        } catch(NullPointerException e) {
            LogService.log(TAG, "Excetpion occurred: " + e.getMessage());
        }

        try {
            // A non-empty token switches the screen into pending-account mode: it stores the
            // token, sets the flag used by onClick and validateInput, hands the token to HGigya
            // and relabels the screen.
            if (extras.getString("fr.motus.pending.regtoken") != null) {
                String regToken = extras.getString("fr.motus.pending.regtoken", "");
                if (!regToken.contentEquals("")) {
                    mPendingAccountRegToken = regToken;
                    mContinuePendingAccount = true;
                    HGigya.onPendingRegTokenReceived(this, regToken);
                    handleViewsForPendingAccount();
                }
            }
        } catch(NullPointerException e) {
            LogService.log(TAG, "Excetpion occurred: " + e.getMessage());
        }

        try {
            // The nickname is pre-filled only when the key exists and holds a non-empty string.
            if(extras.containsKey("fr.motus.pending.nickname")) {
                String nickname = extras.getString("fr.motus.pending.nickname", "");
                if (!nickname.contentEquals("")) {
                    nicknameEditText.setText(nickname);
                }
            }
        } catch(NullPointerException e) {
            LogService.log(TAG, "Excetpion occurred: " + e.getMessage());
        }

    }

    /**
     * Changes only the text colours, with the chosen option white and the other baby blue; the
     * checked state itself is handled by the RadioButtons.
     */
    private void femaleRadioButtonPressed() {
        femaleRadioButton.setTextColor(getResources().getColor(R.color.white));
        maleRadioButton.setTextColor(getResources().getColor(R.color.babyblue));
    }

    private void maleRadioButtonPressed() {
        femaleRadioButton.setTextColor(getResources().getColor(R.color.babyblue));
        maleRadioButton.setTextColor(getResources().getColor(R.color.white));
    }

    private void acceptInformationRadioButtonPressed() {
        acceptInformationRadioButton.setTextColor(getResources().getColor(R.color.white));
        declineInformationRadioButton.setTextColor(getResources().getColor(R.color.babyblue));
    }

    private void declineInformationRadioButtonPressed() {
        acceptInformationRadioButton.setTextColor(getResources().getColor(R.color.babyblue));
        declineInformationRadioButton.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * All click listeners set in setListeners end up here. The radio buttons only recolour their
     * labels, and the submit button starts the validation and web-call chain.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_screen_navigation_back_btn:
                onBackPressed();
                break;
            case R.id.register_female_radiobutton:
                femaleRadioButtonPressed();
                break;
            case R.id.register_male_radiobutton:
                maleRadioButtonPressed();
                break;
            case R.id.register_accept_information_radiobutton:
                acceptInformationRadioButtonPressed();
                break;
            case R.id.register_decline_information_radiobutton:
                declineInformationRadioButtonPressed();
                break;
            case R.id.register_button:
                // In pending mode the email is sent along with the nickname to the availability
                // check; a plain sign-up sends null instead.
                if(mContinuePendingAccount) {
                    callCheckPseudo(nicknameEditText.getText().toString(), emailEditText.getText().toString());
                } else {
                    callCheckPseudo(nicknameEditText.getText().toString(), null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Updates an existing pending account instead of creating one. The email is passed twice, the
     * stored pending password is passed as the current one, and the new password is passed only if
     * the user typed one. On success it logs in with the password that is now valid.
     */
    private void callGigyaUpdateUser() {
        // Read once before validation so that the success callback uses the value that was
        // submitted, even if the field is edited while the request runs.
        final String pass = passwordEditText.getText().toString();
        if (validateInput()) {
            ProgressFactory.show(this);
            // The month is shifted by one because Gigya receives a 1-based month; for example, a
            // picker month of 0 is sent as 1.
            HGigya.setAccountInfo(this, mPendingAccountRegToken,
                    emailEditText.getText().toString(),
                    emailEditText.getText().toString(),
                    mPendingAccountPassword,
                    pass.isEmpty() ? null : pass,
                    birthdayDatePicker.getDayOfMonth(),
                    birthdayDatePicker.getMonth() + 1, // DatePicker months are zero-based
                    birthdayDatePicker.getYear(),
                    postalCodeEditText.getText().toString(),
                    maleRadioButton.isChecked() ? "male" : "female",
                    acceptInformationRadioButton.isChecked(),
                    false,
                    true,
                    new IGigya<RGigyaSetAccountInfo>() {
                        @Override
                        public void onSuccess(RGigyaSetAccountInfo resp) {
                            if (!UMisc.isContextInvalid(ARegister.this)) {
                                ProgressFactory.hide();
                                // Logs in with the new password if one was entered, and otherwise
                                // with the stored pending password. For example, an empty field
                                // together with a pending password "Xy1!abcd" logs in with
                                // "Xy1!abcd".
                                callGigyaLogin(emailEditText.getText().toString(),
                                        pass.isEmpty() ? mPendingAccountPassword : pass);
                            }
                        }

                        @Override
                        public void onError(int errCode, String errMsg, String errDetails, GSResponse data) {
                            // This error callback does not check whether the activity is still
                            // valid before showing the dialog.
                            ProgressFactory.hide();
                            DialogFactory.showError(ARegister.this, errMsg);
                        }
                    });
        }
    }

    /**
     * Creates a new Gigya account from the form. Validation runs again here, although
     * callCheckPseudo already ran it before the nickname check.
     */
    private void callGigyaRegister() {
        if (validateInput()) { // check if all the required views have been populated

            ProgressFactory.show(ARegister.this);
            final String email = emailEditText.getText().toString();
            final String password = passwordEditText.getText().toString();
            final String displayName = nicknameEditText.getText().toString();
            HGigya.register(this,
                    email, password,
                    birthdayDatePicker.getDayOfMonth(),
                    birthdayDatePicker.getMonth() + 1, // DatePicker months are zero-based
                    birthdayDatePicker.getYear(),
                    postalCodeEditText.getText().toString(),
                    maleRadioButton.isChecked() ? "male" : "female",
                    acceptInformationRadioButton.isChecked(),
                    new IGigya<RGigyaRegister>() {
                        @Override
                        public void onSuccess(RGigyaRegister resp) {
                            ProgressFactory.hide();
                            // Both calls start one after the other without waiting: the silent web
                            // registration and the login run at the same time, and the login does
                            // not depend on the silent call's result.
                            callWsRegisterSilently(resp, email, displayName);
                            callGigyaLogin(email, password);
                        }

                        @Override
                        public void onError(int errCode, String errMsg, String errDetails, GSResponse data) {
                            ProgressFactory.hide();
                            DialogFactory.showError(ARegister.this, getString(R.string.error_dialog_title_register), errMsg);
                        }
                    });
        }
    }

    /**
     * Updates every field label to gray or red before deciding anything, so the user sees all
     * problems at once. It then returns false at the first failing entry in the map, and shows a
     * dialog only for an invalid non-blank email or a password problem.
     */
    private boolean validateInput() {
        // the form values should all be true to validate the register process
        // Kept in the order of the form, so the loop below stops at the first field shown.
        final HashMap<String, Boolean> formValues = new LinkedHashMap<String, Boolean>();
        formValues.put("emailOk", false);
        formValues.put("passwordOk", false);
        formValues.put("nicknameOk", false);
        formValues.put("genderOk", false);
        formValues.put("acceptInfoOk", false);
        formValues.put("postalCodeOk", false);

        // The email must match the platform's EMAIL_ADDRESS pattern to pass. A blank email only
        // turns its label red and shows no dialog.
        final String email = emailEditText.getText().toString();
        final String password = passwordEditText.getText().toString();
        final String confirmPassword = confirmPasswordEditText.getText().toString();
        final String nickname = nicknameEditText.getText().toString();
        final String postalCode = postalCodeEditText.getText().toString();

        // check email
        if (email.matches(String.valueOf(Patterns.EMAIL_ADDRESS)))
            formValues.put("emailOk", true);

        // check if the email is blank or not
        if (!email.isEmpty()) {
            emailTextView.setText(getResources().getString(R.string.email));
            emailTextView.setTextColor(getResources().getColor(R.color.gray));
        } else {
            emailTextView.setText(getResources().getString(R.string.email) +
                    " - " + getResources().getString(R.string.empty_field));
            emailTextView.setTextColor(getResources().getColor(R.color.red));
        }

        // check if the confirm pass is blank
        if ((!mContinuePendingAccount && confirmPassword.isEmpty()) ||
                (mContinuePendingAccount && confirmPassword.isEmpty() && !password.isEmpty())) {
            // Outside pending mode an empty confirmation is always flagged. In pending mode it is
            // flagged only when a new password was typed without its confirmation.
            confirmPassTextView.setText(getResources().getString(R.string.password_confirm) +
                    " - " + getResources().getString(R.string.empty_field));
            confirmPassTextView.setTextColor(getResources().getColor(R.color.red));
        } else {
            confirmPassTextView.setText(getResources().getString(R.string.password_confirm));
            confirmPassTextView.setTextColor(getResources().getColor(R.color.gray));
        }

        // Check if the password pattern is correct or not
        final Pattern ptrn = Pattern.compile(PASSWORD_REGEX_MATCH);

        // Check if password is blank
        if ((!mContinuePendingAccount && password.isEmpty()) ||
                (mContinuePendingAccount && password.isEmpty() && !confirmPassword.isEmpty())) {
            // A password that is filled in but fails the pattern keeps its normal label text but
            // turns red. The dialog text for that case comes from the loop below.
            passwordTextView.setText(getResources().getString(R.string.password) +
                    " - " + getResources().getString(R.string.empty_field));
            passwordTextView.setTextColor(getResources().getColor(R.color.red));
        }
        // check the password pattern
        else if(!ptrn.matcher(password).matches()){
            passwordTextView.setText(getResources().getString(R.string.password));
            passwordTextView.setTextColor(getResources().getColor(R.color.red));
        }
        else {
            passwordTextView.setText(getResources().getString(R.string.password));
            passwordTextView.setTextColor(getResources().getColor(R.color.gray));
        }

        // Check if pass and confirm pass are the same, check the min length of the password
        // and if the pattern is correct
        if ((!mContinuePendingAccount && (!confirmPassword.isEmpty() && !password.isEmpty()) &&
                (password.equals(confirmPassword)) &&
                password.length() >= FMyProfile.PASS_MIN_LENGTH && ptrn.matcher(password).matches()) ||
                // For a pending account both fields may be left empty to keep the previous password
                (mContinuePendingAccount && (confirmPassword.isEmpty() && password.isEmpty())) ||
                (mContinuePendingAccount && (!confirmPassword.isEmpty() && !password.isEmpty()) &&
                (password.equals(confirmPassword)) &&
                password.length() >= FMyProfile.PASS_MIN_LENGTH && ptrn.matcher(password).matches())) {
            // Reached outside pending mode when both fields are equal, at least PASS_MIN_LENGTH
            // long and match the pattern. In pending mode it is also reached when both fields are
            // empty. For example, "Abcdef1!" in both fields passes, while "Abcdef1!" with
            // "Abcdef1?" fails.
            formValues.put("passwordOk", true);
        }

        // check if nickname is blank or not
        if (!nickname.isEmpty()) {
            formValues.put("nicknameOk", true);
            nicknameTextView.setText(getResources().getString(R.string.nickname));
            nicknameTextView.setTextColor(getResources().getColor(R.color.gray));
        } else {
            nicknameTextView.setText(getResources().getString(R.string.nickname) +
                    " - " + getResources().getString(R.string.empty_field));
            nicknameTextView.setTextColor(getResources().getColor(R.color.red));
        }

        // check if the gender selection is correct
        if (!femaleRadioButton.isChecked() && !maleRadioButton.isChecked()) {
            genderTextView.setText(getResources().getString(R.string.gender) +
                    " - " + getResources().getString(R.string.empty_field));
            genderTextView.setTextColor(getResources().getColor(R.color.red));
        } else {
            formValues.put("genderOk", true);
            genderTextView.setText(getResources().getString(R.string.gender));
            genderTextView.setTextColor(getResources().getColor(R.color.gray));
        }

        // check if the user pressed on "accept information"
        if (!acceptInformationRadioButton.isChecked() && !declineInformationRadioButton.isChecked()) {
            informationTextView.setText(getResources().getString(R.string.accept_information_text) +
                    " - " + getResources().getString(R.string.empty_field));
            informationTextView.setTextColor(getResources().getColor(R.color.red));
        } else {
            formValues.put("acceptInfoOk", true);
            informationTextView.setText(getResources().getString(R.string.accept_information_text));
            informationTextView.setTextColor(getResources().getColor(R.color.gray));
        }

        // check if the postal code is correct
        // GUI invalid message display
        if (postalCode.isEmpty()) {
            postalCodeTextView.setText(getResources().getString(R.string.code_postal) +
                    " - " + getResources().getString(R.string.empty_field));
            postalCodeTextView.setTextColor(getResources().getColor(R.color.red));
        } else if(postalCode.length() != FMyProfile.POSTAL_CODE_MAX_CHAR) {
            postalCodeTextView.setText(getResources().getString(R.string.code_postal) +
                " - " + getResources().getString(R.string.invalid_postal_code));
            postalCodeTextView.setTextColor(getResources().getColor(R.color.red));
        }
        else {
            formValues.put("postalCodeOk", true);
            postalCodeTextView.setText(getResources().getString(R.string.code_postal));
            postalCodeTextView.setTextColor(getResources().getColor(R.color.gray));
        }

        // Collects the dialog text. The separator logic below puts a newline only between
        // messages, never before the first one.
        String errorMessage = "";

        // stop at the first field of the formValues which is not valid
        for (Map.Entry<String, Boolean> entry : formValues.entrySet()) {
            // The iteration order is the insertion order of the LinkedHashMap, so a bad email is
            // reported before a bad password, and so on.
            Boolean value = entry.getValue();

            // Passing entries are skipped. The first failing one always ends the loop through the
            // return below.
            if (value)
                continue;

            String key = entry.getKey();
            //Check if Email is not matching mask when field is not blank
            if (key.equals("emailOk")) {

                // A blank email is already shown in its red label, so only a non-blank email that
                // fails the pattern adds a message.
                if (!emailEditText.getText().toString().isEmpty()) {
                    if(errorMessage.equals("")){
                        errorMessage += getResources().getString(R.string.invalid_email);
                    } else {
                        errorMessage += "\n" + getResources().getString(R.string.invalid_email);
                    }
                }
            }

            String pass = passwordEditText.getText().toString();
            String confPass = confirmPasswordEditText.getText().toString();
            // Check if the password and confirm password are equals
            if (key.equals("passwordOk")) {

                // Only one password message is added, chosen in priority order: mismatch, then too
                // short, then pattern. For example, "abc" in both fields is equal but shorter than
                // the minimum, so the length message is shown.
                if(!pass.isEmpty() && !confPass.isEmpty() && !password.equals(confirmPassword)) {
                    if(errorMessage.equals("")) {
                        errorMessage += getResources().getString(R.string.password_is_not_the_same);
                    } else {
                        errorMessage += "\n" + getResources().getString(R.string.password_is_not_the_same);
                    }
                } else if (pass.length() < FMyProfile.PASS_MIN_LENGTH || confPass.length() < FMyProfile.PASS_MIN_LENGTH) { // Check the min char length
                    errorMessage += (errorMessage.equals("") ? "" : "\n") + getResources().getString(R.string.password_is_not_min_length);
                } else if (!ptrn.matcher(password).matches()) { // check the password pattern
                    errorMessage += (errorMessage.equals("") ? "" : "\n") + getResources().getString(R.string.password_not_matching_pattern);
                }
            }

            // Show the error field using a Dialog
            if(!errorMessage.isEmpty()) {
                // For nickname, gender, information choice or postal code failures the message
                // stays empty and no dialog opens; the red label is the only feedback.
                DialogFactory.showError(ARegister.this, errorMessage);
            }

            // Returns on the first failing entry, so at most one field's message is ever built.
            return false;
        }

        // Reached only when all six entries are true.
        return true;
    }

    /**
     * Sends the new account to the game's web service right after Gigya registration, using the
     * Gigya uuid. Failures are only logged and never stop the login that runs alongside it.
     */
    private void callWsRegisterSilently(RGigyaRegister resp, final String email, final String displayName) {

        final RDRegisterRequest resDevRR = new RDRegisterRequest();
        resDevRR.setEmail(email);
        resDevRR.setDisplayname(displayName);
        // The Facebook id and push token come from persistent storage and may be whatever earlier
        // screens stored there.
        resDevRR.setFacebookid(UPersistent.getString(this, "FACEBOOK_ID"));
        resDevRR.setGcmtoken(UPersistent.getString(this, "PUSH_NOTIFICATION_REG_ID"));
        resDevRR.setScored(0);
        resDevRR.setScores(0);
        resDevRR.setUuid(resp.uuid);
        resDevRR.setFromAndroid(1);

        LogService.log(TAG, "resDevRR: " + resDevRR.toString());

        invokeWSCall(RequestFactory.wsRegisterUserRD(resDevRR, new WebJsonObjectResponseListenerWrapper() {
            @Override
            public void onResponse(JSONObject response) {

                LogService.log(TAG, "resDevRR response : " + response.toString());
                if (!UMisc.isContextInvalid(ARegister.this)) {
                    // The nickname is saved under "displayname" only if the activity is still
                    // usable when the response arrives.
                    UPersistent.setString(ARegister.this, displayName, "displayname");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogService.log(TAG, "resDevRR ERROR: " + error.getMessage());
            }
        }));
    }

    /**
     * Logs in after registration or after a pending update. On success it stores session values,
     * then posts the user to the web service, whose response opens the main screen.
     */
    private void callGigyaLogin(final String email, final String password) {
        ProgressFactory.show(ARegister.this);
        HGigya.login(this, email, password, new IGigya<RGigyaLogin>() {
            @Override
            public void onSuccess(RGigyaLogin resp) {
                if (!UMisc.isContextInvalid(ARegister.this)) {
                    ProgressFactory.hide();
                    System.out.println("GIGYA - YEY !! onSuccess");
                    // Session values are saved before callWsUpdateUser, so they are already stored
                    // even if that web call fails.
                    saveSessionData(ARegister.this, resp, password);
                    callWsUpdateUser(resp);
                }
            }

            @Override
            public void onError(int errCode, String errMsg, String errDetails, GSResponse data) {
                ProgressFactory.hide();
                DialogFactory.showError(ARegister.this, getString(R.string.error_dialog_title_register), errMsg);
            }
        });
    }

    /**
     * Public and static so other screens can store a Gigya login the same way. Each call writes
     * its value before the key, and the logged-in flag is set first.
     */
    public static void saveSessionData(Context ctx, RGigyaLogin resp, String password) {
        UPersistent.setBoolean(ctx, true, "isLoggedIn");
        UPersistent.setString(ctx, resp.email, "email");
        // The password is stored exactly as it was passed to the login.
        UPersistent.setString(ctx, password, "password");
        UPersistent.setString(ctx, resp.gender, "gender");
        UPersistent.setString(ctx, resp.postalCode, "postalCode");
        UPersistent.setString(ctx, resp.subscribed, "clubft");
        UPersistent.setString(ctx, resp.birthday, "birthday");
    }

    /**
     * Stores the identifiers returned by the game's web service. The display name is overwritten
     * only when the response provides one, so the value saved by callWsRegisterSilently survives a
     * null.
     */
    private void saveSessionData(RDRegisterResponse rdRegisterResponse) {
        String uuid = rdRegisterResponse.getData().getUuid();
        String medal = rdRegisterResponse.getData().getMedal();
        String displayName = rdRegisterResponse.getData().getDisplayname();
        UPersistent.setString(this, uuid, "uuid");
        UPersistent.setString(this, medal, "medal");

        if(displayName != null) {
            UPersistent.setString(this, displayName, "displayname");
        }

        HWork.clearTimestamp(this);
        HWork.handleLastUsedWorker(this, true);
    }

    /**
     * Opens the main activity with the email and a flag asking it to show the duel list. finish
     * removes this screen from the back stack.
     */
    private void goToDuelsListFragment(String email) {
        Intent i = new Intent(ARegister.this, AMain.class);
        i.putExtra("email", email);
        i.putExtra("jumToDuelListFragment", true);
        startActivity(i);
        finish();
    }

    /**
     * Sends the logged-in user to the same web-service endpoint as the silent registration, with
     * the nickname taken from the field. A successful response stores the returned data, finalizes
     * any pending token and leaves for the main screen.
     */
    private void callWsUpdateUser(final RGigyaLogin resp) {
        final RDRegisterRequest resDevRR = new RDRegisterRequest();
        resDevRR.setEmail(resp.email);
        resDevRR.setDisplayname(nicknameEditText.getText().toString());
        resDevRR.setFacebookid(UPersistent.getString(this, "FACEBOOK_ID"));
        resDevRR.setGcmtoken(UPersistent.getString(this, "PUSH_NOTIFICATION_REG_ID"));
        resDevRR.setScored(0);
        resDevRR.setScores(0);
        resDevRR.setUuid(resp.uuid);
        resDevRR.setFromAndroid(1);

        LogService.log(TAG, "resDevUR: " + resDevRR.toString());

        ProgressFactory.show(ARegister.this);
        invokeWSCall(RequestFactory.wsRegisterUserRD(resDevRR, new WebJsonObjectResponseListenerWrapper() {
            @Override
            public void onResponse(JSONObject response) {
                ProgressFactory.hide();
                LogService.log(TAG, "resDev update response : " + response.toString());
                try {
                    // Any failure in parsing or reading the response, such as missing data, is
                    // caught and shows the generic registration error instead of navigating.
                    RDRegisterResponse rdRegResp = UGson.jsonToObject(response.toString(), RDRegisterResponse.class);
                    saveSessionData(rdRegResp);

                    // Runs in both flows once the session is stored; for a plain sign-up there is
                    // no pending token involved.
                    HGigya.onPendingTokenFinalized(ARegister.this);

                    String email = rdRegResp.getData().getEmail();

                    goToDuelsListFragment(email);

                } catch (Exception e) {
                    e.printStackTrace();
                    DialogFactory.showError(ARegister.this, getResources().getString(R.string.register_error_generic));
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or server error is shown to the user as a lost-connection message.
                ProgressFactory.hide();
                DialogFactory.showError(ARegister.this, getResources().getString(R.string.no_internet_connection_message));
                LogService.log(TAG, "ERROR: " + error.getMessage());
            }
        }));
    }

    /**
     * Saves only the four radio states, because the text colours set by the helper methods are not
     * part of the checked state and must be rebuilt on restore.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("male", maleRadioButton.isChecked());
        savedInstanceState.putBoolean("female", femaleRadioButton.isChecked());
        savedInstanceState.putBoolean("acceptInformation", acceptInformationRadioButton.isChecked());
        savedInstanceState.putBoolean("declineInformation", declineInformationRadioButton.isChecked());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Male is checked first, so if both flags were stored true the male choice wins. The
        // helpers re-apply the colours that recreation lost.
        if (savedInstanceState.getBoolean("male")) {
            maleRadioButton.setChecked(true);
            femaleRadioButton.setChecked(false);
            maleRadioButtonPressed();
        } else if (savedInstanceState.getBoolean("female")) {
            maleRadioButton.setChecked(false);
            femaleRadioButton.setChecked(true);
            femaleRadioButtonPressed();
        }

        if (savedInstanceState.getBoolean("acceptInformation")) {
            acceptInformationRadioButton.setChecked(true);
            declineInformationRadioButton.setChecked(false);
            acceptInformationRadioButtonPressed();
        } else if (savedInstanceState.getBoolean("declineInformation")) {
            declineInformationRadioButton.setChecked(true);
            acceptInformationRadioButton.setChecked(false);
            declineInformationRadioButtonPressed();
        }
    }


    /**
     * Back always leads to the login screen with a custom transition, not to whatever screen
     * opened this one.
     */
    @Override
    public void onBackPressed() {
        //Send back to Login Page
        Intent i = new Intent(ARegister.this, ALogin.class);
        startActivity(i);
        overridePendingTransition(R.anim.anim_from_middle, R.anim.anim_to_middle);
        finish();
        super.onBackPressed();
    }

    /**
     * Turns the sign-up form into a profile editor for pending accounts. The email is locked
     * because it identifies the account, and the sign-up notices are hidden.
     */
    private void handleViewsForPendingAccount() {
        //To stop user from changing the email when editing info for pending account.
        emailEditText.setEnabled(false);
        findViewById(R.id.required_fields_textview).setVisibility(View.GONE);
        findViewById(R.id.accept_conditions_textview).setVisibility(View.GONE);
        findViewById(R.id.france_tv_rules_textview).setVisibility(View.GONE);
        //Change appearance when user opened it from Pending Account Notification where data is already pre-populated
        registerButton.setText(R.string.my_profile_save_changes_button);
        registerMainTitle.setText(R.string.my_profile_main_title);
        registerSubTitle.setText(R.string.my_profile_sub_title);
        findViewById(R.id.register_policy_separator).setVisibility(View.GONE);
    }

    /**
     * First step of the submit button. It validates the form, then asks the web service whether
     * the nickname is available, and continues only on a response whose code is not 142.
     */
    private void callCheckPseudo(final String displayName, @Nullable final String email) {
        if (validateInput()) {
            ProgressFactory.show(this);
            // email is null for a plain sign-up and holds the locked email in pending mode.
            invokeWSCall(RequestFactory.wsCheckPseudo(displayName, email, new WebJsonObjectResponseListenerWrapper() {
                @Override
                public void onResponse(JSONObject response) {
                    // If the activity is no longer usable, the response is ignored, including
                    // hiding the progress indicator.
                    if (!UMisc.isContextInvalid(ARegister.this)) {
                        ProgressFactory.hide();
                        try {
                            RCheckPseudo pseudoCheck = UGson.jsonToObject(response.toString(), RCheckPseudo.class);
                            // 142: display name already taken
                            if (pseudoCheck.code == 142) {
                                DialogFactory.showError(ARegister.this, getResources().getString(R.string.displayname_already_exists));
                            } else {
                                // A nickname that is available leads to either the account update
                                // or a new registration, depending on the pending flag.
                                makeAppropriateCall();
                            }
                        } catch (Exception e) {
                            UDebug.printExceptionStackTrace(e);
                            DialogFactory.showError(ARegister.this, getResources().getString(R.string.failed_to_register));
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    ProgressFactory.hide();
                    UDebug.log("FB CONNECT ERROR :: " + error.getMessage());
                    DialogFactory.showError(ARegister.this, getResources().getString(R.string.failed_to_register));
                }
            }));
        }
    }

    /**
     * Picks the next step from the pending flag set in checkPendingExtras: the account update in
     * pending mode, otherwise a new registration.
     */
    private void makeAppropriateCall() {
        if(mContinuePendingAccount) {
            callGigyaUpdateUser();
        } else {
            callGigyaRegister();
        }
    }
}

/*
 * Shows the signed-in player's profile form, fills it from values kept in UPersistent, and saves
 * the edits through a chain of calls that each start only if the one before succeeded. Saving goes
 * onClick → callCheckPseudo (validate, then ask the web service whether the nickname is taken) →
 * callGigyaUpdateUser (validate again, update the Gigya account) → callWsUpdateUser (register the
 * same data with the game's web service) → setUpdatedValues, which writes the form back to
 * UPersistent. The view fields are shared by every step, so initViews must run before anything
 * reads them. The progress overlay is shown before each network call and hidden in its callbacks.
 */
package fr.telrobex.jeu.motus.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.gigya.socialize.GSResponse;

import fr.telrobex.jeu.motus.R;
import fr.telrobex.jeu.motus.analytics.HAtInternet;
import fr.telrobex.jeu.motus.ui.customviews.ProgressFactory;
import fr.telrobex.jeu.motus.ui.fragments.base.FBase;
import fr.telrobex.jeu.motus.utils.DateUtil;
import fr.telrobex.jeu.motus.utils.DialogFactory;
import fr.telrobex.jeu.motus.utils.FontUtil;
import fr.telrobex.jeu.motus.utils.LogService;
import fr.telrobex.jeu.motus.utils.UDebug;
import fr.telrobex.jeu.motus.utils.UGson;
import fr.telrobex.jeu.motus.utils.UMisc;
import fr.telrobex.jeu.motus.utils.UPersistent;
import fr.telrobex.jeu.motus.ws.RequestFactory;
import fr.telrobex.jeu.motus.ws.WebJsonObjectResponseListenerWrapper;
import fr.telrobex.jeu.motus.ws.gigya.HGigya;
import fr.telrobex.jeu.motus.ws.gigya.IGigya;
import fr.telrobex.jeu.motus.ws.gigya.entities.RGigyaSetAccountInfo;
import fr.telrobex.jeu.motus.ws.request.model.RDRegisterRequest;
import fr.telrobex.jeu.motus.ws.response.model.RCheckPseudo;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class FMyProfile extends FBase implements View.OnClickListener, AdapterView.OnItemSelectedListener,
		CompoundButton.OnCheckedChangeListener {
	public static String TAG = FMyProfile.class.getSimpleName();

	/**
	 * Keys into the UPersistent store: setValues reads them to fill the form and setUpdatedValues
	 * writes the edited values back under the same keys.
	 */
	public static final String SHARED_PREF_EMAIL = "email";
	public static final String SHARED_PREF_DISPLAYNAME = "displayname";
	public static final String SHARED_PREF_PASSWORD = "password";
	public static final String SHARED_PREF_GENDER = "gender";
	public static final String SHARED_PREF_POSTALCODE = "postalCode";
	public static final String SHARED_PREF_SUBSCRIBED_CLUB = "clubft";
	public static final String SHARED_PREF_SUBSCRIBED_BIRTHDAY = "birthday";
	public static final String SHARED_PREF_UUID = "uuid";
	public static final String SHARED_PREF_IS_FB_LOGIN = "isfblogin";

	public static final String GENDER_FEMALE = "female";
	public static final String GENDER_MALE = "male";
	/**
	 * Stored values for the information choice: "O" when the accept radio button is checked, "N"
	 * otherwise.
	 */
	public static final String CHECKBOX_ON = "O";
	public static final String CHECKBOX_OFF = "N";

	/**
	 * validateInput uses this both to accept a password and to pick the too-short message.
	 */
	public static int PASS_MIN_LENGTH = 6;
	/**
	 * The postal code watcher uses this as a cap on length, and validateInput requires exactly
	 * this many characters.
	 */
	public static int POSTAL_CODE_MAX_CHAR = 5;


	/**
	 * Set to the host activity in onCreateView and cast back to Activity for window changes.
	 */
	private Context ctx;
	private TextView myProfileBackBtn;
	private TextView saveButton, myProfileTitile, myProfileSubTitle;
	private RadioButton myProfileFemaleRB, myProfileAcceptInformationRB, myProfileDeclineInformationRB;
	private RadioButton myProfileMaleRB;
	private EditText myProfileEmailET;
	private EditText myProfilePassET;
	private EditText myProfileConfPass;
	private EditText myProfileNickET;
	private EditText myProfilePostalCodeET;
	private DatePicker myProfilebirthdayDP;
	private TextView emailTextView, passwordTextView,
							confirmPassTextView, nicknameTextView, genderTextView, informationTextView;
	private TextView postalCodeTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// The steps below run in a fixed order: views are found first, then filled, and listeners
		// are added last, so the postal code watcher never sees the text setValues loads.
		View root = inflater.inflate(R.layout.f_my_profile, container, false);
		this.ctx = getActivity();
		((Activity) ctx).getWindow().setBackgroundDrawableResource(R.drawable.bg_secondary);
		((Activity) ctx).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Reports this screen to the analytics helper each time the view is created.
		HAtInternet.sendScreen(this.getActivity(), "reglages::profil::mon-profil");
		initViews(root);
		setValues();
		setListeners();
		return root;
	}

	private void initViews(View root) {
		myProfileBackBtn = (TextView) root.findViewById(R.id.my_profile_fragment_navigation_bar_back_btn);
		saveButton = (TextView) root.findViewById(R.id.my_profile_save_changes_button);
		myProfileTitile = (TextView) root.findViewById(R.id.my_profile_fragment_navigation_bar_title);
		myProfileSubTitle = (TextView) root.findViewById(R.id.my_profile_fragment_sub_title);
		myProfileEmailET = (EditText)root.findViewById(R.id.my_profile_email);
		myProfilePassET = (EditText) root.findViewById(R.id.my_profile_password);
		myProfileConfPass = (EditText) root.findViewById(R.id.my_profile_confirm_password);
		myProfileNickET = (EditText) root.findViewById(R.id.my_profile_nickname);
		myProfilePostalCodeET = (EditText) root.findViewById(R.id.my_profile_postal_code);
		myProfileFemaleRB = (RadioButton) root.findViewById(R.id.my_profile_female_radiobutton);
		myProfileMaleRB = (RadioButton) root.findViewById(R.id.my_profile_male_radiobutton);
		myProfileAcceptInformationRB = (RadioButton) root.findViewById(R.id.my_profile_accept_information_radiobutton);
		myProfileDeclineInformationRB = (RadioButton) root.findViewById(R.id.my_profile_decline_information_radiobutton);
		myProfilebirthdayDP = (DatePicker) root.findViewById(R.id.my_profile_birthday_picker);

		// Applies the cartoon font only to the title, subtitle and save button; the other labels
		// keep their layout font.
		FontUtil.setCartoonFont(ctx.getAssets(), true, new TextView[]{myProfileSubTitle, saveButton, myProfileTitile});

		// Users must be at least 13 years old
		Calendar cal = Calendar.getInstance(TimeZone.getDefault());
		// The newest date allowed is today minus 13 years and one more day, so a birthday falling
		// exactly 13 years ago today cannot be picked.
		cal.add(Calendar.YEAR, -13);
		cal.add(Calendar.DAY_OF_MONTH, -1);
		myProfilebirthdayDP.setMaxDate(cal.getTimeInMillis());

		emailTextView = (TextView)root.findViewById(R.id.my_profile_email_textview);
		passwordTextView = (TextView)root.findViewById(R.id.my_profile_password_textview);
		confirmPassTextView = (TextView)root.findViewById(R.id.my_profile_confirm_password_textview);
		nicknameTextView = (TextView)root.findViewById(R.id.my_profile_nickname_textview);
		genderTextView = (TextView)root.findViewById(R.id.my_profile_gender_textview);
		informationTextView = (TextView)root.findViewById(R.id.accept_information_textview);
		postalCodeTextView = (TextView) root.findViewById(R.id.my_profile_postal_code_textview);

		// The email field is read-only here, yet its text is still sent as the new email in the
		// Gigya and web service calls.
		myProfileEmailET.setEnabled(false);
	}

	/**
	 * Fill all fields with current user data
	 */
	private void setValues() {
		String email = UPersistent.getString(ctx, SHARED_PREF_EMAIL);
		String displayname = UPersistent.getString(ctx, SHARED_PREF_DISPLAYNAME);
		String password = UPersistent.getString(ctx, SHARED_PREF_PASSWORD);
		String gender = UPersistent.getString(ctx, SHARED_PREF_GENDER);
		String postalcode = UPersistent.getString(ctx, SHARED_PREF_POSTALCODE);
		String clubft = UPersistent.getString(ctx, SHARED_PREF_SUBSCRIBED_CLUB);
		String birthday = UPersistent.getString(ctx, SHARED_PREF_SUBSCRIBED_BIRTHDAY);
		// Any key that was never stored comes back as null and leaves its field with the layout's
		// default text.
		if (email != null) {
			myProfileEmailET.setText(email);
		}
		if (password != null) {
			myProfilePassET.setText(password);
			myProfileConfPass.setText(password);
		}
		if (displayname != null) {
			myProfileNickET.setText(displayname);
		}
		if (postalcode != null){
			myProfilePostalCodeET.setText(postalcode);
		}
		// A missing gender makes equalsIgnoreCase throw; the catch logs it and leaves both buttons
		// unchecked, which validateInput then reports. Any value other than "male" selects female.
		try {
			if (gender.equalsIgnoreCase(GENDER_MALE)){
				myProfileMaleRB.setChecked(true);
				// setChecked does not raise the click listener, so the text colors are updated
				// here by direct calls.
				maleRadioButtonPressed();
			} else {
				myProfileFemaleRB.setChecked(true);
				femaleRadioButtonPressed();
			}
		} catch (Exception e){
			LogService.errline(TAG, "Error occurred " + e.getMessage());
		}
		try {
			// As with gender, a missing value leaves both buttons unchecked, and any value other
			// than "O" (any case) selects decline.
			if (clubft.equalsIgnoreCase(CHECKBOX_ON)){
				myProfileAcceptInformationRB.setChecked(true);
				acceptInformationRadioButtonPressed();
			} else {
				myProfileDeclineInformationRB.setChecked(true);
				declineInformationRadioButtonPressed();
			}
		} catch (Exception e){
			LogService.errline(TAG, "Error occurred " + e.getMessage());
		}
		try {
			// Expects the year in characters 0–3, the month in 5–6 and the day in 8–9; shorter or
			// non-numeric text throws and the picker keeps its default date.
			int year = Integer.parseInt(birthday.substring(0, 4));
			int month = Integer.parseInt(birthday.substring(5, 7));
			int day = Integer.parseInt(birthday.substring(8, 10));
			// DatePicker months start at 0, so a stored month of 07 is passed as 6.
			myProfilebirthdayDP.updateDate(year, month - 1, day);
		} catch (Exception e){
			LogService.errline(TAG, "Error occurred " + e.getMessage());
		}

	}

	/**
	 * Saves the form as it now stands, called only from the callbacks of the last web service
	 * call. The password is stored exactly as typed, including an empty string.
	 */
	private void setUpdatedValues() {
		String email = myProfileEmailET.getText().toString();
		String displayname = myProfileNickET.getText().toString();
		String password = myProfilePassET.getText().toString();
		UPersistent.setString(ctx, email, SHARED_PREF_EMAIL);
		UPersistent.setString(ctx, displayname, SHARED_PREF_DISPLAYNAME);
		UPersistent.setString(ctx, password, SHARED_PREF_PASSWORD);
		String gender;
		// Gender is saved as female whenever the male button is not checked.
		if (myProfileMaleRB.isChecked()){
			gender = GENDER_MALE;
		} else {
			gender = GENDER_FEMALE;
		}
		UPersistent.setString(ctx, gender, SHARED_PREF_GENDER);

		String postalcode = myProfilePostalCodeET.getText().toString();
		UPersistent.setString(ctx, postalcode, SHARED_PREF_POSTALCODE);
		String clubft;
		if (myProfileAcceptInformationRB.isChecked()){
			clubft = CHECKBOX_ON;
		} else {
			clubft = CHECKBOX_OFF;
		}
		UPersistent.setString(ctx, clubft, SHARED_PREF_SUBSCRIBED_CLUB);

        int year = myProfilebirthdayDP.getYear();
        // Turns the picker's 0-based month back into a 1-based month before formatting, the
        // reverse of the step in setValues.
        int month = myProfilebirthdayDP.getMonth()+1;
        int day = myProfilebirthdayDP.getDayOfMonth();

		String formatedDate = DateUtil.formatDateFromDatePicker(year, month, day);

		UPersistent.setString(ctx, formatedDate, SHARED_PREF_SUBSCRIBED_BIRTHDAY);
	}

	private void setListeners() {
		myProfileBackBtn.setOnClickListener(this);
		myProfileFemaleRB.setOnClickListener(this);
		myProfileMaleRB.setOnClickListener(this);
		myProfileAcceptInformationRB.setOnClickListener(this);
		myProfileDeclineInformationRB.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		// Only the postal code field gets a text watcher; the other fields are checked only when
		// saving.
		myProfilePostalCodeET.addTextChangedListener(mPostalCodeTextChangeCallback);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The two gender buttons and the two information buttons only recolor themselves here;
			// their checked state is read later by validateInput and the save calls.
			case R.id.my_profile_fragment_navigation_bar_back_btn:
				onBackPressed();
				break;
			case R.id.my_profile_female_radiobutton:
				femaleRadioButtonPressed();
				break;
			case R.id.my_profile_male_radiobutton:
				maleRadioButtonPressed();
				break;
			case R.id.my_profile_accept_information_radiobutton:
				acceptInformationRadioButtonPressed();
				break;
			case R.id.my_profile_decline_information_radiobutton:
				declineInformationRadioButtonPressed();
				break;
			case R.id.my_profile_save_changes_button:
				// Saving starts with the nickname check; the Gigya and web service updates follow
				// only if it succeeds.
				callCheckPseudo(myProfileNickET.getText().toString(), myProfileEmailET.getText().toString());
				break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onBackPressed() {
		activityCommunicator.navigateTo(FSettings.class, false, null, false);
	}

	/**
	 * The chosen button's text turns white and the other one baby blue; the three methods below
	 * follow the same pattern.
	 */
	private void acceptInformationRadioButtonPressed() {
		myProfileAcceptInformationRB.setTextColor(getResources().getColor(R.color.white));
		myProfileDeclineInformationRB.setTextColor(getResources().getColor(R.color.babyblue));
	}

	private void declineInformationRadioButtonPressed() {
		myProfileAcceptInformationRB.setTextColor(getResources().getColor(R.color.babyblue));
		myProfileDeclineInformationRB.setTextColor(getResources().getColor(R.color.white));
	}

	private void femaleRadioButtonPressed() {
		myProfileFemaleRB.setTextColor(getResources().getColor(R.color.white));
		myProfileMaleRB.setTextColor(getResources().getColor(R.color.babyblue));
	}

	private void maleRadioButtonPressed() {
		myProfileFemaleRB.setTextColor(getResources().getColor(R.color.babyblue));
		myProfileMaleRB.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * Runs only after Gigya accepts the update. The request is rebuilt from the form plus stored
	 * values (uuid, Facebook id, push token), with both score fields set to 0.
	 */
	private void callWsUpdateUser() {
		String uuid = UPersistent.getString(ctx, SHARED_PREF_UUID);
		RDRegisterRequest resDevRR = new RDRegisterRequest();
		resDevRR.setEmail(myProfileEmailET.getText().toString());
		resDevRR.setDisplayname(myProfileNickET.getText().toString());
		resDevRR.setFacebookid(UPersistent.getString(ctx, "FACEBOOK_ID"));
		resDevRR.setGcmtoken(UPersistent.getString(ctx, "PUSH_NOTIFICATION_REG_ID"));
		resDevRR.setScored(0);
		resDevRR.setScores(0);
		resDevRR.setUuid(uuid);
		resDevRR.setFromAndroid(1);

		LogService.log(TAG, "resDevUR: " + resDevRR.toString());

		// Both callbacks hide this overlay before showing their dialog.
		ProgressFactory.show(ctx);

		activityCommunicator.invokeWsCall(RequestFactory.wsRegisterUserRD(resDevRR,
				new WebJsonObjectResponseListenerWrapper() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ProgressFactory.hide();
				// The account itself was already updated: keep its new values, and say to try again.
				setUpdatedValues();
				DialogFactory.showError(ctx, ctx.getString(R.string.register_error_generic));
				LogService.log(TAG, "resDevUR ERROR: " + error.getMessage());
			}

			@Override
			public void onResponse(JSONObject response) {
				ProgressFactory.hide();
				// Values are persisted only after a reply from this service, never straight after
				// the Gigya step.
				setUpdatedValues();
				DialogFactory.showInfo(ctx, ctx.getString(R.string.update_succesfull));
				LogService.log(TAG, "resDevUR response : " + response.toString());
			}
		}));
	}

	/**
	 * Updates the account info on Gigya; on success the Motus web service is called too.
	 */
	private void callGigyaUpdateUser() {
		// Sends the click event before validation, so it is counted even when the form is
		// rejected.
		HAtInternet.sendClick(this.getActivity(), "reglages::profil::mise-a-jour-profil");
		String pass = myProfilePassET.getText().toString();
		// Validates a second time because the form could change while the nickname check was
		// pending.
		if (validateInput()){
			ProgressFactory.show(getActivity());

			// The old email and password are read from UPersistent and the new ones from the
			// fields; when the new password field is empty both password arguments are null.
			HGigya.setAccountInfo(getActivity(), null, UPersistent.getString(getActivity(), SHARED_PREF_EMAIL), myProfileEmailET.getText().toString(),
					pass.isEmpty() ? null : UPersistent.getString(getActivity(), SHARED_PREF_PASSWORD), pass.isEmpty() ? null : pass,
					myProfilebirthdayDP.getDayOfMonth(), myProfilebirthdayDP.getMonth()+1, myProfilebirthdayDP.getYear(),
					myProfilePostalCodeET.getText().toString(), myProfileMaleRB.isChecked() ? "male" : "female", myProfileAcceptInformationRB.isChecked(),
					UPersistent.getBoolean(getActivity(), SHARED_PREF_IS_FB_LOGIN), false, new IGigya<RGigyaSetAccountInfo>() {
						@Override
						public void onSuccess(RGigyaSetAccountInfo resp) {
							ProgressFactory.hide();
							callWsUpdateUser();
						}

						@Override
						public void onError(int errCode, String errMsg, String errDetails, GSResponse data) {
							ProgressFactory.hide();
							DialogFactory.showError(getActivity(), errMsg);
						}
					});
		}
	}

	/**
	 * @return true if validation of all fields pass
	 */
	private boolean validateInput() {
		// Each flag starts false and is set true by its own check below, while the matching label
		// turns gray if the field is fine or red with a reason if not.
		HashMap<String, Boolean> formValues = new HashMap<String, Boolean>();
		formValues.put("emailOk", false);
		formValues.put("passwordOk", false);
		formValues.put("nicknameOk", false);
		formValues.put("genderOk", false);
		formValues.put("acceptInfoOk", false);
		formValues.put("postalCodeOk", false);
		boolean isFbLogin = UPersistent.getBoolean(getActivity(), SHARED_PREF_IS_FB_LOGIN);
		String email = myProfileEmailET.getText().toString();
		String password = myProfilePassET.getText().toString();
		String confirmPassword = myProfileConfPass.getText().toString();
		String nickname = myProfileNickET.getText().toString();
		String postalCode = myProfilePostalCodeET.getText().toString();
		// Validation for email
		if (email.matches(String.valueOf(Patterns.EMAIL_ADDRESS))){
			formValues.put("emailOk", true);
		}
		if (!(email.isEmpty())){
			emailTextView.setText(getResources().getString(R.string.email));
			emailTextView.setTextColor(getResources().getColor(R.color.gray));
		} else {
			emailTextView.setText(getResources().getString(R.string.email) + " - " + getResources().getString(R.string.empty_field));
			emailTextView.setTextColor(getResources().getColor(R.color.red));
		}
		// The confirm label is flagged when it is empty on a standard login, or, on a Facebook
		// login, when it is empty while a new password was typed.
		if ((!isFbLogin && confirmPassword.isEmpty()) || (isFbLogin && confirmPassword.isEmpty() && !password.isEmpty())){
			confirmPassTextView.setText(getResources().getString(R.string.password_confirm) + " - " + getResources().getString(R.string.empty_field));
			confirmPassTextView.setTextColor(getResources().getColor(R.color.red));
		} else {
			confirmPassTextView.setText(getResources().getString(R.string.password_confirm));
			confirmPassTextView.setTextColor(getResources().getColor(R.color.gray));
		}
		// Validation for password
		if (!isFbLogin && password.isEmpty() || isFbLogin && password.isEmpty() && !confirmPassword.isEmpty()){
			passwordTextView.setText(getResources().getString(R.string.password) + " - " + getResources().getString(R.string.empty_field));
			passwordTextView.setTextColor(getResources().getColor(R.color.red));
		} else {
			passwordTextView.setText(getResources().getString(R.string.password));
			passwordTextView.setTextColor(getResources().getColor(R.color.gray));
		}
		/* Password CASES for validation:
			Case1: Standard Login - Password not empty - Confirm Password not empty - Same Passwords - Min 6 Length
			Case2: FB Login - Password empty - Confirm Password empty
			Case3: FB Login - Password not empty - Confirm Password not empty - Same Password - Min 6 Length */
		if ((!isFbLogin && !confirmPassword.isEmpty() && !password.isEmpty() && password.equals(confirmPassword) && password.length() >= PASS_MIN_LENGTH) ||
			(isFbLogin && confirmPassword.isEmpty() && password.isEmpty()) ||
			(isFbLogin && !confirmPassword.isEmpty() && !password.isEmpty() && password.equals(confirmPassword) && password.length() >= PASS_MIN_LENGTH)){
			formValues.put("passwordOk", true);
		}
		// Validation for Nickname
		if (!(nickname.isEmpty())){
			formValues.put("nicknameOk", true);
			nicknameTextView.setText(getResources().getString(R.string.nickname));
			nicknameTextView.setTextColor(getResources().getColor(R.color.gray));
		} else {
			nicknameTextView.setText(getResources().getString(R.string.nickname) + " - " + getResources().getString(R.string.empty_field));
			nicknameTextView.setTextColor(getResources().getColor(R.color.red));
		}
		// Validation for Gender
		if ((myProfileFemaleRB.isChecked()) || (myProfileMaleRB.isChecked())){
			formValues.put("genderOk", true);
			genderTextView.setText(getResources().getString(R.string.gender));
			genderTextView.setTextColor(getResources().getColor(R.color.gray));
		} else {
			genderTextView.setText(getResources().getString(R.string.gender) + " - " + getResources().getString(R.string.empty_field));
			genderTextView.setTextColor(getResources().getColor(R.color.red));
		}
		// Validation for informational RadioButtons
		if ((myProfileAcceptInformationRB.isChecked()) || (myProfileDeclineInformationRB.isChecked())){
			formValues.put("acceptInfoOk", true);
			informationTextView.setText(getResources().getString(R.string.accept_information_text));
			informationTextView.setTextColor(getResources().getColor(R.color.gray));
		} else {
			informationTextView.setText(getResources().getString(R.string.accept_information_text) + " - " + getResources().getString(R.string.empty_field));
			informationTextView.setTextColor(getResources().getColor(R.color.red));
		}
		// Validation for Postal Code
		if (!postalCode.isEmpty()){
			// The watcher caps input at 5 characters, but fewer are still possible, e.g. "7501"
			// fails with the invalid postal code message.
			if (postalCode.length() == POSTAL_CODE_MAX_CHAR){
				formValues.put("postalCodeOk", true);
				postalCodeTextView.setText(getResources().getString(R.string.code_postal));
				postalCodeTextView.setTextColor(getResources().getColor(R.color.gray));
			} else {
				postalCodeTextView.setText(getResources().getString(R.string.code_postal) + " - " + getResources().getString(R.string.invalid_postal_code));
				postalCodeTextView.setTextColor(getResources().getColor(R.color.red));
			}
		} else {
			postalCodeTextView.setText(getResources().getString(R.string.code_postal) + " - " + getResources().getString(R.string.empty_field));
			postalCodeTextView.setTextColor(getResources().getColor(R.color.red));
		}

		// Stops at the first false flag met while iterating the HashMap, whose order is not fixed,
		// so at most that one flag can add text.
		String errorMessage = "";
		for (Map.Entry<String, Boolean> entry : formValues.entrySet()) {
			Boolean value = entry.getValue();
			if (!value){
				String key = entry.getKey();
				// An empty email is already flagged by its red label, so the invalid email message
				// is added only when some text is there.
				if (key.equals("emailOk") && !myProfileEmailET.getText().toString().isEmpty()){
					if (errorMessage.equals("")){
						errorMessage = errorMessage + getResources().getString(R.string.invalid_email);
					} else {
						errorMessage = errorMessage + "\n" + getResources().getString(R.string.invalid_email);
					}
				}
				String pass = myProfilePassET.getText().toString();
				String confPass = myProfileConfPass.getText().toString();
				if (key.equals("passwordOk")){
					// Both fields filled but different gives the mismatch message; otherwise
					// either field under 6 characters gives the length message. Example: Facebook
					// login, password "abcdef" and empty confirm: they are not both filled,
					// confirm has length 0, so the length message shows.
					if (!pass.isEmpty() && !confPass.isEmpty() && !password.equals(confirmPassword)){
						if (errorMessage.equals("")){
							errorMessage = errorMessage + getResources().getString(R.string.password_is_not_the_same);
						} else {
							errorMessage = errorMessage + "\n" + getResources().getString(R.string.password_is_not_the_same);
						}
					} else {
						if ((pass.length() < PASS_MIN_LENGTH) || (confPass.length() < PASS_MIN_LENGTH)){
							errorMessage = errorMessage + (errorMessage.equals("") ? "" : "\n") + getResources().getString(R.string.password_is_not_min_length);
						}
					}
				}

				// Failures other than email and password add no text; the dialog is skipped and
				// the red labels are the only feedback.
				if (!errorMessage.isEmpty()) {
					DialogFactory.showError(ctx, errorMessage);
				}
				// Any single false flag rejects the whole form.
				return false;
			}
		}
		return true;
	}

	/**
	 * Caps the postal code at POSTAL_CODE_MAX_CHAR while typing or pasting: "750011" becomes
	 * "75001" with the cursor moved to the end.
	 */
	private TextWatcher mPostalCodeTextChangeCallback = new TextWatcher() {

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(s.length() > POSTAL_CODE_MAX_CHAR){
				// This setText fires the watcher again, but the text is then exactly 5 long so the
				// check stops it from repeating.
				myProfilePostalCodeET.setText(s.subSequence(0, POSTAL_CODE_MAX_CHAR));
				myProfilePostalCodeET.setSelection(myProfilePostalCodeET.getText().length());
			}
		}

		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Validates before any network call; if validation fails nothing is sent and no overlay is
	 * shown.
	 */
	private void callCheckPseudo(final String displayName, @Nullable String email) {
		if (validateInput()) {
			ProgressFactory.show(getActivity());
			activityCommunicator.invokeWsCall(RequestFactory.wsCheckPseudo(displayName, email, new WebJsonObjectResponseListenerWrapper() {

				@Override
				public void onResponse(JSONObject response) {
					// The reply can come back after the fragment has left its activity; in that
					// case the UI is left untouched.
					if (!UMisc.isContextInvalid(getActivity())) {
						ProgressFactory.hide();
						try {
							// A reply that cannot be parsed into RCheckPseudo throws and ends in
							// the generic error dialog.
							RCheckPseudo pseudoCheck = UGson.jsonToObject(response.toString(), RCheckPseudo.class);
							// 142: display name already in use
							if (pseudoCheck.code == 142){
								DialogFactory.showError(getActivity(), getResources().getString(R.string.displayname_already_exists));
							} else {
								// Any code other than 142 is taken as a free nickname and the
								// Gigya update starts.
								callGigyaUpdateUser();
							}
						} catch (Exception e) {
							UDebug.printExceptionStackTrace(e);
							DialogFactory.showError(getActivity(), getResources().getString(R.string.register_error_generic));
						}
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					// The overlay is hidden before the context check here, while in onResponse it
					// is hidden only when the context is still valid.
					ProgressFactory.hide();
					UDebug.log("FB CONNECT ERROR :: " + error.getMessage());
					if (!UMisc.isContextInvalid(getActivity())) {
						DialogFactory.showError(getActivity(), getResources().getString(R.string.register_error_generic));
					}
				}
			}));
		}
	}
}

package fr.telrobex.jeu.motus.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.gigya.socialize.GSResponse;

import fr.telrobex.jeu.motus.R;
import fr.telrobex.jeu.motus.analytics.HAtInternet;
import fr.telrobex.jeu.motus.db.greendao.ModeSoloDao;
import fr.telrobex.jeu.motus.interfaces.ICustomAlertDialog;
import fr.telrobex.jeu.motus.ui.activities.ACredits;
import fr.telrobex.jeu.motus.ui.activities.AMain;
import fr.telrobex.jeu.motus.ui.activities.ARegister;
import fr.telrobex.jeu.motus.ui.activities.ATutorial;
import fr.telrobex.jeu.motus.ui.customviews.ProgressFactory;
import fr.telrobex.jeu.motus.ui.fragments.base.FBase;
import fr.telrobex.jeu.motus.utils.DbUtil;
import fr.telrobex.jeu.motus.utils.DialogFactory;
import fr.telrobex.jeu.motus.utils.FontUtil;
import fr.telrobex.jeu.motus.utils.LogService;
import fr.telrobex.jeu.motus.utils.UGson;
import fr.telrobex.jeu.motus.utils.UMisc;
import fr.telrobex.jeu.motus.utils.UPersistent;
import fr.telrobex.jeu.motus.work.HWork;
import fr.telrobex.jeu.motus.ws.RequestFactory;
import fr.telrobex.jeu.motus.ws.WebJsonObjectResponseListenerWrapper;
import fr.telrobex.jeu.motus.ws.WebStringResponseListenerWrapper;
import fr.telrobex.jeu.motus.ws.gigya.HGigya;
import fr.telrobex.jeu.motus.ws.gigya.IGigya;
import fr.telrobex.jeu.motus.ws.gigya.entities.RGigyaLogin;
import fr.telrobex.jeu.motus.ws.gigya.entities.RGigyaLogout;
import fr.telrobex.jeu.motus.ws.request.model.SetNotificationsRequest;
import fr.telrobex.jeu.motus.ws.response.model.NotificationsResponse;

import org.json.JSONObject;

/**
 * settings fragment
 */
public class FSettings extends FBase implements View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
    public static String TAG = FSettings.class.getSimpleName();

    // context of the app
    private Context ctx;
    private TextView settingsTitle;

    // buttons in the settings interface
    private TextView resetButton;
    private TextView tutorialButton;
    private TextView profileButton;
    private TextView logOutButton;
    private TextView contactButton;
    private TextView creditsButton;
    private TextView reportButton;
    private TextView deleteAccountButton;

    // text views of settings changeable by the user
    private TextView nrOfLetters;
    private TextView nrOfWords;
    private TextView answerTime;

    // settings buttons changeable by the user
    private ImageButton nrOfLettersMinusBtn;
    private ImageButton nrOfWordsMinusBtn;
    private ImageButton answerTimeMinusBtn;
    private ImageButton nrOfLettersPlusBtn;
    private ImageButton nrOfWordsPlusBtn;
    private ImageButton answerTimePlusBtn;

    // switches for game settings changeable by the user
    private CheckBox soundSwitch;
    private CheckBox voiceSwitch;

    // spinner used to change the difficulty level
    private Spinner difficultyLvl;

    // drop down list for the changeable game difficulty settings
    private ArrayAdapter<CharSequence> adapter;

    // "see tutorial again" and "reset" popup modals
    private View semiTransparentOverlay;
    private View popupViewTutorial;
    private PopupWindow popupWindowTutorial;
    private View popupViewReset;
    private PopupWindow popupWindowReset;

    // back button pressed
    private boolean doubleBackToExitPressedOnce = false;

    private CheckBox notifDuelsReceived, notifDuelsCompleted;

    /**
     * create and return the view of the fragment
     *
     * @param inflater           is the LayoutInflater instance used to create the fragment's view
     * @param container          is the parent view
     * @param savedInstanceState is a mapping from String keys to various Parcelable values
     * @return the view of the f_settings layout
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // initialise context
        View view = inflater.inflate(R.layout.f_settings, container, false);
        ctx = getActivity();

        /** pan the window when the keyboard is shown */
        ((Activity) ctx).getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        HAtInternet.sendScreen(getActivity(), "reglages::reglages");

        // initialise ui elements
        initiatePopupWindowDialogs();
        initiateViews(view);
        setValues();
        getNotifications();
        setListeners();

        // return view
        return view;
    }

    /**
     * create the "see tutorial again" and "reset" popups
     */
    private void initiatePopupWindowDialogs() {
        // initialise "see tutorial again" popup
        LayoutInflater popupInflater = LayoutInflater.from(ctx);
        popupViewTutorial = popupInflater.inflate(R.layout.popup_dialog_tutorial, null);

        // create the "see tutorial again" popup window
        popupWindowTutorial = new PopupWindow(popupViewTutorial,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindowTutorial.setAnimationStyle(android.R.style.Animation_InputMethod);
        popupWindowTutorial.setBackgroundDrawable(new BitmapDrawable());

        // set for touching outside popup working
        popupWindowTutorial.setOutsideTouchable(true);
        popupWindowTutorial.setFocusable(true);

        // initialise "reset" popup
        popupViewReset = popupInflater.inflate(R.layout.popup_dialog_reset, null);

        // create the "reset" popupwindow
        popupWindowReset = new PopupWindow(popupViewReset,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindowReset.setAnimationStyle(android.R.style.Animation_InputMethod);
        popupWindowReset.setBackgroundDrawable(new BitmapDrawable());

        // set for touching outside popup working
        popupWindowReset.setOutsideTouchable(true);
        popupWindowReset.setFocusable(true);
    }

    /**
     * initialise the ui elements found in the fragment's layout
     *
     * @param view is the parent view
     */
    private void initiateViews(View view) {
        semiTransparentOverlay = view.findViewById(R.id.semi_transparent_overlay);

        // initialise "settings" text view
        settingsTitle = (TextView) view.findViewById(R.id.settings_title);

        // initialise static textviews used to set the interface's font
        resetButton = (TextView) view.findViewById(R.id.reset_button);
        tutorialButton = (TextView) view.findViewById(R.id.tutorial_button);
        profileButton = (TextView) view.findViewById(R.id.profile_button);
        logOutButton = (TextView) view.findViewById(R.id.logout_button);
        contactButton = (TextView) view.findViewById(R.id.contact_button);
        creditsButton = (TextView) view.findViewById(R.id.credits_button);
        reportButton = (TextView) view.findViewById(R.id.report_button);
        deleteAccountButton = (TextView) view.findViewById(R.id.delete_account_button);
        nrOfLetters = (TextView) view.findViewById(R.id.nr_of_letters_square);
        nrOfWords = (TextView) view.findViewById(R.id.nr_of_words_square);
        answerTime = (TextView) view.findViewById(R.id.answer_time_square);

        // initialise minus buttons used to decrement settings values changeable by the user
        nrOfLettersMinusBtn = (ImageButton) view.findViewById(R.id.nr_of_letters_minus_button);
        nrOfWordsMinusBtn = (ImageButton) view.findViewById(R.id.nr_of_words_minus_button);
        answerTimeMinusBtn = (ImageButton) view.findViewById(R.id.answer_time_minus_button);

        // initialise plus buttons used to increment settings values changeable by the user
        nrOfLettersPlusBtn = (ImageButton) view.findViewById(R.id.nr_of_letters_plus_button);
        nrOfWordsPlusBtn = (ImageButton) view.findViewById(R.id.nr_of_words_plus_button);
        answerTimePlusBtn = (ImageButton) view.findViewById(R.id.answer_time_plus_button);

        //init notif checkboxes
        notifDuelsReceived = (CheckBox) view.findViewById(R.id.notif_duels_received_switch);
        notifDuelsCompleted = (CheckBox) view.findViewById(R.id.notif_duels_completed_switch);

        // initialise sounds and voice  settings changeable switches
        soundSwitch = (CheckBox) view.findViewById(R.id.sounds_switch);
        voiceSwitch = (CheckBox) view.findViewById(R.id.voice_switch);

        // initialise the drop down list used to change the difficulty level game setting
        difficultyLvl = (Spinner) view.findViewById(R.id.difficulty_level_spinner);

        // level of difficulty array
        adapter = ArrayAdapter.createFromResource(ctx, R.array.difficulty, android.R.layout.simple_spinner_item);

        difficultyLvl.setAdapter(adapter);

        // set page font
        FontUtil.setCartoonFont(ctx.getAssets(), new TextView[]{
                contactButton, creditsButton, reportButton, deleteAccountButton,
                nrOfLetters, nrOfWords, answerTime
        });
        FontUtil.setCartoonFont(ctx.getAssets(), true, Color.BLACK, new TextView[]{
                settingsTitle, resetButton, tutorialButton, profileButton, logOutButton
        });
    }

    /**
     * set the initial values of the editable settings
     */
    private void setValues() {
        // set initial values for changeable settings and preferences
        nrOfLetters.setText("" + UPersistent.getInt(ctx, "nrOfLetters"));
        nrOfWords.setText("" + UPersistent.getInt(ctx, "nrOfWords"));
        answerTime.setText("" + UPersistent.getInt(ctx, "answerTime"));
        soundSwitch.setChecked(UPersistent.getBoolean(ctx, "soundSwitch"));
        voiceSwitch.setChecked(UPersistent.getBoolean(ctx, "voiceSwitch"));
        notifDuelsReceived.setChecked(UPersistent.getBoolean(ctx, "notifDuelsReceived"));
        notifDuelsCompleted.setChecked(UPersistent.getBoolean(ctx, "notifDuelsCompleted"));
        difficultyLvl.setSelection(UPersistent.getInt(ctx, "difficultyLvl"));

        boolean isLoggedIn = UPersistent.getBoolean(ctx, "isLoggedIn");

        if (isLoggedIn) {
            profileButton.setEnabled(true);
            logOutButton.setEnabled(true);
            deleteAccountButton.setVisibility(View.VISIBLE);
        } else {
            notifDuelsCompleted.setEnabled(false);
            notifDuelsReceived.setEnabled(false);
            deleteAccountButton.setVisibility(View.GONE);
        }

    }

    /**
     * handle the "nr. of letters" setting minus button onClick
     */
    private void nrOfLettersMinusBtnPressed() {
        int currentNr = Integer.parseInt(nrOfLetters.getText().toString());
        if (currentNr > 6) {
            nrOfLetters.setText("" + (currentNr - 1));
            UPersistent.setInt(ctx, Integer.parseInt(nrOfLetters.getText().toString()), "nrOfLetters");
        }
    }

    /**
     * handle the "nr. of letters" setting plus button onClick
     */
    private void nrOfLettersPlusBtnPressed() {
        int currentNr = Integer.parseInt(nrOfLetters.getText().toString());
        if (currentNr < 10) {
            nrOfLetters.setText("" + (currentNr + 1));
            UPersistent.setInt(ctx, Integer.parseInt(nrOfLetters.getText().toString()), "nrOfLetters");
        }
    }

    /**
     * handle the "nr. of words" setting minus button onClick
     */
    private void nrOfWordsMinusBtnPressed() {
        int currentNr = Integer.parseInt(nrOfWords.getText().toString());
        if (currentNr > 4) {
            nrOfWords.setText("" + (currentNr - 1));
            UPersistent.setInt(ctx, Integer.parseInt(nrOfWords.getText().toString()), "nrOfWords");
        }
    }

    /**
     * handle the "nr. of words" setting plus button onClick
     */
    private void nrOfWordsPlusBtnPressed() {
        int currentNr = Integer.parseInt(nrOfWords.getText().toString());
        if (currentNr < 10) {
            nrOfWords.setText("" + (currentNr + 1));
            UPersistent.setInt(ctx, Integer.parseInt(nrOfWords.getText().toString()), "nrOfWords");
        }
    }

    /**
     * handle the minus button onClick for the "time of response" setting
     */
    private void answerTimeMinusBtnPressed() {
        int currentNr = Integer.parseInt(answerTime.getText().toString());
        if (currentNr > 10) {
            if (currentNr > 20) {
                answerTime.setText("" + (currentNr - 10));
            } else {
                answerTime.setText("" + (currentNr - 5));
            }
            UPersistent.setInt(ctx, Integer.parseInt(answerTime.getText().toString()), "answerTime");
        }
    }

    /**
     * handle the plus button onClick for the "time of response" setting
     */
    private void answerTimePlusBtnPressed() {
        int currentNr = Integer.parseInt(answerTime.getText().toString());
        if (currentNr < 30) {
            if (currentNr == 20) {
                answerTime.setText("" + (currentNr + 10));
            } else {
                answerTime.setText("" + (currentNr + 5));
            }
            UPersistent.setInt(ctx, Integer.parseInt(answerTime.getText().toString()), "answerTime");
        }
    }

    /**
     * turn sounds on or off
     *
     * @param isChecked shows if the switch is checked or not
     */
    private void soundSwitchChecked(boolean isChecked) {
        UPersistent.setBoolean(ctx, isChecked, "soundSwitch");
    }

    /**
     * turn the voice on or off
     *
     * @param isChecked shows if the switch is checked or not
     */
    private void voiceSwitchChecked(boolean isChecked) {
        UPersistent.setBoolean(ctx, isChecked, "voiceSwitch");
    }

    /**
     * turn the duels received notif on or off
     *
     * @param isChecked shows if the switch is checked or not
     */
    private void notifDuelsReceivedChecked(boolean isChecked) {
        UPersistent.setBoolean(ctx, isChecked, "notifDuelsReceived");
    }
    /**
     * turn the duels completed notif on or off
     *
     * @param isChecked shows if the switch is checked or not
     */
    private void notifDuelsCompletedChecked(boolean isChecked) {
        UPersistent.setBoolean(ctx, isChecked, "notifDuelsCompleted");
    }

    /**
     * handle the reset button onClick. reset the games played, which resets levels completed
     * in solo mode. duels will not be affected
     */
    private void resetButtonPressed() {
        popupWindowReset.showAtLocation(popupViewReset, Gravity.CENTER, 0, 0);
        semiTransparentOverlay.setVisibility(View.VISIBLE);

        TextView resetCancel = (TextView) popupViewReset.findViewById(R.id.reset_dialog_cancel_button);
        TextView resetAccept = (TextView) popupViewReset.findViewById(R.id.reset_dialog_accept_button);

        resetCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowReset.dismiss();
            }
        });

        resetAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModeSoloDao modeSoloDao = DbUtil.getModeSoloDao(ctx);
                modeSoloDao.deleteAll();
                UPersistent.setInt(ctx, 0, "soloGamesPlayed");

                Toast.makeText(ctx, "Réinitialiser succès !", Toast.LENGTH_SHORT).show();

                popupWindowReset.dismiss();
            }
        });

        popupWindowReset.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                semiTransparentOverlay.setVisibility(View.GONE);
            }
        });
    }

    /**
     * handle the see tutorial button onClick. open pop-up with solo and duels
     * modes a user is able to tap on for starting the specific tutorial
     */
    private void tutorialButtonPressed() {
        popupWindowTutorial.showAtLocation(popupViewTutorial, Gravity.BOTTOM, 0, 0);
        semiTransparentOverlay.setVisibility(View.VISIBLE);

        TextView tutorialSoloMode = (TextView) popupViewTutorial.findViewById(R.id.tutorial_popup_solo);
        TextView tutorialDuelMode = (TextView) popupViewTutorial.findViewById(R.id.tutorial_popup_duel);
        TextView cancel = (TextView) popupViewTutorial.findViewById(R.id.tutorial_popup_cancel);

        tutorialSoloMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, ATutorial.class);
                intent.putExtra("tutorial_type", ATutorial.TUTORIAL_TYPE_SOLO);
                popupWindowTutorial.dismiss();
                startActivity(intent);
                ((Activity) ctx).finish();
            }
        });
        tutorialDuelMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, ATutorial.class);
                intent.putExtra("tutorial_type", ATutorial.TUTORIAL_TYPE_DUEL);
                popupWindowTutorial.dismiss();
                startActivity(intent);
                ((Activity) ctx).finish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowTutorial.dismiss();
            }
        });

        popupWindowTutorial.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                semiTransparentOverlay.setVisibility(View.GONE);
            }
        });
    }

    /**
     * handle the profile button onClick. navigates to the profile screen
     */
    private void profileButtonPressed() {
        activityCommunicator.navigateTo(FMyProfile.class, false, null, false);
    }

    /**
     * handle the logout button onClick. "logout" the user from the app
     */
    private void logoutButtonPressed() {
        //custom logout
        if (!UPersistent.getBoolean(getActivity(), "isfblogin")) {
            //progress dialog
            ProgressFactory.show(getActivity());

            HGigya.logout(getActivity(), UPersistent.getString(getActivity(), "uuid"), new IGigya<RGigyaLogout>() {
                @Override
                public void onSuccess(RGigyaLogout resp) {
                    if (!UMisc.isContextInvalid(getActivity())) {
                        //progress dialog
                        ProgressFactory.hide();

                        //success
                        onLogoutSuccess();
                    }
                }

                @Override
                public void onError(int errCode, String errMsg, String errDetails, GSResponse data) {
                    if (!UMisc.isContextInvalid(getActivity())) {
                        //progress dialog
                        ProgressFactory.hide();

                        //previous session do not exist or expired; reset app data
                        if (errCode == 206001)
                            onLogoutSuccess();
                        else
                            DialogFactory.showError(getActivity(), errMsg);
                    }
                }
            });
        }
        //fb logout
        else {
            //progress dialog
            ProgressFactory.show(getActivity());

            HGigya.logoutSocialize(getActivity(), UPersistent.getString(getActivity(), "uuid"), new IGigya<RGigyaLogout>() {
                @Override
                public void onSuccess(RGigyaLogout resp) {
                    if (!UMisc.isContextInvalid(getActivity())) {
                        //progress dialog
                        ProgressFactory.hide();

                        //success
                        onLogoutSuccess();
                    }
                }

                @Override
                public void onError(int errCode, String errMsg, String errDetails, GSResponse data) {
                    if (!UMisc.isContextInvalid(getActivity())) {
                        //progress dialog
                        ProgressFactory.hide();

                        //previous session do not exist or expired; reset app data
                        if (errCode == 206001)
                            onLogoutSuccess();
                        else
                            DialogFactory.showError(getActivity(), errMsg);
                    }
                }
            });
        }
    }

    /**
     * this method is called on successful logout from Gigya (fb and custom accounts)
     */
    private void onLogoutSuccess() {
        //reset any user data
        AMain.resetUserData(getActivity());

        //update views
        profileButton.setEnabled(false);
        logOutButton.setEnabled(false);

        notifDuelsCompleted.setEnabled(false);
        notifDuelsCompleted.setChecked(false);

        notifDuelsReceived.setEnabled(false);
        notifDuelsReceived.setChecked(false);
        deleteAccountButton.setVisibility(View.GONE);

        // clear the services timestamp
        HWork.clearTimestamp(getActivity());
    }

    /**
     * handle the contact button onClick. users can get in touch via email
     */
    private void contactButtonPressed() {
        String emailAddress = getString(R.string.email_addr).toString();
        String emailSubject = getString(R.string.email_subject_contact).toString();
        String emailBody = getString(R.string.email_body_contact).toString();

        Intent email = new Intent(Intent.ACTION_SEND);
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
        email.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        email.putExtra(Intent.EXTRA_TEXT, emailBody);

        email.setType("message/rfc822");

        startActivity(Intent.createChooser(email, getString(R.string.email_client)));
    }

    /**
     * handle the credits button onClick. navigate to the credits activity
     */
    private void creditsButtonPressed() {
        Intent intent = new Intent(ctx, ACredits.class);
        startActivity(intent);
    }

    /**
     * handle the report button onClick. If found errors, users can report these via email
     */
    private void reportButtonPressed() {
        String emailAddress = getString(R.string.email_addr).toString();
        String emailSubject = getString(R.string.email_subject_report).toString();
        String emailBody = getString(R.string.email_body_report).toString();

        Intent email = new Intent(Intent.ACTION_SEND);
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
        email.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        email.putExtra(Intent.EXTRA_TEXT, emailBody);

        email.setType("message/rfc822");

        startActivity(Intent.createChooser(email, getString(R.string.email_client)));
    }

    /**
     * this method is called before trying to delete an user account (logged in with fb or custom)
     * shows a custom alert dialog requesting user for confirmation
     */
    private void onPreDeleteAccountDialog() {
        DialogFactory.customAlertDialog(getActivity(), new ICustomAlertDialog() {
            @Override
            public void dialogSuccess(Object obj) {
                //progress dialog
                ProgressFactory.show(getActivity());

                //try to login and delete account
                onPreDeleteAccount(1);
            }

            @Override
            public void dialogCanceled(Object obj) {
            }
        }, "", getString(R.string.delete_account_button_popup_message), getString(R.string.dialog_positive_button), getString(R.string.cancel));
    }

    /**
     * this method is called up to twice in order to delete an already logged in account (custom or fb)
     * the first try will silently try to login the Gigya user and try to delete the account
     * if the first try fails, login and delete are tried once more
     * @param triesCount is the number of tries of login + deleteAccount
     */
    private void onPreDeleteAccount(final int triesCount) {
        //retrieve data from persistent storage
        final boolean isFbLogin = UPersistent.getBoolean(getActivity(), "isfblogin");
        final String email = UPersistent.getString(getActivity(), "email");
        final String password = UPersistent.getString(getActivity(), "password");
        final String uid = UPersistent.getString(getActivity(), "uuid");

        //fb login
        if (isFbLogin) {
            HGigya.loginSocialFB(getActivity(), uid, new IGigya<RGigyaLogin>() {
                @Override
                public void onSuccess(RGigyaLogin resp) {
                    if (!UMisc.isContextInvalid(getActivity())) {
                        //delete account
                        deleteAccount(resp,triesCount);
                    }
                }

                @Override
                public void onError(int errCode, String errMsg, String errDetails, GSResponse data) {
                    //progress dialog
                    ProgressFactory.hide();

                    //user not registered
                    if (errCode == HGigya.ERROR_CODE_SOCIAL_IS_REGISTERED_FALSE) {
                        //progress dialog
                        ProgressFactory.show(getActivity());

                        //log out silently
                        HGigya.logoutSocialize(getActivity(), UPersistent.getString(getActivity(), "uuid"), new IGigya<RGigyaLogout>() {
                            @Override
                            public void onSuccess(RGigyaLogout resp) {
                                if (!UMisc.isContextInvalid(getActivity())) {
                                    //progress dialog
                                    ProgressFactory.hide();

                                    //start register activity
                                    final Intent i = new Intent(getActivity(), ARegister.class);
                                    i.putExtra("NAME", UPersistent.getString(getActivity(), "displayname"));
                                    i.putExtra("EMAIL", UPersistent.getString(getActivity(), "email"));
                                    getActivity().startActivity(i);
                                    getActivity().finish();
                                }
                            }

                            @Override
                            public void onError(int errCode, String errMsg, String errDetails, GSResponse data) {
                                if (!UMisc.isContextInvalid(getActivity())) {
                                    //progress dialog
                                    ProgressFactory.hide();
                                    //show error
                                    DialogFactory.showError(getActivity(), getString(R.string.delete_account_failed_relogin));
                                }
                            }
                        });
                    }else{
                        System.out.println("DELETE ERR :: entered not registered");
                        if(triesCount == 1) {
                            System.out.println("DELETE ERR :: triesCount is 1");
                            onPreDeleteAccount(2);
                        }else{
                            //progress dialog
                            ProgressFactory.hide();
                            //show error
                            DialogFactory.showError(getActivity(), getString(R.string.delete_account_failed_relogin));
                        }
                    }
                }
            });
        }
        //custom login
        else {
            HGigya.login(getActivity(), email, password, new IGigya<RGigyaLogin>() {
                @Override
                public void onSuccess(RGigyaLogin resp) {
                    if (!UMisc.isContextInvalid(getActivity())) {
                        //progress dialog
                        ProgressFactory.hide();
                        //delete account
                        deleteAccount(resp,triesCount);
                    }
                }

                @Override
                public void onError(int errCode, String errMsg, String errDetails, GSResponse data) {
                    //progress dialog
                    ProgressFactory.hide();

                    //show error
                    if (!UMisc.isContextInvalid(getActivity())) {
                        DialogFactory.showError(getActivity(), getString(R.string.delete_account_failed_relogin));
                    }
                }
            });
        }
    }

    /**
     * this method will delete an account by making 2 calls to the server
     * 1 call to the FTV server to delete the Gigya user
     * 2 call to the custom WS to delete user game data
     * if all ok, will logout the user and set all app data to default
     * @param login represents the model of response after login an user in Gigya
     * @param triesCount represents number of tries login + deleteAccount before showing an error mmessage
     */
    private void deleteAccount(final RGigyaLogin login, final int triesCount) {
        final String uid = login.uuid;
        final String signatureTimestamp = login.signatureTimestamp;
        final String uidSignature = login.uidSignature;

        activityCommunicator.invokeWsCall(RequestFactory.ftvDeleteAccount(uid, signatureTimestamp, uidSignature,
                new WebStringResponseListenerWrapper() {
                    @Override
                    public void onResponse(String response) {
                        //progress dialog
                        ProgressFactory.hide();

                        //try to delete account via custom WS
                        activityCommunicator.invokeWsCall(RequestFactory.wsDeleteAccount(uid, new WebJsonObjectResponseListenerWrapper() {
                            @Override
                            public void onResponse(JSONObject response) {
                                if (!UMisc.isContextInvalid(getContext())) {
                                    //reset all data of app and relogin
                                    onLogoutSuccess();
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (!UMisc.isContextInvalid(getContext())) {
                                    //show error
                                    if (error.networkResponse != null) {
                                        System.out.println("DELETE ACCOUNT ERR WS:: " + error.networkResponse.statusCode + "|"+ new String(error.networkResponse.data));
                                    }
                                    DialogFactory.showError(getActivity(), getString(R.string.delete_account_failed_relogin));
                                }
                            }
                        }));
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!UMisc.isContextInvalid(getContext())) {
                            System.out.println("DELETE ERR :: entered FTV 404");
                            if(triesCount == 1) {
                                System.out.println("DELETE ERR :: triesCount is 2");
                                onPreDeleteAccount(2);
                            }else{
                                //progress dialog
                                ProgressFactory.hide();
                                //show error
                                DialogFactory.showError(getActivity(), getString(R.string.delete_account_failed_relogin));
                                if (error.networkResponse != null) {
                                    System.out.println("DELETE ACCOUNT ERR FTV:: " + error.networkResponse.statusCode + "|"+ new String(error.networkResponse.data));
                                }
                            }
                        }
                    }
                }
        ));
    }

    /**
     * set the listeners of the elements found in the fragment's layout
     */
    private void setListeners() {
        // assign listeners
        nrOfLettersMinusBtn.setOnClickListener(this);
        nrOfLettersPlusBtn.setOnClickListener(this);
        nrOfWordsMinusBtn.setOnClickListener(this);
        nrOfWordsPlusBtn.setOnClickListener(this);
        answerTimeMinusBtn.setOnClickListener(this);
        answerTimePlusBtn.setOnClickListener(this);
        soundSwitch.setOnCheckedChangeListener(this);
        voiceSwitch.setOnCheckedChangeListener(this);
        notifDuelsReceived.setOnCheckedChangeListener(this);
        notifDuelsCompleted.setOnCheckedChangeListener(this);
        difficultyLvl.setOnItemSelectedListener(this);
        resetButton.setOnClickListener(this);
        tutorialButton.setOnClickListener(this);
        profileButton.setOnClickListener(this);
        logOutButton.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        creditsButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        deleteAccountButton.setOnClickListener(this);
    }

    //getters

    public CheckBox getNotifDuelsReceived() {
        return notifDuelsReceived;
    }

    public CheckBox getNotifDuelsCompleted() {
        return notifDuelsCompleted;
    }

    /*  ---------------------------------------
        ----------- onClick_Override ----------
        --------------------------------------*/

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nr_of_letters_minus_button:
                nrOfLettersMinusBtnPressed();
                break;
            case R.id.nr_of_letters_plus_button:
                nrOfLettersPlusBtnPressed();
                break;
            case R.id.nr_of_words_minus_button:
                nrOfWordsMinusBtnPressed();
                break;
            case R.id.nr_of_words_plus_button:
                nrOfWordsPlusBtnPressed();
                break;
            case R.id.answer_time_minus_button:
                answerTimeMinusBtnPressed();
                break;
            case R.id.answer_time_plus_button:
                answerTimePlusBtnPressed();
                break;
            case R.id.reset_button:
                resetButtonPressed();
                break;
            case R.id.tutorial_button:
                tutorialButtonPressed();
                break;
            case R.id.profile_button:
                profileButtonPressed();
                break;
            case R.id.logout_button:
                logoutButtonPressed();
                break;
            case R.id.contact_button:
                contactButtonPressed();
                break;
            case R.id.credits_button:
                creditsButtonPressed();
                break;
            case R.id.report_button:
                reportButtonPressed();
                break;
            case R.id.delete_account_button:
                onPreDeleteAccountDialog();
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        UPersistent.setInt(ctx, position, "difficultyLvl");
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.sounds_switch:
                soundSwitchChecked(isChecked);
                break;
            case R.id.voice_switch:
                voiceSwitchChecked(isChecked);
                break;
            case R.id.notif_duels_received_switch:
                notifDuelsReceivedChecked(isChecked);
                break;
            case R.id.notif_duels_completed_switch:
                notifDuelsCompletedChecked(isChecked);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        popupWindowReset.dismiss();
        popupWindowTutorial.dismiss();
    }

    /**
     * Called when the Fragment's View has been detached.
     */
    @Override
    public void onDestroyView() {
        setNotifications();
        super.onDestroyView();
    }

    /**
     * set notifications
     */
    private void setNotifications() {
        boolean isLoggedIn = UPersistent.getBoolean(ctx, "isLoggedIn");
        if (isLoggedIn) {
            // prepare the request
            SetNotificationsRequest setNotifReq = new SetNotificationsRequest();
            String email = UPersistent.getString(ctx, "email");
            int receiveNotif = getNotifDuelsReceived().isChecked() ? 1 : 0;
            int sendNotif = getNotifDuelsCompleted().isChecked() ? 1 : 0;
            setNotifReq.setEmail(email);
            setNotifReq.setReceivenotif(receiveNotif);
            setNotifReq.setSendnotif(sendNotif);

            // send the request
            activityCommunicator.invokeWsCall(RequestFactory.wsSetNotifications(setNotifReq, new WebJsonObjectResponseListenerWrapper() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (!UMisc.isContextInvalid(getActivity())) {
                        if (isAdded()) {
                            error.printStackTrace();
                        }
                    }
                }

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        NotificationsResponse notifResponse = UGson.jsonToObject(response.toString(), NotificationsResponse.class);
                        LogService.log(TAG, "wsSetNotifications response: " + notifResponse.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }));
        } else {
            LogService.log(TAG, "wsSetNotifications: can't set notifications, no logged in user");
        }
    }

    /**
     * get notifications
     */
    private void getNotifications() {
        boolean isLoggedIn = UPersistent.getBoolean(ctx, "isLoggedIn");
        if (isLoggedIn) {
            String email = UPersistent.getString(ctx, "email");
            ProgressFactory.show(ctx);
            activityCommunicator.invokeWsCall(RequestFactory.wsGetNotifications(email, new WebJsonObjectResponseListenerWrapper() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (!UMisc.isContextInvalid(getActivity())) {
                        if (isAdded()) {
                            ProgressFactory.hide();
                            DialogFactory.showError(ctx, getResources().getString(R.string.no_internet_connection_message));
                            error.printStackTrace();
                        }
                    }
                }

                @Override
                public void onResponse(JSONObject response) {
                    ProgressFactory.hide();

                    try {
                        NotificationsResponse notifResponse = UGson.jsonToObject(response.toString(), NotificationsResponse.class);

                        //update persistent storage and checkboxes
                        int receiveNotif = Integer.parseInt(notifResponse.getData().getReceivenotif().toString());
                        int sendNotif = Integer.parseInt(notifResponse.getData().getSendnotif().toString());

                        boolean receiveNotifEnabled = (receiveNotif != 0);
                        boolean sendNotifEnabled = (sendNotif != 0);

                        UPersistent.setBoolean(ctx, receiveNotifEnabled, "notifDuelsReceived");
                        UPersistent.setBoolean(ctx, sendNotifEnabled, "notifDuelsCompleted");

                        getNotifDuelsReceived().setChecked(receiveNotifEnabled);
                        getNotifDuelsCompleted().setChecked(sendNotifEnabled);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogService.log(TAG, "Get Notifications Response:" + response.toString());

                }
            }));
        } else {
            LogService.log(TAG, "wsGetNotifications: can't get notifications, no logged in user");
        }
    }


    /**
     * onBackPressed method
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            ((Activity) ctx).finish();
        } else {
            doubleBackToExitPressedOnce = true;
            Toast.makeText(ctx, getResources().getString(R.string.press_back_again), Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

}

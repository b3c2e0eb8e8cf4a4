package fr.telrobex.jeu.motus.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;

import fr.telrobex.jeu.motus.R;
import fr.telrobex.jeu.motus.adapters.AdapterFacebookFriends;
import fr.telrobex.jeu.motus.social.facebook.IFacebookLoginListener;
import fr.telrobex.jeu.motus.ui.activities.ADuelGame;
import fr.telrobex.jeu.motus.ui.activities.ATutorial;
import fr.telrobex.jeu.motus.ui.customviews.ProgressFactory;
import fr.telrobex.jeu.motus.ui.fragments.base.FBase;
import fr.telrobex.jeu.motus.utils.DialogFactory;
import fr.telrobex.jeu.motus.utils.FontUtil;
import fr.telrobex.jeu.motus.utils.LogService;
import fr.telrobex.jeu.motus.utils.UDebug;
import fr.telrobex.jeu.motus.utils.UGson;
import fr.telrobex.jeu.motus.utils.UMisc;
import fr.telrobex.jeu.motus.utils.UPersistent;
import fr.telrobex.jeu.motus.ws.RequestFactory;
import fr.telrobex.jeu.motus.ws.WebJsonObjectResponseListenerWrapper;
import fr.telrobex.jeu.motus.ws.response.model.RCheckPseudoForDuel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FLaunchDuel extends FBase implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Log tag used for every LogService call in this class.
     */
    private static final String TAG = FLaunchDuel.class.getSimpleName();
    /**
     * Last spinner position passed to onItemSelected. It stays 0 until that callback runs, and it
     * is sent to ADuelGame as selectedDifficulty.
     */
    private int difficulty = 0;
    private TextView nrOfWords, nrOfLetters;
    private ImageButton nrOfWordsMinusBtn, nrOfWordsPlusBtn, nrOfLettersMinusBtn, nrOfLettersPlusBtn;
    private View popupViewFacebookFriends, semiTransparentOverlay;
    private PopupWindow popupWindowFacebookFriends;
    private ListView facebookFriendsListView;
    private ArrayAdapter<CharSequence> adapter;
    private EditText launchDuelViaNickname;
    private TextView launchDuelHelpBtn, launchDuelFragMainTitle, launchDuelFragSubtitle;
    private Context ctx;
    private Spinner difficultyLvl;
    private TextView launchDuelPlayBtn, launchDuelFragBackBtn, launchDuelRandomOpponent, launchDuelViaFB, launchDuelViaNickNameTV;
    private TextView facebookFriendsAccept, facebookFriendsCancel, facebookUserName;
    private EditText facebookSearchFriend;
    /**
     * Facebook id of the friend ticked in the popup. An empty string means no friend is ticked,
     * and the accept button refuses to continue in that case.
     */
    private String fbId = "";
    /**
     * Maps a friend's displayed name to their Facebook id. The row click looks a friend up by the
     * exact text of the row's name view.
     */
    private Map<String, String> friendsFbId = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every other method in this class reads this Context. Several of them cast it to Activity
        // to reach the window or to finish the host.
        this.ctx = getActivity();

        ((Activity) ctx).getWindow().setBackgroundDrawableResource(R.drawable.bg_secondary);
        ((Activity) ctx).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        View view = inflater.inflate(R.layout.f_launch_duel, container, false);

        // initViews fills the view fields, and setListeners then attaches listeners to them, so
        // the two calls cannot be swapped.
        initViews(view);
        setListeners();

        return view;
    }

    private void initViews(View view) {
        launchDuelFragBackBtn = ((TextView) view.findViewById(R.id.launch_duel_fragment_navigation_back_btn));
        launchDuelFragMainTitle = ((TextView) view.findViewById(R.id.launch_duel_fragment_navigation_title));
        launchDuelFragSubtitle = ((TextView) view.findViewById(R.id.launch_duel_fragment_subtitle));

        launchDuelRandomOpponent = ((TextView) view.findViewById(R.id.launch_duel_random_opponent_btn));
        launchDuelViaFB = ((TextView) view.findViewById(R.id.launch_duel_via_facebook_btn));
        launchDuelViaNickNameTV = ((TextView) view.findViewById(R.id.launch_duel_via_nickname_textview));

        launchDuelPlayBtn = ((TextView) view.findViewById(R.id.launch_duel_play_btn));
        launchDuelHelpBtn = ((TextView) view.findViewById(R.id.launch_duel_help_btn));

        nrOfWords = ((TextView) view.findViewById(R.id.launch_duel_nr_of_words_square));
        nrOfLetters = ((TextView) view.findViewById(R.id.launch_duel_nr_of_letters_square));
        // The counters show the persisted values as text. The plus and minus handlers and the
        // launch methods parse this text back with Integer.parseInt, so it must always hold a
        // plain integer.
        nrOfWords.setText(UPersistent.getInt(ctx, "nrOfWords") + "");
        nrOfLetters.setText(UPersistent.getInt(ctx, "nrOfLetters") + "");
        launchDuelViaNickname = ((EditText) view.findViewById(R.id.launch_duel_via_nickname_edittext));

        nrOfWordsMinusBtn = (ImageButton) view.findViewById(R.id.launch_duel_nr_of_words_minus_button);
        nrOfWordsPlusBtn = (ImageButton) view.findViewById(R.id.launch_duel_nr_of_words_plus_button);
        nrOfLettersMinusBtn = (ImageButton) view.findViewById(R.id.launch_duel_nr_of_letters_minus_button);
        nrOfLettersPlusBtn = (ImageButton) view.findViewById(R.id.launch_duel_nr_of_letters_plus_button);

        difficultyLvl = (Spinner) view.findViewById(R.id.launch_duel_difficulty_level_spinner);
        adapter = ArrayAdapter.createFromResource(ctx, R.array.difficulty, android.R.layout.simple_spinner_item);
        difficultyLvl.setAdapter(adapter);
        // Restores the spinner to the position stored under "difficultyLvl", which onItemSelected
        // writes each time the player picks a level.
        difficultyLvl.setSelection(UPersistent.getInt(ctx, "difficultyLvl"));

        FontUtil.setCartoonFont(ctx.getAssets(), true, launchDuelPlayBtn, launchDuelViaNickNameTV, launchDuelFragMainTitle, launchDuelFragSubtitle, launchDuelRandomOpponent, launchDuelViaFB);
        FontUtil.setCartoonFont(ctx.getAssets(), false, nrOfLetters, nrOfWords, launchDuelHelpBtn);

        // The friend popup is inflated here, once per view creation, with no parent. It fills the
        // screen and is focusable, so its search field can receive keyboard input.
        popupViewFacebookFriends = LayoutInflater.from(ctx).inflate(R.layout.popup_dialog_choose_facebook_friend, null);
        popupWindowFacebookFriends = new PopupWindow(popupViewFacebookFriends, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindowFacebookFriends.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        popupWindowFacebookFriends.setAnimationStyle(android.R.style.Animation_InputMethod);
        // With a background drawable set and outside touches enabled, a tap outside the popup
        // content dismisses the window, which then runs the dismiss listener that hides the
        // overlay.
        popupWindowFacebookFriends.setBackgroundDrawable(new BitmapDrawable());
        popupWindowFacebookFriends.setOutsideTouchable(true);
        popupWindowFacebookFriends.setFocusable(true);

        semiTransparentOverlay = view.findViewById(R.id.semi_transparent_overlay);
        facebookFriendsListView = (ListView) popupViewFacebookFriends.findViewById(R.id.fb_friends_list_view);
        facebookFriendsListView.setClickable(true);
        facebookFriendsAccept = (TextView) popupViewFacebookFriends.findViewById(R.id.fb_friends_accept);
        facebookFriendsCancel = (TextView) popupViewFacebookFriends.findViewById(R.id.fb_frinds_cancel);

        facebookUserName = (TextView) popupViewFacebookFriends.findViewById(R.id.fb_friends_user_info);

        // The popup header shows the label string followed by the Facebook name stored under
        // "facebookName".
        facebookUserName.setText(getResources().getString(R.string.fb_friends_user_info) + " " + UPersistent.getString(ctx, "facebookName"));
        facebookSearchFriend = (EditText) popupViewFacebookFriends.findViewById(R.id.fb_friends_search);
        facebookSearchFriend.clearFocus();
    }

    private void setListeners() {
        launchDuelFragBackBtn.setOnClickListener(this);
        launchDuelRandomOpponent.setOnClickListener(this);
        launchDuelViaFB.setOnClickListener(this);
        nrOfWordsMinusBtn.setOnClickListener(this);
        nrOfWordsPlusBtn.setOnClickListener(this);
        nrOfLettersMinusBtn.setOnClickListener(this);
        nrOfLettersPlusBtn.setOnClickListener(this);

        launchDuelPlayBtn.setOnClickListener(this);
        launchDuelHelpBtn.setOnClickListener(this);
        difficultyLvl.setOnItemSelectedListener(this);
        facebookFriendsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                View entry;
                CheckBox rb;

                // Single selection. Every other row on screen (the list's children, from its first
                // visible position) is unchecked, and the tapped row toggles. Unchecking it clears
                // fbId, and checking it looks up the id by the row's name.
                for (int i = parent.getFirstVisiblePosition(); i <= parent.getLastVisiblePosition(); i++) {
                    // getChildAt takes an index relative to the first visible row. For example,
                    // with first visible position 5, list position 7 is child 2.
                    entry = parent.getChildAt(i - parent.getFirstVisiblePosition());
                    rb = (CheckBox) entry.findViewById(R.id.fb_friend_selected);

                    if (i != position) {
                        rb.setChecked(false);

                    } else if (i == position) {

                        // Tapping an already ticked row unticks it and clears the selection, so
                        // the accept button will then reject the popup.
                        if (rb.isChecked()) {
                            rb.setChecked(false);
                            fbId = "";

                            LogService.log(TAG, "selected players fb id:" + fbId);
                        } else {
                            rb.setChecked(true);
                            TextView name = ((TextView) entry.findViewById(R.id.fb_name));
                            // The id comes from friendsFbId, keyed by the name shown in the tapped
                            // row.
                            fbId = friendsFbId.get(name.getText().toString());

                            LogService.log(TAG, "selected players name:" + name.getText().toString() + "fb id:" + fbId);
                        }
                    }
                }
            }
        });
    }

    /**
     * Letters range from 6 to 10. From 7 the counter goes to 6 and 6 is saved, while at 6 a press
     * does nothing.
     */
    private void nrOfLettersMinusBtnPressed() {
        int currentNr = Integer.parseInt(nrOfLetters.getText().toString());
        if (currentNr > 6) {
            nrOfLetters.setText((currentNr - 1) + "");
            // The value saved is the one just written to the counter, parsed back from its text.
            UPersistent.setInt(ctx, Integer.parseInt(nrOfLetters.getText().toString()), "nrOfLetters");
        }
    }

    /**
     * The upper bound is 10. At 9 a press shows and saves 10, and at 10 a press is ignored.
     */
    private void nrOfLettersPlusBtnPressed() {
        int currentNr = Integer.parseInt(nrOfLetters.getText().toString());
        if (currentNr < 10) {
            nrOfLetters.setText((currentNr + 1) + "");
            UPersistent.setInt(ctx, Integer.parseInt(nrOfLetters.getText().toString()), "nrOfLetters");
        }
    }

    /**
     * Words range from 4 to 10. For example, 5 becomes 4 and is saved, and a press at 4 leaves
     * both the display and the store unchanged.
     */
    private void nrOfWordsMinusBtnPressed() {
        int currentNr = Integer.parseInt(nrOfWords.getText().toString());
        if (currentNr > 4) {
            nrOfWords.setText((currentNr - 1) + "");
            UPersistent.setInt(ctx, Integer.parseInt(nrOfWords.getText().toString()), "nrOfWords");
        }
    }

    /**
     * Caps the word count at 10, the same upper bound as the letter count.
     */
    private void nrOfWordsPlusBtnPressed() {
        int currentNr = Integer.parseInt(nrOfWords.getText().toString());
        if (currentNr < 10) {
            nrOfWords.setText((currentNr + 1) + "");
            UPersistent.setInt(ctx, Integer.parseInt(nrOfWords.getText().toString()), "nrOfWords");
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the R.array.difficulty entries. It is kept in memory for the intent
        // and persisted, so initViews can restore it next time.
        this.difficulty = position;
        UPersistent.setInt(ctx, difficulty, "difficultyLvl");
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The invite dialog opens only when AppInviteDialog.canShow() is true. Otherwise the method
     * returns without any message. The registered callback just logs success or error and ignores
     * a cancel.
     */
    private void playViaFacebookPressed() {
        String AppURl = "https://fb.me/YOUR_APP_LINK_ID";

        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder().setApplinkUrl(AppURl).build();
            AppInviteDialog appInviteDialog = new AppInviteDialog(getActivity());

            appInviteDialog.registerCallback(CallbackManager.Factory.create(), new FacebookCallback<AppInviteDialog.Result>() {
                @Override
                public void onSuccess(AppInviteDialog.Result result) {
                    Log.d("Invitation", "Invitation Sent Successfully");
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(FacebookException e) {
                    Log.d("Invitation", "Error Occured");
                }
            });
            appInviteDialog.show(content);
        }
    }

    /**
     * Login listener. After a successful profile login it starts the invite flow, but only while
     * the activity context is valid and the fragment is attached. A token result becomes the
     * current AccessToken, which later Graph requests read.
     */
    private IFacebookLoginListener mFacebookLoginCallback = new IFacebookLoginListener() {
        @Override
        public void onSuccess(String name, String email, String id, String gender, String birthday) {

            if (!UMisc.isContextInvalid(getActivity())) {
                if (isAdded()) {
                    playViaFacebookPressed();
                }
            }
        }

        @Override
        public void onSuccess(AccessToken token) {
            AccessToken.setCurrentAccessToken(token);
        }

        @Override
        public void onError(int action, FacebookException exception) {

            // Errors are shown only when the fragment can still show a Toast, that is, when the
            // context is valid and the fragment is attached.
            if (!UMisc.isContextInvalid(getActivity())) {
                if (isAdded()) {
                    UDebug.printExceptionStackTrace(exception);
                    Toast.makeText(getActivity(), "Error", Toast.LENGTH_SHORT).show();

                }
            }
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Sends an asynchronous GET for the members of the given friend list, asking for id, name and
     * picture with the current access token.
     */
    private void myNewGraphReq(String friendlistId) {

        final String graphPath = "/" + friendlistId + "/members/";
        AccessToken token = AccessToken.getCurrentAccessToken();
        GraphRequest request = new GraphRequest(token, graphPath, null, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {

                JSONObject jsonObject = graphResponse.getJSONObject();
                try {
                    // Reads the name of the first member. A response with an empty or missing data
                    // array throws JSONException, which is only printed.
                    jsonObject.getJSONArray("data").getJSONObject(0).getString("name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        Bundle param = new Bundle();
        param.putString("fields", "id,name,picture");
        request.setParameters(param);
        request.executeAsync();
    }

    /**
     * Shows the popup and binds the given adapter. The search, cancel, accept and dismiss handlers
     * are wired here, so they use the adapter passed to this call.
     */
    private void showFacebookFriendsPopupWindow(final AdapterFacebookFriends adapter) {

        popupWindowFacebookFriends.showAtLocation(popupViewFacebookFriends, Gravity.CENTER, 0, 0);
        semiTransparentOverlay.setVisibility(View.VISIBLE);
        facebookFriendsListView.setAdapter(adapter);
        facebookSearchFriend.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering the adapter by the typed text narrows the visible friend rows as the
                // player types.
                adapter.getFilter().filter(s);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        facebookFriendsCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowFacebookFriends.dismiss();
            }
        });

        facebookFriendsAccept.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // An empty fbId means no row is ticked, so the duel is not started.
                if (fbId.equals("")) {
                    DialogFactory.showError(ctx, "Please choose one friend!");
                } else {
                    ProgressFactory.show(ctx);
                    LogService.log(TAG, "challanged players fb id:" + fbId);

                    // The counts are parsed from the counters' text, the same way
                    // jumpToDuelWithOpponent reads them.
                    final int selectedNrOfLetters = Integer.parseInt(nrOfLetters.getText().toString());
                    final int selectedWordCount = Integer.parseInt(nrOfWords.getText().toString());

                    Intent intent = new Intent(getActivity(), ADuelGame.class);
                    intent.putExtra("sent", true);
                    intent.putExtra("selectedDifficulty", difficulty);
                    intent.putExtra("selectedNrOfLetters", selectedNrOfLetters);
                    intent.putExtra("selectedNrOfWords", selectedWordCount);
                    intent.putExtra("challengedPlayer", "fb://" + fbId);
                    intent.putExtra("state", 0);
                    startActivity(intent);
                    // Finishing the host activity means Back from the duel will not return to this
                    // screen.
                    getActivity().finish();

                    popupWindowFacebookFriends.dismiss();
                }
            }
        });

        popupWindowFacebookFriends.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The overlay is hidden on every dismiss, whether it comes from cancel, accept or
                // an outside tap.
                semiTransparentOverlay.setVisibility(View.GONE);
            }
        });
    }

    private void onPlayBtnPressed(String opponent, boolean randomOpponent) {

        // Only an empty string is rejected here. Any other text, including spaces, goes on to the
        // server check.
        if (opponent.isEmpty()) {
            DialogFactory.showError(ctx, getResources().getString(R.string.no_user_selected));
        } else {
            // The random path skips the server check, because "random" is not a player nickname to
            // validate.
            if (randomOpponent) {
                jumpToDuelWithOpponent(opponent);
            } else {
                callCheckOpponentPseudo(opponent);
            }
        }
    }

    private void callCheckOpponentPseudo(final String pseudo) {
        // The progress indicator shown here is hidden in both the response and the error callback.
        ProgressFactory.show(getActivity());
        activityCommunicator.invokeWsCall(RequestFactory.wsCheckPseudoForDuel(pseudo, new WebJsonObjectResponseListenerWrapper() {
            @Override
            public void onResponse(JSONObject response) {
                // If the activity context is no longer valid, the response is dropped and no
                // dialog is shown.
                if (!UMisc.isContextInvalid(getActivity())) {
                    ProgressFactory.hide();

                    try {
                        // The JSON is mapped to RCheckPseudoForDuel. A parse failure, or any other
                        // exception in this block, shows the generic error instead of starting the
                        // duel.
                        RCheckPseudoForDuel check = UGson.jsonToObject(response.toString(), RCheckPseudoForDuel.class);

                        if (!check.isSuccessful()) {
                            DialogFactory.showError(getActivity(), getResources().getString(R.string.pseudo_for_duel_does_not_exist));
                        } else {
                            // The duel starts only after the server reports success for this
                            // nickname.
                            jumpToDuelWithOpponent(pseudo);
                        }
                    } catch (Exception e) {
                        UDebug.printExceptionStackTrace(e);
                        DialogFactory.showError(getActivity(), getResources().getString(R.string.register_error_generic));
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressFactory.hide();
                if (!UMisc.isContextInvalid(getActivity())) {
                    DialogFactory.showError(getActivity(), getResources().getString(R.string.register_error_generic));
                }
            }
        }));
    }

    private void jumpToDuelWithOpponent(String opponent) {

        // Both counts come from the counter text, which always matches the last value the plus and
        // minus handlers saved.
        final int selectedNrOfLetters = Integer.parseInt(nrOfLetters.getText().toString());
        final int selectedWordCount = Integer.parseInt(nrOfWords.getText().toString());

        // The extras are sent flagged as "sent", with state 0, the chosen difficulty, the letter
        // and word counts, and the opponent, then the host activity is finished.
        Intent intent = new Intent(ctx, ADuelGame.class);
        intent.putExtra("sent", true);
        intent.putExtra("selectedDifficulty", difficulty);
        intent.putExtra("selectedNrOfLetters", selectedNrOfLetters);
        intent.putExtra("selectedNrOfWords", selectedWordCount);
        intent.putExtra("challengedPlayer", opponent);
        intent.putExtra("state", 0);
        startActivity(intent);
        ((Activity) ctx).finish();
    }

    private void helpBtnPressed() {
        Intent intent = new Intent(ctx, ATutorial.class);
        // The tutorial opens in duel mode, with a flag saying it was opened from this screen. The
        // host activity is finished afterwards.
        intent.putExtra("tutorial_type", ATutorial.TUTORIAL_TYPE_DUEL); // type of tutorial
        intent.putExtra("launchDuelHelp", true);
        startActivity(intent);
        ((Activity) ctx).finish();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. setListeners registers this fragment for each
        // button listed here, and any other id falls through to the default case.
        switch (v.getId()) {
            case R.id.launch_duel_fragment_navigation_back_btn:
                onBackPressed();
                break;
            case R.id.launch_duel_nr_of_words_minus_button:
                nrOfWordsMinusBtnPressed();
                break;
            case R.id.launch_duel_nr_of_words_plus_button:
                nrOfWordsPlusBtnPressed();
                break;
            case R.id.launch_duel_nr_of_letters_minus_button:
                nrOfLettersMinusBtnPressed();
                break;
            case R.id.launch_duel_nr_of_letters_plus_button:
                nrOfLettersPlusBtnPressed();
                break;

            case R.id.launch_duel_via_facebook_btn:
                playViaFacebookPressed();
                break;

            case R.id.launch_duel_play_btn:
                // The typed nickname is passed with false, so it is checked on the server before
                // the duel starts.
                onPlayBtnPressed(launchDuelViaNickname.getText().toString(), false);
                break;
            case R.id.launch_duel_random_opponent_btn:
                // Passes the literal "random" with true, which always skips the empty check and
                // the server call.
                onPlayBtnPressed("random", true);
                break;
            case R.id.launch_duel_help_btn:
                helpBtnPressed();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // The popup is a separate window that holds its own view, so it is dismissed and both
        // references are dropped. The next onCreateView builds a new popup.
        super.onDestroyView();

        if (popupWindowFacebookFriends != null) {
            popupWindowFacebookFriends.dismiss();
            popupWindowFacebookFriends = null;
        }
        if (popupViewFacebookFriends != null) {
            popupViewFacebookFriends = null;
        }

        // Hiding the progress indicator is best effort, and any exception it throws during
        // teardown is ignored.
        try {
            ProgressFactory.hide();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves this screen by asking the host, through activityCommunicator, to show
        // FModeDuel.
        activityCommunicator.navigateTo(FModeDuel.class, false, null, true);
    }
}

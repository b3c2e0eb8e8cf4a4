/*
 * Shows the player's received and sent duels in two radio-button tabs, loaded from a web service
 * each time the view is created. onCreateView binds the views, starts the asynchronous list
 * request and then registers the listeners. The response replaces both list fields, writes their
 * sizes into the tab labels and shows the received list. Switching tabs rebuilds the one shared
 * adapter, and item and decline clicks read from whichever adapter is current. Tapping a received
 * duel starts the duel game activity with its settings as extras. Declining removes the entry
 * locally and sends a reject request.
 */
package fr.telrobex.jeu.motus.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.VolleyError;

import fr.telrobex.jeu.motus.R;
import fr.telrobex.jeu.motus.adapters.AdapterDuelList;
import fr.telrobex.jeu.motus.analytics.HAtInternet;
import fr.telrobex.jeu.motus.ui.activities.ADuelGame;
import fr.telrobex.jeu.motus.ui.customviews.ProgressFactory;
import fr.telrobex.jeu.motus.ui.fragments.base.FBase;
import fr.telrobex.jeu.motus.utils.DialogFactory;
import fr.telrobex.jeu.motus.utils.FontUtil;
import fr.telrobex.jeu.motus.utils.LogService;
import fr.telrobex.jeu.motus.utils.UGson;
import fr.telrobex.jeu.motus.utils.UPersistent;
import fr.telrobex.jeu.motus.ws.RequestFactory;
import fr.telrobex.jeu.motus.ws.WebJsonObjectResponseListenerWrapper;
import fr.telrobex.jeu.motus.ws.request.model.GetDuelListRequest;
import fr.telrobex.jeu.motus.ws.response.model.DuelsReceived;
import fr.telrobex.jeu.motus.ws.response.model.DuelsSent;
import fr.telrobex.jeu.motus.ws.response.model.GetDuelListReponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FModeDuel extends FBase implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener, AdapterDuelList.DeclineClickListener {

	private static final String TAG = FModeDuel.class.getSimpleName();
	/**
	 * Hosting activity, set in onCreateView before anything else runs; used for progress, dialogs
	 * and preferences, and cast to Activity to finish it in onItemClick.
	 */
	private Context ctx;

	private TextView modeDuelNavigationBackBtn;
	private TextView modeDuelNavigationTitle;
	private TextView modeDuelNavigationSubtitle;
	private TextView launchDuel;

	private RadioButton incomingDuelsRB;
	private RadioButton sentDuelsRB;

	/**
	 * Replaced on every tab switch, so getItem positions in the click handlers always index the
	 * list currently shown.
	 */
	private AdapterDuelList duelListAdapter;

	private ListView duelsList;

	/**
	 * Start empty so that switching tabs before the response arrives builds an adapter over empty
	 * lists; setListsData replaces both references.
	 */
	private List<DuelsReceived> duelsReceivedList = new ArrayList<DuelsReceived>();
	private List<DuelsSent> duelsSentList = new ArrayList<DuelsSent>();

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_mode_duel, container, false);
		ctx = getActivity();

		initViews(view);
		// The request is asynchronous, so listeners registered on the next line are in place
		// before the response is handled; until then the list view has no adapter.
		getDuelList();
		setListeners();

		return view;
	}

	private void initViews(View view) {
		modeDuelNavigationBackBtn = (TextView) view.findViewById(R.id.mode_duel_fragment_navigation_back_btn);
		modeDuelNavigationTitle = (TextView) view.findViewById(R.id.mode_duel_fragment_navigation_title);
		modeDuelNavigationSubtitle = (TextView) view.findViewById(R.id.mode_duel_fragment_subtitle);
		launchDuel = (TextView) view.findViewById(R.id.mode_duel_launch_duel_btn);

		incomingDuelsRB = (RadioButton) view.findViewById(R.id.incoming_duels_radiobutton);
		sentDuelsRB = (RadioButton) view.findViewById(R.id.sent_duels_radiobutton);
		duelsList = (ListView) view.findViewById(R.id.mode_duel_fragment_list);


		FontUtil.setCartoonFont(ctx.getAssets(), true, new TextView[] { modeDuelNavigationTitle, modeDuelNavigationSubtitle, launchDuel } );
	}

	private void getDuelList() {
		GetDuelListRequest getDuelListRequest = new GetDuelListRequest();
		// The stored email identifies the player to the service; the facebookid field is sent
		// empty.
		String email = UPersistent.getString(ctx.getApplicationContext(), "email");
		LogService.log(TAG, "email : " + email);
		getDuelListRequest.setEmail(email);
		getDuelListRequest.setFacebookid("");


		LogService.log(TAG, "wsGetDuelList request: " + getDuelListRequest.toString());
		// Shown here and hidden in both callbacks below.
		ProgressFactory.show(ctx);
		activityCommunicator.invokeWsCall(RequestFactory.wsGetDuelList(getDuelListRequest, new WebJsonObjectResponseListenerWrapper() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ProgressFactory.hide();
				try {
					// getResources throws if the fragment is no longer attached, so the dialog
					// call is wrapped and only logged on failure.
					if(ctx!=null)
					DialogFactory.showError(ctx, getResources().getString(R.string.no_internet_connection_message));

				} catch(Exception e){
					LogService.errline(TAG, "Error occured: " + e.getMessage());
				}
				error.printStackTrace();
			}

			@Override
			public void onResponse(JSONObject response) {
				ProgressFactory.hide();
				LogService.log(TAG, "wsGetDuelList response:" + response.toString());
				try {
					// A parse failure is only printed, leaving the lists and labels as they were.
					GetDuelListReponse duelListReponse = UGson.jsonToObject(response.toString(), GetDuelListReponse.class);
					setListsData(duelListReponse);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}));
	}

	private void setListeners() {
		incomingDuelsRB.setOnCheckedChangeListener(this);
		sentDuelsRB.setOnCheckedChangeListener(this);
		modeDuelNavigationBackBtn.setOnClickListener(this);
		launchDuel.setOnClickListener(this);
		duelsList.setOnItemClickListener(this);
	}

	private void setListsData(GetDuelListReponse duelListReponse) {
		duelsReceivedList = duelListReponse.getReceived();
		duelsSentList = duelListReponse.getSent();

		// Label is the title plus the count, e.g. title + " (3)" for three received duels.
		incomingDuelsRB.setText(getResources().getString(R.string.mode_duel_duels_received_list_title) + " (" + duelsReceivedList.size() + ")");
		sentDuelsRB.setText(getResources().getString(R.string.mode_duel_duels_sent_list_title) + " (" + duelsSentList.size() + ")");

		// The received list is put in the adapter here whatever radio button is checked.
		duelListAdapter = new AdapterDuelList(duelsReceivedList, ctx);
		duelListAdapter.setDeclineClickListener(this);
		duelsList.setAdapter(duelListAdapter);
	}

	/**
	 * Both radio buttons report changes, so the adapter is rebuilt and the colours are set only for
	 * the one becoming checked.
	 */
	private void incomingDuelsRBChecked(boolean state) {
		if (state) {
			duelListAdapter = new AdapterDuelList(duelsReceivedList, ctx);
			duelListAdapter.setDeclineClickListener(this);
			duelsList.setAdapter(duelListAdapter);
			HAtInternet.sendScreen(getActivity(), "jeu::mode-duel::liste-duel-a-relever-en-attente");
		}

		LogService.log(TAG, "incoming duels:" + state);
		if (state) {
			sentDuelsRB.setTextColor(getResources().getColor(R.color.white));
			incomingDuelsRB.setTextColor(getResources().getColor(R.color.pink));
		}
	}

	/**
	 * The sent adapter is built with the (context, list) argument order, the received one with
	 * (list, context).
	 */
	private void sentDuelsRBChecked(boolean state) {
		// When a button becomes unchecked, only the log line runs.
		if (state) {
			duelListAdapter = new AdapterDuelList(ctx, duelsSentList);
			duelListAdapter.setDeclineClickListener(this);
			duelsList.setAdapter(duelListAdapter);
			HAtInternet.sendScreen(getActivity(), "jeu::mode-duel::choix-lancer-duel");
		}

		LogService.log(TAG, "sent duels:" + state);
		if (state) {
			sentDuelsRB.setTextColor(getResources().getColor(R.color.pink));
			incomingDuelsRB.setTextColor(getResources().getColor(R.color.white));
		}
	}

	private void launchDuelButtonPressed() {
		activityCommunicator.navigateTo(FLaunchDuel.class, false, null, true);
	}

	private void rejectDuel(String id) {
		ProgressFactory.show(ctx);
		// The caller has already removed the entry locally; neither callback reads the response or
		// changes the lists.
		activityCommunicator.invokeWsCall(RequestFactory.wsRejectDuel(id, new WebJsonObjectResponseListenerWrapper() {
			
			@Override
			public void onResponse(JSONObject response) {
				ProgressFactory.hide();
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				ProgressFactory.hide();
			}
		}));
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view id are ignored.
		switch(v.getId()) {
			case R.id.mode_duel_fragment_navigation_back_btn:
				onBackPressed();
				break;
			case R.id.mode_duel_launch_duel_btn:
				launchDuelButtonPressed();
				break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch(buttonView.getId()) {
			case R.id.incoming_duels_radiobutton:
				incomingDuelsRBChecked(isChecked);
				break;
			case R.id.sent_duels_radiobutton:
				sentDuelsRBChecked(isChecked);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Only received duels react; items on the sent tab are not DuelsReceived, so clicking them
		// does nothing.
		Object item = duelListAdapter.getItem(position);

		if (item instanceof DuelsReceived) {
			DuelsReceived duelReceivedItem = (DuelsReceived) item;

			String duelId = duelReceivedItem.getId();
			// E.g. a difficulty of "3" from the server is passed on as 2.
			int difficulty = Integer.parseInt(duelReceivedItem.getDifficulty()) - 1; // the game adds 1 back
			// Integer.parseInt throws NumberFormatException on a non-numeric field, and nothing
			// here catches it.
			int nrOfLetters = Integer.parseInt(duelReceivedItem.getLetters());
			// The letter count is also saved to preferences under "nrOfLetters" before the game
			// starts.
			UPersistent.setInt(ctx, nrOfLetters, "nrOfLetters");
			int enemyTime = Integer.parseInt(duelReceivedItem.getTime());
			// Strip the surrounding brackets and the quotes from the serialized words list
			String words = duelReceivedItem.getWords().substring(1, duelReceivedItem.getWords().length()-1 ).replaceAll("\\\"","");

			int wordsCount = Integer.parseInt(duelReceivedItem.getWordscount());
			int wordsFound = Integer.parseInt(duelReceivedItem.getWordsfound());
			// The words extra is the stripped list, e.g. ["ABC","DEF"] becomes ABC,DEF after
			// dropping the first and last characters and all quotes.
			Intent intent = new Intent(ctx, ADuelGame.class);
			
			intent.putExtra("received", true);
			intent.putExtra("duelId", duelId);
			intent.putExtra("selectedDifficulty",difficulty);
			intent.putExtra("selectedNrOfLetters", nrOfLetters);
			intent.putExtra("selectedNrOfWords", wordsCount);

			intent.putExtra("enemyWordsFound", wordsFound);
			intent.putExtra("wordsList", words);

			intent.putExtra("enemyTime", enemyTime);
			
			// Finishing the hosting activity right after starting the game removes it from the
			// back stack.
			startActivity(intent);
			((Activity) ctx).finish();
		}
	}

	@Override
	public void onDeclineClicked(int position) {
		// The position indexes the adapter's current list, and the item's type selects which
		// backing list is shortened.
		Object item = duelListAdapter.getItem(position);
		if (item != null) {
			if (item instanceof DuelsReceived) {
				DuelsReceived duelReceivedItem = (DuelsReceived) item;
				String id = duelReceivedItem.getId();
				duelsReceivedList.remove(position);
				incomingDuelsRB.setText(getResources().getString(R.string.mode_duel_duels_received_list_title) + " (" + duelsReceivedList.size() + ")");

				rejectDuel(id);
			} else {
				DuelsSent duelSentItem = (DuelsSent) item;
				String id = duelSentItem.getId();
				duelsSentList.remove(position);
				sentDuelsRB.setText(getResources().getString(R.string.mode_duel_duels_sent_list_title) + " (" + duelsSentList.size() + ")");

				rejectDuel(id);
			}

			// Refreshes the list view after the backing list has shrunk.
			duelListAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back returns to the main menu through the same navigation call used for the launch
		// screen.
		activityCommunicator.navigateTo(FMainMenu.class, false, null, true);
	}
}

/*
 * Shows either the solo game history or the duel history as a list, chosen by the arguments FStats
 * passes in. onCreateView binds the views, then checks the soloDetails and duelDetails flags. Solo
 * rows come straight from the local solo game table. Duel rows come from the raw history JSON,
 * which is parsed again here and handed, with the player's id from the same response, to the duel
 * adapter. Both the on-screen back button and the back key return to FStats without arguments.
 */
package fr.telrobex.jeu.motus.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import fr.telrobex.jeu.motus.R;
import fr.telrobex.jeu.motus.adapters.AdapterDuelsHistory;
import fr.telrobex.jeu.motus.adapters.AdapterSoloHistory;
import fr.telrobex.jeu.motus.db.greendao.ModeSolo;
import fr.telrobex.jeu.motus.db.greendao.ModeSoloDao;
import fr.telrobex.jeu.motus.ui.fragments.base.FBase;
import fr.telrobex.jeu.motus.utils.DbUtil;
import fr.telrobex.jeu.motus.utils.FontUtil;
import fr.telrobex.jeu.motus.utils.UGson;
import fr.telrobex.jeu.motus.ws.response.model.DuelData;
import fr.telrobex.jeu.motus.ws.response.model.DuelsHistoryResponse;

import java.util.List;

public class FStatsDetails extends FBase {

    public static String TAG = FStatsDetails.class.getSimpleName();

    private TextView statsDetailsBackBtn;
    private TextView statsDetailsTitle;
    private ListView statsDetailsList;

    private AdapterDuelsHistory duelsHistoryAdapter;
    private AdapterSoloHistory soloHistoryAdapter;

    private Context ctx;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_stats_details, container, false);

        ctx = getActivity();

        statsDetailsBackBtn = (TextView) view.findViewById(R.id.stats_details_back_btn);

        statsDetailsTitle = (TextView) view.findViewById(R.id.stats_details_title);

        statsDetailsList = (ListView) view.findViewById(R.id.stat_details_listview);
        statsDetailsBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to FStats without a bundle, the same navigation as the back key.
                activityCommunicator.navigateTo(FStats.class, false, null, false);
            }
        });

        FontUtil.setCartoonFont(ctx.getAssets(), true,
                new TextView[]{statsDetailsBackBtn, statsDetailsTitle});

        Bundle bundle = getArguments();
        // Without arguments the list gets no adapter. Each key is checked on its own; if both were
        // true, the duel adapter, set second, would replace the solo one.
        if (bundle!=null) {
            if (bundle.containsKey("soloDetails")) {
                if (bundle.getBoolean("soloDetails")) {
                    populateSoloListView();
                }
            }
            if (bundle.containsKey("duelDetails")) {
                if (bundle.getBoolean("duelDetails")) {
                    String stringResponse = bundle.getString("duelHistory");
                    getDuels(stringResponse);
                }
            }
        }

        return view;
    }

    /**
     * Each call builds a new adapter, which replaces any adapter already on the list.
     */
    private void populateDuelListView(List<DuelData> duels, String id) {

        duelsHistoryAdapter = new AdapterDuelsHistory(ctx);
        duelsHistoryAdapter.setData(duels, id);
        statsDetailsList.setAdapter(duelsHistoryAdapter);

    }

    /**
     * Reads every stored solo game and shows the list through a new solo adapter.
     */
    private void populateSoloListView() {
        ModeSoloDao modeSoloDao = DbUtil.getModeSoloDao(ctx);
        List<ModeSolo> soloGamesList = modeSoloDao.queryBuilder().list();

        soloHistoryAdapter = new AdapterSoloHistory(ctx);
        soloHistoryAdapter.setData(soloGamesList);
        statsDetailsList.setAdapter(soloHistoryAdapter);
    }

    /**
     * Turns the JSON string handed over by FStats back into the duel history, then lists its duels
     * together with the player's id from that response.
     */
    private void getDuels(String stringResponse) {
        DuelsHistoryResponse duelsHistory = null;
        try {
            duelsHistory = UGson.jsonToObject(stringResponse, DuelsHistoryResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<DuelData> duels = duelsHistory.getDuels();
        String id = duelsHistory.getId();
        populateDuelListView(duels, id);
    }

    @Override
    public void onBackPressed() {
        activityCommunicator.navigateTo(FStats.class, false, null, false);
    }

}

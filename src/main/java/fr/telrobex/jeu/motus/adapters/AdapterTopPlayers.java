/*
 * Feeds a leaderboard list with one row per Score, showing the display name, formatted solo, duel
 * and total points, a rank number and a rank icon. The rank is the row position plus one, so the
 * list must already be in ranking order. gotNewData replaces the list with a copy and redraws, and
 * getView reuses rows through a holder stored in the view tag.
 */
package fr.telrobex.jeu.motus.adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fr.telrobex.jeu.motus.R;
import fr.telrobex.jeu.motus.utils.AutoResizeTextView;
import fr.telrobex.jeu.motus.utils.Util;
import fr.telrobex.jeu.motus.ws.response.model.Score;

import java.util.ArrayList;
import java.util.List;

public class AdapterTopPlayers extends BaseAdapter {

    private static final String TAG = AdapterTopPlayers.class.getSimpleName();
    /**
     * Full-width space that pads the rank text on a narrow range of platform versions in getView.
     */
    private final String DOUBLE_BYTE_SPACE = "　";
    private LayoutInflater inflater;
    private List<Score> scores;
    private int number;


    public AdapterTopPlayers(Context context, List<Score> topPlayers) {
        this.inflater = LayoutInflater.from(context);
        // The first list is kept as given, while gotNewData stores a copy instead.
        scores = topPlayers;
        number = 1;
    }

    public void gotNewData(ArrayList<Score> scores, boolean isCompleted) {
        // Because of the copy, later changes to the caller's list do not alter the rows until the
        // next call.
        this.scores = new ArrayList<>(scores);

        notifyDataSetChanged();

    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return scores.get(i);
    }

    @Override
    public int getCount() {
        return scores.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        RowHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_top_players, viewGroup, false);
            holder = new RowHolder();
            holder.numberContainer = (AutoResizeTextView) view.findViewById(R.id.top_player_number_container);
            holder.name = (TextView) view.findViewById(R.id.top_player_name);
            holder.rankIcon = (ImageView) view.findViewById(R.id.top_player_rank_icon);
            holder.soloPoints = (TextView) view.findViewById(R.id.top_player_solo_points_value);
            holder.totalPoints = (TextView) view.findViewById(R.id.top_player_total_points_value);
            holder.duelPoints = (TextView) view.findViewById(R.id.top_player_duel_points_value);
            view.setTag(holder);
        } else {
            holder = (RowHolder) view.getTag();
        }

        // Scores arrive as strings and are passed to Util.formatNumber unchanged.
        String scoresolo = scores.get(i).getScores();
        String scoreduel = scores.get(i).getScored();
        String scoretotal = scores.get(i).getScoret();

        holder.name.setText(scores.get(i).getDisplayname());
        holder.soloPoints.setText(Util.formatNumber(scoresolo));
        holder.duelPoints.setText(Util.formatNumber(scoreduel));
        holder.totalPoints.setText(Util.formatNumber(scoretotal));

        // Rank thresholds: position 9 gives rank 10 and the crowned icon, position 10 gives rank
        // 11 and the golden icon, and position 50 gives rank 51 and the silver icon.
        int rankNumber = i + 1;
        if (rankNumber < 11) {
            holder.rankIcon.setImageResource(R.drawable.ic_crowned_star);
        } else if (rankNumber < 51) {
            holder.rankIcon.setImageResource(R.drawable.ic_golden_star);
        } else {
            holder.rankIcon.setImageResource(R.drawable.ic_silver_star);
        }

        String fixString = "";
        // Padding applies only from HONEYCOMB_MR1 up to but not including JELLY_BEAN; on other
        // versions the rank is shown bare, e.g. "7".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            fixString = DOUBLE_BYTE_SPACE;
        }

        holder.numberContainer.setText(fixString + String.valueOf(rankNumber) + fixString);

        return view;
    }


    private static class RowHolder {
        private AutoResizeTextView numberContainer;
        private TextView name;
        private ImageView rankIcon;
        private TextView soloPoints;
        private TextView duelPoints;
        private TextView totalPoints;
    }

}

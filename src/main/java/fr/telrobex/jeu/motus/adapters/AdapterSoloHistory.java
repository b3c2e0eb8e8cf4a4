/*
 * Feeds a list view with one row per stored solo game, showing its date, a star icon, the words
 * found against the words proposed with a percentage, and the score. setData swaps in a new list
 * and triggers a redraw. getView reuses recycled rows through a holder kept in the view tag, and
 * populateViews then fills that holder from the game at the row's position.
 */
package fr.telrobex.jeu.motus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fr.telrobex.jeu.motus.R;
import fr.telrobex.jeu.motus.db.greendao.ModeSolo;
import fr.telrobex.jeu.motus.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdapterSoloHistory extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Starts empty so the list can be shown before setData is ever called.
     */
    private List<ModeSolo> soloGames;
    /**
     * Row icons, picked by row position rather than by anything in the game data.
     */
    private int[] icons = {R.drawable.img_star_gold1, R.drawable.img_star_gold2, R.drawable.img_star_silver};
    private Context context;

    public AdapterSoloHistory(Context context) {
        this.soloGames = new ArrayList<ModeSolo>();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(List<ModeSolo> items) {
        // The caller's list is kept by reference, so changes made to it later show up on the next
        // redraw.
        this.soloGames = items;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return soloGames.size();
    }

    @Override
    public Object getItem(int i) {
        return soloGames.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        RowHolder holder;
        // A null view means no row is available for reuse, so the layout is inflated and its child
        // views are looked up only once. The two label texts are set here because they are the
        // same on every row.
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_stats_details, viewGroup, false);
            holder = new RowHolder();
            holder.dateTextView = (TextView) view.findViewById(R.id.stats_details_textview1);
            holder.wordsFoundTextView = (TextView) view.findViewById(R.id.stats_details_textview2);
            holder.pointsTextView = (TextView) view.findViewById(R.id.stats_details_textview3);
            holder.wordsFound = (TextView) view.findViewById(R.id.stats_details_textview2_res);
            holder.points = (TextView) view.findViewById(R.id.stats_details_textview3_res);
            holder.star = (ImageView) view.findViewById(R.id.stats_details_status_star);
            holder.wordsFoundTextView.setText(context.getResources().getString(R.string.stats_details_words_found));
            holder.pointsTextView.setText(context.getResources().getString(R.string.stats_details_nr_of_points));
            view.setTag(holder);
        } else {
            // A recycled row already carries its holder in the tag, so only the per-game values
            // need changing.
            holder = (RowHolder) view.getTag();
        }

        populateViews(i, holder);

        return view;
    }

    private void populateViews(int i, RowHolder holder) {
        Date date = soloGames.get(i).getDate();
        int nrOfWordsFound = soloGames.get(i).getNumber_of_words_found();
        int nrOfWordsSearched = soloGames.get(i).getNumber_of_words_proposed();
        int points = soloGames.get(i).getScore();
        // The division runs in int arithmetic before widening to float, so 3 found of 7 proposed
        // gives 300 / 7 = 42, which prints as 42.0%.
        float percentage = (nrOfWordsFound * 100) / nrOfWordsSearched;
        holder.dateTextView.setText("Partie solo le " + DateUtil.getDateFormatShort(date));
        // Icons cycle by position: rows 0, 3 and 6 get the first icon, row 4 the second and row 5
        // the third.
        holder.star.setImageResource(icons[i % 3]);
        holder.wordsFound.setText(nrOfWordsFound + "/" + nrOfWordsSearched + " (" + percentage + "%)");
        holder.points.setText(points + " pts");
    }

    private static class RowHolder {
        private TextView dateTextView;
        private TextView wordsFoundTextView;
        private TextView pointsTextView;
        private TextView wordsFound;
        private TextView points;
        private ImageView star;
    }
}

/*
 * Lists finished duels from the player's side. Each row decides whose score is whose by matching
 * the player id given to setData against the duel's sender and receiver. It then shows won or lost
 * with the formatted update date, a gold or silver star, and both sides' word counts and times.
 * Counts and times arrive as strings and are parsed on every bind.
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
import fr.telrobex.jeu.motus.utils.DateUtil;
import fr.telrobex.jeu.motus.utils.Util;
import fr.telrobex.jeu.motus.ws.response.model.DuelData;

import java.util.ArrayList;
import java.util.List;

public class AdapterDuelsHistory extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The list starts empty, so the view can ask for a count before setData runs.
     */
    private List<DuelData> duels = new ArrayList<>();
    private String id;

    public AdapterDuelsHistory(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * id must be non-null before rows are drawn. It is matched against the sender and the
     * receiver.
     */
    public void setData(List<DuelData> duels, String id) {
        this.duels = duels;
        this.id = id;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return duels.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the duel itself. A position outside the list throws.
        return duels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_stats_details, parent, false);
            holder = new RowHolder();
            holder.duelStatTitle = (TextView) convertView.findViewById(R.id.stats_details_textview1);
            holder.duelStatSubtitle1 = (TextView) convertView.findViewById(R.id.stats_details_textview2);
            holder.duelStatSubtitle2 = (TextView) convertView.findViewById(R.id.stats_details_textview3);
            holder.duelStatValue1 = (TextView) convertView.findViewById(R.id.stats_details_textview2_res);
            holder.duelStatValue2 = (TextView) convertView.findViewById(R.id.stats_details_textview3_res);
            holder.star = (ImageView) convertView.findViewById(R.id.stats_details_status_star);
            // The two subtitles never change, so they are set once when the row is inflated rather
            // than on every bind.
            holder.duelStatSubtitle1.setText(context.getResources().getString(R.string.stats_details_my_score));
            holder.duelStatSubtitle2.setText(context.getResources().getString(R.string.stats_details_friend_score));

            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }

        // All per-duel text and the star are set on every bind, so nothing from a recycled row's
        // earlier duel survives.
        populateViews(position, holder);

        return convertView;
    }

    private void populateViews(int position, RowHolder holder) {

        String sender = duels.get(position).getSender();
        String receiver = duels.get(position).getReceiver();
        int wordsFoundMe = 0, secondsMe = 0, wordsFoundEnemy = 0, secondsEnemy = 0;
        // When the player is the sender, their figures are the plain fields and the opponent's are
        // the resp fields. When the player is the receiver, the two sets swap. If the id matches
        // neither, all four values stay 0, which the rules below show as lost.
        if (id.equals(sender)) {
            wordsFoundMe = Integer.parseInt(duels.get(position).getWordsfound());
            secondsMe = Integer.parseInt(duels.get(position).getTime());
            wordsFoundEnemy = Integer.parseInt(duels.get(position).getRespwordsfound());
            secondsEnemy = Integer.parseInt(duels.get(position).getResptime());
        } else if (id.equals(receiver)) {
            wordsFoundEnemy = Integer.parseInt(duels.get(position).getWordsfound());
            secondsEnemy = Integer.parseInt(duels.get(position).getTime());
            wordsFoundMe = Integer.parseInt(duels.get(position).getRespwordsfound());
            secondsMe = Integer.parseInt(duels.get(position).getResptime());
        }

        String won = context.getResources().getString(R.string.stats_details_won);
        String lost = context.getResources().getString(R.string.stats_details_lost);
        String word = context.getResources().getString(R.string.stats_details_word);

        String date = duels.get(position).getLastupdate();
        // The raw lastupdate value is reformatted before it goes into the title.
        date = DateUtil.formatDateFromResponse(date);

        // More words wins. On a tie, the smaller time value wins, so 4 words at 90 beats 4 words
        // at 120. A full tie shows as lost.
        if (wordsFoundMe > wordsFoundEnemy) {
            holder.duelStatTitle.setText(won + " " + date);
            holder.star.setImageResource(R.drawable.img_star_gold1);
        } else if (wordsFoundEnemy > wordsFoundMe) {
            holder.duelStatTitle.setText(lost + " " + date);
            holder.star.setImageResource(R.drawable.img_star_silver);
        } else if (secondsMe < secondsEnemy) {
            holder.duelStatTitle.setText(won + " " + date);
            holder.star.setImageResource(R.drawable.img_star_gold1);
        } else {
            holder.duelStatTitle.setText(lost + " " + date);
            holder.star.setImageResource(R.drawable.img_star_silver);
        }

        // Each value line reads count, word label, then the formatted time: the player's line
        // first, the opponent's second.
        holder.duelStatValue1.setText(wordsFoundMe + " " + word + " " + Util.formatMinutes(secondsMe));
        holder.duelStatValue2.setText(wordsFoundEnemy + " " + word + " " + Util.formatMinutes(secondsEnemy));
    }

    private static class RowHolder {
        private TextView duelStatTitle;
        private TextView duelStatSubtitle1;
        private TextView duelStatSubtitle2;
        private TextView duelStatValue1;
        private TextView duelStatValue2;
        private ImageView star;
    }

}

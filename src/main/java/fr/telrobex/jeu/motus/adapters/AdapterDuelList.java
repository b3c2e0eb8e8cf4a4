/*
 * Shows either the duels the player sent or those received, never both. Each constructor fills one
 * list and leaves the other null, and the parameter order picks which. Every method branches on
 * whether the received list is null. Rows show a 1-based number, the opponent's nickname, words
 * found over words total, a minutes:seconds time and the letter count. Each row also has a button
 * whose click is passed by position to the DeclineClickListener set by the owner.
 */
package fr.telrobex.jeu.motus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fr.telrobex.jeu.motus.R;
import fr.telrobex.jeu.motus.utils.AutoResizeTextView;
import fr.telrobex.jeu.motus.utils.FontUtil;
import fr.telrobex.jeu.motus.ws.response.model.DuelsReceived;
import fr.telrobex.jeu.motus.ws.response.model.DuelsSent;

import java.util.List;

public class AdapterDuelList extends BaseAdapter {
    private static final String TAG = AdapterDuelList.class.getSimpleName();

    private Context context;
    private LayoutInflater inflater;
    private List<DuelsSent> duelsSentList;
    private List<DuelsReceived> duelsReceivedList;
    private DeclineClickListener declineClickListener;

    /**
     * Sent-duels variant, with the list first and the context second. duelsSentList must be
     * non-null, because getCount reads it whenever the received list is null.
     */
    public AdapterDuelList(Context context, List<DuelsSent> duelsSentList) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.duelsReceivedList = null;
        this.duelsSentList = duelsSentList;
        this.notifyDataSetChanged();
    }

    /**
     * Received-duels variant, with the arguments in the opposite order to the sent-duels
     * constructor.
     */
    public AdapterDuelList(List<DuelsReceived> duelsReceivedList, Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;

        this.duelsReceivedList = duelsReceivedList;
        this.duelsSentList = null;
        this.notifyDataSetChanged();
    }

    /**
     * The listener must be set before any button is tapped. Clicks call it with the row position.
     */
    public void setDeclineClickListener(DeclineClickListener declineClickListener) {
        this.declineClickListener = declineClickListener;
    }

    @Override
    public int getCount() {
        return duelsReceivedList == null ? duelsSentList.size() : duelsReceivedList.size();
    }

    @Override
    public Object getItem(int position) {
        Object o = null;
        // see which list was set
        if (duelsReceivedList == null) { // duels sent list
            // An out-of-range position returns null instead of throwing.
            if (duelsSentList != null && position >= 0 && position < duelsSentList.size()) {
                o = duelsSentList.get(position);
            }
        } else { // duels received list
            if (duelsReceivedList != null && position >= 0 && position < duelsReceivedList.size()) {
                o = duelsReceivedList.get(position);
            }
        }

        return o;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DuelRowHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_duel_list, parent, false);
            holder = new DuelRowHolder();
            holder.numberTextView = (AutoResizeTextView) convertView.findViewById(R.id.list_item_duel_number);
            holder.playerName = (TextView) convertView.findViewById(R.id.duel_list_player_name);
            holder.wordsFound = (TextView) convertView.findViewById(R.id.duel_list_words_found);
            holder.duelTime = (TextView) convertView.findViewById(R.id.duel_list_time_of_duel);
            holder.nrOfLetters = (TextView) convertView.findViewById(R.id.duels_list_nr_of_letters);
            holder.decideButton = (TextView) convertView.findViewById(R.id.duel_list_decide_button);
            holder.listItemArrow = (TextView) convertView.findViewById(R.id.duels_list_gray_arrow_textview);

            // The font is applied only when a row is inflated. Recycled rows keep it.
            FontUtil.setCartoonFont(context.getAssets(), false,
                    new TextView[]{holder.decideButton, holder.listItemArrow});

            convertView.setTag(holder);

        } else {
            holder = (DuelRowHolder) convertView.getTag();
        }

        // rebind on every call so a recycled row reports its current position
        holder.decideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                declineClickListener.onDeclineClicked(position);
            }
        });

        // Positions start at 0, so the first row reads 1.
        int numberToBeDisplayed = position + 1;
        if (duelsReceivedList == null) { // duels sent list
            holder.numberTextView.setText("" + numberToBeDisplayed);
            // For a sent duel, the other player is the receiver.
            String playerName = duelsSentList.get(position).getReceivernick();
            holder.playerName.setText(playerName);
            String wordsCount = duelsSentList.get(position).getWordscount();
            String wordsUserFound = duelsSentList.get(position).getWordsfound();
            holder.wordsFound.setText(wordsUserFound + "/" + wordsCount);
            int timeInSeconds = 0;
            // A null time, or the literal text "null", counts as 0 seconds. Any other non-numeric
            // text makes parseInt throw.
            if (duelsSentList.get(position).getTime() != null && !duelsSentList.get(position).getTime().equals("null"))
                timeInSeconds = Integer.parseInt(duelsSentList.get(position).getTime());
            // Hours are dropped and seconds are not zero-padded. For example, 3725 s gives 3725 %
            // 3600 = 125, which is 2 minutes and 5 seconds, shown as "2:5".
            int minutes = (timeInSeconds % 3600) / 60;
            int seconds = timeInSeconds % 60;
            holder.duelTime.setText(minutes + ":" + seconds);
            String nrOfLetters = duelsSentList.get(position).getLetters();
            holder.nrOfLetters.setText(nrOfLetters);
            // Sent duels get the annulate label and received duels get the refuse label. The same
            // listener handles both.
            holder.decideButton.setText(R.string.mode_duel_list_item_annulate_duel);
        } else { // duels received list
            holder.numberTextView.setText("" + numberToBeDisplayed);
            // For a received duel, the other player is the sender.
            String playerName = duelsReceivedList.get(position).getSendernick();
            holder.playerName.setText(playerName);
            String wordsCount = duelsReceivedList.get(position).getWordscount();
            String wordsUserFound = duelsReceivedList.get(position).getWordsfound();
            holder.wordsFound.setText(wordsUserFound + "/" + wordsCount);
            int timeInSeconds = 0;
            if (duelsReceivedList.get(position).getTime() != null && !duelsReceivedList.get(position).getTime().equals("null"))
                timeInSeconds = Integer.parseInt(duelsReceivedList.get(position).getTime());
            int minutes = (timeInSeconds % 3600) / 60;
            int seconds = timeInSeconds % 60;
            holder.duelTime.setText(minutes + ":" + seconds);
            String nrOfLetters = duelsReceivedList.get(position).getLetters();
            holder.nrOfLetters.setText(nrOfLetters);
            holder.decideButton.setText(R.string.mode_duel_list_item_refuse_duel);
        }

        return convertView;
    }

    /**
     * The owner implements this to act on the row whose button was tapped. The adapter does not
     * remove the row itself.
     */
    public interface DeclineClickListener {
        void onDeclineClicked(int position);
    }

    private static class DuelRowHolder {
        private AutoResizeTextView numberTextView;
        private TextView playerName;
        private TextView wordsFound;
        private TextView duelTime;
        private TextView nrOfLetters;
        private TextView decideButton;
        private TextView listItemArrow;
    }

}

/*
 * Backs a searchable friend list of names and picture sources held in two parallel lists, where
 * index i of one matches index i of the other. setData supplies both. The filter narrows the names
 * by case-insensitive substring match, then rebuilds the picture list from the same indices. Rows
 * draw from the filtered pair, with Glide loading each row's picture into its ImageView.
 */
package fr.telrobex.jeu.motus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import fr.telrobex.jeu.motus.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterFacebookFriends extends BaseAdapter implements Filterable {
    private static final String TAG = AdapterFacebookFriends.class.getSimpleName();

    private LayoutInflater inflater;

    private Context ctx;
    /**
     * friendsName and friendsPic hold the full set. The filtered pair below is what the rows show.
     */
    private List<String> friendsPic = new ArrayList<String>();
    private List<String> friendsName = new ArrayList<String>();
    private List<String> filteredFriendsName = new ArrayList<String>();
    private List<String> filteredFriendsPic = new ArrayList<String>();

    public AdapterFacebookFriends(Context context) {
        ctx = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Counts the filtered names, so the list shrinks while a search is active.
        return filteredFriendsName.size();
    }

    @Override
    public String getItem(int position) {
        return filteredFriendsName.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_facebook_friends, parent, false);
            holder = new RowHolder();
            holder.profilePicture = (ImageView) convertView.findViewById(R.id.fb_profile_pic);
            holder.profileName = (TextView) convertView.findViewById(R.id.fb_name);
            holder.isSelected = (CheckBox) convertView.findViewById(R.id.fb_friend_selected);
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }

        // Glide loads asynchronously into the reused ImageView. Binding the row again replaces any
        // earlier request on that view.
        Glide.with(ctx).load(filteredFriendsPic.get(position))
                .into(holder.profilePicture);
        holder.profileName.setText(filteredFriendsName.get(position));

        return convertView;
    }

    public void setData(List<String> friendsPic, List<String> friendsName) {
        
        this.friendsPic = friendsPic;
        // The full and filtered fields point to the same lists until the first filter run, so the
        // list starts unfiltered.
        this.filteredFriendsPic = friendsPic;
        this.friendsName = friendsName;
        this.filteredFriendsName = friendsName;
        this.notifyDataSetChanged();
    }

    private static class RowHolder {
        private ImageView profilePicture;
        private TextView profileName;
        private CheckBox isSelected;
    }

    private void filterList(List<String> filteredItems) {
        // A fresh copy is taken here, so the filtered names stop sharing the full list.
        filteredFriendsName = new ArrayList<>(filteredItems);
        filteredFriendsPic = new ArrayList<>();
        // Walking the full list in order keeps pictures aligned with names. For example, with
        // names [Ann, Bob, Anna] and the filter "an", the filtered names are Ann and Anna and the
        // pictures are those at indices 0 and 2.
        for (int i=0; i < friendsName.size(); i++) {
            if (filteredFriendsName.contains(friendsName.get(i)))
                filteredFriendsPic.add(friendsPic.get(i));
        }
        this.notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return itemFilter;
    }

    private final Filter itemFilter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs on a worker thread. Only the name list is built there.
            List<String> filteredResults = getFilteredResults(constraint);
            Filter.FilterResults results = new Filter.FilterResults();
            results.values = filteredResults;
            results.count = filteredResults.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // publishResults runs on the UI thread, so the adapter's lists are swapped there.
            filterList((List<String>) results.values);
        }
    };

    private List<String> getFilteredResults(CharSequence constraint) {
        List<String> filteredItems = new ArrayList<>();
        // A constraint equal to the empty string returns the full name list itself. filterList
        // then copies it.
        if (constraint.equals(""))
            filteredItems = friendsName;
        else {
            for (int i=0; i < friendsName.size(); i++) {
                String item = friendsName.get(i);
                // Empty names are skipped whenever a search term is given.
                if (!item.isEmpty()) {
                    // Both sides are lowercased, so "an" matches both "Ann" and "Joanna".
                    boolean match = item.toLowerCase().contains(constraint.toString().toLowerCase());
                    if (match) {
                        filteredItems.add(item);
                    }
                }
            }
        }
        return filteredItems;
    }

}

/*
 * Feeds a list of badges in which each row shows an icon, a title and a description. These come
 * from three parallel arrays supplied through setData and indexed by the same position. Rows are
 * recycled through a holder kept in the view tag. The first badge's title also shows the saved
 * "firstConnectionDate" once the stored "badge1State" flag is true.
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
import fr.telrobex.jeu.motus.utils.UPersistent;

public class AdapterBadges extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private String[] badgeTitleArray;
    private String[] badgeDescriptionArray;
    private int[] badgesIcons;

    public AdapterBadges(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {

        // The title array sets the row count, so setData must run before the list asks for it. The
        // description and icon arrays must be at least this long.
        return badgeTitleArray.length;
    }

    @Override
    public Object getItem(int position) {

        // Rows carry no item object and no distinct id, so callers work from the position alone.
        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_badges,
                    parent, false);
            holder = new RowHolder();
            holder.badgePicture = (ImageView) convertView
                    .findViewById(R.id.badges_row_image);
            holder.badgeTitle = (TextView) convertView
                    .findViewById(R.id.badges_row_title);
            holder.badgeDescription = (TextView) convertView
                    .findViewById(R.id.badges_row_description);

            // The holder is stored on the view so a recycled row skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }

        holder.badgePicture.setImageResource(badgesIcons[position]);
        holder.badgeTitle.setText(badgeTitleArray[position]);
        // The date is appended on every bind of row 0. setText above resets the title first, so on
        // a recycled row the date never appears twice.
        if (position == 0) {
            if (UPersistent.getBoolean(context, "badge1State")) {
                String stringDate = UPersistent.getString(context, "firstConnectionDate");
                holder.badgeTitle.append(" " + stringDate);
            }
        }

        holder.badgeDescription.setText(badgeDescriptionArray[position]);
        return convertView;
    }

    public void setData(String[] badgeTitleArray, String[] badgeDescriptionArray, int[] badgesIcons) {
        this.badgeTitleArray = badgeTitleArray;
        this.badgeDescriptionArray = badgeDescriptionArray;
        this.badgesIcons = badgesIcons;
        // The arrays are kept by reference, and the list redraws at once.
        notifyDataSetChanged();
    }

    private static class RowHolder {
        private ImageView badgePicture;
        private TextView badgeTitle;
        private TextView badgeDescription;
    }
}

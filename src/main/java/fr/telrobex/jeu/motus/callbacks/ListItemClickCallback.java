package fr.telrobex.jeu.motus.callbacks;

import android.view.View;

/**
 * Click listener that hands the clicked view on together with the item and position it was
 * built for.
 */
public class ListItemClickCallback<T> implements View.OnClickListener {

    public interface OnListItemClickListener<T> {
        /**
         * @return true when the click was consumed
         */
        boolean onListItemClicked(View view, T item, int pos);
    }

    private final OnListItemClickListener<T> listener;
    private final T item;
    private final int position;

    public ListItemClickCallback(OnListItemClickListener<T> listener, T item, int position) {
        this.listener = listener;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onListItemClicked(v, item, position);
        }
    }
}

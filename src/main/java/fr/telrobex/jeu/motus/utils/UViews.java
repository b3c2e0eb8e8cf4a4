package fr.telrobex.jeu.motus.utils;

import android.view.View;
import android.view.ViewGroup;

public class UViews {

    /**
     * Applies the set fields of the Dimensions to the view's layout params and paddings; unset
     * fields keep the current values. A null view, or one without layout params, is left alone.
     */
    public static void setDimensions(View v, Dimensions d) {
        if (v == null || v.getLayoutParams() == null) {
            return;
        }
        final ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = d.getWidth(lp.width);
        lp.height = d.getHeight(lp.height);
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.setMargins(d.getLeftMargin(mlp.leftMargin), d.getTopMargin(mlp.topMargin),
                    d.getRightMargin(mlp.rightMargin), d.getBottomMargin(mlp.bottomMargin));
        }
        v.setLayoutParams(lp);
        v.setPadding(d.getLeftPadding(v.getPaddingLeft()), d.getTopPadding(v.getPaddingTop()),
                d.getRightPadding(v.getPaddingRight()), d.getBottomPadding(v.getPaddingBottom()));
    }
}

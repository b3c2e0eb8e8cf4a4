package fr.telrobex.jeu.motus.utils;

import android.content.Context;
import android.util.AttributeSet;

import me.grantland.widget.AutofitTextView;

/**
 * A TextView whose text size shrinks to fit its bounds (the rank and duel numbers in their
 * circles).
 */
public class AutoResizeTextView extends AutofitTextView {

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Applies the bundled cartoon typeface from assets, with an optional shadow, and turns text into
 * clickable links, for any number of TextViews at once. Null views are skipped, and a failure is
 * logged instead of thrown.
 */
package fr.telrobex.jeu.motus.utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.util.Linkify;
import android.widget.TextView;

public class FontUtil {

    ///////////////////////////////////////////////////////////////////////////
    //                                  CONSTANTS
    ///////////////////////////////////////////////////////////////////////////
    private static final String TAG = FontUtil.class.getSimpleName();

    ///////////////////////////////////////////////////////////////////////////
    //                                  METHODS
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Use a cartoon font (from the assets)
     *
     * @param assets
     *            The asset's data
     * @param tv
     *            One or more TextView to set the font
     */
    public static void setCartoonFont(final AssetManager assets, final TextView... tv) {
        // 0xFF000000 is opaque black, passed as the shadow color even though this form adds no
        // shadow.
        setCartoonFont(assets, false, 0xFF000000, tv);
    }

    public static void setCartoonFont(final AssetManager assets, boolean addBlackShadow,
                                      final TextView... tv) {
        setCartoonFont(assets, addBlackShadow, 0xFF000000, tv);
    }

    public static void setCartoonFont(final AssetManager assets, boolean addShadow,
                                      final int color, final TextView... tv) {
        try {
            // The typeface is loaded from assets on every call; if loading throws, no view in the
            // list is changed.
            Typeface tf = Typeface.createFromAsset(assets, "fonts/BD_Cartoon_Shout.ttf");
            for (final TextView txt : tv) {
                if (txt != null) {
                    txt.setTypeface(tf);
                    if (addShadow) {
                        // Radius 6 with zero x and y offsets spreads the shadow evenly around each
                        // glyph, giving a glow in the given ARGB color.
                        txt.setShadowLayer(6, 0, 0, color);
                    }
                }
            }
        } catch (Exception e) {
            LogService.err(TAG, e.getMessage(), e);
        }
    }

    public static void linkify(final TextView... tv) {
        try {
            for (final TextView txt : tv) {
                if (txt != null) {
                    // Linkify.ALL detects web addresses, email addresses, phone numbers and map
                    // addresses. An exception stops the loop, leaving the later views unlinked.
                    Linkify.addLinks(txt, Linkify.ALL);
                }
            }
        } catch (Exception e) {
            LogService.err(TAG, e.getMessage(), e);
        }
    }
}

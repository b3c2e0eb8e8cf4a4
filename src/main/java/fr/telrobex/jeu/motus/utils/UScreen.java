package fr.telrobex.jeu.motus.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

public class UScreen {

    /**
     * This method allows you to know the device screen dimension
     * 
     * @return dimensions
     *            <br>
     *            dimensions[0] = screen width <br>
     *            dimensions[1] = screen height;
     */
    public static int[] getScreenDimensions(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int dimensions[] = {
                displayMetrics.widthPixels, displayMetrics.heightPixels
        };
        return dimensions;
    }

    /**
     * This method allows you to know the device screen width
     * 
     * @return width of the screen
     */
    public static int getScreenWidth(Context context) {
        return getScreenDimensions(context)[0];
    }

    /**
     * This method allows you to know the device screen height
     * 
     * @return height of the screen
     */
    public static int getScreenHeight(Context context) {
        return getScreenDimensions(context)[1];
    }

    /**
     * This method return the smallest screen dimension whatever the orientation of the screen
     * 
     * @return width of the screen in portrait
     */
    public static int getScreenWidthInPortrait(Context context) {
        int dimen[] = getScreenDimensions(context);
        // These values follow the current orientation, so the smaller side is taken. For example,
        // 1920x1080 in landscape gives 1080.
        return dimen[0] < dimen[1] ? dimen[0] : dimen[1];
    }

    /**
     * This method return the highest screen dimension whatever the orientation of the screen
     * 
     * @return height of the screen in portrait
     */
    public static int getScreenHeightInPortrait(Context context) {
        int dimen[] = getScreenDimensions(context);
        return dimen[0] < dimen[1] ? dimen[1] : dimen[0];
    }

    /**
     * This method allows you to get the screen aspect ratio
     * 
     * @return screen ratio
     */
    public static float getScreenAspectRatio(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The result changes with rotation, e.g. 1080/1920 = 0.5625 in portrait and 1.78 in
        // landscape.
        float ratio = (float) displayMetrics.widthPixels / (float) displayMetrics.heightPixels;
        return ratio;
    }

    /**
     * This method allows you to know if the current screen layout is portrait or not
     * 
     * @return boolean
     *             <br>
     *             True if screen is in portrait mode
     *             <br>
     *             False if not
     */
    public static boolean isInPortraitMode(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     * 
     * @param dp A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @param context Context to get resources and device specific display metrics
     * @return A float value to represent px equivalent to dp depending on device density
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The value is scaled from the 160 dpi baseline, e.g. at 480 dpi the factor is 3, so 16dp
        // gives 48px. The 160f keeps the division in float, so 240 dpi gives 1.5, not 1.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * This method converts device specific pixels to density independent pixels.
     * 
     * @param px A value in px (pixels) unit. Which we need to convert into dp
     * @param context Context to get resources and device specific display metrics
     * @return A float value to represent dp equivalent to px value
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    /**
     * This method converts scale independent pixel unit to equivalent pixel depending on device density.
     * 
     * @param sp A value in sp (scale independent pixels) unit. Which we need to convert into pixels
     * @param context Context to get resources and device specific display metrics
     * @return A float value to represent px equivalent to sp depending on device density
     */
    public static float convertSpToPixel(float sp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // scaledDensity includes the user's font scale, e.g. density 3 with font scale 1.15 gives
        // 3.45, so 10sp gives 34.5px.
        float px = sp * metrics.scaledDensity;
        return px;
    }

    /**
     * This method converts device specific pixels to scale independent pixels.
     * 
     * @param px A value in px (pixels) unit. Which we need to convert into sp
     * @param context Context to get resources and device specific display metrics
     * @return A float value to represent sp equivalent to px value
     */
    public static float convertPixelsToSp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float sp = px / metrics.scaledDensity;
        return sp;
    }

    /**
     * offsetType 0, 2, 3 and 4 select left, top, right and bottom. Any other value adds 0 at every
     * level, so the result is 0. A null view returns 0.
     */
    public static int getPositionRelativeToRootView(View myView, int offsetType) {
        int offset = 0;
        if (myView != null) {
            switch (offsetType) {
                case 0:
                    offset = myView.getLeft();
                    break;
                case 2:
                    offset = myView.getTop();
                    break;
                case 3:
                    offset = myView.getRight();
                    break;
                case 4:
                    offset = myView.getBottom();
                    break;
            }
            // End switch
            if (myView.getParent() != myView.getRootView()) {
                // Each level adds the view's offset inside its parent, giving a position relative
                // to the root view. Scroll offsets are not subtracted. A detached view has a null
                // parent, which ends the recursion with 0.
                offset += getPositionRelativeToRootView((View) myView.getParent(), offsetType);
            }
        }

        return offset;
    }

    /**
     * This method allows you to remove view title bar
     */
    public static void removeTitleBar(Activity activity) {
        if (activity != null) {
            // This must run before setContentView, or Android throws.
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    /**
     * This method allows you to remove view notification bar
     */
    public static void removeNotificationBar(Activity activity) {
        if (activity != null) {
            // Using the same value as the mask changes only the fullscreen bit and leaves other
            // window flags as they are.
            activity.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * This method allows you to keep screen on always on
     * 
     * @param activity
     */
    public static void keepScreenAlwaysOn(Activity activity) {
        if (activity != null) {
            activity.getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * This method allows you to know if the screen of the device is small
     * 
     * @param res Resources from context
     * @return boolean
     *             <br>
     *             True if is small
     *             <br>
     *             False if not
     */
    public static boolean isScreenSmall(Resources res) {
        // The mask keeps only the size bits of screenLayout.
        return (res.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;
    }
    
    /**
     * This method allows you to know if the screen of the device is normal
     * 
     * @param res Resources from context
     * @return boolean
     *             <br>
     *             True if is normal
     *             <br>
     *             False if not
     */
    public static boolean isScreenNormal(Resources res) {
        return (res.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL;
    }

    /**
     * This method allows you to know if the screen of the device is large
     * 
     * @param res Resources from context
     * @return boolean
     *             <br>
     *             True if is large
     *             <br>
     *             False if not
     */
    public static boolean isScreenLarge(Resources res) {
        return (res.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * This method allows you to know if the screen of the device is extra large (tablet)
     * 
     * @param res Resources from context
     * @return boolean
     *             <br>
     *             True if is extra large
     *             <br>
     *             False if not
     */
    public static boolean isScreenXLarge(Resources res) {
        return (res.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public static boolean isScreenLargeOrGrater(Resources res) {
        // Any size other than small or normal counts, including large, xlarge and an undefined
        // size.
        return !isScreenSmall(res) && !isScreenNormal(res);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        // Window.setStatusBarColor exists only from API 21. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
        // needed for the window to paint the color.
        if (!UMisc.isContextInvalid(activity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}

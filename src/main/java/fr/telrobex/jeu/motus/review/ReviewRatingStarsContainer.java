/*
 * Shows five star views as a rating picker: one shared click listener turns the tapped star's id
 * into a rating from 1 to 5 and lights that star and every star before it. The stars are looked up
 * and wired only in onFinishInflate, so the star fields are null until inflation completes.
 * onDestroy, resetRating and the listener all need that step done first. mRating and the stars'
 * activated states are always changed together, so getRating matches what is shown.
 */
package fr.telrobex.jeu.motus.review;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import fr.telrobex.jeu.motus.R;

/**
 * Container with 5 stars for the rating system of review popup
 */

public class ReviewRatingStarsContainer extends LinearLayout {

    /**
     * Set only by init; the constructors leave them null.
     */
    private View star1, star2, star3, star4, star5;
    /**
     * Ranges from 0 to 5, where 0 means no star chosen, either since creation or since
     * resetRating.
     */
    private int mRating = 0;

    // --------------------------------------------------------------------------------------
    // CLICK LISTENERS
    // --------------------------------------------------------------------------------------
    private View.OnClickListener mStarsClickCallback = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Each case rewrites all five states, so a lower star can follow a higher one. For
            // example, tapping rating_star_3 after rating_star_5 turns stars 4 and 5 off and sets
            // mRating from 5 to 3. Any other id falls to default, which leaves the rating and the
            // stars unchanged.
            switch (view.getId()) {
                case R.id.rating_star_1: {
                    setStarActivation(true, false, false, false, false);
                    mRating = 1;
                }
                break;

                case R.id.rating_star_2: {
                    setStarActivation(true, true, false, false, false);
                    mRating = 2;
                }
                break;

                case R.id.rating_star_3: {
                    setStarActivation(true, true, true, false, false);
                    mRating = 3;
                }
                break;

                case R.id.rating_star_4: {
                    setStarActivation(true, true, true, true, false);
                    mRating = 4;
                }
                break;

                case R.id.rating_star_5: {
                    setStarActivation(true, true, true, true, true);
                    mRating = 5;
                }
                break;

                default:
                    break;
            }
        }
    };

    // --------------------------------------------------------------------------------------
    // INSTANTIATION
    // --------------------------------------------------------------------------------------
    public ReviewRatingStarsContainer(Context context) {
        super(context);
    }

    public ReviewRatingStarsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReviewRatingStarsContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // --------------------------------------------------------------------------------------
    // LIFE CYCLE
    // --------------------------------------------------------------------------------------
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The star children exist only once the layout is inflated, so findViewById cannot find
        // them in the constructors.
        init();
    }

    /**
     * Detaches the shared listener so that taps no longer change the rating. mRating and the lit
     * stars keep their last values.
     */
    public void onDestroy() {
        star1.setOnClickListener(null);
        star2.setOnClickListener(null);
        star3.setOnClickListener(null);
        star4.setOnClickListener(null);
        star5.setOnClickListener(null);
    }

    // --------------------------------------------------------------------------------------
    // RATING GETTER/SETTER
    // --------------------------------------------------------------------------------------

    public int getRating() {
        // Gives the number of the last tapped star, or 0 if no star has been tapped since creation
        // or since the last reset.
        return mRating;
    }

    /**
     * Reset the rating stars
     */
    public void resetRating() {
        // Clears every star, so the display matches the rating of 0 set next.
        setStarActivation(false, false, false, false, false);
        mRating = 0;
    }

    // --------------------------------------------------------------------------------------
    // PRIVATE CALLS
    // --------------------------------------------------------------------------------------

    /**
     * Init the view container for the rating stars
     */
    private void init() {
        // catch the views of the stars
        star1 = findViewById(R.id.rating_star_1);
        star2 = findViewById(R.id.rating_star_2);
        star3 = findViewById(R.id.rating_star_3);
        star4 = findViewById(R.id.rating_star_4);
        star5 = findViewById(R.id.rating_star_5);

        // add a click listener to them
        star1.setOnClickListener(mStarsClickCallback);
        // All five stars share one listener instance, and the view id passed to onClick tells them
        // apart.
        star2.setOnClickListener(mStarsClickCallback);
        star3.setOnClickListener(mStarsClickCallback);
        star4.setOnClickListener(mStarsClickCallback);
        star5.setOnClickListener(mStarsClickCallback);
    }

    /**
     * Change the visual states of the 5 stars
     * @param star1Active Star 1 state
     * @param star2Active Star 2 state
     * @param star3Active Star 3 state
     * @param star4Active Star 4 state
     * @param star5Active Star 5 state
     */
    private void setStarActivation(boolean star1Active,
                                   boolean star2Active,
                                   boolean star3Active,
                                   boolean star4Active,
                                   boolean star5Active) {
        // Only the activated flag of each view changes here; how a lit star looks depends on the
        // star views' own drawables.
        star1.setActivated(star1Active);
        star2.setActivated(star2Active);
        star3.setActivated(star3Active);
        star4.setActivated(star4Active);
        star5.setActivated(star5Active);
    }
}

/*
 * Overlay that walks the user through rating the app: a stars panel first, then either a store
 * panel or a comment panel, chosen by comparing the stars with a ceiling fetched from a web
 * service. The host calls initialize to load the persisted flag, setListener to supply IReview,
 * which runs the web calls and receives outcomes, and then show. The host must forward back
 * presses to onBackPressed and call onDestroy on teardown. A store rating or a successfully sent
 * comment persists the flag, so later show calls report ACTION_ALREADY_REVIEWED at once.
 */
package fr.telrobex.jeu.motus.review;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import fr.telrobex.jeu.motus.R;
import fr.telrobex.jeu.motus.utils.DialogFactory;
import fr.telrobex.jeu.motus.utils.Dimensions;
import fr.telrobex.jeu.motus.utils.FontUtil;
import fr.telrobex.jeu.motus.utils.UDebug;
import fr.telrobex.jeu.motus.utils.UGson;
import fr.telrobex.jeu.motus.utils.UIntents;
import fr.telrobex.jeu.motus.utils.UMisc;
import fr.telrobex.jeu.motus.utils.UPersistent;
import fr.telrobex.jeu.motus.utils.UScreen;
import fr.telrobex.jeu.motus.utils.UViews;
import fr.telrobex.jeu.motus.ws.RequestFactory;
import fr.telrobex.jeu.motus.ws.WebJsonObjectResponseListenerWrapper;
import fr.telrobex.jeu.motus.ws.response.model.RDReviewRatingCeilingResponse;

import org.json.JSONObject;

public class ReviewContainer extends RelativeLayout
{
	/**
	 * Outcome codes passed to IReview.onCompleted.
	 */
	public static final int ACTION_COMMENTED = 0; 
	public static final int ACTION_RATED_IN_STORE = 1;
	public static final int ACTION_CANCELLED = 2;
	public static final int ACTION_ALREADY_REVIEWED = 3;
	
	
	
	/*** VIEWS ****/
	private View container_rating;
	/**
	 * The three panels are shown one at a time, and onBackPressed chooses its step by which panel
	 * is visible.
	 */
	private View container_store;
	private View container_comment;
	private TextView rating_positive_btn;
	private TextView store_positive_btn;
	private TextView comment_positive_btn;
	private View rating_negative_btn;
	private View store_negative_btn;
	private View comment_negative_btn;
	private ReviewRatingStarsContainer stars_container;
	private EditText comment_input;
	
	private IReview mCallback;
	
	/*** SHARED PREF SETTINGS ****/
	private final String SHARED_PREF_SHOW_DIALOG_BOOL = "fr.telrobex.jey.motus.show_rating_dialog";
	
	/*** RATING CEILING STATUS ***/
	private final int RATING_CEILING_DEFAULT = 3; // used when the WS gives no ceiling
	/**
	 * Threshold compared with the star rating in mRatingBtnClickCallback. Each show replaces it
	 * with the web-service value, or with the default when none is given or the call fails.
	 */
	private int mRatingCeiling = RATING_CEILING_DEFAULT;
	/**
	 * Stays true until a review succeeds. It is also true when initialize was never called,
	 * because both this field and the preference read default to true.
	 */
	private boolean mShowReviewDialog = true;
	
	
	public ReviewContainer(Context context) {
		super(context);
	}
	
	public ReviewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReviewContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	/**
	 * Applies the cartoon font to the given text views; does nothing for an invalid context or a
	 * null array.
	 */
	static void setCartoonFont(Context ctx, TextView... views){
		if (!UMisc.isContextInvalid(ctx) && views != null) {
			FontUtil.setCartoonFont(ctx.getAssets(), true, views);
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Views are bound only after inflation, so this container must be inflated from a layout
		// holding every id looked up in init. show, onBackPressed and onDestroy dereference those
		// views.
		init();
	}
	
	/**
	 * Initialize persistence and rating pref
	 * @param ctx
	 */
	public void initialize(Context ctx){
		if (!UMisc.isContextInvalid(ctx)) {
			// An absent preference means the dialog may still be shown.
			mShowReviewDialog = UPersistent.getBoolean(ctx, SHARED_PREF_SHOW_DIALOG_BOOL, true);	
		}
	}
	
	public boolean isShowing(){
		return (getVisibility() == View.VISIBLE); 
	}
	
	/**
	 * Show the overlays container
	 */
	public void show(){
		// Does nothing without a listener or with an invalid context. Nothing becomes visible
		// until the ceiling call returns, whether it succeeds or fails.
		if (mCallback != null && !UMisc.isContextInvalid(getContext())) {
			if (!mShowReviewDialog) {
				// Already reviewed: reports at once, with no web call and nothing shown.
				mCallback.onCompleted(ACTION_ALREADY_REVIEWED);
			}
			else{
				WebJsonObjectResponseListenerWrapper wrapper = new WebJsonObjectResponseListenerWrapper(){
					
					@Override
					public void onResponse(JSONObject response) {
						if (!UMisc.isContextInvalid(getContext())) {
							try {
								// Any exception during parsing, including a null parsed object, or
								// thrown by the listener goes to the catch, which restores the
								// default and reports false.
								RDReviewRatingCeilingResponse ceilingResp = UGson.jsonToObject(response.toString(), RDReviewRatingCeilingResponse.class);
								Integer rate = ceilingResp.getRateCeiling();
								// A null ceiling in a parsed response also falls back to the
								// default.
								mRatingCeiling = rate == null?RATING_CEILING_DEFAULT: rate;
								if (mCallback != null) {
									mCallback.retrievedRatingCeiling(true);
								}
							} catch (Exception e) {
								UDebug.printExceptionStackTrace(e);
								mRatingCeiling = RATING_CEILING_DEFAULT;
								if (mCallback != null) {
									mCallback.retrievedRatingCeiling(false);
								}
							}
							// Both outcomes still open the rating panel, so a failure only changes
							// which ceiling is used.
							onRatingCeilingObtained();
						}
					}
					
					@Override
					public void onErrorResponse(VolleyError error) {
						// The context check skips all work when the response arrives after the
						// view's context has become invalid.
						if (!UMisc.isContextInvalid(getContext())) {
							mRatingCeiling = RATING_CEILING_DEFAULT;
							if (mCallback != null) {
								mCallback.retrievedRatingCeiling(false);
							}
							onRatingCeilingObtained();
						}
					}
				};
				// The listener performs the request; this view only builds it from the package
				// name and the wrapper above.
				mCallback.invokeWSCall(RequestFactory.wsGetReviewRatingCeiling(getContext().getPackageName(), wrapper));
			}
		}
	}
	
	/**
	 * Obtained the new rating ceiling. Show the first overlay
     */
	private void onRatingCeilingObtained(){
		// Every show starts from a clean state: only the rating panel visible, empty comment text
		// and reset stars.
		container_rating.setVisibility(View.VISIBLE);
		container_store.setVisibility(View.GONE);
		container_comment.setVisibility(View.GONE);
		comment_input.setText("");
		stars_container.resetRating();
		
		this.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Hide the overlays container
	 */
	public void hide(){
		this.setVisibility(View.GONE);
	}
	
	/**
	 * Back in the overlays flow. Returns false if the back press was not handled
     */
	public boolean onBackPressed(){
		// From the rating panel, back closes the overlay and reports ACTION_CANCELLED. From the
		// store or comment panel, back returns to the rating panel and clears any comment text.
		// When the overlay is hidden it returns false, so the host handles back itself.
		if (isShowing()) {
			if (container_rating.getVisibility() == View.VISIBLE) {
				hide();
				if (mCallback != null) {
					mCallback.onCompleted(ACTION_CANCELLED);
				}
				return true;
			}
			else if (container_store.getVisibility() == View.VISIBLE) {
				container_store.setVisibility(View.GONE);
				container_rating.setVisibility(View.VISIBLE);
				return true;
			}
			else if (container_comment.getVisibility() == View.VISIBLE) {
				container_comment.setVisibility(View.GONE);
				container_rating.setVisibility(View.VISIBLE);
				comment_input.setText("");
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Get the rating user set on first dialog
     */
	public int getRating(){
		return stars_container.getRating();
	}
	
	/**
	 * Set the listener
	 * @param listener
     */
	public void setListener(IReview listener){
		this.mCallback = listener;
	}
	
	/**
	 * Clean all references & callbacks
	 */
	public void onDestroy(){
		// With the listener dropped, pending web responses skip their callbacks. Click listeners
		// are removed from every button.
		mCallback = null;
		
		/** CLICKS LISTENERS *****/
		rating_positive_btn.setOnClickListener(null);
		store_positive_btn.setOnClickListener(null);
		comment_positive_btn.setOnClickListener(null);
		rating_negative_btn.setOnClickListener(null);
		store_negative_btn.setOnClickListener(null);
		comment_negative_btn.setOnClickListener(null);
		
		stars_container.onDestroy();
	}
	
	/**
	 * Init the views of the container
	 */
	private void init()
	{
		container_rating = findViewById(R.id.review_overlay_rating_container);
		container_store = findViewById(R.id.review_overlay_store_container);
		container_comment = findViewById(R.id.review_overlay_comment_container);
		rating_positive_btn = (TextView) findViewById(R.id.rating_positive_btn);
		store_positive_btn = (TextView) findViewById(R.id.store_positive_btn);
		comment_positive_btn = (TextView) findViewById(R.id.comment_positive_btn);
		rating_negative_btn = findViewById(R.id.rating_negative_btn);
		store_negative_btn = findViewById(R.id.store_negative_btn);
		comment_negative_btn = findViewById(R.id.comment_negative_btn);
		stars_container = (ReviewRatingStarsContainer) findViewById(R.id.rating_star_container);
		comment_input = (EditText) findViewById(R.id.comment_input);
		
		setCartoonFont(getContext(), rating_positive_btn, store_positive_btn, comment_positive_btn);
		
		/** CLICKS LISTENERS *****/
		rating_positive_btn.setOnClickListener(mRatingBtnClickCallback);
		store_positive_btn.setOnClickListener(mStoreBtnClickCallback);
		comment_positive_btn.setOnClickListener(mCommentBtnClickCallback);
		rating_negative_btn.setOnClickListener(mNegativeBtnsClickCallback);
		store_negative_btn.setOnClickListener(mNegativeBtnsClickCallback);
		comment_negative_btn.setOnClickListener(mNegativeBtnsClickCallback);


        // keep 90% of screen on portrait
        float screenPortraitW = UScreen.getScreenWidthInPortrait(this.getContext());
        // Panel width is a fraction of the portrait screen width, so it does not change with
        // orientation. For example, a 1080-pixel portrait width gives 972 pixels on a phone, and
        // 1600 gives 1200 on a tablet; the int cast truncates any fraction.
        boolean isPhone = getResources().getBoolean(R.bool.is_phone);
        if (isPhone) {
            Dimensions dimen = new Dimensions().width((int) (0.90f * screenPortraitW));
            UViews.setDimensions(container_rating, dimen);
            UViews.setDimensions(container_store, dimen);
            UViews.setDimensions(container_comment, dimen);
        }
        else{
            // 75% of portrait on tablet
            Dimensions dimen = new Dimensions().width((int) (0.75f * screenPortraitW));
            UViews.setDimensions(container_rating, dimen);
            UViews.setDimensions(container_store, dimen);
            UViews.setDimensions(container_comment, dimen);
        }
	}
	
	/************************************************ CLICK LISTENERS ****************************************************/
	private OnClickListener mRatingBtnClickCallback = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			container_rating.setVisibility(View.GONE);
			// A rating strictly below the ceiling asks for a comment: with a ceiling of 3, two
			// stars open the comment panel and three open the store panel.
			if (stars_container.getRating() < mRatingCeiling) {
				// ask for comment
				container_comment.setVisibility(View.VISIBLE);
			}
			else{
				// redirect to play store
				container_store.setVisibility(View.VISIBLE);
			}
		}
	};
	
	private OnClickListener mStoreBtnClickCallback = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The flag is persisted before the store opens, so the dialog is not offered again
			// even if the user leaves the store without rating.
			onRatedSuccessfully();
			UIntents.openThisAppInGoogleStore(getContext());
			if (mCallback != null) {
				mCallback.onCompleted(ACTION_RATED_IN_STORE);
			}
			hide();
		}
	};
	
	private OnClickListener mCommentBtnClickCallback = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// send the written comment to the WS
			sendReviewToWs();		
		}
	};
	
	
	private OnClickListener mNegativeBtnsClickCallback = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The negative buttons only hide the overlay; unlike back on the rating panel, they
			// report no onCompleted.
			hide();
		}
	};
	
	private void sendReviewToWs(){
		if (mCallback != null) {
			// sendingCommentReview is called before the request is built, so the host can react
			// before the response arrives. The comment text is sent as typed, an empty one
			// included.
			mCallback.sendingCommentReview();
			String content = comment_input.getText().toString();
			mCallback.invokeWSCall(RequestFactory.wsSendReviewComment(getContext().getPackageName(), content, new WebJsonObjectResponseListenerWrapper() {
				
				@Override
				public void onResponse(JSONObject response) {
					if (!UMisc.isContextInvalid(getContext())) {
						if (mCallback != null) {
							mCallback.onCompleted(ACTION_COMMENTED);
						}
						onRatedSuccessfully();
						hide();
					}
				}
				
				@Override
				public void onErrorResponse(VolleyError error) {
					if (!UMisc.isContextInvalid(getContext())) {
						// On error the comment panel stays open with its text so the user can
						// retry; nothing is persisted and no onCompleted is reported.
						DialogFactory.showError(getContext(), getResources().getString(R.string.register_error_generic));
					}
				}
			}));
		}
	}
	
	/**
	 * Called on review on store or comment send
	 */
	private void onRatedSuccessfully(){
		// no need to continue ask for ratings in store
		mShowReviewDialog = false;
		// save it to pref for persistence
		UPersistent.setBoolean(getContext(), mShowReviewDialog, SHARED_PREF_SHOW_DIALOG_BOOL);
	}
	
	
	
	/**
	 * Host-side contract: it runs the web requests this view builds and receives progress and
	 * outcomes, with onCompleted getting one of the ACTION_ constants.
	 */
	public interface IReview{
		void sendingCommentReview();
		<T> void invokeWSCall(Request<T> pRequest);
		void onCompleted(int action);
		/**
		 * Returned the rating ceiling call
		 * @param result true if obtained from WS, false if call has failed and default rating ceiling shall be taken
         */
		void retrievedRatingCeiling(boolean result);
	}
}

/*
 * Provides an on-screen AZERTY keyboard of 26 letter keys plus delete and OK, built from an
 * inflated layout. Each key is wrapped in a KeyHolder whose click is routed through one shared
 * callback to the listener set with setOnKeyboardKeyPressedListener. setLetterSize divides the
 * given height and width into three rows of ten key slots and resizes every key. disableAllKeys
 * and enableAllKeys toggle every key together.
 */
package fr.telrobex.jeu.motus.ui.customviews;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.telrobex.jeu.motus.R;
import fr.telrobex.jeu.motus.callbacks.ListItemClickCallback;
import fr.telrobex.jeu.motus.utils.FontUtil;
import fr.telrobex.jeu.motus.utils.LogService;
import fr.telrobex.jeu.motus.utils.Util;

import java.util.ArrayList;

public class Keyboard extends LinearLayout {
	private final static String TAG = Keyboard.class.getSimpleName();

	public interface IKeyboardKeyPressedListener {
		void onKeyPressed(final String value);

		void onOkKeyPressed();

		void onDeleteKeyPressed();
	}

	/**
	 * Holds all 28 keys in creation order; defineKeys replaces this list, so the delete and OK
	 * keys must be added after it.
	 */
	private ArrayList<KeyHolder> mKeys = new ArrayList<Keyboard.KeyHolder>();
	private enum TKey{NA, KEY, OK, DELETE} 
	/**
	 * Binds one key container, whose first child must be its TextView label, to its kind, and
	 * attaches the shared click handler.
	 */
	private class KeyHolder {
		ViewGroup view;
		TextView tv;
		TKey type = TKey.NA; 
		
		KeyHolder(final @IdRes int keyResId, final TKey type) {
			// Looks up the key inside this Keyboard, so it only works once the layout has been
			// added in init.
			view = (ViewGroup) findViewById(keyResId);
			tv = (TextView) view.getChildAt(0);
			this.type = type;

			FontUtil.setCartoonFont(getContext().getAssets(), true, new TextView[] { tv });
			// mKeyClickCallback is a field initializer, so it is already set when init builds keys
			// from the constructor.
			view.setOnClickListener(new ListItemClickCallback<KeyHolder>(mKeyClickCallback, this, -1));
		}

		void setEnabled(final boolean enabled) {
			if (view!=null) {
				view.setEnabled(enabled);
			}
		}
	}

	private View view;

	public Keyboard(Context context) {
		super(context);
		init(context);
	}

	public Keyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		view = LayoutInflater.from(context).inflate(R.layout.keyboard, null);
		addView(view);
		defineKeys(
			R.id.key_a, R.id.key_z, R.id.key_e, R.id.key_r, R.id.key_t, R.id.key_y, R.id.key_u, R.id.key_i, R.id.key_o, R.id.key_p,
			R.id.key_q, R.id.key_s, R.id.key_d, R.id.key_f, R.id.key_g, R.id.key_h, R.id.key_j, R.id.key_k, R.id.key_l, R.id.key_m,
			R.id.key_w, R.id.key_x, R.id.key_c, R.id.key_v, R.id.key_b, R.id.key_n  
		);
		mKeys.add(new KeyHolder(R.id.key_delete, TKey.DELETE));
		mKeys.add(new KeyHolder(R.id.key_ok, TKey.OK));
	}

	/**
	 * Converts the resource dimensions to dp by dividing by screen density, then back to pixels,
	 * and subtracts them before splitting. Example on a phone (key padding 0) with row margin 10,
	 * outer padding 20, height 300 and width 1000: height loses 10*2+20*2 = 60, leaving 240, so
	 * keys are 80 high; width loses 40, leaving 960, so keys are 96 wide.
	 */
	public void setLetterSize(int keyboardHeight, int keyboardWidth){

		int rows = 3;
		int letters = 10;

		int rowsMarginDp = (int)(getResources().getDimension(R.dimen.keyboard_rows_margin)/getResources().getDisplayMetrics().density);
		int keysPaddingDp = (int) (getResources().getDimension(R.dimen.keyboard_key_container_padding)/getResources().getDisplayMetrics().density);
		int displayPaddingDp = (int) (getResources().getDimension(R.dimen.keyboard_padding)/getResources().getDisplayMetrics().density);

		int  rowsMarginPx = Util.dpToPx( rowsMarginDp , getContext());
		int  keysPaddingPx = Util.dpToPx( keysPaddingDp , getContext());
		int  displayPaddingPx = Util.dpToPx( displayPaddingDp , getContext());

		if(getResources().getBoolean(R.bool.is_phone)) { // reset for phone
			keysPaddingPx = 0;
		}

		// Two gaps between three rows, padding at top and bottom, and padding above and below each
		// key in every row.
		int heightToDecrease = rowsMarginPx*(rows-1)+displayPaddingPx*2+keysPaddingPx*(rows*2);
		int widthToDecrease = displayPaddingPx*2+keysPaddingPx *(letters*2);

		int usedKeyboardHeight = keyboardHeight - heightToDecrease; 
		int usedKeyboardWidth = keyboardWidth - widthToDecrease; 

		int letterWidth = usedKeyboardWidth/letters;
		int letterHeight = usedKeyboardHeight/rows;

		setLettersWidthAndHeight(letterWidth, letterHeight);

		LogService.log(TAG, "keyboard height : "+keyboardHeight+"-- keyboard width: "+keyboardWidth +"-- used height: "+usedKeyboardHeight+"-- used width: "+usedKeyboardWidth );
		LogService.log(TAG, "keyboard letter size: w:"+letterWidth+" h:"+letterHeight);

	}

	/**
	 * Edits each key's existing layout params in place; with letterWidth 96, OK gets 192, delete
	 * 96 and each letter 97.
	 */
	private void setLettersWidthAndHeight(int letterWidth, int letterHeight){
		int wOK = letterWidth*2;
		int wDelete = letterWidth*1;
		LogService.log(TAG, "nr of keys : "+mKeys.size());
		for (KeyHolder keyHolder:mKeys){
			keyHolder.view.getLayoutParams().height= letterHeight;

			if (keyHolder.view.getId() == R.id.key_delete) {
				// for key_delete
				keyHolder.view.getLayoutParams().width= wDelete;
			} else if(keyHolder.view.getId() == R.id.key_ok) {
				// for key_validate
				keyHolder.view.getLayoutParams().width= wOK;			
			} else {
				//for the keys
				keyHolder.view.getLayoutParams().width= letterWidth+1;
			}
		}
	}


	public void setOnKeyboardKeyPressedListener(final IKeyboardKeyPressedListener keyboardKeyPressedListener) {
		mCallback = keyboardKeyPressedListener;
	}
	
	public  void disableAllKeys() {
		for (KeyHolder keyHolder:mKeys){
			keyHolder.setEnabled(false);
		}
	}
	
	public  void enableAllKeys() {
		for (KeyHolder keyHolder:mKeys){
			keyHolder.setEnabled(true);
		}
	}

	/**
	 * Builds a fresh list of letter keys, so any keys already in mKeys are dropped.
	 */
	private void defineKeys(final @IdRes int... keyResIds) {
		mKeys = new ArrayList<KeyHolder>();
		if (keyResIds!=null) {
			for (int resKey:keyResIds) {
				mKeys.add(new KeyHolder(resKey, TKey.KEY));
			}
		}
	}

	private IKeyboardKeyPressedListener mCallback;
	
	private ListItemClickCallback.OnListItemClickListener<KeyHolder> mKeyClickCallback = new ListItemClickCallback.OnListItemClickListener<KeyHolder>() {		
		@Override
		public boolean onListItemClicked(View view, KeyHolder item, int pos) {
			if (mCallback!=null) {
				// Letter keys report the label text shown on the key, not an id.
				switch (item.type) {
				case KEY:
					mCallback.onKeyPressed(item.tv.getText().toString());
					break;
				case OK:
					mCallback.onOkKeyPressed();
					break;

				case DELETE:
					mCallback.onDeleteKeyPressed();
				default:
					break;
				}
			}
			// Returns false in every case, after notifying the listener if one is set.
			return false;
		}
	};


}

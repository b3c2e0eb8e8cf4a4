/*
 * Displays one grid cell of the word game whose look, a background drawable and text color,
 * follows an integer state. setState only stores the value; the look changes on the next onDraw,
 * and the initial state -1 matches no case, so the view keeps its own styling until a state is
 * set.
 */
package fr.telrobex.jeu.motus.ui.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import fr.telrobex.jeu.motus.R;

public class Letter extends TextView{

	public static final int STATE_EMPTY = 0;
	public static final int STATE_SELECTED = 1;
	public static final int STATE_FILLED = 2;
	public static final int STATE_VALID = 3;
	public static final int STATE_INVALID = 4;
	public static final int STATE_WRONG_INDEX = 5;
	public static final int STATE_VALIDATED = 6;
	
	private int state = -1;
	
	public Letter(Context context) {
		super(context);
	}
	
	public Letter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@SuppressLint("NewApi")
	private void init(Context context){
		
		setWillNotDraw(false);
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		// Empty and filled cells share the same drawable and white text; only the selected cell
		// uses red text.
		switch (state) {
		case STATE_EMPTY:
			setBackgroundResource(R.drawable.bg_game_grid_letter_filled);
			setTextColor(Color.WHITE);
			break;
		case STATE_FILLED:
			setBackgroundResource(R.drawable.bg_game_grid_letter_filled);
			setTextColor(Color.WHITE);
			break;
		case STATE_INVALID:
			setBackgroundResource(R.drawable.bg_game_grid_letter_invalid);
			setTextColor(Color.WHITE);
			break;
		case STATE_VALID:
			setBackgroundResource(R.drawable.bg_game_grid_letter_valid);
			setTextColor(Color.WHITE);
			break;
		case STATE_VALIDATED:
			setBackgroundResource(R.drawable.bg_game_grid_letter_validated);
			setTextColor(Color.WHITE);
			break;
		case STATE_SELECTED:
			setBackgroundResource(R.drawable.bg_game_grid_letter_selected);
			setTextColor(Color.RED);
			break;
		case STATE_WRONG_INDEX:
			setBackgroundResource(R.drawable.bg_game_grid_letter_wrong_index);
			setTextColor(Color.WHITE);
			break;

		default:
			break;
		}

	}

}

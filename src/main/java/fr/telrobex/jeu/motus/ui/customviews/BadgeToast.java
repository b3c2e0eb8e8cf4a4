package fr.telrobex.jeu.motus.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import fr.telrobex.jeu.motus.R;

/**
 * This layout never displays anything itself. The badge content is inflated separately and shown
 * through a Toast.
 */
public class BadgeToast extends RelativeLayout {

	private Toast toast;
	private ImageView badgeIcon;
	private TextView badgeTitle;
	private TextView badgeDescription;

	public BadgeToast(Context context, int badgeIcon, String badgeTitle, String badgeDescription) {
		super(context);
		init(context, badgeIcon, badgeTitle, badgeDescription);
	}

	public BadgeToast(Context context, AttributeSet attrs, int badgeIcon, String badgeTitle, String badgeDescription) {
		super(context, attrs);
		init(context, badgeIcon, badgeTitle, badgeDescription);
	}

	/**
	 * This method is called only from constructor. It inflates the toast content and fills the children views.
	 * 
	 * @param context
	 *            The context.
	 * @param badgeIcon
	 *            The badge icon drawable resource.
	 * @param badgeTitle
	 *            The badge title.
	 * @param badgeDescription
	 *            The badge description.
	 */
	private void init(Context context, int badgeIcon, String badgeTitle, String badgeDescription) {

		// The content is inflated with no parent because it is handed to the Toast, not added to
		// this layout.
		final View rootView = LayoutInflater.from(context).inflate(R.layout.toast_badge_achieved, null);

		this.badgeIcon = (ImageView) rootView.findViewById(R.id.toast_badge_icon);

		this.badgeIcon.setImageResource(badgeIcon);

		this.badgeTitle = (TextView) rootView.findViewById(R.id.toast_badge_title);
		this.badgeTitle.setText(badgeTitle);

		this.badgeDescription = (TextView) rootView.findViewById(R.id.toast_badge_description);
		this.badgeDescription.setText(badgeDescription);

		this.toast = new Toast(context);
		// The toast is centred with no offset and shown for the long duration.
		this.toast.setGravity(Gravity.CENTER, 0, 0);
		this.toast.setDuration(Toast.LENGTH_LONG);
		this.toast.setView(rootView);
	}

	/**
	 * Every call shows the same Toast instance built in init.
	 */
	public void show() {
		toast.show();
	}

}

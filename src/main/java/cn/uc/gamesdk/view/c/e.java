/*
 * Builds one tab-style item: an inner vertical LinearLayout holding a 30-unit icon above a
 * single-line label, filled from values read from the infor argument. The normal and selected text
 * colours, the icon drawable and the selected background are all read once in initView and kept in
 * fields. a(boolean) uses those fields later to switch between the normal and selected looks
 * without the argument. a(int) can afterwards resize the item to a share of the screen.
 */
package cn.uc.gamesdk.view.c;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.view.a_2;

public class e extends LinearLayout {

	private ImageView icon;

	private TextView label;

	private Context context;

	/**
	 * Read only inside initView, where any positive value fixes the inner container width at
	 * a_2.a(60) instead of MATCH_PARENT; it has to be assigned before initView runs.
	 */
	private int itemCount;

	private LinearLayout container;

	/**
	 * Passed to setId on the icon and the label, so these style resource values serve here as view
	 * ids, not as styles.
	 */
	public static final int a = com.dalvovan.wangtubaye.uc.R.style.AppBaseTheme;
	public static final int b = com.dalvovan.wangtubaye.uc.R.style.AppTheme;

	public LinearLayout a() {
		return container;
	}

	public e(Context context, cn.uc.gamesdk.f.a.a.d infor) {
		this(context, infor, 0);
	}

	public e(Context context, cn.uc.gamesdk.f.a.a.d infor, int itemCount) {
		super(context);
		this.context = context;
		// Assigned before initView because initView reads it to choose the container width.
		this.itemCount = itemCount;
		initView(infor);
	}

	public e(Context context, cn.uc.gamesdk.f.a.a.d infor, String measureDirection) {
		super(context);
		this.context = context;
		// initView runs while itemCount still holds its default 0, so the container keeps
		// MATCH_PARENT width; measureDirection is not read.
		initView(infor);
		itemCount = 0;
	}

	public e(Context context) {
		this(context, new cn.uc.gamesdk.f.a.a.d());
	}

	private void initView(cn.uc.gamesdk.f.a.a.d infor) {
		container = new LinearLayout(context);
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Left and right padding come from the argument's a() and b(); top and bottom are the
		// fixed values 3 and 1, all passed through a_2.a.
		container.setPadding(a_2.a(infor.a()), a_2.a(3),
				a_2.a(infor.b()), a_2.a(1));
		containerParams.gravity = Gravity.CENTER_HORIZONTAL;
		containerParams.weight = 1;
		if (itemCount > 0) {
			containerParams.width = a_2.a(60);
		}
		container.setLayoutParams(containerParams);
		container.setOrientation(LinearLayout.VERTICAL);

		icon = new ImageView(context);
		LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageLayoutParams.setMargins(0, a_2.a(1), 0, 0);
		imageLayoutParams.width = a_2.a(30);
		imageLayoutParams.height = a_2.a(30);
		imageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		icon.setLayoutParams(imageLayoutParams);
		icon.setId(a);
		iconDrawable = a_2.a(infor.c());
		// Stored now and applied only when a(true) is called.
		selectedBackground = a_2.a(infor.j());
		icon.setImageDrawable(iconDrawable);
		container.addView(icon);

		label = new TextView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		textColor = infor.f();
		selectedTextColor = infor.g();
		label.setTextColor(textColor);
		label.setSingleLine(true);
		label.setText(infor.d());
		label.setLayoutParams(layoutParams);
		label.setTextSize(infor.e());
		label.setId(b);
		container.addView(label);

		addView(container);
	}

	public ImageView b() {
		return icon;
	}

	public TextView c() {
		return label;
	}

	private int textColor;

	private int selectedTextColor;

	private Drawable iconDrawable;

	private Drawable selectedBackground;

	/**
	 * Selecting swaps in the selected text colour and sets the stored background on this outer
	 * view; deselecting restores the normal colour, reapplies the stored icon drawable and clears
	 * the background. The icon is reset only on the deselect path.
	 */
	public void a(boolean selected) {
		if (selected) {
			label.setTextColor(selectedTextColor);
			setBackgroundDrawable(selectedBackground);
		} else {
			label.setTextColor(textColor);
			icon.setImageDrawable(iconDrawable);
			setBackgroundDrawable(null);
		}
	}

	/**
	 * Returns the smaller of width and height, so the result is the same in portrait and
	 * landscape.
	 */
	private int shorterScreenSide() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels < dm.heightPixels ? dm.widthPixels
				: dm.heightPixels;
	}

	/**
	 * Width becomes the shorter screen side divided by piece: a 720x1280 display with piece 4
	 * gives 180 px. Zero or negative piece leaves the width unchanged and avoids dividing by zero.
	 * getLayoutParams must already be set, as it is once the view has been added to a parent.
	 */
	public void a(int piece) {
		if (piece > 0) {
			getLayoutParams().width = shorterScreenSide() / piece;
		}
	}
}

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

	private ImageView d;

	private TextView e;

	private Context c;

	private int f;

	private LinearLayout k;

	public static final int a = com.dalvovan.wangtubaye.uc.R.style.AppBaseTheme;
	public static final int b = com.dalvovan.wangtubaye.uc.R.style.AppTheme;

	public LinearLayout a() {
		return k;
	}

	public e(Context context, cn.uc.gamesdk.f.a.a.d infor) {
		this(context, infor, 0);
	}

	public e(Context context, cn.uc.gamesdk.f.a.a.d infor, int itemCount) {
		super(context);
		c = context;
		f = itemCount;
		a(infor);
	}

	public e(Context context, cn.uc.gamesdk.f.a.a.d infor, String measureDirection) {
		super(context);
		c = context;
		a(infor);
		f = 0;
	}

	public e(Context context) {
		this(context, new cn.uc.gamesdk.f.a.a.d());
	}

	private void a(cn.uc.gamesdk.f.a.a.d infor) {
		k = new LinearLayout(c);
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		k.setPadding(a_2.a(infor.a()), a_2.a(3),
				a_2.a(infor.b()), a_2.a(1));
		containerParams.gravity = Gravity.CENTER_HORIZONTAL;
		containerParams.weight = 1;
		if (f > 0) {
			containerParams.width = a_2.a(60);
		}
		k.setLayoutParams(containerParams);
		k.setOrientation(LinearLayout.VERTICAL);

		d = new ImageView(c);
		LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageLayoutParams.setMargins(0, a_2.a(1), 0, 0);
		imageLayoutParams.width = a_2.a(30);
		imageLayoutParams.height = a_2.a(30);
		imageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		d.setLayoutParams(imageLayoutParams);
		d.setId(a);
		g = a_2.a(infor.c());
		h = a_2.a(infor.j());
		d.setImageDrawable(g);
		k.addView(d);

		e = new TextView(c);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		i = infor.f();
		j = infor.g();
		e.setTextColor(i);
		e.setSingleLine(true);
		e.setText(infor.d());
		e.setLayoutParams(layoutParams);
		e.setTextSize(infor.e());
		e.setId(b);
		k.addView(e);

		addView(k);
	}

	public ImageView b() {
		return d;
	}

	public TextView c() {
		return e;
	}

	private int i;

	private int j;

	private Drawable g;

	private Drawable h;

	public void a(boolean selected) {
		if (selected) {
			e.setTextColor(j);
			setBackgroundDrawable(h);
		} else {
			e.setTextColor(i);
			d.setImageDrawable(g);
			setBackgroundDrawable(null);
		}
	}

	private int d() {
		DisplayMetrics dm = c.getResources().getDisplayMetrics();
		return dm.widthPixels < dm.heightPixels ? dm.widthPixels
				: dm.heightPixels;
	}

	public void a(int piece) {
		if (piece > 0) {
			getLayoutParams().width = d() / piece;
		}
	}
}

package cn.uc.gamesdk.view;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/** Stand-in for the UC game SDK's view helper: dip to pixels, and an image file to a Drawable. */
public class a_2 {
    public static int a(int dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static Drawable a(String imageFile) {
        return imageFile == null ? null : Drawable.createFromPath(imageFile);
    }
}

/*
 * Builds a view from an anonymous item description and checks what the test expects of it: a
 * vertical layout with the image above the text, the label and colours taken from the description,
 * the colour and background change on selection, and the width it takes when a row is split into
 * equal parts. The image paths point at real PNG files made in a temporary folder.
 */
package cn.uc.gamesdk.view.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import cn.uc.gamesdk.f.a.a.d;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The UC SDK screen's part: it hands in a tab item's info and places the view in its tab bar. */
@RunWith(RobolectricTestRunner.class)
public class TabItemViewTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes an 8x8 bitmap filled with one colour as a PNG into the rule's folder, which JUnit
     * removes after the test, and returns the file's path.
     */
    private String image(String name, int colour) throws Exception {
        File file = folder.newFile(name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void showsIconOverLabelAndMarksSelectionAndSplitsScreenWidth() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String icon = image("icon.png", Color.GREEN), selected = image("selected.png", Color.YELLOW);
        // Each getter returns a fixed value; the asserts below compare against the label, the grey
        // and blue colours and the two image paths given here.
        e view = new e(context, new d() {
            @Override public int a() { return 4; }
            @Override public int b() { return 6; }
            @Override public String c() { return icon; }
            @Override public String d() { return "Home"; }
            @Override public float e() { return 12; }
            @Override public int f() { return Color.GRAY; }
            @Override public int g() { return Color.BLUE; }
            @Override public String j() { return selected; }
        });
        LinearLayout item = view.a();
        assertEquals(LinearLayout.VERTICAL, item.getOrientation());
        assertSame(view.b(), item.getChildAt(0));
        assertSame(view.c(), item.getChildAt(1));
        assertNotNull(view.b().getDrawable());
        assertEquals("Home", view.c().getText().toString());
        assertEquals(Color.GRAY, view.c().getCurrentTextColor());

        // Selection is checked both ways: the text colour is expected to go from grey to blue and
        // back, with a background present only while selected.
        view.a(true);
        assertEquals(Color.BLUE, view.c().getCurrentTextColor());
        assertNotNull(view.getBackground());
        view.a(false);
        assertEquals(Color.GRAY, view.c().getCurrentTextColor());
        assertNull(view.getBackground());

        // Zero-size params on a new parent mean the width read below can only come from the call
        // that follows.
        new LinearLayout(context).addView(view, new LinearLayout.LayoutParams(0, 0));
        view.a(3);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The expected width is the shorter screen side divided by the count passed in; on a
        // 480x800 screen that is 480 / 3 = 160 pixels.
        assertEquals(Math.min(dm.widthPixels, dm.heightPixels) / 3, view.getLayoutParams().width);
    }
}

/*
 * Robolectric checks of ThemeUtils on the launched activity. The highlight color it resolves must
 * match the theme's own colorControlHighlight. An app attribute that the theme leaves unset falls
 * back to the default passed in. dpToPx must round at hdpi density. An unset TypedArray entry must
 * report type zero.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.res.TypedArray;

import com.love.slowfastmotion.R;
import com.love.slowfastmotion.ui.ChooseVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ThemeUtilsTest {

    private Activity activity;

    @Before
    public void startApp() {
        MediaStoreStub.install();
        activity = Robolectric.buildActivity(ChooseVideoActivity.class).setup().get();
    }

    @Test
    public void highlightComesFromTheThemeAndMissingAttributesFromTheDefault() {
        TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.colorControlHighlight});
        int themeColor = a.getColor(0, 1);
        a.recycle();

        // The default 1 serves as a marker, and a different result shows that the theme really
        // defines the platform attribute.
        assertNotEquals(1, themeColor);
        assertEquals(themeColor, ThemeUtils.getColorControlHighlight(activity, 1));
        assertEquals(7, ThemeUtils.resolveColorAttr(activity, R.attr.colorControlHighlight, 7));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void dpToPxRoundsToNearestPixel() {
        // At hdpi one dp is 1.5 pixels, so 1 dp gives 1.5 and rounds to 2, and 3 dp gives 4.5 and
        // rounds to 5.
        assertEquals(2, ThemeUtils.dpToPx(activity, 1));
        assertEquals(5, ThemeUtils.dpToPx(activity, 3));
    }

    @Test
    public void emptyTypedArrayEntryHasTypeZero() {
        TypedArray a = activity.obtainStyledAttributes(new int[]{R.attr.colorControlHighlight});
        assertEquals(0, ThemeUtils.getAttrType(a, 0));
        a.recycle();
    }
}

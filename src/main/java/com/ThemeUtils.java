/*
 * Static helpers that read theme colour attributes, convert dp to pixels and read attribute value
 * types, with a fallback for releases before Lollipop. getColorControlHighlight chooses which
 * highlight attribute to look up and passes it to resolveColorAttr, which resolves it against the
 * context's theme.
 */
package com;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.TypedValue;

import com.love.slowfastmotion.R;

public class ThemeUtils {

    public static TypedValue typedValue;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int getColorControlHighlight(Context context, int def) {
        int colorControlHighlightResId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? android.R.attr.colorControlHighlight
                : R.attr.colorControlHighlight;

        return resolveColorAttr(context, colorControlHighlightResId, def);
    }


    public static int dpToPx(Context context, int dp) {
        Resources r = context.getResources();
        // applyDimension multiplies by the screen density, and adding 0.5 before truncating rounds
        // to the nearest pixel: 10 dp at density 2.625 is 26.25, which gives 26.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return (int) (px + 0.5f);
    }

    public static int resolveColorAttr(Context context, int colorAttr, int defaultColor) {
        //通过一个attr文件ID获取一个颜色值
        if (typedValue == null) typedValue = new TypedValue();

        try {
            Resources.Theme theme = context.getTheme();
            if (theme != null && theme.resolveAttribute(colorAttr, typedValue, true)) {
                // An inline colour lies in the integer type range and is returned as is; a string
                // value is loaded as a colour resource through its resourceId; any other type, a
                // failed lookup or an exception yields the default.
                if (typedValue.type >= TypedValue.TYPE_FIRST_INT
                        && typedValue.type <= TypedValue.TYPE_LAST_INT) {
                    return typedValue.data;
                } else if (typedValue.type == TypedValue.TYPE_STRING) {
                    return context.getResources().getColor(typedValue.resourceId);
                }
            }
        } catch (Exception ignored) {
        }
        return defaultColor;
    }

    /**
     * TypedArray.getType exists only from Lollipop on; earlier releases peek at the raw value and
     * report TYPE_NULL when there is none.
     */
    public static int getAttrType(TypedArray a, int index) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return a.getType(index);
        } else {
            TypedValue value = a.peekValue(index);
            return value == null ? TypedValue.TYPE_NULL : value.type;
        }
    }

}

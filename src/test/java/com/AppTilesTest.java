/*
 * Robolectric checks of the app tiles that the launcher builds. They cover a plain tile's name,
 * size, placeholder logo and the link its tap opens, a tap on a tile without a link, and which
 * featured tiles use the alternate background. Each test starts the activity with MediaStoreStub
 * installed. tile() reaches a view through its view holder, so it only works for tiles that are
 * currently laid out.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.love.slowfastmotion.R;
import com.love.slowfastmotion.ui.ChooseVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTilesTest {

    private ChooseVideoActivity activity;

    @Before
    public void launch() {
        // The provider must be registered before setup() runs onCreate, which lists the videos.
        MediaStoreStub.install();
        activity = Robolectric.buildActivity(ChooseVideoActivity.class).setup().get();
    }

    private View tile(int recycler, int position) {
        RecyclerView tiles = activity.findViewById(recycler);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so
        // asking for an off-screen tile fails here.
        return tiles.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void appTilesShowNameSizeAndPlaceholderAndOpenTheirLink() {
        View tile = tile(R.id.apps, 1);
        // A tile is a third of the screen wide, and its height is that width less 20 pixels.
        int width = activity.getResources().getDisplayMetrics().widthPixels / 3;
        ImageView logo = tile.findViewById(R.id.imglogo);

        assertEquals("Voice Recorder", ((TextView) tile.findViewById(R.id.txtname)).getText().toString());
        assertEquals(width, tile.getWidth());
        assertEquals(width - 20, tile.getHeight());
        // The logo still comes from the bundled icon resource, which shows that the placeholder is
        // what sits in the image view.
        assertEquals(R.drawable.icon, shadowOf(logo.getDrawable()).getCreatedFromResId());

        tile.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/apps/voice-recorder", opened.getDataString());
    }

    @Test
    public void tileWithoutLinkIsTappedWithoutCrash() {
        RecyclerView tiles = activity.findViewById(R.id.apps);
        ((AppAdapter) tiles.getAdapter()).items.set(0, new AppItem("No link", null, null));

        tile(R.id.apps, 0).performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void firstThreeFeaturedTilesUseTheAlternateLayout() {
        RecyclerView tiles = activity.findViewById(R.id.featured_apps);
        for (int position = 0; position < 4; position++) {
            // the fourth tile lies past the screen's edge when the width divides by three
            if (position == 3) tiles.scrollBy(tiles.getWidth(), 0);
            int color = ((ColorDrawable) tile(R.id.featured_apps, position).getBackground()).getColor();
            // Only positions 0 to 2 carry the alternate background color; position 3 must have the
            // plain one.
            assertEquals(position < 3 ? 0xFF1565C0 : 0xFFFFFFFF, color);
        }
    }
}

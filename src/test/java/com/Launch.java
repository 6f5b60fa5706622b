/*
 * Runs the launcher from start to finish under Robolectric and provides the two helpers that the
 * conversion tests share. selectSpeed picks a spinner entry by its text in the speeds array.
 * tapAndWait taps a video row, records every status text, and drives the main looper until the
 * text stops ending in a percent sign. A caller must therefore select a speed before tapping.
 * Updates that the conversion thread posts with runOnUiThread reach the status view only when the
 * looper is idled.
 */
package com;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.love.slowfastmotion.R;
import com.love.slowfastmotion.ui.ChooseVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start command (see README): indexes -Dvideos, starts the launcher, prints its videos and app
 * tiles, converts the first video at -Dspeed and prints the status it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        MediaStoreStub store = MediaStoreStub.install();
        // The videos property is a comma-separated list of paths; empty entries are skipped, so
        // without the property nothing is indexed.
        for (String path : System.getProperty("videos", "").split(",")) {
            if (!path.isEmpty()) store.index(new File(path));
        }
        ChooseVideoActivity activity = Robolectric.buildActivity(ChooseVideoActivity.class).setup().get();
        ListView videos = activity.findViewById(R.id.videos);
        for (int i = 0; i < videos.getCount(); i++) {
            System.out.println("video: " + videos.getItemAtPosition(i));
        }
        for (int id : new int[]{R.id.featured_apps, R.id.apps}) {
            RecyclerView tiles = activity.findViewById(id);
            // getChildCount covers only the tiles currently laid out, so tiles beyond the screen
            // edge are not printed.
            for (int i = 0; i < tiles.getChildCount(); i++) {
                RecyclerView.ViewHolder tile = tiles.getChildViewHolder(tiles.getChildAt(i));
                TextView name = tile.itemView.findViewById(R.id.txtname);
                // Items of view type 1 are labelled as the alternate layout, and every other type
                // as the plain one.
                System.out.println("tile: " + name.getText() + " (" + (tile.getItemViewType() == 1 ? "list_appstore2" : "list_appstore") + ")");
            }
        }
        selectSpeed(activity, System.getProperty("speed", "0.5"));
        for (String status : tapAndWait(activity, 0)) {
            System.out.println("status: " + status);
        }
    }

    static void selectSpeed(ChooseVideoActivity activity, String speed) {
        Spinner spinner = activity.findViewById(R.id.speed);
        spinner.setSelection(Arrays.asList(activity.getResources().getStringArray(R.array.speeds)).indexOf(speed));
    }

    /** Taps a video and returns each status text shown until it shows no more progress percents. */
    static List<String> tapAndWait(ChooseVideoActivity activity, int position) throws InterruptedException {
        ListView videos = activity.findViewById(R.id.videos);
        TextView status = activity.findViewById(R.id.status);
        List<String> shown = new ArrayList<>();
        // Each call adds a new watcher with its own list, so the returned list starts empty even
        // when one activity is tapped several times.
        status.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                shown.add(text.toString());
            }

            @Override
            public void afterTextChanged(Editable text) {
            }
        });
        // The row's view is passed as null; only the position reaches the click listener.
        videos.performItemClick(null, position, position);
        // Waits while nothing has been shown yet or the last text is still a percent, for at most
        // 120 seconds. For example, "40%", "100%" and then a path end the wait after the path.
        // Each round idles the main looper so that posted texts arrive, then sleeps 10 ms.
        for (long end = System.currentTimeMillis() + 120_000; System.currentTimeMillis() < end
                && (shown.isEmpty() || shown.get(shown.size() - 1).endsWith("%")); Thread.sleep(10)) {
            shadowOf(getMainLooper()).idle();
        }
        return shown;
    }
}

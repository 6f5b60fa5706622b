/*
 * Builds the launcher screen. The video list comes from VideoHelper.loadVideos. Each tap starts a
 * background thread that converts the whole video at the spinner's speed into app-private storage,
 * posting progress and the result to the status text through runOnUiThread. One AppItem list,
 * built from three parallel string arrays, feeds both tile recyclers. formatSize turns byte counts
 * into short readable text.
 */
package com.love.slowfastmotion.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.AppAdapter;
import com.AppItem;
import com.AppMultiTypeAdapter;
import com.VideoHelper;
import com.VideoInfo;
import com.love.slowfastmotion.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The launcher: lists the phone's videos; tapping one converts it to the chosen speed. Below them,
 * the bundled apps show as tiles in two rows.
 */
public class ChooseVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_video);

        Spinner speed = findViewById(R.id.speed);
        TextView status = findViewById(R.id.status);
        ListView videos = findViewById(R.id.videos);
        videos.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, VideoHelper.loadVideos(this)));

        videos.setOnItemClickListener((parent, view, position, id) -> {
            VideoInfo video = (VideoInfo) parent.getItemAtPosition(position);
            String chosen = speed.getSelectedItem().toString();
            // The file name carries the speed, so speed "0.5" on "clip.mp4" writes
            // files/0.5x_clip.mp4, and a second run at the same speed reuses that path.
            File output = new File(getFilesDir(), chosen + "x_" + video.name);
            new Thread(() -> {
                // A leftover file from an earlier run would make the length check below report
                // success even when this conversion writes nothing.
                output.delete();
                long length = VideoHelper.getVideoDuration(this, Uri.parse(video.path));
                // The length arrives in milliseconds and is passed as seconds, so a 65000 ms video
                // converts from 0 to 65.0 seconds, which is the whole clip.
                VideoHelper.convertWithSpeed(this, 0, length / 1000f, video.path, output.getPath(), Float.parseFloat(chosen),
                        progress -> runOnUiThread(() -> status.setText(progress + "%")));
                // Success is judged only by a non-empty output file; an empty or absent file shows
                // the failed string instead of the path.
                runOnUiThread(() -> status.setText(output.length() > 0 ? output.getPath() : getString(R.string.failed)));
            }).start();
        });

        String[] names = getResources().getStringArray(R.array.app_names);
        String[] logos = getResources().getStringArray(R.array.app_logos);
        String[] links = getResources().getStringArray(R.array.app_links);
        ArrayList<AppItem> apps = new ArrayList<>();
        // The logos and links arrays are indexed by the names array, so all three must list their
        // apps in the same order and be at least as long as names.
        for (int i = 0; i < names.length; i++) {
            apps.add(new AppItem(names[i], logos[i], links[i]));
        }
        ((RecyclerView) findViewById(R.id.featured_apps)).setAdapter(new AppMultiTypeAdapter(apps));
        ((RecyclerView) findViewById(R.id.apps)).setAdapter(new AppAdapter(apps));
    }

    /**
     * A readable size: powers of 1000 (kB, MB) when si is true, of 1024 (KiB, MiB) when false.
     */
    public static String formatSize(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        // The exponent is the floor of the logarithm in the chosen base: 1,500,000 bytes with si
        // gives 2, so 'M' and "1.5 MB"; 2048 bytes without si gives 1, so "Ki" and "2.0 KiB".
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }
}

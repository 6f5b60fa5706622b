/*
 * Runs an ffmpeg binary from the app's private data directory to trim a clip and change its
 * playback speed, reporting progress as ffmpeg prints output, and lists device videos from the
 * MediaStore. convertWithSpeed reads the source duration through getVideoDuration and builds a
 * fixed command for one of nine supported speeds. It then reads the merged output line by line and
 * turns each "time=" value, parsed by parseTimeToMillis, into a percentage for the listener. The
 * static lastDuration, lastOutputLine and videos are overwritten by each call and shared by all
 * callers.
 */
package com;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TimeFormatException;

import com.love.slowfastmotion.ui.ChooseVideoActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class VideoHelper {

    public static ArrayList<VideoInfo> videos;

    /**
     * Called on the thread running convertWithSpeed, once for each output line that holds a
     * parsable time.
     */
    public interface ProgressListener {
        void onProgress(int progress);
    }
    public static long lastDuration;
    /**
     * Holds the most recent line ffmpeg printed, which is the final line once a conversion ends.
     */
    public static String lastOutputLine;


    public static String[] convertWithSpeed(Context context, float start, float duration, String inPutPath, String outPutPath, float speed, ProgressListener listener) {

        String[] params = new String[0];
        // Duration in milliseconds of the trimmed start/duration window, so progress is measured
        // against the part that is converted; 0 if the metadata could not be read.
        lastDuration = Math.min(getVideoDuration(context, Uri.parse(inPutPath)) - Math.round(start * 1000), Math.round(duration * 1000));
        // Expected output length in ms, the trimmed length scaled by the speed; it is the
        // denominator of every progress percentage.
        float targetDuration = 0;

        // Speeds are matched by exact float equality, so only these nine literals select a command
        // and any other value leaves params empty. In each command -ss and -t placed before -i
        // trim the input, setpts scales video timestamps, and chained atempo filters multiply: 0.5
        // then 1.15 gives audio at 0.575 of its tempo against video stretched 1.75 times.
        if (speed == 0.1f) {
            // lastDuration is a long, so the product stays integral; a 5000 ms window gives 10000
            // ms, matching setpts=2.0.
            targetDuration = lastDuration * 2;
            params = new String[]{"/data/data/" + context.getPackageName() + "/ffmpeg",
                    "-y",
                    "-ss", start + "",
                    "-t", duration + "",
                    "-i", inPutPath,
                    "-filter_complex", "[0:v]setpts=2.0*PTS[v];[0:a]atempo=0.5[a]",
                    "-map", "[v]",
                    "-map", "[a]",
                    "-preset", "ultrafast",
                    outPutPath};

        } else if (speed == 0.25f) {

            targetDuration = (float) (lastDuration * 1.67);
            params = new String[]{"/data/data/" + context.getPackageName() + "/ffmpeg",
                    "-y",
                    "-ss", start + "",
                    "-t", duration + "",
                    "-i", inPutPath,
                    "-filter_complex", "[0:v]setpts=1.75*PTS[v];[0:a]atempo=0.5,atempo=1.15[a]",
                    "-map", "[v]",
                    "-map", "[a]",
                    "-preset", "ultrafast",
                    outPutPath};

        } else if (speed == 0.5f) {

            targetDuration = (float) (lastDuration * 1.5);
            params = new String[]{"/data/data/" + context.getPackageName() + "/ffmpeg",
                    "-y",
                    "-ss", start + "",
                    "-t", duration + "",
                    "-i", inPutPath,
                    "-filter_complex", "[0:v]setpts=1.5*PTS[v];[0:a]atempo=0.5,atempo=1.3333[a]",
                    "-map", "[v]",
                    "-map", "[a]",
                    "-preset", "ultrafast",
                    outPutPath};

        } else if (speed == 0.75f) {

            targetDuration = (float) (lastDuration * 1.33);
            params = new String[]{"/data/data/" + context.getPackageName() + "/ffmpeg",
                    "-y",
                    "-ss", start + "",
                    "-t", duration + "",
                    "-i", inPutPath,
                    "-filter_complex", "[0:v]setpts=1.25*PTS[v];[0:a]atempo=0.5,atempo=1.55[a]",
                    "-map", "[v]",
                    "-map", "[a]",
                    "-preset", "ultrafast",
                    outPutPath};


        } else if (speed == 1.5f) {

            targetDuration = (float) (lastDuration / 1.5);

            params = new String[]{"/data/data/" + context.getPackageName() + "/ffmpeg",
                    "-y",
                    "-ss", start + "",
                    "-t", duration + "",
                    "-i", inPutPath,
                    "-filter_complex", "[0:v]setpts=PTS/1.5[v];[0:a]atempo=1.5[a]",
                    "-map", "[v]",
                    "-map", "[a]",
                    "-preset", "ultrafast",
                    outPutPath};

        } else if (speed == 2f) {
            // Long division truncates before the float conversion, so a 5001 ms window gives 2500.
            targetDuration = lastDuration / 2;
            params = new String[]{"/data/data/" + context.getPackageName() + "/ffmpeg",
                    "-y",
                    "-ss", start + "",
                    "-t", duration + "",
                    "-i", inPutPath,
                    "-filter_complex", "[0:v]setpts=0.5*PTS[v];[0:a]atempo=2.0[a]",
                    "-map", "[v]",
                    "-map", "[a]",
                    "-preset", "ultrafast",
                    outPutPath};

        } else if (speed == 2.5f) {

            targetDuration = (float) (lastDuration / 2.31);
            params = new String[]{"/data/data/" + context.getPackageName() + "/ffmpeg",
                    "-y",
                    "-ss", start + "",
                    "-t", duration + "",
                    "-i", inPutPath,
                    "-filter_complex", "[0:v]setpts=0.42*PTS[v];[0:a]atempo=1.5,atempo=1.5[a]",
                    "-map", "[v]",
                    "-map", "[a]",
                    "-preset", "ultrafast",
                    outPutPath};


        } else if (speed == 3f) {

            targetDuration = lastDuration / 3;
            params = new String[]{"/data/data/" + context.getPackageName() + "/ffmpeg",
                    "-y",
                    "-ss", start + "",
                    "-t", duration + "",
                    "-i", inPutPath,
                    "-filter_complex", "[0:v]setpts=PTS/3[v];[0:a]atempo=1.5,atempo=2.0[a]",
                    "-map", "[v]",
                    "-map", "[a]",
                    "-preset", "ultrafast",
                    outPutPath};

        } else if (speed == 3.5f) {

            targetDuration = (float) (lastDuration / 4.3);
            params = new String[]{"/data/data/" + context.getPackageName() + "/ffmpeg",
                    "-y",
                    "-ss", start + "",
                    "-t", duration + "",
                    "-i", inPutPath,
                    "-filter_complex", "[0:v]setpts=0.25*PTS[v];[0:a]atempo=2.0,atempo=2.0[a]",
                    "-map", "[v]",
                    "-map", "[a]",
                    "-preset", "ultrafast",
                    outPutPath};

        }

        System.out.println("DD->>>" + targetDuration);

        Process exec = null;
        BufferedReader reader = null;
        try {

            // Merging stderr into stdout lets the loop see ffmpeg's log, including its time=
            // progress lines, through one reader.
            exec = new ProcessBuilder(params).redirectErrorStream(true).start();

            reader = new BufferedReader(
                    new InputStreamReader(exec.getInputStream()));

            Log.v("DD", "---Starting FFMPEG---");
            String line = "";
            // readLine returns null only when ffmpeg closes its output, so this loop blocks the
            // calling thread for the whole conversion.
            while ((line = reader.readLine()) != null) {

                lastOutputLine = line;
                try {
                    // ffmpeg reports progress as "time=HH:MM:SS.xx" in its output
                    long reachedMillis = parseTimeToMillis(lastOutputLine.substring(lastOutputLine.lastIndexOf("time=") + 5, lastOutputLine.lastIndexOf("time=") + 16));

                    // The 11 characters after the last "time=" are parsed; time=00:00:01.25 is
                    // 1250 ms, and with a targetDuration of 2500 the listener gets 50.
                    int percent = (int) (((double) reachedMillis / targetDuration) * 100);

                    listener.onProgress(percent);

                } catch (StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (TimeFormatException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                System.out.println("DD->" + lastOutputLine);
            }
            Log.v("DD", "---Ending FFMPEG---");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (exec != null) {
            // The process is destroyed once its output ends, whether or not reading succeeded.
            exec.destroy();
        }

        // Returns the command that was run, or an empty array for an unsupported speed.
        return params;
    }


    /**
     * Rebuilds the static videos list on each call from the external video collection, with the
     * newest DATE_TAKEN first.
     */
    public static ArrayList<VideoInfo> loadVideos(Context context) {
        videos = new ArrayList<>();
        Uri uri;
        Cursor cursor;
        String videoPath;
        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {MediaStore.MediaColumns.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE,
                MediaStore.Video.Media.DURATION};

        cursor = context.getContentResolver().query(uri, projection, null,
                null, MediaStore.Video.Media.DATE_TAKEN + " DESC");

        // Throws if the resolver returns a null cursor.
        while (cursor.moveToNext()) {
            videoPath = cursor.getString(cursor
                    .getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));

            long dur = cursor.getLong(
                    cursor.getColumnIndexOrThrow(
                            MediaStore.Video.Media.DURATION
                    )
            );

            String name = cursor.getString(cursor
                    .getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));

            long size = cursor.getLong(cursor
                    .getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));

            // Every entry gets the collection URI, not a per-row one, along with the file path
            // from DATA, the duration formatted from milliseconds and the size formatted by
            // ChooseVideoActivity.formatSize.
            VideoInfo videoInfo = new VideoInfo(name, uri.toString(), videoPath, TimeFormatter.formatDuration(dur), ChooseVideoActivity.formatSize(size, true), null);

            videos.add(videoInfo);

        }
        cursor.close();

        return videos;

    }

    /**
     * Reads the duration metadata, a millisecond count held as a string, and returns 0 when any
     * exception occurs: the source can't be opened, the key is missing or the value fails to
     * parse.
     */
    public static long getVideoDuration(Context context, Uri videoUri) {
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(context, videoUri);
            String data = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return Long.parseLong(data);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Expects H:M:S with fractional seconds; 00:01:02.50 is 0·3600 + 1·60 + 2.5 s, returned as
     * 62500 ms. Fewer than three fields throw ArrayIndexOutOfBoundsException.
     */
    public static long parseTimeToMillis(String time) {

        String[] tokens = time.split(":");

        double hoursInSeconds = Double.parseDouble(tokens[0].trim()) * 60 * 60;
        double minutesInSeconds = Double.parseDouble(tokens[1].trim()) * 60;
        double seconds = Double.parseDouble(tokens[2].trim());

        return (long) ((hoursInSeconds * 1000) + (minutesInSeconds * 1000) + (seconds * 1000));

    }
}

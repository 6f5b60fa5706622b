package com;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

/**
 * Stand-in for the phone's media store, which Robolectric lacks: an in-memory SQLite table of
 * videos, answering queries under the "media" authority. index() adds a real video file.
 */
public class MediaStoreStub extends ContentProvider {

    private SQLiteDatabase db;

    public static MediaStoreStub install() {
        return Robolectric.setupContentProvider(MediaStoreStub.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_data TEXT, bucket_display_name TEXT, _display_name TEXT,"
                + " _size INTEGER, duration INTEGER, datetaken INTEGER)");
        return true;
    }

    /**
     * Indexes a video file: name, path, size and date from the file, duration from ffprobe (0 when
     * ffprobe cannot read it), which MediaMetadataRetriever then gives for that path too.
     */
    public void index(File video) throws Exception {
        long duration = probeMillis(video);
        ContentValues values = new ContentValues();
        values.put("_data", video.getPath());
        values.put("bucket_display_name", video.getAbsoluteFile().getParentFile().getName());
        values.put("_display_name", video.getName());
        values.put("_size", video.length());
        values.put("duration", duration);
        values.put("datetaken", video.lastModified());
        db.insert("video", null, values);
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
    }

    /** The container's duration in milliseconds as ffprobe reads it, 0 when it cannot. */
    public static long probeMillis(File video) throws Exception {
        Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                "format=duration", "-of", "csv=p=0", video.getPath()).start();
        String seconds = new String(ffprobe.getInputStream().readAllBytes()).trim();
        ffprobe.waitFor();
        try {
            return Math.round(Double.parseDouble(seconds) * 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("video", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

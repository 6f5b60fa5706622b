/*
 * Holds one listed video's display name and path, with its duration and size already formatted as
 * text; toString joins them with two spaces, and that string is the row text the video list shows.
 */
package com;

import android.graphics.Bitmap;

/**
 * One video of the phone as VideoHelper.loadVideos lists it.
 */
public class VideoInfo {

    public final String name;
    public final String path;
    public final String duration;
    public final String size;

    public VideoInfo(String name, String uri, String path, String duration, String size, Bitmap thumbnail) {
        this.name = name;
        this.path = path;
        this.duration = duration;
        this.size = size;
    }

    @Override
    public String toString() {
        return name + "  " + duration + "  " + size;
    }
}

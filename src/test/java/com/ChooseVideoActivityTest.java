/*
 * Robolectric tests of the video list and of conversion, using real files. makeVideo has ffmpeg
 * write a test-pattern clip with a sine tone, sets its modification time and indexes it in
 * MediaStoreStub. Each test therefore makes its videos before launch() builds the activity.
 * Conversions go through Launch.selectSpeed and Launch.tapAndWait, and ffprobe measures the
 * output, so ffmpeg and ffprobe must be on the path.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.love.slowfastmotion.R;
import com.love.slowfastmotion.ui.ChooseVideoActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChooseVideoActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MediaStoreStub store;

    @Before
    public void installStore() {
        store = MediaStoreStub.install();
    }

    /** A short video with sound, made by ffmpeg from lavfi sources. */
    private File makeVideo(String name, int seconds, long date) throws Exception {
        File video = new File(folder.getRoot(), name);
        new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=30:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=duration=" + seconds, "-c:v", "libx264", "-shortest", video.getPath())
                .inheritIO().start().waitFor();
        // The store records the modification time as the date taken, and the list ordering tested
        // below depends on it.
        video.setLastModified(date);
        store.index(video);
        return video;
    }

    private ChooseVideoActivity launch() {
        return Robolectric.buildActivity(ChooseVideoActivity.class).setup().get();
    }

    @Test
    public void listsVideosNewestFirstWithDurationAndSize() throws Exception {
        // This clip gets the older timestamp but is made first, so the newest-first order cannot
        // come from insertion order.
        File old = makeVideo("old.mp4", 2, 1_000_000_000_000L);
        makeVideo("new.mp4", 65, 1_700_000_000_000L);

        ListView videos = launch().findViewById(R.id.videos);

        assertEquals(2, videos.getCount());
        // Only the prefix is checked, since the encoded size varies; 65 seconds shows as 1:05.
        assertTrue(videos.getItemAtPosition(0).toString().startsWith("new.mp4  1:05  "));
        // The size text must equal the SI form of the file's byte length.
        assertEquals("old.mp4  0:02  " + ChooseVideoActivity.formatSize(old.length(), true),
                videos.getItemAtPosition(1).toString());
    }

    @Test
    public void emptyStoreGivesEmptyList() {
        ListView videos = launch().findViewById(R.id.videos);
        assertEquals(0, videos.getCount());
    }

    @Test
    public void slowSpeedWritesLongerFileWithProgress() throws Exception {
        File video = makeVideo("clip.mp4", 2, 1_000_000_000_000L);
        ChooseVideoActivity activity = launch();
        Launch.selectSpeed(activity, "0.5");

        List<String> shown = Launch.tapAndWait(activity, 0);

        // The last status is the output path, and the one before it is the final progress percent.
        File output = new File(shown.get(shown.size() - 1));
        assertEquals(new File(activity.getFilesDir(), "0.5x_clip.mp4"), output);
        // At half speed the output should be about twice as long; requiring more than 1.3 times
        // the source leaves margin for encoding.
        assertTrue(MediaStoreStub.probeMillis(output) > MediaStoreStub.probeMillis(video) * 1.3);
        int percent = Integer.parseInt(shown.get(shown.size() - 2).replace("%", ""));
        // The last reported percent only has to fall between 50 and 150, not be exactly 100.
        assertTrue(percent + "%", percent >= 50 && percent <= 150);
    }

    @Test
    public void soundKeepsStepWithPictureAtEachSpeedChange() throws Exception {
        makeVideo("clip.mp4", 10, 1_000_000_000_000L);
        ChooseVideoActivity activity = launch();
        for (String speed : new String[]{"0.5", "1.5", "3"}) {
            Launch.selectSpeed(activity, speed);
            List<String> shown = Launch.tapAndWait(activity, 0);

            Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=duration",
                    "-of", "csv=p=0", shown.get(shown.size() - 1)).start();
            // ffprobe prints one duration per stream, and the first two lines are compared so that
            // picture and sound lengths agree within 0.1 second at each speed.
            String[] seconds = new String(ffprobe.getInputStream().readAllBytes()).trim().split("\n");
            assertEquals(speed, Double.parseDouble(seconds[0]), Double.parseDouble(seconds[1]), 0.1);
        }
    }

    @Test
    public void unreadableVideoFailsWithoutProgress() throws Exception {
        File broken = folder.newFile("broken.mp4");
        Files.writeString(broken.toPath(), "not a video");
        store.index(broken);

        // The file cannot be probed, so the store records duration 0; the status must go straight
        // to the failed string without any percent.
        assertEquals(List.of("Failed"), Launch.tapAndWait(launch(), 0));
    }

    @Test
    public void parsesFractionalTime() {
        // One hour, two minutes and 3.5 seconds: 3,600,000 + 120,000 + 3,000 + 500 = 3,723,500 ms.
        assertEquals(3_723_500L, VideoHelper.parseTimeToMillis("01:02:03.5"));
    }
}

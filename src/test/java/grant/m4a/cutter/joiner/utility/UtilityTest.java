/*
 * Robolectric tests for Utility: timestamp format, size text, playlist order, stored preferences,
 * log cleanup, media database registration, and ffmpeg-backed join and split. The helpers build
 * inputs in FileManager.getHOME(). sized makes a file of exact length, and tone renders a sine
 * through LoadJNI. The outputs are checked by probing them with JAVE and by reading the inserts
 * recorded by the shadow content resolver.
 */
package grant.m4a.cutter.joiner.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.netcompss.loader.LoadJNI;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import ws.schild.jave.MultimediaObject;
import ws.schild.jave.info.MultimediaInfo;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    /**
     * The application whose preferences, resolver and broadcasts the assertions inspect.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void timeStampIsNowInItsPattern() throws Exception {
        String stamp = Utility.getTimeStamp();
        // The month may be one digit, while every other field is zero-padded; the hour is on a
        // 12-hour clock with an AM/PM marker.
        assertTrue(stamp, stamp.matches("\\d{1,2}-\\d{2}-\\d{4}___\\d{2}-\\d{2}-\\d{2}_(AM|PM)"));
        long then = new SimpleDateFormat("M-dd-yyyy___hh-mm-ss_a").parse(stamp).getTime();
        // A one-minute margin absorbs the second-level resolution and any clock tick between the
        // calls.
        assertTrue(Math.abs(System.currentTimeMillis() - then) < 60_000);
    }

    @Test
    public void fileSizeIsInKilobytesThenMegabytes() throws Exception {
        // 2048 bytes gives 2048 / 1024 = 2 KB, shown as "2". 1536 * 1024 bytes gives 1.5 MB, shown
        // as "1.5".
        assertEquals("2", Utility.getFileSize(sized("small.bin", 2048).getPath()));
        assertEquals("1.5", Utility.getFileSize(sized("large.bin", 1536 * 1024).getPath()));
    }

    @Test
    public void playListIsNewestFirst() throws Exception {
        File older = sized("older.m4a", 1);
        File newer = sized("newer.m4a", 1);
        // Explicit times are set, because files created back to back could share a modification
        // time.
        older.setLastModified(1_000_000_000_000L);
        newer.setLastModified(1_500_000_000_000L);
        List<String> songs = Utility.getUserPlayList();
        assertTrue(songs.indexOf("newer.m4a") >= 0);
        assertTrue(songs.indexOf("newer.m4a") < songs.indexOf("older.m4a"));
    }

    @Test
    public void preferenceIsTheSavedIndexElseTheDefault() {
        // Nothing is saved yet, so the supplied default 4 comes back.
        assertEquals(4, Utility.getPrefrence(context, Utility.audio_bitrate, 4));
        Utility.savePrefrence(context, Utility.audio_bitrate, 7);
        assertEquals(7, Utility.getPrefrence(context, Utility.audio_bitrate, 4));
    }

    @Test
    public void clearUpRemovesTheLoaderFiles() throws Exception {
        // vk.log is the file LoadJNI writes ffmpeg's output to in its work folder.
        File log = sized("vk.log", 1);
        File licence = sized("ffmpeglicense.lic", 1);
        Utility.clearUpLogFiles();
        assertFalse(log.exists());
        assertFalse(licence.exists());
    }

    @Test
    public void mediaDbGetsTheFileAndAScanBroadcast() throws Exception {
        String path = sized("registered.m4a", 1).getAbsolutePath();
        // The returned Uri must be the one carried by the scan broadcast.
        Uri uri = Utility.updateMediaDB(context, path);

        ShadowContentResolver.InsertStatement insert = lastInsert();
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals(path, insert.getContentValues().getAsString(MediaStore.Audio.Media.DATA));
        assertEquals("1", insert.getContentValues().getAsString(MediaStore.Audio.Media.IS_MUSIC));
        // The scan request is expected as the first broadcast sent.
        Intent scan = shadowOf(context).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(uri, scan.getData());
    }

    @Test
    public void joinConcatenatesWithTheDefaultSettingsAndRegisters() throws Exception {
        // Tones of 3 s and 2 s should join to about 5000 ms. The 100 ms tolerance allows for
        // encoder padding.
        ArrayList<String> songs = new ArrayList<>(Arrays.asList(tone("a.wav", 3), tone("b.wav", 2)));
        assertTrue(Utility.joinMp3Files(context, new LoadJNI(), songs, "joined.m4a"));

        MultimediaInfo info = info("joined.m4a");
        assertEquals(5000, info.getDuration(), 100);
        assertEquals(1, info.getAudio().getChannels());
        // Mono at 48000 Hz is what joinMp3Files applies when this test has saved no preferences.
        assertEquals(48000, info.getAudio().getSamplingRate());
        // The output lands in HOME and is registered there under its full path.
        assertEquals(FileManager.getHOME() + "joined.m4a",
                lastInsert().getContentValues().getAsString(MediaStore.Audio.Media.DATA));
    }

    @Test
    public void joinOfAMissingSongGivesFalse() {
        ArrayList<String> songs = new ArrayList<>(Arrays.asList(FileManager.getHOME() + "missing.wav"));
        // ffmpeg exits non-zero on a missing input, and LoadJNI.run turns that into an exception;
        // the join must surface it as false.
        assertFalse(Utility.joinMp3Files(context, new LoadJNI(), songs, "never.m4a"));
    }

    @Test
    public void splitKeepsThePartWithTheSavedSettings() throws Exception {
        // The preferences hold indexes: channel index 1 yields 2 channels, and sampling index 6
        // yields 22050 Hz.
        Utility.savePrefrence(context, Utility.audio_number_channel, 1);
        Utility.savePrefrence(context, Utility.audio_sampling_rate, 6);
        assertTrue(Utility.splitMp3File(context, new LoadJNI(), tone("whole.wav", 3), "part.m4a", 1.0, 2.5));

        MultimediaInfo info = info("part.m4a");
        // The cut from 1.0 s to 2.5 s should last about 1500 ms.
        assertEquals(1500, info.getDuration(), 100);
        assertEquals(2, info.getAudio().getChannels());
        assertEquals(22050, info.getAudio().getSamplingRate());
    }

    private static File sized(String name, long bytes) throws Exception {
        File file = new File(FileManager.getHOME(), name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength gives the exact byte count without writing any contents.
            out.setLength(bytes);
        }
        return file;
    }

    private String tone(String name, int seconds) throws Exception {
        // LoadJNI replaces "ffmpeg" with JAVE's executable and runs it in HOME, so the relative
        // output name lands there. -y overwrites any leftover file.
        new LoadJNI().run(new String[] {"ffmpeg", "-y", "-f", "lavfi", "-i", "sine=duration=" + seconds, name},
                FileManager.getHOME(), context);
        return FileManager.getHOME() + name;
    }

    private static MultimediaInfo info(String name) throws Exception {
        return new MultimediaObject(new File(FileManager.getHOME(), name)).getInfo();
    }

    private ShadowContentResolver.InsertStatement lastInsert() {
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(context.getContentResolver()).getInsertStatements();
        // Picks the newest recorded insert; it throws if nothing has been inserted.
        return inserts.get(inserts.size() - 1);
    }
}

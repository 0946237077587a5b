/*
 * Runs the real join and split on the files named in the songs system property, then prints both
 * results and the playlist with file sizes. External storage is pointed at target/sdcard before
 * any storage path is read. The split must follow the join, because it reads the joined file back
 * from FileManager.getHOME().
 */
package grant.m4a.cutter.joiner.utility;

import android.content.Context;

import com.netcompss.loader.LoadJNI;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Joins the files given as -Dsongs=a.m4a,b.m4a, cuts the first ten seconds of the result, lists Music. */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() {
        // Set first so that later storage lookups resolve under the build folder.
        ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get("target", "sdcard").toAbsolutePath());
        Context context = RuntimeEnvironment.getApplication();
        LoadJNI vk = new LoadJNI();

        ArrayList<String> songs = new ArrayList<>();
        // Throws NullPointerException when -Dsongs is not given.
        for (String song : System.getProperty("songs").split(",")) {
            // Absolute paths keep the songs reachable once ffmpeg runs in another working folder.
            songs.add(new File(song).getAbsolutePath());
        }
        // The timestamp gives each run a fresh output name.
        String joined = "joined_" + Utility.getTimeStamp() + ".m4a";
        System.out.println("join: " + Utility.joinMp3Files(context, vk, songs, joined));
        System.out.println("split: " + Utility.splitMp3File(context, vk, FileManager.getHOME() + joined, "part_" + joined, 0, 10));
        Utility.clearUpLogFiles();

        System.out.println("Playlist in " + FileManager.getHOME() + ":");
        for (String name : Utility.getUserPlayList()) {
            System.out.println("  " + name + "  " + Utility.getFileSize(FileManager.getHOME() + name));
        }
    }
}

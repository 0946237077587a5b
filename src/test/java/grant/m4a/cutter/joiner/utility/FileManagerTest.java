/*
 * Robolectric tests for FileManager. getHOME recreates a deleted Music folder. The existence and
 * deletion helpers answer false once a file is gone. SD availability follows the mocked mount
 * state. Without a removable card, the external sd path equals the primary storage directory.
 */
package grant.m4a.cutter.joiner.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    @Test
    public void homeIsTheMusicFolderAndIsCreated() {
        File music = new File(FileManager.HOME);
        File[] left = music.listFiles();
        // The folder's files are removed first, since File.delete fails on a non-empty directory.
        for (int i = 0; left != null && i < left.length; i++) left[i].delete();
        music.delete();
        assertFalse(music.exists());
        // Calling getHOME is what must bring the folder back.
        String home = FileManager.getHOME();
        assertTrue(home.endsWith("/" + Environment.DIRECTORY_MUSIC + "/"));
        assertTrue(music.isDirectory());
    }

    @Test
    public void checksAndDeletesOnlyExistingFiles() throws Exception {
        File file = new File(FileManager.getHOME(), "check.m4a");
        assertTrue(file.createNewFile());
        assertTrue(FileManager.doesFileExist(file.getPath()));
        // Checked while the file still exists; after deletion the same call returns false.
        assertTrue(FileManager.deleteFileOnExit(file.getPath()));
        assertTrue(FileManager.deleteFile(file.getPath()));
        assertFalse(file.exists());
        assertFalse(FileManager.doesFileExist(file.getPath()));
        // A second delete of a now-missing file must report false, not succeed silently.
        assertFalse(FileManager.deleteFile(file.getPath()));
        assertFalse(FileManager.deleteFileOnExit(file.getPath()));
    }

    @Test
    public void sdCardIsAvailableOnlyWhenMounted() {
        // The shadow's state is set explicitly both ways, so the result depends only on the
        // mounted check.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(FileManager.isSDCardAvailable());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertFalse(FileManager.isSDCardAvailable());
    }

    @Test
    public void withoutARemovableCardThePrimaryStorageIsGiven() {
        // Nothing in this test configures a removable volume.
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), FileManager.getExternalSdCardPath());
    }
}

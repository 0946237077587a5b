/*
 * Checks that Mp3Cutter.trim copies a byte range proportional to the requested time span into a
 * file in HOME, and that a missing input yields false.
 */
package grant.m4a.cutter.joiner.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Mp3CutterTest {

    @Test
    public void copiesTheBytesBetweenStartAndEnd() throws Exception {
        byte[] audio = new byte[10000];
        // Each byte holds its own offset modulo 256, so a shifted range would not match.
        for (int i = 0; i < audio.length; i++) audio[i] = (byte) i;
        File input = new File(FileManager.getHOME(), "whole.mp3");
        Files.write(input.toPath(), audio);

        // 10000 bytes over 10 s: 1000 bytes a second, copied in blocks of 512
        assertTrue(Mp3Cutter.trim(input.getPath(), 2, 5, 10, "cut.mp3"));

        byte[] cut = Files.readAllBytes(new File(FileManager.getHOME(), "cut.mp3").toPath());
        // 2 s maps to 2000 bytes, rounded down to 3 blocks = 1536. 5 s maps to 5000 bytes, rounded
        // down to 9 blocks = 4608. So both ends snap down to 512-byte boundaries.
        assertArrayEquals(Arrays.copyOfRange(audio, 1536, 4608), cut);
    }

    @Test
    public void aMissingInputGivesFalse() {
        assertFalse(Mp3Cutter.trim(FileManager.getHOME() + "missing.mp3", 0, 1, 10, "none.mp3"));
    }
}

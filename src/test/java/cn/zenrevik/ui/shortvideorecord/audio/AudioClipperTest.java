package cn.zenrevik.ui.shortvideorecord.audio;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The background music of a short video is cut from the chosen start on (LiveRecordZegoImpl.setSize
 * through AudioClipper).
 */
public class AudioClipperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * An MPEG-2 Layer III song (22050 Hz, 64 kbps, mono): 208-byte frames of 576 samples each,
     * every frame marked with its number at byte 20.
     */
    private static byte[] mpeg2Song(int frames) {
        byte[] song = new byte[frames * 208];
        for (int i = 0; i < frames; i++) {
            song[i * 208] = (byte) 0xFF;
            song[i * 208 + 1] = (byte) 0xF3;
            song[i * 208 + 2] = (byte) 0x80;
            song[i * 208 + 3] = (byte) 0xC0;
            song[i * 208 + 20] = (byte) i;
        }
        return song;
    }

    @Test
    public void anMpeg2SongIsCutFromTheChosenSecond() throws Exception {
        File song = folder.newFile("song.mp3");
        Files.write(song.toPath(), mpeg2Song(100));
        File clip = new File(folder.getRoot(), "clip.mp3");

        AudioClipper.create(song.getPath(), null, 0).clipTo(clip, 1000, 1000);

        // 1 s to 2 s at 22050 Hz are frames 38 (22050 / 576 = 38.3) to 76 (76.6, end excluded at 77).
        byte[] cut = Files.readAllBytes(clip.toPath());
        assertEquals(39 * 208, cut.length);
        assertEquals(38, cut[20]);
        assertEquals(76, cut[38 * 208 + 20]);
    }
}

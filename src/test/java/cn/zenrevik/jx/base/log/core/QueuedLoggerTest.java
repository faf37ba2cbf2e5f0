/*
 * Checks that QueuedLogger with an INFO threshold drops the debug line and writes the info and
 * error lines through a FileLineWriter, in the order they were logged. The lines reach the file
 * asynchronously, so the test polls the file for up to 10 s before it checks the count and the
 * line format.
 */
package cn.zenrevik.jx.base.log.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.jx.base.storage.FileLineWriter;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QueuedLoggerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Blank lines are skipped, so a trailing newline or an empty line does not change the count.
     */
    private static List<String> lines(File f) throws Exception {
        List<String> out = new ArrayList<>();
        for (String l : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            if (!l.isEmpty()) {
                out.add(l);
            }
        }
        return out;
    }

    @Test
    public void writesEveryLineAtOrAboveItsLevelInOrder() throws Exception {
        File file = new File(tmp.getRoot(), "log.txt");
        QueuedLogger logger = new QueuedLogger("app", Logger.LEVEL_INFO, new FileLineWriter(file.getPath()));
        // Debug is below LEVEL_INFO, so the expected total is 200 info lines plus 1 error line,
        // 201 in all.
        logger.debug("net", "dropped");
        for (int i = 0; i < 200; i++) {
            logger.info("net", "line " + i);
        }
        logger.error("net", "failed");

        long deadline = System.currentTimeMillis() + 10000;
        // The file may not exist yet when the loop starts; the loop checks every 20 ms.
        while ((!file.exists() || lines(file).size() < 201) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        List<String> lines = lines(file);
        assertEquals(201, lines.size());
        // Expected form: a bracketed timestamp of two-digit fields with milliseconds, a tab, the
        // level letter and tag, two numbers in parentheses, a colon, then the message.
        assertTrue(lines.get(0), lines.get(0).matches("\\[\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}]\\tI/net\\(\\d+,\\d+\\):.*line 0"));
        assertTrue(lines.get(199).endsWith("line 199"));
        assertTrue(lines.get(200), lines.get(200).contains("\tE/net(") && lines.get(200).endsWith("failed"));
    }
}

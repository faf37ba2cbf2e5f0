package com.sensetime.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.Idle;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A10: "share log" in the settings zips the log folder, uploads the zip for the logged-in user and,
 * once the backend has it, removes the zip and the logs.
 */
@RunWith(RobolectricTestRunner.class)
public class KwjxUpLogHelperTest {

    @Test
    public void logFolderIsZippedUploadedAndThenRemoved() throws IOException {
        Robolectric.buildActivity(MainActivity.class).setup();
        Accounts.login("13800000001", "lin123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File logs = new File(FileUtils.getDirPath(10));
        try (FileWriter w = new FileWriter(new File(logs, "player.log"))) {
            w.write("play start 2001\nlag 120ms\n");
        }
        new File(logs, "engine").mkdirs();
        try (FileWriter w = new FileWriter(new File(logs, "engine/agora-rtc.log"))) {
            w.write("join channel 2001\n");
        }

        new KwjxUpLogHelper().sendAndOpenLog();

        assertTrue(Idle.until(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(logs.exists());
        File[] zips = new File(KwjxUpLogHelper.logZipRootPath).listFiles();
        assertEquals(0, zips == null ? 0 : zips.length);
    }
}

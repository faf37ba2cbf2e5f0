/*
 * Checks share log end to end: after a login on the page, a log folder holding a file at its top
 * and a file in a subfolder is written, the settings row is tapped, and the test waits for the
 * success toast. It then checks that the log folder and every zip under logZipRootPath are gone.
 */
package com.sensetime.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;
import cn.zenrevik.ui.main.KWQTHallMyInfoFragment;
import cn.zenrevik.ui.user.setting.SettingFragment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * "share log" in the settings opened from the My-info tab zips the log folder, uploads the zip for the logged-in user and,
 * once the backend has it, removes the zip and the logs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class KwjxUpLogHelperTest {

    @Before
    public void setUp() {
        Accounts.clearSession();
    }

    @After
    public void tearDown() {
        Idle.forMillis(300);
        Hall.finish();
    }

    @Test
    public void logFolderIsZippedUploadedAndThenRemoved() throws IOException {
        Hall.show();
        Accounts.loginOnPage("13800000001", "lin123");
        // Both storage permissions are granted on the shadow application before any log file is
        // written or the row is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File logs = new File(FileUtils.getDirPath(10));
        try (FileWriter w = new FileWriter(new File(logs, "player.log"))) {
            w.write("play start 2001\nlag 120ms\n");
        }
        // A nested file is written as well, so the zipping and the removal must also cover
        // subfolders.
        new File(logs, "engine").mkdirs();
        try (FileWriter w = new FileWriter(new File(logs, "engine/agora-rtc.log"))) {
            w.write("join channel 2001\n");
        }

        Hall.tab(3, KWQTHallMyInfoFragment.class).getView().findViewById(R.id.qt_hall_my_setting_lin).performClick();
        Hall.top(SettingFragment.class).getView().findViewById(R.id.rl_string_share_log).performClick();

        // Up to 10000 ms are given for the success toast; if it never appears, the assertion
        // fails.
        assertTrue(Idle.until(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(logs.exists());
        File[] zips = new File(KwjxUpLogHelper.logZipRootPath).listFiles();
        // listFiles returns null when the zip folder does not exist, and that case counts as zero
        // zips.
        assertEquals(0, zips == null ? 0 : zips.length);
    }
}

package cn.zenrevik.show.ui.controller;

import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;
import cn.zenrevik.test.RoomScreen;

/**
 * In the start command's host (native graphics, where Robolectric marks windows shown, so that a
 * picture view fetches its picture).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PasterViewControllerTest {

    @After
    public void tearDown() {
        if (RoomManager.getRoomMgr().getCurrentRoomInfo() != null) {
            RoomManager.getRoomMgr().exitRoom();
        }
        Hall.finish();
    }

    /** A request to the backend stand-in (POST when a body is given); its answer. */
    private static String backend(String path, String body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://" + System.getProperty("qingtian.backend") + path)
                .openConnection();
        if (body != null) {
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The paster of type 1 (a picture with a text) that Aria set for her room shows to Lin
     * entering it, its text once its picture has loaded (a room in a PK hides its paster, so Aria
     * leaves the seeded one first).
     */
    @Test
    public void aPasterWithTextShowsItsTextToAViewerEnteringTheRoom() throws Exception {
        Hall.show();
        Accounts.login("13900000001", "song2001");
        assertTrue(backend("/pk/singerfightretire?userid=2001", null).contains("\"status\":1"));
        assertTrue(backend("/singer/setchartlet", "userid=2001&websid=" + RoomManager.getUserInfoMgr().getSessionId()
                + "&cid=3&content=" + URLEncoder.encode("晚上好", StandardCharsets.UTF_8) + "&pointx=20&pointy=30")
                .contains("\"status\":1"));
        Accounts.login("13800000001", "lin123");
        RoomScreen.tapSinger("Aria");
        Idle.until("the paster's text", () -> RoomScreen.withText(RoomScreen.play().getView(), "晚上好") != null);
    }
}

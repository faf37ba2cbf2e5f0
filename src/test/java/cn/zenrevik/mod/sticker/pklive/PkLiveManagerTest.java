package cn.zenrevik.mod.sticker.pklive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.show.base.bean.pklive.QTPKRecordUserInfo;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.test.Anchor;
import cn.zenrevik.test.Idle;

/**
 * PK as the live anchor, as the console's PK panel and invite card drive the PK session: the
 * settings, auto match and its cancel, accepting another anchor's invitation, and ending the PK.
 * The session's state follows: -1 idle, 1 matching or inviting, 3 in a PK.
 */
@RunWith(RobolectricTestRunner.class)
public class PkLiveManagerTest {

    private static String backend(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("qingtian.backend") + path)
                .openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void matchingCancellingAndAcceptingAnInvitationMoveThePkState() throws Exception {
        Anchor.goLive();
        try {
            PkLiveApi pk = RoomManager.getPkSession();
            pk.setPkSetting("fighttm", 300);
            Idle.until("the fight length is set", () -> pk.getFightTime() == 300);
            pk.fetchUserPkSetting();
            Idle.until("the settings are loaded", () -> pk.getPkState() == -1 && pk.getFightTime() == 300);

            pk.startAutoMatch();
            Idle.until("matching", () -> pk.getPkState() == 1);
            pk.cancelMatching();
            Idle.until("idle again", () -> pk.getPkState() == -1);

            // Bo (2002, live) leaves his PK with Aria and invites the anchor; the invite card accepts it
            assertTrue(backend("/pk/singerfightretire?userid=2002").contains("\"status\":1"));
            assertEquals(1, new JSONObject(backend("/pk/singerfightinvite?userid=2002&tid=" + Anchor.UID
                    + "&fighttm=180&isauto=2")).getInt("status"));
            QTPKRecordUserInfo invitation = QTPKRecordUserInfo.fromJS(new JSONObject("{\"tid\":\"2002\",\"isauto\":2}"));
            pk.replyInvite(invitation, 1);
            Idle.until("in the PK", () -> pk.getPkState() == 3);

            pk.endPk();
            Idle.until("the PK ends", () -> "结束成功".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(backend("/pk/singerfightretire?userid=" + Anchor.UID).contains("\"status\":4107"));
        } finally {
            Anchor.stopLive();
        }
    }
}

package cn.zenrevik.mod.push.qingtain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import cn.zenrevik.mod.notify.NotifyIntents;
import cn.zenrevik.ui.push.KwNotifyReceiver;

import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J2 (vendor pushes): a tapped Xiaomi notification of a private message (IM offline push, ext
 * {"peerchatid":...}) opens that chat through KwNotifyReceiver; one without a readable ext opens
 * the app plainly.
 */
@RunWith(RobolectricTestRunner.class)
public class XiaoMiPushReceiverTest {

    private static Intent tap(String ext) {
        Context app = RuntimeEnvironment.getApplication();
        new XiaoMiPushReceiver().onNotificationMessageClicked(app, new MiPushMessage(ext == null
                ? Collections.<String, String>emptyMap() : Collections.singletonMap("ext", ext)));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals(KwNotifyReceiver.class.getName(), last.getComponent().getClassName());
        return last;
    }

    @Test
    public void privateMessageNotificationOpensThatChatAndOthersOpenTheApp() {
        Intent chat = tap("{\"peerchatid\":\"1002\"}");
        assertEquals(NotifyIntents.TYPE_PUSH, NotifyIntents.getType(chat));
        assertEquals(NotifyIntents.NOTIFY_TYPE_CHAT, NotifyIntents.getNotifyType(chat));
        assertEquals("1002", NotifyIntents.getLink(chat));

        Intent plain = tap("not json");
        assertEquals(NotifyIntents.NOTIFY_TYPE_DEFAULT, NotifyIntents.getNotifyType(plain));
        assertEquals(NotifyIntents.TYPE_PUSH, NotifyIntents.getType(plain));
    }

    /** A notification whose extras have no ext (not a private message) opens the app plainly. */
    @Test
    public void notificationWithoutExtOpensTheApp() {
        Intent plain = tap(null);
        assertEquals(NotifyIntents.NOTIFY_TYPE_DEFAULT, NotifyIntents.getNotifyType(plain));
        assertEquals(NotifyIntents.TYPE_PUSH, NotifyIntents.getType(plain));
    }
}

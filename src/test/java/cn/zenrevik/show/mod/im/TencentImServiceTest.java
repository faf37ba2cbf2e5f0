/*
 * Tests the private-chat manager: text and custom card messages, the conversation list with unread
 * counts, marking read, deleting, and drafts per conversation. Accounts.login switches the
 * signed-in user, so a test sends as one account and then logs in as the peer to read what
 * arrived. Heard, attached to OBSERVER_PRI_CHAT, records send results and the latest conversation
 * list, and loadConversations clears that list and waits for the next one. The After method
 * detaches Heard, since attachments made through ObserverManager stay until detached.
 */
package cn.zenrevik.show.mod.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.show.callback2.MicLinkAdapter;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.mod.chat.enums.ChatType;
import cn.zenrevik.show.mod.im.element.CustomElement;
import cn.zenrevik.show.mod.im.element.TextElement;
import cn.zenrevik.show.mod.im.model.ConversationItem;
import cn.zenrevik.show.mod.im.model.Message2;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.Idle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The private-chat module (RoomManager.getPriChatMgr) over the IM stand-in, logged in
 * through the backend stand-in's IM user sig.
 */
@RunWith(RobolectricTestRunner.class)
public class TencentImServiceTest {

    /** What the chat screens hear on OBSERVER_PRI_CHAT. */
    private static class Heard extends MicLinkAdapter {
        /**
         * One entry per send result, true for success, in callback order.
         */
        final List<Boolean> sent = new ArrayList<>();
        /**
         * The sent messages, in the same order, so a test can inspect what was built.
         */
        final List<Message2> sentMessages = new ArrayList<>();
        /**
         * The latest conversation list; null means none has arrived since loadConversations
         * cleared it.
         */
        ArrayList<ConversationItem> list;

        @Override
        public void onMessageSent(boolean ok, String peer, Message2 message, int code, String desc) {
            sent.add(ok);
            sentMessages.add(message);
        }

        @Override
        public void onConversationListLoaded(boolean ok, ArrayList<ConversationItem> items) {
            list = items;
        }
    }

    private final Heard heard = new Heard();

    @After
    public void detach() {
        ObserverManager.detach(ObserverType.OBSERVER_PRI_CHAT, heard);
    }

    /**
     * Finds the conversation with the given peer id, or null when the list has none, which is how
     * a deleted conversation shows.
     */
    private static ConversationItem item(List<ConversationItem> items, String peer) {
        for (ConversationItem item : items) {
            if (peer.equals(item.conversation.getPeer())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Clearing first keeps a list from an earlier load from ending the wait.
     */
    private List<ConversationItem> loadConversations() {
        heard.list = null;
        RoomManager.getPriChatMgr().loadConversations();
        assertTrue(Idle.until(() -> heard.list != null, 5000));
        return heard.list;
    }

    @Test
    public void messageSentToPeerIsInPeersListWithOneUnread() {
        ObserverManager.attach(ObserverType.OBSERVER_PRI_CHAT, heard);
        // login returns the signed-in account's id, which is the peer id the receiving side sees.
        String mo = Accounts.login("13800000002", "mo456");
        RoomManager.getPriChatMgr().sendText("1001", "hello Lin", ChatType.C2C);
        assertTrue(Idle.until(() -> !heard.sent.isEmpty(), 5000));
        assertEquals(true, heard.sent.get(0));

        // Switch to the receiver and read the message from its conversation list.
        Accounts.login("13800000001", "lin123");
        ConversationItem fromMo = item(loadConversations(), mo);
        assertNotNull(fromMo);
        assertEquals(1, fromMo.conversation.getUnreadCount());
        assertEquals("hello Lin", ((TextElement) fromMo.conversation.getLastMessage().getElement(0)).getText());
        // The total over all conversations equals this conversation's single unread message.
        assertEquals(1, RoomManager.getPriChatMgr().getUnreadCount());
    }

    @Test
    public void roomCardSharedToAFriendArrivesAsACardAnnouncedWithTheSingersName() throws Exception {
        ObserverManager.attach(ObserverType.OBSERVER_PRI_CHAT, heard);
        String lin = Accounts.login("13800000001", "lin123");
        // the card QTShareContectAdapter sends for Aria's room
        JSONObject card = new JSONObject().put("showType", 101).put("content", "快来一起聊聊天吧~")
                .put("ext", new JSONObject().put("sharePic", "").put("shareName", "Aria").put("shareUid", "2001").toString())
                .put("jumpType", "1").put("jumpValue", "2001");
        ImManager im = RoomManager.getPriChatMgr();
        // Sent to 2002 as a custom message whose data is the card's JSON text.
        im.sendMessage("2002", im.createCustomMessage(card.toString()), ChatType.C2C);
        assertTrue(Idle.until(() -> !heard.sent.isEmpty(), 5000));
        assertEquals(true, heard.sent.get(0));
        // The offline push description carries the shareName from ext, so the singer's name
        // appears in it.
        assertEquals("[分享]Aria开播啦，来一起聊天~", heard.sentMessages.get(0).getOfflinePushSettings().getDescr());

        Accounts.login("13900000002", "song2002");
        ConversationItem fromLin = item(loadConversations(), lin);
        assertNotNull(fromLin);
        // The custom element's bytes parse back to the same JSON, so the card's fields survive the
        // trip.
        JSONObject received = new JSONObject(new String(((CustomElement) fromLin.conversation.getLastMessage().getElement(0)).getData()));
        assertEquals(101, received.getInt("showType"));
        assertEquals("2001", received.getString("jumpValue"));
    }

    @Test
    public void unreadCountsOnlyPeersMessagesUntilReadOrDeleted() {
        ObserverManager.attach(ObserverType.OBSERVER_PRI_CHAT, heard);
        // Two messages from this account and one from the next go to 2001, then the third login,
        // which receives them, replies to the first; four send results are awaited.
        String bo = Accounts.login("13900000002", "song2002");
        RoomManager.getPriChatMgr().sendText("2001", "one", ChatType.C2C);
        RoomManager.getPriChatMgr().sendText("2001", "two", ChatType.C2C);
        String cici = Accounts.login("13900000003", "song2003");
        RoomManager.getPriChatMgr().sendText("2001", "three", ChatType.C2C);
        Accounts.login("13900000001", "song2001");
        RoomManager.getPriChatMgr().sendText(bo, "my reply", ChatType.C2C);
        assertTrue(Idle.until(() -> heard.sent.size() == 4, 5000));

        loadConversations();
        // the peers' three messages; the own reply is not unread
        assertEquals(3, RoomManager.getPriChatMgr().getUnreadCount());

        // Marking the one-message conversation read leaves 3 - 1 = 2.
        RoomManager.getPriChatMgr().markRead(cici, ChatType.C2C);
        assertEquals(0, item(loadConversations(), cici).conversation.getUnreadCount());
        assertEquals(2, RoomManager.getPriChatMgr().getUnreadCount());

        // Deleting the two-message conversation removes it from the list along with its 2 unread,
        // leaving 0.
        RoomManager.getPriChatMgr().deleteConversation(bo);
        assertNull(item(loadConversations(), bo));
        assertEquals(0, RoomManager.getPriChatMgr().getUnreadCount());
    }

    @Test
    public void draftIsKeptPerConversationAndClearedByEmptyText() {
        Accounts.login("13800000001", "lin123");
        ImManager im = RoomManager.getPriChatMgr();
        // A non-empty text is kept as a draft whose first element is text; an empty text keeps
        // none.
        im.saveDraft("2001", "see you at eight", ChatType.C2C);
        im.saveDraft("2002", "", ChatType.C2C);

        assertEquals("see you at eight", ((TextElement) im.getDraft("2001", ChatType.C2C).getElements().get(0)).getText());
        // An empty draft reads back as null, the same as no draft.
        assertNull(im.getDraft("2002", ChatType.C2C));

        // null also clears a draft that already exists.
        im.saveDraft("2001", null, ChatType.C2C);
        assertNull(im.getDraft("2001", ChatType.C2C));
    }
}

/*
 * Wraps one server push held as a JSON object whose "cmd" string decides everything else. setJson
 * stores the JSON and picks the MessageType the adapter uses to choose a row layout. getBody
 * builds a typed body from the same JSON on its first call and caches it. Type and body come from
 * separate tables: "notifyfocusmsg" is a BUTTON row with a GuideMessage body, and "notifyenter" is
 * a COMMON row while "notifyentercar" is an ENTRY row, both with EnterRoomMessage bodies. setJson
 * must come before getBody, since with no JSON there is no body.
 */
package cn.zenrevik.jx.chat.data;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.chat.message.ShareMessage;
import cn.zenrevik.jx.chat.message.FollowMessage;
import cn.zenrevik.jx.chat.message.FollowNotifyMessage;
import cn.zenrevik.jx.chat.message.EnterRoomMessage;
import cn.zenrevik.jx.chat.message.GuideMessage;
import cn.zenrevik.jx.chat.message.UserPairMessage;
import cn.zenrevik.jx.chat.message.GiftMessage;
import cn.zenrevik.jx.chat.message.FollowStateMessage;
import cn.zenrevik.jx.chat.message.GiftListMessage;
import cn.zenrevik.jx.chat.message.NotifyMessage;
import cn.zenrevik.jx.chat.message.GreetingMessage;
import cn.zenrevik.jx.chat.message.RoleMessage;
import cn.zenrevik.jx.chat.message.SongMessage;
import cn.zenrevik.jx.chat.message.TrueLoveMessage;

import org.json.JSONObject;

public class ChatMessage {
    /**
     * These are values of the JSON "cmd" field, compared in setJson and getBody as exact,
     * case-sensitive strings.
     */
    public static final String CMD_CHANNEL = "channel";
    public static final String CMD_GIFT = "notifygift";
    /**
     * 用户进入直播间通知
     */
    public static final String CMD_ENTER = "notifyenter";
    public static final String CMD_ENTER_CAR = "notifyentercar";
    public static final String CMD_AFFICHE = "notifyaffiche";
    /**
     * 全服礼物
     */
    public static final String CMD_GLOBAL_LUCKY_GIFT = "notifygloballuckgift";
    /**
     * 房间礼物
     */
    public static final String CMD_LUCK_GIFT = "notifyluckgift";

    public static final String CMD_FANS_STOP = "notifyfanstop";

    /**
     * 粉丝团排名下降
     */
    public static final String CMD_FANS_RANK_FALL = "notifyfansrankfall";

    /**
     * 守护
     */
    public static final String CMD_GUARDIAN = "notifyguardian";

    /**
     * 点播
     */
    public static final String CMD_SELECTED_SONG = "notifyselectedsong";
    /**
     * 用户禁言通知
     */
    public static final String CMD_CHAT_FORBID = "notifychatforbid";
    /**
     * 踢人通知
     */
    public static final String CMD_KICK = "notifykick";
    /**
     * 角色通知
     */
    public static final String CMD_ROLE = "notifyrole";
    public static final String CMD_LUCKY_GIFT = "notifyluckygift";
    /**
     * 红包被抢消息通知
     */
    public static final String CMD_RED_PACKET_ROB = "notifyredpacketrob";
    public static final String CMD_MIC_CONNECT = "notifymicconnect";
    public static final String CMD_ROB_RED_PACKET_FEE = "notifyrobredpackgamefeecoin";


    public static final String CMD_TRUE_LOVE_MSG="notifytruelovemsg";

    /**
     * 应用分享消息
     */
    public static final String CMD_APP_SHARE="notifyappshare";

    public static final String CMD_INTERACTIVE_GUIDE_MSG="notifyinteractiveguidemsg";

    public static final String CMD_FOCUS_MSG = "notifyfocusmsg";
    /**
     * 土豪等级消息
     */
    public static final String CMD_RICH_LEVEL = "notifyrichlvl";
    /**
     * 主播等级消息
     */
    public static final String CMD_SINGER_LEVEL = "notifysingerlvl";
    public static final String CMD_FOCUS = "notifyfocus";

    public static final String CMD_RETRY_CONNECT = "notifyretryconnect";

    /**
     * Written fully qualified because it is a different class, in the message package, with the
     * same simple name as this one.
     */
    private cn.zenrevik.jx.chat.message.ChatMessage body;

    public interface MessageDefaults {
        /**
         * Represent a default message
         */
        public static final int SUB_TYPE_DEFAULT = 1;
    }

    public enum MessageType {
        /**
         * The adapter reports values().length as its view type count, so adding a value raises
         * that count.
         */
        COMMON, SYSTEM, ENTRY, ENTRYVIP, BUTTON, GUIDE
    }

    /**
     * Stays null until setJson gets a non-null object; a null JSON leaves the earlier type, cmd
     * and subType in place.
     */
    private MessageType messageType;
    private String cmd;
    /**
     * setJson sets this only for the two lucky-gift commands; otherwise it keeps its earlier
     * value, 0 for a new message.
     */
    private int subType;
    private String content;
    private JSONObject json;

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getCmd() {
        return cmd;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public JSONObject getJson() {
        return json;
    }

    public void setJson(JSONObject json) {
        this.json = json;
        if (json != null) {
            // optString never returns null, so the switch below cannot throw on a missing key; a
            // message with no "cmd" matches no case and becomes COMMON.
            this.cmd = json.optString("cmd");
            // Commands not listed here, such as "notifyguardian" or "notifyappshare", fall to the
            // default and become COMMON rows.
            switch (cmd) {
                case CMD_ENTER:
                    setMessageType(ChatMessage.MessageType.COMMON);
                    break;
                case CMD_ENTER_CAR:
                    setMessageType(ChatMessage.MessageType.ENTRY);
                    break;
                case CMD_GIFT:
                case CMD_CHANNEL:
                case CMD_FOCUS:
                    setMessageType(ChatMessage.MessageType.COMMON);
                    break;
                // Example: "notifyluckgift" becomes a SYSTEM row with subType 1, while
                // "notifyaffiche" below becomes SYSTEM but keeps its earlier subType.
                case CMD_GLOBAL_LUCKY_GIFT:
                case CMD_LUCK_GIFT:
                    setMessageType(ChatMessage.MessageType.SYSTEM);
                    setSubType(ChatMessage.MessageDefaults.SUB_TYPE_DEFAULT);
                    break;
                case CMD_AFFICHE:
                case CMD_KICK:
                case CMD_CHAT_FORBID:
                case CMD_ROLE:
                case CMD_RICH_LEVEL:
                case CMD_SINGER_LEVEL:
                case CMD_RETRY_CONNECT:

                    setMessageType(ChatMessage.MessageType.SYSTEM);
                    break;
                case CMD_FOCUS_MSG:
                    setMessageType(ChatMessage.MessageType.BUTTON);
                    break;
                default:
                    setMessageType(ChatMessage.MessageType.COMMON);
                    break;
            }
        }
    }

    private void setMessageType(MessageType messageTypeIn) {
        this.messageType = messageTypeIn;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public cn.zenrevik.jx.chat.message.ChatMessage getBody() {
        // The body is built once and cached. A later setJson does not rebuild it, so it keeps the
        // data of the JSON it was first built from.
        if (body != null) {
            return body;
        }
        // Returns null here, since body is still null at this point.
        if (json == null) {
            return body;
        }
        // Logs the full JSON on each build. For an unknown cmd body stays null, so each call
        // repeats the log and the whole chain of checks.
        AppLogger.info("MyMessage", "getMessageBody:cmd=" + cmd + "---jsonObject=" + json.toString());

        if (CMD_CHANNEL.equals(cmd)) {
            body = new FollowMessage(json);
        } else if (CMD_GIFT.equals(cmd)) {
            body = new GiftMessage(json);
        } else if (CMD_ENTER.equals(cmd) || CMD_ENTER_CAR.equals(cmd)) { //进入房间通知
            body = new EnterRoomMessage(json);
        } else if (CMD_AFFICHE.equals(cmd)) { //公告
            body = new NotifyMessage(json);
        } else if (CMD_GLOBAL_LUCKY_GIFT.equals(cmd)) {
            body = new NotifyMessage(json);
        } else if (CMD_LUCK_GIFT.equals(cmd)) {
            body = new NotifyMessage(json);
        } else if (CMD_FANS_STOP.equals(cmd) || CMD_FANS_RANK_FALL.equals(cmd)) {
            body = new NotifyMessage(json);
        } else if (CMD_GUARDIAN.equals(cmd)) {
            body = new NotifyMessage(json);
        } else if (CMD_ROB_RED_PACKET_FEE.equals(cmd)) {
            body = new NotifyMessage(json);
        } else if (CMD_MIC_CONNECT.equals(cmd)) {
            body = new NotifyMessage(json);
        } else if (CMD_LUCKY_GIFT.equals(cmd)) {
            body = new GiftListMessage(json);
        } else if (CMD_SELECTED_SONG.equals(cmd)) {
            body = new SongMessage(json);
        } else if (CMD_ROLE.equals(cmd)) {
            body = new RoleMessage(json);
        } else if (CMD_RED_PACKET_ROB.equals(cmd)) {
            body = new GreetingMessage(json);
        } else if (CMD_CHAT_FORBID.equals(cmd)) {
            body = new FollowNotifyMessage(json);
        } else if (CMD_KICK.equals(cmd)) {
            body = new FollowStateMessage(json);
        } else if (CMD_TRUE_LOVE_MSG.equals(cmd)) {
            body = new TrueLoveMessage(json);
        }else if(CMD_FOCUS_MSG.equals(cmd)){
            // GuideMessage also serves "notifyinteractiveguidemsg" below.
            body = new GuideMessage(json);
        }else if(CMD_APP_SHARE.equals(cmd)){
            body = new ShareMessage(json);
        }else if (CMD_INTERACTIVE_GUIDE_MSG.equals(cmd)) {
            body = new GuideMessage(json);
        } else if (CMD_RICH_LEVEL.equals(cmd)||CMD_SINGER_LEVEL.equals(cmd)) {//土豪等级或主播等级
            body = new NotifyMessage(json);
        }else if(CMD_FOCUS.equals(cmd)){
            body = new UserPairMessage(json);
        }else if(CMD_RETRY_CONNECT.equals(cmd)){
            body = new NotifyMessage(json);
        }

        return body;
    }
}

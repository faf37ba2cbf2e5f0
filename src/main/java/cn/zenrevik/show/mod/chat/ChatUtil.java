/*
 * Static helpers for the live-room chat socket: string constants for server notification commands,
 * builders that turn raw channel and private message fields into JSON, line-based parsers that
 * turn a brace-delimited text format into JSON, request-line writers for join, login and chat, and
 * tap handlers for chat messages. The builders and the block parsers share putExtra, which decodes
 * a Base64 extra into an "ext" key, and the parsers write both their raw input and their JSON
 * output to ChatLogWriter. No state is kept in fields; room, login and follow state come from the
 * RoomManager accessors. The @-message path runs from forwardChatMessage or resendChatSpan into
 * sendAtMessage, which fills in a missing chat id from the current room before it opens the input
 * popup.
 */
package cn.zenrevik.show.mod.chat;

import android.text.TextUtils;
import android.view.View;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.jx.chat.data.ChatMessage;
import cn.zenrevik.jx.chat.message.GuideMessage;
import cn.zenrevik.jx.chat.message.TrueLoveMessage;
import cn.zenrevik.jx.chat.widget.emoji.UserNameSpan;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.ChatInfo;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.socket.SocketConnection;
import cn.zenrevik.show.base.socket.SocketSender;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.OAuthInfo;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.base.utils.codec.Base64Helper;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.api.RoomNoticeSender;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.popwindow.inlive.PublicMessageInputPop;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.utils.LiveDialogs;
import cn.zenrevik.show.ui.utils.UiUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatUtil {

    /**
     * Command-name constants; every value in this class starts with the "notify" prefix.
     */
    public static final String GLOBAL_GIFT = "notifyglobalgift";
    public static final String GLOBAL_LUCK_GIFT = "notifygloballuckgift";
    public static final String LUCK_GIFT = "notifyluckgift";
    public static final String ACCOUNT = "notifyaccount";

    public static final String SINGER_FIGHT_INVITE = "notifysingerfightinvite";
    public static final String SINGER_FIGHT_OP_INVITATION = "notifysingerfightopinvitation";

    public static final String SINGER_FIGHT_START = "notifysingerfightstart";

    public static final String SINGER_FIGHT_STEP = "notifysingerfightstep";
    public static final String SINGER_FIGHTING = "notifysingerfighting";
    public static final String SINGER_FIGHT_SCORE = "notifysingerfightscore";
    public static final String FIGHT_RETIRE = "notifyghtretire";
    public static final String SINGER_FIGHT_KO = "notifysingerfightko";
    public static final String SINGER_FIGHT_AUTOMATCH_STATUS = "notifysingerfightautomatchstatus";
    public static final String PK_TASK_START = "notifypktaskstart";
    public static final String PK_TASK_OVER = "notifypktaskover";
    public static final String PK_ADD_VOTE_START = "notifypkaddvotestart";
    public static final String SINGER_FIGHT_PK_TASK_SCORE = "notifysingerfightpktaskscore";
    public static final String PK_REMOVE_STICKER = "notifypkremovesticker";
    public static final String PK_ADD_STICKER = "notifypkaddsticker";

    public static final String RED_PACKET_SEND = "notifyredpacketsend"; //红包开始
    public static final String RED_PACKET_EXPIRE = "notifyredpacketexpire"; //红包结束
    public static final String RED_PACKET_FLY_SCREEN = "notifyredpacketflyscreen"; //红包飞屏


    public static final String RETRY_CONNECT = "notifyretryconnect"; // 重新连接
    public static final String APP_BACKEND = "notifyappbackend";
    public static final String GIFT = "notifygift";
    public static final String ENTER = "notifyenter";
    public static final String ROLE = "notifyrole";
    public static final String DJ = "notifydj";
    public static final String KICK = "notifykick";
    public static final String FANS_COUNT = "notifyfanscnt";

    public static final String MAUDIENCE = "notifymaudience";
    public static final String AUDIENCE = "notifyaudience";

    public static final String FANS_RANK = "notifyfansrank";
    public static final String EXP = "notifyexp";
    public static final String FANS_RANK_FALL = "notifyfansrankfall";
    public static final String STOREHOUSE = "notifystorehouse";
    public static final String FANS_TOP = "notifyfanstop";

    public static final String USER_COUNT = "notifyusercnt";

    public static final String CHAT_ID = "notifychatid";

    public static final String BLACK = "notifyblack"; // 拉黑用户
    public static final String CHAT_FORBID = "notifychatforbid"; // 禁言

    public static final String LIVE_PLAN = "notifyliveplan";

    public static final String RICH_LEVEL = "notifyrichlvl";
    public static final String SINGER_LEVEL = "notifysingerlvl";

    public static final String HOUR_RANK = "notifyhourrank"; // 小时榜

    public static final String SINGER_HOUR_GID = "notifysingerhourgid"; // 歌手小时榜状态
    public static final String SINGER_HEADLINE_GID = "notifysingerheadlinegid"; // 歌手头条置顶
    public static final String FOCUS = "notifyfocus"; // 关注
    public static final String BAN = "notifyban"; // 禁言
    public static final String CHARTLET = "notifychartlet";

    /**
     * Builds a "channel" JSON message, or returns null when the decoded text is too long or a
     * JSONException occurs. An empty tn means the message has no target user.
     */
    public static JSONObject buildChannelMessage(String fn, String fchatid, String tn,
                                                 String tochatid, String value, String sExt) {
        // Only a marker at position 0 is removed: "#|hello" becomes "hello", while "a#|b" is kept
        // as it is. value must be non-null, or indexOf throws.
        if (value.indexOf("#|") == 0) {
            value = value.substring("#|".length(), value.length());
        }

        try {

            // The limit is on the decoded length: 201 or more characters returns null and 200
            // passes, so callers must handle a null result.
            if (StringUtils.decode(value).length() > 200) {
                return null;
            }
            JSONObject json = new JSONObject();
            putExtra(json, sExt);
            json.put("cmd", "channel");

            // fcid holds the 32-bit reduced form from toChatId and fchatid keeps the raw id, so
            // both forms travel together.
            json.put("fcid", toChatId(fchatid));
            json.put("fchatid", fchatid);
            json.put("fn", StringUtils.decode(fn));

            json.put("value", StringUtils.decode(value));

            // When there is no target, the three target keys are still written as empty strings
            // rather than left out, so a reader always finds them.
            if (TextUtils.isEmpty(tn)) {
                json.put("tcid", "");
                json.put("tochatid", "");
                json.put("tn", "");
            } else {
                json.put("tcid", toChatId(tochatid));
                json.put("tochatid", tochatid);
                json.put("tn", StringUtils.decode(tn));
            }

            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Decodes sExt from Base64 as UTF-8 and stores it as a JSON object under "ext". A null or
     * empty sExt adds nothing. Text that is not a valid JSON object is printed and skipped, so the
     * message is still built, only without "ext".
     */
    private static void putExtra(JSONObject json, String sExt) {
        if (!StringUtils.isNotEmpty(sExt)) {
            return;
        }
        try {
            sExt = Base64Helper.decodeToString(sExt, "utf-8");
            if (json != null && StringUtils.isNotEmpty(sExt)) {
                json.putOpt("ext", new JSONObject(sExt));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reduces a numeric id wider than 32 bits to a signed int. Non-numeric, empty, or
     * 32-bit-or-shorter ids come back unchanged.
     */
    public static String toChatId(String chatId) {
        if (StringUtils.isNotEmpty(chatId) && StringUtils.isNumeric(chatId)) {
            String binary = Long.toBinaryString(Long.parseLong(chatId));
            int length = binary.length();
            if (length > 32) {// keep only the lowest 32 bits
                binary = binary.substring(length - 32);
                // Worked example: 4294967297 (2^32+1) has 33 binary digits, so its low 32 bits
                // "0…01" give "1". 6442450944 (2^32+2^31) keeps "1" followed by 31 zeros, which is
                // 2147483648, and the int cast turns that into "-2147483648". By contrast,
                // 4294967295 has exactly 32 digits and is returned as is.
                int id = (int) Long.parseLong(binary, 2);
                return String.valueOf(id);
            }
        }
        return chatId;

    }

    /**
     * Builds a "primsg" JSON message. Unlike the channel builder, it does not strip "#|", and a
     * JSONException returns the partly filled object instead of null. Over-long decoded text still
     * returns null.
     */
    public static JSONObject buildPrivateMessage(String fn, String fchatid, String value,
                                                 String sExt) {
        JSONObject json = new JSONObject();

        try {
            putExtra(json, sExt);
            json.put("cmd", "primsg");

            json.put("fcid", toChatId(fchatid));
            json.put("fchatid", fchatid);

            String decodedValue = StringUtils.decode(value);
            if (decodedValue.length() > 200) {
                return null;
            }
            json.put("value", decodedValue);

            // fidentity_fuserbadge_frid_fn
            String f = StringUtils.decode(fn);
            // Fields are peeled off from the left at each first underscore. If an underscore is
            // missing, the object is returned with only the fields read so far. For example,
            // "3_gold" yields only fidentity, and fn is never set.
            int splitIndex = f.indexOf("_");
            if (splitIndex < 0) {
                return json;
            }
            String fidentity = f.substring(0, splitIndex);
            // fidentity is stored only when it is numeric and fuserbadge only when it is
            // non-empty, but frid below is stored as it comes.
            if (StringUtils.isNumeric(fidentity)) {
                json.put("fidentity", fidentity);
            }
            f = f.substring(splitIndex + 1);
            splitIndex = f.indexOf("_");
            if (splitIndex < 0) {
                return json;
            }
            String fuserbadge = f.substring(0, splitIndex);
            if (StringUtils.isNotEmpty(fuserbadge)) {
                json.put("fuserbadge", fuserbadge);
            }
            f = f.substring(splitIndex + 1);
            if (!TextUtils.isEmpty(f)) {
                splitIndex = f.indexOf("_");
                if (splitIndex >= 0) {
                    String frid = f.substring(0, splitIndex);
                    // Everything after the third underscore is the name, so names that contain
                    // underscores survive: "3_gold_101_a_b" gives frid "101" and fn "a_b". The
                    // name part is decoded a second time here.
                    String fn2 = f.substring(splitIndex + 1);
                    json.put("frid", frid);
                    json.put("fn", StringUtils.decode(fn2));
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Parses the block format into JSON. "name{" opens a block, "name<k1|k2>{" opens a column
     * block whose rows are pipe-separated values, "}" closes a block, and "key=value" sets a
     * string field. Every plain block becomes an element of an array under its name.
     */
    public static JSONObject parseBlocks(String cmd, String content, String sExt) {

        ChatLogWriter.writeParseLog(content + "\n>>>\n");

        ArrayList<String> lines = new ArrayList<String>();
        Stack<Object> stack = new Stack<Object>();

        int index = -1;
        // Only lines that end in "\n" are kept. Trailing text without a newline is dropped, and an
        // empty line (a newline at index 0) stops the split, so anything after a blank line is
        // ignored. A "\r" is not removed.
        while ((index = content.indexOf("\n")) > 0) {
            lines.add(content.substring(0, index));
            content = content.substring(index
                    + "\n".length(), content.length());
        }

        JSONObject json = new JSONObject();
        stack.push(json);
        putExtra(json, sExt);

        // isArray and keys carry column-block mode across lines; keys stays from the last column
        // header until another one replaces it.
        boolean isArray = false;
        String[] keys = null;
        for (String line : lines) {
            // The opening test runs before the closing test, so a line that contains both "{" and
            // "}" is treated as an opener. A line that starts with "{" has no name and is skipped.
            if (line.contains("{")) {
                JSONObject obj = new JSONObject();

                if (line.indexOf("{") > 0) {
                    String name = null;
                    // Example: "list<id|name>{" gives the name "list" and the keys ["id","name"].
                    if (line.contains("<") && line.contains(">")) {
                        isArray = true;

                        name = line.substring(0, line.indexOf("<"));
                        keys = line.substring(line.indexOf("<") + 1, line.indexOf(">"))
                                .split("\\|");

                    } else {
                        isArray = false;
                        name = line.substring(0, line.indexOf("{"));
                    }

                    JSONArray array = null;
                    try {
                        Object peek = stack.peek();
                        if (peek instanceof JSONObject) {// 先处理json类型,需要给这个json打上一个节点名字
                            // A repeated name reuses the existing array. If the name already holds
                            // a non-array value, getJSONArray throws; the exception is printed,
                            // array stays null and nothing is pushed.
                            if (((JSONObject) peek).has(name)) {// json
                                // 中已经存在了这个节点并且指定的类型是数组
                                array = ((JSONObject) peek).getJSONArray(name);
                            } else {
                                array = new JSONArray();
                                ((JSONObject) peek).putOpt(name, array);
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    // A column block pushes the array itself so each row can append a new object.
                    // A plain block appends one new object and pushes it, so "user{\nid=1\n}\n"
                    // yields {"user":[{"id":"1"}]}.
                    if (isArray) {
                        if (array != null)
                            stack.push(array);
                    } else {
                        if (array != null) {
                            array.put(obj);
                            stack.push(obj);
                        }
                    }
                }
                continue;
            }

            if (line.contains("}")) {
                // The root object is never popped, so an unmatched "}" cannot empty the stack.
                if (stack.size() > 1) {
                    stack.pop();
                }
                // a closed block ends any column layout
                isArray = false;
                continue;
            }

            // Field line: the split is at the first "=", so "a=b=c" stores a → "b=c", while a line
            // with no "=" or one that starts with "=" is ignored. If the top is an array, the
            // field goes into a fresh object appended to it.
            if (!isArray) {
                Object peek = stack.peek();
                if (peek == null) {
                    continue;
                }
                JSONObject obj = null;
                if (peek instanceof JSONObject) {
                    obj = (JSONObject) peek;
                } else if (peek instanceof JSONArray) {
                    obj = new JSONObject();
                    ((JSONArray) peek).put(obj);
                }

                int index2 = line.indexOf("=");
                if (index2 > 0) {
                    try {
                        obj.put(line.substring(0, index2), line.substring(index2 + 1, line.length()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    isArray = false;

                }
            }

            if (isArray) {
                Object peek = stack.peek();
                if (peek == null) {
                    continue;
                }
                JSONObject obj = null;
                if (peek instanceof JSONObject) {
                    obj = (JSONObject) peek;
                } else if (peek instanceof JSONArray) {
                    obj = new JSONObject();
                    ((JSONArray) peek).put(obj);
                }

                // Row line inside a column block: each row becomes a new object in the pushed
                // array. For example, with keys id|name, rows "1|a" and "2|b" give
                // [{"id":"1","name":"a"},{"id":"2","name":"b"}].
                String[] values = line.split("\\|");

                // Pairing stops at the shorter side: extra values are dropped and missing values
                // leave their keys out.
                for (int i = 0; i < keys.length && i < values.length; i++) {
                    try {
                        obj.put(keys[i], values[i]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        // The parsed result is logged next to the raw input logged above, so each parse can be
        // compared in the log.
        ChatLogWriter.writeParseLog(json.toString() + "\n");

        return json;
    }

    /**
     * Parses like parseBlocks, but plain blocks become nested objects; a repeated
     * block name collects them into an array.
     */
    public static JSONObject parseBlocksLenient(String cmd, String content, String sExt) {

        ChatLogWriter.writeParseLog(content + "\n>>>\n");

        ArrayList<String> lines = new ArrayList<String>();
        Stack<Object> stack = new Stack<Object>();

        int index = -1;
        // Same line split as parseBlocks: unterminated trailing text is lost, and so is everything
        // after an empty line.
        while ((index = content.indexOf("\n")) > 0) {
            lines.add(content.substring(0, index));
            content = content.substring(index
                    + "\n".length(), content.length());
        }

        JSONObject json = new JSONObject();
        stack.push(json);
        putExtra(json, sExt);

        boolean isArray = false;
        String[] keys = null;
        for (String line : lines) {
            // Here the closing test runs first, so a line that contains both braces closes a block
            // instead of opening one.
            if (line.contains("}")) {
                if (stack.size() > 1) {
                    stack.pop();
                }
                // a closed block ends any column layout
                isArray = false;
                continue;

            }
            if (line.contains("{")) {
                JSONObject obj = new JSONObject();

                if (line.indexOf("{") > 0) {
                    String name = null;
                    if (line.contains("<") && line.contains(">")) {
                        isArray = true;

                        name = line.substring(0, line.indexOf("<"));
                        keys = line.substring(line.indexOf("<") + 1, line.indexOf(">"))
                                .split("\\|");

                    } else {
                        isArray = false;
                        name = line.substring(0, line.indexOf("{"));
                    }

                    try {
                        if (isArray) {

                            // Column blocks behave as in parseBlocks: an array is reused or
                            // created under the name and then pushed for the rows.
                            JSONArray array = null;
                            Object peek = stack.peek();
                            if (peek instanceof JSONObject) {// 先处理json类型,需要给这个json打上一个节点名字
                                if (((JSONObject) peek).has(name)) {// json
                                    // 中已经存在了这个节点并且指定的类型是数组
                                    array = ((JSONObject) peek).getJSONArray(name);
                                } else {
                                    array = new JSONArray();
                                    ((JSONObject) peek).putOpt(name, array);
                                }
                            }

                            if (array != null)
                                stack.push(array);
                        } else {
                            Object peek = stack.peek();
                            if (peek instanceof JSONObject) {
                                // Example: "user{\nid=1\n}\nuser{\nid=2\n}\n" first stores
                                // {"user":{"id":"1"}}. The second block turns this into
                                // {"user":[{"id":"1"},{"id":"2"}]}, and a third block would be
                                // appended to that array.
                                if (((JSONObject) peek).has(name)) {
                                    Object existing = ((JSONObject) peek).get(name);
                                    JSONArray array2;
                                    if (existing instanceof JSONArray) {
                                        array2 = (JSONArray) existing;
                                        array2.put(obj);
                                    } else if (existing instanceof JSONObject) {
                                        array2 = new JSONArray();
                                        array2.put(existing);
                                        array2.put(obj);
                                        ((JSONObject) peek).remove(name);
                                        ((JSONObject) peek).putOpt(name, array2);

                                    }
                                } else {
                                    ((JSONObject) peek).putOpt(name, obj);
                                }
                                // The new object is pushed even when the name already held a plain
                                // string. In that case it is not attached to the parent, and its
                                // fields do not appear in the result.
                                stack.push(obj);

                            }

                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                }
                continue;
            }

            // Field lines and column rows follow the same rules as in parseBlocks.
            if (!isArray) {
                Object peek = stack.peek();
                if (peek == null) {
                    continue;
                }
                JSONObject obj = null;
                if (peek instanceof JSONObject) {
                    obj = (JSONObject) peek;
                } else if (peek instanceof JSONArray) {
                    obj = new JSONObject();
                    ((JSONArray) peek).put(obj);
                }

                int index2 = line.indexOf("=");
                if (index2 > 0) {
                    try {
                        obj.put(line.substring(0, index2), line.substring(index2 + 1, line.length()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    isArray = false;

                }
            }

            if (isArray) {
                Object peek = stack.peek();
                if (peek == null) {
                    continue;
                }
                JSONObject obj = null;
                if (peek instanceof JSONObject) {
                    obj = (JSONObject) peek;
                } else if (peek instanceof JSONArray) {
                    obj = new JSONObject();
                    ((JSONArray) peek).put(obj);
                }

                String[] values = line.split("\\|");

                for (int i = 0; i < keys.length && i < values.length; i++) {
                    try {
                        obj.put(keys[i], values[i]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        // Logs the finished JSON after the raw input that was logged on entry.
        ChatLogWriter.writeParseLog(json.toString() + "\n");

        return json;
    }

    /**
     * Writes one CRLF-terminated join request for the chat channel; a null chatInfo sends nothing.
     * The values go into the line as they are, without encoding.
     */
    public static void sendJoinChannel(int id, SocketConnection conn,
                                       ChatInfo chatInfo) {
        if (chatInfo == null) {
            return;
        }
        String msg = String
                .format("id=%d&sig=%s&t=%s&channel=%s&type=0&content=join:%s\r\n",
                        id, chatInfo.getJoin_sig(), chatInfo.getTm(),
                        chatInfo.getJoin_id(), chatInfo.getChatid());

        SocketSender.send(conn, StringUtils.toBytes(msg), null);

        // The log entry is written after the send call and records the exact request line.
        ChatLogWriter.writeChatLog("joinchannel" + "=" + msg);
    }

    /**
     * Writes the login request. The src argument fills the "from" field, and the chat name falls
     * back to an empty string when it is null.
     */
    public static void sendLogin(int id, SocketConnection conn,
                                 ChatInfo chatInfo, String src) {
        if (chatInfo == null) {
            return;
        }
        // LiveUrls.SOURCE is joined into the format pattern itself rather than passed as an
        // argument, so any '%' in it would be read as a format specifier.
        String msg = String
                .format("id=%d&sig=%s&t=%s&channel=0&type=0&content=login:%s:%s" +
                                "&src=" + LiveUrls.SOURCE + "&from=%s&macid=%s&appversion=%s&rptype=%d\r\n",
                        id, chatInfo.getLogin_sig(), chatInfo.getTm(),
                        chatInfo.getChatid(), chatInfo.getChatname() == null ? ""
                                : chatInfo.getChatname(), src,
                        AppInfo.getAppUid(), AppInfo.getApkPrefix(),
                        chatInfo.getRptype());
        SocketSender.send(conn, StringUtils.toBytes(msg), null);
    }

    /**
     * Sends "nickname:text" as a chat line and returns true once the bytes have been handed to
     * SocketSender. chatInfo is dereferenced before the conn check, so it must be non-null even
     * when conn is null.
     */
    public static boolean sendChatText(int id, SocketConnection conn,
                                       ChatInfo chatInfo, String nickName, String text) {
        String msg = String
                .format("id=%d&sig=%s&t=1&channel=%s&type=1&content=",
                        id, chatInfo.getJoin_sig(), chatInfo.getJoin_id());
        StringBuilder sb = new StringBuilder(msg);
        StringBuilder sb2 = new StringBuilder();
        if (StringUtils.isNotEmpty(nickName)) {
            sb2.append(nickName);
        }
        // With an empty nickname the content is ":text". Only this part is encoded; the header
        // fields stay as plain text.
        sb2.append(":").append(text);

        String text2 = StringUtils.encode(sb2.toString());
        sb.append(text2).append("\r\n");
        // A null connection is detected only after the line is built, and it returns false without
        // sending.
        if (conn == null)
            return false;
        try {
            SocketSender.send(conn, sb.toString().getBytes("utf-8"),
                    null);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Opens the profile card for a span with a positive uid; the id, name and chat id are copied
     * into a new UserInfo for JumpUtils.
     */
    public static void showUserCard(UserNameSpan span) {
        if (span == null || span.getUid() <= 0)
            return;

        UserInfo userInfo = new UserInfo();
        userInfo.setId(String.valueOf(span.uid));
        userInfo.setNickname(span.name);
        userInfo.setChatid(span.chatId);
        JumpUtils.handleUserInfo(userInfo);
    }

    /**
     * 发送@消息
     *
     * @param span 数据源
     */
    public static void sendAtMessage(UserNameSpan span) {
        if (span == null)
            return;

        // Users who are not logged in are sent to the login screen before any lookup or validation
        // is done.
        if (!RoomManager.getUserInfoMgr().isLogin()) {
            JumpUtils.openLogin(false);
            return;
        }
        AppLogger.info("QTChatUtil", "span.chatid: " + span.chatId);
        // Resolves a missing chat id from the current room. For the room owner, the owner's
        // numeric id is used as the chat id; for other users, the chat id comes from the room's
        // user list. This must run before the checks below, or spans without a chat id would
        // always be rejected.
        if (TextUtils.isEmpty(span.chatId)) {
            RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
            if (roomInfo != null && span.uid > 0) {
                if (roomInfo.getOwnerInfo() != null && roomInfo.getOwnerInfo().getId() == span.uid) {
                    span.chatId = String.valueOf(roomInfo.getOwnerInfo().getId());
                } else {
                    UserInfo userInfo = roomInfo.getUserById(String.valueOf(span.uid));
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.getChatid()))
                        span.chatId = userInfo.getChatid();
                }
            }
        }
        AppLogger.info("QTChatUtil", "RoomInfo.chatid: " + span.chatId);
        // Self-check: the span's uid as a string is compared with the current user id, so @-ing
        // yourself stops here with a toast.
        if (span.uid > 0 && StringUtils.isEqual(String.valueOf(span.uid), RoomManager.getUserInfoMgr().getCurrentUserId())) {
            ToastUtils.show("不可以@自己！");
            return;
        }

        // If the chat id is still empty, equals "0", or the name is empty, the user counts as not
        // present in this room, and the input popup is not opened.
        if (TextUtils.isEmpty(span.chatId) || TextUtils.isEmpty(span.name)) {
            ToastUtils.show("当前用户不在此直播间");
            return;
        }

        if ("0".equals(span.chatId)) {
            ToastUtils.show("当前用户不在此直播间");
            return;
        }

        PublicMessageInputPop.show(MainActivity.getCurrentActivity(), span.chatId, span.name);
    }


    /**
     * Handles a tap on a chat message. Calls within 500 ms of the previous one are dropped first,
     * even before the null checks. Special commands are dispatched by name; any other message
     * opens the sender's card.
     */
    public static void handleChatMessage(ChatMessage chatMsg) {
        if (UiUtils.isThrottled(500)) {
            return;
        }

        if (chatMsg == null) {
            return;
        }

        cn.zenrevik.jx.chat.message.ChatMessage message = chatMsg.getBody();
        if (message == null) {
            return;
        }

        // The body is cast to the type that matches the command, so getCmd() must be non-null and
        // the body must be of that class. trueLove selects page 3; otherwise page 1 is shown.
        if (chatMsg.getCmd().equals("notifytruelovemsg")) {
            TrueLoveMessage trueLoveMessage = (TrueLoveMessage) message;
            if (trueLoveMessage.trueLove)
                RoomNoticeSender.notifyTrueLovePageShow(3);
            else
                RoomNoticeSender.notifyTrueLovePageShow(1);
            return;
        }

        // The follow action needs a login; without one, LiveDialogs.logout() runs instead and
        // nothing is followed.
        if (chatMsg.getCmd().equals("notifyfocusmsg")) {
            if (!RoomManager.getUserInfoMgr().isLogin()) {
                LiveDialogs.logout();
                return;
            }
            Singer owner = RoomManager.getRoomMgr().getCurrentRoomInfo().getOwnerInfo();
            if (owner != null) {
                RoomManager.getFollowMgr().follow(RoomManager.getUserInfoMgr().getSessionId(), RoomManager.getUserInfoMgr().getCurrentUserId(), owner.getId().toString(), "1");
            }
            return;
        }

        if (chatMsg.getCmd().equals("notifyinteractiveguidemsg")) {
            GuideMessage msg = (GuideMessage) message;
            // Guide types: 0 follows the owner, 1 only queries the login state, and 4 opens
            // true-love page 1. Every other value is handled as a gift guide.
            if (msg.guideType == 0) {
                OAuthInfo.logEvent("mi_focus_guide_click");
                if (!RoomManager.getUserInfoMgr().isLogin()) {
                    LiveDialogs.logout();
                    return;
                }
                Singer owner = RoomManager.getRoomMgr().getCurrentRoomInfo().getOwnerInfo();
                if (owner != null) {
                    RoomManager.getFollowMgr().follow(RoomManager.getUserInfoMgr().getSessionId(), RoomManager.getUserInfoMgr().getCurrentUserId(), owner.getId().toString(), "1");
                }
            } else if (msg.guideType == 1) {
                RoomManager.getUserInfoMgr().isLogin();
            } else if (msg.guideType == 4) {
                if (!RoomManager.getUserInfoMgr().isLogin()) {
                    LiveDialogs.logout();
                    return;
                }
                RoomNoticeSender.notifyTrueLovePageShow(1);
            } else {
                OAuthInfo.logEvent("mi_msgsendgift_guide_click");
                if (!RoomManager.getUserInfoMgr().isLogin()) {
                    LiveDialogs.logout();
                    return;
                }
                LoginInfo userInfo = RoomManager.getUserInfoMgr().getLoginInfo();
                // The coin text must parse as an int, or parseInt throws. Example: coin "3" shows
                // the top-up dialog, because 5 > 3, while coin "5" shows nothing.
                if (userInfo != null && 5 > Integer.parseInt(userInfo.getCoin())) {
                    CommonDialog dialog = new CommonDialog(MainActivity.getCurrentActivity(),
                            -1,
                            -1);
                    dialog.setTitle(R.string.videoview_error_title);
                    dialog.setMessage(R.string.alert_no_showb);
                    dialog.setOkButton(R.string.kwjx_alert_confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JumpUtils.showRoomPay();
                        }
                    });
                    dialog.setCancelButton(R.string.kwjx_alert_cancel, null);
                    dialog.setCloseButtonVisible(false);
                    dialog.show();
                    return;
                }
            }
            return;
        }
        // A card is opened only when both the user id and the nickname are present. showUserCard
        // still drops spans whose uid is not positive.
        if (StringUtils.isNotEmpty(message.userId) && StringUtils.isNotEmpty(message.nickname)) {
            // show the sender's profile card
            UserNameSpan span = new UserNameSpan();
            span.setUser(message.userId, message.nickname, message.onlineStatus);
            showUserCard(span);
        }
    }


    /**
     * 转发聊天消息
     */
    public static void forwardChatMessage(ChatMessage chatMsg) {
        // Forwards a message by @-mentioning its sender. A null message or null body does nothing,
        // and so does a message without a user id and nickname.
        if (chatMsg == null) {
            return;
        }

        cn.zenrevik.jx.chat.message.ChatMessage message = chatMsg.getBody();
        if (message == null) {
            return;
        }

        if (StringUtils.isNotEmpty(message.userId) && StringUtils.isNotEmpty(message.nickname)) {
            UserNameSpan span = toChatSpan(message);
            sendAtMessage(span);
        }
    }


    /**
     * 重新发送@消息
     *
     * @param span 数据源
     */
    public static void resendChatSpan(UserNameSpan span) {
        if (span == null)
            return;

        // Resends only for a span with a positive uid and a non-empty name; the chat id can still
        // be filled in later by sendAtMessage.
        if (span.uid > 0 && StringUtils.isNotEmpty(span.name)) {
            sendAtMessage(span);
        }
    }

    /**
     * Copies the message fields into a new span. uid is set only when userId is numeric, so a
     * non-numeric id leaves the span's default uid in place.
     */
    private static UserNameSpan toChatSpan(cn.zenrevik.jx.chat.message.ChatMessage message) {
        UserNameSpan span = new UserNameSpan();
        if (message != null) {
            span.chatId = message.chatId;
            if (StringUtils.isNumeric(message.userId)) {
                span.uid = Long.valueOf(message.userId);
            }
            span.name = message.nickname;
            span.extra = message.extra;
        }
        return span;
    }

    /**
     * Parses flat "key=value" lines into one JSON object with no nesting by blocks. Values are
     * strings unless the line contains "{", in which case the text after the first "=" must be a
     * complete JSON object.
     */
    public static JSONObject parseKeyValues(String content) {

        ChatLogWriter.writeParseLog(content + "\n>>>\n");

        ArrayList<String> lines = new ArrayList<String>();
        int index = -1;
        // Uses the same split as the block parsers: text after the last newline, or after an empty
        // line, is ignored.
        while ((index = content.indexOf("\n")) > 0) {
            lines.add(content.substring(0, index));
            content = content.substring(index
                    + "\n".length(), content.length());
        }

        JSONObject json = new JSONObject();

        for (String line : lines) {

            int index2 = line.indexOf("=");
            if (index2 > 0) {
                try {
                    // Example: "a=1\nb={\"x\":2}\n" gives {"a":"1","b":{"x":2}}. Because the test
                    // is for "{" anywhere in the line, a brace in plain text sends the value to
                    // the JSON parser, and a failed parse drops that key.
                    if (line.contains("{")) {
                        JSONObject tmp = new JSONObject(line.substring(index2 + 1,
                                line.length()));
                        json.putOpt(line.substring(0, index2), tmp);
                    } else
                        json.putOpt(line.substring(0, index2),
                                line.substring(index2 + 1, line.length()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Logs the resulting object after the raw input logged on entry.
        ChatLogWriter.writeParseLog(json.toString() + "\n");

        return json;
    }

}

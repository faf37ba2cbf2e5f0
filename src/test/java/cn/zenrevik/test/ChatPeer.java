package cn.zenrevik.test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Another member of a room, outside the app: an anonymous viewer who enters the singer's room at
 * the backend stand-in and joins its chat over a plain socket, as a second phone would. It keeps
 * the public messages and the commands that reach it.
 */
public final class ChatPeer implements AutoCloseable {
    private static final Pattern FRAME = Pattern.compile("<resp c=\"[^\"]*\" t=\"(\\d)\" f=\"([^\"]*)\"[^>]*>(.*?)</resp>", Pattern.DOTALL);

    private final Socket socket;
    private final String channel;
    private final String joinSig;
    private final String chatid;
    private final List<String> messages = new ArrayList<>();
    private final List<String> commands = new ArrayList<>();

    /**
     * Another member's phone sends cnt gifts of gid from the signed-up user fromUid to the singer
     * (sent without a session, which the stand-in takes as the user's own request); true when
     * the server took it.
     */
    public static boolean sendGift(String fromUid, String singerUid, int gid, int cnt) throws IOException, JSONException {
        HttpURLConnection http = (HttpURLConnection) new URL("http://" + System.getProperty("qingtian.backend")
                + "/gift/sendgift?userid=" + fromUid + "&tid=" + singerUid + "&gid=" + gid + "&cnt=" + cnt).openConnection();
        try (InputStream in = http.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optInt("status") == 1;
        }
    }

    /** Enters singerUid's room as a new anonymous viewer and joins its chat. */
    public static ChatPeer join(String singerUid) throws IOException, JSONException {
        HttpURLConnection http = (HttpURLConnection) new URL("http://" + System.getProperty("qingtian.backend")
                + "/room/enterroom?singeruid=" + singerUid).openConnection();
        String body;
        try (InputStream in = http.getInputStream()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JSONObject room = new JSONObject(body).optJSONObject("data").optJSONObject("chatroom");
        return new ChatPeer(room);
    }

    private ChatPeer(JSONObject room) throws IOException {
        JSONObject login = room.optJSONObject("channel").optJSONObject("login");
        JSONObject join = room.optJSONObject("channel").optJSONObject("join");
        chatid = login.optString("id");
        channel = join.optString("id");
        joinSig = join.optString("sig");
        socket = new Socket(room.optString("ip"), Integer.parseInt(room.optString("port")));
        Thread reader = new Thread(this::read, "chat-peer");
        reader.setDaemon(true);
        reader.start();
        send("id=1&sig=" + login.optString("sig") + "&t=0&channel=0&type=0&content=login:" + chatid + ":peer");
        send("id=2&sig=" + joinSig + "&t=0&channel=" + channel + "&type=0&content=join:" + chatid);
    }

    /** The peer's chat id (its anonymous uid). */
    public String chatid() {
        return chatid;
    }

    /** The peer's nickname as the room announced its entry, or null before that. */
    public String nickname() {
        for (String command : commands()) {
            if (command.startsWith("cmd=notifyenter") && command.contains("\nuid=" + chatid + "\n")) {
                String nickname = command.split("\nnickname=", 2)[1].split("\n", 2)[0];
                return URLDecoder.decode(URLDecoder.decode(nickname, StandardCharsets.UTF_8), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** Says text in the room's public chat. */
    public void say(String text) throws IOException {
        send("id=3&sig=" + joinSig + "&t=1&channel=" + channel + "&type=1&content="
                + URLEncoder.encode(":" + text, StandardCharsets.UTF_8));
    }

    /** The public messages that reached the peer, each as "SENDER_CHATID:TEXT". */
    public synchronized List<String> messages() {
        return new ArrayList<>(messages);
    }

    /** The commands that reached the peer, each as its "cmd=...\nkey=value..." body. */
    public synchronized List<String> commands() {
        return new ArrayList<>(commands);
    }

    private synchronized void send(String line) throws IOException {
        OutputStream out = socket.getOutputStream();
        out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private void read() {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        try (InputStream in = socket.getInputStream()) {
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
                String text = buf.toString(StandardCharsets.UTF_8);
                int end = text.lastIndexOf("</resp>");
                if (end < 0) {
                    continue;
                }
                Matcher m = FRAME.matcher(text.substring(0, end + "</resp>".length()));
                synchronized (this) {
                    while (m.find()) {
                        String content = unxml(m.group(3));
                        if ("1".equals(m.group(1))) {
                            messages.add(m.group(2) + ":" + URLDecoder.decode(content, StandardCharsets.UTF_8));
                        } else {
                            commands.add(content);
                        }
                    }
                }
                buf.reset();
                buf.write(text.substring(end + "</resp>".length()).getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // closed
        }
    }

    private static String unxml(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }

    /** Leaves the room (closes the socket). */
    @Override
    public void close() throws IOException {
        socket.close();
    }
}

/*
 * Stand-in for the app's own backend (not part of the app): the room chat server that ChatMgrImpl
 * and ChatUtil talk to over a plain TCP socket on the loopback address.
 */
package cn.zenrevik.stub.backend;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiPredicate;
import java.util.function.Function;

/**
 * The wire protocol, as the app writes and parses it:
 * <ul>
 * <li>client to server: one line per command ending in "\r\n", "k=v" pairs joined by '&amp;':
 * {@code id=1&sig=S&t=T&channel=0&type=0&content=login:CHATID:CHATNAME&...} (login),
 * {@code id=2&sig=S&t=T&channel=C&type=0&content=join:CHATID} (join channel C) and
 * {@code id=N&sig=S&t=1&channel=C&type=1&content=URLENC(TOCHATID:TEXT)} (a public message);</li>
 * <li>server to client: XML frames {@code <resp ...>...</resp>\r\n}: a reply
 * {@code <resp id="1" t="SYSTM"><result status="ok"/></resp>}, a public message
 * {@code <resp c="C" t="1" f="FROM" to="TO" ext="BASE64(JSON)">URLENC(TEXT)</resp>} and a command
 * {@code <resp c="C" t="0" f="0" ext="...">cmd=notify...\nkey=value\n...</resp>} in the line
 * format that ChatUtil.parseBlocks reads.</li>
 * </ul>
 * The chat id of a user is his uid; a channel is the singer's uid.
 */
final class ChatServer {

    private final Store store;
    private final Function<String, String> url;
    private final ServerSocket server;
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    private volatile boolean stopped;
    private final AtomicLong accountVersion = new AtomicLong();
    /** Whether a user (uid) is forbidden to chat in a singer's room (uid) now; RoomRoutes keeps the bans. */
    volatile BiPredicate<Long, Long> forbidden = (singer, uid) -> false;

    /** One client connection and what it has logged in and joined as. */
    private final class Conn implements Runnable {
        final Socket socket;
        final OutputStream out;
        volatile String chatid;
        volatile String channel;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        @Override
        public void run() {
            try (InputStream in = socket.getInputStream()) {
                StringBuilder buf = new StringBuilder();
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) > 0) {
                    buf.append(new String(b, 0, n, StandardCharsets.UTF_8));
                    int end;
                    while ((end = buf.indexOf("\n")) >= 0) {
                        String line = buf.substring(0, end).trim();
                        buf.delete(0, end + 1);
                        if (!line.isEmpty()) {
                            onLine(this, line);
                        }
                    }
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                close(this);
            }
        }

        synchronized void send(String frame) {
            try {
                out.write(frame.getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                // the reader thread sees the closed socket and removes the connection
            }
        }
    }

    /** url turns an image path of the store into a URL on the HTTP server. */
    ChatServer(Store store, Function<String, String> url) throws IOException {
        this.store = store;
        this.url = url;
        this.server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::accept, "backend-stand-in-chat");
        t.setDaemon(true);
        t.start();
    }

    int getPort() {
        return server.getLocalPort();
    }

    void stop() {
        stopped = true;
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
        for (Conn c : conns) {
            try {
                c.socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private void accept() {
        while (!stopped) {
            try {
                Conn c = new Conn(server.accept());
                conns.add(c);
                Thread t = new Thread(c, "backend-stand-in-chat-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (stopped) {
                    return;
                }
            }
        }
    }

    /** Number of connections that joined the channel (the room's online count). */
    int count(String channel) {
        int n = 0;
        for (Conn c : conns) {
            if (channel.equals(c.channel)) {
                n++;
            }
        }
        return n;
    }

    /** The chat ids that joined the channel, in the order they joined. */
    List<String> members(String channel) {
        List<String> list = new java.util.ArrayList<>();
        for (Conn c : conns) {
            if (channel.equals(c.channel) && !list.contains(c.chatid)) {
                list.add(c.chatid);
            }
        }
        return list;
    }

    private void onLine(Conn c, String line) {
        Map<String, String> p = new HashMap<>();
        for (String pair : line.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String id = p.getOrDefault("id", "0");
        String content = p.getOrDefault("content", "");
        String sig = p.get("sig");
        if ("0".equals(p.get("type")) && content.startsWith("login:")) {
            String chatid = content.substring("login:".length()).split(":", 2)[0];
            boolean ok = chatid.equals(store.checkLoginSig(sig)) && user(chatid) != null;
            if (ok) {
                c.chatid = chatid;
            }
            c.send(result(id, ok));
        } else if ("0".equals(p.get("type")) && content.startsWith("join:")) {
            String chatid = content.substring("join:".length());
            String channel = p.getOrDefault("channel", "");
            boolean ok = chatid.equals(c.chatid) && store.checkJoinSig(sig, chatid, channel)
                    && store.singer(parseLong(channel)) != null;
            String left = c.channel;
            if (ok) {
                c.channel = channel;
            }
            c.send(result(id, ok));
            if (ok) {
                if (left != null && !left.equals(channel)) {
                    userCount(left);
                }
                enter(c);
                userCount(channel);
            }
        } else if ("1".equals(p.get("type"))) {
            String channel = p.getOrDefault("channel", "");
            if (c.chatid == null || !channel.equals(c.channel) || !store.checkJoinSig(sig, c.chatid, channel)
                    || forbidden.test(parseLong(channel), parseLong(c.chatid))) {
                return;
            }
            String text = decode(content);
            int colon = text.indexOf(':');
            String to = colon < 0 ? "" : text.substring(0, colon);
            String value = colon < 0 ? text : text.substring(colon + 1);
            String ext = "{\"u1\":" + userExt(user(c.chatid))
                    + (to.isEmpty() || user(to) == null ? "" : ",\"u2\":" + userExt(user(to))) + "}";
            broadcast(channel, "<resp c=\"" + xml(channel) + "\" t=\"1\" f=\"" + xml(c.chatid) + "\""
                    + (to.isEmpty() ? "" : " to=\"" + xml(to) + "\"") + " ext=\"" + base64(ext) + "\">"
                    + xml(encode(value)) + "</resp>\r\n");
        }
    }

    /**
     * Pushes a command to every member of the channel: cmd, then the lines of body (each
     * "key=value\n", or a "name&lt;k1|k2&gt;{\n...}\n" table), with ext as the sender's user data.
     */
    void command(String channel, String cmd, String body, Store.User sender) {
        String ext = sender == null ? "" : " ext=\"" + base64("{\"u1\":" + userExt(sender) + "}") + "\"";
        broadcast(channel, "<resp c=\"" + xml(channel) + "\" t=\"0\" f=\"" + (sender == null ? "0" : sender.uid) + "\""
                + ext + ">" + xml("cmd=" + cmd + "\n" + body) + "</resp>\r\n");
    }

    /**
     * Tells the user's own connections his new balance (notifyaccount), with a version that grows
     * with every change so that the app keeps the newest.
     */
    void notifyAccount(Store.User u) {
        long version = accountVersion.incrementAndGet();
        for (Conn m : conns) {
            if (String.valueOf(u.uid).equals(m.chatid) && m.channel != null) {
                m.send("<resp c=\"" + xml(m.channel) + "\" t=\"0\" f=\"0\">"
                        + xml("cmd=notifyaccount\ncoin=" + u.coin + "\ncoinver=" + version + "\n") + "</resp>\r\n");
            }
        }
    }

    private void enter(Conn c) {
        Store.User u = user(c.chatid);
        long richlvl = Store.levelOf(store.richLevels(), u.richExp);
        String body = "uid=" + u.uid + "\nnickname=" + encode(encode(u.nickname)) + "\nrichlvl=" + richlvl
                + "\nchatid=" + c.chatid + "\nsingeruid=" + c.channel + "\nrole=0"
                + "\ncarid=\n";
        command(c.channel, "notifyenter", body, u);
    }

    private void userCount(String channel) {
        command(channel, "notifyusercnt", "cnt=" + count(channel) + "\n", null);
    }

    private void broadcast(String channel, String frame) {
        for (Conn m : conns) {
            if (channel.equals(m.channel)) {
                m.send(frame);
            }
        }
    }

    private void close(Conn c) {
        conns.remove(c);
        try {
            c.socket.close();
        } catch (IOException e) {
            // already closed
        }
        if (c.channel != null && !stopped) {
            userCount(c.channel);
        }
    }

    private Store.User user(String chatid) {
        return store.user(parseLong(chatid));
    }

    /** The "u1"/"u2" object of the frame's ext: nickname (url-encoded twice), attr bits (VIP), levels, sex, avatar. */
    private String userExt(Store.User u) {
        return "{\"nn\":\"" + encode(encode(u.nickname)) + "\",\"v\":" + u.attr + ",\"r\":\""
                + Store.levelOf(store.richLevels(), u.richExp) + "\",\"s\":" + u.sex + ",\"a\":\""
                + Json.escape(url.apply(u.pic)) + "\",\"o\":0,\"role\":0}";
    }

    private static String result(String id, boolean ok) {
        return "<resp id=\"" + xml(id) + "\" t=\"" + System.currentTimeMillis() / 1000 + "\"><result status=\""
                + (ok ? "ok" : "fail") + "\"/></resp>\r\n";
    }

    static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String base64(String json) {
        return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

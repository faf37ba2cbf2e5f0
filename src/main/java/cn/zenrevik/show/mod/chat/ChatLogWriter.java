/*
 * Keeps two optional debug logs, one for chat text and one for parse output. Each is written to a
 * new timestamped file under the directory from FileUtils.getDirPath(8). Each log follows open,
 * write and close on its own static stream. Writes are skipped while the stream is null, and an
 * IOException during a write closes that log.
 */
package cn.zenrevik.show.mod.chat;

import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.show.base.utils.DateUtil;
import cn.zenrevik.show.base.utils.StreamUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ChatLogWriter {
    /**
     * Null means the chat log is closed or failed to open. It is static, so every caller shares
     * the same stream.
     */
    static FileOutputStream chatLogStream;
    static FileOutputStream parseLogStream;

    public static void openChatLog() {
        // Reopening closes the previous file first, so the old stream is not left open.
        if (chatLogStream != null) {
            closeChatLog();
        }
        DateUtil dateUtil = new DateUtil();
        // The name is the current time to the second plus _chat.txt. Two opens within one second
        // target the same file, and the second open truncates it.
        String fileName = new StringBuilder().append(FileUtils.getDirPath(8)).append(dateUtil.format("yyyy-MM-dd_HH-mm-ss")).append("_chat.txt").toString();
        try {
            chatLogStream = new FileOutputStream(new File(fileName));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void writeChatLog(String text) {
        if (chatLogStream == null) {
            return;
        }
        try {
            StreamUtils.writeString(chatLogStream, text);
        } catch (IOException e) {
            // Closing on error stops any further writes until openChatLog is called again.
            closeChatLog();
            e.printStackTrace();
        }
    }

    public static void closeChatLog() {
        if (chatLogStream != null) {
            try {
                chatLogStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The stream is nulled even if close threw, so writes and reopens see the log as
            // closed.
            chatLogStream = null;
        }
    }

    /**
     * Mirrors openChatLog for the parse log, using the _chat_parse.txt suffix.
     */
    public static void openParseLog() {
        if (parseLogStream != null) {
            closeParseLog();
        }
        DateUtil dateUtil = new DateUtil();
        String fileName = new StringBuilder().append(FileUtils.getDirPath(8)).append(dateUtil.format("yyyy-MM-dd_HH-mm-ss")).append("_chat_parse.txt").toString();
        try {
            parseLogStream = new FileOutputStream(new File(fileName));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void writeParseLog(String text) {
        if (parseLogStream == null) {
            return;
        }
        try {
            StreamUtils.writeString(parseLogStream, text);
        } catch (IOException e) {
            closeParseLog();
            e.printStackTrace();
        }
    }

    public static void closeParseLog() {
        if (parseLogStream != null) {
            try {
                parseLogStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            parseLogStream = null;
        }
    }
}

package cn.zenrevik.show.mod.chat;

import cn.zenrevik.show.core.module.AccompanyDownloader;
import cn.zenrevik.show.base.bean.ChatInfo;

public interface ChatCallback extends AccompanyDownloader {
    void joinChat();

    boolean sendMessage(String id, String sig);

    void enterChat(ChatInfo chatInfo, String msg);

    void stopChat();

    /** True when the logged-in user is a super manager, who skips the chat level checks. */
    boolean isSuperManager();
}

package cn.zenrevik.show.mod.chat;

import cn.zenrevik.show.core.module.AccompanyDownloader;
import cn.zenrevik.show.base.bean.ChatInfo;

public interface ChatCallback extends AccompanyDownloader {
    void joinChat();

    boolean sendMessage(String nickName, String text);

    void enterChat(ChatInfo chatInfo, String source);

    void stopChat();

    /** True when the logged-in user is a super manager, who skips the chat level checks. */
    boolean isSuperManager();
}

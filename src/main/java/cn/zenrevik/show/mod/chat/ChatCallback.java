package cn.zenrevik.show.mod.chat;

import cn.zenrevik.show.core.module.AccompanyDownloader;
import cn.zenrevik.show.base.bean.ChatInfo;

public interface ChatCallback extends AccompanyDownloader {
    void disconnect();

    boolean verifyLogin(String id, String sig);

    void sendChatInfo(ChatInfo chatInfo, String msg);

    void onReady();
}

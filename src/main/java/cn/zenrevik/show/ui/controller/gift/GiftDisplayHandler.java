package cn.zenrevik.show.ui.controller.gift;

import cn.zenrevik.show.base.bean.GiftDisplayCmd;

/**
 * 处理礼物消息的Controller需要实现此接口
 */
public interface GiftDisplayHandler {
    /**
     * 处理礼物消息
     */
    boolean handle(GiftDisplayCmd cmd);

    /**
     * 除自己之外的动效都不显示
     */
    void removeOtherUsersGifts();
}

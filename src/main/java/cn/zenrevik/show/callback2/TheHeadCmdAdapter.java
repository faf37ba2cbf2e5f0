/*
 * Gives HeadlineListener's onHeadlineCommand an empty body, so received TheHeadCmd values are
 * discarded unless a subclass overrides it.
 */
package cn.zenrevik.show.callback2;

import cn.zenrevik.show.base.bean.headline.TheHeadCmd;
import cn.zenrevik.show.callback.HeadlineListener;

/**
 * HeadlineListener/头条命令回调接口空实现适配器
 */
public class TheHeadCmdAdapter implements HeadlineListener {
    @Override public void onHeadlineCommand(boolean success, TheHeadCmd cmd) {}
}

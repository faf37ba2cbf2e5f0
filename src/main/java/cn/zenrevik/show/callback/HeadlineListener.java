/*
 * A single callback that delivers a headline command, with a flag saying whether getting it
 * succeeded.
 */
package cn.zenrevik.show.callback;

import cn.zenrevik.show.base.bean.headline.TheHeadCmd;
import cn.zenrevik.show.event.EventObserver;

public interface HeadlineListener extends EventObserver {
    void onHeadlineCommand(boolean success, TheHeadCmd cmd);
}

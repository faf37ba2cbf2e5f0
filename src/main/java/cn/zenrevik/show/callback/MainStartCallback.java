/*
 * Declares main start notifications: an HttpResultData wrapping a MainStartDataBean, a red dot
 * visibility flag, and sub page enter or leave changes with a position and a source tag.
 */
package cn.zenrevik.show.callback;

import cn.zenrevik.show.base.bean.HttpResultData;
import cn.zenrevik.show.base.bean.MainStartDataBean;
import cn.zenrevik.show.event.EventObserver;

public interface MainStartCallback extends EventObserver {
    public void onMainStartResult(HttpResultData<MainStartDataBean> t);

    public void onPayBackRedDot(boolean show);

    public void onSubPageChanged(boolean isEnter, int position, String fromTag);
}

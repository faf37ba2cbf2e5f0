package cn.zenrevik.show.callback2;

import cn.zenrevik.show.base.bean.HttpResultData;
import cn.zenrevik.show.base.bean.MainStartDataBean;
import cn.zenrevik.show.callback.MainStartCallback;

/**
 * MainStartCallback 回调接口空实现适配器
 */
public class MainStartAdapter implements MainStartCallback {
    /**
     * Start data, red dot and sub-page changes are separate methods, so overriding one leaves the
     * other two as no-ops.
     */
    @Override public void onMainStartResult(HttpResultData<MainStartDataBean> result) {}
    @Override public void onPayBackRedDot(boolean show) {}
    @Override public void onSubPageChanged(boolean isEnter, int position, String fromTag) {}
}

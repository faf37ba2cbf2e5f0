package cn.zenrevik.show.callback2;

import cn.zenrevik.show.base.bean.HttpResultData;
import cn.zenrevik.show.base.bean.MainStartDataBean;
import cn.zenrevik.show.callback.MainStartCallback;

/**
 * MainStartCallback 回调接口空实现适配器
 */
public class MainStartAdapter implements MainStartCallback {
    /**
     * Result, status and error are separate methods, so overriding one leaves the other two as
     * no-ops.
     */
    @Override public void onMainStartResult(HttpResultData<MainStartDataBean> result) {}
    @Override public void onMainStartStatus(boolean success) {}
    @Override public void onMainStartMessage(boolean success, int code, String message) {}
}

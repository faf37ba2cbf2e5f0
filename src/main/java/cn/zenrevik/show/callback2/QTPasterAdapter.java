/*
 * Provides empty PasterListener bodies for font loading, paster selection, text entry and result
 * events, so unhandled paster events are ignored and no state is kept.
 */
package cn.zenrevik.show.callback2;

import cn.zenrevik.show.base.bean.QTPaster;
import cn.zenrevik.show.callback.PasterListener;

/**
 * PasterListener/贴纸回调接口空实现适配器
 */
public class QTPasterAdapter implements PasterListener {
    @Override public void onPasterFontsLoaded() {}
    @Override public void onPasterSelected(QTPaster paster) {}
    @Override public void onPasterTextEntered(String text) {}
    @Override public void onCurrentPasterLoaded(boolean success) {}
    @Override public void onPasterResult(boolean success, String message) {}
}

/*
 * Gives SeatStateListener's four callbacks, for keyboard and navigation bar shown or hidden with
 * their heights, empty bodies to override selectively.
 */
package cn.zenrevik.show.callback2;

import cn.zenrevik.show.callback.SeatStateListener;

/**
 * SeatStateListener/软键盘与导航栏回调接口空实现适配器
 *
 * 所有方法为空实现，实现者只需覆盖关心的方法。
 */
public class KeyboardListener implements SeatStateListener {
    @Override public void onKeyboardShown(int height) {}
    @Override public void onKeyboardHidden(int height) {}
    @Override public void onNavigationBarShown(int height) {}
    @Override public void onNavigationBarHidden(int height) {}
}

/*
 * Gives each of RecordListener's six callbacks an empty body, so a listener can subclass this and
 * override only what it needs, whatever its name suggests.
 */
package cn.zenrevik.show.callback2;

import cn.zenrevik.show.callback.RecordListener;

/**
 * RecordListener/伴奏播放回调接口空实现适配器
 *
 * 所有方法为空实现，实现者只需覆盖关心的方法。
 */
public class GameConfigObserverAdapter implements RecordListener {
    @Override public void onReset() {}
    @Override public void onPlayProgress(long time) {}
    @Override public void onHeadsetChanged(boolean hasEarphone) {}
    @Override public void onPlay() {}
    @Override public void onRecordStopped() {}
    @Override public void onPlayError() {}
}

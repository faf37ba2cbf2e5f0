package cn.zenrevik.show.callback2;

import cn.zenrevik.show.callback.LiveRoomCallback;

import org.json.JSONObject;

/**
 * LiveRoomCallback 空实现适配器，方便实现者只覆盖需要的方法。
 */
public class LiveRoomAdapter2 implements LiveRoomCallback {

    /**
     * Each body is empty and reads nothing, so any event not overridden is dropped, null strings
     * and JSON included.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onCodeReceived(int code) {

    }

    @Override
    public void onCountChanged(int count, int total) {

    }

    @Override
    public void onStateChanged(int state, int total, int offset) {

    }

    @Override
    public void onCodeMessage(int code, String message) {

    }

    /**
     * onMessageCount, onMessageCounts and onMessageDetail differ only in their trailing ints, so
     * overriding one does not cover the others.
     */
    @Override
    public void onMessageCount(int code, String message, int count) {

    }

    @Override
    public void onMessageCounts(int code, String message, int count, int total) {

    }

    @Override
    public void onMessageDetail(int code, String message, int count, int total, int index) {

    }

    @Override
    public void onCodeTexts(int code, String text1, String text2) {

    }

    @Override
    public void onTimeChanged(long timestamp) {

    }

    @Override
    public void onTextChanged(String text) {

    }

    @Override
    public void onTextPair(String text1, String text2) {

    }

    @Override
    public void onTextFlag(String text1, boolean flag, String text2, int value) {

    }

    @Override
    public void onJsonReceived(JSONObject jsonObject) {

    }

    @Override
    public void onFlagChanged(boolean flag) {

    }

    @Override
    public void onRefreshed() {

    }

    @Override
    public void onCountReceived(int count) {

    }

    @Override
    public void onPairReceived(int count1, int count2) {

    }

    @Override
    public void onIntTextReceived(int code, String text) {

    }

    @Override
    public void onIntTextCounts(int code, String text, int count, int total) {

    }

    @Override
    public void onTextReceived(String text) {

    }

    @Override
    public void onTextPairReceived(String text1, String text2) {

    }

    @Override
    public void onStopped() {

    }

    /**
     * Errors arrive through onErrorCode or onErrorMessage, and overriding just one silently drops
     * the other.
     */
    @Override
    public void onErrorCode(int code) {

    }

    @Override
    public void onErrorMessage(int code, String message) {

    }

    /**
     * onFinished, onFinishedCode and onFinishedMessage are separate, so a subclass that needs
     * every finish path must override all three.
     */
    @Override
    public void onFinished() {

    }

    @Override
    public void onFinishedCode(int code) {

    }

    @Override
    public void onFinishedMessage(int code, String message) {

    }
}

/*
 * Implements LiveRoomCallback with empty method bodies for page opening, dialog, pendant, share,
 * recharge, refresh and generic script-bridge events, so a subclass can override just the ones it
 * needs. The class has no fields, so overrides share no state through it, and calls can arrive in
 * any order without effect here.
 */
package cn.zenrevik.show.callback2;

import cn.zenrevik.show.callback.LiveRoomCallback;

import org.json.JSONObject;

/**
 * LiveRoomCallback 空实现适配器，方便实现者只覆盖需要的方法。
 */
public class LiveRoomAdapter2 implements LiveRoomCallback {

    @Override
    public void onJavaScriptClose() {

    }

    @Override
    public void onJavaScriptCode(int code) {

    }

    @Override
    public void onJavaScriptCounts(int count, int total) {

    }

    /**
     * onIntTriple and onJavaScriptCounts both carry a total but are separate methods, so code that
     * handles counts in one never sees calls to the other.
     */
    @Override
    public void onIntTriple(int state, int total, int offset) {

    }

    @Override
    public void onOpenBigPage(int locationType, String url) {

    }

    /**
     * onChangeH5Pendant, onBottomDialogOpen and onApplyH5MorePendant differ only in their trailing ints, so
     * overriding one does not cover the others.
     */
    @Override
    public void onChangeH5Pendant(int locationType, String operate, int id) {

    }

    /**
     * onBottomDialogOpen and onCenterDialogOpen both start with a locationType int and a url
     * String, but their size ints differ (topMargin versus webViewWidth), so each needs its own
     * override.
     */
    @Override
    public void onBottomDialogOpen(int locationType, String url, int topMargin, int webViewHeight) {

    }

    @Override
    public void onApplyH5MorePendant(int locationType, String url, int webViewWidth, int webViewHeight, int carouselTime) {

    }

    @Override
    public void onOpenShare(int type, String url, String logo) {

    }

    /**
     * icon is a long, unlike the int codes elsewhere, so an override that narrows it to int can
     * lose its high bits.
     */
    @Override
    public void onRechargeIcon(long icon) {

    }

    @Override
    public void onRefreshWebView(String url) {

    }

    @Override
    public void onJavaScriptPair(String text1, String text2) {

    }

    @Override
    public void onJavaScriptEvent(String text1, boolean flag, String text2, int value) {

    }

    @Override
    public void onJavaScriptMessage(JSONObject jsonObject) {

    }

    @Override
    public void onJavaScriptFlag(boolean flag) {

    }

    @Override
    public void onJavaScriptRefresh() {

    }

    @Override
    public void onJavaScriptIndex(int count) {

    }

    @Override
    public void onJavaScriptPosition(int count1, int count2) {

    }

    @Override
    public void onFlyingScreenOperate(int locationType, String operate) {

    }

    @Override
    public void onCenterDialogOpen(int locationType, String url, int webViewWidth, int webViewHeight) {

    }

    @Override
    public void onJavaScriptText(String text) {

    }

    /**
     * onJavaScriptStringPair has the same parameter list as onJavaScriptPair yet is a distinct
     * method, so overriding one leaves the other a no-op.
     */
    @Override
    public void onJavaScriptStringPair(String text1, String text2) {

    }

    @Override
    public void onCancellationInfo() {

    }

    /**
     * onJavaScriptSelect and onLoadRequest are separate, and overriding just one silently drops
     * the other.
     */
    @Override
    public void onJavaScriptSelect(int code) {

    }

    @Override
    public void onLoadRequest(int code, String message) {

    }

    /**
     * onJavaScriptSync, onJavaScriptValue and onIntStringDialog are separate, so a subclass that
     * needs all three must override all three.
     */
    @Override
    public void onJavaScriptSync() {

    }

    @Override
    public void onJavaScriptValue(int code) {

    }

    @Override
    public void onIntStringDialog(int code, String message) {

    }
}

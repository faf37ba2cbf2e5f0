/*
 * Fetches a play URL for one singer. Callers set the singer, position, title, bitrate and
 * listener, then call requestPlayUrl. That method sends a GET to the live-set URL and hands the
 * returned text to PlayUrlListener together with the stored position, title and bitrate.
 */
package cn.zenrevik.mod.smallplay;

import android.text.TextUtils;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.net2.HttpMethod;
import cn.zenrevik.show.base.net2.NetRequestTask;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.mod.hall.StringDataParser;

import java.util.HashMap;

public class LiveSmallPlayList {

    private static final String TAG = "LiveSmallPlayListImpl";

    private PlayUrlListener listener;
    private Singer singer;
    private int position;
    private String title;
    /**
     * Passed to the listener as its type argument.
     */
    private int bitrate;

    public interface PlayUrlListener {
        void onPlayUrlReady(String result, int position, String title, int type);
    }

    public void setListener(PlayUrlListener listener) {
        this.listener = listener;
    }

    public void setSinger(Singer singer) {
        this.singer = singer;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    /**
     * Returns silently without a request or callback when the singer or its id is missing.
     */
    public void requestPlayUrl() {

        if (singer == null) {
            return;
        }
        Long singerUid = singer.getId();
        if (singerUid == null) {
            return;
        }
        String uid = Long.toString(singerUid);
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        HashMap<String, String> pars = new HashMap<>();
        pars.put("singeruid", uid);
        // The request always asks for the RTMP protocol for the given singer uid.
        pars.put("liveprotocol", "RTMP");

        String sigUrl = LiveUrls.buildLiveSetUrl(pars);

        AppLogger.info(TAG, "sigUrl: " + sigUrl);

        HttpClient.execute(new NetRequestTask<StringDataParser>(
                sigUrl, HttpMethod.GET, StringDataParser.class) {

            @Override
            public void onFailure(String errorCode, Throwable throwable) {
                // Failures are only logged; the listener is not called, so callers get no signal
                // on error.
                AppLogger.info(TAG, "onRequestFailed --> errDescrpt: " + errorCode);
            }

            @Override
            public void onSuccess(StringDataParser result) {
                AppLogger.info(TAG, "onRequestSuccess --> result: " + result);
                if (result == null) {
                    return;
                }
                // The listener fires only when the parser reports success and the text is
                // non-empty.
                if (result.isSuccess() && !TextUtils.isEmpty(result.text)) {
                    if (listener != null) {
                        // Position, title, bitrate and listener are read when the response
                        // arrives, so setters called after requestPlayUrl change what is reported.
                        listener.onPlayUrlReady(result.text, position, title, bitrate);
                    }
                }
            }
        });
    }
}

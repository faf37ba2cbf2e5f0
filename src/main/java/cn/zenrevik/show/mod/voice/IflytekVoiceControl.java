/*
 * Speech-to-text through the iFlytek SpeechRecognizer SDK. startListening clears earlier text,
 * creates or reuses the recognizer, and starts it with recognizerListener. That listener stores
 * each partial result under its sn value, joins them in insertion order when the last one arrives,
 * and posts the text through VoiceObserverHelper. Music is muted at speech start unless
 * keepMusicOnSpeech is set, and restored on error or on the final result; the headset observer
 * attached by registerObserver also adjusts it.
 */
package cn.zenrevik.show.mod.voice;

import android.content.Context;
import android.os.Bundle;

import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback.RecordListener;
import cn.zenrevik.show.callback2.GameConfigObserverAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class IflytekVoiceControl implements VoiceControl {

    /**
     * Set only by initRecognizer; startListening treats a null here, like a null recognizer, as a
     * sign that setup has not run.
     */
    private Context appContext;
    private SpeechRecognizer recognizer;
    /**
     * LinkedHashMap keeps insertion order, which is the order the text is joined in; a repeated sn
     * key overwrites its earlier text but keeps its first position.
     */
    private HashMap<String, String> results = new LinkedHashMap();
    /**
     * Passed to the SDK as engine_type by configure.
     */
    private String engineType = "cloud";
    /**
     * Attached under OBSERVER_PLAYMUSIC by registerObserver and detached by unregisterObserver; of
     * the adapter's callbacks it overrides only the headset change.
     */
    RecordListener audioListener = new GameConfigObserverAdapter() {

        @Override
        public void onHeadsetChanged(boolean hasEarphone) {
            // Plugging in restores full music volume. Unplugging mutes music only while the
            // recognizer is still listening.
            if (hasEarphone) {
                RoomManager.getMusicPlayer().setVolume(1f);
            } else if (recognizer != null && recognizer.isListening()) {
                RoomManager.getMusicPlayer().setVolume(0f);
            }
        }
    };

    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            // With keepMusicOnSpeech set, music keeps playing during speech; otherwise it is muted
            // here and brought back to full volume by onError or the final onResult.
            if (!ScreenUtils.keepMusicOnSpeech) {
                RoomManager.getMusicPlayer().setVolume(0f);
            }
            VoiceObserverHelper.postStart();
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onError(SpeechError err) {
            // Volume returns to 1 even if it was never lowered, and the SDK error code is
            // forwarded with a null text.
            RoomManager.getMusicPlayer().setVolume(1f);
            VoiceObserverHelper.postResult(false, null, err.getErrorCode());
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Every result is stored first, the last one included, so the final text contains it.
            this.saveResult(results);
            if (isLast) {
                // Values are joined in map order with no separator, so stored entries "hel" then
                // "lo" give "hello".
                StringBuffer strBuf = new StringBuffer();
                for (String key : IflytekVoiceControl.this.results.keySet()) {
                    strBuf.append(IflytekVoiceControl.this.results.get(key));
                }
                RoomManager.getMusicPlayer().setVolume(1f);
                // -1 is passed as the error code on success.
                VoiceObserverHelper.postResult(true, strBuf.toString(), -1);
            }
        }

        @Override
        public void onVolumeChanged(int vol, byte[] bytes) {
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {
        }

        private void saveResult(RecognizerResult results) {
            // The result JSON is parsed twice, once by extractText for the words and once here for
            // sn; if the second parse fails, sn stays null and the text is stored under a null
            // key, which LinkedHashMap accepts.
            String result = IflytekVoiceControl.extractText(results.getResultString());
            String sn = null;
            try {
                JSONObject json = new JSONObject(results.getResultString());
                sn = json.optString("sn");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            IflytekVoiceControl.this.results.put(sn, result);
        }
    };

    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int i) {
            // Any non-zero init code only shows a toast.
            if(i != 0){
                ToastUtils.show("初始化失败");
            }
        }
    };

    //语音转文字：音频回调观察者
    @Override
    public void registerObserver() {
        ObserverManager.attach(ObserverType.OBSERVER_PLAYMUSIC, this.audioListener);
    }

    @Override
    public void unregisterObserver() {
        ObserverManager.detach(ObserverType.OBSERVER_PLAYMUSIC, this.audioListener);
    }

    //语音转文字：开始语音识别解析
    @Override
    public boolean startListening(Context context) {
        // Clearing first keeps text from an earlier session out of this one's result.
        this.results.clear();
        // Setup runs on the first call, and again whenever it left no recognizer, so a failed
        // creation is retried on the next start.
        if (this.appContext == null || this.recognizer == null) {
            this.initRecognizer(context);
        }

        if (this.recognizer == null) {
            // false tells the caller that no recognizer could be obtained and listening did not
            // start.
            return false;
        } else {
            this.recognizer.startListening(this.recognizerListener);
            return true;
        }
    }

    @Override
    public void stopListening(Context context) {
        // Without a recognizer there is nothing to stop.
        if (this.recognizer == null) {
            return;
        }
        this.recognizer.stopListening();
    }

    //语音转文字：初始化讯飞SpeechRecognizer对象
    private void initRecognizer(Context context) {
        // The application context is kept rather than the one passed in, so an Activity given by
        // the caller is not held by this object.
        this.appContext = context.getApplicationContext();
        // When the SDK already holds a recognizer, that instance is reused and configure is not
        // called again.
        if (SpeechRecognizer.getRecognizer() == null) {
            SpeechUtility.createUtility(this.appContext, "appid=YOUR_APP_ID");
            // 创建SpeechRecognizer对象
            this.recognizer = SpeechRecognizer.createRecognizer(this.appContext, this.initListener);
            this.configure();
        } else {
            this.recognizer = SpeechRecognizer.getRecognizer();
        }
    }

    //语音转文字：解析json，提取文本
    public static String extractText(String json) {
        // Each element of ws contributes only the w string of the first entry in its cw array; for
        // two elements whose first w values are a and b the result is ab. Any parse error stops
        // early and returns what was joined so far, which may be empty.
        StringBuffer stringBuf = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject obj = new JSONObject(tokener);
            JSONArray array = obj.getJSONArray("ws");

            for (int i = 0; i < array.length(); ++i) {
                JSONObject item = array.getJSONObject(i).getJSONArray("cw").getJSONObject(0);
                stringBuf.append(item.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return stringBuf.toString();
    }

    //语音转文字：讯飞语音识别设置
    public void configure() {
        if (this.recognizer == null) {
            return;
        }
        // Setting params to null clears earlier parameters before the ones below are applied.
        this.recognizer.setParameter("params", (String)null);
        this.recognizer.setParameter("engine_type", this.engineType);
        this.recognizer.setParameter("result_type", "json");

        this.recognizer.setParameter("language", "zh_cn");
        this.recognizer.setParameter("accent", "mandarin");
        // The silence limits before and after speech are given in milliseconds, here 10000 each.
        this.recognizer.setParameter("vad_bos", "10000");
        this.recognizer.setParameter("vad_eos", "10000");
        this.recognizer.setParameter("asr_ptt", "1");
        this.recognizer.setParameter("audio_format", "wav");
        // Recorded audio goes to a wav file named iat.wav under the directory returned by
        // FileUtils.getDirPath.
        this.recognizer.setParameter("asr_audio_path", FileUtils.getDirPath(33) + "iat.wav");
    }
}

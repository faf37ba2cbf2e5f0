/*
 * Holds three playback switches: suspension play, backstage play and room random play. Each is
 * loaded from PrefCache on construction and rewritten through setIsVideoPlaySuspensionPay. Each
 * switch is stored as "2" for on and "1" for off under its own key. An unset key falls back to
 * AppConfig2.videoSuspensionPlay for the first switch and to true for the other two. Each write is
 * followed by a re-read of that key, so the field reflects what was just stored.
 */
package cn.zenrevik.show.base.bean.user;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.LiveSdk;
import cn.zenrevik.show.base.config.AppConfig2;
import cn.zenrevik.show.ui.fragment.user.sort.PrefCache;

public class VideoPlayInfo {
    private boolean isVideoSuspensionPlay = true;//视频后台暂停播放
    private boolean isVideoBackstagePlay = true;//视频息屏后台播放
    private boolean isVideoHoomRandomPaly = true;//视频房间随机播放
    private PrefCache preferenceUtil;

    public VideoPlayInfo() {
        // Set before preferenceUtil exists; initIsVideoPlaySuspensionPay below then applies any
        // stored value over it.
        isVideoSuspensionPlay = AppConfig2.videoSuspensionPlay;
        preferenceUtil = new PrefCache(LiveSdk.getAppContext());
        initIsVideoPlaySuspensionPay();
        initIsVideoBackstagePay();
        initIsHoomRandomPaly();
    }

    /**
     * 是否后台暂停
     */
    public boolean isVideoSuspensionPlay() {
        return isVideoSuspensionPlay;
    }

    /**
     * 息屏后台播放
     */

    public boolean isVideoBackstagePlay() {
        return isVideoBackstagePlay;
    }

    /**
     * 是否开启房间随机播放
     */
    public boolean isVideoHoomRandomPaly() {
        return isVideoHoomRandomPaly;
    }


    /**
     * 设置播放开关, videotype: 1 后台暂停, 2 息屏后台播放, 3 房间随机播放
     */
    public void setIsVideoPlaySuspensionPay(boolean isVideoPlay, int videotype) {
        // A videotype other than 1, 2 or 3 writes nothing and changes no field. Example: (false,
        // 2) stores "1" under VideoBackstagePay, and the re-read sets isVideoBackstagePlay to
        // false.
        if(videotype == 1) {
            if (isVideoPlay) {
                preferenceUtil.putString("VideoSuspensionPay", "2");
            } else {
                preferenceUtil.putString("VideoSuspensionPay", "1");
            }
            initIsVideoPlaySuspensionPay();
        }
        else if(videotype == 2){
            if (isVideoPlay) {
                preferenceUtil.putString("VideoBackstagePay", "2");
            } else {
                preferenceUtil.putString("VideoBackstagePay", "1");
            }
            initIsVideoBackstagePay();
        }
        else if(videotype == 3){
            if (isVideoPlay) {
                preferenceUtil.putString("HoomRandomPaly", "2");
            } else {
                preferenceUtil.putString("HoomRandomPaly", "1");
            }
            initIsHoomRandomPaly();
        }
    }

    /**
     * 是否暂停后台播放
     */
    private void initIsVideoPlaySuspensionPay() {
        // A stored value other than "1" or "2" leaves the field as it was rather than resetting it
        // to the default.
        String type = preferenceUtil.getString("VideoSuspensionPay", "");
        if (StringUtils.isNotEmpty(type)) {
            if (StringUtils.isEqual("1", type)) {
                isVideoSuspensionPlay = false;
            } else if (StringUtils.isEqual("2", type)) {
                isVideoSuspensionPlay = true;
            }
        } else {
            isVideoSuspensionPlay = AppConfig2.videoSuspensionPlay;
        }
    }

    /**
     * 是否息屏后台播放
     */
    private void initIsVideoBackstagePay() {
        String type = preferenceUtil.getString("VideoBackstagePay", "");
        if(StringUtils.isNotEmpty(type)) {
            if(StringUtils.isEqual("1", type)) {
                isVideoBackstagePlay = false;
            }else if(StringUtils.isEqual("2", type)){
                isVideoBackstagePlay = true;
            }
        }else {
            // Unlike the suspension switch, an unset key here means true, not the AppConfig2
            // value.
            isVideoBackstagePlay = true;
        }
    }

    /**
     * 是否有房间随机播放
     */
    private void initIsHoomRandomPaly(){
        String type = preferenceUtil.getString("HoomRandomPaly", "");
        if (StringUtils.isNotEmpty(type)) {
            if (StringUtils.isEqual("1", type)) {
                isVideoHoomRandomPaly = false;
            } else if (StringUtils.isEqual("2", type)) {
                isVideoHoomRandomPaly = true;
            }
        }else {
            // An unset key means the random-play switch is on.
            isVideoHoomRandomPaly = true;
        }
    }
}

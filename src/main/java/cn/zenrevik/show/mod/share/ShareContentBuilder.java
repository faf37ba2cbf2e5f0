package cn.zenrevik.show.mod.share;

import android.content.Context;
import android.text.TextUtils;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.mod.banner.BannerInfo;

/**
 * Builds what an anchor shares when going live: a title and text naming the anchor, the cover
 * picture, and the link to the app's download page.
 */
public class ShareContentBuilder {

    /**
     * The anchor is named by nickName, or by uid when the nickname is empty.
     */
    public BannerInfo buildShareContent(String nickName, String coverUrl, String uid, Context context) {
        String name = TextUtils.isEmpty(nickName) ? uid : nickName;
        String appName = context.getResources().getString(R.string.app_name_cn);
        BannerInfo info = new BannerInfo();
        info.setTitle(name + "正在" + appName + "直播");
        info.setDepict("快来" + appName + "看" + name + "的直播，一起聊天吧~");
        info.setBannerPic(coverUrl);
        info.setLiveUrl(LiveUrls.APP_STORE_URL);
        return info;
    }
}

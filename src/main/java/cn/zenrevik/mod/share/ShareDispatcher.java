/*
 * Routes an ad share to WeChat, QQ, QZone or Weibo by platform index, and exposes the same routing
 * as a ShareCallback. Before each SDK call it writes ShareManager.shareType and
 * ShareManager.shareUrl, so that shared static state always reflects the latest dispatched share.
 * Index 0 gives type 3 and WeChat scene 0, 1 gives type 2 and scene 1, 3 gives type 4 on QQ, 4
 * gives type 5 on QZone, and 5 gives type 1 on Weibo. Any other index, such as 2, does nothing and
 * leaves ShareManager untouched.
 */
package cn.zenrevik.mod.share;

import cn.zenrevik.show.mod.share.ShareCallback;
import cn.zenrevik.show.mod.share.ShareManager;

public class ShareDispatcher {

    /**
     * Availability is judged by the WeChat image API check alone, whatever platform is later
     * chosen.
     */
    public static final ShareCallback adCallback = new ShareCallback() {

        @Override
        public boolean checkEnabled(boolean showTip) {
            return ShareWxImpl.getInstance().checkMinApiImage(showTip);
        }

        @Override
        public void shareText(int platform, String text, String gotoUrl) {
            // The text argument goes on as shareAdSimple's image path.
            shareAdSimple(platform,text, gotoUrl);
        }

        @Override
        public void shareMedia(int platform, String title, String url, String content, String imgurl, String gotoUrl) {
            shareAd(platform, title, url, content, imgurl, gotoUrl);
        }
    };

    /**
     * Only static members are used, so no instances are made.
     */
    private ShareDispatcher(){

    }

    /**
     * Each SDK takes the fields in its own order: WeChat gets title, content, url, image; QQ and
     * QZone get title, url, content, image; Weibo gets title, content, url, image.
     */
    public static void shareAd(int platform, String title, String url, String content, String imgurl, String gotoUrl) {

        switch(platform) {
            case 0: {
                ShareManager.shareType = 3;
                ShareManager.shareUrl = gotoUrl;
                ShareWxImpl.getInstance().shareWxWebPageEx(0, title, content, url, imgurl);
                break;
            }
            case 1: {
                ShareManager.shareType = 2;
                ShareManager.shareUrl = gotoUrl;
                ShareWxImpl.getInstance().shareWxWebPageEx(1, title, content, url, imgurl);
                break;
            }
            case 3: {
                ShareManager.shareType = 4;
                ShareManager.shareUrl = gotoUrl;
                TencentShare.getInstance().shareWebToQQ(title, url, content, imgurl);
                break;
            }
            case 4: {
                ShareManager.shareType = 5;
                ShareManager.shareUrl = gotoUrl;
                TencentShare.getInstance().shareWebToQZone(title, url, content, imgurl);
                break;
            }
            case 5: {
                ShareManager.shareType = 1;
                ShareManager.shareUrl = gotoUrl;
                WeiboShare.getInstance().shareWebToWeibo(title, content, url, imgurl);
                break;
            }
        }
    }

    /**
     * Shares only an image; gotoUrl is recorded in ShareManager but not handed to any SDK here.
     */
    public static void shareAdSimple(int platform, String imgurl, String gotoUrl) {

        switch(platform) {
            case 0: {
                ShareManager.shareType = 3;
                ShareManager.shareUrl = gotoUrl;
                ShareWxImpl.getInstance().shareWxPictureFile(0, imgurl);
                break;
            }
            case 1: {
                ShareManager.shareType = 2;
                ShareManager.shareUrl = gotoUrl;
                ShareWxImpl.getInstance().shareWxPictureFile(1, imgurl);
                break;
            }
            case 3: {
                ShareManager.shareType = 4;
                ShareManager.shareUrl = gotoUrl;
                TencentShare.getInstance().shareImageToQQ(imgurl);
                break;
            }
            case 4: {
                ShareManager.shareType = 5;
                ShareManager.shareUrl = gotoUrl;
                TencentShare.getInstance().shareImageToQZone(imgurl);
                break;
            }
            case 5: {
                ShareManager.shareType = 1;
                ShareManager.shareUrl = gotoUrl;
                WeiboShare.getInstance().shareImageToWeibo(imgurl);
                break;
            }
        }
    }

}

/*
 * Installs the click handler on a banner page that opens whatever the banner points to. bind
 * creates an object that keeps the banner, view and position and sets its own OnClickListener on
 * the view, which is what keeps the object reachable. On click the banner's jump type picks a
 * full-screen family web page, a plain web page with a teenager-mode check for games, or a room
 * jump.
 */
package cn.zenrevik.show.ui.adapter.listview.item.banner;

import android.content.Context;
import android.view.View;

import cn.zenrevik.show.base.bean.banner.Banner;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.Preconditions;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.callback.StatusCallback;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.utils.LiveDialogs;

/**
 *   横幅ViewPage 条目的点击监听器
 *
 */
public class BannerClickListener {
    
    private static final String TAG = "BannerOnClickListener";
    private View itemView;
    private Banner banner;
    private int position = -1;
    
    public BannerClickListener(Banner banner, View itemView, int position){
        this.banner = banner;
        this.itemView = itemView;
        this.position = position;
        
        itemView.setOnClickListener(clickListener);
    }
    
    public static void bind(Banner banner, View itemView, int position){
        // The constructor does all the work by setting the view's click listener, so the new
        // instance is not kept.
        new BannerClickListener(banner, itemView, position);
    }
    
    /*************************************** CLICK ACTIONS  ***************************************/
    
    View.OnClickListener clickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // Every click first notifies OBSERVER_GLGIFT observers with onGiftStateChanged(false),
            // whatever the jump type.
            ObserverManager.notifyObservers(ObserverType.OBSERVER_GLGIFT, new ObserverManager.ObserverCallback<StatusCallback>() {
                @Override
                public void call() {
                    ((StatusCallback) ob).onGiftStateChanged(false);
                }
            });
            // Jump type 3 opens the family page, built with the current activity's status bar
            // height. Type 1 opens jumpurl as a web page titled with the banner title. Type 2
            // treats jumpurl as a room id. Any other type only sends the notification above.
            if (banner.jumptype == 3){
                JumpUtils.openWebFragmentFull(LiveUrls.buildMyFamilyUrl(DisplayUtils.getStatusBarHeight((Context) MainActivity.getCurrentActivity())), "我的家族", Boolean.valueOf(false), false, true, true, true);
            }
            else if (banner.jumptype == 1){
                if (banner.isGame == 1){
                    // When isGame is 1, the page opens only if showParentalControlIfTeenagerMode returns false.
                    boolean flag = !LiveDialogs.showParentalControlIfTeenagerMode();
                    if (flag){
                        JumpUtils.openWebPageWithOptions(banner.jumpurl, banner.title, null, false);
                    }
                }
                else{
                    JumpUtils.openWebPageWithOptions(banner.jumpurl, banner.title, null, false);
                }
            }else if(banner.jumptype == 2){
                try {
                    JumpUtils.jumpToRoom(banner.jumpurl, true);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Preconditions.check(false, e);
                }
            }
        }
    };
    
}

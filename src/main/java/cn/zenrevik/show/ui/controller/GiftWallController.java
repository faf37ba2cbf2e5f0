/*
 * Shows a gift wall overlay for a user inside the given container, plus a details overlay for one
 * gift. Both views are inflated lazily once and then added to or removed from the container. show
 * asks the user-info manager for the user's wall, and the result comes back through
 * adapterCallback, registered in the constructor, which fills the grid and the lit counter.
 * Tapping a grid cell opens the details view, and handleBackPressed closes details before the
 * wall.
 */
package cn.zenrevik.show.ui.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.GiftWallInfo;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.event.JsBridge;
import cn.zenrevik.show.event.ObserverHub;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.callback2.RoomSocialAdapter;
import cn.zenrevik.show.ui.adapter.recyclerview.KwjxGiftWallAdapter;
import cn.zenrevik.show.ui.view.datepicker.DateFormatUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * 礼物墙控制
 */
public class GiftWallController implements View.OnClickListener {

    private LayoutInflater inflater;
    private ViewGroup container;
    private View giftWallView;
    private View detailsView;
    private TextView lightText;
    private KwjxGiftWallAdapter giftAdapter;
    private Context context;
    private ObserverHub observer;

    public GiftWallController(Context context, LayoutInflater inflater, ViewGroup container, ObserverHub socialHub) {
        this.inflater = inflater;
        this.container = container;
        this.context = context;
        this.observer = socialHub;
        // adapterCallback is set by a field initializer, so it is already assigned when the
        // constructor body registers it.
        JsBridge.register(ObserverType.OBSERVER_QT_USER_INFO, adapterCallback, socialHub);
    }

    private View getGiftWallView() {
        if (giftWallView == null) {
            // Inflated without attaching; show adds it to the container itself.
            giftWallView = inflater.inflate(R.layout.kwjx_gift_wall_view, container, false);
            giftWallView.setVisibility(View.VISIBLE);
            lightText = (TextView) giftWallView.findViewById(R.id.tv_gift_wall_light);
            RecyclerView rlGiftWall = (RecyclerView) giftWallView.findViewById(R.id.rl_gift_wall);
            giftWallView.findViewById(R.id.iv_back).setOnClickListener(this);
            giftWallView.findViewById(R.id.view_close).setOnClickListener(this);
            rlGiftWall.setLayoutManager(new GridLayoutManager(context, 4));
            giftAdapter = new KwjxGiftWallAdapter();
            // A cell click opens the details overlay filled from that cell's GiftWallInfo.
            giftAdapter.setOnGiftWallClickListener(new KwjxGiftWallAdapter.OnGiftWallClickListener() {
                @Override
                public void onGiftWallClick(GiftWallInfo info) {
                    showDetails(info);
                }
            });
            rlGiftWall.setAdapter(giftAdapter);
        }
        return giftWallView;
    }

    public void show(String userId) {
        if (container != null) {
            // Removing first avoids adding the same view twice, which ViewGroup rejects because
            // the view would already have a parent.
            hide();
            container.addView(getGiftWallView());
            // The request is skipped for an empty id, which leaves the grid showing whatever gifts
            // it had before.
            if (StringUtils.isNotEmpty(userId))
                RoomManager.getQTUserInfoMgr().requestGiftWall(userId);
        }
    }

    public void hide() {
        // The null check keeps hide from inflating the wall just to remove it.
        if (container != null && giftWallView != null) {
            container.removeView(getGiftWallView());
        }
    }

    /**
     * With a null info the existing view is returned unchanged, which hideDetails and
     * handleBackPressed rely on; the first call inflates the view even then.
     */
    private View getDetailsView(GiftWallInfo info) {
        if (detailsView == null) {
            this.detailsView = inflater.inflate(R.layout.kwjx_gift_wall_view_details, container, false);
            this.detailsView.setVisibility(View.VISIBLE);
            // Tapping anywhere on the details overlay closes it.
            this.detailsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideDetails();
                }
            });
        }
        SimpleDraweeView sdvGiftIcon = (SimpleDraweeView) this.detailsView.findViewById(R.id.sdv_gift_wall_details_user_pic);
        TextView tvGiftName = (TextView) this.detailsView.findViewById(R.id.tv_gift_name);
        TextView tvCnt = (TextView) this.detailsView.findViewById(R.id.tv_gift_cnt);
        SimpleDraweeView sdvPushUserPic = (SimpleDraweeView) this.detailsView.findViewById(R.id.sdv_gift_details_user_pic);
        TextView tvPushUserName = (TextView) this.detailsView.findViewById(R.id.tv_gift_details_user_name);
        TextView tvStarTime = (TextView) this.detailsView.findViewById(R.id.tv_gift_details_start_time);
        this.detailsView.findViewById(R.id.iv_gift_details_back).setOnClickListener(this);
        if (info != null) {
            ImageLoader.loadImage(sdvGiftIcon, info.getIcon());
            tvGiftName.setText(info.getName());
            // The count string must parse as a long, and a count above 0 means the gift is lit.
            long cnt = Long.valueOf(info.getCnt());
            boolean show = cnt > 0;
            tvCnt.setText(cnt + "");
            boolean fon = info.isFonInvisible();
            if (show) {
                // For a lit gift whose first sender is hidden, the mystery icon and an empty name
                // replace the sender's picture and nickname.
                if (fon) {
                    ImageLoader.loadImage(sdvPushUserPic, R.drawable.kwqt_def_mystery_icon);
                } else {
                    ImageLoader.loadImage(sdvPushUserPic, info.getFirstpic());
                }
            } else {
                ImageLoader.loadImage(sdvPushUserPic, R.drawable.kwqt_def_gift_wall_user);
            }
            tvPushUserName.setText(show ? fon ? "" : info.getFirstnickname() : "");
            // A lit gift shows the first sending time, multiplied by 1000 before formatting. An
            // unlit gift shows the server's alert text, or a default prompt to send the gift from
            // the gift bar to light it.
            tvStarTime.setText(show ? DateFormatUtil.formatTime(1000L * info.getFirsttm(), "") + "" : StringUtils.isNotEmpty(info.getGalert()) ? info.getGalert() : "从礼物栏中送出即可点亮");
        }
        return this.detailsView;
    }

    public void showDetails(GiftWallInfo info) {
        if (container != null) {
            // Removing before adding ensures the view has no parent, as in show.
            hideDetails();
            container.addView(getDetailsView(info));
        }
    }

    public void hideDetails() {
        if (container != null) {
            container.removeView(getDetailsView(null));
        }
    }

    /**
     * Either view may still be null if results arrive before the wall was inflated. The label
     * reads given over total, for example "3/12".
     */
    private void updateGifts(ArrayList<GiftWallInfo> list, String total, String given) {
        if (giftAdapter != null) {
            giftAdapter.setGifts(list);
        }
        if (lightText != null) {
            lightText.setText(given + "/" + total);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            hide();
        } else if (id == R.id.view_close) {
            hide();
        } else if (id == R.id.iv_gift_details_back) {
            hideDetails();
        }
    }

    public boolean handleBackPressed() {
        // The details view takes priority over the wall. isShown is true only when the view is
        // attached and visible all the way up its hierarchy, and these getters inflate either view
        // if it was never created.
        if (getDetailsView(null) != null && getDetailsView(null).isShown()) {
            hideDetails();
            return true;
        } else if (getGiftWallView() != null && getGiftWallView().isShown()) {
            hide();
            return true;
        }
        return false;
    }

    /**
     * Only finished loads update the grid; results with done set to false are ignored.
     */
    RoomSocialAdapter adapterCallback = new RoomSocialAdapter() {
        @Override
        public void onGiftWallLoaded(boolean done, ArrayList<GiftWallInfo> list, String total, String given) {
            if (done) {
                updateGifts(list, total, given);
            }
        }
    };
}

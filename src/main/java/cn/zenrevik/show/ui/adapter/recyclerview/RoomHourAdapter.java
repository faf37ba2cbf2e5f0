/*
 * Shows an hourly ranking list in which each row carries a rank, avatar, nickname and coin total,
 * and tapping a row opens that user's room. getItemViewType gives the current room owner's row a
 * special layout when it is not first. For that row, onBindViewHolder resolves the room's hour
 * gift and works out how many gifts are needed to pass the previous entry. It stores the gift and
 * count in the adapter fields currentGift and neededCount. The row's send button later reads those
 * two fields to confirm the cost, check the balance and send the gifts. Because the fields are
 * shared, the send button always uses whatever the most recent special-row bind left there.
 */
package cn.zenrevik.show.ui.adapter.recyclerview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.jx.base.util.DensityUtils;
import cn.zenrevik.jx.base.util.ImageUrls;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.jx.chat.widget.emoji.FrescoImageSpan;
import cn.zenrevik.res.R;
import cn.zenrevik.show.base.bean.GiftInfo;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.RoomHourBean;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.inlive.KWQTRoomHourFragment;
import cn.zenrevik.show.ui.utils.JumpUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class RoomHourAdapter extends RecyclerView.Adapter {

    /**
     * Owned by the adapter: setItems copies the caller's elements into this list, so later changes
     * to the caller's list do not reach the rows.
     */
    private ArrayList<RoomHourBean> items = new ArrayList<>();

    /**
     * Replaces all rows and redraws every one; passing null fails at addAll.
     */
    public void setItems(ArrayList<RoomHourBean> items){
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Holder for a normal row and also the base of the owner row, so onBindViewHolder can fill the
     * shared views through this type for both layouts.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder{

        public ImageView rankIcon;
        public TextView rankText;
        public SimpleDraweeView headImage;
        public TextView nameText;
        public TextView coinText;
        public View dividerLine;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            rankIcon = itemView.findViewById(R.id.iv_no1);
            rankText = itemView.findViewById(R.id.tv_hour_rank);
            headImage = itemView.findViewById(R.id.sdv_head);
            nameText = itemView.findViewById(R.id.tv_user_name);
            coinText = itemView.findViewById(R.id.tv_coin);
            // setCompoundDrawables draws with the bounds the drawable already has, so the 16 by 17
            // dp bounds must be set before the icon is attached.
            Drawable drawable = MainActivity.getCurrentActivity().getResources().getDrawable(R.drawable.kwqt_pay_bi);
            //设置图片，（四个参数为Drawable，可以为null）在左边显示 (left, top, right, bottom)

            drawable.setBounds(0, 0,
                    DensityUtils.dip2px(MainActivity.getCurrentActivity(), 16.0f),
                    DensityUtils.dip2px(MainActivity.getCurrentActivity(), 17.0f));
            coinText.setCompoundDrawables(drawable, null, null, null);

            dividerLine = itemView.findViewById(R.id.divider_line);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The connectivity check runs first; when offline, a title-only dialog with
                    // just an OK button appears and no jump happens.
                    if(!NetworkStateUtil.isAvailable()) {
                        CommonDialog networkDialog = new CommonDialog(MainActivity.getCurrentActivity(), -1);
                        networkDialog.setTitleOnly(R.string.alert_no_network);
                        networkDialog.setOkButton(R.string.alert_confirm, (View.OnClickListener) null);
                        networkDialog.setCanceledOnTouchOutside(false);
                        networkDialog.show();
                        return;
                    }

                    // The row's data comes from the name view's tag, which each bind resets, so a
                    // recycled holder always acts on the bean it currently shows.
                    Object oTag = nameText.getTag();
                    if(oTag != null && oTag instanceof RoomHourBean){
                        String uid = ((RoomHourBean) oTag).uid;
                        if(!TextUtils.isEmpty(uid)){
                            RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
                            Singer singer = null;
                            if(roomInfo != null){
                                singer = roomInfo.getOwnerInfo();
                            }

                            // Owner ids are numbers, so they are turned into strings before
                            // comparing; tapping the owner of the room already open shows a toast
                            // instead of jumping.
                            if(singer != null && uid.equals("" + singer.getId())){
                                ToastUtils.show(R.string.kwqt_has_in_live);
                                return;
                            }

                            JumpUtils.jumpToRoom(uid, true);
                        }
                    }
                }
            });

        }
    }

    /**
     * Holder for the owner row: it adds a send button and a text that explains what is needed to
     * move up one place.
     */
    class SpecialViewHolder extends ItemViewHolder{

        private View rootView;

        public View getRootView() {
            return rootView;
        }

        public ImageView sendButton;
        public TextView autoNeedText;

        public SpecialViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            sendButton = itemView.findViewById(R.id.tv_send);
            autoNeedText = itemView.findViewById(R.id.auto_need);
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // currentGift stays null until a special-row bind has resolved a gift, and
                    // until then the button does nothing.
                    if(currentGift == null){
                        return;
                    }

                    // Users who are not logged in are sent to the login page, and
                    // no dialog opens.
                    if(!RoomManager.getUserInfoMgr().isLogin()){
                        JumpUtils.openLogin(false);
                        return;
                    }

                    CommonDialog confirmDialog = new CommonDialog(MainActivity.getCurrentActivity(), -1);
                    confirmDialog.setTitle(R.string.videoview_error_title);
                    // The cost is neededCount times the gift's coin price, for example 4 gifts at
                    // 10 coins each shows 40 followed by the currency name.
                    confirmDialog.setMessage("是否花费" + RoomHourAdapter.this.neededCount * currentGift.getCoin() + MainActivity.getCurrentActivity().getResources().getString(R.string.app_money) + "来提升主播小时榜排名");
                    confirmDialog.setOkButton(R.string.kwjx_alert_confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
                            if(loginInfo == null){
                                ToastUtils.show("系统错误，请稍后再试!");
                                return;
                            }
                            // The balance comes as a string, and parseInt throws if it is not a
                            // plain integer. With neededCount 5 and a balance of 40, the check
                            // compares 50 with 40 and opens the recharge dialog.
                            int currentCoin = Integer.parseInt(loginInfo.getCoin());
                            if(neededCount * 10 > currentCoin){
                                CommonDialog rechargeDialog = new CommonDialog(MainActivity.getCurrentActivity(), -1);
                                rechargeDialog.setTitle(R.string.videoview_error_title);
                                rechargeDialog.setMessage(R.string.alert_no_showb);
                                rechargeDialog.setOkButton(R.string.kwjx_alert_confirm, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The ranking fragment is closed before the payment page
                                        // opens.
                                        FragmentControl.getInstance().closeFragment(KWQTRoomHourFragment.class.getName());
                                        JumpUtils.showRoomPay();
                                    }
                                });
                                rechargeDialog.setCancelButton(R.string.kwjx_alert_cancel, null);

                                rechargeDialog.setCloseButtonVisible(false);
                                rechargeDialog.show();
                                return;
                            }

                            // The gifts go to the current room's owner, sent by the current user
                            // with their session id, in a quantity of neededCount.
                            RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
                            if(roomInfo == null){
                                return;
                            }
                            Singer singer = roomInfo.getOwnerInfo();
                            RoomManager.getGiftMgr().sendGift(
                                    RoomManager.getUserInfoMgr().getCurrentUserId(),
                                    RoomManager.getUserInfoMgr().getSessionId(),
                                    "" + singer.getId(),
                                    "" + currentGift.getId(),
                                    neededCount);
                        }
                    });
                    confirmDialog.setCancelButton(R.string.kwjx_alert_cancel, null);

                    confirmDialog.setCloseButtonVisible(false);
                    confirmDialog.show();
                }
            });
        }
    }

    /**
     * Gift resolved by the latest owner-row bind; the send button reads it.
     */
    private GiftInfo currentGift;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than the normal one gets the owner layout; getItemViewType only returns
        // these two values.
        if(viewType == viewTypeNormal) {
            return new ItemViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.kwqt_room_hour_item, parent, false)
            );
        }else {
            return new SpecialViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.kwqt_room_hour_special_item, parent, false)
            );
        }
    }

    private int viewTypeNormal = 1;
    private int viewTypeOwner = 2;

    /**
     * Number of gifts needed to pass the previous entry; it is set during the owner-row bind from
     * bean.lastCoin.
     */
    private int neededCount;

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        final RoomHourBean bean = items.get(position);
        ItemViewHolder viewHolder = (ItemViewHolder)holder;
        // The first row hides its rank number, and a normal first row shows the rank icon in its
        // place. The owner layout never sits at position 0, because getItemViewType excludes that
        // position.
        viewHolder.rankText.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        viewHolder.rankText.setText(bean.rank + "");
        ImageLoader.loadImage(viewHolder.headImage, bean.pic, R.drawable.kwqt_def_user_icon);
        viewHolder.nameText.setText(bean.nickname);
        viewHolder.coinText.setText(StringUtils.formatCount(bean.coin));
        viewHolder.nameText.setTag(bean);
        if (viewType == viewTypeNormal) {
            viewHolder.rankIcon.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            // The last row has no divider below it.
            viewHolder.dividerLine.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
        }else {
            SpecialViewHolder specialViewHolder = (SpecialViewHolder)holder;
            final View rootView = specialViewHolder.getRootView();
            final TextView userNameText = viewHolder.nameText;
            final TextView autoNeedText = specialViewHolder.autoNeedText;
            int giftId = 0;

            // The gift id comes from the owner's hour gift and is 0 when there is no room or
            // owner. An id of 0 then falls back to 3.
            RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
            if(roomInfo != null && roomInfo.getOwnerInfo() != null){
                giftId = roomInfo.getOwnerInfo().getHourGid();
            }

            if(giftId == 0){
                giftId = 3;
            }
            // When the lookup fails, the bind stops after the shared fields, so the need text and
            // the send button keep whatever a recycled holder showed before.
            currentGift = RoomManager.getGiftMgr().getGiftById(giftId);
            if(currentGift == null){
                return;
            }

            // Fall back to the default gift when the hour gift is a currency item
            if(currentGift.isCurrency()){
                giftId = 3;
                currentGift = RoomManager.getGiftMgr().getGiftById(giftId);
                // When even the fallback gift is a currency item, the send button is hidden and no
                // need text is built.
                if(currentGift.isCurrency()){
                    ((SpecialViewHolder) holder).sendButton.setVisibility(View.GONE);
                    return;
                }
            }
            ((SpecialViewHolder) holder).sendButton.setVisibility(View.VISIBLE);

            neededCount = GiftInfo.needComputeExpCount(currentGift, bean.lastCoin);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append("超越前一名需送");
            spannableStringBuilder.append(buildGiftSpan(MainActivity.getCurrentActivity(), giftId, autoNeedText));
            spannableStringBuilder.append("X" + neededCount + "个");
            // The width is measured on the plain text without the gift icon. The break is added
            // only when that width plus a 13 dp margin fits in 141 dp, for example 100 plus 13 is
            // less than 141. When the text does not fit, the price follows on the same line.
            float needTxtWidth = autoNeedText.getPaint().measureText("超越前一名需送X" + neededCount + "个");
            int screenWidth = DensityUtils.dip2px(MainActivity.getCurrentActivity(), 141.0f);
            int marginWidth = DensityUtils.dip2px(MainActivity.getCurrentActivity(), 13.0f);
            if(screenWidth > needTxtWidth + marginWidth) {
                spannableStringBuilder.append("\n");
            }
            String string = "需要"
                    + neededCount * currentGift.getCoin()
                    + MainActivity.getCurrentActivity().getResources().getString(R.string.app_money);
            spannableStringBuilder.append(string);
            // The grey colour covers only the price suffix, found by counting back from the end of
            // the builder by the suffix length.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(autoNeedText.getContext().getResources().getColor(R.color.rgba6a6a6)),
                    spannableStringBuilder.length() - string.length(), spannableStringBuilder.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            autoNeedText.setText(spannableStringBuilder);

            // The row height can only be computed after layout has measured the name and need
            // texts: their heights plus 26 dp. The listener removes itself first so it runs once
            // for each bind.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    ViewGroup.LayoutParams params = rootView.getLayoutParams();
                    params.height = userNameText.getMeasuredHeight() + autoNeedText.getMeasuredHeight()
                            + DensityUtils.dip2px(MainActivity.getCurrentActivity(), 26.0f);
                    rootView.setLayoutParams(params);
                }
            });
        }
    }

    /**
     * Builds the token "[gi<id>] " and covers everything except the trailing space with a 13 by 16
     * dp image span loaded from the gift's image address. If that address is empty, the token
     * stays as plain text.
     */
    protected SpannableString buildGiftSpan(Context context, int giftId, TextView textView) {
        String emotionStr = "[gi" + giftId + "] ";
        SpannableString spanStr = new SpannableString(emotionStr);
        String url = ImageUrls.giftPngUrl(giftId);

        if (StringUtils.isNotEmpty(url)) {
            spanStr.setSpan(new FrescoImageSpan(context, url, textView, DensityUtils.dip2px(context, 13.0f), DensityUtils.dip2px(context, 16.0f)), 0,
                    emotionStr.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return spanStr;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The base result is discarded; the type depends only on position and the current room
        // owner.
        super.getItemViewType(position);

        RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
        // Room info is read again on each call, so a row changes type when the room owner changes.
        // The first entry always keeps the normal layout.
        if(roomInfo != null && roomInfo.getOwnerInfo() != null && position != 0){
            if (items.get(position).uid.equals("" + roomInfo.getOwnerInfo().getId())) {
                return viewTypeOwner;
            }
        }
        return viewTypeNormal;
    }
}

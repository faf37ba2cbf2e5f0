/*
 * Lists a room's managers row by row from a RoomManagerInfo list that the adapter shares with its
 * caller by reference. getView inflates a row once, caches its child views in a ViewHolder stored
 * as the view tag, and then rebinds avatar, nickname, sex icon, level icons, appointment time and
 * signature on every call. Each bound row gets two click handlers that capture its own info. The
 * revoke button opens a confirm dialog whose OK action calls changeRoomAdmin, and tapping the row
 * opens that user's profile.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.RoomManagerInfo;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.user.UserInfoUtil;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.view.datepicker.DateFormatUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;

public class RoomManagerAdapter2 extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied: clearList empties the caller's list and getList returns the
     * same object. It stays null after the one-argument constructor, and every reader checks for
     * that.
     */
    private ArrayList<RoomManagerInfo> managerList;


    /**
     * Leaves the list null, so getCount reports 0 and getManagerInfo returns null until setList is
     * called.
     */
    public RoomManagerAdapter2(Context context) {
        this.context = context;
    }

    public RoomManagerAdapter2(Context context,
                               ArrayList<RoomManagerInfo> managerInfoList) {
        super();
        this.managerList = managerInfoList;
        this.context = context;

    }

    /**
     * Clears the list in place, so any other holder of the same list also sees it empty; with a
     * null list it does nothing.
     */
    public void clearList() {
        if (managerList != null) {
            managerList.clear();
        }
    }

    /**
     * Only swaps the reference; neither this nor clearList calls notifyDataSetChanged, so the
     * caller has to do that for the ListView to redraw.
     */
    public void setList(ArrayList<RoomManagerInfo> list) {
        this.managerList = list;
    }

    public ArrayList<RoomManagerInfo> getList() {
        return this.managerList;
    }

    @Override
    public int getCount() {
        if (managerList != null) {
            return managerList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getManagerInfo(position);
    }

    /**
     * Returns null only when the list itself is null; an out-of-range position goes straight to
     * ArrayList.get, which throws.
     */
    public RoomManagerInfo getManagerInfo(int position) {
        if (managerList != null) {
            return managerList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the manager, when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only for a newly inflated row; a recycled row brings its
        // ViewHolder back through the tag.
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.kwqt_room_manager_item, null);
            holder = new ViewHolder();

            holder.avatar = (SimpleDraweeView) convertView
                    .findViewById(R.id.room_manager_item_image);

            holder.nameView = (TextView) convertView
                    .findViewById(R.id.room_manager_item_name);
            holder.sexIcon = (ImageView) convertView
                    .findViewById(R.id.room_manager_item_sex);

            holder.richLevelIcon = (SimpleDraweeView) convertView
                    .findViewById(R.id.room_manager_item_richlevel);

            holder.cancelButton = (TextView) convertView
                    .findViewById(R.id.cancel_manager_btn);
            holder.appointTimeView = (TextView) convertView
                    .findViewById(R.id.room_manger_item_appointTime);
            holder.signatureView = (TextView) convertView
                    .findViewById(R.id.room_manger_item_personsignature);
            holder.singerLevelIcon = (SimpleDraweeView) convertView.findViewById(R.id.room_manager_item_singerlevel);
            holder.signatureLayout = (LinearLayout) convertView.findViewById(R.id.ll_personsignature);
            holder.managerLayout = (LinearLayout) convertView.findViewById(R.id.ll_my_manager);

            // These visibilities are set once at inflation and never touched while binding. Every
            // row therefore shows the rich-level icon and manager area and hides the signature and
            // singer-level icon, even though those two are still filled in below.
            holder.richLevelIcon.setVisibility(View.VISIBLE);
            holder.signatureLayout.setVisibility(View.GONE);
            holder.signatureView.setVisibility(View.GONE);
            holder.singerLevelIcon.setVisibility(View.GONE);
            holder.managerLayout.setVisibility(View.VISIBLE);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RoomManagerInfo info = getManagerInfo(position);
        // Records which manager the row shows; the click handlers below capture info directly
        // instead.
        holder.manager = info;
        // When the position has no info, the row keeps the text and click handlers from its
        // previous bind.
        if (info != null) {
            // avatar
            String avatarPic = info.getHeaderPic();

            // A null avatar URL shows the default picture. A nickname with no text shows as empty.
            if (avatarPic != null) {
                ImageLoader.loadImage(holder.avatar, avatarPic, R.drawable.kwqt_def_user_icon);
            } else {
                holder.avatar.setImageResource(R.drawable.kwqt_def_user_icon);
            }
            // nickname
            String nickName = info.getNickName();

            if (StringUtils.isNotEmpty(nickName)) {
                holder.nameView.setText(nickName);
            } else {
                holder.nameView.setText("");
            }

            int sex = info.getSex();

            // 1 and 2 each pick their own icon; any other value, such as 0, falls back to the
            // third one.
            if (sex == 1) {
                holder.sexIcon
                        .setImageResource(R.drawable.kwqt_hall_my_sex_man);
            } else if (sex == 2) {
                holder.sexIcon
                        .setImageResource(R.drawable.kwqt_hall_my_sex_woman);
            } else {
                holder.sexIcon
                        .setImageResource(R.drawable.kwqt_hall_my_sex_unknow);
            }
            // The rich level is turned into an icon URL by UserInfoUtil and loaded with no
            // fallback image, unlike the avatar.
            String url = UserInfoUtil.getRichLevelIconUrl(info.getRichlvl());
            ImageLoader.loadImage(holder.richLevelIcon, url);

            String singerLevelUrl = UserInfoUtil.getSingerLevelIconUrl(info.getSingerlvl());

            ImageLoader.loadImage(holder.singerLevelIcon, singerLevelUrl);
            long appointTimel = info.getAppointTime();

            String appointTime;
            // The stored appointment time is in seconds, while formatTime takes milliseconds. For
            // example, 90 s becomes 90,000 ms, computed in long arithmetic.
            long millis = appointTimel * 1000;

            appointTime = DateFormatUtil.formatTime(millis, true);

            holder.appointTimeView.setText(appointTime);

            String signature = info.getPersonSignature();

            // A null or empty signature is replaced by the fixed fallback text.
            if (!StringUtils.isNotEmpty(signature)) {
                signature = "主人很懒，没有设置个性签名";
            }
            holder.signatureView.setText(signature);
            // A new listener is set on every bind and replaces the one a recycled row carried, so
            // the button always acts on the manager currently shown.
            holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final CommonDialog cancelAlert = new CommonDialog(context, View.NO_ID);
                    cancelAlert.setTitle("提示");
                    cancelAlert.setMessage("是否撤销房管");
                    cancelAlert.setOkButton("撤销",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The current user's id, the session id, the shown manager's
                                    // uid and the type "2" are passed to changeRoomAdmin.
                                    String sid = RoomManager.getUserInfoMgr()
                                            .getSessionId();
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    final String tuidStr = RoomManager.getUserInfoMgr().getCurrentUserId();
                                    String uidStr = String.valueOf(info.getUid());
                                    map.put("userid", tuidStr);
                                    map.put("tid", uidStr);
                                    map.put("type", "2");
                                    RoomManager.getUserRelations().changeRoomAdmin(tuidStr,sid,uidStr,"2");
                                }
                            });
                    // No action is attached to the cancel button.
                    cancelAlert.setCancelButton("取消", null);
                    cancelAlert.show();
                }
            });

            // Set on every bind for the same reason as the button listener; it passes this
            // manager's uid as a string with the constant 2.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //主播资料页
                    JumpUtils.showAnchorInfo(String.valueOf(info.getUid()), 2);

                }
            });
        }
        return convertView;
    }

    /**
     * Caches the child views found at inflation, so rebinding a recycled row skips findViewById.
     */
    protected class ViewHolder {
        public SimpleDraweeView avatar = null;
        public ImageView sexIcon = null;
        public SimpleDraweeView richLevelIcon = null;
        public TextView nameView = null;
        public TextView appointTimeView = null;
        public TextView cancelButton = null;
        public TextView signatureView = null;
        public SimpleDraweeView singerLevelIcon = null;
        public RoomManagerInfo manager;
        public LinearLayout signatureLayout;
        public LinearLayout managerLayout;

    }


    /**
     * Checks connectivity first and shows an alert instead of jumping when there is none; a null
     * or empty room id does nothing.
     */
    private void enterRoom(String rid) {
        // room
        if (!NetworkStateUtil.isAvailable()) {
            showAlert(R.string.alert_no_network);
        } else {
            if (!TextUtils.isEmpty(rid)) {
                JumpUtils.jumpToRoom(rid, true);
            }
        }
    }

    /**
     * Builds the dialog on MainActivity's current activity rather than the adapter's context. It
     * has a title-only message, a confirm button with no listener, and touches outside do not
     * dismiss it.
     */
    private void showAlert(int message) {
        CommonDialog dialog = new CommonDialog(
                MainActivity.getCurrentActivity(), View.NO_ID);
        dialog.setTitleOnly(message);
        dialog.setOkButton(R.string.alert_confirm, (View.OnClickListener) null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


}

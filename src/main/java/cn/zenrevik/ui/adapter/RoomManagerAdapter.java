/*
 * Lists room managers, one row each with an avatar, a nickname, a sex icon, rich and singer level
 * icons, an appointment time and a signature. setRoomManagers stores the list by reference, and
 * getView reads it by position; rows are inflated once, cached in a ViewHolder and rebound on
 * reuse. Each bind attaches fresh click listeners that capture that row's RoomManagerInfo. The
 * cancel button asks for confirmation in a CommonDialog and then calls changeRoomAdmin with type
 * "2". A tap on the row opens the room when the live status is 1, and otherwise shows the anchor
 * info page.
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

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.jx.base.util.StringUtils;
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

public class RoomManagerAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so clear() empties the caller's own list.
     */
    private ArrayList<RoomManagerInfo> roomManagers;

    public RoomManagerAdapter(Context con) {
        this.context = con;
    }

    /**
     * Observers are not notified here; calling notifyDataSetChanged is left to the caller.
     */
    public void clear() {
        if (this.roomManagers != null) {
            this.roomManagers.clear();
        }
    }

    public void setRoomManagers(ArrayList<RoomManagerInfo> followers) {
        this.roomManagers = followers;
    }

    public ArrayList<RoomManagerInfo> getRoomManagers() {
        return this.roomManagers;
    }

    @Override
    public int getCount() {
        if (this.roomManagers != null) {
            return this.roomManagers.size();
        }
        return 0;
    }

    /**
     * position must be inside the list when one is set, because List.get throws otherwise.
     */
    public RoomManagerInfo getRoomManager(int position) {
        if (this.roomManagers != null) {
            return this.roomManagers.get(position);
        }
        return null;
    }

    @Override
    public Object getItem(int position) {
        return getRoomManager(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id does not follow its manager when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(this.context, R.layout.kwqt_room_manager_item, null);
            holder = new ViewHolder();
            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.room_manager_item_image);
            holder.nameText = (TextView) convertView.findViewById(R.id.room_manager_item_name);
            holder.sexIcon = (ImageView) convertView.findViewById(R.id.room_manager_item_sex);
            holder.richLevelIcon = (SimpleDraweeView) convertView.findViewById(R.id.room_manager_item_richlevel);
            holder.cancelButton = (TextView) convertView.findViewById(R.id.cancel_manager_btn);
            holder.timeText = (TextView) convertView.findViewById(R.id.room_manger_item_appointTime);
            holder.signatureText = (TextView) convertView.findViewById(R.id.room_manger_item_personsignature);
            holder.singerLevelIcon = (SimpleDraweeView) convertView.findViewById(R.id.room_manager_item_singerlevel);
            holder.signatureLayout = (LinearLayout) convertView.findViewById(R.id.ll_personsignature);
            holder.myManagerLayout = (LinearLayout) convertView.findViewById(R.id.ll_my_manager);
            // 0 is View.VISIBLE and 8 is View.GONE. These are set only when a row is created and
            // no bind changes them: the signature block shows, while the my-manager block, the
            // cancel button and the rich level icon stay hidden.
            holder.signatureLayout.setVisibility(0);
            holder.myManagerLayout.setVisibility(8);
            holder.cancelButton.setVisibility(8);
            holder.richLevelIcon.setVisibility(8);
            convertView.setTag(holder);
        }
        final RoomManagerInfo info = getRoomManager(position);
        // The holder keeps the manager bound last; the listeners below capture the same object.
        holder.info = info;
        if (info != null) {
            String headPic = info.getHeaderPic();
            // Only null falls back to the default icon here; an empty address still goes to the
            // loader.
            if (headPic != null) {
                ImageLoader.loadImage(holder.avatar, headPic, R.drawable.kwqt_def_user_icon);
            } else {
                holder.avatar.setImageResource(R.drawable.kwqt_def_user_icon);
            }
            String nick = info.getNickName();
            if (StringUtils.isNotEmpty(nick)) {
                holder.nameText.setText(nick);
            } else {
                holder.nameText.setText("");
            }
            // A sex value of 1 shows the male icon, 2 shows the female icon, and any other value
            // shows the unknown icon.
            int sex = info.getSex();
            if (sex == 1) {
                holder.sexIcon.setImageResource(R.drawable.kwqt_hall_my_sex_man);
            } else if (sex == 2) {
                holder.sexIcon.setImageResource(R.drawable.kwqt_hall_my_sex_woman);
            } else {
                holder.sexIcon.setImageResource(R.drawable.kwqt_hall_my_sex_unknow);
            }
            ImageLoader.loadImage(holder.richLevelIcon, UserInfoUtil.getRichLevelIconUrl(info.getRichlvl()));
            ImageLoader.loadImage(holder.singerLevelIcon, UserInfoUtil.getSingerLevelIconUrl(info.getSingerlvl()));
            // The long literal 1000L makes the product a long, so a value of 3,000,000 gives
            // 3,000,000,000 instead of wrapping past the int limit.
            String curTime = DateFormatUtil.formatTime(info.getAppointTime() * 1000L, true);
            holder.timeText.setText(curTime);
            holder.signatureText.setText(StringUtils.isNotEmpty(info.getPersonSignature()) ? info.getPersonSignature() : "主人很懒，没有设置个性签名");
            // The listeners are replaced on every bind, so a recycled row acts on its current
            // manager and not on a former one.
            holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonDialog builder = new CommonDialog(RoomManagerAdapter.this.context, -1);
                    builder.setTitle("提示");
                    builder.setMessage("是否撤销房管");
                    builder.setOkButton("撤销", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The request sends the signed-in user's id and session, with the
                            // manager's uid as tid and type "2".
                            String sid = RoomManager.getUserInfoMgr().getSessionId();
                            HashMap<String, String> mp = new HashMap<>();
                            String uid = RoomManager.getUserInfoMgr().getCurrentUserId();
                            String tid = String.valueOf(info.getUid());
                            mp.put("userid", uid);
                            mp.put("tid", tid);
                            mp.put("type", "2");
                            RoomManager.getUserRelations().changeRoomAdmin(uid, sid, tid, "2");
                        }
                    });
                    builder.setCancelButton("取消", (View.OnClickListener) null);
                    builder.show();
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tid = String.valueOf(info.getUid());
                    // A live status of 1 enters the room; any other value opens the anchor info
                    // page with mode 2.
                    if (info.getLivestatus() == 1) {
                        RoomManagerAdapter.this.enterRoom(tid);
                    } else {
                        JumpUtils.showAnchorInfo(tid, 2);
                    }
                }
            });
        }
        return convertView;
    }

    private void enterRoom(String rid) {
        // Without a network an alert is shown. An empty room id is ignored with no feedback.
        if (!NetworkStateUtil.isAvailable()) {
            showAlert(R.string.alert_no_network);
        } else if (!TextUtils.isEmpty(rid)) {
            JumpUtils.jumpToRoom(rid, true);
        }
    }

    private void showAlert(int id) {
        // The alert is built on MainActivity's current activity, not on the adapter's context.
        // Touching outside does not dismiss it, so only the OK button closes it.
        CommonDialog builder = new CommonDialog(MainActivity.getCurrentActivity(), -1);
        builder.setTitleOnly(id);
        builder.setOkButton(R.string.alert_confirm, (View.OnClickListener) null);
        builder.setCanceledOnTouchOutside(false);
        builder.show();
    }

    protected class ViewHolder {
        public SimpleDraweeView avatar = null;
        public TextView cancelButton = null;
        public RoomManagerInfo info;
        public LinearLayout myManagerLayout;
        public TextView nameText = null;
        public SimpleDraweeView richLevelIcon = null;
        public SimpleDraweeView singerLevelIcon = null;
        public LinearLayout signatureLayout;
        public TextView signatureText = null;
        public ImageView sexIcon = null;
        public TextView timeText = null;

        protected ViewHolder() {
        }
    }
}

/*
 * Shows an end-of-session contribution ranking in which each row has a rank-based background,
 * name, avatar, level icon, coin total, a checkbox, a chat button and a send-result mark.
 * setRankInfos loads the rows and preselects the top entry. selectAll, clearSelection and the
 * checkbox listener in each row all edit the shared selectedUids list, which getSelectedUids hands
 * out directly. When the checkbox listener or setRankInfos makes the selected count reach the
 * number of non-disabled rows, UserInfoNotifier is told; the listener also reports when the count
 * falls one below that number. putSendResult records an outcome for each uid, and binding turns it
 * into a success or fail mark.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.ranking.QTRankInfo;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.mod.user.UserInfoNotifier;
import cn.zenrevik.show.mod.user.UserInfoUtil;
import cn.zenrevik.show.ui.utils.JumpUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EndRecordContributionAdapter extends RecyclerView.Adapter {
    /**
     * Maps a uid to a Boolean send outcome, and a missing key means no mark is shown; the map is
     * raw, so binding casts each value back to boolean.
     */
    public HashMap sendResults = new HashMap();

    private Context context;
    private List<QTRankInfo> rankInfos = new ArrayList<>();
    /**
     * Uids currently checked, returned by reference from getSelectedUids, so callers see later
     * changes to the same list.
     */
    private ArrayList<String> selectedUids = new ArrayList<>();
    /**
     * Uids that may not be selected; setRankInfos replaces this reference with the caller's list
     * rather than copying it.
     */
    private List<String> disabledUids = new ArrayList<>();

    public EndRecordContributionAdapter(Context context) {
        this.context = context;
    }

    /**
     * Resets the rows and leaves only the first entry's uid selected, unless that uid is disabled;
     * the list needs at least one entry because get(0) is read before anything else.
     */
    public void setRankInfos(List<QTRankInfo> rankInfos, List<String> disabledUids) {
        this.rankInfos.clear();
        selectedUids.clear();
        this.disabledUids = disabledUids;
        String rank1Uid = rankInfos.get(0).getUid();
        if (this.disabledUids.size() == 0 || !this.disabledUids.contains(rank1Uid)) {
            selectedUids.add(rank1Uid);// 贡献榜排序第一，默认选中
        }
        this.rankInfos.addAll(rankInfos);
        // Example: one row with no disabled uids gives 1 == 1 - 0, so all-selected true is sent;
        // five rows with one disabled gives 1 != 4, so nothing is sent. The subtraction counts
        // every disabled uid as one of the rows.
        if (selectedUids.size() == this.rankInfos.size() - this.disabledUids.size()) {
            UserInfoNotifier.notifyAllSelectedChanged(true);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ContributionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.kwqt_room_end_record_contribution_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every view state is set on each bind because holders are reused, so a row never keeps
        // visibility or images from an earlier user.
        ContributionViewHolder viewHolder = (ContributionViewHolder) holder;
        QTRankInfo rankInfo = rankInfos.get(position);
        String rank = rankInfo.getRank();

        // 设置背景布局
        viewHolder.headerBackground.setBackgroundDrawable(null);
        // Ranks "1", "2" and "3" each get their own drawable, and any other non-empty rank, such
        // as "4", gets the normal one.
        if (!TextUtils.isEmpty(rank)) {
            if (rank.equals("1")) {
                viewHolder.headerBackground.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kwqt_room_con_one_bg));
            } else if (rank.equals("2")) {
                viewHolder.headerBackground.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kwqt_room_con_two_bg));
            } else if (rank.equals("3")) {
                viewHolder.headerBackground.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kwqt_room_con_three_bg));
            } else {
                viewHolder.headerBackground.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kwqt_room_con_normal_bg));
            }
        }

        String uid = rankInfo.getUid();
        String ownerUid = RoomManager.getUserInfoMgr().getCurrentUserId();
        // 设置用户显示
        if ("1".equals(rankInfo.getOnlinestatus())) {
            // 神秘人信息
            viewHolder.nameText.setText("神秘人");
            ImageLoader.loadImage(viewHolder.headerImage, R.drawable.kwqt_def_mystery_icon);
            viewHolder.levelImage.setVisibility(View.GONE);
            viewHolder.checkBox.setVisibility(View.INVISIBLE);
            viewHolder.msgButton.setVisibility(View.INVISIBLE);
        } else {
            // The signed-in user's own row hides both controls; ownerUid is dereferenced, so it
            // must not be null.
            if (ownerUid.equals(uid)) {
                // 当前用户不显示多选框
                viewHolder.checkBox.setVisibility(View.INVISIBLE);
                viewHolder.msgButton.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.msgButton.setVisibility(View.VISIBLE);
            }

            // 设置用户昵称
            viewHolder.nameText.setText(rankInfo.getNickName());

            // 设置用户等级
            String richLevel = rankInfo.getRichLevel();
            // A non-empty level must be an integer string, because Integer.parseInt throws on
            // anything else.
            if (!TextUtils.isEmpty(richLevel)) {
                viewHolder.levelImage.setVisibility(View.VISIBLE);
                String url = UserInfoUtil.getRichLevelIconUrl(Integer.parseInt(richLevel));
                ImageLoader.loadImage(viewHolder.levelImage, url);
            } else {
                viewHolder.levelImage.setVisibility(View.GONE);
            }

            // 加载用户头像
            ImageLoader.loadImage(viewHolder.headerImage, rankInfo.getPic(), R.drawable.kwqt_def_user_icon);
        }

        // 设置贡献值
        if (TextUtils.isEmpty(rankInfo.getCoin())) {
            viewHolder.valueText.setText("0");
        } else {
            long coin = Long.parseLong(rankInfo.getCoin());
            // Values below 1,000,000 use the one-argument formatCount and larger ones the
            // two-argument form; for example 999999 takes the first path and 1000000 the second.
            String coinString = coin < 1000000 ? StringUtils.formatCount(Long.parseLong(rankInfo.getCoin())) : StringUtils.formatCount(coin, 1);
            viewHolder.valueText.setText(coinString);
        }

        // 设置多选框选择状态
        viewHolder.checkBox.setChecked(selectedUids.contains(rankInfo.getUid()));
        viewHolder.checkBox.setTag(rankInfo.getUid());
        viewHolder.msgButton.setTag(rankInfo.getUid());

        // 设置已发送标志
        Object isSuccess = sendResults.get(rankInfo.getUid());
        // A null lookup means no result was recorded, and image resource 0 clears any mark left on
        // a reused holder.
        if (isSuccess != null) {
            boolean success = (boolean) isSuccess;
            viewHolder.sendTagImage.setImageResource(success ? R.drawable.ic_live_end_im_success : R.drawable.ic_live_end_im_fail);
        } else {
            viewHolder.sendTagImage.setImageResource(0);
        }
    }

    @Override
    public int getItemCount() {
        return rankInfos.size();
    }

    /**
     * 全选
     */
    public void selectAll() {
        selectedUids.clear();
        for (QTRankInfo rankInfo : rankInfos) {
            // 过滤禁用账户
            if (disabledUids.size() == 0 || !disabledUids.contains(rankInfo.getUid())) {
                selectedUids.add(rankInfo.getUid());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 清除选中状态
     */
    public void clearSelection() {
        selectedUids.clear();
        notifyDataSetChanged();
    }

    /**
     * 修改发送结果
     */
    public void putSendResult(String uid, boolean isSuccess) {
        // A later result for the same uid overwrites the earlier one, and all rows are redrawn so
        // the mark appears.
        sendResults.put(uid, isSuccess);
        notifyDataSetChanged();
    }

    /**
     * 获取选中用户uid
     */
    public ArrayList<String> getSelectedUids() {
        // Returns the live list itself, so a caller that changes it changes the adapter's
        // selection.
        return selectedUids;
    }

    /**
     * Both listeners are attached once per holder and read the current row's uid from the view tag
     * that binding writes.
     */
    private class ContributionViewHolder extends RecyclerView.ViewHolder {
        View headerBackground;
        SimpleDraweeView headerImage;
        SimpleDraweeView levelImage;
        TextView nameText;
        TextView valueText;
        CheckBox checkBox;
        ImageView sendTagImage;
        TextView msgButton;

        public ContributionViewHolder(View itemView) {
            super(itemView);
            headerBackground = itemView.findViewById(R.id.qt_room_contribution_header_background_image);
            headerImage = itemView.findViewById(R.id.qt_room_contribution_header_image);
            levelImage = itemView.findViewById(R.id.qt_room_contribution_item_level);
            nameText = itemView.findViewById(R.id.qt_room_contribution_item_name);
            valueText = itemView.findViewById(R.id.qt_room_contribution_item_value);
            checkBox = itemView.findViewById(R.id.qt_pri_check);
            sendTagImage = itemView.findViewById(R.id.send_tag);
            msgButton = itemView.findViewById(R.id.pri_msg_btn);
            msgButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag != null && tag instanceof String) {
                        JumpUtils.showChat(((String) tag));
                    }
                }
            });
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag != null && tag instanceof String) {
                        // isChecked already reflects the toggle made by this click, so checked
                        // means the user just selected the row.
                        if (checkBox.isChecked()) {
                            selectedUids.add(((String) tag));
                            // Example: with four rows and one disabled, the third check gives 3 ==
                            // 4 - 1 and sends all-selected true.
                            if (selectedUids.size() == rankInfos.size() - disabledUids.size()) {
                                UserInfoNotifier.notifyAllSelectedChanged(true);
                            }
                        } else {
                            selectedUids.remove(((String) tag));
                            // Unchecking from a full selection of three out of four rows with one
                            // disabled leaves 2 == 4 - 1 - 1 and sends false once; further
                            // unchecks do not match and send nothing.
                            if (selectedUids.size() == rankInfos.size() - disabledUids.size() - 1) {
                                UserInfoNotifier.notifyAllSelectedChanged(false);
                            }
                        }
                    }
                }
            });
        }
    }
}

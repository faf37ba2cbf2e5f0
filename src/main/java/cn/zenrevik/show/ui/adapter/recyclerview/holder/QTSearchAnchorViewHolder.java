/*
 * Shows one anchor search result as a Singer row: avatar, name, gender icon, level icon, id and a
 * live badge. bindItem stores the Singer in a field that the row's click listener reads later. If
 * livestatus is "1", a click checks the network and jumps to the room; otherwise it opens the
 * anchor's info page. When there is no network, a modal alert on the current MainActivity is shown
 * instead.
 */
package cn.zenrevik.show.ui.adapter.recyclerview.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBothEndRecyclerView;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.user.UserInfoUtil;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.utils.JumpUtils;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 主播搜索结果条目ViewHolder
 */
public class QTSearchAnchorViewHolder extends PullToRefreshBothEndRecyclerView.BothEndRecyclerBaseViewHolder<Singer> {
    private final static String TAG = "QTSearchAnchorViewHolder";

    private SimpleDraweeView picView;
    private TextView nameText;
    private SimpleDraweeView sexView;
    private SimpleDraweeView levelView;
    private TextView uidText;
    private View itemLayout;
    /**
     * Set on every bind, including to null. The click listener reads it at click time, so a null
     * bind makes later clicks do nothing.
     */
    private Singer singer;
    private Context context;

    private ImageView liveStatusView;

    public QTSearchAnchorViewHolder(ViewGroup parent, Context context) {
        super(parent, R.layout.kwqt_search_result_item);
        this.context = context;
        itemLayout = findView(R.id.qt_search_item_rel);
        picView = (SimpleDraweeView) findView(R.id.qt_search_item_image);
        nameText = (TextView) findView(R.id.qt_search_item_name);
        sexView = (SimpleDraweeView) findView(R.id.qt_search_item_sex);
        levelView = (SimpleDraweeView) findView(R.id.qt_search_item_level);
        uidText = (TextView) findView(R.id.qt_search_item_uid);
        liveStatusView = (ImageView) findView(R.id.qt_search_item_live_status);
    }

    @Override
    public void bindItem(Singer t, int position) {
    	singer = t;
    	if (singer != null) {
    		String pic = singer.getPic();
            // An empty URL is still passed so the loader shows the default icon, replacing a
            // recycled row's image.
            if(!TextUtils.isEmpty(pic)) {
                ImageLoader.loadImage(picView, pic, R.drawable.kwqt_def_user_icon);
            } else {
                ImageLoader.loadImage(picView, "", R.drawable.kwqt_def_user_icon);
            }

            nameText.setText(singer.getName());

            String sexUrl = UserInfoUtil.getGenderIconUrl(singer.getSex());
            ImageLoader.loadImage(sexView, sexUrl, R.drawable.kwqt_hall_my_sex_unknow);

            // A non-empty level must be a decimal integer; for example "5" leads to
            // getSingerLevelIconUrl(5), and any non-numeric text makes Integer.parseInt throw
            // here.
            String lvl = singer.getSingerlvl();
            if (!TextUtils.isEmpty(lvl)) {
                String levelUrl = UserInfoUtil.getSingerLevelIconUrl(Integer.parseInt(lvl));
                ImageLoader.loadImage(levelView, levelUrl);
            } else {
                // Clears the icon so a recycled row does not keep the previous anchor's level.
                levelView.setImageURI((android.net.Uri) null);
            }
            uidText.setText(String.valueOf(singer.getId()));
            // Comparing from the literal side makes a null status hide the badge instead of
            // throwing.
            if ("1".equals(singer.getLivestatus())) {
				liveStatusView.setVisibility(View.VISIBLE);
			} else {
				liveStatusView.setVisibility(View.GONE);
			}

            // The same listener object is reattached on each bind; it depends on the singer field,
            // not on position.
            itemLayout.setOnClickListener(itemClickListener);
        }
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (singer != null) {
                String status = singer.getLivestatus();
                Long uid = singer.getId();
                // Live anchors ("1") open the room, and all others open the info page with
                // argument 2. A null uid does nothing in either branch.
                if("1".equals(status)) {
                    if(uid != null) {
                        joinLiveRoom(String.valueOf(uid));
                    }
                } else {
                    if(uid != null) {
                        JumpUtils.showAnchorInfo(String.valueOf(uid), 2);
                    }
                }
            }
        }
    };


    private void joinLiveRoom(String qingTingId) {
        // With no network, the alert is shown and no jump is attempted.
        if (!NetworkStateUtil.isAvailable()) {
            showAlertDialog(R.string.alert_no_network);
            return;
        }

        if (qingTingId != null && !TextUtils.isEmpty(qingTingId)) {
            AppLogger.info(TAG, "搜索结果点击跳转直播间时的情天号uid： " + qingTingId);
            JumpUtils.jumpToRoom(qingTingId, true);
        }
    }

    private void showAlertDialog(int resid) {
        // Hosted by MainActivity.getCurrentActivity() rather than the holder's context. The OK
        // button has no listener, and touching outside does not dismiss the dialog.
        CommonDialog alertDialog = new CommonDialog(MainActivity.getCurrentActivity(), -1);
        alertDialog.setTitleOnly(resid);
        alertDialog.setOkButton(R.string.alert_confirm, (View.OnClickListener) null);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
}

/*
 * Shows a followed anchor with an avatar, a name and a remind switch. bindItem stores the anchor
 * and derives remindEnabled from its flag, then picks the switch image. Each switch click swaps
 * the image and sends setting 1 or 2 for the anchor's uid through QtSettingUpdater. It then flips
 * the local flag. The bound anchor's flag is not changed, so binding the same item again restores
 * the state it carries.
 */
package cn.zenrevik.show.ui.adapter.recyclerview.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.AccompanyMusic;
import cn.zenrevik.show.base.bean.setting.QTFollowAnchor;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBothEndRecyclerView;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.mod.coffee.QtSettingUpdater;
import cn.zenrevik.show.ui.fragment.user.sort.PrefCache;

import com.facebook.drawee.view.SimpleDraweeView;

public class LiveRemindHolder extends PullToRefreshBothEndRecyclerView.BothEndRecyclerBaseViewHolder<QTFollowAnchor> implements View.OnClickListener{

	@SuppressWarnings("unused")
	private Context context;
	private TextView nameText;
	private SimpleDraweeView avatarView;
	private ImageView switchView;
	/**
	 * True when the bound anchor's flag is "0"; only onClick changes it between binds.
	 */
	private boolean remindEnabled = false;
	private QTFollowAnchor anchor;  // 存储此显示此条信息数据，方便开启或关闭则通知服务器

	private PrefCache userFragment;
	private View rootView;

	private int pendingIndex;
	private AccompanyMusic accompanyMusic;
	QtSettingUpdater remindManager = new QtSettingUpdater();
	private String sessionId;
	private String userToken;

	public LiveRemindHolder(ViewGroup parent, Context context) {
		super(parent, R.layout.layout_live_remind_item);
		this.context =context;
		avatarView = (SimpleDraweeView)findView(R.id.live_remind_round);
		nameText = (TextView)findView(R.id.live_remind_name);
		switchView = (ImageView)findView(R.id.live_remind_switch_img);
		// Captured once per holder; bindItem refreshes sessionId on each bind but not userToken.
		sessionId=RoomManager.getUserInfoMgr().getCurrentUserId();
		userToken=RoomManager.getUserInfoMgr().getSessionId();
	}
	@Override
	public void bindItem(QTFollowAnchor anchorData, int position) {
		
		// A null item leaves the previous anchor and switch state in place, and a later click acts
		// on that earlier anchor.
		if(anchorData != null){
			
			ImageLoader.loadImage(avatarView, anchorData.getPic());
			nameText.setText(anchorData.getNickname());
			switchView.setOnClickListener(this);
			sessionId=RoomManager.getUserInfoMgr().getCurrentUserId();
			anchor = anchorData;
			// getFlag() must be non-null here. Any value other than "0" counts as disabled.
			if(anchor.getFlag().equals("0"))
				remindEnabled = true;
			else
				remindEnabled = false;
			// Enabled shows the close drawable, and disabled shows the on drawable.
			if(remindEnabled)
				switchView.setImageResource(R.drawable.kwqt_button_close);
			else
				switchView.setImageResource(R.drawable.kwqt_button_on);
		}
	}
	@Override
	public void onClick(View v) {

		// The listener is only attached to the switch image, so other ids fall through and do
		// nothing.
		if(v.getId() == R.id.live_remind_switch_img){
			
			// Example: flag "0" binds as enabled; the first click shows the on image, sends 1 and
			// leaves remindEnabled false; the next click sends 2.
			if (remindEnabled) { 
				switchView.setImageResource(R.drawable.kwqt_button_on);
				remindManager.sendQtSetting(1, anchor.getUid(), sessionId,userToken);
			} else {
				switchView.setImageResource(R.drawable.kwqt_button_close);
				remindManager.sendQtSetting(2, anchor.getUid(), sessionId,userToken);
			}
			remindEnabled = !remindEnabled;
		}
	}
	
}

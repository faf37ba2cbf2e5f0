/*
 * Shows one FriendWrapper row with an avatar, a decoded nickname and a delete control. Each bind
 * sets the text and image from the friend's profile and attaches a fresh click listener that
 * captures that friend. A click reads the current user values from RoomManager and passes them,
 * with the friend's identifier, to the follow manager's manageBlackList.
 */
package cn.zenrevik.show.ui.adapter.recyclerview.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBothEndRecyclerView;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.mod.im.model.FriendWrapper;

import com.facebook.drawee.view.SimpleDraweeView;

public class BackListHolder extends PullToRefreshBothEndRecyclerView.BothEndRecyclerBaseViewHolder<FriendWrapper> {
	private SimpleDraweeView avatarView;
	private TextView dayText;
	private View deleteView;
	private Context context;

	public BackListHolder(ViewGroup parent, Context context) {
		super(parent, R.layout.layout_back_list_item);
		this.context = context;
		avatarView = (SimpleDraweeView)findView(R.id.mv_list_user);
		dayText = (TextView)findView(R.id.mv_day_song);
		deleteView = findView(R.id.back_list_delete);
	}
	@Override
	public void bindItem(final FriendWrapper friend, int position) {
		
		// Any exception, such as a null profile, is printed and swallowed, so a bad item leaves
		// the row partly bound instead of crashing the list.
		try{
			// An empty nickname leaves dayText untouched, so a recycled row can keep the previous
			// friend's name.
			if(!TextUtils.isEmpty(friend.getProfile().getNickName())){
				dayText.setText(StringUtils.decode(friend.getProfile().getNickName()));
			}
			ImageLoader.loadImage(avatarView, friend.getProfile().getFaceUrl());
			// Replaced on every bind, and the captured final friend ties the click to the item
			// bound last.
			deleteView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Read at click time rather than at bind time, so the values reflect the user
					// logged in when the control is pressed.
					String userToken = RoomManager.getUserInfoMgr().getSessionId();
					String sessionId = RoomManager.getUserInfoMgr().getCurrentUserId();
					String idolId = friend.getIdentifier();
					RoomManager.getFollowMgr().manageBlackList(sessionId,userToken, "1", "2", idolId);
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	
}

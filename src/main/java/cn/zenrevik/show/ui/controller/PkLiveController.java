/*
 * Drives the contest UI in a host room. It manages a head bar, a switch row and the opponent's
 * nickname and follow button, all looked up in the given root view, plus a separately inflated
 * result tip that is added to and removed from a container. The constructor looks up the views,
 * shifts the switch row, wires clicks, reads the opponent from the current room and clears the
 * ranks. Most update methods only forward to the head layout and do nothing when it is absent.
 * Clicks either open the opponent's room or follow or unfollow the opponent.
 */
package cn.zenrevik.show.ui.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.res.R;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.SingerFight;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.bean.pklive.QTPKTaskAddVotesInfo;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.ui.controller.widget.PkLiveHeadLayout;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.utils.JumpUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import org.json.JSONObject;

public class PkLiveController implements View.OnClickListener{
    private String tag = "PkLiveController";
    /**
     * mvpView is a child of tipView, not of rootView, so it exists even when rootView lacks the
     * head views.
     */
    private View tipView,mvpView;
    private LayoutInflater inflater;
    private ViewGroup container;
    private PkLiveHeadLayout headLayout;
    private LinearLayout switchLayout;
    private ImageView followButton;
    private TextView nicknameText,mvpName;
    private Context context;
    
    private View rootView;//根视图 
    
    /**
     * Cached by refreshEnemyInfo and read by updateFollowButton and onFollowClick; onNicknameClick
     * reads the room manager afresh instead.
     */
    private SingerFight singerFight;
    private RoomInfo roomInfo;
    
    private long startTime;
    private SimpleDraweeView mvpIcon;	
    private PkLiveListener listener; 
    
    
    public PkLiveController(Context context,View rootView,LayoutInflater inflater,ViewGroup container){
        this.inflater = inflater;
        this.container = container;
        this.context = context;
        this.rootView = rootView;
        initLayout();
    }
    
	private void initLayout() {
        AppLogger.debug(tag,"initPkLiveLayout");
        if(tipView == null){
            // Inflated without attaching, so showPkLiveResult decides when it joins the container.
            tipView = inflater.inflate(R.layout.kwqt_pklive_tip_layout, container, false);
        }
        mvpView = tipView.findViewById(R.id.rl_pk_mvp);
        mvpIcon = (SimpleDraweeView) tipView.findViewById(R.id.iv_pk_mvp);
        mvpName = (TextView) tipView.findViewById(R.id.tv_pk_mvp);

        // Any of these may be missing from rootView, which is why later uses check for null.
        headLayout =  (PkLiveHeadLayout) rootView.findViewById(R.id.pk_head_layout);
        switchLayout = (LinearLayout) rootView.findViewById(R.id.pk_switch_ll);
        followButton = (ImageView) rootView.findViewById(R.id.btn_second_follow);
        nicknameText = (TextView) rootView.findViewById(R.id.second_nikename_txt);
        
        if(switchLayout!=null){
        	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) switchLayout.getLayoutParams();
        	// The margin becomes half the screen width plus DisplayUtils.dip2px(4.0F), so on a
        	// 1080-pixel-wide screen the row starts just right of pixel 540.
        	params.leftMargin = ScreenUtils.getScreenWidth()/2 + DisplayUtils.dip2px(4.0F);
        }
        if (followButton != null) {
        	followButton.setOnClickListener(this);
        	nicknameText.setOnClickListener(this);
        }
        // The opponent is read first, then the ranks are cleared, so a new controller starts with
        // an empty rank list.
        refreshEnemyInfo();
        resetPkHead();
    }
    
    /**
     * Returns at once when the nickname view is missing, so singerFight then stays null and the
     * follow button is never updated. When there is no current room, any previously cached
     * singerFight is kept.
     */
    private void refreshEnemyInfo() {
    	if(nicknameText == null){
    		return;
    	}
    	String fromUserId = null;
    	roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
    	if(roomInfo!=null){
    		singerFight = roomInfo.getSingerFight();
    		fromUserId = roomInfo.getOwnerInfo().getId()+"";
    	}
    	
    	if(singerFight!=null){
    		UserInfo user = singerFight.enemy;
    		if(user==null) {  return; }
    		
    		if(headLayout!=null){
    			// Passes the room owner's id and the opponent's id.
    			headLayout.setPKUserMsg(fromUserId, user.getId());
    		}
    		AppLogger.debug("PK-QT", "nikeNameTextView setText"+user.getNickname());
    		nicknameText.setText(user.getNickname());
    		updateFollowButton();
    	}
	}
    
	/**
	 * 更新关注按钮
	 */
	public void updateFollowButton() {
		if (followButton != null && singerFight != null
				&& singerFight.enemy != null) {
			String id = singerFight.enemy.getId();
			// The button stays visible when the opponent id is empty or not followed, and is
			// hidden only when the follow manager reports that id as followed.
			if (TextUtils.isEmpty(id) || !RoomManager.getFollowMgr().isFollowed(id)) {
				followButton.setVisibility(View.VISIBLE);
			} else {
				followButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 更新PK榜单
	 * @param myRanks
	 * @param otherRanks
	 */
    public void updateRank(ArrayList<UserInfo> myRanks,ArrayList<UserInfo> otherRanks){
    	if(headLayout!=null){
    		headLayout.setRank(myRanks, otherRanks);
    	}
    }
    
    /**
     * 重置PK头部
     */
    public void resetPkHead(){
    	if(headLayout!=null){
    		headLayout.clearRanks();
    	}
    }
    
    /**
     * 更新PK时间
     */
    public void updateTime(boolean sweetReady,long pkId,long endTime) {
    	// Same as updateTimeWithExtra with an extra of 0.
    	updateTimeWithExtra(sweetReady,pkId, endTime, 0);;
    }
    
    /**
     * 更新PK时间
     */
    public void updateTimeWithExtra(boolean sweetReady,long pkId,long endTime,long extra) {
    	if(headLayout!=null){
    		headLayout.setTime(sweetReady,pkId,endTime,extra);
    	}
    }
    
    public void updateHeadTime(long extra) {
    	if(headLayout!=null){
    		headLayout.correctTime(extra);;
    	}
    }
    
    
    public void setScore(int red,int blue){
    	if(headLayout!=null){
    		headLayout.setScore(red, blue);
    	}
    }

    public void updateHeadInfo(int addVotesTm,String addVotesSingerUid,int addVotesPer) {
    	if(headLayout!=null){
    		headLayout.showAddVotes(addVotesTm, addVotesSingerUid, addVotesPer);
    	}
	}
    
    /**
     * 更新PK加票任务
     */
    public void updateTaskVotes(QTPKTaskAddVotesInfo info){
    	if(headLayout != null){
    		headLayout.showAddVotesTask(info);
    	}
    }
    
	@Override
	public void onClick(View v) {
		// Matches by identity against the two views registered in initLayout.
		if(v == nicknameText){
			onNicknameClick();
		}else if(v == followButton){
			onFollowClick();
		}
	}

	/**
	 * Does nothing without a cached opponent. A logged-in user gets an unfollow confirmation if
	 * already following, or else a follow request with action "1" when session id, user id and
	 * target id are all non-empty. A user who is not logged in is sent to login. Button visibility
	 * is not changed here; updateFollowButton must be called separately.
	 */
	private void onFollowClick() {
		
		if (singerFight != null && singerFight.enemy != null) {
			final String id = singerFight.enemy.getId();
			if (RoomManager.getUserInfoMgr().isLogin()) {
				if (!TextUtils.isEmpty(id) && RoomManager.getFollowMgr().isFollowed(id)) {
					showUnfollowDialog(id);
				} else {
					LoginInfo info = RoomManager.getUserInfoMgr().getLoginInfo();
					if (info != null && !TextUtils.isEmpty(info.getSid())
							&& !TextUtils.isEmpty(info.getId())
							&& !TextUtils.isEmpty(id)) {
						RoomManager.getFollowMgr().follow(info.getSid(),
								info.getId(), id, "1");
					}
				}

			} else {
				JumpUtils.openLogin(false);
			}
		}
	}
	
	/**
	 * 取消关注弹框
	 * @param id
	 */
	private void showUnfollowDialog(final String id){
		// A new dialog is built on each call. "继续关注" only dismisses it, while "不再关注" sends action
		// "2", and the dialog stays open when the login info is incomplete.
		final CommonDialog dialog = new CommonDialog(context,-1);
		dialog.setTitleBarVisibility(View.GONE);
		dialog.setMessage("确定要取消关注吗");
		dialog.setOkButton("继续关注", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelButton("不再关注", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (RoomManager.getUserInfoMgr().isLogin()) {
					LoginInfo info = RoomManager.getUserInfoMgr().getLoginInfo();
					if (info != null && !TextUtils.isEmpty(info.getSid())
							&& !TextUtils.isEmpty(info.getId())
							&& !TextUtils.isEmpty(id)) {
						RoomManager.getFollowMgr().follow(info.getSid(),
								info.getId(), id, "2");
						dialog.dismiss();
					}
				}
			}
		});
		dialog.show();
	}

	/**
	 * Re-reads the room instead of using the cached fields, shows a toast when the contest or the
	 * opponent is missing, and otherwise records startTime and opens the opponent's room.
	 */
	private void onNicknameClick() {	
		RoomInfo roomInfo  =  RoomManager.getRoomMgr().getCurrentRoomInfo();
		if(roomInfo!=null){
			SingerFight singerFight =  roomInfo.getSingerFight();
			if (singerFight == null) {
				ToastUtils.show("对方主播数据不存在");
				return;
			}
			
			//切主播
			UserInfo user = singerFight.enemy;
			if(user== null){
				ToastUtils.show("对方主播数据不完整");
			}else{
				startTime = System.currentTimeMillis();
				boolean needPkTag = !isSelfRoom();
				JumpUtils.jumpToRoom(user.getId(), false);
			}
		}
	}
		
	private boolean isSelfRoom() {
		RoomInfo roomInfo  =  RoomManager.getRoomMgr().getCurrentRoomInfo();
		if(roomInfo!=null){
			// Compares the owner id numerically with the parsed current user id; Long.parseLong
			// throws NumberFormatException on a null or non-numeric id.
			if(roomInfo.getOwnerInfo().getId() == Long.parseLong(RoomManager.getUserInfoMgr().getCurrentUserId())){
				return true;
			}
		}
		return false;
	}
  
	/**
	 * 获取PK结果提示视图
	 * @return
	 */
	public View getTipView() {
		return tipView;
	}

	/**
	 * Hides only the MVP row; the tip view itself stays in the container until it is removed.
	 */
	Runnable hideTipRunnable = new Runnable() {

		@Override
		public void run() {
			if(mvpView != null){
				mvpView.setVisibility(View.GONE);
			}
		}
	};

	public void showPkLiveResult(int result,JSONObject mvp){
		AppLogger.debug(tag,"showPkLiveResult result = "+result+ "mvp = "+mvp);
		// Removing first cancels any pending hide and detaches a previous tip, since adding a view
		// that already has a parent throws in Android.
		hidePkLiveResult();
		container.addView(getTipView());
		if(mvpView != null){
			if(mvp != null){
				String mvpName = mvp.optString("nickname", "");
				String mvpUrl = mvp.optString("pic", "");

				mvpName = StringUtils.decode(mvpName);
				mvpUrl = StringUtils.decode(mvpUrl);
				// optInt returns 0 when the key is absent, so the regular default icon is used.
				int onlineStatus = mvp.optInt("onlinestatus");
				AppLogger.debug(tag,"nickname:" + mvpName + "  ,url:" + mvpUrl+ " onlinestatus: "+onlineStatus);
				// onlinestatus 为 1 时显示为“神秘人”
				if(onlineStatus == 1){ 
					mvpName = "神秘人"; 
					ImageLoader.loadImage(mvpIcon,mvpUrl,R.drawable.kwqt_def_mystery_icon);
				}else{
					ImageLoader.loadImage(mvpIcon,mvpUrl,R.drawable.kwqt_def_user_icon);
				}
				this.mvpName.setText(mvpName);
				mvpView.setVisibility(View.VISIBLE);
				// The MVP row hides itself after 5000 ms unless hidePkLiveResult cancels it first.
				mvpView.postDelayed(hideTipRunnable, 5000);
			}else{
				// With no MVP data the tip view is still added, with the row hidden.
				mvpView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 隐藏PK结束时头部mvp弹框
	 */
	public void hidePkLiveResult() {
		AppLogger.debug(tag,"hidePkLiveResult");
		if(mvpView != null){
			mvpView.removeCallbacks(hideTipRunnable);
		}
		// removeView does nothing when the tip is not currently a child.
		container.removeView(getTipView());
	}

    /**
     * 清除PK界面及资源
     */
    public void cleanAllPkViews() {
        AppLogger.debug(tag,"cleanAllPkViews");
        // Detaches the tip, releases the head layout and hides both the head and the switch row;
        // showPkLiveHead makes them visible again.
        container.removeView(getTipView());
        if (headLayout != null) {
			headLayout.release();
			headLayout.setVisibility(View.GONE);
		}
		if (switchLayout != null) {
			switchLayout.setVisibility(View.GONE);
		}
      
    }
    
    
    /**
     * 显示PK界面
     */
    public void showPkLiveHead() {
        AppLogger.debug(tag,"showPkLiveHead"+headLayout+" "+switchLayout);
        if (headLayout != null) {
            headLayout.setVisibility(View.VISIBLE);
        }
        if (switchLayout != null) {
            switchLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Returns 0 when the head is missing or not visible, and also before its first measure pass,
     * since the measured height is 0 until then.
     */
    public int getHeadHeight() {
        if (headLayout != null && headLayout.getVisibility() == View.VISIBLE) {
            return headLayout.getMeasuredHeight();
        }
        
        return 0;
    }
    
    
    public PkLiveHeadLayout getHeadLayout() {
		return headLayout;
	}

	public void setListener(PkLiveListener listener) {
		this.listener = listener;
	}

	public interface PkLiveListener{
    	void onPkLiveChanged();
    }
}

/*
 * Shows one red packet in a live room as a full-screen popup with two faces that take turns in one
 * container. The grab face counts down to the packet's effect time and then offers a grab button.
 * The result face reports what was won and can flip over to a paged list of lucky draws.
 * switchShowView picks the face, createView inflates it into the shared ViewHolder and updateView
 * fills it with data. User actions reach PacketListener as numeric types: 1 for grab, 4 for
 * opening the lucky list, and 2 or 3 from the result button. Dismissing empties the container,
 * stops the countdown and resets paging.
 */
package cn.zenrevik.show.ui.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.packet.QTPacket;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshRecyclerView;
import cn.zenrevik.show.base.utils.CountdownTimer;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.adapter.recyclerview.QTPacketLuckRecyclerAdapter;
import cn.zenrevik.show.ui.popwindow.inlive.BasePopupWindowInLive;
import cn.zenrevik.show.ui.view.FlipAnimation;
import cn.zenrevik.show.ui.view.PacketProgressView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class PacketPopupWindow extends BasePopupWindowInLive implements View.OnClickListener {
	private static final String TAG = "PacketPopupWindow";

	private static final int PAGE_SIZE = 20;
	/**
	 * Length of the full countdown in seconds; the progress ring maps the time elapsed within this
	 * span onto 0–360.
	 */
	private static final int COUNTDOWN_SECONDS = 300;

	private Context context;

	private QTPacket packet;

	private ViewHolder viewHolder;

	private RelativeLayout containerLayout;
	private ImageView closeButton;

	private CountdownTimer countDownTimer;

	private SimpleDateFormat timeFormat;

	/**
	 * Action type the result button reports: 2 for an acknowledge-only result, 3 when a gift was
	 * won; it stays 0 until showResultUI sets it.
	 */
	private int resultType;
	private GiftCallback giftCallback;
	
	private RecyclerView luckRecyclerView;
	private QTPacketLuckRecyclerAdapter luckAdapter;
	/**
	 * 1-based page of the lucky list last requested; it is reset on dismiss and by any first-page
	 * load.
	 */
	private int pageIndex = 1;
	/**
	 * Nothing in this class adds entries; the list handed out by getLuckPackets is what
	 * refreshLuckList pushes to the adapter.
	 */
	private ArrayList<QTPacket> luckPackets = new ArrayList<>();
	
	public interface PacketListener {
	    void onPacketAction(int type, QTPacket packet);
	}

	public interface GiftCallback {
		void onGift();
	}
	public ArrayList<QTPacket> getLuckPackets() {
		return luckPackets;
	}

	public void setGiftCallback(GiftCallback callback) {
		giftCallback = callback;
	}
	
	private PacketListener packetListener;
	
	public void setPacketListener(PacketListener listener) {
	    this.packetListener = listener;
	}

	public PacketPopupWindow(Context context, QTPacket packet) {
		super(context);
		this.context = context;
		this.packet = packet;
		
		// Views must exist before listeners are bound, because bindListeners uses the close
		// button.
		initViews();
		bindListeners();
	}

	public void dismissIfShowing() {
		if (this.isShowing()) {
			dismiss();
		}
	}

	private void initViews() {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.kwqt_room_packet_popup, null);
		containerLayout = (RelativeLayout) contentView
				.findViewById(R.id.packet_popup_container);
		closeButton = (ImageView) contentView
				.findViewById(R.id.packet_popup_close);

		setFocusable(true);
		setClippingEnabled(false);
		setOutsideTouchable(false);
		setBackgroundDrawable(new BitmapDrawable());
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		viewHolder = new ViewHolder();
		// The popup always opens on the grab face for the packet passed in.
		switchShowView(1, packet);
	}

	private void bindListeners() {
		closeButton.setOnClickListener(this);
		// Tear-down runs on every dismissal; because the container is emptied, a later show needs
		// switchShowView again to have any content.
		setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				clearContent();
				if (countDownTimer != null) {
					if (countDownTimer.isRunning()) {
						countDownTimer.stop();
					}
					countDownTimer = null;
				}
				
				pageIndex = 1; // 初始化
				if (luckPackets != null) {
					luckPackets.clear();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.packet_popup_close) {
			dismissIfShowing();
		} else if(id == R.id.packet_popup_rob_image) {
			notifyListener(1, packet);
		} else if(id == R.id.packet_popup_result_luck_rel ) {
			// The first page is requested before the listener hears action 4, so the list load
			// starts whatever the listener does.
			loadLuckList(true);
			notifyListener(4, packet);
		} else if(id == R.id.packet_popup_result_button) {
			notifyListener(resultType, packet);
		}
	}
	
	private void initCountDown() {
		timeFormat = new SimpleDateFormat("mm:ss");
		// 按时长格式化,不受本地时区影响
		timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		countDownTimer = new CountdownTimer(new CountdownTimer.TickListener() {
			@Override
			public void onTick(CountdownTimer timer) {
				// Every tick down to zero updates the view, however long the countdown is.
				if (timer.getRemaining() >= 0) {
					int second = timer.getRemaining();
					// Ticks are skipped if the grab face's time text was never created.
					if (viewHolder == null || viewHolder.robTimeText == null) {
						return;
					}
					// At zero the countdown is replaced by the grab button, exactly as
					// showRobState(false) does.
					if (second <= 0) {
						viewHolder.robLayout.setBackground(context.getResources().getDrawable(R.drawable.kwqt_packet_popup_rob_backgroud));
						viewHolder.middleLayout.setVisibility(View.GONE);
						viewHolder.robImage.setVisibility(View.VISIBLE);
					} else {
						viewHolder.robTimeText.setText(formatTime(timer.getRemaining()));
						// With 240 s left, progress is 60 and 60 * 360 / 300 = 72 degrees; at the
						// full 300 s progress is 0 and the ring is left unchanged.
						int progress = COUNTDOWN_SECONDS - timer.getRemaining();
						if (progress > 0) {
							viewHolder.robProgress.setProgress(Integer.parseInt(String.valueOf(progress * 360 / COUNTDOWN_SECONDS)));
						}
					}
				}
			}
		});
	}
	
	/**
	 * true shows the countdown (middle layout) on the normal background. false hides it and shows
	 * the grab button on the grab background, which is used both when the packet is open and when
	 * it has expired.
	 */
	private void showRobState(boolean flag) {
		if (flag) {
			viewHolder.robLayout.setBackground(context.getResources().getDrawable(
	                R.drawable.kwqt_packet_popup_rob_backgroud_normal));
			viewHolder.middleLayout.setVisibility(View.VISIBLE);
			viewHolder.robImage.setVisibility(View.GONE);
		} else {
			viewHolder.robLayout.setBackground(context.getResources().getDrawable(R.drawable.kwqt_packet_popup_rob_backgroud));
			viewHolder.middleLayout.setVisibility(View.GONE);
			viewHolder.robImage.setVisibility(View.VISIBLE);
		}
	}
	
	private void refreshRobUI() {
		if (packet == null || viewHolder == null) {
			return;
		}
		
		// 设置头像,昵称
		// onlinestatus 是否神秘人 0:实名; 1:神秘人
		String onlinestatus = packet.getOnlinestatus();
		// Stays empty without a current room, which makes the host check below false.
		String otherUid = "";
		RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
		String fid = packet.getFid();
		if(roomInfo != null){
			Long uid = roomInfo.getOwnerInfo().getId();
			if(uid != null){
				otherUid = String.valueOf(uid);
			}
		}
		// A packet counts as the host's when its sender id equals the room owner's id; both must
		// be non-empty.
		boolean isHostIssue = !TextUtils.isEmpty(fid) && !TextUtils.isEmpty(otherUid) && fid.equals(otherUid);
		if(isHostIssue){ //主播发的红包不判断是否是实名帐号
			viewHolder.nameText.setText(packet.getFnickname());
			ImageLoader.loadImage(viewHolder.headImage, packet.getFpic(), R.drawable.kwqt_def_user_icon);
		}else{
			if ("1".equals(onlinestatus)) {
				viewHolder.nameText.setText("神秘人");
				ImageLoader.loadImage(viewHolder.headImage,
				        R.drawable.kwqt_def_mystery_icon);
			} else {
				viewHolder.nameText.setText(packet.getFnickname());
				ImageLoader.loadImage(viewHolder.headImage, packet.getFpic(), R.drawable.kwqt_def_user_icon);
			}
		}


		viewHolder.priceText.setText(String.valueOf(packet.getPrice()));

		// Offset that currentSecondsPlus adds to local time before it is compared with the
		// packet's effect and expire times.
		long nowTime = packet.getCheckTimeDiff();
		long effectTime = packet.getEffecttm();
		long diff = effectTime;
		long expireTime = packet.getExpiretm();
		AppLogger.info(TAG, "effecttm: " + effectTime + " ,expiretm: " + expireTime);
		// 当前时间已超过截止时间
		if (currentSecondsPlus(nowTime) >= expireTime) {
			showRobState(false);
			return;
		}

		// 是否可抢
		if (currentSecondsPlus(nowTime) >= effectTime) {
			showRobState(false);
			return;
		}
		
		// Seconds left until the packet opens: an effect time of 1000 and an adjusted now of 760
		// give 240.
		diff = diff - currentSecondsPlus(nowTime);
		AppLogger.info(TAG, "refreshPacketUI --> diff: " + diff);
		initCountDown();
		showRobState(true);
		// The clock is read again above, so diff can reach 0 if a second passed since the earlier
		// check; in that case the grab button is shown.
		if (diff > 0) {
			viewHolder.robTimeText.setText(formatTime(diff));
			long progress = COUNTDOWN_SECONDS - diff;
			if (progress > 0) {
				viewHolder.robProgress.setProgress(Integer.parseInt(String.valueOf(progress * 360 / COUNTDOWN_SECONDS)));
			}

			if (countDownTimer != null) {
				if (countDownTimer.isRunning()) {
					countDownTimer.stop();
				}
				
				int countDownInterval = 1000;
				// Started with a 1000 ms interval and the remaining seconds, and the tick listener
				// redraws from getRemaining. diff goes through its decimal string to an int, so it
				// must fit in an int.
				countDownTimer.start(countDownInterval, Integer.parseInt(String.valueOf(diff)));
			}
		} else {
			showRobState(false);
		}
	}
	
	/**
	 * Local epoch seconds shifted by the given offset: 1000 s now plus 30 gives 1030.
	 */
	private long currentSecondsPlus(long seconds) {
		long currentSeconds = System.currentTimeMillis() / 1000;
		currentSeconds += seconds;
		return currentSeconds;
	}
	
	/**
	 * Treats the seconds as a UTC instant and prints minutes and seconds, so 125 gives 02:05.
	 * Hours are not shown, so 3661 gives 01:01. timeFormat exists only after initCountDown has
	 * run.
	 */
	private String formatTime(long time) {
		Date date = new Date(time * 1000);
		return timeFormat.format(date);
	}

	private void showResultUI(final QTPacket packet) {
		if (viewHolder == null || packet == null) {
			return;
		}
		
		// A slow result takes precedence over the packet type.
		if (packet.isSlow()) {
			// 手慢了  
			resultType = 2;
			viewHolder.resultGiftImage.setBackground(context.getResources().getDrawable(R.drawable.kwqt_packet_popup_luck_default_imag));
			viewHolder.resultIconText.setText("手慢了");
			viewHolder.resultIconAfterText.setText("送你一个好运气");
			viewHolder.resultButton.setText("我知道了");
		} else {
			int type = packet.getType();
			// Types other than 1 and 2 leave the texts and resultType as they were.
			if (1 == type) {
				// 抢到kcoin/kb
				resultType = 2;
				viewHolder.resultGiftImage.setBackground(context.getResources().getDrawable(R.drawable.kwqt_packet_popup_rob_result_icon));
				viewHolder.resultIconText.setText("已抢到" + packet.getNum() + MainActivity.getCurrentActivity().getResources().getString(R.string.app_money));
				viewHolder.resultIconAfterText.setText("奖励已放到你的账户");
				viewHolder.resultButton.setText("我知道了");
			} else if (2 == type) {
				// 抢到礼物
				resultType = 3;
				ImageLoader.loadImage(viewHolder.resultGiftImage, LiveUrls.buildGiftImageUrl(packet.getGid()), R.drawable.kwqt_packet_gift_defult);
				viewHolder.resultIconText.setText("已抢到" + packet.getName());
				viewHolder.resultIconAfterText.setText("奖励已放到你的礼物包裹");
				viewHolder.resultButton.setText("赠送给主播");
				// The gift callback fires only for a won gift, and again each time this result is
				// shown.
				if (giftCallback != null) {
					giftCallback.onGift();
				}
			}
		}
	}
	
	private void refreshLuckList() {
		// An empty list leaves the adapter untouched, so old rows stay until a non-empty list
		// arrives.
		if (luckPackets != null && luckPackets.size() > 0 && luckAdapter != null) {
			luckAdapter.setPackets(luckPackets);
			luckAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 1 fills the grab face, 2 fills the result face and 3 refreshes the lucky list; any other
	 * type is ignored.
	 */
	public void updateView(int type, QTPacket packet) {
		if (type == 1) {
			refreshRobUI();
		} else if (type == 2) {
			showResultUI(packet);
		} else if (type == 3) {
			refreshLuckList();
		}
	}
	
	/**
	 * Builds the face for type 1 or 2 and stores its views in the shared ViewHolder, while the
	 * other face's fields keep their old values. Any other type returns null.
	 */
	private View createView(int type) {
		if (type == 1) {
			View robView = LayoutInflater.from(context).inflate(R.layout.kwqt_room_packet_popup_rob, null);
			viewHolder.robLayout = robView.findViewById(R.id.packet_popup_rob_rel);
			viewHolder.headImage = (SimpleDraweeView) robView.findViewById(R.id.packet_popup_rob_head_image);
			viewHolder.nameText = (TextView) robView.findViewById(R.id.packet_popup_rob_name);
			viewHolder.middleLayout = robView.findViewById(R.id.packet_popup_rob_middle_rel);
			viewHolder.robProgress = (PacketProgressView) robView.findViewById(R.id.packet_popup_rob_middle_progress);
			viewHolder.robTimeText = (TextView) robView.findViewById(R.id.packet_popup_rob_middle_time);
			viewHolder.priceText = (TextView) robView.findViewById(R.id.packet_popup_rob_price);
			viewHolder.robImage = (ImageView) robView.findViewById(R.id.packet_popup_rob_image);
			viewHolder.robImage.setOnClickListener(this);
			
			return robView;
		} else if (type == 2) {
			View resultView = LayoutInflater.from(context).inflate(
					R.layout.kwqt_room_packet_popup_rob_result, null);
			viewHolder.resultGiftImage = (SimpleDraweeView) resultView.findViewById(R.id.packet_popup_result_gift_view);
			viewHolder.resultIconText = (TextView) resultView.findViewById(R.id.packet_popup_result_icon);
			viewHolder.resultIconAfterText = (TextView) resultView.findViewById(R.id.packet_popup_result_icon_after);
			viewHolder.resultButton = (TextView) resultView.findViewById(R.id.packet_popup_result_button);
			
			viewHolder.resultLuckLayout = resultView.findViewById(R.id.packet_popup_result_luck_rel);
			viewHolder.resultLayout = resultView.findViewById(R.id.packet_popup_result_rel);
			viewHolder.luckLayout = resultView.findViewById(R.id.packet_popup_luck_rel);
			// The result face starts with the result visible and the lucky list hidden until the
			// flip reveals it.
			viewHolder.resultLayout.setVisibility(View.VISIBLE);
			viewHolder.luckLayout.setVisibility(View.GONE);
			viewHolder.resultLuckLayout.setOnClickListener(this);
			viewHolder.resultButton.setOnClickListener(this);
			
			viewHolder.luckList = (PullToRefreshRecyclerView) resultView.findViewById(R.id.packet_popup_luck_list);
			viewHolder.luckList.setMode(3);
			luckRecyclerView = (RecyclerView) viewHolder.luckList.getRefreshableView();
			luckRecyclerView.setLayoutManager(new LinearLayoutManager(context));
			luckAdapter = new QTPacketLuckRecyclerAdapter(context);
			luckRecyclerView.setAdapter(luckAdapter);
			// Building the result face already requests the first lucky page.
			loadLuckList(true);
			viewHolder.luckList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                @Override
                public void onRefresh(int direction) {
                    // Direction 2 loads the next page and direction 1 reloads from page 1.
                    if (direction == 2) {
                        loadLuckList(false);
                    } else if (direction == 1) {
                        loadLuckList(true);
                    }
                }
            });
			
			return resultView;
		}
		
		return null;
	}
	
	public void stopRefresh() {
	    if (viewHolder != null && viewHolder.luckList != null) {
	        viewHolder.luckList.onRefreshComplete();
	    }
	}
	
	/**
	 * Moves the page index first, then asks the packet manager for that page using the login
	 * session; results come back outside this method. The page index advances even when the login
	 * checks below end the call.
	 */
	public void loadLuckList(boolean isFirstPage) {
		if (NetworkStateUtil.isAvailable()) {
		    if (null == packet || TextUtils.isEmpty(String.valueOf(packet.getId()))) {
                return;
            }
		    
            if (isFirstPage) {
                pageIndex = 1;
            } else {
                ++pageIndex;
            }
            
            if (RoomManager.getUserInfoMgr().isLogin()) {
                LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
                if (loginInfo != null) {
                    String sid = loginInfo.getSid();
                    String uid = loginInfo.getId();
                    if (TextUtils.isEmpty(sid) || TextUtils.isEmpty(uid)) {
                        return;
                    }
                    
                    RoomManager.getPacketMgr().getPacketLuckList(isFirstPage, sid, uid,
                            String.valueOf(packet.getId()),
                            String.valueOf(pageIndex),
                            String.valueOf(PAGE_SIZE));
                }
            }
	    }else {
            // When offline, any pull-to-refresh spinner is stopped and a toast shown, and the page
            // index is left unchanged.
            stopRefresh();
            ToastUtils.show("无网络,请检查网络链接");
        }
	}
	
	public void switchShowView(final int type, QTPacket packet) {
		AppLogger.info(TAG, "switchShowView --> showType: " + type);
		// Type 3 flips the existing result face instead of building a new view.
		if (type == 3) {
			// 翻转动画
			if (containerLayout != null) {
				playFlipAnimation(containerLayout);
			}
		} else {
			// The new view is built before the container is cleared; if it is null, nothing on
			// screen changes.
			View contentView = createView(type);
			if (contentView != null) {
				clearContent();
				if (containerLayout != null) {
					containerLayout.addView(contentView);
				}
				updateView(type, packet);
			}
		}
	}
	
	/**
	 * Turns the view edge-on at -90 degrees, then reveals the lucky list and turns it from -270 to
	 * -360, so the face comes round to the front with the list showing. The pivot is the view's
	 * centre as read when the task runs.
	 */
	private void playFlipAnimation(final View view) {
	    ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
            @Override
            public void call() {
                final float centerX = view.getWidth() / 2.0f;
                final float centerY = view.getHeight() / 2.0f;
                final FlipAnimation flipAnimation = new FlipAnimation(context, 0.0f, -90.0f,
                        centerX, centerY, 0.0f, false);
                flipAnimation.setDuration(500); // 控制动画的执行速度,越大越慢
                flipAnimation.setFillAfter(true);
                flipAnimation.setInterpolator(new AccelerateInterpolator());
                view.startAnimation(flipAnimation);
                flipAnimation.setAnimationListener(new Animation.AnimationListener() {
                    
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                    
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        viewHolder.luckLayout.setVisibility(View.VISIBLE);
                        FlipAnimation flipAnimation = new FlipAnimation(context, -270.0f, -360.0f,
                                centerX, centerY, 0.0f, true);
                        flipAnimation.setDuration(500); // 控制动画的执行速度,越大越慢
                        flipAnimation.setFillAfter(false);
                        view.startAnimation(flipAnimation);
                    }
                });
            }
        });
		
	}

	private void clearContent() {
		if (containerLayout != null) {
			containerLayout.removeAllViews();
		}
	}
	
	/**
	 * Nothing is sent unless both a listener and a packet are present.
	 */
	private void notifyListener(int type, QTPacket packet) {
	    if (this.packetListener != null && packet != null) {
	        this.packetListener.onPacketAction(type, packet);
	    }
	}
	

	/**
	 * One holder serves both faces; only the fields of the face that createView built last point
	 * at views currently on screen.
	 */
	public class ViewHolder {
		View robLayout;
		SimpleDraweeView headImage;
		TextView nameText;
		
		View middleLayout;
		PacketProgressView robProgress;
		TextView robTimeText;
		TextView priceText;
		ImageView robImage;
		
		SimpleDraweeView resultGiftImage;
		TextView resultIconText;
		TextView resultIconAfterText;
		TextView resultButton;
		
		PullToRefreshRecyclerView luckList;
		View resultLayout;
		View luckLayout;
		
		View resultLuckLayout;
	}
}

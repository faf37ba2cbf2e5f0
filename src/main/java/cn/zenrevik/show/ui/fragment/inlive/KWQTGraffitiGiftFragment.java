/*
 * Lets the user pick a graffiti gift from a horizontally paged list, draw copies of its icon on a
 * GraffitiDrawView, and send the drawing to a recipient. Picking a gift sets the drawing image.
 * Each finished stroke, undo or clear updates the edit buttons and recomputes the cost note from
 * the strokes. Sending turns each stroke into a gift id, parsed from its resource name, and a list
 * of points, then hands a GraffitiInfo to the gift manager. Two observers, attached from onAttach
 * to onDetach, reload the gift list and refresh the coin balance when the managers report.
 */
package cn.zenrevik.show.ui.fragment.inlive;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.emoji.widget.EmojiconIndicatorView;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.callback2.GraffitiAdapter;
import cn.zenrevik.show.callback2.UserAssetAdapter;
import cn.zenrevik.show.base.bean.GiftInfo;
import cn.zenrevik.show.base.bean.GraffitiInfo;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.adapter.recyclerview.GiftRecyclerAdapter;
import cn.zenrevik.show.ui.fragment.NoneFullScreenBaseFragment;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.utils.LiveDialogs;
import cn.zenrevik.show.ui.view.graffiti.GraffitiDrawView;
import cn.zenrevik.show.ui.view.graffiti.GraffitiPoint;
import cn.zenrevik.show.ui.view.recyclerview.GiftItemDecoration;
import cn.zenrevik.show.ui.view.recyclerview.HorizontalPageLayoutManager;
import cn.zenrevik.show.ui.view.recyclerview.PageSnapper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KWQTGraffitiGiftFragment extends NoneFullScreenBaseFragment implements View.OnClickListener {
	private static final String TAG = "KWQTGraffitiGiftFragment";
	private EmojiconIndicatorView emojiIndicator;
	private RecyclerView giftList;
	private GiftRecyclerAdapter giftAdapter;
	private GraffitiDrawView graffitiDrawView;
	/**
	 * Takes the digits just before ".png" in a stroke's resource name as the gift id; for example
	 * "gift_25.png" gives "25". Both the cost note and the send path use it.
	 */
	private Pattern giftIdPattern = Pattern.compile("\\d+(?=\\.png)");

	private TextView coinLeftText;
	private View undoButton;
	private View deleteButton;
	private TextView noteText;
	private View guideView;

	/**
	 * Possible recipients; only the first entry is used. When the array is null or empty, the
	 * current room owner receives the graffiti.
	 */
	public UserPageInfo[] userPageInfos;
	/**
	 * Gift to preselect when the adapter has no valid selection; 0 means none.
	 */
	public int selectedGiftId;

	private final int spanRows = 1;
	/**
	 * One row of 5 gifts per indicator page. The literal 5 in loadGifts assumes spanRows *
	 * spanColumns stays 5.
	 */
	private final int spanColumns = 5;
	private GraffitiAdapter qtGiftObserver = new GraffitiAdapter() {
		@Override
		public void onGiftListLoaded(boolean result) {
			// Rebuilds the picker after a successful load, so gifts loaded after the view was
			// built still appear.
			if (result) {
				loadGifts();
			}
		}

		@Override
		public void onGiftSent(boolean result, String giftId, long count, int status) {
			if (result) {
				// A sent gift or graffiti changes the balance, so the coin text is read again from
				// the login info.
				getStackSize();
			}
		}

		@Override
		public void onGraffitiSent(boolean result, GraffitiInfo graffitiInfo, int status) {
			if(result) {
				getStackSize();
			}
		}
	};

	private UserAssetAdapter userInfoObserver = new UserAssetAdapter() {
		@Override
		public void onLoginInfoLoaded(boolean isSuccess, LoginInfo info) {
			if (isSuccess) {
				getStackSize();
			}
		}
	};

	@Override
	protected void initViews(Bundle savedInstanceState) {
		showContent(createContentView(getLayoutInflater(), null, null));
	}

	@Override
	protected View createContentView(LayoutInflater inflater, Object userData, List args) {
		View view = inflater.inflate(R.layout.kwqt_gragfiiti_gift_fragment, null);
		findViews(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after createContentView has assigned the views that both calls use.
		loadGifts();
		getStackSize();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		ObserverManager.attach(ObserverType.OBSERVER_QT_GIFT, qtGiftObserver);
		ObserverManager.attach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		ObserverManager.detach(ObserverType.OBSERVER_QT_GIFT, qtGiftObserver);
		ObserverManager.detach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
	}

	public KWQTGraffitiGiftFragment() {
		screenId = 1073741824;
	}

	private void findViews(View view) {
		view.findViewById(R.id.ib_send_gift).setOnClickListener(this);
		view.findViewById(R.id.ib_graffiti_close).setOnClickListener(this);
		view.findViewById(R.id.tv_invest).setOnClickListener(this);
		noteText = (TextView) view.findViewById(R.id.tv_note);
		guideView = view.findViewById(R.id.rl_guide);
		undoButton = view.findViewById(R.id.ib_graffiti_back);
		undoButton.setOnClickListener(this);
		// Undo and delete start disabled. onDrawFinish enables them, and a clear, or an undo down
		// to zero gifts, disables them again.
		undoButton.setEnabled(false);
		deleteButton = view.findViewById(R.id.ib_graffiti_del);
		deleteButton.setOnClickListener(this);
		deleteButton.setEnabled(false);

		graffitiDrawView = (GraffitiDrawView) view.findViewById(R.id.graffiti_draw);
		graffitiDrawView.setOnOutRangeListener(new GraffitiDrawView.OnOutRangeListener() {
			@Override
			public void onOutRange() {
				ToastUtils.show("最多绘制140个礼物");
			}
		});
		graffitiDrawView.setOnDrawListener(new GraffitiDrawView.OnDrawListener() {
			@Override
			public void onDrawStart() {
				guideView.setVisibility(View.GONE);
			}

			@Override
			public void onDrawFinish() {
				deleteButton.setEnabled(true);
				undoButton.setEnabled(true);
				// Each finished stroke recomputes the cost shown in the note.
				closeTopFragment();
			}
		});

		giftList = (RecyclerView) view.findViewById(R.id.gift_list);
		HorizontalPageLayoutManager layoutManager = new HorizontalPageLayoutManager(spanRows, spanColumns);
		giftList.setLayoutManager(layoutManager);
		giftAdapter = new GiftRecyclerAdapter();
		giftAdapter.setOnGiftSelectListener(new GiftRecyclerAdapter.OnGiftSelectListener() {
			@Override
			public void onGiftSelected(int position, boolean isRedPacket) {
				// The value given to the listener is looked up as a gift id, and the draw view
				// switches to that gift's icon. An unknown id leaves the current image.
				GiftInfo info = RoomManager.getGiftMgr().getGiftById(position);
				if (null != info) {
					graffitiDrawView.setImage(info.getIcon());
				}
			}

			@Override
			public void onRedPacketClick() {

			}
		});
		giftList.setAdapter(giftAdapter);
		giftList.addItemDecoration(new GiftItemDecoration());
		emojiIndicator = (EmojiconIndicatorView) view.findViewById(R.id.pager_indicator);
		PageSnapper snapper = new PageSnapper();
		// The snapper keeps the list on whole pages and moves the indicator to the page it settles
		// on.
		snapper.attachToRecyclerView(giftList);
		snapper.setOnPageSelectedListener(new PageSnapper.OnPageSelectedListener() {
			@Override
			public void onPageSelected(int pageIndex) {
				emojiIndicator.selectPage(pageIndex);
			}
		});

		coinLeftText = (TextView) view.findViewById(R.id.coin_left);
	}

	private void loadGifts() {
		ArrayList<GiftInfo> gifts = RoomManager.getGiftMgr().getGiftList();
		if (gifts != null) {
			ArrayList<GiftInfo> graffitiGifts = new ArrayList<>();
			for (GiftInfo giftInfo : gifts) {
				// Gift id 1 and all non-graffiti gifts are left out of the picker.
				if (1 == giftInfo.getId() || !giftInfo.isGraffitiGift()) {
					continue;
				}
				graffitiGifts.add(giftInfo);
			}

			// Read before setGifts so the previous selection can still be checked after the list
			// is replaced.
			int selectId = giftAdapter.getSelectedId();
			giftAdapter.setGifts(graffitiGifts);
			// Page count is a ceiling division by 5 items per page. 12 gifts give 12 / 5 = 2 full
			// pages plus 1 for the remainder, so 3; 10 gifts give exactly 2.
			int pageCount = giftAdapter.getItemCount() / (spanRows * spanColumns) + (giftAdapter.getItemCount()
					% (spanRows * spanColumns) == 0 ? 0 : 1);
			emojiIndicator.setPageCount(pageCount);
			// Keeps the current selection if its gift is in the full list from the manager, not
			// the filtered one. Otherwise it falls back to selectedGiftId, then to the first
			// graffiti gift. With no graffiti gifts and no preset, the selection is left as it
			// was.
			if (selectId < 0 || !gifts.contains(RoomManager.getGiftMgr().getGiftById(selectId))) {
				GiftInfo selectedGiftInfo = selectedGiftId != 0 ? RoomManager.getGiftMgr().getGiftById(selectedGiftId) : null;
				if (null != selectedGiftInfo) {
					giftAdapter.setSelectedId(selectedGiftId);
					int index = graffitiGifts.indexOf(selectedGiftInfo);
					// Scrolls to the first item of the page that holds the gift: index 7 gives (7
					// / 5) * 5 = 5 and page 1. If the gift is not in the filtered list, indexOf
					// gives -1, and integer division makes both values 0.
					giftList.getLayoutManager().scrollToPosition((index / 5) * 5);
					emojiIndicator.selectPage(index / 5);
				} else if (!graffitiGifts.isEmpty()) {
					giftAdapter.setSelectedId(graffitiGifts.get(0).getId());
					giftList.getLayoutManager().scrollToPosition(0);
					emojiIndicator.selectPage(0);
				}

			}
			giftAdapter.notifyDataSetChanged();
		}
	}

	private void getStackSize() {
		// Without a login the balance reads 0; otherwise it shows the login info's coin value.
		if (!RoomManager.getUserInfoMgr().isLogin()) {
			coinLeftText.setText("0");
			return;
		}
		LoginInfo info = RoomManager.getUserInfoMgr().getLoginInfo();
		coinLeftText.setText(info.getCoin());
	}

	@Override
	public void onClick(View clickView) {
		// tv_invest calls JumpUtils.openBeautySetting when logged in and shows the logout dialog
		// otherwise. ib_send_gift runs the send path in closeLiveRoom.
		if (clickView.getId() == R.id.tv_invest) {
			if (RoomManager.getUserInfoMgr().isLogin()) {
				JumpUtils.openBeautySetting();
			} else {
				LiveDialogs.logout();
			}
		} else if (clickView.getId() == R.id.ib_send_gift) {
			closeLiveRoom();
		} else if (clickView.getId() == R.id.ib_graffiti_del) {
			// Only a clear that the draw view reports as done disables the buttons, shows the
			// guide again and recomputes the note.
			if (graffitiDrawView.clear()) {
				undoButton.setEnabled(false);
				deleteButton.setEnabled(false);
				guideView.setVisibility(View.VISIBLE);
				closeTopFragment();
			}
		} else if (clickView.getId() == R.id.ib_graffiti_back) {
			if (graffitiDrawView.undo()) {
				// Undoing the last stroke returns to the same empty state as delete.
				if (graffitiDrawView.getSumSize() == 0) {
					undoButton.setEnabled(false);
					deleteButton.setEnabled(false);
					guideView.setVisibility(View.VISIBLE);
				}
				closeTopFragment();
			}
		} else if (clickView.getId() == R.id.ib_graffiti_close) {
			// The draw view gets the first chance to handle close; the screen closes only when it
			// returns false.
			if (!graffitiDrawView.handleClose()) {
				closeScreen();
			}
		}
	}

	private void closeTopFragment() {
		// Cost is the sum over strokes of point count times the coin price of the stroke's gift,
		// found from its first point's resource name. For example, 12 points of a 5-coin gift add
		// 60. Strokes whose name has no id, or whose gift is unknown, add nothing.
		int sum = 0;
		if (null != graffitiDrawView && graffitiDrawView.getGraffitiResult() != null) {
			LinkedList<LinkedList<GraffitiPoint>> graffitiResult = graffitiDrawView.getGraffitiResult();
			for (LinkedList<GraffitiPoint> resultPoints : graffitiResult) {
				Matcher matcher = giftIdPattern.matcher(resultPoints.get(0).getResName());
				if (matcher.find()) {
					String id = matcher.group(0);
					GiftInfo info = RoomManager.getGiftMgr().getGiftById(Integer.parseInt(id));
					if (info != null) {
						sum += resultPoints.size() * info.getCoin();
					}
				}
			}
		}
		// A zero sum shows the minimum-count hint; otherwise the note shows the cost followed by
		// the app's currency name.
		noteText.setText(sum == 0 ? "礼物数量需要不少于10个" : "需花费"+sum+ MainActivity.getCurrentActivity().getResources().getString(R.string.app_money));
	}

	private void closeLiveRoom() {
		// Sending needs a login; without one the logout dialog is shown and nothing is sent.
		if (!RoomManager.getUserInfoMgr().isLogin()) {
			LiveDialogs.logout();
			return;
		}
		String uid = null;
		if (userPageInfos != null && userPageInfos.length > 0) {
			uid = userPageInfos[0].getId();
		} else {
			RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
			if (roomInfo != null) {
				uid = roomInfo.getOwnerInfo().getId().toString();
			}
		}
		// With no recipient id the method returns without any message.
		if (TextUtils.isEmpty(uid)) {
			return;
		}

		// At least 10 drawn gifts in total, counted across all strokes by getSumSize, are needed
		// before sending.
		if (graffitiDrawView.getSumSize() < 10) {
			ToastUtils.show("礼物数量不能少于10个");
			return;
		}
		GraffitiInfo info = new GraffitiInfo();
		info.setAreaHeight(graffitiDrawView.getHeight());
		info.setAreaWidth(graffitiDrawView.getWidth());
		final LinkedList<LinkedList<GraffitiPoint>> graffitiPoints = graffitiDrawView.getGraffitiResult();
		ArrayList<Integer> giftIds = new ArrayList<>();
		LinkedList<LinkedList<Point>> gifts= new LinkedList<>();
		// Each stroke adds its gift id and its list of x, y points. The two lists stay
		// index-aligned as long as every stroke's resource name yields an id.
		for (int i = 0; i < graffitiPoints.size(); i++) {
			LinkedList<GraffitiPoint> points = graffitiPoints.get(i);
			String resName = points.get(0).getResName();
			Matcher matcher = giftIdPattern.matcher(resName);
			if (matcher.find()) {
				String id = matcher.group(0);
				giftIds.add(Integer.parseInt(id));
			}
			LinkedList<Point> eachGiftPosition = new LinkedList<>();
			for (GraffitiPoint point : points) {
				eachGiftPosition.add(new Point(point.getX(), point.getY()));
			}
			gifts.add(eachGiftPosition);
		}

		info.setGiftIds(giftIds);
		info.setPoints(gifts);
		RoomManager.getGiftMgr().sendGraffiti(RoomManager.getUserInfoMgr().getCurrentUserId(), RoomManager.getUserInfoMgr().getSessionId(),
				uid, info);

		// Closes right after sending without waiting for the result. onGraffitiSent refreshes the
		// balance only while still attached.
		closeScreen();
	}
}

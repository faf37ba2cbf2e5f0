/*
 * Builds a share sheet in a popup window with five share buttons, and hands the current share data
 * to ShareManager when one is tapped. The constructor inflates the layout, wires each button to
 * one shared click listener, configures the PopupWindow and binds the initial BannerInfo.
 * bindShareInfo can be called again later to replace the four share fields that every click reads.
 * showAt and hide only place or remove the already built window. The mode argument only decides
 * whether the plain color theme is applied over the layout's defaults.
 */
package cn.zenrevik.show.ui.fragment.web;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.show.mod.share.ShareManager;
import cn.zenrevik.show.mod.banner.BannerInfo;
import cn.zenrevik.show.ui.utils.UiUtils;

public class LiveSharePopup {

	/**
	 * Mode that makes the constructor call applyTheme to recolor the sheet.
	 */
	public static final int MODE_PLAIN = 0;

	/**
	 * Mode that keeps the layout's own colors; the constructor does nothing extra for it.
	 */
	public static final int MODE_FULL = 1;

	private TextView weiboView;
	private TextView timelineView;
	private TextView wechatView;
	private TextView qqView;
	private TextView qzoneView;

	private View shareLayout;
	private TextView defaultShareText;

	/**
	 * Created once in the constructor and never replaced, so showAt, setDismissListener and the
	 * click handler can use it without a null check.
	 */
	private PopupWindow popupWindow;

	/**
	 * Passed unchanged as the last argument of every ShareManager.shareMedia call.
	 */
	private String sourceId;
	private String shareTitle;
	private String shareUrl;
	private String shareDesc;
	private String shareImageUrl;

	/**
	 * Set by bindShareInfo; the click listener only shows a failure toast when it is still false.
	 */
	private boolean infoBound = false;

	public LiveSharePopup(LayoutInflater inflater, BannerInfo shareInfo, String sourceId, int mode, final Context context) {
		View contentView = inflater.inflate(R.layout.live_share_popup, null);
		weiboView = (TextView) contentView.findViewById(R.id.btn_weibo);
		timelineView = (TextView) contentView.findViewById(R.id.btn_timeline);
		wechatView = (TextView) contentView.findViewById(R.id.btn_wechat);
		qqView = (TextView) contentView.findViewById(R.id.btn_qq);
		qzoneView = (TextView) contentView.findViewById(R.id.btn_qzone);
		
		shareLayout = contentView.findViewById(R.id.share_ll);
		defaultShareText = (TextView) contentView.findViewById(R.id.share_def_tv);
		
		// Runs before the click listeners are attached, and needs the five buttons and both layout
		// views to be looked up first.
		if (mode == MODE_PLAIN) {
			applyTheme(context);
		}

		weiboView.setOnClickListener(shareClickListener);
		timelineView.setOnClickListener(shareClickListener);
		wechatView.setOnClickListener(shareClickListener);
		qqView.setOnClickListener(shareClickListener);
		qzoneView.setOnClickListener(shareClickListener);

		Resources resources = MainActivity.getInstance().getResources();
		float windowHeight = resources.getDimension(R.dimen.share_popup_window_height);

		// The window is as wide as the screen, and its height follows the inflated content.
		popupWindow = new PopupWindow(contentView, ScreenUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set together with outside-touchable so a touch outside the
		// sheet can close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.GLPopAnimation);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		this.sourceId = sourceId;
		// The sourceId must be stored before the share data is bound, so that a click made right
		// after construction sees all the fields.
		bindShareInfo(shareInfo);
		
		// The content view must be focusable in touch mode to receive key events at all; volume
		// keys are handled by UiUtils and consumed, and any other key is passed on.
		contentView.setFocusableInTouchMode(true);
	    contentView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (UiUtils.handleVolumeKey(keyCode, event)) {
					return true;
				} else {
					return false;
				}
			}
		});
	}
	
	/**
	 * Returns null only when no window exists.
	 */
	public View getContentView() {
		if (popupWindow != null) {
			return popupWindow.getContentView();
		} else {
			return null;
		}
	}

	public void setDismissListener(PopupWindow.OnDismissListener listener) {
		popupWindow.setOnDismissListener(listener);
	}

	/**
	 * Copies four getters of the given BannerInfo into the fields that shareMedia receives: title,
	 * getDepict into shareUrl, getLiveUrl into shareImageUrl and getBannerPic into shareDesc.
	 * shareInfo must not be null.
	 */
	public void bindShareInfo(BannerInfo shareInfo) {
		infoBound = true;
		shareTitle = shareInfo.getTitle();
		shareUrl = shareInfo.getDepict();
		shareImageUrl = shareInfo.getLiveUrl();
		shareDesc = shareInfo.getBannerPic();
	}

	public void showAt(View parent, int gravity, int x, int y) {
		popupWindow.showAtLocation(parent, gravity, x, y);
	}

	/**
	 * Calls dismiss only on a window that is showing, so calling hide repeatedly is harmless.
	 */
	public void hide() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * One listener serves all five buttons and tells them apart by view id. Each branch dismisses
	 * the sheet first, then calls shareMedia with a channel number fixed per button.
	 */
	private View.OnClickListener shareClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!infoBound) {
				ToastUtils.show(R.string.share_failed);
			}
			
			int id = v.getId();
			if (id == R.id.btn_weibo) {
				popupWindow.dismiss();
				ShareManager.shareMedia(5, shareTitle, shareImageUrl, shareUrl, shareDesc, sourceId);
			} else if (id == R.id.btn_timeline) {
				popupWindow.dismiss();
				// The timeline and wechat branches also ask ShareManager.checkEnabled and stop
				// after the dismiss when it returns false, so nothing is shared.
				if (!ShareManager.checkEnabled(true)) {
					return;
				}
				ShareManager.shareMedia(1, shareTitle, shareImageUrl, shareUrl, shareDesc, sourceId);
			} else if (id == R.id.btn_wechat) {
				popupWindow.dismiss();

				if (!ShareManager.checkEnabled(true)) {
					return;
				}
				ShareManager.shareMedia(0, shareTitle, shareImageUrl, shareUrl, shareDesc, sourceId);
			} else if (id == R.id.btn_qq) {
				popupWindow.dismiss();
				ShareManager.shareMedia(3, shareTitle, shareImageUrl, shareUrl, shareDesc, sourceId);
			} else if (id == R.id.btn_qzone) {
				popupWindow.dismiss();
				ShareManager.shareMedia(4, shareTitle, shareImageUrl, shareUrl, shareDesc, sourceId);
			}
		}
	};

	/**
	 * Recolors the background of the sheet and of the default text, and turns every label white,
	 * using the given context's resources.
	 */
	public void applyTheme(Context ctx) {
		Resources resource = ctx.getResources();
		shareLayout.setBackgroundColor(resource.getColor(R.color.rgbf0393740));
		defaultShareText.setBackgroundColor(resource.getColor(R.color.rgbf029282e));
		defaultShareText.setTextColor(resource.getColor(R.color.kw_common_cl_white));
		weiboView.setTextColor(resource.getColor(R.color.kw_common_cl_white));
		wechatView.setTextColor(resource.getColor(R.color.kw_common_cl_white));
		qqView.setTextColor(resource.getColor(R.color.kw_common_cl_white));
		timelineView.setTextColor(resource.getColor(R.color.kw_common_cl_white));
		qzoneView.setTextColor(resource.getColor(R.color.kw_common_cl_white));
	}

}

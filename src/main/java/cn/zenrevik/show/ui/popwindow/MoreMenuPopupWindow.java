/*
 * Builds a small drop-down menu with homepage, blacklist and report entries, and forwards each tap
 * to a MoreMenuListener after closing the menu. showAtAnchor toggles the menu: a call while it is
 * showing dismisses it. Each time the menu opens, the report entry is shown or hidden based on the
 * install channel and AppConfig.hwPb.
 */
package cn.zenrevik.show.ui.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.config.AppConfig;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.base.utils.DisplayUtils;

public class MoreMenuPopupWindow extends PopupWindow {

	private Context context;
	private View contentView;
	private View anchor;
	private MoreMenuListener listener;

	private LinearLayout reportButton;
	private View reportDivider;

    private TextView blacklistText;
	
	public MoreMenuPopupWindow(Context context, View anchor) {
		this.context = context;
		this.anchor = anchor;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.qt_chat_pop_more, null);
		LinearLayout homepageButton = (LinearLayout) contentView.findViewById(R.id.btn_user_homepage);
		LinearLayout blacklistButton = (LinearLayout) contentView.findViewById(R.id.btn_blacklist);
		reportButton = (LinearLayout) contentView.findViewById(R.id.btn_report);
		reportDivider = contentView.findViewById(R.id.line_report);
        blacklistText = (TextView) contentView.findViewById(R.id.tv_add_black);

        setContentView(contentView);
		setWidth(DisplayUtils.dip2px(95.0F));
		setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// The menu is focusable and outside-touchable with a non-null background, so taps outside
		// it close it.
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());
		update();
		
		homepageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each handler dismisses before calling back, so with no listener set a tap only
				// closes the menu.
				dismiss();
				if (listener != null)
					listener.onHomepageClick();
			}
		});

		blacklistButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null)
					listener.onBlacklistClick();
			}
		});
		
		reportButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null)
					listener.onReportClick();
			}
		});
	}
	
	public void showAtAnchor(View anchor) {
		if (!isShowing()) {
			// Context is cast to Activity, so it must be one. While the activity lacks window
			// focus, nothing is shown. The menu sits 60dp left of and 10dp below the anchor.
			if (((Activity) context).hasWindowFocus()) {
				showAsDropDown(anchor, -DisplayUtils.dip2px(60.0F), DisplayUtils.dip2px(10.0F));
				boolean isHuaWei = AppInfo.getChannel().equalsIgnoreCase("huawei");
				// Report is visible only for the huawei channel (case ignored) with hwPb other
				// than 1. For example, channel "HuaWei" with hwPb 0 shows it, while any other
				// channel, or huawei with hwPb 1, hides it together with its divider.
				if ((isHuaWei && AppConfig.hwPb == 1) || !isHuaWei) {
					reportButton.setVisibility(View.GONE);
					reportDivider.setVisibility(View.GONE);
				} else {
					reportButton.setVisibility(View.VISIBLE);
					reportDivider.setVisibility(View.VISIBLE);
				}
			}
		} else {
			dismiss();
		}
	}
	
	public void setListener(MoreMenuListener listener) {
		this.listener = listener;
	}

    public void setBlacklistText(String text) {
        // This guards against the layout lacking tv_add_black, in which case findViewById returns
        // null.
        if (blacklistText != null) {
            blacklistText.setText(text);
        }
    }
	
	public interface MoreMenuListener {
		void onHomepageClick();
		void onBlacklistClick();
		void onReportClick();
	}

}

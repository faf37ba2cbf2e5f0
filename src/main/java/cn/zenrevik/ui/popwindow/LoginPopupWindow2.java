/*
 * Shows a full-screen popup that offers one-tap login with the account carried in an
 * EnterRoomInfo, or a switch to another login popup. The constructor inflates the layout, and
 * bindViews fills the avatar, name and terms text from that request. All three buttons share one
 * click listener, which dismisses the popup after acting. A one-tap login maps the request's
 * loginType code to a LoginInfo.TYPE and passes the credentials and a stored sid to the user info
 * manager.
 */
package cn.zenrevik.ui.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.live.activities.EnterRoomInfo;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.utils.ImageLoader;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 选择登录的弹窗
 */
public class LoginPopupWindow2 extends PopupWindow{
	private Context context;
	private SimpleDraweeView avatarView;
	private TextView nameView;
	private EnterRoomInfo loginRequest;

	public LoginPopupWindow2(Context ctx, EnterRoomInfo request) {
		super(ctx);
		context = ctx;
		loginRequest = request;
		View popupView = LayoutInflater.from(context).inflate(R.layout.kwjx_select_login_popup_layout, null);
		bindViews(popupView);
		setContentView(popupView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable());
	}

	private void bindViews(View popupView) {
		View kuwoLoginButton = popupView.findViewById(R.id.rl_kuwo_login);
		kuwoLoginButton.setOnClickListener(clickListener);

		View closeButton = popupView.findViewById(R.id.login_popup_close);
		closeButton.setOnClickListener(clickListener);

		View tvLoginOther = popupView.findViewById(R.id.tv_login_other);
		tvLoginOther.setOnClickListener(clickListener);

		SimpleDraweeView imageView = (SimpleDraweeView) popupView.findViewById(R.id.img_user_head);
		// No image is loaded when the URL is empty, so the view keeps what its layout shows.
		if(!TextUtils.isEmpty(loginRequest.userPicUrl)) {
			ImageLoader.loadImage(imageView, loginRequest.userPicUrl, R.drawable.kwqt_def_user_icon);
		}

		// The literal string "null" counts as a missing name; in either case the name view keeps
		// its layout visibility.
		if(!TextUtils.isEmpty(loginRequest.userName) && !"null".equals(loginRequest.userName)) {

			TextView nameView = (TextView) popupView.findViewById(R.id.tv_user_name);
			nameView.setVisibility(View.VISIBLE);
			nameView.setText(loginRequest.userName);
		}

		TextView tvExplain = (TextView)popupView.findViewById(R.id.tv_explain_terms);
		SpannableStringBuilder builder = new SpannableStringBuilder("登录代表你已同意示例直播服务与隐私条款");
		// The offsets count characters of the fixed 19-character sentence: 8 to 14 colours
		// characters 8 through 13, and 15 to 19 colours the last four, leaving index 14 plain.
		// Editing the sentence means recomputing both ranges.
		highlightSpan(builder,8, 14);
		highlightSpan(builder,15, 19);
		tvExplain.setText(builder);
	}

	private void highlightSpan(SpannableStringBuilder builder, int start, int end){
		// SPAN_EXCLUSIVE_INCLUSIVE lets text inserted right after end take the colour too, but not
		// text inserted before start.
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#976ffe")), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// The close button has no branch of its own; it only reaches the dismiss below.
			if(id == R.id.rl_kuwo_login) {
				doLogin();
			} else if(id == R.id.tv_login_other){
				// The next popup is anchored to MainActivity's root view, so
				// MainActivity.getInstance() must return a live activity when this runs.
				LoginPopupWindow loginPopupWindow = new LoginPopupWindow(context);
				loginPopupWindow.showAtCenter(MainActivity.getInstance().findViewById(R.id.MainRootView));
			}
			dismiss();
		}
	};

	private void doLogin() {
		LoginInfo.TYPE type = parseLoginType(loginRequest.loginType);
		String sid = ConfigMgr.getString("", "login_sid", "");
		RoomManager.getUserInfoMgr().login(loginRequest.account, loginRequest.password, type, loginRequest.uid, sid);
	}

	/**
	 * Codes 1, 2 and 3 give THIRD_QQ, THIRD_SINA and THIRD_WX, and 0, 4 and 5 give ACCOUNT.
	 * Anything else gives ANONY, including null, because equalsIgnoreCase returns false for it;
	 * for example "4" gives ACCOUNT and "7" gives ANONY.
	 */
	private LoginInfo.TYPE parseLoginType(String loginType) {
		if ("1".equalsIgnoreCase(loginType)) {
			return LoginInfo.TYPE.THIRD_QQ;
		} else if ("2".equalsIgnoreCase(loginType)) {
			return LoginInfo.TYPE.THIRD_SINA;
		} else if ("3".equalsIgnoreCase(loginType)) {
			return LoginInfo.TYPE.THIRD_WX;
		} else if("0".equalsIgnoreCase(loginType) || "4".equalsIgnoreCase(loginType)
				|| "5".equalsIgnoreCase(loginType)) {
			return LoginInfo.TYPE.ACCOUNT;
		}
		return LoginInfo.TYPE.ANONY;
	}
}

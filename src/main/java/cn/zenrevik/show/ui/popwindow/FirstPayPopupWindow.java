/*
 * Shows a full-screen first-recharge popup offering three tiers in a radio group; the checked tier
 * sets which tier icon is visible, the money and coin texts, and the pay button's label, colors
 * and click action. The constructor must run initView before initPayType, because initPayType
 * checks a radio button, which fires onCheckedChanged against the views that initView found.
 * initPayType reads the login state and a value stored for the current user into payType and
 * hasFirstPayRecord, which onCheckedChanged then reads on every tier change. The pay button starts
 * on the shared clickListener, which initPayType and onCheckedChanged may replace.
 */
package cn.zenrevik.show.ui.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.ui.fragment.user.sort.PrefCache;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.utils.LiveDialogs;

public class FirstPayPopupWindow extends PopupWindow implements RadioGroup.OnCheckedChangeListener {

	protected static final String TAG = "cn.zenrevik.show.ui.popwindow.c";
	private Context context;

	private View rootView;

	private RadioGroup payTypeGroup;

	private ImageView xinshouIcon = null;
	private ImageView chaozhiIcon = null;
	private ImageView zunxiangIcon = null;
	private TextView moneyText = null;
	private TextView xingbiText = null;
	private Button payButton = null;
	private String payType;
	private LoginInfo loginInfo;

	/**
	 * Set to false when the pay button runs through clickListener; nothing in this class sets it
	 * back to true.
	 */
	public boolean canDismiss = true;

	/**
	 * Only initPayType sets this, and only when the user is logged in with upay 1, so a true value
	 * also means payType and loginInfo are non-null.
	 */
	private boolean hasFirstPayRecord;
	private PrefCache userHelper;
	private ImageView closeButton;

	public FirstPayPopupWindow(Context context) {
		super(context);
		this.context = context;
		initView();
		initPayType();
	}

	public boolean isCanDismiss() {
		return canDismiss;
	}

	public Button getPayButton() {
		return payButton;
	}

	public void initView() {
		rootView = LayoutInflater
				.from(context)
				.inflate(
						R.layout.kwjx_first_pay_pop,
						null);

		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setContentView(rootView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);

		userHelper = new PrefCache(context);

		xinshouIcon = (ImageView) rootView
				.findViewById(R.id.first_pay_popup_xinshou);
		chaozhiIcon = (ImageView) rootView
				.findViewById(R.id.first_pay_popup_chaozhi);
		zunxiangIcon = (ImageView) rootView
				.findViewById(R.id.first_pay_popup_zunxiang);

		moneyText = (TextView) rootView
				.findViewById(R.id.first_pay_money);
		xingbiText = (TextView) rootView
				.findViewById(R.id.first_pay_xingbi);
		payButton = (Button) rootView
				.findViewById(R.id.first_pay_chongzhi_btn);
		payTypeGroup = (RadioGroup) rootView
				.findViewById(R.id.rg_pay_type);
		closeButton = (ImageView) rootView
				.findViewById(R.id.first_pay_popup_close);
		// Registered before initPayType calls check, so the preselected tier is drawn through
		// onCheckedChanged like a user tap.
		payTypeGroup.setOnCheckedChangeListener(this);

		// This area shares clickListener, but its id matches neither branch there, so taps on it
		// are taken and do nothing.
		rootView.findViewById(
				R.id.first_pay_click_area)
				.setOnClickListener(clickListener);
		rootView.findViewById(
				R.id.first_pay_popup_close)
				.setOnClickListener(clickListener);
		// A View holds one click listener, so this one stays on the pay button only until
		// initPayType or onCheckedChanged installs its own.
		rootView.findViewById(
				R.id.first_pay_chongzhi_btn)
				.setOnClickListener(clickListener);

	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int resId = v.getId();
			if (resId == R.id.first_pay_chongzhi_btn) {

				// Cleared before the login check, so it stays false even when the no-network path
				// returns early.
				canDismiss = false;
				if (RoomManager.getUserInfoMgr().isLogin()) {

					// The checked tier picks 1, 30 or 50 for JumpUtils.onVolumeChanged; if no
					// button is checked (-1), no call is made, but the popup still dismisses.
					int checkId = payTypeGroup.getCheckedRadioButtonId();
					if (checkId == R.id.first_pay_choose_xinshou) {
						JumpUtils.onVolumeChanged(1);
					} else if (checkId == R.id.first_pay_choose_chaozhi) {
						JumpUtils.onVolumeChanged(30);
					} else if (checkId == R.id.first_pay_choose_zunxiang) {
						JumpUtils.onVolumeChanged(50);
					}

				} else {
					// When logged out and offline, a toast is shown and the popup stays open; when
					// online, LiveDialogs.logout() runs and the popup closes.
					if (!NetworkStateUtil.isAvailable()) {
						ToastUtils.show("没有联网，暂时不能使用哦");
						return;
					}
					LiveDialogs.logout();
				}
				dismiss();

			} else if (resId == R.id.first_pay_popup_close) {
				dismiss();
			}
		}
	};

	public void showPopup(View parent) {
		showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	private void initPayType() {
		if (RoomManager.getUserInfoMgr().isLogin()) { //已经登陆
			loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
		}

		// Only users whose login info has upay 1 get a stored tier lookup; everyone else falls to
		// the else branch with no record.
		if (RoomManager.getUserInfoMgr().isLogin() && RoomManager.getUserInfoMgr().getLoginInfo().getUpay() == 1) {
			// The key is per user, built by appending the current user id; "-1" comes back when
			// nothing is stored.
			payType = ConfigMgr.getString("appconfig",
					"firstpaytype" + RoomManager.getUserInfoMgr().getCurrentUserId(),
					"-1");
			// "-1" means no record and a normal pay button on the first tier; any value other than
			// the four handled here checks nothing, so the texts and button keep their layout
			// defaults until the user taps a tier.
			if (payType.equals("-1")) {
				payTypeGroup.check(R.id.first_pay_choose_xinshou);
			} else if (payType.equals("2601")) {
				// The flag is set before check because check calls onCheckedChanged at once, and
				// that method reads the flag to choose the gift button.
				hasFirstPayRecord = true;
				payTypeGroup.check(R.id.first_pay_choose_xinshou);
				// Setting the gift label and listener here as well covers the case where
				// onCheckedChanged returns early because that tier's icon was already visible.
				payButton.setText(R.string.pay_btn_gift);
				payButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RoomManager.getUserInfoMgr().requestFirstPayGift(loginInfo.getId(),
								loginInfo.getSid(), payType);
						dismiss();
					}
				});
			} else if (payType.equals("2603")) {
				hasFirstPayRecord = true;
				payTypeGroup.check(R.id.first_pay_choose_chaozhi);
				payButton.setText(R.string.pay_btn_gift);
				payButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RoomManager.getUserInfoMgr().requestFirstPayGift(loginInfo.getId(),
								loginInfo.getSid(), payType);
						dismiss();
					}
				});
			} else if (payType.equals("2602")) {
				hasFirstPayRecord = true;
				payTypeGroup.check(R.id.first_pay_choose_zunxiang);
				payButton.setText(R.string.pay_btn_gift);
				payButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RoomManager.getUserInfoMgr().requestFirstPayGift(loginInfo.getId(),
								loginInfo.getSid(), payType);
						dismiss();
					}
				});
			}

		} else {
			// Logged out, or upay not 1: first tier preselected with hasFirstPayRecord left false,
			// so the button keeps the shared clickListener.
			payTypeGroup.check(R.id.first_pay_choose_xinshou);

		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each branch first returns if its icon is already visible, which skips redrawing a tier
		// that is already shown.
		if (checkedId == R.id.first_pay_choose_xinshou) {
			if (xinshouIcon.getVisibility() == View.VISIBLE) {
				return;
			}
			xinshouIcon.setVisibility(View.VISIBLE);
			chaozhiIcon.setVisibility(View.GONE);
			zunxiangIcon.setVisibility(View.GONE);

			moneyText.setText(R.string.pay_money_xinshou);
			xingbiText.setText(R.string.pay_xingbi_xinshou);
			// With a record, only the tier matching payType offers the gift; for example payType
			// "2603" makes this tier gray with a toast, while the next branch's tier gets the gift
			// button back with its normal color and background.
			if (hasFirstPayRecord) { //首充过
				if (payType.equals("2601")) { //购买了该档位
					payButton.setText(R.string.pay_btn_gift);
					payButton
							.setTextColor(context
									.getResources()
									.getColor(
											R.color.colorGetGiftText));
					payButton
							.setBackgroundResource(R.drawable.first_pay_pop_button);
					payButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							RoomManager.getUserInfoMgr().requestFirstPayGift(loginInfo.getId(),
									loginInfo.getSid(), payType);
							dismiss();
						}
					});
				} else { //未购买该档位
					payButton.setText(R.string.pay_btn_xinshou);
					payButton
							.setBackgroundResource(R.drawable.first_pay_pop_button_gray);
					payButton.setTextColor(context.getResources().getColor(R.color.colorPayedText));
					payButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ToastUtils.show("您已完成首充");
						}
					});
				}

			} else {
				// Without a record the button is never grayed in this instance, so only the label
				// needs to change and the shared clickListener stays.
				payButton.setText(R.string.pay_btn_xinshou);
			}

		} else if (checkedId == R.id.first_pay_choose_chaozhi) {
			if (chaozhiIcon.getVisibility() == View.VISIBLE) {
				return;
			}
			xinshouIcon.setVisibility(View.GONE);
			chaozhiIcon.setVisibility(View.VISIBLE);
			zunxiangIcon.setVisibility(View.GONE);

			moneyText.setText(R.string.pay_money_chaozhi);
			xingbiText.setText(R.string.pay_xingbi_chaozhi);
			if (hasFirstPayRecord) { //首充过
				// "2603" belongs to this middle tier, matching the mapping in initPayType.
				if (payType.equals("2603")) { //购买了该档位
					payButton
							.setTextColor(context
									.getResources()
									.getColor(
											R.color.colorGetGiftText));
					payButton.setText(R.string.pay_btn_gift);
					payButton
							.setBackgroundResource(R.drawable.first_pay_pop_button);
					payButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							RoomManager.getUserInfoMgr().requestFirstPayGift(loginInfo.getId(),
									loginInfo.getSid(), payType);
							dismiss();
						}
					});
				} else { //未购买该档位
					payButton.setText(R.string.pay_btn_chaozhi);
					payButton
							.setBackgroundResource(R.drawable.first_pay_pop_button_gray);
					payButton.setTextColor(context.getResources().getColor(R.color.colorPayedText));
					payButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ToastUtils.show("您已完成首充");
						}
					});
				}

			} else {
				payButton.setText(R.string.pay_btn_chaozhi);
			}
		} else if (checkedId == R.id.first_pay_choose_zunxiang) {
			if (zunxiangIcon.getVisibility() == View.VISIBLE) {
				return;
			}
			xinshouIcon.setVisibility(View.GONE);
			chaozhiIcon.setVisibility(View.GONE);
			zunxiangIcon.setVisibility(View.VISIBLE);

			moneyText.setText(R.string.pay_money_zunxiang);
			xingbiText.setText(R.string.pay_xingbi_zunxiang);
			if (hasFirstPayRecord) { //首充过
				// "2602" belongs to this last tier, matching the mapping in initPayType.
				if (payType.equals("2602")) { //购买了该档位
					payButton
							.setTextColor(context
									.getResources()
									.getColor(
											R.color.colorGetGiftText));
					payButton.setText(R.string.pay_btn_gift);
					payButton
							.setBackgroundResource(R.drawable.first_pay_pop_button);
					payButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							RoomManager.getUserInfoMgr().requestFirstPayGift(loginInfo.getId(),
									loginInfo.getSid(), payType);
							dismiss();
						}
					});
				} else { //未购买该档位
					payButton.setText(R.string.pay_btn_zunxiang);
					payButton
							.setBackgroundResource(R.drawable.first_pay_pop_button_gray);
					payButton.setTextColor(context.getResources().getColor(R.color.colorPayedText));
					payButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ToastUtils.show("您已完成首充");
						}
					});
				}

			} else {
				payButton.setText(R.string.pay_btn_zunxiang);
			}
		}
	}
}

/*
 * Runs a recharge screen where the user picks a preset tile or types an amount, chooses Alipay or
 * WeChat, and pays through a two-step server exchange on a worker thread. createContentView binds
 * the views and preselects an amount, onViewCreated wires the tile and channel clicks and fills
 * the input, and onClick validates the amount before startPay launches AlipayThread or
 * WeChatPayThread through HttpClient. Each thread posts once for a customerid, posts the order
 * form, decodes the Base64 reply into SDK parameters and reports to payHandler with a PAY_RESULT_*
 * code. payHandler restores the form and, after an Alipay status of 9000, asks for a delayed user
 * refresh that userInfoObserver turns into a new balance display. payType, selectedMoney,
 * loginInfo and upayFlag are shared across these click, handler and observer paths.
 */
package cn.zenrevik.show.ui.fragment.user.payxc;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.DensityUtils;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.LiveSdk;
import cn.zenrevik.show.base.bean.AlipayParam;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.config.AppConfig;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.net.HttpSession;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.base.utils.codec.Base64Helper;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.callback.LiveRoomCallback;
import cn.zenrevik.show.callback.StatusCallback;
import cn.zenrevik.show.callback2.UserAssetAdapter;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.show.ui.dialog.common2.ShareFirstDialog;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.utils.UiUtils;
import cn.zenrevik.show.ui.view.common.KwTitleBar;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 充值支付界面
 */
public class PayDetailFragment extends BaseFragment implements View.OnClickListener {

    // 微信还是支付宝支付
    public static final int PAY_TYPE_WX = 1;// 微信
    /**
     * These values are what payType holds and what restoreLastPayType compares against the stored
     * "lastpaytype" setting.
     */
    public static final int PAY_TYPE_ALIPAY = 2;// 支付宝

    // 支付消息
    public static final int PAY_RESULT_OK = 1;
    /**
     * These codes travel as Message.what from the pay threads to payHandler; the handler acts on
     * PENDING, FAIL and a bare 4.
     */
    public static final int PAY_RESULT_PENDING = 2; // 支付请求已完成，等待处理结果
    public static final int PAY_RESULT_FAIL = 3; // 支付失败


    /**
     * When source equals this value, createContentView and onViewCreated honour presetAmount, and
     * userInfoObserver pushes the new coin balance to the web layer through notifyCoinBalance.
     */
    public static final int PAY_SOURCE_USER = 4;
    private static final String TAG = "cn.zenrevik.show.ui.fragment.user.payxc.PayDetailFragment";
    public static final int PAY_SOURCE_ROOM = 18;

    /**
     * 默认价格
     */
    private static final String DEFAULT_MONEY = "5";
    /**
     * Read only when source is PAY_SOURCE_USER, and it must be set before the view is built. It
     * has to parse with Integer.parseInt or createContentView throws: "50" highlights the 50 tile,
     * while "20" falls to the default branch and writes "20" into the input.
     */
    public String presetAmount;

    // 页面控件
    private EditText moneyInput;// 金额输入框
    private ImageView wxCheckIcon;// 微信支付选择图标
    private ImageView alipayCheckIcon;// 支付宝支付选择图标
    private RelativeLayout wxLayout;// 微信支付布局
    private RelativeLayout alipayLayout;// 支付宝支付布局
    private LinearLayout alipayContainer;// 支付宝支付布局父容器
    private TextView policyText;// 服务协议
    private KwTitleBar titleBar;// 标题栏
    private ScrollView scrollView;
    /**
     * Starts as Alipay and is changed only by the two channel rows; startPay reads it to pick the
     * thread.
     */
    private int payType = PAY_TYPE_ALIPAY;// 默认支付方式
    private View rootView = null;
    private RelativeLayout money5Layout = null;
    private RelativeLayout money10Layout = null;
    private RelativeLayout money50Layout = null;
    private RelativeLayout money100Layout = null;
    private RelativeLayout money500Layout = null;
    private RelativeLayout money1000Layout = null;
    private TextView money5Text = null;
    private TextView money10Text = null;
    private TextView money50Text = null;
    private TextView money100Text = null;
    private TextView money500Text = null;
    private TextView money1000Text = null;
    private TextView xiubi500Text = null;
    private TextView xiubi1000Text = null;
    private TextView xiubi5000Text = null;
    private TextView xiubi10000Text = null;
    private TextView xiubi50000Text = null;
    private TextView xiubi100000Text = null;
    private TextView balanceText = null;
    private TextView xiubiTipText = null;
    private View loadingView = null;
    /**
     * Zero means nothing has been selected yet; otherwise it holds the last price given to
     * selectMoney, so that the previous tile can be reset to its normal look.
     */
    private int selectedMoney = 0;
    /**
     * Matches the six tiles and is the membership list that nearestMoneyOption checks.
     */
    private int[] moneyOptions = {5, 10, 50, 100, 500, 1000};
    private int defaultMoney = 5;
    private ProgressBar progressBar;
    /**
     * Stays -1 until setSource is called, so neither the preset-amount path nor the balance push
     * to the web layer applies.
     */
    private int source = -1;
    private IWXAPI wxApi;

    /**
     * On every edit of the amount field, the digits of the current text are formatted into the
     * pay_num_tip string and shown below the field. Typing "50" fills the tip with "50". Because
     * setText also fires this watcher, programmatic fills update the tip as well.
     */
    private TextWatcher moneyWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The format string comes from MainActivity's resources rather than this fragment's,
            // so a MainActivity instance must exist while the user edits the field.
            String txtFormat = MainActivity
                    .getInstance().getResources()
                    .getString(R.string.pay_num_tip);
            String txt = String.format(txtFormat, digitsOnly(moneyInput.getText()
                    .toString()));
            xiubiTipText.setText(txt);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * Holds the last known login data; onViewCreated seeds it from RoomManager and each successful
     * refresh replaces it.
     */
    private LoginInfo loginInfo;
    /**
     * Snapshot of getUpay taken just before the delayed refresh that follows a 9000 Alipay status;
     * it is compared with the fresh value to detect a change from 0 to 1.
     */
    private int upayFlag;
    /**
     * Attached in onCreate and detached in onDestroy, so it receives refresh results for the whole
     * life of the fragment, including results from refreshes started elsewhere.
     */
    UserAssetAdapter userInfoObserver = new UserAssetAdapter() {

        @Override
        public void onLoginInfoResult(boolean isSuccess, LoginInfo data, String msg) {
            if (isSuccess) {
                // If the new coin count is not below the cached one, LiveSdk.isDebug is cleared;
                // onFragmentShown only refreshes while that flag is set. For example, old 100 and
                // new 600 clears it. Long.parseLong throws on a non-numeric coin string.
                if (loginInfo != null && Long.parseLong(loginInfo.getCoin()) <= Long.parseLong(data
                        .getCoin())) {
                    LiveSdk.isDebug = false;
                }
                loginInfo = data;
                // The balance label always shows the latest refresh, formatted by
                // StringUtils.formatCount.
                balanceText.setText(StringUtils.formatCount(Long.parseLong(data.getCoin())));
                if (source == PAY_SOURCE_USER) {
                    notifyCoinBalance(data);
                }

                // Reports a first payment when upay moves from 0 to 1. Because upayFlag starts at
                // 0, any refresh that returns upay 1 also reports if the 9000 path has not set the
                // flag.
                if (upayFlag == 0 && data.getUpay() == 1) {
                    RoomManager.getPayMgr().reportFirstPay(data.getId(), data.getSid());
                }
                // The share dialog needs both the global config switch and the new-pay mark on the
                // fresh data; getContext is used directly, so the fragment is expected to be
                // attached here.
                if (AppConfig.showShareReward &&
                        data.isNewPay()) {
                    new ShareFirstDialog(getContext())
                            .show();
                }

            }
        }
    };
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, so
     * messages posted by the worker threads change views on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 支付请求已完成
                case PAY_RESULT_PENDING:
                    // A PENDING result always brings the form back and hides the loader, whatever
                    // the channel.
                    scrollView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    if (payType == PAY_TYPE_ALIPAY) {
                        // 支付宝返回的支付结果
                        String value = (String) msg.obj;
                        // Only the Alipay path sends the SDK's raw result string here; the WeChat
                        // path sends "1", which this branch does not read.
                        String resultStatus = parseResultStatus(value);
                        if (resultStatus == null) {
                            // When no resultStatus can be pulled out of the string, a toast is
                            // shown and nothing is refreshed.
                            ToastUtils.show("");
                            return;
                        }
                        // resultStatus 为“9000”时延迟刷新用户信息
                        if ("9000".equals(resultStatus)) {
                            // After a 1000 delay, the current upay value is captured into upayFlag
                            // first, so that userInfoObserver can compare it with the refreshed
                            // data.
                            ObserverManager.postDelayed(1000, new ObserverManager.TaskCallback() {
                                @Override
                                public void call() {
                                    if (loginInfo != null) {
                                        upayFlag = loginInfo.getUpay();
                                    }
                                    RoomManager.getUserInfoMgr().refreshUserInfo();
                                }
                            });
                        } else {
                            // Of the non-9000 statuses, only 6002 produces a message; every other
                            // status just leaves the form visible.
                            if ("6002".equals(resultStatus)) {
                                ToastUtils.show("网络连接出错");
                            }
                        }
                    }

                    break;
                // 失败
                case PAY_RESULT_FAIL:
                    // obj carries the server's failReason or an empty string from the pay threads;
                    // the WeChat result check sends no obj, so it is null there.
                    scrollView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    String errorMsg = (String) msg.obj;
                    ToastUtils.show(errorMsg);
                    break;
                // This code only restores the form and hides the loader, with no message.
                case 4:
                    scrollView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Must be called before the view is created, because createContentView and onViewCreated read
     * source.
     */
    public void setSource(int source) {
        this.source = source;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View getView() {
        return super.getView();
    }

    /**
     * Detaches the user-info observer and tells gift-state observers true, pairing with the false
     * sent in onCreate.
     */
    @Override
    public void onDestroy() {
        ObserverManager.detach(ObserverType.OBSERVER_USERINFO,
                userInfoObserver);
        ObserverManager
                .notifyObservers(ObserverType.OBSERVER_GLGIFT,
                        new ObserverManager.ObserverCallback<StatusCallback>() {

                            @Override
                            public void call() {
                                ob.onGiftStateChanged(true);
                            }
                        });
        super.onDestroy();
    }


    /**
     * Builds the content with the fragment's own inflater and hands the result to the base class
     * for display.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        View rootView = createContentView(getLayoutInflater(), null, null);
        showContent(rootView);
    }

    /**
     * Binds every view, sets up the WeChat API and preselects an amount. It assigns the rootView
     * field, which initTitleBar and the click handlers rely on later.
     */
    @Override
    protected View createContentView(LayoutInflater inflater, Object extra, List list) {
        rootView = inflater.inflate(
                R.layout.pay_detail_xc_sdk,
                null, false);
        contentView = rootView;
        // A clickable root consumes taps on empty areas, so they do not reach views beneath this
        // fragment.
        rootView.setClickable(true);
        rootView.findViewById(R.id.lay_submit)
                .setOnClickListener(this);
        alipayContainer = (LinearLayout) rootView
                .findViewById(R.id.lay_alipay_view);
        scrollView = (ScrollView) rootView
                .findViewById(R.id.scrollview);
        balanceText = (TextView) rootView
                .findViewById(R.id.pay_detail_money);
        xiubiTipText = (TextView) rootView
                .findViewById(R.id.et_xiubi);
        moneyInput = (EditText) rootView
                .findViewById(R.id.et_money_other);
        moneyInput.addTextChangedListener(moneyWatcher);
        wxLayout = (RelativeLayout) rootView
                .findViewById(R.id.rl_paytype_wx);
        alipayLayout = (RelativeLayout) rootView
                .findViewById(R.id.rl_paytype_aplay);

        wxCheckIcon = (ImageView) rootView
                .findViewById(R.id.im_paytype_wx);
        alipayCheckIcon = (ImageView) rootView
                .findViewById(R.id.im_paytype_aplay);

        money5Layout = (RelativeLayout) rootView
                .findViewById(R.id.ray_money_5);
        money5Text = (TextView) rootView
                .findViewById(R.id.tv_money_5);
        money10Layout = (RelativeLayout) rootView
                .findViewById(R.id.ray_money_10);
        money10Text = (TextView) rootView
                .findViewById(R.id.tv_money_10);
        money50Layout = (RelativeLayout) rootView
                .findViewById(R.id.ray_money_50);
        money50Text = (TextView) rootView
                .findViewById(R.id.tv_money_50);
        money100Layout = (RelativeLayout) rootView
                .findViewById(R.id.ray_money_100);
        money100Text = (TextView) rootView
                .findViewById(R.id.tv_money_100);
        money500Layout = (RelativeLayout) rootView
                .findViewById(R.id.ray_money_500);
        money500Text = (TextView) rootView
                .findViewById(R.id.tv_money_500);


        money1000Layout = (RelativeLayout) rootView
                .findViewById(R.id.ray_money_1000);
        money1000Text = (TextView) rootView
                .findViewById(R.id.tv_money_1000);
        xiubi500Text = (TextView) rootView
                .findViewById(R.id.tv_xiubi_500);
        xiubi1000Text = (TextView) rootView
                .findViewById(R.id.tv_xiubi_1000);
        xiubi5000Text = (TextView) rootView
                .findViewById(R.id.tv_xiubi_5000);
        xiubi10000Text = (TextView) rootView
                .findViewById(R.id.tv_xiubi_10000);
        xiubi50000Text = (TextView) rootView
                .findViewById(R.id.tv_xiubi_50000);
        xiubi100000Text = (TextView) rootView
                .findViewById(R.id.tv_xiubi_100000);
        policyText = (TextView) rootView
                .findViewById(R.id.pay_policy);
        // A single drawable instance is shared by all six coin labels. setCompoundDrawables draws
        // with the bounds set here, 16 by 17 dp converted to pixels, so the bounds must be set
        // first.
        Drawable biBitmap = getResources().getDrawable(
                R.drawable.kwqt_pay_bi);
        biBitmap.setBounds(0, 0,
                DensityUtils.dip2px(getContext(), 16.0F),
                DensityUtils.dip2px(getContext(), 17.0F));
        xiubi500Text.setCompoundDrawables(biBitmap, null, null, null);
        xiubi1000Text.setCompoundDrawables(biBitmap, null, null, null);
        xiubi5000Text.setCompoundDrawables(biBitmap, null, null, null);
        xiubi10000Text.setCompoundDrawables(biBitmap, null, null, null);
        xiubi50000Text.setCompoundDrawables(biBitmap, null, null, null);
        xiubi100000Text.setCompoundDrawables(biBitmap, null, null, null);
        // The progress bar is configured only when the loading container exists in the layout.
        loadingView = rootView.findViewById(R.id.pay_loading);
        if (loadingView != null) {
            progressBar = (ProgressBar) rootView
                    .findViewById(R.id.player_loading);
            progressBar.setIndeterminateDrawable(getResources().getDrawable(
                    R.drawable.kwjx_loading));
            progressBar.setIndeterminate(true);
        }

        // 初始化微信支付接口
        wxApi = WXAPIFactory
                .createWXAPI(
                        MainActivity.getInstance(),
                        MainActivity
                                .getInstance()
                                .getResources()
                                .getString(
                                        R.string.wx_app_id));

        // Registers the same app id that the factory call uses, so later support checks and
        // sendReq calls go through this registered instance.
        wxApi.registerApp(MainActivity.getInstance().getResources()
                .getString(R.string.wx_app_id));

        // 添加监听事件
        moneyInput.setOnClickListener(this);
        policyText.setOnClickListener(this);

        // Must run after rootView is assigned above, since it looks up the title bar from it.
        initTitleBar();

        // A preset like "100" highlights its tile, while an unlisted one like "20" is written into
        // the input. Otherwise defaultMoney is passed through nearestMoneyOption, which keeps 5.
        if (source == PAY_SOURCE_USER && !TextUtils.isEmpty(presetAmount)) {
            selectMoney(Integer.parseInt(presetAmount));
        } else {
            // 默认金额不合法时调整为合法值
            selectMoney(nearestMoneyOption(defaultMoney));
        }

        return rootView;
    }

    /**
     * Refreshes user info on each show while LiveSdk.isDebug is set; userInfoObserver clears the
     * flag once a refresh shows no drop in coins.
     */
    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        if (LiveSdk.isDebug) {
            RoomManager.getUserInfoMgr().refreshUserInfo();
        }
    }

    /**
     * Attaches the observer before super.onCreate, so refresh results that arrive during view
     * setup are already delivered. It also tells gift-state observers false for as long as this
     * screen exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        ObserverManager.attach(ObserverType.OBSERVER_USERINFO,
                userInfoObserver);

        lazyLoad = true;
        ObserverManager
                .notifyObservers(ObserverType.OBSERVER_GLGIFT,
                        new ObserverManager.ObserverCallback<StatusCallback>() {

                            @Override
                            public void call() {
                                ob.onGiftStateChanged(false);
                            }
                        });

        super.onCreate(savedInstanceState);
    }

    /**
     * Listeners are wired here, after createContentView has bound the tile and channel views.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initListeners();

        loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
        // With no cached login, a refresh is started and the balance label is filled later by
        // userInfoObserver.
        if (loginInfo == null) {
            RoomManager.getUserInfoMgr().refreshUserInfo();
        } else {
            balanceText.setText(StringUtils.formatCount(Long.parseLong(loginInfo
                    .getCoin())));
        }

        // setText fires moneyWatcher, so the tip line matches the prefilled amount. With
        // defaultMoney at 5, both inner branches write "5".
        if (source == PAY_SOURCE_USER && !TextUtils.isEmpty(presetAmount)) {
            moneyInput.setText(digitsOnly(presetAmount));
        } else {
            if (defaultMoney == 5) {
                moneyInput.setText(digitsOnly(DEFAULT_MONEY));
            } else {
                moneyInput.setText(digitsOnly(String.valueOf(defaultMoney)));
            }
        }

        super.onViewCreated(view, savedInstanceState);
    }

    /***
     * 恢复上次使用的支付方式
     */
    private void restoreLastPayType() {
        // Reads the saved channel, defaulting to WeChat. Any stored value other than the two known
        // types leaves payType and the icons unchanged.
        int presentType = ConfigMgr.getInt("appconfig",
                "lastpaytype", PAY_TYPE_WX);// 默认微信支付
        if (presentType == PAY_TYPE_WX) {
            wxCheckIcon.setImageResource(R.drawable.kwqt_pay_checked);
            alipayCheckIcon.setImageResource(R.drawable.pay_detail_paytepy);
            payType = PAY_TYPE_WX;
        } else if (presentType == PAY_TYPE_ALIPAY) {
            alipayCheckIcon.setImageResource(R.drawable.kwqt_pay_checked);
            wxCheckIcon.setImageResource(R.drawable.pay_detail_paytepy);
            payType = PAY_TYPE_ALIPAY;
        }
    }

    /***
     * 初始化标题栏，设置支付宝view容器可见
     */
    private void initTitleBar() {
        // The back button on the title bar closes the top fragment through FragmentControl, and
        // the title is set empty in bold.
        titleBar = (KwTitleBar) rootView.findViewById(R.id.pay_detail_header);
        // 设置标题栏可以退出（退出当前界面）
        titleBar.setTitle("").setTitleTypeface(Typeface.DEFAULT_BOLD).setOnBackClickListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackClick() {
                FragmentControl.getInstance().closeTopFragment();
            }
        });
        alipayContainer.setVisibility(View.VISIBLE);
    }

    /***
     * 设置金额与支付方式的点击事件
     */
    private void initListeners() {
        // Each tile and channel row routes to onClick, which tells them apart by view id.
        money5Layout.setOnClickListener(this);
        money10Layout.setOnClickListener(this);
        money50Layout.setOnClickListener(this);
        money100Layout.setOnClickListener(this);
        money500Layout.setOnClickListener(this);
        money1000Layout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
    }

    /**
     * 选择支付金额
     */
    public void selectMoney(int price) {
        // Highlights the tile for price first, then resets the previously selected tile if it
        // differs. For example, with selectedMoney at 10, selectMoney(50) highlights 50, resets 10
        // and stores 50. A price with no tile, such as 20, is written into the input instead, and
        // the old tile is still reset.
        switch (price) {
            case 5:
                this.money5Layout
                        .setBackgroundResource(R.drawable.kwqt_pay_item);
                xiubi500Text.setTextColor(getResources().getColor(
                        R.color.qt_main_color));// 设置选中改变金额下字体的颜色
                break;
            case 10:
                this.money10Layout
                        .setBackgroundResource(R.drawable.kwqt_pay_item);
                xiubi1000Text.setTextColor(getResources().getColor(
                        R.color.qt_main_color));// 设置选中改变金额下字体的颜色
                break;
            case 50:
                this.money50Layout
                        .setBackgroundResource(R.drawable.kwqt_pay_item);
                xiubi5000Text.setTextColor(getResources().getColor(
                        R.color.qt_main_color));// 设置选中改变金额下字体的颜色
                break;
            case 100:
                this.money100Layout
                        .setBackgroundResource(R.drawable.kwqt_pay_item);
                xiubi10000Text.setTextColor(getResources().getColor(
                        R.color.qt_main_color));// 设置选中改变金额下字体的颜色
                break;
            case 500:
                this.money500Layout
                        .setBackgroundResource(R.drawable.kwqt_pay_item);
                xiubi50000Text.setTextColor(getResources().getColor(
                        R.color.qt_main_color));// 设置选中改变金额下字体的颜色
                break;
            case 1000:
                this.money1000Layout
                        .setBackgroundResource(R.drawable.kwqt_pay_item);
                xiubi100000Text.setTextColor(getResources().getColor(
                        R.color.qt_main_color));// 设置选中改变金额下字体的颜色
                break;

            default:
                moneyInput.setText(digitsOnly(String.valueOf(price)));
                break;
        }
        // On the first call nothing is highlighted yet, so the price is only recorded.
        if (selectedMoney == 0) {
            selectedMoney = price;
        } else {
            // Selecting the same price again skips the reset, so the tile just highlighted stays
            // highlighted.
            if (selectedMoney != price) {
                switch (selectedMoney) {
                    case 5:
                        this.money5Layout
                                .setBackgroundResource(R.drawable.kwqt_pay_item_common);
                        xiubi500Text.setTextColor(getResources().getColor(
                                R.color.rgb404040));// 设置未选中金额下字体的颜色
                        break;
                    case 10:
                        this.money10Layout
                                .setBackgroundResource(R.drawable.kwqt_pay_item_common);
                        xiubi1000Text.setTextColor(getResources().getColor(
                                R.color.rgb404040));// 设置未选中金额下字体的颜色
                        break;
                    case 50:
                        this.money50Layout
                                .setBackgroundResource(R.drawable.kwqt_pay_item_common);
                        xiubi5000Text.setTextColor(getResources().getColor(
                                R.color.rgb404040));// 设置未选中金额下字体的颜色
                        break;
                    case 100:
                        this.money100Layout
                                .setBackgroundResource(R.drawable.kwqt_pay_item_common);
                        xiubi10000Text.setTextColor(getResources().getColor(
                                R.color.rgb404040));// 设置未选中金额下字体的颜色
                        break;
                    case 500:
                        this.money500Layout
                                .setBackgroundResource(R.drawable.kwqt_pay_item_common);
                        xiubi50000Text.setTextColor(getResources().getColor(
                                R.color.rgb404040));// 设置未选中金额下字体的颜色
                        break;
                    case 1000:
                        this.money1000Layout
                                .setBackgroundResource(R.drawable.kwqt_pay_item_common);
                        xiubi100000Text.setTextColor(getResources().getColor(
                                R.color.rgb404040));// 设置未选中金额下字体的颜色
                        break;
                    default:
                        break;
                }
                selectedMoney = price;
            }
        }

    }

    /**
     * Tile taps copy the digits of the tile's label into the input and then update the highlight.
     * Typing in the input does not call selectMoney, so the last tile stays highlighted after a
     * manual edit.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ray_money_5) {
            moneyInput
                    .setText(digitsOnly(money5Text.getText().toString()));
            selectMoney(5);
        } else if (id == R.id.ray_money_10) {
            moneyInput
                    .setText(digitsOnly(money10Text.getText().toString()));
            selectMoney(10);
        } else if (id == R.id.ray_money_50) {
            moneyInput
                    .setText(digitsOnly(money50Text.getText().toString()));
            selectMoney(50);
        } else if (id == R.id.ray_money_100) {
            moneyInput
                    .setText(digitsOnly(money100Text.getText().toString()));
            selectMoney(100);
        } else if (id == R.id.ray_money_500) {
            moneyInput
                    .setText(digitsOnly(money500Text.getText().toString()));
            selectMoney(500);
        } else if (id == R.id.ray_money_1000) {
            moneyInput.setText(digitsOnly(money1000Text.getText()
                    .toString()));
            selectMoney(1000);
        } else if (id == R.id.lay_submit) {// 提交支付
            UiUtils.hideSoftInput(rootView);
            // An empty amount or exactly "0" is rejected with a toast and no request is sent.
            if (moneyInput != null && (moneyInput.getText().toString().isEmpty()
                    || StringUtils.isEqual(moneyInput.getText().toString(),
                    "0"))) {
                ToastUtils.show("" + MainActivity.getInstance().getResources().getString(R.string.app_money) + "");
            } else {
                // Without a network connection the user gets a toast; without a login the user is
                // sent to the login screen instead of paying.
                if (!NetworkStateUtil.isAvailable()) {
                    ToastUtils.show("没有联网，暂时不能使用哦");
                    return;
                }

                if (!RoomManager.getUserInfoMgr().isLogin()) {
                    cn.zenrevik.ui.helper.JumpUtils.jumpToLogin(false);
                } else {
                    if (!NetworkStateUtil.isAvailable()) {
                        ToastUtils.show("没有联网，暂时不能使用哦");
                        return;
                    }
                    startPay();
                }
            }
        } else if (id == R.id.rl_paytype_wx) {// 微信支付
            // Choosing a channel only swaps the two check icons and sets payType; nothing is saved
            // to the "lastpaytype" setting here.
            wxCheckIcon.setImageResource(R.drawable.kwqt_pay_checked);
            alipayCheckIcon.setImageResource(R.drawable.pay_detail_paytepy);
            payType = PAY_TYPE_WX;
        } else if (id == R.id.rl_paytype_aplay) {// 支付宝支付
            alipayCheckIcon.setImageResource(R.drawable.kwqt_pay_checked);
            wxCheckIcon.setImageResource(R.drawable.pay_detail_paytepy);
            payType = PAY_TYPE_ALIPAY;
        } else if (id == R.id.pay_policy) {
            // Opens the payment agreement page, titled with the kwqt_pay_policy string.
            JumpUtils
                    .openWebPageWithOptions(LiveUrls.buildPayAgreementUrl(),
                            MainActivity
                                    .getInstance()
                                    .getResources()
                                    .getString(
                                            R.string.kwqt_pay_policy),
                            "", false);
        }
    }

    /**
     * Synchronously tells JavaScript-bridge observers the new coin count. Nothing is sent for a
     * null info, an empty coin string or a negative value.
     */
    private void notifyCoinBalance(final LoginInfo info) {
        // 通知网页
        ObserverManager.syncNotify(ObserverType.OBSERVER_JAVASCRIPT,
                new ObserverManager.ObserverCallback<LiveRoomCallback>() {

                    @Override
                    public void call() {
                        if (info != null) {
                            String coinResult = info.getCoin();
                            if (!TextUtils.isEmpty(coinResult)) {
                                long coid = Long.parseLong(coinResult);
                                if (coid >= 0) {
                                    ob.onRechargeIcon(coid);
                                }
                            }
                        }
                    }
                });

    }

    // 去掉所有非数字字符
    private String digitsOnly(String src) {
        // Removes every character that is not 0 to 9, so "1,000元" becomes "1000". The pattern is
        // compiled again on each call, and a null src throws.
        Pattern p = Pattern.compile("[^0-9]");
        Matcher matcher = p.matcher(src);
        return matcher.replaceAll("").trim();
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the loader is showing, the back key is consumed so the screen cannot be closed
            // mid-payment; otherwise the base class handles the key.
            if (loadingView.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return super.handleKeyEvent(keyCode, event);
    }

    /**
     * 如果传入的money在可选列表中（或为1、30），则返回money本身，否则返回5。
     *
     * @param money
     * @return 合法的金额
     */
    public int nearestMoneyOption(int money) {
        // Returns money when it is one of the six tile amounts, or 1 or 30; anything else maps to
        // 5. For example, 50 gives 50, 30 gives 30 and 7 gives 5.
        for (int idx = 0; idx < moneyOptions.length; idx++) {
            if (money == moneyOptions[idx]) {
                return money;
            }
        }

        // 1 和 30 不在列表中，也视为合法
        if (money == 1 || money == 30) {
            return money;
        }
        return 5;
    }

    /**
     * 按所选支付方式发起支付
     */
    private void startPay() {
        // A fresh LoginInfo is taken from RoomManager rather than the cached field and handed to
        // the worker thread.
        UiUtils.hideSoftInput(rootView);
        LoginInfo loginInfo = RoomManager.getUserInfoMgr()
                .getLoginInfo();
        if (payType == PAY_TYPE_ALIPAY) {// 支付宝支付
            // The loader is shown only when an app handles the alipays scheme, but the Alipay
            // thread starts either way.
            if (isAlipayInstalled()) {
                scrollView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
            }
            AlipayThread alipayThread = new AlipayThread(loginInfo);
            HttpClient.execute(alipayThread);
        } else if (payType == PAY_TYPE_WX) {// 微信支付
            // 微信版本需支持支付
            boolean isSupportWx = wxApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
            // WeChat is used only when the installed app reports an API level of at least
            // PAY_SUPPORTED_SDK_INT; otherwise a toast is shown and no thread starts.
            if (isSupportWx) {
                scrollView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                WeChatPayThread weChatPayThread = new WeChatPayThread(loginInfo);
                HttpClient.execute(weChatPayThread);
            } else {
                ToastUtils.show("你的手机不支持微信支付");
            }
        }
    }

    /**
     * Builds one form field of the pay request: "src=plat:" plus LiveUrls.SOURCE, then
     * "|channelId:" plus the cached id, followed directly by AppInfo.getExtraA().
     */
    public String buildClientParam() {
        StringBuilder stringBuffer = new StringBuilder();
        // 平台与渠道号等客户端参数
        stringBuffer.append("src=");
        stringBuffer.append("plat:");
        stringBuffer.append(LiveUrls.SOURCE);
        stringBuffer.append("|");
        stringBuffer.append("channelId:");
        stringBuffer.append(AppInfo.getCachedId());
        stringBuffer.append("");
        String param = stringBuffer.append(AppInfo.getExtraA()).toString();
        return param;
    }

    /***
     * 判断客户端是否安装支付宝
     *
     * @return true为已安装，false为未安装
     */
    public boolean isAlipayInstalled() {
        // resolveActivity returns the activity that would open an alipays: VIEW intent, so a
        // non-null result means some installed app handles that scheme.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(MainActivity.getInstance()
                .getPackageManager());
        return componentName != null;
    }

    /***
     * 从支付宝返回的结果中取出 resultStatus
     */
    protected String parseResultStatus(String value) {
        // 排除value为空的情况
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        // Parses the SDK string by splitting on ";" and then on "=". For example,
        // "resultStatus={9000};memo={};result={}" yields "resultStatus" and "{9000}", and
        // stripping the braces returns "9000". The key match ignores case, a part containing a
        // second "=" is skipped, and null comes back when no resultStatus part is found.
        String[] itemValues = value.split(";"); // resultStatus={9000};memo={};result={};
        if (itemValues != null && itemValues.length > 0) {
            String[] rets = null;
            for (String itemValue : itemValues) {
                if (itemValue != null) {
                    rets = itemValue.split("=");
                    if (rets != null && rets.length == 2 &&
                            !TextUtils.isEmpty(rets[1]) && !TextUtils.isEmpty(rets[0])) {
                        if ("resultStatus".equalsIgnoreCase(rets[0])) {
                            String str = rets[1].replace("{", "");
                            return str.replace("}", "");
                        }
                    }

                }
            }

            return null;
        } else {
            return null;
        }
    }

    /**
     * 支付宝支付线程
     */
    private class AlipayThread extends Thread {
        /**
         * The login data and current room are captured when the thread is constructed on the
         * calling thread, not when it runs.
         */
        private LoginInfo loginInfo;
        private RoomInfo roomInfo;

        private AlipayThread(LoginInfo loginInfo) {
            this.loginInfo = loginInfo;
            this.roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
        }

        @Override
        public void run() {
            Map<String, String> params = new HashMap<String, String>();

            // These fields form the init request. singeruid is the room owner's id inside a live
            // room and "0" outside one.
            params.put("userid", loginInfo.getId());
            params.put("websid", loginInfo.getSid());

            if (roomInfo != null) {
                // 在直播间内
                params.put("singeruid", roomInfo.getOwnerInfo().getId()
                        .toString());
            } else {
                // 不在直播间内
                params.put("singeruid", "0");
            }

            params.put("channelid", "");
            params.put("usegift", "0");
            HttpSession mCacheHttpSession = new HttpSession();
            // The first POST has an empty body; its JSON reply must hold data.customerid. Any
            // parse error is swallowed and leaves customerid null, which fails the payment with an
            // empty message.
            HttpResponse mResponse = mCacheHttpSession
                    .executePost(
                            LiveUrls.buildInitPayInfoUrl(params),
                            new byte[0]);

            String customerid = null;
            try {
                JSONObject object = new JSONObject(mResponse.getContent());
                JSONObject res = object.getJSONObject("data");
                customerid = res.getString("customerid");
            } catch (Exception e) {
            }
            if (TextUtils.isEmpty(customerid)) {
                Message msg = payHandler.obtainMessage();
                msg.what = PAY_RESULT_FAIL;
                msg.obj = "";
                msg.sendToTarget();
            } else {
                AppLogger.info(TAG, customerid + "");
                // The form body for the pay request. The nickname goes through StringUtils.encode
                // twice, and cash is read from the input box at this moment on the worker thread.
                StringBuilder sb = new StringBuilder();
                sb.append("userId=").append(loginInfo.getId());
                sb.append("&sessionId=").append(loginInfo.getSid());
                sb.append("&userName=");
                String nickStr = loginInfo.getNickName();
                sb.append(StringUtils.encode(StringUtils.encode(nickStr)));
                sb.append("&")
                        .append(buildClientParam().toString());
                sb.append("&service=")
                        .append(MainActivity.getInstance().getString(
                                R.string.pay_service));
                // The payType code sent to the server selects the Alipay channel; WeChatPayThread
                // sends a different code in the same field.
                sb.append("&payType=").append("102");// 支付宝是102
                sb.append("&cash=")
                        .append(moneyInput.getText().toString());
                sb.append("&customerid=").append(customerid);
                sb.append("&agentId=").append("0");
                sb.append("&type=").append("android");

                HttpSession mCacheHttpSession1 = new HttpSession();
                // The second request uses a timeout of 8000 and posts the form as bytes to the
                // backend pay URL.
                mCacheHttpSession1.setTimeout(8000L);
                HttpResponse mResponse1 = mCacheHttpSession1
                        .executePost(LiveUrls.backend("https://pay.example/pay/dopay?"),
                                StringUtils.toBytes(sb
                                        .toString()));
                // The reply is Base64 text. If decoding throws, the raw text goes on unchanged to
                // the JSON parse below.
                String sdkParam = mResponse1.getContent();
                if (!TextUtils.isEmpty(sdkParam)) {
                    try {
                        sdkParam = Base64Helper.decode(sdkParam, "UTF-8",
                                "");
                        AppLogger.info(TAG,
                                "got sdk param form server:" + sdkParam);
                    } catch (Exception e) {
                        AppLogger
                                .error(TAG, e.getMessage() + "");
                    }
                    AppLogger.info(TAG,
                            "got sdk param form server:" + sdkParam);// 从服务器获取支付参数
                    // reqParas, result, failReason and callBackUrl must all be present; getString
                    // throws on a missing key, which leaves param null and fails the payment with
                    // an empty message.
                    AlipayParam param = null;
                    try {
                        JSONObject json = new JSONObject(sdkParam);
                        AlipayParam parsedParam = new AlipayParam();
                        parsedParam.setReqParas(json.getString("reqParas"));
                        parsedParam.setResult(json.getString("result"));
                        parsedParam.setFailReason(json.getString("failReason"));
                        parsedParam.setCallBackUrl(json.getString("callBackUrl"));
                        param = parsedParam;
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        AppLogger
                                .error(TAG,
                                        "ERROR: " + e.getMessage());
                    }

                    if (param == null) {
                        Message msg = payHandler.obtainMessage();
                        msg.what = PAY_RESULT_FAIL;
                        msg.obj = "";
                        msg.sendToTarget();
                        return;
                    }

                    // Only a result of "1" continues; any other value sends the server's
                    // failReason for the handler to show.
                    if (!"1".equals(param.getResult())) {
                        Message msg = payHandler.obtainMessage();
                        msg.what = PAY_RESULT_FAIL;
                        msg.obj = param.getFailReason();
                        msg.sendToTarget();
                        return;
                    }

                    AppLogger.info(TAG,
                            "payString: " + param.getReqParas());
                    System.out.println(param.getReqParas());
                    String payString = param.getReqParas();

                    // PayTask.pay runs synchronously on this worker thread and returns the SDK's
                    // raw result string, which payHandler parses with parseResultStatus.
                    PayTask mAlipayTask = new PayTask(MainActivity.getInstance());
                    String result = mAlipayTask.pay(payString, true);

                    Message msg = payHandler.obtainMessage();
                    msg.what = PAY_RESULT_PENDING;
                    msg.obj = result;
                    msg.sendToTarget();
                } else {
                    Message msg = payHandler.obtainMessage();
                    msg.what = PAY_RESULT_FAIL;
                    msg.obj = "";
                    msg.sendToTarget();
                }

            }

        }
    }

    /**
     * 微信支付线程
     */
    private class WeChatPayThread extends Thread {
        /**
         * Follows the same two-step server exchange as AlipayThread but sends the WeChat payType
         * and turns the nested reqParas JSON into a PayReq for the WeChat SDK.
         */
        private LoginInfo loginInfo;
        private RoomInfo roomInfo;

        private WeChatPayThread(LoginInfo loginInfo) {
            this.loginInfo = loginInfo;
            this.roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
        }

        @Override
        public void run() {
            Map<String, String> params = new HashMap<String, String>();

            params.put("userid", loginInfo.getId());
            params.put("websid", loginInfo.getSid());
            if (roomInfo != null) {
                // 在直播间内
                params.put("singeruid", roomInfo.getOwnerInfo().getId()
                        .toString());
            } else {
                // 不在直播间内
                params.put("singeruid", "0");
            }

            params.put("channelid", "");
            params.put("usegift", "0");

            final HttpSession mCacheHttpSession = new HttpSession();

            HttpResponse mResponse = mCacheHttpSession
                    .executePost(
                            LiveUrls.buildInitPayInfoUrl(params),
                            new byte[0]);

            // Same customerid step as the Alipay thread: any failure to read data.customerid ends
            // in a FAIL message with an empty string.
            String customerid = null;
            try {
                JSONObject object = new JSONObject(mResponse.getContent());
                JSONObject res = object.getJSONObject("data");
                customerid = res.getString("customerid");
            } catch (Exception e) {
            }
            if (TextUtils.isEmpty(customerid)) {
                Message msg = payHandler.obtainMessage();
                msg.what = PAY_RESULT_FAIL;
                msg.obj = "";
                msg.sendToTarget();
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("userId=").append(loginInfo.getId());
                sb.append("&sessionId=").append(loginInfo.getSid());
                sb.append("&userName=");
                String nickStr = loginInfo.getNickName();
                sb.append(StringUtils.encode(StringUtils.encode(nickStr)));
                sb.append("&")
                        .append(buildClientParam().toString());

                sb.append("&service=")
                        .append(MainActivity.getInstance().getString(
                                R.string.pay_service));
                // The payType code here selects the WeChat channel; the rest of the form matches
                // the Alipay thread.
                sb.append("&payType=").append("123");// 微信是123
                sb.append("&cash=")
                        .append(moneyInput.getText().toString());
                sb.append("&customerid=").append(customerid);
                sb.append("&agentId=").append("0");
                sb.append("&type=").append("android");

                HttpSession mCacheHttpSession1 = new HttpSession();
                mCacheHttpSession1.setTimeout(8000L);
                HttpResponse mResponse1 = mCacheHttpSession1
                        .executePost(LiveUrls.backend("https://pay.example/pay/dopay?"),
                                StringUtils.toBytes(sb
                                        .toString()));
                // The reply is Base64 text. If decoding throws, the raw text is what gets parsed
                // as JSON below.
                String sdkParam = mResponse1.getContent();
                AppLogger.error("mylog", "请求我们后天服务器的URL = https://pay.example/pay/dopay?");
                if (!TextUtils.isEmpty(sdkParam)) {
                    try {
                        sdkParam = Base64Helper.decode(sdkParam, "UTF-8",
                                "");
                        AppLogger.info(TAG, "got sdk param form server:" + sdkParam);
                    } catch (Exception e) {
                        AppLogger
                                .error(TAG, "" + e.getMessage());
                    }
                    AppLogger.info(TAG,
                            "got sdk param form server:" + sdkParam);// 从服务器获取支付参数

                    // result is read before the PayReq is built. If reqParas or any of its seven
                    // keys fails to parse, wxReq stays null and the payment fails even when result
                    // was read.
                    String result = null;
                    PayReq wxReq = null;
                    try {
                        JSONObject object = new JSONObject(sdkParam);
                        result = object.getString("result");
                        String reqPas = object.getString("reqParas");
                        JSONObject reqObj = new JSONObject(reqPas);
						/*
						 * PayReq 为调起微信支付的参数
						 */
                        PayReq req = new PayReq();
                        // Each PayReq field is copied from a lower-case key in reqParas, such as
                        // "timestamp" into timeStamp and "package" into packageValue.
                        req.timeStamp = reqObj.getString("timestamp");
                        req.appId = reqObj.getString("appid");
                        req.partnerId = reqObj.getString("partnerid");
                        req.prepayId = reqObj.getString("prepayid");
                        req.nonceStr = reqObj.getString("noncestr");
                        req.packageValue = reqObj.getString("package");
                        req.sign = reqObj.getString("sign");
                        wxReq = req;

                    } catch (Exception e) {
                        e.fillInStackTrace();
                        AppLogger.error(TAG,
                                "ERROR: " + e.getMessage());
                    }

                    if (wxReq == null) {
                        Message msg = payHandler.obtainMessage();
                        msg.what = PAY_RESULT_FAIL;
                        msg.obj = "";
                        msg.sendToTarget();
                        return;
                    }

                    // A result other than "1" sends FAIL without an obj, so the handler's toast
                    // gets null.
                    if (!"1".equals(result)) {
                        Message msg = payHandler.obtainMessage();
                        msg.what = PAY_RESULT_FAIL;
                        msg.sendToTarget();
                        return;
                    }
                    AppLogger.error("mglog", "后台返回的调起微信的参数 = " + wxReq.toString());
                    // sendReq hands the request to the WeChat app. PENDING is posted right away
                    // with "1", and payHandler's status parsing applies only to Alipay, so here it
                    // just restores the form.
                    wxApi.sendReq(wxReq);

                    Message msg = payHandler.obtainMessage();
                    msg.what = PAY_RESULT_PENDING;
                    msg.obj = result;
                    msg.sendToTarget();


                } else {
                    Message msg = payHandler.obtainMessage();
                    msg.what = PAY_RESULT_FAIL;
                    msg.obj = "";
                    msg.sendToTarget();
                }

            }
        }
    }

}

/*
 * Presents a full-screen login popup that takes an account and password or starts QQ, Weibo or
 * WeChat login. initView wires every button to one click listener, checks fields when they lose
 * focus and attaches loginObserver. A tap on login checks both fields, shows a progress dialog and
 * passes the credentials to the user-info manager. Its callbacks reach loginObserver, which hides
 * the dialog, closes fragments, stores the user id and dismisses the popup. Dismissing detaches
 * the observer and tells user-info observers that the popup closed. Password login and QQ login
 * cast the context to Activity, so it must be one.
 */
package cn.zenrevik.ui.popwindow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.utils.InputMethodUtil;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback.UserCenterCallback;
import cn.zenrevik.show.callback2.UserAssetAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.user.sort.PrefCache;
import cn.zenrevik.show.ui.utils.UiUtils;
import cn.zenrevik.show.ui.view.AutoCompleteEmailEdit;
import cn.zenrevik.ui.control.FragmentController;
import cn.zenrevik.ui.helper.JumpUtils;
import cn.zenrevik.ui.show.mvback.MVActivity;
import cn.zenrevik.ui.user.login.LoginFragment;
import cn.zenrevik.ui.user.login.SinaAuthListener;
import cn.zenrevik.ui.user.login.SsoAuthHolder;
import cn.zenrevik.ui.user.login.TencentAuthListener;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;

/**
 * 用一个popupwindow实现登录界面
 */
public class LoginPopupWindow extends PopupWindow implements View.OnFocusChangeListener, AutoCompleteEmailEdit.EmailTextListener {

    protected static final String TAG = "";

    private View rootView;

    private View clearAccountBtn = null;
    private View clearPwdBtn = null;
    private View accountErrTip = null;
    private TextView localAccountNotice = null;
    private TextView localPwdNotice = null;
    private View pwdErrTip = null;

    private EditText accountEdit = null;
    private EditText pwdEdit = null;

    private boolean rememberPassword = true;
    private boolean autoLogin = true;
    private ProgressDialog progressDialog;

    /**
     * Fetched from SsoAuthHolder on the first QQ tap and reused afterwards. If the holder has none
     * it stays null and the tap does nothing.
     */
    private Tencent tencent;
    /**
     * Fetched the same way as tencent, on the first Weibo tap.
     */
    private SsoHandler ssoHandler = null;
    /**
     * Created in initView and used only to record the id of the user who just logged in, under the
     * key CurrentUserId.
     */
    private PrefCache userManager;
    private Context context;

    public LoginPopupWindow(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Builds the view tree and all listeners. It runs once from the constructor, so calling it
     * again would inflate a fresh layout and call ObserverManager.attach a second time.
     */
    public void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.kwjx_login_popup, null);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());

        setContentView(rootView);
        // MATCH_PARENT in both directions makes the popup fill the window it is shown in.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        // Runs on every real dismissal, including outside taps, and tells each OBSERVER_USERINFO
        // listener that the login popup closed.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // 通知关闭登录弹出框
                ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserCenterCallback>() {
                    @Override
                    public void call() {
                        ob.onLoginPopupClosed(true);
                    }
                });
            }
        });

        // All eight buttons share clickListener, which branches on the view id.
        rootView.findViewById(R.id.tv_clear_account).setOnClickListener(clickListener);
        rootView.findViewById(R.id.login_popup_close).setOnClickListener(clickListener);
        rootView.findViewById(R.id.tv_clear_pwd).setOnClickListener(clickListener);
        rootView.findViewById(R.id.login_btn).setOnClickListener(clickListener);
        rootView.findViewById(R.id.sign_btn).setOnClickListener(clickListener);
        rootView.findViewById(R.id.login_qq_btn).setOnClickListener(clickListener);
        rootView.findViewById(R.id.login_wx_btn).setOnClickListener(clickListener);
        rootView.findViewById(R.id.login_sina_btn).setOnClickListener(clickListener);

        clearPwdBtn = rootView.findViewById(R.id.tv_clear_pwd);
        pwdErrTip = rootView.findViewById(R.id.tv_pwd_err_tip);
        clearAccountBtn = rootView.findViewById(R.id.tv_clear_account);
        accountErrTip = rootView.findViewById(R.id.tv_account_err_tip);
        localAccountNotice = (TextView) rootView.findViewById(R.id.tv_local_login_account_notice);
        localPwdNotice = (TextView) rootView.findViewById(R.id.tv_local_login_pwd_notice);
        accountEdit = (EditText) rootView.findViewById(R.id.login_edit_name);
        pwdEdit = (EditText) rootView.findViewById(R.id.login_edit_mm);
        // When either field loses focus, onFocusChange validates that field and toggles its error
        // tip.
        accountEdit.setOnFocusChangeListener(this);
        // accountWatcher clears the password whenever the account text becomes non-empty, so a
        // changed account never keeps the previous password.
        accountEdit.addTextChangedListener(accountWatcher);
        // Keeps the clear-account button and the account tips in step with the text. Any text
        // shows the clear button and hides both tips; empty text hides the clear button.
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())) {
                    clearAccountBtn.setVisibility(View.VISIBLE);
                    accountErrTip.setVisibility(View.GONE);
                    localAccountNotice.setVisibility(View.GONE);
                } else {
                    clearAccountBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        pwdEdit.setOnFocusChangeListener(this);
        pwdEdit.addTextChangedListener(pwdWatcher);
        // Paired with the detach in dismiss. The observer is attached only here, so once dismissed
        // this instance stops receiving login callbacks.
        ObserverManager.attach(ObserverType.OBSERVER_USERINFO, loginObserver);
        userManager = new PrefCache(context);
        // Sets the starting visibility of the clear buttons from the current field text, which is
        // empty right after inflation unless the layout supplies text.
        if (TextUtils.isEmpty(pwdEdit.getText())) {
            clearPwdBtn.setVisibility(View.GONE);
        } else {
            clearPwdBtn.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(pwdEdit.getText())) {
            clearAccountBtn.setVisibility(View.GONE);
        } else {
            clearAccountBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示在屏幕中央
     *
     * @param view
     */
    public void showAtCenter(View view) {
        // Skips showing when the context is an Activity that is finishing, because adding a window
        // to a finishing Activity can fail. Any other context shows directly.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                showAtLocation(view, Gravity.CENTER, 0, 0);
            }
        } else {
            showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        // super.dismiss is skipped while the Activity is finishing, but the observer is detached
        // in every case, so no login callback reaches a popup whose Activity is going away.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                super.dismiss();
            }
        } else {
            super.dismiss();
        }
        ObserverManager.detach(ObserverType.OBSERVER_USERINFO, loginObserver);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Validates a field only when it loses focus. The password is checked untrimmed here but
        // trimmed on login, so a password of three spaces passes this check and then fails at the
        // login tap.
        switch (v.getId()) {
            case R.id.login_edit_mm:
                if (!hasFocus) {
                    String pwd = pwdEdit.getText().toString();
                    checkPassword(pwd);
                }
                break;
            case R.id.login_edit_name:
                if (!hasFocus) {
                    // 焦点消失进行检查帐号操作
                    String account = accountEdit.getText().toString().trim();
                    checkAccount(account);
                }
                break;
        }
    }

    @Override
    public void onEmailChanged(String text) {
        if (!TextUtils.isEmpty(text)) {
            clearAccountBtn.setVisibility(View.VISIBLE);
            accountErrTip.setVisibility(View.GONE);
            localAccountNotice.setVisibility(View.GONE);
        } else {
            clearAccountBtn.setVisibility(View.GONE);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_popup_close:
                    dismiss();
                    break;
                case R.id.tv_clear_account:
                    // Clearing the account also clears the password. The emptied fields make the
                    // watchers hide both clear buttons.
                    accountEdit.setText("");// 清空输入框
                    pwdEdit.setText("");
                    break;
                case R.id.tv_clear_pwd:
                    pwdEdit.setText("");// 清空输入框
                    break;
                case R.id.login_btn: {
                    // 登录按钮
                    if (NetworkStateUtil.isAvailable()) {
                        String account = accountEdit.getText().toString().trim();
                        String pwd = pwdEdit.getText().toString().trim();
                        // The checks also update the error tips. With an empty account, && stops
                        // after checkAccount, so the password tip is not updated on that tap. When
                        // both pass, the keyboard is hidden, the dialog is shown and the trimmed
                        // credentials are sent, and loginObserver later hides the dialog.
                        if (checkAccount(account) && checkPassword(pwd)) {
                            boolean accountRes = checkAccount(account);
                            boolean pwdRes = checkPassword(pwd);
                            if (accountRes && pwdRes) {
                                InputMethodUtil.hideSoftInput((Activity) context);
                                showLoading("");
                                RoomManager.getUserInfoMgr().login(account, pwd);
                            }
                        }
                    } else {
                        ToastUtils.show(context.getResources().getString(R.string.network_no_available));
                    }
                    break;
                }
                case R.id.sign_btn: {
                    // 注册
                    FragmentControl.getInstance().closeTopFragment();
                    dismiss();
                    JumpUtils.jumpToRegist();
                    break;
                }
                case R.id.login_qq_btn: {
                    // QQ login needs an Activity context and a Tencent instance. Any exception
                    // from the SDK call is logged and swallowed, which leaves the popup open.
                    if (tencent == null) {
                        tencent = SsoAuthHolder.getTencent();
                    }
                    if (tencent != null) {
                        try {
                            tencent.login((Activity) context, "all", new TencentAuthListener());
                        } catch (Exception e) {
                            AppLogger.errorWithThrowable(TAG, e);
                            e.printStackTrace();
                        }
                    }
                }
                break;
                case R.id.login_sina_btn: {
                    // Weibo authorisation uses the same lookup. Its results go to
                    // SinaAuthListener, not to this class.
                    if (ssoHandler == null) {
                        ssoHandler = SsoAuthHolder.getSsoHandler();
                    }
                    if (ssoHandler != null) {
                        try {
                            ssoHandler.authorize(new SinaAuthListener());
                        } catch (Exception e) {
                            AppLogger.errorWithThrowable(TAG, e);
                            e.printStackTrace();
                        }
                    }
                }
                break;
                case R.id.login_wx_btn: {
                    loginWithWeixin();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Receives user-info events while attached. onLoginInfoResult closes screens and records the
     * user id; onLoginInfoLoaded saves login settings, reports errors and dismisses the popup.
     */
    UserAssetAdapter loginObserver = new UserAssetAdapter() {

        @Override
        public void onLoginInfoResult(boolean isSucess, LoginInfo loginInfo, String Message) {
            // The progress dialog is hidden on both success and failure.
            hideLoading();
            if (isSucess) {
                // Inside MVActivity, the last fragment is closed through FragmentController.
                // Elsewhere, every fragment above LoginFragment is closed through FragmentControl.
                // The cast throws if context is not an Activity.
                if ((Activity) context instanceof MVActivity) {
                    FragmentController.getInstance().closeLastFragment(0);
                } else {
                    FragmentControl.getInstance().closeFragmentsAbove(LoginFragment.class.getName());
                }
                if (loginInfo != null) {
                    // The id is stored only when loginInfo is present. A null loginInfo still
                    // closes the fragments but records no id.
                    userManager.putString("CurrentUserId", loginInfo.getId());
                }
            }
        }

        @Override
        public void onLoginInfoLoaded(boolean isSucess, LoginInfo loginInfo) {
            // Hides the keyboard through the MainActivity instance rather than through this
            // popup's context.
            UiUtils.hideKeyboardForEditText(MainActivity.getInstance(), pwdEdit);
            if (isSucess) {
                // Only account logins turn on the saved-password and auto-login settings.
                // Third-party logins leave them as they were.
                if (loginInfo.getType() == LoginInfo.TYPE.ACCOUNT) {
                    ConfigMgr.setBoolean("", "login_save_password", true, false);
                    ConfigMgr.setBoolean("", "login_auto_login", true, false);
                    ConfigMgr.setBoolean("", "login_auto_login_select", true, false);
                }
                // Anonymous logins succeed silently and leave the popup open. Every other type
                // shows a toast, hides the dialog and dismisses the popup.
                if (loginInfo.getType() != LoginInfo.TYPE.ANONY) {
                    ToastUtils.show("");
                    hideLoading();
                    dismiss();
                }
            } else {
                hideLoading();
                // For account-login failures the message depends on the error type: 11 shows
                // loginInfo's error description, 1 shows the login-error string, and any other
                // value shows the network-timeout string. Other login types always show the error
                // description.
                AppLogger.error(TAG, loginInfo.getErrorDesc());
                if (loginInfo.getType() == LoginInfo.TYPE.ACCOUNT) {
                    if (loginInfo.getErrorType() == 11) {
                        ToastUtils.show(loginInfo.getErrorDesc());
                    } else {
                        if (loginInfo.getErrorType() == 1) {
                            ToastUtils.show(context.getResources().getString(R.string.l_toast_login_error));
                        } else {
                            ToastUtils.show(context.getResources().getString(R.string.network_connect_timeout));
                        }
                    }
                } else {
                    ToastUtils.show(loginInfo.getErrorDesc());
                }
            }
        }

    };

    /**
     * Reuses one ProgressDialog across calls. If construction throws, the field stays null and
     * this call shows nothing; the next call tries to build it again. Touches outside the dialog
     * do not close it, so it stays until hideLoading runs.
     */
    final protected void showLoading(String content) {
        if (progressDialog == null) {
            try {
                progressDialog = new ProgressDialog(context);
            } catch (final Exception e) {
                e.printStackTrace();
                progressDialog = null;
            }
        }
        if (progressDialog != null) {
            progressDialog.setMessage(content);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * cancel closes the dialog but keeps the instance for the next showLoading. Does nothing if no
     * dialog was built.
     */
    final protected void hideLoading() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * Starts WeChat login through the MainActivity instance when the network is available. A false
     * return from loginWeChat shows a failure toast; with no network, only the no-network toast
     * appears.
     */
    private void loginWithWeixin() {
        if (NetworkStateUtil.isAvailable()) {
            boolean isOk = RoomManager.getWxLogin().loginWeChat(MainActivity.getInstance());
            if (!isOk) {
                ToastUtils.show(R.string.login_start_wx_fail);
            }
        } else {
            ToastUtils.show(R.string.network_no_available);
        }
    }

    /**
     * Any non-empty account text wipes the password, and that setText fires pwdWatcher, which
     * hides the clear-password button. An emptied account hides that button directly.
     */
    TextWatcher accountWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(s.toString())) {
                pwdEdit.setText("");
            } else {
                clearPwdBtn.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Once there is text, shows the clear-password button and hides both password tips. Hides the
     * button when the text is empty.
     */
    TextWatcher pwdWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(s.toString())) {
                clearPwdBtn.setVisibility(View.VISIBLE);
                pwdErrTip.setVisibility(View.GONE);
                localPwdNotice.setVisibility(View.GONE);
            } else {
                clearPwdBtn.setVisibility(View.GONE);
            }
        }
    };

    /**
     * For null or empty input, shows the error tip and the notice with empty text, hides the clear
     * button and returns false. Otherwise hides the tips, shows the clear button and returns true.
     * Both callers trim first, so whitespace-only input counts as empty.
     */
    private boolean checkAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            localAccountNotice.setText("");
            clearAccountBtn.setVisibility(View.GONE);
            accountErrTip.setVisibility(View.VISIBLE);
            localAccountNotice.setVisibility(View.VISIBLE);
            return false;
        } else {
            accountErrTip.setVisibility(View.GONE);
            clearAccountBtn.setVisibility(View.VISIBLE);
            localAccountNotice.setVisibility(View.GONE);
            return true;
        }
    }

    /**
     * Same contract as checkAccount, for the password field. The focus-loss caller passes
     * untrimmed text, so only the login path treats spaces as empty.
     */
    private boolean checkPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            localPwdNotice.setText("");
            clearPwdBtn.setVisibility(View.GONE);
            pwdErrTip.setVisibility(View.VISIBLE);
            localPwdNotice.setVisibility(View.VISIBLE);
            return false;
        } else {
            clearPwdBtn.setVisibility(View.VISIBLE);
            pwdErrTip.setVisibility(View.GONE);
            localPwdNotice.setVisibility(View.GONE);
            return true;
        }
    }
}

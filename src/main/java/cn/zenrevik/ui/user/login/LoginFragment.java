/*
 * Runs the login screen. It prefills the two input fields from saved settings and checks the
 * network and the protocol checkbox before the account, QQ, WeChat and one-key login paths. It
 * then hands the actual login to RoomManager's user-info manager. Results come back asynchronously
 * through loginCallback, which is attached to OBSERVER_USERINFO while the view is built and
 * detached in onDestroy. The callback dismisses the progress dialog that the login click opened,
 * closes the screen on success and shows toasts on failure. onCreate and onDestroyView act as a
 * pair: the first tells gift observers false and switches the window to adjust-pan, and the second
 * tells them true and restores the saved soft input mode.
 */
package cn.zenrevik.ui.user.login;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.config2.PermissionGroups;
import cn.zenrevik.show.base.utils.AppSettingsUtil;
import cn.zenrevik.show.base.utils.FocusCacheUtils;
import cn.zenrevik.show.base.utils.InputMethodUtil;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.PermissionUtils;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.base.utils.codec.Base64Helper;
import cn.zenrevik.show.callback.StatusCallback;
import cn.zenrevik.show.callback2.UserAssetAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.user.sort.PrefCache;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.utils.UiUtils;
import cn.zenrevik.show.ui.view.AutoCompleteEmailEdit;
import cn.zenrevik.show.ui.view.ConfirmDialog;
import cn.zenrevik.show.ui.view.common.KwTitleBar;
import cn.zenrevik.ui.control.FragmentController;
import cn.zenrevik.ui.show.mvback.MVActivity;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;

import java.util.List;

public class LoginFragment extends BaseFragment implements View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener, AutoCompleteEmailEdit.EmailTextListener {

    /**
     * Used as the log tag in the AppLogger calls below.
     */
    protected static final String CLASS_NAME = LoginFragment.class.getName();
    /**
     * signType and onekeyType are passed to showPermissionDialog only to pick its message: 0
     * selects the sign-up text and 1 selects the one-key text.
     */
    private final int signType = 0;//注册
    private final int onekeyType = 1;//一键登录

    private View rootView = null;
    private TextView findPasswordView = null;
    private AutoCompleteEmailEdit emailEdit = null;
    private EditText passwordEdit = null;
    private ImageView pwdEyeCloseView, pwdEyeOpenView;
    private CheckBox protocolCheckBox = null;

    private ProgressDialog progressDialog;
    private Button loginButton;
    private SsoHandler ssoHandler = null;
    private Tencent tencent;

    /**
     * Holds the window's soft input mode from before onCreate overwrote it, so that onDestroyView
     * can write it back.
     */
    private int savedSoftInputMode;

    /**
     * Written with the current user id after a successful login result in loginCallback.
     */
    private PrefCache userStore;
    private KwTitleBar titleBar;

    /**
     * Returns a new fragment on each call; no instance is shared.
     */
    public static LoginFragment getInstance() {
        return new LoginFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gift-state observers get false while this screen exists; onDestroyView sends them true
        // again.
        ObserverManager.notifyObservers(ObserverType.OBSERVER_GLGIFT, new ObserverManager.ObserverCallback<StatusCallback>() {
            @Override
            public void call() {
                ob.onGiftStateChanged(false);
            }
        });
        // The current mode must be read before setSoftInputMode below, or the value that
        // onDestroyView restores would be lost.
        savedSoftInputMode = getActivity().getWindow().getAttributes().softInputMode;
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        lazyLoad = true;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // createContentView ignores its params and adapters arguments, so nulls are passed.
        View view = createContentView(getLayoutInflater(), null, null);
        showContent(view);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object params, List adapters) {
        rootView = inflater.inflate(R.layout.kwqt_login, null);
        // A clickable root consumes touches on its empty areas, so they do not pass through to
        // views underneath.
        rootView.setClickable(true);

        // Every button shares clickListener, which tells the taps apart by view id.
        rootView.findViewById(R.id.login_btn).setOnClickListener(clickListener);
        rootView.findViewById(R.id.sign_btn).setOnClickListener(clickListener);
        rootView.findViewById(R.id.login_qq_btn).setOnClickListener(clickListener);
        rootView.findViewById(R.id.login_wx_btn).setOnClickListener(clickListener);
        rootView.findViewById(R.id.login_onekey_btn).setOnClickListener(clickListener);
        rootView.findViewById(R.id.tourist_login_btn).setOnClickListener(clickListener);
        rootView.findViewById(R.id.login_protocol_text).setOnClickListener(clickListener);
        rootView.findViewById(R.id.login_protocol_text_private).setOnClickListener(clickListener);
        rootView.findViewById(R.id.login_protocol_text_private_child).setOnClickListener(clickListener);
        rootView.findViewById(R.id.login_pwd_eye_open).setOnClickListener(clickListener);
        rootView.findViewById(R.id.login_pwd_eye_close).setOnClickListener(clickListener);

        protocolCheckBox = (CheckBox) rootView.findViewById(R.id.login_cb_portal);
        protocolCheckBox.setOnCheckedChangeListener(this);

        loginButton = (Button) rootView.findViewById(R.id.login_btn);
        pwdEyeCloseView = (ImageView) rootView.findViewById(R.id.login_pwd_eye_close);
        pwdEyeOpenView = (ImageView) rootView.findViewById(R.id.login_pwd_eye_open);
        pwdEyeCloseView.setOnClickListener(clickListener);
        pwdEyeOpenView.setOnClickListener(clickListener);

        findPasswordView = (TextView) rootView.findViewById(R.id.findPassword);
        findPasswordView.setOnClickListener(clickListener);
        emailEdit = (AutoCompleteEmailEdit) rootView.findViewById(R.id.login_edit_name);
        passwordEdit = (EditText) rootView.findViewById(R.id.login_edit_mm);
        emailEdit.setOnFocusChangeListener(this);
        emailEdit.addTextChangedListener(usernameWatcher);
        emailEdit.addEmailTextListener(this);
        passwordEdit.setOnFocusChangeListener(this);
        passwordEdit.addTextChangedListener(passwordWatcher);

        // This attach is paired with the detach in onDestroy, not onDestroyView.
        ObserverManager.attach(ObserverType.OBSERVER_USERINFO, loginCallback);
        userStore = new PrefCache(getContext());
        // The flag defaults to true when it was never stored. A first login therefore starts with
        // the box unchecked, and the login buttons that test it refuse until the user ticks it.
        boolean first = ConfigMgr.getBoolean("", "app_first_login", true);
        if (first) {
            //如果是第一次login 则默认不同意协议
            protocolCheckBox.setChecked(false);
        } else {
            protocolCheckBox.setChecked(true);
        }
        contentView = rootView;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Each credential is first looked up under its secret key. When that key holds the default
        // "-1", the plain key is read instead; otherwise the stored text is passed through
        // Base64Helper.decode.
        String strEmailPwdS = ConfigMgr.getString("", "login_username_secret", "-1");
        String strEmailMD5 = "-1".equals(strEmailPwdS) ? ConfigMgr.getString("", "login_username", "") : Base64Helper.decode(strEmailPwdS, "UTF-8", "YOUR_KEY");
        strEmailPwdS = ConfigMgr.getString("", "login_password_secret", "-1");
        String strPasswordMD5 = "-1".equals(strEmailPwdS) ? ConfigMgr.getString("", "login_password", "") : Base64Helper.decode(strEmailPwdS, "UTF-8", "YOUR_KEY");
        String strLoginType = ConfigMgr.getString("", "login_type", "");
        boolean isOneKeyLogin = ConfigMgr.getBoolean("", "onekey_login", false);
        boolean bAutoLogin = ConfigMgr.getBoolean("", "login_save_password", true);
        // Fields are prefilled only when the last login was an account login and not a one-key
        // login; in every other case both fields are cleared.
        if (strLoginType.equals(LoginInfo.TYPE.ACCOUNT.name()) && !isOneKeyLogin) {
            if (!TextUtils.isEmpty(strEmailMD5)) {
                if (strEmailMD5.indexOf("@") >= 0) {
                    emailEdit.setText(strEmailMD5 + " ");
                    emailEdit.setSelection(strEmailMD5.length());
                } else {
                    emailEdit.setText(strEmailMD5);
                }
            } else {
                emailEdit.setText(strEmailMD5);
            }
            // The password must be set after the account. Setting the account fires
            // usernameWatcher, which empties the password field whenever the account text changes
            // to a new non-empty value.
            passwordEdit.setText(bAutoLogin ? strPasswordMD5 : "");
        } else {
            emailEdit.setText("");
            passwordEdit.setText("");
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard while the activity is still reachable, before the view goes away.
        InputMethodUtil.hideSoftInput(getActivity());
        ObserverManager.notifyObservers(ObserverType.OBSERVER_GLGIFT, new ObserverManager.ObserverCallback<StatusCallback>() {
            @Override
            public void call() {
                ob.onGiftStateChanged(true);
            }
        });
        // Writes back the mode captured in onCreate, undoing the adjust-pan override for the
        // screens that follow.
        getActivity().getWindow().setSoftInputMode(savedSoftInputMode);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Cancelling here keeps the dialog from outliving the fragment, and detaching stops login
        // results from reaching a destroyed fragment.
        cancelProgress();
        ObserverManager.detach(ObserverType.OBSERVER_USERINFO, loginCallback);
        // Null checks cover the case where createContentView never ran, so the fields were never
        // assigned.
        if (emailEdit != null) {
            emailEdit.setOnFocusChangeListener(null);
            emailEdit.removeEmailTextListener(this);
            emailEdit.removeTextChangedListener(usernameWatcher);
        }
        if (passwordEdit != null) {
            passwordEdit.setOnFocusChangeListener(null);
            passwordEdit.removeTextChangedListener(passwordWatcher);
        }
        super.onDestroy();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sign_btn:
                    // Extra taps are dropped when UiUtils.isThrottled(1000) reports true. Unlike
                    // the login buttons, sign-up checks neither the network nor the protocol box.
                    if (UiUtils.isThrottled(1000)) {
                        return;
                    }
                    // Sign-up and one-key login both end in jumpToOneKeyLogin. They differ only in
                    // these two flags, which are set before the permission check so they hold
                    // whichever branch follows.
                    RoomManager.getUserInfoMgr().setOneKeyLogin(false);
                    RoomManager.getUserInfoMgr().setRegister(true);
                    //动态权限检测
                    if (!PermissionUtils.checkPermissions(MainActivity.getInstance(), PermissionGroups.PHONE_PERMISSIONS, 1)) {
                        ConfirmDialog dialog = new ConfirmDialog(MainActivity.getInstance());
                        dialog.setMessage(MainActivity.getInstance().getResources().getString(R.string.app_name_cn) + "需要获取「电话设备信息」权限，以保证正常使用注册功能");
                        dialog.setOkListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                requestPhonePermissions();
                            }
                        });
                        dialog.setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                showPermissionDialog(signType);
                            }
                        });
                        dialog.show();
                    } else {
                        cn.zenrevik.ui.helper.JumpUtils.jumpToOneKeyLogin();
                    }
                    break;
                case R.id.login_btn:
                    // Account login checks, in this order: network, protocol box, then non-empty
                    // fields.
                    if (!NetworkStateUtil.isAvailable()) {
                        ToastUtils.show(MainActivity.getInstance().getResources().getString(R.string.network_no_available));
                        return;
                    }
                    if (!protocolCheckBox.isChecked()) {
                        ToastUtils.show("您还没有阅读注册协议，请选中协议!");
                        return;
                    }

                    // Both values are trimmed, so input made only of spaces counts as empty and is
                    // rejected.
                    String account = emailEdit.getText().toString().trim();
                    String pwd = passwordEdit.getText().toString().trim();

                    // Because of short-circuiting, checkPassword is not called when the account is
                    // empty, so onEmptyInput runs only once.
                    if (!(checkAccount(account) && checkPassword(pwd))) {
                        return;
                    }
                    InputMethodUtil.hideSoftInput(getActivity());
                    // This shows the progress dialog. cancelProgress cancels it when the result
                    // arrives in loginCallback, and again in onDestroy.
                    showProgress("登录中...");
                    // The call returns before the result arrives; the outcome is delivered later
                    // to loginCallback.
                    RoomManager.getUserInfoMgr().login(account, pwd);

                    break;
                case R.id.login_qq_btn:
                    if (!NetworkStateUtil.isAvailable()) {
                        ToastUtils.show(MainActivity.getInstance().getResources().getString(R.string.network_no_available));
                        return;
                    }
                    if (!protocolCheckBox.isChecked()) {
                        ToastUtils.show("您还没有阅读注册协议，请选中协议!");
                        return;
                    }
                    // The Tencent instance is fetched from SsoAuthHolder on the first tap and
                    // cached. If it is still null, the tap does nothing.
                    if (tencent == null)
                        tencent = SsoAuthHolder.getTencent();
                    if (tencent != null) {
                        try {
                            tencent.login(LoginFragment.this.getActivity(), "all", // scope
                                    new TencentAuthListener()); // listener
                        } catch (Exception e) {
                            // A failure to start QQ auth is only logged and printed; the user sees
                            // no toast.
                            AppLogger.errorWithThrowable(CLASS_NAME, e);
                            e.printStackTrace();
                        }
                    }
                    break;
                case R.id.login_wx_btn:
                    if (!NetworkStateUtil.isAvailable()) {
                        ToastUtils.show(MainActivity.getInstance().getResources().getString(R.string.network_no_available));
                        return;
                    }
                    if (!protocolCheckBox.isChecked()) {
                        ToastUtils.show("您还没有阅读注册协议，请选中协议!");
                        return;
                    }
                    // loginWithWeixin checks the network again and then starts WeChat auth. It
                    // shows a toast when auth cannot start.
                    loginWithWeixin();

                    break;
                case R.id.login_onekey_btn:
                    if (UiUtils.isThrottled(1000)) {
                        return;
                    }
                    if (!NetworkStateUtil.isAvailable()) {
                        ToastUtils.show(MainActivity.getInstance().getResources().getString(R.string.network_no_available));
                        return;
                    }
                    if (!protocolCheckBox.isChecked()) {
                        ToastUtils.show("您还没有阅读注册协议，请选中协议!");
                        return;
                    }
                    // One-key login sets the flags opposite to sign-up: one-key true, register
                    // false.
                    RoomManager.getUserInfoMgr().setOneKeyLogin(true);
                    RoomManager.getUserInfoMgr().setRegister(false);
                    //动态权限检测
                    if (!PermissionUtils.checkPermissions(MainActivity.getInstance(), PermissionGroups.PHONE_PERMISSIONS, 1)) {
                        ConfirmDialog dialog = new ConfirmDialog(MainActivity.getInstance());
                        dialog.setMessage(MainActivity.getInstance().getResources().getString(R.string.app_name_cn) + "需要获取「电话设备信息」权限，以保证正常使用一键登录功能");
                        dialog.setOkListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                requestPhonePermissions();
                            }
                        });
                        dialog.setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                showPermissionDialog(onekeyType);
                            }
                        });
                        dialog.show();
                    } else {
                        cn.zenrevik.ui.helper.JumpUtils.jumpToOneKeyLogin();
                    }
                    break;
                case R.id.findPassword:
                    cn.zenrevik.ui.helper.JumpUtils.jumpToFindPassword();
                    break;

                // Tapping the closed eye shows the password in plain text and swaps the icon to
                // the open eye; the next case reverses this.
                case R.id.login_pwd_eye_close:
                    pwdEyeOpenView.setVisibility(View.VISIBLE);
                    pwdEyeCloseView.setVisibility(View.GONE);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    break;

                case R.id.login_pwd_eye_open:
                    pwdEyeOpenView.setVisibility(View.GONE);
                    pwdEyeCloseView.setVisibility(View.VISIBLE);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    break;

                // Each protocol link hides the keyboard first, then opens its agreement page with
                // the matching title string.
                case R.id.login_protocol_text:
                    UiUtils.hideSoftInput(emailEdit);
                    JumpUtils.openWebPageWithOptions(LiveUrls.buildServiceAgreementUrl(), MainActivity.getInstance().getResources().getString(R.string.kwqt_serviceAgreement), null, false);
                    break;

                case R.id.login_protocol_text_private:
                    UiUtils.hideSoftInput(emailEdit);
                    JumpUtils.openWebPageWithOptions(LiveUrls.buildPolicyUrl(), MainActivity.getInstance().getResources().getString(R.string.kwqt_policy), null, false);
                    break;

                case R.id.login_protocol_text_private_child:
                    UiUtils.hideSoftInput(emailEdit);
                    JumpUtils.openWebPageWithOptions(LiveUrls.buildChildPolicyUrl(), MainActivity.getInstance().getResources().getString(R.string.kwqt_policy_child), null, false);
                    break;
                case R.id.tourist_login_btn:
                    // Continues without logging in, using the same FragmentControl call that a
                    // successful login makes outside MVActivity.
                    FragmentControl.getInstance().closeFragmentsAbove(LoginFragment.class.getName());
                    break;
                default:
                    break;
            }
        }
    };

    private void showPermissionDialog(int mPermission) {

        final CommonDialog dialog = new CommonDialog(cn.zenrevik.show.live.activities.MainActivity.getCurrentActivity(), -1);
        if (mPermission == onekeyType) {
            dialog.setMessage(R.string.kwqt_per_fail_onekeylogin);
        } else if (mPermission == signType) {
            dialog.setMessage(R.string.kwqt_per_fail_sign);
        }

        dialog.setCancelButton("我知道了", null);
        dialog.setOkButton("去设置", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppSettingsUtil.openAppSettings(LoginFragment.this.getContext(), LoginFragment.this.getContext().getPackageName());
                dialog.cancel();

            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Any edit that leaves the account non-empty and different from before clears the password.
     * For example, "abc" to "abcd" empties the password, while deleting the account down to ""
     * keeps it.
     */
    private TextWatcher usernameWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The text from before the edit is kept so that afterTextChanged can tell a real
            // change from an identical one.
            lastInputText = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            String curInputText = s.toString();
            if (!TextUtils.isEmpty(curInputText) && !curInputText.equals(lastInputText)) {
                passwordEdit.setText("");
                onEmptyInput();
            }
        }
    };

    /**
     * Only usernameWatcher reads and writes this field.
     */
    private String lastInputText;

    private TextWatcher passwordWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty password ends the check early; otherwise the login button becomes clickable
            // only when the trimmed account is also non-empty.
            if (TextUtils.isEmpty(s.toString())) {
                onEmptyInput();
                return;
            }
            String curInputText = emailEdit.getText().toString().trim();
            if (checkAccount(curInputText)) {
                loginButton.setClickable(true);
                loginButton.setText("");
            } else {
                onEmptyInput();
            }
        }
    };

    /**
     * This returns true only for a non-empty account. For an empty one it calls onEmptyInput
     * first.
     */
    private boolean checkAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            onEmptyInput();
            return false;
        }
        return true;
    }

    private void onEmptyInput() {
    }

    /**
     * This returns true only for a non-empty password. For an empty one it calls onEmptyInput
     * first.
     */
    private boolean checkPassword(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            onEmptyInput();
            return false;
        }
        return true;
    }

    /**
     * Losing focus runs the matching check only for its onEmptyInput side effect; the boolean is
     * ignored. The password is not trimmed here, so "   " passes this check but fails the one made
     * by the login click.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.login_edit_name:
                if (!hasFocus) {
                    String inputText = emailEdit.getText().toString().trim();
                    checkAccount(inputText);
                }
                break;
            case R.id.login_edit_mm:
                if (!hasFocus) {
                    String inputText = this.passwordEdit.getText().toString();
                    checkPassword(inputText);
                }
                break;
        }
    }

    @Override
    public void onEmailChanged(String text) {
        if (TextUtils.isEmpty(text)) {
            onEmptyInput();
        }
    }

    /**
     * The dialog is built lazily on first use and reused afterwards, with its message replaced on
     * each call. If construction throws, the field stays null and no dialog appears.
     */
    protected final void showProgress(String strText) {
        if (progressDialog == null) {
            try {
                progressDialog = new ProgressDialog(getActivity());
            } catch (Exception e) {
                progressDialog = null;
                e.printStackTrace();
            }
        }
        if (null != progressDialog) {
            progressDialog.setMessage(strText);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * The dialog is cancelled but the field is kept, so a later showProgress shows the same
     * instance again.
     */
    protected final void cancelProgress() {
        if (progressDialog != null && progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * Two results arrive here: onLoginInfoResult decides navigation and the one-off toast, and
     * onLoginInfoLoaded updates settings and shows detailed errors.
     */
    UserAssetAdapter loginCallback = new UserAssetAdapter() {

        @Override
        public void onLoginInfoResult(boolean isSuccess, LoginInfo loginInfo, String response) {
            cancelProgress();
            if (isSuccess) {
                // Inside MVActivity the last fragment is closed through FragmentController;
                // elsewhere fragments above this one are closed through FragmentControl.
                if (getActivity() instanceof MVActivity) {
                    FragmentController.getInstance().closeLastFragment(0);
                } else {
                    FragmentControl.getInstance().closeFragmentsAbove(LoginFragment.class.getName());
                }
                if (loginInfo != null) {
                    userStore.putString("CurrentUserId", loginInfo.getId());
                }
                // The toast appears only while the manager's flag is set, and the flag is cleared
                // at once. Later results stay silent until something sets it again.
                if (RoomManager.getUserInfoMgr().isShowLoginToast()) {
                    ToastUtils.show("登录成功");
                    RoomManager.getUserInfoMgr().setShowLoginToast(false);
                }
            } else {
                if (RoomManager.getUserInfoMgr().isShowLoginToast()) {
                    ToastUtils.show("登录失败");
                    RoomManager.getUserInfoMgr().setShowLoginToast(false);
                }
            }
        }

        @Override
        public void onLoginInfoLoaded(boolean isSuccess, LoginInfo loginInfo) {
            // The focus cache is reset on both success and failure.
            FocusCacheUtils.reset();
            if (isSuccess) {
                if (loginInfo.getType() == LoginInfo.TYPE.ACCOUNT) {
                    // After an account login these flags are stored as true; login_save_password
                    // is the flag onViewCreated reads to decide whether to prefill the password.
                    ConfigMgr.setBoolean("", "login_save_password", true, false);
                    ConfigMgr.setBoolean("", "login_auto_login", true, false);
                    ConfigMgr.setBoolean("", "login_auto_login_select", true, false);
                }
            } else {
                cancelProgress();
                AppLogger.error(CLASS_NAME, loginInfo.getErrorDesc());
                if (loginInfo.getType() == LoginInfo.TYPE.ACCOUNT) {
                    // For account logins, error types 11 and 1 show the server's description, or a
                    // generic string when it is empty. Every other error type shows the timeout
                    // message.
                    if (loginInfo.getErrorType() == 11 || loginInfo.getErrorType() == 1) {
                        if (StringUtils.isNotEmpty(loginInfo.getErrorDesc())) {
                            ToastUtils.show(loginInfo.getErrorDesc());
                        } else {
                            ToastUtils.show(MainActivity.getInstance().getString(R.string.l_toast_login_error));
                        }
                    } else {
                        ToastUtils.show(MainActivity.getInstance().getResources().getString(R.string.network_connect_timeout));
                    }
                } else {
                    ToastUtils.show(loginInfo.getErrorDesc());
                }
            }
        }
    };

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            protocolCheckBox.setChecked(true);
        } else {
            protocolCheckBox.setChecked(false);
        }
    }

    private void loginWithWeixin() {
        if (NetworkStateUtil.isAvailable()) {
            // loginWeChat returning false means auth could not start, which produces the failure
            // toast.
            if (!RoomManager.getWxLogin().loginWeChat(MainActivity.getInstance())) {
                ToastUtils.show(R.string.login_start_wx_fail);
            }
        } else {
            ToastUtils.show(R.string.network_no_available);
        }
    }

    private void requestPhonePermissions() {
        // Uses request code 1, the same code the permission checks in clickListener pass.
        PermissionUtils.requestPermissions(MainActivity.getInstance(), PermissionGroups.PHONE_PERMISSIONS, 1, "请在权限设置中，开启电话、位置权限");
    }
}

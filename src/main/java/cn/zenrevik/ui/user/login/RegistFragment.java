/*
 * Drives a sign-up page where the user enters a phone number, a password twice and an SMS code,
 * and ticks a policy box before registering. Taps, focus loss and submit run the validate methods,
 * which return a verdict and also toggle each field's clear button, error tip and notice. Text
 * watchers only hide errors and re-check the sign button. Server replies come back through
 * userInfoObserver, which is attached when the view is built and detached in onDestroy. A sent
 * code starts a 60-second countdown, and a successful registration immediately logs in with the
 * returned credentials and then closes the page.
 */
package cn.zenrevik.ui.user.login;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import cn.zenrevik.show.base.utils.CountdownTimer;
import cn.zenrevik.show.base.utils.InputMethodUtil;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.callback.StatusCallback;
import cn.zenrevik.show.callback2.UserAssetAdapter;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.view.AutoCompleteEmailEdit;
import cn.zenrevik.show.ui.view.common.KwTitleBar;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own focus, checkbox and email-text listener. The view fields below are filled by
 * createContentView and stay null until it runs, which is why onDestroy null-checks the edit
 * fields before removing their watchers.
 */
public class RegistFragment extends BaseFragment implements View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener, AutoCompleteEmailEdit.EmailTextListener {
    protected static final String TAG = "cn.zenrevik.ui.user.login.RegistFragment";
    private View rootView = null;
    private View accountClearBtn = null;
    private View pwdClearBtn = null;
    private View accountErrTip = null;
    private View verifyClearBtn = null;
    private TextView accountNotice = null;
    private TextView pwdNotice = null;
    private TextView codeNotice = null;
    private TextView verifyNotice = null;
    private View pwdErrTip = null;
    private View verifyErrTip = null;
    private AutoCompleteEmailEdit accountEdit = null;
    private EditText pwdEdit = null;
    private EditText pwdVerifyEdit = null;
    private EditText codeEdit = null;
    private CheckBox policyCheckBox = null;
    private boolean savePassword = false;
    private boolean pending = false;
    private Button signButton;
    private TextView sendCodeView;
    private long lastSendTime;
    private Tencent tencent;
    private SsoHandler ssoHandler = null;
    /**
     * Soft input mode the window had before onCreate switched it to adjust-pan; onDestroyView
     * writes it back.
     */
    private int originalSoftInputMode;
    private KwTitleBar titleBar;
    /**
     * Drives the resend countdown on sendCodeView. It is stopped and set to null in onDestroyView,
     * so any code that runs after that, such as a late observer reply, must check it for null.
     */
    private CountdownTimer countDownTimer;
    private ImageView imageView;
    private String verifyCode; //验证码
    private String deviceId;

    public static RegistFragment getInstance() {
        return new RegistFragment();
    }

    /**
     * Saves the current soft input mode before overriding it, so onDestroyView can restore exactly
     * what was there. Gift state is switched off here and back on in onDestroy, so these two
     * notifications must stay paired.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.lazyLoad = true;
        originalSoftInputMode = getActivity().getWindow().getAttributes().softInputMode;
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//软键盘弹出式不顶动布局
        ObserverManager.notifyObservers(ObserverType.OBSERVER_GLGIFT, new ObserverManager.ObserverCallback<StatusCallback>() {
            @Override
            public void call() {
                ob.onGiftStateChanged(false);
            }
        });
    }

    /**
     * Builds the page at once with no model or item list; createContentView does not read either
     * argument.
     */
    @Override
    protected void initViews(Bundle bundle) {
        showContent(createContentView(getLayoutInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object model, List items) {
        View view = inflater.inflate(R.layout.kwqt_regist, null);
        rootView = view;
        // A clickable root consumes the touch events that reach it, so taps on empty parts of the
        // page are not passed on to views behind it.
        view.setClickable(true);
        view.findViewById(R.id.tv_clear_account).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_clear_pwd).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_clear_pwd_verify).setOnClickListener(clickListener);
        view.findViewById(R.id.regist_back_btn).setOnClickListener(clickListener);
        view.findViewById(R.id.sign_btn).setOnClickListener(clickListener);
        sendCodeView = view.findViewById(R.id.iv_showCode);
        view.findViewById(R.id.tourist_login_btn).setOnClickListener(clickListener);
        signButton = view.findViewById(R.id.sign_btn);


        // Each tick shows the seconds left as 60 minus the tick count and keeps the view
        // unclickable; for example, a tick count of 15 shows 45s. The first tick whose count is
        // above 60 stops the timer and restores the resend colour, background, text and
        // clickability.
        countDownTimer = new CountdownTimer(new CountdownTimer.TickListener() {
            @Override
            public void onTick(CountdownTimer timer) {
                if (timer.getTickCount() <= 60) {
                    String strTen = String.valueOf(60 - timer.getTickCount());
                    sendCodeView.setTextColor(MainActivity.getInstance().getResources().getColor(R.color.kw_common_edit));
                    sendCodeView.setBackground(MainActivity.getInstance().getResources().getDrawable(R.drawable.kwqt_shape_regist_yam_hold_bg));
                    sendCodeView.setText("剩余" + strTen + "s");
                    sendCodeView.setClickable(false);
                } else {
                    timer.stop();
                    sendCodeView.setTextColor(MainActivity.getInstance().getResources().getColor(R.color.kwqt_login_yzm));
                    sendCodeView.setBackground(MainActivity.getInstance().getResources().getDrawable(R.drawable.kwqt_shape_regist_yam_bg));
                    sendCodeView.setText("重新获取");
                    sendCodeView.setClickable(true);
                }
            }
        });

        // The send-code view shares clickListener with the buttons; its case checks the account
        // before asking for a code.
        sendCodeView.setOnClickListener(clickListener);

        deviceId = AppInfo.getAndroidId();

        codeEdit = (EditText) view.findViewById(R.id.et_regist_mm_yzm);
        pwdClearBtn = (View) view.findViewById(R.id.tv_clear_pwd);
        pwdErrTip = (View) view.findViewById(R.id.tv_pwd_err_tip);
        accountClearBtn = (View) view.findViewById(R.id.tv_clear_account);
        accountErrTip = (View) view.findViewById(R.id.tv_account_err_tip);
        verifyClearBtn = (View) view.findViewById(R.id.tv_clear_pwd_verify);
        verifyErrTip = (View) view.findViewById(R.id.tv_pwd_verify_err_tip);
        accountNotice = (TextView) view.findViewById(R.id.tv_local_regist_account_notice);
        pwdNotice = (TextView) view.findViewById(R.id.tv_local_regist_pwd_notice);
        codeNotice = (TextView) view.findViewById(R.id.tv_local_regist_yzm_verify_notice);
        verifyNotice = (TextView) view.findViewById(R.id.tv_local_regist_pwd_verify_notice);
        accountEdit = (AutoCompleteEmailEdit) view.findViewById(R.id.regist_edit_name);
        pwdEdit = (EditText) view.findViewById(R.id.regist_edit_mm);
        pwdVerifyEdit = (EditText) view.findViewById(R.id.regist_edit_mm_verify);
        // The three agreement links each open a web page with the matching URL and title. They do
        // not change the checkbox, which the user must still tick before submit.
        view.findViewById(R.id.regist_protocol_text_private).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                JumpUtils.openWebPageWithOptions( LiveUrls.buildPolicyUrl() ,
                                MainActivity.getInstance().getResources().getString(R.string.kwqt_policy), null, false);
            }
        });
        view.findViewById(R.id.regist_protocol_text_private_child).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                JumpUtils.openWebPageWithOptions( LiveUrls.buildChildPolicyUrl() ,
                                MainActivity.getInstance().getResources().getString(R.string.kwqt_policy_child), null, false);
            }
        });
        view.findViewById(R.id.regist_protocol_text).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                JumpUtils.openWebPageWithOptions(LiveUrls.buildServiceAgreementUrl() ,
                                MainActivity.getInstance().getResources().getString(R.string.kwqt_serviceAgreement), null, false);
            }
        });
        policyCheckBox = (CheckBox) view.findViewById(R.id.regist_cb_policy);
        policyCheckBox.setOnCheckedChangeListener(this);
        accountErrTip.setBackgroundResource(R.drawable.pop_login);
        pwdErrTip.setBackgroundResource(R.drawable.pop_login);
        verifyErrTip.setBackgroundResource(R.drawable.pop_login);

        // All four fields validate on focus loss through onFocusChange. The account hides its
        // errors through the email text callback, and the password field's watcher is the one
        // named accountWatcher.
        accountEdit.setOnFocusChangeListener(this);
        accountEdit.addEmailTextListener(this);
        pwdEdit.setOnFocusChangeListener(this);
        pwdEdit.addTextChangedListener(accountWatcher);
        codeEdit.setOnFocusChangeListener(this);
        codeEdit.addTextChangedListener(codeWatcher);
        pwdVerifyEdit.setOnFocusChangeListener(this);
        pwdVerifyEdit.addTextChangedListener(pwdVerifyWatcher);

        // The observer is attached here but detached only in onDestroy, so replies from the
        // user-info manager can still arrive after onDestroyView has released the timer.
        ObserverManager.attach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        return view;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
    }

    /**
     * Hides the keyboard while the activity is still reachable. It stops the countdown so it no
     * longer updates sendCodeView, then restores the saved soft input mode.
     */
    @Override
    public void onDestroyView() {
        InputMethodUtil.hideSoftInput(getActivity());
        releaseCountDownTimer();
        getActivity().getWindow().setSoftInputMode(originalSoftInputMode);
        super.onDestroyView();
    }

    /**
     * Detaches the observer first so no register or login reply reaches a destroyed fragment, then
     * re-enables gift state to pair with onCreate.
     */
    @Override
    public void onDestroy() {
        ObserverManager.detach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverManager.notifyObservers(ObserverType.OBSERVER_GLGIFT, new ObserverManager.ObserverCallback<StatusCallback>() {
            @Override
            public void call() {
                ob.onGiftStateChanged(true);
            }
        });

        if (accountEdit != null) {
            accountEdit.removeEmailTextListener(this);
        }
        if (pwdEdit != null) {
            pwdEdit.removeTextChangedListener(accountWatcher);
        }
        if (codeEdit != null) {
            codeEdit.removeTextChangedListener(codeWatcher);
        }
        if (pwdVerifyEdit != null) {
            pwdVerifyEdit.removeTextChangedListener(pwdVerifyWatcher);
        }
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.regist_cb_policy) {
            if (isChecked) {
                policyCheckBox.setChecked(true);
            } else {
                policyCheckBox.setChecked(false);
            }
        }
    }

    private boolean hasInvalidNameChars(String key) {
        String regEx = "[\u4e00-\u9fa5_a-zA-Z0-9_]{2,20}";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(key);
        return !m.find();
    }

    public boolean isValidName(String key) {
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5_a-zA-Z0-9_]{2,16}");
        Matcher isNum = pattern.matcher(key);
        return isNum.matches();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_clear_account:
                    accountEdit.setText("");
                    break;
                case R.id.tv_clear_pwd:
                    pwdEdit.setText("");
                    break;
                case R.id.tv_clear_pwd_verify:
                    pwdVerifyEdit.setText("");
                    break;
                case R.id.regist_back_btn:
                    FragmentControl.getInstance().closeTopFragment();
                    break;
                // A code request goes out only when the trimmed account is a phone number.
                // Otherwise validateAccount shows the account error and nothing is sent.
                case R.id.iv_showCode: {
                    String name = accountEdit.getText().toString().trim();
                    if (validateAccount(name)) {
                        // Validation and the request both use the trimmed text.
                        RoomManager.getUserInfoMgr().requestVerifyCode(name, 0);
                    }
                    break;
                }
                // Checks run in a fixed order and stop at the first failure: network, then
                // account, password and confirmation, then code and policy box. The ||
                // short-circuits, so only the first bad field of the three has its tip refreshed;
                // the code and policy failures only show a toast.
                case R.id.sign_btn: {
                    if (!NetworkStateUtil.isAvailable()) {
                        String str = MainActivity.getInstance().getResources().getString(R.string.network_no_available);
                        ToastUtils.show(str);
                        break;
                    }

                    String name = accountEdit.getText().toString().trim();
                    String pwd = pwdEdit.getText().toString().trim();
                    String confirmPsd = pwdVerifyEdit.getText().toString().trim();
                    String code = codeEdit.getText().toString().trim();

                    if (!validateAccount(name) || !validatePassword(pwd) || !validatePasswordConfirm(pwd, confirmPsd)) {
                        break;
                    }

                    if (!validateCode(code)) {
                        ToastUtils.show("请输入验证码");
                        break;
                    }

                    if (!policyCheckBox.isChecked()) {
                        ToastUtils.show("您还没有阅读注册协议，请选中协议!");
                        break;
                    }

                    InputMethodUtil.hideSoftInput(getActivity());
                    showProgress("注册中...");
                    // The account name fills two argument slots. verifyCode is the value stored by
                    // onSmsCodeSent, still null if no code has been sent successfully. The reply
                    // arrives in onRegisterResult, which dismisses this progress dialog.
                    RoomManager.getUserInfoMgr().register(name, code, pwd, name, verifyCode);
                }

                break;
                // Closes this page, then every fragment stacked above the login page.
                case R.id.tourist_login_btn:
                    FragmentControl.getInstance().closeTopFragment();
                    FragmentControl.getInstance().closeFragmentsAbove(LoginFragment.class.getName());
                    break;
            }
        }
    };

    /**
     * Returns true only for a non-empty phone number as judged by StringUtils.isPhoneNumber. Each
     * failure case sets its own notice text, then both share the tail that hides the clear button
     * and shows the tip and notice. The success case hides both and shows the clear button.
     */
    private boolean validateAccount(String name) {
        if (TextUtils.isEmpty(name)) {
            accountNotice.setText("请输入登录用手机账号");
        } else if (StringUtils.isPhoneNumber(name)) {
            accountErrTip.setVisibility(View.GONE);
            accountClearBtn.setVisibility(View.VISIBLE);
            accountNotice.setVisibility(View.GONE);
            return true;
        } else {
            accountNotice.setText("请输入正确的手机号码");
        }
        accountClearBtn.setVisibility(View.GONE);
        accountErrTip.setVisibility(View.VISIBLE);
        accountNotice.setVisibility(View.VISIBLE);
        return false;
    }

    /**
     * Unlike the other watchers, it never touches a clear button. It only hides the code notice
     * once text is present, then re-evaluates the sign button.
     */
    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (!TextUtils.isEmpty(editable.toString())) {
                codeNotice.setVisibility(View.GONE);
            }
            updateSignButton();
        }
    };

    /**
     * Accepts any non-empty code, with no length or character check here.
     */
    private boolean validateCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }

        return true;
    }

    /**
     * Stops the timer and drops the reference; a second call does nothing because of the null
     * check.
     */
    private void releaseCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.stop();
            countDownTimer = null;
        }
    }

    /**
     * Accepts 6 to 16 characters inclusive, counted after the caller trims. For example, " abcde "
     * trims to 5 characters and fails with the too-short notice, while a 16-character password
     * passes and a 17-character one fails.
     */
    private boolean validatePassword(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            pwdNotice.setText("请输入密码");
        } else if (pwd.length() < 6) {
            pwdNotice.setText("密码不能少于6位");
        } else if (pwd.length() > 16) {
            pwdNotice.setText("密码不能超过16位");
        } else {
            pwdClearBtn.setVisibility(View.VISIBLE);
            pwdErrTip.setVisibility(View.GONE);
            pwdNotice.setVisibility(View.GONE);
            return true;
        }
        pwdClearBtn.setVisibility(View.GONE);
        pwdErrTip.setVisibility(View.VISIBLE);
        pwdNotice.setVisibility(View.VISIBLE);
        return false;
    }

    /**
     * Compares the trimmed strings exactly, so a confirmation that differs only in leading or
     * trailing spaces still matches. An empty confirmation gets its own notice before any
     * comparison.
     */
    private boolean validatePasswordConfirm(String pwd, String confirmPwd) {
        if (TextUtils.isEmpty(confirmPwd)) {
            verifyNotice.setText("请再次输入密码");
        } else if (!pwd.equals(confirmPwd)) {
            verifyNotice.setText("两次密码不一致");
        } else {
            verifyClearBtn.setVisibility(View.VISIBLE);
            verifyErrTip.setVisibility(View.GONE);
            verifyNotice.setVisibility(View.GONE);
            return true;
        }
        verifyClearBtn.setVisibility(View.GONE);
        verifyErrTip.setVisibility(View.VISIBLE);
        verifyNotice.setVisibility(View.VISIBLE);
        return false;
    }

    /**
     * Validates only when a field loses focus, so errors never appear while the user is typing.
     * The code field also has this listener but falls through to the default case.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.regist_edit_name:
                if (!hasFocus) {
                    String name = accountEdit.getText().toString().trim();
                    validateAccount(name);
                }
                break;
            case R.id.regist_edit_mm:
                if (!hasFocus) {
                    String pwd = pwdEdit.getText().toString().trim();
                    validatePassword(pwd);
                }
                break;
            case R.id.regist_edit_mm_verify:
                if (!hasFocus) {
                    String pwd = pwdEdit.getText().toString().trim();
                    String confirmPwd = pwdVerifyEdit.getText().toString().trim();
                    validatePasswordConfirm(pwd, confirmPwd);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Typing hides the confirmation error at once without comparing it to the password. A mismatch
     * is reported only on focus loss or submit.
     */
    private TextWatcher pwdVerifyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (!TextUtils.isEmpty(editable.toString())) {
                verifyClearBtn.setVisibility(View.VISIBLE);
                verifyErrTip.setVisibility(View.GONE);
                verifyNotice.setVisibility(View.GONE);
            } else {
                verifyClearBtn.setVisibility(View.GONE);
            }
            updateSignButton();
        }
    };

    /**
     * Attached to the password field. It mirrors pwdVerifyWatcher for the password's clear button,
     * tip and notice.
     */
    private TextWatcher accountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Any non-empty text hides the password error tip and notice straight away. The full
            // length check only runs again on focus loss or submit.
            if (!TextUtils.isEmpty(editable.toString())) {
                pwdClearBtn.setVisibility(View.VISIBLE);
                pwdErrTip.setVisibility(View.GONE);
                pwdNotice.setVisibility(View.GONE);
            } else {
                pwdClearBtn.setVisibility(View.GONE);
            }
            updateSignButton();
        }
    };

    /**
     * Called by the account field with its current text. It hides the account error as soon as
     * anything is typed and leaves the phone-number check to focus loss or submit.
     */
    @Override
    public void onEmailChanged(String text) {
        if (!TextUtils.isEmpty(text)) {
            accountClearBtn.setVisibility(View.VISIBLE);
            accountErrTip.setVisibility(View.GONE);
            accountNotice.setVisibility(View.GONE);
        } else {
            accountClearBtn.setVisibility(View.GONE);
        }
        updateSignButton();
    }

    /**
     * Created lazily and reused across the register and login steps.
     */
    private ProgressDialog progressDialog;

    /**
     * If building the dialog throws, the field stays null and this call shows nothing; the next
     * call tries again. Reusing one dialog means the login message replaces the register message
     * in the same window.
     */
    protected final void showProgress(String msg) {
        if (progressDialog == null) {
            try {
                progressDialog = new ProgressDialog(getActivity());
            } catch (Exception e) {
                progressDialog = null;
                e.printStackTrace();
            }
        }
        if (progressDialog != null) {
            progressDialog.setMessage(msg);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * Cancels but keeps the dialog, so a later showProgress reuses it.
     */
    protected final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * Reply from the last successful registration. onLoginInfoLoaded matches incoming logins
     * against its name.
     */
    LoginInfo loginInfo = null;
    UserAssetAdapter userInfoObserver = new UserAssetAdapter() {
        @Override
        public void onSmsCodeSent(boolean isVerifyCodeSendSucc, String errormsg, String verifyCode) {
            if (isVerifyCodeSendSucc) {
                // tick once per second, 61 ticks in total
                if (countDownTimer != null) {
                    countDownTimer.start(1000, 61);
                }
                lastSendTime = System.currentTimeMillis();
                sendCodeView.setText("重新获取60s");
                sendCodeView.setBackground(MainActivity.getInstance().getResources().getDrawable(R.drawable.kwqt_shape_regist_yam_hold_bg));
                sendCodeView.setTextColor(MainActivity.getInstance().getResources().getColor(R.color.kw_common_edit));


                RegistFragment.this.verifyCode = verifyCode;
                ToastUtils.show("验证码已经发送");

            }
        }

        @Override
        public void onRegisterResult(boolean executeSuccess, LoginInfo info, String msg) {

            dismissProgress();
            if (executeSuccess) {
                // Stores the current savePassword flag under the login_save_password key.
                ConfigMgr.setBoolean("", "login_save_password", savePassword, false);
                if (!TextUtils.isEmpty(info.getErrorDesc())) {
                    ToastUtils.show(info.getErrorDesc());
                }
                loginInfo = info;

                showProgress("正在登录..");
                RoomManager.getUserInfoMgr().login(info.getName(), info.getPwd());


            } else if (10 == info.getErrorType()) {
                CommonDialog dialog = new CommonDialog(getActivity(), -1);
                dialog.setTitle(R.string.alert_title);
                dialog.setMessage(info.getErrorDesc());
                dialog.setOkButton("确定", null);
                dialog.show();
            } else {
                if ("网络错误".equals(info.getErrorDesc())) {
                    String str = MainActivity.getInstance().getResources().getString(R.string.network_connect_timeout);
                    ToastUtils.show(str);
                } else {
                    ToastUtils.show(info.getErrorDesc());
                }
            }
        }

        @Override
        public void onLoginInfoLoaded(boolean executeSuccess, LoginInfo info) {
            // only handle the login of the account just registered, or a non-account login
            if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getName()) && loginInfo.getName().equals(info.getName())
                    || info.getType() != LoginInfo.TYPE.ACCOUNT) {
                dismissProgress();
                if (executeSuccess) {
                    FragmentControl.getInstance().closeTopFragment();
                } else {
                    showLoginError("用户名注册后登陆异常，请重新登录");
                    AppLogger.error(TAG, info.getErrorDesc());
                    ToastUtils.show(info.getErrorDesc());
                }
            }
        }


    };

    /**
     * Shows nothing when MainActivity has no instance; otherwise the dialog's OK button runs
     * dialogClickListener.
     */
    public void showLoginError(String msg) {

        if (MainActivity.getInstance() != null) {
            CommonDialog dialog = new CommonDialog(getActivity(), -1);
            dialog.setTitle("登陆异常");
            dialog.setMessage(msg);
            dialog.setOkButton("确定", dialogClickListener);
            dialog.show();
        }
    }

    /**
     * Closes this page first, then opens the login page, so the user retries from a fresh login
     * screen.
     */
    View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentControl.getInstance().closeTopFragment();
            JumpUtils.openLogin(true);
        }
    };

    /**
     * Called after every text change. It applies the submit rules: a phone number, a password of 6
     * to 16 characters, a matching confirmation and a non-empty code. When all hold, the button is
     * made clickable and its text cleared.
     */
    private void updateSignButton() {
        String name = accountEdit.getText().toString().trim();
        String pwd = pwdEdit.getText().toString().trim();
        String confirmPwd = pwdVerifyEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();

        // These checks leave the tips and notices alone, so errors still appear only on focus
        // loss or submit. Evaluation stops at the first failure.
        if (!TextUtils.isEmpty(name) && StringUtils.isPhoneNumber(name) && pwd.length() >= 6 && pwd.length() <= 16
                && pwd.equals(confirmPwd) && validateCode(code)) {
            signButton.setClickable(true);
            signButton.setText("");
        }
    }

}

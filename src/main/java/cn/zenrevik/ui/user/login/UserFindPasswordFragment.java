/*
 * A screen for recovering a password with an SMS code. The first field takes a phone number
 * despite its name, and the other two take the new password and its confirmation. Typing enables
 * submit once all three fields are filled, and enables the send-code button while no code is
 * pending and the first field is a phone number. A successful onSmsCodeSent starts a 60-second
 * countdown before another code can be requested. Submit validates the input, shows a loading
 * popup and asks the user-info manager to reset the password using the stored code. The observer
 * is attached in onAttach and detached in onDetach.
 */
package cn.zenrevik.ui.user.login;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.utils.CountdownTimer;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.callback2.UserAssetAdapter;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.utils.UiUtils;
import cn.zenrevik.show.ui.view.common.KwTitleBar;
import cn.zenrevik.ui.popwindow.LoadingPopupWindow;

import java.util.List;

public class UserFindPasswordFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "cn.zenrevik.ui.user.login.UserFindPasswordFragment";
    private EditText oldPwdInput;
    private EditText newPwdInput;
    private EditText confirmPwdInput;
    private TextView codeText;
    private View submitButton;
    private RelativeLayout sendCodeLayout;
    private ImageView eyeCloseView;
    private ImageView eyeOpenView;
    private View rootView;
    private LoadingPopupWindow loadingPopup;
    /**
     * Built in initInputViews, started by onSmsCodeSent and stopped in onDestroy.
     */
    private CountdownTimer countDownHelper;
    private long lastSendTime;
    /**
     * True from a successful code send until the countdown ends; while it is true, inputWatcher
     * leaves the send-code button alone.
     */
    private boolean codeSent = false;
    /**
     * Assigned in onSmsCodeSent, but the reset request reads the code saved in the user-info
     * manager.
     */
    private String verifyCode;

    public static UserFindPasswordFragment getInstance() {
        UserFindPasswordFragment fragment = new UserFindPasswordFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lazyLoad = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with the detach in onDetach, so SMS and reset results are delivered only while
        // the fragment is attached.
        ObserverManager.attach(ObserverType.OBSERVER_USERINFO,userInfoObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.detach(ObserverType.OBSERVER_USERINFO,userInfoObserver);
    }

    @Override
    protected void initViews(Bundle bundle) {
        // The null object and list passed here are not read by createContentView.
        showContent(createContentView(getLayoutInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object object, List list) {
        rootView = inflater.inflate(R.layout.kwjx_find_password_fragment, getContentContainer(), false);
        initTitleBar(rootView);
        initInputViews(rootView);
        contentView = rootView;
        return rootView;
    }

    private void initTitleBar(View rootView) {
        KwTitleBar titleBar = rootView.findViewById(R.id.setting_titleBar);
        titleBar.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.white));
        titleBar.setTitle("忘记密码").setOnBackClickListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackClick() {
                FragmentControl.getInstance().closeTopFragment();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownHelper != null) {
            countDownHelper.stop();
        }
        // Hides the soft keyboard that showSoftInputDelayed raised on the first field.
        UiUtils.hideKeyboardForEditText(MainActivity.getInstance(),oldPwdInput);
    }

    private void initInputViews(View rootView) {
        oldPwdInput = rootView.findViewById(R.id.set_user_old_pwd);
        newPwdInput = rootView.findViewById(R.id.set_user_new_pwd);
        confirmPwdInput= rootView.findViewById(R.id.set_user_new_pwd_again);
        sendCodeLayout = rootView.findViewById(R.id.sendCodeLayout);
        codeText  = rootView.findViewById(R.id.codeText);

        submitButton = rootView.findViewById(R.id.tv_send);
        loadingPopup = new LoadingPopupWindow(getActivity());
        // Starts enabled before any typing; submitPassword still rejects empty fields if it is
        // tapped early.
        submitButton.setEnabled(true);
        submitButton.setPressed(false);
        submitButton.setOnClickListener(this);
        sendCodeLayout.setOnClickListener(this);
        oldPwdInput.addTextChangedListener(this.inputWatcher);
        newPwdInput.addTextChangedListener(this.inputWatcher);
        confirmPwdInput.addTextChangedListener(this.inputWatcher);
        eyeCloseView = rootView.findViewById(R.id.login_pwd_eye_close);
        eyeOpenView = rootView.findViewById(R.id.login_pwd_eye_open);
        eyeCloseView.setOnClickListener(this);
        eyeOpenView.setOnClickListener(this);
        UiUtils.showSoftInputDelayed(oldPwdInput);

        // The label shows 60 minus the tick count, so tick 15 reads 45秒 and tick 60 reads 0秒. The
        // first tick past 60 stops the timer, restores the button's style, makes it clickable and
        // clears codeSent.
        countDownHelper = new CountdownTimer(new CountdownTimer.TickListener() {
            @Override
            public void onTick(CountdownTimer timer) {
                if(timer.getTickCount() <= 60) {
                    String s = String.valueOf(60-timer.getTickCount());
                    codeText.setText(s + "秒");
                    // Set again on every tick, so the button stays unclickable for the whole
                    // countdown.
                    sendCodeLayout.setClickable(false);
                } else {
                    timer.stop();
                    codeText.setBackgroundResource(R.drawable.kwqt_shape_regist_yam_bg);
                    codeText.setTextColor(MainActivity.getInstance().getResources().getColor(R.color.kwqt_login_yzm));
                    codeText.setText("重新获取");
                    sendCodeLayout.setClickable(true);
                    codeSent = false;
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both eye icons change only the confirmation field, swapping which icon is visible.
            case R.id.login_pwd_eye_open:
                eyeOpenView.setVisibility(View.GONE);
                eyeCloseView.setVisibility(View.VISIBLE);
                confirmPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                break;
            case R.id.login_pwd_eye_close:
                eyeOpenView.setVisibility(View.VISIBLE);
                eyeCloseView.setVisibility(View.GONE);
                confirmPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                break;
            case R.id.sendCodeLayout:
                // A code is requested only when the first field passes the phone-number check; the
                // result comes back through onSmsCodeSent.
                if (StringUtils.isPhoneNumber(oldPwdInput.getText().toString())){
                    RoomManager.getUserInfoMgr().requestVerifyCode(oldPwdInput.getText().toString(),1);
                }else{
                    ToastUtils.show("请输入正确的手机号");
                }
                break;
            case R.id.tv_send:
                // Disabled before validation; the length and character checks below turn it back
                // on, and a failed reset turns it back on in onPasswordRetrieved.
                submitButton.setEnabled(false);
                submitButton.setPressed(false);
                submitPassword();
                break;
            default:
                break;
        }
    }



    private void submitPassword() {
        String mNewPwd = newPwdInput.getText().toString();
        String mOldPwd = oldPwdInput.getText().toString();
        String mNewSurePwd = confirmPwdInput.getText().toString();
        if (TextUtils.isEmpty(mNewPwd) || TextUtils.isEmpty(mOldPwd) || TextUtils.isEmpty(mNewSurePwd)) {
            ToastUtils.show(R.string.data_not__error);
            return;
        }
        // The length and character rules are checked on the confirmation field. For example,
        // "abc12" fails at 5 characters, and a 17-character value fails the next check.
        if (mNewSurePwd.length() < 6) {
            ToastUtils.show("密码不能少于6位");
            submitButton.setEnabled(true);
            return;
        }
        if (mNewSurePwd.length() > 16) {
            ToastUtils.show("密码不能超过16位");
            submitButton.setEnabled(true);
            return;
        }
        if(!StringUtils.isAlphanumeric(mNewSurePwd)){
            ToastUtils.show("密码不能输入特殊字符");
            submitButton.setEnabled(true);
            return;
        }
        // Dismissed in onPasswordRetrieved whether the reset succeeds or fails.
        loadingPopup.showAtCenter(rootView);
        requestPasswordReset(mNewPwd,mOldPwd,mNewSurePwd);
    }

    public void requestPasswordReset(String mNewPwd,String mOldPwd,String mNewSurePwd) {
        // The arguments are reordered to phone field, new password, confirmation, and then the
        // code that onSmsCodeSent saved in the manager.
        RoomManager.getUserInfoMgr().resetPassword(mOldPwd,mNewPwd,mNewSurePwd,RoomManager.getUserInfoMgr().getVerifyCode());
    }

    // 屏幕分辨率，格式为 "宽,高"
     public String getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels + "," + dm.heightPixels;
    }

    /**
     * Receives user-info events while attached; only the code-send and password-reset results are
     * handled.
     */
    UserAssetAdapter userInfoObserver = new UserAssetAdapter() {
        @Override
        public void onSmsCodeSent(boolean isSuccess, String orientation, String verCode) {
            // A failed send changes nothing here, so the button keeps its current state.
            if(isSuccess){
                // The tick listener shows the remaining seconds and ends the countdown after tick
                // 60.
                countDownHelper.start(1000,61);
                codeSent = true;
                lastSendTime = System.currentTimeMillis();
                codeText.setBackgroundResource(R.drawable.kwqt_shape_regist_yam_hold_bg);
                codeText.setTextColor(MainActivity.getInstance().getResources().getColor(R.color.kw_common_edit));
                codeText.setText("60秒");
                // Stored in the manager so requestPasswordReset can send it.
                RoomManager.getUserInfoMgr().saveVerifyCode(verCode);
                verifyCode = verCode;
                ToastUtils.show("验证码已经发送");
            }
        }

        @Override
        public void onPasswordRetrieved(boolean isSuccess, String msg) {
            if(isSuccess){
                ToastUtils.show("找回成功");
                // Clears the stored code so a later reset request does not reuse it.
                RoomManager.getUserInfoMgr().saveVerifyCode("");
                FragmentControl.getInstance().closeTopFragment();
            } else {
                // PasswordRetrieveHandler has already shown the server's message.
                submitButton.setEnabled(true);
            }
            loadingPopup.dismiss();
        }
    };

    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String mNewPwd = newPwdInput.getText().toString();
            String mOldPwd = oldPwdInput.getText().toString();
            String mNewSurePwd = confirmPwdInput.getText().toString();

            // Submit is enabled and shown pressed only while all three fields are non-empty.
            if (TextUtils.isEmpty(mOldPwd) || TextUtils.isEmpty(mNewPwd) || TextUtils.isEmpty(mNewSurePwd)) {
                submitButton.setEnabled(false);
                submitButton.setPressed(false);
            } else {
                submitButton.setEnabled(true);
                submitButton.setPressed(true);
            }
            // Skipped during a countdown so typing does not make the send-code button clickable
            // again before the timer ends.
            if(!codeSent){
                if(StringUtils.isPhoneNumber(mOldPwd)){
                    codeText.setBackgroundResource(R.drawable.kwqt_shape_regist_yam_bg);
                    codeText.setTextColor(MainActivity.getInstance().getResources().getColor(R.color.kwqt_login_yzm));
                    sendCodeLayout.setClickable(true);
                }else{
                    codeText.setBackgroundResource(R.drawable.kwqt_shape_regist_yam_hold_bg);
                    codeText.setTextColor(MainActivity.getInstance().getResources().getColor(R.color.kw_common_edit));
                    sendCodeLayout.setClickable(false);
                }
            }
        }
    };
}

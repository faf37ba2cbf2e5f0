/*
 * Resets the password through an SMS code. The user enters a phone number in the field held as
 * oldPwdEdit, requests a code, then types the code and the new password twice. The TextWatcher
 * makes the send-code area clickable only while the number is valid and no countdown is running. A
 * successful send, reported through the observer, saves the code with the user info manager, sets
 * isCounting and starts the CountdownTimer, whose ticks keep the area locked until the timer
 * resets it. Submitting validates locally and calls resetPassword, and the observer, registered
 * between onAttach and onDetach, handles the result.
 */
package cn.zenrevik.ui.show.set;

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
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.utils.CountdownTimer;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback2.UserAssetAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.mod.user.UserInfoNotifier;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.utils.UiUtils;
import cn.zenrevik.show.ui.view.common.KwTitleBar;
import cn.zenrevik.ui.popwindow.LoadingPopupWindow;

import java.util.List;

/**
 * 设置二級頁面
 */

public  class UserPwdNewFragment extends BaseFragment implements View.OnClickListener{
    private static final String TAG = UserPwdNewFragment.class.getName();

    public static UserPwdNewFragment getInstance(){
        return new UserPwdNewFragment();
    }

    private View rootView;
    private LoadingPopupWindow loadingDialog;

    private EditText oldPwdEdit;
    private EditText verifyCodeEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private View sendView;
    private TextView codeText;
    private RelativeLayout sendCodeLayout;
    /**
     * True from a successful code send until the countdown resets the send-code area. Only the
     * TextWatcher reads it.
     */
    private boolean isCounting = false;
    private CountdownTimer countdown;
    private ImageView eyeCloseView;
    private ImageView eyeOpenView;
    private String sentCode;
    private long lastSendTime;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lazyLoad = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ObserverManager.attach(ObserverType.OBSERVER_USERINFO, observer);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.detach(ObserverType.OBSERVER_USERINFO, observer);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        View contentView = createContentView(getLayoutInflater(), null, null);
        showContent(contentView);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object request, List requestParams) {
        // Unlike UserPwdFragment, this inflates with the inflater argument. contentView is
        // assigned only after the title bar and views are set up.
        rootView = inflater.inflate(R.layout.kwqt_user_pwd_new_fragment, getContentContainer(), false);
        initTitleBar(rootView);
        setupViews(rootView);
        contentView = rootView;
        return rootView;
    }



    private void initTitleBar(View rootView){
        KwTitleBar titleBar = (KwTitleBar) rootView.findViewById(R.id.setting_titleBar);
        int white = MainActivity.getInstance().getResources().getColor(R.color.white);
        titleBar.setBackgroundColor(white);
        titleBar.setTitle("修改密码");
        titleBar.setOnBackClickListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackClick() {
                FragmentControl.getInstance().closeTopFragment();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countdown != null) {
            // Stops the ticks so they no longer touch the views of a destroyed fragment.
            countdown.stop();
        }
        UiUtils.hideKeyboardForEditText(MainActivity.getInstance(), oldPwdEdit);
    }

    private void setupViews(final View rootView){
        oldPwdEdit = (EditText)rootView.findViewById(R.id.set_user_old_pwd);
        verifyCodeEdit = (EditText)rootView.findViewById(R.id.set_user_verify_code);
        newPwdEdit = (EditText)rootView.findViewById(R.id.set_user_new_pwd);
        confirmPwdEdit = (EditText)rootView.findViewById(R.id.set_user_new_pwd_again);

        sendCodeLayout = (RelativeLayout) rootView.findViewById(R.id.sendCodeLayout);
        codeText = (TextView) rootView.findViewById(R.id.codeText);

        sendView = rootView.findViewById(R.id.tv_send);
        loadingDialog = new LoadingPopupWindow(getActivity());

        // sendView stays enabled, and unlike in UserPwdFragment no watcher toggles it, so empty
        // fields are caught only by submitPassword.
        sendView.setEnabled(true);
        sendView.setPressed(false);
        sendView.setOnClickListener(this);
        sendCodeLayout.setOnClickListener(this);

        // The watcher is added to the phone, code and new-password fields but not to the
        // confirmation field, and it only ever reads the phone field.
        oldPwdEdit.addTextChangedListener(textWatcher);
        verifyCodeEdit.addTextChangedListener(textWatcher);
        newPwdEdit.addTextChangedListener(textWatcher);

        eyeCloseView = (ImageView) rootView.findViewById(R.id.login_pwd_eye_close);
        eyeOpenView = (ImageView) rootView.findViewById(R.id.login_pwd_eye_open);

        // Both icons share onClick, which swaps their visibility so that only one of them shows at
        // a time.
        eyeCloseView.setOnClickListener(this);
        eyeOpenView.setOnClickListener(this);


        // Opens the keyboard on the phone field, and onDestroy hides it through the same field.
        UiUtils.showSoftInputDelayed(oldPwdEdit);


        // Started in onSmsCodeSent. While elapsed is 60 or less it shows the remaining seconds (15
        // elapsed gives "45秒") and blocks clicks. After that it stops and restores the clickable
        // style.
        countdown = new CountdownTimer(new CountdownTimer.TickListener() {
            @Override
            public void onTick(CountdownTimer timer) {
                if (timer.getTickCount() <= 60) {
                    String seconds = String.valueOf(60 - timer.getTickCount());
                    codeText.setText(seconds + "秒");
                    sendCodeLayout.setClickable(false);
                } else {
                    timer.stop();
                    codeText.setBackgroundResource(R.drawable.kwqt_shape_regist_yam_bg);
                    codeText.setTextColor(MainActivity.getInstance().getResources().getColor(R.color.kwqt_login_yzm));
                    codeText.setText("重新获取");
                    sendCodeLayout.setClickable(true);
                    // Clearing isCounting hands control of the send-code area back to the
                    // TextWatcher.
                    isCounting = false;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.tv_send:
                submitPassword();
                break;

            // The open icon masks the new password again and the close icon reveals it. Only
            // newPwdEdit changes; the confirmation field keeps its own setting.
            case R.id.login_pwd_eye_open: {
                eyeOpenView.setVisibility(View.GONE);
                eyeCloseView.setVisibility(View.VISIBLE);
                newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            break;

            case R.id.login_pwd_eye_close: {
                eyeOpenView.setVisibility(View.VISIBLE);
                eyeCloseView.setVisibility(View.GONE);
                newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            break;


            case R.id.sendCodeLayout:
                String phoneNumber = oldPwdEdit.getText().toString();
                // An invalid number shows a toast and sends nothing. A valid one goes to
                // requestVerifyCode, and the result comes back through onSmsCodeSent.
                if (!StringUtils.isPhoneNumber(phoneNumber)) {
                    ToastUtils.show("请输入正确的手机号");
                    return;
                } else {
                    RoomManager.getUserInfoMgr().requestVerifyCode(oldPwdEdit.getText().toString(), 1);
                }
                break;
        }
    }


    private void submitPassword(){
        String verifycodeText = verifyCodeEdit.getText().toString();
        String phoneNumber = oldPwdEdit.getText().toString();
        String newPwd = newPwdEdit.getText().toString();
        String confirmPwd = confirmPwdEdit.getText().toString();

        // All four fields must be non-empty. Then the new password must be 6 to 16 characters
        // inclusive, pass StringUtils.isAlphanumeric and match the confirmation. For "abc12" the
        // five-character check fails first, and a 17-character entry fails the upper bound.
        if (TextUtils.isEmpty(verifycodeText) ||
                TextUtils.isEmpty(phoneNumber) ||
                TextUtils.isEmpty(newPwd) ||
                TextUtils.isEmpty(confirmPwd)) {
            ToastUtils.show(R.string.data_not__error);
            return;
        }

        if (newPwd.length() < 6) {
            ToastUtils.show("密码不能少于6位");
            return ;
        }

        if (newPwd.length() > 16) {
            ToastUtils.show("密码不能超过16位");
            return ;
        }

        if (!StringUtils.isAlphanumeric(newPwd)) {
            ToastUtils.show("密码不能输入特殊字符");
            return ;
        }

        if (!newPwd.equals(confirmPwd)){
            ToastUtils.show(R.string.data_not_new_pwd_error);
            return ;
        }



        // The popup is dismissed only in onPasswordRetrieved, whatever the outcome.
        loadingDialog.showAtCenter(rootView);
        changePassword(verifycodeText, phoneNumber, newPwd);
    }


    /**
     * sessionKey comes from the user info manager's getVerifyCode. onSmsCodeSent is where this
     * fragment calls saveVerifyCode with the code from a successful send.
     */
    public void changePassword(String verifyCode, String phoneNumber, String newPwd) {
        final String sessionKey = RoomManager.getUserInfoMgr().getVerifyCode();
        // resetPassword takes the phone before the code, the reverse of this method's own
        // parameter order.
        RoomManager.getUserInfoMgr().resetPassword(phoneNumber,verifyCode, newPwd , sessionKey);
    }


    TextWatcher textWatcher = new TextWatcher(){
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            String phoneNumber = oldPwdEdit.getText().toString();
            // While the countdown runs, the style and clickability are left to the timer, so
            // editing the phone field cannot reopen the send-code area early.
            if (!isCounting) {
                // A valid number gets the clickable style. Anything else gets the held style and
                // cannot be clicked.
                if (StringUtils.isPhoneNumber(phoneNumber)) {
                    codeText.setBackgroundResource(R.drawable.kwqt_shape_regist_yam_bg);
                    codeText.setTextColor(MainActivity.getInstance().getResources().getColor(R.color.kwqt_login_yzm));
                    sendCodeLayout.setClickable(true);
                } else {
                    codeText.setBackgroundResource(R.drawable.kwqt_shape_regist_yam_hold_bg);// 不能点击样式
                    codeText.setTextColor(MainActivity.getInstance().getResources().getColor(R.color.kw_common_edit));
                    sendCodeLayout.setClickable(false);
                }
            }
        }
    };




    UserAssetAdapter observer = new UserAssetAdapter() {
        @Override
        public void onSmsCodeSent(boolean success, String phone, String verifyCode) {
            // A failed send changes nothing here, so the area keeps whatever state the watcher
            // last gave it.
            if (success) {
                // The tick listener shows 60 minus the tick count up to a count of 60 and resets
                // the area on a later tick. The "60秒" set below covers the time before the first
                // tick.
                countdown.start(1000, 61);
                // With this set, the TextWatcher leaves the send-code area alone until the timer
                // clears it.
                isCounting = true;
                lastSendTime = System.currentTimeMillis();

                codeText.setBackgroundResource(R.drawable.kwqt_shape_regist_yam_hold_bg);
                codeText.setTextColor(MainActivity.getInstance().getResources().getColor(R.color.kw_common_edit));
                codeText.setText("60秒");

                // The code from the send result is kept in two places: in the user info manager
                // through saveVerifyCode, and in sentCode.
                RoomManager.getUserInfoMgr().saveVerifyCode(verifyCode);
                sentCode = verifyCode;
                ToastUtils.show("验证码已经发送");
            }
        }

        @Override
        public void onPasswordRetrieved(boolean success, String msg) {
            // A failed result only dismisses the popup here: PasswordRetrieveHandler has already
            // shown the server's message.
            if (success) {
                ToastUtils.show(R.string.user_pwd_success);
                UserInfoNotifier.notifyLogoutFinished(true, (LoginInfo)null);
            }

            loadingDialog.dismiss();
        }
    };

    /**
     * Needs an attached fragment because it goes through getActivity(). Returns the pixel width
     * and height joined by a comma, such as "1080,1920".
     */
    public String getScreenSize(){
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm );
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        return ""+width+","+height;
    }
}

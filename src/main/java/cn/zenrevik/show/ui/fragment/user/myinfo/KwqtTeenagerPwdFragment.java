/*
 * Runs password entry for changing teenager mode and closes itself when the password-set result
 * arrives as a success. mode is set from the user-info manager when the title bar is built: 1 when
 * the mode is currently off, 0 when it is on. It chooses both the two-entry or one-entry flow and
 * the value passed to setTeenagerPassword. Both password views report finished input through
 * listeners attached in setupListeners, and only 4-character input is acted on. loginInfo is a
 * snapshot read once when the content view is built.
 */
package cn.zenrevik.show.ui.fragment.user.myinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback2.UserAssetAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.utils.UiUtils;
import cn.zenrevik.show.ui.utils.ViewUtils;
import cn.zenrevik.show.ui.view.common.KwTitleBar;
import cn.zenrevik.show.ui.view.passwordview.GridPasswordView;

import java.util.List;

/**
 * Collects a 4-digit password for the teenager mode switch. When enabling, the password is entered
 * twice. When disabling, it is entered once. The outcome arrives through onTeenagerPasswordSet.
 */
public class KwqtTeenagerPwdFragment extends BaseFragment {


    private View rootView;
    private GridPasswordView passwordView;
    private GridPasswordView confirmPasswordView;
    /**
     * firstPassword holds the first 4-character entry; secondPassword holds the confirmation,
     * which is compared with it in mode 1.
     */
    private String firstPassword, secondPassword;
    private LoginInfo loginInfo;
    private View confirmLayout, passwordLayout;

    public static KwqtTeenagerPwdFragment getInstance() {
        return new KwqtTeenagerPwdFragment();
    }

    /**
     * Stays 0 until createAboveView sets it.
     */
    private int mode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ObserverManager.attach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        lazyLoad = true;
        super.onCreate(savedInstanceState);
    }

    UserAssetAdapter userInfoObserver = new UserAssetAdapter() {
        // Code 0 picks the cancel wording, and any other code picks the open wording. If the
        // loginInfo snapshot has isopen "2", a remember-the-password toast is shown. Otherwise a
        // plain success toast appears, and for code 0 the "watchlivetimes" setting under
        // "appconfig" is reset to 0. A failure shows the returned message and leaves the screen
        // open for another try.
        @Override
        public void onTeenagerPasswordSet(boolean isSucess, int code, String msg) {
            if (isSucess) {
                String opName = "";
                if (code == 0) {
                    opName = "取消";
                } else {
                    opName = "开启";
                }
                if (loginInfo != null && StringUtils.isNotEmpty(loginInfo.getIsopen()) && StringUtils.isEqual("2", loginInfo.getIsopen())) {
                    ToastUtils.show(opName + "设置成功，请牢记密码!");
                } else {
                    ToastUtils.show(opName + "成功");
                    if (code == 0) {
                        ConfigMgr.setInt("appconfig", "watchlivetimes", 0, false);
                    }
                }
                closeScreen();
            } else {
                ToastUtils.show(msg);
            }
        }
    };

    @Override
    protected void initViews(Bundle savedInstanceState) {
        showContent(createContentView(getLayoutInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object contentData, List contentOverlay) {
        rootView = inflater.inflate(R.layout.kwqt_teenager_pwd_fagment, null, false);

        passwordView = rootView.findViewById(R.id.pv_one);
        confirmPasswordView = rootView.findViewById(R.id.pv_two);
        passwordView.setFocusable(true);
        // Focuses the first field and raises the keyboard at once.
        UiUtils.showSoftInput(passwordView);

        confirmLayout = rootView.findViewById(R.id.ll_parental_password_one);
        passwordLayout = rootView.findViewById(R.id.ll_parental_password);
        // Read only here, so the result handler does not see later changes to the login info.
        loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
        setupListeners();
        contentView = getRootView();
        return rootView;
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
    }

    @Override
    protected View createAboveView(LayoutInflater inflater, ViewGroup aboveViewContainer) {
        String title = MainActivity.getCurrentActivity().getResources().getString(R.string.my_teenager_pwd_title);
        // Evaluated when the title bar is built; the value then holds for the rest of this
        // screen's life.
        mode = !RoomManager.getUserInfoMgr().isTeenagerModeOn() ? 1 : 0;
        View titleBarView = ViewUtils.createTitleBar(inflater, aboveViewContainer, title);
        KwTitleBar kwTitleBar = titleBarView.findViewById(R.id.ktb_header);
        kwTitleBar.setOnBackClickListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackClick() {
                closeScreen();
            }
        });
        return titleBarView;
    }

    @Override
    public void onDestroy() {
        ObserverManager.detach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        super.onDestroy();
    }

    public void setupListeners() {
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
            }

            // In mode 1 the first entry is stored, and 100 ms later passwordLayout is shown,
            // confirmLayout is hidden and focus moves to the confirmation field. In mode 0 the
            // single entry is sent right away.
            @Override
            public void onInputFinished(String psw) {
                if (psw.length() == 4) {
                    firstPassword = psw;
                    if (mode == 1) {
                        confirmLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                passwordLayout.setVisibility(View.VISIBLE);
                                confirmLayout.setVisibility(View.GONE);
                                confirmPasswordView.requestInputFocus();
                            }
                        }, 100L);
                    } else {
                        RoomManager.getUserInfoMgr().setTeenagerPassword(mode, firstPassword);
                    }
                }
            }
        });

        confirmPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
            }

            // Sends the password only when the confirmation matches firstPassword. A mismatch
            // shows a toast and leaves both fields as they are.
            @Override
            public void onInputFinished(String psw) {
                if (psw.length() == 4) {
                    secondPassword = psw;
                    if (StringUtils.isEqual(secondPassword, firstPassword)) {
                        RoomManager.getUserInfoMgr().setTeenagerPassword(mode, secondPassword);
                    } else {
                        ToastUtils.show("两次密码输入不一致，请重新输入");
                    }
                }
            }
        });
    }

    /**
     * Acts only when this instance is the top fragment, so a late result or a back tap cannot
     * close another screen. The keyboard is hidden afterwards if it is still active.
     */
    @Override
    public void closeScreen() {
        if (FragmentControl.getInstance().getTopFragment() == this) {
            FragmentControl.getInstance().closeTopFragment();
            if (passwordView != null && UiUtils.isSoftInputActive(passwordView.getContext())) {
                UiUtils.hideSoftInput(passwordView);
            }
        }
    }
}

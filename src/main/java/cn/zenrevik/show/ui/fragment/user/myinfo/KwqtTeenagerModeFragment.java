/*
 * Shows the teenager-mode switch screen: one button whose label and background show whether the
 * mode is on. The state is first read from the user-info manager and later updated when an
 * OBSERVER_USERINFO status callback reports success. Tapping the button does not toggle anything
 * by itself; after a network check and a login check it opens the password screen, which performs
 * the change. The observer is attached in onCreate and detached in onDestroy.
 */
package cn.zenrevik.show.ui.fragment.user.myinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.utils.InputMethodUtil;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback2.UserAssetAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.utils.LiveDialogs;
import cn.zenrevik.show.ui.utils.ViewUtils;

import java.util.List;

public class KwqtTeenagerModeFragment extends BaseFragment implements View.OnClickListener {


    public static KwqtTeenagerModeFragment getInstance() {
        return new KwqtTeenagerModeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already in place while the base class's
        // onCreate runs.
        lazyLoad = true;
        ObserverManager.attach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        super.onCreate(savedInstanceState);
    }

    UserAssetAdapter userInfoObserver = new UserAssetAdapter() {
        // Only a successful status is applied: isopen equal to "1" shows the mode as on, and any
        // other value shows it as off.
        @Override
        public void onTeenagerModeStatus(boolean isSucess, String isopen, String msg) {
            if(isSucess){
                updateButton(StringUtils.isEqual("1",isopen));
            }
        }
    };

    private View rootView;
    private Button changeButton;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        showContent(createContentView(getLayoutInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object contentData, List contentOverlay) {
        rootView = inflater.inflate(R.layout.kwqt_teenager_mode_fagment, null, false);//从xml中定义
        // A clickable root consumes taps, so they do not fall through to views beneath it.
        rootView.setClickable(true);
        changeButton = rootView.findViewById(R.id.bt_change);
        setupButton();

        // The initial state comes from the user-info manager; the observer corrects it if a status
        // result arrives later.
        updateButton(RoomManager.getUserInfoMgr().isTeenagerModeOn());
        contentView = getRootView();
        return rootView;
    }

    private void setupButton() {
        changeButton.setOnClickListener(this);
    }

    /**
     * When on, the button offers to close, with the gray background; when off, it offers to open,
     * with the gradient background. The soft keyboard is hidden on every call.
     */
    private void updateButton(boolean isOpen) {
        if (isOpen) {
            changeButton.setText(rootView.getResources().getString(R.string.my_teenager_close));
            changeButton.setBackgroundResource(R.drawable.kwqt_btn_gray_common_bg);
        } else {
            changeButton.setText(rootView.getResources().getString(R.string.my_teenager_open));
            changeButton.setBackgroundResource(R.drawable.kwqt_common_btn_gradient_shape);
        }
        InputMethodUtil.hideSoftInput(getActivity());
    }

    @Override
    protected View createAboveView(LayoutInflater inflater, ViewGroup aboveViewContainer) {
        return ViewUtils.createTitleBar(inflater, aboveViewContainer, "青少年模式");
    }

    @Override
    public void onDestroy() {
        ObserverManager.detach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Checks run in order, network first and then login; either failure stops before the
        // password screen opens.
        if (v.getId() == R.id.bt_change) {
            if(!NetworkStateUtil.isAvailable()){
                ToastUtils.show("没有联网，暂时不能使用哦");
                return ;
            }
            if(!checkLoggedIn()){
                return ;
            }
            JumpUtils.showTeenagerPwd();
        }
    }

    /**
     * 检查是否登录，没有的话，弹出框
     */
    private boolean checkLoggedIn() {
        if (!RoomManager.getUserInfoMgr().isLogin()) {
            // Returns false after LiveDialogs.logout() so that onClick stops.
            LiveDialogs.logout();
            return false;
        }
        return true;
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
    }
}

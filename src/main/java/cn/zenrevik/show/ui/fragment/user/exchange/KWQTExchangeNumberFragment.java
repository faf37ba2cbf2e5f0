package cn.zenrevik.show.ui.fragment.user.exchange;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback2.UserAssetAdapter;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.view.common.KwTitleBar;

import java.util.List;

/**
 * Exchange page: the user enters how many diamonds (shells) to turn into coins. A successful
 * exchange opens KWQTExchangeSuccessFragment, whose submit button comes back here.
 */
public class KWQTExchangeNumberFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "KWQTExchangeNumberFragment";

    private TextView balanceText;
    private EditText numberEdit;
    private Button submitButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ObserverManager.attach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.detach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        // Coming back from the success page shows the reduced balance.
        showBalance();
    }

    private UserAssetAdapter userInfoObserver = new UserAssetAdapter() {

        @Override
        public void onShellExchanged(boolean isSuccess, String shell, String message) {
            AppLogger.info(TAG, "exchangeShell --> isSuccess: " + isSuccess + " ,shell: " + shell + " ,message: " + message);
            if (isSuccess) {
                showBalance();
                if (numberEdit != null) {
                    numberEdit.setText("");
                }
                JumpUtils.showExchangeSuccess(shell);
            } else {
                ToastUtils.show(StringUtils.isNotEmpty(message) ? message : "兑换失败");
            }
        }
    };

    @Override
    protected void initViews(Bundle savedInstanceState) {
        View view = createContentView(getLayoutInflater(), null, null);
        showContent(view);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable Object container,
                                     @Nullable List listData) {
        View view = inflater.inflate(R.layout.kwqt_my_exchange_number_fragment, null);
        bindViews(view);
        contentView = view;
        showBalance();
        return contentView;
    }

    private void bindViews(View rootView) {
        balanceText = (TextView) rootView.findViewById(R.id.tv_exchange_number);
        numberEdit = (EditText) rootView.findViewById(R.id.et_exchange_number);
        submitButton = (Button) rootView.findViewById(R.id.bt_submitt);
        submitButton.setOnClickListener(this);
        initTitleBar(rootView);
    }

    private void initTitleBar(View rootView) {
        KwTitleBar headerBar = (KwTitleBar) rootView.findViewById(R.id.exchange_number_header);
        headerBar.setBackgroundColor(MainActivity.getCurrentActivity().getResources().getColor(R.color.white));
        headerBar.setTitle("兑换").setOnBackClickListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackClick() {
                FragmentControl.getInstance().closeTopFragment();
            }
        }).setRightText("兑换记录").setOnRightClickListener(new KwTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                JumpUtils.showExchangeList();
            }
        });
    }

    /**
     * Shows the logged-in user's remaining diamonds, or 0 when there is no user.
     */
    private void showBalance() {
        if (balanceText == null) {
            return;
        }
        balanceText.setText("当前钻石数：" + getRemainShell());
    }

    private long getRemainShell() {
        if (!RoomManager.getUserInfoMgr().isLogin()) {
            return 0;
        }
        LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
        if (loginInfo == null || TextUtils.isEmpty(loginInfo.getRemainshell())) {
            return 0;
        }
        try {
            return Long.parseLong(loginInfo.getRemainshell().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        if (v != submitButton) {
            return;
        }
        if (!RoomManager.getUserInfoMgr().isLogin()) {
            ToastUtils.show("用户未登录,请先登录!");
            return;
        }
        String input = numberEdit.getText().toString().trim();
        long count;
        try {
            count = Long.parseLong(input);
        } catch (NumberFormatException e) {
            ToastUtils.show("请输入兑换的钻石数");
            return;
        }
        if (count <= 0) {
            ToastUtils.show("请输入兑换的钻石数");
            return;
        }
        if (count > getRemainShell()) {
            ToastUtils.show("钻石数不足");
            return;
        }
        // The answer comes back in userInfoObserver.onShellExchanged with the same count.
        RoomManager.getUserInfoMgr().exchangeShell(String.valueOf(count));
    }
}

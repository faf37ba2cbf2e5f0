/*
 * Lets the user bind a phone number by requesting a verification code and then submitting it.
 * Button clicks send requests through RoomManager's apply-singer manager, and the results come
 * back later in observer, which is attached in onAttach and detached in onDetach. A successful
 * send starts a countdown that keeps the get-code button disabled and shows the seconds left. A
 * successful check opens the certification note and closes this fragment. Only non-emptiness of
 * the phone and code is checked here.
 */
package cn.zenrevik.show.ui.fragment.certification;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.utils.CountdownTimer;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback.ApplySingerCallback;
import cn.zenrevik.show.callback2.ApplySingerAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.utils.JumpUtils;

import java.util.List;

public class QTBindPhoneFragment extends BaseFragment implements View.OnClickListener {
    private Button getCodeButton;
    private CountdownTimer countDown;
    private EditText phoneEdit;
    private EditText codeEdit;
    /**
     * Seconds shown on the get-code button during the countdown. It goes down on each tick and is
     * reset to 59 when it reaches zero.
     */
    private int remainSeconds = 59;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Results of the send and check requests reach this fragment only while it is attached.
        ObserverManager.attach(ObserverType.OBSERVER_APPLY_SINGER, observer);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.detach(ObserverType.OBSERVER_APPLY_SINGER, observer);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        showContent(createContentView(getLayoutInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object data, List extraData) {
        contentView = View.inflate(getContext(), R.layout.kwqt_live_certification_tel, null);
        contentView.findViewById(R.id.back_img).setOnClickListener(this);
        contentView.findViewById(R.id.ib_bind).setOnClickListener(this);
        getCodeButton = (Button) contentView.findViewById(R.id.bt_get_code);
        phoneEdit = (EditText) contentView.findViewById(R.id.et_phone);
        codeEdit = (EditText) contentView.findViewById(R.id.et_code);
        getCodeButton.setOnClickListener(this);
        // Each tick shows remainSeconds and then decrements it. The first tick shows 59 s, the
        // 59th shows 1 s and leaves 0, and the next tick stops the timer, resets the counter to 59
        // and re-enables the button.
        countDown = new CountdownTimer(new CountdownTimer.TickListener() {
            @Override
            public void onTick(CountdownTimer timer) {
                if (remainSeconds == 0) {
                    remainSeconds = 59;
                    countDown.stop();
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText("发送验证码");
                } else {
                    getCodeButton.setText(String.format("重新获取(%d s)", remainSeconds));
                    --remainSeconds;
                }
            }
        });
        return contentView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a running timer, so ticks stop updating a button whose view has been destroyed.
        if (null != countDown) {
            if (countDown.isRunning()) {
                countDown.stop();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_img) {
            FragmentControl.getInstance().closeTopFragment();
        } else if (v.getId() == R.id.bt_get_code) {
            String phone = phoneEdit.getText().toString();
            // hasPhone only reports whether the phone text is non-empty.
            if (hasPhone(phone)) {
                // Disabled before the request to block repeated sends. onSendCheckCode re-enables
                // it if the request fails.
                getCodeButton.setEnabled(false);
                // The outcome arrives in observer.onSendCheckCode.
                RoomManager.getApplySingerMgr().sendVerifyCode(RoomManager.getUserInfoMgr().getCurrentUserId(), RoomManager.getUserInfoMgr().getSessionId(), phone);
            } else {
                ToastUtils.show("请输入手机号");
            }
        } else if (v.getId() == R.id.ib_bind) {
            String phone = phoneEdit.getText().toString();
            String code = codeEdit.getText().toString();
            // Both fields must be non-empty before the code is checked, and the outcome arrives in
            // onCheckPhoneCode.
            if (hasPhone(phone) && StringUtils.isNotEmpty(code)) {
                RoomManager.getApplySingerMgr().checkPhoneCode(RoomManager.getUserInfoMgr().getCurrentUserId(), RoomManager.getUserInfoMgr().getSessionId(), phone, code);
            } else {
                ToastUtils.show("请检查手机号和验证码");
            }
        }
    }

    private ApplySingerCallback observer = new ApplySingerAdapter() {
        @Override
        public void onSendCheckCode(boolean isOK) {
            if (isOK) {
                // The button stays disabled until the tick handler re-enables it once
                // remainSeconds reaches zero.
                countDown.start(1000, 60);
                getCodeButton.setEnabled(false);
            } else {
                ToastUtils.show("请求失败");
                getCodeButton.setEnabled(true);
            }
        }

        @Override
        public void onCheckPhoneCode(boolean isOK, String msg) {
            if (isOK) {
                JumpUtils.showCertificationNote();
                // The fragment is closed by its class name after the certification note is opened.
                FragmentControl.getInstance().closeFragment(QTBindPhoneFragment.class.getName());
            } else {
                // On failure, the message passed to the callback is shown unchanged.
                ToastUtils.show(msg);
            }
        }
    };

    private boolean hasPhone(String phone) {
        if (StringUtils.isNotEmpty(phone)) {
            return true;
        }
        return false;
    }
}

/*
 * Lets a logged-in user change the password by entering the old one and the new one twice. All
 * three fields share a TextWatcher that schedules a delayed check on the handler, and that check
 * enables the submit view only when no field is empty. Submitting validates the input locally,
 * shows the loading popup and sends the request through the user info manager with the current
 * user id and session id. The answer arrives later through the observer, which is registered in
 * onAttach and removed in onDetach, so results reach the fragment only while it is attached.
 */
package cn.zenrevik.ui.show.set;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.LoginInfo;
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

public class UserPwdFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = UserPwdFragment.class.getName();

    public static UserPwdFragment getInstance(){
        return new UserPwdFragment();
    }

    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;

    private View submitView;
    private LoadingPopupWindow loadingDialog;

    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lazyLoad = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Pairs with the detach in onDetach. Without it, onPasswordModified would never reach this
        // screen.
        ObserverManager.attach(ObserverType.OBSERVER_USERINFO, observer);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.detach(ObserverType.OBSERVER_USERINFO, observer);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Builds the content itself and passes null for both request arguments of
        // createContentView.
        View contentView = createContentView(getLayoutInflater(), null, null);
        showContent(contentView);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object request, List requestParams) {
        // Inflates with getLayoutInflater() and ignores the inflater argument. attachToRoot is
        // false because the view is handed to showContent by initViews.
        rootView = getLayoutInflater().inflate(R.layout.user_pwd_fragment, getContentContainer(), false);
        contentView = rootView;
        initTitleBar(rootView);
        setupViews(rootView);
        return rootView;
    }

    private void initTitleBar(View rootView){
        KwTitleBar titleBar = (KwTitleBar) rootView.findViewById(R.id.rl_setting_header);
        int white = MainActivity.getInstance().getResources().getColor(R.color.white);
        titleBar.setBackgroundColor(white);
        titleBar.setTitle(getString(R.string.set_user_pwd));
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
        // Hides the keyboard that setupViews opened on the old-password field.
        UiUtils.hideKeyboardForEditText(MainActivity.getInstance(), oldPwdEdit);
    }

    private void setupViews(final View rootView){
        oldPwdEdit = (EditText)rootView.findViewById(R.id.set_user_old_pwd);
        newPwdEdit = (EditText)rootView.findViewById(R.id.set_user_new_pwd);
        confirmPwdEdit = (EditText)rootView.findViewById(R.id.set_user_new_pwd_again);
        submitView = rootView.findViewById(R.id.tv_send);
        loadingDialog = new LoadingPopupWindow(getActivity());

        // Starts enabled even with empty fields, because the handler check runs only after the
        // first edit.
        submitView.setEnabled(true);
        submitView.setPressed(false);
        submitView.setOnClickListener(this);

        oldPwdEdit.addTextChangedListener(textWatcher);
        newPwdEdit.addTextChangedListener(textWatcher);
        confirmPwdEdit.addTextChangedListener(textWatcher);
        UiUtils.showSoftInputDelayed(oldPwdEdit);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tv_send :
                // Disabled before validation. A failed check leaves it disabled until the next
                // edit runs the handler check again. A sent request also leaves it disabled, since
                // the observer does not enable it.
                submitView.setEnabled(false);
                submitView.setPressed(false);
                submitPassword();
                break;
        }
    }

    private void submitPassword(){
        String newPwd = newPwdEdit.getText().toString();
        String oldPwd = oldPwdEdit.getText().toString();
        String confirmPwd = confirmPwdEdit.getText().toString();

        // Checks run in this order: any empty field, then new and confirmation differing, then new
        // equal to old. With old "a1", new "b2" and confirmation "b3", the mismatch message shows
        // and no request is sent.
        if (TextUtils.isEmpty(oldPwd) ||
                TextUtils.isEmpty(newPwd) ||
                TextUtils.isEmpty(confirmPwd)) {
            ToastUtils.show(R.string.data_not__error);
            return;
        }
        if (!newPwd.equals(confirmPwd)){
            ToastUtils.show(R.string.data_not_new_pwd_error);
            return ;
        }
        if (newPwd.equals(oldPwd)){
            ToastUtils.show(R.string.data_not_new_pwd_identical);
            return ;
        }

        loadingDialog.showAtCenter(rootView);
        // The user id and session token are read at submit time, so they belong to the account
        // logged in when the button is pressed.
        final String userId = RoomManager.getUserInfoMgr().getCurrentUserId();
        String token = RoomManager.getUserInfoMgr().getSessionId();
        RoomManager.getUserInfoMgr().updatePassword(userId, token, oldPwd, newPwd);
    }


    /**
     * Bound to the Looper of the thread that constructs the fragment. Each edit posts its own
     * message and none are removed, so a burst of typing runs one check per edit, each reading the
     * fields as they are when it fires.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String newPwd = newPwdEdit.getText().toString();
            String oldPwd = oldPwdEdit.getText().toString();
            String confirmPwd = confirmPwdEdit.getText().toString();
            if (!TextUtils.isEmpty(oldPwd)  && !TextUtils.isEmpty(newPwd)  && !TextUtils.isEmpty(confirmPwd) ) {
                submitView.setEnabled(true);
                submitView.setPressed(true);
            } else {
                submitView.setEnabled(false);
                submitView.setPressed(false);
            }
        }
    };


    TextWatcher textWatcher = new TextWatcher(){
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            // 空 Runnable 的消息会交给 handleMessage，延迟检查输入
            handler.postDelayed(null, 800);
        }
    };


    /**
     * The password result comes through onPasswordModified. Success shows a toast and posts login
     * info, failure shows the server message, and the popup is dismissed either way.
     */
    UserAssetAdapter observer = new UserAssetAdapter() {
        @Override
        public void onPasswordModified(boolean success, String msg) {
            if (success) {
                ToastUtils.show(R.string.user_pwd_success);
                UserInfoNotifier.notifyLogoutFinished(true, (LoginInfo)null);
            } else {
                ToastUtils.show(msg);
            }
            loadingDialog.dismiss();
        }
    };
}

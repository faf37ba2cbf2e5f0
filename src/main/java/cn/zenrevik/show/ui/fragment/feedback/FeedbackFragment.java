/*
 * Shows a feedback form with a content field and a contact field, and posts both to the server as
 * a form-encoded request. A tap on the submit view trims both fields and requires both to be
 * non-empty. It then hides the keyboard, checks the network and shows a loading popup before
 * sendFeedback builds the request. An accepted response dismisses the popup and closes the top
 * fragment. A rejected response or a transport failure shows a toast and calls resetSubmitState,
 * and the form stays open. While this view exists, gift-state observers get false when it is built
 * and true again in onDestroyView.
 */
package cn.zenrevik.show.ui.fragment.feedback;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.net2.HttpMethod;
import cn.zenrevik.show.base.net2.NetRequestTask;
import cn.zenrevik.show.base.net2.SimpleNetResult;
import cn.zenrevik.show.base.utils.InputMethodUtil;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.callback.StatusCallback;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.popwindow.LoadingPopupWindow;
import cn.zenrevik.show.ui.view.common.KwTitleBar;

import java.util.List;

/**
 * 意见反馈
 */
public class FeedbackFragment extends BaseFragment implements View.OnClickListener {

    private static final String CLASS_NAME = "cn.zenrevik.show.ui.fragment.feedback.FeedbackFragment";

    private EditText contentEdit = null;
    private EditText contactEdit = null;
    private TextView submitView = null;
    private View rootView;
    private LoadingPopupWindow loadingDialog;

    /**
     * Returns a new instance on each call; no arguments are passed in a Bundle.
     */
    public static FeedbackFragment getInstance() {
        return new FeedbackFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lazyLoad = true;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        showContent(createContentView(getLayoutInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object data, List nodes) {

        // Sends false through onGiftStateChanged to the OBSERVER_GLGIFT observers when the view is
        // built; onDestroyView sends true, so the two calls bracket this view's lifetime.
        ObserverManager.notifyObservers(ObserverType.OBSERVER_GLGIFT, new ObserverManager.ObserverCallback<StatusCallback>() {
            @Override
            public void call() {
                ob.onGiftStateChanged(false);
            }
        });

        // Inflating with a null parent means the root's own layout_ attributes are not applied
        // here.
        rootView = inflater.inflate(R.layout.kwjx_feedback, null, false);
        KwTitleBar kwTitleBar = (KwTitleBar) rootView.findViewById(R.id.rl_setting_header);
        kwTitleBar.setTitle(getString(R.string.feed_back)).setOnBackClickListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackClick() {
                // Back closes whatever fragment is on top of the stack, without checking that it
                // is this one.
                FragmentControl.getInstance().closeTopFragment();
            }
        }).setTitleTypeface(Typeface.DEFAULT_BOLD);


        LinearLayout feedbackLayout = (LinearLayout) rootView.findViewById(R.id.ll_feedback);
        contentEdit = (EditText) rootView.findViewById(R.id.et_recommend_content);
        contactEdit = (EditText) rootView.findViewById(R.id.et_recommend_contact);
        submitView = (TextView) rootView.findViewById(R.id.tv_submit);
        // Only the submit view uses this fragment as click listener; onClick still compares by
        // reference.
        submitView.setOnClickListener(this);
        // The loading popup is created with each view build and is shared by submit, the success
        // callback and resetSubmitState.
        loadingDialog = new LoadingPopupWindow(getActivity());
        contentView = rootView;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ObserverManager.notifyObservers(ObserverType.OBSERVER_GLGIFT, new ObserverManager.ObserverCallback<StatusCallback>() {
            @Override
            public void call() {
                ob.onGiftStateChanged(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Reference comparison with the stored submit view, so no other view can start a
        // submission through this listener.
        if (v == submitView) {
            String content = contentEdit.getText().toString().trim();
            String contact = contactEdit.getText().toString().trim();
            // Both fields are checked after trimming; for example, a contact of three spaces trims
            // to "" and fails validation.
            boolean isValidate = validateInput(content, contact);
            if (isValidate) {
                submit(content, contact);
            }
        }

    }

    /**
     * 提交信息到服务端
     */
    private void submit(String content, String contact) {
        // The keyboard is hidden before the network check, so it also closes when no network is
        // available and the method returns with only a toast.
        InputMethodUtil.hideSoftInput(getActivity());
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show(getString(R.string.network_no_available));
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.showAtCenter(rootView);
        }
        // Argument order flips here: sendFeedback takes contact first and content second.
        sendFeedback(contact, content);
    }


    public void sendFeedback(String contact, String content) {
        // Repeats the content check for direct callers of this public method; empty content
        // returns before any request is built.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (TextUtils.isEmpty(contact)) {
            // A null or empty contact is sent as the empty string, so the contact parameter is
            // always present.
            contact = "";
        }
        String url = LiveUrls.buildAdviceSubmitUrl();

        NetRequestTask<SimpleNetResult> threadPoster = new NetRequestTask<SimpleNetResult>(url, HttpMethod.POST, SimpleNetResult.class) {

            @Override
            public void onSuccess(SimpleNetResult result) {
                // A completed response can still report failure; only isSuccess true dismisses the
                // popup, shows the success toast and closes the page.
                if (result.isSuccess()) {
                    FeedbackFragment.this.loadingDialog.dismiss();
                    ToastUtils.show(FeedbackFragment.this.getString(R.string.recommend_send_success));
                    FragmentControl.getInstance().closeTopFragment();
                } else {
                    // Uses the server's message when getStrMsg is non-null, otherwise the local
                    // failure string.
                    ToastUtils.show(result.getStrMsg() == null ? FeedbackFragment.this.getString(R.string.recommend_send_failed) : result.getStrMsg());
                    FeedbackFragment.this.resetSubmitState();
                }
            }

            @Override
            public void onFailure(String s, Throwable throwable) {
                ToastUtils.show(R.string.recommend_send_failed);
                FeedbackFragment.this.resetSubmitState();
            }
        };
        // The header matches the key-value parameters added below.
        threadPoster.addHeader("Content-Type", "application/x-www-form-urlencoded");
        threadPoster.addParam("contact", contact);
        threadPoster.addParam("content", content);
        // User id and session id are read from the user info manager at send time, not when the
        // form was opened.
        threadPoster.addParam("userid", RoomManager.getUserInfoMgr().getCurrentUserId());
        threadPoster.addParam("websid", RoomManager.getUserInfoMgr().getSessionId());

        cn.zenrevik.jx.base.util.HttpClient.execute(threadPoster);
    }

    /**
     * 校验信息 不能为空
     */
    private boolean validateInput(String content, String contact) {
        // Either empty field shows the same toast and blocks the request.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(contact)) {
            ToastUtils.show(R.string.tv_phone_num_content_empty_msg);
            return false;
        }
        return true;
    }

    private void resetSubmitState() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // findFocus searches only rootView's subtree; after clearing, no field in the form holds
        // focus while the user retries.
        View view = rootView.findFocus();
        if (view != null) {
            view.clearFocus();
        }
    }
}

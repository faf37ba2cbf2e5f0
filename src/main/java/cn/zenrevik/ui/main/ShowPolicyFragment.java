/*
 * Shows the policy consent screen with an agree button and a decline link. Agreeing stores the
 * "policypopagree" setting as "1" through ConfigMgr, sets the user manager's policy-agreed flag
 * and closes this fragment. Declining closes the fragment, finishes MainActivity and exits the
 * app. Two character ranges of the policy text become clickable spans that open the service
 * agreement and policy web pages. The view is built in onCreateView, so the BaseFragment hooks
 * createContentView and initViews do nothing.
 */
package cn.zenrevik.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.zenrevik.live.App;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.utils.JumpUtils;

import java.util.List;

public class ShowPolicyFragment extends BaseFragment {
    /**
     * Cached in onCreateView and read later by the service-agreement listener.
     */
    private Context context;
    private View rootView;
    private TextView unagreeText;
    private Button agreeButton;
    private TextView contentText;
    private TextView loadingText;

    /**
     * One listener serves both controls and dispatches on the view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.policy_agree_btn) {
                // The persisted setting and the in-memory flag are both set before the fragment is
                // closed by its class name.
                ConfigMgr.setString("", "policypopagree", "1", false);
                RoomManager.getUserInfoMgr().setPolicyAgreed(true);
                FragmentControl.getInstance().closeFragment(ShowPolicyFragment.class.getName());
            } else if (id == R.id.tv_unagree) {
                FragmentControl.getInstance().closeFragment(ShowPolicyFragment.class.getName());
                // Declining has no other path: it closes this screen, then finishes the activity
                // and exits.
                MainActivity.getInstance().finish();
                App.exitApp();
            }
        }
    };
    private View.OnClickListener serviceAgreementListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Uses the context cached in onCreateView, while the policy listener below calls
            // getContext() at click time.
            JumpUtils.openWebPageWithOptions(LiveUrls.buildServiceAgreementUrl(), context.getResources().getString(R.string.kwqt_serviceAgreement), null, false);
        }
    };
    private View.OnClickListener policyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JumpUtils.openWebPageWithOptions(LiveUrls.buildPolicyUrl(), getContext().getResources().getString(R.string.kwqt_policy), null, false);
        }
    };

    @Override
    protected View createContentView(LayoutInflater inflater, Object o, List list) {
        // Returns null because the whole view is inflated in onCreateView instead.
        return null;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        // With a null parent, the root element's layout_ attributes from the XML are not applied.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.kwjx_fragment_show_policy, null);
        unagreeText = rootView.findViewById(R.id.tv_unagree);
        agreeButton = rootView.findViewById(R.id.policy_agree_btn);
        loadingText = rootView.findViewById(R.id.tv_string_load);

        unagreeText.setOnClickListener(clickListener);
        agreeButton.setOnClickListener(clickListener);
        contentText = rootView.findViewById(R.id.policy_content);
        loadingText.setText(R.string.kwjx_policy_pop_txt);
        // A transparent highlight hides the background flash that appears when a span is tapped.
        contentText.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
        // 政策文本中的两段可点击链接：服务协议和隐私政策
        SpannableString sps = new SpannableString(loadingText.getText());
        // Offsets are character indices into kwjx_policy_pop_txt with exclusive ends. They must be
        // updated if that string changes, and setSpan throws if an end goes past the text length.
        sps.setSpan(new ClickListenerSpan(serviceAgreementListener), 28, 34, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sps.setSpan(new ClickListenerSpan(policyListener), 36, 43, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentText.setText(sps);
        // Without LinkMovementMethod, taps would not reach the ClickableSpan onClick calls.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        return rootView;
    }

    /**
     * Forwards a span tap to an ordinary View.OnClickListener. updateDrawState does not call
     * super, so the link is blue with no underline.
     */
    static class ClickListenerSpan extends ClickableSpan {
        private final View.OnClickListener listener;
        public ClickListenerSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(App.getInstance().getResources().getColor(R.color.kw_common_cl_blue));
        }
    }
}

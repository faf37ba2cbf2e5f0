/*
 * Shows a privacy consent overlay that already exists inside a parent view. The constructor finds
 * its views, wires the agree and disagree buttons, and builds the policy text with two tappable
 * ranges. One range opens the service agreement page and the other opens the privacy policy page.
 * show() makes the overlay visible. Agreeing saves a consent flag, marks the policy agreed in the
 * user manager, hides the overlay and notifies listeners. Disagreeing finishes the main activity
 * and exits the app.
 */
package cn.zenrevik.ui.main.showsearch.support;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zenrevik.live.App;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.mod.user.UserInfoNotifier;
import cn.zenrevik.show.ui.utils.JumpUtils;

public class PrivacyPolicyPopup {

    private Context context;
    private View parentView;
    private View popupView;
    private TextView disagreeView;
    private Button agreeButton;
    private TextView tipTextView;
    private TextView contentView;

    private View.OnClickListener userAgreementListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String url = LiveUrls.buildServiceAgreementUrl();
            JumpUtils.openWebPage(url,"用户协议", null);
        }
    };
    private View.OnClickListener privacyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String url = LiveUrls.buildPolicyUrl();
            JumpUtils.openWebPage(url,"用户隐私协议", null);
        }
    };

    /**
     * Handles both buttons by view id; clicks on any other view do nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.policy_agree_btn) {
                // Persists the consent flag as the string "1", so later launches can read the
                // stored agreement.
                ConfigMgr.setString("","policypopagree","1",false);
                popupView.setVisibility(View.GONE);
                RoomManager.getUserInfoMgr().setPolicyAgreed(true);
                UserInfoNotifier.notifyUserClear();
            } else if (id == R.id.tv_unagree) {
                MainActivity.getInstance().finish();
                App.exitApp();
            }
        }
    };

    public PrivacyPolicyPopup(Context context,View parentView) {
        this.context = context;
        this.parentView = parentView;
        initViews();
    }

    private void initViews() {
        popupView = parentView.findViewById(R.id.kwjx_policy_view);
        disagreeView = parentView.findViewById(R.id.tv_unagree);
        agreeButton = parentView.findViewById(R.id.policy_agree_btn);
        tipTextView = parentView.findViewById(R.id.tv_string_load);
        disagreeView.setOnClickListener(clickListener);
        agreeButton.setOnClickListener(clickListener);
        contentView = parentView.findViewById(R.id.policy_content);
        tipTextView.setText(R.string.kwjx_policy_pop_txt);
        // A transparent highlight stops tapped links from drawing a colored background.
        contentView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        // The spannable copies the loaded resource text from tipTextView, but it is displayed in
        // contentView.
        SpannableString s1 = new SpannableString(tipTextView.getText());
        // The spans use fixed character offsets with exclusive ends, 28 to 34 and 36 to 43. If the
        // text resource changes, these ranges must be changed to match.
        s1.setSpan(new PolicyLinkSpan(userAgreementListener), 28, 34, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s1.setSpan(new PolicyLinkSpan(privacyListener), 36, 43, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentView.setText(s1);
        // ClickableSpan only receives taps when the TextView uses a link movement method.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void show(){
        popupView.setVisibility(View.VISIBLE);
    }


    /**
     * Forwards a tap on the span to the given listener, so each link reuses the
     * View.OnClickListener that opens its page.
     */
    static class PolicyLinkSpan extends ClickableSpan {

        private final View.OnClickListener listener;

        public PolicyLinkSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            listener.onClick(view);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Sets only the text color without calling super, so the links are not underlined as
            // ClickableSpan would do by default.
            ds.setColor(App.getAppContext().getResources().getColor(R.color.kw_common_cl_blue));
        }
    }
}

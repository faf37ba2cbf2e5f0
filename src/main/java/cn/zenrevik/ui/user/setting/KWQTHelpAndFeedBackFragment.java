/*
 * Shows the Help and Feedback screen: a titled header plus four rows. Three rows open web pages
 * for user levels, anchor levels and account cancellation, and one opens the feedback screen.
 * setupViews wires the header's back button and registers this fragment as the click listener for
 * each row, and onClick dispatches on the clicked view's ID.
 */
package cn.zenrevik.ui.user.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.view.common.KwTitleBar;

import java.util.List;

public class KWQTHelpAndFeedBackFragment extends BaseFragment implements View.OnClickListener {

    public KWQTHelpAndFeedBackFragment() {
    }

    public static KWQTHelpAndFeedBackFragment getInstance() {
        KWQTHelpAndFeedBackFragment contactFragment = new KWQTHelpAndFeedBackFragment();
        return contactFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        lazyLoad = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        showContent(createContentView(getLayoutInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable Object args, List dataList) {
        // The root view is kept only through contentView; setupViews receives it as a parameter
        // rather than reading a field.
        View rootView = inflater.inflate(R.layout.kwqt_help_and_feed_fragment, null);
        contentView = rootView;
        setupViews(rootView);
        return rootView;
    }

    private void setupViews(View view) {
        KwTitleBar header = view.findViewById(R.id.rl_help_header);
        header.setTitle("帮助与反馈").setOnBackClickListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackClick() {
                FragmentControl.getInstance().closeTopFragment();
            }
        });
        view.findViewById(R.id.qt_hepl_user_level).setOnClickListener(this);
        view.findViewById(R.id.qt_hepl_anchor_level).setOnClickListener(this);
        view.findViewById(R.id.qt_hepl_feedback).setOnClickListener(this);
        view.findViewById(R.id.qt_hepl_logoff).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // An ID that matches none of the four rows falls through every branch and does nothing.
        if (id == R.id.qt_hepl_user_level) {
            // Each web row passes a URL built by LiveUrls, a fixed title, an empty string and
            // false to the same call.
            JumpUtils.openWebPageWithOptions(LiveUrls.buildRichLevelUrl(), "用户等级", "", false);
        } else if (id == R.id.qt_hepl_anchor_level) {
            JumpUtils.openWebPageWithOptions(LiveUrls.buildSingerLevelUrl(), "主播等级", "", false);
        } else if (id == R.id.qt_hepl_feedback) {
            JumpUtils.showFeedback();
        } else if (id == R.id.qt_hepl_logoff) {
            JumpUtils.openWebPageWithOptions(LiveUrls.buildCancellationInfoUrl(), "账号注销", "", false);
        }
    }
}

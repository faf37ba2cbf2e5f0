package cn.zenrevik.ui.user.setting;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zenrevik.jx.base.log.LogPreferences;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.view.common.KwTitleBar;

import java.util.List;

public class AboutFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private TextView versionText;
    private float copyrightWidth;
    static final int TAP_COUNT = 5;
    static final long TAP_INTERVAL_MS = 3000;
    /**
     * Sliding window of the last TAP_COUNT tap times from SystemClock.uptimeMillis, oldest at
     * index 0; slots stay at 0 until five taps have been made.
     */
    long[] tapTimes = new long[TAP_COUNT];
    private static LogPreferences logPrefs;

    public AboutFragment() {
    }

    public static AboutFragment getInstance() {
        AboutFragment aboutFragment = new AboutFragment();
        return aboutFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        lazyLoad = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        showContent(createContentView(getLayoutInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable Object args, List dataList) {
        rootView = inflater.inflate(R.layout.about_fragment, null);
        contentView = rootView;
        versionText = rootView.findViewById(R.id.tv_number);
        logPrefs = new LogPreferences(MainActivity.getInstance());
        setupTitleBar();
        setupViews();
        return rootView;
    }

    private void setupTitleBar() {
        KwTitleBar header = rootView.findViewById(R.id.rl_records_header);
        header.setTitle("关于" + MainActivity.getInstance().getResources().getString(R.string.app_name_cn)).setOnBackClickListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackClick() {
                FragmentControl.getInstance().closeTopFragment();
            }
        });
    }

    // Five taps on the version within the interval switch the debug flag on
    public void onVersionTapped() {
        // Shifts every entry one slot left, dropping the oldest, then stores the newest tap in the
        // last slot.
        System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.length - 1);
        tapTimes[tapTimes.length - 1] = SystemClock.uptimeMillis();
        if (ScreenUtils.debugEnabled) {
            cn.zenrevik.ui.helper.JumpUtils.jumpToKwjxLog();
        } else if (tapTimes[0] >= SystemClock.uptimeMillis() - TAP_INTERVAL_MS) {
            ScreenUtils.debugEnabled = true;
            cn.zenrevik.ui.helper.JumpUtils.jumpToKwjxLog();
        }
    }

    private void setupViews() {
        versionText.setText(AppInfo.getVersionName() + "版本");
        versionText.setOnClickListener(this);
        rootView.findViewById(R.id.rl_all).setOnClickListener(this);
        rootView.findViewById(R.id.rl_about).setOnClickListener(this);
        rootView.findViewById(R.id.rl_about_two).setOnClickListener(this);
        rootView.findViewById(R.id.rl_about_copyright).setOnClickListener(this);
        final TextView copyrightView = rootView.findViewById(R.id.tv_cr);
        final TextPaint paint = copyrightView.getPaint();
        final String copyright = getResources().getString(R.string.about_copy_right);
        // Measured with the view's own paint, so the later size changes act on the text the view
        // draws.
        copyrightWidth = paint.measureText(copyright);
        copyrightView.setText(copyright);
        ViewTreeObserver vto = copyrightView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the shrink runs only once, after the view has been laid out and
                // has a measured width.
                copyrightView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = copyrightView.getMeasuredWidth();
                float size = copyrightView.getTextSize();

                // Shrink the text until it fits on the view
                while (copyrightWidth > width) {
                    // Shrinks the text one pixel per step until it fits. For example, 620 px of
                    // text in a 600 px view at size 30 steps down to 29, is measured again, and
                    // the loop repeats while it is still wider.
                    size -= 1;
                    paint.setTextSize(size);
                    copyrightView.setText(copyright);
                    copyrightWidth = paint.measureText(copyright);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Two JumpUtils classes are used: the imported one opens web pages, and the fully
        // qualified helper one opens the contact and log screens.
        switch (v.getId()) {
            case R.id.rl_about:
                final String useUrl = LiveUrls.buildServiceAgreementUrl();
                final String mCtitle = getContext().getResources().getString(R.string.kwqt_serviceAgreement);
                JumpUtils.openWebPageWithOptions(useUrl, mCtitle, null, false);
                break;
            case R.id.rl_about_two:
                final String useUrl1 = LiveUrls.buildPolicyUrl();
                final String mCtitle1 = getContext().getResources().getString(R.string.kwqt_policy);
                JumpUtils.openWebPageWithOptions(useUrl1, mCtitle1, null, false);
                break;
            case R.id.rl_all:
                cn.zenrevik.ui.helper.JumpUtils.jumpToContact();
                break;
            case R.id.tv_number:
                onVersionTapped();
                break;
            case R.id.rl_about_copyright:
                String mUrl = LiveUrls.buildCopyrightUrl();
                String mTitle = "版权投诉指引";
                JumpUtils.openWebFragment(mUrl, mTitle, false, true);
                break;
            default:
                break;
        }
    }

}

/*
 * Lets the user pick a log level, switch whether recording info is shown, and share the collected
 * logs. createContentView inflates the layout, builds the LogPreferences store and calls
 * setupViews. setupViews reads the saved level under "log_setting", wires every clickable view to
 * onClick and paints the current level with showLogLevel. Each level tap in onClick writes the new
 * string back to the same key and repaints, so the stored value and the highlighted row stay in
 * step. Share taps are throttled through lastShareClickTime, and onDetach clears the log zip
 * through KwjxShareLogUtils.
 */
package cn.zenrevik.ui.user.setting;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.zenrevik.jx.base.log.LogPreferences;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.utils.ViewUtils;

import com.sensetime.utils.KwjxShareLogUtils;

import java.util.List;

/**
 * 日志级别设置及日志分享页
 */
public class KwjxLogFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "KwjxLogFragment";
    private View logRootView;
    /**
     * Static, so every instance shares it. createContentView replaces it with a new LogPreferences
     * each time a view is built, and setupViews and onClick read it after that.
     */
    private static LogPreferences logPrefs;
    private View logSettingLayout;
    /**
     * Current level string as stored under "log_setting". It is one of "", "verbose", "error",
     * "info", "debug", "assert1" or "warn", where the empty string is the value onClick stores for
     * the none row.
     */
    private String logLevel = "";
    private TextView noneLevelText;
    private TextView verboseLevelText;
    private TextView errorLevelText;
    private TextView infoLevelText;
    private TextView debugLevelText;
    private TextView assertLevelText;
    private TextView warnLevelText;
    /**
     * Time in milliseconds of the last share that actually started. It begins at 0, so the first
     * tap's gap is the whole current epoch time and passes the 5000 ms check.
     */
    private long lastShareClickTime = 0;

    public static KwjxLogFragment getInstance() {
        return new KwjxLogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while the base class's
        // onCreate runs.
        lazyLoad = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Runs on every detach, after the base class's own handling, so KwjxShareLogUtils clears
        // the log zip whenever this page leaves its activity.
        KwjxShareLogUtils.deleteLogZipFile();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Builds the view itself by passing null caches to createContentView, then hands the
        // result to showContent.
        View contentView = createContentView(getLayoutInflater(), null, null);
        showContent(contentView);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object cacheContentView, List cacheDatas) {
        logRootView = inflater.inflate(R.layout.kwjx_log_fragment, null);
        // Must run before setupViews, which reads the saved level from logPrefs. The store is
        // built on MainActivity's instance, not on this fragment's context.
        logPrefs = new LogPreferences(MainActivity.getInstance());

        setupViews();
        contentView = getRootView();
        return logRootView;
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
    }

    @Override
    protected View createAboveView(LayoutInflater inflater, ViewGroup container) {
        return ViewUtils.createTitleBar(inflater, container, "");
    }

    private void setupViews () {

        // Defaults to "", so when no level was ever saved the none row is highlighted.
        logLevel = logPrefs.getString("log_setting", "");

        logSettingLayout = logRootView.findViewById(R.id.log_setting_layout);
        noneLevelText = logRootView.findViewById(R.id.none);
        verboseLevelText = logRootView.findViewById(R.id.verbose);
        errorLevelText = logRootView.findViewById(R.id.error);
        infoLevelText = logRootView.findViewById(R.id.info);
        debugLevelText = logRootView.findViewById(R.id.debug);
        assertLevelText = logRootView.findViewById(R.id.assert1);
        warnLevelText = logRootView.findViewById(R.id.warn);

        // The panel (log_setting_layout) and the rl_log_type row share onClick: tapping the row
        // shows the panel, and tapping the panel hides it again.
        logSettingLayout.setOnClickListener(this);
        logRootView.findViewById(R.id.rl_log_type).setOnClickListener(this);
        logRootView.findViewById(R.id.rl_string_debug_share).setOnClickListener(this);

        noneLevelText.setOnClickListener(this);
        verboseLevelText.setOnClickListener(this);
        errorLevelText.setOnClickListener(this);
        infoLevelText.setOnClickListener(this);
        debugLevelText.setOnClickListener(this);
        assertLevelText.setOnClickListener(this);
        warnLevelText.setOnClickListener(this);

        // Paints the saved level once when the view is built; later changes repaint from onClick.
        showLogLevel(logLevel);

        //是否显示录音信息
        ToggleButton recordInfoBtn = (ToggleButton) logRootView.findViewById(R.id.tb_show_record_info);
        // The checked state comes from ConfigMgr key "isShowRecordInfo" in "appconfig", false when
        // absent. The listener is attached only after setChecked, so this initial load does not
        // fire a write back.
        recordInfoBtn.setChecked(ConfigMgr.getBoolean("appconfig", "isShowRecordInfo", false));
        recordInfoBtn.setOnCheckedChangeListener(recordInfoCheckListener);
    }

    /**
     * Writes each user change of the toggle straight to the same ConfigMgr key that setupViews
     * reads.
     */
    CompoundButton.OnCheckedChangeListener recordInfoCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
            ConfigMgr.setBoolean("appconfig", "isShowRecordInfo", checked, false);
        }
    };

    /**
     * Highlights exactly one of the seven level rows in kw_common_cl_yellow and paints the other
     * six white. The tag must be one of the strings onClick stores; any other value matches no
     * case and leaves the backgrounds as they were. A null tag throws NullPointerException from
     * the String switch.
     */
    public void showLogLevel(String tag) {
        switch (tag) {
            case "":
                noneLevelText.setBackgroundResource(R.color.kw_common_cl_yellow);
                verboseLevelText.setBackgroundResource(R.color.white);
                errorLevelText.setBackgroundResource(R.color.white);
                infoLevelText.setBackgroundResource(R.color.white);
                debugLevelText.setBackgroundResource(R.color.white);
                assertLevelText.setBackgroundResource(R.color.white);
                warnLevelText.setBackgroundResource(R.color.white);
                break;
            case "verbose":
                noneLevelText.setBackgroundResource(R.color.white);
                verboseLevelText.setBackgroundResource(R.color.kw_common_cl_yellow);
                errorLevelText.setBackgroundResource(R.color.white);
                infoLevelText.setBackgroundResource(R.color.white);
                debugLevelText.setBackgroundResource(R.color.white);
                assertLevelText.setBackgroundResource(R.color.white);
                warnLevelText.setBackgroundResource(R.color.white);
                break;
            case "error":
                noneLevelText.setBackgroundResource(R.color.white);
                verboseLevelText.setBackgroundResource(R.color.white);
                errorLevelText.setBackgroundResource(R.color.kw_common_cl_yellow);
                infoLevelText.setBackgroundResource(R.color.white);
                debugLevelText.setBackgroundResource(R.color.white);
                assertLevelText.setBackgroundResource(R.color.white);
                warnLevelText.setBackgroundResource(R.color.white);
                break;
            case "info":
                noneLevelText.setBackgroundResource(R.color.white);
                verboseLevelText.setBackgroundResource(R.color.white);
                errorLevelText.setBackgroundResource(R.color.white);
                infoLevelText.setBackgroundResource(R.color.kw_common_cl_yellow);
                debugLevelText.setBackgroundResource(R.color.white);
                assertLevelText.setBackgroundResource(R.color.white);
                warnLevelText.setBackgroundResource(R.color.white);
                break;
            case "debug":
                noneLevelText.setBackgroundResource(R.color.white);
                verboseLevelText.setBackgroundResource(R.color.white);
                errorLevelText.setBackgroundResource(R.color.white);
                infoLevelText.setBackgroundResource(R.color.white);
                debugLevelText.setBackgroundResource(R.color.kw_common_cl_yellow);
                assertLevelText.setBackgroundResource(R.color.white);
                warnLevelText.setBackgroundResource(R.color.white);
                break;
            // The assert level is stored and matched as "assert1", the same name as its view id.
            case "assert1":
                noneLevelText.setBackgroundResource(R.color.white);
                verboseLevelText.setBackgroundResource(R.color.white);
                errorLevelText.setBackgroundResource(R.color.white);
                infoLevelText.setBackgroundResource(R.color.white);
                debugLevelText.setBackgroundResource(R.color.white);
                assertLevelText.setBackgroundResource(R.color.kw_common_cl_yellow);
                warnLevelText.setBackgroundResource(R.color.white);
                break;
            case "warn":
                noneLevelText.setBackgroundResource(R.color.white);
                verboseLevelText.setBackgroundResource(R.color.white);
                errorLevelText.setBackgroundResource(R.color.white);
                infoLevelText.setBackgroundResource(R.color.white);
                debugLevelText.setBackgroundResource(R.color.white);
                assertLevelText.setBackgroundResource(R.color.white);
                warnLevelText.setBackgroundResource(R.color.kw_common_cl_yellow);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.log_setting_layout:
                logSettingLayout.setVisibility(View.GONE);
                break;
            case R.id.rl_log_type:
                logSettingLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.none:
                // Each level case does the same three steps in order: update the field, persist it
                // under "log_setting", then repaint. The panel stays open, so the user sees the
                // new highlight.
                logLevel = "";
                logPrefs.putString("log_setting", logLevel);
                showLogLevel(logLevel);
                break;
            case R.id.verbose:
                logLevel = "verbose";
                logPrefs.putString("log_setting", logLevel);
                showLogLevel(logLevel);
                break;
            case R.id.error:
                logLevel = "error";
                logPrefs.putString("log_setting", logLevel);
                showLogLevel(logLevel);
                break;
            case R.id.info:
                logLevel = "info";
                logPrefs.putString("log_setting", logLevel);
                showLogLevel(logLevel);
                break;
            case R.id.debug:
                logLevel = "debug";
                logPrefs.putString("log_setting", logLevel);
                showLogLevel(logLevel);
                break;
            case R.id.assert1:
                logLevel = "assert1";
                logPrefs.putString("log_setting", logLevel);
                showLogLevel(logLevel);
                break;
            case R.id.warn:
                logLevel = "warn";
                logPrefs.putString("log_setting", logLevel);
                showLogLevel(logLevel);
                break;
            case R.id.rl_string_debug_share:
                // Suppose lastShareClickTime is 10000 ms. A tap at 13000 gives two = 3000 and only
                // shows the toast, while a tap at 16000 gives 6000 and starts a new share. A
                // negative gap, which happens if the clock went back, also starts a share.
                long one = System.currentTimeMillis();
                long two = one - lastShareClickTime;
                Log.i(TAG, two + "");
                // 5 秒内的重复点击不再重新压缩分享
                if (0 <= two && two <= 5000) {
                    Toast.makeText(getActivity().getApplicationContext(), "正在压缩中，无需多次点击！", Toast.LENGTH_SHORT).show();
                } else {
                    // Only a share that actually starts resets the timer, so taps inside the
                    // 5-second window do not extend it.
                    lastShareClickTime = System.currentTimeMillis();
                    Log.i(TAG, "two=" + two);
                    // KwjxShareLogUtils.shareLog() is called only when jumpIntent(false, null)
                    // returns false.
                    boolean result = KwjxShareLogUtils.jumpIntent(false, null);
                    if (!result) {
                        KwjxShareLogUtils.shareLog();
                    }
                }
                break;
        }
    }
}

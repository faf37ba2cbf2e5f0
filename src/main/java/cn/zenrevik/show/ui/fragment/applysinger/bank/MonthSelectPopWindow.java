/*
 * Shows a full-screen popup with a year wheel and a month wheel and returns the chosen year and
 * month strings through a listener when OK is tapped. The constructor builds the view, fills six
 * consecutive year strings and twelve zero-padded month strings, wires callbacks and attaches one
 * adapter per wheel. Only then does it pick the starting entries, since that step uses both arrays
 * and both adapters. The starting entries come from the remembered year and month when both are
 * given and found, else from the supplied timestamp, else from the first entry of each wheel;
 * afterwards the selection fields change only when a scroll finishes.
 */
package cn.zenrevik.show.ui.fragment.applysinger.bank;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.base.utils.DateUtil;
import cn.zenrevik.show.ui.fragment.applysinger.bank.adapter.ArrayWheelAdapter;

public class MonthSelectPopWindow extends PopupWindow {

    private static final String TAG = "MonthSelectPopWindow";
    public interface OnMonthSelectedListener {
        void onMonthSelected(View popWindowView, String year, String month);
    }

    private Context context;
    private WheelView yearWheel;
    private WheelView monthWheel;

    private String[] years;
    private String[] months;

    private TextView okView, cancelView, titleView;
    private OnMonthSelectedListener listener;

    /**
     * Values reported on OK; every branch of initDefaultData sets them, and each finished scroll
     * updates them, so both hold array entries once the constructor returns.
     */
    private String selectedYear;
    private String selectedMonth;
    private ArrayWheelAdapter<String> yearAdapter;
    private ArrayWheelAdapter<String> monthAdapter;

    /**
     * Timestamp used to pick the starting year and month when no remembered pair is given; 0 means
     * there is none.
     */
    private long currentTime;

    /**
     * Remembered year and month strings; they take priority over currentTime and must match the
     * array entries exactly, including the leading zero of months.
     */
    private String currentSelectYear;
    private String currentSelectMonth;

    public void setListener(OnMonthSelectedListener listener) {
        this.listener = listener;
    }

    public MonthSelectPopWindow(Context context, long currentTime, String currentSelectYear, String currentSelectMonth) {
        super(context);
        this.context = context;
        this.currentTime = currentTime;
        this.currentSelectMonth = currentSelectMonth;
        this.currentSelectYear = currentSelectYear;
        initView();
        initData();
        bindListeners();
        initAdapters();
        initDefaultData();
    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.proince_city_layout, null);
        titleView = (TextView) contentView.findViewById(R.id.tv_cityName);
        titleView.setText("选择日期");
        okView = (TextView) contentView.findViewById(R.id.tv_ok);
        cancelView = (TextView) contentView.findViewById(R.id.tv_quxiao);
        setContentView(contentView);

        yearWheel = (WheelView) contentView.findViewById(R.id.country);
        yearWheel.setVisibleItems(5);
        yearWheel.setWheelBackground(R.drawable.kwqt_personal_edit_address_background);
        yearWheel.setDrawShadows(false);

        // The middle wheel of the shared layout is hidden, leaving only the year and month wheels.
        contentView.findViewById(R.id.city).setVisibility(View.GONE);

        monthWheel = (WheelView) contentView.findViewById(R.id.day);
        monthWheel.setVisibleItems(5);
        monthWheel.setWheelBackground(R.drawable.kwqt_personal_edit_address_background);
        monthWheel.setDrawShadows(false);

        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow弹出窗体可点击
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        // 设置PopupWindow弹出窗体的背景
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    private void initDefaultData() {
        AppLogger.info(TAG, "initDefaultData --> currentSelectYear: " + currentSelectYear);
        AppLogger.info(TAG, "initDefaultData --> currentSelectMonth: " + currentSelectMonth);
        AppLogger.info(TAG, "initDefaultData --> currentTime: " + currentTime);
        // Both remembered strings must be non-empty to be used; if only one is given, the
        // timestamp path is taken instead.
        if (!TextUtils.isEmpty(currentSelectYear) && !TextUtils.isEmpty(currentSelectMonth)) {
            AppLogger.info(TAG, "已经记录年月，使用年月");
            int yearIndex = indexOfValue(years, currentSelectYear);
            int monthIndex = indexOfValue(months, currentSelectMonth);
            AppLogger.info(TAG, "initDefaultData --> yearIndex: " + yearIndex);
            AppLogger.info(TAG, "initDefaultData --> monthIndex: " + monthIndex);
            // If either value is missing from its array, both wheels fall back to their first
            // entries, and in that case the adapters' highlighted index is not set.
            if (yearIndex == -1 || monthIndex == -1) {
                selectedYear = years[0];
                selectedMonth = months[0];
                yearWheel.setCurrentItem(0);
                monthWheel.setCurrentItem(0);
            } else {
                selectedYear = years[yearIndex];
                selectedMonth = months[monthIndex];
                yearWheel.setCurrentItem(yearIndex);
                monthWheel.setCurrentItem(monthIndex);
                // Besides moving the wheels, the adapters are told the highlighted row so the
                // initial item is drawn the same way as after a scroll.
                yearAdapter.setSelectedIndex(yearIndex);
                monthAdapter.setSelectedIndex(monthIndex);
                yearWheel.setAnimated(false);
                monthWheel.setAnimated(false);
            }
        } else {
            AppLogger.info(TAG, "未记录年月，使用currentTime");
            String resultTime = "";
            String selectYear = "";
            String selectMonth = "";
            // A zero timestamp is skipped, which leaves resultTime empty so the first-entry
            // fallback below applies.
            if (currentTime != 0) {
                resultTime = DateUtil.formatYearMonth(currentTime);
                AppLogger.info(TAG, "initDefaultData --> resultTime: " + resultTime);
            }
            if (!TextUtils.isEmpty(resultTime)) {
                // The formatted text is split on a literal dot, which the regex escapes; with at
                // least two parts, the first is taken as the year and the second as the month.
                String[] splitData = resultTime.split("\\.");
                if (splitData != null && splitData.length >= 2) {
                    selectYear = splitData[0];
                    selectMonth = splitData[1];
                }
            }
            AppLogger.info(TAG, "initDefaultData --> selectYear: " + selectYear);
            AppLogger.info(TAG, "initDefaultData --> selectMonth: " + selectMonth);
            if (TextUtils.isEmpty(selectYear) || TextUtils.isEmpty(selectMonth)) {
                selectedYear = years[0];
                selectedMonth = months[0];
                yearWheel.setCurrentItem(0);
                monthWheel.setCurrentItem(0);
            } else {
                int yearIndex = indexOfValue(years, selectYear);
                int monthIndex = indexOfValue(months, selectMonth);
                AppLogger.info(TAG, "initDefaultData --> yearIndex: " + yearIndex);
                AppLogger.info(TAG, "initDefaultData --> monthIndex: " + monthIndex);
                // A parsed year outside the six-entry list, or a month not in two-digit form, is
                // not found and sends both wheels to their first entries.
                if (yearIndex == -1 || monthIndex == -1) {
                    selectedYear = years[0];
                    selectedMonth = months[0];
                    yearWheel.setCurrentItem(0);
                    monthWheel.setCurrentItem(0);
                } else {
                    selectedYear = years[yearIndex];
                    selectedMonth = months[monthIndex];
                    yearWheel.setCurrentItem(yearIndex);
                    monthWheel.setCurrentItem(monthIndex);
                    yearAdapter.setSelectedIndex(yearIndex);
                    monthAdapter.setSelectedIndex(monthIndex);
                    yearWheel.setAnimated(false);
                    monthWheel.setAnimated(false);
                }
            }
        }
    }

    /**
     * Linear search by string equality that returns the first matching index, or -1 when the value
     * is absent.
     */
    private int indexOfValue(String[] valueArray, String value) {
        for (int i = 0; i < valueArray.length; i++) {
            if (valueArray[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }

    private void bindListeners() {
        yearWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Maps the settled wheel position back to the string in the same array the adapter
                // shows, then syncs the adapter's highlighted row.
                selectedYear = years[yearWheel.getCurrentItem()];
                ((ArrayWheelAdapter<String>) yearWheel.getViewAdapter()).setSelectedIndex(yearWheel.getCurrentItem());
                yearWheel.setAnimated(false);
            }
        });

        monthWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                selectedMonth = months[monthWheel.getCurrentItem()];
                ((ArrayWheelAdapter<String>) monthWheel.getViewAdapter()).setSelectedIndex(monthWheel.getCurrentItem());
                monthWheel.setAnimated(false);
            }
        });

        okView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes both strings exactly as the wheels show them, so a month keeps its
                    // leading zero, as in "07".
                    listener.onMonthSelected(v, selectedYear, selectedMonth);
                }
                dismiss();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initAdapters() {
        // The adapters are kept in fields because initDefaultData sets their highlighted index
        // directly.
        yearAdapter = new ArrayWheelAdapter<String>(context, years);
        yearAdapter.setItemResource(R.layout.kwqt_edit_address_item);
        yearAdapter.setItemTextResource(R.id.qt_edit_address_province);
        yearAdapter.setItemStyle(Typeface.BOLD);
        yearWheel.setViewAdapter(yearAdapter);

        monthAdapter = new ArrayWheelAdapter<String>(context, months);
        monthAdapter.setItemResource(R.layout.kwqt_edit_address_item);
        monthAdapter.setItemTextResource(R.id.qt_edit_address_province);
        monthAdapter.setItemStyle(Typeface.BOLD);
        monthWheel.setViewAdapter(monthAdapter);
    }

    private void initData() {
        initYears();
        initMonths();
    }

    private void initYears() {
        // Six fixed, consecutive years; index 0 holds the earliest and serves as the fallback
        // default.
        years = new String[6];
        for (int i = 2019; i < 2025; i++) {
            years[i - 2019] = String.valueOf(i);
        }
    }

    private void initMonths() {
        months = new String[12];
        for (int i = 1; i < 13; i++) {
            months[i - 1] = String.valueOf(i);
            // Months 1 to 9 are zero-padded to two digits, so i = 3 gives "03" while i = 11 gives
            // "11"; the plain assignment above is always replaced by one of these branches.
            if (i > 9) {
                months[i - 1] = String.valueOf(i);
            } else {
                months[i - 1] = "0" + String.valueOf(i);
            }
        }
    }
}

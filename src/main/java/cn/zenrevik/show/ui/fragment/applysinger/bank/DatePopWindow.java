/*
 * Shows a full-screen popup with three wheels for picking a birth date and reports the choice as
 * label strings. The constructor builds the view, fills the year, month and day arrays, attaches
 * scroll and button listeners, binds one ArrayWheelAdapter per wheel and finally selects the first
 * entry of each. Each finished scroll stores the settled label in a selected field. The confirm
 * button passes those fields to the listener, with the day clamped to the length of the chosen
 * month, and then dismisses.
 */
package cn.zenrevik.show.ui.fragment.applysinger.bank;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.ui.fragment.applysinger.bank.adapter.ArrayWheelAdapter;

public class DatePopWindow extends PopupWindow {
    /**
     * Wheel labels built once in initData: years 1950年 to 2049年 (100 entries), months 01月 to 12月
     * and days 01日 to 31日. clampDay relies on the fixed four-digit and two-digit numeric prefixes.
     */
    private String[] years;
    private String[] months;
    private String[] days;
    private WheelView yearWheel, monthWheel, dayWheel;
    /**
     * Labels currently chosen on each wheel, changed only when a scroll finishes and seeded with
     * the first entries by initDefaults.
     */
    private String selectedYear, selectedMonth, selectedDay;
    /**
     * Optional; when it is null, confirm just dismisses the window.
     */
    private DateSelectListener listener;
    private Context context;
    private TextView titleView;
    private TextView confirmButton;
    private TextView cancelButton;

    public void setListener(DateSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Call order matters: setAdapters and initDefaults index the arrays made by initData, and
     * initDefaults selects items only after the adapters are bound.
     */
    public DatePopWindow(Context context) {
        super(context);
        this.context = context;
        initView();
        initData();
        setListeners();
        setAdapters();
        initDefaults();
    }

    private void initView() {
        // The same layout is inflated by HeightWeightPopWindow; here its country, city and day
        // wheels serve as the year, month and day wheels.
        View view = LayoutInflater.from(context).inflate(R.layout.proince_city_layout, null);
        titleView = (TextView) view.findViewById(R.id.tv_cityName);
        titleView.setText("出生日期");
        confirmButton = (TextView) view.findViewById(R.id.tv_ok);
        cancelButton = (TextView) view.findViewById(R.id.tv_quxiao);
        setContentView(view);
        yearWheel = (WheelView) view.findViewById(R.id.country);
        yearWheel.setVisibleItems(5);
        yearWheel.setWheelBackground(R.drawable.kwqt_personal_edit_address_background);
        yearWheel.setDrawShadows(false);


        monthWheel = (WheelView) view.findViewById(R.id.city);
        // Only the month wheel has its visibility set here; the other wheels keep the visibility
        // given in the layout.
        monthWheel.setVisibility(View.VISIBLE);
        monthWheel.setVisibleItems(5);
        monthWheel.setWheelBackground(R.drawable.kwqt_personal_edit_address_background);
        monthWheel.setDrawShadows(false);

        dayWheel = (WheelView) view.findViewById(R.id.day);
        dayWheel.setVisibleItems(5);
        dayWheel.setWheelBackground(R.drawable.kwqt_personal_edit_address_background);
        dayWheel.setDrawShadows(false);

        //popwindow属性设置
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        // The empty BitmapDrawable gives the window a non-null background, which PopupWindow needs
        // on older Android versions for outside touches to dismiss it.
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Every default is index 0, so confirming without scrolling reports 1950年, 01月 and 01日.
     */
    private void initDefaults() {
        //设置默认选中的
        selectedYear = years[0];
        selectedMonth = months[0];
        selectedDay = days[0];
        yearWheel.setCurrentItem(0);
        monthWheel.setCurrentItem(0);
        dayWheel.setCurrentItem(0);
    }

    private void setListeners() {
        yearWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {

                // Tells the adapter which index settled and redraws the wheel so the selected
                // item's styling follows, then stores its label; index 0 takes the else branch,
                // which also yields the first year.
                ArrayWheelAdapter adapter = (ArrayWheelAdapter) yearWheel.getViewAdapter();
                adapter.setSelectedIndex(yearWheel.getCurrentItem());
                yearWheel.invalidateWheel(false);
                if (yearWheel.getCurrentItem() > 0 && yearWheel.getCurrentItem() <= years.length) {
                    selectedYear = years[yearWheel.getCurrentItem()];
                } else {
                    selectedYear = years[0];
                }
            }
        });
        monthWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int item = monthWheel.getCurrentItem();
                ArrayWheelAdapter adapter = (ArrayWheelAdapter) monthWheel.getViewAdapter();
                adapter.setSelectedIndex(item);
                monthWheel.invalidateWheel(false);
                if (item > 0 && item <= months.length) {
                    selectedMonth = months[item];
                } else {
                    selectedMonth = months[0];
                }
            }
        });
        dayWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                ArrayWheelAdapter adapter = (ArrayWheelAdapter) dayWheel.getViewAdapter();
                adapter.setSelectedIndex(dayWheel.getCurrentItem());
                dayWheel.invalidateWheel(false);
                if (dayWheel.getCurrentItem() > 0 && dayWheel.getCurrentItem() <= days.length) {
                    selectedDay = days[dayWheel.getCurrentItem()];
                } else {
                    selectedDay = days[0];
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The day is clamped only at confirm time, so the day wheel itself always
                    // offers 31 entries whatever month is chosen.
                    listener.onConfirm(v, selectedYear, selectedMonth, clampDay());
                }
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void setAdapters() {
        // Each wheel gets its own adapter over its array, with the same item layout, text view and
        // style 1; the scroll listeners cast getViewAdapter back to ArrayWheelAdapter, so another
        // adapter type would fail there.
        ArrayWheelAdapter arrayWheelAdapter = new ArrayWheelAdapter(context, years);
        arrayWheelAdapter.setItemResource(R.layout.kwqt_edit_address_item);
        arrayWheelAdapter.setItemTextResource(R.id.qt_edit_address_province);
        arrayWheelAdapter.setItemStyle(1);
        yearWheel.setViewAdapter(arrayWheelAdapter);


        ArrayWheelAdapter monthArrayWheelAdapter = new ArrayWheelAdapter(context, months);
        monthArrayWheelAdapter.setItemResource(R.layout.kwqt_edit_address_item);
        monthArrayWheelAdapter.setItemTextResource(R.id.qt_edit_address_province);
        monthArrayWheelAdapter.setItemStyle(1);
        monthWheel.setViewAdapter(monthArrayWheelAdapter);

        ArrayWheelAdapter dayArrayWheelAdapter = new ArrayWheelAdapter(context, days);
        dayArrayWheelAdapter.setItemResource(R.layout.kwqt_edit_address_item);
        dayArrayWheelAdapter.setItemTextResource(R.id.qt_edit_address_province);
        dayArrayWheelAdapter.setItemStyle(1);
        dayWheel.setViewAdapter(dayArrayWheelAdapter);
    }

    private void initData() {
        initYears();
        initMonths();
        initDays();
    }

    private void initYears() {
        int minYear = 1950;
        int maxYear = 2050;
        // maxYear is exclusive: 2050 - 1950 gives 100 slots, with 1950年 at index 0 and 2049年 at
        // index 99.
        years = new String[maxYear - minYear];
        for (int year = minYear; year < maxYear; year++) {
            years[year - minYear] = String.valueOf(year) + "年";
        }
    }

    private void initMonths() {
        months = new String[12];
        for (int month = 1; month < 12 + 1; month++) {

            months[month - 1] = String.valueOf(month) + "月";
            // Zero padding keeps every month label two digits before the suffix, e.g. 3 becomes
            // 03月, which clampDay's substring(0, 2) parses back to 3.
            if (month > 9) {
                months[month - 1] = String.valueOf(month) + "月";
            } else {
                months[month - 1] = "0" + String.valueOf(month) + "月";
            }
        }
    }

    private void initDays() {
        days = new String[31];
        for (int day = 1; day < 31 + 1; day++) {
            // Same two-digit padding as months, e.g. 7 becomes 07日, so clampDay can parse the
            // first two characters.
            if (day > 9) {
                days[day - 1] = String.valueOf(day) + "日";
            } else {
                days[day - 1] = "0" + String.valueOf(day) + "日";
            }
        }
    }

    private String clampDay() {
        // Reads the numbers back from the label prefixes: 2001年 gives 2001, 02月 gives 2 and 31日
        // gives 31.
        int year = Integer.parseInt(selectedYear.substring(0, 4));
        int month = Integer.parseInt(selectedMonth.substring(0, 2));
        int day = Integer.parseInt(selectedDay.substring(0, 2));
        // GregorianCalendar months are zero-based, hence month - 1; getActualMaximum gives the
        // month's length with leap years counted, e.g. 28 for February 2001 and 29 for February
        // 2000.
        int max = new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        // An overlong day is replaced by the last valid label, days[max - 1]: with max 28 this is
        // 28日. Otherwise the chosen label is returned unchanged.
        return day > max ? days[max - 1] : selectedDay;
    }

    public interface DateSelectListener {
        /**
         * Receives label strings with their suffixes; the parameter named date carries the year
         * label, e.g. 1990年.
         */
        void onConfirm(View view, String date, String month, String day);
    }
}

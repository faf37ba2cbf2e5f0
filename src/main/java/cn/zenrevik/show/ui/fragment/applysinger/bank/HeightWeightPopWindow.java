/*
 * Shows a full-screen popup with two wheels for picking height and weight and reports the chosen
 * labels to a listener. Construction runs in the same order as the date picker: configure the
 * wheels, build the label arrays, attach listeners, bind adapters, then select the first entries.
 * Each finished scroll updates the selected label. Confirm passes both labels to the optional
 * listener before dismissing, and cancel only dismisses. Index 0 of each array holds a fixed
 * non-numeric label rather than a measurement, and it is also the default.
 */
package cn.zenrevik.show.ui.fragment.applysinger.bank;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.ui.fragment.applysinger.bank.adapter.ArrayWheelAdapter;

public class HeightWeightPopWindow extends PopupWindow {
    private String[] heights;
    private String[] weights;
    private WheelView heightWheel, weightWheel;
    /**
     * Labels last settled on each wheel, seeded with index 0 by initDefaults.
     */
    private String selectedHeight, selectedWeight;
    private HeightWeightSelectListener listener;
    private Context context;
    private TextView titleView;
    private TextView confirmButton;
    private TextView cancelButton;

    public void setListener(HeightWeightSelectListener listener) {
        this.listener = listener;
    }

    /**
     * initData must run before setAdapters and initDefaults, which read the arrays.
     */
    public HeightWeightPopWindow(Context context) {
        super(context);
        this.context = context;
        initView();
        initData();
        setListeners();
        setAdapters();
        initDefaults();
    }

    /**
     * Confirming without scrolling therefore reports the fixed index 0 label for both values.
     */
    private void initDefaults() {
        //设置默认选中的
        selectedHeight = heights[0];
        selectedWeight = weights[0];
        heightWheel.setCurrentItem(0);
        weightWheel.setCurrentItem(0);
    }

    private void initView() {
        // Same layout as the date picker, but only its country and day wheels are bound here, for
        // height and weight.
        View view = LayoutInflater.from(context).inflate(R.layout.proince_city_layout, null);
        titleView = (TextView) view.findViewById(R.id.tv_cityName);
        titleView.setText("身高体重");
        confirmButton = (TextView) view.findViewById(R.id.tv_ok);
        cancelButton = (TextView) view.findViewById(R.id.tv_quxiao);
        setContentView(view);
        heightWheel = (WheelView) view.findViewById(R.id.country);
        heightWheel.setVisibleItems(5);
        heightWheel.setWheelBackground(R.drawable.kwqt_personal_edit_address_background);
        heightWheel.setDrawShadows(false);

        weightWheel = (WheelView) view.findViewById(R.id.day);
        weightWheel.setVisibleItems(5);
        weightWheel.setDrawShadows(false);
        weightWheel.setWheelBackground(R.drawable.kwqt_personal_edit_address_background);

        //popwindow属性设置
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        // A non-null background lets outside-touch dismissal work on older Android versions.
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    private void setListeners() {
        heightWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                selectedHeight = heights[heightWheel.getCurrentItem()];

                // Tells the adapter which index settled and redraws the wheel so the selected
                // item's styling updates.
                ArrayWheelAdapter adapter = (ArrayWheelAdapter) heightWheel.getViewAdapter();
                adapter.setSelectedIndex(heightWheel.getCurrentItem());
                heightWheel.invalidateWheel(false);
                // For every index inside the array this gives the same label as the assignment
                // above; index 0 takes the else branch and still yields the first entry.
                if (heightWheel.getCurrentItem() > 0 && heightWheel.getCurrentItem() <= heights.length) {
                    selectedHeight = heights[heightWheel.getCurrentItem()];
                } else {
                    selectedHeight = heights[0];
                }
            }
        });
        weightWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                //1.更新被选中item的状态为true
                int item = weightWheel.getCurrentItem();
                ArrayWheelAdapter adapter = (ArrayWheelAdapter) weightWheel.getViewAdapter();
                adapter.setSelectedIndex(item);
                weightWheel.invalidateWheel(false);
                // Index 0 falls to the else branch and still yields the first label, so both
                // branches agree there.
                if (item > 0 && item <= weights.length) {
                    selectedWeight = weights[item];
                } else {
                    selectedWeight = weights[0];
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the raw labels, e.g. 170cm and 65kg, or the index 0 label when it is
                    // selected; nothing is parsed.
                    listener.onConfirm(v, selectedHeight, selectedWeight);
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
        // Both adapters share the item layout, text view and style 1; the scroll listeners cast
        // them back to ArrayWheelAdapter.
        ArrayWheelAdapter arrayWheelAdapter = new ArrayWheelAdapter(context, heights);
        arrayWheelAdapter.setItemResource(R.layout.kwqt_edit_address_item);
        arrayWheelAdapter.setItemTextResource(R.id.qt_edit_address_province);
        arrayWheelAdapter.setItemStyle(1);
        heightWheel.setViewAdapter(arrayWheelAdapter);

        ArrayWheelAdapter adapterCities = new ArrayWheelAdapter(context, weights);
        adapterCities.setItemResource(R.layout.kwqt_edit_address_item);
        adapterCities.setItemTextResource(R.id.qt_edit_address_province);
        adapterCities.setItemStyle(1);
        weightWheel.setViewAdapter(adapterCities);
    }

    private void initData() {
        initHeights();
        initWeights();

    }

    private void initHeights() {
        int minHeight = 99;
        int maxHeight = 200;
        // maxHeight is exclusive: 200 - 99 gives 101 slots. Slot 0 holds the fixed label in place
        // of 99, so index 1 is 100cm and index 100 is 199cm.
        heights = new String[maxHeight - minHeight];
        for (int height = minHeight; height < maxHeight; height++) {
            if (height == minHeight) {
                heights[0] = "保密";
            } else {
                heights[height - minHeight] = String.valueOf(height) + "cm";
            }
        }
    }

    private void initWeights() {
        int minWeight = 29;
        int maxWeight = 151;
        // 151 - 29 gives 122 slots: slot 0 is the fixed label, index 1 is 30kg and index 121 is
        // 150kg.
        weights = new String[maxWeight - minWeight];
        for (int weight = minWeight; weight < maxWeight; weight++) {
            if (weight == minWeight) {
                weights[0] = "保密";
            } else {
                weights[weight - minWeight] = String.valueOf(weight) + "kg";
            }
        }
    }

    public interface HeightWeightSelectListener {
        /**
         * height and weight arrive as display labels with their cm or kg suffix, or as the fixed
         * first label.
         */
        void onConfirm(View view, String height, String weight);
    }
}

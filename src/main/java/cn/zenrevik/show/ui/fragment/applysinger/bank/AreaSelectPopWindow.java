package cn.zenrevik.show.ui.fragment.applysinger.bank;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.base.bean.applysinger.BankDataBean;
import cn.zenrevik.show.ui.fragment.applysinger.bank.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Two-wheel province/city picker. Index i of provinces is used directly as index i of bankData, so
 * both lists must be in the same order; each bankData entry holds that province's cities as one
 * comma-separated string.
 */
public class AreaSelectPopWindow extends PopupWindow {
    private static final String TAG = "AreaSelectPopWindow";
    private String selectedProvince, selectedCity, district;
    private String[] provinces;
    private String[] cities;
    private WheelView provinceWheel, cityWheel;
    private AreaSelectListener listener;
    private Context context;
    private TextView titleView;
    private TextView confirmButton;
    private TextView cancelButton;
    private List<BankDataBean> bankData;
    private ArrayList<String> provinceList;
    private String originalProvince;
    private String originalCity;
    private String locationProvince;
    private String locationCity;

    public void setListener(AreaSelectListener listener) {
        this.listener = listener;
    }

    /**
     * bankData must be non-empty, because every fallback selection reads bankData.get(0).
     */
    public AreaSelectPopWindow(Context context, String[] provinces, List<BankDataBean> bankData,
                               String originalProvince, String originalCity, String locationProvince, String locationCity) {
        super(context);
        this.bankData = bankData;
        this.context = context;
        this.provinces = provinces;
        this.originalProvince = originalProvince;
        this.originalCity = originalCity;
        this.locationProvince = locationProvince;
        this.locationCity = locationCity;
        // initView must run first, because applyDefaultSelection drives the wheels and adapters it
        // creates.
        initView();
        applyDefaultSelection();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.proince_city_layout, null);
        titleView = (TextView) view.findViewById(R.id.tv_cityName);
        titleView.setText("居住地址");
        setContentView(view);
        //省份
        provinceWheel = (WheelView) view.findViewById(R.id.country);
        provinceWheel.setVisibleItems(5);
        provinceWheel.setWheelBackground(R.drawable.kwqt_personal_edit_address_background);
        provinceWheel.setDrawShadows(false);
        ArrayWheelAdapter arrayWheelAdapter = new ArrayWheelAdapter(context, provinces);
        arrayWheelAdapter.setItemResource(R.layout.kwqt_edit_address_item);
        arrayWheelAdapter.setItemTextResource(R.id.qt_edit_address_province);
        arrayWheelAdapter.setItemStyle(1);
        provinceWheel.setViewAdapter(arrayWheelAdapter);
        provinceWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Reads the province from the wheel's settled position, then rebuilds the city
                // wheel from the matching bankData entry.
                selectedProvince = provinces[provinceWheel.getCurrentItem()];
                ArrayWheelAdapter adapter = (ArrayWheelAdapter) provinceWheel.getViewAdapter();
                adapter.setSelectedIndex(provinceWheel.getCurrentItem());
                provinceWheel.invalidateWheel(false);

                // The loop does not stop at the first match, so if several entries share a
                // province the last one wins. If none match, the city wheel and selectedCity keep
                // their previous values.
                for (BankDataBean bankDataBean : bankData) {
                    if (selectedProvince.equals(bankDataBean.province)) {
                        // The "保密" province selects its first city; any other province starts at
                        // the middle city, e.g. 7 cities gives index 3.
                        if ("保密".equals(bankDataBean.province)) {
                            setCities(true, cityWheel, bankDataBean.city.split(","));
                        } else {
                            setCities(false, cityWheel, bankDataBean.city.split(","));
                        }

                    }
                }
            }
        });
        //城市
        cityWheel = (WheelView) view.findViewById(R.id.day);
        cityWheel.setVisibleItems(5);
        cityWheel.setDrawShadows(false);
        cityWheel.setWheelBackground(R.drawable.kwqt_personal_edit_address_background);
        cityWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                //1.更新被选中item的状态为true
                int item = cityWheel.getCurrentItem();
                ArrayWheelAdapter adapter = (ArrayWheelAdapter) cityWheel.getViewAdapter();
                adapter.setSelectedIndex(item);
                cityWheel.invalidateWheel(false);
                // A position past the current city list resets both selections to the first
                // province's name and the first city in the list. The wheels themselves are not
                // moved.
                if (item < cities.length) {
                    selectedCity = cities[item];
                } else {
                    selectedProvince = provinces[0];
                    selectedCity = cities[0];
                }
            }
        });

        confirmButton = (TextView) view.findViewById(R.id.tv_ok);
        cancelButton = (TextView) view.findViewById(R.id.tv_quxiao);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, confirming only closes the popup.
                if (listener != null) {
                    listener.onConfirm(v, selectedProvince, selectedCity, district);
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
        //popwindow属性设置
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        // PopupWindow needs a background drawable for outside touches to dismiss it.
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Priority order: a saved address that fits bankData, then a located address that fits, then
     * the first province and its first city. A source is used only when both its province and city
     * are non-empty.
     */
    private void applyDefaultSelection() {
        AppLogger.info(TAG, "initDefaultData --> " + "originalProvince: " + originalProvince + " ,originalCity: " + originalCity
                + " ,locationProvince: " + locationProvince + " ,locationCity: " + locationCity);
        provinceList = new ArrayList<>(Arrays.asList(provinces));
        if (!TextUtils.isEmpty(originalProvince) && !TextUtils.isEmpty(originalCity)) {
            // 已设置 居住地
            if ("保密".equals(originalProvince) || "保密".equals(originalCity)) {
                // 省 市为保密，默认选中第一个
                selectProvince(provinceWheel, 0);
                setCitiesAndSelect(cityWheel, splitCities(bankData.get(0)), 0);
            } else {
                boolean isInRange = isCityInProvince(originalProvince, originalCity);
                if (isInRange) {
                    AppLogger.info(TAG, "已经设置居住地 -> 检查通过");
                    // 选中标星 "省"
                    int index_province = provinceList.indexOf(originalProvince);
                    AppLogger.info(TAG, "省份角标index： " + index_province);
                    // provinces may be longer than bankData, so the index is also checked against
                    // bankData before get().
                    if (index_province < bankData.size() && index_province >= 0) {
                        selectProvince(provinceWheel, index_province);

                        // 选中标星 "市"
                        List<String> cityBeanList = Arrays.asList(splitCities(bankData.get(index_province)));
                        int index_city = cityBeanList.indexOf(originalCity);
                        setCitiesAndSelect(cityWheel, splitCities(bankData.get(index_province)), index_city);
                    } else {
                        selectDefaultItems();
                    }
                } else {
                    selectDefaultItems();
                }
            }

        } else {
            // 没有设置居住地
            if (!TextUtils.isEmpty(locationProvince) && !TextUtils.isEmpty(locationCity)) {
                // 有定位信息
                boolean isInRange = isCityInProvince(locationProvince, locationCity);
                if (isInRange) {
                    AppLogger.info(TAG, "没有设置居住地 -> 检查通过");
                    // 选中定位 "省"
                    int index_province = provinceList.indexOf(locationProvince);
                    AppLogger.info(TAG, "省份角标index： " + index_province);
                    if (index_province < bankData.size() && index_province >= 0) {
                        selectProvince(provinceWheel, index_province);

                        // 选中定位 "市"
                        List<String> cityBeanList = Arrays.asList(splitCities(bankData.get(index_province)));
                        int index_city = cityBeanList.indexOf(locationCity);
                        setCitiesAndSelect(cityWheel, splitCities(bankData.get(index_province)), index_city);
                    } else {
                        selectDefaultItems();
                    }
                } else {
                    selectDefaultItems();
                }
            } else {
                // 没有定位
                AppLogger.info(TAG, "没有设置居住地，且无定位");
                selectDefaultItems();
            }
        }
    }

    /**
     * Fallback selection: first province and first city of bankData.get(0).
     */
    private void selectDefaultItems() {
        AppLogger.info(TAG, "updateDefault --> ");
        selectProvince(provinceWheel, 0);
        setCitiesAndSelect(cityWheel, splitCities(bankData.get(0)), 0);
    }

    /**
     * 判断 城市是否在 所属 省内
     */
    private boolean isCityInProvince(String province, String city) {
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
            return false;
        }
        if (provinceList.contains(province)) {
            int index_province = provinceList.indexOf(province);
            if (index_province >= bankData.size()) {
                return false;
            }
            String cityStr = bankData.get(index_province).city;
            if (cityStr.contains(city)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the cities array and builds a new adapter. The chosen item is written both to the
     * wheel and to the adapter's highlight, and selectedCity is then read back from the wheel.
     */
    private void setCities(boolean defaultSelectedFirst, WheelView cityWheel, String[] addCities) {
        cities = addCities;
        ArrayWheelAdapter arrayWheelAdapter = new ArrayWheelAdapter(context, cities);
        arrayWheelAdapter.setItemResource(R.layout.kwqt_edit_address_item);
        arrayWheelAdapter.setItemTextResource(R.id.qt_edit_address_province);
        arrayWheelAdapter.setItemStyle(1);
        cityWheel.setViewAdapter(arrayWheelAdapter);
        if (defaultSelectedFirst) {
            cityWheel.setCurrentItem(0);
            ArrayWheelAdapter adapterCities = (ArrayWheelAdapter) cityWheel.getViewAdapter();
            adapterCities.setSelectedIndex(0);
        } else {
            // Middle item: 5 cities gives index 2, 6 cities gives index 3.
            cityWheel.setCurrentItem(cities.length / 2);
            ArrayWheelAdapter adapterCities = (ArrayWheelAdapter) cityWheel.getViewAdapter();
            adapterCities.setSelectedIndex(cities.length / 2);
        }
        selectedCity = cities[cityWheel.getCurrentItem()];
        cityWheel.invalidateWheel(false);
    }

    /**
     * Same as setCities, but with a caller-chosen index.
     */
    private void setCitiesAndSelect(WheelView cityWheel, String[] addCities, int defaultIndex) {
        AppLogger.info(TAG, "updateDefaultCities --> " + "城市角标index: " + defaultIndex);
        cities = addCities;
        ArrayWheelAdapter arrayWheelAdapter = new ArrayWheelAdapter(context, cities);
        arrayWheelAdapter.setItemResource(R.layout.kwqt_edit_address_item);
        arrayWheelAdapter.setItemTextResource(R.id.qt_edit_address_province);
        arrayWheelAdapter.setItemStyle(1);
        cityWheel.setViewAdapter(arrayWheelAdapter);

        // An index past the end is clamped to the last city, e.g. index 12 with 10 cities becomes
        // 9.
        int selected_index = defaultIndex < cities.length ? defaultIndex : cities.length - 1;

        cityWheel.setCurrentItem(selected_index);
        ArrayWheelAdapter adapterCities = (ArrayWheelAdapter) cityWheel.getViewAdapter();
        adapterCities.setSelectedIndex(selected_index);

        selectedCity = cities[cityWheel.getCurrentItem()];
        cityWheel.invalidateWheel(false);
    }

    private void selectProvince(WheelView provinceWheel, int index) {
        AppLogger.info(TAG, "updateDefaultProvince --> " + "省份角标index: " + index);
        provinceWheel.setCurrentItem(index);
        ArrayWheelAdapter adapterProvince = (ArrayWheelAdapter) provinceWheel.getViewAdapter();
        adapterProvince.setSelectedIndex(index);

        // Reads back from the wheel so selectedProvince matches the item the wheel actually shows.
        selectedProvince = provinces[provinceWheel.getCurrentItem()];
        provinceWheel.invalidateWheel(false);
    }

    /**
     * Guards against the result of "".split(","), which is a one-element array holding an empty
     * string. A null or empty city string gives zero cities here instead.
     */
    private String[] splitCities(BankDataBean bean) {
        String[] result = new String[0];
        if (bean.city != null && bean.city.length() > 0) {
            result = bean.city.split(",");
        }
        return result;
    }

    public interface AreaSelectListener {
        void onConfirm(View view, String selectedProvince, String selectedCity, String district);
    }
}

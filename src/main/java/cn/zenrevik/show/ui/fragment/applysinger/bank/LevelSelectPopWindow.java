/*
 * Shows a full-screen popup with one wheel listing rich-level names, from level 0 up to the
 * session's maximum, and reports the chosen index to a listener when the OK text is tapped. The
 * constructor runs a fixed sequence: it inflates the shared wheel layout and hides its second
 * wheel, fills the names, wires the callbacks, attaches the adapter and moves the wheel to the
 * first entry. The chosen index lives in a field that changes only when a scroll finishes.
 */
package cn.zenrevik.show.ui.fragment.applysinger.bank;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.mod.user.UserSession;
import cn.zenrevik.show.ui.fragment.applysinger.bank.adapter.ArrayWheelAdapter;

public class LevelSelectPopWindow extends PopupWindow {

    /**
     * Receives the tapped OK view and the selected index; since index i of the levels array holds
     * the name of level i, the index equals the level number.
     */
    public interface OnLevelSelectedListener {
        void onLevelSelected(View popWindowView, Integer level);
    }

    private Context context;
    private WheelView levelWheel;
    private WheelView dayWheel;

    private String[] levels;

    private TextView okView, cancelView, titleView;
    private OnLevelSelectedListener listener;
    /**
     * Index into levels where the last scroll settled; it starts at 0, so tapping OK without
     * scrolling reports level 0.
     */
    private int selectedIndex;

    public void setListener(OnLevelSelectedListener listener) {
        this.listener = listener;
    }

    public LevelSelectPopWindow(Context context) {
        super(context);
        this.context = context;

        // initData must run before initAdapter because the adapter is built from levels, and
        // resetSelection runs last so the wheel already has an adapter when its item is set.
        initView();
        initData();
        bindListeners();
        initAdapter();
        resetSelection();
    }

    private void resetSelection() {
        selectedIndex = 0;
        levelWheel.setCurrentItem(0);
    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.proince_city_layout, null);
        titleView = (TextView) contentView.findViewById(R.id.tv_cityName);
        titleView.setText("最低发言要求");
        okView = (TextView) contentView.findViewById(R.id.tv_ok);
        cancelView = (TextView) contentView.findViewById(R.id.tv_quxiao);
        setContentView(contentView);

        levelWheel = (WheelView) contentView.findViewById(R.id.country);
        levelWheel.setVisibleItems(5);
        levelWheel.setWheelBackground(R.drawable.kwqt_personal_edit_address_background);
        levelWheel.setDrawShadows( false);

        dayWheel = (WheelView) contentView.findViewById(R.id.day);
        // The second wheel of the shared layout is hidden, leaving a single column.
        dayWheel.setVisibility(View.GONE);

        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow弹出窗体可点击
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        // 设置PopupWindow弹出窗体的背景
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    private void bindListeners() {
        levelWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Reads the wheel's settled position and mirrors it into the adapter's highlighted
                // index, so the stored value and the highlighted row stay in step; the cast relies
                // on the adapter attached in initAdapter.
                selectedIndex = levelWheel.getCurrentItem();
                ((ArrayWheelAdapter) levelWheel.getViewAdapter()).setSelectedIndex(levelWheel.getCurrentItem());
                levelWheel.setAnimated(false);
            }
        });

        okView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is optional; without one, OK only closes the popup.
                if (listener != null) {
                    listener.onLevelSelected(v, selectedIndex);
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

    private void initAdapter() {
        ArrayWheelAdapter<String> citiesAdapter = new ArrayWheelAdapter<String>(context, levels);
        citiesAdapter.setItemResource(R.layout.kwqt_edit_address_item);
        citiesAdapter.setItemTextResource(R.id.qt_edit_address_province);
        citiesAdapter.setItemStyle(Typeface.BOLD);
        levelWheel.setViewAdapter(citiesAdapter);
    }

    private void initData() {
        loadLevels();
    }

    private void loadLevels() {
        UserSession userSession = RoomManager.getUserInfoMgr();
        int levelCount = userSession.getMaxRichLevel();
        // Length is the max level plus one because levels are counted from 0; for example, a max
        // of 3 yields names for levels 0, 1, 2 and 3.
        levels = new String[levelCount+1];
        for(int i = 0;i<= levelCount;i++){
            levels[i] = userSession.getRichLevelName(i);
        }
    }
}

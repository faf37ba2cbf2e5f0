/*
 * Drives the beauty and sticker settings of the live preview from one popup. Eleven beauty seek
 * bars each read a level from the live record manager and write every change back to it. A
 * horizontal filter list shows a strength bar for every effect except the original one. Two panels
 * take turns on screen: the main panel with its title and the filter area, and a "more" panel with
 * further settings. Each time the popup is shown, it rebuilds the sticker grid, adds the first
 * real sticker if none is active, re-applies the selected filter and subscribes to sticker
 * download events. Dismissing unsubscribes and saves the beauty config, and both reset buttons
 * lead through a confirmation dialog to resetBeautyValues.
 */
package cn.zenrevik.ui.livereord;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.sticker.StickerBean;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.callback.StickerListener;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.adapter.listview.multitype.SingleTypeAdapter;
import cn.zenrevik.show.ui.popwindow.inlive.BasePopupWindowInLive;
import cn.zenrevik.ui.adapter.FilterAdapter;
import cn.zenrevik.ui.adapter.items.StickerItem;
import cn.zenrevik.ui.view.seekbar.MhsbSeekBar;

public class BeautyStickerPopup extends BasePopupWindowInLive implements View.OnClickListener {
    private SingleTypeAdapter stickerAdapter;
    private FilterAdapter filterAdapter;
    private RelativeLayout mainTitleLayout;
    private RelativeLayout moreTitleLayout;
    private RelativeLayout moreSetLayout;
    private LinearLayout mainResetLayout;
    private LinearLayout moreResetLayout;
    private LinearLayout moreSetButton;
    private LinearLayout moreBackLayout;
    private GridView stickerGrid;
    private LinearLayout filterMainLayout;
    private RecyclerView filterRecycler;
    private MhsbSeekBar smoothSeekBar;
    private MhsbSeekBar whiteSeekBar;
    private MhsbSeekBar eyeSeekBar;
    private MhsbSeekBar faceSeekBar;
    private MhsbSeekBar noseSeekBar;
    private MhsbSeekBar rosySeekBar;
    private MhsbSeekBar brightSeekBar;
    private MhsbSeekBar toothSeekBar;
    private MhsbSeekBar jawSeekBar;
    private MhsbSeekBar foreheadSeekBar;
    private MhsbSeekBar mouthSeekBar;
    private MhsbSeekBar filterLevelSeekBar;
    /**
     * Used for the confirm dialog, the filter adapter and every StickerItem built in
     * showAtLocation.
     */
    private Context context;

    public BeautyStickerPopup(Context c) {
        super();
        context = c;
        View v = LayoutInflater.from(c).inflate(R.layout.kwjx_popup_beauty_sticker_change, null);
        setContentView(v);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.RecodePopupAnimation);
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent but non-null background makes outside touches dismiss the popup while
        // leaving the layout's own background visible.
        setBackgroundDrawable(new ColorDrawable(c.getResources().getColor(R.color.transparent)));
        // Runs after setContentView but looks everything up in the inflated view passed in, so the
        // order does not matter for findViewById.
        initViews(v);
    }

    private void initViews(View v) {
        mainTitleLayout = (RelativeLayout) v.findViewById(R.id.rl_beauty_main_title);
        moreTitleLayout = (RelativeLayout) v.findViewById(R.id.rl_beauty_more_title);
        moreSetLayout = (RelativeLayout) v.findViewById(R.id.rl_beauty_more_set);
        filterMainLayout = (LinearLayout) v.findViewById(R.id.ll_filter_main);

        // Both reset buttons use the same onClick case and show the same confirmation dialog.
        mainResetLayout = (LinearLayout) v.findViewById(R.id.ll_main_reset);
        mainResetLayout.setOnClickListener(this);
        moreResetLayout = (LinearLayout) v.findViewById(R.id.ll_more_reset);
        moreResetLayout.setOnClickListener(this);
        moreSetButton = (LinearLayout) v.findViewById(R.id.ll_more_set);
        moreSetButton.setOnClickListener(this);
        moreBackLayout = (LinearLayout) v.findViewById(R.id.ll_more_back);
        moreBackLayout.setOnClickListener(this);

        smoothSeekBar = (MhsbSeekBar) v.findViewById(R.id.beauty_smooth_percent_sb);
        // Starting positions come from the manager's current levels; the listener is attached
        // afterwards, so this first setProgress cannot reach it. The same order is used for every
        // bar below.
        smoothSeekBar.setProgress(RoomManager.getLiveRecordManager().getSmoothLevel());
        smoothSeekBar.setOnSeekBarChangeListener(new MhsbSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(MhsbSeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so any progress change the bar reports is applied to the
                // preview at once.
                RoomManager.getLiveRecordManager().setSmoothLevel(progress);
            }
        });
        whiteSeekBar = (MhsbSeekBar) v.findViewById(R.id.beauty_white_percent_sb);
        whiteSeekBar.setProgress(RoomManager.getLiveRecordManager().getWhiteLevel());
        whiteSeekBar.setOnSeekBarChangeListener(new MhsbSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(MhsbSeekBar seekBar, int progress, boolean fromUser) {
                RoomManager.getLiveRecordManager().setWhiteLevel(progress);
            }
        });
        eyeSeekBar = (MhsbSeekBar) v.findViewById(R.id.eye_percent_sb);
        eyeSeekBar.setProgress(RoomManager.getLiveRecordManager().getEyeLevel());
        eyeSeekBar.setOnSeekBarChangeListener(new MhsbSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(MhsbSeekBar seekBar, int progress, boolean fromUser) {
                RoomManager.getLiveRecordManager().setEyeLevel(progress);
            }
        });
        faceSeekBar = (MhsbSeekBar) v.findViewById(R.id.face_percent_sb);
        faceSeekBar.setProgress(RoomManager.getLiveRecordManager().getFaceLevel());
        faceSeekBar.setOnSeekBarChangeListener(new MhsbSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(MhsbSeekBar seekBar, int progress, boolean fromUser) {
                RoomManager.getLiveRecordManager().setFaceLevel(progress);
            }
        });

        noseSeekBar = (MhsbSeekBar) v.findViewById(R.id.more_nose_percent_sb);
        noseSeekBar.setProgress(RoomManager.getLiveRecordManager().getNoseLevel());
        noseSeekBar.setOnSeekBarChangeListener(new MhsbSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(MhsbSeekBar seekBar, int progress, boolean fromUser) {
                RoomManager.getLiveRecordManager().setNoseLevel(progress);
            }
        });
        rosySeekBar = (MhsbSeekBar) v.findViewById(R.id.more_beauty_rosy_percent_sb);
        rosySeekBar.setProgress(RoomManager.getLiveRecordManager().getRosyLevel());
        rosySeekBar.setOnSeekBarChangeListener(new MhsbSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(MhsbSeekBar seekBar, int progress, boolean fromUser) {
                RoomManager.getLiveRecordManager().setRosyLevel(progress);
            }
        });
        brightSeekBar = (MhsbSeekBar) v.findViewById(R.id.more_bright_percent_sb);
        brightSeekBar.setProgress(RoomManager.getLiveRecordManager().getBrightLevel());
        brightSeekBar.setOnSeekBarChangeListener(new MhsbSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(MhsbSeekBar seekBar, int progress, boolean fromUser) {
                RoomManager.getLiveRecordManager().setBrightLevel(progress);
            }
        });
        toothSeekBar = (MhsbSeekBar) v.findViewById(R.id.more_beauty_tooth_percent_sb);
        toothSeekBar.setProgress(RoomManager.getLiveRecordManager().getToothLevel());
        toothSeekBar.setOnSeekBarChangeListener(new MhsbSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(MhsbSeekBar seekBar, int progress, boolean fromUser) {
                RoomManager.getLiveRecordManager().setToothLevel(progress);
            }
        });
        jawSeekBar = (MhsbSeekBar) v.findViewById(R.id.more_jaw_percent_sb);
        jawSeekBar.setProgress(RoomManager.getLiveRecordManager().getJawLevel());
        jawSeekBar.setOnSeekBarChangeListener(new MhsbSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(MhsbSeekBar seekBar, int progress, boolean fromUser) {
                RoomManager.getLiveRecordManager().setJawLevel(progress);
            }
        });
        mouthSeekBar = (MhsbSeekBar) v.findViewById(R.id.more_beauty_mouth_percent_sb);
        mouthSeekBar.setProgress(RoomManager.getLiveRecordManager().getMouthLevel());
        mouthSeekBar.setOnSeekBarChangeListener(new MhsbSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(MhsbSeekBar seekBar, int progress, boolean fromUser) {
                RoomManager.getLiveRecordManager().setMouthLevel(progress);
            }
        });
        foreheadSeekBar = (MhsbSeekBar) v.findViewById(R.id.more_forehead_percent_sb);
        foreheadSeekBar.setProgress(RoomManager.getLiveRecordManager().getForeheadLevel());
        foreheadSeekBar.setOnSeekBarChangeListener(new MhsbSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(MhsbSeekBar seekBar, int progress, boolean fromUser) {
                RoomManager.getLiveRecordManager().setForeheadLevel(progress);
            }
        });
        stickerGrid = (GridView) v.findViewById(R.id.sticker_gv);
        // Empty here; showAtLocation fills it each time the popup opens.
        stickerAdapter = new SingleTypeAdapter();
        stickerGrid.setAdapter(stickerAdapter);

        filterRecycler = v.findViewById(R.id.filter_gv);
        // No starting progress is set here; onEffectSelected sets it when an effect is chosen.
        filterLevelSeekBar = v.findViewById(R.id.filter_level);
        filterLevelSeekBar.setOnSeekBarChangeListener(new MhsbSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(MhsbSeekBar seekBar, int progress, boolean fromUser) {
                RoomManager.getLiveRecordManager().setFilterLevel(progress);
            }
        });

        // filterListener is an instance field, so its initializer runs before the constructor body
        // and it is already non-null when initViews passes it here.
        filterAdapter = new FilterAdapter(context, filterListener);
        filterRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        filterRecycler.setAdapter(filterAdapter);
    }

    // Lays the sticker grid out as a single row of fixed-width columns.
    private void layoutStickerGrid() {
        // Does nothing if initViews has not run yet.
        if (stickerGrid == null) {
            return;
        }
        // The grid gets one 80 dp column per item and a column count equal to the item count, so
        // all items sit in one row. For example, at a density of 2 with 5 items, each column is
        // 160 px, the grid is 800 px wide and 240 px tall.
        int width = stickerAdapter.getCount() * DisplayUtils.dip2px(80.0F);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, DisplayUtils.dip2px(120.0F));
        stickerGrid.setLayoutParams(lp);
        stickerGrid.setColumnWidth(DisplayUtils.dip2px(80.0F));
        stickerGrid.setStretchMode(GridView.NO_STRETCH);
        stickerGrid.setNumColumns(stickerAdapter.getCount());
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // A second call while the popup is open returns early, so stickers are not added twice and
        // the observer is not attached again.
        if (isShowing()) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
        // Each opening starts on the main panel, even if the popup was closed on the "more" panel.
        showMainPanel();
        // The "none" sticker first, then the stickers fetched since the preview started.
        stickerAdapter.clearItems();
        // Index 0 always holds the "none" sticker, so real stickers start at index 1.
        stickerAdapter.addItem(new StickerItem(StickerBean.createStickerInvalid(), context));
        for (StickerBean sticker : RoomManager.getLiveRecordManager().getStickers()) {
            stickerAdapter.addItem(new StickerItem(sticker, context));
        }
        layoutStickerGrid();
        if (stickerAdapter != null) {
            stickerAdapter.notifyDataSetChanged();
            // A count above 1 means at least one real sticker exists. If nothing is active, the
            // one at index 1 is added: for [none, A, B], A is added.
            if (stickerAdapter.getCount() > 1) {
                if (RoomManager.getLiveRecordManager().getCurrentSticker() == null) {
                    RoomManager.getLiveRecordManager().addSticker((StickerBean) stickerAdapter.getItem(1));
                }
            }
        }
        if (filterAdapter != null) {
            // Re-applies the stored filter selection each time the popup opens.
            filterAdapter.applySelectedEffect();
        }

        // Attached only after the popup is shown and filled, and detached in dismiss.
        ObserverManager.attach(ObserverType.OBSERVER_STICKERDOWN, stickerListener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        ObserverManager.detach(ObserverType.OBSERVER_STICKERDOWN, stickerListener);
        // Saved on every dismiss, so changes made with the bars are kept across sessions.
        RoomManager.getLiveRecordManager().saveBeautyConfig();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.ll_main_reset:
            case R.id.ll_more_reset:
                final CommonDialog dialog = new CommonDialog(context, -1);
                dialog.setTitle(R.string.kwjx_alert_title);
                dialog.setMessage("\u662f\u5426\u8981\u6062\u590d\u9ed8\u8ba4\u503c\uff1f");
                dialog.setCancelButton("\u53d6\u6d88", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setOkButton("\u786e\u5b9a", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes before the reset runs.
                        dialog.dismiss();
                        resetBeautyValues();
                    }
                });
                dialog.show();
                break;
            case R.id.ll_more_set:
                showMorePanel();
                break;
            case R.id.ll_more_back:
                showMainPanel();
                break;
        }
    }

    private void resetBeautyValues() {
        // Defaults: smoothing 100, whitening 80, and 50 for eyes, face, mouth, forehead and jaw;
        // rosy, bright, tooth and nose go to 0. resetBeauty then resets the manager's own values.
        smoothSeekBar.setProgress(100);
        whiteSeekBar.setProgress(80);
        eyeSeekBar.setProgress(50);
        faceSeekBar.setProgress(50);
        rosySeekBar.setProgress(0);
        brightSeekBar.setProgress(0);
        toothSeekBar.setProgress(0);
        noseSeekBar.setProgress(0);
        mouthSeekBar.setProgress(50);
        foreheadSeekBar.setProgress(50);
        jawSeekBar.setProgress(50);

        RoomManager.getLiveRecordManager().resetBeauty();
        if (filterAdapter != null) {
            filterAdapter.resetSelection();
        }
        // Hidden because the filter selection was just reset, matching how the "origin" effect is
        // shown in filterListener.
        filterLevelSeekBar.setVisibility(View.INVISIBLE);
    }

    /**
     * The two panels are mutually exclusive: this shows the main title and filter area and hides
     * the "more" title and settings.
     */
    private void showMainPanel() {
        mainTitleLayout.setVisibility(View.VISIBLE);
        filterMainLayout.setVisibility(View.VISIBLE);
        moreTitleLayout.setVisibility(View.GONE);
        moreSetLayout.setVisibility(View.GONE);
    }

    /**
     * The reverse of showMainPanel: it shows the "more" title and settings and hides the main
     * title and filter area.
     */
    private void showMorePanel() {
        moreTitleLayout.setVisibility(View.VISIBLE);
        moreSetLayout.setVisibility(View.VISIBLE);
        mainTitleLayout.setVisibility(View.GONE);
        filterMainLayout.setVisibility(View.GONE);
    }

    /**
     * Choosing a sticker and finishing its download both apply it. Progress and failure events
     * only redraw the grid so each item can show its current state.
     */
    StickerListener stickerListener = new StickerListener() {
        @Override
        public void onStickerChosen(StickerBean stickerBean) {
            RoomManager.getLiveRecordManager().applySticker(stickerBean);
            stickerAdapter.notifyDataSetChanged();
        }

        @Override
        public void onStickerDownloaded(StickerBean stickerBean) {
            // A finished download passes the bean to applySticker, the same call used when a sticker
            // is chosen.
            RoomManager.getLiveRecordManager().applySticker(stickerBean);
            stickerAdapter.notifyDataSetChanged();
        }

        @Override
        public void onStickerDownloadProgress(StickerBean stickerBean, int position) {
            // Redraws the grid for each progress step, not just the changed item.
            stickerAdapter.notifyDataSetChanged();
        }

        @Override
        public void onStickerDownloadFail(int id, String path) {
            stickerAdapter.notifyDataSetChanged();
        }
    };

    /**
     * The "origin" effect hides the strength bar. Any other effect shows the bar if it is hidden
     * and moves it to that effect's level.
     */
    private FilterAdapter.EffectSelectListener filterListener = new FilterAdapter.EffectSelectListener() {
        @Override
        public void onEffectSelected(String effect, int level) {
            if ("origin".equals(effect)) {
                filterLevelSeekBar.setVisibility(View.INVISIBLE);
            } else {
                if (filterLevelSeekBar.getVisibility() != View.VISIBLE) {
                    filterLevelSeekBar.setVisibility(View.VISIBLE);
                }
                filterLevelSeekBar.setProgress(level);
            }
        }
    };
}

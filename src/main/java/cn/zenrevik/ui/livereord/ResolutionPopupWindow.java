package cn.zenrevik.ui.livereord;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.jx.base.config.SettingKeys;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.ui.popwindow.inlive.BasePopupWindowInLive;

import org.raltelix.ILiveShowMediaRecorder;

/**
 * Bottom popup of the live console that picks the push resolution (360p, 720p or 1080p). A choice
 * is handed to the live record manager, which restarts the capture at the new size; when the
 * manager accepts it, the choice is stored as the user's resolution and the listener is told.
 * The stored choice also gives the console button its icon and label.
 */
public class ResolutionPopupWindow extends BasePopupWindowInLive implements View.OnClickListener {
    private static final String TAG = "ResolutionPopupWindow";
    private static final String CONFIG_SECTION = "appconfig";

    public interface OnResolutionSelectedListener {
        /**
         * imageSize is the chosen ILiveShowMediaRecorder.VideoResolution value.
         */
        void onResolutionSelected(int imageSize);
    }

    private final OnResolutionSelectedListener listener;
    private final View[] optionViews;
    private static final int[] RESOLUTIONS = {
            ILiveShowMediaRecorder.VideoResolution.Video_360p,
            ILiveShowMediaRecorder.VideoResolution.Video_720p,
            ILiveShowMediaRecorder.VideoResolution.Video_1080p};

    public ResolutionPopupWindow(Context context, OnResolutionSelectedListener listener) {
        super();
        this.listener = listener;
        View contentView = LayoutInflater.from(context).inflate(R.layout.kwqt_popup_resolution, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.RecodePopupAnimation);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is needed for outside touches and the back key to close the popup.
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        optionViews = new View[]{
                contentView.findViewById(R.id.tv_resolution_360p),
                contentView.findViewById(R.id.tv_resolution_720p),
                contentView.findViewById(R.id.tv_resolution_1080p)};
        for (int i = 0; i < optionViews.length; i++) {
            optionViews[i].setTag(RESOLUTIONS[i]);
            optionViews[i].setOnClickListener(this);
        }
    }

    /**
     * Shows the popup at the bottom of parent's window, with the current resolution selected.
     */
    public void show(View parent) {
        int current = getSelectedResolution();
        for (View option : optionViews) {
            option.setSelected(((Integer) option.getTag()) == current);
        }
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        int resolution = (Integer) v.getTag();
        if (resolution == getSelectedResolution()) {
            dismiss();
            return;
        }
        int result = RoomManager.getLiveRecordManager().setVideoResolution(resolution);
        AppLogger.info(TAG, "setVideoResolution " + resolution + " --> " + result);
        if (result == ILiveShowMediaRecorder.ResultSetResolution.RESULT_OK) {
            ConfigMgr.setInt(CONFIG_SECTION, SettingKeys.VIDEO_RESOLUTION_USER, resolution, true);
            if (listener != null) {
                listener.onResolutionSelected(resolution);
            }
            dismiss();
        } else if (result == ILiveShowMediaRecorder.ResultSetResolution.RESULT_CameraChanging) {
            ToastUtils.show("摄像头切换中，请稍后再试");
        } else if (result == ILiveShowMediaRecorder.ResultSetResolution.RESULT_Resolution_Discard) {
            ToastUtils.show("当前设备不支持该清晰度");
        } else {
            ToastUtils.show("清晰度切换失败");
        }
    }

    /**
     * The resolution the user chose last, or VideoResolution.Video_NONE if none was chosen.
     */
    public static int getSelectedResolution() {
        return ConfigMgr.getInt(CONFIG_SECTION, SettingKeys.VIDEO_RESOLUTION_USER,
                ILiveShowMediaRecorder.VideoResolution.Video_NONE);
    }

    /**
     * Icon of the chosen resolution, or -1 when none was chosen.
     */
    public static int getSelectedIconRes() {
        switch (getSelectedResolution()) {
            case ILiveShowMediaRecorder.VideoResolution.Video_360p:
                return R.drawable.kwqt_liver_function_resolution_360p;
            case ILiveShowMediaRecorder.VideoResolution.Video_720p:
                return R.drawable.kwqt_liver_function_resolution_720p;
            case ILiveShowMediaRecorder.VideoResolution.Video_1080p:
                return R.drawable.kwqt_liver_function_resolution_1080p;
            default:
                return -1;
        }
    }

    /**
     * Label of the chosen resolution, or "" when none was chosen.
     */
    public static String getSelectedName() {
        switch (getSelectedResolution()) {
            case ILiveShowMediaRecorder.VideoResolution.Video_360p:
                return "标清";
            case ILiveShowMediaRecorder.VideoResolution.Video_720p:
                return "高清";
            case ILiveShowMediaRecorder.VideoResolution.Video_1080p:
                return "超清";
            default:
                return "";
        }
    }
}

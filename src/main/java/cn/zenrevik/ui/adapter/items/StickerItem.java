/*
 * Renders one sticker as a cell in a list-type view and handles a tap on it. The cell is
 * highlighted when the sticker matches the one the live-record manager holds as current. It shows
 * a thumbnail, a progress ring while a download is under way, and a download flag when the file is
 * not local. Sticker type -1 marks a "no sticker" entry: it gets a fixed icon, never shows the
 * flag, and a tap notifies sticker observers instead of applying it.
 */
package cn.zenrevik.ui.adapter.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.base.bean.sticker.StickerBean;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.callback.StickerListener;
import cn.zenrevik.show.ui.adapter.listview.multitype.ItemDelegate;
import cn.zenrevik.show.ui.view.RoundProgressBar;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 贴纸item
 */
public class StickerItem implements ItemDelegate {

    private String tag = getClass().getName();

    private StickerBean sticker;
    private Context context;
    private LayoutInflater inflater;

    public StickerItem(StickerBean sticker, Context context) {
        this.sticker = sticker;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the one sticker given to the constructor; position is ignored.
     */
    public StickerBean getSticker(int position){
        return sticker;
    }

    @Override
    public int getItemType(int position) {
        return 13;
    }

    @Override
    public Object getItemData(int position) {
        return getSticker(position);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        StickerViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sticker_item, null);
            viewHolder = new StickerViewHolder();
            viewHolder.bgRl = convertView.findViewById(R.id.bg_rl);
            // The cell is fixed at 80 by 120 dp, converted to pixels; AbsListView params fit a
            // list-type parent.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(DisplayUtils.dip2px(80f), DisplayUtils.dip2px(120f));
            viewHolder.bgRl.setLayoutParams(params);
            viewHolder.thumbImg = convertView.findViewById(R.id.thum_img);
            viewHolder.downloadFlagImg = convertView.findViewById(R.id.download_flag_img);
            viewHolder.progressBar = convertView.findViewById(R.id.progressbar);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StickerViewHolder) convertView.getTag();
        }

        //设置背景框
        StickerBean currentSticker = RoomManager.getLiveRecordManager().getCurrentSticker();
        // Both type and a non-empty code must match, so stickers whose code is empty are never
        // highlighted.
        if (currentSticker != null && currentSticker.stickerType == sticker.stickerType &&StringUtils.isNotEmpty(currentSticker.stickerCode)&&currentSticker.stickerCode.equals(sticker.stickerCode)) {
            viewHolder.bgRl.setBackgroundResource(R.color.kw_common_cl_white_alpha_10);
        } else {
            // Clears any highlight left on a recycled view by its previous sticker.
            viewHolder.bgRl.setBackgroundDrawable(null);
        }

        //加载贴纸图片
        if (sticker.stickerType == -1) {
            ImageLoader.loadImage(viewHolder.thumbImg, R.drawable.sticker_none_icon);
        } else {
            ImageLoader.loadImage(viewHolder.thumbImg, sticker.pic, R.drawable.kwqt_def_user_icon);
        }

        //显示下载进度框
        if (sticker.downLoadProgress == 0 || sticker.downLoadProgress == 100) {
            viewHolder.progressBar.setVisibility(View.GONE);
        } else {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setProgress(sticker.downLoadProgress);
        }

        //显示下载标志
        if (!sticker.isLocalExist && sticker.stickerType != -1) {
            viewHolder.downloadFlagImg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.downloadFlagImg.setVisibility(View.GONE);
        }

        // Set on every bind because recycled views carry the listener of whichever sticker they
        // showed before.
        viewHolder.thumbImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sticker.stickerType == -1) {
                    // Observers registered under the sticker-down type receive onStickerChosen
                    // with this entry.
                    ObserverManager.notifyObservers(ObserverType.OBSERVER_STICKERDOWN, new ObserverManager.ObserverCallback<StickerListener>() {
                        @Override
                        public void call() {
                            ob.onStickerChosen(sticker);
                        }
                    });
                } else {
                    RoomManager.getLiveRecordManager().applySticker(sticker);
                }
            }
        });

        return convertView;
    }

    class StickerViewHolder {
        View bgRl;            // 背景框
        SimpleDraweeView thumbImg;         // 贴纸图片
        ImageView downloadFlagImg;  // 下载标志
        RoundProgressBar progressBar;     // 下载进度框
    }

}

/*
 * Lists a fixed set of 13 filter effects, and each row takes the same index from three parallel
 * arrays of icon, label and key. The constructor reads the saved effect key, marks its index as
 * selected and, unless the key is "origin", reports it to the listener right away. A tap or
 * resetSelection moves selectIndex, keeps the old index in preSelect and redraws the rows. It then
 * calls applySelectedEffect, which stores the new key and its saved level and calls the listener.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.utils.ImageLoader;

import com.facebook.drawee.view.SimpleDraweeView;

public class FilterAdapter extends RecyclerView.Adapter {
    private String className = getClass().getName();
    private LayoutInflater inflater;
    /**
     * Stays 0, the "origin" entry, when the saved key matches none of the keys.
     */
    private int selectIndex;
    /**
     * -1 until the first change, so no real row matches it.
     */
    private int preSelect = -1;
    private EffectSelectListener callback;

    /**
     * The icon, name and key arrays must keep the same length and order, because getItemCount
     * counts only the icons while binding and applying index the other two by the same position.
     */
    private int[] effectIcons = {
            R.drawable.origin, R.drawable.demo_icon_natural_1, R.drawable.demo_icon_natural_5,
            R.drawable.demo_icon_natural_8, R.drawable.demo_icon_bailiang1, R.drawable.demo_icon_bailiang2,
            R.drawable.demo_icon_fennen1, R.drawable.demo_icon_fennen2, R.drawable.demo_icon_lengsediao1,
            R.drawable.demo_icon_nuansediao2, R.drawable.demo_icon_gexing1, R.drawable.demo_icon_xiaoqingxin1,
            R.drawable.demo_icon_xiaoqingxin3
    };

    private String[] effectNames = new String[]{"原图", "自然1", "自然2", "自然3", "白亮1", "白亮2", "粉嫩1", "粉嫩2", "冷色调",
            "暖色调", "个性", "小清新1", "小清新2"
    };

    private String[] effectKeys = new String[]{"origin", "ziran1", "ziran5", "ziran8", "bailiang1", "bailiang2",
            "fennen1", "fennen2", "lengsediao1", "nuansediao2", "gexing1", "xiaoqingxin1", "xiaoqingxin3"
    };

    public FilterAdapter(Context context, EffectSelectListener selectCallback) {
        inflater = LayoutInflater.from(context);
        callback = selectCallback;
        String effectKey = RoomManager.getLiveRecordManager().getFilterEffect();
        for (int i = 0, length = effectKeys.length; i < length; i++) {
            if (effectKeys[i].equals(effectKey)) {
                selectIndex = i;
                break;
            }
        }
        // Pushes a saved non-origin effect to the listener during construction so it takes effect
        // without a tap; the listener must therefore be non-null when the adapter is built.
        if (!"origin".equals(effectKey)) {
            callback.onEffectSelected(effectKey, RoomManager.getLiveRecordManager().getFilterLevel(effectKey));
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((FilterViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return effectIcons.length;
    }

    public FilterViewHolder createItemView(ViewGroup parent, int viewType) {
        // Inflating with a null root means layout params declared on the item's root element are
        // not applied.
        View view = inflater.inflate(R.layout.kwjx_filter_item, null);
        return new FilterViewHolder(view);
    }

    public void bindItemView(FilterViewHolder holder, int position) {
        ImageLoader.loadImage(holder.filterImage, effectIcons[position]);
        holder.filterName.setText(effectNames[position]);
        holder.selectFlag.setVisibility(selectIndex == position ? View.VISIBLE : View.GONE);
        holder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with row 2 selected, tapping row 4 sets preSelect 2 and selectIndex 4,
                // redraws both rows and applies "bailiang1". Tapping the row that is already
                // selected makes the two equal, so applySelectedEffect returns without calling
                // anything.
                preSelect = selectIndex;
                selectIndex = position;
                notifyItemChanged(preSelect);
                notifyItemChanged(selectIndex);
                applySelectedEffect();
            }
        });
    }

    /**
     * Does nothing when the index did not change. Otherwise it saves the key, reads the saved
     * level for a non-origin key and stores it as the current level; "origin" reports progress 0.
     */
    public void applySelectedEffect() {
        if (preSelect == selectIndex) {
            return;
        }
        String effect = effectKeys[selectIndex];
        AppLogger.info(className, "selectIndex " + selectIndex + " preSelect " + preSelect + " effect " + effect);
        RoomManager.getLiveRecordManager().setFilterEffect(effect);
        int progress = 0;
        if (!effect.equals("origin")) {
            progress = RoomManager.getLiveRecordManager().getFilterLevel(effect);
            // 保存滤镜强度
            RoomManager.getLiveRecordManager().setFilterLevel(progress);
        }
        callback.onEffectSelected(effect, progress);
    }

    class FilterViewHolder extends RecyclerView.ViewHolder {
        View background;
        SimpleDraweeView filterImage;
        ImageView selectFlag;
        TextView filterName;

        public FilterViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.bg_rl);
            filterImage = itemView.findViewById(R.id.filter_img);
            selectFlag = itemView.findViewById(R.id.select_flag_img);
            filterName = itemView.findViewById(R.id.filter_name);
        }
    }

    /**
     * 重置滤镜
     */
    public void resetSelection() {
        // Returns to index 0 and redraws every row, which also clears the old mark; if 0 was
        // already selected, the early return means the listener is not called.
        preSelect = selectIndex;
        selectIndex = 0;
        notifyItemChanged(selectIndex);
        notifyDataSetChanged();
        applySelectedEffect();
    }

    /**
     * 滤镜选择回调
     */
    public interface EffectSelectListener {

        /**
         * 滤镜选择回调
         *
         * @param effect   滤镜key
         * @param progress 滤镜强度
         */
        void onEffectSelected(String effect, int progress);
    }
}

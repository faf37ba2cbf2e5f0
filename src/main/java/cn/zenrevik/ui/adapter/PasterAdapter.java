/*
 * Flattens a map of named sticker groups into one list in which each group's name string is
 * followed by its QTPaster entries. Strings become title rows and everything else becomes image
 * rows, decided by the runtime class of each entry. Each image row carries its QTPaster as the
 * image's tag and uses the one click listener set through setOnItemClickListener. Each row's
 * itemView tag holds a group label, so a caller can tell which group a visible row belongs to.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.QTPaster;
import cn.zenrevik.show.base.utils.ImageLoader;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Map;

public class PasterAdapter extends RecyclerView.Adapter {
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_PASTER = 1;

    /**
     * Holds String titles and QTPaster entries mixed, with each title placed directly before its
     * own stickers.
     */
    private ArrayList<Object> items = new ArrayList<>();

    private Context context;
    private View.OnClickListener itemClickListener;

    public PasterAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An unexpected view type falls back to a title row.
        switch (viewType) {
            case TYPE_TITLE:
                return new TitleViewHolder(View.inflate(context, R.layout.kwqt_item_paster_title, null));
            case TYPE_PASTER:
                return new PasterViewHolder(View.inflate(context, R.layout.kwqt_item_paster, null));
            default:
                return new TitleViewHolder(View.inflate(context, R.layout.kwqt_item_paster_title, null));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).titleText.setText((String) items.get(position));
            holder.itemView.setTag((String) items.get(position));
        } else {
            ImageLoader.loadImage(((PasterViewHolder) holder).pasterImage, ((QTPaster) items.get(position)).getPasterPicUrl());
            ((PasterViewHolder) holder).pasterImage.setTag(items.get(position));
            ((PasterViewHolder) holder).pasterImage.setOnClickListener(itemClickListener);
            // Sticker rows are tagged with their getTypeName value, while title rows are tagged
            // with the title text itself.
            holder.itemView.setTag(((QTPaster) items.get(position)).getTypeName());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry that is not a String counts as a sticker, and binding then casts it to
        // QTPaster.
        return items.get(position) instanceof String ? TYPE_TITLE : TYPE_PASTER;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Order follows the map's key iteration, so a LinkedHashMap keeps insertion order. Example:
     * {"A":[p1,p2],"B":[p3]} becomes A, p1, p2, B, p3, five items. A null map leaves the list
     * empty, and the caller must notify the adapter afterwards because this method does not.
     */
    public void setPasterGroups(Map<String, ArrayList<QTPaster>> pasterMap) {
        items.clear();
        if (pasterMap == null) {
            return;
        }
        for (String name : pasterMap.keySet()) {
            items.add(name);
            items.addAll(pasterMap.get(name));
        }
    }

    public void setOnItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;

        TitleViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_paster_title);
        }
    }

    private class PasterViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView pasterImage;

        PasterViewHolder(View itemView) {
            super(itemView);
            pasterImage = itemView.findViewById(R.id.sv_paster);
        }
    }
}

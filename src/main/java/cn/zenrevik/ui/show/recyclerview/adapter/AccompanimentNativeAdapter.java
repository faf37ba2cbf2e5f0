package cn.zenrevik.ui.show.recyclerview.adapter;

import android.content.Context;
import android.view.ViewGroup;

import cn.zenrevik.show.base.bean.AccompanyMusic;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBothEndRecyclerView;
import cn.zenrevik.show.ui.adapter.recyclerview.base.KWRecyclerBaseAdapter;
import cn.zenrevik.ui.show.recyclerview.holder.AccompanimentNativeHolder;

/**
 * Rows of the accompaniments downloaded to this device.
 * Every row is a {@link AccompanimentNativeHolder}; the caller fills {@code items} and notifies.
 */
public class AccompanimentNativeAdapter extends KWRecyclerBaseAdapter<AccompanyMusic> {
    private final Context context;

    public AccompanimentNativeAdapter(int viewType, Context context) {
        super(viewType);
        this.context = context;
    }

    @Override
    public PullToRefreshBothEndRecyclerView.BothEndRecyclerBaseViewHolder onCreateContentViewHolder(ViewGroup parent) {
        return new AccompanimentNativeHolder(parent, context);
    }
}

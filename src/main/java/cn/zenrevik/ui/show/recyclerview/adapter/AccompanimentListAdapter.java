package cn.zenrevik.ui.show.recyclerview.adapter;

import android.content.Context;
import android.view.ViewGroup;

import cn.zenrevik.show.base.bean.Music;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBothEndRecyclerView;
import cn.zenrevik.show.ui.adapter.recyclerview.base.KWRecyclerBaseAdapter;
import cn.zenrevik.ui.show.recyclerview.holder.AccompanimentListHolder;

/**
 * Rows of the online accompaniment list.
 * Every row is a {@link AccompanimentListHolder}; the caller fills {@code items} and notifies.
 */
public class AccompanimentListAdapter extends KWRecyclerBaseAdapter<Music> {
    private final Context context;

    public AccompanimentListAdapter(int viewType, Context context) {
        super(viewType);
        this.context = context;
    }

    @Override
    public PullToRefreshBothEndRecyclerView.BothEndRecyclerBaseViewHolder onCreateContentViewHolder(ViewGroup parent) {
        return new AccompanimentListHolder(parent, context);
    }
}

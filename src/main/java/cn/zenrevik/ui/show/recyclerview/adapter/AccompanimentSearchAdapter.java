package cn.zenrevik.ui.show.recyclerview.adapter;

import android.content.Context;
import android.view.ViewGroup;

import cn.zenrevik.show.base.bean.Music;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBothEndRecyclerView;
import cn.zenrevik.show.ui.adapter.recyclerview.base.KWRecyclerBaseAdapter;
import cn.zenrevik.ui.show.recyclerview.holder.AccompanimentSearchHolder;

/**
 * Rows of the accompaniment search results.
 * Every row is a {@link AccompanimentSearchHolder}; the caller fills {@code items} and notifies.
 */
public class AccompanimentSearchAdapter extends KWRecyclerBaseAdapter<Music> {
    private final Context context;

    public AccompanimentSearchAdapter(int viewType, Context context) {
        super(viewType);
        this.context = context;
    }

    @Override
    public PullToRefreshBothEndRecyclerView.BothEndRecyclerBaseViewHolder onCreateContentViewHolder(ViewGroup parent) {
        return new AccompanimentSearchHolder(parent, context);
    }
}

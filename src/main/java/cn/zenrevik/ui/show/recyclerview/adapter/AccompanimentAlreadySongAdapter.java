package cn.zenrevik.ui.show.recyclerview.adapter;

import android.content.Context;
import android.view.ViewGroup;

import cn.zenrevik.show.base.bean.Song;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBothEndRecyclerView;
import cn.zenrevik.show.ui.adapter.recyclerview.base.KWRecyclerBaseAdapter;
import cn.zenrevik.ui.show.recyclerview.holder.AccompanimentAlreadySongHolder;

/**
 * Rows of the songs requested from the anchor (section titles and requests).
 * Every row is a {@link AccompanimentAlreadySongHolder}; the caller fills {@code items} and notifies.
 */
public class AccompanimentAlreadySongAdapter extends KWRecyclerBaseAdapter<Song> {
    private final Context context;

    public AccompanimentAlreadySongAdapter(int viewType, Context context) {
        super(viewType);
        this.context = context;
    }

    @Override
    public PullToRefreshBothEndRecyclerView.BothEndRecyclerBaseViewHolder onCreateContentViewHolder(ViewGroup parent) {
        return new AccompanimentAlreadySongHolder(parent, context);
    }
}

/*
 * Adapter with one content holder type chosen at construction. The view type passed to the base
 * constructor picks which holder onCreateContentViewHolder builds for each row, and the stored
 * context goes to every holder.
 */
package cn.zenrevik.ui.show.recyclerview;

import android.content.Context;
import android.view.ViewGroup;

import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBothEndRecyclerView;
import cn.zenrevik.show.ui.adapter.recyclerview.base.KWRecyclerBaseAdapter;
import cn.zenrevik.show.ui.adapter.recyclerview.holder.BackListHolder;
import cn.zenrevik.show.ui.adapter.recyclerview.holder.LiveRemindHolder;
import cn.zenrevik.show.ui.adapter.recyclerview.holder.QTSearchAnchorViewHolder;
import cn.zenrevik.show.ui.adapter.recyclerview.holder.RankViewHolder;
import cn.zenrevik.ui.show.recyclerview.holder.AccompanimentSearchKeyWorkHolder;
import cn.zenrevik.ui.show.recyclerview.holder.AudioNewMusicHolder;

import java.security.InvalidParameterException;

public class KWRecyclerCommonAdapter extends KWRecyclerBaseAdapter<Object> {
    protected Context context;

    public KWRecyclerCommonAdapter(int viewType, Context ctx) {
        super(viewType);
        context = ctx;
    }

    @Override
    public PullToRefreshBothEndRecyclerView.BothEndRecyclerBaseViewHolder onCreateContentViewHolder(ViewGroup parent) {
        // Each listed value maps to one holder class. Any other value throws
        // InvalidParameterException only when a content holder is requested, not in the
        // constructor.
        switch (viewType) {
            case 9:
                return new BackListHolder(parent, context);
            case 36:
                return new QTSearchAnchorViewHolder(parent, context);
            case 2:
                return new RankViewHolder(parent, context);
            case 20:
                return new LiveRemindHolder(parent, context);
            case 22:
                return new AudioNewMusicHolder(parent, context);
            case 51:
                return new AccompanimentSearchKeyWorkHolder(parent, context);
            default:
                throw new InvalidParameterException();
        }
    }
}

/*
 * Builds the concrete row holder from the view type fixed at construction, and passes the stored
 * Context to each holder. Because the base adapter returns that one type for every position, all
 * rows come from the same holder class. An unsupported type is accepted by the constructor and
 * only fails when the first holder is created.
 */
package cn.zenrevik.show.ui.adapter.recyclerview.base;

import android.content.Context;
import android.view.ViewGroup;

import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBothEndRecyclerView;
import cn.zenrevik.show.ui.adapter.recyclerview.holder.BackListHolder;
import cn.zenrevik.show.ui.adapter.recyclerview.holder.LiveRemindHolder;
import cn.zenrevik.show.ui.adapter.recyclerview.holder.QTSearchAnchorViewHolder;
import cn.zenrevik.show.ui.adapter.recyclerview.holder.RankViewHolder;

import java.security.InvalidParameterException;

/**
 * 通用Adapter
 */
public class KWRecyclerCommonAdapter extends KWRecyclerBaseAdapter<Object> {
	private Context context;

    public KWRecyclerCommonAdapter(int viewType, Context context) {
        super(viewType);
        this.context = context;
    }

    @Override
    public PullToRefreshBothEndRecyclerView.BothEndRecyclerBaseViewHolder onCreateContentViewHolder(ViewGroup parent) {
        // Maps 20 to LiveRemindHolder, 36 to QTSearchAnchorViewHolder, 9 to BackListHolder and 2
        // to RankViewHolder. Only the last is bound through bindRankItem by the base adapter.
        switch (viewType) {
        case 20:
            return new LiveRemindHolder(parent, context);
        case 36:
            return new QTSearchAnchorViewHolder(parent, context);
        case 9:
        	return new BackListHolder(parent, context);
        case 2:
            return new RankViewHolder(parent, context);
        }
        // Reached for any other value, so a wrong viewType surfaces as an exception during layout
        // rather than in the constructor.
        throw new InvalidParameterException();
    }
}

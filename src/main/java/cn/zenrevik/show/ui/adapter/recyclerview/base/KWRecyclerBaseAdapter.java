/*
 * Keeps a list of items and one view type for the pull-to-refresh recycler view's adapter, and
 * leaves creating the holder to a subclass. The view reports the row count and view type from this
 * list. For each row, binding checks the holder's class. A RankViewHolder gets bindRankItem with
 * getRankType(); any other holder gets setItem and then bindItem.
 */
package cn.zenrevik.show.ui.adapter.recyclerview.base;

import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBothEndRecyclerView;
import cn.zenrevik.show.ui.adapter.recyclerview.holder.RankViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 数据无关性适配器，具体的子类负责实现——提供数据源、创建具体的View Holder。
 *
 * @param <T> 数据类型
 */
public abstract class KWRecyclerBaseAdapter<T> extends PullToRefreshBothEndRecyclerView.BothEndRecyclerViewAdapter {
	/* 子类需要使用的view type，这里为简单为为一个，多个的话可类比扩展和使用 */
    public int viewType;
    /**
     * Public and mutable, so callers fill it directly. getContentItemCount reads its size on every
     * call, so the row count follows whatever the list holds at that moment.
     */
    public List<T> items = new ArrayList<T>();


    public KWRecyclerBaseAdapter(int viewType) {
        super();
        this.viewType = viewType;
    }
    

	@Override
	public int getContentItemViewType(int position) {
		// Every position reports the same type, so one adapter instance only ever shows one kind
		// of row.
		return viewType;
	}
	
	@Override
	public int getContentItemCount() {
		return items.size();
	}

    @SuppressWarnings("unchecked")
    @Override
    public void onBindContentViewHolder(PullToRefreshBothEndRecyclerView.BothEndRecyclerBaseViewHolder holder, int position) {
    	if (holder instanceof RankViewHolder) {
			// A position at or past the list size is skipped, and the holder keeps whatever it
			// showed before.
			if (position < items.size()) {
				holder.bindRankItem(items.get(position), position, getRankType());
			}
		} else {
			if (position < items.size()) {
	            holder.setItem(items.get(position));
	            holder.bindItem(items.get(position), position);
	        }
		}
    }
    
    
    /**
     * 如果是排行榜界面，与排行榜界面的类型相关，最好继承一下
     */
    public int getRankType(){
    	// Returns 0, which matches none of RankViewHolder's cases 1 to 5. A ranking row bound with
    	// 0 gets only the default avatar and the medal or number visibility, with no text.
    	return 0;
    }
    
    
    public void onItemSelected(int position) {

    }
}

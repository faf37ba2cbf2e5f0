/*
 * Base for list items that hold one data object and hand it back from getItemData for every
 * position, keeping the Context and a LayoutInflater built from it for subclasses.
 */
package cn.zenrevik.show.ui.adapter.listview.item;

import android.content.Context;
import android.view.LayoutInflater;

import cn.zenrevik.show.ui.adapter.listview.multitype.ItemDelegate;

public abstract class BaseListItem<T> implements ItemDelegate<T> {

	protected Context context;
	protected LayoutInflater inflater;
	private T data;

	protected BaseListItem(Context context,T data) {
		this.data = data;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	@Override
	public T getItemData(int position) {
		return data;
	}
}

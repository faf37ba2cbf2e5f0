/*
 * A BaseAdapter whose rows are ItemDelegate objects: each position maps to the delegate at that
 * index, which supplies the row's type, data and view. Subclasses only set getViewTypeCount.
 * lastCount records the size at the last refresh. In debuggable builds getView reports through
 * Preconditions.check when the list size has changed without notifyDataSetChanged or syncCount
 * being called.
 */
package cn.zenrevik.show.ui.adapter.listview.multitype;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.base.utils.Preconditions;
import cn.zenrevik.show.ui.fragment.FragmentControl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class MultiTypeAdapter extends BaseAdapter {

    private List<ItemDelegate<?>> items;
    private String adapterName;
    /**
     * Row count as of the last notifyDataSetChanged or syncCount, and zero for the no-argument
     * constructor.
     */
    private int lastCount;

    public MultiTypeAdapter() {
        adapterName = this.getClass().getName();
        items = new ArrayList<>();
    }

    /**
     * The given list is kept, not copied, so later changes made through it also change the rows.
     */
    public MultiTypeAdapter(List<ItemDelegate<?>> items) {
        adapterName = this.getClass().getName();
        this.items = items;
        lastCount = items.size();
    }

    public final void addItem(ItemDelegate<?> item) {
        this.items.add(item);
    }

    public final void clearItems() {
        this.items.clear();
    }

    public final ItemDelegate<?> removeItemAt(int position) {
        // Positions past the end give null, and a negative one goes to List.remove, which throws.
        if (position >= items.size()) return null;

        return this.items.remove(position);
    }

    public final void addItemAt(int position, ItemDelegate<?> item) {
        this.items.add(position, item);
    }

    public final void addItems(Collection<ItemDelegate<?>> items) {
        this.items.addAll(items);
    }

    public final ItemDelegate<?> getItemDelegate(int position) {
        if (position >= items.size()) return null;
        return this.items.get(position);
    }


    public List<ItemDelegate<?>> getItems() {
        return items;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        // position must be below getCount(), and the delegate receives the absolute row position.
        return this.items.get(position).getItemData(position);
    }

    @Override
    public final long getItemId(int position) {

        /**返回position*/
        return position;
    }

    @Override
    public abstract int getViewTypeCount();

    @Override
    public final int getItemViewType(int position) {
        // -1 is ListView's ignore type, whose views are not recycled.
        if (position >= items.size()) return -1;
        return this.items.get(position).getItemType(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (AppInfo.isDebuggable()) {
            if (lastCount != getCount()) {
                Preconditions.check(false, "not call notifyDataSetChanged error! mCurCount = "
                        + lastCount + " Adapter size = " + items.size()
                        + " [class:" + getClass() + " fragment:" + FragmentControl.getInstance().getTopTag() + "]");
            }
        }
        if (position >= items.size()) return null;
        return this.items.get(position).getItemView(position, convertView, parent);
    }

    @Override
    public void notifyDataSetChanged() {
        // lastCount is updated before the base class notifies observers, so views rebound in
        // response pass the debug check.
        lastCount = items.size();
        super.notifyDataSetChanged();
    }

    /**
     * 需要超过基类的notifyDataSetChanged方法调用此
     */
    public void syncCount() {
        lastCount = items.size();
    }


}

/*
 * One row of a MultiTypeAdapter, supplying its view type, data and view per position.
 */
package cn.zenrevik.show.ui.adapter.listview.multitype;

import android.view.View;
import android.view.ViewGroup;

public interface ItemDelegate<T> {

    int getItemType(int pos);
    T getItemData(int pos);
    View getItemView(int pos, View convertView, ViewGroup parent);

}

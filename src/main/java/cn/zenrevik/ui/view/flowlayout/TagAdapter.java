/*
 * Supplies tag data and per-position views for a FlowLayout, with hooks for selection. Data comes
 * from a list stored by reference, or, in the deprecated constructor, from a copy of an array.
 * getCount treats a null list as empty. notifyDataChanged forwards to the single registered
 * listener, if any. setSelectedPositions replaces the preselected set and then notifies.
 */
package cn.zenrevik.ui.view.flowlayout;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {
    private List<T> mTagDatas;
    private OnDataChangedListener mOnDataChangedListener;
    @Deprecated
    private HashSet<Integer> mCheckedPosList = new HashSet<Integer>();

    interface OnDataChangedListener {
        void onDataChanged();
    }

    /**
     * Only code in this package can register a listener, and a new one replaces the old.
     */
    void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    /***********************以下是建议使用的*******************************************/
    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    /**
     * 主要方法，必须重写
     *
     * @param parent
     * @param position
     * @param t
     * @return
     */
    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * 主要方法，默认不拦截操作，如果在此拦截。返回true
     * @param position
     * @param t
     * @return
     */
    public boolean isItemEnabled(int position, T t) {
        return false;
    }

    public T getItem(int position) {
        // Throws for a position outside 0 to getCount()-1. It also throws on a null list, even
        // though getCount then reports 0.
        return mTagDatas.get(position);
    }


    public void onItemSelected(int index,View view) {
        Log.d("TagAdapter", "onSelected " + index);
    }

    public void onItemUnselected(int index,View view) {
        Log.d("TagAdapter", "unSelected " + index);
    }

    public int getCount() {
        return mTagDatas==null?0:mTagDatas.size();
    }

    public void notifyDataChanged() {
        if (mOnDataChangedListener != null)
            mOnDataChangedListener.onDataChanged();
    }

    /*
    以下的方法，不建议使用
     */
    @Deprecated
    public TagAdapter(T[] datas) {
        // Copies the array into a new list, so later changes to the array are not seen.
        mTagDatas = new ArrayList<T>(Arrays.asList(datas));
    }

    @Deprecated
    public void setSelectedPositions(int... poses) {
        Set<Integer> set = new HashSet<>();
        // Duplicate positions collapse in the set.
        for (int pos : poses) {
            set.add(pos);
        }
        setSelectedPositions(set);
    }

    @Deprecated
    public void setSelectedPositions(Set<Integer> poses) {
        mCheckedPosList.clear();
        // A null set just clears the selection.
        if (poses != null)
            mCheckedPosList.addAll(poses);
        notifyDataChanged();
    }

    @Deprecated
    HashSet<Integer> getSelectedPositions() {
        // Returns the live set, so changes made through it alter the selection without notifying
        // the listener.
        return mCheckedPosList;
    }
}

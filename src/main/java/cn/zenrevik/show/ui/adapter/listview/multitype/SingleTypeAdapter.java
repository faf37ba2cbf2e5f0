/*
 * Declares a single view type, so every delegate must report type 0, viewType0.
 */
package cn.zenrevik.show.ui.adapter.listview.multitype;

public class SingleTypeAdapter extends MultiTypeAdapter {

    @Override
    public int getViewTypeCount() {
        /**
         * 当adapter中有多种布局时，应该在对应数目返回仔细(一个比一个大)
         **/
        return ItemTypes.viewType1;
    }

}

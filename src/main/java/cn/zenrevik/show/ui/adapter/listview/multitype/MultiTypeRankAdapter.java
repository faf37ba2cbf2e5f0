/*
 * Allows 79 view types, so delegates report values 0 to 78.
 */
package cn.zenrevik.show.ui.adapter.listview.multitype;

public class MultiTypeRankAdapter extends MultiTypeAdapter{

    @Override
    public int getViewTypeCount() {
        return ItemTypes.viewType79;
    }

}

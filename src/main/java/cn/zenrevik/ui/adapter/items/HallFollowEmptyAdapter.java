/*
 * Supplies a static placeholder row from the follow no-data layout. It inflates that layout only
 * when no convertView is given and otherwise returns the given view unchanged. It carries no data
 * and reports the fixed type code 63.
 */
package cn.zenrevik.ui.adapter.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.ui.adapter.listview.multitype.ItemDelegate;

public class HallFollowEmptyAdapter implements ItemDelegate {
    private static final String TAG = "QTHallFollowAdapterItem";
    private Context context;

    public HallFollowEmptyAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is returned without inspection, so only views of this row kind
        // may be passed back in.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.kwqt_hall_follow_item_no_data, null);
        }
        return convertView;
    }

    @Override
    public Object getItemData(int position) {
        return null;
    }

    @Override
    public int getItemType(int position) {
        return 63;
    }
}

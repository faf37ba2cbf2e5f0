/*
 * Provides a static row from the recommend text layout. It inflates that layout only when no
 * convertView is given and otherwise reuses the given view. It binds no data, returns null as item
 * data and reports the fixed type code 64.
 */
package cn.zenrevik.ui.adapter.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.ui.adapter.listview.multitype.ItemDelegate;

public class HallFollowRecommendTextAdapter implements ItemDelegate{
    private Context context;

    public HallFollowRecommendTextAdapter(Context context){
        this.context=context;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.kwqt_hall_follow_recommend_text_item,null);
        }
        return convertView;
    }

    @Override
    public Object getItemData(int position) {
        return null;
    }

    @Override
    public int getItemType(int position) {
        return 64;
    }
}

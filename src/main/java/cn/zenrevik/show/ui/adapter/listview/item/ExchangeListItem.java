/*
 * Renders one exchange record with its time and shell value, and shows an extra header view above
 * the first row only. The bean is fixed at construction and returned from getExchangeInfo and
 * getItemData for any position. Rows are inflated once and reused through a holder kept in the
 * view tag.
 */
package cn.zenrevik.show.ui.adapter.listview.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.user.ExchangeListInfo;
import cn.zenrevik.show.ui.adapter.listview.multitype.ItemDelegate;
import cn.zenrevik.show.ui.view.datepicker.DateFormatUtil;

public class ExchangeListItem implements ItemDelegate{
    private static final String TAG = "QTExchangeListAdapterItem";
    
    private ExchangeListInfo info;
    private Context context;
    
    
    public ExchangeListItem(Context context,ExchangeListInfo bean) {
        this.context = context;
        this.info = bean;
    }

    public ExchangeListInfo getExchangeInfo(int position){
        return this.info;
    }
    
    public static class ExchangeViewHolder{
        View headView;
        
        TextView timeText;
        TextView numberText;
        View divider;
        
    }
    
    @Override
    public int getItemType(int position) {
        return 78;
    }


    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ExchangeViewHolder holder = null;
        
        if(convertView == null){
            holder = new ExchangeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.kwqt_my_exchange_item, null);
            holder.headView = convertView.findViewById(R.id.rl_head_view);
            holder.timeText = (TextView)convertView.findViewById(R.id.tv_time);
            holder.numberText = (TextView)convertView.findViewById(R.id.tv_number);
            holder.divider = convertView.findViewById(R.id.v_line);
            
            convertView.setTag(holder);
        } else {
            holder = (ExchangeViewHolder)convertView.getTag();
        }
        
        // Only position 0 shows the header; other rows hide it explicitly because a recycled row
        // may have been drawn at position 0 before.
        if(position == 0){
            holder.headView.setVisibility(View.VISIBLE);
        } else {
            holder.headView.setVisibility(View.GONE);
        }
        
        if(info != null){
            // A positive tm is taken as seconds and multiplied by 1000 before
            // DateFormatUtil.formatTime, so 60 becomes 60000; zero or negative values skip the
            // update and leave the recycled text.
            if(info.getTm() > 0){
                String date = DateFormatUtil.formatTime(info.getTm()* 1000,false);
                holder.timeText.setText(date);
            }
            
            // The shell string is shown unchanged, and only when it is non-empty.
            if(StringUtils.isNotEmpty(info.getShell())){
                holder.numberText.setText(info.getShell());
            }
        }
        
        
        
        return convertView;
    }

    @Override
    public Object getItemData(int position) {
        return getExchangeInfo(position);
    }

}

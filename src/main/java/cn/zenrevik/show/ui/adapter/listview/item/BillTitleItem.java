/*
 * Renders the month header of the bill list and forwards taps on it to a MonthClickListener. The
 * owner sets year, month and listener. Each getItemView call shows the title built from them and
 * rebinds the click handler, which drops the tap while UiUtils.isThrottled(1500) is true.
 */
package cn.zenrevik.show.ui.adapter.listview.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.ui.adapter.listview.multitype.ItemDelegate;
import cn.zenrevik.show.ui.utils.UiUtils;

public class BillTitleItem implements ItemDelegate {

    private Context context;
    private String year;
    private String month;
    
    private MonthClickListener listener;
    
    public BillTitleItem(Context context) {
        this.context = context;
        
    }

    @Override
    public int getItemType(int position) {
        return 69;
    }

    /**
     * Reuses the cached holder for recycled rows; the title is written only when non-empty, so an
     * empty title leaves the previous text showing.
     */
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        TitleViewHolder holder = null;
        
        if(convertView == null){
            holder = new TitleViewHolder();
            
            convertView = LayoutInflater.from(context).inflate(R.layout.kwqt_my_bill_title_item, null);
            holder.titleText = (TextView)convertView.findViewById(R.id.qt_my_bill_title_item_month);
            holder.clickArea = convertView.findViewById(R.id.qt_my_bill_title_item_month_rel);
            
            convertView.setTag(holder);
        } else {
            holder = (TitleViewHolder)convertView.getTag();
        }
        
        String title = getTitle();
        if(!TextUtils.isEmpty(title))
            holder.titleText.setText(title);
        
        // The handler is replaced on every call so a recycled header reports to this item's
        // current listener; a null listener makes the tap a no-op.
        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (UiUtils.isThrottled(1500)) {
                    return;
                }
                if(listener != null){
                    listener.onTitleClick();
                }
            }
        });
        
        return convertView;
    }

    /**
     * Joins year and month with a dash when both are non-empty, so year "y" and month "m" give
     * "y-m"; otherwise it returns month alone, which may be null or empty.
     */
    private String getTitle(){
        if(!TextUtils.isEmpty(year) && !TextUtils.isEmpty(month))
            return year+"-"+month;
        else
            return month;
    }
    
    public void setMonth(String month) {
        this.month = month;
    }
    
    public void setYear(String year) {
        this.year = year;
    }
    
    public static class TitleViewHolder{
        TextView titleText;
        View clickArea;
        
    }
    
    /**
     * Implemented by the owner to react to a tap on the month header.
     */
    public static interface MonthClickListener{
        public void onTitleClick();
    }
    
    public void setListener(MonthClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Object getItemData(int position) {
        return null;
    }
}

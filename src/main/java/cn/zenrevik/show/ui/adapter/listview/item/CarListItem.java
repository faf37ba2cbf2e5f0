/*
 * Renders one owned vehicle: its gift image, name, expiry time and an action area whose buttons
 * depend on whether the car is expired, in use or idle. The bean is fixed at construction and
 * returned from getCar and getItemData for any position. Button clicks go straight to the prop
 * manager from RoomManager to use the car, or to JumpUtils to open the mall.
 */
package cn.zenrevik.show.ui.adapter.listview.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.user.QTMyCarInfo;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.adapter.listview.multitype.ItemDelegate;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.view.datepicker.DateFormatUtil;

import com.facebook.drawee.view.SimpleDraweeView;

public class CarListItem implements ItemDelegate{

    private Context context;
    private QTMyCarInfo car;
    
    
    
    public CarListItem(Context context, QTMyCarInfo bean) {
        this.context = context;
        this.car = bean;
    }
    
    public QTMyCarInfo getCar(int position){
        return this.car;
    }

    @Override
    public int getItemType(int position) {
        return 78;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        CarViewHolder holder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.kwqt_my_car_item, null);
            holder = new CarViewHolder();

            holder.nameText = (TextView)convertView.findViewById(R.id.month_tv_name);
            holder.timeText = (TextView)convertView.findViewById(R.id.month_tv_time);

            holder.giftImage = (SimpleDraweeView) convertView.findViewById(R.id.tv_consume_giftname);

            holder.typeButton = (Button)convertView.findViewById(R.id.tv_mount_type);
            holder.xbCoinButton = (Button)convertView.findViewById(R.id.tv_consume_xbcoin);
            holder.sendTimeButton = (Button)convertView.findViewById(R.id.tv_consume_sendtime);
            
            convertView.setTag(holder);
        } else {
            holder = (CarViewHolder) convertView.getTag();
        }
        holder.position = position;
        
        if(car != null){
            // gid is parsed with Integer.valueOf and passed with ver to build the image URL, so a
            // non-numeric gid throws NumberFormatException.
            ImageLoader.loadImage(holder.giftImage,LiveUrls.buildGiftPngUrl(Integer.valueOf(car.getGid()), car.getVer()));
            holder.nameText.setText(car.getGname());

            // endtm holds seconds as a string; it is parsed and scaled to milliseconds, so "100"
            // becomes 100000, and a non-numeric value throws.
            String timeStr = DateFormatUtil.formatTime(Long.parseLong(car.getEndtm()) * 1000, false);
            holder.timeText.setText(timeStr + " 到期");

            // Expiry is checked before status, so an expired car shows the grey expired label and
            // hides both buttons even if its status is "1".
            if(car.isExpireFlag()){
                holder.typeButton.setVisibility(View.VISIBLE);
                holder.xbCoinButton.setVisibility(View.GONE);
                holder.sendTimeButton.setVisibility(View.GONE);
                holder.typeButton.setText("已经过期");
                holder.typeButton.setTextColor(MainActivity.getCurrentActivity().getResources().getColor(R.color.cards_a6a6a6));
                holder.typeButton.setBackgroundResource(R.drawable.kwqt_my_car_use_itme_grey_bg);
            } else if("1".equals(car.getStatus())){
                holder.typeButton.setVisibility(View.VISIBLE);
                holder.typeButton.setText("使用中");
                holder.typeButton.setTextColor(MainActivity.getCurrentActivity().getResources().getColor(R.color.rgb4ad9d9));
                holder.typeButton.setBackgroundResource(R.drawable.kwqt_my_car_use_itme_bg);
                
                holder.xbCoinButton.setVisibility(View.GONE);
                holder.sendTimeButton.setVisibility(View.VISIBLE);
            } else {
                // Idle cars hide the label with INVISIBLE, which keeps its space, and show both
                // the use and mall buttons.
                holder.typeButton.setVisibility(View.INVISIBLE);

                holder.xbCoinButton.setVisibility(View.VISIBLE);
                holder.sendTimeButton.setVisibility(View.VISIBLE);
            }

            // Listeners are rebound on every call so a recycled row acts on this item's car; the
            // use button passes the gid parsed as a long, so a non-numeric gid throws at tap time.
            holder.xbCoinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RoomManager.getPropMgr().useCar(Long.valueOf(car.getGid()));
                }
            });

            holder.sendTimeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the mall without passing any car data.
                    JumpUtils.openMall();
                }
            });
        }
        
       
        return convertView;
    }

    /**
     * Parses value as a decimal int and returns its base-2 digits, so "5" gives "101"; non-numeric
     * input throws NumberFormatException.
     */
    public String toBinary(String value) {
        int number = Integer.parseInt(value);
        return Integer.toBinaryString(number);
    }

    /**
     * Holds the row's cached child views; position is overwritten with the bound position on each
     * getItemView call.
     */
    public static class CarViewHolder{
        TextView nameText;
        TextView timeText;
        SimpleDraweeView giftImage;
        Button typeButton;
        Button xbCoinButton;
        Button sendTimeButton;
        int position=-1;
    }

    @Override
    public Object getItemData(int position) {
        return getCar(position);
    }

}

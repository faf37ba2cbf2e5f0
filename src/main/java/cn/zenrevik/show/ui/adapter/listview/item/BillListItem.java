/*
 * Renders one row of a monthly bill list as either a bill entry or an empty-month placeholder,
 * depending on what was passed to bind. getItemView inflates or reuses the row, then picks the
 * amount sign, amount color and left-hand label from billType, and formats the bill time relative
 * to today. bind must run before the row is drawn, because bill and billType are read on every
 * getItemView call. With no bill, the row shows a message chosen by billType instead.
 */
package cn.zenrevik.show.ui.adapter.listview.item;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.user.QTMyBillBean;
import cn.zenrevik.show.base.utils.DateUtil;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.adapter.listview.multitype.ItemDelegate;

import java.util.TimeZone;

public class BillListItem implements ItemDelegate {

    private Context context;
    private QTMyBillBean bill;
    private int billType;//列表类型（收入 消费  收礼）
    
    public BillListItem(Context context) {
        this.context = context;
    }
    
    @Override
    public int getItemType(int position) {
        return 70;
    }

    /**
     * Uses the view-holder pattern: a fresh row is inflated once and its child views cached in the
     * tag, while a recycled row reuses that holder. Every visible state must therefore be set
     * explicitly on each call.
     */
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        BillViewHolder holder = null;
        
        if(convertView == null){
            holder = new BillViewHolder();
            
            convertView = LayoutInflater.from(context).inflate(R.layout.kwqt_my_bill_item, null);
            
            holder.leftText = (TextView)convertView.findViewById(R.id.qt_my_bill_item_one);
            holder.timeText = (TextView)convertView.findViewById(R.id.qt_my_bill_item_two);
            holder.amountText = (TextView)convertView.findViewById(R.id.qt_my_bill_item_three);

            holder.noDataLayout = convertView.findViewById(R.id.qt_my_bill_item_no_data_rel);
            holder.noDataText = (TextView)convertView.findViewById(R.id.qt_my_bill_item_no_data_text);
            holder.contentLayout = convertView.findViewById(R.id.qt_my_bill_item_rel);
            
            convertView.setTag(holder);
        } else {
            holder = (BillViewHolder)convertView.getTag();
        }
        
        // A bound bill shows the content layout and hides the placeholder; both visibilities are
        // set because the row may have been recycled in the other state.
        if(bill != null){
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.noDataLayout.setVisibility(View.GONE);
            
            // Sets the amount color from billType first; values outside 1 to 3 leave the recycled
            // color in place.
            applyAmountColor(holder.amountText);
            
            if(billType == 1){  //收入
                // A zero amount is shown as the bare number without a plus sign; any other amount
                // is prefixed with + and passed through StringUtils.formatCount.
                if(bill.getAmount() == 0){
                    holder.amountText.setText(String.valueOf(bill.getAmount()));
                } else {
                    holder.amountText.setText("+"+StringUtils.formatCount(bill.getAmount(),1));
                }
                
                // The left label names how the income was paid, looked up from the charge-method
                // code.
                String method = getPaymentName(bill.getChargemethod());
                holder.leftText.setText(method);
            } else if(billType == 2){ //消费
                // Bill type 3 in the spending list is labelled as a red packet posted in a live
                // room, not as a gift sent to someone, and its coin amount always gets a minus
                // sign, even when zero.
                if(bill.getType() == 3){
                    int gid = bill.getGid();
                    // Gift ids 28, 29 and 30 build the label around the app_money string, read
                    // through MainActivity.getCurrentActivity(); other ids use the fixed gift
                    // red-packet text.
                    if(gid == 28 || gid == 29 || gid == 30){
                        holder.leftText.setText("直播间发布"+MainActivity.getCurrentActivity().getResources().getString (R.string.app_money) + "红包");
                    } else {
                        holder.leftText.setText("直播间发布礼物红包");
                    }
                    holder.amountText.setText("-" + StringUtils.formatCount(bill.getCoin(),1));
                } else {
                    // Ordinary spending shows zero as a bare number and other coin amounts with a
                    // minus sign.
                    if(bill.getCoin() == 0){
                        holder.amountText.setText(String.valueOf(bill.getCoin()));
                    } else {
                        holder.amountText.setText("-" + StringUtils.formatCount(bill.getCoin(),1));
                    }
                    // When a recipient nickname exists, the label reads as a gift to that nickname
                    // followed by the count and gift name; without one, leftText is not set here.
                    if(!TextUtils.isEmpty(bill.getTnickname())){
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append("赠送给");
                        builder.append(bill.getTnickname());
                        builder.append(" "+bill.getNum()+"个"+bill.getGname());
                        // The colored span starts after the three-character prefix and ends one
                        // past the nickname, so it also covers the following space; for a
                        // 4-character nickname the span runs from 3 to 8.
                        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#4AD9D9")),
                                3, bill.getTnickname().length() + 3 + 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        
                        holder.leftText.setText(builder);
                    }
                }
                
            } else if(billType == 3){   //收礼
                // Only this branch forces the amount view visible.
                holder.amountText.setVisibility(View.VISIBLE);
                if(bill.getIncome() == 0){
                    holder.amountText.setText(String.valueOf(bill.getIncome()));
                } else {
                    holder.amountText.setText("+" + StringUtils.formatCount(bill.getIncome(),1));
                }
                
                // The label names the sender, the count and the gift name.
                holder.leftText.setText(bill.getFnickname()+"赠送了"+bill.getNum()+"个"+bill.getGname());
            }
            
            // the bill time is given in seconds
            holder.timeText.setText(formatTime(bill.getTm() * 1000L));
        } else {
            // With no bill the row switches to the placeholder, whose message depends on billType;
            // other billType values leave the message text unchanged.
            holder.contentLayout.setVisibility(View.GONE);
            holder.noDataLayout.setVisibility(View.VISIBLE);

            if(billType == 1){
                holder.noDataText.setText("你本月还没有账单哦");
            } else if(billType ==2){
                holder.noDataText.setText("你本月还没有消费哦");
            } else if(billType == 3){
                holder.noDataText.setText("你本月还没有收礼哦");
            }
            
        }
        
        
        
        
        return convertView;
    }
    
    /**
     * The income and received-gift lists share one color and spending uses another; any other
     * billType leaves the text color as it was.
     */
    private void applyAmountColor(TextView textView) {
        if(billType == 1){
            textView.setTextColor(context.getResources().getColor(R.color.qt_bill_color_receive));
        } else if(billType == 2){
            textView.setTextColor(context.getResources().getColor(R.color.qt_bill_color_send));
        } else if(billType == 3){
            textView.setTextColor(context.getResources().getColor(R.color.qt_bill_color_receive));
        }
    }
    
    /**
     * Takes milliseconds, and 0 yields an empty string. Same-day times get the today prefix plus
     * hour and minute, yesterday's times the yesterday prefix plus hour and minute, and anything
     * older a full date with minutes.
     */
    private String formatTime(long time){
        if(time == 0)
            return "";
        // The same-day check runs first, against the default time zone, so a time from today never
        // reaches the yesterday test.
        boolean bl = DateUtil.isSameDay(time,System.currentTimeMillis(),TimeZone.getDefault());
        DateUtil dateUtil = new DateUtil(time);
        if(bl)
            return "今天  "+dateUtil.formatHourMinuteAt(time);
        if(DateUtil.isYesterday(time)){
            return "昨天  "+dateUtil.formatHourMinuteAt(time);
        }
        return dateUtil.formatDateMinute();
    }
    
    /**
     * Stores the bean and list type that getItemView reads; a null bill selects the placeholder,
     * and billType defaults to 0, which matches no branch.
     */
    public void bind(QTMyBillBean bill, int billType) {
        this.bill = bill;
        this.billType = billType;
    }

    /**
     * Maps a charge-method code to a display name. Several codes share a name: 101 and 102 give
     * one label, and 55, 123 and 124 another. Unknown codes return an empty string, leaving the
     * left label blank.
     */
    private String getPaymentName(int payMethod) {
        if (payMethod == 119) {

            return "苹果支付";
        } else if (payMethod == 102) {
            return "支付宝支付";
        } else if (payMethod == 123) {
            return "微信支付";

        } else if (payMethod == 101) {

            return "支付宝支付";
        } else if (payMethod == 124) {

            return "微信支付";

        } else if (payMethod == 55) {

            return "微信支付";

        } else if (payMethod == 72) {
            return "易宝支付";

        } else if (payMethod == 73) {
            return "paypal支付";
        }
        return "";
        
    }
    
    /**
     * Caches the row's child views in the row tag so recycled rows skip findViewById.
     */
    public static class BillViewHolder{
        TextView leftText;
        TextView timeText;
        TextView amountText;
        
        View contentLayout;
        View noDataLayout;
        TextView noDataText;
    }

    @Override
    public Object getItemData(int position) {
        return null;
    }
}

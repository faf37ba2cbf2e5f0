/*
 * Renders one anchor broadcast record as one row of a multi-type list. The delegate holds a single
 * SingerRecordListInfo and returns it for every position. getItemView inflates or recycles a row
 * and caches its subviews in an AnchorTimeHolder. It then fills the day label, the start time, the
 * time range with duration, and the income, audience and fan counts. The day label first passes
 * through formatShowTime, which blanks it when it equals today's date taken from the logged-in
 * user's server time.
 */
package cn.zenrevik.ui.adapter.items;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.SingerRecordListInfo;
import cn.zenrevik.show.ui.adapter.listview.multitype.ItemDelegate;
import cn.zenrevik.show.ui.view.datepicker.DateFormatUtil;

public class AnchorTimeAdapter implements ItemDelegate {
    private SingerRecordListInfo record;
    private Context context;

    public AnchorTimeAdapter(Context context, SingerRecordListInfo record) {
        this.context = context;
        this.record = record;
    }

    /**
     * Position is ignored because the delegate wraps exactly one record, so callers get the same
     * object for any index.
     */
    public SingerRecordListInfo getRecord(int position) {
        return record;
    }

    @Override
    public Object getItemData(int position) {
        return getRecord(position);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        AnchorTimeHolder holder;
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // views are looked up once; a recycled row reuses the holder stored in its tag.
        if (convertView == null) {
            holder = new AnchorTimeHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.kwqt_anchor_center_time_item, null);

            holder.line = convertView.findViewById(R.id.iv_anchor_center_line);
            holder.dayType = convertView.findViewById(R.id.tv_day_type);
            holder.moreContent = convertView.findViewById(R.id.tv_more_ceontent);
            holder.back = convertView.findViewById(R.id.tv_anchor_center_back);
            holder.timeDetails = convertView.findViewById(R.id.tv_time_details);
            holder.playNumber = convertView.findViewById(R.id.tv_play_number);
            holder.coinNumber = convertView.findViewById(R.id.tv_coin_number);
            holder.audienceNumber = convertView.findViewById(R.id.tv_audience_number);
            holder.fansNumber = convertView.findViewById(R.id.tv_fans_number);
            convertView.setTag(holder);
        } else {
            holder = (AnchorTimeHolder) convertView.getTag();
        }

        // These three views are hidden on every bind, recycled rows included, so no earlier
        // binding can leave them visible.
        holder.moreContent.setVisibility(View.GONE);
        holder.back.setVisibility(View.GONE);
        holder.line.setVisibility(View.GONE);
        if (record != null) {
            if(StringUtils.isNotEmpty(record.getIsShowTime())){
                holder.dayType.setVisibility(View.VISIBLE);
                holder.dayType.setText(formatShowTime(record.getIsShowTime()));
            }else{
                holder.dayType.setVisibility(View.GONE);
            }
            // starttm and endtm are second-based timestamps held as strings and are multiplied by
            // 1000 before formatting; a non-numeric value makes Long.valueOf throw
            // NumberFormatException.
            if (StringUtils.isNotEmpty(record.getStarttm())) {
                String datetime = DateFormatUtil.formatTime(Long.valueOf(record.getStarttm()) * 1000, "") + "";
                holder.playNumber.setText(datetime);
            }
            if (StringUtils.isNotEmpty(record.getStarttm()) && StringUtils.isNotEmpty(record.getEndtm())) {
                String startTime = DateFormatUtil.formatTime(Long.valueOf(record.getStarttm()) * 1000, "") + "";
                String endTime = DateFormatUtil.formatTime(Long.valueOf(record.getEndtm()) * 1000, "");
                // The duration is the raw difference in seconds, not milliseconds: for starttm
                // 1000 and endtm 4600, formatDuration receives 3600.
                String duration = "" + DateFormatUtil.formatDuration((Long.valueOf(record.getEndtm()) - Long.valueOf(record.getStarttm())));
                // The three pieces are joined with no separator, so any spacing has to come from
                // the formatted strings themselves.
                String time = startTime + endTime + duration;
                holder.timeDetails.setText(time);
            }
            holder.coinNumber.setText(String.valueOf(record.getIncome()));
            holder.audienceNumber.setText(String.valueOf(record.getAudience()));
            holder.fansNumber.setText(String.valueOf(record.getFans()));
        }
        return convertView;
    }

    /**
     * Null or empty input is returned unchanged, and so is any input when there is no login info,
     * so the label is only blanked when the server time is known.
     */
    public String formatShowTime(String showTime) {
        if (TextUtils.isEmpty(showTime)) {
            return showTime;
        }
        LoginInfo info = RoomManager.getUserInfoMgr().getLoginInfo();
        if (info != null) {
            // Hide the label when it matches the current server date
            if (StringUtils.isEqual(showTime, DateFormatUtil.formatTime(info.getServerCurrentSystemtime() * 1000L, false))) {
                showTime = "";
            }
        }

        return showTime;
    }

    /**
     * Fixed type code for this row kind, the same for every position.
     */
    @Override
    public int getItemType(int position) {
        return 77;
    }

    public static class AnchorTimeHolder {
        TextView moreContent;
        TextView dayType;
        TextView timeDetails;
        TextView playNumber;
        TextView coinNumber;
        TextView audienceNumber;
        TextView fansNumber;
        ImageView back;
        ImageView line;
    }
}

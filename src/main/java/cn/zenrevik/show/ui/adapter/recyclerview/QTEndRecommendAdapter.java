/*
 * Feeds a RecyclerView of recommended singers: setSingers supplies the list, getItemCount sizes
 * it, and each bound row shows a picture, an optional badge icon, a name, a location and an online
 * count. Binding also starts a ten-second bar that shrinks sideways to nothing, and wires a row
 * click that enters that singer's room. The holder keeps the bound Singer, so the click handler
 * acts on whatever row data was bound most recently. Entering a room first checks the network and
 * otherwise shows a confirm-only alert on the current activity.
 */
package cn.zenrevik.show.ui.adapter.recyclerview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.utils.FontManager;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.utils.JumpUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class QTEndRecommendAdapter extends RecyclerView.Adapter {

    /**
     * Used only to get the LayoutInflater for new rows.
     */
    private Context context;
    /**
     * Held by reference from setSingers and null until then, in which case getItemCount reports
     * zero so bindHolder is never reached.
     */
    private List<Singer> singers;


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever returns holders made by
        // createHolder.
        bindHolder((EndRecommendHolder) viewHolder, i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public QTEndRecommendAdapter(Context context) {
        this.context = context;
    }


    @NonNull
    public EndRecommendHolder createHolder(@NonNull ViewGroup viewGroup, int i) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.kwqt_live_end_recom_item, viewGroup, false);
        return new EndRecommendHolder(view);
    }

    public void bindHolder(@NonNull EndRecommendHolder holder, int position) {
        if (singers.size() > 0) {
            Singer singer = singers.get(position);
            if (singer != null) {
                // Picture fallback order is art picture, then logo, then pic; for example, an
                // empty art picture with a logo set uses the logo, and if all three are empty the
                // default drawable is shown.
                String url = singer.getArtPic();
                if (TextUtils.isEmpty(url)) {
                    url = singer.getLogo();
                    if (TextUtils.isEmpty(url)) {
                        url = singer.getPic();
                        if (TextUtils.isEmpty(url)) {
                            url = "";
                        }
                    }
                }
                if (!TextUtils.isEmpty(url)) {
                    ImageLoader.loadImage(holder.backgroundImage, url, R.drawable.kwqt_home_item_default);
                } else {
                    ImageLoader.loadImage(holder.backgroundImage, "", R.drawable.kwqt_home_item_default);
                }

                // 显示图标列表中的第一个图标
                holder.coverImage.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(singer.getIconlist())) {
                    // Only the first comma-separated entry is shown: "a,b" displays a.
                    String[] iconUrl = StringUtils.split(singer.getIconlist(), ',');
                    if (iconUrl != null && iconUrl.length > 0) {
                        holder.coverImage.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(holder.coverImage, iconUrl[0]);
                    }
                }

                holder.nameView.setText(singer.getName());

                String location = singer.getLocation();
                if (TextUtils.isEmpty(location)) {
                    // An empty location shows a fixed placeholder text instead.
                    holder.songView.setText("保密");
                } else {
                    holder.songView.setText(location);
                }
                holder.countView.setTypeface(FontManager.getInstance().getTypeface());
                // An empty count becomes 0; otherwise the text is parsed as a long, and
                // non-numeric text throws NumberFormatException.
                long count = TextUtils.isEmpty(singer.getOnlineCnt()) ? 0 : Long.parseLong(singer.getOnlineCnt());
                holder.countView.setText(StringUtils.formatCount(count));
                // Stored so the click handler can read the singer bound to this holder.
                holder.singer = singer;
            } else {
                // A null entry shows the default picture and clears the singer so that a click on
                // the row does nothing.
                ImageLoader.loadImage(holder.backgroundImage, "", R.drawable.kwqt_home_item_default);
                holder.singer = null;
            }
            // Scales width from full to zero with height unchanged; this constructor pivots at the
            // left edge, so the bar shrinks toward the left.
            ScaleAnimation scale = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f);
            scale.setDuration(10000);
            // Keeps the bar at zero width after the ten seconds instead of snapping back; the
            // animation restarts on every bind.
            scale.setFillAfter(true);
            scale.setRepeatCount(0);
            holder.progressView.startAnimation(scale);

            // The listener reads holder.singer at click time, so after recycling it uses the
            // latest bound singer, not the one from the first bind.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.singer != null) {
                        Long rid = holder.singer.getId();
                        // A singer without an id is ignored.
                        if (rid != null) {
                            String roomId = String.valueOf(rid);
                            enterRoom(roomId);
                        }
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return singers != null ? singers.size() : 0;
    }

    public void setSingers(List<Singer> singers) {
        // No notify call is made here, so the caller must refresh the adapter after swapping the
        // list.
        this.singers = singers;
    }

    private void enterRoom(String roomId) {
        // Without a network, an alert is shown and no room jump is attempted.
        if (!NetworkStateUtil.isAvailable()) {                 //无网络
            showAlert(R.string.alert_no_network);
            return;
        }
        if (!TextUtils.isEmpty(roomId)) {
            JumpUtils.jumpToRoom(roomId, true);
        }
    }

    private void showAlert(int msgResId) {
        // The dialog is built on MainActivity's current activity, not on the adapter's context.
        CommonDialog dialog = new CommonDialog(MainActivity.getCurrentActivity(), -1);
        dialog.setTitleOnly(msgResId);
        // Gives the dialog only an OK button, with no listener of its own.
        dialog.setOkButton(R.string.alert_confirm, (View.OnClickListener) null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Views are looked up once per inflated row; singer is filled in by bindHolder.
     */
    static class EndRecommendHolder extends RecyclerView.ViewHolder {
        ImageView progressView;
        RelativeLayout rootLayout;
        SimpleDraweeView backgroundImage;
        SimpleDraweeView coverImage;
        TextView nameView;
        TextView songView;
        TextView countView;
        Singer singer;

        public EndRecommendHolder(View v) {
            super(v);
            rootLayout = v.findViewById(R.id.rl_view);
            backgroundImage = v.findViewById(R.id.hall_follow_simple_image);
            coverImage = v.findViewById(R.id.hall_follow_image);
            nameView = v.findViewById(R.id.hall_follow_name);
            songView = v.findViewById(R.id.hall_follow_song);
            countView = v.findViewById(R.id.hall_follow_bottom_count);
            progressView = v.findViewById(R.id.iv_progress);
        }
    }
}

/*
 * Draws the single header card of the follow hall, whose content depends on a state code set
 * through setType. showStateViews hides every state panel and then reveals the one for that code.
 * bindData fills avatar, name, location and online count only for code 1. getItemView inflates or
 * recycles the card, caches its views through bindViews, binds them, and then attaches click
 * handlers on every call. Tapping the title enters the followed anchor's room after a network
 * check, tapping the not-logged-in image opens login, and the last returned view is kept in
 * itemView.
 */
package cn.zenrevik.ui.adapter.items;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.QTFollowBean;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.FontManager;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.ui.adapter.listview.multitype.ItemDelegate;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.utils.JumpUtils;

import com.facebook.drawee.view.SimpleDraweeView;

public class HallFollowItemAdapter implements ItemDelegate {
    private static final String TAG = "QTHallFollowAdapterItem";
    private Context context;
    private QTFollowBean follow;
    protected View itemView;
    /**
     * Stays 0 until setType runs; with 0 no state panel is shown and bindData binds nothing.
     */
    private int type;
    protected int itemWidth;
    protected int itemHeight;

    @Override
    public int getItemType(int position) {
        return 62;
    }

    @Override
    public Object getItemData(int position) {
        return getFollow(position);
    }

    public void setType(int type) {
        this.type = type;
    }

    public class HallFollowItemHolder {
        SimpleDraweeView avatar;
        ImageView image;
        TextView name;
        TextView song;
        TextView bottomCount;
        View root;
        View title;
        View unFollowRel;
        View unLoginRel;
        ImageView unLoginImage;
        ImageView unFollowImage;
        TextView unFollowText;
    }

    public HallFollowItemAdapter(Context context, QTFollowBean follow) {
        this.context = context;
        this.follow = follow;
        // The card spans the screen width minus 20dp and is a fixed 266dp tall; if dip2px(20f)
        // gave 60 on a 1080-pixel screen, the width would be 1020.
        itemWidth = ScreenUtils.getScreenWidth() - DisplayUtils.dip2px(20f);
        itemHeight = DisplayUtils.dip2px(266f);
    }

    /**
     * Ignores position because the delegate holds one bean.
     */
    public QTFollowBean getFollow(int position) {
        return follow;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        HallFollowItemHolder holder;
        if (convertView == null) {
            holder = new HallFollowItemHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.kwqt_hall_follow_item, null);

            bindViews(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (HallFollowItemHolder) convertView.getTag();
        }
        // Listeners are set on every bind, after the holder is ready. They read adapter fields
        // rather than the holder, so a recycled card acts for this adapter's bean.
        bindData(holder);
        holder.title.setOnClickListener(followListener);
        holder.unLoginImage.setOnClickListener(closeListener);
        itemView = convertView;

        return convertView;
    }

    protected void bindData(HallFollowItemHolder holder) {
        showStateViews(type, holder);
        // Only the logged-in state reads the bean, so follow must be non-null when type is 1. Both
        // avatar branches pass the default follow drawable as placeholder, and an empty URL is
        // passed as "".
        if (type == 1) {
            String coverUrl = follow.getLogo();
            if (!TextUtils.isEmpty(coverUrl)) {
                ImageLoader.loadImage(holder.avatar, coverUrl, R.drawable.kwqt_home_item_follow_default);
            } else {
                ImageLoader.loadImage(holder.avatar, "", R.drawable.kwqt_home_item_follow_default);
            }
            holder.name.setText(follow.getNickname());
            if (TextUtils.isEmpty(follow.getLocation())) {
                holder.song.setText("");
            } else {
                holder.song.setText(follow.getLocation());
            }
            holder.bottomCount.setTypeface(FontManager.getInstance().getTypeface());
            holder.bottomCount.setText(StringUtils.formatCount(follow.getOnlinecnt()));
        }
    }

    // Types: 1 logged in, 2 not logged in, 3 no follows, 4 followed anchors not live
    private void showStateViews(int type, HallFollowItemHolder holder) {
        AppLogger.info(TAG, "type: " + type);
        // All three panels are hidden first, so switching type on a recycled card leaves exactly
        // one visible, or none for an unknown code.
        holder.title.setVisibility(View.GONE);
        holder.unFollowRel.setVisibility(View.GONE);
        holder.unLoginRel.setVisibility(View.GONE);
        if (type == 2) {
            holder.unLoginRel.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            holder.unFollowRel.setVisibility(View.VISIBLE);
            holder.unFollowImage.setVisibility(View.VISIBLE);
            holder.unFollowText.setText("您还没有关注的主播，先去随便看看吧");
        } else if (type == 4) {
            holder.unFollowImage.setVisibility(View.VISIBLE);
            holder.unFollowRel.setVisibility(View.VISIBLE);
            holder.unFollowText.setText("你的主播正在赶来，先去认识一些新朋友吧");
        } else if (type == 1) {
            holder.title.setVisibility(View.VISIBLE);
        }
    }

    protected void bindViews(HallFollowItemHolder holder, View rootView) {
        holder.avatar = rootView.findViewById(R.id.hall_follow_simple_image);
        holder.image = rootView.findViewById(R.id.hall_follow_image);
        holder.name = rootView.findViewById(R.id.hall_follow_name);
        holder.song = rootView.findViewById(R.id.hall_follow_song);
        holder.bottomCount = rootView.findViewById(R.id.hall_follow_bottom_count);
        // The typeface is set here once and set again by bindData on every bind.
        holder.bottomCount.setTypeface(FontManager.getInstance().getTypeface());

        holder.title = rootView.findViewById(R.id.hall_follow_title_rel);
        holder.unFollowRel = rootView.findViewById(R.id.hall_follow_un_follow_rel);
        holder.unLoginRel = rootView.findViewById(R.id.hall_follow_un_login_rel);
        holder.unLoginImage = rootView.findViewById(R.id.hall_follow_un_login_image);
        holder.unFollowImage = rootView.findViewById(R.id.hall_follow_un_follow_image);
        holder.unFollowText = rootView.findViewById(R.id.hall_follow_un_follow_text);

        // The avatar takes the full card size computed in the constructor;
        // RelativeLayout.LayoutParams assumes the avatar's parent is a RelativeLayout.
        RelativeLayout.LayoutParams paramsNoLogin = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        holder.avatar.setLayoutParams(paramsNoLogin);
        holder.root = rootView;
    }

    View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Fully qualified because the imported JumpUtils has the same simple name but is a
            // different class.
            cn.zenrevik.ui.helper.JumpUtils.jumpToLogin(false);
        }
    };

    View.OnClickListener followListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Uses the adapter bean's uid as the room id; with no bean the tap does nothing.
            if (follow != null) {
                long liveId = follow.getUid();
                enterRoom(String.valueOf(liveId));
            }
        }
    };

    private void enterRoom(String liveId) {
        // Without a network a dialog is shown instead of jumping; with a network the jump happens
        // only for a non-empty id.
        if(!NetworkStateUtil.isAvailable()){
            showAlert(R.string.alert_no_network);
        }else{
            if (!TextUtils.isEmpty(liveId)) {
                AppLogger.info(TAG,""+liveId);
                JumpUtils.jumpToRoom(liveId, true);
            }
        }
    }

    private void showAlert(int resId) {
        // The dialog is attached to MainActivity's instance, not the adapter's context. It has
        // only an OK button with no listener and cannot be dismissed by touching outside.
        CommonDialog alert = new CommonDialog(MainActivity.getInstance(), -1);
        alert.setTitleOnly(resId);
        alert.setOkButton(R.string.alert_confirm, (View.OnClickListener) null);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }
}

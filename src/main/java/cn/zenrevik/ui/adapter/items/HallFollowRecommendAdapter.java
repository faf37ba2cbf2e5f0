/*
 * Renders a row of up to two recommended singers side by side and can start a preview video in one
 * of them. getItemView builds a RecommendRowHolder with one RecommendSingerHolder per half. Each
 * half's root is tagged with its own holder, so the shared itemClickListener can find the tapped
 * singer and enter that room. bindSinger fills each half with cover, badge, name, location and
 * online count. playRandomVideo relies on itemView, the view last returned by getItemView, so it
 * does nothing until the row has been rendered once.
 */
package cn.zenrevik.ui.adapter.items;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.user.VideoPlayInfo;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.FontManager;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.ui.adapter.listview.multitype.ItemDelegate;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.utils.JumpUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;
import java.util.Random;

public class HallFollowRecommendAdapter implements ItemDelegate {
    private static final String TAG = "QTHallFollowRecommendAdapterItem";
    private Context context;
    private List<Singer> singers;
    protected View itemView;

    @Override
    public int getItemType(int position) {
        return 65;
    }

    @Override
    public Object getItemData(int position) {
        return getSinger(position);
    }

    public List<Singer> getSingers() {
        return singers;
    }

    /**
     * When true, getItemView shows only bottomView and binds no singer.
     */
    private boolean singleMode;
    protected int itemWidth;
    protected int itemHeight;
    /**
     * Read once in the constructor, so later changes to the play settings are not seen by this
     * instance.
     */
    private VideoPlayInfo playInfo;

    public class RecommendSingerHolder {
        ViewGroup videoContainer;
        SimpleDraweeView coverImage;
        SimpleDraweeView secondCover;
        TextView nameText;
        TextView songText;
        TextView bottomCount;
        View root;
        Singer singer;
    }

    class RecommendRowHolder {
        RecommendSingerHolder left = new RecommendSingerHolder();
        RecommendSingerHolder right = new RecommendSingerHolder();
        View otherRel;
        View bottomView;
    }

    public HallFollowRecommendAdapter(Context context, List<Singer> singers, boolean singleMode) {
        this.context = context;
        this.singers = singers;
        this.singleMode = singleMode;
        // Two square cells share the screen width minus 27dp. On a 1080-pixel screen with
        // dip2px(27f) giving 81, width and height are (1080-81)/2 = 499 after integer division.
        itemWidth = (ScreenUtils.getScreenWidth() - DisplayUtils.dip2px(27f)) / 2;
        itemHeight =  itemWidth;
        playInfo = RoomManager.getUserInfoMgr().getVideoPlayInfo();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list, as List.get does.
     */
    public Singer getSinger(int position) {
        return singers.get(position);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // The list mixes delegate types, so a recycled view whose tag is not a RecommendRowHolder
        // is dropped and a new row is inflated instead of being cast.
        if (!isSingerHolder(convertView)) {
            convertView = null;
        }
        RecommendRowHolder holder;
        if (convertView == null) {
            holder = new RecommendRowHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.kwqt_hall_follow_item_recommend, null);
            View leftRel = convertView.findViewById(R.id.hall_follow_left_rl);
            View rightRel = convertView.findViewById(R.id.hall_follow_right_rl);
            holder.otherRel= convertView.findViewById(R.id.hall_follow_other_rel);
            holder.bottomView = convertView.findViewById(R.id.hall_follow_bottom_view);
            bindViews(holder.left, leftRel);
            bindViews(holder.right, rightRel);
            convertView.setTag(holder);
        } else {
            holder = (RecommendRowHolder) convertView.getTag();
        }
        if (singleMode) {
            holder.otherRel.setVisibility(View.GONE);
            holder.bottomView.setVisibility(View.VISIBLE);
        } else {
            holder.otherRel.setVisibility(View.VISIBLE);
            holder.bottomView.setVisibility(View.GONE);
            // An empty list hides the whole row. Binding happens only with one or two singers;
            // with three or more, both halves keep whatever they showed before.
            if (singers.size() == 0) {
                convertView.setVisibility(View.GONE);
            } else {
                convertView.setVisibility(View.VISIBLE);
            }
            if (singers.size() == 2) {
                bindSinger(holder.left, singers.get(0));
                bindSinger(holder.right, singers.get(1));
            } else if (singers.size() == 1) {
                bindSinger(holder.left, singers.get(0));
                // INVISIBLE, unlike GONE, keeps the right cell's space in the layout.
                holder.right.root.setVisibility(View.INVISIBLE);
            }
        }
        itemView=convertView;
        return convertView;
    }

    protected void bindSinger(RecommendSingerHolder holder, Singer singer) {
        if (singer != null) {
            holder.root.setVisibility(View.VISIBLE);
            holder.singer = singer;
            String coverUrl = singer.getArtPic();
            // The cover falls back from art picture to logo to pic and ends at "" when all are
            // empty, which loads only the default drawable.
            if (TextUtils.isEmpty(coverUrl)) {
                coverUrl = singer.getLogo();
                if (TextUtils.isEmpty(coverUrl)) {
                    coverUrl = singer.getPic();
                    if (TextUtils.isEmpty(coverUrl)) {
                        coverUrl = "";
                    }
                }
            }

            if (!TextUtils.isEmpty(coverUrl)) {
                ImageLoader.loadImage(holder.coverImage, coverUrl, R.drawable.kwqt_home_item_default);
            } else {
                ImageLoader.loadImage(holder.coverImage, "", R.drawable.kwqt_home_item_default);
            }
            // The badge is hidden first and then shown with the first entry of the comma-separated
            // icon list; for "a,b" it loads a.
            holder.secondCover.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(singer.getIconlist())) {
                String[] icons = StringUtils.split(singer.getIconlist(), ',');
                if (icons != null && icons.length > 0) {
                    holder.secondCover.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(holder.secondCover, icons[0]);
                }
            }
            holder.nameText.setText(singer.getName());
            if (TextUtils.isEmpty(singer.getLocation())) {
                holder.songText.setText("");
            } else {
                holder.songText.setText(singer.getLocation());
            }
            holder.bottomCount.setTypeface(FontManager.getInstance().getTypeface());
            // An empty online count is shown as 0; a non-numeric string makes Long.parseLong throw
            // NumberFormatException.
            holder.bottomCount.setText(StringUtils.formatCount(TextUtils.isEmpty(singer.getOnlineCnt()) ? 0L : Long.parseLong(singer.getOnlineCnt())));
        } else {
            // A null singer only resets the cover to the default image; the texts and visibilities
            // keep their previous values.
            ImageLoader.loadImage(holder.coverImage, "", R.drawable.kwqt_home_item_default);
        }
    }

    protected void bindViews(RecommendSingerHolder holder, View rootView) {
        holder.videoContainer = rootView.findViewById(R.id.video_fl);
        holder.coverImage = rootView.findViewById(R.id.hall_follow_simple_image);
        holder.secondCover = rootView.findViewById(R.id.hall_follow_image);
        holder.nameText = rootView.findViewById(R.id.hall_follow_name);
        holder.songText = rootView.findViewById(R.id.hall_follow_song);
        holder.bottomCount = rootView.findViewById(R.id.hall_follow_bottom_count);
        holder.bottomCount.setTypeface(FontManager.getInstance().getTypeface());

        // The video container and the cover get the same square size, so both occupy the same cell
        // area.
        RelativeLayout.LayoutParams paramsItem = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        holder.videoContainer.setLayoutParams(paramsItem);
        holder.coverImage.setLayoutParams(paramsItem);

        rootView.setOnClickListener(itemClickListener);
        // Each half's root carries its own RecommendSingerHolder tag, separate from the row tag on
        // convertView; this is what lets the click listener recover the singer.
        rootView.setTag(holder);
        holder.root=rootView;
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the holder set in bindViews. A half that was never bound has no singer,
            // and the tap is ignored.
            RecommendSingerHolder holder = (RecommendSingerHolder) v.getTag();
            if (holder != null && holder.singer != null) {
                Long liveId = holder.singer.getId();
                if (liveId != null) {
                    String roomId = String.valueOf(liveId);
                    enterRoom(roomId);
                }
            }
        }
    };

    private void enterRoom(String liveId) {
        if(!NetworkStateUtil.isAvailable()){
            showAlert(R.string.alert_no_network);
        }else{
            if (!TextUtils.isEmpty(liveId)) {
                JumpUtils.jumpToRoom(liveId,true);
            }
        }
    }

    private void showAlert(int resId) {
        CommonDialog alert = new CommonDialog(MainActivity.getInstance(), -1);
        alert.setTitleOnly(resId);
        alert.setOkButton(R.string.alert_confirm, (View.OnClickListener) null);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * True only for a non-null view tagged with this adapter's row holder.
     */
    protected boolean isSingerHolder(View view) {
        boolean result = false;
        if (view != null) {
            Object tag = view.getTag();
            if (tag != null && tag instanceof RecommendRowHolder) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Picks the singer from the singers argument, not the field, and reads the cell holder from
     * itemView's tag; index 0 maps to the left cell and index 1 to the right.
     */
    public void playRandomVideo(List<Singer> singers, int position, int area) {

        // On mobile data, autoplay only when the user enabled random home playback
        if (NetworkStateUtil.isMobile()) {
                // Missing play info counts as not enabled, so autoplay on mobile needs both a
                // VideoPlayInfo and its flag.
                if (playInfo == null || (playInfo != null && !playInfo.isVideoHoomRandomPaly())) {
                    return;
                }
            }
        // itemView is set only by getItemView, so this returns until the row has been rendered.
        if(itemView==null){
            return;
        }
        RecommendRowHolder holder = (RecommendRowHolder) itemView.getTag();
        if (singers == null){
            return;
        }
        if( singers.size() > 0){
            SimpleDraweeView imageView;
            ViewGroup videoFl;
            Singer singerRandom=null;
            String side = "";
            // With one singer the left cell is used and side stays empty. With two or more, a
            // random boolean chooses left (index 0) or right (index 1), and later entries are
            // never picked.
            if(singers.size() == 1){
                AppLogger.info("LiveSmallPlayListImpl", "use right singer !!!");
                imageView = holder.left.coverImage;
                videoFl = holder.left.videoContainer;
                singerRandom = singers.get(0);

            } else{
                boolean isLeft = new Random().nextBoolean();
                if (isLeft){
                    AppLogger.info("LiveSmallPlayListImpl","use left singer !!!");
                    imageView = holder.left.coverImage;
                    videoFl = holder.left.videoContainer;
                    singerRandom = singers.get(0);
                    side = "left";
                }else{
                    AppLogger.info("LiveSmallPlayListImpl","use right singer !!!");
                    imageView = holder.right.coverImage;
                    videoFl = holder.right.videoContainer;
                    singerRandom = singers.get(1);
                    side = "right";
                }
            }

            if (singerRandom != null && videoFl != null) {
                Long singerId = singerRandom.getId();
                if (singerId != null) {
                    String liveId = String.valueOf(singerId);
                    if (TextUtils.isEmpty(liveId)) {
                        return;
                    }
                    AppLogger.info("LiveSmallPlayListImpl", "select singer name： " + singerRandom.getName());
                    if(videoFl != null && imageView != null) {
                        // The player receives the chosen singer, the cell's container and cover,
                        // the caller's position and area, and the side "left", "right" or "".
                        RoomManager.getSingerPlayer().playSinger(singerRandom, videoFl, imageView, position, side,area);
                    }
                }
            }
        }
    }
}

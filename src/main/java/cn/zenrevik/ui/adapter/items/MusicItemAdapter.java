/*
 * Renders one music entry of a short-video music list; the delegate holds one Music. getItemView
 * inflates or recycles a row and marks it selected when the accompaniment manager's current music
 * has the same id. It also loads the cover and title, and shows a round progress bar while a
 * download is partway done. The inflater is created once in the constructor and reused for every
 * row.
 */
package cn.zenrevik.ui.adapter.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.Music;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.ui.adapter.listview.multitype.ItemDelegate;
import cn.zenrevik.show.ui.view.RoundProgressBar;

import com.facebook.drawee.view.SimpleDraweeView;

public class MusicItemAdapter implements ItemDelegate {
    private Context context;
    private LayoutInflater inflater;
    private Music music;
    private String className = getClass().getName();
    public boolean selectable;

    public MusicItemAdapter(Music music,Context context) {
        this.music = music;
        this.context=context;
        inflater=LayoutInflater.from(context);
    }

    /**
     * Ignores position because the delegate holds one Music.
     */
    public Music getMusic(int position) {
        return music;
    }

    @Override
    public Object getItemData(int position) {
        return getMusic(position);
    }

    class MusicItemHolder {
        SimpleDraweeView cover;
        ImageView selectedIcon;
        TextView titleText;
        RoundProgressBar progressBar;
        View rootLayout;
    }

    private boolean isMusicHolder(View view) {
        boolean result = false;
        if (view != null) {
            Object tag = view.getTag();
            if (tag != null && tag instanceof MusicItemHolder) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // Views tagged with another delegate's holder are dropped, so the cast to MusicItemHolder
        // below only ever meets this adapter's holder.
        if (!isMusicHolder(convertView)) {
            convertView=null;
        }

        MusicItemHolder holder;

        if(convertView==null){
            convertView=inflater.inflate(R.layout.short_video_music_item, null);
            holder=new MusicItemHolder();
            holder.rootLayout=convertView.findViewById(R.id.music_item_rl);
            holder.cover = (SimpleDraweeView) convertView.findViewById(R.id.music_img);
            holder.selectedIcon=(ImageView) convertView.findViewById(R.id.selected_img);
            holder.titleText = (TextView) convertView.findViewById(R.id.music_txt);
            holder.progressBar = (RoundProgressBar) convertView.findViewById(R.id.progressbar);
            convertView.setTag(holder);
        }else{
            holder=(MusicItemHolder)convertView.getTag();
        }

        Music nowEquall = RoomManager.getAccompanyMgr().getCurrentMusic();
        // Matching uses equals on the current music's id, so that id must be non-null; when there
        // is no current music, no row shows the selected icon.
        if (nowEquall != null && nowEquall.getId().equals(music.getId())) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }
        ImageLoader.loadImage(holder.cover, music.getPicPath(), R.drawable.kwqt_def_user_icon);

        holder.titleText.setText(music.getName());

        // 0 and 100 hide the bar; a value in between, such as 45, shows it set to 45.
        if (music.downLoadProgress == 0 || music.downLoadProgress == 100) {
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(music.downLoadProgress);
        }

        return convertView;
    }

    @Override
    public int getItemType(int position) {
        // Fixed type code 11 for every position.
        return 11;
    }
}

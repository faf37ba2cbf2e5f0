/*
 * Builds the paged emoticon keyboard. The constructor reads the emoji tags and drawable ids from
 * EmojiSpanner and splits them into pages of 20 grid cells, each page followed by a delete cell.
 * Every page is inflated up front into pageViews, and the pager then only attaches and detaches
 * those cached views. All grids share the item click listener passed in, which clearClickListeners
 * later detaches.
 */
package cn.zenrevik.show.ui.adapter.viewpager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.util.EmojiSpanner;
import cn.zenrevik.show.base.bean.Emoticon;
import cn.zenrevik.show.ui.adapter.emoticon.EmoticonAdapter;

import java.util.ArrayList;

public class EmoticonViewPageAdapter extends PagerAdapter {

    /**
     * This starting value is replaced in the constructor by the number of icon resource ids, and
     * getCount depends on it.
     */
    private int emoticonCount = 49;
    private Context context;
    private ArrayList<View> pageViews;
    String[] emoticonNames;
    int[] emoticonIcons;

    public EmoticonViewPageAdapter(Context context, AdapterView.OnItemClickListener emotionItemClick) {

        emoticonNames = EmojiSpanner.getInstance().getEmojiTags();
        emoticonIcons = EmojiSpanner.getInstance().getResourceIds();

        // This must be set before the first getCount call below, because the page count is derived
        // from it. Names are read with the same index as icons, so the tag array must be at least
        // as long as the icon array.
        emoticonCount = emoticonIcons.length;

        this.context = context;
        // 一共查看多少页表情
        pageViews = new ArrayList<View>(getCount());

        for (int i = 0; i < getCount(); ++i) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.liveroom_emoticon_gridview, null);
            GridView gridView = (GridView) view.findViewById(R.id.liveroom_emoticon_gridview);
            int pagesize = 20;
            ArrayList<Emoticon> list = new ArrayList<Emoticon>();
            // Page i holds the emoticons at i*20 through i*20+19 and stops early on the last page;
            // with 49 emoticons, page 2 gets indices 40 to 48.
            for (int j = 0; j < pagesize; j++) {
                int index = i * pagesize + j;
                if (index >= emoticonCount)
                    break;
                Emoticon emoticon = new Emoticon(emoticonNames[index], emoticonIcons[index]);
                list.add(emoticon);
            }
            // emotiondel
            Emoticon emoticon = new Emoticon("emotionDel", R.drawable.kwjx_emotiondel);
            list.add(emoticon);

            EmoticonAdapter adapter = new EmoticonAdapter(this.context, list);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(emotionItemClick);
            pageViews.add(view);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in pageViews, so instantiateItem can add the same instance back later.
        container.removeView(pageViews.get(position));
    }

    @Override
    public int getCount() {
        int pageSize = 20;
        // Counts pages of 21 cells and rounds up. For 49 emoticons temSize is 52 and 52 % 21 is
        // 10, so the result is 52 / 21 + 1 = 3.
        int temSize = emoticonCount + 3;
        return (temSize % (pageSize + 1)) == 0 ? (temSize / (pageSize + 1)) : temSize / (pageSize + 1) + 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View child = pageViews.get(position);
        container.addView(child);
        // The page view itself is the key object, which isViewFromObject compares by identity.
        return child;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    /**
     * Removes the shared click listener from every cached grid, so the pages no longer hold a
     * reference to it.
     */
    public void clearClickListeners() {
        if (pageViews == null)
            return;

        int size = pageViews.size();
        for (int i = 0; i < size; i++) {
            GridView gridView = (GridView) pageViews.get(i).findViewById(R.id.liveroom_emoticon_gridview);
            if (gridView != null) {
                gridView.setOnItemClickListener(null);
            }
        }
    }

}

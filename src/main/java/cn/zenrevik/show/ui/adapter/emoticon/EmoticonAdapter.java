/*
 * Adapts a list of emoticons for an adapter view, showing each one's image resource in an item
 * view sized to 20dp square. The adapter keeps its own copy of the list, so later changes to the
 * caller's list do not appear until setEmoticons runs again. getEmoticons exposes that internal
 * copy.
 */
package cn.zenrevik.show.ui.adapter.emoticon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.Emoticon;
import cn.zenrevik.show.base.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public final class EmoticonAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	// 表情
	protected ArrayList<Emoticon> emoticons = new ArrayList<Emoticon>();
	private Context context = null;
	
	public EmoticonAdapter(Context context ,ArrayList<Emoticon> list) {
		inflater = LayoutInflater.from(context);
		setEmoticons(list);
		this.context = context;
	}

	public void setEmoticons(List<Emoticon> emoticonList) {
		// Clearing first means a null argument leaves the adapter empty instead of keeping the old
		// items.
		emoticons.clear();
		if (emoticonList != null) {
			emoticons.addAll(emoticonList);
		}
	}

	public ArrayList<Emoticon> getEmoticons() {
		return emoticons;
	}
	
	@Override
	public int getCount() {
		return emoticons.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getEmoticon(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public Emoticon getEmoticon(int position) {
		// Out-of-range positions, including negative ones, give null instead of throwing.
		if (position >= 0 && position < emoticons.size())
			return emoticons.get(position);
		return null;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if(null==convertView){
			view = inflater.inflate(R.layout.liveroom_emoticon_item, null);
		}else{
			view = convertView;
		}
		ImageView icon = (ImageView) view.findViewById(R.id.liveroom_emoticon_img);
		icon.setImageResource(this.getEmoticon(position).resId);
		ViewGroup.LayoutParams lp = icon.getLayoutParams();
		// dip2px converts 20dp to pixels for the screen density, so the icon keeps the same
		// physical size; the size is applied on every bind, whether the view is new or recycled.
		lp.width = DisplayUtils.dip2px(20);
		lp.height = DisplayUtils.dip2px(20);
		icon.setLayoutParams(lp);
		return view;
	}

}

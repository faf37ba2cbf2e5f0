/*
 * Feeds a list of text/id items to an AdapterView. Each row is inflated from a caller-supplied
 * layout, and the item's text goes into a caller-named TextView. With highlighting on, the row
 * whose id equals selectedId gets one fixed colour and every other row gets white. setSelectedId
 * and setItems both trigger a redraw. The list must not be null by the time the view queries
 * getCount.
 */
package cn.zenrevik.show.ui.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class OptionAdapter extends BaseAdapter {
	
	public static class Item {
		public Item(String text, int id) {
			this.text = text;
			this.id = id;
		}
		public String text;
		public int id;
	}
	
	private Activity activity;
	private List<Item> items;
	private int layoutId;
	private int textViewId;
	private boolean highlightSelected;
	/**
	 * -1 stands for no selection only while no item uses id -1; int item ids are widened to long
	 * for the comparison in getView.
	 */
	private long selectedId = -1;

	public OptionAdapter(Activity act, List<Item> items, int layoutId, int textViewId, boolean highlightSelected) {
		this.activity = act;
		this.items = items;
		this.layoutId = layoutId;
		this.textViewId = textViewId;
		this.highlightSelected = highlightSelected;
	}
	
	public long getSelectedId() {
		return selectedId;
	}

	public void setSelectedId(long selectedId) {
		this.selectedId = selectedId;
		// Redraws only when highlighting is on and there is a list to show; otherwise the id is
		// just stored for later binds.
		if (highlightSelected && items != null) {
			notifyDataSetChanged();
		}
	}

	public void setItems(List<Item> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list from the constructor or setItems fails here as soon as the view counts rows.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return items.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent means the row root's own layout params are not applied
			// against the list.
			convertView = LayoutInflater.from(activity).inflate(layoutId, null);
			holder = new ViewHolder();
			// The holder caches the TextView lookup so that recycled rows skip findViewById.
			convertView.setTag(holder);
			holder.textView = (TextView) convertView.findViewById(textViewId);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView.setText(items.get(position).text);
		// The colour is set on every bind, because a recycled row can still carry the highlight of
		// the item it showed before.
		if (highlightSelected) {
			if (items.get(position).id == selectedId) {
				holder.textView.setTextColor(Color.parseColor("#46b4e6"));
			} else {
				holder.textView.setTextColor(Color.parseColor("#ffffff"));
			}
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView textView;
	}

}

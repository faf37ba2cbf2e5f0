/*
 * Supplies one Button row per DialogButton in a list, for an AdapterView inside a dialog. Each row
 * takes its label, click listener and optional tag from the DialogButton at that position. The
 * list is held by reference, so the count and rows follow whatever the caller's list holds at each
 * call.
 */
package cn.zenrevik.show.ui.dialog.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.live.activities.MainActivity;

import java.util.List;

public class ButtonAdapter extends BaseAdapter {
	private Context context;

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id only identifies a row within the list as it
		// stands now.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so each row is built
		// fresh from its DialogButton.
		View v = View.inflate(context,
				R.layout.dialog_bottom_button_white, null);
		Button button = (Button) v
				.findViewById(R.id.dialog_btn_name);
		DialogButton btn = items.get(position);
		// A null tag leaves the button's tag as inflated, while text and listener are always
		// applied, even when null.
		if (btn.tag != null) {
			button.setTag(btn.tag);
		}
		button.setText(btn.text);
		button.setOnClickListener(btn.clickListener);
		return v;
	}

	private List<DialogButton> items;

	public ButtonAdapter(List<DialogButton> items) {
		// Inflates rows with whatever MainActivity.getCurrentActivity() returns as the context.
		this(items, MainActivity.getCurrentActivity());
	}

	public ButtonAdapter(List<DialogButton> items, Context context) {
		this.items = items;
		this.context = context;
	}

}

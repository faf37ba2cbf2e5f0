/*
 * A ClickableSpan that passes itself to its TagClickListener on click; with no listener set,
 * clicks do nothing.
 */
package cn.zenrevik.jx.chat.widget.emoji;

import android.text.style.ClickableSpan;
import android.view.View;

public class TagClickSpan extends ClickableSpan {
	
	TagClickListener listener;

	@Override
	public void onClick(View widget) {
		if(listener != null)listener.onTagClick(this);
	}
	
	public void setListener(TagClickListener listener){
		this.listener = listener;
	}
	
	public interface TagClickListener{
		void onTagClick(TagClickSpan span);
	}

}

package cn.zenrevik.show.ui.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.zenrevik.qingtian.R;

/**
 * The "delete" bubble shown over a long-pressed conversation row. The row's conversation id is
 * put on the delete button under R.id.tag_first, so the click listener reads it from the view it
 * receives.
 */
public class DelConversationPopup extends PopupWindow {

    private final View deleteView;

    public DelConversationPopup(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.kwqt_del_conversation_pop, null);
        deleteView = contentView.findViewById(R.id.ll_del_conversation);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setConversationId(String conversationId) {
        deleteView.setTag(R.id.tag_first, conversationId);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        deleteView.setOnClickListener(listener);
    }
}

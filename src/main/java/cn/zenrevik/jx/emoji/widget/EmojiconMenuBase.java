package cn.zenrevik.jx.emoji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.zenrevik.jx.emoji.model.EmojiItem;

/**
 * Base of the emoji panels: holds the listener told about each emoji the user taps.
 */
public abstract class EmojiconMenuBase extends LinearLayout {

    /**
     * Told about each tapped emoji that is not locked.
     */
    public interface EmojiSelectListener {
        void onEmojiSelected(EmojiItem item);
    }

    protected EmojiSelectListener listener;

    public EmojiconMenuBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmojiconMenuListener(EmojiSelectListener listener) {
        this.listener = listener;
    }
}

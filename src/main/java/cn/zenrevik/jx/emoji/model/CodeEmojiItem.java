/*
 * Emoji entry identified by a code string, which getTag returns. Its id is always 0 and its view
 * type is always 1. Every instance uses the same default drawable resource, and the lock flag is
 * its only mutable state.
 */
package cn.zenrevik.jx.emoji.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import cn.zenrevik.jx.R;

public class CodeEmojiItem implements EmojiItem {
    private String code;
    private String text;
    /**
     * The lock flag starts false until setLocked is called.
     */
    private boolean locked;

    public CodeEmojiItem(String code, String text) {
        this.code = code;
        this.text = text;
    }

    @Override
    public Drawable getDrawable(Context context) {
        return ContextCompat.getDrawable(context, getResId());
    }

    @Override
    public CharSequence getText() {
        return text;
    }

    /**
     * Every code emoji reports id 0, so these items can only be told apart by getTag.
     */
    @Override
    public int getId() {
        return 0;
    }

    @Override
    public String getTag() {
        return code;
    }

    /**
     * The resource is the same for every code. getDrawable loads this shared image and ignores the
     * code.
     */
    @Override
    public int getResId() {
        return R.drawable.kwjx_emoji_smile_default;
    }

    /**
     * View type 1 separates these items from TextEmojiItem, which reports 0.
     */
    @Override
    public int getViewType() {
        return 1;
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}

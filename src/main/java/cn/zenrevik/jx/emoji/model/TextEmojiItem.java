/*
 * Emoji entry identified by a numeric id and its display text. It always reports view type 0, an
 * empty tag and unlocked, and every instance uses the same default drawable.
 */
package cn.zenrevik.jx.emoji.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import cn.zenrevik.jx.R;

public class TextEmojiItem implements EmojiItem {
    private int id;

    private String text;

    public TextEmojiItem(int id, String text) {
        this.id = id;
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

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getResId() {
        return R.drawable.kwjx_emoji_smile_default;
    }

    /**
     * The tag is always empty, so these items carry no code and are told apart by getId.
     */
    @Override
    public String getTag() {
        return "";
    }

    @Override
    public int getViewType() {
        return 0;
    }

    /**
     * These items are always unlocked and have no setter, unlike CodeEmojiItem.
     */
    @Override
    public boolean isLocked() {
        return false;
    }
}

/*
 * Contract shared by CodeEmojiItem and TextEmojiItem, which getViewType tells apart by returning 1
 * or 0.
 */
package cn.zenrevik.jx.emoji.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface EmojiItem {
    Drawable getDrawable(Context context);

    CharSequence getText();

    int getResId();

    int getId();

    String getTag();

    int getViewType();

    boolean isLocked();
}

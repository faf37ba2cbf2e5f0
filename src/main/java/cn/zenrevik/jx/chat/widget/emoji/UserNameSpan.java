/*
 * A clickable span for a user's name in the chat list that carries the uid, an optional ChatUser
 * extra and a secret flag. The flag "1" marks a hidden user. The span builders then show a
 * placeholder name, and clicks reach the listener only when mode is 1. mode is set only by the
 * four-argument setUser, and it also decides whether getSpan appends the real name in parentheses.
 */
package cn.zenrevik.jx.chat.widget.emoji;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.jx.chat.data.ChatUser;

/**
 * 会话聊天列表中的用户名称链接
 */
public class UserNameSpan extends ClickableSpan {
    public long uid;
    public String name;
    public ChatUser extra;// 如果需要扩展用户名称属性，可以传进来，回调会返回到监听器
    public String chatId;
    SpanListener listener;
    /**
     * Used when setColor was never called or was given 0.
     */
    int defaultColor = Color.parseColor("#ce7400");// 橙
    private int spanColor;

    /**
     * 设置spanColor颜色
     *
     * @param color
     */
    public void setColor(int color) {
        this.spanColor = color;
    }

    public UserNameSpan() {
    }

    public UserNameSpan(long uid, String name) {
        super();
        this.name = name;
        this.uid = uid;
        // Both named constructors mark the user as not secret ("0"); setUser can change it. The
        // no-arg constructor leaves secretFlag null, which also counts as not secret.
        this.secretFlag = "0";
    }

    public UserNameSpan(long uid, String name, SpanListener listener) {
        this.listener = listener;
        this.name = name;
        this.uid = uid;
        this.secretFlag = "0";
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so with spanColor set only the color changes; the underline is
        // switched off only in the default-color branch.
        if (spanColor != 0) {
            ds.setColor(spanColor);
        } else {
            ds.setColor(defaultColor);
            ds.setUnderlineText(false);// 去掉下划线
        }
    }

    @Override
    public void onClick(View widget) {
        // 神秘人点击回调
        if (listener != null && (mode == 1 || !"1".equals(secretFlag))) {
            listener.onSpanClick(this);
        }
    }

    public void handleTap(View widget) {
        // This forwards to onSpanLongClick under the same rule as onClick; it is a plain method,
        // so the caller decides when to invoke it.
        if (listener != null && (mode == 1 || !"1".equals(secretFlag))) {
            listener.onSpanLongClick(this);
        }
    }

    public String getName() {
        return this.name;
    }

    public long getUid() {
        return this.uid;
    }

    public void setUser(long uid, String name, String secretFlag) {
        this.uid = uid;
        this.name = name;
        this.secretFlag = secretFlag;
    }

    public void setExtra(ChatUser extra) {
        this.extra = extra;
    }

    public ChatUser getExtra() {
        return extra;
    }

    public String secretFlag;
    private int mode;

    public void setUser(String uidStr, String nickname, String secretFlagStr) {
        // The three-argument form always resets mode to 0.
        setUser(uidStr, nickname, secretFlagStr, 0);
    }

    public void setUser(String uidStr, String nickname, String secretFlagStr, int m) {
        // An empty uid string maps to 0; a non-numeric one makes parseLong throw
        // NumberFormatException.
        if (StringUtils.isNotEmpty(uidStr)) {
            this.uid = Long.parseLong(uidStr);
        } else {
            this.uid = 0L;
        }

        this.name = nickname;
        this.secretFlag = secretFlagStr;
        this.mode = m;
    }

    public SpannableString getSpan() {
        String displayName = this.name;
        // For name "abc": flag "1" with mode 1 gives "神秘人(abc)", flag "1" in any other mode gives
        // "神秘人", and any other flag keeps "abc".
        if ("1".equals(secretFlag) && mode == 1) {
            displayName = "神秘人(" + this.name + ")";
        } else {
            if ("1".equals(secretFlag)) {
                displayName = "神秘人";
            }
        }

        if (!StringUtils.isNotEmpty(displayName)) {
            // If the name is empty, the uid is used instead, so uid 42 gives "42". Uid 0 with an
            // empty name falls through to a single space, so the span still has text to attach to.
            if (this.uid != 0L) {
                displayName = String.valueOf(this.uid);
            }
        }

        if (!StringUtils.isNotEmpty(displayName)) {
            displayName = " ";
        }

        SpannableString span = new SpannableString(displayName);
        int len = span.length();
        if (len > 0) {
            // The span covers the whole text, so a tap anywhere on the name reaches onClick.
            span.setSpan(this, 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return span;
    }

    public SpannableString buildPrefixedSpan(String prefix) {
        String displayName = this.name;
        // The prefix is added before the secret check, so a hidden user gets the bare placeholder
        // without it.
        if (StringUtils.isNotEmpty(prefix)) {
            displayName = prefix.concat(displayName);
        }

        if ("1".equals(this.secretFlag)) {
            displayName = "神秘人";
        }

        SpannableString span = new SpannableString(displayName);
        int len = span.length();
        if (len > 0) {
            span.setSpan(this, 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return span;
    }

    public SpannableString buildPlainSpan() {
        String displayName = this.name;
        // Unlike getSpan, this has no mode check and no uid fallback: a hidden user always shows
        // the bare placeholder.
        if ("1".equals(this.secretFlag)) {
            displayName = "神秘人";
        }

        SpannableString span = new SpannableString(displayName);
        int len = span.length();
        if (len > 0) {
            span.setSpan(this, 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return span;
    }

    public void setListener(SpanListener listener) {
        this.listener = listener;
    }

    public interface SpanListener {
        void onSpanClick(UserNameSpan span);

        void onSpanLongClick(UserNameSpan span);
    }
}

/*
 * Turns a ChatUser's badge-related fields into short bracketed text markers such as "[vip] " or
 * "[b3] ". Each marker method returns an empty string when its field does not qualify, so callers
 * can concatenate the results freely. loadBadgeIcons works on a raw comma-separated id string
 * instead: it builds a SpannableString with an 18dp FrescoImageSpan over each id and widens the
 * given TextView to fit the icons.
 */
package cn.zenrevik.jx.chat.badge;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.jx.base.util.AttrLevelHelper;
import cn.zenrevik.jx.base.util.DensityUtils;
import cn.zenrevik.jx.base.util.ImageUrls;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.jx.chat.data.ChatUser;
import cn.zenrevik.jx.chat.widget.emoji.FrescoImageSpan;

/**
 * 徽章纯文本编码：将 ChatUser 的各类徽章编码为纯文本前缀，
 * 如 "[vip] "、"[r] "、"[g] "、"[b] "、"[l] "。
 */
public class BadgeText {
    public static final String VIP = "vip";
    public static final String LOVE = "love";
    public static final String GUARD = "guard";
    public static final String RICH = "rich";
    public static final String OFFICIAL = "official";
    public static final String BADGE = "badge";
    public static final String ROLE = "role";

    // [vip]
    public static String vipPrefix(ChatUser user) {
        int vipLevel = user.getLevel();
        // A level counts as VIP only when AttrLevelHelper finds it; a negative index means not
        // found.
        boolean reaches = AttrLevelHelper.getInstance().indexOf(vipLevel) >= 0;
        return reaches ? "[vip] " : "";
    }

    // 官方
    public static String officialPrefix(ChatUser user) {
        // Only bit 0 of the role mask decides this, so role 3 (binary 11) is official and role 2
        // is not.
        boolean isOfficial = (user.getRole() & 1) == 1;
        return isOfficial ? "[of] " : "";
    }

    // [r]
    public static String rankPrefix(ChatUser user) {
        String rank = user.getRank();
        // The numeric check guards parseInt. For example, rank "12" gives "[r] ", while "" or
        // "abc" gives "".
        if (StringUtils.isNumeric(rank) && Integer.parseInt(rank) >= 0) {
            return "[r] ";
        }
        return "";
    }

    // 守护
    public static String guardPrefix(ChatUser user) {
        // Any non-empty grade, whatever its value, produces the guard marker.
        if (StringUtils.isNotEmpty(user.getGrade())) {
            return "[g] ";
        }
        return "";
    }

    // 徽章：逐个编码
    public static String badgePrefix(ChatUser user) {
        String ret = "";
        String badge = user.getBadge();
        if (StringUtils.isNotEmpty(badge)) {
            // Each comma-separated id becomes its own marker in input order, so "3,7" yields "[b3]
            // [b7] ". An empty middle segment, as in "3,,7", still yields "[b] ".
            String[] millList = badge.split(",");
            for (int i = 0; i < millList.length; i++) {
                String millId = millList[i];
                if (StringUtils.isNotEmpty(ret)) {
                    ret += "[b".concat(millId.concat("] "));
                } else {
                    ret = "[b".concat(millId.concat("] "));
                }
            }
        }
        return ret;
    }

    // [l]
    public static String levelPrefix(ChatUser user) {
        String ret = "";
        String level = user.getFansFlag();
        String levelExt = user.getFansDisplay();
        // fansFlag wins when it is numeric and not "-1"; only otherwise is fansDisplay tried under
        // the same test. For example, flag "-1" with display "5" gives "[l5] ", and if both fail
        // the result is "".
        if (StringUtils.isNumeric(level)
                && !"-1".equals(level)) {
            ret = "[l".concat(level).concat("] ");
        } else {
            if (StringUtils.isNumeric(levelExt)
                    && !"-1".equals(levelExt)) {
                ret = "[l".concat(levelExt).concat("] ");
            }
        }
        return ret;
    }

    // [role]
    public static String rolePrefix(ChatUser user) {
        // The avatar field decides this marker: any non-empty value other than "0" yields "[role]
        // ".
        String role = user.getAvatar();
        if (StringUtils.isNotEmpty(role) && !"0".equals(role)) {
            return "[role] ";
        }
        return "";
    }

    /**
     * 加载徽章图标：从逗号分隔的 badge ID 字符串加载 FrescoImageSpan
     * 遍历逗号分隔的badge ID列表，为每个ID创建一个对应的图片Span，并将它们设置到SpannableString的适当位置。
     *
     * @param context   上下文
     * @param textView  显示徽章的 TextView
     * @param badgeIds  逗号分隔的徽章 ID 字符串
     * @return 包含徽章图标的 SpannableString，若无徽章返回 null
     */
    public static SpannableString loadBadgeIcons(Context context, TextView textView, String badgeIds) {
        SpannableString ret = null;
        if (StringUtils.isNotEmpty(badgeIds)) {
            String[] millList = badgeIds.split(",");
            // Each comma becomes a single space, so the text keeps the input's length and every id
            // starts one character after the previous id ends, which the pos arithmetic below
            // depends on.
            String str = badgeIds.replace(",", " ");
            ret = new SpannableString(str);
            int pos = 0;
            for (int i = 0; i < millList.length; i++) {
                String millId = millList[i];
                FrescoImageSpan imageSpan = new FrescoImageSpan(context, ImageUrls.badgeUrl(millId),
                        textView,
                        DensityUtils.dip2px(context, 18.0F),
                        DensityUtils.dip2px(context, 18.0F));
                // pos walks the text; for "12,5" the spans cover 0..2 and 3..4, and pos advances
                // by the id length plus one for the separator.
                int start = pos;
                ret.setSpan(imageSpan, start, start + millId.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                pos = start + millId.length() + 1;
            }

            // The width of a space at 14sp is measured only to size the gaps between icons.
            TextPaint paint = new TextPaint();
            paint.setTextSize(DensityUtils.spToPx(context, 14.0F));
            float spaceWidth = paint.measureText(" ");

            ViewGroup.LayoutParams lp = textView.getLayoutParams();
            // The width is 18dp per icon plus half a space per gap, so three ids give three icon
            // widths and two half-spaces. The TextView must already have layout params, since lp
            // is changed in place.
            lp.width = DensityUtils.dip2px(context, 18.0F) * millList.length
                    + (int) (spaceWidth / 2) * (millList.length - 1);
            textView.setLayoutParams(lp);
        }
        return ret;
    }
}

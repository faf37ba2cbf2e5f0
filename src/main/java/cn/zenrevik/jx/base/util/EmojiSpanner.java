/*
 * Turns bracketed emoji tags inside chat text into image spans. A fixed table pairs each of 69
 * tags with a bundled drawable by array index, and a single lazily created instance compiles those
 * tags into one alternation pattern and a tag-to-resource map. The span methods copy the input
 * into a SpannableStringBuilder and cover each matched tag's character range with an image span.
 * Two of them also fall back to images resolved through EmojiLoader for tag-shaped text outside
 * the table, and visibleLength counts each known tag as one character.
 */
package cn.zenrevik.jx.base.util;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.DynamicDrawableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.zenrevik.jx.R;
import cn.zenrevik.jx.chat.widget.emoji.FrescoImageSpan;
import cn.zenrevik.jx.chat.widget.emoji.VerticalImageSpan;
import cn.zenrevik.jx.emoji.loader.EmojiLoader;

public class EmojiSpanner {
	/**
	 * Position matters: the tag at index i is drawn with resourceIds[i], so a new tag must be
	 * added at the same index here and in the static block.
	 */
	private static String[] emojiTags = new String[] { "[/0亲亲]", "[/0伤不起]",
			"[/0伤透了]", "[/0好的]", "[/0委屈]", "[/0媚眼]", "[/0红脸]", "[/0尴尬]",
			"[/0帅哥]", "[/0很好]", "[/0泪]", "[/0美女]", "[/0调皮]", "[/0迷茫]",
			"[/0飞吻]", "[/0鼓掌]", "[/0勾引]", "[/0发怒]", "[/0可怜]", "[/0囧]",
			"[/0坏笑]", "[/0抓狂]", "[/0抱抱]", "[/0抽]", "[/0拜托]", "[/0挑逗]",
			"[/0挖鼻]", "[/0狂亲]", "[/0狂汗]", "[/0狂笑]", "[/0石化]", "[/0偷笑]",
			"[/0吹口哨]", "[/0呲牙]", "[/0哼]", "[/0扮鬼脸]", "[/0白眼]", "[/0耶]",
			"[/0色]", "[/0钱]", "[/0闭嘴]", "[/0阴险]", "[/0再见]", "[/0惊讶]",
			"[/0吐血]", "[/0咒骂]", "[/0嘘]", "[/0晕]", "[/0鄙视]", "[/0拜拜]",
			"[/0捶地笑]", "[/0加油]", "[/0很可怜]", "[/0路过]", "[/0不要逼我]",
			"[/0卖萌]", "[/0去跑骚]", "[/1捂脸跑]", "[/1有灰机]", "[/2哼]",
			"[/1花痴]","[/3泪奔]","[/2你欺负我]","[/2去约会吧]","[/4打发点吧]","[/4鬼脸]","[/4楼上疯了]","[/3妹子来哦]","[/3求包养]"};
	/**
	 * The static block below fills entry i with drawable m(i+1), and the length matches the number
	 * of tags.
	 */
	private static int[] resourceIds = new int[69];
	static {
		resourceIds[0] = R.drawable.m1;
		resourceIds[1] = R.drawable.m2;
		resourceIds[2] = R.drawable.m3;
		resourceIds[3] = R.drawable.m4;
		resourceIds[4] = R.drawable.m5;
		resourceIds[5] = R.drawable.m6;
		resourceIds[6] = R.drawable.m7;
		resourceIds[7] = R.drawable.m8;
		resourceIds[8] = R.drawable.m9;
		resourceIds[9] = R.drawable.m10;
		resourceIds[10] = R.drawable.m11;
		resourceIds[11] = R.drawable.m12;
		resourceIds[12] = R.drawable.m13;
		resourceIds[13] = R.drawable.m14;
		resourceIds[14] = R.drawable.m15;
		resourceIds[15] = R.drawable.m16;
		resourceIds[16] = R.drawable.m17;
		resourceIds[17] = R.drawable.m18;
		resourceIds[18] = R.drawable.m19;
		resourceIds[19] = R.drawable.m20;
		resourceIds[20] = R.drawable.m21;
		resourceIds[21] = R.drawable.m22;
		resourceIds[22] = R.drawable.m23;
		resourceIds[23] = R.drawable.m24;
		resourceIds[24] = R.drawable.m25;
		resourceIds[25] = R.drawable.m26;
		resourceIds[26] = R.drawable.m27;
		resourceIds[27] = R.drawable.m28;
		resourceIds[28] = R.drawable.m29;
		resourceIds[29] = R.drawable.m30;
		resourceIds[30] = R.drawable.m31;
		resourceIds[31] = R.drawable.m32;
		resourceIds[32] = R.drawable.m33;
		resourceIds[33] = R.drawable.m34;
		resourceIds[34] = R.drawable.m35;
		resourceIds[35] = R.drawable.m36;
		resourceIds[36] = R.drawable.m37;
		resourceIds[37] = R.drawable.m38;
		resourceIds[38] = R.drawable.m39;
		resourceIds[39] = R.drawable.m40;
		resourceIds[40] = R.drawable.m41;
		resourceIds[41] = R.drawable.m42;
		resourceIds[42] = R.drawable.m43;
		resourceIds[43] = R.drawable.m44;
		resourceIds[44] = R.drawable.m45;
		resourceIds[45] = R.drawable.m46;
		resourceIds[46] = R.drawable.m47;
		resourceIds[47] = R.drawable.m48;
		resourceIds[48] = R.drawable.m49;
		resourceIds[49] = R.drawable.m50;
		resourceIds[50] = R.drawable.m51;

		resourceIds[51] = R.drawable.m52;
		resourceIds[52] = R.drawable.m53;
		resourceIds[53] = R.drawable.m54;
		resourceIds[54] = R.drawable.m55;
		resourceIds[55] = R.drawable.m56;
		resourceIds[56] = R.drawable.m57;
		resourceIds[57] = R.drawable.m58;
		resourceIds[58] = R.drawable.m59;
		resourceIds[59] = R.drawable.m60;
		resourceIds[60] = R.drawable.m61;
		resourceIds[61] = R.drawable.m62;
		resourceIds[62] = R.drawable.m63;
		resourceIds[63] = R.drawable.m64;
		resourceIds[64] = R.drawable.m65;
		resourceIds[65] = R.drawable.m66;
		resourceIds[66] = R.drawable.m67;
		resourceIds[67] = R.drawable.m68;
		resourceIds[68] = R.drawable.m69;
	}
	private Pattern emojiPattern = null;
	private HashMap<String, Integer> tagToIndex = null;
	
	private EmojiSpanner() {
		// Both lookups are built once here from the static tables and reused by every call on the
		// shared instance.
		emojiPattern = buildPattern();
		tagToIndex = buildTagMap();
	}
	
	/**
	 * Builds "(t1|t2|...)" with each tag quoted so its brackets and slash match literally, then
	 * swaps the final '|' for ')'. Every tag ends in ']' and no name contains one, so no tag is a
	 * prefix of another and the alternation order never cuts a match short.
	 */
	private Pattern buildPattern() {
		StringBuilder sb = new StringBuilder(emojiTags.length*6);
		sb.append('(');
		for (String tag : emojiTags) {
			sb.append(Pattern.quote(tag));
			sb.append('|');
		}
		sb.replace(sb.length()-1, sb.length(), ")");
		
		return Pattern.compile(sb.toString());
	}
	
	/**
	 * The loop runs over resourceIds.length, so emojiTags must have at least that many entries;
	 * any tags beyond that count would get no map entry.
	 */
	private HashMap<String, Integer> buildTagMap() {
		HashMap<String, Integer> map = new HashMap<String, Integer>(resourceIds.length);
		for (int i=0; i<resourceIds.length; i++)
			map.put(emojiTags[i], resourceIds[i]);
		return map;
	}
	
	private static EmojiSpanner instance;
	/**
	 * Created on the first call and returned unchanged on every later call.
	 */
	public static EmojiSpanner getInstance() {
		if (instance == null)
			instance = new EmojiSpanner();
		return instance;
	}

	/**
	 * Only the fixed tags match emojiPattern, so the map lookup always finds an id. Each drawable
	 * is a 30dp square, bottom-aligned, and EXCLUSIVE_EXCLUSIVE keeps text typed at either edge
	 * out of the span. Spans go onto the copy, whose text never changes, so the offsets from
	 * matching target stay valid.
	 */
	public SpannableStringBuilder spanEmojis(CharSequence target, Context ctx) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(target);
		Matcher m = emojiPattern.matcher(target);
		while (m.find()) {
			int resId = tagToIndex.get(m.group());
			Drawable d = ctx.getResources().getDrawable(resId);
			d.setBounds(0, 0, DensityUtils.dip2px(ctx, 30.0F), DensityUtils.dip2px(ctx, 30.0F));
			VerticalImageSpan is = new VerticalImageSpan(d,DynamicDrawableSpan.ALIGN_BOTTOM);
			ssb.setSpan(is, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ssb;
	}
	public SpannableStringBuilder spanEmojisWithView(CharSequence target, Context ctx, int emojiHeight, View parentView) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(target);

		// Matches "[/", an optionally negative number, then the shortest run of non-space
		// characters up to the first "]". For "[/3abc]x]" the match is "[/3abc]", and any
		// whitespace inside prevents a match.
		String regex = "\\[/(-?[0-9]\\d*)(\\S+?)\\]";
		Pattern pattern = Pattern.compile(regex);
		Matcher m = pattern.matcher(target);

		while (m.find()) {

			Integer resIdInt = this.tagToIndex.get(m.group());
			// Table tags get a bundled drawable five pixels wider and taller than emojiHeight, so
			// 40 gives a 45x45 box.
			if ((resIdInt != null) && (resIdInt.intValue() > 0))  {
				int resId = resIdInt.intValue();

				Drawable d = ctx.getResources().getDrawable(resId);
				d.setBounds(0, 0, emojiHeight + 5, emojiHeight + 5);
				VerticalImageSpan is = new VerticalImageSpan(d,DynamicDrawableSpan.ALIGN_BOTTOM);
				ssb.setSpan(is, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				// Any other tag-shaped text is passed to EmojiLoader and drawn as a 20dp image
				// span built with parentView.
				String emojiUrl = EmojiLoader.getInstance().resolve(m.group());
				
				FrescoImageSpan fis = new FrescoImageSpan(ctx, emojiUrl, parentView, DensityUtils.dip2px(ctx, 20.0F), DensityUtils.dip2px(ctx, 20.0F));
				ssb.setSpan(fis, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return ssb;
	}

	public void setEmojiText(TextView parentView, CharSequence target) {
		Context ctx = parentView.getContext();
        // The height of one glyph drawn with the view's own paint sets the emoji size, so the
        // emojis follow the TextView's font size.
        Rect iconbound = new Rect();
        String emojiHeightText = "国";
        TextPaint pt = parentView.getPaint();
        pt.getTextBounds(emojiHeightText, 0, emojiHeightText.length(), iconbound);
        int emojiHeight = iconbound.height();

		SpannableStringBuilder ssb = new SpannableStringBuilder(target);

		// Looser than the pattern in spanEmojisWithView: exactly one digit must follow "[/", then
		// any characters including spaces up to the first "]". So "[/0a b]" matches here but not
		// there, while "[/-1x]" matches only there.
		String regex = "\\[/\\d(.|\\S)+?\\]";
		Pattern pattern = Pattern.compile(regex);
		Matcher m = pattern.matcher(target);

		while (m.find()) {
			String emojiTag = m.group();

			Integer resIdInt = this.tagToIndex.get(emojiTag);
			if ((resIdInt != null) && (resIdInt.intValue() > 0))  {
				int resId = resIdInt.intValue();

				Drawable d = ctx.getResources().getDrawable(resId);
				d.setBounds(0, 0, emojiHeight + 5, emojiHeight + 5);
				VerticalImageSpan is = new VerticalImageSpan(d,DynamicDrawableSpan.ALIGN_BOTTOM);
				ssb.setSpan(is, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				String emojiUrl = EmojiLoader.getInstance().resolve(m.group());
				if (emojiUrl.startsWith("file://")) {
					Drawable d = Drawable.createFromPath(emojiUrl.substring("file://".length()));
					if (d != null) {
						d.setBounds(0, 0, emojiHeight + 15, emojiHeight + 15);
						VerticalImageSpan is = new VerticalImageSpan(d,DynamicDrawableSpan.ALIGN_BOTTOM);
						ssb.setSpan(is, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				} else {
					// Any other URL is loaded through a 20dp FrescoImageSpan tied to parentView.
					FrescoImageSpan is = new FrescoImageSpan(ctx, emojiUrl, parentView, DensityUtils.dip2px(ctx, 20.0F), DensityUtils.dip2px(ctx, 20.0F));
					ssb.setSpan(is, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		// The view's text is replaced only after every match has been processed.
		parentView.setText(ssb);
	}

	/**
	 * Works like spanEmojis, except each box is emojiHeight+5 pixels square instead of 30dp. Only
	 * table tags are recognised.
	 */
	public SpannableStringBuilder spanEmojisSized(CharSequence target, Context ctx, int emojiHeight) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(target);
		Matcher m = emojiPattern.matcher(target);
		while (m.find()) {
			int resId = tagToIndex.get(m.group());
			Drawable d = ctx.getResources().getDrawable(resId);
			d.setBounds(0, 0, emojiHeight + 5, emojiHeight + 5);
			VerticalImageSpan is = new VerticalImageSpan(d,DynamicDrawableSpan.ALIGN_BOTTOM);
			ssb.setSpan(is, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ssb;
	}

	/**
	 * Each matched tag is replaced by the single character "1", so an emoji counts as one
	 * character: "hi[/0泪]" becomes "hi1", with length 3. String.replace swaps every copy of that
	 * tag at once, so later matches of the same tag change nothing and the count stays right.
	 */
	public int visibleLength(CharSequence target) {
		Matcher m = emojiPattern.matcher(target);
		String ret = target.toString();
		while (m.find())
			// replace an emoji with one letter
			ret = ret.replace(m.group(), "1");
		return ret.length();
	}
	
	/**
	 * Returns the static array itself, indexed in step with getEmojiTags. The pattern and map were
	 * built earlier and do not follow later writes to it.
	 */
	public int[] getResourceIds() {
		return resourceIds;
	}
	
	public String[] getEmojiTags(){
		return emojiTags;
	}

	/**
	 * Exact lookup, brackets included, against the fixed tags; it is true for any string outside
	 * the table, such as "[/5x]".
	 */
	public boolean isUnknownTag(String tag) {
		return tagToIndex.get(tag) == null;
	}
}

package cn.zenrevik.show.ui.controller.gift.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.show.base.bean.GiftDisplayCmd;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.ui.controller.gift.ContinuousGiftController;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * One of the two combo-gift slots of the room. It fills the slot view given to it with a strip:
 * gift picture, sender name, "送给 receiver gift xN", and the combo counter. A bound gift slides
 * in, each repeat (refresh) bumps the counter, and three seconds after the last repeat the strip
 * fades out and the slot tells its listener it is free.
 */
public class GiftShowView extends ContinuousGiftController.GiftSlot {
    /** How long the strip stays after the last send of the combo. */
    private static final long SHOW_MS = 3000;
    private static final long ANIM_MS = 300;

    private final View slotView;
    private TextView senderText;
    private TextView giftText;
    private TextView comboText;
    private SimpleDraweeView giftImage;

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * @param slotView the slot container of the room layout; a ViewGroup gets the strip added to
     *                 it, anything else (or null) leaves the slot without views
     */
    public GiftShowView(View slotView) {
        this.slotView = slotView;
        if (slotView instanceof ViewGroup) {
            buildViews((ViewGroup) slotView);
            slotView.setVisibility(View.INVISIBLE);
        }
    }

    private void buildViews(ViewGroup parent) {
        Context context = parent.getContext();
        int height = DisplayUtils.dip2px(44);
        LinearLayout strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        strip.setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0x66000000);
        background.setCornerRadius(height / 2f);
        strip.setBackground(background);
        strip.setPadding(DisplayUtils.dip2px(4), 0, DisplayUtils.dip2px(12), 0);

        giftImage = new SimpleDraweeView(context);
        strip.addView(giftImage, new LinearLayout.LayoutParams(height - DisplayUtils.dip2px(4),
                height - DisplayUtils.dip2px(4)));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(DisplayUtils.dip2px(6), 0, DisplayUtils.dip2px(6), 0);
        senderText = new TextView(context);
        senderText.setTextColor(Color.WHITE);
        senderText.setTextSize(13);
        senderText.setSingleLine(true);
        senderText.setEllipsize(TextUtils.TruncateAt.END);
        senderText.setMaxWidth(DisplayUtils.dip2px(120));
        texts.addView(senderText);
        giftText = new TextView(context);
        giftText.setTextColor(Color.parseColor("#ffd633"));
        giftText.setTextSize(11);
        giftText.setSingleLine(true);
        giftText.setEllipsize(TextUtils.TruncateAt.END);
        giftText.setMaxWidth(DisplayUtils.dip2px(140));
        texts.addView(giftText);
        strip.addView(texts);

        comboText = new TextView(context);
        comboText.setTextColor(Color.parseColor("#ffd633"));
        comboText.setTextSize(24);
        comboText.setTypeface(Typeface.DEFAULT_BOLD, Typeface.ITALIC);
        strip.addView(comboText);

        parent.addView(strip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
    }

    /**
     * Shows the bound gift and starts the three-second window.
     */
    @Override
    protected void play() {
        if (senderText == null || currentCmd == null) {
            return;
        }
        bind(currentCmd);
        slotView.removeCallbacks(hideTask);
        slotView.animate().cancel();
        slotView.setAlpha(1f);
        slotView.setVisibility(View.VISIBLE);
        int width = slotView.getWidth() > 0 ? slotView.getWidth() : DisplayUtils.dip2px(240);
        slotView.setTranslationX(-width);
        slotView.animate().translationX(0).setDuration(ANIM_MS).start();
        bumpCombo();
        slotView.postDelayed(hideTask, SHOW_MS);
    }

    /**
     * Another send of the same gift: the counter is updated and the window starts again.
     */
    @Override
    protected void refresh() {
        if (comboText == null || currentCmd == null) {
            return;
        }
        comboText.setText("x" + currentCmd.getGroupCount());
        bumpCombo();
        slotView.animate().cancel();
        slotView.setAlpha(1f);
        slotView.setTranslationX(0f);
        slotView.removeCallbacks(hideTask);
        slotView.postDelayed(hideTask, SHOW_MS);
    }

    @Override
    protected void release() {
        if (slotView == null) {
            return;
        }
        slotView.removeCallbacks(hideTask);
        slotView.animate().cancel();
        slotView.setVisibility(View.INVISIBLE);
        currentCmd = null;
    }

    private void bind(GiftDisplayCmd cmd) {
        UserInfo from = cmd.srcUserInfo();
        UserInfo to = cmd.toUserInfo();
        GiftPanelView gift = cmd.gift();
        senderText.setText(from != null ? from.getNickname() : "");
        String target = to != null && to.getNickname() != null ? to.getNickname() : "";
        String giftName = gift != null && gift.getName() != null ? gift.getName() : "";
        int count = gift != null ? gift.getCount() : 1;
        giftText.setText("送给 " + target + " " + giftName + (count > 1 ? " x" + count : ""));
        ImageLoader.loadImage(giftImage, gift != null ? gift.getImageUrl() : null);
        comboText.setText("x" + cmd.getGroupCount());
    }

    private void bumpCombo() {
        ObjectAnimator.ofPropertyValuesHolder(comboText,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1.6f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.6f, 1f))
                .setDuration(ANIM_MS)
                .start();
    }

    /**
     * Fades the strip out, then frees the slot: the listener binds the next waiting gift or marks
     * the slot idle.
     */
    private void hide() {
        slotView.animate().alpha(0f).setDuration(ANIM_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                slotView.setVisibility(View.INVISIBLE);
                slotView.setAlpha(1f);
                if (listener != null) {
                    listener.onSlotFree(GiftShowView.this);
                } else {
                    currentCmd = null;
                }
            }
        }).start();
    }
}

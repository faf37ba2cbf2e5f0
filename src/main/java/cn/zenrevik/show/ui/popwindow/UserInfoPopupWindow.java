/*
 * Shows how much experience the user still needs for the next rich level, or a max-level note, in
 * a small popup centred just above an anchor view. The constructor builds and measures the content
 * once, so its natural size serves both as the window size and for placement in showAboveView.
 * Each show starts a timer whose tick closes the window, and dismiss stops and drops that timer,
 * so showAboveView builds a new one when needed.
 */
package cn.zenrevik.show.ui.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.utils.CountdownTimer;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.mod.user.UserInfoUtil;

import com.facebook.drawee.view.SimpleDraweeView;

public class UserInfoPopupWindow extends PopupWindow {

    private Context context;
    private View contentView;
    private CountdownTimer autoDismissTimer;

    private int contentHeight;
    private int contentWidth;

    public UserInfoPopupWindow(Context context, long level, long exp, boolean isMyself) {
        super(context);
        this.context = context;
        setupContent(level, exp, isMyself);

        // Measuring with zero specs (UNSPECIFIED) yields the layout's natural size; without it the
        // width and height used for placement would be zero.
        contentView.measure(0, 0);
        contentHeight = contentView.getMeasuredHeight();
        contentWidth = contentView.getMeasuredWidth();
        setWidth(contentWidth);
        setHeight(contentHeight);
    }

    public void setupContent(long level, long allExp, boolean isMyself) {
        contentView = LayoutInflater.from(context).inflate(R.layout.kwjx_page_userinfo_view, null);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(contentView);

        TextView tv_page_userinfo_num = (TextView) contentView.findViewById(R.id.tv_page_userinfo_num);
        View ll_page_head = contentView.findViewById(R.id.ll_page_head);
        // 等级
        long nextUpLevel = level + 1L;
        // At or above the maximum level, the hint text replaces the next-level row, which is
        // hidden.
        if (level >= RoomManager.getUserInfoMgr().getMaxRichLevel()) {
            tv_page_userinfo_num.setText("已达到最高等级");
            ll_page_head.setVisibility(View.GONE);
        } else {
            ll_page_head.setVisibility(View.VISIBLE);
            // 经验
            String exp = new String("还需" + (RoomManager.getUserInfoMgr().getRichLevelStartExp((int) nextUpLevel) - allExp)
                    + "经验值");
            // The text holds the next level's start experience minus the total: a next-level start
            // of 5000 with 4200 earned gives 还需800经验值.
            SpannableString spanExp = new SpannableString(exp);
            // Colouring starts at index 2, right after the two-character prefix, so the number and
            // its suffix are highlighted.
            spanExp.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#4AD9D9")),
                    2, spanExp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_page_userinfo_num.setText(spanExp);

            ImageLoader.loadImage((SimpleDraweeView) contentView.findViewById(R.id.tv_page_richlvl),
                    UserInfoUtil.getRichLevelIconUrl((int) nextUpLevel));
        }

        contentView.findViewById(R.id.live_game_blank_space).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Created here so the first showAboveView can start it; dismiss nulls it, which is why
        // showAboveView may build a new one.
        autoDismissTimer = new CountdownTimer(new CountdownTimer.TickListener() {
            @Override
            public void onTick(CountdownTimer timer) {
                dismiss();
            }
        });
    }

    public void showAboveView(View parent) {
        int[] positions = new int[2];
        parent.getLocationOnScreen(positions);
        // x centres the popup over the anchor and y puts its bottom at the anchor's top: an anchor
        // at (100, 400) that is 200 wide, with content 120×60, gives (140, 340).
        showAtLocation(parent, Gravity.NO_GRAVITY,
                positions[0] + parent.getWidth() / 2 - contentWidth / 2,
                positions[1] - contentHeight);

        if (autoDismissTimer == null) {
            autoDismissTimer = new CountdownTimer(new CountdownTimer.TickListener() {
                @Override
                public void onTick(CountdownTimer timer) {
                    dismiss();
                }
            });
        }
        autoDismissTimer.start(5000);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (autoDismissTimer != null) {
            autoDismissTimer.stop();
            autoDismissTimer = null;
        }
    }
}

/*
 * A compact private chat panel built on QTChatFragment that reuses its input field, keyboard
 * height and menus, closes itself when the room is left, and shrinks its message list to fit the
 * keyboard or emoji panel. Each new list height is also passed to an attached
 * QTSmallConversationFragment so both lists stay the same size.
 */
package cn.zenrevik.show.ui.fragment.prichat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.callback2.SingerFightAdapter;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.utils.UiUtils;

import java.util.List;

public class QTSmallPriChatFragment extends QTChatFragment {
    private static final String TAG = "QTSmallPriChatFragment";

    /**
     * Closes this fragment by class name when the observer reports that the room was left; it is
     * attached and detached together with the fragment.
     */
    private SingerFightAdapter qtLiveObserver = new SingerFightAdapter() {

        @Override
        public void onRoomLeft() {
            FragmentControl.getInstance().closeFragment(QTSmallPriChatFragment.class.getName());
        }
    };

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        contentView.findViewById(R.id.top_view).setOnClickListener(this);
        // SOFT_INPUT_ADJUST_RESIZE makes the window resize when the keyboard opens.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object data, List results) {
        return inflater.inflate(R.layout.kwqt_small_prichat_fragment, null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ObserverManager.attach(ObserverType.OBSERVER_QTLIVE, qtLiveObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.detach(ObserverType.OBSERVER_QTLIVE, qtLiveObserver);
    }
    @Override
    public void onClick(View v) {
        // Back and top clicks remove one layer at a time: an open keyboard is hidden first, then
        // open emoji or more menus are closed, and only then is the fragment closed.
        if (v.getId() == R.id.back_img || v.getId() == R.id.top_view) {
            if (keyboardHeight > 0) {
                UiUtils.hideSoftInput(inputEdit);
                return;
            }
            if (emojiMenu.getVisibility() == View.VISIBLE || this.moreMenuGrid.getVisibility() == View.VISIBLE) {
                inputMode = 0;
                emojiMenu.setVisibility(View.GONE);
                this.moreMenuGrid.setVisibility(View.GONE);
                return;
            }
            FragmentControl.getInstance().closeTopFragment();
        } else if (v.getId() == R.id.iv_chat_emoji) {
            if (emojiMenu.getVisibility() == View.VISIBLE) {
                emojiMenu.setVisibility(View.GONE);
                inputMode = 0;
            } else {
                inputMode = 1;

                this.moreMenuGrid.setVisibility(View.GONE);
                this.recordButton.setVisibility(View.GONE);
                UiUtils.hideKeyboardForEditText(getContext(), inputEdit);

                // The emoji menu is shown right away only when no keyboard is open.
                if (keyboardHeight == 0) {
                    emojiMenu.setVisibility(View.VISIBLE);
                }

                // Before the emoji menu has been laid out its height is 0, so 270dp is assumed;
                // the list is then sized to the content height minus that panel.
                int elH = emojiMenu.getHeight();
                if (elH == 0) {
                    elH = DisplayUtils.dip2px(270.0F);
                }
                int h = contentView.getHeight() - elH;
                onVisibleHeightChanged(h);
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onVisibleHeightChanged(int h) {
        if (getContext() == null) {
            return;
        }
        // Heights above 400dp plus the status bar leave the list untouched; otherwise the list
        // shrinks by the shortfall, 264dp minus (maxH - h), so an h 120 pixels below maxH gives
        // 264dp minus 120 pixels.
        int maxH = DisplayUtils.dip2px(400.0F) + DisplayUtils.getStatusBarHeight(getContext());

        if (h > maxH) {
            return;
        }

        ViewGroup.LayoutParams params = pullRefreshList.getLayoutParams();
        int space = maxH - h;
        params.height = DisplayUtils.dip2px(264.0F) - space;
        pullRefreshList.requestLayout();

        // The conversation list gets the chat list height plus bottomLayout's height, only while
        // that fragment is attached.
        if (QTSmallConversationFragment.instance != null) {
            QTSmallConversationFragment.instance.setListHeight(params.height + bottomLayout.getHeight());
        }
    }
}

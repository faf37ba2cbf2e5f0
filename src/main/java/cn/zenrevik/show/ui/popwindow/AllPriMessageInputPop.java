/*
 * Runs a full-screen input popup for sending one text to several private-chat receivers at once,
 * with a toggle between the soft keyboard and an emoji menu. A navigation-bar/keyboard listener,
 * attached when the popup opens, records the current mode and bottom offset, then calls
 * registerLiveObserver to move the input bar and resize the emoji menu and backdrop. Closing
 * happens in two steps: while the keyboard is up, dismiss only hides it, and the keyboard-hidden
 * callback then calls dismiss again to close the window. showWithReceivers must set the receiver
 * and friend lists before any send, because sendToReceivers iterates them.
 */
package cn.zenrevik.show.ui.popwindow;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.DensityUtils;
import cn.zenrevik.jx.base.util.EmojiSpanner;
import cn.zenrevik.jx.chat.widget.emoji.FrescoImageSpan;
import cn.zenrevik.jx.emoji.model.EmojiItem;
import cn.zenrevik.jx.emoji.widget.EmojiconMenu;
import cn.zenrevik.jx.emoji.widget.EmojiconMenuBase;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback2.KeyboardListener;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.show.mod.chat.enums.ChatType;
import cn.zenrevik.show.mod.im.ImChatNotifier;
import cn.zenrevik.show.mod.im.model.Message2;
import cn.zenrevik.show.ui.popwindow.inlive.BasePopupWindowInLive;
import cn.zenrevik.show.ui.utils.UiUtils;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.jx.emoji.loader.EmojiLoader;

import java.util.List;

/**
 * 直播间发全麦消息使用，路径 直播间房间消息->全麦
 */
public class AllPriMessageInputPop extends BasePopupWindowInLive {

    private static final String TAG = "AllPriMessageInputPop";
    /**
     * Emoji board height in pixels, read from resources; bottomOffset is derived from it.
     */
    private final int baseHeight;
    /**
     * Height in pixels that emoji mode reserves under the input bar: the board height plus the
     * navigation bar height.
     */
    private int bottomOffset;
    /**
     * True only between a real keyboard-shown callback and the next hidden callback; dismiss reads
     * it to decide whether to only hide the keyboard.
     */
    private boolean keyboardShowing = false;
    /**
     * A reported keyboard height equal to this value is treated as no keyboard.
     */
    private int statusBarHeight;
    private View bgView;
    private EditText inputEdit;
    private View inputRoot;
    private ImageView emojiButton;
    private EmojiconMenu emojiMenu;

    private InputMode inputMode;
    // 键盘精灵监听器
    private KeyboardListener keyboardListener = new KeyboardListener() {
        @Override
        public void onNavigationBarShown(int keyboardHeight) {
            super.onNavigationBarShown(keyboardHeight);
            bottomOffset = baseHeight + UiUtils.getNavigationBarHeight(MainActivity.getInstance());
            registerLiveObserver();
        }

        @Override
        public void onNavigationBarHidden(int keyBoardHeight) {
            super.onNavigationBarHidden(keyBoardHeight);
            bottomOffset = baseHeight + UiUtils.getNavigationBarHeight(MainActivity.getInstance());
            registerLiveObserver();
        }

        @Override
        public void onKeyboardShown(int keyboardHeight) {
            AppLogger.debug(TAG, "keyBoardShow() called with: keyBoardHeight2 = [" + keyboardHeight + "]");
            // A height of 0 or exactly the status bar height does not count as a keyboard, so the
            // event is handled as a hide instead.
            if (keyboardHeight == 0 || keyboardHeight == statusBarHeight) {
                onKeyboardHidden(keyboardHeight);
                return;
            }

            inputMode = InputMode.showKeybord;
            keyboardShowing = true;
            registerLiveObserver();

            RelativeLayout.LayoutParams pm = (RelativeLayout.LayoutParams) inputRoot.getLayoutParams();
            bottomOffset = pm.bottomMargin;
            bottomOffset = baseHeight + UiUtils.getNavigationBarHeight(MainActivity.getInstance());
        }

        @Override
        public void onKeyboardHidden(int keyBoardHeight) {
            AppLogger.debug(TAG, "keyBoardHide() called with: keyBoardHeight = [" + keyBoardHeight + "]");
            keyboardShowing = false;
            bottomOffset = baseHeight + UiUtils.getNavigationBarHeight(MainActivity.getInstance());
            // When the keyboard went away because the user switched to emoji or voice mode, the
            // popup re-lays out and stays open; in any other case, the keyboard closing closes the
            // popup.
            if (inputMode.equals(InputMode.showEmoji) || inputMode.equals(InputMode.showVoice2Text)) {
                registerLiveObserver();
                return;
            }

            dismiss();
        }
    };


    public AllPriMessageInputPop(Context context) {
        super(context);
        baseHeight = context.getResources().getDimensionPixelSize(R.dimen.chat_emoji_board_height);
        bottomOffset = baseHeight;
        statusBarHeight = DisplayUtils.getStatusBarHeight(context);

        // A transparent background lets the window handle outside touches and the back key; the
        // window fills the screen and does not resize for the keyboard, because margins do the
        // positioning.
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        setTouchable(true);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        View root = View.inflate(context, R.layout.kwqt_record_all_pri_msg, null);
        setContentView(root);
        setClippingEnabled(false); // 忽略屏幕边框，可以超出屏幕。默认值为true

        bgView = findView(R.id.common_bg);
        inputRoot = findView(R.id.liveroom_input_rl);

        // A touch-down above the top edge of the input bar on screen closes the popup. Other
        // touches return false so that they reach the views below.
        findView(R.id.liveroom_input_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (MotionEvent.ACTION_DOWN == motionEvent.getAction()) {
                    int[] location = new int[2];
                    inputRoot.getLocationOnScreen(location);
                    if (motionEvent.getRawY() < location[1]) {
                        dismiss();
                        return true;
                    }
                }
                return false;
            }
        });

        // 输入框表情按钮
        emojiButton = (ImageView) findView(R.id.btn_emoji);
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the emoji menu only sets the mode and hides the keyboard; the
                // keyboard-hidden callback then lays out and shows the menu. Closing the menu sets
                // keyboard mode and opens the soft input.
                if (emojiMenu.getVisibility() != View.VISIBLE) {
                    inputMode = InputMode.showEmoji;
                    UiUtils.hideKeyboardOnMainActivity();
                } else {
                    inputMode = InputMode.showKeybord;
                    UiUtils.showSoftInputDelayed(inputEdit);
                }

            }
        });

        // initEditText must run before initEmojiMenu, because initEmojiMenu reads inputEdit's
        // length for the initial send state.
        initEditText();
        initEmojiMenu();
    }


    /**
     * Applies the current inputMode to the layout. Emoji mode puts the input bar bottomOffset
     * above the bottom, and gives the menu and backdrop that same height with an equal negative
     * top margin so they fill the gap below the bar. Keyboard mode hides the menu and lifts the
     * bar by the height hidden under the keyboard.
     */
    protected void registerLiveObserver() {
        RelativeLayout.LayoutParams pm = (RelativeLayout.LayoutParams) inputRoot.getLayoutParams();
        RelativeLayout.LayoutParams bgPM = (RelativeLayout.LayoutParams) bgView.getLayoutParams();
        Rect r = new Rect();
        switch (inputMode) {
            case showEmoji:
                MainActivity.getInstance().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                pm.bottomMargin = bottomOffset;
                inputRoot.requestLayout();
                RelativeLayout.LayoutParams emojiMenuPM = (RelativeLayout.LayoutParams) emojiMenu.getLayoutParams();
                emojiMenuPM.height = bottomOffset;
                emojiMenuPM.topMargin = -bottomOffset;

                bgPM.height = bottomOffset;
                bgPM.topMargin = -bottomOffset;
                emojiMenu.requestLayout();
                emojiMenu.setVisibility(View.VISIBLE);
                emojiButton.setImageResource(R.drawable.kwqt_show_keyboard);
                break;
            case showKeybord:
                emojiMenu.setVisibility(View.GONE);
                MainActivity.getInstance().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // Example: with a screen height of 2340 and a visible frame bottom of 1440, the
                // bar's bottom margin becomes 900, and the backdrop is 900 high, reaching up by
                // that much.
                pm.bottomMargin = ScreenUtils.getScreenHeight() - r.bottom;
                bgPM.height = pm.bottomMargin;
                bgPM.topMargin = -pm.bottomMargin;
                inputRoot.requestLayout();
                emojiButton.setImageResource(R.drawable.kwqt_show_emoji);
                break;
        }
    }

    protected void initEditText() {
        inputEdit = (EditText) findView(R.id.liveroom_chat_edittext);
        inputEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputMode = InputMode.showKeybord;
                emojiMenu.setVisibility(View.GONE);
            }
        });

        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Enter key events other than key-down are consumed without sending, so a single
                // press sends only once, on the down event.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (inputEdit != null)
                        sendMessage(inputEdit.getText().toString());
                    return true;
                }
                return false;
            }
        });

        inputEdit.addTextChangedListener(new TextWatcher() {
            String tmp;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                tmp = charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reacts only when the text differs from before the change. It re-renders emoji
                // spans, puts the cursor after the inserted text and enables Send only when the
                // field is not empty.
                if (!tmp.equals(s.toString())) {
                    EmojiSpanner.getInstance().setEmojiText(inputEdit,s);
                    inputEdit.setSelection(start + count);
                    emojiMenu.setSendEnable(s.length() > 0);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Cleared so that the next beforeTextChanged sets a fresh snapshot.
                tmp = null;
            }
        });
    }

    /**
     * 初始化表情菜单
     */
    private void initEmojiMenu() {
        emojiMenu = (EmojiconMenu) findView(R.id.room_emoji_menu);
        // 隐藏底部指示器
        emojiMenu.setInnerIndicatorViewVisible(View.GONE);
        emojiMenu.setTabBarVisibility(View.VISIBLE);

        emojiMenu.setEmojiconMenuListener(new EmojiconMenuBase.EmojiSelectListener() {
            @Override
            public void onEmojiSelected(EmojiItem item) {
                if (item == null) {
                    return;
                }

                String text = item.getText().toString();
                SpannableString spannable = new SpannableString(text);
                // Items with view type 1 are drawn from their tag through a FrescoImageSpan with a
                // default placeholder; other items use a local drawable resource from the item's
                // id. Both are drawn at 23dp square.
                if (item.getViewType() == 1) {
                    String tag = item.getTag();
                    FrescoImageSpan span = new FrescoImageSpan(getHostContext(), tag, inputEdit,
                            R.drawable.kwjx_emoji_default);
                    span.setSize(DensityUtils.dip2px(getHostContext(), 23), DensityUtils.dip2px(getHostContext(), 23));
                    spannable.setSpan(span,
                            0, text.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    Drawable drawable = getHostContext().getResources().getDrawable(item.getId());
                    drawable.setBounds(0, 0, DensityUtils.dip2px(getHostContext(), 23), DensityUtils.dip2px(getHostContext(), 23));
                    spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, text
                            .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }

                // Inserts at the cursor instead of appending, so an emoji can go in the middle of
                // the text.
                inputEdit.getEditableText()
                        .insert(inputEdit.getSelectionStart(), spannable);
            }
        });
        emojiMenu.setDeleteBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches a synthetic key-down for the delete key, so the field removes the
                // character or span before the cursor, as the soft keyboard's delete key would.
                KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                        KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                inputEdit.dispatchKeyEvent(event);
            }
        });
        emojiMenu.setSendBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputEdit != null)
                    sendMessage(inputEdit.getText().toString());
            }
        });
        emojiMenu.setSendEnable(inputEdit.length() > 0);

        // Emoji data comes from a JSON string in the cache under the SHOW_CACHE group; whatever
        // parseEmojis returns for it is handed to the menu.
        String json = CacheManager.getInstance().getString("SHOW_CACHE", "show_all_emoji");
        emojiMenu.setEmojiData(EmojiLoader.getInstance().parseEmojis(json));
    }

    @Override
    public void dismiss() {
        // With the keyboard up and the menu hidden, dismiss only hides the keyboard. The hidden
        // callback, now in keyboard mode, calls dismiss again, which then detaches the listener
        // and closes the window.
        if (isShowing() && emojiMenu.getVisibility() != View.VISIBLE && keyboardShowing) {
            UiUtils.hideKeyboardOnMainActivity();
        } else {
            if (isShowing()) {
                ObserverManager.detach(ObserverType.OBSERVER_NAVIGATION, keyboardListener);
            }
            super.dismiss();
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        // State is reset and the text cleared even when the popup is already showing. The early
        // return avoids attaching the listener a second time, and the anchor argument is not used
        // for placement.
        setAnimationStyle(R.style.gift_popup_ani_style);
        bottomOffset = baseHeight + UiUtils.getNavigationBarHeight(MainActivity.getInstance());
        keyboardShowing = false;
        emojiMenu.setVisibility(View.GONE);
        inputEdit.setText("");
        if (isShowing()) {
            return;
        }

        ObserverManager.attach(ObserverType.OBSERVER_NAVIGATION, keyboardListener);
        showAtLocation(MainActivity.getInstance().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // The mode is set after showing, just before the delayed soft input request, so the
        // keyboard callbacks see keyboard mode.
        inputMode = InputMode.showKeybord;
        UiUtils.showSoftInputDelayed(inputEdit);
    }

    private void sendMessage(String text) {
        // Text that is blank after trimming is rejected with a toast. Text that passes the length
        // check is sent and the field is cleared, while longer text keeps the field as it is.
        if (TextUtils.isEmpty(text.trim())) {
            ToastUtils.show("请输入内容");
        } else if (isLengthValid(text)) {
            sendToReceivers(text);
            inputEdit.setText("");
        }
    }

    private boolean isLengthValid(String text) {
        // Counts Java chars, so for example 201 chars is rejected while exactly 200 is accepted.
        if (text.length() > 200) {
            ToastUtils.show("每次发言不能超过200个字~");
            return false;
        }
        return true;
    }

    private List<String> receivers;
    private List<String> friends;

    private void sendToReceivers(String text) {
        for (String receiver : receivers) {
            // A receiver who is in the friends list and not in the room gets no message, only a
            // notifier call. Every other receiver gets a new text message sent as a one-to-one
            // chat, and each send creates a separate message object.
            if (friends.contains(receiver) && !RoomManager.getRoomMgr().isInRoom(receiver)) {
                ImChatNotifier.notifyChatMessageSent(false, receiver, null, 0, null);
            } else {//根据IM库中单聊发消息
                Message2 msg = RoomManager.getPriChatMgr().createTextMessage(text);
                RoomManager.getPriChatMgr().sendMessage(receiver, msg, ChatType.C2C);
            }
        }
        // The success toast and dismiss run once after the loop, whatever branch each receiver
        // took.
        ToastUtils.show("已发送");
        dismiss();
    }

    // 键盘精灵的模式
    enum InputMode {
        /**
         * showVoice2Text has no case in registerLiveObserver; it is only checked so the popup
         * stays open when the keyboard hides.
         */
        showKeybord, showEmoji, showVoice2Text
    }

    private View findView(int viewId) {
        return getContentView().findViewById(viewId);
    }

    private Context getHostContext() {
        return getContentView().getContext();
    }

    /**
     * Stores both lists before showing, because sendToReceivers reads them and they must not be
     * null at send time.
     */
    public void showWithReceivers(List<String> receivers, List<String> friends) {
        this.receivers = receivers;
        this.friends = friends;
        showAsDropDown(MainActivity.getInstance().getWindow().getDecorView());
    }
}

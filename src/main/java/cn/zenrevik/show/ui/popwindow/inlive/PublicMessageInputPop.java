/*
 * Shows a full-screen, transparent popup over the main activity for writing a public live-room
 * chat message, with three bottom panels: the soft keyboard, an emoji board and a hold-to-talk
 * voice-to-text button. show() first checks record permission when voice mode is asked for, and
 * the room's mute, fans-only and level rules for non-owners. It then lazily builds one shared
 * instance, and showAsDropDown attaches the keyboard and voice observers and picks the opening
 * panel. Button handlers and keyboard or navigation-bar callbacks set inputMode and call
 * registerLiveObserver, which moves the input bar, background and emoji board through layout
 * margins. Typed, emoji-board and recognized text all go through sendInputText, which checks the
 * text, sends it and dismisses.
 */
package cn.zenrevik.show.ui.popwindow.inlive;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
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

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.DensityUtils;
import cn.zenrevik.jx.base.util.EmojiSpanner;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.jx.chat.widget.emoji.FrescoImageSpan;
import cn.zenrevik.jx.emoji.loader.EmojiLoader;
import cn.zenrevik.jx.emoji.model.EmojiItem;
import cn.zenrevik.jx.emoji.widget.EmojiconMenu;
import cn.zenrevik.jx.emoji.widget.EmojiconMenuBase;
import cn.zenrevik.res.R;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.config2.PermissionGroups;
import cn.zenrevik.show.base.utils.AppSettingsUtil;
import cn.zenrevik.show.base.utils.CountdownTimer;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.PermissionUtils;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.callback2.KeyboardListener;
import cn.zenrevik.show.callback2.ResultAdapter;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.utils.LiveDialogs;
import cn.zenrevik.show.ui.utils.UiUtils;
import cn.zenrevik.show.ui.view.ConfirmDialog;

public class PublicMessageInputPop extends BasePopupWindowInLive {

    /**
     * The active bottom panel; registerLiveObserver switches on it and onKeyboardHidden uses it to
     * decide between relayout and closing.
     */
    enum InputMode {showKeybord, showEmoji, showVoice2Text}

    private static final String TAG = "PublicMessageInputPop";
    /**
     * Copied from show() on every call and read only in showAsDropDown to choose the voice panel
     * or the keyboard as the starting panel.
     */
    private boolean voiceMode = false;
    /**
     * Set only by onKeyboardShown for a real keyboard height, cleared on hide and on each show;
     * dismiss reads it to decide whether to hide the keyboard first instead of closing.
     */
    private boolean keyboardShown = false;
    /**
     * Seconds left in one voice recording; reset to 10 on touch down and in voiceObserver.onStart,
     * decremented per timer tick, and at 0 the recording stops and further finger moves are
     * ignored.
     */
    private int countdown = 10;
    /**
     * False while the finger is dragged above the voice button, so a result arriving after release
     * is dropped and nothing is sent.
     */
    private boolean voiceResultEnabled = true;


    /**
     * The single shared popup; show() creates it on first use and reuses it, dismissInstance sets
     * it back to null.
     */
    private static PublicMessageInputPop instance;

    /**
     * Pixel height of the emoji board from resources; panelHeight adds the navigation bar height
     * to it, e.g. a 250px board plus a 126px bar gives 376px.
     */
    private final int emojiBoardHeight;
    private int panelHeight;
    private View inputLayout;
    private View commonBg;
    private InputMode inputMode;
    private EmojiconMenu emojiMenu;
    private TextView receiverNameView, voice2TextView, recordNoteView;
    private ImageView soundWaveView, emojiButton, switchVoiceButton, micView;
    private View soundRecordLayout;
    private EditText chatEditText;
    private Drawable recordNoteIcon;
    private final CountdownTimer countDownTimer;
    private String atUserName, targetId;

    /**
     * Captured once at construction; onKeyboardShown treats a reported keyboard height equal to it
     * as no keyboard.
     */
    private int screenHeight;

    private PublicMessageInputPop(Context context) {
        super(context);
        emojiBoardHeight = context.getResources().getDimensionPixelSize(R.dimen.chat_emoji_board_height);
        panelHeight = emojiBoardHeight;
        // Each tick counts one second down; the label is rewritten only while the sound wave is
        // visible, so the cancel prompt shown during an upward drag is not overwritten. When
        // countdown reaches 0 the overlay is hidden and listening stops, which lets the recognizer
        // deliver its result through voiceObserver.
        countDownTimer = new CountdownTimer(new CountdownTimer.TickListener() {
            @Override
            public void onTick(CountdownTimer timer) {
                countdown--;
                if (soundWaveView.getVisibility() == View.VISIBLE) {
                    recordNoteView.setText("上滑取消录制 " + countdown + "s");
                }
                if (countdown == 0) {
                    soundRecordLayout.setVisibility(View.INVISIBLE);
                    RoomManager.getVoice2TextMgr().stopListening(getHostContext());
                }
            }
        });
        screenHeight = ScreenUtils.getScreenHeight();
        // The window is full screen and transparent, and SOFT_INPUT_ADJUST_NOTHING keeps it from
        // resizing when the keyboard opens; registerLiveObserver moves the input bar by hand
        // instead.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setTouchable(true);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        setContentView(View.inflate(context, R.layout.kwqt_room_input_pop, null));
        // Disabling clipping lets the popup window extend beyond the screen bounds, such as into
        // the navigation bar area.
        setClippingEnabled(false);
        commonBg = findView(R.id.common_bg);
        inputLayout = findView(R.id.liveroom_input_rl);
        // A finger going down above the top edge of the input bar, compared in raw screen
        // coordinates, closes the popup and consumes the touch; every other touch returns false
        // and reaches the views below.
        findView(R.id.liveroom_input_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    int[] location = new int[2];
                    inputLayout.getLocationOnScreen(location);
                    float y = motionEvent.getRawY();
                    if (y < location[1]) {
                        dismiss();
                        return true;
                    }
                }
                return false;
            }
        });

        switchVoiceButton = (ImageView) findView(R.id.switch_voice_text);
        RoomInfo liveRoomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
        // The room owner never gets the voice switch button; the same owner check in show() lets
        // the owner skip the chat restrictions.
        if (liveRoomInfo != null) {
            // 当前登录的用户
            String uid = RoomManager.getUserInfoMgr().getCurrentUserId();
            if (!TextUtils.isEmpty(uid) && uid.equals(liveRoomInfo.getOwnerInfo().getId().toString())) {
                switchVoiceButton.setVisibility(View.GONE);
            }
        }
        switchVoiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without record and storage permission an explanation dialog is shown and the
                // mode stays as it is; OK starts the system request, Cancel opens the
                // go-to-settings dialog.
                boolean per = PermissionUtils.checkPermissions(MainActivity.getInstance(), PermissionGroups.RECORD_AND_STORAGE, 12);
                if (!per) {
                    final ConfirmDialog dialog = new ConfirmDialog(MainActivity.getInstance());
                    dialog.setMessage(MainActivity.getInstance().getResources().getString(R.string.app_name_cn) + "需要获取「录音」、「存储」权限，以保证正常使用语音输入功能");
                    dialog.setOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            PublicMessageInputPop.requestRecordPermission();
                        }
                    });
                    dialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            showPermissionDialog();
                        }
                    });
                    dialog.show();
                    return;
                }

                // Going to voice from the keyboard only hides the keyboard; onKeyboardHidden then
                // sees showVoice2Text and relays out instead of closing. From the emoji board no
                // keyboard event will come, so the layout is applied here directly.
                if (keyboardShown || emojiMenu.isShown()) { // 切换到语音
                    inputMode = InputMode.showVoice2Text;
                    if (!emojiMenu.isShown()) {
                        UiUtils.hideKeyboardOnMainActivity();
                    } else {
                        registerLiveObserver();
                    }
                } else {
                    // 语音 切换到 键盘
                    voice2TextView.setVisibility(View.GONE);
                    UiUtils.showSoftInputDelayed(chatEditText);
                }
            }
        });

        emojiButton = (ImageView) findView(R.id.btn_emoji);
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the voice switch: from the voice panel the layout is applied at
                // once, from the keyboard it waits for onKeyboardHidden. Tapping again while the
                // board is visible returns to the keyboard.
                if (emojiMenu.getVisibility() != View.VISIBLE) {
                    inputMode = InputMode.showEmoji;
                    if (voice2TextView.isShown()) {
                        registerLiveObserver();
                    } else {
                        UiUtils.hideKeyboardOnMainActivity();
                    }
                } else {
                    inputMode = InputMode.showKeybord;
                    UiUtils.showSoftInputDelayed(chatEditText);
                }
            }
        });
        // initEmojiMenu must run after initChatInput because it reads chatEditText to set the
        // initial send-button state.
        initVoiceButton();
        initChatInput();
        initEmojiMenu();
    }

    /**
     * Receives voice-to-text events once showAsDropDown has attached it.
     */
    private ResultAdapter voiceObserver = new ResultAdapter() {

        @Override
        public void onStart() {
            // The running check keeps a second start event from resetting the countdown in the
            // middle of a recording.
            if (!countDownTimer.isRunning()) {
                countdown = 10;
                countDownTimer.start(1000, 10);
            }
        }

        @Override
        public void onResultCode(boolean succ, String textContent, int err) {
            AppLogger.debug(TAG, "IVoice2TextObserver_ConvertFinish() called with: succ = [" + succ + "], textContent = [" + textContent + "], err = [" + err + "]");
            // Results are ignored when the user released in the cancel area.
            if (!voiceResultEnabled) {
                return;
            }
            // Recognized text goes through sendInputText like typed text, so the same empty and
            // 200-character checks apply; on failure, error code 20001 shows the network-error
            // toast and any other code the cannot-recognize toast.
            if (succ && StringUtils.isNotEmpty(textContent) && textContent.length() > 0) {
                sendInputText(textContent);
            } else {
                if (err == 20001) {
                    ToastUtils.show("网络错误，请重试");
                } else {
                    ToastUtils.show("无法识别，请重试");
                }
            }
        }

    };
    /**
     * Keeps panelHeight in step with the navigation bar and keyboard and relays out the input area
     * when either changes.
     */
    private KeyboardListener keyboardObserver = new KeyboardListener() {

        @Override
        public void onNavigationBarHidden(int height) {
            super.onNavigationBarHidden(height);
            panelHeight = emojiBoardHeight + UiUtils.getNavigationBarHeight(MainActivity.getInstance());
            registerLiveObserver();
        }

        @Override
        public void onNavigationBarShown(int height) {
            super.onNavigationBarShown(height);
            panelHeight = emojiBoardHeight + UiUtils.getNavigationBarHeight(MainActivity.getInstance());
            registerLiveObserver();
        }

        @Override
        public void onKeyboardShown(int keyBoardHeight) {
            AppLogger.debug(TAG, "keyBoardShow() called with: keyBoardHeight2 = [" + keyBoardHeight + "]");
            // A height of 0, or one equal to the full screen height, is handled as the keyboard
            // being hidden; e.g. a reported height of 0 goes straight to onKeyboardHidden.
            if ((keyBoardHeight != 0) && keyBoardHeight != screenHeight) {
                inputMode = InputMode.showKeybord;
                keyboardShown = true;
                registerLiveObserver();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
                panelHeight = layoutParams.bottomMargin;
                panelHeight = emojiBoardHeight + UiUtils.getNavigationBarHeight(MainActivity.getInstance());
            } else {
                onKeyboardHidden(keyBoardHeight);
            }
        }

        @Override
        public void onKeyboardHidden(int keyBoardHeight) {
            AppLogger.debug(TAG, "keyBoardHide() called with: keyBoardHeight = [" + keyBoardHeight + "]");
            keyboardShown = false;
            panelHeight = emojiBoardHeight + UiUtils.getNavigationBarHeight(MainActivity.getInstance());
            // When the keyboard went away because the user switched to emoji or voice, the new
            // panel is laid out; in keyboard mode, hiding the keyboard closes the popup.
            if (inputMode.equals(InputMode.showEmoji) || inputMode.equals(InputMode.showVoice2Text)) {
                registerLiveObserver();
            } else {
                dismiss();
            }
        }

    };


    /**
     * Applies inputMode to the layout; it registers no observer. The input bar's bottom margin
     * lifts it above the active panel, and the background gets the same height with a negative top
     * margin so it fills the gap below the bar.
     */
    protected void registerLiveObserver() {
        RelativeLayout.LayoutParams inputParams = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
        RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) commonBg.getLayoutParams();
        Rect rect = new Rect();
        switch (inputMode) {
            case showKeybord:
                emojiMenu.setVisibility(View.GONE);
                voice2TextView.setVisibility(View.GONE);
                MainActivity.getInstance().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                // The bottom margin equals the part of the screen below the visible frame, which
                // is the keyboard height; e.g. screen height 2340 and visible bottom 1500 give
                // 840px.
                inputParams.bottomMargin = ScreenUtils.getScreenHeight() - rect.bottom;
                bgParams.height = inputParams.bottomMargin;
                bgParams.topMargin = -inputParams.bottomMargin;
                inputLayout.requestLayout();
                switchVoiceButton.setImageResource(R.drawable.kwqt_show_voice);
                emojiButton.setImageResource(R.drawable.kwqt_show_emoji);
                break;
            case showEmoji:
                MainActivity.getInstance().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                // With the keyboard down the visible frame cannot give a height, so the
                // precomputed panelHeight is used for the bar margin, the board height and the
                // background.
                inputParams.bottomMargin = panelHeight;// emoji viewpager的高度 添加到输入框的下边
                inputLayout.requestLayout();
                RelativeLayout.LayoutParams emojiParams = (RelativeLayout.LayoutParams) emojiMenu.getLayoutParams();
                emojiParams.height = panelHeight;
                emojiParams.topMargin = -panelHeight;
                bgParams.height = panelHeight;
                bgParams.topMargin = -panelHeight;
                emojiMenu.requestLayout();
                emojiMenu.setVisibility(View.VISIBLE);
                voice2TextView.setVisibility(View.GONE);
                switchVoiceButton.setImageResource(R.drawable.kwqt_show_voice);
                emojiButton.setImageResource(R.drawable.kwqt_show_keyboard);
                break;
            case showVoice2Text:
                voice2TextView.setVisibility(View.VISIBLE);
                emojiMenu.setVisibility(View.GONE);
                MainActivity.getInstance().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                // Measured from the visible frame like keyboard mode, so the bar stays above
                // whatever the frame currently leaves uncovered at the bottom.
                inputParams.bottomMargin = ScreenUtils.getScreenHeight() - rect.bottom;
                bgParams.height = inputParams.bottomMargin;
                bgParams.topMargin = -inputParams.bottomMargin;
                inputLayout.requestLayout();
                switchVoiceButton.setImageResource(R.drawable.kwqt_show_keyboard);
                emojiButton.setImageResource(R.drawable.kwqt_show_emoji);
                break;
        }
    }

    /**
     * Skips the request while another permission request is already in progress, so two system
     * prompts never stack.
     */
    private static void requestRecordPermission() {
        if (!PermissionUtils.isRequesting()) {
            PermissionUtils.requestPermissions(MainActivity.getInstance(), PermissionGroups.RECORD_AND_STORAGE, 12, "请在权限设置中，开启存储、相机权限后，重新点击头像修改功能");
        }
    }

    /**
     * Shown after the user declines the explanation; "去设置" opens this app's system settings page,
     * and the dialog can be closed with back but not by touching outside.
     */
    private static void showPermissionDialog() {
        final CommonDialog dialog = new CommonDialog(MainActivity.getInstance(), -1);
        dialog.setTitle(R.string.kwjx_permission_alert_title);
        dialog.setMessage(R.string.kwqt_per_fail_voice_chat);
        dialog.setCancelButton("我知道了", null);
        dialog.setOkButton("去设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettingsUtil.openAppSettings(MainActivity.getInstance(), MainActivity.getInstance().getPackageName());
                dialog.cancel();
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * Looks up the recording overlay views and keeps the note's left compound drawable so it can
     * be restored after the cancel state removes it.
     */
    protected void initVoiceButton() {
        soundRecordLayout = findView(R.id.rl_sound_record);
        voice2TextView = (TextView) findView(R.id.tv_voice2text);
        recordNoteView = (TextView) findView(R.id.tv_record_note);
        soundWaveView = (ImageView) findView(R.id.iv_sound_wave);
        micView = (ImageView) findView(R.id.iv_mic);
        recordNoteIcon = recordNoteView.getCompoundDrawables()[0];
        voice2TextView.setOnTouchListener(new View.OnTouchListener() {
            // Both fields live in the listener and last across gestures: shouldHandle is decided
            // on each ACTION_DOWN and applies to the rest of that gesture.
            private boolean shouldHandle = true;
            private long lastUpTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A press is ignored when the user is not logged in (the logout dialog is shown
                // instead), when it comes within 500ms of the last release, e.g. release at 1000ms
                // and press at 1300ms, or during a phone call.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    shouldHandle = true;
                    countdown = 10;
                    if (!RoomManager.getUserInfoMgr().isLogin()) {
                        LiveDialogs.logout();
                        shouldHandle = false;
                    }
                    if (System.currentTimeMillis() - lastUpTime < 500) {
                        shouldHandle = false;
                    }
                    if (isInCall()) {
                        shouldHandle = false;
                    }
                }

                // An ignored gesture is still consumed so its moves and release do nothing.
                if (!shouldHandle) {
                    return true;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Starts recording and shows the overlay with the 10s note; the countdown
                        // timer itself is started by voiceObserver.onStart.
                        voiceResultEnabled = true;
                        voice2TextView.setText("松开 结束");
                        recordNoteView.setText("上滑取消录制 " + countdown + "s");
                        micView.setImageResource(R.drawable.kwqt_msg_mic);
                        soundRecordLayout.setVisibility(View.VISIBLE);
                        soundWaveView.setVisibility(View.VISIBLE);
                        Drawable soundWaveDrawable = soundWaveView.getDrawable();
                        if (soundWaveDrawable instanceof AnimationDrawable) {
                            ((AnimationDrawable) soundWaveDrawable).start();
                        }
                        RoomManager.getVoice2TextMgr().startListening(getHostContext());
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Release or cancel stops the timer, hides the overlay and stops
                        // listening; whether the result that follows is sent depends on
                        // voiceResultEnabled at that moment.
                        lastUpTime = System.currentTimeMillis();
                        countDownTimer.stop();
                        voice2TextView.setText("按住 说话");
                        soundRecordLayout.setVisibility(View.INVISIBLE);
                        soundWaveDrawable = soundWaveView.getDrawable();
                        if (soundWaveDrawable instanceof AnimationDrawable) {
                            ((AnimationDrawable) soundWaveDrawable).stop();
                        }
                        RoomManager.getVoice2TextMgr().stopListening(getHostContext());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // After the countdown ran out the recording has already stopped, so moves
                        // no longer toggle the cancel state.
                        if (countdown == 0) {
                            break;
                        }
                        // A negative y means the finger is above the button's top edge, which arms
                        // cancel: result disabled, cancel mic icon, no wave, no note icon and the
                        // release-to-cancel prompt.
                        if (event.getY() < 0) {
                            voiceResultEnabled = false;
                            micView.setImageResource(R.drawable.kwqt_msg_mic_cancle);
                            soundWaveView.setVisibility(View.GONE);
                            recordNoteView.setCompoundDrawables(null, null, null, null);
                            recordNoteView.setText("松开手指取消发送");
                        } else {
                            voiceResultEnabled = true;
                            micView.setImageResource(R.drawable.kwqt_msg_mic);
                            soundWaveView.setVisibility(View.VISIBLE);
                            if (recordNoteIcon != null) {
                                recordNoteView.setCompoundDrawables(recordNoteIcon, null, null, null);
                            }
                            CharSequence recordNoteText = recordNoteView.getText();
                            // The countdown text is put back only if the cancel prompt is showing,
                            // which starts with "松开", so a normal note is not rewritten on every
                            // move.
                            if (!TextUtils.isEmpty(recordNoteText) && recordNoteText.toString().startsWith("松开")) {
                                recordNoteView.setText("上滑取消录制 " + countdown + "s");
                            }
                        }
                        break;
                }
                return true;
            }
        });
    }

    protected void initChatInput() {
        receiverNameView = (TextView) findView(R.id.tv_receiver_name);
        chatEditText = (EditText) findView(R.id.liveroom_chat_edittext);
        chatEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the editor while the emoji or voice panel is up hides them; the keyboard
                // that opens then triggers onKeyboardShown for the layout.
                inputMode = InputMode.showKeybord;
                emojiMenu.setVisibility(View.GONE);
                voice2TextView.setVisibility(View.GONE);
            }
        });
        chatEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter key events that are not ACTION_DOWN are consumed without sending, so a
                // hardware Enter press sends once, on its down event.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                // The IME send action or an Enter down event sends the editor text; other actions
                // fall through to the default handling.
                if ((actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    if (chatEditText != null) {
                        sendInputText(chatEditText.getText().toString());
                    }
                    return true;
                }
                return false;
            }

        });
        // lastText holds the text before each change, so emoji spans are reapplied only when the
        // content string really changed.
        chatEditText.addTextChangedListener(new TextWatcher() {
            String lastText;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                lastText = charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!lastText.equals(charSequence.toString())) {
                    EmojiSpanner.getInstance().setEmojiText(chatEditText, charSequence);
                    // The cursor goes to the end of the changed range, e.g. 2 characters inserted
                    // at 5 put it at 7, and the send button is enabled only while text exists.
                    chatEditText.setSelection(start + count);
                    emojiMenu.setSendEnable(charSequence.length() > 0);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                lastText = null;
            }

        });
    }

    private void initEmojiMenu() {
        emojiMenu = (EmojiconMenu) findView(R.id.room_emoji_menu);
        emojiMenu.setInnerIndicatorViewVisible(View.GONE);
        emojiMenu.setTabBarVisibility(View.VISIBLE);
        emojiMenu.setEmojiconMenuListener(new EmojiconMenuBase.EmojiSelectListener() {
            @Override
            public void onEmojiSelected(EmojiItem bean) {
                if (bean == null) {
                    return;
                }
                String content = bean.getText().toString();
                SpannableString spannable = new SpannableString(content);
                // View type 1 is a remote image loaded from the item's tag URL with a default
                // placeholder; other items use a local drawable. Both are 23dp square and span the
                // whole emoji text, so that text is what gets sent while the image is what is
                // shown.
                if (bean.getViewType() == 1) {
                    String url = bean.getTag();
                    FrescoImageSpan frescoImageSpan = new FrescoImageSpan(getHostContext(), url, chatEditText, R.drawable.kwjx_emoji_default);
                    frescoImageSpan.setSize(DensityUtils.dip2px(getHostContext(), 23), DensityUtils.dip2px(getHostContext(), 23));

                    spannable.setSpan(frescoImageSpan, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    Drawable drawable = getHostContext().getResources().getDrawable(bean.getResId());
                    drawable.setBounds(0, 0, DensityUtils.dip2px(getHostContext(), 23), DensityUtils.dip2px(getHostContext(), 23));
                    ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                    spannable.setSpan(span, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The emoji is inserted at the cursor start, not appended at the end.
                chatEditText.getEditableText().insert(chatEditText.getSelectionStart(), spannable);
            }
        });
        emojiMenu.setDeleteBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete button sends a synthetic DEL key event marked as coming from the soft
                // keyboard, so the editor deletes as a normal backspace would.
                KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                        KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                chatEditText.dispatchKeyEvent(event);
            }
        });

        emojiMenu.setSendBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chatEditText != null) {
                    sendInputText(chatEditText.getText().toString());
                }
            }
        });
        // Sets the send button for the current text; the text watcher keeps it updated after this.
        emojiMenu.setSendEnable(chatEditText.length() > 0);


        // Emoji definitions come from cached configuration and are parsed by EmojiLoader into the
        // board's data.
        String config = CacheManager.getInstance().getString("SHOW_CACHE", "show_all_emoji");
        emojiMenu.setEmojiData(EmojiLoader.getInstance().parseEmojis(config));
    }

    /**
     * Closes the window without this class's dismiss logic; dismissInstance uses it when dismiss
     * only hid the keyboard.
     */
    private void dismissSuper() {
        super.dismiss();
    }

    @Override
    public void dismiss() {
        // Stops a running countdown so a tick cannot fire after the popup is closed.
        if(countDownTimer != null && countDownTimer.isRunning()){
            countDownTimer.stop();
        }
        // With the keyboard up and no emoji board, this call only hides the keyboard;
        // onKeyboardHidden then sees keyboard mode and calls dismiss again, which takes the other
        // branch and closes.
        if (isShowing()&&!(emojiMenu.getVisibility() == View.VISIBLE) && keyboardShown) {
            UiUtils.hideKeyboardOnMainActivity();
        } else {
            // Observers are detached only while showing, matching showAsDropDown, which attaches
            // them only when not showing.
            if (isShowing()) {
                ObserverManager.detach(ObserverType.OBSERVER_NAVIGATION, keyboardObserver);
                ObserverManager.detach(ObserverType.OBSERVER_VOICE2TEXT, voiceObserver);
            }
            super.dismiss();
        }

    }

    /**
     * The anchor is not used; the popup is always placed at the bottom of the main activity's
     * decor view. Each call resets panel height, keyboard flag, emoji board and text, so a reused
     * instance starts clean.
     */
    @Override
    public void showAsDropDown(View anchor) {
        setAnimationStyle(R.style.gift_popup_ani_style);
        panelHeight = emojiBoardHeight + UiUtils.getNavigationBarHeight(MainActivity.getInstance());
        keyboardShown = false;
        emojiMenu.setVisibility(View.GONE);
        chatEditText.setHint(getHostContext().getResources().getString(R.string.kwqt_chat_hint));
        chatEditText.setText("");
        if (!isShowing()) {
            ObserverManager.attach(ObserverType.OBSERVER_NAVIGATION, keyboardObserver);
            ObserverManager.attach(ObserverType.OBSERVER_VOICE2TEXT, voiceObserver);
        }
        showAtLocation(MainActivity.getInstance().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Voice mode lays out right away because no keyboard event will arrive; keyboard mode asks
        // for the keyboard and waits for onKeyboardShown.
        if (voiceMode) {
            inputMode = InputMode.showVoice2Text;
            voice2TextView.setVisibility(View.VISIBLE);
            registerLiveObserver();
        } else {
            inputMode = InputMode.showKeybord;
            UiUtils.showSoftInputDelayed(chatEditText);
            voice2TextView.setVisibility(View.GONE);
        }

        // The receiver label shows "@" plus the name when one is given and is cleared otherwise,
        // so a name from an earlier call does not remain.
        if (StringUtils.isNotEmpty(atUserName)) {
            if (receiverNameView != null) {
                receiverNameView.setText("@".concat(atUserName));
            }
        } else {
            if (receiverNameView != null) {
                receiverNameView.setText("");
            }
        }
    }

    /**
     * Any call state other than idle, ringing or an active call, blocks voice input; without a
     * TelephonyManager the check returns false.
     */
    private boolean isInCall() {
        TelephonyManager tm = (TelephonyManager) getHostContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            return tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
        }
        return false;
    }

    /**
     * Whitespace-only text gets the enter-content toast; the editor is cleared only when the
     * length check passes and the message goes out.
     */
    private void sendInputText(String text) {
        if (TextUtils.isEmpty(text.trim())) {
            ToastUtils.show("请输入内容");
            return;
        }
        if (isLengthValid(text)) {
            sendChatMessage(text);
            chatEditText.setText("");
        }
    }

    /**
     * Counts Java chars, so 200 passes and 201 is rejected with a toast; emoji count by the length
     * of their text.
     */
    private boolean isLengthValid(String text) {
        if (text.length() > 200) {
            ToastUtils.show("每次发言不能超过200个字~");
            return false;
        }
        return true;
    }

    /**
     * The local chat counter is bumped only when sending succeeded and room info exists; otherwise
     * the failure toast is shown. The popup is dismissed in either case.
     */
    private void sendChatMessage(String text) {
        RoomInfo liveRoomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
        boolean result = RoomManager.getChatManager().sendMessage(targetId, text);
        if (result && liveRoomInfo != null) {
            // 本地数据聊天数量更新
            liveRoomInfo.setChatnum(liveRoomInfo.getChatnum() + 1);
        } else {
            ToastUtils.show("消息发送失败");
        }
        dismiss();
    }

    private View findView(int id) {
        return getContentView().findViewById(id);
    }

    /**
     * The context the content view was inflated with, used for resources, system services and the
     * voice manager.
     */
    private Context getHostContext() {
        return getContentView().getContext();
    }

    /**
     * Opens the keyboard variant, the same as passing voiceMode false.
     */
    public static void show(Context context, String targetId, String atUserName) {
        show(context, targetId, atUserName, false);
    }

    /**
     * Checks run in order: record permission for voice mode, an Activity context, a current room,
     * then for non-owners the global mute unless admin, fans-only unless following the owner, and
     * the rich-level limit.
     */
    public static void show(Context context, String targetId, String atUserName, boolean voiceMode) {


        if (voiceMode) {
            boolean per = PermissionUtils.checkPermissions(MainActivity.getInstance(), PermissionGroups.RECORD_AND_STORAGE, 12);
            if (!per) {
                final ConfirmDialog dialog = new ConfirmDialog(MainActivity.getInstance());
                dialog.setMessage(MainActivity.getInstance().getResources().getString(R.string.app_name_cn) + "需要获取「录音」、「存储」权限，以保证正常使用语音输入功能");
                dialog.setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        PublicMessageInputPop.requestRecordPermission();
                    }
                });
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        showPermissionDialog();
                    }
                });
                dialog.show();
                return;
            }
        }

        if (!(context instanceof Activity)) {
            return;
        }
        RoomInfo liveRoomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
        if (liveRoomInfo == null) {
            return;
        }
        if (!liveRoomInfo.getOwnerInfo().getId().toString()
                .equals(RoomManager.getUserInfoMgr().getCurrentUserId())) {
            if (liveRoomInfo.getChatFlag() == 1
                    && !RoomManager.getUserRelations().isAdmin(
                    RoomManager.getUserInfoMgr().getCurrentUserId())) {
                ToastUtils.show("当前主播设置了全局禁言");
                return;
            }
            if (liveRoomInfo.getFansChatFlag() == 1
                    && !RoomManager.getUserRelations().isFollowing(liveRoomInfo
                    .getOwnerInfo().getId().toString())) {
                ToastUtils.show("仅粉丝可以发言");
                return;
            }
            // 发言等级限制
            int chatLevelLimit = liveRoomInfo.getChatLevel();
            // The user's level string is parsed as an int; e.g. limit 5 and level 3 shows the
            // toast with the level's name, or "5" when no name exists.
            int curLevel = Integer.parseInt(RoomManager.getUserInfoMgr().getLoginInfo().getRichlvl());
            if (curLevel < chatLevelLimit) {
                String levelText = RoomManager.getUserInfoMgr().getRichLevelName(chatLevelLimit);
                ToastUtils.show(String.format("到达%s才能发言", TextUtils.isEmpty(levelText) ? chatLevelLimit + "" : levelText));
                return;
            }
        }
        // The instance is built once with the first context and reused; target, @name and voice
        // mode are overwritten on every call before showing.
        if (instance == null) {
            instance = new PublicMessageInputPop(context);
        }
        instance.atUserName = atUserName;
        instance.targetId = targetId;
        instance.voiceMode = voiceMode;
        View viewParent = MainActivity.getInstance().getWindow().getDecorView();
        instance.showAsDropDown(viewParent);
    }

    /**
     * dismiss may only hide the keyboard and leave the popup open; in that case the observers are
     * detached and the window closed directly. Clearing instance makes the next show() build a new
     * popup.
     */
    public static void dismissInstance() {
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
            if (instance.isShowing()) {
                ObserverManager.detach(ObserverType.OBSERVER_NAVIGATION, instance.keyboardObserver);
                ObserverManager.detach(ObserverType.OBSERVER_VOICE2TEXT, instance.voiceObserver);
                instance.dismissSuper();
            }
        }
        instance = null;
    }

    /**
     * False when no instance exists.
     */
    public static boolean isPopupShowing() {
        if (instance != null) {
            return instance.isShowing();
        }
        return false;
    }
}

/*
 * Builds a configurable Android dialog on one of two inflated layouts, with a title bar, message
 * or custom content area, list, check box, up to three buttons, a close icon and a logo. Callers
 * set up views through the setters before show(). show() then goes through showWithPushType, which
 * settles dividers and button backgrounds from state the setters left behind (btnLayoutMode,
 * midButtonUsed, view visibilities), sizes the window for the push type and displays it. Button
 * clicks go through small inner listeners that either cancel the dialog or run the caller's
 * listener and then dismiss. An optional countdown runs on a Timer thread and reports each tick
 * through messageHandler to a CountdownListener.
 */
package cn.zenrevik.show.ui.dialog.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements MessageListener so that countdown ticks posted to messageHandler come back through
 * onMessage.
 */
public class CommonDialog extends Dialog implements WeakMessageHandler.MessageListener {
    private static final int TYPE_PRIMARY = 1;
    public static final int PUSH_TYPE_NORMAL = 1;
    /**
     * STYLE_SECONDARY has the same value as PUSH_TYPE_BOTTOM (2), so showWithPushType treats a
     * bottom push type through this branch.
     */
    public static final int STYLE_SECONDARY = 2;
    public static final int STYLE_TERTIARY = 3;
    public static final int ALIGN_START = 1;
    public static final int ALIGN_CENTER = 2;
    public static final int ALIGN_END = 3;
    /**
     * Matches the -1 checks in setSubTitleColor and setLowerTitleSecondaryColor. Because -1 is
     * also opaque white as an ARGB int, those setters cannot apply that exact colour.
     */
    public static final int COLOR_UNSET = -1;
    public static final int STATE_ON = 1;
    public static final int PUSH_TYPE_BOTTOM = 2;

    /**
     * A negative selection means no row is checked, which is how showListAdapter(ListAdapter, int)
     * treats selectedPosition below zero.
     */
    public static int defaultSelection = -1;

    private static final int MODE_NONE = 0;
    private static final int MODE_PRESET = 1;

    private ImageView logoView;
    private CountdownListener countdownListener;
    /**
     * Receives the tick messages the countdown TimerTask posts and hands them to onMessage.
     */
    private final Handler messageHandler = new WeakMessageHandler(this);
    private Button okButton;
    private View btnVerticalDividerUpper;
    private Button cancelButton;
    private Timer countdownTimer;
    /**
     * Read by show() and by showWithPushType to choose the window animation. Only setPushType and
     * the constructors change it.
     */
    private int pushType = PUSH_TYPE_BOTTOM;
    private TextView subTitleView;
    /**
     * MODE_PRESET once switchToVerticalButtons has run. updateButtonLayout reads it at show time
     * to pick which divider goes with the middle button.
     */
    private int btnLayoutMode = MODE_NONE;
    private TextView messageView;
    private KwAutoHScrollView contentScroll;
    private LinearLayout contentContainer;
    /**
     * Holds the button highlighted by setButtonSelected until the next touch reaches
     * dispatchTouchEvent, which clears it.
     */
    private Button pressedButton;
    private LinearLayout contentStubHolder;
    private View aboveBtnsDivider;
    private ImageView closeButton;
    private View dialogView;
    private View btnHorizontalDividerRight;
    private Button midButton;
    private View belowTitleDivider;
    private TextView lowerTitleSecondary;
    private View lowerTitlePanel;
    private View btnHorizontalDividerLeft;
    private TextView lowerTitlePrimary;
    private LinearLayout btnPanel;
    private View btnVerticalDividerLower;
    /**
     * Set by either setMidButton. Combined with btnLayoutMode in updateButtonLayout to reveal the
     * divider next to the middle button.
     */
    private boolean midButtonUsed = false;
    private TextView titleView;
    private View titlebarPanel;
    /**
     * Decremented once per second by the countdown task. When it reaches 0 the timer is cancelled.
     */
    private int remainingSeconds;
    /**
     * Stored by initViews and used for string, dimension and drawable lookups and for the
     * finishing check in show().
     */
    private Context context;


    /**
     * Uses the bottom layout and theme. setContentView(int) must run before initViews so that
     * every findViewById there finds an inflated view.
     */
    public CommonDialog(Context context){
        super(context, R.style.AlertDialogBottom);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.kw_dialog_bottom);
        pushType = PUSH_TYPE_BOTTOM;
        initViews(context);
    }

    /**
     * Uses the centred layout and theme. pushType is fixed to PUSH_TYPE_NORMAL after initViews,
     * whatever value is passed.
     */
    public CommonDialog(Context context, int pushType){
        super(context, R.style.Kwjx_AlertDialog);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.kw_dialog);
        initViews(context);
        this.pushType = PUSH_TYPE_NORMAL;
    }

    /**
     * Same as the two-argument constructor except for the theme. itemStyle is not read.
     */
    public CommonDialog(Context context, int pushType, int itemStyle) {
        super(context, R.style.liveDialogBottom);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.kw_dialog);
        initViews(context);
        this.pushType = PUSH_TYPE_NORMAL;
    }

    @Override
    public void onMessage(Message message) {
        // what == 1 is the code the countdown task posts. arg1 carries the seconds left and arg2
        // the starting total.
        if (message.what == 1) {
            countdownListener.onTick(message.arg1, message.arg2);
        }
    }

    public void setDismissCallback(OnDismissListener onDismissListener) {
        // A null listener is ignored, so this cannot clear a listener set earlier. A non-null one
        // is wrapped in DismissListenerWrapper, which forwards each dismiss.
        if (onDismissListener != null) {
            super.setOnDismissListener(new DismissListenerWrapper(onDismissListener));
        }
    }

    private void initViews(Context context) {
        this.context = context;
        // Caches every view the setters touch. Each setter assumes the matching id exists in
        // whichever layout the constructor inflated.
        dialogView = this.findViewById(R.id.dlg_view);
        titlebarPanel = this.findViewById(R.id.titlebar_panel);
        this.contentScroll = (KwAutoHScrollView) this.findViewById(R.id.content_holder1);
        this.contentContainer = (LinearLayout) this.findViewById(R.id.content_holder2);
        btnPanel = (LinearLayout) this.findViewById(R.id.btn_panel);
        titleView = (TextView) this.findViewById(R.id.title);
        messageView = (TextView) this.findViewById(R.id.message);
        subTitleView = (TextView) this.findViewById(R.id.sub_title);
        contentStubHolder = (LinearLayout) this.findViewById(R.id.content_stub_holder);
        okButton = (Button) this.findViewById(R.id.ok_btn);
        midButton = (Button) this.findViewById(R.id.mid_btn);
        cancelButton = (Button) this.findViewById(R.id.cancel_btn);
        logoView = (ImageView) this.findViewById(R.id.logo);
        closeButton = (ImageView) this.findViewById(R.id.close_btn);
        // By default a tap on the close icon cancels the dialog. setCloseButton can replace this.
        closeButton.setOnClickListener(new CancelOnClickListener());
        aboveBtnsDivider = this.findViewById(R.id.kw_dialog_above_btns_divider);
        btnHorizontalDividerLeft = this.findViewById(R.id.dialog_btn_horizontal_divider_left);
        btnHorizontalDividerRight = this.findViewById(R.id.dialog_btn_horizontal_divider_right);

        btnVerticalDividerUpper = this.findViewById(R.id.dialog_btn_vertical_divider_upper);
        btnVerticalDividerLower = this.findViewById(R.id.dialog_btn_vertical_divider_lower);
        belowTitleDivider = this.findViewById(R.id.kw_dialog_below_title_divider);
        lowerTitlePanel = this.findViewById(R.id.dialog_lower_titlebar_panel);
        lowerTitlePrimary = (TextView) this.findViewById(R.id.dialog_lower_title_primary);
        lowerTitleSecondary = (TextView) this.findViewById(R.id.dialog_lower_title_secondary);
    }

    public void setPushType(int pushType) {
        // Only the two push-type values are accepted. Anything else throws before any state
        // changes.
        if (pushType == PUSH_TYPE_BOTTOM) {
            this.pushType = pushType;
        } else if (pushType == PUSH_TYPE_NORMAL) {
            this.pushType = pushType;
        } else {
            throw new IllegalArgumentException("Illegal argument, should be cn.zenrevik.show.ui.dialog.common.KwDialog.PUSH_TYPE_NORMAL or cn.zenrevik.show.ui.dialog.common.KwDialog.PUSH_TYPE_BOTTOM");
        }
    }

    @Override
    public void show() {
        // When the context is an Activity that is finishing, the dialog is not shown, so no window
        // is added for it. Any other context always shows.
        if (this.context instanceof Activity) {
            Activity activity = (Activity) this.context;
            if (!activity.isFinishing()) {
                this.showWithPushType(this.pushType);
            }
        } else {
            this.showWithPushType(this.pushType);
        }

    }

    /**
     * Runs updateButtonLayout and updateCloseLogoVisibility first, so both see the final state of
     * every setter called before showing.
     */
    public void showWithPushType(int pushType) {
        updateButtonLayout();
        updateCloseLogoVisibility();
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        int dbW = this.context.getResources().getDisplayMetrics().widthPixels;
        int dbH = this.context.getResources().getDisplayMetrics().heightPixels;
        if (pushType == PUSH_TYPE_NORMAL) {
            // The window is the screen width minus the left/right padding dimension taken twice.
            // For example, 1080 px with a 30 px dimension gives 1020 px.
            lp.width = dbW - this.context.getResources().getDimensionPixelOffset(R.dimen.kw_dialog_padding_left_right) * 2;
        } else if (pushType == STYLE_SECONDARY) {
            // STYLE_SECONDARY has the same value as PUSH_TYPE_BOTTOM: full width, at the bottom,
            // and no margins. The cast requires dialogView's parent to be a FrameLayout.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dialogView.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            dialogView.requestLayout();
        } else if (pushType == STYLE_TERTIARY) {
            // The width is the shorter screen side, so the dialog keeps the same width in either
            // orientation. For example, 2340x1080 gives 1080.
            lp.width = Math.min(dbH, dbW);
        }
        // The animation follows the field this.pushType, not the argument, so showWithPushType(2)
        // on a normal-type dialog gets no popup animation.
        if (this.pushType == PUSH_TYPE_BOTTOM) {
            window.setWindowAnimations(R.style.PopupAnimation);
        }
        // Pushes the changed attributes to the window before super.show() displays it.
        this.onWindowAttributesChanged(lp);
        super.show();
    }

    private void updateCloseLogoVisibility() {
        int vis;
        // 0 is View.VISIBLE. If only the close icon is visible, the gone logo becomes INVISIBLE so
        // it still takes its space on the other side. The second check does the same the other way
        // round.
        if (0 == (vis = this.closeButton.getVisibility()) && View.GONE == this.logoView.getVisibility()) {
            this.logoView.setVisibility(View.INVISIBLE);
        }
        if (0 == this.logoView.getVisibility() && View.GONE == vis) {
            this.closeButton.setVisibility(View.INVISIBLE);
        }

    }

    private void updateButtonLayout() {
        // 1 is MODE_PRESET. With a middle button, vertical mode shows the lower vertical divider
        // and horizontal mode shows the right horizontal divider.
        if (1 == this.btnLayoutMode && this.midButtonUsed) {
            this.btnVerticalDividerLower.setVisibility(View.VISIBLE);
        } else if (MODE_NONE == this.btnLayoutMode && this.midButtonUsed) {
            this.btnHorizontalDividerRight.setVisibility(View.VISIBLE);
        }

        // When OK is the only button left in a normal dialog, it gets the bottom-corner background
        // that switchToVerticalButtons also uses for OK.
        if (this.midButton.getVisibility() == View.GONE && this.cancelButton.getVisibility() == View.GONE && this.pushType == PUSH_TYPE_NORMAL) {
            this.okButton.setBackgroundResource(R.drawable.kw_dialog_vertical_bottom_btn_white_selector);
        }

    }

    /**
     * Does nothing if the dialog is already showing or seconds is not positive. Otherwise it shows
     * the dialog itself after scheduling the timer.
     */
    public void startCountdown(int seconds, final boolean autoDismiss, CountdownListener countdownListener) {
        if (!this.isShowing() && seconds > 0) {
            this.remainingSeconds = seconds;
            this.countdownListener = countdownListener;
            this.countdownTimer = new Timer();
            // The first tick comes one second after start and then once per second. For example,
            // seconds = 3 sends ticks (2,3), (1,3) and (0,3), then dismisses (if autoDismiss) and
            // cancels the timer.
            this.countdownTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread. Ticks reach the listener only through the
                    // handler message.
                    --remainingSeconds;
                    if (CommonDialog.this.countdownListener != null) {
                        messageHandler.obtainMessage(1, CommonDialog.this.remainingSeconds, seconds).sendToTarget();
                    }

                    if (remainingSeconds == 0) {
                        if (autoDismiss) {
                            dismiss();
                        }

                        countdownTimer.cancel();
                    }

                }
            }, 1000L, 1000L);
            this.show();
        }
    }

    /**
     * Same as passing autoDismiss = true.
     */
    public void startCountdown(int seconds, CountdownListener countdownListener) {
        this.startCountdown(seconds, true, countdownListener);
    }

    @Override
	public void setTitle(int titleId) {
        this.setTitle(this.context.getString(titleId));
    }

    @Override
	public void setTitle(CharSequence title) {
        // Setting any title also reveals the title bar, even if hideTitleBar ran earlier.
        this.titleView.setText(title);
        this.setTitleBarVisibility(View.VISIBLE);
    }

    public void setTitleGravity(int gravity){
        // Sets a 10 dp left padding and resets the other three sides to 0.
        titleView.setPadding(DisplayUtils.dip2px(10.0F), 0, 0, 0);
        titleView.setGravity(gravity);
    }

    public void setSubTitle(int subTitle) {
        this.setSubTitle((CharSequence) this.context.getString(subTitle));
    }

    public void setSubTitle(CharSequence subTitle) {
        // Null or empty text leaves the subtitle's current text and visibility unchanged.
        if (!TextUtils.isEmpty(subTitle)) {
            this.subTitleView.setVisibility(View.VISIBLE);
            this.subTitleView.setText(subTitle);
        }

    }

    public void setSubTitleColor(int color) {
        // -1 (COLOR_UNSET) means keep the current colour.
        if (color != -1) {
            this.subTitleView.setTextColor(color);
        }

    }

    public void setTitleBarVisibility(int visibility) {
        this.titlebarPanel.setVisibility(visibility);
    }

    public void setMessage(int message) {
        this.setMessage(this.context.getString(message));
    }

    public void setMessage(CharSequence message) {
        this.messageView.setText(message);
        this.messageView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the message at 17 sp and hides the title bar.
     */
    public void setMessageLarge(CharSequence message) {
        // The title bar is hidden before the text is set. A later setTitle call shows it again.
        this.hideTitleBar();
        this.messageView.setText(message);
        this.messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0F);
        this.messageView.setVisibility(View.VISIBLE);
    }

    public void setMessageLarge(int message) {
        this.setMessageLarge(this.context.getString(message));
    }

    public void hideTitleBar() {
        this.setTitleBarVisibility(View.GONE);
    }

    /**
     * The int is a string resource id, resolved through setTitle(int).
     */
    public void setTitleOnly(int message) {
        this.setTitle(message);
        this.hideContentHolder();
    }

    public void setTitleOnly(String message) {
        this.setTitle(message);
        this.hideContentHolder();
    }

    public void hideContentHolder() {
        this.contentScroll.setVisibility(View.GONE);
        // Hides the scrolling content area and gives the title bar a 13 dp bottom margin instead.
        // The cast requires the title bar's parent to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.titlebarPanel.getLayoutParams();
        lp.bottomMargin = DisplayUtils.dip2px(13.0F);
        this.titlebarPanel.setLayoutParams(lp);
    }

    public void setTitleDrawable(int drawableRes) {
        // drawableRes with no extra left padding and no drawable padding.
        setTitleDrawable(drawableRes, 0, 0);
    }

    public void clearTitleDrawable() {
        // drawableRes 0 takes the clearing branch of setTitleDrawable.
        setTitleDrawable(0, 0, 0);
    }

    public void setLogoImage(int resId) {
        logoView.setVisibility(View.VISIBLE);
        logoView.setImageResource(resId);
    }

    /**
     * @param drawableRes 左侧图标， 0 为清除该图标
     * @param leftPadding 左侧空白
     * @param drawablePadding 图标和文字的间隔
     */
    public void setTitleDrawable(int drawableRes, int leftPadding,
                                 int drawablePadding) {
        // drawableRes 0 removes every compound drawable and ignores both padding arguments.
        if (drawableRes == 0) {
            titleView.setCompoundDrawables(null, null, null, null);
            return;
        }
        Drawable drawable = context.getResources().getDrawable(drawableRes); // 获取图片
        // setCompoundDrawables draws nothing unless bounds are set, so the drawable's minimum size
        // is used.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight()); // 设置图片大小
        titleView.setCompoundDrawables(drawable, null, null, null);

        // leftPadding and drawablePadding are dimension resource ids, not pixels. 0 or less leaves
        // that padding unchanged.
        if (leftPadding > 0) {
            int pad = context.getResources().getDimensionPixelSize(leftPadding);
            titleView.setPadding(pad, 0, 0, 0);
        }

        if (drawablePadding > 0) {
            int pad = context.getResources().getDimensionPixelSize(
                    drawablePadding);
            titleView.setCompoundDrawablePadding(pad);
        }
    }

    @Override
    public void setContentView(View view) {
        // Overrides only the View overload. The constructors call setContentView(int), which still
        // inflates the whole dialog layout. This one swaps only the scrolling content area's
        // child.
        ViewGroup holder = this.contentScroll;
        holder.removeAllViews();
        holder.addView(view);
    }

    /**
     * Appends to the second content container without removing earlier views, unlike
     * setContentView(View).
     */
    public void addContentView(View view) {
        LinearLayout holder = this.contentContainer;
        holder.addView(view);
    }

    public View inflateContentStub(int resId) {
        // Switches from the scrolling content area to the stub holder before inflating.
        this.contentScroll.setVisibility(View.GONE);
        this.contentStubHolder.setVisibility(View.VISIBLE);
        ViewStub stub = (ViewStub) this.findViewById(R.id.content_stub);
        // A ViewStub leaves the hierarchy once inflated, so only the first call uses resId. Later
        // calls ignore it and return the view with id content_stub_holder2.
        if (stub != null) {
            stub.setLayoutResource(resId);
            return stub.inflate();
        }
        return this.findViewById(R.id.content_stub_holder2);
    }

    public void setContentHorizontalPadding(int padding) {
        // Pads whichever content area is in use: the scroll view while it is visible, otherwise
        // the stub holder. Top and bottom padding stay unchanged.
        if(this.contentScroll.getVisibility() == View.VISIBLE) {
            this.contentScroll.setPadding(padding, this.contentScroll.getPaddingTop(), padding, this.contentScroll.getPaddingBottom());
        } else {
            this.contentStubHolder.setPadding(padding, this.contentStubHolder.getPaddingTop(), padding, this.contentStubHolder.getPaddingBottom());
        }

    }

    public void setContentPadding(int left, int top, int right, int bottom) {
       // Chooses the target the same way as setContentHorizontalPadding, but sets all four sides.
       if(this.contentScroll.getVisibility() == View.VISIBLE) {
            this.contentScroll.setPadding(left, top, right, bottom);
        } else {
            this.contentStubHolder.setPadding(left, top, right, bottom);
        }

    }

    public TextView revealMessageView() {
        this.messageView.setVisibility(View.VISIBLE);
        return this.messageView;
    }

    public ListView showListAdapter(ListAdapter listAdapter, final int selectedPosition) {
        // The list is shown first, which also hides the scrolling content area.
        ListView view = this.showListAdapter(listAdapter);
        if (listAdapter instanceof SimpleAdapter) {
            SimpleAdapter listView1 = (SimpleAdapter) listAdapter;
            // An existing binder is kept. The one installed here sets String data on TextViews
            // itself and returns false for any other pair, so SimpleAdapter falls back to its
            // default binding.
            if (listView1.getViewBinder() == null) {
                listView1.setViewBinder(new SimpleAdapter.ViewBinder() {
                    @Override
                    public boolean setViewValue(View view, Object data, String textRepresentation) {
                        if (view instanceof TextView && data instanceof String) {
                            ((TextView) view).setText((String) data);
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            }
        }

        // Single-choice mode is needed for setItemChecked to mark a row. A negative
        // selectedPosition leaves no row checked.
        view.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        if (selectedPosition >= 0) {
            view.setItemChecked(selectedPosition, true);
        }

        return view;
    }

    public ListView showListAdapter(ListAdapter listAdapter) {
        return this.showListAdapter(listAdapter, true);
    }

    public ListView showListAdapter(ListAdapter listAdapter, boolean hideContentScroll) {
        if (hideContentScroll) {
            this.contentScroll.setVisibility(View.GONE);
        }

        KwAutoHListView listView = (KwAutoHListView) this.findViewById(R.id.list);
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(listAdapter);
        // 720 is handed to the list's own setListViewHeight.
        listView.setListViewHeight(720);
        return listView;
    }

    public void setListItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        KwAutoHListView listView = (KwAutoHListView) findViewById(R.id.list);
        // Checks for null, unlike the other list helpers, so a layout without the list id is
        // skipped.
        if (listView != null) {
            listView.setOnItemClickListener(itemClickListener);
        }
    }

    public CheckBox showCheckBox(boolean checked, CharSequence title) {
        // Each call makes the check box visible and overwrites its checked state and label.
        CheckBox cb = (CheckBox) this.findViewById(R.id.checkbox);
        cb.setVisibility(View.VISIBLE);
        cb.setChecked(checked);
        cb.setText(title);
        return cb;
    }

    public CheckBox showCheckBox(boolean checked, int titleId) {
        CheckBox cb = (CheckBox) this.findViewById(R.id.checkbox);
        cb.setVisibility(View.VISIBLE);
        cb.setChecked(checked);
        cb.setText(titleId);
        return cb;
    }

    public void setOkButton(int okButton, View.OnClickListener l) {
        // The argument is a string resource id. 0 keeps the label from the layout.
        if (okButton > 0) {
            this.okButton.setText(okButton);
        }

        // bindButton shows the panel and the button. Its listener runs and then the dialog
        // dismisses, or with null a click cancels the dialog.
        this.bindButton(this.okButton, l);
    }

    /**
     * Unlike setOkButton, a non-null listener is set directly, so clicking does not dismiss the
     * dialog. A null listener still cancels it.
     */
    public void showOkButton(int okButton, View.OnClickListener l) {
        if (okButton > 0) {
            this.okButton.setText(okButton);
        }

        this.showButtonPanel();
        this.okButton.setVisibility(View.VISIBLE);
        if (l != null) {
            this.okButton.setOnClickListener(l);
        } else {
            this.okButton.setOnClickListener(new CancelOnClickListener());
        }

    }

    public void setOkButton(CharSequence okButton, View.OnClickListener l) {
        // Null or empty text keeps the current label.
        if (!TextUtils.isEmpty(okButton)) {
            this.okButton.setText(okButton);
        }

        this.bindButton(this.okButton, l);
    }

    public void setCancelButton(int cancleButton, View.OnClickListener l) {
        if (cancleButton > 0) {
            this.cancelButton.setText(cancleButton);
        }

        this.bindButton(this.cancelButton, l);
    }

    public void setCancelButton(CharSequence cancleButton, View.OnClickListener l) {
        if (!TextUtils.isEmpty(cancleButton)) {
            this.cancelButton.setText(cancleButton);
        }

        this.bindButton(this.cancelButton, l);
    }

    public void setMidButton(int midButton, View.OnClickListener l) {
        if (midButton > 0) {
            this.midButton.setText(midButton);
        }

        // Recorded so updateButtonLayout can show the divider beside the middle button at show
        // time.
        this.midButtonUsed = true;
        this.bindButton(this.midButton, l);
    }

    public void setMidButton(CharSequence midButton, View.OnClickListener l) {
        if (!TextUtils.isEmpty(midButton)) {
            this.midButton.setText(midButton);
        }

        this.midButtonUsed = true;
        this.bindButton(this.midButton, l);
    }

    /**
     * The listener is set directly, with no dismiss or cancel added. A null listener leaves OK
     * with no click action.
     */
    public void setOkButtonOnly(int okButton, View.OnClickListener l) {
        this.showButtonPanel();
        this.okButton.setVisibility(View.VISIBLE);
        if (okButton > 0) {
            this.okButton.setText(okButton);
        }

        this.okButton.setOnClickListener(l);
    }

    public void setButtonEnabled(int which, boolean enabled) {
        Button btn;
        // 1, 2 and 3 select OK, middle and cancel. Any other value changes nothing.
        if (which == 1) {
            btn = this.okButton;
        } else if (which == 2) {
            btn = (Button) this.findViewById(R.id.mid_btn);
        } else if (which == 3) {
            btn = (Button) this.findViewById(R.id.cancel_btn);
        } else {
            btn = null;
        }

        if (btn != null) {
            btn.setEnabled(enabled);
        }

    }

    public void setButtonSelected(int which) {
        // Uses the same 1/2/3 mapping as setButtonEnabled. The highlight lasts only until the next
        // touch event.
        if (which == 1) {
            pressedButton = this.okButton;
        } else if (which == 2) {
            pressedButton = (Button) this.findViewById(R.id.mid_btn);
        } else if (which == 3) {
            pressedButton = (Button) this.findViewById(R.id.cancel_btn);
        } else {
            pressedButton = null;
        }

        if (pressedButton != null) {
            pressedButton.setSelected(true);
        }

    }

    public void setOkButtonVisible(boolean visible) {
        this.okButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCancelButtonVisible(boolean visible) {
        this.cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMessageVisible(boolean visible) {
        this.messageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void applyCompactListLayout() {
        // Drops the dialog's minimum height and puts 8 dp margins on all sides of the list. For
        // example, at density 2.75 that is 22 px per side. It also hides the bottom spacer view.
        this.dialogView.setMinimumHeight(0);
        ListView list = (ListView) this.findViewById(R.id.list);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) list.getLayoutParams();
        // applyDimension returns a float, and the cast truncates any fraction.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0F, this.context.getResources().getDisplayMetrics());
        lp.setMargins(margin, margin, margin, margin);
        this.findViewById(R.id.bottom_margin_view).setVisibility(View.GONE);
        list.requestLayout();
    }

    public ListView getListView() {
        return (ListView) this.findViewById(R.id.list);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch inside the dialog clears the highlight from setButtonSelected before the event
        // is dispatched normally.
        if (this.pressedButton != null) {
            this.pressedButton.setSelected(false);
            this.pressedButton = null;
        }

        return super.dispatchTouchEvent(ev);
    }

    public void setCloseDividerVisible(boolean visible) {
        this.findViewById(R.id.close_btn_divider).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCloseButton(int drawableId, View.OnClickListener l) {
        // drawableId 0 keeps the current icon.
        if (drawableId > 0) {
            this.closeButton.setImageResource(drawableId);
        }

        this.closeButton.setVisibility(View.VISIBLE);
        // A non-null listener runs and then the dialog dismisses. Null restores the default
        // cancel.
        if (l != null) {
            this.closeButton.setOnClickListener(new DismissOnClickListener(l));
        } else {
            this.closeButton.setOnClickListener(new CancelOnClickListener());
        }

    }

    public void setCloseButton(View.OnClickListener l) {
        this.setCloseButton(0, l);
    }

    public void setCloseButtonVisible(boolean visible) {
        this.closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public View getDialogView() {
        return this.dialogView;
    }

    public View getTitleBarPanel() {
        return this.titlebarPanel;
    }

    public TextView getTitleView() {
        return this.titleView;
    }

    public Button getOkButton() {
        return this.okButton;
    }

    public Button getMidButton() {
        return this.midButton;
    }

    public Button getCancelButton() {
        return this.cancelButton;
    }

    public ImageView getCloseButton() {
        return this.closeButton;
    }

    private void showButtonPanel() {
        this.btnPanel.setVisibility(View.VISIBLE);
    }

    public void switchToVerticalButtons() {
        // Sets btnLayoutMode so updateButtonLayout picks the vertical divider. It also swaps
        // button backgrounds for stacked use.
        this.btnPanel.setOrientation(LinearLayout.VERTICAL);
        this.btnLayoutMode = MODE_PRESET;
        this.btnHorizontalDividerLeft.setVisibility(View.GONE);
        this.btnVerticalDividerUpper.setVisibility(View.VISIBLE);
        this.okButton.setBackgroundResource(R.drawable.kw_dialog_vertical_bottom_btn_white_selector);
        this.midButton.setBackgroundResource(R.drawable.kw_dialog_vertical_upper_btn_white_selector);
        this.cancelButton.setBackgroundResource(R.drawable.kw_dialog_vertical_upper_btn_white_selector);
        int count = this.btnPanel.getChildCount();

        // Clears the side margins of every child of the panel, dividers included, since stacked
        // items span the full width.
        for (int i = 0; i < count; ++i) {
            View view = this.btnPanel.getChildAt(i);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            lp.leftMargin = 0;
            lp.rightMargin = 0;
            view.setLayoutParams(lp);
        }

    }

    private void bindButton(Button target, View.OnClickListener l) {
        this.showButtonPanel();
        target.setVisibility(View.VISIBLE);
        // cancel() also notifies any OnCancelListener before dismissing, while the wrapped path
        // only dismisses after the caller's listener.
        if (l != null) {
            target.setOnClickListener(new DismissOnClickListener(l));
        } else {
            target.setOnClickListener(new CancelOnClickListener());
        }

    }

    public void showTitleDivider() {
        this.belowTitleDivider.setVisibility(View.VISIBLE);
    }

    public void setLowerTitle(CharSequence primary, CharSequence secondary) {
        // Only the setters that take a primary text reveal the lower title panel.
        // setLowerTitleSecondary alone leaves it hidden.
        this.lowerTitlePanel.setVisibility(View.VISIBLE);
        this.lowerTitlePrimary.setText(primary);
        this.lowerTitleSecondary.setText(secondary);
    }

    public void setLowerTitlePrimary(CharSequence primary) {
        this.lowerTitlePanel.setVisibility(View.VISIBLE);
        this.lowerTitlePrimary.setText(primary);
    }

    public void setLowerTitleSecondary(CharSequence secondary) {
        this.lowerTitleSecondary.setText(secondary);
    }

    public void setLowerTitleSecondaryColor(int color) {
        // -1 (COLOR_UNSET) means keep the current colour.
        if (color != -1) {
            this.lowerTitleSecondary.setTextColor(color);
        }

    }

    @Deprecated
    public void setItemsWithListeners(String[] items, View.OnClickListener[] listeners) {
        List<DialogButton> dialogButtons = new ArrayList<>();

        // Pairs items and listeners by index, so listeners must be at least as long as items.
        // Extra listeners are ignored.
        for (int i = 0; i < items.length; ++i) {
            DialogButton btn = new DialogButton();
            btn.text = items[i];
            btn.clickListener = listeners[i];
            dialogButtons.add(btn);
        }

        this.setItems(dialogButtons);
    }

    public void setItems(List<DialogButton> buttons) {
        // Turns the dialog into an item list: a translucent white window, the list with a 7 dp
        // bottom margin and no side margins, and a black cancel button labelled 取消.
        this.getWindow().setBackgroundDrawableResource(R.color.kw_common_cl_white_alpha_90);
        this.showListAdapter(new ButtonAdapter(buttons, this.getContext()));
        ListView lv = this.getListView();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lv.getLayoutParams();
        lp.bottomMargin = DisplayUtils.dip2px(7.0F);
        lp.leftMargin = 0;
        lp.rightMargin = 0;
        lv.setLayoutParams(lp);
        this.setCancelButtonVisible(true);
        this.cancelButton.setBackgroundResource(R.drawable.kw_dialog_bottom_btn_white_selector);
        cancelButton.setTextColor(Color.BLACK);
        // The null listener makes the cancel button cancel the dialog through bindButton.
        this.setCancelButton("取消", (View.OnClickListener)null);
    }

    public void setItemsWithConfirm(List<DialogButton> buttons) {
        this.getWindow().setBackgroundDrawableResource(R.color.kw_common_cl_white_alpha_90);
        // Same setup as setItems but with a 15 dp bottom margin under the list and an added OK
        // button labelled 确定.
        this.showListAdapter(new ButtonAdapter(buttons));
        ListView lv = this.getListView();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lv.getLayoutParams();
        lp.bottomMargin = DisplayUtils.dip2px(15.0F);
        lp.leftMargin = 0;
        lp.rightMargin = 0;
        lv.setLayoutParams(lp);
        this.setCancelButtonVisible(true);
        this.cancelButton.setBackgroundResource(R.drawable.kw_dialog_bottom_btn_white_selector);
        cancelButton.setTextColor(Color.BLACK);
        this.setCancelButton("取消", (View.OnClickListener)null);

        this.setOkButtonVisible(true);
        this.okButton.setBackgroundResource(R.drawable.kw_dialog_bottom_btn_white_selector);
        okButton.setTextColor(Color.BLACK);
        // Called with a null listener, the OK button also just cancels the dialog. Callers who
        // need a confirm action must set it afterwards.
        this.setOkButton("确定",  (View.OnClickListener)null);
    }

    public interface CountdownListener {
        /**
         * remaining counts down from total - 1 to 0. total is the value passed to startCountdown.
         */
        void onTick(int remaining, int total);
    }

    private class CancelOnClickListener implements View.OnClickListener {
        private CancelOnClickListener() {
        }

        @Override
        public void onClick(View v) {
            // cancel() notifies any cancel listener and then dismisses.
            CommonDialog.this.cancel();
        }
    }

    private class DismissListenerWrapper implements OnDismissListener {
        private OnDismissListener delegate;

        public DismissListenerWrapper(OnDismissListener l) {
            this.delegate = l;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Forwards the dismiss event to the caller's listener unchanged.
            this.delegate.onDismiss(dialog);
        }
    }

    private class DismissOnClickListener implements View.OnClickListener {
        private View.OnClickListener delegate;

        public DismissOnClickListener(View.OnClickListener l) {
            this.delegate = l;
        }

        @Override
        public void onClick(View v) {
            // The caller's listener runs before the dismiss. If it throws, the dialog stays open.
            this.delegate.onClick(v);
            CommonDialog.this.dismiss();
        }
    }
}

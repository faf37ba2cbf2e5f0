package cn.zenrevik.ui.livereord;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.jx.base.util.DensityUtils;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.mod.sticker.pklive.PkLiveEvents;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.pklive.QTPKRecordUserInfo;
import cn.zenrevik.show.base.utils.CountdownTimer;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.ui.controller.BaseController;
import cn.zenrevik.show.ui.controller.ControllerHost;
import cn.zenrevik.show.ui.view.ChildFreeMoveLayout;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Floating PK invite card inside a draggable layout. It shows either the outgoing waiting state or
 * the incoming invite with a refuse countdown. The two flags below let each action be sent at most
 * once until they are reset.
 */
public class PkInvitePanel extends BaseController implements View.OnClickListener {
    /**
     * Seconds before an incoming invite is refused automatically. This is also the tick count
     * given to the timer.
     */
    private static final int REFUSE_COUNTDOWN = 15;

    private ChildFreeMoveLayout moveLayout;
    private View inviteView;

    private ImageView friendIcon;
    private TextView nameText;
    private Button cancelButton;
    private Button refuseButton;
    private Button acceptButton;
    private SimpleDraweeView headPic;
    private TextView defaultText;
    private QTPKRecordUserInfo currentUser = null;
    CountdownTimer countDownTimer = null;

    private boolean responded = false; //是否已经操作过了
    private boolean cancelled = false; //是否已经取消操作

    public PkInvitePanel(View view, ControllerHost controllerHost) {
        super(view, controllerHost);
    }

    /**
     * This setter updates the cancel button's alpha along with the flag, so the dimmed look always
     * matches it.
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
        setCancelAlpha(cancelled);
    }

    public void setResponded(boolean responded) {
        this.responded = responded;
        setActionAlpha(responded);
    }

    @Override
    protected void onInit() {
        moveLayout = (ChildFreeMoveLayout) view.findViewById(R.id.pk_invite_free_move);
    }

    @Override
    protected void onRelease() {

    }

    /**
     * The card is built only when none exists yet or the layout has no children, so repeated calls
     * reuse the same views. The child views are looked up only here. showInvite must come after
     * showInviteView, because setIconType uses friendIcon without a null check.
     */
    private void inflateInviteView() {
        if (moveLayout == null || inviteView == null || moveLayout.getChildCount() <= 0) {
            if (!moveLayout.isShown()) {
                moveLayout.setVisibility(View.VISIBLE);
            }
            inviteView = View.inflate(moveLayout.getContext(), R.layout.kwqt_pk_invite_move, null);
            ChildFreeMoveLayout.ChildLayoutParams childLayoutParams = new ChildFreeMoveLayout.ChildLayoutParams();
            childLayoutParams.draggable = true;
            FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(-2, -2);
            // Places the card 41dp below the top of the move layout.
            para.topMargin = DensityUtils.dip2px(context, 41);
            inviteView.setLayoutParams(para);
            moveLayout.addChildView(inviteView, 0, childLayoutParams);

            friendIcon = (ImageView) inviteView.findViewById(R.id.image_invite_friend_icon);
            nameText = (TextView) inviteView.findViewById(R.id.text_invite_name);
            cancelButton = (Button) inviteView.findViewById(R.id.button_invite_cancel);
            refuseButton = (Button) inviteView.findViewById(R.id.button_invite_refuse);
            acceptButton = (Button) inviteView.findViewById(R.id.button_invite_accept);
            headPic = (SimpleDraweeView) inviteView.findViewById(R.id.image_head_pic);
            defaultText = (TextView) inviteView.findViewById(R.id.text_invite_default);
            cancelButton.setOnClickListener(this);
            acceptButton.setOnClickListener(this);
            refuseButton.setOnClickListener(this);
        }
    }

    public void showInvite(QTPKRecordUserInfo user, boolean isCancel) {
        currentUser = user;
        setIconType(user.isauto);
        updateInviteState(isCancel, user);
    }

    /**
     * Type 2 shows the friend icon and type 1 the random icon. Any other value passes resource id
     * 0, which leaves the icon empty.
     */
    public void setIconType(int type) {
        int resId = 0;
        if (type == 2) {
            resId = R.drawable.kwqt_pk_invite_friend_icon;
        } else if (type == 1) {
            resId = R.drawable.kwqt_pk_invite_random_icon;
        }
        friendIcon.setImageResource(resId);
    }

    /**
     * isCancel true is the outgoing side: it waits for the other party and offers cancel. False is
     * the incoming side: it shows accept and refuse and starts the refuse countdown.
     */
    public void updateInviteState(boolean isCancel, final QTPKRecordUserInfo user) {
        if (isCancel) {
            if (user == null) {
                return;
            }
            if (cancelButton != null) {
                // Cancel is hidden when isauto is 2 and shown for any other value.
                cancelButton.setVisibility(user.isauto==2?View.GONE : View.VISIBLE);
            }
            boolean isNickName = StringUtils.isNotEmpty(user.nickname);
            nameText.setText(isNickName ? ("等待" + user.nickname):"随机PK邀请中...");
            defaultText.setText(isNickName ? "接受邀请...":"");
            defaultText.setVisibility(isNickName? View.VISIBLE : View.GONE);
        } else {
            refuseButton.setVisibility(View.VISIBLE);
            acceptButton.setVisibility(View.VISIBLE);
            headPic.setVisibility(View.VISIBLE);
            // The tick listener keeps the user from the call that created the timer. Later calls
            // reuse that timer until reset() clears it.
            if (countDownTimer == null) {
                countDownTimer = new CountdownTimer(new CountdownTimer.TickListener() {
                    @Override
                    public void onTick(CountdownTimer countdownTimer) {
                        // The label shows 15 minus the ticks so far; after 5 ticks it reads
                        // "拒绝10".
                        refuseButton.setText("拒绝" + (REFUSE_COUNTDOWN - countdownTimer.getTickCount()));
                        // The tid falls back to "0" when user is null.
                        if (countdownTimer.getTickCount() == REFUSE_COUNTDOWN) {
                            //超过15秒自动拒绝
                            PkLiveEvents.postInviteResult(true, 0, user != null ? user.tid : "0", false);
                        }
                    }
                });
            }
            // Stopping first makes a repeated invite restart the countdown from 15.
            if (countDownTimer.isRunning()) {
                countDownTimer.stop();
            }
            // A 1000 ms interval for 15 ticks gives about 15 seconds in total.
            countDownTimer.start(1000, REFUSE_COUNTDOWN);
            // The countdown still runs with a null user; only the name and picture updates are
            // skipped.
            if (user == null) {
                return;
            }
            boolean isNickName = StringUtils.isNotEmpty(user.nickname);
            nameText.setText(isNickName ? user.nickname : "");

            defaultText.setText(isNickName ? "向你发出了邀请...":"");
            defaultText.setVisibility(isNickName ? View.VISIBLE : View.GONE);
            ImageLoader.loadImage(headPic, user.pic, R.drawable.kwqt_def_user_icon);
        }
        // Runs after the visibility changes above so the margin matches whether the head picture
        // is now shown.
        adjustIconMargin();
    }

    /**
     * Sets a 42dp top margin when the head picture is on screen and 16dp otherwise. The cast
     * requires friendIcon's parent to be a LinearLayout.
     */
    private void adjustIconMargin() {
        if (friendIcon == null || headPic == null) {
            return;
        }
        // isShown is false if any ancestor is hidden, which gives the smaller margin.
        boolean isShowBigTop = headPic.isShown();

        int topMargin = DensityUtils.dip2px(context, (isShowBigTop ? 42 : 16));

        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) friendIcon.getLayoutParams();
        para.setMargins(0, topMargin, 0, 0);
        friendIcon.setLayoutParams(para);
    }

    public void showInviteView() {
        inflateInviteView();
    }

    /**
     * Clears the user, stops and drops the timer, and removes the card, so the next showInviteView
     * inflates a new one. The responded and cancelled flags are left as they are.
     */
    public void reset() {
        if (currentUser != null) {
            currentUser = null;
        }
        if (countDownTimer != null) {
            countDownTimer.stop();
            countDownTimer = null;
        }
        if (moveLayout != null) {
            moveLayout.removeAllViews();
            moveLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Cancel is matched by id; accept and refuse are matched by reference.
        if(view.getId() == R.id.button_invite_cancel) {
            //邀请取消
            if(!cancelled) {
                cancelled = true;
                setCancelAlpha(cancelled);
                RoomManager.getPkSession().cancelMatching();
            }
        } else if (view == acceptButton) {
            //接受邀请
            if(currentUser == null) {
                return;
            }
            // One responded flag covers both accept and refuse, so only one reply is sent until
            // setResponded(false).
            if(!responded) {
                responded = true;
                setActionAlpha(responded);
                // Reply code 1 accepts and 0 refuses.
                RoomManager.getPkSession().replyInvite(currentUser, 1);
            }
        } else if(view == refuseButton) {
            //拒绝邀请
            if(currentUser == null) {
                return;
            }
            if(!responded) {
                responded = true;
                setActionAlpha(responded);
                RoomManager.getPkSession().replyInvite(currentUser, 0);
            }
        }
    }

    public void setCancelAlpha(boolean grey) {
        if(cancelButton != null) {
            setViewAlpha(cancelButton, grey);
        }
    }

    public void setActionAlpha(boolean grey) {
        if(refuseButton != null) {
            setViewAlpha(refuseButton, grey);
        }
        if(acceptButton != null) {
            setViewAlpha(acceptButton, grey);
        }
    }

    public void setViewAlpha(View v, boolean grey) {
        if(grey) {
            // 0x7f is 127, about half opacity. Only the background changes; the buttons stay
            // clickable, and the flags are what block repeats.
            v.getBackground().setAlpha(0x7f);
        } else {
            v.getBackground().setAlpha(255);
        }
    }
}

/*
 * Builds a small popup menu of moderation actions for one person in a room, shows or hides each
 * entry according to permission flags and levels set beforehand, and reports the tapped entry as
 * an integer code. Callers must set the flags through the setters and then call logState, which
 * logs them and only then inflates the layout, decides visibility and binds clicks; flags changed
 * after that do not update the menu. Each rule method reads the shared fields, and levels come
 * from VIP attribute values resolved through AttrLevelHelper. A click does not dismiss the popup;
 * the listener decides what happens next.
 */
package cn.zenrevik.show.ui.fragment.applysinger.bank;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.AttrLevelHelper;
import cn.zenrevik.show.base.utils.DisplayUtils;

public class QtOperationPopWindow extends PopupWindow implements View.OnClickListener {

    private static final String TAG = "QTOperationPopWindow";

    private Context context;

    private TextView bannedFiveText, appointText, blackText;

    /**
     * Raw VIP attribute values; the rule comments tie the "By" value to the person acted on, and
     * the rules compare the levels AttrLevelHelper derives from these values, not the raw numbers.
     */
    private long operatorVipByAttr;
    private long operatorVipAttr;
    private boolean isForbid;
    /**
     * Read only when isForbid is true: -1 keeps the ban row labelled 禁言 and sending code 2, while
     * any other value labels it 解除禁言 and sends code 3.
     */
    private long expireTime;
    private boolean isAuthor;
    private boolean isToAuthor;
    private boolean isRoomManager;
    private boolean isRecord;
    private boolean isManager;
    private boolean isOperatorBySinger;
    private long operatorRichLevel;
    private long operatorSingerLevel;
    private long operatorByRichLevel;

    private OnOperationSelectedListener listener;

    private View bannedFiveLayout;
    private View sowingLayout;
    private View kickLayout;
    private View appointLayout;
    private View bannedAccountLayout;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setOperatorVipAttr(long operatorVipAttr) {
        this.operatorVipAttr = operatorVipAttr;
    }

    public void setOperatorVipByAttr(long operatorVipByAttr) {
        this.operatorVipByAttr = operatorVipByAttr;
    }

    public void setOperatorBySinger(boolean isOperatorBySinger) {
        this.isOperatorBySinger = isOperatorBySinger;
    }

    public void setForbid(boolean isForbid) {
        this.isForbid = isForbid;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setAuthor(boolean isAuthor) {
        this.isAuthor = isAuthor;
    }

    public void setToAuthor(boolean isToAuthor) {
        this.isToAuthor = isToAuthor;
    }

    public void setRoomManager(boolean isRoomManager) {
        this.isRoomManager = isRoomManager;
    }

    public void setRecord(boolean isRecord) {
        this.isRecord = isRecord;
    }

    public void setManager(boolean isManager) {
        this.isManager = isManager;
    }

    public void setOperatorRichLevel(long operatorRichLevel) {
        this.operatorRichLevel = operatorRichLevel;
    }

    public void setOperatorSingerLevel(long operatorSingerLevel) {
        this.operatorSingerLevel = operatorSingerLevel;
    }

    public void setOperatorByRichLevel(long operatorByRichLevel) {
        this.operatorByRichLevel = operatorByRichLevel;
    }

    public interface OnOperationSelectedListener {
        void onOperationSelected(int type);
    }

    public void setListener(OnOperationSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Uses the no-argument PopupWindow constructor; the context is kept only for inflating the
     * layout later in logState.
     */
    public QtOperationPopWindow(Context context) {
        this.context = context;
    }

    /**
     * Must be called after all setters and before showing, because this is the only place the
     * content view is created and the visibility rules are applied, once.
     */
    public void logState() {
        AppLogger.info(TAG, "init --> operatorVIPByAttr: " + operatorVipByAttr);
        AppLogger.info(TAG, "init --> operatorVIPAttr: " + operatorVipAttr);
        AppLogger.info(TAG, "init --> isForbid: " + isForbid);
        AppLogger.info(TAG, "init --> expireTime: " + expireTime);
        AppLogger.info(TAG, "init --> isAuthor: " + isAuthor);
        AppLogger.info(TAG, "init --> isToAuthor: " + isToAuthor);
        AppLogger.info(TAG, "init --> roomManager: " + isRoomManager);
        AppLogger.info(TAG, "init --> operatorByIsSinger: " + isOperatorBySinger);
        AppLogger.info(TAG, "init --> isRecord: " + isRecord);
        AppLogger.info(TAG, "init --> isManager: " + isManager);
        AppLogger.info(TAG, "init --> operatorRichlevel: " + operatorRichLevel);
        AppLogger.info(TAG, "init --> operatorSingerlevel: " + operatorSingerLevel);
        AppLogger.info(TAG, "init --> operatorByRichlevel: " + operatorByRichLevel);

        initView();
        bindListeners();
    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.kwqt_operation_pop_layout, null);

        bannedFiveText = (TextView) contentView.findViewById(R.id.author_banned_five);
        appointText = (TextView) contentView.findViewById(R.id.author_appoint);
        appointLayout = contentView.findViewById(R.id.author_appoint_lin);
        bannedAccountLayout = contentView.findViewById(R.id.author_banned_account_lin);
        bannedFiveLayout = contentView.findViewById(R.id.author_banned_five_lin);
        sowingLayout = contentView.findViewById(R.id.author_sowing_lin);
        kickLayout = contentView.findViewById(R.id.author_kick_lin);
        blackText = (TextView) contentView.findViewById(R.id.author_black);
        setContentView(contentView);

        updateVisibility();

        // Fixed width of 120 dp converted to pixels; the height wraps whichever rows remain
        // visible.
        this.setWidth(DisplayUtils.dip2px(120.0F));
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow弹出窗体可点击
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        // 设置PopupWindow弹出窗体的背景
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Each menu row is shown or hidden by its own rule; for the appoint and ban rows the label
     * also switches between doing and undoing, matching the code onClick will send.
     */
    private void updateVisibility() {
        if (canAppoint()) {
            appointLayout.setVisibility(View.VISIBLE);
            // When isRoomManager is set, the row shows 解除任命 and onClick sends 5; otherwise it
            // shows 任命 and sends 4.
            if (isAppointable()) {
                appointText.setText("任命");
            } else {
                appointText.setText("解除任命");
            }
        } else {
            appointLayout.setVisibility(View.GONE);
        }

        if (canBanAccount()) {
            bannedAccountLayout.setVisibility(View.VISIBLE);
        } else {
            bannedAccountLayout.setVisibility(View.GONE);
        }

        if (canSowing()) {
            sowingLayout.setVisibility(View.VISIBLE);
        } else {
            sowingLayout.setVisibility(View.GONE);
        }

        if (canBlack()) {
            blackText.setVisibility(View.VISIBLE);
        } else {
            blackText.setVisibility(View.GONE);
        }

        if (canKick()) {
            kickLayout.setVisibility(View.VISIBLE);
        } else {
            kickLayout.setVisibility(View.GONE);
        }

        if (canBanFive()) {
            bannedFiveLayout.setVisibility(View.VISIBLE);
            if (isBanable()) {
                bannedFiveText.setText("禁言");
            } else {
                bannedFiveText.setText("解除禁言");
            }
        } else {
            bannedFiveLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The black entry is always shown.
     */
    private boolean canBlack() {
        return true;
    }

    /**
     * Appointing is offered only when isRecord is set.
     */
    private boolean canAppoint() {
        if (isRecord) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isAppointable() {
        if (isRoomManager) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Account ban is offered only when isAuthor is set and isToAuthor is not.
     */
    private boolean canBanAccount() {
        if (isAuthor == false) {
            return false;
        } else if (isToAuthor) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Requires both isAuthor and isOperatorBySinger, with isToAuthor unset.
     */
    private boolean canSowing() {
        if (isAuthor) {
            if (isToAuthor) {
                return false;
            } else if (isOperatorBySinger) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Checks run in a fixed order and the first match wins: isToAuthor or isOperatorBySinger deny,
     * isAuthor allows, and isRecord allows exactly when the By level is at most 4. The isManager
     * branch denies when isRoomManager is set and allows when the By level is below 4, or when the
     * rich-level gap is at least 5 and the operator level is higher. Cases it does not decide fall
     * through to the general rule below.
     */
    private boolean canKick() {
        if (isToAuthor) {
            // 1.主播不能踢主播
            return false;
        } else if (isOperatorBySinger) {
            // 2.不能踢用户主播
            return false;
        } else if (isAuthor) {
            // 3.主播踢用户
            // 3.1用户不是主播 没有普通管理
            return true;
        } else if (isRecord) {
            // 4.管理员踢人 管理园等级<=4
            return AttrLevelHelper.getInstance().getLevel(operatorVipByAttr) <= 4;
        } else if (isManager) {
            // 5.普通用户踢用户
            // 5.1普通用户是房间管理员
            if (isRoomManager) {
                return false;
            } else {
                if (AttrLevelHelper.getInstance().getLevel(operatorVipByAttr) < 4) {
                    return true;
                } else {
                    if (operatorRichLevel - operatorByRichLevel >= 5 && AttrLevelHelper.getInstance().getLevel(operatorVipAttr) > AttrLevelHelper.getInstance().getLevel(operatorVipByAttr)) {
                        return true;
                    }
                }
            }
        }
        // Fallback for cases not returned above, including isManager cases that did not qualify:
        // the operator level must exceed 4, isRoomManager must be unset and the rich-level gap
        // must be at least 5, and then either the By level is below 4 or the operator level is
        // higher. For example, rich levels 12 and 6 give a gap of 6, so with an operator level of
        // 5 and a By level of 3 the entry is shown.
        if (AttrLevelHelper.getInstance().getLevel(operatorVipAttr) <= 4) {
            // 5.2用户等级<=4没有任何权限
            return false;
        } else {
            // 5.3用户等级>4
            // 5.3.1踢管理
            if (isRoomManager) {
                return false;
            } else {
                // 5.3.2踢普通用户
                // 5.3.2.1积分等级差>=5
                if (operatorRichLevel - operatorByRichLevel >= 5) {
                    // 5.3.2.2被踢者自带等级<4
                    if (AttrLevelHelper.getInstance().getLevel(operatorVipByAttr) < 4) {
                        return true;
                    } else if (AttrLevelHelper.getInstance().getLevel(operatorVipAttr) > AttrLevelHelper.getInstance().getLevel(operatorVipByAttr)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Starts with the same three checks as canKick. With isRecord, a By level up to 4 always
     * allows, and By levels 5 to 8 each need a minimum operatorSingerLevel of 15, 18, 20 or 30;
     * for example, By level 6 with singer level 17 does not qualify. Cases still undecided reach
     * the isManager check, which allows only when isRoomManager is unset and the By level is below
     * 4.
     */
    private boolean canBanFive() {
        if (isToAuthor) {
            // 1.主播不能禁言主播
            return false;
        } else if (isOperatorBySinger) {
            // 2.不能禁言用户主播
            return false;
        } else if (isAuthor) {
            // 3.主播禁言用户
            // 3.1用户不是主播 没有普通管理
            return true;
        } else if (isRecord) {
            // 4.管理员禁言
            // 4.1管理等级<=4
            if (AttrLevelHelper.getInstance().getLevel(operatorVipByAttr) <= 4) {
                return true;
            }
            // 4.2管理等级=5 and 歌手等级 >= 15
            if (AttrLevelHelper.getInstance().getLevel(operatorVipByAttr) == 5 && operatorSingerLevel >= 15) {
                return true;
            }
            // 4.3管理等级=6 and 歌手等级 >= 18
            if (AttrLevelHelper.getInstance().getLevel(operatorVipByAttr) == 6 && operatorSingerLevel >= 18) {
                return true;
            }
            // 4.4管理等级=7 and 歌手等级 >= 20
            if (AttrLevelHelper.getInstance().getLevel(operatorVipByAttr) == 7 && operatorSingerLevel >= 20) {
                return true;
            }
            // 4.5管理等级=8 and 歌手等级 >= 30
            if (AttrLevelHelper.getInstance().getLevel(operatorVipByAttr) == 8 && operatorSingerLevel >= 30) {
                return true;
            }
        }
        if (isManager) {
            // 5.普通用户禁言用户
            // 5.1普通用户是房间管理员
            if (isRoomManager) {
                return false;
            } else {
                // 5.2被禁言者等级<4
                if (AttrLevelHelper.getInstance().getLevel(operatorVipByAttr) < 4) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True selects the 禁言 label; false is reached only when isForbid is set and expireTime is not
     * -1, and selects 解除禁言.
     */
    private boolean isBanable() {
        if (isForbid) {
            if (expireTime == -1) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Every row routes to this popup's onClick; rows hidden with GONE cannot be tapped.
     */
    private void bindListeners() {
        appointLayout.setOnClickListener(this);
        bannedAccountLayout.setOnClickListener(this);
        bannedFiveLayout.setOnClickListener(this);
        sowingLayout.setOnClickListener(this);
        kickLayout.setOnClickListener(this);
        blackText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Codes sent are 1 for kick, 2 or 3 for the ban row, 4 or 5 for appoint, 6 for black, 7
        // for account ban and 8 for sowing; the ban and appoint branches repeat the label
        // conditions so the code matches the label shown.
        int id = v.getId();
        if (id == R.id.author_banned_account_lin) {
            notifyOperation(7);
        } else if (id == R.id.author_banned_five_lin) {
            if (isForbid) {
                if (expireTime == -1) {
                    notifyOperation(2);
                } else {
                    notifyOperation(3);
                }
            } else {
                notifyOperation(2);
            }
        } else if (id == R.id.author_sowing_lin) {
            notifyOperation(8);
        } else if (id == R.id.author_kick_lin) {
            notifyOperation(1);
        } else if (id == R.id.author_black) {
            notifyOperation(6);
        } else if (id == R.id.author_appoint_lin) {
            if (isRoomManager) {
                notifyOperation(5);
            } else {
                notifyOperation(4);
            }
        }
    }

    /**
     * Does nothing when no listener is set.
     */
    private void notifyOperation(int type){
        if(listener != null){
            listener.onOperationSelected(type);
        }
    }
}

/*
 * Drives the PK task overlay of a live room, from the opening animation through the task
 * countdown, bonus-potion results and end-of-PK win/lose badges. startPKTask plays a start
 * animation and runs a three-tick countdownEndTimer, whose listener calls startRealPKTask to fade
 * in the score bar, rank avatars, bonus icon and scrolling tip. endPKTask shows who won the bonus,
 * and taskOverTimer later swaps the bottom bar back for pkHeadLayout. endPK runs the result-badge
 * animation chain and the eliminate-potion icon, and middlePKTask rebuilds the same screens from
 * the room's SingerFight data for a viewer who joins mid-round. The sequences share six
 * CountdownTimers, a Handler whose message codes double as delays in milliseconds, and the
 * endPKState flag, which each asynchronous step checks so that it stops once the PK has ended or a
 * new round has been reset.
 */
package cn.zenrevik.show.ui.controller;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.res.R;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.SingerFight;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.bean.pklive.PKTaskRoomInfo;
import cn.zenrevik.show.base.bean.pklive.QTPKTaskAddVotesInfo;
import cn.zenrevik.show.base.bean.pklive.QTPKTaskOverInfo;
import cn.zenrevik.show.base.utils.CountdownTimer;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.callback2.SingerFightAdapter;
import cn.zenrevik.show.ui.controller.widget.PkLiveHeadLayout;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.fragment.user.sort.PrefCache;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.view.RollingTextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

// region class definition
public class PkTaskController extends BaseController implements View.OnClickListener {

	// region private static final constant
	private static final String TAG = "PkTaskController";

	/**
	 * Joined with the login uid to form the PrefCache key for the add-potion confirmation: 1 means
	 * preGoUseVotes sends at once, while 0 or no entry means it shows the dialog first.
	 */
	private static final String ADD_POTION_DIALOG_KEY = "add_potion_dialog_key";

	/**
	 * Joined with the login uid; addEliminatePotion stores 1 after the first time it shows the tip
	 * bubble, so later shows give the icon alone.
	 */
	private static final String ELIMINATE_POTION_KEY = "eliminate_potion_key";

	/**
	 * Joined with the login uid to form the PrefCache key for the eliminate-potion confirmation,
	 * used the same way as ADD_POTION_DIALOG_KEY but read by preGoEliminate.
	 */
	private static final String ELIMINATE_POTION_DIALOG_KEY = "eliminate_potion_dialog_key";

	/**
	 * Prop type string passed to useProp by sendEliminate, with a count of 1.
	 */
	private static final String ELIMINATE_POTION_TYPE = "88";
	// endregion

	// region private static final MessageType

	private static final int MSG_SCROLL_END_RIGHT = 241;

	/**
	 * Posted by endPKTask when our side did not win the bonus; because sendDelayedMessage uses the
	 * code as the delay, it is handled 242 ms later and hides the bonus icons without the middle
	 * slide.
	 */
	private static final int MSG_SCROLL_END_LEFT = 242;

	/**
	 * Posted when the right result badge finishes scaling up, so it is handled 720 ms later and
	 * shrinks that badge into its small slot.
	 */
	private static final int MSG_PK_END_RIGHT = 720;

	/**
	 * Left-badge counterpart of MSG_PK_END_RIGHT, handled 721 ms after its scale-up; its handler
	 * also chains the eliminate-potion pop-in.
	 */
	private static final int MSG_PK_END_LEFT = 721;

	/**
	 * Handled 80 ms after the eliminate potion finishes popping in, and scales it back from 1.2 to
	 * 1.0.
	 */
	private static final int MSG_PK_END_RESULT = 80;

	/**
	 * Handled 81 ms after the draw badge pops in, and settles it from 1.5 to 1.0.
	 */
	private static final int MSG_PK_END_DRAW = 81;

	/**
	 * Posted when the tip text fits without scrolling; it shares its handling with
	 * MSG_SCROLL_END_RIGHT after an 840 ms pause.
	 */
	private static final int MSG_SCROLL_END_WIDE = 840;

	/**
	 * Posted 1200 ms after a result or bonus tip fades in, so the tip text is measured before any
	 * scrolling decision.
	 */
	private static final int MSG_CHECK_TEXT_WIDTH = 1200;

	/**
	 * Posted when the task-start tip finishes fading in; the scroll starts 600 ms later.
	 */
	private static final int MSG_SCROLL_START = 600;

	/**
	 * Posted when the task-start tip finishes scrolling; the top bar fades out 240 ms later.
	 */
	private static final int MSG_FADE_OUT_TOP = 240;
	// endregion

	// region private UI instance
	private View pkTaskRootView;

	private RelativeLayout topRelLayout;

	private RelativeLayout bottomRelLayout;

	private LinearLayout middleLayout;

	private FrameLayout pkTaskLayout;

	/**
	 * Shows the score split; its progress is our side's share of the total times 100, with 50
	 * meaning even, and touches are consumed in initViews so users cannot drag it.
	 */
	SeekBar scoreSeekBar;

	private LinearLayout leftRankLayout;

	private LinearLayout rightRankLayout;
	private SimpleDraweeView leftRankThreeImage;
	private SimpleDraweeView leftRankTwoImage;
	private SimpleDraweeView leftRankOneImage;

	private SimpleDraweeView rightRankThreeImage;
	private SimpleDraweeView rightRankTwoImage;
	private SimpleDraweeView rightRankOneImage;
	private ImageView bonusNormalImage;
	private ImageView bonusUnNormalImage;
	private SimpleDraweeView bonusAnimImage;
	private ImageView bonusImageTemp;
	private SimpleDraweeView animStartImage;
	private SimpleDraweeView animEndImage;
	private ImageView bottomBgImage;
	private TextView winNameText;
	private TextView winNameRightText;
	private TextView winNameTempText;
	private TextView winNameRightTempText;
	/**
	 * Winner row under the middle icon; it is hidden while middleLayout slides and faded back in
	 * when the slide ends.
	 */
	LinearLayout winLayout;
	private RollingTextView topTipText;
	private TextView taskStageText;
	private TextView leftTwoScoreText;
	private TextView rightTwoScoreText;
	private TextView leftThreeScoreText;
	private TextView rightThreeScoreText;
	private View bottomTopLayout;

	private View eliminateLayout;
	private View eliminateTipLayout;
	private View eliminateImage;
	/**
	 * Winner row rebuilt by middlePKTask and placed by adjustWinLayoutMargin; its width also feeds
	 * the slide distance in startTranslationAnimation.
	 */
	private LinearLayout winLayoutTemp;

	/**
	 * Inflated once without a parent and swapped into the shared dialog by showDialog, so its
	 * button listeners survive across shows.
	 */
	private View addPotionDialogView;

	private View eliminateDialogView;
	// endregion

	// region private instance
	private View baseView;

	Context viewContext;

	/**
	 * Starts at -1 and is set by endPK; 0 puts the lose badge on the left and 1 the win badge, and
	 * each value picks the dp adjustments for the badge moves, while other values leave the
	 * previous offsets in place.
	 */
	private int currentSingerWinFlag = -1;

	/**
	 * Supplied through setPkLiveController and may be null; middlePKTask uses it only to push the
	 * remaining bonus time into the head countdown.
	 */
	private PkLiveController pkLiveController;

	/**
	 * Counts down the remaining bonus time that middlePKTask restores; when it reaches zero,
	 * startListener fades winLayoutTemp out.
	 */
	private CountdownTimer countdownStartTimer;

	/**
	 * Started for three ticks by startPKTask; resetListener starts the real task when it reaches
	 * zero.
	 */
	private CountdownTimer countdownEndTimer;

	private Animatable startAnimatable;

	private Animatable endAnimatable;

	/**
	 * Taken once from the bonus image's controller after loading, and may be null if no animatable
	 * is ready, which is why every use is null-checked.
	 */
	Animatable bonusAnimatable;

	PkLiveHeadLayout pkHeadLayout;

	/**
	 * Created lazily on the first blink and then reused, so the duration passed on later calls
	 * does not change it.
	 */
	private AlphaAnimation blinkAnimation;

	/**
	 * True from endPK until startPK, switchNormalRoom or onRelease; isEndPKState reads it so that
	 * pending task callbacks stop instead of redrawing task UI over the result screen.
	 */
	private boolean endPKState;

	/**
	 * Started for three ticks when the task stage reaches 3 s; endStateListener hides the end
	 * animation and the blinking background when it reaches zero.
	 */
	private CountdownTimer animEndTimer;
	/**
	 * Drives the task-stage label through scoreListener; middlePKTask starts it with the remaining
	 * task seconds.
	 */
	CountdownTimer taskTimer;
	/**
	 * Runs for the bonus duration set by addTaskVotes; endAnimListener slides the middle icon back
	 * when it reaches zero.
	 */
	private CountdownTimer votesTimer;
	/**
	 * Started for three ticks by endPKTask; switchListener swaps the bottom bar back for
	 * pkHeadLayout when it reaches zero.
	 */
	private CountdownTimer taskOverTimer;

	/**
	 * One dialog shared by both potion confirmations; showDialog swaps its content view before
	 * each show.
	 */
	private CommonDialog dialog;

	private TextView addDialogOkText;

	private TextView addDialogCancelText;

	private ImageView addDialogCheck;

	private TextView eliminateDialogOkText;

	private TextView eliminateDialogCancelText;

	private ImageView eliminateDialogCheck;

	/**
	 * Mirrors the add-potion check box and defaults to true; it is written to PrefCache on
	 * confirm, cancel and every toggle.
	 */
	private boolean addPotionChecked = true;

	private boolean eliminatePotionChecked = true;

	/**
	 * Holds the bonus winner from endPKTask or from middlePKTask's restore; preGoUseVotes only
	 * proceeds when its addvotesuid equals the login uid, and resetTaskState clears it.
	 */
	private QTPKTaskOverInfo taskOverInfo;

	private PrefCache userPrefs;

	/**
	 * Pixel offsets from each large result badge to its small slot, measured when the end messages
	 * are handled; resetPKResultLayout replays them negated to move the badges back.
	 */
	private int xRightDiff;
	private int yRightDiff;
	private int xLeftDiff;
	private int yLeftDiff;

	View resultLeftView;
	View resultRightView;
	private View resultDrawView;
	private View resultDrawSmallView;
	private View resultLeftSmallView;
	private View resultRightSmallView;

	/**
	 * Set once the left badge finishes its move; resetPKResultLayout does nothing until then.
	 */
	boolean needRestoreLayout;

	/**
	 * Outcome of the last task end: 1 when our side won the bonus, 2 when the enemy did, and 0
	 * when neither did or after a reset; only 1 makes startTranslationAnimation compute a slide
	 * distance.
	 */
	private int taskWinState;

	/**
	 * Horizontal slide of middleLayout in pixels; 0 means no slide was computed, and in that case
	 * both startTranslationAnimation and resetMiddleLayout return early.
	 */
	float translationEndX;
	// endregion

	// region private listener
	class EmptySeekBarListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	}

	/**
	 * No-op AnimatorListener adapter, so callers override only onAnimationEnd; every animation
	 * helper here takes this type as its listener.
	 */
	class EmptyAnimatorListener implements Animator.AnimatorListener {

		@Override
		public void onAnimationStart(Animator animator) {

		}

		@Override
		public void onAnimationEnd(Animator animator) {

		}

		@Override
		public void onAnimationCancel(Animator animator) {

		}

		@Override
		public void onAnimationRepeat(Animator animator) {

		}
	}

	/**
	 * Runs for the bonus duration; at zero it slides the middle icon back to centre and stops
	 * votesTimer.
	 */
	private CountdownTimer.TickListener endAnimListener = new CountdownTimer.TickListener() {

		@Override
		public void onTick(CountdownTimer timer) {
			int rest = timer.getRemaining();
			if (rest == 0) {
				resetMiddleLayout();

				if (votesTimer != null) {
					votesTimer.stop();
				}
			}
		}
	};

	/**
	 * Runs for three ticks after endPKTask; at zero it fades the bottom bar out and pkHeadLayout
	 * in, unless the PK has already ended, in which case endPK has already shown the head layout.
	 */
	private CountdownTimer.TickListener switchListener = new CountdownTimer.TickListener() {

		@Override
		public void onTick(CountdownTimer timer) {
			int rest = timer.getRemaining();
			AppLogger.debug(TAG, "PK Task UI and PK UI switch: " + rest);

			if (isEndPKState()) {
				return;
			}

			if (rest == 0) {

				// The bottom bar is set to GONE only after the fade so that it does not vanish
				// mid-animation; pkHeadLayout is made visible first so its fade-in can be seen.
				fadeOut(bottomRelLayout, 240, new EmptyAnimatorListener() {
					@Override
					public void onAnimationEnd(Animator animation) {
						bottomRelLayout.setVisibility(View.GONE);
					}
				});

				pkHeadLayout.setVisibility(View.VISIBLE);
				fadeIn(pkHeadLayout, 240, new EmptyAnimatorListener() {
					public void onAnimationEnd(Animator animation) {
						pkHeadLayout.setVisibility(View.VISIBLE);
					};
				});
				if (taskOverTimer != null) {
					taskOverTimer.stop();
				}
			}
		}
	};
	/**
	 * Forwards each tick's remaining seconds to updateTaskStage, which updates the label and fires
	 * the 3 s and 0 s actions.
	 */
	private CountdownTimer.TickListener scoreListener = new CountdownTimer.TickListener() {

		@Override
		public void onTick(CountdownTimer timer) {
			int timeBackCount = timer.getRemaining();
			updateTaskStage(timeBackCount);
		}
	};
	/**
	 * At zero, three ticks after the end animation started, this stops that animation and its
	 * timer, hides both animation images, and stops and hides the blinking background.
	 */
	private CountdownTimer.TickListener endStateListener = new CountdownTimer.TickListener() {

		@Override
		public void onTick(CountdownTimer timer) {
			int rest = timer.getRemaining();
			if (rest == 0) {
				// 停止动画
				if (endAnimatable != null) {
					endAnimatable.stop();
				}

				if (animEndTimer != null) {
					animEndTimer.stop();
				}

				animStartImage.setVisibility(View.GONE);
				animEndImage.setVisibility(View.GONE);
				bottomBgImage.clearAnimation();
				bottomBgImage.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * At zero, when the restored bonus time runs out, this fades winLayoutTemp out and stops
	 * countdownStartTimer only from inside the fade-end callback.
	 */
	private CountdownTimer.TickListener startListener = new CountdownTimer.TickListener() {

		@Override
		public void onTick(CountdownTimer timer) {
			long isStop = timer.getRemaining();
			if (isStop == 0) {
				fadeOut(winLayoutTemp, 240, new EmptyAnimatorListener() {
					@Override
					public void onAnimationEnd(Animator animation) {
						winLayoutTemp.setVisibility(View.INVISIBLE);

						if (countdownStartTimer != null) {
							countdownStartTimer.stop();
						}
					}
				});
			}

		}
	};
	/**
	 * Each tick first checks the end state; if the PK ended during the start animation, all task
	 * timers and messages are reset instead of continuing.
	 */
	private CountdownTimer.TickListener resetListener = new CountdownTimer.TickListener() {

		@Override
		public void onTick(CountdownTimer timer) {

			if (isEndPKState()) {
				resetTaskState();
				return;
			}
			int timeBackCount = timer.getRemaining();
			// When the three-tick start countdown reaches zero, the start animation and its timer
			// are stopped and both animation images hidden before the task UI is faded in.
			if (timeBackCount == 0) {
				// 停止动画
				if (startAnimatable != null) {
					startAnimatable.stop();
				}

				if (countdownEndTimer != null) {
					countdownEndTimer.stop();
				}

				animStartImage.setVisibility(View.GONE);
				animEndImage.setVisibility(View.GONE);
				startRealPKTask();
			}
		}
	};
	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that built the controller. Each what code is also the delay it was posted with, and the
	 * branches chain into one another: task start scrolls and fades the top bar; a result tip is
	 * measured, scrolled if needed, then the middle icon slides; and the end-badge codes step
	 * through shrink, eliminate-potion pop-in and settle.
	 */
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			int state = msg.what;
			AppLogger.debug(TAG, "handleMessage --> what：" + state);
			// 开启任务滚动
			if (state == MSG_SCROLL_START) {

				topTipText.setSpeed(-5);
				// After the start tip finishes scrolling, MSG_FADE_OUT_TOP is posted and handled
				// 240 ms later.
				topTipText.setScrollEndListener(new RollingTextView.ScrollEndListener() {

					@Override
					public void onScrollEnd(boolean b) {
						sendDelayedMessage(MSG_FADE_OUT_TOP);
					}
				});
				topTipText.startScroll();

			} else if (state == MSG_FADE_OUT_TOP) {
				fadeOut(topRelLayout, 240, new EmptyAnimatorListener() {
					@Override
					public void onAnimationEnd(Animator animation) {

						topRelLayout.setVisibility(View.INVISIBLE);
					}
				});
			}
			// 检测文字宽度
			else if (state == MSG_CHECK_TEXT_WIDTH) {
				// Measures the tip text and compares its right edge with 157 dp, so at a density
				// of 3 the limit is 471 px: text ending at 400 px fits and posts
				// MSG_SCROLL_END_WIDE after 840 ms, while text ending at 600 px is scrolled first
				// and posts MSG_SCROLL_END_RIGHT when the scroll ends.
				TextPaint mPaint = topTipText.getPaint();
				Rect mRect = new Rect();
				String text = topTipText.getText().toString();
				mPaint.getTextBounds(text, 0, text.length(), mRect);
				int width = DisplayUtils.dip2px(157);
				AppLogger.debug(TAG, "width: " + width + " mRect.right: " + mRect.right);
				if (mRect.right <= width) {
					sendDelayedMessage(MSG_SCROLL_END_WIDE);
				} else {
					topTipText.setSpeed(-5);
					topTipText.setScrollEndListener(new RollingTextView.ScrollEndListener() {

						@Override
						public void onScrollEnd(boolean b) {
							sendDelayedMessage(MSG_SCROLL_END_RIGHT);
						}
					});
					topTipText.startScroll();
				}

			} else if (state == MSG_SCROLL_END_WIDE || state == MSG_SCROLL_END_RIGHT) {

				// The top bar fades out first, and all remaining steps run in its end callback:
				// the bottom bar fades to INVISIBLE, pkHeadLayout fades in, the animated bonus is
				// replaced by the static icon, and middleLayout slides for 480 ms before winLayout
				// fades in. If translationEndX is 0, startTranslationAnimation returns without
				// animating, so this listener never fires and winLayout stays GONE.
				fadeOut(topRelLayout, 240, new EmptyAnimatorListener() {
					@Override
					public void onAnimationEnd(Animator animation) {

						bottomBgImage.clearAnimation();
						topRelLayout.setVisibility(View.INVISIBLE);
						fadeOut(bottomRelLayout, 240, new EmptyAnimatorListener() {
							@Override
							public void onAnimationEnd(Animator animation) {
								bottomRelLayout.setVisibility(View.INVISIBLE);
							}
						});
						pkHeadLayout.setVisibility(View.VISIBLE);
						fadeIn(pkHeadLayout, 240, new EmptyAnimatorListener() {
							public void onAnimationEnd(Animator animation) {
								pkHeadLayout.setVisibility(View.VISIBLE);
							};
						});

						// 停止动画
						if (bonusAnimatable != null) {
							bonusAnimatable.stop();
						}

						bonusAnimImage.setVisibility(View.INVISIBLE);
						middleLayout.setVisibility(View.VISIBLE);
						bonusNormalImage.setVisibility(View.VISIBLE);
						bonusUnNormalImage.setVisibility(View.INVISIBLE);

						winLayout.setVisibility(View.GONE);
						pkTaskLayout.setVisibility(View.VISIBLE);
						pkTaskRootView.setVisibility(View.VISIBLE);
						startTranslationAnimation(middleLayout, 480, new EmptyAnimatorListener() {
							@Override
							public void onAnimationEnd(Animator animation) {
								winLayout.setVisibility(View.VISIBLE);
								fadeIn(winLayout, 240, null);

							}
						});
					}
				});

			}
			// pk结束动画:右侧结果图缩放平移到小图位置
			else if (state == MSG_PK_END_RIGHT) {
				AppLogger.debug(TAG, "PK END Animation - Three - stop 720ms - over");

				// Screen positions of the large and small right badges give the move: at a density
				// of 3, with the large badge at x 400 and the small one at x 600, flag 0 gives 600
				// - 400 - 36 = 164 px. The badge then shrinks from 1.0 to 0.66 while translating
				// over 360 ms.
				int[] rightArray = new int[2];
				int[] rightSmallArray = new int[2];
				resultRightView.getLocationOnScreen(rightArray);
				resultRightSmallView.getLocationOnScreen(rightSmallArray);
				AppLogger.debug(TAG, "PK END Animation - prepare four - right data --> 移动前View的X坐标：" + rightArray[0] + " ,移动前View的Y坐标："
						+ rightArray[1] + " ,移动后View的X坐标：" + rightSmallArray[0] + " ,移动后View的Y坐标："
						+ rightSmallArray[1]);
				AppLogger.debug(TAG, "currentSingerWinFlag: " + currentSingerWinFlag);
				if (currentSingerWinFlag == 0) {
					xRightDiff = rightSmallArray[0] - rightArray[0] - DisplayUtils.dip2px(12);
					yRightDiff = rightSmallArray[1] - rightArray[1] - DisplayUtils.dip2px(10);
				} else if (currentSingerWinFlag == 1) {
					xRightDiff = rightSmallArray[0] - rightArray[0] - DisplayUtils.dip2px(13);
					yRightDiff = rightSmallArray[1] - rightArray[1] - DisplayUtils.dip2px(6);
				}
				AppLogger.debug(TAG, "xRightDiff: " + xRightDiff + " yRightDiff: " + yRightDiff);
				playScaleTranslateAnimation(resultRightView, 360, 1.0f, 0.66f, 0, xRightDiff, 0, yRightDiff, null);
			} else if (state == MSG_PK_END_LEFT) {
				AppLogger.debug(TAG, "PK END Animation - Three - stop 720ms - over");
				// Same measurement for the left badge, with the dp adjustments of the two flags
				// swapped relative to the right side.
				int[] leftArray = new int[2];
				int[] leftSmallArray = new int[2];
				resultLeftView.getLocationOnScreen(leftArray);
				resultLeftSmallView.getLocationOnScreen(leftSmallArray);
				AppLogger.debug(TAG, "PK END Animation - prepare four - left data --> 移动前View的X坐标：" + leftArray[0] + " ,移动前View的Y坐标："
						+ leftArray[1] + " ,移动后View的X坐标：" + leftSmallArray[0] + " ,移动后View的Y坐标："
						+ leftSmallArray[1]);
				AppLogger.debug(TAG, "currentSingerWinFlag: " + currentSingerWinFlag);
				if (currentSingerWinFlag == 0) {
					xLeftDiff = leftSmallArray[0] - leftArray[0] - DisplayUtils.dip2px(13);
					yLeftDiff = leftSmallArray[1] - leftArray[1] - DisplayUtils.dip2px(6);
				} else if (currentSingerWinFlag == 1) {
					xLeftDiff = leftSmallArray[0] - leftArray[0] - DisplayUtils.dip2px(12);
					yLeftDiff = leftSmallArray[1] - leftArray[1] - DisplayUtils.dip2px(12);
				}
				AppLogger.debug(TAG, "xLeftDiff: " + xLeftDiff + " yLeftDiff: " + yLeftDiff);
				playScaleTranslateAnimation(resultLeftView, 360, 1.0f, 0.66f, 0, xLeftDiff, 0, yLeftDiff,
						new EmptyAnimatorListener() {
							@Override
							public void onAnimationEnd(Animator animation) {
								AppLogger.debug(TAG, "PK END Animation - four -  translation + scale - over");
								// Marks the badges as moved so that resetPKResultLayout can undo
								// the offsets later.
								needRestoreLayout = true;

								// If a new round or a normal room reset the state while the badges
								// were moving, the badges are put straight back.
								if (!isEndPKState()) {
									AppLogger.debug(TAG, "PK END Animation - already switch normal room ");
									resetPKResultLayout();
								}
								// Only flag 0, where the left badge shows the loss, goes on to the
								// eliminate potion; if the end state has been cleared meanwhile,
								// the potion is hidden and the chain stops.
								if (currentSingerWinFlag == 0) {
									if (!isEndPKState()) {
										AppLogger.debug(TAG, "PK END Animation - already switch normal room ");
										eliminateLayout.setVisibility(View.INVISIBLE);
										return;
									}
									// 显示消除药水
									addEliminatePotion();
									// The potion pops in from scale 0 to 1.2 while fading from 0
									// to 1 over 240 ms, and MSG_PK_END_RESULT settles it 80 ms
									// later.
									playScaleAlphaAnimation(eliminateLayout, 240, 0f, 1.2f, 0, 1,
											new EmptyAnimatorListener() {
												@Override
												public void onAnimationEnd(Animator animation) {
													AppLogger.debug(TAG, "PK END Animation - five - alpha + scale - over");

													if (!isEndPKState()) {
														AppLogger.debug(TAG, "PK END Animation - already switch normal room ");
														eliminateLayout.setVisibility(View.INVISIBLE);
														return;
													}

													sendDelayedMessage(MSG_PK_END_RESULT);

												};
											});
								}
							}
						});
			} else if (state == MSG_PK_END_RESULT) {
				AppLogger.debug(TAG, "PK END Animation - six - stop 80ms - over");
				// Settles the potion to full size over 240 ms; if the round was reset during the
				// animation, the potion is hidden instead of left on screen.
				playScaleAnimation(eliminateLayout, 240, 1.2f, 1.0f, new EmptyAnimatorListener() {
					@Override
					public void onAnimationEnd(Animator animation) {
						AppLogger.debug(TAG, "PK END Animation - seven - scale - over");
						if (!isEndPKState()) {
							AppLogger.debug(TAG, "PK END Animation - already switch normal room ");
							eliminateLayout.setVisibility(View.INVISIBLE);
							return;
						}

					};
				});
			} else if (state == MSG_PK_END_DRAW) {
				AppLogger.debug(TAG, "PK END Animation - draw - stop 80ms - over");

				// The draw badge shrinks from its 1.5 overshoot to 1.0 over 240 ms with
				// deceleration.
				playScaleAnimation(resultDrawView, 240, 1.5f, 1.0f, new EmptyAnimatorListener() {
					@Override
					public void onAnimationEnd(Animator animation) {
						AppLogger.debug(TAG, "PK END Animation - draw - scale - over");
					};
				});
			} else if (state == MSG_SCROLL_END_LEFT) {
				// Branch for a bonus our side did not win: there is no middle slide or winner row,
				// so both static bonus icons are hidden and the animated one fades to invisible.
				bottomBgImage.clearAnimation();
				topRelLayout.setVisibility(View.INVISIBLE);
				// 停止动画
				if (bonusAnimatable != null) {
					bonusAnimatable.stop();
				}

				bonusNormalImage.setVisibility(View.INVISIBLE);
				bonusUnNormalImage.setVisibility(View.INVISIBLE);

				fadeOut(bonusAnimImage, 240, new EmptyAnimatorListener() {
					@Override
					public void onAnimationEnd(Animator animation) {
						bonusAnimImage.setVisibility(View.INVISIBLE);
					}
				});

			}
		}
	};
	// endregion

	public PkTaskController(View baseView, ControllerHost manager) {
		super(baseView, manager);
		AppLogger.debug(TAG, "PkTaskController --> baseView: " + baseView);
		this.baseView = baseView;
		viewContext = baseView.getContext();
		// Attached before any view work so that add-votes results reach quotaObserver; onRelease
		// detaches it.
		ObserverManager.attach(ObserverType.OBSERVER_QTLIVE, quotaObserver);
		initViews();
	}

	// region override BaseController
	@Override
	protected void onInit() {

	}

	@Override
	protected void onRelease() {
		AppLogger.debug(TAG, "onRelease --> ");
		// Detaches the observer, then stops every timer, animation, dialog and pending scroll
		// message, and clears the end flag so a reused controller starts fresh.
		ObserverManager.detach(ObserverType.OBSERVER_QTLIVE, quotaObserver);
		resetTaskState();

		endPKState = false;
	}

	// endregion

	public void setPkLiveController(PkLiveController pkLiveController) {
		this.pkLiveController = pkLiveController;
	}

	public View getPkTaskLayout() {
		return pkTaskLayout;
	}

	/**
	 * Finds the overlay views under baseView and pkTaskRootView, inflates both dialog bodies,
	 * binds each CountdownTimer to its listener, and routes every clickable view to onClick. It
	 * must run before any public entry point, since all of them use these fields unguarded.
	 */
	private void initViews() {

		addPotionDialogView = LayoutInflater.from(viewContext).inflate(R.layout.kwqt_pk_task_dialog_view, null);
		addDialogOkText = (TextView) addPotionDialogView.findViewById(R.id.pk_task_dialog_ok);
		addDialogCancelText = (TextView) addPotionDialogView.findViewById(R.id.pk_task_dialog_cancel);
		addDialogCheck = (ImageView) addPotionDialogView.findViewById(R.id.pk_task_dialog_check);

		eliminateDialogView = LayoutInflater.from(viewContext).inflate(R.layout.kwqt_pk_task_eliminate_dialog_view, null);
		eliminateDialogOkText = (TextView) eliminateDialogView.findViewById(R.id.pk_task_eliminate_dialog_ok);
		eliminateDialogCancelText = (TextView) eliminateDialogView.findViewById(R.id.pk_task_eliminate_dialog_cancel);
		eliminateDialogCheck = (ImageView) eliminateDialogView.findViewById(R.id.pk_task_eliminate_dialog_check);

		pkTaskLayout = (FrameLayout) baseView.findViewById(R.id.pk_task_layout);
		pkTaskRootView = baseView.findViewById(R.id.task_pk_root);
		topRelLayout = (RelativeLayout) pkTaskRootView.findViewById(R.id.task_pk_top_rel);
		topTipText = (RollingTextView) pkTaskRootView.findViewById(R.id.task_pk_top_tip);
		resultLeftView = pkTaskRootView.findViewById(R.id.iv_pk_result_left);
		resultRightView = pkTaskRootView.findViewById(R.id.iv_pk_result_right);

		resultDrawView = pkTaskRootView.findViewById(R.id.iv_pk_result);
		resultDrawSmallView = pkTaskRootView.findViewById(R.id.iv_pk_result_small);
		resultLeftSmallView = pkTaskRootView.findViewById(R.id.iv_pk_result_left_small);
		resultRightSmallView = pkTaskRootView.findViewById(R.id.iv_pk_result_right_small);

		bonusAnimImage = (SimpleDraweeView) pkTaskRootView.findViewById(R.id.ask_pk_middle_bonus_animation);
		bonusNormalImage = (ImageView) pkTaskRootView.findViewById(R.id.ask_pk_middle_bonus_normal);

		middleLayout = (LinearLayout) pkTaskRootView.findViewById(R.id.task_pk_middle_lin);
		bonusUnNormalImage = (ImageView) pkTaskRootView.findViewById(R.id.ask_pk_middle_bonus_un_normal);

		leftRankThreeImage = (SimpleDraweeView) pkTaskRootView.findViewById(R.id.task_pk_bottom_rank_left_three_image);
		leftRankTwoImage = (SimpleDraweeView) pkTaskRootView.findViewById(R.id.task_pk_bottom_rank_left_two_image);
		leftRankOneImage = (SimpleDraweeView) pkTaskRootView.findViewById(R.id.task_pk_bottom_rank_left_one_image);

		rightRankThreeImage = (SimpleDraweeView) pkTaskRootView
				.findViewById(R.id.task_pk_bottom_rank_right_three_image);
		rightRankTwoImage = (SimpleDraweeView) pkTaskRootView.findViewById(R.id.task_pk_bottom_rank_right_two_image);
		rightRankOneImage = (SimpleDraweeView) pkTaskRootView.findViewById(R.id.task_pk_bottom_rank_right_one_image);

		leftRankLayout = (LinearLayout) pkTaskRootView.findViewById(R.id.task_pk_bottom_rank_left_lin);
		rightRankLayout = (LinearLayout) pkTaskRootView.findViewById(R.id.task_pk_bottom_rank_right_lin);

		winLayout = (LinearLayout) pkTaskRootView.findViewById(R.id.task_pk_win_lin);
		winNameText = (TextView) pkTaskRootView.findViewById(R.id.task_pk_win_name);
		winNameRightText = (TextView) pkTaskRootView.findViewById(R.id.task_pk_win_name_right);

		winLayoutTemp = (LinearLayout) pkTaskRootView.findViewById(R.id.task_pk_win_lin_temp);
		winNameTempText = (TextView) pkTaskRootView.findViewById(R.id.task_pk_win_name_temp);
		bonusImageTemp = (ImageView) pkTaskRootView.findViewById(R.id.task_pk_middle_bonus_normal_temp);
		winNameRightTempText = (TextView) pkTaskRootView.findViewById(R.id.task_pk_win_name_right_temp);

		eliminateLayout = pkTaskRootView.findViewById(R.id.pk_task_eliminate_lin);
		eliminateTipLayout = pkTaskRootView.findViewById(R.id.pk_task_eliminate_tip_rel);
		eliminateImage = pkTaskRootView.findViewById(R.id.pk_task_eliminate_image);

		animStartImage = (SimpleDraweeView) baseView.findViewById(R.id.task_pk_animation_layout);
		animEndImage = (SimpleDraweeView) baseView.findViewById(R.id.task_pk_animation_layout_end);

		pkHeadLayout = (PkLiveHeadLayout) baseView.findViewById(R.id.pk_head_layout);

		bottomRelLayout = (RelativeLayout) pkTaskRootView.findViewById(R.id.task_pk_bottom_rel);
		taskStageText = (TextView) pkTaskRootView.findViewById(R.id.task_pk_bottom_top_text);
		bottomTopLayout = pkTaskRootView.findViewById(R.id.task_pk_bottom_top_rel);
		leftTwoScoreText = (TextView) pkTaskRootView.findViewById(R.id.task_pk_bottom_top_left_two);
		rightTwoScoreText = (TextView) pkTaskRootView.findViewById(R.id.task_pk_bottom_top_right_two);

		leftThreeScoreText = (TextView) pkTaskRootView.findViewById(R.id.task_pk_bottom_top_left_three);
		rightThreeScoreText = (TextView) pkTaskRootView.findViewById(R.id.task_pk_bottom_top_right_three);

		bottomBgImage = (ImageView) pkTaskRootView.findViewById(R.id.task_pk_bottom_bg);
		scoreSeekBar = (SeekBar) pkTaskRootView.findViewById(R.id.task_pk_bottom_score);
		// 50 is the even split that setScore and clearRankAndScore also return to.
		scoreSeekBar.setProgress(50);

		// Returning true consumes every touch, so the bar only displays scores and cannot be
		// dragged.
		scoreSeekBar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// Picks the bar background from the progress value. Because the checks run in order, the
		// bands are 0–45, 46–49, 50–54 and 55–100: for example, 30 vs 70 gives progress 30 and the
		// first background, while 52 falls in the third band because 55 is already taken by the
		// second check.
		scoreSeekBar.setOnSeekBarChangeListener(new EmptySeekBarListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				super.onProgressChanged(seekBar, progress, fromUser);
				AppLogger.debug(TAG, "onProgressChanged --> progress：" + progress);
				if (progress >= 0 && progress <= 45) {
					bottomBgImage.setBackgroundDrawable(viewContext.getResources().getDrawable(
							R.drawable.kwqt_bg_task_pk));
				} else if (progress >= 55 && progress <= 100) {
					bottomBgImage.setBackgroundDrawable(viewContext.getResources().getDrawable(
							R.drawable.kwqt_bg_task_pk_right));
				} else if (progress >= 50 && progress <= 55) {
					bottomBgImage.setBackgroundDrawable(viewContext.getResources().getDrawable(
							R.drawable.kwqt_bg_task_pk_progress));
				} else if (progress <= 50 && progress > 45) {
					bottomBgImage.setBackgroundDrawable(viewContext.getResources().getDrawable(
							R.drawable.kwqt_bg_task_pk_left_progress));
				}
			}
		});

		userPrefs = new PrefCache();

		dialog = new CommonDialog(viewContext, -1);

		// Each timer is bound here to exactly one listener; the start calls elsewhere give it a
		// 1000 interval and a count, which the listeners read back through getRemaining.
		countdownStartTimer = new CountdownTimer(startListener);
		countdownEndTimer = new CountdownTimer(resetListener);
		animEndTimer = new CountdownTimer(endStateListener);
		taskTimer = new CountdownTimer(scoreListener);
		votesTimer = new CountdownTimer(endAnimListener);
		taskOverTimer = new CountdownTimer(switchListener);

		// 魔法动画图片
		ImageLoader.loadAnimRes(bonusAnimImage, true, R.mipmap.kwqt_task_pk_bonus_image);
		// Read immediately after loading, so this is null if the controller has no animatable yet;
		// every use null-checks it.
		bonusAnimatable = bonusAnimImage.getController().getAnimatable();

		// 禁止使用药水
		bonusNormalImage.setClickable(false);

		addDialogOkText.setOnClickListener(this);
		addDialogCancelText.setOnClickListener(this);
		addDialogCheck.setOnClickListener(this);

		eliminateDialogOkText.setOnClickListener(this);
		eliminateDialogCancelText.setOnClickListener(this);
		eliminateDialogCheck.setOnClickListener(this);

		bonusNormalImage.setOnClickListener(this);
		bottomTopLayout.setOnClickListener(this);
		bonusImageTemp.setOnClickListener(this);

		leftRankLayout.setOnClickListener(this);
		rightRankLayout.setOnClickListener(this);
		eliminateImage.setOnClickListener(this);
	}

	/**
	 * true loads and plays the task-start animation and false the task-over animation; each hides
	 * the other image and keeps its Animatable so the timer listeners and resetTaskState can stop
	 * it.
	 */
	private void playStateAnimation(boolean start) {

		// 播放动画
		if (start) {
			animStartImage.setVisibility(View.VISIBLE);
			animEndImage.setVisibility(View.GONE);
			ImageLoader.loadAnimRes(animStartImage, true, R.mipmap.kwqt_task_pk_start);
			startAnimatable = animStartImage.getController().getAnimatable();
			if (startAnimatable != null) {
				startAnimatable.start();
			}

		} else {
			animEndImage.setVisibility(View.VISIBLE);
			animStartImage.setVisibility(View.GONE);
			ImageLoader.loadAnimRes(animEndImage, true, R.mipmap.kwqt_task_pk_over);
			endAnimatable = animEndImage.getController().getAnimatable();
			if (endAnimatable != null) {
				endAnimatable.start();
			}
		}
	}

	/**
	 * Stops every running timer and animatable and the background blink, and removes pending
	 * scroll and fade messages. The PK-end message codes are not removed, so endPK can call this
	 * while its badge chain keeps running. If a potion dialog is open, both flags are saved as 0
	 * before it is dismissed, so the next attempt asks again; the in-memory flags then go back to
	 * true for the next dialog.
	 */
	private void resetTaskState() {
		AppLogger.debug(TAG, "taskRelease --> ");
		// 停止计时
		if (countdownStartTimer != null && countdownStartTimer.isRunning()) {
			countdownStartTimer.stop();
		}
		if (countdownEndTimer != null && countdownEndTimer.isRunning()) {
			countdownEndTimer.stop();
		}
		if (animEndTimer != null && animEndTimer.isRunning()) {
			animEndTimer.stop();
		}
		if (taskTimer != null && taskTimer.isRunning()) {
			taskTimer.stop();
		}
		if (votesTimer != null && votesTimer.isRunning()) {
			votesTimer.stop();
		}
		if (taskOverTimer != null && taskOverTimer.isRunning()) {
			taskOverTimer.stop();
		}
		if (startAnimatable != null) {
			startAnimatable.stop();
		}
		if (endAnimatable != null) {
			endAnimatable.stop();
		}
		if (bonusAnimatable != null) {
			bonusAnimatable.stop();
		}

		bottomBgImage.clearAnimation();

		if (dialog != null && dialog.isShowing()) {
			addPotionChecked = false;
			eliminatePotionChecked = false;
			saveAddPotionFlag();
			saveEliminatePotionFlag();
			dialog.dismiss();
		}

		if (messageHandler != null) {
			messageHandler.removeMessages(MSG_SCROLL_START);
			messageHandler.removeMessages(MSG_FADE_OUT_TOP);
			messageHandler.removeMessages(MSG_FADE_OUT_TOP);
			messageHandler.removeMessages(MSG_CHECK_TEXT_WIDTH);
			messageHandler.removeMessages(MSG_SCROLL_END_WIDE);
			messageHandler.removeMessages(MSG_SCROLL_END_RIGHT);
			messageHandler.removeMessages(MSG_SCROLL_END_LEFT);
		}

		taskWinState = 0;

		addPotionChecked = true;
		eliminatePotionChecked = true;

		taskOverInfo = null;
	}

	/**
	 * Resets the chosen dialog's check box and flag to selected and saves 1 at once, then strips
	 * the CommonDialog title, close button, button panel and padding, because each body carries
	 * its own confirm and cancel views. Tapping outside does not dismiss it.
	 */
	private void showDialog(boolean addFlag) {

		AppLogger.debug(TAG, "showDialog --> isAdd: " + addFlag);
		if (addFlag) {
			addPotionChecked = true;
			saveAddPotionFlag();
			addDialogCheck.setSelected(true);
			dialog.setContentView(addPotionDialogView);
		} else {
			eliminatePotionChecked = true;
			saveEliminatePotionFlag();
			eliminateDialogCheck.setSelected(true);
			dialog.setContentView(eliminateDialogView);
		}
		dialog.setTitleBarVisibility(View.GONE);
		dialog.setCloseButtonVisible(false);
		dialog.findViewById(R.id.btn_panel).setVisibility(View.GONE);
		dialog.setContentPadding(0, 0, 0, 0);

		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// Confirm saves the current check state, so a box left checked makes the next attempt send
		// without asking; cancel saves 0 instead.
		if (id == R.id.pk_task_dialog_ok) {
			saveAddPotionFlag();
			sendUseVotes();
			dialog.dismiss();
		}

		else if (id == R.id.pk_task_dialog_cancel) {
			addPotionChecked = false;
			saveAddPotionFlag();
			dialog.dismiss();
		}

		else if (id == R.id.pk_task_dialog_check) {
			toggleAddCheck();
		}

		else if (id == R.id.pk_task_eliminate_dialog_ok) {
			saveEliminatePotionFlag();
			sendEliminate();
			dialog.dismiss();
		}

		else if (id == R.id.pk_task_eliminate_dialog_cancel) {
			eliminatePotionChecked = false;
			saveEliminatePotionFlag();
			dialog.dismiss();
		}

		else if (id == R.id.pk_task_eliminate_dialog_check) {
			toggleEliminateCheck();
		}

		else if (id == R.id.ask_pk_middle_bonus_normal) {
			preGoUseVotes();
		}

		else if (id == R.id.task_pk_middle_bonus_normal_temp) {
			preGoUseVotes();
		}

		else if (id == R.id.pk_task_eliminate_image) {
			preGoEliminate();
		}

		else if (id == R.id.task_pk_bottom_rank_left_lin) {
			goToSinger(true);
		}

		else if (id == R.id.task_pk_bottom_rank_right_lin) {
			goToSinger(false);
		}

		else if (id == R.id.task_pk_bottom_top_rel) {
			JumpUtils.showPKTaskRules();
		}
	}

	/**
	 * Does nothing without a logged-in uid; otherwise writes 1 or 0 under
	 * ELIMINATE_POTION_DIALOG_KEY plus the uid, from eliminatePotionChecked.
	 */
	private void saveEliminatePotionFlag() {

		LoginInfo info = RoomManager.getUserInfoMgr().getLoginInfo();
		if (info == null) {
			return;
		}

		String uid = info.getId();
		if (TextUtils.isEmpty(uid)) {
			return;
		}

		if (eliminatePotionChecked) {
			userPrefs.putInt(ELIMINATE_POTION_DIALOG_KEY + uid, 1);
		} else {
			userPrefs.putInt(ELIMINATE_POTION_DIALOG_KEY + uid, 0);
		}
	}

	/**
	 * Does nothing without a logged-in uid; otherwise writes 1 or 0 under ADD_POTION_DIALOG_KEY
	 * plus the uid, from addPotionChecked.
	 */
	private void saveAddPotionFlag() {

		LoginInfo info = RoomManager.getUserInfoMgr().getLoginInfo();
		if (info == null) {
			return;
		}

		String uid = info.getId();
		if (TextUtils.isEmpty(uid)) {
			return;
		}

		if (addPotionChecked) {
			userPrefs.putInt(ADD_POTION_DIALOG_KEY + uid, 1);
		} else {
			userPrefs.putInt(ADD_POTION_DIALOG_KEY + uid, 0);
		}

	}

	/**
	 * Flips both the check image and the flag and saves at once, so the saved choice holds even if
	 * the dialog is closed some other way.
	 */
	private void toggleEliminateCheck() {
		if (eliminatePotionChecked) {
			eliminateDialogCheck.setSelected(false);
			eliminatePotionChecked = false;
		} else {
			eliminateDialogCheck.setSelected(true);
			eliminatePotionChecked = true;
		}
		saveEliminatePotionFlag();
	}

	private void toggleAddCheck() {
		if (addPotionChecked) {
			addDialogCheck.setSelected(false);
			addPotionChecked = false;
		} else {
			addDialogCheck.setSelected(true);
			addPotionChecked = true;
		}
		saveAddPotionFlag();
	}

	/**
	 * Sends users who are not logged in to login; returns silently when the uid, sid, room or
	 * owner id is missing; otherwise a saved 1 sends the eliminate prop directly, and anything
	 * else opens the confirmation dialog.
	 */
	private void preGoEliminate() {

		if (!RoomManager.getUserInfoMgr().isLogin()) {
			JumpUtils.openLogin(false);
			return;
		}

		LoginInfo info = RoomManager.getUserInfoMgr().getLoginInfo();
		if (info == null) {
			return;
		}

		String uid = info.getId();
		String sid = info.getSid();
		if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(sid)) {
			return;
		}

		RoomInfo rInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
		if (rInfo == null) {
			return;
		}
		Long owerUid = rInfo.getOwnerInfo().getId();
		if (owerUid == null) {
			return;
		}
		if (TextUtils.isEmpty(String.valueOf(owerUid))) {
			return;
		}

		int issendEliminate = userPrefs.getInt(ELIMINATE_POTION_DIALOG_KEY + uid, 0);
		AppLogger.debug(TAG, "preGoEliminate --> saveFlag: " + issendEliminate);

		if (issendEliminate == 1) {
			sendEliminate();
		} else {
			showDialog(false);
		}

	}

	/**
	 * Uses the room owner's id as the target of the prop call, with the ELIMINATE_POTION_TYPE type
	 * and a count of 1. It reads the login info and current room without null checks, so it
	 * expects both to exist, as preGoEliminate checks before the dialog can open.
	 */
	private void sendEliminate() {

		LoginInfo info = RoomManager.getUserInfoMgr().getLoginInfo();
		String uid = info.getId();
		String sid = info.getSid();
		Long owerUid = RoomManager.getRoomMgr().getCurrentRoomInfo().getOwnerInfo().getId();
		if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(sid) || TextUtils.isEmpty(String.valueOf(owerUid))) {
			return;
		}

		RoomManager.getPropMgr().useProp(uid, sid, String.valueOf(owerUid), ELIMINATE_POTION_TYPE, 1L);

	}

	/**
	 * Only the user who won the bonus may use it: taskOverInfo's addvotesuid must equal the login
	 * uid. Every id starts as an empty string, so any missing piece, including a null
	 * taskOverInfo, returns silently. A saved 1 then sends at once, and anything else opens the
	 * confirmation dialog.
	 */
	private void preGoUseVotes() {

		if (!RoomManager.getUserInfoMgr().isLogin()) {
			JumpUtils.openLogin(false);
			return;
		}

		LoginInfo info = RoomManager.getUserInfoMgr().getLoginInfo();

		String receiveSongUid = "";
		String loginUid = "";
		String mySingerUid = "";
		String sid = "";

		if (taskOverInfo != null) {
			receiveSongUid = taskOverInfo.getAddvotesuid();
		}
		if (info != null) {
			loginUid = info.getId();
			sid = info.getSid();
		}

		RoomInfo rInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
		if (rInfo != null) {
			mySingerUid = "" + rInfo.getOwnerInfo().getId();
		}
		if (TextUtils.isEmpty(receiveSongUid) || TextUtils.isEmpty(loginUid) || TextUtils.isEmpty(mySingerUid)
				|| TextUtils.isEmpty(sid)) {
			return;
		}
		// 不是获取加成的用户
		if (!receiveSongUid.equals(loginUid)) {
			return;
		}
		int sendAddFlag = userPrefs.getInt(ADD_POTION_DIALOG_KEY + loginUid, 0);
		AppLogger.debug(TAG, "preGoUseVotes --> saveFlag: " + sendAddFlag);

		if (sendAddFlag == 1) {
			sendUseVotes();
		} else {
			showDialog(true);
		}

	}

	/**
	 * Sends the add-votes request for the logged-in user to this room's owner; its success or
	 * failure comes back through quotaObserver.onOpeAddVotes.
	 */
	private void sendUseVotes() {

		LoginInfo info = RoomManager.getUserInfoMgr().getLoginInfo();
		String mySingerUid = "";
		String userLoginUid = "";
		String sid = "";

		if (info != null) {
			userLoginUid = info.getId();
			sid = info.getSid();
		}

		RoomInfo rInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
		if (rInfo != null) {
			mySingerUid = "" + rInfo.getOwnerInfo().getId();
		}
		if (TextUtils.isEmpty(userLoginUid) || TextUtils.isEmpty(sid) || TextUtils.isEmpty(mySingerUid)) {
			return;
		}
		RoomManager.getSwitcher().opeAddVotes(userLoginUid, sid, mySingerUid);
	}

	/**
	 * Needs both the room owner id and the enemy singer id from SingerFight; without either it
	 * does nothing.
	 */
	private void goToSinger(boolean mySinger) {

		RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
		String mySingerUid = "";
		String enemySingerUid = "";
		if (info != null) {
			SingerFight pkInfo = info.getSingerFight();
			mySingerUid = "" + info.getOwnerInfo().getId();
			if (pkInfo != null) {
				UserInfo eInfo = pkInfo.enemy;
				if (eInfo != null) {
					enemySingerUid = eInfo.getId();
				}
			}
		}

		if (TextUtils.isEmpty(mySingerUid) || TextUtils.isEmpty(enemySingerUid)) {
			return;
		}

		if (mySinger) {
			JumpUtils.showPKContribution(true, 0, mySingerUid, enemySingerUid);
		} else {
			JumpUtils.showPKContribution(true, 1, mySingerUid, enemySingerUid);
		}

	}

	/**
	 * Writes the remaining seconds into the stage label. At 3 s it plays the task-over animation,
	 * starts animEndTimer for three ticks and blinks the bottom background with a 1000 ms cycle;
	 * at 0 it cancels the blink and stops taskTimer.
	 */
	private void updateTaskStage(int timeBackCount) {
		taskStageText.setText("任务阶段" + timeBackCount + "s");

		if (timeBackCount == 3) {
			playStateAnimation(false);
			if (animEndTimer != null) {
				animEndTimer.start(1000, 3);
			}
			startBlinkAnimation(bottomBgImage, 1000);

		}

		if (timeBackCount == 0) {
			if (blinkAnimation != null) {
				blinkAnimation.cancel();
			}
			if (taskTimer != null) {
				taskTimer.stop();
			}
		}
	}

	// 消息类型的数值同时作为延迟毫秒数
	final void sendDelayedMessage(int state) {
		// For example, sendDelayedMessage(MSG_CHECK_TEXT_WIDTH) posts what 1200 and has it handled
		// 1200 ms later; Message.obtain takes a message from the platform pool rather than
		// allocating one.
		AppLogger.debug(TAG, "sendDelayedMessage --> what: " + state);
		if (messageHandler != null) {
			Message msg = Message.obtain();
			msg.what = state;
			messageHandler.sendMessageDelayed(msg, state);
		}
	}

	/**
	 * Animates translationX from endX back to 0 with acceleration; a 0 endX or null view skips it.
	 * Callers use a 1 ms duration, which effectively snaps the view back.
	 */
	private void resetTranslationAnimation(View view, long duration, EmptyAnimatorListener listener, float endX) {

		AppLogger.debug(TAG, "resetTranslationAnimation --> endX: " + endX);
		if (view == null || endX == 0) {
			return;
		}

		ObjectAnimator translationInHorn = ObjectAnimator.ofFloat(view, "translationX", endX, 0);
		translationInHorn.setDuration(duration);
		if (listener != null) {
			translationInHorn.addListener(listener);
		}
		translationInHorn.setInterpolator(new AccelerateInterpolator());
		translationInHorn.setRepeatCount(0);

		translationInHorn.start();
	}

	/**
	 * Only taskWinState 1 computes the slide, as -(8 dp + 106 dp / 2 + winLayoutTemp width / 2) in
	 * integer pixels: at a density of 3 with a 300 px row, that is -(24 + 159 + 150) = -333 px.
	 * Other states reuse the stored value, and when it is 0 the method returns before starting, so
	 * the listener is never called.
	 */
	private void startTranslationAnimation(View view, long duration, EmptyAnimatorListener listener) {
		if (view == null) {
			return;
		}
		int width = winLayoutTemp.getWidth();
		AppLogger.debug(TAG, " width: " + width + " taskWinState: " + taskWinState);
		if (taskWinState == 1) {
			translationEndX = -(DisplayUtils.dip2px(8) + DisplayUtils.dip2px(106) / 2 + width / 2);
		}

		AppLogger.debug(TAG, "startTranslationAnimation --> endX: " + translationEndX);

		if (translationEndX == 0) {
			return;
		}

		ObjectAnimator translationInHorn = ObjectAnimator.ofFloat(view, "translationX", 0, translationEndX);

		translationInHorn.setDuration(duration);
		translationInHorn.setInterpolator(new AccelerateInterpolator());
		if (listener != null) {
			translationInHorn.addListener(listener);
		}
		translationInHorn.setRepeatCount(0);

		translationInHorn.start();
	}

	/**
	 * Makes the view visible, then fades it from 1 to 0 and back without end until the animation
	 * is cancelled or the view's animation is cleared.
	 */
	private void startBlinkAnimation(View view, long time) {
		if (view == null) {
			return;
		}
		view.setVisibility(View.VISIBLE);
		if (blinkAnimation == null) {
			blinkAnimation = new AlphaAnimation(1, 0);
			blinkAnimation.setDuration(time);
			blinkAnimation.setRepeatCount(Animation.INFINITE);
			blinkAnimation.setRepeatMode(Animation.REVERSE);
		}
		view.startAnimation(blinkAnimation);

	}

	/**
	 * Plays scale X, scale Y, translation X and translation Y together under one duration; the
	 * listener is attached to the set, so it fires once when all four finish.
	 */
	private void playScaleTranslateAnimation(final View view, long duration, float scaleStart, float scaleEnd, float tanslateXStart, float translateXEnd,float translateYStart,float translateYEnd,
			EmptyAnimatorListener listener) {

		AnimatorSet set = new AnimatorSet();
		ObjectAnimator sccaleAnimationX = ObjectAnimator.ofFloat(view, "scaleX", scaleStart, scaleEnd);
		ObjectAnimator sccaleAnimationY = ObjectAnimator.ofFloat(view, "scaleY", scaleStart, scaleEnd);
		ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", tanslateXStart, translateXEnd);
		ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", translateYStart, translateYEnd);
		set.setDuration(duration);
		if (listener != null) {
			set.addListener(listener);
		}
		set.playTogether(sccaleAnimationX, sccaleAnimationY, translationX,translationY);
		set.start();
	}

	/**
	 * Pop-in helper that plays uniform scale and alpha together, with one set-level listener.
	 */
	private void playScaleAlphaAnimation(final View view, long duration, float scaleStart, float scaleEnd,
			float alphaStart, float alphaEnd, EmptyAnimatorListener listener) {

		AnimatorSet set = new AnimatorSet();
		ObjectAnimator sccaleAnimationX = ObjectAnimator.ofFloat(view, "scaleX", scaleStart, scaleEnd);
		ObjectAnimator sccaleAnimationY = ObjectAnimator.ofFloat(view, "scaleY", scaleStart, scaleEnd);
		ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", alphaStart, alphaEnd);
		set.setDuration(duration);
		set.playTogether(sccaleAnimationX, sccaleAnimationY, alpha);
		if (listener != null) {
			set.addListener(listener);
		}
		set.start();

	}

	/**
	 * Scales both axes from startX to endX together with deceleration; despite the parameter
	 * names, the values are scale factors, not positions.
	 */
	final void playScaleAnimation(final View view, long duration, float startX, float endX, EmptyAnimatorListener listener) {

		AnimatorSet set = new AnimatorSet();
		ObjectAnimator sccaleAnimationX = ObjectAnimator.ofFloat(view, "scaleX", startX, endX);
		ObjectAnimator sccaleAnimationY = ObjectAnimator.ofFloat(view, "scaleY", startX, endX);

		set.setDuration(duration);
		set.setInterpolator(new DecelerateInterpolator());
		set.play(sccaleAnimationX).with(sccaleAnimationY);

		if (listener != null) {
			set.addListener(listener);
		}
		set.start();
	}

	/**
	 * Leaves the view at alpha 0, so callers set its visibility in the end listener, and it stays
	 * unseen until a fadeIn or setAlpha restores it, as resetPKHeadLayout does for pkHeadLayout.
	 */
	private void fadeOut(View view, long duration, EmptyAnimatorListener listener) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0);
		animator.setDuration(duration);
		if (listener != null) {
			animator.addListener(listener);
		}
		animator.start();
	}

	private void fadeIn(View view, long duration, EmptyAnimatorListener listener) {
		if (view == null) {
			return;
		}
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0, 1f);
		animator.setDuration(duration);
		if (listener != null) {
			animator.addListener(listener);
		}
		animator.start();
	}

	/**
	 * Used as a gate by the timer listeners and handler steps; when it returns true it also makes
	 * pkHeadLayout visible, so a stopped task sequence never leaves the head layout hidden.
	 */
	final boolean isEndPKState() {
		AppLogger.debug(TAG, "checkEndPK --> endPKState: " + endPKState);

		if (endPKState) {
			pkHeadLayout.setVisibility(View.VISIBLE);
			return true;
		}
		return false;
	}

	/**
	 * Returns at once after the PK has ended. Otherwise it sets the fixed start tip and a 30 s
	 * stage label, loads scores and ranks from the room's pkTaskRoomInfo, fades pkHeadLayout out
	 * and the bottom bar, animated bonus and top bar in, and when the top bar is in, schedules the
	 * tip scroll 600 ms later.
	 */
	private void startRealPKTask() {
		AppLogger.debug(TAG, "startRealPKTask --> endPKState: " + endPKState);
		if (isEndPKState()) {
			return;
		}

		topTipText.setText("开启任务：贡献PK值达到5万且高于对方，即可抢到PK道具加成药水!");
		taskStageText.setText("任务阶段30s");

		RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
		if (info != null) {
			SingerFight pkInfo = info.getSingerFight();
			if (pkInfo != null) {
				// 更新PK分数
				setScore(pkInfo.pkTaskRoomInfo.mypktaskvotes, pkInfo.pkTaskRoomInfo.enemypktaskvotes);
				// 更新排行榜
				setRank(pkInfo.pkTaskRoomInfo.ranklist, pkInfo.pkTaskRoomInfo.enemyRanklist);
			}
		}

		pkHeadLayout.setVisibility(View.VISIBLE);

		fadeOut(pkHeadLayout, 240, new EmptyAnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				pkHeadLayout.setVisibility(View.INVISIBLE);
			};
		});

		bottomRelLayout.setVisibility(View.VISIBLE);

		fadeIn(bottomRelLayout, 240, new EmptyAnimatorListener() {
			public void onAnimationEnd(Animator animation) {
				bottomRelLayout.setVisibility(View.VISIBLE);
			};
		});

		bonusAnimImage.setVisibility(View.VISIBLE);

		fadeIn(bonusAnimImage, 240, new EmptyAnimatorListener() {
			public void onAnimationEnd(Animator animation) {
				bonusAnimImage.setVisibility(View.VISIBLE);
			};
		});

		topRelLayout.setVisibility(View.VISIBLE);
		// 开启任务滚动
		fadeIn(topRelLayout, 240, new EmptyAnimatorListener() {
			public void onAnimationEnd(Animator animation) {
				topRelLayout.setVisibility(View.VISIBLE);
				sendDelayedMessage(MSG_SCROLL_START);
			};
		});

	}

	/**
	 * Rebuilds the overlay for the current room on ObserverManager's async runner after clearing
	 * all task state. The order is: punishment-stage result badges, a still-active eliminate
	 * potion, then the task state from pktaskflag, where 0 means not started, 1 running and 2
	 * ended. Times are compared against serverSystem, so remaining seconds are end time minus
	 * server time.
	 */
	public void middlePKTask() {
		AppLogger.debug(TAG, "middlePKTask --> pkLiveController: " + pkLiveController);
		ObserverManager.asyncRun(new ObserverManager.TaskCallback() {

			@Override
			public void call() {
				resetTaskState();

				RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
				if (info == null) {
					return;
				}

				SingerFight pkInfo = info.getSingerFight();
				if (pkInfo == null) {
					return;
				}

				Long roomUid = info.getOwnerInfo().getId();

				// 惩罚阶段
				if (pkInfo.step == 3) {
					resultDrawSmallView.setVisibility(View.INVISIBLE);
					resultLeftSmallView.setVisibility(View.INVISIBLE);
					resultRightSmallView.setVisibility(View.INVISIBLE);

					if (roomUid != null && !TextUtils.isEmpty(String.valueOf(roomUid))
							&& !TextUtils.isEmpty(pkInfo.stickersingeruid)) {

						// 显示Root
						pkTaskLayout.setVisibility(View.VISIBLE);

						// 我方失败
						if (String.valueOf(roomUid).equals(pkInfo.stickersingeruid)) {
							AppLogger.debug(TAG, "middlePKTask --> 我方失败");
							resultLeftSmallView.setVisibility(View.VISIBLE);
							resultRightSmallView.setVisibility(View.VISIBLE);

							resultLeftSmallView.setBackgroundResource(R.drawable.kwqt_pk_lose_small);
							resultRightSmallView.setBackgroundResource(R.drawable.kwqt_pk_win_small);

							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) resultRightSmallView
									.getLayoutParams();
							params.setMargins(0, DisplayUtils.dip2px(62), 0, 0);
							resultRightSmallView.setLayoutParams(params);
						}

						else if (!TextUtils.isEmpty(pkInfo.stickersingeruid) && !"0".equals(pkInfo.stickersingeruid)) {
							// 我方胜利
							AppLogger.debug(TAG, "middlePKTask --> 我方胜利");
							resultLeftSmallView.setVisibility(View.VISIBLE);
							resultRightSmallView.setVisibility(View.VISIBLE);
							resultLeftSmallView.setBackgroundResource(R.drawable.kwqt_pk_win_small);
							resultRightSmallView.setBackgroundResource(R.drawable.kwqt_pk_lose_small);

							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) resultLeftSmallView
									.getLayoutParams();
							params.setMargins(0, DisplayUtils.dip2px(62), 0, 0);
							resultLeftSmallView.setLayoutParams(params);

						}

						else {
							// 平局
							AppLogger.debug(TAG, "middlePKTask --> 平局");
							resultDrawSmallView.setVisibility(View.VISIBLE);
							resultDrawSmallView.setBackgroundResource(R.drawable.kwqt_pk_draw_small);

						}

					}
				}

				// 我方有PK消除药水
				if (pkInfo.stickerendtm - pkInfo.serverSystem > 0) {
					if (roomUid != null && !TextUtils.isEmpty(String.valueOf(roomUid))
							&& !TextUtils.isEmpty(pkInfo.stickersingeruid)
							&& String.valueOf(roomUid).equals(pkInfo.stickersingeruid)) {
						AppLogger.debug(TAG, "middlePKTask --> 回显消除药水");
						pkTaskLayout.setVisibility(View.VISIBLE);
						addEliminatePotion();
					}

				}

				int flag = pkInfo.pkTaskRoomInfo.pktaskflag;
				AppLogger.debug(TAG, "middlePKTask --> pktaskflag: " + flag);

				// Any flag outside 0–2 means there is no task data, so nothing more is restored.
				if (!(flag == 0 || flag == 1 || flag == 2)) {
					AppLogger.debug(TAG, "middlePKTask --> pk任务 --> 没有PK任务信息");
					return;
				}

				if (flag == 0) {
					AppLogger.debug(TAG, "middlePKTask --> pk任务 --> 未开始");
				}

				// 已经结束
				else if (flag == 2) {
					AppLogger.debug(TAG, "middlePKTask --> pk任务 --> 已结束");
					// 加成药水的使用状态
					int addVoteStatus = pkInfo.pkTaskRoomInfo.addvotesstatus;
					AppLogger.debug(TAG, "middlePKTask --> 加成药水的使用状态：" + addVoteStatus);

					// An add-votes status of -1 means no bonus potion was awarded, so the ended
					// task shows nothing more.
					if (addVoteStatus == -1) {
						AppLogger.debug(TAG, "middlePKTask --> pk任务 --> 已结束 --> 获得药水状态(-1)");
						return;
					}
					String addVoteNickName = pkInfo.pkTaskRoomInfo.addvotesnickname;
					String addVoteUid = pkInfo.pkTaskRoomInfo.addvotesuid;
					int addVoteOnlineStatus = pkInfo.pkTaskRoomInfo.addvotesonlinestatus;

					String addVoteSingerUid = pkInfo.pkTaskRoomInfo.addvotessingeruid;
					AppLogger.debug(TAG, "middlePKTask --> 获得加成药水的名字：" + addVoteNickName + " 获得加成药水的UID: "
							+ addVoteUid + " 获得加成药水的uid所在主播房间uid: " + addVoteSingerUid + " 获得加成药水的神秘人状态："
							+ addVoteOnlineStatus);

					if (TextUtils.isEmpty(addVoteNickName) || TextUtils.isEmpty(addVoteUid)
							|| TextUtils.isEmpty(addVoteSingerUid)) {
						AppLogger.debug(TAG, "middlePKTask --> pk任务 --> 已结束 --> 获得药水uid不存在");
						return;
					}

					// 我的房间
					if (roomUid != null && !TextUtils.isEmpty(String.valueOf(roomUid))
							&& String.valueOf(roomUid).equals(addVoteSingerUid)) {
						AppLogger.debug(TAG, "middlePKTask --> pk任务 --> 已结束 --> 回显加成药水");

						if (addVoteOnlineStatus == 1) {
							addVoteNickName = "神秘人";
						}
						// 没有使用却有加成药水
						if (addVoteStatus == 0) {
							AppLogger.debug(TAG, "middlePKTask --> pk任务 --> 已结束 --> 加成药水还没有使用");

							if (pkInfo.step == 3) {
								AppLogger.debug(TAG, "middlePKTask --> pk任务 --> 已结束 --> 目前处于惩罚阶段 不回显加成药水");
								return;
							}
							pkTaskLayout.setVisibility(View.VISIBLE);

							bonusImageTemp.setBackground(viewContext.getResources().getDrawable(
									R.drawable.kwqt_task_pk_bonus_have));
							winNameTempText.setText(addVoteNickName);
							winNameRightTempText.setText("获得");

							bonusImageTemp.setClickable(true);

							adjustWinLayoutMargin();

							taskOverInfo = new QTPKTaskOverInfo();
							taskOverInfo.setAddvotesuid(pkInfo.pkTaskRoomInfo.addvotesuid);
							taskOverInfo.setAddvotesnickname(pkInfo.pkTaskRoomInfo.addvotesnickname);

						} else if (addVoteStatus == 1) {
							AppLogger.debug(TAG, "middlePKTask --> pk任务 --> 已结束 --> 加成药水使用中");

							if (pkInfo.serverSystem <= 0 || pkInfo.pkTaskRoomInfo.addvotesendtm <= 0) {
								AppLogger.debug(TAG, "middlePKTask --> pk任务 --> 已结束 --> 加成药水使用中 --> 时间过期");
								return;
							}

							long timeBackCount = pkInfo.pkTaskRoomInfo.addvotesendtm - pkInfo.serverSystem;
							AppLogger.debug(TAG, "middlePKTask --> 加成剩余时间: " + timeBackCount);

							if (timeBackCount <= 0) {
								AppLogger.debug(TAG, "middlePKTask --> pk任务 --> 已结束 --> 加成药水使用中 --> 加成剩余时间已过期");
								return;
							}

							pkTaskLayout.setVisibility(View.VISIBLE);

							bonusImageTemp.setBackground(viewContext.getResources().getDrawable(
									R.drawable.kwqt_task_pk_bonus_un_select_image));
							winNameTempText.setText(addVoteNickName);
							winNameRightTempText.setText("使用");
							bonusImageTemp.setClickable(false);

							adjustWinLayoutMargin();

							if (pkLiveController != null) {
								pkLiveController.updateHeadInfo((int) timeBackCount,
										pkInfo.pkTaskRoomInfo.addvotessingeruid, pkInfo.pkTaskRoomInfo.addvotesper);
							}

							if (countdownStartTimer != null) {
								countdownStartTimer.start(1000, (int) timeBackCount);
							}
						}
					}

				}

				// 进行中
				else if (flag == 1) {
					AppLogger.debug(TAG, "middlePKTask --> pk任务 --> 进行中");

					long timeBackCount = (pkInfo.pkTaskRoomInfo.pktaskendtm - pkInfo.serverSystem);
					AppLogger.debug(TAG, "PK任务剩余时间：" + timeBackCount);

					if (timeBackCount <= 0) {
						AppLogger.debug(TAG, "middlePKTask --> pk任务 --> 进行中 --> 时间过期");
						return;
					}
					// 设置底部进度条和排行榜
					setScore(pkInfo.pkTaskRoomInfo.mypktaskvotes, pkInfo.pkTaskRoomInfo.enemypktaskvotes);
					setRank(pkInfo.pkTaskRoomInfo.ranklist, pkInfo.pkTaskRoomInfo.enemyRanklist);

					pkHeadLayout.setVisibility(View.GONE);

					pkTaskLayout.setVisibility(View.VISIBLE);

					bottomRelLayout.setVisibility(View.VISIBLE);
					bonusAnimImage.setVisibility(View.VISIBLE);
					if (bonusAnimatable != null) {
						bonusAnimatable.start();
					}
					if (taskTimer != null) {
						taskTimer.start(1000, (int) timeBackCount);
					}

				}
			}

		});

	}

	/**
	 * Measures the nickname, capped at 55 dp, and sets the row's left margin to (screenWidth - 104
	 * dp) / 2 - 8 dp - (nickname + 39 dp). At a density of 3 on a 1080 px screen with a 120 px
	 * name, that is 384 - 24 - 237 = 123 px.
	 */
	private void adjustWinLayoutMargin() {
		if (winLayoutTemp == null) {
			return;
		}

		int length = 0;
		TextPaint mPaint = winNameTempText.getPaint();
		Rect mRect = new Rect();

		if (mPaint != null) {
			String text = winNameTempText.getText().toString();
			mPaint.getTextBounds(text, 0, text.length(), mRect);
			length = mRect.right - mRect.left;
		}

		int nickNameLength;

		if (length > DisplayUtils.dip2px(55)) {
			nickNameLength = DisplayUtils.dip2px(55);
		} else {
			nickNameLength = length;
		}

		// 更新winLayoutTemp
		RelativeLayout.LayoutParams paramsRightWinLay = (RelativeLayout.LayoutParams) winLayoutTemp.getLayoutParams();

		int left = (ScreenUtils.screenWidth - DisplayUtils.dip2px(104)) / 2 - DisplayUtils.dip2px(8) - (nickNameLength + DisplayUtils.dip2px(39));

		paramsRightWinLay.setMargins(left, 0, 0, 0);
		winLayoutTemp.setLayoutParams(paramsRightWinLay);

		winLayoutTemp.setVisibility(View.VISIBLE);

	}

	/**
	 * Ignored once the PK has ended. It clears ranks and scores, including the room's cached task
	 * values, shows the overlay, writes the target total after a slash on both sides, and plays
	 * the start animation; the three-tick countdownEndTimer then leads to startRealPKTask.
	 */
	public void startPKTask(final int timeCount) {
		AppLogger.debug(TAG, "startPKTask --> totalTaskCount：" + timeCount + " endX: " + translationEndX);

		if (isEndPKState()) {
			return;
		}

		clearRankAndScore();

		pkTaskLayout.setVisibility(View.VISIBLE);
		pkTaskRootView.setVisibility(View.VISIBLE);
		leftThreeScoreText.setText("/" + String.valueOf(timeCount));
		rightThreeScoreText.setText("/" + String.valueOf(timeCount));

		// 播放动画
		playStateAnimation(true);
		if (countdownEndTimer != null) {
			countdownEndTimer.start(1000, 3);
		}

	}

	/**
	 * Always hides the bottom background; the rest runs only while taskTimer is still running,
	 * meaning the task-over notice arrived before the local countdown reached zero, so the end
	 * animation and blink are stopped early.
	 */
	private void preClean() {
		AppLogger.debug(TAG, "preClean -->");

		bottomBgImage.clearAnimation();
		bottomBgImage.setVisibility(View.GONE);

		// 停止定时器
		if (taskTimer != null && taskTimer.isRunning()) {
			AppLogger.debug(TAG, "preClean --> 已经收到PK任务结束的通知了，立刻停止PK任务定时器!");
			taskTimer.stop();
			if (blinkAnimation != null) {
				blinkAnimation.cancel();
			}

			if (taskTimer != null) {
				taskTimer.stop();
			}
			if (endAnimatable != null) {
				endAnimatable.stop();
			}
			if (animEndTimer != null) {
				animEndTimer.stop();
			}

			animStartImage.setVisibility(View.GONE);
			animEndImage.setVisibility(View.GONE);
		}

	}

	/**
	 * A null notice only runs preClean. Otherwise the info is kept for preGoUseVotes and
	 * taskWinState is set to 1 when our side won, 2 when the enemy won, or 0 when neither did. Our
	 * win fills the tip and both winner rows and measures the tip after it fades in; the other
	 * outcomes post MSG_SCROLL_END_LEFT. In every non-null case taskOverTimer then runs three
	 * ticks before the bottom bar gives way to the head layout.
	 */
	public void endPKTask(QTPKTaskOverInfo taskOverUserInfo) {
		AppLogger.debug(TAG, "endPKTask --> taskOverInfo：" + taskOverUserInfo);
		preClean();

		if (taskOverUserInfo == null) {
			return;
		}
		taskOverInfo = taskOverUserInfo;

		int mineWinFlag = taskOverUserInfo.getWinflag();
		int enemyWinFlag = taskOverUserInfo.getEnemywinflag();
		String addVoteNickName = taskOverUserInfo.getAddvotesnickname();
		int addVoteOnlineStatus = taskOverUserInfo.getAddvotesonlinestatus();

		AppLogger.debug(TAG, "endPKTask --> 我方(1胜利 2 失败)winflag：" + mineWinFlag + " 对方(1胜利 2 失败)enemywinflag: "
				+ enemyWinFlag + " 获得加成药水的名字：" + addVoteNickName + " 神秘人的状态: " + addVoteOnlineStatus);

		if (addVoteOnlineStatus == 1) {
			addVoteNickName = "神秘人";
		}

		if (mineWinFlag == 1) {
			AppLogger.debug(TAG, "endPKTask --> 我方任务完成");
			taskWinState = 1;
			taskStageText.setText("任务成功");
			topTipText.setText(addVoteNickName + "获得加成药水*1");

			winNameText.setText(addVoteNickName);
			winNameTempText.setText(addVoteNickName);
			winNameRightText.setText("获得");
			winNameRightTempText.setText("获得");

			topRelLayout.setVisibility(View.VISIBLE);
			// 开启任务滚动
			fadeIn(topRelLayout, 240, new EmptyAnimatorListener() {
				public void onAnimationEnd(Animator animation) {
					topRelLayout.setVisibility(View.VISIBLE);
					sendDelayedMessage(MSG_CHECK_TEXT_WIDTH);
				};
			});

		} else if (enemyWinFlag == 1) {
			AppLogger.debug(TAG, "endPKTask --> 对方任务完成");
			taskStageText.setText("任务失败");
			taskWinState = 2;
			sendDelayedMessage(MSG_SCROLL_END_LEFT);

		} else {
			AppLogger.debug(TAG, "endPKTask --> 双方任务均没有完成");
			taskWinState = 0;
			taskStageText.setText("任务失败");
			sendDelayedMessage(MSG_SCROLL_END_LEFT);
		}

		taskOverTimer.start(1000, 3);

	}

	/**
	 * Receives the result of sendUseVotes: on success, both bonus icons and both winner rows
	 * switch to the used state and the temporary icon stops accepting clicks; on failure with a
	 * message, that message is shown as a toast.
	 */
	SingerFightAdapter quotaObserver = new SingerFightAdapter() {
		@Override
		public void onOpeAddVotes(boolean bSuccess, String errorStr) {
			AppLogger.debug(TAG, "IQTLiveObserver_onOpeAddVotes --> success: " + bSuccess + " errorStr: " + errorStr);

			if (bSuccess) {
				bonusNormalImage.setVisibility(View.INVISIBLE);
				bonusUnNormalImage.setVisibility(View.VISIBLE);

				winNameRightText.setText("使用");

				bonusImageTemp.setBackground(viewContext.getResources().getDrawable(
						R.drawable.kwqt_task_pk_bonus_un_select_image));

				bonusImageTemp.setClickable(false);
				winNameRightTempText.setText("使用");

			} else if (!TextUtils.isEmpty(errorStr)) {
				ToastUtils.show(errorStr);
			}

		}
	};

	/**
	 * Clears the end flag before resetting, so later task events are accepted again.
	 */
	public void switchNormalRoom() {
		AppLogger.debug(TAG, "switchNormalRoom --> ");
		endPKState = false;
		resetAllState();

	}

	/**
	 * The winning side's large badge gets a 32 dp top margin and the losing side 40 dp, both 55 dp
	 * in from their edge; flags other than 0 and 1 leave the margins unchanged.
	 */
	private void adjustResultLayoutMargins(int winflag) {
		RelativeLayout.LayoutParams paramsRight = (RelativeLayout.LayoutParams) resultRightView.getLayoutParams();
		RelativeLayout.LayoutParams paramsLeft = (RelativeLayout.LayoutParams) resultLeftView.getLayoutParams();

		if (winflag == 1) {
			paramsLeft.setMargins(DisplayUtils.dip2px(55), DisplayUtils.dip2px(32), 0, 0);
			paramsRight.setMargins(0, DisplayUtils.dip2px(40), DisplayUtils.dip2px(55), 0);

		} else if (winflag == 0) {
			paramsLeft.setMargins(DisplayUtils.dip2px(55), DisplayUtils.dip2px(40), 0, 0);
			paramsRight.setMargins(0, DisplayUtils.dip2px(32), DisplayUtils.dip2px(55), 0);
		}
	}

	/**
	 * Hides all result badges, then with flag 0 shows the lose badge on the left and the win badge
	 * on the right, and with flag 1 the reverse. Both badges scale from 0 to 1.2 in 320 ms and
	 * post their move messages when done; any other flag shows the draw badge instead.
	 */
	private void startEndPKAnimation(int winflag) {

		AppLogger.debug(TAG, "startEndPKAnimation --> winflag: " + winflag);

		// 显示Root
		pkTaskLayout.setVisibility(View.VISIBLE);
		pkTaskRootView.setVisibility(View.VISIBLE);
		resultLeftView.setVisibility(View.INVISIBLE);
		resultRightView.setVisibility(View.INVISIBLE);
		resultDrawView.setVisibility(View.INVISIBLE);

		resultDrawSmallView.setVisibility(View.INVISIBLE);
		resultLeftSmallView.setVisibility(View.INVISIBLE);
		resultRightSmallView.setVisibility(View.INVISIBLE);

		adjustResultLayoutMargins(winflag);

		if (winflag == 0) {

			resultLeftView.setVisibility(View.VISIBLE);
			resultRightView.setVisibility(View.VISIBLE);
			resultLeftView.setBackgroundResource(R.drawable.kwqt_pk_lose);
			resultRightView.setBackgroundResource(R.drawable.kwqt_pk_win);

			resultLeftSmallView.setBackgroundResource(R.drawable.kwqt_pk_lose_small);

			resultRightSmallView.setBackgroundResource(R.drawable.kwqt_pk_win_small);

			playScaleAnimation(resultRightView, 320, 0, 1.2f, new EmptyAnimatorListener() {
				public void onAnimationEnd(Animator animation) {

					sendDelayedMessage(MSG_PK_END_RIGHT);

				};
			});
			playScaleAnimation(resultLeftView, 320, 0, 1.2f, new EmptyAnimatorListener() {
				public void onAnimationEnd(Animator animation) {
					sendDelayedMessage(MSG_PK_END_LEFT);

				};
			});

		} else if (winflag == 1) {
			resultLeftView.setVisibility(View.VISIBLE);
			resultRightView.setVisibility(View.VISIBLE);
			resultLeftView.setBackgroundResource(R.drawable.kwqt_pk_win);
			resultRightView.setBackgroundResource(R.drawable.kwqt_pk_lose);

			resultLeftSmallView.setBackgroundResource(R.drawable.kwqt_pk_win_small);
			resultRightSmallView.setBackgroundResource(R.drawable.kwqt_pk_lose_small);

			playScaleAnimation(resultRightView, 320, 0, 1.2f, new EmptyAnimatorListener() {
				public void onAnimationEnd(Animator animation) {
					sendDelayedMessage(MSG_PK_END_RIGHT);

				};
			});

			playScaleAnimation(resultLeftView, 320, 0, 1.2f, new EmptyAnimatorListener() {
				public void onAnimationEnd(Animator animation) {
					sendDelayedMessage(MSG_PK_END_LEFT);

				};
			});
		} else {
			resultDrawView.setVisibility(View.VISIBLE);

			resultDrawView.setBackgroundResource(R.drawable.kwqt_pk_draw_small);
			resultDrawSmallView.setBackgroundResource(R.drawable.kwqt_pk_draw_small);

			playScaleAlphaAnimation(resultDrawView, 240, 0, 1.5f, 0, 1, new EmptyAnimatorListener() {
				public void onAnimationEnd(Animator animation) {
					sendDelayedMessage(MSG_PK_END_DRAW);
				};
			});
		}
	}

	/**
	 * The flag and endPKState are set before the badges start, so task callbacks still pending see
	 * the end state and stop. resetTaskState here removes scroll messages but not the end-badge
	 * ones, and clearing the task UI leaves pkHeadLayout visible at full alpha.
	 */
	public void endPK(int winflag) {
		AppLogger.debug(TAG, "endPK --> winflag: " + winflag);
		currentSingerWinFlag = winflag;
		endPKState = true;

		startEndPKAnimation(winflag);
		// 重置中间区域的图片
		resetMiddleLayout();
		// 停止定时器
		resetTaskState();

		// 通用UI隐藏
		bottomBgImage.setVisibility(View.INVISIBLE);
		middleLayout.setVisibility(View.INVISIBLE);
		bonusAnimImage.setVisibility(View.INVISIBLE);
		bonusUnNormalImage.setVisibility(View.INVISIBLE);
		bonusNormalImage.setVisibility(View.INVISIBLE);
		winLayoutTemp.setVisibility(View.INVISIBLE);

		animStartImage.setVisibility(View.GONE);
		animEndImage.setVisibility(View.GONE);

		bottomRelLayout.setVisibility(View.INVISIBLE);
		topRelLayout.setVisibility(View.INVISIBLE);

		pkHeadLayout.setVisibility(View.VISIBLE);
		clearRankAndScore();
		resetPKHeadLayout();
	}

	/**
	 * Restores full opacity, because startRealPKTask's fade-out can leave pkHeadLayout at alpha 0
	 * even after it is made visible again.
	 */
	private void resetPKHeadLayout() {
		float alpha = pkHeadLayout.getAlpha();
		AppLogger.debug(TAG, "resetPKHeadLayout --> alpha: " + alpha);
		if (alpha == 1.0f) {
			return;
		}
		pkHeadLayout.setAlpha(1.0f);
	}

	/**
	 * Starts a new PK round: clears the end flag and returns every part of the overlay to its
	 * hidden starting state.
	 */
	public void startPK() {
		AppLogger.debug(TAG, "startPK --> ");
		endPKState = false;
		resetAllState();
	}

	/**
	 * Undoes the middle slide and the badge moves before stopping timers, so those views are back
	 * at their layout positions before being hidden. It then hides every task and result view and
	 * resets ranks and scores.
	 */
	public void resetAllState() {
		AppLogger.debug(TAG, "resetAllState(新一轮PK或者切换到普通直播间) --> ");
		// 重置中间区域的图片
		resetMiddleLayout();
		resetPKHeadLayout();
		resetPKResultLayout();
		adjustResultLayoutMargins(currentSingerWinFlag);
		// 停止定时器
		resetTaskState();

		// 通用UI隐藏
		pkTaskLayout.setVisibility(View.INVISIBLE);
		pkTaskRootView.setVisibility(View.INVISIBLE);
		animStartImage.setVisibility(View.GONE);
		animEndImage.setVisibility(View.GONE);
		winLayoutTemp.setVisibility(View.INVISIBLE);
		eliminateLayout.setVisibility(View.INVISIBLE);
		bottomBgImage.setVisibility(View.INVISIBLE);

		resultLeftView.setVisibility(View.INVISIBLE);
		resultRightView.setVisibility(View.INVISIBLE);
		resultDrawView.setVisibility(View.INVISIBLE);

		resultDrawSmallView.setVisibility(View.INVISIBLE);
		resultLeftSmallView.setVisibility(View.INVISIBLE);
		resultRightSmallView.setVisibility(View.INVISIBLE);

		clearRankAndScore();
	}

	/**
	 * Acts only after the left badge has finished moving, and skips when any stored offset is 0.
	 * Otherwise both badges animate in 1 ms from their negated offsets back to translation 0 and
	 * from scale 0.66 to 1.0, which puts them back in place at full size.
	 */
	private void resetPKResultLayout() {

		AppLogger
				.debug(TAG, "resetPKResultLayout --> isNeedRestore: " + needRestoreLayout + " ,xRightDiff: " + xRightDiff
						+ " ,yRightDiff: " + yRightDiff + " ,xLeftDiff: " + xLeftDiff + " ,yLeftDiff: " + yLeftDiff);

		if (!needRestoreLayout) {
			return;
		}
		if (Math.abs(xRightDiff) == 0 || Math.abs(yRightDiff) == 0 || Math.abs(xLeftDiff) == 0
				|| Math.abs(yLeftDiff) == 0) {
			AppLogger.debug(TAG, "resetPKResultLayout --> 位置未动，不用还原");
			return;
		}

		playScaleTranslateAnimation(resultRightView, 1, 0.66f, 1.0f, -xRightDiff, 0, -yRightDiff, 0, null);

		playScaleTranslateAnimation(resultLeftView, 1, 0.66f, 1.0f, -xLeftDiff, 0, -yLeftDiff, 0,
				new EmptyAnimatorListener() {

					@Override
					public void onAnimationEnd(Animator animation) {

					}
				});
	}

	// 重置中间区域的图片
	private void resetMiddleLayout() {
		AppLogger.debug(TAG, "resetMiddleLayout --> endX: " + translationEndX);
		if (translationEndX == 0) {
			return;
		}

		winLayout.setVisibility(View.INVISIBLE);
		middleLayout.setVisibility(View.INVISIBLE);
		bonusNormalImage.setVisibility(View.INVISIBLE);
		bonusUnNormalImage.setVisibility(View.INVISIBLE);

		resetTranslationAnimation(middleLayout, 1, new EmptyAnimatorListener() {

			@Override
			public void onAnimationEnd(Animator animation) {
			}
		}, translationEndX);

	}

	public void hideEliminatePotion() {
		AppLogger.debug(TAG, "hideEliminatePotion --> ");
		eliminateLayout.setVisibility(View.GONE);

	}

	/**
	 * Needs a logged-in uid. It shows the overlay and the potion icon, and adds the tip bubble
	 * only on the first time for this uid, recording 1 under ELIMINATE_POTION_KEY so later calls
	 * show the icon alone.
	 */
	private void addEliminatePotion() {

		AppLogger.debug(TAG, "addEliminatePotion --> ");
		LoginInfo info = RoomManager.getUserInfoMgr().getLoginInfo();
		String uid = null;

		if (info != null) {
			uid = info.getId();
		}
		if (TextUtils.isEmpty(uid)) {
			return;
		}

		eliminateTipLayout.setVisibility(View.INVISIBLE);
		pkTaskLayout.setVisibility(View.VISIBLE);
		pkTaskRootView.setVisibility(View.VISIBLE);

		if (userPrefs.getInt(ELIMINATE_POTION_KEY + uid, 0) == 1) {
			// 只显示图标
			eliminateLayout.setVisibility(View.VISIBLE);
			eliminateTipLayout.setVisibility(View.INVISIBLE);
			eliminateImage.setVisibility(View.VISIBLE);

		} else {
			// 首次显示图标和提示
			eliminateLayout.setVisibility(View.VISIBLE);
			eliminateTipLayout.setVisibility(View.VISIBLE);
			eliminateImage.setVisibility(View.VISIBLE);

			userPrefs.putInt(ELIMINATE_POTION_KEY + uid, 1);
		}

	}

	/**
	 * Handles a bonus-in-use notice: both sides' bonus icons switch to the used state whichever
	 * room used it. The tip shows the user's name or a fixed anonymous nickname when online status
	 * is 1 for our room, and generic text for the other room. The duration is capped at 15:
	 * addVotesTm 20 runs votesTimer 15 ticks, while 8 runs 8. The top bar then fades in and the
	 * text is measured 1200 ms later.
	 */
	public void addTaskVotes(QTPKTaskAddVotesInfo taskVotesInfo) {
		AppLogger.debug(TAG, "addTaskVotes --> addVotesInfo：" + taskVotesInfo);

		if (taskVotesInfo == null) {
			return;
		}
		String mySingerUid = "";
		RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();

		if (info == null) {
			return;
		}

		mySingerUid = "" + info.getOwnerInfo().getId();

		if (TextUtils.isEmpty(mySingerUid) || TextUtils.isEmpty(taskVotesInfo.addVotesSingerUid)) {
			return;
		}

		String addSongName = taskVotesInfo.addVotesNickname;
		AppLogger.debug(TAG, "addTaskVotes --> addVotesInfo.addVotesNickname: " + addSongName);

		// 是否是自己的主播
		boolean isMySinger = mySingerUid.equals(taskVotesInfo.addVotesSingerUid);

		// 无论是否是自己的主播 都把自己的底部按钮变为使用状态
		bonusNormalImage.setVisibility(View.INVISIBLE);
		bonusUnNormalImage.setVisibility(View.VISIBLE);
		winNameRightText.setText("使用");
		bonusImageTemp.setBackground(viewContext.getResources().getDrawable(
				R.drawable.kwqt_task_pk_bonus_un_select_image));
		winNameRightTempText.setText("使用");

		// 禁止自己使用
		bonusImageTemp.setClickable(false);

		// 需要更新倒计时的时间
		long countBackTime = taskVotesInfo.addVotesTm;
		AppLogger.debug(TAG, "addTaskVotes --> 加票时间：" + countBackTime + " 加票百分比: " + taskVotesInfo.addVotesPer
				+ " isMySinger: " + isMySinger);

		if (countBackTime <= 0) {
			AppLogger.debug(TAG, "加票时间小于0");
			return;
		}

		if (TextUtils.isEmpty(taskVotesInfo.addVotesNickname) || votesTimer == null) {
			return;
		}

		String name;
		if (taskVotesInfo.addVotesOnlinestatus == 1) {
			name = "神秘人";
		} else {
			name = taskVotesInfo.addVotesNickname;
		}
		// 是我的主播
		if (isMySinger) {
			if (countBackTime >= 15) {

				topTipText.setText(name + "使用了加成药水，开启" + taskVotesInfo.addVotesPer + "%PK值加成，持续时间15s");
				votesTimer.start(1000, 15);
			} else {
				topTipText.setText(name + "使用了加成药水，开启" + taskVotesInfo.addVotesPer + "%PK值加成，持续时间"
						+ countBackTime + "s");
				votesTimer.start(1000, (int) countBackTime);
			}
		} else {
			if (countBackTime >= 15) {

				topTipText.setText("对方直播间使用了加成药水，开启" + taskVotesInfo.addVotesPer + "%PK值加成，持续时间15s");
				votesTimer.start(1000, 15);
			} else {
				topTipText.setText("对方直播间使用了加成药水，开启" + taskVotesInfo.addVotesPer + "%PK值加成，持续时间"
						+ countBackTime + "s");
				votesTimer.start(1000, (int) countBackTime);

			}
		}

		topRelLayout.setVisibility(View.VISIBLE);
		// 开启任务滚动
		fadeIn(topRelLayout, 240, new EmptyAnimatorListener() {
			public void onAnimationEnd(Animator animation) {
				topRelLayout.setVisibility(View.VISIBLE);
				sendDelayedMessage(MSG_CHECK_TEXT_WIDTH);
			};
		});

	}

	/**
	 * Progress is left / (left + right) * 100, cut to an int: 30 against 70 gives 30, and 1
	 * against 2 gives 33. Two zero scores set 50 directly instead of dividing zero by zero.
	 */
	public void setScore(int left, int right) {
		AppLogger.debug(TAG, "setScore --> redScore：" + left + " blueScore: " + right);
		// 更新左右tap总分数
		leftTwoScoreText.setText(String.valueOf(left));
		rightTwoScoreText.setText(String.valueOf(right));

		leftTwoScoreText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		rightTwoScoreText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		// 更新进度条
		float target;
		// 设置初始值50
		if (left == 0 && right == 0) {
			scoreSeekBar.setProgress(50);
		}

		else {
			target = (float) left / (float) (left + right);
			// 更新进度条
			scoreSeekBar.setProgress((int) (target * 100));
		}

	}

	/**
	 * Resets a side's three avatars to its default image, then fills them from the first three
	 * list entries; hidden users get the mystery icon and entries past the third are ignored. A
	 * null or empty list leaves that side's avatars as they were.
	 */
	public void setRank(ArrayList<UserInfo> single, ArrayList<UserInfo> singing) {

		AppLogger.debug(TAG, "setRank --> ");
		// 更新我方排行(没有就默认头像)
		if (single != null && single.size() > 0) {
			AppLogger.debug(TAG, "setRank --> 我方任务贡献榜个数: " + single.size());
			String picUrl = "";
			ImageLoader.loadImage(leftRankOneImage, picUrl,
					R.drawable.kwqt_task_pk_rank_me_default);
			ImageLoader.loadImage(leftRankTwoImage, picUrl,
					R.drawable.kwqt_task_pk_rank_me_default);
			ImageLoader.loadImage(leftRankThreeImage, picUrl,
					R.drawable.kwqt_task_pk_rank_me_default);

			// 赋值前三名
			for (int i = 0; i < single.size(); i++) {
				UserInfo uInfo = single.get(i);
				picUrl = uInfo.getPic();

				if (i == 0) {
					if (uInfo.isInvisible()) {
						ImageLoader.loadImage(leftRankOneImage, R.drawable.kwqt_def_mystery_icon);
					} else {
						ImageLoader.loadImage(leftRankOneImage, picUrl, R.drawable.kwqt_def_user_icon);
					}

				} else if (i == 1) {
					if (uInfo.isInvisible()) {
						ImageLoader.loadImage(leftRankTwoImage, R.drawable.kwqt_def_mystery_icon);
					} else {
						ImageLoader.loadImage(leftRankTwoImage, picUrl, R.drawable.kwqt_def_user_icon);
					}

				} else if (i == 2) {

					if (uInfo.isInvisible()) {
						ImageLoader.loadImage(leftRankThreeImage, R.drawable.kwqt_def_mystery_icon);
					} else {
						ImageLoader.loadImage(leftRankThreeImage, picUrl, R.drawable.kwqt_def_user_icon);
					}

				}
			}
		}

		if (singing != null && singing.size() > 0) {
			AppLogger.debug(TAG, "setRank --> 对方任务贡献榜个数: " + singing.size());
			// 更新对方排行(没有就默认头像)
			String picUrl = "";
			ImageLoader.loadImage(rightRankOneImage, picUrl,
					R.drawable.kwqt_task_pk_rank_no_me_default);
			ImageLoader.loadImage(rightRankTwoImage, picUrl,
					R.drawable.kwqt_task_pk_rank_no_me_default);
			ImageLoader.loadImage(rightRankThreeImage, picUrl,
					R.drawable.kwqt_task_pk_rank_no_me_default);

			// 赋值前三名
			for (int i = 0; i < singing.size(); i++) {
				UserInfo uInfo = singing.get(i);
				picUrl = uInfo.getPic();
				if (uInfo.isInvisible()) {
					picUrl = "";
				}
				if (i == 0) {

					if (uInfo.isInvisible()) {
						ImageLoader.loadImage(rightRankOneImage, R.drawable.kwqt_def_mystery_icon);
					} else {
						ImageLoader.loadImage(rightRankOneImage, picUrl, R.drawable.kwqt_def_user_icon);
					}

				} else if (i == 1) {

					if (uInfo.isInvisible()) {
						ImageLoader.loadImage(rightRankTwoImage, R.drawable.kwqt_def_mystery_icon);
					} else {
						ImageLoader.loadImage(rightRankTwoImage, picUrl, R.drawable.kwqt_def_user_icon);
					}

				} else if (i == 2) {

					if (uInfo.isInvisible()) {
						ImageLoader.loadImage(rightRankThreeImage, R.drawable.kwqt_def_mystery_icon);
					} else {
						ImageLoader.loadImage(rightRankThreeImage, picUrl, R.drawable.kwqt_def_user_icon);
					}
				}
			}
		}

	}

	/**
	 * Resets every avatar to its side's default and then clears the room's cached task ranks and
	 * votes, so a later startRealPKTask or setScore read from the room starts at zero and an even
	 * bar.
	 */
	private void clearRankAndScore() {

		String picUrl = "";
		ImageLoader.loadImage(leftRankOneImage, picUrl,
				R.drawable.kwqt_task_pk_rank_me_default);
		ImageLoader.loadImage(leftRankTwoImage, picUrl,
				R.drawable.kwqt_task_pk_rank_me_default);
		ImageLoader.loadImage(leftRankThreeImage, picUrl,
				R.drawable.kwqt_task_pk_rank_me_default);
		ImageLoader.loadImage(rightRankOneImage, picUrl,
				R.drawable.kwqt_task_pk_rank_no_me_default);
		ImageLoader.loadImage(rightRankTwoImage, picUrl,
				R.drawable.kwqt_task_pk_rank_no_me_default);
		ImageLoader.loadImage(rightRankThreeImage, picUrl,
				R.drawable.kwqt_task_pk_rank_no_me_default);

		RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
		if (info != null) {
			SingerFight pkInfo = info.getSingerFight();
			if (pkInfo != null) {
				PKTaskRoomInfo taskInfo = pkInfo.pkTaskRoomInfo;
				if (taskInfo != null) {
					taskInfo.ranklist.clear();
					taskInfo.enemyRanklist.clear();
					taskInfo.enemypktaskvotes = 0;
					taskInfo.mypktaskvotes = 0;
				}
			}
		}

		scoreSeekBar.setProgress(50);

	}
}
// endregion

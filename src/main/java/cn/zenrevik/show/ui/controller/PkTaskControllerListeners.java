/*
 * Holds the small listener classes that PkTaskController's animations and score seek bar call back
 * into. Each keeps the controller it was built for and, when fired, reads or writes that
 * controller's fields and methods directly. Most end-of-animation listeners post a numbered
 * delayed message through sendDelayedMessage, so the controller's message handling picks up the
 * next step. The two-stage listeners first chain a second playScaleAnimation call on a result view
 * and post only after that one ends. The others clear layout flags, hide the PK head, or start
 * taskTimer or bonusAnimatable.
 */
package cn.zenrevik.show.ui.controller;

import android.animation.Animator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;

// Swallows every touch so nothing below the view receives it
class TouchBlocker implements android.view.View.OnTouchListener { TouchBlocker(PkTaskController c) { controller = c; } final PkTaskController controller;
@Override public boolean onTouch(View v, MotionEvent event) { return true; } }

/**
 * EmptyAnimatorListener is an inner class of PkTaskController, so each listener is built with
 * c.super() against the controller it belongs to.
 */
class RightStageOneRepeatListener extends PkTaskController.EmptyAnimatorListener { RightStageOneRepeatListener(PkTaskController c) { c.super(); controller = c; } final PkTaskController controller;
/**
 * When the first right-side animation ends, this starts a second playScaleAnimation on
 * resultRightView with 240L, 1.2F and 1.0F. The nested listener is passed along so the chain
 * continues once that second animation finishes.
 */
@Override public void onAnimationEnd(Animator animation) { AppLogger.debug("PkTaskController", "PK结束动画处理 - 第一阶段缩放动画（0% - 120%）- 完毕"); controller.playScaleAnimation(controller.resultRightView, 240L, 1.2F, 1.0F, new RightStageTwoRepeatListener(this)); }
/**
 * Because EmptyAnimatorListener belongs to a PkTaskController instance, this nested class must
 * qualify super() with the outer listener's controller, not with the outer listener itself.
 */
class RightStageTwoRepeatListener extends PkTaskController.EmptyAnimatorListener { RightStageTwoRepeatListener(RightStageOneRepeatListener o) { o.controller.super(); owner = o; } final RightStageOneRepeatListener owner;
/**
 * Right-side chains post 720 and left-side chains post 721, so the controller's handler can tell
 * which result view finished.
 */
@Override public void onAnimationEnd(Animator animation2) { AppLogger.debug("PkTaskController", "PK结束动画处理 - 第二阶段缩放动画（120% - 94%）- 完毕"); owner.controller.sendDelayedMessage(720); } } }

class LeftStageOneRepeatListener extends PkTaskController.EmptyAnimatorListener { LeftStageOneRepeatListener(PkTaskController c) { c.super(); controller = c; } final PkTaskController controller;
/**
 * This mirrors the right-side chain on resultLeftView with the same 240L, 1.2F and 1.0F arguments.
 */
@Override public void onAnimationEnd(Animator animation) { AppLogger.debug("PkTaskController", "PK结束动画处理 - 第一阶段缩放动画（0% - 120%）- 完毕"); controller.playScaleAnimation(controller.resultLeftView, 240L, 1.2F, 1.0F, new LeftStageTwoRepeatListener(this)); }
class LeftStageTwoRepeatListener extends PkTaskController.EmptyAnimatorListener { LeftStageTwoRepeatListener(LeftStageOneRepeatListener o) { o.controller.super(); owner = o; } final LeftStageOneRepeatListener owner;
@Override public void onAnimationEnd(Animator animation2) { AppLogger.debug("PkTaskController", "PK结束动画处理 - 第二阶段缩放动画（120% - 94%）- 完毕"); owner.controller.sendDelayedMessage(721); } } }

class ScoreSeekBarListener extends PkTaskController.EmptySeekBarListener { ScoreSeekBarListener(PkTaskController c) { c.super(); controller = c; } final PkTaskController controller;
/**
 * The lightning thumb shows only while progress is within 10 to 90 inclusive. For example, 50 gets
 * the lightning thumb, while 5 or 95 gets the transparent drawable, so no thumb is drawn near
 * either end.
 */
@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { if (progress >= 10 && progress <= 90) { controller.scoreSeekBar.setThumb(controller.viewContext.getResources().getDrawable(R.drawable.kwqt_task_pk_lightning)); } else { controller.scoreSeekBar.setThumb(controller.viewContext.getResources().getDrawable(R.drawable.drawable_transparent)); } } }

class TieScaleEndListener extends PkTaskController.EmptyAnimatorListener { TieScaleEndListener(PkTaskController c) { c.super(); controller = c; } final PkTaskController controller;
/**
 * A tie ends its animation by posting 81 instead of the per-side 720 or 721.
 */
@Override public void onAnimationEnd(Animator animation) { AppLogger.debug("PkTaskController", "PK结束动画处理 - 双方平局 - 缩放 + 透明度动画 - 完毕"); controller.sendDelayedMessage(81); } }

class ResetResultFlagListener extends PkTaskController.EmptyAnimatorListener { ResetResultFlagListener(PkTaskController c) { c.super(); controller = c; } final PkTaskController controller;
/**
 * Clearing needRestoreLayout only after the reset animation ends means the flag stays set while
 * positions are still moving back.
 */
@Override public void onAnimationEnd(Animator animation) { AppLogger.debug("PkTaskController", "resetPKResultLayout --> 成功与失败位置还原完毕!"); controller.needRestoreLayout = false; } }

class ResetMiddleLayoutListener extends PkTaskController.EmptyAnimatorListener { ResetMiddleLayoutListener(PkTaskController c) { c.super(); controller = c; } final PkTaskController controller;
/**
 * winLayout is hidden and translationEndX returns to 0 only after the middle layout has moved
 * back.
 */
@Override public void onAnimationEnd(Animator animation) { AppLogger.debug("PkTaskController", "resetMiddleLayout --> 加成药水位置还原完毕!"); controller.winLayout.setVisibility(View.GONE); controller.translationEndX = 0.0F; } }

class DelayedSend600Listener extends PkTaskController.EmptyAnimatorListener { DelayedSend600Listener(PkTaskController c) { c.super(); controller = c; } final PkTaskController controller;
@Override public void onAnimationEnd(Animator animation) { controller.sendDelayedMessage(600); } }

class PkHeadHideListener extends PkTaskController.EmptyAnimatorListener { PkHeadHideListener(PkTaskController c) { c.super(); controller = c; } final PkTaskController controller;
/**
 * In the end-PK state a head already at alpha 1.0 is left visible and returns early. A head at any
 * other alpha, such as 0.3, is set back to 1.0 and then hidden. Outside the end-PK state the head
 * is hidden without touching alpha.
 */
@Override public void onAnimationEnd(Animator animation) { if (controller.isEndPKState()) { float alpha = controller.pkHeadLayout.getAlpha(); AppLogger.debug("PkTaskController", "alpha: " + alpha); if (alpha == 1.0F) { return; }
controller.pkHeadLayout.setAlpha(1.0F); }
controller.pkHeadLayout.setVisibility(View.GONE); } }

class TaskTimerStartListener extends PkTaskController.EmptyAnimatorListener { TaskTimerStartListener(PkTaskController c) { c.super(); controller = c; } final PkTaskController controller;
/**
 * The task countdown starts only after this animation ends, and only if taskTimer exists; it is
 * started with 1000 and 30.
 */
@Override public void onAnimationEnd(Animator animation) { if (controller.taskTimer != null) { controller.taskTimer.start(1000, 30); } } }

class BonusAnimStartListener extends PkTaskController.EmptyAnimatorListener { BonusAnimStartListener(PkTaskController c) { c.super(); controller = c; } final PkTaskController controller;
/**
 * bonusAnimatable is null-checked because this listener can fire when no bonus animation has been
 * set up.
 */
@Override public void onAnimationEnd(Animator animation) { if (controller.bonusAnimatable != null) { controller.bonusAnimatable.start(); } } }

class DelayedSend600AltListener extends PkTaskController.EmptyAnimatorListener { DelayedSend600AltListener(PkTaskController c) { c.super(); controller = c; } final PkTaskController controller;
/**
 * This posts the same 600 as DelayedSend600Listener, so either class gives the controller the same
 * next step.
 */
@Override public void onAnimationEnd(Animator animation) { controller.sendDelayedMessage(600); } }

class DelayedSend1200Listener extends PkTaskController.EmptyAnimatorListener { DelayedSend1200Listener(PkTaskController c) { c.super(); controller = c; } final PkTaskController controller;
/**
 * Posting 1200 hands control to the controller's handler for that code once this animation ends.
 */
@Override public void onAnimationEnd(Animator animation) { controller.sendDelayedMessage(1200); } }

class RightStageOneEndListener extends PkTaskController.EmptyAnimatorListener { RightStageOneEndListener(PkTaskController c) { c.super(); controller = c; } final PkTaskController controller;
/**
 * This repeats RightStageOneRepeatListener step for step, with the same 240L, 1.2F and 1.0F
 * arguments and a final post of 720.
 */
@Override public void onAnimationEnd(Animator animation) { AppLogger.debug("PkTaskController", "PK结束动画处理 - 第一阶段缩放动画（0% - 120%）- 完毕"); controller.playScaleAnimation(controller.resultRightView, 240L, 1.2F, 1.0F, new RightStageTwoEndListener(this)); }
class RightStageTwoEndListener extends PkTaskController.EmptyAnimatorListener { RightStageTwoEndListener(RightStageOneEndListener o) { o.controller.super(); owner = o; } final RightStageOneEndListener owner;
@Override public void onAnimationEnd(Animator animation2) { AppLogger.debug("PkTaskController", "PK结束动画处理 - 第二阶段缩放动画（120% - 94%）- 完毕"); owner.controller.sendDelayedMessage(720); } } }

class LeftStageOneEndListener extends PkTaskController.EmptyAnimatorListener { LeftStageOneEndListener(PkTaskController c) { c.super(); controller = c; } final PkTaskController controller;
/**
 * This repeats LeftStageOneRepeatListener step for step, ending with a post of 721.
 */
@Override public void onAnimationEnd(Animator animation) { AppLogger.debug("PkTaskController", "PK结束动画处理 - 第一阶段缩放动画（0% - 120%）- 完毕"); controller.playScaleAnimation(controller.resultLeftView, 240L, 1.2F, 1.0F, new LeftStageTwoEndListener(this)); }
class LeftStageTwoEndListener extends PkTaskController.EmptyAnimatorListener { LeftStageTwoEndListener(LeftStageOneEndListener o) { o.controller.super(); owner = o; } final LeftStageOneEndListener owner;
@Override public void onAnimationEnd(Animator animation2) { AppLogger.debug("PkTaskController", "PK结束动画处理 - 第二阶段缩放动画（120% - 94%）- 完毕"); owner.controller.sendDelayedMessage(721); } } }

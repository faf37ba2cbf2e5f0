/*
 * Shows the room owner's paster (an image with an optional text overlay) inside a
 * ChildFreeMoveLayout and keeps it in step with the paster manager. Events from the paster
 * observer rebuild the view, and drag callbacks from the layout either save the new position or
 * delete the paster when it is dropped over the delete icon. addPasterView is the single place
 * that builds the view, and it replaces any previous one. Visibility is held in pasterVisible, so
 * hiding survives a rebuild. onInit must run before any other method because it sets moveLayout
 * and deleteView.
 */
package cn.zenrevik.show.ui.controller;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.QTPaster;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback2.QTPasterAdapter;
import cn.zenrevik.show.event.EventObserver;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.ui.dialog.common2.PasterInputDialog;
import cn.zenrevik.show.ui.view.ChildFreeMoveLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.io.File;

public class PasterViewController extends BaseController {
    private static final String TAG = "cn.zenrevik.show.ui.controller.l";
    private View pasterView;
    private ChildFreeMoveLayout moveLayout;
    private View deleteView;
    private EventObserver pasterListener;
    private String pasterContent;
    /**
     * Remembered visibility; addPasterView applies it to each newly inflated view.
     */
    private boolean pasterVisible = true;
    private TextView pasterText;
    /**
     * Outside listener set through setDragListener; the drag callbacks forward to it only for the
     * paster view.
     */
    private ChildFreeMoveLayout.DragStateListener dragListener;

    public PasterViewController(View baseView, ControllerHost controller) {
        super(baseView, controller);
    }

    @Override
    protected void onInit() {
        // With no base view, nothing is attached and the fields stay null.
        if (view == null) {
            AppLogger.debug("QTPasterViewController", "init() called mBaseView = null");
            return;
        }
        pasterListener = new QTPasterAdapter() {

            @Override
            public void onPasterResult(boolean success, String msg) {
                // A failed result leaves the current view as it is.
                if (!success) {
                    return;
                }
                refreshPaster();
            }


            @Override
            public void onPasterSelected(QTPaster paster) {
                // A newly picked paster starts at a fixed offset of 120dp by 150dp. It keeps any
                // text already shown, and is then drawn and saved.
                paster.setPosX(DisplayUtils.dip2px(120f));
                paster.setPosY(DisplayUtils.dip2px(150f));
                if (pasterText != null) {
                    paster.setTextContent(pasterText.getText().toString());
                }
                addPasterView(paster);
                RoomManager.getPasterManager().savePaster(paster);
            }

            @Override
            public void onPasterTextEntered(String content) {
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show("内容不能为空");
                    return;
                }
                // A non-empty entry updates the on-screen text right away, then is stored on the
                // owner's paster and saved.
                pasterContent = content;
                pasterText.setText(content);
                QTPaster myPaster = RoomManager.getPasterManager()
                        .getPaster(RoomManager.getRoomMgr().getCurrentRoomInfo().getOwnerInfo().getId().toString());
                myPaster.setTextContent(pasterContent);
                RoomManager.getPasterManager().savePaster(myPaster);
            }


            @Override
            public void onCurrentPasterLoaded(boolean success) {
                if (success) {
                    // Positions are kept relative to the full screen height. Example: posY 600,
                    // screen 1920, view 1800 gives 600*100/1920 = 31, then 31*1800/100 = 558. The
                    // integer steps lose a little precision.
                    if (view.getHeight() != ScreenUtils.getScreenHeight()) {
                        // Rescale the stored vertical position to the current view height
                        QTPaster p = RoomManager.getPasterManager().getPaster(null);
                        if (p != null) {
                            p.setPosY(p.getPosY() * 100 / ScreenUtils.getScreenHeight() * view.getHeight() / 100);
                        }
                    }
                    refreshPaster();
                }
            }

            @Override
            public void onPasterFontsLoaded() {
                // Applies the downloaded font to the owner's paster text once fonts arrive. If the
                // file is still absent, it asks for the fonts again.
                RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
                QTPaster myPaster = null;
                if (info != null) {
                    myPaster = RoomManager.getPasterManager().getPaster(info.getOwnerInfo().getId().toString());
                }
                if (myPaster == null) {
                    return;
                }
                String path = myPaster.getFontFilePath();
                if (StringUtils.isNotEmpty(path)) {
                    if (new File(path).exists()) {
                        if (pasterText != null) {
                            Typeface font = Typeface.createFromFile(path);
                            pasterText.setTypeface(font);
                        }
                    } else {
                        RoomManager.getPasterManager().loadFonts();
                    }
                }
            }
        };
        // Each callback acts only when the dragged view is the current paster view, so other
        // children of the layout are ignored.
        ChildFreeMoveLayout.DragStateListener dragListener = new ChildFreeMoveLayout.DragStateListener() {
            @Override
            public void onStartDrag(View mTargetView) {
                AppLogger.debug(TAG, "onStartDrag() called with: mTargetView = [" + mTargetView + "]");
                if (mTargetView.equals(pasterView)) {
                    if (PasterViewController.this.dragListener != null) {
                        PasterViewController.this.dragListener.onStartDrag(mTargetView);
                    }
                }
            }

            @Override
            public void onStopDrag(View mTargetView) {
                if (mTargetView.equals(pasterView)) {
                    if (PasterViewController.this.dragListener != null) {
                        PasterViewController.this.dragListener.onStopDrag(mTargetView);
                    }
                    // Dropped over the delete area: remove the paster, otherwise keep its new position
                    if (deleteView != null && deleteView.getRight() >= mTargetView
                            .getLeft() && deleteView.getLeft() <= mTargetView
                            .getRight() && deleteView.getBottom() >= mTargetView.getTop()) {
                        deletePaster();
                    } else {
                        savePasterPosition();
                    }
                    // The delete icon is shown only while dragging and is hidden again on every
                    // drop.
                    if (deleteView != null) {
                        deleteView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onDragging(View mTargetView, int dx, int dy) {
                if (mTargetView.equals(pasterView)) {
                    if (PasterViewController.this.dragListener != null) {
                        PasterViewController.this.dragListener.onDragging(mTargetView, dx, dy);
                    }
                    if (deleteView != null) {
                        deleteView.setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        // Subscribes before the owner's paster is requested, so that the resulting callbacks reach
        // pasterListener.
        ObserverManager.attach(ObserverType.OBSERVER_QT_PASTER, pasterListener);
        DisplayUtils.fitStatusBar(this.view.getContext(), this.view, 0);
        moveLayout = (ChildFreeMoveLayout) view.findViewById(R.id.free_move_view);
        deleteView = view.findViewById(R.id.iv_del_paster);
        moveLayout.setOnViewDragStateChangeListener(dragListener);
        RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
        if (info != null) {
            // The result is discarded here; the view is built later from the observer callbacks.
            RoomManager.getPasterManager().getPaster(info.getOwnerInfo().getId().toString());
        }
    }

    /**
     * Builds the view from the owner's paster when both the room and the paster exist; otherwise
     * it does nothing.
     */
    private void refreshPaster() {
        RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
        if (info != null) {
            QTPaster p = RoomManager.getPasterManager().getPaster(info.getOwnerInfo().getId().toString());
            if (p != null) {
                addPasterView(p);
            }
        }
    }


    @Override
    protected void onRelease() {
        // Unsubscribes and clears the manager's paster. It drops layout references, so later
        // layout work is skipped by the moveLayout null checks.
        ObserverManager.detach(ObserverType.OBSERVER_QT_PASTER, pasterListener);
        RoomManager.getPasterManager().clear();
        dragListener = null;
        moveLayout = null;
        deleteView = null;
    }

    /**
     * Also records the state, so a view built later starts hidden.
     */
    public void hidePaster() {
        if (pasterView != null) {
            pasterView.setVisibility(View.GONE);
        }
        pasterVisible = false;
    }

    public void showPaster() {
        if (pasterView != null) {
            pasterView.setVisibility(View.VISIBLE);
        }
        pasterVisible = true;
    }

    /**
     * Replaces the current paster view with a freshly inflated one placed at the paster's stored
     * position. The text is set up before the image loads, and the final sizes are applied in the
     * image callback.
     */
    private void addPasterView(final QTPaster paster) {
        moveLayout.removeView(pasterView);
        pasterView = View.inflate(moveLayout.getContext(), R.layout.kwqt_paster, null);
        pasterView.setVisibility(pasterVisible ? View.VISIBLE : View.GONE);
        pasterView.setTag(paster.getId());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = paster.getPosX();
        layoutParams.topMargin = paster.getPosY();
        pasterView.setLayoutParams(layoutParams);
        final SimpleDraweeView pasterPic = (SimpleDraweeView) pasterView.findViewById(R.id.tv_paster_pic);
        final View currentView = pasterView;
        pasterText = (TextView) pasterView.findViewById(R.id.tv_paster_text);
        // Type 1 pasters carry text. The text stays invisible until the image has loaded and the
        // text has been scaled.
        if (paster.getType() == 1) {
            pasterText.setVisibility(View.INVISIBLE);
            String textContent = paster.getTextContent();
            // Only in editable mode (delete icon present) does an empty text get a default. The
            // current time modulo 2 picks one of the two preset phrases.
            if (TextUtils.isEmpty(textContent) && deleteView != null) {
                String[] textContents = new String[]{"小礼物走起来！", "喜欢主播点关注"};
                paster.setTextContent(textContents[(int) (System.currentTimeMillis() % 2)]);
                textContent = paster.getTextContent();
            }
            pasterText.setText(textContent);
            pasterText.setTextColor(Color.parseColor(paster.getTextColor()));
            pasterText.setTextSize(paster.getTextSize());
            // A provisional width; onLoadSuccess replaces it with the measured sample width.
            pasterText.setWidth(paster.getEditWidth() * 2);
            final String path = paster.getFontFilePath();
            if (StringUtils.isNotEmpty(path)) {
                if (new File(path).exists()) {
                    // A font file that cannot be parsed is logged and the default typeface is
                    // kept.
                    try {
                        Typeface font = Typeface.createFromFile(path);
                        pasterText.setTypeface(font);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                } else {
                    RoomManager.getPasterManager().loadFonts();
                }
            }

        } else {
            pasterText.setVisibility(View.GONE);
        }
        // A present delete icon means edit mode: the paster is draggable and tapping the text
        // opens the input dialog. Otherwise it is added as a non-draggable child.
        if (deleteView != null) {
            moveLayout.addView(pasterView, 0);
            pasterText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PasterInputDialog.openPasterDialog(v.getContext());
                }
            });
        } else {
            ChildFreeMoveLayout.ChildLayoutParams params = new ChildFreeMoveLayout.ChildLayoutParams();
            params.draggable = false;
            moveLayout.addChildView(pasterView, 0, params);
        }
        ImageLoader.loadImage(pasterPic, paster.getPasterPicUrl(), new ImageLoader.ImageLoadCallback() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                onLoadSuccess(id, (ImageInfo) imageInfo, animatable);
            }

            @Override
            public void onLoadSuccess(String id, ImageInfo imageInfo, Animatable animatable) {
                // Ignores late image results after release, or after another addPasterView has
                // replaced this view.
                if (moveLayout == null || pasterView != currentView) {
                    return;
                }
                ViewGroup.LayoutParams layoutParams = pasterPic.getLayoutParams();
                if (paster.getType() == 1) {
                    // Scale picture and text offsets to the width of the rendered sample text
                    Rect bounds = new Rect();
                    // Measures the first nine characters of the sample string in the current font.
                    // That width becomes the scale for the picture and the text offsets.
                    pasterText.getPaint().getTextBounds("啊啊啊啊啊啊啊啊啊啊", 0, 9, bounds);
                    int newFontWidth = bounds.width();

                    FrameLayout.LayoutParams textLayoutParams = (FrameLayout.LayoutParams) pasterText
                            .getLayoutParams();
                    // Offsets scale by newFontWidth/editWidth. Example: lengthy 40, font width
                    // 300, editWidth 150 gives 40*2*300/150/2 = 80.
                    textLayoutParams.topMargin = paster.getLengthy() * 2 * newFontWidth / paster
                            .getEditWidth() / 2;
                    textLayoutParams.leftMargin = paster.getLengthx() * 2 * newFontWidth / paster
                            .getEditWidth() / 2;

                    pasterText.setWidth(newFontWidth);

                    // The image is sized by the same ratio, so picture and text keep their
                    // proportions.
                    layoutParams.width = imageInfo.getWidth() * newFontWidth / paster.getEditWidth() / 2;
                    layoutParams.height = imageInfo.getHeight() * newFontWidth / paster.getEditWidth() / 2;
                    FrameLayout.LayoutParams pasterParams = (FrameLayout.LayoutParams) pasterView
                            .getLayoutParams();
                    // Pulls the paster back inside the layout. Example: posX 900, width 300,
                    // layout 1080 gives right 120, so leftMargin becomes 780. Only the margin
                    // changes; the stored position stays the same.
                    int right = paster.getPosX() + layoutParams.width - moveLayout.getWidth();
                    if (right > 0) {
                        pasterParams.leftMargin = paster.getPosX() - right;
                    }
                    // Uses the view's current height, which may not yet reflect the resized
                    // picture.
                    int bottom = paster.getPosY() + pasterView.getHeight() - moveLayout.getHeight();
                    if (bottom > 0) {
                        pasterParams.topMargin = paster.getPosY() - bottom;
                    }
                    pasterPic.requestLayout();
                    pasterText.setVisibility(View.VISIBLE);
                } else {
                    // Picture-only pasters take the image's own pixel size.
                    layoutParams.width = imageInfo.getWidth();
                    layoutParams.height = imageInfo.getHeight();
                    pasterPic.requestLayout();
                }
            }
        });
    }

    /**
     * Takes the view's position after the drag and stores it on the owner's paster. If there is no
     * room or paster, nothing is saved.
     */
    private void savePasterPosition() {
        int x = (int) pasterView.getX();
        int y = (int) pasterView.getY();
        RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
        if (roomInfo != null) {
            QTPaster myPaster = RoomManager.getPasterManager().getPaster(roomInfo.getOwnerInfo().getId().toString());
            if (myPaster != null) {
                myPaster.setPosX(x);
                myPaster.setPosY(y);
                RoomManager.getPasterManager().savePaster(myPaster);
            }
        }

    }

    /**
     * Removes the view first, then tells the manager to remove the paster itself.
     */
    private void deletePaster() {
        removePasterView();
        RoomManager.getPasterManager().removePaster();
    }

    /**
     * Clears the manager only when the layout still exists, so after onRelease this does nothing.
     */
    private void removePasterView() {
        if (moveLayout != null) {
            moveLayout.removeView(pasterView);
            RoomManager.getPasterManager().clear();
        }
    }

    /**
     * Applies a paster pushed from outside. If the paster is null or there is no room, the view is
     * removed. If the id matches, only the text and position are updated in place. A different id
     * rebuilds the view from the manager's new paster.
     */
    public void updatePaster(QTPaster p) {
        if (p != null) {
            RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
            if (info != null) {
                QTPaster myPaster = RoomManager.getPasterManager().getPaster(info.getOwnerInfo().getId().toString());
                if (myPaster != null) {
                    if (myPaster.getId() == p.getId()) {
                        String curText = myPaster.getTextContent();
                        // Text is rewritten when the stored text is empty or differs from the
                        // incoming text.
                        if (TextUtils.isEmpty(curText) || !curText.equals(p.getTextContent())) {
                            if (pasterText != null) {
                                pasterText.setText(p.getTextContent());
                            }
                        }
                        if (pasterView != null) {
                            FrameLayout.LayoutParams pasterParams = (FrameLayout.LayoutParams) pasterView
                                    .getLayoutParams();
                            if (pasterParams == null) {
                                pasterParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            }
                            // Clamps the incoming position against the layout's right and bottom
                            // edges using the view's measured size, and writes back the raw
                            // position when it fits.
                            int right = p.getPosX() + pasterView.getWidth() - moveLayout.getWidth();
                            if (right > 0) {
                                pasterParams.leftMargin = p.getPosX() - right;
                            } else {
                                pasterParams.leftMargin = p.getPosX();
                            }
                            int bottom = p.getPosY() + pasterView.getHeight() - moveLayout.getHeight();
                            if (bottom > 0) {
                                pasterParams.topMargin = p.getPosY() - bottom;
                            } else {
                                pasterParams.topMargin = p.getPosY();
                            }
                            pasterView.setLayoutParams(pasterParams);
                        }
                        // The incoming paster becomes the manager's paster only after the view has
                        // been updated from it.
                        RoomManager.getPasterManager().setPaster(p);
                    } else {
                        removePasterView();
                        RoomManager.getPasterManager().setPaster(p);
                        QTPaster paster = RoomManager.getPasterManager().getPaster(null);
                        if (paster != null) {
                            addPasterView(paster);
                        }
                    }
                }
            } else {
                removePasterView();
            }
        } else {
            removePasterView();
        }
    }

    public void setDragListener(ChildFreeMoveLayout.DragStateListener l) {
        dragListener = l;
    }
}

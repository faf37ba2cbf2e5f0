/*
 * Shows a bottom popup of stickers for the live room, laid out in a three-column grid under group
 * titles. showAtBottom loads the current groups from the paster manager into PasterAdapter and
 * attaches pasterObserver, which reloads them while the popup is visible; dismissing detaches it.
 * A tapped sticker is broadcast on the paster observer channel unless the room's live method is
 * "2". ItemHeaderDecoration draws the title of the first visible item pinned over the top of the
 * list.
 */
package cn.zenrevik.ui.popwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.QTPaster;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback.PasterListener;
import cn.zenrevik.show.callback2.QTPasterAdapter;
import cn.zenrevik.show.event.EventObserver;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.ui.popwindow.inlive.BasePopupWindowInLive;
import cn.zenrevik.ui.adapter.PasterAdapter;

import java.util.ArrayList;
import java.util.Map;

/**
 * 直播界面选择贴纸的弹窗
 */
public class PasterSelectPopupWindow extends BasePopupWindowInLive {
    private View contentView;
    private final PasterAdapter adapter;

    public PasterSelectPopupWindow(Context context) {
        super(context);

        setContentView(View.inflate(context, R.layout.kwqt_paster_seclect_pop, null));
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // A transparent drawable is set as the background so that an outside tap can dismiss the
        // popup while the window stays see-through.
        setBackgroundDrawable(context.getResources().getDrawable(R.color.kw_common_cl_transparent));
        setAnimationStyle(R.style.gift_popup_ani_style);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setWidth(ScreenUtils.getScreenWidth());

        contentView = getContentView();
        contentView.findViewById(R.id.v_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        RecyclerView listPaster = (RecyclerView) contentView.findViewById(R.id.list_paster);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        // The lookup reads adapter during layout, which happens after the constructor assigns it
        // below. View type 0 spans all 3 columns and any other type spans one. For example, a
        // title followed by five stickers fills one full row, then a row of 3 and a row of 2.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemViewType(position) == 0 ? 3 : 1;
            }
        });
        listPaster.setLayoutManager(gridLayoutManager);
        ((DefaultItemAnimator) listPaster.getItemAnimator()).setSupportsChangeAnimations(false);

        adapter = new PasterAdapter(context);
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
                // Refuses the selection with a toast when the current room owner's live method is
                // "2". With no current room, the check is skipped.
                if (roomInfo != null && "2".equals(roomInfo.getOwnerInfo().getLiveMethod())) {
                    ToastUtils.show("PK中无法使用贴纸");
                    return;
                }

                // Only a view whose tag is a QTPaster is broadcast; any other tag is ignored.
                Object tag = v.getTag();
                if (tag instanceof QTPaster) {
                    final QTPaster paster = (QTPaster) tag;
                    ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_PASTER, new ObserverManager.ObserverCallback<PasterListener>() {
                        @Override
                        public void call() {
                            ob.onPasterSelected(paster);
                        }
                    });
                }
            }
        });
        listPaster.setAdapter(adapter);
        listPaster.addItemDecoration(new ItemHeaderDecoration(context));

        // Detaches the observer that showAtBottom attached, so updates stop reaching a closed
        // popup.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                ObserverManager.detach(ObserverType.OBSERVER_QT_PASTER, pasterObserver);
            }
        });
    }

    /**
     * 显示在屏幕底部
     */
    public void showAtBottom(View view) {
        // Returning while the popup is already showing also keeps pasterObserver from being
        // attached a second time.
        if (isShowing()) {
            return;
        }
        Map<String, ArrayList<QTPaster>> a = RoomManager.getPasterManager().getPasterGroups();
        adapter.setPasterGroups(a);
        adapter.notifyDataSetChanged();

        ObserverManager.attach(ObserverType.OBSERVER_QT_PASTER, pasterObserver);
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Reloads the groups on every paster result while the popup is showing, whatever the success
     * flag. Results that arrive while it is hidden are dropped, and showAtBottom reloads them on
     * the next show.
     */
    private EventObserver pasterObserver = new QTPasterAdapter() {
        @Override
        public void onPasterResult(boolean b, String s) {
            if (isShowing()) {
                Map<String, ArrayList<QTPaster>> a = RoomManager.getPasterManager().getPasterGroups();
                adapter.setPasterGroups(a);
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Draws a sticky group title over the top of the list. On each frame it takes the title from
     * the first visible item's tag, measures one reused header view and draws it at the list's top
     * padding, so the title follows the scroll without being a list item.
     */
    public class ItemHeaderDecoration extends RecyclerView.ItemDecoration {
        /**
         * 40dp, used only when the header's layout height is a fixed size.
         */
        private int headerHeight = DisplayUtils.dip2px(40.0f);
        private Context context;
        private LayoutInflater inflater;
        private View headerView;

        public ItemHeaderDecoration(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Inflated once with the list as parent but not attached to it, then reused on every
            // draw.
            if (headerView == null) {
                headerView = inflater.inflate(R.layout.kwqt_item_paster_title, parent, false);
            }
            // The cast requires the list to use a GridLayoutManager.
            int firstVisibleItemPosition = ((GridLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
            RecyclerView.ViewHolder viewHolder = parent.findViewHolderForLayoutPosition(firstVisibleItemPosition);
            // 列表为空时没有可见项
            if (viewHolder == null) {
                return;
            }
            // Expects the tag of the first visible item view to be a String title. A null tag
            // leaves the header text empty.
            String title = (String) viewHolder.itemView.getTag();
            TextView title_view = (TextView) headerView.findViewById(R.id.tv_paster_title);
            title_view.setText(title);

            // Falls back to match-parent width and wrap-content height when the inflated view has
            // no layout params.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) headerView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new RecyclerView.LayoutParams(-1, -2);
                headerView.setLayoutParams(layoutParams);
            }
            headerView.setLayoutParams(layoutParams);

            int widthSpec;
            // Here -1 and -2 are MATCH_PARENT and WRAP_CONTENT. Against the list's inner width,
            // match-parent measures exactly that width, wrap-content measures up to it, and a
            // fixed width is used exactly. Example: a 1080px list with 24px padding on each side
            // gives a match-parent header exactly 1032px.
            if (layoutParams.width == -1) {
                widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
            } else if (layoutParams.width == -2) {
                widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.AT_MOST);
            } else {
                widthSpec = View.MeasureSpec.makeMeasureSpec(layoutParams.width, View.MeasureSpec.EXACTLY);
            }
            int heightSpec;
            // Height follows the same rules against the list's inner height, except that a fixed
            // height uses headerHeight instead of the layout value. With the fallback params, the
            // header wraps its content up to the inner height.
            if (layoutParams.height == -1) {
                heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom(), View.MeasureSpec.EXACTLY);
            } else if (layoutParams.height == -2) {
                heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom(), View.MeasureSpec.AT_MOST);
            } else {
                heightSpec = View.MeasureSpec.makeMeasureSpec(headerHeight, View.MeasureSpec.EXACTLY);
            }
            //对子view进行测量
            headerView.measure(widthSpec, heightSpec);
            //把需要吸顶的View绘制到Canvas中
            headerView.layout(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getPaddingLeft() + headerView.getMeasuredWidth(), parent.getPaddingTop() + headerView.getMeasuredHeight());
            // Drawn in onDrawOver, so the header sits above the item views and covers whatever row
            // has scrolled under the top.
            headerView.draw(c);
        }
    }
}

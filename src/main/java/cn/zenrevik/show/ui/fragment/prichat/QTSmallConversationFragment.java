/*
 * Shows the signed-in user's private conversations in a compact panel and keeps that list in step
 * with private chat events. An observer attached in onAttach and detached in onDetach edits the
 * adapter's message list in place and sends fine-grained notifications, adding one to each data
 * index whenever the adapter holds a recommended singer, because that singer then takes the first
 * row. A long press opens a delete popup whose choice goes to the private chat manager. The static
 * instance lets QTSmallPriChatFragment resize this list.
 */
package cn.zenrevik.show.ui.fragment.prichat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.callback.ProductCallback;
import cn.zenrevik.show.callback2.MicLinkAdapter;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshRecyclerView;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.mod.im.model.ConversationItem;
import cn.zenrevik.show.ui.adapter.recyclerview.QTConversationAdapter;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.NoneFullScreenBaseFragment;
import cn.zenrevik.show.ui.popwindow.DelConversationPopup;
import cn.zenrevik.show.ui.utils.JumpUtils;

import java.util.ArrayList;
import java.util.List;

public class QTSmallConversationFragment extends NoneFullScreenBaseFragment implements View.OnClickListener {

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while a fragment of this
     * class is attached; QTSmallPriChatFragment calls setListHeight through it.
     */
    public static QTSmallConversationFragment instance;
    private View contentView;
    private PullToRefreshRecyclerView refreshView;
    private View emptyView;
    private RecyclerView recyclerView;
    private QTConversationAdapter adapter;
    private DelConversationPopup delPopup;
    /**
     * Soft input mode the window had when this fragment was shown, written back when it is hidden.
     */
    private int softInputMode;

    /**
     * Each callback that touches the list ends by showing emptyView only when the adapter reports
     * no items, otherwise hiding it with INVISIBLE so the layout keeps its space.
     */
    private ProductCallback priChatObserver = new MicLinkAdapter() {

        @Override
        public void onUnreadCountUpdated() {
            // Passes null as the message list and redraws every row.
            adapter.setMessages(null);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void onLogoutResult(boolean succ, String msg) {
            if (succ) {
                adapter.setMessages(null);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.INVISIBLE);
            }
        }

        @Override
        public void onLoginResult(boolean succ, String msg) {
            if (succ) {
                adapter.setMessages(null);
                adapter.notifyDataSetChanged();
                // A successful login resets the list and asks for a fresh load, which is only
                // requested when the user is logged in.
                requestConversations();
                emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.INVISIBLE);
            }
        }

        @Override
        public void onConversationRemoved(ConversationItem uc) {
            List<ConversationItem> datas = adapter.getMessages();
            // The index is read before removal, since afterwards indexOf would return -1; with a
            // header row, a conversation at data index 2 is removed at adapter position 3.
            int position = datas.indexOf(uc);
            // Nothing is notified when the conversation is not in the list.
            if (datas.remove(uc)) {
                int headOffset = adapter.getRecommendSinger() == null ? 0 : 1;
                adapter.notifyItemRemoved(position + headOffset);
                emptyView.setVisibility(adapter.getItemCount() != 0 ? View.INVISIBLE : View.VISIBLE);
            }
        }

        @Override
        public void onConversationUpdated(boolean has, ConversationItem uc) {
            List<ConversationItem> datas = adapter.getMessages();

            // Updates for conversations not in the list are ignored; no new row is added here.
            if (datas.contains(uc)) {
                adapter.notifyItemChanged(datas.indexOf(uc) + (adapter.getRecommendSinger() == null ? 0 : 1));

                // When has is true the row also moves to the top of the messages, just below any
                // header: data index 4 with a header moves from adapter position 5 to 1.
                if (has) {
                    int headOffset = adapter.getRecommendSinger() == null ? 0 : 1;
                    int position = datas.indexOf(uc);
                    datas.add(0, datas.remove(position));
                    adapter.notifyItemMoved(position + headOffset, headOffset);
                }

                emptyView.setVisibility(adapter.getItemCount() != 0 ? View.INVISIBLE : View.VISIBLE);
            }
        }

        @Override
        public void onConversationReceived(ConversationItem uc) {
            List<ConversationItem> datas = adapter.getMessages();

            // A known conversation is redrawn and moved to the first message row, and the delete
            // popup is dismissed because rows have shifted under it.
            if (datas.contains(uc)) {
                int headOffset = adapter.getRecommendSinger() == null ? 0 : 1;
                int position = datas.indexOf(uc);
                adapter.notifyItemChanged(position + headOffset);
                datas.add(0, datas.remove(position));
                adapter.notifyItemMoved(position + headOffset, headOffset);
                dismissPopup();
            } else {
                // Whether the list was at the top is read before the insert.
                boolean topPos = refreshView.isAtTop();
                datas.add(0, uc);

                int headOffset = adapter.getRecommendSinger() == null ? 0 : 1;
                adapter.notifyItemInserted(headOffset);

                // Scrolls to reveal the new row only when the list was already at the top and
                // there is no header; with a header the new row lands at position 1 and the scroll
                // position is left alone.
                if (topPos && headOffset == 0) {
                    recyclerView.scrollToPosition(0);
                    dismissPopup();
                }
            }

            emptyView.setVisibility(adapter.getItemCount() != 0 ? View.INVISIBLE : View.VISIBLE);
        }

        @Override
        public void onConversationListLoaded(boolean succ, ArrayList<ConversationItem> ucs) {
            if (succ) {
                // The current room owner is the candidate to feature; with no room, or when the
                // owner is the current user, the header state is left as it was.
                RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
                Singer localHost = null;
                if (roomInfo != null) {
                    localHost = roomInfo.getOwnerInfo();
                }

                ConversationItem ucInHotHost = null;
                // IDs are compared as strings: the owner's id is turned into text and matched
                // against each conversation's profile identifier, stopping at the first match.
                if (localHost != null && !(localHost.getId() + "").equals(RoomManager.getUserInfoMgr().getCurrentUserId())) {
                    for (ConversationItem uc : ucs) {
                        if ((localHost.getId() + "").equals(uc.profile.getIdentifier())) {
                            adapter.setRecommendSinger(null);
                            ucInHotHost = uc;
                            break;
                        }
                    }

                    // No conversation with the owner exists, so the owner is shown as the header
                    // row instead.
                    if (ucInHotHost == null) {
                        adapter.setRecommendSinger(localHost);
                    }
                }

                // An existing conversation with the owner replaces the header and is moved to
                // index 0 of the loaded list before it reaches the adapter.
                if (ucInHotHost != null) {
                    ucs.remove(ucInHotHost);
                    ucs.add(0, ucInHotHost);
                }


                adapter.setMessages(ucs);
                adapter.notifyDataSetChanged();

                emptyView.setVisibility(adapter.getItemCount() != 0 ? View.INVISIBLE : View.VISIBLE);
            }

            // Runs on failure too, so the pull-to-refresh indicator stops either way.
            refreshView.onRefreshComplete();
        }
    };

    private QTConversationAdapter.ClickInterceptor itemClickListener = new QTConversationAdapter.ClickInterceptor() {
        @Override
        public boolean intercept(String uid) {
            JumpUtils.showSmallPriChat(uid);
            return true;
        }
    };

    private QTConversationAdapter.LongClickHandler itemLongClickListener = new QTConversationAdapter.LongClickHandler() {
        @Override
        public boolean handleLongClick(View v) {
            // The row's tag under tag_first is cast to String and used as the conversation id for
            // the popup.
            Object data = v.getTag(R.id.tag_first);
            delPopup = new DelConversationPopup(getContext());
            delPopup.setConversationId((String) data);

            delPopup.setOnItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the delete item acts, and only when its own tag is a String; any click
                    // in the popup then dismisses it.
                    if (v.getId() == R.id.ll_del_conversation) {
                        Object object = v.getTag(R.id.tag_first);
                        if (object instanceof String) {
                            RoomManager.getPriChatMgr().deleteConversation((String) object);
                        }
                    }
                    delPopup.dismiss();
                }
            });

            delPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Dismissal hands touch interception back to the list's parents and drops the
                    // reference, so dismissPopup becomes a no-op.
                    recyclerView.requestDisallowInterceptTouchEvent(false);
                    delPopup = null;
                }
            });

            // The x offset puts the popup's left edge 50dp left of the row's center; the y offset
            // is measured from the row's bottom, so subtracting the row height and 30dp puts the
            // popup's top 30dp above the row.
            delPopup.showAsDropDown(v, v.getWidth()/2 - DisplayUtils.dip2px(50.0F), - v.getHeight() - DisplayUtils.dip2px(30.0F));

            // Asks the list's parents not to take over the touch stream while the popup is up.
            recyclerView.requestDisallowInterceptTouchEvent(true);

            return false;
        }
    };

    @Override
    protected void initViews(Bundle savedInstanceState) {
        View view = createContentView(getLayoutInflater(), null, null);
        showContent(view);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object data, List results) {
        contentView = inflater.inflate(R.layout.kwqt_small_conversation_fragment, null);
        refreshView = (PullToRefreshRecyclerView) contentView.findViewById(R.id.list_conversation);
        emptyView = contentView.findViewById(R.id.hall_chat_no_conversation);
        refreshView.setMode(0);
        contentView.findViewById(R.id.top_view).setOnClickListener(this);
        contentView.findViewById(R.id.iv_contacts).setOnClickListener(this);
        recyclerView = (RecyclerView) refreshView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new QTConversationAdapter();
        adapter.setClickInterceptor(itemClickListener);
        adapter.setLongClickHandler(itemLongClickListener);


        // The room owner is shown as a header before any list arrives, unless the owner is the
        // current user; onConversationListLoaded may later replace it with an existing
        // conversation.
        RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
        if (roomInfo != null) {
            Singer localHost = roomInfo.getOwnerInfo();
            if (localHost != null && !localHost.getId().toString().equals(RoomManager.getUserInfoMgr().getCurrentUserId())) {
                adapter.setRecommendSinger(localHost);
            }
        }


        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // Nothing is loaded here when logged out, leaving the list empty until a login result
        // arrives.
        requestConversations();
        return contentView;
    }

    private void requestConversations() {
        if (RoomManager.getUserInfoMgr().isLogin()) {
            RoomManager.getPriChatMgr().loadConversations();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        instance = this;
        ObserverManager.attach(ObserverType.OBSERVER_PRI_CHAT, priChatObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        instance = null;
        ObserverManager.detach(ObserverType.OBSERVER_PRI_CHAT, priChatObserver);
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        // The current mode is saved before switching to SOFT_INPUT_ADJUST_NOTHING, so
        // onFragmentHidden can put it back.
        softInputMode = getActivity().getWindow().getAttributes().softInputMode;
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).getWindow().setSoftInputMode(softInputMode);
        }
    }

    @Override
    public void onClick(View v) {
        // The contacts icon calls JumpUtils.showTypedContent; every other registered click, the
        // top_view area, closes the top fragment.
        if (v.getId() == R.id.iv_contacts) {
            JumpUtils.showTypedContent();
        } else {
            FragmentControl.getInstance().closeTopFragment();
        }
    }

    public void dismissPopup() {
        if (delPopup != null) {
            delPopup.dismiss();
        }
    }

    /**
     * Resizes the list to h pixels; before createContentView has run refreshView is null and
     * nothing happens.
     */
    public void setListHeight(int h) {
        if (refreshView != null) {
            refreshView.getLayoutParams().height = h;
            refreshView.requestLayout();
        }
    }
}

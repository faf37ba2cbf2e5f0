/*
 * Shows the private chat conversation list and keeps it in step with the chat manager's observer
 * callbacks. createContentView inflates the layout and wires the RecyclerView to a
 * QTConversationAdapter. If the user is logged in, it then asks for the conversation list, and the
 * rows arrive later in onConversationListLoaded. The callbacks edit the adapter's own message list
 * in place and send fine-grained notify calls, moving a touched conversation to the top. A long
 * press opens an operation popup kept in conversationPopup, and the callbacks that shift rows
 * dismiss it. Observers are attached in onAttach and detached in onDetach, so callbacks only
 * arrive between those two calls.
 */
package cn.zenrevik.ui.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.callback.ProductCallback;
import cn.zenrevik.show.callback2.MicLinkAdapter;
import cn.zenrevik.show.callback2.UserAssetAdapter;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshRecyclerView;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.mod.im.model.ConversationItem;
import cn.zenrevik.show.ui.adapter.recyclerview.QTConversationAdapter;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.popwindow.OperationPopupWindow;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.utils.LiveDialogs;

import java.util.ArrayList;
import java.util.List;

public class KWQTHallChatFragment extends BaseFragment {

    private PullToRefreshRecyclerView conversationList;
    private QTConversationAdapter adapter;
    private View contactsButton;
    private TextView noConversationText;
    private View rootView;

    /**
     * Popup opened by the latest long press, or null once its dismiss listener has run;
     * dismissConversationPopup reads it.
     */
    private OperationPopupWindow conversationPopup;
    /**
     * Soft input mode the window had before onFragmentShown replaced it with
     * SOFT_INPUT_ADJUST_NOTHING.
     */
    private int savedSoftInputMode;

    /**
     * On a kick-out event the list is cleared only if the user manager no longer reports a login.
     */
    private UserAssetAdapter userInfoObserver = new UserAssetAdapter() {
        @Override
        public void onLoginKickOut() {
            if (!RoomManager.getUserInfoMgr().isLogin()) {
                showLoggedOut();
            }
        }
    };

    /**
     * Builds a new popup for each long press, keyed by the pressed row's tag_first value, and
     * shows it just above the row.
     */
    private QTConversationAdapter.LongClickHandler  itemLongClickListener = new QTConversationAdapter.LongClickHandler() {
        @Override
        public boolean handleLongClick(View view) {
            Object tag = view.getTag(R.id.tag_first);
            conversationPopup = new OperationPopupWindow(getContext());
            // The row's tag_first value must be a String or null for this cast to succeed.
            conversationPopup.setItemTag((String)tag);
            conversationPopup.setItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The delete option removes the conversation keyed by its own tag_first value,
                    // and only when that value is a String; every option, delete or not, then
                    // closes the popup.
                    if (view.getId() == R.id.ll_del_conversation) {
                        Object obj = view.getTag(R.id.tag_first);
                        if (obj instanceof String) {
                            RoomManager.getPriChatMgr().deleteConversation((String)obj);
                        }
                    }
                    conversationPopup.dismiss();
                }
            });

            // Undoes the touch lock set after showing, and nulls the field so
            // dismissConversationPopup never dismisses a stale popup.
            conversationPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    RecyclerView recyclerView = conversationList.getRefreshableView();
                    recyclerView.requestDisallowInterceptTouchEvent(false);
                    conversationPopup = null;
                }
            });

            // The popup is centred 50dp left of the row's middle and lifted above the row's top.
            // For example, if dip2px gives 100 and 60 and the row is 300 by 120 pixels, then x =
            // 150 - 100 = 50 and y = -120 - 60 = -180.
            int xOffset = view.getWidth() / 2 - DisplayUtils.dip2px(50.0F);
            int yOffset = -view.getHeight() - DisplayUtils.dip2px(30.0F);
            conversationPopup.showAsDropDown(view, xOffset, yOffset);

            // keep the list from scrolling while the popup is shown
            RecyclerView recyclerView = conversationList.getRefreshableView();
            recyclerView.requestDisallowInterceptTouchEvent(true);

            return false;
        }
    };

    /**
     * Every handler except the login and logout results first checks the login state and falls
     * back to showLoggedOut.
     */
    private ProductCallback priChatObserver = new MicLinkAdapter() {
        @Override
        public void onLogoutResult(boolean isSuccess, String error) {
            if (isSuccess) {
                showLoggedOut();
            }
        }

        @Override
        public void onLoginResult(boolean isSuccess, String error) {
            if (isSuccess) {
                // Clears the old rows before the reload, so rows from before this login are not
                // shown while the new list loads.
                adapter.setMessages(null);
                refreshList();
                loadConversations();
                noConversationText.setVisibility(View.GONE);
            } else {
                showLoggedOut();
            }
        }

        @Override
        public void onConversationRemoved(ConversationItem message) {
            if (!RoomManager.getUserInfoMgr().isLogin()) {
                showLoggedOut();
                return;
            }
            // A null list means there are no rows to edit, so the event is dropped.
            List<ConversationItem> messages = adapter.getMessages();
            if (messages == null) {
                return;
            }
            // The index is taken before removal because notifyItemRemoved needs the old position.
            // If the item is absent, remove returns false and no notify is sent.
            int position = messages.indexOf(message);
            if (messages.remove(message)) {
                adapter.notifyItemRemoved(position);
            }
            // Visibility of the empty text is recomputed after each removal.
            if(adapter.getItemCount() == 0) {
                noConversationText.setText("\u60a8\u8fd8\u6ca1\u6709\u804a\u5929\u4fe1\u606f");
                noConversationText.setVisibility(View.VISIBLE);
            } else {
                noConversationText.setVisibility(View.GONE);
            }
        }

        @Override
        public void onConversationUpdated(boolean isSuccess, ConversationItem message) {
            if (!RoomManager.getUserInfoMgr().isLogin()) {
                showLoggedOut();
                return;
            }
            List<ConversationItem> messages = adapter.getMessages();
            if (messages == null) {
                return;
            }
            // An update for a conversation not in the list is ignored. A known row is redrawn, and
            // on success it moves to the top: at position 3 it is taken out of index 3 and put at
            // 0, and notifyItemMoved(3, 0) shifts rows 0 to 2 down by one.
            if (messages.contains(message)) {
                int position = messages.indexOf(message);
                adapter.notifyItemChanged(position);
                if (isSuccess && position != 0) {
                    messages.add(0, messages.remove(position));
                    adapter.notifyItemMoved(position, 0);
                    // Rows have shifted, so an open popup would now point at the wrong row.
                    dismissConversationPopup();
                }
            }
        }

        @Override
        public void onConversationReceived(ConversationItem message) {
            if (!RoomManager.getUserInfoMgr().isLogin()) {
                showLoggedOut();
                return;
            }

            List<ConversationItem> messages = adapter.getMessages();
            if (messages == null) {
                return;
            }

            // Unlike an update, a received message always moves its conversation to the top. A
            // conversation not yet listed is inserted at index 0.
            if (messages.contains(message)) {
                int position = messages.indexOf(message);
                adapter.notifyItemChanged(position);
                if (position != 0) {
                    messages.add(0, messages.remove(position));
                    adapter.notifyItemMoved(position, 0);
                    dismissConversationPopup();
                }
            } else {
                messages.add(0, message);
                adapter.notifyItemInserted(0);
                dismissConversationPopup();
            }

            if(adapter.getItemCount() == 0) {
                noConversationText.setText("\u60a8\u8fd8\u6ca1\u6709\u804a\u5929\u4fe1\u606f");
                noConversationText.setVisibility(View.VISIBLE);
            } else {
                noConversationText.setVisibility(View.GONE);
            }
        }

        @Override
        public void onConversationListLoaded(boolean isSuccess, ArrayList<ConversationItem> conversations) {
            if (!RoomManager.getUserInfoMgr().isLogin()) {
                showLoggedOut();
                return;
            }
            // On failure the current rows stay in place and only the empty text is re-evaluated.
            if (isSuccess) {
                adapter.setMessages(conversations);
                refreshList();
            }
            if(adapter.getItemCount() == 0) {
                noConversationText.setText("\u60a8\u8fd8\u6ca1\u6709\u804a\u5929\u4fe1\u606f");
                noConversationText.setVisibility(View.VISIBLE);
            } else {
                noConversationText.setVisibility(View.GONE);
            }
        }
    };

    // clears the list and shows the login hint
    private void showLoggedOut() {
        adapter.setMessages(null);
        refreshList();
        noConversationText.setText("\u767b\u5f55\u540e\u53ef\u8fdb\u884c\u804a\u5929");
        noConversationText.setVisibility(View.VISIBLE);
    }


    /**
     * Full redraw plus an unread-count update, used whenever the whole row set is replaced or
     * cleared.
     */
    private void refreshList() {
        adapter.notifyDataSetChanged();
        RoomManager.getPriChatMgr().updateUnreadCount();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        showContent(createContentView(getLayoutInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object param, List objList) {
        // Inflated with no parent; the BaseFragment's showContent places the view.
        rootView = inflater.inflate(R.layout.kwqt_hall_chat_fragment, null);

        conversationList = rootView.findViewById(R.id.list_conversation);
        conversationList.setMode(0);
        contactsButton = rootView.findViewById(R.id.iv_contacts);
        noConversationText = rootView.findViewById(R.id.hall_chat_no_conversation);

        DisplayUtils.fitStatusBar(getContext(), rootView.findViewById(R.id.hall_conversation_title_rel), DisplayUtils.dip2px(10.0F));

        contactsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RoomManager.getUserInfoMgr().isLogin()) {
                    JumpUtils.showTypedContent();
                } else {
                    LiveDialogs.logout();
                }
            }
        });
        RecyclerView recyclerView = conversationList.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new QTConversationAdapter();
        adapter.setLongClickHandler(itemLongClickListener);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // The last index gets 55dp of bottom space: with 5 items, only position 4 gets it.
                int adapterSize = adapter.getItemCount() - 1;
                // extra bottom space below the last item
                if (position == adapterSize) {
                    outRect.set(0, 0, 0, DisplayUtils.dip2px(55.0F));
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        });
        // Initial request; the rows come back later through onConversationListLoaded.
        loadConversations();
        return rootView;
    }

    /**
     * Sends nothing when logged out, so no list callback follows.
     */
    private void loadConversations() {
        if (RoomManager.getUserInfoMgr().isLogin()) {
            RoomManager.getPriChatMgr().loadConversations();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The handlers use adapter and noConversationText, which createContentView assigns.
        ObserverManager.attach(ObserverType.OBSERVER_PRI_CHAT, priChatObserver);
        ObserverManager.attach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.detach(ObserverType.OBSERVER_PRI_CHAT, priChatObserver);
        ObserverManager.detach(ObserverType.OBSERVER_USERINFO,userInfoObserver);
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        // The mode saved here is restored in onFragmentHidden, so the two calls must stay paired. A
        // second onFragmentShown without onFragmentHidden would save ADJUST_NOTHING as the mode to restore.
        savedSoftInputMode = getActivity().getWindow().getAttributes().softInputMode;
        // The new mode is applied only when the context is an Activity; the saved mode is read
        // from getActivity either way.
        if (getContext() instanceof Activity) {
            ((Activity)getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
        if (getContext() instanceof Activity) {
            ((Activity)getContext()).getWindow().setSoftInputMode(savedSoftInputMode);
        }
    }

    /**
     * Does nothing when no popup is open. After a dismiss, the popup's dismiss listener sets the
     * field back to null.
     */
    public void dismissConversationPopup() {
        if(conversationPopup != null) {
            conversationPopup.dismiss();
        }
    }
}

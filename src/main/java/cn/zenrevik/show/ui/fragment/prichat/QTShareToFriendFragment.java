/*
 * Lets the user pick a friend to share the current live room with. It lists mutual follows and
 * recent private-chat partners and offers a local search over both. Loading runs as a chain of
 * callbacks: fetchFriends asks for the mutual follow list, and friendListener stores it and then
 * asks for conversations. shareListener then stores those, asks which of the collected ids are
 * followed, and shows the combined list. The three listeners are attached in onAttach and detached
 * in onDetach, and a sent share message or leaving the room closes the top fragment.
 */
package cn.zenrevik.show.ui.fragment.prichat;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.ShareUserPageInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback.ProductCallback;
import cn.zenrevik.show.callback2.MicLinkAdapter;
import cn.zenrevik.show.callback2.SingerFightAdapter;
import cn.zenrevik.show.callback2.UserPageListAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.mod.im.model.ConversationItem;
import cn.zenrevik.show.mod.im.model.Message2;
import cn.zenrevik.show.mod.im.model.MessageElemWrapper;
import cn.zenrevik.show.mod.im.model.PushMessage2;
import cn.zenrevik.show.mod.im.model.UserProfile;
import cn.zenrevik.show.mod.im.element.CustomElement;
import cn.zenrevik.show.ui.adapter.recyclerview.QTShareContectAdapter;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.utils.LiveDialogs;
import cn.zenrevik.show.ui.utils.UiUtils;
import cn.zenrevik.show.ui.utils.ViewUtils;
import cn.zenrevik.show.ui.view.ClearTextEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 分享直播间
 */
public class QTShareToFriendFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private View emptyView;
    private TextView emptyText;
    private ClearTextEditText searchEdit; //通讯录搜索框
    private QTShareContectAdapter adapter;
    /**
     * Mutual follows copied into ShareUserPageInfo and sorted; rebuilt only when the mutual list
     * loads successfully.
     */
    private ArrayList<ShareUserPageInfo> friends = new ArrayList<ShareUserPageInfo> (); //互相关注的好友列表

    /**
     * Recent conversation partners, rebuilt on every conversation-list callback.
     */
    private ArrayList<ShareUserPageInfo> recentFriends = new ArrayList<ShareUserPageInfo> (); //最近私聊列表

    private ArrayList<ShareUserPageInfo> searchResults = new ArrayList<ShareUserPageInfo> (); //搜索结果
    /**
     * Ids sent to queryUserStatus: mutual-follow ids first, then recent-chat ids appended. The
     * list is cleared only when the mutual list loads successfully, so recent ids are added on top
     * of whatever the last successful load left.
     */
    private ArrayList<String> friendIds = new ArrayList<String> ();

    //互相关注的好友列表
    private UserPageListAdapter friendListener = new UserPageListAdapter() {

        @Override
        public void onVisitorsLoaded(boolean result, ArrayList<UserPageInfo> mlist) {
            if (result) {
                friends.clear();
                friendIds.clear();
                if(mlist == null || mlist.size() ==0){
                    // Passes the emptied friends list with a count of 0, so the adapter is also
                    // told when there are no mutual follows.
                    adapter.setFriendUsers(friends, 0);
                } else {
                    for(UserPageInfo user : mlist){
                        ShareUserPageInfo info = new ShareUserPageInfo ();
                        info.setNickname(user.getNickname());
                        info.setId(user.getId());
                        info.setPic(user.getPic());
                        friends.add(info);
                        friendIds.add(user.getId());
                    }
                    // Sorted in the order that ShareUserPageInfo's compareTo defines before the
                    // adapter gets the list.
                    Collections.sort(friends);
                    adapter.setFriendUsers(friends, friends.size());
                }
            }
            RoomManager.getPriChatMgr().loadConversations();
        }
    };

    //最近私聊列表
    private ProductCallback shareListener = new MicLinkAdapter() {

        // Second link of the chain. Each conversation becomes a row unless the private chat
        // manager marks that user as ignored. A missing nickname falls back to the identifier, so
        // a partner with no nickname still has text to search on.
        @Override
        public void onConversationListLoaded(boolean isSuccess, ArrayList<ConversationItem> userlist) {

            recentFriends.clear();

            if(isSuccess && userlist.size()>0){

                for(ConversationItem user : userlist){
                    ShareUserPageInfo info = new ShareUserPageInfo ();
                    UserProfile profile = user.profile;

                    if(RoomManager.getPriChatMgr().isIgnoredUser(profile.getIdentifier())){
                        continue;
                    }

                    info.setNickname(StringUtils.isNotEmpty(profile.getNickName()) ? profile.getNickName() : profile.getIdentifier());
                    info.setId(profile.getIdentifier());
                    info.setPic(profile.getFaceUrl());

                    recentFriends.add(info);
                    friendIds.add(info.getId());
                }
            }

            //验证关注关系
            RoomManager.getPriChatMgr().queryUserStatus(friendIds);

            // queryUserStatus has already been sent with all collected ids, and its answer arrives
            // later in onChatIds. The list is shown if either source has rows. Recent users are
            // set here, friends were set earlier by friendListener, and notifyDataSetChanged
            // covers both.
            if (friends.size() > 0 || recentFriends.size() >0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter.setRecentUsers(recentFriends, recentFriends.size());
                adapter.notifyDataSetChanged();
            } else {
                emptyView.setVisibility(View.VISIBLE);
                emptyText.setText("还没有可以分享的朋友哦~");
                recyclerView.setVisibility(View.GONE);

            }
        }

        /**
         *  关注关系
         * @param isSuccess
         * @param userlist  当前列表中已关注的用户uuid
         */
        @Override
        public void onChatIds(boolean isSuccess, List<String> userlist) {
            // Third link of the chain, carrying the answer to queryUserStatus. The listeners are
            // attached in onAttach, before createContentView builds the adapter, so this callback
            // checks the adapter for null.
            super.onChatIds(isSuccess, userlist);
            if (adapter != null) {
                adapter.setFollowedUids(userlist);
            }

        }

        // Checks every element of a sent message. Only a custom element whose data, or failing
        // that its ext, parses to a PushMessage2 with showType 101 is handled. On success it shows
        // a toast and, when the room has owner info, posts a chat message naming the owner. A
        // failure with error 20007 shows a refusal toast, other errors show nothing, and both
        // outcomes close the top fragment.
        @Override
        public void onMessageSent(boolean isSucc, String msgId, Message2 msg, int errCode, String errMsg) {

            // 判断消息是否是指定消息
            for (int i = 0; i < msg.getElementCount(); i++) {
                MessageElemWrapper elem = msg.getElement(i);
                switch (elem.getType()) {
                    case Custom:
                        CustomElement customElem = (CustomElement) elem;
                        // The bytes become text with the platform default charset; if the data
                        // does not parse, the ext bytes are tried next.
                        PushMessage2 pushcat = PushMessage2.parse(new String(customElem.getData()));
                        if (pushcat == null) {
                            pushcat = PushMessage2.parse(new String(customElem.getExt()));
                        }
                        if (pushcat != null) {
                            if (pushcat.showType == 101) {
                                if(isSucc){
                                    ToastUtils.show("分享成功");
                                    RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
                                    if (roomInfo.getOwnerInfo() != null) {
                                        RoomManager.getChatManager().sendMessage("", "我分享了" + roomInfo.getOwnerInfo().getName() + "的直播间");
                                    }
                                } else {
                                    if(errCode == 20007){
                                        ToastUtils.show("对方拒绝接收你的消息");
                                    }

                                }
                                FragmentControl.getInstance().closeTopFragment();

                            }
                        }
                        break;
                    default:
                        break;
                }
            }

        }
    };

    private SingerFightAdapter qtLiveListener = new SingerFightAdapter() {
        @Override
        public void onRoomLeft() {
            FragmentControl.getInstance().closeTopFragment();
        }
    };

    /**
     * Builds the content view from an inflater for the current context; createContentView never
     * reads the two null arguments.
     */
    @Override
    protected void initViews(Bundle bundle) {
        View view = createContentView(LayoutInflater.from(getContext()), null, null);
        showContent(view);
    }


    @Override
    protected View createContentView(LayoutInflater inflater, Object data, List list) {

        View fragment = inflater.inflate(R.layout.kwqt_share_contectlist_fragment, null,false);
        contentView = getRootView();
        recyclerView = (RecyclerView) fragment.findViewById(R.id.list_user);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        emptyView = fragment.findViewById(R.id.empty);
        emptyText = (TextView) fragment.findViewById(R.id.empty_type);

        searchEdit = (ClearTextEditText) fragment.findViewById(R.id.search_bar_et);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionID, KeyEvent keyEvent) {
                if (actionID == EditorInfo.IME_ACTION_SEARCH || (null != keyEvent && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (StringUtils.isNotEmpty(searchEdit.getText().toString())) {
                        search(searchEdit.getText().toString());
                    } else {
                        ToastUtils.show("请输入需要查找的内容!");
                    }
                    return true;
                }
                return false;
            }
        });

        //清除搜索框
        searchEdit.setRightEmptyListener(new ClearTextEditText.OnRightEmptyClickListener() {

            @Override
            public void onRightEmptyClick() {
                clearSearch();
            }
        });
        searchEdit.setOnTextChangedListener(new ClearTextEditText.OnTextChangedListener() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Delete on an already empty box restarts the whole load chain from the mutual list;
        // returning false lets the key still reach the field.
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (!StringUtils.isNotEmpty(searchEdit.getText().toString())) {
                        fetchFriends();
                    }
                }
                return false;
            }
        });

        // 滑动隐藏软键盘
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    UiUtils.hideKeyboardForEditText(getContext(), searchEdit);
                }

            }
        });

        // The adapter has to exist before fetchFriends starts the fetch, since every callback in
        // the chain writes to it.
        adapter = new QTShareContectAdapter();
        recyclerView.setAdapter(adapter);

        fetchFriends();
        return fragment;
    }

    /**
     * Supplies the title bar shown above the list, with its header background set to white.
     */
    @Override
    protected View createAboveView(LayoutInflater inflater, ViewGroup container) {
        View above = ViewUtils.createTitleBar(inflater, container, "分享给");
        above.findViewById(R.id.ktb_header).setBackgroundColor(getResources().getColor(R.color.white));
        return above;
    }

    /**
     * 清空搜索框文字 刷新数据
     */
    public void clearSearch() {
        // Empties the box and restarts the load chain, so both lists are fetched again from the
        // server.
        searchEdit.setText(null);
        fetchFriends();
    }

    //根据昵称或者uuid 模糊搜索
    private void search(String name) {

        // Searches friends first and then recentFriends, matching a case-sensitive substring of
        // the nickname or id. Entries already in the results, as judged by equals, are skipped, so
        // a row equal to one in the other list appears only once.
        if (!RoomManager.getUserInfoMgr().isLogin()) {
            LiveDialogs.logout();
        } else {

            UiUtils.hideKeyboardForFragment(this);
            searchResults.clear();

            if (friends != null && name != null && friends.size()>0) {
                for (ShareUserPageInfo user : friends) {

                    //防止有些用户没有昵称 以UUID作为昵称
                    if((user.getNickname().contains(name)
                            || user.getId().contains(name)) && !searchResults.contains(user)){
                        searchResults.add(user);
                    }

                }
            }

            if (recentFriends != null && name != null && recentFriends.size() > 0) {
                for (ShareUserPageInfo user : recentFriends) {
                    //防止有些用户没有昵称 以UUID作为昵称
                    if ((user.getNickname().contains(name)
                            || user.getId().contains(name)) && !searchResults.contains(user)) {
                        searchResults.add(user);
                    }

                }
            }



            // No match hides the list and shows the empty text; otherwise the adapter receives the
            // matches together with the search text.
            if(searchResults.size() == 0){
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyText.setText("没有搜索结果");
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter.setUsers(searchResults, name);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void fetchFriends() {

        // Starts the load chain. The answer goes to friendListener, which then triggers the
        // conversation load and, through it, the follow-status query.
        UiUtils.hideKeyboardForFragment(this);

        RoomManager.getFollowMgr().fetchMutualFollowList(RoomManager.getUserInfoMgr().getCurrentUserId(), RoomManager.getUserInfoMgr().getSessionId());

    }

    /**
     * Registers the three listeners for as long as the fragment is attached, so their callbacks
     * can arrive before createContentView has run.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ObserverManager.attach(ObserverType.OBSERVER_PRI_CHAT, shareListener);
        ObserverManager.attach(ObserverType.OBSERVER_QT_RELATIONSHIP, friendListener);
        ObserverManager.attach(ObserverType.OBSERVER_QTLIVE, qtLiveListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.detach(ObserverType.OBSERVER_PRI_CHAT, shareListener);
        ObserverManager.detach(ObserverType.OBSERVER_QT_RELATIONSHIP, friendListener);
        ObserverManager.detach(ObserverType.OBSERVER_QTLIVE, qtLiveListener);
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
        UiUtils.hideKeyboardForFragment(this);
    }

}

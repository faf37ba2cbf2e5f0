/* Stand-in for the Tencent IM SDK (native, not loadable here): profiles and black lists held in memory; only
 * the members this app calls. A profile holds its identifier and the nickname and avatar the app's backend
 * holds for the user (this app never writes profile fields). */
package com.tencent.imsdk;

import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    private final Map<String, TIMUserProfile> profiles = new HashMap<>();
    /** Black list of each user, in the order added. */
    private final Map<String, LinkedHashSet<String>> blackLists = new HashMap<>();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    synchronized TIMUserProfile profile(String identifier) {
        TIMUserProfile profile = profiles.get(identifier);
        if (profile == null) {
            profile = new TIMUserProfile(identifier);
            profiles.put(identifier, profile);
        }
        profile.load();
        return profile;
    }

    public void getUsersProfile(List<String> identifiers, boolean forceUpdate, TIMValueCallBack<List<TIMUserProfile>> callback) {
        List<TIMUserProfile> list = new ArrayList<>();
        for (String id : identifiers) {
            list.add(profile(id));
        }
        callback.onSuccess(list);
    }

    /** The profile held for the user, or null if it was never fetched. */
    public synchronized TIMUserProfile queryUserProfile(String identifier) {
        return profiles.get(identifier);
    }

    public void getBlackList(TIMValueCallBack<List<TIMFriend>> callback) {
        LinkedHashSet<String> black = blackList(callback);
        if (black == null) {
            return;
        }
        List<TIMFriend> list = new ArrayList<>();
        synchronized (this) {
            for (String id : black) {
                list.add(new TIMFriend(id, profile(id)));
            }
        }
        callback.onSuccess(list);
    }

    public void addBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> callback) {
        changeBlackList(identifiers, true, callback);
    }

    public void deleteBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> callback) {
        changeBlackList(identifiers, false, callback);
    }

    private void changeBlackList(List<String> identifiers, boolean add, TIMValueCallBack<List<TIMFriendResult>> callback) {
        LinkedHashSet<String> black = blackList(callback);
        if (black == null) {
            return;
        }
        List<TIMFriendResult> results = new ArrayList<>();
        synchronized (this) {
            for (String id : identifiers) {
                if (add) {
                    black.add(id);
                } else {
                    black.remove(id);
                }
                results.add(new TIMFriendResult(id, 0));
            }
        }
        callback.onSuccess(results);
    }

    /** The logged-in user's black list, or null after reporting the error when nobody is logged in. */
    private synchronized LinkedHashSet<String> blackList(TIMValueCallBack<?> callback) {
        String owner = TIMManager.getInstance().getLoginUser();
        if (owner == null) {
            callback.onError(TIMManager.ERR_UNAVAILABLE, "not logged in");
            return null;
        }
        LinkedHashSet<String> black = blackLists.get(owner);
        if (black == null) {
            black = new LinkedHashSet<>();
            blackLists.put(owner, black);
        }
        return black;
    }
}

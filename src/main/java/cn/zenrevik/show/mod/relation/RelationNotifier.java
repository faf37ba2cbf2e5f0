/*
 * Delivers relationship results to observers. The follow, mutual-follow and fans pages go to
 * FollowListListener observers of OBSERVER_QT_RELATIONSHIP, each through its own callback, and the
 * followed-anchor list goes to RoomSettingListener observers. Each method captures its arguments
 * as finals in an anonymous ObserverCallback whose call() forwards them unchanged.
 */
package cn.zenrevik.show.mod.relation;

import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.base.bean.setting.QTFollowAnchor;
import cn.zenrevik.show.callback.FollowListListener;
import cn.zenrevik.show.callback.RoomSettingListener;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;

import java.util.ArrayList;
import java.util.List;

public final class RelationNotifier {

	/**
	 * Passes success and the page straight through. The service sends null on network failure, so
	 * a listener can get success false together with a null list.
	 */
	public static void notifyFollowPage(
			final boolean success, final ArrayList<UserPageInfo> userList) {
		ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_RELATIONSHIP,
				new ObserverManager.ObserverCallback<FollowListListener>() {
					@Override
					public void call() {
						((FollowListListener) ob).onFollowsLoaded(success, userList);
					};
				});
	}

	/**
	 * Delivers the mutual-follow list through onVisitorsLoaded rather than a follow or fans
	 * callback.
	 */
	public static void notifyRelation(
			final boolean success, final ArrayList<UserPageInfo> friends) {
		ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_RELATIONSHIP,
				new ObserverManager.ObserverCallback<FollowListListener>() {
					@Override
					public void call() {
						((FollowListListener) ob).onVisitorsLoaded(success, friends);
					};
				});
	}

	public static void notifyFansPage(
			final boolean success, final ArrayList<UserPageInfo> userList) {
		ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_RELATIONSHIP,
				new ObserverManager.ObserverCallback<FollowListListener>() {
					@Override
					public void call() {
						((FollowListListener) ob).onFansLoaded(success, userList);
					};
				});
	}

	/**
	 * Unlike the lists above, this goes to OBSERVER_QT_ISETTING observers, the live-remind screen.
	 */
	public static void notifyFollowAnchors(final List<QTFollowAnchor> anchors) {
		ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_ISETTING,
				new ObserverManager.ObserverCallback<RoomSettingListener>() {
					@Override
					public void call() {
						ob.onFollowAnchorsLoaded(anchors);
					};
				});
	}

}

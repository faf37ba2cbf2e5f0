/*
 * Lists the observer channels and ties each one to an EventObserver subtype, which getHandlerClass
 * returns. Every constant overrides that method in its own body, so each constant is an instance
 * of an anonymous subclass of ObserverType. Of the 62 constants, OBSERVER_ID_RESERVE returns null
 * and the other 61 return 59 distinct classes, because two pairs share a class. LiveSdk attaches
 * its LiveEventListener under OBSERVER_SDK, whose handler class is that same interface.
 */
package cn.zenrevik.show.event;

import cn.zenrevik.show.callback.AccompanyListener;
import cn.zenrevik.show.callback.ActionCallback;
import cn.zenrevik.show.callback.AllRankListener;
import cn.zenrevik.show.callback.ApplySingerCallback;
import cn.zenrevik.show.callback.AvatarCallback;
import cn.zenrevik.show.callback.ChatRoomListener;
import cn.zenrevik.show.callback.CoffeeCallback;
import cn.zenrevik.show.callback.CommunityCallback;
import cn.zenrevik.show.callback.DismissListener;
import cn.zenrevik.show.callback.EmptyCallback;
import cn.zenrevik.show.callback.EventTarget;
import cn.zenrevik.show.callback.FollowListListener;
import cn.zenrevik.show.callback.GiftViewCallback;
import cn.zenrevik.show.callback.HeadlineListener;
import cn.zenrevik.show.callback.ImagePickCallback;
import cn.zenrevik.show.callback.JsonArrayCallback;
import cn.zenrevik.show.callback.JsonCallback;
import cn.zenrevik.show.callback.ListPageListener;
import cn.zenrevik.show.callback.LiveRoomCallback;
import cn.zenrevik.show.callback.MainStartCallback;
import cn.zenrevik.show.callback.MusicCallback;
import cn.zenrevik.show.callback.MusicListener;
import cn.zenrevik.show.callback.MusicRateListener;
import cn.zenrevik.show.callback.OperationCallback;
import cn.zenrevik.show.callback.PacketListener;
import cn.zenrevik.show.callback.PanelListener;
import cn.zenrevik.show.callback.PasterListener;
import cn.zenrevik.show.callback.PkListener;
import cn.zenrevik.show.callback.PlayerCallback;
import cn.zenrevik.show.callback.PlayerControlListener;
import cn.zenrevik.show.callback.ProductCallback;
import cn.zenrevik.show.callback.PushMessageCallback;
import cn.zenrevik.show.callback.RankDataListener;
import cn.zenrevik.show.callback.RecordListener;
import cn.zenrevik.show.callback.RefreshCallback;
import cn.zenrevik.show.callback.ResourceCallback;
import cn.zenrevik.show.callback.RoomActionCallback;
import cn.zenrevik.show.callback.RoomListener;
import cn.zenrevik.show.callback.RoomRankListener;
import cn.zenrevik.show.callback.RoomSettingListener;
import cn.zenrevik.show.callback.SearchListener;
import cn.zenrevik.show.callback.SeatStateListener;
import cn.zenrevik.show.callback.ShareInfoCallback;
import cn.zenrevik.show.callback.ShortVideoCallback;
import cn.zenrevik.show.callback.SingerListCallback;
import cn.zenrevik.show.callback.SingerListListener;
import cn.zenrevik.show.callback.StartStopListener;
import cn.zenrevik.show.callback.StatusCallback;
import cn.zenrevik.show.callback.StickerListener;
import cn.zenrevik.show.callback.SwitchListener;
import cn.zenrevik.show.callback.TabCallback;
import cn.zenrevik.show.callback.ToggleCallback;
import cn.zenrevik.show.callback.ToolbarListener;
import cn.zenrevik.show.callback.UserActionListener;
import cn.zenrevik.show.callback.UserCenterCallback;
import cn.zenrevik.show.callback.UserPageListener;
import cn.zenrevik.show.callback.VisibilityListener;
import cn.zenrevik.show.mod.sidemenu.SideMenuListener;

/**
 * Declaration order fixes ordinal() and values(): OBSERVER_ID_RESERVE is 0, OBSERVER_APP 1,
 * OBSERVER_SDK 46 and OBSERVER_QT_RANKING 61, so inserting a constant anywhere but the end shifts
 * every ordinal after it.
 */
public enum ObserverType
{
	/**
	 * Its getHandlerClass returns null, so any code that looks up handler classes must allow for a
	 * null at ordinal 0.
	 */
	OBSERVER_ID_RESERVE // 用于占位.
	{
		// Because this override gives the constant a body, getClass() on it returns an anonymous
		// subclass; use getDeclaringClass() when the enum type itself is needed.
		@Override
		public Class<? extends EventObserver> getHandlerClass()
		{
			return null;
		}
	},
	/**
	 * Shares EventTarget with OBSERVER_MV_APP, since both getHandlerClass() calls return
	 * EventTarget.class, so a map keyed by handler class would hold only one of these two types.
	 */
	OBSERVER_APP
	{
		@Override
		public Class<? extends EventObserver> getHandlerClass()
		{
			return EventTarget.class;
		}
	},
	OBSERVER_MV_APP
	{
		@Override
		public Class<? extends EventObserver> getHandlerClass()
		{
			return EventTarget.class;
		}
	},
	OBSERVER_FOLLOW
	{
		// Each override must return a subtype of EventObserver; the Class<? extends EventObserver>
		// return type rejects any other class at compile time.
		@Override
		public Class<? extends EventObserver> getHandlerClass()
		{
			return PushMessageCallback.class;
		}
	},
	/**
	 * Shares UserCenterCallback with OBSERVER_USERINFOSHOW, the second pair whose handler class is
	 * not unique.
	 */
	OBSERVER_USERINFO // 用户个人相关
	{
		@Override
		public Class<? extends EventObserver> getHandlerClass()
		{
			return UserCenterCallback.class;
		}
	},
	/**
	 * ObserverType.valueOf("OBSERVER_ROOM") returns this constant; valueOf matches the exact name
	 * and throws IllegalArgumentException for any other spelling.
	 */
	OBSERVER_ROOM
	{
		@Override
		public Class<? extends EventObserver> getHandlerClass()
		{
			return RoomListener.class;
		}
	},
	/**
	 * SideMenuListener comes from cn.zenrevik.show.mod.sidemenu; with LiveEventListener under
	 * OBSERVER_SDK, it is one of two handler types outside cn.zenrevik.show.callback.
	 */
	OBSERVER_SIDEMENU // 侧滑菜单
	{
		@Override
		public Class<? extends EventObserver> getHandlerClass()
		{
			return SideMenuListener.class;
		}
	},
	/**
	 * EnumMap and switch statements key on the constant itself, so the anonymous subclasses these
	 * bodies create do not affect them.
	 */
	OBSERVER_CHAT_MGR
	{
		@Override
		public Class<? extends EventObserver> getHandlerClass()
		{
			return JsonCallback.class;
		}
	},
	OBSERVER_ROOM_INPUT_EVENT
	{
		@Override
		public Class<? extends EventObserver> getHandlerClass()
		{
			return UserActionListener.class;
		}
	},
	OBSERVER_SELECT_SONG
	{
		@Override
		public Class<? extends EventObserver> getHandlerClass()
		{
			return SearchListener.class;
		}
	},
	OBSERVER_RANK
	{
		@Override
		public Class<? extends EventObserver> getHandlerClass()
		{
			return RankDataListener.class;
		}
	},
	OBSERVER_APPLY_SINGER
	{
		@Override
		public Class<? extends EventObserver> getHandlerClass()
		{
			return ApplySingerCallback.class;
		}
	},
	OBSERVER_BIG_GIFT
	{
		@Override
		public Class<? extends EventObserver> getHandlerClass()
		{
			return GiftViewCallback.class;
		}
	},
	OBSERVER_LIVERECORD
	{
		@Override
		public Class<? extends EventObserver> getHandlerClass()
		{
			return PlayerCallback.class;
		}
	},
	OBSERVER_QTLIVE
	{
		@Override
		public Class<? extends EventObserver> getHandlerClass()
		{
			return ChatRoomListener.class;
		}
	},
	OBSERVER_QTSUSPENTION
	{
		@Override
		public Class<? extends EventObserver> getHandlerClass()
		{
			return ToolbarListener.class;
		}
	},
	OBSERVER_LIVEPLAYSECOND
	{
		@Override
		public Class<? extends EventObserver> getHandlerClass()
		{
			return ActionCallback.class;
		}
	},
	OBSERVER_LIVE_DESTROY
	{
		@Override
		public Class<? extends EventObserver> getHandlerClass()
		{
			return EmptyCallback.class;
		}
	},
	OBSERVER_SHARE
	{
		@Override
		public Class<? extends EventObserver> getHandlerClass()
		{
			return ListPageListener.class;
		}
	},
	OBSERVER_LYRIC
	{
		@Override
		public Class<? extends EventObserver> getHandlerClass()
		{
			return ResourceCallback.class;
		}
	},
	OBSERVER_PLAYMUSIC
	{
		@Override
		public Class<? extends EventObserver> getHandlerClass()
		{
			return RecordListener.class;
		}
	},
	OBSERVER_PHONESTATE
	{
		@Override
		public Class<? extends EventObserver> getHandlerClass()
		{
			return StartStopListener.class;
		}
	},
	OBSERVER_CONF
	{
		@Override
		public Class<? extends EventObserver> getHandlerClass()
		{
			return ToggleCallback.class;
		}
	},
	/**
	 * Same handler class as OBSERVER_USERINFO, yet the two constants still differ in ordinal (23
	 * against 4) and are never equal.
	 */
	OBSERVER_USERINFOSHOW
	{
		@Override
		public Class<? extends EventObserver> getHandlerClass()
		{
			return UserCenterCallback.class;
		}
	},
	OBSERVER_MVCACHE
	{
		@Override
		public Class<? extends EventObserver> getHandlerClass()
		{
			return ImagePickCallback.class;
		}
	},
	OBSERVER_PLAYBACK
	{
		@Override
		public Class<? extends EventObserver> getHandlerClass()
		{
			return PlayerControlListener.class;
		}
	},
	OBSERVER_BACK_LIST
	{
		@Override
		public Class<? extends EventObserver> getHandlerClass()
		{
			return OperationCallback.class;
		}
	},
	OBSERVER_USERPIC
	{
		@Override
		public Class<? extends EventObserver> getHandlerClass()
		{
			return AvatarCallback.class;
		}
	},
	OBSERVER_LIVE_GAME
	{
		@Override
		public Class<? extends EventObserver> getHandlerClass()
		{
			return JsonArrayCallback.class;
		}
	},
	OBSERVER_COFFEE
	{
		@Override
		public Class<? extends EventObserver> getHandlerClass()
		{
			return CoffeeCallback.class;
		}
	},
	/**
	 * From here through OBSERVER_COMMUNITY_SHORTVIDEO (ordinals 30 to 42), the override keeps
	 * package-private access instead of public; callers reach it through ObserverType's abstract
	 * declaration, so both forms behave the same.
	 */
	OBSERVER_GLGIFT
	{
		@Override
		Class<? extends EventObserver> getHandlerClass()
		{
			return StatusCallback.class;
		}
	},
	OBSERVER_SHORTVIDEO
	{
		@Override
		Class<? extends EventObserver> getHandlerClass()
		{
			return MusicListener.class;
		}
	},
	OBSERVER_MUSCIDOWNLOAD
	{
		@Override
		Class<? extends EventObserver> getHandlerClass()
		{
			return MusicCallback.class;
		}
	},
	OBSERVER_MUSCILISTREFRESH
	{
		@Override
		Class<? extends EventObserver> getHandlerClass()
		{
			return MusicRateListener.class;
		}
	},
	OBSERVER_MAIN
	{
		@Override
		Class<? extends EventObserver> getHandlerClass()
		{
			return MainStartCallback.class;
		}
	},
	OBSERVER_PAYSUCCESS
	{
		@Override
		Class<? extends EventObserver> getHandlerClass()
		{
			return SwitchListener.class;
		}
	},
	OBSERVER_STICKERDOWN
	{
		@Override
		Class<? extends EventObserver> getHandlerClass()
		{
			return StickerListener.class;
		}
	},
	OBSERVER_ACCOMPANYDOWNLOAD
	{
		@Override
		Class<? extends EventObserver> getHandlerClass()
		{
			return AccompanyListener.class;
		}
	},
	OBSERVER_JAVASCRIPT
	{
		@Override
		Class<? extends EventObserver> getHandlerClass()
		{
			return LiveRoomCallback.class;
		}
	},
	OBSERVER_AUDIOMAIN
	{
		@Override
		Class<? extends EventObserver> getHandlerClass()
		{
			return SingerListCallback.class;
		}
	},
	OBSERVER_FOLLOWCARDHIDE
	{
		@Override
		Class<? extends EventObserver> getHandlerClass()
		{
			return RefreshCallback.class;
		}
	},
	OBSERVER_COMMUNITY
	{
		@Override
		Class<? extends EventObserver> getHandlerClass()
		{
			return CommunityCallback.class;
		}
	},
	OBSERVER_COMMUNITY_SHORTVIDEO
	{
		@Override
		Class<? extends EventObserver> getHandlerClass()
		{
			return ShortVideoCallback.class;
		}
	},
	/**
	 * The overrides are public again from here to the end; an override may keep or widen the
	 * abstract method's access, and widening gains nothing here because the anonymous subclass
	 * cannot be named.
	 */
	OBSERVER_SHORTVIDEOPLAY
	{
		@Override
		public Class<? extends EventObserver> getHandlerClass()
		{
			return PanelListener.class;
		}
	},
	OBSERVER_CHAT_ROW_SHARE
	{
		@Override
		public Class<? extends EventObserver> getHandlerClass()
		{
			return DismissListener.class;
		}
	},
	OBSERVER_VOICE2TEXT
	{
		@Override
		public Class<? extends EventObserver> getHandlerClass()
		{
			return RoomActionCallback.class;
		}
	},
	/**
	 * LiveSdk.registerObserver attaches its LiveEventListener under this constant;
	 * LiveEventListener lives in cn.zenrevik.show and is not imported, hence the qualified name
	 * below.
	 */
	OBSERVER_SDK
	{
		@Override
		public Class<? extends EventObserver> getHandlerClass()
		{
			return cn.zenrevik.show.LiveEventListener.class;
		}
	},
	OBSERVER_FOLLOW_TURE_MUSIC
	{
		@Override
		public Class<? extends EventObserver> getHandlerClass()
		{
			return TabCallback.class;
		}
	},
	OBSERVER_NAVIGATION {
		@Override
		public Class<? extends EventObserver> getHandlerClass() {
			return SeatStateListener.class;
		}
	},
	OBSERVER_QT_HALL {
		@Override
		public Class<? extends EventObserver> getHandlerClass() {
			return SingerListListener.class;
		}
	},
	OBSERVER_QT_USER_INFO {
		@Override
		public Class<? extends EventObserver> getHandlerClass() {
			return RoomRankListener.class;
		}
	},
	OBSERVER_PRI_CHAT {

		@Override
		public Class<? extends EventObserver> getHandlerClass() {
			return ProductCallback.class;
		}
	},
	OBSERVER_QT_RELATIONSHIP {

		@Override
		public Class<? extends EventObserver> getHandlerClass() {
			return FollowListListener.class;
		}
	},
	OBSERVER_QT_ISETTING{
		@Override
		public Class<? extends EventObserver> getHandlerClass() {
			return RoomSettingListener.class;
		}
	},
	OBSERVER_QT_GIFT{
		@Override
		public Class<? extends EventObserver> getHandlerClass() {
			return UserPageListener.class;
		}
	}, OBSERVER_QT_LOCATION {
		@Override
		public Class<? extends EventObserver> getHandlerClass() {
			return ShareInfoCallback.class;
		}
	},

	/**
	 * The deeper indentation of this and the following constants has no effect; only the
	 * comma-separated order counts.
	 */
	OBSERVER_QT_PASTER
			{
				@Override
				public Class<? extends EventObserver> getHandlerClass()
				{
					return PasterListener.class;
				}
			},
	OBSERVER_ROOM_PACKET
			{
				@Override
				public Class<? extends EventObserver> getHandlerClass()
				{
					return PacketListener.class;
				}
			},
	OBSERVER_QT_HEADLINE
			{
				@Override
				public Class<? extends EventObserver> getHandlerClass() {
					return HeadlineListener.class;
				}
			},
	OBSERVER_QT_PKLIVERECORD
			{
				@Override
				public Class<? extends EventObserver> getHandlerClass() {
					return PkListener.class;
				}
			},
	OBSERVER_GAME
			{
				@Override
				public Class<? extends EventObserver> getHandlerClass() {
					return VisibilityListener.class;
				}
			},
	/**
	 * Last constant, ordinal 61, so values().length is 62; constants added after this one and
	 * before the semicolon leave every existing ordinal unchanged.
	 */
	OBSERVER_QT_RANKING {
		@Override
		public Class<? extends EventObserver> getHandlerClass() {
			return AllRankListener.class;
		}
	};

    /**
     * Package-private, so only code in cn.zenrevik.show.event can call it. Every constant must
     * override it.
     */
    abstract Class<? extends EventObserver> getHandlerClass();
}

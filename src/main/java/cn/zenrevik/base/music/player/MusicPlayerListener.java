package cn.zenrevik.base.music.player;

/**
 * The listener a live room hands to its music player (LiveRoomApi.setListener). Playback news
 * itself goes out on the event bus as ObserverType.OBSERVER_PLAYMUSIC, so this type declares no
 * callbacks of its own.
 */
public interface MusicPlayerListener {
}

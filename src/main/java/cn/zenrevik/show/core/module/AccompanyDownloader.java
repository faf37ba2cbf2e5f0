package cn.zenrevik.show.core.module;

/**
 * Base type of every module that RoomManager hands out. The lifecycle hooks do nothing by
 * default, so a module overrides only the ones it needs.
 */
public interface AccompanyDownloader {

    default void init() {}

    default void init2() {}

    default void release() {}

    default void destroy() {}

    default void onStart() {}

    default void onStop() {}

    default void onResume() {}

    default void onPause() {}

    default void onDestroy() {}

    default void reset() {}

    default void registerObserver() {}

    default void unregisterObserver() {}

    default void onLogin() {}

    default void onLogout() {}

    default void attach() {}

    default void detach() {}

    default void onBufferStart() {}

    default void onBufferEnd() {}

    default void pause2() {}

    default void stop2() {}

    default boolean isPaused() {
        return false;
    }
}

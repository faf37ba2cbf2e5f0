package cn.zenrevik.show.mod.live;

/**
 * The publishing state that LiveRecordNotifier.postStatusUpdate hands to the OBSERVER_LIVERECORD
 * observers.
 */
public class LiveStatus {
}

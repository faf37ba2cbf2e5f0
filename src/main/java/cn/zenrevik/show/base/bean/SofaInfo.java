package cn.zenrevik.show.base.bean;

/**
 * A sofa seat of the live room, as listed by the room's sofa-list event.
 */
public class SofaInfo {
}

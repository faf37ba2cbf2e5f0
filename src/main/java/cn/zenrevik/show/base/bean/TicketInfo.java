package cn.zenrevik.show.base.bean;

/**
 * A ticket of the live room, as listed by the room's ticket-list event.
 */
public class TicketInfo {
}

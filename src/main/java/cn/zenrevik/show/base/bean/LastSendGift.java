package cn.zenrevik.show.base.bean;

/**
 * The gift the user sent last, kept by the user session.
 */
public class LastSendGift {
}

package cn.zenrevik.show.base.bean.community.shortvideo;

/**
 * A short video, as delivered to the short-video callbacks.
 */
public class ShortVideo {
}

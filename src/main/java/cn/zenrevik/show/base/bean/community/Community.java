package cn.zenrevik.show.base.bean.community;

/**
 * A community post, as delivered to the community callbacks.
 */
public class Community {
}

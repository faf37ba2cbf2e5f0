package cn.zenrevik.show.base.bean.applysinger;

/**
 * The video part of a singer application.
 */
public class ApplySingerVideoBean {
}

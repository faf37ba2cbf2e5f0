package cn.zenrevik.show.base.bean.applysinger;

/**
 * The identity card part of a singer application.
 */
public class ApplySingerIdCardInfoBean {
}

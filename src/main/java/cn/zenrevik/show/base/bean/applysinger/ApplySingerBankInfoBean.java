package cn.zenrevik.show.base.bean.applysinger;

/**
 * The bank account part of a singer application.
 */
public class ApplySingerBankInfoBean {
}

package cn.zenrevik.qingtian;

public final class PermissionNames {
    /**
     * Every name includes the application id cn.zenrevik.qingtian, which is also
     * BuildConfig.APPLICATION_ID. If the package id changes, these strings must change with it.
     */
    public static final class PushPermissions {
        public static final String GETUI_SERVICE = "getui.permission.GetuiService.cn.zenrevik.qingtian";
        public static final String C2D_MESSAGE = "cn.zenrevik.qingtian.permission.C2D_MESSAGE";
        public static final String PUSH_WRITE_PROVIDER = "cn.zenrevik.qingtian.permission.PUSH_WRITE_PROVIDER";
        public static final String PUSH_PROVIDER = "cn.zenrevik.qingtian.permission.PUSH_PROVIDER";
        public static final String PROCESS_PUSH_MSG = "cn.zenrevik.qingtian.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_MESSAGE = "cn.zenrevik.qingtian.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "cn.zenrevik.qingtian.permission.MIPUSH_RECEIVE";
    }
    
}

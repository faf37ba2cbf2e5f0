package cn.zenrevik.qingtian;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "cn.zenrevik.qingtian";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "qingtian";
  public static final int VERSION_CODE = 2110;
  public static final String VERSION_NAME = "2.1.1.0";
}

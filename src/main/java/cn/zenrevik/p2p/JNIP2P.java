/*
 * Wraps the native "p2p" library used for downloads. The static block loads the library and calls
 * the native init(), and gbLoadP2PLib records whether both succeeded. initJNI sets the network
 * state, cache directory, uid, install source and version once, guarded by initFlag, and downLoad
 * calls it before each native download. deleteP2pCache removes a cached file and its ".map" file
 * from the same directory that SetCachePath receives.
 */
package cn.zenrevik.p2p;

import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.jx.base.util.FileUtils2;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.base.utils.NetworkStateUtil;

public class JNIP2P {
	/**
	 * False when loadLibrary or the first init() throws. initJNI and downLoad check it, so they
	 * never reach native code without the library.
	 */
	private static boolean gbLoadP2PLib = false;
	
	/**
	 * Set only after the whole setup in initJNI finishes, so a throw partway through leaves it
	 * false and the next call repeats the setup.
	 */
	private static boolean initFlag = false;

    static {
		try {
			System.loadLibrary("p2p");
			gbLoadP2PLib = true;
			init();
		} catch (Throwable e) {
			gbLoadP2PLib = false;
		}
    }
    
    // p2p下载初始化
    public static void initJNI() {
    	if(initFlag) {
    		return;
    	}
		if (!gbLoadP2PLib) {
			return;
		}
		init();
		enableNetwork(NetworkStateUtil.isAvailable());
		SetCachePath(FileUtils.getDirPath(29));
		long uid = 0;
		try {
			uid = Long.parseLong(AppInfo.getAppUid());
		}catch(Exception e){
			// uid 无法解析时使用 0
		}
		SetUID(uid);
		SetInstallSource(AppInfo.apkFileName);
		SetVersion(AppInfo.apkPrefix);
		initFlag = true;
    }
    
    public static long downLoad(long rid, long uid, String url, String encodeUrl,
			int isMakeup, int filetype, String path, long fileSize, String m5, boolean force, Object listener){
    	// Guarantees that the network state, cache path, uid, install source and version are set
    	// before the first native download. Without the native library the download fails at once
    	// through the listener and -1 is returned.
    	initJNI();
		if (!gbLoadP2PLib) {
			((IP2PDownLoadCallBack) listener).OnFailed(-1, "p2p library not loaded");
			return -1;
		}
		return down(rid, uid, url, encodeUrl, isMakeup, filetype, path, fileSize, m5, force, listener);
	}
    
    private static native long down(long rid, long uid, String url, String encodeUrl,
 			int isMakeup, int filetype, String path, long fileSize, String m5, boolean force, Object listener);
    public static native void cancel(long taskId);
    public static native void SetCachePath(String path);
    public static native void init();
    public static native void SetVersion(String version);
    public static native void SetInstallSource(String source);
    public static native void SetUID(long uid);
    
	//可以动态修改一些p2p的参数
	public static native void SetConfigItem(String key, String value);	
	public static native void enableNetwork(boolean enable);

	// 删除p2p缓存文件及其map文件
	public static void deleteP2pCache(long musicId, long fileSize) {
		// The path is the cache directory with "<musicId>.<fileSize>" appended directly. For
		// example, 123 and 4567 give "123.4567" and "123.4567.map".
		StringBuilder filePath = new StringBuilder(FileUtils.getDirPath(29));
		filePath.append(musicId).append(".").append(fileSize);
		String path = filePath.toString();
		if(FileUtils2.exists(path)) {
			FileUtils2.delete(path);
		}
		if(FileUtils2.exists(path+".map")) {
			FileUtils2.delete(path+".map");
		}
	}

	//下载文件的类型
	public enum DownType {
		MIN,
		OFFLINE,
		WIFIDOWN,
		PREFETCH,
		DOWNMV,
		SONG,
		FILE,
		CD,
		PLAY,
		RADIO,
		KSING,
		MAX
	}
}

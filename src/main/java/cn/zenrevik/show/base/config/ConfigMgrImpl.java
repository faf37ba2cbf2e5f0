/*
 * Keeps configuration in two layers: a ServerConfig loaded from the file server.dat and a
 * LocalConfig backed by the "appconf" SharedPreferences. Each getter asks the server layer first,
 * so a key sent by the server overrides a local value; each setter writes only the local layer.
 * updateServerConfig uses needUpdate to decide whether to request new server data. The
 * HttpListener callbacks then decode the reply into serverConfig, record the day and apk name of
 * the success in the "ConfigMgr" preferences, and send onConfigUpdated to observers.
 * pendingSession ties the callbacks to the request in flight.
 */
package cn.zenrevik.show.base.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.jx.base.util.FileUtils2;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.show.LiveSdk;
import cn.zenrevik.show.base.config.store.LocalConfig;
import cn.zenrevik.show.base.config.store.ServerConfig;
import cn.zenrevik.show.base.net.HttpListener;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.net.HttpSession;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.base.utils.DateUtil;
import cn.zenrevik.show.base.utils.codec.Base64Helper;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.callback.ToggleCallback;

public final class ConfigMgrImpl
        implements HttpListener
{
    /**
     * This key and KEY_UPDATE_VER are stored in the "ConfigMgr" preferences; saveUpdateInfo writes
     * the same two names as literals, so a rename must change both places.
     */
    private static final String KEY_UPDATE_DATE = "update_date";
    private static final String KEY_UPDATE_VER = "update_ver";
    private static final String TAG = "ConfigMgrImpl";
    private static final String SERVER_FILE_NAME = "server.dat";
    
    /**
     * parseServerConfig and clearConfig act only on this kind.
     */
    public enum ConfigKind
    {
        ServerCof;
        
        private ConfigKind() {}
    }
    
    private ServerConfig serverConfig;
    private LocalConfig localConfig;
    /**
     * Non-null while a request is in flight; needUpdate returns false meanwhile, and callbacks
     * from any other session are ignored.
     */
    private HttpSession pendingSession;
    
    /**
     * Must run before any getter or setter, since they dereference both stores; the two DateUtil
     * instances only time the set-up for the log line.
     */
    public void init()
    {
        DateUtil timeUtil = new DateUtil();
        AppLogger.debug(TAG, "config init begin");

        String serverFilePath = getServerConfigPath();
        serverConfig = new ServerConfig(serverFilePath);

        localConfig = new LocalConfig(getAppConfPrefs(LiveSdk.getAppContext()));

        DateUtil timeUtil2 = new DateUtil();
        AppLogger.debug(TAG, String.format("config init finish, elapsed: %d", timeUtil2.getTime() - timeUtil.getTime()));
    }
    
    /**
     * Clearing the field after cancel makes any late callback from that session fail the session
     * == pendingSession test.
     */
    public void release()
    {
        if (pendingSession != null)
        {
            pendingSession.cancel();
            pendingSession = null;
        }
    }
    
    /**
     * Precedence example: if the server store holds ("live","gift") = false and the local store
     * true, this returns false.
     */
    public synchronized boolean getBoolean(String category, String key, boolean defaultValue)
    {
        if (serverConfig.contains(category, key))
        {
            return serverConfig.getBoolean(category, key, defaultValue);
        }
        return localConfig.getBoolean(category, key, defaultValue);
    }
    
    /**
     * Writes only the local layer, so when the server layer also holds the key the write succeeds
     * and returns true, yet getBoolean keeps returning the server value.
     */
    public synchronized boolean setBoolean(String category, String key, boolean defaultValue, boolean broadcast)
    {
        boolean isSuccess = localConfig.putBoolean(category, key, defaultValue);
        if ((isSuccess) && (broadcast)) {
            notifyChange(category, key);
        }
        return isSuccess;
    }
    
    public synchronized String getString(String category, String key, String defaultValue)
    {
        if (serverConfig.contains(category, key))
        {
            return serverConfig.getString(category, key, defaultValue);
        }
        return localConfig.getString(category, key, defaultValue);
    }
    
    public synchronized boolean setString(String category, String key, String defaultValue, boolean broadcast)
    {
         boolean isSuccess = localConfig.putString(category, key, defaultValue);
         if ((isSuccess) && (broadcast)) {
             notifyChange(category, key);
         }
         return isSuccess;
    }
    
    public synchronized int getInt(String category, String key, int defaultValue)
    {
         if (serverConfig.contains(category, key)) {
             return serverConfig.getInt(category, key, defaultValue);
         }
         return localConfig.getInt(category, key, defaultValue);
    }
    
    public synchronized boolean setInt(String category, String key, int defaultValue, boolean broadcast)
    {
          boolean isSuccess = localConfig.putInt(category, key, defaultValue);
          if ((isSuccess) && (broadcast)) {
              notifyChange(category, key);
          }
          return isSuccess;
    }
    
    public synchronized long getLong(String category, String key, long defaultValue)
    {
          if (serverConfig.contains(category, key)) {
              return serverConfig.getLong(category, key, defaultValue);
          }
          return localConfig.getLong(category, key, defaultValue);
    }
    
    public synchronized boolean setLong(String category, String key, long defaultValue, boolean broadcast)
    {
           boolean isSuccess = localConfig.putLong(category, key, defaultValue);
           if ((isSuccess) && (broadcast)) {
               notifyChange(category, key);
           }
           return isSuccess;
    }
    
    public synchronized float getFloat(String category, String key, float defaultValue)
    {
            if (serverConfig.contains(category, key)) {
                return serverConfig.getFloat(category, key, defaultValue);
            }
            return localConfig.getFloat(category, key, defaultValue);
    }
    
    public synchronized boolean setFloat(String category, String key, float defaultValue, boolean broadcast)
    {
            boolean isSuccess = localConfig.putFloat(category, key, defaultValue);
            if ((isSuccess) && (broadcast)) {
                notifyChange(category, key);
            }
            return isSuccess;
    }

    /**
     * The file name is appended with no separator, so the directory path from FileUtils is used as
     * given.
     */
    private String getServerConfigPath(){
        String dirPath = FileUtils.getDirPath(15);
        String filePath = dirPath + SERVER_FILE_NAME;
        return filePath;
    }
    
    private void notifyChange(final String category, final String key)
    {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_CONF,new ObserverManager.ObserverCallback<ToggleCallback>(){
            @Override
            public void call() {
                ob.onConfigChanged(category,key);
            }
        });
    }
    
    @Override
    public void onProgress(HttpSession session, int index, int size, byte[] bytes, int newSize) {}
    
    @Override
    public void onStart(HttpSession session, int successCount, HttpResponse response) {}
    
    @Override
    public void onFinish(HttpSession session, final HttpResponse response)
    {
        if (session == pendingSession) {
            HttpClient.execute(new Runnable()
            {
                public void run() {
                    boolean flag = false;
                    if ((response.isSuccess()) && (response.data != null)) {
                        String resultData = response.getContent();
                        flag = ConfigMgrImpl.this.parseServerConfig(resultData, ConfigKind.ServerCof);
                        if (flag) {
                            ConfigMgrImpl.this.saveUpdateInfo();
                        }
                    } else {
                        AppLogger.debug("ConfigMgrImpl", String.format("[IHttpNotifyFinish] update finish but failed:  %s", new Object[] { response.errorMessage }));
                    }
                    ConfigMgrImpl.this.notifyConfigUpdated(flag);
                    synchronized (ConfigMgrImpl.this) {
                        ConfigMgrImpl.this.pendingSession = null;
                    }
                }
            });
        }
    }
    
    @Override
    public void onFailed(HttpSession session, HttpResponse response) {
        // Clearing pendingSession lets the next updateServerConfig send a new request instead of
        // being held back by needUpdate.
        if (session == pendingSession) {
            AppLogger.debug("ConfigMgrImpl", String.format("[IHttpNotifyFailed] update failed:  %s", new Object[] { response.errorMessage }));
            notifyConfigUpdated(false);
            pendingSession = null;
        }
    }
    
    private void clearConfig(ConfigKind confType) {
        AppLogger.debug(TAG, "clearConf");
        if (confType.equals(ConfigKind.ServerCof)) {
            serverConfig.clear();
        }
    }
    
    private SharedPreferences getAppConfPrefs(Context context) {
        return context.getSharedPreferences("appconf", Context.MODE_PRIVATE);
    }
    
    /**
     * When no fetch is needed, success is reported at once so listeners carry on with the stored
     * server.dat; if getAsync refuses the request, the session is dropped and failure is reported.
     */
    public synchronized void updateServerConfig()
    {
        if (!needUpdate()) {
            AppLogger.debug("ConfigMgrImpl", "[updateServerConfig] not need update server config");
            notifyConfigUpdated(true);
            return;
        }
        String requestUrl = ConfigUrlUtil.buildConfigUrl();
        AppLogger.debug("ConfigMgrImpl", String.format("[updateServerConfig] request url: %s", new Object[] { requestUrl }));
        pendingSession = new HttpSession();
        boolean async = pendingSession.getAsync(requestUrl, this);
        if (!async) {
            AppLogger.debug("ConfigMgrImpl", "[updateServerConfig] call asyncGet failed");
            pendingSession = null;
            notifyConfigUpdated(false);
            return;
        }
    }

    /**
     * The body is Base64 text of GBK bytes that serverConfig.loadFromString then reads. The result
     * is false for an empty body, for empty decoded text, when an exception is thrown, or when
     * loadFromString returns false.
     */
    private synchronized boolean parseServerConfig(String resultData, ConfigKind confKind)
    {
        if (TextUtils.isEmpty(resultData)) {
            AppLogger.debug(TAG, "emtpy data");
            return false;
        }
        try {
            byte[] data = Base64Helper.decode(resultData);
            String realStr = new String(data,"gbk");

            AppLogger.debug(TAG, realStr);
            if (TextUtils.isEmpty(realStr)) {
                AppLogger.debug(TAG, "[analysisUpdateResult] emtpy string after decode");
                return false;
            }
            if ((confKind == ConfigKind.ServerCof) && (serverConfig.loadFromString(realStr))) {
                      return true;
            }
        } catch (Exception e) {
            AppLogger.errorWithThrowable(TAG, e);
        } catch (Throwable t) {
            return false;
        }
        return false;
    }
    
    /**
     * Checks run in order. An in-flight request gives false. A stored day earlier than today's
     * start gives true: for example, yesterday's start-of-day value is less than today's. A
     * changed apk file name gives true, and so does a missing or empty server.dat. Otherwise the
     * answer is false, so one build fetches at most once a day after a success.
     */
    protected boolean needUpdate()
    {
        if (pendingSession != null) {
            return false;
        }
        SharedPreferences preferences = getConfigMgrPrefs(LiveSdk.getAppContext());
        long lastUpdateDate = preferences.getLong(KEY_UPDATE_DATE, 0L);
        long currentTimestamp = DateUtil.startOfDayMillis();
        if (currentTimestamp > lastUpdateDate) {
            return true;
        }
        String lastVer = preferences.getString(KEY_UPDATE_VER, "");
        String currentVer = AppInfo.getApkFileName();
        if (!currentVer.equals(lastVer)) {
            return true;
        }
        String serverFilePath = getServerConfigPath();
        if (!FileUtils2.exists(serverFilePath)) {
            return true;
        }
        long size = FileUtils2.getFileSize(serverFilePath);
        if (size <= 0L) {
            return true;
        }
        return false;
    }
    
    private SharedPreferences getConfigMgrPrefs(Context context) {
        return context.getSharedPreferences("ConfigMgr", Context.MODE_PRIVATE);
    }
    
    /**
     * apply writes the preferences asynchronously; the day stored is the start of today, which
     * needUpdate compares against.
     */
    private void saveUpdateInfo()
    {
        getConfigMgrPrefs(LiveSdk.getAppContext()).edit().putLong("update_date", DateUtil.startOfDayMillis()).putString("update_ver", AppInfo.getApkFileName()).apply();
    }
    
    /**
     * Each OBSERVER_CONF observer gets onConfigUpdated with this flag, whether or not a request
     * was actually sent.
     */
    private void notifyConfigUpdated(final boolean success)
    {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_CONF,new ObserverManager.ObserverCallback<ToggleCallback>(){
            @Override
            public void call() {
                ob.onConfigUpdated(success);
            }
        });
    }
}

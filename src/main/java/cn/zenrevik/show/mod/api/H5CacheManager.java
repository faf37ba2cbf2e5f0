/*
 * Holds two in-memory string maps for H5 pages: an unbounded general cache and a session cache
 * capped at 200 entries and at values shorter than 8192 characters. release clears and drops both
 * maps and init recreates them. The put methods recreate a dropped map on demand, while the get,
 * remove and clear methods treat a dropped map as empty.
 */
package cn.zenrevik.show.mod.api;

import android.text.TextUtils;

import cn.zenrevik.show.core.module.AccompanyDownloader;
import cn.zenrevik.show.base.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * H5cache管理器
 *
 */
public class H5CacheManager
  implements AccompanyDownloader
{
  private static final int MAX_ENTRY_COUNT = 200;
  private static final int MAX_VALUE_LENGTH = 8192;
  private Map<String, String> cache = new HashMap<String, String>();
  private Map<String, String> sessionCache = new HashMap<String, String>();

  @Override
  public void init()
  {
    if (this.cache == null)
      this.cache = new HashMap<String, String>();
    if (this.sessionCache == null)
      this.sessionCache = new HashMap<String, String>();
  }

  @Override
  public void release()
  {
    if (this.cache != null)
    {
      this.cache.clear();
      this.cache = null;
    }
    if (this.sessionCache != null)
    {
      this.sessionCache.clear();
      this.sessionCache = null;
    }
  }

  public void putCache(String key, String value)
  {
    if (this.cache == null)
      this.cache = new HashMap<String, String>();
    // An empty or null key or value is dropped without notice.
    if ((TextUtils.isEmpty(key)) || (TextUtils.isEmpty(value)))
    {

      return;
    }
    this.cache.put(key, value);
  }

  public String getCache(String key)
  {
    String value = null;
    if (this.cache != null)
      value = this.cache.get(key);
    return value;
  }

  public void clearCache()
  {
    if (this.cache != null)
      this.cache.clear();
  }

  public void putSession(String key, String value)
  {
    if (this.sessionCache == null)
      this.sessionCache = new HashMap<String, String>();
    if ((TextUtils.isEmpty(key)) || (TextUtils.isEmpty(value)))
    {

      return;
    }
    // The cap is checked before the key is looked at, so with 200 entries even replacing an
    // existing key is refused with a toast.
    if (this.sessionCache.size() >= MAX_ENTRY_COUNT)
    {
      ToastUtils.show("H5缓存记录已经达到上线");
      return;
    }
    // A value of 8191 characters is stored; 8192 or more is refused.
    if (value.length() >= MAX_VALUE_LENGTH)
    {
      ToastUtils.show("H5缓存记录过长");
      return;
    }
    this.sessionCache.put(key, value);
  }

  public void removeSession(String key)
  {
    if (this.sessionCache == null)
      return;
    if (TextUtils.isEmpty(key))
    {

      return;
    }
    this.sessionCache.remove(key);
  }

  public String getSession(String key)
  {
    String value = null;
    if (this.sessionCache != null)
      value = this.sessionCache.get(key);
    return value;
  }

  public void clearSession()
  {
    if (this.sessionCache != null)
      this.sessionCache.clear();
  }
}

/*
 * Declares the state a live room exposes: the current singer and integer-keyed singer lists, live,
 * muted, private and recording flags, tag, title, cover and status, and a string extras map read
 * through getValue. Through AccompanyDownloader it also carries the init and release lifecycle.
 */
package cn.zenrevik.show.mod.api;

import cn.zenrevik.show.core.module.AccompanyDownloader;
import cn.zenrevik.show.base.bean.Singer;

import java.util.ArrayList;
import java.util.HashMap;

public abstract interface LiveRoomState extends AccompanyDownloader
{
  public abstract Singer getSinger();

  public abstract void setSinger(Singer singer);

  public abstract HashMap<Integer, ArrayList<Singer>> getSingerMap();

  public abstract void reload();

  public abstract void setLiving(boolean living);

  public abstract boolean isLiving();

  public abstract String getTag();

  public abstract void setTag(String tag);

  public abstract void setCover(String cover);

  public abstract void setStatus(String status);

  public abstract void setMuted(boolean muted);

  public abstract void setPrivate(boolean isPrivate);

  public abstract void setRecording(boolean recording);

  public abstract void setTitle(String title);

  public abstract String getTitle();

  public abstract HashMap<String, String> getExtras();

  public abstract String getValue(String key);

  public abstract void clearState();
}

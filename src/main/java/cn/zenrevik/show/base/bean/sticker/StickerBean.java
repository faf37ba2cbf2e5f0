/*
 * Describes one downloadable sticker. ParseJson builds it from JSON, derives its bundle URL from
 * the id through LiveUrls, and records whether a file already exists at its local path. The local
 * path is computed lazily from a FileUtils directory plus the sticker code, so stickerCode must be
 * set before the first getStickerLocalPath call. createStickerInvalid makes a placeholder with
 * code "-1" and the Invalid type.
 */
package cn.zenrevik.show.base.bean.sticker;

import android.text.TextUtils;

import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.utils.LiveUrls;

import java.io.File;

import org.json.JSONObject;

public class StickerBean {

    public static interface IstickerType {
        public static final int Invalid = -1;
        public static final int Valid = 0;
        
    }
    public boolean isLocalExist;
    public String stickerLocalPathTmp;
    public String stickerCode;
    public String title;
    public int stickerType;
    public String pic;
    public int downLoadProgress;
    public String support;
    public String stickerUrl;
    
    private String stickerLocalPath;

    public StickerBean() {
        super();
    }
    
    /**
     * The path is cached after the first call, so changing stickerCode later does not move it.
     * With code "12" it is the directory from FileUtils.getDirPath(25), then File.separator, then
     * "12".
     */
    public String getStickerLocalPath(){
        if(TextUtils.isEmpty(stickerLocalPath)){
            stickerLocalPath =FileUtils.getDirPath(25) +File.separator+stickerCode;
        }
        return stickerLocalPath;
    }
    
    public static StickerBean ParseJson(JSONObject stickerData){
        if(stickerData ==null)
            return null;
        StickerBean bean = new StickerBean();
        // This is replaced three lines below by the JSON "type", which becomes 0, the Valid value,
        // when absent.
        bean.stickerType = IstickerType.Valid;
        // A missing id reads as 0, giving the code "0".
        bean.stickerCode = stickerData.optInt("id")+"";
        bean.title = StringUtils.decode(stickerData.optString("stickername"));
        bean.stickerType = stickerData.optInt("type");
        bean.stickerUrl = LiveUrls.buildStickerBundleUrl(bean.stickerCode);
        File file = new File(bean.getStickerLocalPath());
        if(file.exists()){
            bean.isLocalExist=true;
        }else{
            bean.isLocalExist =false;
        }
        return bean;
    }
    
    public static StickerBean createStickerInvalid(){
        StickerBean bean = new StickerBean();
        bean.stickerCode = String.valueOf(-1); 
        bean.stickerType = IstickerType.Invalid;
        return bean;
    }
}

/*
 * Holds one song entry, with fastjson mapping the JSON key "id" to rid.
 */
package cn.zenrevik.show.base.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class CurSongBean {

    @JSONField(name = "id")
    public String rid;
    public String song;
    public String singer;
}

/*
 * Response holder carrying command, status fields and a list of CurSongBean entries.
 */
package cn.zenrevik.show.base.bean;

import java.util.List;

public class CurSongListBean {

    public String cmd;
    public int status;
    public String statusdesc;
    public long systm;
    public List<CurSongBean> roomlist;
}

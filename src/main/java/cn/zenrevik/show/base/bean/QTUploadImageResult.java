package cn.zenrevik.show.base.bean;

/**
 * Answer of the image upload endpoint: status 1 means the picture was stored at picUrl.
 */
public class QTUploadImageResult {
    private int status;
    private String picUrl;
    private String statusdesc;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getStatusdesc() {
        return statusdesc;
    }

    public void setStatusdesc(String statusdesc) {
        this.statusdesc = statusdesc;
    }
}

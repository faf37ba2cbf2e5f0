/*
 * Holds the login token, open id, secret, install source and device fields as strings set through
 * plain setters. getSecretString joins them into one key=value string and returns it passed
 * through ByteCodec.encode. The caller must set every field it needs before calling it, since
 * nothing is read from elsewhere.
 */
package cn.zenrevik.show.base.bean;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.utils.codec.ByteCodec;

public class WxInfo {
    /**
     * Field names mirror the keys written by getSecretString, except install_source, which is sent
     * as "src".
     */
    private String access_token;
    private String expires_in;
    private String openid;
    private String secret;
    private String install_source;

    private String dev_id;
    private String dev_name;
    private String from;
    private String devType;
    private String devResolution;
    private String version;
    private String sx;

    public String getAccess_token() {
        return access_token;
    }
    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
    public String getExpires_in() {
        return expires_in;
    }
    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }
    public String getOpenid() {
        return openid;
    }
    public void setOpenid(String openid) {
        this.openid = openid;
    }
    public String getSecret() {
        return secret;
    }
    public void setSecret(String secret) {
        this.secret = secret;
    }
    public String getInstall_source() {
        return install_source;
    }
    public void setInstall_source(String install_source) {
        this.install_source = install_source;
    }

    public String getDev_id() {
        return dev_id;
    }

    /**
     * The parameter is named deviceid, but it fills dev_id.
     */
    public void setDev_id(String deviceid) {
        this.dev_id = deviceid;
    }

    public String getDev_name() {
        return dev_name;
    }

    /**
     * Likewise, devicename fills dev_name.
     */
    public void setDev_name(String devicename) {
        this.dev_name = devicename;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getDevResolution() {
        return devResolution;
    }

    public void setDevResolution(String devResolution) {
        this.devResolution = devResolution;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSx() {
        return sx;
    }

    public void setSx(String sx) {
        this.sx = sx;
    }

    /**
     * Appends twelve pairs in a fixed order, access_token first and sx last, with "&" before every
     * pair but the first. A field that was never set is appended as the text "null", for example
     * "&sx=null". Values go in as they are, with no escaping. The joined text is turned into bytes
     * by StringUtils.toBytes, and ByteCodec.encode produces the returned string.
     */
    public String getSecretString(){
        StringBuffer bf = new StringBuffer();
        bf.append("access_token=").append(getAccess_token());
        bf.append("&expires_in=").append(getExpires_in());
        bf.append("&openid=").append(getOpenid());
        bf.append("&secret=").append(getSecret());
        bf.append("&from=").append(getFrom());
        bf.append("&dev_id=").append(getDev_id());
        bf.append("&dev_name=").append(getDev_name());
        bf.append("&devType=").append(getDevType());
        bf.append("&devResolution=").append(getDevResolution());
        bf.append("&version=").append(getVersion());
        bf.append("&src=").append(getInstall_source());
        bf.append("&sx=").append(getSx());
        return ByteCodec.encode(StringUtils.toBytes(bf.toString()));
    }
}

/*
 * Holds the OAuth client settings and the token state of one authorization, and turns them into
 * request parameter lists. A constructor fixes the redirect URI and optionally the client id and
 * secret; tokens, openId, unionId, authCode and state start null and are filled through setters.
 * getAuthorizeParams builds the authorization request from the client settings, and
 * getCommonParams builds the per-call parameters from the client id, access token and openId.
 */
package cn.zenrevik.mod.share;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * OAuth配置文件，包括accessTokens和配置
 */
public class OAuthConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to the four-letter text "null", not a null reference; both constructors overwrite
     * it with their argument.
     */
    private String redirectUri = "null";

    private String clientId = "";

    /**
     * Kept only for callers through its getter; neither parameter list below includes it.
     */
    private String clientSecret = "";
    // response_type
    private String responseType = "token";

    /**
     * Stored and exposed through accessors only; it is not added to either parameter list.
     */
    private String apiVersion = "2.a";

    // AccessToken
    private String accessToken = null;
    // RefreshToken
    private String refreshToken = null;
    // 授权范围
    private String scope = "all";
    // openId
    private String openId = null;

    private String unionId = null;

    private String authCode = null;

    private String state = null;


    /**
     * Leaves clientId and clientSecret as empty strings, so the oauth_consumer_key and client_id
     * pairs carry "" unless the setters are called.
     */
    public OAuthConfig(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    /**
     * appId becomes clientId and appKey becomes clientSecret.
     */
    public OAuthConfig(String appId, String appKey, String redirectUri) {
        this.clientId = appId;
        this.clientSecret = appKey;
        this.redirectUri = redirectUri;
    }

    /**
     * Until setAccessToken and setOpenId are called, the access_token and openid pairs carry null
     * values; a fresh list is built on each call.
     */
    public List<NameValuePair> getCommonParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("oauth_consumer_key", clientId));
        params.add(new BasicNameValuePair("access_token", accessToken));
        params.add(new BasicNameValuePair("openid", openId));
        return params;
    }

    /**
     * With the defaults this yields response_type=token and scope=all, plus the client id and
     * redirect URI from construction.
     */
    public List<NameValuePair> getAuthorizeParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("client_id", clientId));
        params.add(new BasicNameValuePair("response_type", responseType));
        params.add(new BasicNameValuePair("redirect_uri", redirectUri));
        params.add(new BasicNameValuePair("scope", scope));
        return params;
    }


    // 回调地址
    public String getRedirectUri() {
        return redirectUri;
    }

    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getResponseType() {
        return responseType;
    }

    public void setResponseType(String responseType) {
        this.responseType = responseType;
    }

    // Access Token
    public String getAccessToken() {
        return accessToken;
    }

    // 设置Access Token
    public void setAccessToken(String token) {
        this.accessToken = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    // 设置Refresh Token
    public void setRefreshToken(String token) {
        this.refreshToken = token;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    // 获取openID
    public String getOpenId() {
        return openId;
    }

    // 设置openID
    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getState() {
        return state;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setState(String state) {
        this.state = state;
    }


}

/* Stand-in for the Tencent IM SDK (native, not loadable here): a user profile held by TIMFriendshipManager;
 * only the members this app calls. As the real service holds the app's accounts' nicknames and avatars, the
 * nickname and avatar are the app's backend's (the stand-in that "qingtian.backend" names); other fields stay
 * empty. */
package com.tencent.imsdk;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TIMUserProfile {
    private final String identifier;
    private final Map<String, byte[]> customInfo = new HashMap<>();
    private final Map<String, Long> customInfoUint = new HashMap<>();
    private long level;
    private long role;
    private String nickName = "";
    private String faceUrl = "";

    TIMUserProfile(String identifier) {
        this.identifier = identifier;
    }

    /** Takes the user's nickname and avatar from the backend's user info; kept as they were when it has none. */
    void load() {
        String backend = System.getProperty("qingtian.backend");
        if (backend == null) {
            return;
        }
        try (InputStream in = new URL("http://" + backend + "/user/getuserinfo?userid="
                + URLEncoder.encode(identifier, "UTF-8")).openStream()) {
            JSONObject data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optJSONObject("data");
            if (data != null) {
                nickName = URLDecoder.decode(data.optString("nickname"), "UTF-8");
                faceUrl = data.optString("pic");
            }
        } catch (IOException | JSONException e) {
            // the backend is unreachable: the profile keeps what it held
        }
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getSelfSignature() {
        return "";
    }

    public String getAllowType() {
        return "";
    }

    public Map<String, byte[]> getCustomInfo() {
        return customInfo;
    }

    public int getGender() {
        return 0;
    }

    public long getBirthday() {
        return 0;
    }

    public long getLanguage() {
        return 0;
    }

    public String getLocation() {
        return "";
    }

    public long getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public Map<String, Long> getCustomInfoUint() {
        return customInfoUint;
    }

    @Override
    public String toString() {
        return "TIMUserProfile{identifier=" + identifier + ", level=" + level + ", role=" + role + "}";
    }
}

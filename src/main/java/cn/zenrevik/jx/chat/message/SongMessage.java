/*
 * Builds a song-request event from the first element of the song array, copying the fan's id, name
 * and online status into the shared sender fields. When ext is present, extra comes from
 * ChatUser.fromJson.
 */
package cn.zenrevik.jx.chat.message;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.jx.chat.data.ChatUser;

import org.json.JSONArray;
import org.json.JSONObject;

public class SongMessage extends ChatMessage {
    public String songId;      // 歌曲ID
    public String singer;      // 歌手

    public String songName;    // 歌曲名
    public String fansId;      // 粉丝id
    public String fansName;    // 粉丝昵称
    public String status;
    public String onlineStatus3;
    public String message;     // 点歌信息
    public String songTag;

    public SongMessage(JSONObject json) {
        JSONArray songJSON = json.optJSONArray("song");
        // Without a usable first element, every song field stays null and onlineStatus keeps its
        // "0" default.
        if (songJSON != null && songJSON.length() > 0) {
            JSONObject it = songJSON.optJSONObject(0);
            if (it != null) {
                songId = it.optString("id");
                singer = StringUtils.decode(it.optString("singer", ""));
                songName = StringUtils.decode(it.optString("songname", ""));
                fansId = StringUtils.decode(it.optString("fansuid", ""));
                fansName = StringUtils.decode(it.optString("fansname", ""));
                status = it.optString("status");
                onlineStatus3 = it.optString("onlinestatus");
                message = it.optString("msg");

                userId = fansId;
                nickname = fansName;
                // optString without a default gives an empty string when onlinestatus is missing,
                // so the "0" default is replaced by "".
                onlineStatus = onlineStatus3;
            }
        }

        JSONObject jsonObject = json.optJSONObject("ext");
        if (jsonObject != null) {
            extra = ChatUser.fromJson(jsonObject);
        }
    }
}

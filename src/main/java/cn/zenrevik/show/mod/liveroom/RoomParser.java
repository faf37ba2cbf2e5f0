/*
 * Parses a room-entry response into a RoomInfo. doParse runs on the parsed body and, for status 1,
 * fills curRoomInfo through the static parseRoomInfo, which copies fields from the data object
 * into a RoomInfo, a Singer owner and a ChatInfo.
 */
package cn.zenrevik.show.mod.liveroom;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.ChatInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomParser extends NetRequestBaseResult {
    public RoomInfo curRoomInfo;

    /**
     * Fills room, or a new RoomInfo when room is null, and returns it; data must contain chatroom
     * with channel.login, plus user, singer and anonyuser objects.
     */
    public static RoomInfo parseRoomInfo(RoomInfo room, JSONObject data) throws JSONException {
        Singer singer = new Singer();
        ChatInfo chat = new ChatInfo();
        if (room == null) {
            room = new RoomInfo();
        }
        // The raw data object is also kept on the room.
        room.setJresult(data);
        // The fan count is stored as text, so a missing key gives "0".
        singer.setFanscnt("" + data.optInt("fanscnt"));
        singer.setLiveUrl(data.optString("liveurl"));
        chat.setChatid(data.optString("chatid"));
        singer.setLivestatus(data.optString("livestatus"));
        singer.setLiveMethod(data.optString("roomtype"));
        // A missing backend value becomes -1, which keeps it apart from 0.
        singer.setBackend(data.optInt("backend", -1));
        room.setSystm(data.optLong("systm"));
        JSONObject chatroom = data.optJSONObject("chatroom");
        chat.setIp(getStringFromJson(chatroom, "ip"));
        chat.setTm(getStringFromJson(chatroom, "systm"));
        chat.setPort(getStringFromJson(chatroom, "port"));
        // getJSONObject throws JSONException when channel or login is missing, whereas join is
        // read with optJSONObject.
        JSONObject channel = chatroom.getJSONObject("channel");
        JSONObject login = channel.getJSONObject("login");
        chat.setLogin_id(getStringFromJson(login, "id"));
        chat.setLogin_sig(getStringFromJson(login, "sig"));
        JSONObject join = channel.optJSONObject("join");
        chat.setJoin_id(getStringFromJson(join, "id"));
        chat.setJoin_sig(getStringFromJson(join, "sig"));
        chat.setRptype(6);
        room.setChatInfo(chat);
        JSONObject user = data.optJSONObject("user");
        // A missing uid yields owner id 0.
        singer.setId(Long.valueOf(user.optLong("uid")));
        singer.setName(StringUtils.decode(user.optString("nickname")));
        singer.setRichlvl(user.optString("richlvl"));
        singer.setPic(user.optString("pic"));
        JSONObject s = data.optJSONObject("singer");
        singer.setLevel(s.optString("singerlvl"));
        room.setVideoQuality(s.optInt("videoquality"));
        room.setChatLevel(s.optInt("chatlevel"));
        room.setChatFlag(s.optInt("chatflag"));
        room.setFansChatFlag(s.optInt("fanschatflag"));
        // Both gift ids default to 3 when absent.
        singer.setHeadLineGid(s.optInt("headlinegid", 3));
        singer.setHourGid(s.optInt("hourgid", 3));
        singer.setLogo(s.optString("logo"));
        JSONObject anonyuser = data.optJSONObject("anonyuser");
        room.anonyUserId = anonyuser.optString("uid");
        room.anonyUserSid = anonyuser.optString("sid");
        room.setOwnerInfo(singer);
        return room;
    }

    @Override
    protected void doParse(Object data) throws JSONException {
        JSONObject jobject = (JSONObject) data;
        // Only status 1 sets curRoomInfo; any other status leaves it unset.
        if (this.status == 1) {
            // Passing null makes parseRoomInfo allocate a fresh RoomInfo on every parse.
            this.curRoomInfo = parseRoomInfo(null, jobject.optJSONObject("data"));
        } else if (this.status == 18) {
        } else {
            int i = this.status;
        }
    }
}

/*
 * Serializable holder for the room id, login credentials, user profile and channel data used to
 * enter a live room; it is stored in a bundle under EXTRA_INFO.
 */
package cn.zenrevik.live.activities;

import java.io.Serializable;

public class EnterRoomInfo implements Serializable {

    public static final String EXTRA_INFO = "extra_info";

    public String roomId;// 房间ID
    public String account;// 帐号
    public String password;// 密码
    public String loginType;// 账号类型
    public String uid;// 用户uid
    public String channelAndEntrance;// 渠道号_入口编号
    public String userName; // 用户名
    public String userPicUrl; // 用户头像

    @Override
    public String toString() {
        // A non-null password is shown as six asterisks so logging this object never prints it,
        // while a null password still prints as null.
        return "EnterRoomInfo[rid=" + roomId + ",account=" + account + ",password=" + (password == null ? null : "******") + ",loginType=" + loginType + ",uid=" + uid + ",channel_entrance=" + channelAndEntrance + ",userName=" + userName + ",userPicURL=" + userPicUrl + "]";
    }
}

/*
 * Declares the PK operations a live-room module offers on top of the AccompanyDownloader
 * lifecycle: matching, inviting and replying, settings, ending a PK, and access to the current PK
 * record and state.
 */
package cn.zenrevik.mod.sticker.pklive;

import cn.zenrevik.show.core.module.AccompanyDownloader;
import cn.zenrevik.show.base.bean.pklive.QTMyPKFriendInfo;
import cn.zenrevik.show.base.bean.pklive.QTPKRecordUserInfo;

public interface PkLiveApi extends AccompanyDownloader {
    void startAutoMatch();
    void cancelMatching();
    int getFightTime();
    void setFight(int flag);
    void inviteFriend(QTMyPKFriendInfo qtMyPKFriendInfo, int isauto);
    void replyInvite(QTPKRecordUserInfo recorder, int op);
    void setPkSetting(String flag, int value);
    QTPKRecordUserInfo getPkRecordUserInfo();
    void fetchPkRecord();
    void fetchUserPkSetting();
    void endPk();
    void endPkLive();
    void setPkState(int type);
    int getPkState();
    void clearRecord();
}

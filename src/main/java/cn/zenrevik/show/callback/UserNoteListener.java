/*
 * A single callback that delivers a login result as a user together with a note.
 */
package cn.zenrevik.show.callback;

import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.event.EventObserver;

public interface UserNoteListener extends EventObserver {
    void onLoginResult(UserInfo info, String note);
}

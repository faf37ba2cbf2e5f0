/*
 * A no-op RoomActionCallback whose onStart and onResultCode ignore their arguments.
 */
package cn.zenrevik.show.callback2;

import cn.zenrevik.show.callback.RoomActionCallback;

public class ResultAdapter implements RoomActionCallback {
    @Override
    public void onStart() {
    }

    @Override
    public void onResultCode(boolean flag, String text, int value) {
    }
}

/*
 * A shared factory, created on its first use, whose createMenuFragment returns a new
 * QTRoomMenuFragment on each call.
 */
package cn.zenrevik.show.ui.fragment.live;

public class RoomMenuFactory {
    private static final String TAG = "b";
    private static RoomMenuFactory instance;

    public static RoomMenuFactory getInstance() {
        if (instance == null) {
            instance = new RoomMenuFactory();
        }
        return instance;
    }


    QTRoomMenuFragment createMenuFragment() {
        return new QTRoomMenuFragment();
    }
}

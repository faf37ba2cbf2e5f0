/*
 * Video-room content fragment that only inflates its layout and adds no listeners. Each
 * getInstance call returns a new instance.
 */
package cn.zenrevik.show.ui.fragment.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.qingtian.R;

public class QTPCRoomContentFrag extends QTRoomPlayContentBaseFrag {
    private View contentView2;

    public static QTPCRoomContentFrag getInstance() {

        return new QTPCRoomContentFrag();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppLogger.debug("QTPCRoomContentFrag", "onCreateView() called with: inflater = [" + inflater + "], container = [" + container + "], savedInstanceState = [" + savedInstanceState + "]");
        // The view is stored both in the inherited contentView and in this class's own
        // contentView2, and that same view is returned.
        contentView = contentView2 = inflater.inflate(R.layout.kwqt_video_room_content, null);
        return contentView2;
    }
}

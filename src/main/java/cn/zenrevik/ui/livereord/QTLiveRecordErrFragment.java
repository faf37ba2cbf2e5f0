/*
 * Shows a screen for a live session that could not end normally: a placeholder background, a back
 * button and a link to help on being unable to go live. While attached, the fragment listens on
 * the live-record observer channel and closes the top fragment when ending succeeds or the
 * returned stats carry status 4004; otherwise it asks the user to retry.
 */
package cn.zenrevik.ui.livereord;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback.PlayerCallback;
import cn.zenrevik.show.callback2.LiveRecordAdapter;
import cn.zenrevik.show.mod.live.LiveStats;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class QTLiveRecordErrFragment extends BaseFragment implements View.OnClickListener {

    private PlayerCallback liveRecordObserver = new LiveRecordAdapter() {
        @Override
        public void onEnd(boolean isSuccess, LiveStats msg) {
            // msg may be null on failure, so its status is only read after the null check.
            if (isSuccess || (msg != null && msg.getStatus() == 4004)) {
                // Closes the top fragment of the FragmentControl stack, which is this screen while
                // it is shown.
                FragmentControl.getInstance().closeTopFragment();
            } else {
                ToastUtils.show("请再次尝试");
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ObserverManager.attach(ObserverType.OBSERVER_LIVERECORD, liveRecordObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.detach(ObserverType.OBSERVER_LIVERECORD, liveRecordObserver);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        showContent(createContentView(getLayoutInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object context, List tabList) {
        contentView = inflater.inflate(R.layout.kwqt_record_err, null);
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) contentView
                .findViewById(R.id.iv_bg);
        // The background is always the bundled placeholder drawable, not a remote image.
        ImageLoader.loadImage(simpleDraweeView, R.drawable.kwqt_live_placeholder, 6, 5);
        contentView.findViewById(R.id.iv_gohome).setOnClickListener(this);
        contentView.findViewById(R.id.tv_resolve_unable_live).setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_gohome) {// 回主页
            FragmentControl.getInstance().closeTopFragment();
        } else if (v.getId() == R.id.tv_resolve_unable_live) {
            // Opens the help page on being unable to go live; this fragment stays open underneath.
            RoomManager.getPageNavigator().showUnableLiveHelp();
        }
    }
}

/*
 * Shows a web mall page as a fragment inside the given container view, driven by load requests
 * from the JavaScript observer registered on the hub in the constructor. The first non-empty
 * request creates and adds the fragment. Later requests refresh its page only when the stored mode
 * is MODE_REFRESH and are otherwise ignored. release removes the fragment, so the next request
 * builds a new one.
 */
package cn.zenrevik.show.ui.controller;

import android.os.Build;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.callback.LiveRoomCallback;
import cn.zenrevik.show.callback2.LiveRoomAdapter2;
import cn.zenrevik.show.event.JsBridge;
import cn.zenrevik.show.event.ObserverHub;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.ui.fragment.web.WebMallFragment;

public class WebMallController {

    public interface MallLoadMode {
        int MODE_REFRESH = 1;
        int MODE_RELOAD = 2;
    }

    /**
     * Read by showMall only when a fragment already exists.
     */
    private int loadMode = MallLoadMode.MODE_REFRESH;
    private WebMallFragment mallFragment;

    private LiveRoomCallback jsObserver = new LiveRoomAdapter2() {
        @Override
        public void onLoadRequest(int mode, String url) {
            if (StringUtils.isNotEmpty(url)) {
                loadMode = mode;
                showMall(url, null);
            }
        }
    };

    private FragmentActivity activity;
    private View rootView;
    private ObserverHub jsBridge;

    public WebMallController(FragmentActivity activity, ObserverHub jsBridge, View view) {
        this.activity = activity;
        this.rootView = view;
        this.jsBridge = jsBridge;

        JsBridge.register(ObserverType.OBSERVER_JAVASCRIPT, jsObserver, jsBridge);
    }

    private void showMall(String url, String content) {
        if (activity == null) {
            return;
        }
        if (url == null) {
            url = "";
        }
        // An existing fragment is never re-added; in MODE_RELOAD the request changes nothing.
        if (mallFragment != null) {
            if (loadMode == MallLoadMode.MODE_REFRESH) {
                mallFragment.refreshPage(url);
            }
            return;
        }

        mallFragment = new WebMallFragment();
        mallFragment.setBaseEnabled(false);
        mallFragment.reloadOnResume=false;
        mallFragment.policyPage = false;
        mallFragment.subPage = false;
        mallFragment.setUrl(url);
        mallFragment.setTitleBarHidden(true);
        mallFragment.setPlaceHolder(content);
        mallFragment.shareEnabled = true;

        // The identity hash makes the tag differ for each fragment instance.
        String tag = "" + WebMallFragment.class.getName();
        tag = tag + System.identityHashCode(mallFragment);

        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(rootView.getId(), mallFragment, tag);
        // Allowing state loss lets the add go through even after the activity has saved its state.
        ft.commitAllowingStateLoss();
    }

    private void hideMall() {

        if (mallFragment == null) {
            return;
        }

        if (activity == null) {
            return;
        }

        // isDestroyed exists only from API 17, so older devices skip this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) {
                return;
            }
        }

        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        mallFragment.release();
        ft.remove(mallFragment);
        ft.commitAllowingStateLoss();
        // Cleared so the next load request builds and adds a new fragment.
        mallFragment = null;
    }

    public void release() {
        hideMall();
    }
}

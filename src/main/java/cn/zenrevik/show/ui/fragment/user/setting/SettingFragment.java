/*
 * General settings screen with a blacklist entry, a culture-market reporting entry and a back
 * button in the title bar. onCreate marks the fragment for lazy loading and clears stale files
 * from cache directory 31 before base creation. createContentView then binds the clicks. The
 * blacklist entry requires login and opens the login screen otherwise. closeScreen acts only while
 * this fragment is on top.
 */
package cn.zenrevik.show.ui.fragment.user.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.jx.base.util.FileUtils2;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.view.common.KwTitleBar;

import java.io.File;
import java.util.List;

public class SettingFragment extends BaseFragment implements View.OnClickListener {

    private View rootView = null;
    KwTitleBar titleBar = null;
    private View blacklistItem;

    public static SettingFragment getInstance() {
        SettingFragment mainFragment = new SettingFragment();
        return mainFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both steps run before super.onCreate, so lazyLoad is already true and old files are
        // already gone when the base class's onCreate starts.
        lazyLoad = true;
        deleteOldFiles();
        super.onCreate(savedInstanceState);
    }

    private void initListeners() {
        // Requires rootView to be inflated, which createContentView does before calling this.
        blacklistItem = rootView.findViewById(R.id.rl_string_blacklist);
        blacklistItem.setOnClickListener(this);
        rootView.findViewById(R.id.rl_string_Culture).setOnClickListener(this);
    }

    private void initTitleBar() {
        titleBar = (KwTitleBar) rootView.findViewById(R.id.setting_header);
        titleBar.setTitle("").setOnBackClickListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackClick() {
                FragmentControl.getInstance().closeTopFragment();
            }
        });

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        final LayoutInflater inflater = getLayoutInflater();
        final View contentView = createContentView(inflater, null, null);
        showContent(contentView);

    }

    @Override
    protected View createContentView(final LayoutInflater inflater, Object obj, List mList) {
        rootView = inflater.inflate(R.layout.kwjx_setting_fagment, null, false);
        // A clickable root consumes touches, so taps on empty areas do not reach views underneath.
        rootView.setClickable(true);
        initListeners();
        initTitleBar();
        return rootView;
    }

    @Override
    public void onClick(final View view) {
        int id = view.getId();
        if (id == R.id.rl_string_blacklist) {
            // A logged-out user is sent to login instead, and the blacklist is not opened
            // afterwards by this code.
            if (!checkLogin())
                return;
            JumpUtils.showBlacklist();
        } else if (id == R.id.rl_string_Culture) {
            JumpUtils.openWebFragment(
                    "", "全国文化市场举报平台", true, false);
        }
    }

    private boolean checkLogin() {
        if (!RoomManager.getUserInfoMgr().isLogin()) {
            jumpToLogin();
            return false;
        } else
            return true;
    }

    /**
     * 1000 × 60 × 60 × 24 = 86,400,000 milliseconds. Six of them are 518,400,000, compared as a
     * long.
     */
    private static final long ONE_DAY = 1000 * 60 * 60 * 24;

    // Deletes cached files older than six days
    private void deleteOldFiles() {
        final File[] files = FileUtils2.listFiles(FileUtils.getDirPath(31));
        if (files == null)
            return;
        for (File file : files) {
            // The check is inclusive, so a file exactly six days old is deleted. A null listing is
            // skipped by the guard above.
            if (System.currentTimeMillis() - file.lastModified() >= ONE_DAY * 6) {
                FileUtils2.delete(file.getAbsolutePath());
            }
        }

    }

    private void jumpToLogin() {
        JumpUtils.openLogin(true);
    }

    @Override
    public void closeScreen() {
        // Prevents closing some other fragment when this one is no longer on top.
        if (FragmentControl.getInstance().getTopFragment() == this) {
            FragmentControl.getInstance().closeTopFragment();
        }
    }
}

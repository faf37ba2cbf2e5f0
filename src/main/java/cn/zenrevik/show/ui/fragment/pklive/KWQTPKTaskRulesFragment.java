/*
 * Shows the PK task rules as a static panel and closes it when the area above it is tapped, but
 * only while it is the top fragment in FragmentControl.
 */
package cn.zenrevik.show.ui.fragment.pklive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.ui.fragment.NoneFullScreenBaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;

import java.util.List;

/**
 * 功能描述：PK 任务说明
 */

public class KWQTPKTaskRulesFragment extends NoneFullScreenBaseFragment {
    private View rulesTopView;

    @Override
    protected void initViews(Bundle arguments) {
        showContent(createContentView(getLayoutInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object extra, List datas) {
        View rootView = inflater.inflate(R.layout.kwqt_room_pk_task_rules_fragment, null);
        rulesTopView = rootView.findViewById(R.id.pk_task_rules_top);
        rulesTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment topFragment = FragmentControl.getInstance().getTopFragment();
                // The type check keeps a tap from closing some other fragment when this panel is
                // not on top.
                if (topFragment != null && topFragment instanceof KWQTPKTaskRulesFragment) {
                    FragmentControl.getInstance().closeTopFragment();
                }
            }
        });
        return rootView;

    }
}

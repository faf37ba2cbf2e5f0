/*
 * Shows the explanation page that comes before identity certification. Its start button opens the
 * certification form and closes this page, and its back button closes the top fragment.
 */
package cn.zenrevik.show.ui.fragment.certification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.utils.JumpUtils;

import java.util.List;

/**
 * 说明主页
 */
public class QTCertificationNoteFragment extends BaseFragment implements View.OnClickListener {
    @Override
    protected void initViews(Bundle savedInstanceState) {
        View content = createContentView(getLayoutInflater(), null, null);
        showContent(content);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object extraData, List paramList) {
        contentView = View.inflate(getContext(), R.layout.kwqt_live_certification_main, null);
        contentView.findViewById(R.id.certification_start).setOnClickListener(this);
        contentView.findViewById(R.id.back_img).setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_img) {
            FragmentControl.getInstance().closeTopFragment();
        } else if (v.getId() == R.id.certification_start) {
            // Opens the certification form, then removes this page by class name rather than
            // closing the top fragment, which is now the form.
            JumpUtils.showCertification(null);
            FragmentControl.getInstance().closeFragment(QTCertificationNoteFragment.class.getName());
        }
    }
}

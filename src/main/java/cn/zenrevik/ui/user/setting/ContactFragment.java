/*
 * Shows the static Contact Us screen with a titled header whose back button closes the top
 * fragment; it loads no data and registers no observers.
 */
package cn.zenrevik.ui.user.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.view.common.KwTitleBar;

import java.util.List;

public class ContactFragment extends BaseFragment {
    private View rootView;

    public ContactFragment() {
    }

    public static ContactFragment getInstance() {
        ContactFragment contactFragment = new ContactFragment();
        return contactFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets the base class's lazyLoad flag before super.onCreate, as the other screens here do.
        lazyLoad = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        showContent(createContentView(getLayoutInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable Object args, List dataList) {
        // The layout is inflated without a parent and stored in contentView for the base class;
        // initViews then passes it to showContent.
        rootView = inflater.inflate(R.layout.contact_fragment, null);
        contentView = rootView;
        // setupTitleBar only sets the title and the back handler. Nothing is loaded.
        setupTitleBar();
        return rootView;
    }

    private void setupTitleBar() {
        KwTitleBar header = rootView.findViewById(R.id.rl_records_header);
        // The back button asks FragmentControl to close its top fragment.
        header.setTitle("联系我们").setOnBackClickListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackClick() {
                FragmentControl.getInstance().closeTopFragment();
            }
        });
    }
}

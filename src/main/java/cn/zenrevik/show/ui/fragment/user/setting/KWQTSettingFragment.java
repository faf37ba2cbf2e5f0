/*
 * Inflates the kwqt_setting_fragment layout and shows it through the base class. The private
 * initViews(View) and initListeners hooks are empty, so no views are bound or listened to.
 */
package cn.zenrevik.show.ui.fragment.user.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.ui.fragment.BaseFragment;

import java.util.List;

public class KWQTSettingFragment extends BaseFragment {

	@Override
    protected void initViews(Bundle savedInstanceState) {
		final LayoutInflater inflater = getLayoutInflater();
		final View contentView = createContentView(inflater, null, null);
		showContent(contentView);
	}

    @Override
    protected View createContentView(final LayoutInflater inflater, Object obj, List mList) {
		final View contentView = inflater.inflate(R.layout.kwqt_setting_fragment, null);
		initViews(contentView);
		initListeners();
		return contentView;
	}

	/**
	 * Only delegates to the base class, adding no behaviour when the fragment is shown.
	 */
	@Override
	public void onFragmentShown() {
		super.onFragmentShown();
	}

	private void initViews(View contentView) {

	}
	private void initListeners(){

	}
}

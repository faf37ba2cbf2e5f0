/*
 * Confirms a finished exchange by showing a count followed by "个" and offers a way back.
 * setExchangeResult must be called before the view is created, because showCount runs only once,
 * inside createContentView; a later call changes the field but not the screen. The submit button
 * returns to KWQTExchangeNumberFragment only if that fragment is still registered with
 * FragmentControl.
 */
package cn.zenrevik.show.ui.fragment.user.exchange;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.view.common.KwTitleBar;

import java.util.List;

public class KWQTExchangeSuccessFragment extends BaseFragment implements View.OnClickListener {

    private TextView successNumberText;
    private Button submitButton;
    /**
     * Shown as "0个" when setExchangeResult is never called; a null count would appear as "null个"
     * through string concatenation.
     */
    private String exchangeCount = "0";


    public void setExchangeResult(String count) {

        exchangeCount = count;

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        View view = createContentView(getLayoutInflater(), null, null);
        showContent(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable Object container,
                                     @Nullable List listData) {
        View view = inflater.inflate(R.layout.kwqt_my_exchange_success_fragment, null);
        bindViews(view);
        initListeners();
        contentView = view;
        // This is the only place the count is written to the screen.
        showCount();
        return contentView;
    }


    private void showCount() {
        // For a count of "50" the text reads "50个".
        if (successNumberText != null) successNumberText.setText(exchangeCount + "个");

    }

    private void initListeners() {
        submitButton.setOnClickListener(this);
    }

    private void bindViews(View rootView) {
        submitButton = (Button) rootView.findViewById(R.id.bt_submitt);
        successNumberText = (TextView) rootView.findViewById(R.id.tv_succerss_number);
        initTitleBar(rootView);
    }

    private void initTitleBar(View rootView) {
        KwTitleBar headerBar = (KwTitleBar) rootView.findViewById(R.id.exchange_success_header);
        headerBar.setBackgroundColor(MainActivity.getCurrentActivity().getResources().getColor(R.color.white));
        headerBar.setTitle("兑换成功").setOnBackClickListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackClick() {
                FragmentControl.getInstance().closeTopFragment();
            }
        });
    }


    @Override
    public void onClick(View v) {

        // If no KWQTExchangeNumberFragment is found by its class-name tag, the submit click does
        // nothing; the title-bar back button still closes this fragment.
        if (v == submitButton
                && FragmentControl.getInstance().getFragmentByTag(KWQTExchangeNumberFragment.class.getName()) != null) {
            // Closes the fragments stacked above the number fragment, this one included, so the
            // user lands back on it.
            FragmentControl.getInstance().closeFragmentsAbove(KWQTExchangeNumberFragment.class.getName());
        }
    }


}

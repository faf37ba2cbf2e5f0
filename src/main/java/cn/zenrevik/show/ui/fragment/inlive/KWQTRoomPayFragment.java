/*
 * Recharge panel with five fixed amounts and a custom option. Tapping an option highlights its
 * tile and text and restores the previously highlighted one. It then opens the payment type
 * chooser for a fixed amount, or the custom input dialog for the custom option. The balance comes
 * from login info once, when the view is created. A successful pay result reported to the user
 * info observer calls closeFragmentsAbove with this class name. The top view closes the screen,
 * and the policy text opens the pay agreement web page.
 */
package cn.zenrevik.show.ui.fragment.inlive;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.callback2.UserAssetAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.dialog.common2.RoomPayInputDialog;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.NoneFullScreenBaseFragment;
import cn.zenrevik.show.ui.utils.JumpUtils;

import java.util.List;

public class KWQTRoomPayFragment extends NoneFullScreenBaseFragment implements View.OnClickListener {

    private View rootView;
    private RelativeLayout money5Layout = null;
    private RelativeLayout money10Layout = null;
    private RelativeLayout money50Layout = null;
    private RelativeLayout money100Layout = null;
    private RelativeLayout money500Layout = null;
    private RelativeLayout customLayout = null;
    private TextView money5Text = null;
    private TextView money10Text = null;
    private TextView money50Text = null;
    private TextView money100Text = null;
    private TextView money500Text = null;
    private TextView customText = null;
    private TextView overageText = null;
    private View topView;
    private TextView policyText;

    /**
     * Zero means nothing is selected yet. 5, 10, 50, 100 and 500 are the fixed options and -1 is
     * the custom one; both switches in selectAmount use these same values.
     */
    private int selectedAmount = 0;

    /**
     * Attached in onAttach and detached in onDetach.
     */
    private UserAssetAdapter userInfoObserver = new UserAssetAdapter() {
        @Override
        public void onPayResult(boolean success, String pairDoneUrl, String payType) {

            // A failed payment is ignored, so the panel stays open for another try.
            if (success) {
                FragmentControl.getInstance().closeFragmentsAbove(KWQTRoomPayFragment.class.getName());
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        ObserverManager.attach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        ObserverManager.detach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        showContent(createContentView(getLayoutInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object target, List items) {
        // bindListeners and updateOverage rely on the views looked up here.
        rootView = inflater.inflate(R.layout.kwqt_room_pay_fragment, null);

        money5Layout = rootView.findViewById(R.id.ray_money_5);
        money5Text = rootView.findViewById(R.id.tv_xiubi_5000);
        money10Layout = rootView.findViewById(R.id.ray_money_10);
        money10Text = rootView.findViewById(R.id.tv_xiubi_10000);
        money50Layout = rootView.findViewById(R.id.ray_money_50);
        money50Text = rootView.findViewById(R.id.tv_xiubi_50000);
        money100Layout = rootView.findViewById(R.id.ray_money_100);
        money100Text = rootView.findViewById(R.id.tv_xiubi_100000);
        money500Layout = rootView.findViewById(R.id.ray_money_500);
        money500Text = rootView.findViewById(R.id.tv_xiubi_500000);
        customLayout = rootView.findViewById(R.id.ray_money_custome);
        customText = rootView.findViewById(R.id.tv_xiubi_custome);
        topView = rootView.findViewById(R.id.top_view);
        overageText = rootView.findViewById(R.id.tv_overage);
        policyText = rootView.findViewById(R.id.tv_payPolicy);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Listeners and the balance are set before the base onViewCreated runs.
        bindListeners();
        updateOverage();

        super.onViewCreated(view, savedInstanceState);
    }

    private void updateOverage() {

        // The coin value is shown as given. Nothing in this class refreshes it after a payment.
        String coin = RoomManager.getUserInfoMgr().getLoginInfo().getCoin();

        overageText.setText("余额：" + coin);
    }

    private void bindListeners() {

        money5Layout.setOnClickListener(this);
        money10Layout.setOnClickListener(this);
        money50Layout.setOnClickListener(this);
        money100Layout.setOnClickListener(this);
        money500Layout.setOnClickListener(this);
        customLayout.setOnClickListener(this);
        topView.setOnClickListener(this);
        policyText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ray_money_5) {
            selectAmount(5);
            return;
        }
        if (id == R.id.ray_money_10) {
            selectAmount(10);
            return;
        }
        if (id == R.id.ray_money_50) {
            selectAmount(50);
            return;
        }
        if (id == R.id.ray_money_100) {
            selectAmount(100);
            return;
        }
        if (id == R.id.ray_money_500) {
            selectAmount(500);
            return;
        }
        if (id == R.id.ray_money_custome) {
            selectAmount(-1);
            return;
        }
        if (id == R.id.top_view) {
            closeScreen();
            return;
        }
        if (id == R.id.tv_payPolicy) {
            // Opens the pay agreement URL, using the kwqt_pay_policy string as the page title.
            JumpUtils.openWebPageWithOptions(LiveUrls.buildPayAgreementUrl(), MainActivity.getCurrentActivity().getResources().getString(R.string.kwqt_pay_policy), "", false);
        }
    }

    /**
     * Highlights the new option first, then restores the old one only if it differs. Selecting 10
     * and then 50 highlights 50, resets 10 and stores 50. Tapping 50 again keeps it highlighted.
     * On the first tap, selectedAmount is 0, which matches no case, so nothing is reset.
     */
    private void selectAmount(int amount) {
        switch (amount) {
            case 5:
                money5Layout.setBackgroundResource(R.drawable.kwqt_pay_item);
                money5Text.setTextColor(getResources().getColor(R.color.qt_main_color));
                break;

            case 10:
                money10Layout.setBackgroundResource(R.drawable.kwqt_pay_item);
                money10Text.setTextColor(getResources().getColor(R.color.qt_main_color));
                break;

            case 50:
                money50Layout.setBackgroundResource(R.drawable.kwqt_pay_item);
                money50Text.setTextColor(getResources().getColor(R.color.qt_main_color));
                break;

            case 100:
                money100Layout.setBackgroundResource(R.drawable.kwqt_pay_item);
                money100Text.setTextColor(getResources().getColor(R.color.qt_main_color));
                break;

            case 500:
                money500Layout.setBackgroundResource(R.drawable.kwqt_pay_item);
                money500Text.setTextColor(getResources().getColor(R.color.qt_main_color));
                break;

            case -1:
                customLayout.setBackgroundResource(R.drawable.kwqt_pay_item);
                customText.setTextColor(getResources().getColor(R.color.qt_main_color));
                break;
        }


        if (selectedAmount != amount) {

            switch (selectedAmount) {
                case 5:
                    money5Layout.setBackgroundResource(R.drawable.kwqt_pay_item_common);
                    money5Text.setTextColor(getResources().getColor(R.color.rgb404040));
                    break;

                case 10:
                    money10Layout.setBackgroundResource(R.drawable.kwqt_pay_item_common);
                    money10Text.setTextColor(getResources().getColor(R.color.rgb404040));
                    break;

                case 50:
                    money50Layout.setBackgroundResource(R.drawable.kwqt_pay_item_common);
                    money50Text.setTextColor(getResources().getColor(R.color.rgb404040));
                    break;

                case 100:
                    money100Layout.setBackgroundResource(R.drawable.kwqt_pay_item_common);
                    money100Text.setTextColor(getResources().getColor(R.color.rgb404040));
                    break;

                case 500:
                    money500Layout.setBackgroundResource(R.drawable.kwqt_pay_item_common);
                    money500Text.setTextColor(getResources().getColor(R.color.rgb404040));
                    break;

                case -1:
                    customLayout.setBackgroundResource(R.drawable.kwqt_pay_item_common);
                    customText.setTextColor(getResources().getColor(R.color.rgb404040));
                    break;
            }
        }

        // Stored before the payment flow opens, so the next tap knows which tile to restore.
        selectedAmount = amount;

        // Runs on every tap, including a repeat of the same amount, so each tap opens the payment
        // flow again.
        if (amount == -1) {
            RoomPayInputDialog.showRoomPayDialog(MainActivity.getCurrentActivity());
        } else {
            JumpUtils.showRoomPayType(amount);
        }
    }
}

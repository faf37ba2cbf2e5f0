/*
 * Shows the logged-in user's remaining balance as a styled label and offers two actions: cash-out
 * opens a web page, and exchange hands off to JumpUtils. The balance is read from
 * LoginInfo.getRemainshell() at three points: when the view is built, whenever the fragment is
 * shown, and when the user-info observer reports a successful exchange. The observer is attached
 * in onCreate and detached in onDestroy, so it can fire before the views are bound. For that
 * reason showBalance checks the text view for null.
 */
package cn.zenrevik.show.ui.fragment.user.exchange;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.callback2.UserAssetAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.view.common.KwTitleBar;

import java.util.List;

public class KWQTExchangeReceiveFragment extends BaseFragment implements View.OnClickListener {


    private Button cashOutButton;
    private Button exchangeButton;
    private TextView exchangeNumberText;
    /**
     * Leading text of the balance label; formatBalance finds its position to decide where the
     * styling starts.
     */
    private static final String DIAMOND_PREFIX = "当前钻石数：";



    @Override
    protected void initViews(Bundle savedInstanceState) {
        View view = createContentView(getLayoutInflater(), null, null);
        showContent(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registers before createContentView runs, so an early callback reaches showBalance
        // while exchangeNumberText is still null and is skipped.
        ObserverManager.attach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.detach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
    }

    @Override
    public void onFragmentShown(){
        super.onFragmentShown();
        showBalance();
    }

    /**
     * Only a successful exchange re-reads the balance; a failed one leaves the shown number
     * unchanged.
     */
    private UserAssetAdapter userInfoObserver = new UserAssetAdapter() {

        @Override
        public void onShellExchanged(boolean isSuccess, String assertid, String actionid) {
            if(isSuccess){
                showBalance();
            }
        }
    };

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable Object container,
                                     @Nullable List listData) {
        View view = inflater.inflate(R.layout.kwqt_my_exchange_receive_fragment,null);
        bindViews(view);
        initListeners();
        contentView = view;
        // Fills the balance once the text view exists; later updates come only from onFragmentShown and
        // the observer.
        showBalance();
        return contentView;
    }

    /**
     * Does nothing, and keeps the old text, when the user is not logged in, when login info is
     * null, when the balance string is empty, or when the view is not bound yet.
     */
    private void showBalance() {
        if(RoomManager.getUserInfoMgr().isLogin()){
            LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
            if(loginInfo!=null){
                String shell = loginInfo.getRemainshell();
                if(StringUtils.isNotEmpty(shell)){
                    if(exchangeNumberText!=null){
                        exchangeNumberText.setText(formatBalance(loginInfo.getRemainshell()));
                    }
                }
            }
        }
    }

    private void initListeners() {
        cashOutButton.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);
    }

    private void bindViews(View rootView) {
        cashOutButton = (Button) rootView.findViewById(R.id.bt_cash_out);
        exchangeButton = (Button) rootView.findViewById(R.id.bt_cash_exchange);
        exchangeNumberText = (TextView) rootView.findViewById(R.id.tv_exchange_number);
        initTitleBar(rootView);
    }

    private void initTitleBar(View rootView) {
        KwTitleBar headerBar = (KwTitleBar) rootView.findViewById(R.id.exchange_receive_header);
        // Resources come from MainActivity.getCurrentActivity(), so an activity must be current
        // when the view is inflated.
        headerBar.setBackgroundColor(MainActivity.getCurrentActivity().getResources().getColor(R.color.white));
        headerBar.setTitle("收礼").setOnBackClickListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackClick() {
                FragmentControl.getInstance().closeTopFragment();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Clicks are matched by object identity against the bound buttons, so bindViews must run
        // before any click arrives.
        if (v == cashOutButton) {
            // Cash-out is silently ignored when logged out; the exchange branch has no login check
            // here.
            if(RoomManager.getUserInfoMgr().isLogin()){
                String cashTipsUrl = LiveUrls.buildCashTipsUrl();
                AppLogger.info(KWQTExchangeReceiveFragment.class.getName(),"提现地址url: "+cashTipsUrl);
                JumpUtils.openWebFragmentTitle(cashTipsUrl,"申请提现",true,false,true,
                        "提现记录");
            }
        } else if (v == exchangeButton) {
            JumpUtils.showExchangeNumber();
        }
    }


    /**
     * For "120" the text is the 6-character prefix plus the number, 9 characters in all. The
     * prefix sits at index 0, so both spans cover the whole label, making it 14dp and bold. Null
     * or empty input is returned unchanged, with no styling.
     */
    public CharSequence formatBalance(String number) {
        CharSequence result = number;
        if(StringUtils.isNotEmpty(number)){
            String text = DIAMOND_PREFIX + number;
            SpannableString resultSpan = new SpannableString(text);
            int start = text.lastIndexOf(DIAMOND_PREFIX);
            // The second argument true makes the 14 a dp value, not pixels.
            resultSpan.setSpan(new AbsoluteSizeSpan(14, true), start, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            resultSpan.setSpan(new StyleSpan(Typeface.BOLD), start, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            result = resultSpan;
        }
        return result;
    }
}

/*
 * Builds a bill screen with three tabs (recharge, sent, received) above a ViewPager whose pages
 * are KWQTBillInnerFragment instances with bill types 1, 2 and 3. A tab click goes through
 * selectTab, a swipe goes through pageChangeListener, and both end in updateTabStyles, which bolds
 * the text of the selected tab. Scroll offsets slide one indicator image under the tabs. Show and
 * hide events are passed on to the pager adapter. The received tab is shown only when receiveType
 * is "2", and that check runs once while the content view is built, so receiveType must be set
 * before initViews.
 */
package cn.zenrevik.show.ui.fragment.user.myinfo;

import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.ui.adapter.viewpager.MyBillPagerAdapter;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;

import java.util.List;

/**
 * 账单类Fragment:
 * <p>1) 充值的账单
 * <p>2) 送出的账单
 * <p>3) 收到的账单
 */
public class KWQTMyBillFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "KWQTMyBillFragment";
    /**
     * 为 "2" 时显示收到信息布局
     */
    public String receiveType = "";
    /**
     * UI
     */
    private View backView; //title back
    private View rechargeRel;  //充值信息父布局
    private View sendRel;  //送出信息父布局
    private View receiveRel;  //收到信息父布局
    private TextView rechargeText;  //充值信息的文本
    private TextView sendText;  //送出信息的文本
    private TextView receiveText;  //收到信息的文本
    /**
     * Despite its name, this image is the single sliding indicator under all three tabs, and
     * onPageScrolled moves it.
     */
    private ImageView rechargeImage;  //分页指示线条
    private ViewPager viewPager;
    /**
     * Created in bindViews, so it stays null until the content view exists, which is why the show
     * and hide callbacks check it.
     */
    private MyBillPagerAdapter pagerAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Passes visibility on to the child pages through the adapter, because they live in the child
     * fragment manager and are not told directly.
     */
    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        if (pagerAdapter != null) {
            pagerAdapter.dispatchFragmentShow();
        }
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
        if (pagerAdapter != null) {
            pagerAdapter.dispatchFragmentHide();
        }
    }

    @Override
    protected void initViews(Bundle args) {
        View view = createContentView(getLayoutInflater(), null, null);
        showContent(view);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object context, List items) {
        // Order matters here. bindViews creates the views and the adapter, which initListeners and
        // addPages then use. The three pages are added before setAdapter, so the pager
        // sees them all when it attaches. selectTab(0) runs last so there is a page to select.
        View view = inflater.inflate(R.layout.kwqt_my_bill_fragment, null);
        bindViews(view);
        initListeners();
        updateReceiveTab();
        addPages();
        contentView = view;
        viewPager.setAdapter(pagerAdapter);
        selectTab(0);
        return view;
    }

    /**
     * Handles both swipes and programmatic page changes, keeping the indicator position and the
     * tab styles in step with the pager.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
            // Centers the indicator under a tab, treating each tab as a third of the screen width.
            // For example, with a 1080 px screen and a 60 px image, page 0 at rest gives -30 + 360
            // × 0.5 = 150, so the image spans 150 to 210 and is centered at 180. Halfway from page
            // 1 to page 2 gives -30 + 360 × 2.0 = 690.
            float currOnset = -rechargeImage.getWidth() / 2;
            float totalOffset = ScreenUtils.getScreenWidth() / 3.0f;
            float position = (i + v + 0.5f);
            float translationX = currOnset + totalOffset * position;
            rechargeImage.setTranslationX(translationX);
        }

        @Override
        public void onPageSelected(int i) {
            if (viewPager != null) {
                viewPager.setCurrentItem(i);
            }
            updateTabStyles(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }

    };

    /**
     * 设置UI统一监听事件
     */
    private void initListeners() {
        backView.setOnClickListener(this);
        rechargeRel.setOnClickListener(this);
        sendRel.setOnClickListener(this);
        receiveRel.setOnClickListener(this);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * The adapter uses getChildFragmentManager, so the three bill pages are owned by this fragment
     * and go away with it.
     */
    private void bindViews(View view) {
        backView = view.findViewById(R.id.qt_my_bill_title_back);
        rechargeRel = view.findViewById(R.id.qt_my_bill_recharge_rel);
        sendRel = view.findViewById(R.id.qt_my_bill_send_rel);
        receiveRel = view.findViewById(R.id.qt_my_bill_receive_rel);
        rechargeImage = view.findViewById(R.id.qt_my_bill_recharge_image);
        viewPager = view.findViewById(R.id.qt_my_bill_page);
        rechargeText = view.findViewById(R.id.qt_my_bill_recharge_text);
        sendText = view.findViewById(R.id.qt_my_bill_send_text);
        receiveText = view.findViewById(R.id.qt_my_bill_receive_text);
        pagerAdapter = new MyBillPagerAdapter(getChildFragmentManager());
    }

    /**
     * 判断收到信息布局是否显示
     */

    private void updateReceiveTab() {
        // Calling equals on the constant means a null receiveType just hides the tab instead of
        // throwing.
        if ("2".equals(receiveType)) {
            receiveRel.setVisibility(View.VISIBLE);
        } else {
            receiveRel.setVisibility(View.GONE);
        }
    }

    /**
     * 添加三个账单分页
     */

    private void addPages() {
        // Pages are added in bill-type order 1, 2, 3, so adapter positions 0, 1, 2 match the tab
        // positions used by onClick and selectTab.
        KWQTBillInnerFragment fragment = new KWQTBillInnerFragment();
        fragment.setBillType(1);
        pagerAdapter.addFragment(fragment);

        KWQTBillInnerFragment fragment2 = new KWQTBillInnerFragment();
        fragment2.setBillType(2);
        pagerAdapter.addFragment(fragment2);

        KWQTBillInnerFragment fragment3 = new KWQTBillInnerFragment();
        fragment3.setBillType(3);
        pagerAdapter.addFragment(fragment3);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Maps each tab container id to its pager position. Any other id is ignored.
        if (id == R.id.qt_my_bill_title_back) {//back
            closeIfOnTop();
        } else if (id == R.id.qt_my_bill_recharge_rel) {
            selectTab(0);
        } else if (id == R.id.qt_my_bill_send_rel) {
            selectTab(1);
        } else if (id == R.id.qt_my_bill_receive_rel) {
            selectTab(2);
        }
    }

    /**
     * Styles the tabs here as well as in the listener, because ViewPager reports onPageSelected
     * only when the page actually changes, and selecting the current page does not.
     */
    private void selectTab(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
        updateTabStyles(position);
    }

    /**
     * A position outside 0 to 2 leaves all three paints as they were but still redraws them.
     */
    private void updateTabStyles(int position) {
        TextPaint rechargePaint = rechargeText.getPaint();
        TextPaint sendPaint = sendText.getPaint();
        TextPaint receivePaint = receiveText.getPaint();
        if (rechargePaint != null && sendPaint != null && receivePaint != null) {
            if (position == 0) {
                rechargePaint.setFakeBoldText(true);
                sendPaint.setFakeBoldText(false);
                receivePaint.setFakeBoldText(false);
            } else if (position == 1) {
                rechargePaint.setFakeBoldText(false);
                sendPaint.setFakeBoldText(true);
                receivePaint.setFakeBoldText(false);
            } else if (position == 2) {
                rechargePaint.setFakeBoldText(false);
                sendPaint.setFakeBoldText(false);
                receivePaint.setFakeBoldText(true);
            }
        }
        // The views are redrawn because changing a flag on a TextView's paint does not invalidate
        // the view by itself.
        rechargeText.postInvalidate();
        sendText.postInvalidate();
        receiveText.postInvalidate();
    }

    /**
     * 关闭当前Fragment
     */
    private void closeIfOnTop() {
        // Closes only when the topmost fragment is a bill fragment, so a back tap cannot close
        // some other fragment that sits above this one.
        Fragment topFragment = FragmentControl.getInstance().getTopFragment();
        if (topFragment != null && topFragment instanceof KWQTMyBillFragment) {
            FragmentControl.getInstance().closeTopFragment();
        }
    }
}

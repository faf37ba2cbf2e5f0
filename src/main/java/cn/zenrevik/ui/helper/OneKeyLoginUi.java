/*
 * Builds the configuration for the ShanYan one-key login page and adds the app's own views to it.
 * buildAuthUiConfig creates an "other login" image and inflates a top bar whose back and tourist
 * buttons both close the page through closeAuthPage. It then picks one of two builder setups by
 * AppConfig2.getAppType(), and the two setups differ only in logo size and X offset. The page is
 * closed by calling finishAuthActivity inside an ObserverManager.asyncRun task, not directly from
 * the click handler.
 */
package cn.zenrevik.ui.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.config.AppConfig2;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.jx.base.util.DensityUtils;
import cn.zenrevik.ui.user.login.LoginFragment;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;

public class OneKeyLoginUi {

    private static Tencent tencentApi;
    private static SsoHandler ssoHandler;

    /**
     * Returns a new config on each call with newly created views, so two configs never share a
     * view. The context is used to inflate the top bar, to create the image and to size it.
     */
    public static ShanYanUIConfig buildAuthUiConfig(Context context) {

        // This image opens the other login types. It is 160 by 22 dp, aligned to the parent's
        // right edge, 380 dp from the top and 30 dp from the right, and each dp value goes through
        // DensityUtils.dip2px.
        ImageView otherLoginButton = new ImageView(context);
        otherLoginButton.setImageResource(R.drawable.kwqt_onekey_othertype);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 160), DensityUtils.dip2px(context, 22));
        layoutParams.setMargins(0, DensityUtils.dip2px(context, 380),DensityUtils.dip2px(context, 30), 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        otherLoginButton.setLayoutParams(layoutParams);
        //自定义控件
        RelativeLayout topView = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.kwqt_onekey_top_view,null);
        // The top bar fills the width at the top of the page with zero margins, and its height
        // follows its content.
        RelativeLayout.LayoutParams backLayoutParmas = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        backLayoutParmas.setMargins(0,0,0,0);
        backLayoutParmas.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topView.setLayoutParams(backLayoutParmas);
        // Both buttons are looked up in the inflated top view, so the layout must hold these ids.
        // A missing id gives null, and the setOnClickListener calls below would then throw.
        ImageView backButton = topView.findViewById(R.id.iv_onekey_back);
        ImageView forwardLogin = topView.findViewById(R.id.onekey_tourist_login_btn);
        //关闭一键登录
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAuthPage();
            }
        });
        //游客登录
        forwardLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tourist login first closes the auth page and then asks FragmentControl to close
                // the fragments above LoginFragment.
                closeAuthPage();
                FragmentControl.getInstance().closeFragmentsAbove(LoginFragment.class.getName());

            }
        });

        // App type 1 gets the smaller 130 by 30 logo with no X offset. Any other value falls
        // through to the 260 by 70 logo shifted by 5. All other settings in the two builders
        // match.
        int loginType = AppConfig2.getAppType();
        if(loginType == 1){
            return new ShanYanUIConfig.Builder()
                    .setAuthNavHidden(true)
                    .setAuthBGImgPath("kwqt_onekey_bg")
                    .addCustomView(topView,false,false,null)
                    .setLogoImgPath("kwqt_onekey_logo")
                    .setLogoWidth(130)
                    .setLogoHeight(30)
                    .setLogoOffsetY(150)
                    .setLogoHidden(false)//显示一键登录就的logo
                    .setNumberColor(0xff333333)
                    .setNumFieldOffsetY(280)
                    .setNumberSize(18)
                    .setLogBtnText("")
                    .setLogBtnTextColor(0xffffffff)
                    .setLogBtnImgPath("kwqt_onekey_login_btn")
                    .setLogBtnOffsetY(320)
                    .setLogBtnTextSize(15)
                    .setLogBtnHeight(45)
                    .setLogBtnWidth(300)
                    .setAppPrivacyOne("用户协议", LiveUrls.buildServiceAgreementUrl())
                    .setAppPrivacyTwo("隐私政策", LiveUrls.buildPolicyUrl())
                    .setAppPrivacyColor(0xff666666, 0xff0085D0)
                    .setPrivacyOffsetGravityLeft(true)
                    .setPrivacyOffsetBottomY(45)
                    .setUncheckedImgPath("sy_uncheck")
                    .setCheckedImgPath("sy_check")
                    .setCheckBoxHidden( false)
                    .setSloganTextColor(0xff999999)
                    .setSloganOffsetBottomY(10)
                    .addCustomView(otherLoginButton, true, false, new ShanYanCustomInterface() {
                        @Override
                        public void onClick(final Context context, View view) {
                            OtherLoginHelper.onOtherTypeClick();
                        }
                    }).build();


        }
        return new ShanYanUIConfig.Builder()
                .setAuthNavHidden(true)
                .setAuthBGImgPath("kwqt_onekey_bg")
                .addCustomView(topView,false,false,null)
                .setLogoImgPath("kwqt_onekey_logo")
                .setLogoWidth(260)
                .setLogoHeight(70)
                .setLogoOffsetY(150)
                .setLogoOffsetX(5)
                .setLogoHidden(false)//显示一键登录就的logo
                .setNumberColor(0xff333333)
                .setNumFieldOffsetY(280)
                .setNumberSize(18)
                .setLogBtnText("")
                .setLogBtnTextColor(0xffffffff)
                .setLogBtnImgPath("kwqt_onekey_login_btn")
                .setLogBtnOffsetY(320)
                .setLogBtnTextSize(15)
                .setLogBtnHeight(45)
                .setLogBtnWidth(300)
                .setAppPrivacyOne("用户协议", LiveUrls.buildServiceAgreementUrl())
                .setAppPrivacyTwo("隐私政策", LiveUrls.buildPolicyUrl())
                .setAppPrivacyColor(0xff666666, 0xff0085D0)
                .setPrivacyOffsetGravityLeft(true)
                .setPrivacyOffsetBottomY(45)
                .setUncheckedImgPath("sy_uncheck")
                .setCheckedImgPath("sy_check")
                .setCheckBoxHidden( false)
                .setSloganTextColor(0xff999999)
                .setSloganOffsetBottomY(10)

                .addCustomView(otherLoginButton, true, false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(final Context context, View view) {
                        OtherLoginHelper.onOtherTypeClick();
                    }
                }).build();

    }

    /**
     * Both top-bar buttons call this. finishAuthActivity runs inside the task given to
     * ObserverManager.asyncRun, not on the caller's stack.
     */
    private static void closeAuthPage(){
         ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
             @Override
             public void call() {
                 OneKeyLoginManager.getInstance().finishAuthActivity();
             }
         });


    }
}

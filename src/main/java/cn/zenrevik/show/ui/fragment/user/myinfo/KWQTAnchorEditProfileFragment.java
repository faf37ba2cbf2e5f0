/*
 * Screen for editing the current user's profile: nickname, gender, birthday, height and weight,
 * area and a signature. createContentView builds the views and fills working fields from
 * userPageInfo. Pickers and dialogs then change only those fields and their labels. On save,
 * collectEditParams compares each field with userPageInfo and puts only the changed ones into a
 * map sent through the QT user info manager. The result comes back on userInfoObserver, which on
 * success copies the fields into LoginInfo and userPageInfo and closes the screen.
 * locationObserver fills location hints for the area picker, and "保密" marks an undisclosed value
 * throughout.
 */
package cn.zenrevik.show.ui.fragment.user.myinfo;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.base.bean.applysinger.BankDataBean;
import cn.zenrevik.show.base.config2.PermissionGroups;
import cn.zenrevik.show.base.utils.AppSettingsUtil;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.PermissionUtils;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback.ShareInfoCallback;
import cn.zenrevik.show.callback2.RoomSocialAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.applysinger.bank.AreaSelectPopWindow;
import cn.zenrevik.show.ui.fragment.applysinger.bank.DatePopWindow;
import cn.zenrevik.show.ui.fragment.applysinger.bank.HeightWeightPopWindow;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.utils.UiUtils;
import cn.zenrevik.show.ui.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * A single onClick dispatches every row, button and the signature field by view id, so a new
 * clickable row needs both a listener in initListeners and a branch in onClick.
 */
public class KWQTAnchorEditProfileFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "KWQTAnchorEditProfileFragment";
    private ImageView backButton; // 返回
    private TextView saveButton;

    private View rootView;
    private EditText nameText; // 昵称

    private TextView sexText; // 性别
    private View sexRow; // 性别布局
    private TextView birthdayText; // 生日
    private View birthdayRow; // 生日布局
    private TextView weightText; // 身高体重
    private View weightRow; // 身高体重布局
    private TextView addressText; // 地址
    private View addressRow; // 地址布局

    private EditText explainText; // 个性说明

    private String province = "";
    private String city = "";
    /**
     * Holds the display form with its unit, such as "170cm", or "保密". stripUnit turns it back into
     * the digits the server and userPageInfo store, where "0" means undisclosed.
     */
    private String height = "保密";
    private String weight = "保密";

    /**
     * Built by joinBirthday; an empty string means no complete date was picked.
     */
    private String birthday = "";//生日
    /**
     * Holds the display text 男, 女 or 保密, not the numeric code; genderToCode converts it when
     * sending or storing.
     */
    private String sex = "";
    /**
     * Reused on every save: collectEditParams clears it and refills it before it is handed to
     * modifyUserInfo.
     */
    private HashMap<String, String> editParams; // 修改信息的参数

    private String signature = "";
    /**
     * Must be set before the content view is created, because showUserPageInfo reads it without a
     * null check. It is the baseline for change detection and is overwritten after a successful
     * save.
     */
    public UserPageInfo userPageInfo;

    private String nickname = "";
    /**
     * Set just before modifyUserInfo, so onModifyUserInfo reacts only to the result of a save
     * started here and ignores user-info results from other screens.
     */
    private boolean isClickSave;

    /**
     * Kept in a field so the three gender listeners can dismiss the dialog that is currently
     * showing.
     */
    private CommonDialog sexDialog = null;
    /**
     * Filled by locationObserver with the trailing suffix removed and passed to the area picker as
     * a hint; empty until a location fix arrives.
     */
    private String locationProvince = "";
    private String locationCity = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Observers are attached here and detached in onDestroy, so they stay registered for the
        // fragment's whole life, not just while the view exists.
        ObserverManager.attach(ObserverType.OBSERVER_QT_USER_INFO, userInfoObserver);
        ObserverManager.attach(ObserverType.OBSERVER_QT_LOCATION, locationObserver);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        View contentView = createContentView(getLayoutInflater(), null, null);
        showContent(contentView);
    }

    private RoomSocialAdapter userInfoObserver = new RoomSocialAdapter() {

        @Override
        public void onModifyUserInfo(boolean isSuccess, String errorMsg) {
            AppLogger.info(TAG, "IQTUserInfoMgrObserver_modifyUserInfo --> isSuccess:" + isSuccess + " ,isClickSave:" + isClickSave + " ,errorMsg:" + errorMsg);
            // Results that arrive without a pending save from this screen are logged only.
            if (isClickSave) {
                if (isSuccess) {
                    ToastUtils.show("保存成功!");
                    // modifyLoginInfo and updateUserPageInfo both read the working fields, so they
                    // must run before closeFragment tears the screen down.
                    modifyLoginInfo();
                    updateUserPageInfo();
                    KWQTAnchorEditProfileFragment.this.explainText.setText(signature);
                    KWQTAnchorEditProfileFragment.this.closeFragment();
                } else {
                    ToastUtils.show(errorMsg);
                }
                // Reset after both success and failure, so the flag does not stay set and catch a
                // later, unrelated result; a retry sets it again in saveEdit.
                isClickSave = false;
            }

        }

        @Override
        public void onSaveDescription(boolean isSuccess, String signature) {
            AppLogger.info(TAG, "IQTUserInfoObserver_saveDescription --> success:" + isSuccess + " ,description:" + signature);
            if (isSuccess) {
                // The working signature is replaced only on success. A later save then sends it
                // whenever it differs from userPageInfo's stored signature.
                KWQTAnchorEditProfileFragment.this.signature = signature;
                explainText.setText(KWQTAnchorEditProfileFragment.this.signature);
            }

        }
    };

    private ShareInfoCallback locationObserver = new ShareInfoCallback() {

        @Override
        public void onLocationSuccess(String country, String province, String city, String district, String longitude, String latitude) {
            AppLogger.info(TAG, "ILocationObserver_onLocationSuccess --> province: " + province + " ,city：" + city + " ,district：" + district);
            // Province and city are compared raw, before any suffix is stripped. If a name lacks
            // the expected suffix, the matching location field keeps its previous value.
            if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
                // Example: "广东省" becomes "广东". A province without 省 or 市 at the end is not copied
                // at all.
                if (province.endsWith("省") || province.endsWith("市")) {
                    locationProvince = province.substring(0, province.length() - 1);
                }

                // For a municipality the service reports the same name as province and city, e.g.
                // "北京市" and "北京市". A district such as "朝阳区" then becomes the city "朝阳".
                if (province.equals(city)) {
                    //直辖市城市取区级
                    AppLogger.info(TAG, "ILocationObserver_onLocationSuccess --> 直辖市，城市取区级");
                    if (!TextUtils.isEmpty(district) && district.endsWith("区")) {
                        locationCity = district.substring(0, district.length() - 1);
                    }
                } else {
                    // Example: "深圳市" gives locationCity "深圳".
                    if (city.endsWith("市")) {
                        locationCity = city.substring(0, city.length() - 1);
                    }
                }
            }
        }

        @Override
        public void onLocationFail(String errorDes) {
            AppLogger.info(TAG, "ILocationObserver_onLocationFail --> errorDes: " + errorDes);
        }
    };

    @Override
    protected View createContentView(LayoutInflater inflater, Object args, List stack) {
        // The order matters: views must be found before listeners are attached and before
        // showUserPageInfo writes into them. The location request comes last because it may show
        // dialogs over the finished view.
        rootView = inflater.inflate(R.layout.kwqt_personal_page_edit_fragment, null);
        initViews(rootView);
        initListeners();
        // Starts loading the province and city lists early; showSelectAddress later reads whatever
        // the manager has cached and shows nothing if the lists are still missing.
        requestAreaData();
        showUserPageInfo();
        contentView = rootView;
        requestLocationIfNeeded();
        return rootView;
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ObserverManager.detach(ObserverType.OBSERVER_QT_USER_INFO, userInfoObserver);
        ObserverManager.detach(ObserverType.OBSERVER_QT_LOCATION, locationObserver);
    }

    private void requestAreaData() {
        if (NetworkStateUtil.isAvailable()) {
            RoomManager.getQTUserInfoMgr().requestAreaData();
        }
    }

    /**
     * An overload of the Bundle-taking initViews. This one only looks up view references in the
     * inflated layout.
     */
    private void initViews(View view) {
        backButton = (ImageView) view.findViewById(R.id.qt_personal_edit_back);
        // 性别
        sexRow = view.findViewById(R.id.qt_personal_edit_sex_rel);
        // 生日
        birthdayRow = view.findViewById(R.id.qt_personal_edit_birthday_rel);
        // 身高体重
        weightRow = view.findViewById(R.id.qt_personal_edit_weight_rel);
        // 地址
        addressRow = view.findViewById(R.id.qt_personal_edit_address_rel);

        saveButton = (TextView) view.findViewById(R.id.qt_personal_edit_save);

        nameText = (EditText) view.findViewById(R.id.qt_personal_edit_name_text);

        sexText = (TextView) view.findViewById(R.id.qt_personal_edit_sex_text);
        birthdayText = (TextView) view.findViewById(R.id.qt_personal_edit_birthday_text);
        weightText = (TextView) view.findViewById(R.id.qt_personal_edit_weight_text);
        addressText = (TextView) view.findViewById(R.id.qt_personal_edit_address_text);

        explainText = (EditText) view.findViewById(R.id.qt_personal_edit_explain_text);
        // 设置不可编辑状态
        explainText.setClickable(true);
        // Focus is turned off so a tap on the signature does not open the keyboard. It reaches
        // onClick instead, which opens a separate description editor.
        explainText.setFocusable(false);
        explainText.setFocusableInTouchMode(false);

    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        // 性别
        sexRow.setOnClickListener(this);
        // 生日
        birthdayRow.setOnClickListener(this);
        // 身高体重
        weightRow.setOnClickListener(this);
        // 地址
        addressRow.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        explainText.setOnClickListener(this);

        // Nickname is the only field edited inline; every other field changes through a picker or
        // dialog.
        nameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps nickname as the trimmed field text. This also runs for the initial setText
                // in showUserPageInfo, so nickname starts as the trimmed stored name.
                nickname = nameText.getText().toString().trim();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void showUserPageInfo() {
        //用户名
        nickname = userPageInfo.getNickname();
        // 性别
        sex = genderToText(userPageInfo.getGender());
        // 生日
        birthday = userPageInfo.getBirthday();
        // 地址
        province = userPageInfo.getProvince();
        // Province and city keep the raw stored values here, even when empty, so an unchanged
        // address produces no province or city parameter on save.
        city = userPageInfo.getCity();
        // 个性说明
        signature = userPageInfo.getPersonsignature();

        nameText.setText(userPageInfo.getNickname());
        sexText.setText(genderToText(userPageInfo.getGender()));

        if (TextUtils.isEmpty(userPageInfo.getBirthday())) {
            birthdayText.setText("保密");
        } else {
            birthdayText.setText(userPageInfo.getBirthday());
        }


        // 身高体重
        String h = userPageInfo.getHeight();
        String w = userPageInfo.getWeight();
        // Empty or "0" means undisclosed. Example: h "170", w "0" gives height "170cm" and weight
        // "保密", and the label built below reads "170cm/保密".
        if (TextUtils.isEmpty(h) || "0".equals(h)) {
            h = "保密";
            height = "保密";
        } else {
            height = h + "cm";
        }
        if (TextUtils.isEmpty(w) || "0".equals(w)) {
            w = "保密";
            weight = "保密";
        } else {
            weight = w + "kg";
        }

        // Units are appended only to real values, so 保密 never gets "cm" or "kg". Example: h "保密"
        // and w "55" give "保密/55kg".
        String ws;
        if ("保密".equals(h) && "保密".equals(w)) {
            ws = (h + "/" + w);
        } else if ("保密".equals(h)) {
            ws = (h + "/" + w + "kg");
        } else if ("保密".equals(w)) {
            ws = (h + "cm" + "/" + w);
        } else {
            ws = (h + "cm" + "/" + w + "kg");
        }
        weightText.setText(ws);

        // 省份/城市
        if (!TextUtils.isEmpty(userPageInfo.getProvince()) && !TextUtils.isEmpty(userPageInfo.getCity())) {
            // The address shows as a place only when both parts are present and neither is 保密.
            // Otherwise the label shows 保密 while the working fields keep their stored values.
            if ("保密".equals(userPageInfo.getProvince()) || "保密".equals(userPageInfo.getCity())) {
                addressText.setText("保密");
            } else {
                addressText.setText(userPageInfo.getProvince() + userPageInfo.getCity());
            }
        } else {
            addressText.setText("保密");
        }
        explainText.setText(signature);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch hides the soft keyboard first so it does not cover the popup or dialog that
        // opens next.
        if (id == R.id.qt_personal_edit_back) {
            hideKeyboard();
            closeFragment();
        } else if (id == R.id.qt_personal_edit_save) {
            saveButton.setFocusable(true);
            hideKeyboard();
            saveEdit();
        } else if (id == R.id.qt_personal_edit_sex_rel) {
            hideKeyboard();
            showSexDialog();
        } else if (id == R.id.qt_personal_edit_birthday_rel) {
            hideKeyboard();
            showBirthdayPicker();
        } else if (id == R.id.qt_personal_edit_weight_rel) {
            hideKeyboard();
            showWeightPicker();
        } else if (id == R.id.qt_personal_edit_address_rel) {
            hideKeyboard();
            showAddressPicker();
        } else if (id == R.id.qt_personal_edit_explain_text) {
            hideKeyboard();
            // Hands the current signature to the description editor.
            JumpUtils.showEditDescription(KWQTAnchorEditProfileFragment.this.signature, false);
        }
    }

    /**
     * Location is looked up only when the profile has neither province nor city and the location
     * switch is on. Its only use is to prefill the area picker's hints.
     */
    private void requestLocationIfNeeded() {
        if (userPageInfo != null) {
            String province = userPageInfo.getProvince();
            String city = userPageInfo.getCity();
            AppLogger.info(TAG, "原始省份province: " + province + " ,原始城市city: " + city);
            if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city)) {
                boolean state = RoomManager.getQTUserInfoMgr().isLocationSwitchOn();
                AppLogger.info(TAG, "state: " + state);
                if (state) { // 判断开关，是否可以获取经纬度
                    // Request code 8 ties this check to requestLocationPermission and
                    // onRequestPermissionsResult. When the permission is missing, an explanation
                    // dialog comes before the system prompt.
                    if (!PermissionUtils.checkPermissions(this, PermissionGroups.LOCATION, 8)) {
                        ConfirmDialog mConfirm = new ConfirmDialog(MainActivity.getCurrentActivity());
                        mConfirm.setMessage(MainActivity.getCurrentActivity().getResources().getString(R.string.app_name_cn) + "需要获取「位置」权限，以保证可以向您推荐同城主播");
                        mConfirm.setOkListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mConfirm.dismiss();
                                KWQTAnchorEditProfileFragment.this.requestLocationPermission();
                            }
                        });
                        mConfirm.setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mConfirm.dismiss();
                                // Declining the explanation shows the denied dialog at once,
                                // without asking the system.
                                showPermissionDeniedDialog();
                            }
                        });
                        mConfirm.show();
                    } else {
                        // Permission is already held, so location starts right away; the result
                        // arrives on locationObserver.
                        RoomManager.getLocationManager().startLocation(getContext());
                    }
                }
            }
        }
    }

    /**
     * Shown when the user declines the explanation dialog or denies the system request. It offers
     * the app's settings page or turns the location switch off.
     */
    private void showPermissionDeniedDialog() {
        CommonDialog mCommonDialog = new CommonDialog(MainActivity.getCurrentActivity(), -1);
        mCommonDialog.setTitle(R.string.kwjx_permission_alert_title);
        mCommonDialog.setMessage(R.string.kwqt_per_fail_edit_myinfo);
        mCommonDialog.setCancelButton("我知道了", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Turning the switch off stops requestLocationIfNeeded from prompting again on later opens.
                RoomManager.getQTUserInfoMgr().setLocationSwitch(false);
            }
        });
        mCommonDialog.setOkButton("去设置", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening settings leaves the location switch unchanged, so the explanation can
                // appear again on a later open if permission is still missing.
                AppSettingsUtil.openAppSettings(getContext(), getContext().getPackageName());
                mCommonDialog.cancel();
            }
        });
        mCommonDialog.setCancelable(true);
        mCommonDialog.setCanceledOnTouchOutside(false);
        mCommonDialog.show();
    }

    private void requestLocationPermission() {
        PermissionUtils.requestPermissions(this, PermissionGroups.LOCATION, 8, "请在权限设置中，开启位置权限");
    }

    /**
     * The stored province and city set the picker's initial selection, and the location hints are
     * passed alongside. With no userPageInfo no picker opens.
     */
    private void showAddressPicker() {
        if (userPageInfo != null) {
            showSelectAddress(userPageInfo.getProvince(), userPageInfo.getCity(), locationProvince, locationCity);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppLogger.info(TAG, "onRequestPermissionsResult --> requestCode: " + requestCode);
        // Any single denied permission shows the denied dialog and stops. An empty grantResults
        // array, as when the request is interrupted, neither starts location nor shows a dialog.
        if (8 == requestCode) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    showPermissionDeniedDialog();
                    AppLogger.info(TAG, "onRequestPermissionsResult --> 位置权限申请失败");
                    return;
                }
            }
            // Location starts only when at least one result came back and every result was a
            // grant.
            if (grantResults.length > 0) {
                AppLogger.info(TAG, "onRequestPermissionsResult --> 位置权限申请成功");
                RoomManager.getLocationManager().startLocation(getContext());
            }
        }
    }

    /**
     * 显示选择地址
     */
    private void showSelectAddress(String osprovince, String ocity, String lprovince, String lcity) {
        AppLogger.info(TAG, "showSelectAddress --> originalProvince: " + osprovince
                + " ,originalCity: " + ocity + " ,locationProvince: " + lprovince + " ,locationCity: " + lcity);
        String provinces[] = RoomManager.getQTUserInfoMgr().getProvinces();
        List<BankDataBean> citys = RoomManager.getQTUserInfoMgr().getCities();
        ArrayList<BankDataBean> citysSecret = new ArrayList<>();

        // Lists that have not loaded return silently. Empty lists show no picker, and the toast
        // appears only when the network is down.
        if (null == provinces || null == citys) {
            return;
        }
        if (provinces.length <= 0 || citys.size() <= 0) {
            if (!NetworkStateUtil.isAvailable()) {
                ToastUtils.show("网络不可用,请检查网络链接!");
            }
        }
        // A 保密 entry is put at the front of both lists so the user can hide the address. Example:
        // provinces ["北京","上海"] become ["保密","北京","上海"], and the city list gains a bean whose
        // province and city are both 保密.
        if (provinces.length > 0 && citys.size() > 0) {
            provinces = withSecretOption(provinces);
            BankDataBean bean = new BankDataBean();
            bean.city = "保密";
            bean.province = "保密";

            citysSecret.clear();
            citysSecret.addAll(citys);
            citysSecret.add(0, bean);

            final AreaSelectPopWindow areaSelectPopWindow = new AreaSelectPopWindow(getContext(), provinces, citysSecret,
                    osprovince, ocity, lprovince, lcity);
            areaSelectPopWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            areaSelectPopWindow.setListener(new AreaSelectPopWindow.AreaSelectListener() {
                @Override
                public void onConfirm(View v, String province, String city, String bankName) {
                    // Province and city are set as a pair. An empty value or 保密 on either side
                    // makes both 保密, so the pair never mixes a real place with 保密.
                    if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
                        if ("保密".equals(province) || "保密".equals(city)) {
                            KWQTAnchorEditProfileFragment.this.province = "保密";
                            KWQTAnchorEditProfileFragment.this.city = "保密";
                            addressText.setText("保密");
                        } else {
                            KWQTAnchorEditProfileFragment.this.province = province;
                            KWQTAnchorEditProfileFragment.this.city = city;
                            addressText.setText(KWQTAnchorEditProfileFragment.this.province + KWQTAnchorEditProfileFragment.this.city);
                        }
                    } else {
                        KWQTAnchorEditProfileFragment.this.province = "保密";
                        KWQTAnchorEditProfileFragment.this.city = "保密";
                        addressText.setText("保密");
                    }
                }
            });
        }
    }

    /**
     * 加入保密选项
     */
    private String[] withSecretOption(String[] options) {
        // Copies into an ArrayList because the list from Arrays.asList has a fixed size and would
        // reject add(0, ...).
        ArrayList<String> optionList = new ArrayList<>(Arrays.asList(options));
        optionList.add(0, "保密");
        return optionList.toArray(new String[0]);

    }

    /**
     * 获取你修改后的个人资料参数
     */
    private void collectEditParams(String userId) {
        if (editParams == null) {
            editParams = new HashMap<>();
        }
        editParams.clear();
        if (userPageInfo == null) {
            return;
        }
        // 用户id
        editParams.put("userid", userId);
        // 修改名字
        if (userPageInfo != null) {
            String nickName = userPageInfo.getNickname();
            // The stored name is compared with the trimmed field text, so adding only spaces is
            // not a change. If encoding throws, the nickname is left out and the other fields are
            // still sent.
            if (nickName != null && !nickName.equals(nickname)) {
                try {
                    AppLogger.info(TAG, "用户名有变动 --> 原来的用户名：" + nickName + " ,新的用户名：" + nickname);
                    editParams.put("nickname", StringUtils.encode(nickname, "utf-8"));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        // 设置性别
        if (sex != null && !sex.equals(genderToText(userPageInfo.getGender()))) {
            editParams.put("sex", genderToCode(sex));
        }

        // 修改生日
        if (birthday != null && !birthday.equals(userPageInfo.getBirthday())) {
            editParams.put("birthday", birthday);
        }

        // Height rules: 保密 sends "0" only when the stored value is a non-zero number. A real
        // height is sent when the stored value is "0" or differs from it, and nothing is sent when
        // the stored height is null. Example: stored "170" and height "175cm" send "175".
        if ("保密".equals(height)) {
            if (userPageInfo.getHeight() != null && !userPageInfo.getHeight().equals("0")) {
                editParams.put("height", "0");
            }
        } else {
            if (userPageInfo.getHeight() != null) {
                //原来是保密
                if (userPageInfo.getHeight().equals("0")) {
                    editParams.put("height", stripUnit(height, "cm"));
                    //原来和当前的都不是保密，如果以前和当前不统一就修改，否则不修改
                } else {
                    if (!stripUnit(height, "cm").equals(userPageInfo.getHeight())) {
                        editParams.put("height", stripUnit(height, "cm"));
                    }
                }
            }
        }

        // Same rules as height with the "kg" unit. Example: stored "60" and weight 保密 send "0";
        // stored "60" and weight "60kg" send nothing.
        if ("保密".equals(weight)) {
            if (userPageInfo.getWeight() != null && !userPageInfo.getWeight().equals("0")) {
                editParams.put("weight", "0");

            }
        } else {
            if (userPageInfo.getWeight() != null) {
                //原来是保密
                if (userPageInfo.getWeight().equals("0")) {
                    editParams.put("weight", stripUnit(weight, "kg"));
                    //原来和当前的都不是保密，如果以前和当前不统一就修改，否则不修改
                } else {
                    if (!stripUnit(weight, "kg").equals(userPageInfo.getWeight())) {
                        editParams.put("weight", stripUnit(weight, "kg"));
                    }
                }
            }
        }

        // 修改省市
        if (province != null && !province.equals(userPageInfo.getProvince())) {
            // Province and city go through encode. "保密" is sent like any other name when it
            // differs from the stored value.
            editParams.put("province", StringUtils.encode(province));
        }
        // Same comparison as province, so each part of the address is sent only when it differs
        // from the stored one.
        if (city != null && !city.equals(userPageInfo.getCity())) {
            editParams.put("city", StringUtils.encode(city));
        }

        // 修改个性签名
        if (signature != null && !signature.equals(userPageInfo.getPersonsignature())) {
            // The working field is trimmed too, so updateUserPageInfo and modifyLoginInfo later
            // store the same trimmed text that was sent.
            signature = signature.trim();
            editParams.put("signature", signature);
        }
    }

    /**
     * Makes userPageInfo match what was just saved, so it shows the new values and serves as the
     * baseline for the next diff. Height and weight go back to digits or "0", and gender goes back
     * to its code.
     */
    private void updateUserPageInfo() {
        if (null == userPageInfo) {
            return;
        }
        userPageInfo.setNickname(nickname);
        userPageInfo.setBirthday(birthday);
        userPageInfo.setPersonsignature(signature);
        userPageInfo.setGender(genderToCode(sex));
        userPageInfo.setCity(city);
        userPageInfo.setProvince(province);
        if ("保密".equals(height)) {
            userPageInfo.setHeight("0");
        } else {
            userPageInfo.setHeight(stripUnit(height, "cm"));
        }

        if ("保密".equals(weight)) {
            userPageInfo.setWeight("0");
        } else {
            userPageInfo.setWeight(stripUnit(weight, "kg"));
        }
    }

    /**
     * 去除身高体重单位
     */
    private String stripUnit(String srcStr, String unit) {
        if (TextUtils.isEmpty(srcStr)) {
            return "";
        }
        if (srcStr.contains(unit)) {
            return srcStr.replace(unit, "").trim();
        }
        return "";
    }

    // 保存
    private void saveEdit() {
        // Checks run in order: network, login, non-empty nickname, then nickname length. Each
        // failure shows a toast and sends nothing.
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show("网络不可用,请检查网络链接!");
            return;
        }
        if (RoomManager.getUserInfoMgr().isLogin()) {
            AppLogger.info(TAG, "saveEdit --> currentNickName: "+nickname);
            if (TextUtils.isEmpty(nickname)) {
                ToastUtils.show("昵称不能为空");
                return;
            }
            if (StringUtils.isOverLength(nickname)) {
                ToastUtils.show("昵称不能超过八个汉字或16个字符~^_^");
                return;
            }
            LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();

            String sid = "";
            String id = "";
            if (null != loginInfo) {
                sid = loginInfo.getSid();
                id = loginInfo.getId();
            }
            // Without both a session id and a user id, nothing is sent and no message is shown.
            if (!TextUtils.isEmpty(sid) && !TextUtils.isEmpty(id)) {
                collectEditParams(id);
                // The flag is set before the request, so the observer accepts the result even if
                // it is delivered during the call itself.
                isClickSave = true;
                RoomManager.getQTUserInfoMgr().modifyUserInfo(sid, editParams);
            }
        } else {
            ToastUtils.show("用户未登录,请先登录!");
        }
    }

    private void hideKeyboard() {
        // Asks UiUtils to hide the keyboard only when it reports the keyboard as showing.
        if (UiUtils.isKeyboardShowing()) {
            UiUtils.hideKeyboardOnMainActivity();
        }
    }

    /**
     * 显示身高体重选择
     */
    private void showWeightPicker() {
        // A new popup is made on each tap. Its onConfirm only updates the working fields and the
        // label; nothing is sent until save.
        final HeightWeightPopWindow heightWeightPopWindow = new HeightWeightPopWindow(getContext());
        heightWeightPopWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        heightWeightPopWindow.setListener(new HeightWeightPopWindow.HeightWeightSelectListener() {

            @Override
            public void onConfirm(View v, String height, String weight) {
                // An empty selection becomes 保密. Other values are stored exactly as the picker
                // gives them, and collectEditParams later strips "cm" or "kg" from them.
                if (TextUtils.isEmpty(height)) {
                    KWQTAnchorEditProfileFragment.this.height = "保密";
                } else {
                    KWQTAnchorEditProfileFragment.this.height = height;
                }
                if (TextUtils.isEmpty(weight)) {
                    KWQTAnchorEditProfileFragment.this.weight = "保密";
                } else {
                    KWQTAnchorEditProfileFragment.this.weight = weight;
                }
                weightText.setText(KWQTAnchorEditProfileFragment.this.height + "/" + KWQTAnchorEditProfileFragment.this.weight);
            }
        });
    }

    /**
     * 显示生日选择
     */
    private void showBirthdayPicker() {
        final DatePopWindow datePopWindow = new DatePopWindow(getContext());
        datePopWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        datePopWindow.setListener(new DatePopWindow.DateSelectListener() {
            @Override
            public void onConfirm(View v, String year, String month, String day) {
                // An incomplete date gives an empty birthday, which shows as 保密 on the label.
                KWQTAnchorEditProfileFragment.this.birthday = joinBirthday(year, month, day);
                if (TextUtils.isEmpty(birthday)) {
                    birthdayText.setText("保密");
                } else {
                    birthdayText.setText(birthday);
                }
            }
        });
    }

    /**
     * Turns the picker's parts into a dash-separated date. Example: "1990年", "05月", "03日" give
     * "1990-05-03". If any part is empty the result is "".
     */
    private String joinBirthday(String year, String month, String day) {
        if (!TextUtils.isEmpty(year) && !TextUtils.isEmpty(month) && !TextUtils.isEmpty(day)) {
            StringBuilder sb = new StringBuilder();
            sb.append(year.replace("年", "-")).append(month.replace("月", "-")).append(day.replace("日", ""));
            return sb.toString();
        }
        return "";
    }

    // 性别
    private String genderToText(String gender) {
        // Maps the stored code to display text: "1" gives 男, "2" gives 女, and any other value,
        // null included, gives 保密.
        if (String.valueOf(1).equals(gender)) {
            gender = "男";
        } else if (String.valueOf(2).equals(gender)) {
            gender = "女";
        } else {
            gender = "保密";
        }
        return gender;
    }

    /**
     * The inverse of genderToText: 男 to "1", 女 to "2", and everything else to "0".
     */
    private String genderToCode(String gender) {
        // Only 男 and 女 get their own codes. 保密 and any other text become "0", so genderToText
        // followed by genderToCode turns an unknown code into "0".
        AppLogger.info(TAG, "gender: " + gender);
        if ("男".equals(gender)) {
            gender = String.valueOf(1);
        } else if ("女".equals(gender)) {
            gender = String.valueOf(2);
        } else {
            gender = String.valueOf(0);
        }
        return gender;
    }

    private void closeFragment() {
        // The top fragment is closed only when it is an instance of this screen, so a fragment
        // pushed on top of it is never closed by mistake.
        Fragment topFragment = FragmentControl.getInstance().getTopFragment();
        if (topFragment != null && topFragment instanceof KWQTAnchorEditProfileFragment) {
            FragmentControl.getInstance().closeTopFragment();
        }
    }

    /**
     * 弹出性别选择对话框
     */
    private void showSexDialog() {
        // A new dialog is made on each tap and replaces the field, so the gender listeners always
        // dismiss the one that is showing.
        sexDialog = new CommonDialog(getContext());
        sexDialog.setTitleBarVisibility(View.GONE);
        String items[] = {"男", "女", "保密"};
        // The listeners must stay in the same order as the items, because the dialog pairs them by
        // position.
        View.OnClickListener listeners[] = {maleListener, femaleListener, secretListener};

        sexDialog.setCanceledOnTouchOutside(true);
        sexDialog.setItemsWithListeners(items, listeners);
        sexDialog.show();
    }

    /**
     * 男
     */
    View.OnClickListener maleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the working field and label change here; the new gender is sent on save and
            // only when it differs from the stored gender.
            sex = "男";
            sexText.setText(sex);
            sexDialog.dismiss();
        }
    };

    /**
     * 女
     */
    View.OnClickListener femaleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sex = "女";
            sexText.setText(sex);
            sexDialog.dismiss();
        }
    };

    /**
     * 保密
     */
    View.OnClickListener secretListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sex = "保密";
            sexText.setText(sex);
            sexDialog.dismiss();
        }
    };

    /**
     * 修改内存中的LoginInfo数据
     */
    private void modifyLoginInfo() {
        // Called only after a successful save. It writes the working values into the cached
        // LoginInfo and stores it through saveLoginInfo. Height and weight are stored as digits or
        // "0", and gender as its code.
        LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
        if (null != loginInfo) {
            AppLogger.info(TAG, "modifyLoginInfo --> currentNickName：" + nickname + " ,currentSex: " + sex);
            loginInfo.setNickName(nickname);
            loginInfo.setGender(genderToCode(sex));
            loginInfo.setProvince(province);
            loginInfo.setCity(city);
            loginInfo.setPersonsignature(signature);
            loginInfo.setBirthday(birthday);
            if ("保密".equals(height)) {
                loginInfo.setHeight("0");
            } else {
                loginInfo.setHeight(stripUnit(height, "cm"));
            }

            if ("保密".equals(weight)) {
                loginInfo.setWeight("0");
            } else {
                loginInfo.setWeight(stripUnit(weight, "kg"));
            }
            RoomManager.getUserInfoMgr().saveLoginInfo(loginInfo);
            AppLogger.info(TAG, "modifyLoginInfo --> 修改内存中的LoginInfo数据成功");
        }
    }
}

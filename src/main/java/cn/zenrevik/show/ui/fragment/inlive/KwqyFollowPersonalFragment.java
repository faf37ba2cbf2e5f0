/*
 * Shows a small profile card for the owner of the current room and lets a logged-in user follow
 * that owner. When the content view is built, it binds the widgets and, if a login exists and the
 * room has an owner, requests that owner's page info. The answer arrives through userInfoObserver,
 * which stores it and calls updateViews to fill in the avatar, nickname, gender and level icons.
 * The observer is registered in onAttach and removed in onDetach. The card closes itself when no
 * page info is held, when a follow succeeds, when the owner is already followed, or when the live
 * menu is open as the view is created.
 */
package cn.zenrevik.show.ui.fragment.inlive;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.callback.RoomRankListener;
import cn.zenrevik.show.callback2.RoomSocialAdapter;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.user.UserInfoUtil;
import cn.zenrevik.show.ui.fragment.NoneFullScreenBaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.live.QTLivePlayFragment;
import cn.zenrevik.show.ui.fragment.user.photo.PhotoPreviewDialog;
import cn.zenrevik.show.ui.utils.LiveDialogs;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class KwqyFollowPersonalFragment extends NoneFullScreenBaseFragment implements View.OnClickListener {

    private View rootView;

    private SimpleDraweeView userIconView;
    private TextView nicknameView;
    private SimpleDraweeView sexView;
    private SimpleDraweeView levelOneView;
    private SimpleDraweeView levelTwoView;
    private TextView followButton;
    private View pageView;

    /**
     * Set only by onUserPageUpdated on a successful response; it stays null until then, and
     * updateViews treats null as a reason to close the card.
     */
    private UserPageInfo userPageInfo;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with the detach in onDetach, so the observer, whose callbacks touch the bound
        // views, is registered only for the attached lifetime.
        ObserverManager.attach(ObserverType.OBSERVER_QT_USER_INFO, userInfoObserver);
    }

    /**
     * 绑定控件
     */
    public void bindViews() {
        // Must run after createContentView has inflated rootView; each lookup assumes the layout
        // holds these ids.
        userIconView = (SimpleDraweeView) rootView.findViewById(R.id.userinfo_user_icon);
        nicknameView = (TextView) rootView.findViewById(R.id.userinfo_user_nickname);
        sexView = (SimpleDraweeView) rootView.findViewById(R.id.qt_personal_card_user_sex);
        levelOneView = (SimpleDraweeView) rootView.findViewById(R.id.qt_personal_card_user_level_one);
        levelTwoView = (SimpleDraweeView) rootView.findViewById(R.id.qt_personal_card_user_level_two);
        followButton = (TextView) rootView.findViewById(R.id.hint_bt_follow);
        pageView = rootView.findViewById(R.id.personal_page_fragment);

        // All three views share this fragment as click listener, and onClick tells them apart by
        // view id.
        followButton.setOnClickListener(this);
        userIconView.setOnClickListener(this);
        pageView.setOnClickListener(this);
    }

    public void updateViews() {
        // A failed page request also reaches here, because onUserPageUpdated calls updateViews
        // either way, so with no earlier success the card closes instead of showing empty fields.
        if (userPageInfo == null) {
            FragmentControl.getInstance().closeTopFragment();
            return;
        }

        // Each field is applied only when present, so a field missing from the response keeps
        // whatever the layout already shows.
        if (StringUtils.isNotEmpty(userPageInfo.getPic())) {
            ImageLoader.loadImage(userIconView, userPageInfo.getPic(), R.drawable.kwqt_def_user_icon);
        }

        if (StringUtils.isNotEmpty(userPageInfo.getNickname())) {
            nicknameView.setText(userPageInfo.getNickname());
        }

        String genderStr = userPageInfo.getGender();
        if (StringUtils.isNotEmpty(genderStr)) {
            String url = UserInfoUtil.getGenderIconUrl(Integer.parseInt(genderStr));
            ImageLoader.loadImage(sexView, url, R.drawable.kwqt_hall_my_sex_unknow);
        }

        String richlvl = userPageInfo.getRichlvl();
        if (!TextUtils.isEmpty(richlvl)) {
            ImageLoader.loadImage(levelOneView, UserInfoUtil.getRichLevelIconUrl(Integer.parseInt(richlvl)));
        }
        String singerlvl = userPageInfo.getSingerlvl();
        if (!TextUtils.isEmpty(singerlvl)) {
            ImageLoader.loadImage(levelTwoView, UserInfoUtil.getSingerLevelIconUrl(Integer.parseInt(singerlvl)));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.hint_bt_follow) {
            // When not logged in, checkLoggedIn shows the logout dialog and nothing is followed.
            if (!checkLoggedIn()) return;

            String curUid = RoomManager.getUserInfoMgr().getCurrentUserId();
            String userId = null;
            if (userPageInfo != null) {
                // Concatenation turns the id into text so it can be compared with curUid, which is
                // a string.
                userId = userPageInfo.getId() + "";
            }
            // Following oneself is refused only when both ids are known and equal.
            if (StringUtils.isNotEmpty(userId) && StringUtils.isNotEmpty(curUid) && userId.equals(curUid)) {
                ToastUtils.show("亲，自己就不用关注了吧！");
                return;
            }

            // The follow target is the current room's owner id, not the id inside userPageInfo;
            // createContentView requests the card for that same owner, and the trailing "1" is
            // passed through unchanged.
            RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
            if (roomInfo != null && roomInfo.getOwnerInfo() != null && roomInfo.getOwnerInfo().getId() != null) {
                RoomManager.getFollowMgr().follow(RoomManager.getUserInfoMgr().getSessionId(),
                        RoomManager.getUserInfoMgr().getCurrentUserId(),
                        roomInfo.getOwnerInfo().getId().toString(), "1");
            }
        } else if (id == R.id.userinfo_user_icon) {
            // Tapping the avatar opens a larger preview of the same picture URL, and only when one
            // exists.
            if (userPageInfo != null && StringUtils.isNotEmpty(userPageInfo.getPic())) {
                showPhoto(userPageInfo.getPic());
            }
        } else if (id == R.id.personal_page_fragment) {
            // Tapping the card's outer area dismisses it.
            FragmentControl.getInstance().closeTopFragment();
        }
    }

    @Override
    public void onDetach() {
        ObserverManager.detach(ObserverType.OBSERVER_QT_USER_INFO, userInfoObserver);
        super.onDetach();
    }

    /**
     * Returns true when logged in; otherwise it shows the logout dialog and returns false so that
     * callers return early.
     */
    private boolean checkLoggedIn() {
        if (!RoomManager.getUserInfoMgr().isLogin()) {
            LiveDialogs.logout();
            return false;
        }
        return true;
    }

    public void showPhoto(String path) {
        // The preview dialog is attached to the activity returned by
        // MainActivity.getCurrentActivity, and it loads the image after being shown.
        PhotoPreviewDialog dialog = new PhotoPreviewDialog(MainActivity.getCurrentActivity(),
                R.style.bigPictureDialog);
        dialog.show();
        dialog.showImage(path);
    }

    protected RoomRankListener userInfoObserver = new RoomSocialAdapter() {
        @Override
        public void onSettingResult(boolean result, String errorCode, String errorMsg) {
            // On success, the button text and toast are set just before the card closes; a failed
            // follow leaves the card open with no message.
            if (result) {
                followButton.setText("已关注");
                ToastUtils.show("关注成功");
                //关注成功自动关闭
                FragmentControl.getInstance().closeTopFragment();
            }
        }

        @Override
        public void onMyFocusUidList(boolean success) {
            super.onMyFocusUidList(success);
            // When the list has loaded and the current room owner is already followed, this card is
            // closed by its class-name tag.
            if (success) {
                //关注了就关闭界面
                if (RoomManager.getRoomMgr().getCurrentRoomInfo() != null && RoomManager.getFollowMgr().isFollowed(
                        RoomManager.getRoomMgr().getCurrentRoomInfo().getOwnerInfo().getId() + "")) {
                    FragmentControl.getInstance().closeFragment(KwqyFollowPersonalFragment.class.getName());
                }
            }
        }

        @Override
        public void onUserPageUpdated(boolean result, UserPageInfo info, String errorReason) {
            if (result && info != null) {
                // A failed response keeps any earlier userPageInfo and shows the error text;
                // updateViews then redraws the old data, or closes the card if there is none.
                userPageInfo = info;
            } else {
                ToastUtils.show(errorReason);
            }
            updateViews();
        }
    };

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The content is built here through createContentView with nulls for its two extra
        // arguments, which it does not read.
        showContent(createContentView(LayoutInflater.from(getContext()), null, null));
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //直播界面已打开时关闭本页
        Fragment liveFragment = FragmentControl.getInstance().getFragmentByTag(QTLivePlayFragment.class.getName());
        // If the live play fragment exists and its menu is open, this card is closed as soon as
        // its view is created.
        if (liveFragment instanceof QTLivePlayFragment && ((QTLivePlayFragment) liveFragment).isMenuOpen()) {
            FragmentControl.getInstance().closeFragment(KwqyFollowPersonalFragment.class.getName());
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object o, List list) {
        // Inflated without a parent; initViews hands the result to showContent.
        rootView = inflater.inflate(R.layout.kwjx_personal_page_follow, null, false);
        bindViews();
        LoginInfo info = RoomManager.getUserInfoMgr().getLoginInfo();
        if (info != null) {
            RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
            if (roomInfo != null && roomInfo.getOwnerInfo() != null) {
                // level ends up as the owner id in text form, or "0" when the id is null; for
                // example, an owner id of 1024 sends "1024". The empty check can only match that
                // null case.
                String level = "";
                Long liveLevel = roomInfo.getOwnerInfo().getId();
                if (liveLevel != null) {
                    level = String.valueOf(liveLevel);
                }
                if (TextUtils.isEmpty(level)) {
                    level = "0";
                }
                // The request is sent only with a login and a room owner; otherwise no page info
                // arrives and the card keeps its layout defaults.
                RoomManager.getQTUserInfoMgr().requestUserPageInfo(info.getSid(), info.getId(),
                        roomInfo.getOwnerInfo().getId() + "", level);
            }
        }

        return rootView;
    }

}

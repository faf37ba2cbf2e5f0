/*
 * Shows a screen with an open button and a close button for a BeautyStickerPopup. Opening shows
 * the popup at the bottom and hides the open button, and the popup's dismiss listener brings the
 * button back. Closing dismisses the popup and closes the top fragment. onDestroy dismisses any
 * popup that is still showing.
 */
package cn.zenrevik.ui.livereord;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;

import java.util.List;

public class BeautySettingFragment extends BaseFragment implements View.OnClickListener {

    private ImageView openButton;
    private ImageView closeButton;
    private View rootView;
    private BeautyStickerPopup beautyPopup;

    public BeautySettingFragment getInstance() {
        return new BeautySettingFragment();
    }

    @Override
    public void onDestroy() {
        // Dismissed before super so that the popup window does not stay up after the fragment is
        // destroyed.
        dismissPopup();
        super.onDestroy();

    }


    @Override
    protected void initViews(Bundle bundle) {
        showContent(createContentView(getLayoutInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object o, List list) {
        rootView = inflater.inflate(R.layout.kwqt_beauty_setting_fragment, null, false);

        openButton = rootView.findViewById(R.id.iv_open_btn);
        closeButton = rootView.findViewById(R.id.iv_close_btn);
        // The popup is created here so the dismiss listener is attached before the popup is first
        // shown.
        beautyPopup = new BeautyStickerPopup(getContext());

        // The open button comes back however the popup closes, including through dismissPopup.
        beautyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                openButton.setVisibility(View.VISIBLE);

            }
        });

        closeButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
        return rootView;
    }

    private void dismissPopup() {
        // The guard makes this a no-op when the popup is null or already hidden, and both
        // onDestroy and the close button rely on that.
        if (this.beautyPopup != null && this.beautyPopup.isShowing()) {
            this.beautyPopup.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        // Both buttons share this listener, so the view id decides the action.
        if (clickId == R.id.iv_open_btn) {
            showPopup();
        } else if (clickId == R.id.iv_close_btn) {
            dismissPopup();
            FragmentControl.getInstance().closeTopFragment();
        }
    }

    private void showPopup() {
        if (this.beautyPopup == null) {
            this.beautyPopup = new BeautyStickerPopup(getContext());
        }
        // Shown at the bottom of the window that holds rootView, with zero offsets. The open
        // button stays hidden until a dismiss restores it.
        this.beautyPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        this.openButton.setVisibility(View.GONE);

    }

}

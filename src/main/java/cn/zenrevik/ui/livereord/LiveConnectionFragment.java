/*
 * Builds the live connection screen from its layout and runs a two-step dialog flow. Tapping the
 * on button opens a search dialog. That dialog's confirm button dismisses it and opens a confirm
 * dialog, while the close button only dismisses it. Both buttons on the confirm dialog just
 * dismiss it. The two dialogs are kept in fields so onDetach can dismiss whichever one is still
 * showing, and then neither dialog stays open after the fragment detaches.
 */
package cn.zenrevik.ui.livereord;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.view.common.KwTitleBar;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class LiveConnectionFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "LiveConnectionFragment";

    /**
     * Set in createContentView and read by bindViews for every view lookup.
     */
    private View rootView  = null;
    private KwTitleBar titleBar;//标题栏
    private LinearLayout connectionLayout;
    private SimpleDraweeView headImage;
    private TextView nicknameText,cleanText,emptyText;
    private Button offButton,onButton;
    private PullToRefreshListView listView;
    /**
     * Each show method replaces its field with a new Dialog. onDetach reads both fields.
     */
    Dialog searchDialog = null;
    Dialog affirmDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initViews(Bundle bundle) {
        showContent(createContentView(getLayoutInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object o, List list) {
        rootView = inflater.inflate(R.layout.kwjx_live_connection, null, false);
        // bindViews binds the views and sets the click listeners. It reads from rootView,
        // so it must run after the inflate above.
        bindViews();
        return rootView;
    }

    private void bindViews() {
        titleBar = (KwTitleBar) rootView.findViewById(R.id.title_live_connection);
        // Black title text with the back icon set here, and no other title-bar setup.
        titleBar.setTitle("连线互动");
        titleBar.setMainTitleColor(0xff000000);
        titleBar.setBackIcon(R.drawable.kwjx_nav_back_up_2_new);
        connectionLayout = rootView.findViewById(R.id.ll_live_connection);
        headImage = rootView.findViewById(R.id.iv_live_connection_head);
        nicknameText = rootView.findViewById(R.id.tv_live_connection_nickname);
        offButton = rootView.findViewById(R.id.btn_live_connection_off);
        cleanText = rootView.findViewById(R.id.tv_live_connection_clean);
        emptyText = rootView.findViewById(R.id.tv_live_connection_empty);
        onButton = rootView.findViewById(R.id.btn_live_connection_on);
        listView = rootView.findViewById(R.id.lv_live_connection);

        // Both buttons share this fragment as their listener, and onClick tells them apart by
        // reference.
        offButton.setOnClickListener(this);
        onButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Buttons are compared by reference, so onButton must be the instance bound in
        // bindViews.
        if (v == onButton) {
            showSearchDialog();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        // Each dialog is dismissed only if it exists and is showing, so detaching before any
        // dialog was opened is fine.
        if (searchDialog != null && searchDialog.isShowing()) {
            searchDialog.dismiss();
        }
        if (affirmDialog != null && affirmDialog.isShowing()) {
            affirmDialog.dismiss();
        }
        super.onDetach();
    }

    //连线弹出框
    public void showSearchDialog() {
        // A new dialog is built on each call with the activity as context and the MCDialog style,
        // so the fragment must be attached when this runs.
        searchDialog = new Dialog(getActivity(), R.style.MCDialog);//样式
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.kwjx_live_connection_search, null);
        ImageButton searchClose = (ImageButton) dialogView.findViewById(R.id.btn_search_close);
        //取消
        searchClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field was assigned just above, so this check only guards the listener
                // against a later reset of the field.
                if (searchDialog != null) {
                    searchDialog.dismiss();
                }
            }
        });
        Button searchAffirm = (Button) dialogView.findViewById(R.id.btn_search_affirm);
        //立即连线
        searchAffirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search dialog is dismissed before the confirm dialog opens, so only one of
                // the two is visible at a time.
                if (searchDialog != null) {
                    searchDialog.dismiss();
                }
                showAffirmDialog(); //确认连线
            }
        });
        searchDialog.setContentView(dialogView);
        searchDialog.show();
    }

    //弹出确认连线框
    public void showAffirmDialog() {
        // Built the same way as the search dialog, and it replaces any earlier confirm dialog held
        // in the field.
        affirmDialog = new Dialog(getActivity(), R.style.MCDialog); //样式
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.kwjx_live_connection_affirm, null);
        ImageButton affirmClose = (ImageButton) dialogView.findViewById(R.id.btn_affirm_back);

        affirmClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (affirmDialog != null) {
                    affirmDialog.dismiss();
                }
            }
        });

        Button affirmConnection = (Button) dialogView.findViewById(R.id.btn_affirm_connection);

        affirmConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//点击连线确认
                // Confirming dismisses the dialog, the same as the back button.
                if (affirmDialog != null) {
                    affirmDialog.dismiss();
                }
            }
        });
        affirmDialog.setContentView(dialogView);
        affirmDialog.show();

    }

}

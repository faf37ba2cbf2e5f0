/*
 * Shows the dialog for opening a red packet shared from a live room. A tap on the packet image
 * asks the user-info manager to open the packet with the given id. The result arrives in
 * openObserver, which swaps in the result image and shows the amount. The observer is attached in
 * the constructor and detached only in dismiss.
 */
package cn.zenrevik.ui.popwindow;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback2.RoomSocialAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.core.manager.RoomManager;

/**
 * 分享直播间红包 打开红包的弹出界面
 */
public class SharePacketOpenDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ImageView openBgImage;
    private TextView packetNumberView;
    private ImageView closeImage;

    private String packetId;

    public SharePacketOpenDialog(String packetId) {
        // Always built on the MainActivity instance with the Dialog style, whatever screen creates
        // it.
        super(MainActivity.getInstance(), R.style.Dialog);
        this.packetId = packetId;

        ObserverManager.attach(ObserverType.OBSERVER_QT_USER_INFO, openObserver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kwqt_share_packet_open_dialog);
        // The window attributes are set after setContentView so the dialog wraps its layout.
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.NO_GRAVITY);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT; // 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
        // Cancelling by an outside tap or back press goes through dismiss, so the observer is
        // detached in those cases too.
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);

        initViews();
    }

    /**
     * Must run after setContentView, because it looks views up in the dialog's layout.
     */
    public void initViews() {
        openBgImage = (ImageView) this.findViewById(R.id.iv_open_bg);
        packetNumberView = (TextView) this.findViewById(R.id.tv_packet_number);
        closeImage = (ImageView) this.findViewById(R.id.im_open_close);
        openBgImage.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        ObserverManager.detach(ObserverType.OBSERVER_QT_USER_INFO, openObserver);
    }

    @Override
    public void onClick(View v) {
        if (v == closeImage) {
            dismiss();
        } else if (v == openBgImage) {
            // 打开红包
            if (!StringUtils.isNotEmpty(packetId)) {
                return;
            }
            // A request is sent only while the amount text is hidden, so once a result is shown,
            // further taps do nothing. An empty packetId never sends one.
            if (packetNumberView != null && !packetNumberView.isShown()) {
                RoomManager.getQTUserInfoMgr().openSharePacket(packetId);
            }
        }
    }

    /**
     * On success with an amount, shows the result image and the amount followed by the app's
     * money-unit string. For example, money "5" shows as 5 followed by that string. A success with
     * an empty amount, or a failure, only shows a toast.
     */
    private RoomSocialAdapter openObserver = new RoomSocialAdapter() {
        @Override
        public void onSharePacketOpened(boolean isSucess, String money, String msg) {
            if (isSucess) {
                if (StringUtils.isNotEmpty(money)) {
                    if (openBgImage != null) {
                        openBgImage.setImageResource(R.drawable.kwqt_share_packet_open_result);
                    }
                    if (packetNumberView != null) {
                        packetNumberView.setText(money+ MainActivity.getInstance().getResources().getString(R.string.app_money));
                        packetNumberView.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils.show("");
                }
            } else {
                ToastUtils.show("");
            }
        }
    };
}

/*
 * Invite dialog with two buttons: one just closes it, and the other opens the share page in a web
 * fragment and then closes it.
 */
package cn.zenrevik.show.ui.dialog.common2;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.ui.utils.JumpUtils;

public class ShareFirstDialog extends Dialog implements View.OnClickListener {
    public ShareFirstDialog(Context context) {
        super(context, R.style.Dialog);
        initView(context);
    }

    private void initView(Context context) {
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.kwqt_share_first_dialog);
        findViewById(R.id.tv_share_packet_black).setOnClickListener(this);
        findViewById(R.id.tv_share_packet_jump).setOnClickListener(this);
        setCancelable(true);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.tv_share_packet_black) {
            dismiss();
        } else if (id == R.id.tv_share_packet_jump) {
            // The page URL comes from LiveUrls.buildShareHtmlUrl, and the title is the invite
            // text.
            JumpUtils.openWebFragment(LiveUrls.buildShareHtmlUrl(), "邀请有礼", true, false);
            dismiss();
        }
    }
}

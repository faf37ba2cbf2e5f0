/*
 * Full-screen dialog that previews a single image from the kwjx_big_photo_itme_view layout and
 * closes when the image is tapped. onCreate sizes the window and binds the views, and showImage
 * then fills the image. The image comes from ImageLoader's bitmap cache when present, otherwise
 * from an async load. An empty path or a failed load falls back to adjustLayout. That method shows
 * a centred, screen-width square with the default user icon and makes the surrounding area dismiss
 * the dialog too.
 */
package cn.zenrevik.show.ui.fragment.user.photo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.ScreenUtils;

import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoPreviewDialog extends Dialog {
    public PhotoPreviewDialog(@NonNull Context context) {
        super(context);
    }

    public PhotoPreviewDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected PhotoPreviewDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private SimpleDraweeView avatarView;
    private View container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.kwjx_big_photo_itme_view);
        Window w = this.getWindow();
        // Clearing the decor view's padding lets the MATCH_PARENT size below reach the screen
        // edges.
        w.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = w.getAttributes(); //对话框属性
        //自定义dialog宽高
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; //宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT; //高度
        w.setAttributes(lp);//对话框中所设置的属性信息加入到dialog
        container = findViewById(R.id.image_rel);
        avatarView = (SimpleDraweeView) findViewById(R.id.image);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Must run after onCreate has bound avatarView. Before that, avatarView is null, control goes
     * to adjustLayout, and that method does nothing.
     */
    public void showImage(String path) {
        if (avatarView != null && StringUtils.isNotEmpty(path)) {
            Bitmap bitmap = ImageLoader.getCachedBitmap(path);
            if (bitmap != null) {
                avatarView.setImageBitmap(bitmap);
            } else {
                // An async load that fails reaches adjustLayout through loadCallback. Only
                // onFailure is overridden, so a successful load changes nothing else.
                ImageLoader.loadImage(avatarView, path, loadCallback);
            }
        } else {
            adjustLayout();
        }
    }

    private void adjustLayout() {
        if (avatarView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
            // Both sides use the screen width, so on a 1080-pixel-wide screen the placeholder is a
            // 1080 by 1080 square. The cast assumes the image's parent is a RelativeLayout.
            layoutParams.width = ScreenUtils.getScreenWidth();
            layoutParams.height = ScreenUtils.getScreenWidth();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            avatarView.setLayoutParams(layoutParams);
            avatarView.setBackground(getContext().getResources().getDrawable(R.drawable.kwqt_def_user_icon));

            // Registered only in the fallback case, so in the normal case only a tap on the image
            // itself dismisses.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    private ImageLoader.ImageLoadCallback loadCallback = new ImageLoader.ImageLoadCallback() {
        @Override
        public void onFailure(String id, Throwable throwable) {
            adjustLayout();
        }
    };
}

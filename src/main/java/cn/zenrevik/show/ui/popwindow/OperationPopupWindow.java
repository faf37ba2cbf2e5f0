/*
 * Shows an operation menu layout in a focusable popup on a transparent background that closes on
 * an outside touch. Both setters walk only the direct children of the content root and give each
 * one the same click listener, or the same string tag under R.id.tag_first, so every item shares
 * one listener and one tag.
 */
package cn.zenrevik.show.ui.popwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.zenrevik.qingtian.R;

public class OperationPopupWindow extends PopupWindow {
    public OperationPopupWindow(Context context){
        super(context);

        setContentView(View.inflate(context, R.layout.kwqt_prichat_operation, null));
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.kw_common_cl_transparent));

    }


    public void setItemClickListener(View.OnClickListener listener){
        View rootView = getContentView();
        // If the root is not a ViewGroup nothing is set, and views nested below the first level
        // are never reached.
        if (rootView instanceof ViewGroup){
            for(int i = 0; i < ((ViewGroup) rootView).getChildCount(); i++){
                ((ViewGroup) rootView).getChildAt(i).setOnClickListener(listener);
            }
        }
    }
    public void setItemTag(String tag){
        View rootView = getContentView();
        if (rootView instanceof ViewGroup){
            for(int i = 0; i < ((ViewGroup) rootView).getChildCount(); i++){
                ((ViewGroup) rootView).getChildAt(i).setTag(R.id.tag_first,tag);
            }
        }
    }
}

/*
 * Holds the label, click listener and optional Integer tag that ButtonAdapter copies onto one
 * dialog button. The setters return this, so a button can be built by chaining, for example new
 * DialogButton().setText("OK").setOnClickListener(l).
 */
package cn.zenrevik.show.ui.dialog.common;

import android.view.View;

public class DialogButton {

    public DialogButton(String text, View.OnClickListener clickListener, Integer tag) {
        this.text = text;
        this.clickListener = clickListener;
        this.tag = tag;
    }

    public DialogButton() {
    }

    public String text;
    public View.OnClickListener clickListener;
    /**
     * Left null, ButtonAdapter sets no tag on the button.
     */
    public Integer tag;

    public DialogButton setText(String text) {
        this.text = text;
        return this;
    }

    public DialogButton setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public DialogButton setTag(Integer tag) {
        this.tag = tag;
        return this;
    }

}

/*
 * Base for screen controllers: construction registers with an optional host, keeps the root view
 * and its context, then runs onInit; release runs onRelease once and then drops both references.
 */
package cn.zenrevik.show.ui.controller;

import android.content.Context;
import android.view.View;

public abstract class BaseController {
    protected Context context;

    protected View view;

    private boolean released = false;

    public BaseController(View rootView, ControllerHost host){
        if (host != null) {
            host.register(this);
        }
        this.view = rootView;
        if (this.view != null) {
            this.context = view.getContext();
        }
        // onInit runs inside this constructor, before subclass field initializers, so an
        // initializer on a subclass field would overwrite whatever onInit set.
        onInit();
    }

    public boolean isReleased() {
        return released;
    }

    /**
     * 释放该控制器
     */
    public final void release() {
        if (released) return;

        onRelease();
        released = true;
        context = null;
        view = null;
    }

    protected abstract void onInit();

    protected abstract void onRelease();
}

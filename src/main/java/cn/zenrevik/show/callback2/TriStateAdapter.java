/*
 * A no-op ToolbarListener whose resume, hide and show suspension callbacks take no arguments and
 * do nothing.
 */
package cn.zenrevik.show.callback2;

import cn.zenrevik.show.callback.ToolbarListener;

public class TriStateAdapter implements ToolbarListener {
    @Override
    public void onResumeSuspension() {
    }

    @Override
    public void onHideSuspension() {
    }

    @Override
    public void onShowSuspension() {
    }
}

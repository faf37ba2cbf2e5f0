/*
 * A no-op PanelListener whose open, close and reset callbacks take no arguments and do nothing.
 */
package cn.zenrevik.show.callback2;

import cn.zenrevik.show.callback.PanelListener;

public class ThreeStepAdapter implements PanelListener {
    @Override
    public void onPanelOpened() {
    }

    @Override
    public void onPanelClosed() {
    }

    @Override
    public void onPanelReset() {
    }
}

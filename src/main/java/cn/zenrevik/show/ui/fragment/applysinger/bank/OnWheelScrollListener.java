package cn.zenrevik.show.ui.fragment.applysinger.bank;

/**
 * Scroll callbacks. The pickers read the selected item only in onScrollingFinished.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * <p>
     * 开始滚动时回调。
     * 
     * @param wheel
     *        the wheel view whose state has changed
     */
	void onScrollingStarted(WheelView wheel);

	/**
	 * Callback method to be invoked when scrolling ended.
	 * 
	 * 
	 * @param wheel
	 *        the wheel view whose state has changed
	 */
	void onScrollingFinished(WheelView wheel);
}

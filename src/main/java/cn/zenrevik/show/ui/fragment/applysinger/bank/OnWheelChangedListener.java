package cn.zenrevik.show.ui.fragment.applysinger.bank;

/**
 * Called when the wheel's current item index changes from oldValue to newValue.
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current item changed
     * <p>
     * 时值改变时回调。
     * 
     * @param wheel
     *        (车轮)
     * @param oldValue
     *        (旧值)
     * @param newValue
     *        (新值)
     */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}

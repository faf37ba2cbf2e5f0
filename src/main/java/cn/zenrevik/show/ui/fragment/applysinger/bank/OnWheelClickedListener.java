/*
 * Callback receiving a wheel and the index of a clicked item.
 */
package cn.zenrevik.show.ui.fragment.applysinger.bank;

public interface OnWheelClickedListener {
	void onClicked(WheelView wheel, int itemIndex);
}

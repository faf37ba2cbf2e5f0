package cn.zenrevik.show.ui.fragment.applysinger.bank;

/**
 * Wheel adapter interface
 * <p>
 * the data source for WheelView.
 * WheelView的数据源。
 * 
 */
public interface WheelViewAdapter {

	/**
	 * @return the length of the longest text
	 */
	int getMaximumLength();
	
	/**
	 * Item count. Indexes passed to getItem run from 0 to this count minus one.
	 */
	int getItemsCount();

	String getItem(int index);

}

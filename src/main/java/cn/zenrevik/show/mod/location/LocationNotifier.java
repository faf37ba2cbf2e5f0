/*
 * Static helpers that broadcast location outcomes to every observer registered under
 * OBSERVER_QT_LOCATION. Each helper wraps its arguments in an ObserverManager.ObserverCallback, so
 * each notified observer gets the same values.
 */
package cn.zenrevik.show.mod.location;

import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.callback.ShareInfoCallback;

public class LocationNotifier {

    /**
     * 定位成功
     */
    public static void notifyLocation(final String country, final String province, final String city, final String district,
                                      final String longitude, final String latitude) {
	    // Values are forwarded unchanged in the caller's order: country, province, city, district,
	    // then longitude and latitude as strings.
	    ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_LOCATION,
	            new ObserverManager.ObserverCallback<ShareInfoCallback>() {
		            @Override public void call() {
			            ob.onLocationSuccess(country, province, city, district, longitude, latitude);
		            }
	            });
    }

    /**
     * The error text is passed as it is, for example the fixed failure message sent by
     * BaiduLocator.
     */
    public static void notifyLocationError(final String errorMsg) {
	    ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_LOCATION,
	            new ObserverManager.ObserverCallback<ShareInfoCallback>() {
		            @Override public void call() {
			            ob.onLocationFail(errorMsg);
		            }
	            });
    }

}

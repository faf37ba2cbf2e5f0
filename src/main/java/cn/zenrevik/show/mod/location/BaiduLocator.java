/*
 * Makes one-shot device location requests through the Baidu LocationClient and turns the result
 * into LocationNotifier events. Each startLocation releases any earlier client and builds a new
 * one. The new client is set for high accuracy with address, location description and POI list,
 * and the shared listener is registered before starting. When a result arrives, the listener stops
 * the client. It then forwards GPS, network, cache or offline results as a place with coordinates,
 * or any other result type as an error. Finally it logs a detailed report. release stops the
 * current client and unregisters the listener; init does nothing.
 */
package cn.zenrevik.show.mod.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;

import java.util.List;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.core.module.AccompanyDownloader;

public class  BaiduLocator implements AccompanyDownloader {

    private static final String TAG = "BaiduLocImpl";
    private LocationClient locationClient = null;

    /**
     * A single listener instance is shared by every client this object creates. It reads the
     * current locationClient field when a result arrives.
     */
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stopping comes before the null check, so even a null result ends the request.
            locationClient.stop();
            if (null == location) {
                AppLogger.error(TAG, "BDLocationListener##onReceiveLocation return null");
                return;
            }
            // Cache and offline fixes are forwarded exactly like GPS and network fixes. Every
            // other type reaches the default branch, which includes the server, network and
            // criteria failures logged below. Coordinates are passed as strings, so a longitude of
            // 116.4 becomes "116.4", and longitude is passed before latitude.
            switch (location.getLocType()) {
            case BDLocation.TypeGpsLocation:
            case BDLocation.TypeNetWorkLocation:
                LocationNotifier.notifyLocation(location.getCountry(), location.getProvince(),
                        location.getCity(), location.getDistrict(),
                        String.valueOf(location.getLongitude()),
                        String.valueOf(location.getLatitude()));
                break;
            case BDLocation.TypeCacheLocation:
            case BDLocation.TypeOffLineLocation:
                LocationNotifier.notifyLocation(location.getCountry(), location.getProvince(),
                        location.getCity(), location.getDistrict(),
                        String.valueOf(location.getLongitude()),
                        String.valueOf(location.getLatitude()));
                break;
            default:
                LocationNotifier.notifyLocationError("定位失败");
            }
            // The diagnostic report is built for every non-null result, failures included, after
            // the notifier has already been called.
            StringBuffer sb = new StringBuffer(512);
            sb.append("time: ");
            sb.append(location.getTime());
            sb.append("\nerror code: ");
            sb.append(location.getLocType());
            sb.append("\nlatitude: ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude: ");
            sb.append(location.getLongitude());
            sb.append("\nradius: ");
            sb.append(location.getRadius());
            sb.append("\ncountry: ");
            sb.append(location.getCountry());
            sb.append("\ncity: ");
            sb.append(location.getCity());
            sb.append("\naddress str: ");
            sb.append(location.getAddrStr());
            sb.append("\nbuilding ID: ");
            sb.append(location.getBuildingID());
            sb.append("\nbuilding Name: ");
            sb.append(location.getBuildingName());
            sb.append("\ndistrict: ");
            sb.append(location.getDistrict());
            sb.append("\nstreet: ");
            sb.append(location.getStreet());
            sb.append("\nstreet number: ");
            sb.append(location.getStreetNumber());
            // Extra lines depend on the result type. GPS adds speed, satellites, altitude and
            // direction, and network adds operator info. A cache result gets no "describe" line at
            // all.
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                sb.append("\nspeed: ");
                sb.append(location.getSpeed());
                sb.append("\nsatellite: ");
                sb.append(location.getSatelliteNumber());
                sb.append("\nheight: ");
                sb.append(location.getAltitude());
                sb.append("\ndirection: ");
                sb.append(location.getDirection());
                sb.append("\naddr: ");
                sb.append(location.getAddrStr());
                sb.append("\ndescribe: ");
                sb.append("gps定位成功");
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                sb.append("\naddr: ");
                sb.append(location.getAddrStr());
                sb.append("\noperationers: "); // 运营商信息
                sb.append(location.getOperators());
                sb.append("\ndescribe: ");
                sb.append("网络定位成功");
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                sb.append("\ndescribe: ");
                sb.append("离线定位成功，离线定位结果也是有效的");
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                sb.append("\ndescribe: ");
                sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                sb.append("\ndescribe: ");
                sb.append("网络不同导致定位失败，请检查网络是否通畅");
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                sb.append("\ndescribe: ");
                sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            }
            sb.append("\nlocationdescribe: ");
            sb.append(location.getLocationDescribe()); // 位置语义化信息
            // The POI list can be null, in which case no POI lines are written.
            List<Poi> list = location.getPoiList(); // POI数据
            if (list != null) {
                sb.append("\npoilist size = ");
                sb.append(list.size());
                for (Poi p : list) {
                    sb.append("\npoi = ");
                    sb.append(p.getId());
                    sb.append(", name = ");
                    sb.append(p.getName());
                    sb.append(", rank = ");
                    sb.append(p.getRank());
                }
            }
            AppLogger.info(TAG, sb.toString());
        }
    };

    /**
     * Each call releases the previous client, then replaces locationClient with a new client and
     * registers the listener on it.
     */
    private void initLocationClient(Context context) {
        release();
        // Using the application context keeps the client from holding on to the caller's Activity
        // or other short-lived context.
        locationClient = new LocationClient(context.getApplicationContext());
        locationClient.registerLocationListener(locationListener);
        LocationClientOption locationClientOption = new LocationClientOption();
        locationClientOption.setLocationMode(
                LocationClientOption.LocationMode.Hight_Accuracy);
        // Coordinates are returned in Baidu's BD-09 latitude/longitude system, and the notifier
        // forwards them unconverted.
        locationClientOption.setCoorType("bd09ll");
        // Address, location description and POI options make the address fields and POI list in
        // the report available.
        locationClientOption.setIsNeedAddress(true);
        locationClientOption.setOpenGps(true);
        locationClientOption.setLocationNotify(false);
        locationClientOption.setIsNeedLocationDescribe(true);
        locationClientOption.setIsNeedLocationPoiList(true);
        locationClientOption.setIgnoreKillProcess(false);
        locationClientOption.SetIgnoreCacheException(false);
        locationClientOption.setEnableSimulateGps(false);
        locationClient.setLocOption(locationClientOption);
    }

    public void startLocation(Context context) {
        initLocationClient(context);
        // The client here was just created by initLocationClient, so the check normally passes and
        // start runs on every call.
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
    }

    public void stopLocation() {
        // The null check lets stopLocation and release run safely before any startLocation call.
        if (null != locationClient && locationClient.isStarted()) {
            locationClient.stop();
        }
    }

    @Override
    public void release() {
        stopLocation();
        // Unregisters the listener but keeps the client reference. The next startLocation replaces
        // that client.
        if (null != locationClient && null != locationListener) {
            locationClient.unRegisterLocationListener(locationListener);
        }
    }

    /**
     * Nothing is prepared here; all client setup happens in startLocation.
     */
    @Override
    public void init() {
    }
}

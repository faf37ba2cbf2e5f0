/* Stand-in for the Baidu location SDK (not served; native): only the members this app calls; it never gets a fix. */
package com.baidu.location;

import java.util.Collections;
import java.util.List;

/** A location result. Only its type is known here: the client reports "no fix", so it has no place data. */
public class BDLocation {
    public static final int TypeGpsLocation = 1;
    public static final int TypeNetWorkLocation = 2;
    public static final int TypeCacheLocation = 3;
    public static final int TypeOffLineLocation = 4;
    public static final int TypeServerError = 5;
    public static final int TypeNetWorkException = 6;
    public static final int TypeCriteriaException = 7;

    private final int locType;
    private final String time = String.valueOf(System.currentTimeMillis());

    public BDLocation(int locType) {
        this.locType = locType;
    }

    public int getLocType() {
        return locType;
    }

    public String getTime() {
        return time;
    }

    public double getLatitude() {
        return 0;
    }

    public double getLongitude() {
        return 0;
    }

    public float getRadius() {
        return 0;
    }

    public String getCountry() {
        return null;
    }

    public String getProvince() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getDistrict() {
        return null;
    }

    public String getStreet() {
        return null;
    }

    public String getStreetNumber() {
        return null;
    }

    public String getAddrStr() {
        return null;
    }

    public String getBuildingID() {
        return null;
    }

    public String getBuildingName() {
        return null;
    }

    public float getSpeed() {
        return 0;
    }

    public int getSatelliteNumber() {
        return 0;
    }

    public double getAltitude() {
        return 0;
    }

    public float getDirection() {
        return 0;
    }

    public int getOperators() {
        return 0;
    }

    public String getLocationDescribe() {
        return null;
    }

    public List<Poi> getPoiList() {
        return Collections.emptyList();
    }
}

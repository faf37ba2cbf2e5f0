/*
 * Callback contract that receives a resolved place or an error message.
 */
package cn.zenrevik.show.mod.location;

public interface LocationCallback {
    void onLocationResult(String country, String province, String city, String district, String position);

    void onLocationError(String errorMessage);
}

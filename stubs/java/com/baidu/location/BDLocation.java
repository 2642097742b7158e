// Stand-in for the Baidu location SDK's BDLocation: one fix from Android's LocationManager, with the address Android's Geocoder finds for it.
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    String addrStr;
    String semaAptag;

    BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getSemaAptag() {
        return semaAptag;
    }
}

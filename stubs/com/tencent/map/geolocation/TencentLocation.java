/*
 * Stand-in for the Tencent location SDK's location (the SDK isn't served by any registry): a fix's
 * coordinates and, when known, its place's address; an unknown part of the address is "".
 */
package com.tencent.map.geolocation;

public interface TencentLocation {
    double getLongitude();
    double getLatitude();
    double getAltitude();
    String getNation();
    String getProvince();
    String getCity();
    String getDistrict();
    String getTown();
    String getVillage();
    String getStreet();
    String getStreetNo();
    String getAddress();
}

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

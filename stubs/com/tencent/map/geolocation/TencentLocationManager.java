package com.tencent.map.geolocation;
import android.content.Context;
public class TencentLocationManager {
    public static TencentLocationManager getInstance(Context context) { return null; }
    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) { return 0; }
    public void removeUpdates(TencentLocationListener listener) {}
}

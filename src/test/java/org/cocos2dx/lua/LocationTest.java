package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.map.geolocation.TencentLocationManager;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LocationTest extends GameTest {
    private ShadowLocationManager gps;

    @Before
    public void locate() {
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gps = shadowOf((LocationManager) game.getSystemService(Context.LOCATION_SERVICE));
        QkaPublicUtil.longitudeAndLatitudeJson = "";
    }

    private JSONObject fix(double lng, double lat) throws Exception {
        Location l = new Location("gps");
        l.setLongitude(lng);
        l.setLatitude(lat);
        l.setAltitude(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps.simulateLocation(l);
        lua();
        return new JSONObject(QkaPublicUtil.getLocation());
    }

    @Test
    public void fixGivesLocationJsonWithAddressAndNextFixReplacesIt() throws Exception {
        QkaPublicUtil.startServer();
        lua();
        Address a = new Address(Locale.CHINA);
        a.setCountryName("中国");
        a.setAdminArea("北京市");
        a.setLocality("北京市");
        a.setSubLocality("东城区");
        a.setThoroughfare("东长安街");
        a.setSubThoroughfare("1号");
        a.setAddressLine(0, "北京市东城区东长安街1号");
        Geocoder geocoder = ReflectionHelpers.getField(TencentLocationManager.getInstance(game), "geocoder");
        shadowOf(geocoder).setFromLocation(Collections.singletonList(a));
        assertEquals("{\"longitude\":116.4,\"latitude\":39.9,\"altitude\":50,\"nation\":\"中国\",\"province\":\"北京市\","
                + "\"city\":\"北京市\",\"district\":\"东城区\",\"town\":\"\",\"village\":\"\",\"street\":\"东长安街\","
                + "\"streetNo\":\"1号\",\"address\":\"北京市东城区东长安街1号\"}", fix(116.4, 39.9).toString());
        shadowOf(geocoder).setFromLocation(Collections.<Address>emptyList());
        JSONObject next = fix(121.5, 31.2);
        assertEquals(121.5, next.getDouble("longitude"), 0);
        assertEquals("", next.getString("city"));
    }

    @Test
    public void gpsProviderOnOff() {
        QkaPublicUtil.startServer();
        lua();
        assertTrue(QkaPublicUtil.getGpsEnabled());
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        lua();
        assertFalse(QkaPublicUtil.getGpsEnabled());
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        lua();
        assertTrue(QkaPublicUtil.getGpsEnabled());
    }

    @Test
    public void stopServerStopsUpdates() throws Exception {
        QkaPublicUtil.startServer();
        String first = fix(116.4, 39.9).toString();
        QkaPublicUtil.stopServer();
        assertEquals(first, fix(121.5, 31.2).toString());
    }

    @Test
    public void stopBeforeStartAndRefusedPermissionAreCaught() {
        ReflectionHelpers.setStaticField(QkaPublicUtil.class, "tencentLocationManager", null);
        QkaPublicUtil.stopServer();
        shadowOf(game.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        QkaPublicUtil.startServer();
        lua();
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
    }
}

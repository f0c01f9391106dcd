/*
 * Drives QkaPublicUtil's location reporting through Robolectric's shadow LocationManager and
 * Geocoder. Each test starts or stops the server, feeds a GPS fix or a provider change, and runs
 * the main looper through lua(). It then reads the outcome from getLocation() or getGpsEnabled().
 * The location manager in use is the stub that forwards to Android's LocationManager, so shadow
 * fixes and provider switches reach its listener.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.QkaPublicUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.*;

import android.Manifest;
import android.content.Context;
import android.location.*;
import android.os.*;

import com.tencent.map.geolocation.TencentLocationManager;

import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationTest extends GameTest {
    private ShadowLocationManager gps;

    @Before
    public void locate() {
        // This must happen before any startServer call, because the stub's requestLocationUpdates
        // throws SecurityException without this permission.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gps = shadowOf((LocationManager) game.getSystemService(Context.LOCATION_SERVICE));
    }

    private String fix(double lng, double lat) {
        Location l = new Location("gps");
        l.setLongitude(lng);
        l.setLatitude(lat);
        l.setAltitude(50);
        // Moves the clock two seconds on, more than the 1000 ms minimum time the stub registers
        // with, and only then stamps the fix with the new elapsed time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps.simulateLocation(l);
        // Idles the main looper so the fix reaches the listener, and whatever it queues is handled
        // before getLocation is read.
        lua();
        return getLocation();
    }

    @Test
    public void fixGivesJsonWithAddressNextFixReplacesIt() {
        startServer();
        lua();
        Address a = new Address(Locale.CHINA);
        a.setCountryName("CN");
        a.setAdminArea("P");
        a.setLocality("C");
        a.setSubLocality("D");
        a.setThoroughfare("S");
        a.setSubThoroughfare("1");
        a.setAddressLine(0, "A");
        // Reads the stub manager's private geocoder field, whose shadow answers the reverse
        // lookups. getInstance returns the same manager for the same application.
        Geocoder geocoder = getField(TencentLocationManager.getInstance(game), "geocoder");
        shadowOf(geocoder).setFromLocation(Collections.singletonList(a));
        // Town and village are empty because the stub's Fix returns "" for them whatever the
        // address holds.
        assertEquals("{\"longitude\":116.4,\"latitude\":39.9,\"altitude\":50,\"nation\":\"CN\",\"province\":\"P\",\"city\":\"C\","
                + "\"district\":\"D\",\"town\":\"\",\"village\":\"\",\"street\":\"S\",\"streetNo\":\"1\",\"address\":\"A\"}", fix(116.4, 39.9));
        // With an empty geocoder result, findAddress gives null, so every address part of the next
        // fix becomes "" while the coordinates still change.
        shadowOf(geocoder).setFromLocation(new ArrayList<Address>());
        String next = fix(121.5, 31.2);
        assertTrue(next.startsWith("{\"longitude\":121.5,") && next.contains("\"city\":\"\","));
    }

    @Test
    public void gpsProviderOnOff() {
        startServer();
        lua();
        assertTrue(getGpsEnabled());
        // The switch reaches the listener through onProviderDisabled with status 0, and through
        // onProviderEnabled with status 1 below.
        gps.setProviderEnabled("gps", false);
        lua();
        assertFalse(getGpsEnabled());
        gps.setProviderEnabled("gps", true);
        lua();
        assertTrue(getGpsEnabled());
    }

    @Test
    public void stopServerStopsUpdates() {
        startServer();
        // The server is started twice on purpose: after a single stopServer, a later fix must
        // still leave getLocation unchanged.
        startServer();
        String first = fix(116.4, 39.9);
        assertTrue(first.contains("116.4"));
        stopServer();
        assertEquals(first, fix(121.5, 31.2));
    }

    @Test
    public void stopBeforeStartAndRefusedPermissionAreCaught() {
        // With the static manager cleared, stopServer runs with no manager. The refused permission
        // then makes the stub throw SecurityException inside startServer. The test passes only if
        // neither call lets an exception out.
        setStaticField(QkaPublicUtil.class, "tencentLocationManager", null);
        stopServer();
        shadowOf(game.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        startServer();
        lua();
        // The refused request registered no GPS listener.
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
    }
}

/*
 * Stand-in for the Tencent location SDK's manager (the SDK isn't served by any registry): it hands
 * the work on to Android's own LocationManager (the GPS provider) and Geocoder (the address).
 */
package com.tencent.map.geolocation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TencentLocationManager {
    private static final int STATUS_DISABLED = 0;
    private static final int STATUS_ENABLED = 1;
    private static final long MIN_TIME_MS = 1000;
    private static TencentLocationManager instance;

    private final Context context;
    private final LocationManager locationManager;
    private final Geocoder geocoder;
    private final Map<TencentLocationListener, LocationListener> listeners = new HashMap<TencentLocationListener, LocationListener>();

    private TencentLocationManager(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(context);
    }

    /** One manager per application. */
    public static synchronized TencentLocationManager getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new TencentLocationManager(application);
        }
        return instance;
    }

    /**
     * Listens to the GPS provider on the calling thread's looper: each fix reaches the listener
     * with error 0, and the provider's state is reported now and whenever it changes. Without the
     * fine location permission this throws SecurityException, as Android does.
     */
    public int requestLocationUpdates(final TencentLocationRequest request, final TencentLocationListener listener) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("\"gps\" location provider requires ACCESS_FINE_LOCATION permission.");
        }
        LocationListener gpsListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                Address address = request.wantsAddress() ? findAddress(location) : null;
                listener.onLocationChanged(new Fix(location, address), 0, "OK");
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
                listener.onStatusUpdate(provider, STATUS_ENABLED, provider + " enabled");
            }

            @Override
            public void onProviderDisabled(String provider) {
                listener.onStatusUpdate(provider, STATUS_DISABLED, provider + " disabled");
            }
        };
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_MS, 0, gpsListener);
        listeners.put(listener, gpsListener);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            gpsListener.onProviderEnabled(LocationManager.GPS_PROVIDER);
        } else {
            gpsListener.onProviderDisabled(LocationManager.GPS_PROVIDER);
        }
        // This stub always returns 0, whereas the Tencent SDK returns a nonzero error code when it
        // cannot register the listener.
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        LocationListener gpsListener = listeners.remove(listener);
        if (gpsListener != null) {
            locationManager.removeUpdates(gpsListener);
        }
    }

    /** The Geocoder's first address for that place, or null when it has none. */
    private Address findAddress(Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> found = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return found == null || found.isEmpty() ? null : found.get(0);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A GPS fix and its address. Android's Address has no town or village, so those stay "".
     */
    private static class Fix implements TencentLocation {
        private final Location location;
        private final Address address;

        Fix(Location location, Address address) {
            this.location = location;
            this.address = address;
        }

        private static String text(String part) {
            return part == null ? "" : part;
        }

        @Override
        public double getLongitude() {
            return location.getLongitude();
        }

        @Override
        public double getLatitude() {
            return location.getLatitude();
        }

        @Override
        public double getAltitude() {
            return location.getAltitude();
        }

        @Override
        public String getNation() {
            return address == null ? "" : text(address.getCountryName());
        }

        @Override
        public String getProvince() {
            return address == null ? "" : text(address.getAdminArea());
        }

        @Override
        public String getCity() {
            return address == null ? "" : text(address.getLocality());
        }

        @Override
        public String getDistrict() {
            return address == null ? "" : text(address.getSubLocality());
        }

        @Override
        public String getTown() {
            return "";
        }

        @Override
        public String getVillage() {
            return "";
        }

        @Override
        public String getStreet() {
            return address == null ? "" : text(address.getThoroughfare());
        }

        @Override
        public String getStreetNo() {
            return address == null ? "" : text(address.getSubThoroughfare());
        }

        @Override
        public String getAddress() {
            return address == null || address.getMaxAddressLineIndex() < 0 ? "" : text(address.getAddressLine(0));
        }
    }
}

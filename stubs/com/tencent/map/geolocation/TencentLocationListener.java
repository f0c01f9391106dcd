/*
 * Stand-in for the Tencent location SDK's listener (the SDK isn't served by any registry): it
 * receives each fix and each change of a provider's state.
 */
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    /** A fix; error 0 means the location is valid, reason says why otherwise. */
    void onLocationChanged(TencentLocation location, int error, String reason);

    /** A provider ("gps") was enabled (status 1) or disabled (status 0). */
    void onStatusUpdate(String name, int status, String desc);
}

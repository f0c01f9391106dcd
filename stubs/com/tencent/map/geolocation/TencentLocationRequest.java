/*
 * Stand-in for the Tencent location SDK's request (the SDK isn't served by any registry): it only
 * carries the level of detail asked for.
 */
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    /** Coordinates only; any higher level also asks for the place's address. */
    private static final int REQUEST_LEVEL_GEO = 0;

    private int requestLevel = REQUEST_LEVEL_GEO;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setRequestLevel(int level) {
        requestLevel = level;
        return this;
    }

    boolean wantsAddress() {
        return requestLevel > REQUEST_LEVEL_GEO;
    }
}

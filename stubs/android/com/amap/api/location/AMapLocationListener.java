// Stand-in for AMap's AMapLocationListener (com.amap.api.location), part of the AMap location SDK (a device plus
// AMap's servers) that is replaced here by a stand-in over Android's LocationManager: receives each location result.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}

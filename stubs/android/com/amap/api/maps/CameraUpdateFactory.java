// Stand-in for AMap's CameraUpdateFactory (com.amap.api.maps), part of the AMap map SDK that is replaced here by a
// plain stand-in: makes the camera moves the code asks for.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position, null);
    }

    /** Moves the camera's target, keeping its zoom, tilt and bearing. */
    public static CameraUpdate changeLatLng(LatLng target) {
        return new CameraUpdate(null, target);
    }
}

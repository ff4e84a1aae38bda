// Stand-in for AMap's CameraPosition (com.amap.api.maps.model), part of the AMap map SDK that is replaced here by a
// plain stand-in: where the camera looks (target), its zoom level, tilt and bearing.
package com.amap.api.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CameraPosition)) {
            return false;
        }
        CameraPosition that = (CameraPosition) other;
        return (target == null ? that.target == null : target.equals(that.target))
                && Float.compare(zoom, that.zoom) == 0
                && Float.compare(tilt, that.tilt) == 0
                && Float.compare(bearing, that.bearing) == 0;
    }

    @Override
    public int hashCode() {
        int result = target == null ? 0 : target.hashCode();
        result = 31 * result + Float.hashCode(zoom);
        result = 31 * result + Float.hashCode(tilt);
        return 31 * result + Float.hashCode(bearing);
    }

    @Override
    public String toString() {
        return "target=" + target + ", zoom=" + zoom + ", tilt=" + tilt + ", bearing=" + bearing;
    }
}

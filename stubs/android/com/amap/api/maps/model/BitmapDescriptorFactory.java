// Stand-in for AMap's BitmapDescriptorFactory (com.amap.api.maps.model), part of the AMap map SDK that is replaced
// here by a plain stand-in: makes a marker image from a bitmap.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /** No descriptor for a missing bitmap (e.g. a resource that does not decode). */
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap);
    }
}

// Stand-in for AMap's BitmapDescriptor (com.amap.api.maps.model), part of the AMap map SDK that is replaced here by
// a plain stand-in: the image a marker is drawn with.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}

// Stand-in for AMap's MapView (com.amap.api.maps), the map view of the AMap map SDK, a renderer replaced here by a
// plain stand-in: a FrameLayout with a plain background that holds the AMap object and takes the lifecycle calls.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final AMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(0xFFDDE6EE);
        }
        map = new AMap(this);
        // No projection without a renderer: a long press reports the point the camera looks at.
        setOnLongClickListener(v -> {
            map.performMapLongClick(map.getCameraPosition().target);
            return true;
        });
    }

    public AMap getMap() {
        return map;
    }

    // Nothing is rendered, so there is nothing to set up, pause, resume or save.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        map.clear();
    }
}

// Stand-in for AMap's AMapLocationClient (com.amap.api.location), part of the AMap location SDK (a device plus AMap's
// servers) that cannot be had here: it reports the device's last known location from Android's LocationManager
// (the newest of the GPS, network and passive providers), with the city from android.location.Geocoder when it
// answers, through the listener on the main thread, a second after startLocation, as a device's first fix takes time.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

    /** errorCode when the app holds no location permission. */
    private static final int ERROR_NO_PERMISSION = 12;
    /** errorCode when the device has no position to give. */
    private static final int ERROR_NO_LOCATION = 4;
    /** Key of the administrative code in a geocoder Address's extras, where a geocoder gives one. */
    private static final String EXTRA_AD_CODE = "adcode";
    /** How long the first fix takes after startLocation. */
    private static final long FIRST_FIX_MS = 1000;

    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER
    };

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = locate();
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, option.getInterval());
            }
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (!started) {
            started = true;
            handler.postDelayed(report, FIRST_FIX_MS);
        }
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION) && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return new AMapLocation(ERROR_NO_PERMISSION, "缺少定位权限");
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        if (manager != null) {
            for (String provider : PROVIDERS) {
                Location last;
                try {
                    last = manager.getLastKnownLocation(provider);
                } catch (SecurityException | IllegalArgumentException e) {
                    // a provider this permission does not cover, or one the device lacks
                    continue;
                }
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
            }
        }
        if (newest == null) {
            return new AMapLocation(ERROR_NO_LOCATION, "未获取到设备位置");
        }
        AMapLocation location = new AMapLocation(newest);
        Address address = geocode(newest);
        if (address != null) {
            String city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
            location.setCity(city != null ? city : "");
            Bundle extras = address.getExtras();
            String adCode = extras != null ? extras.getString(EXTRA_AD_CODE) : null;
            location.setAdCode(adCode != null ? adCode : "");
        }
        return location;
    }

    private Address geocode(Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> found = new Geocoder(context, Locale.CHINA)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return found == null || found.isEmpty() ? null : found.get(0);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}

package com.yunos.tv.core.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import com.amap.api.location.AMapLocation;
import com.yunos.tv.core.CoreApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's location for the takeout pages: startLocation takes the platform's last known fix
 * (network, then GPS), keeps it and tells the listener (an AMapLocation, error code 0 on success,
 * a failed one when there is no fix or no permission). getLatitude / getLongitude give the kept
 * fix as text, "" before there is one.
 */
public class LocationAssist {
    public static final int REQUEST_CODE_LOCATION = 1001;

    public interface OnAMapLocationChange {
        void onLocationChanged(AMapLocation aMapLocation);
    }

    /** The last fix that succeeded. */
    public static class LocationInfo {
        private final AMapLocation location;

        LocationInfo(AMapLocation location) {
            this.location = location;
        }

        public AMapLocation getLocation() {
            return location;
        }
    }

    private static final LocationAssist INSTANCE = new LocationAssist();
    private final List<OnAMapLocationChange> listeners = new ArrayList<>();
    private LocationInfo location;

    private LocationAssist() {
    }

    public static LocationAssist getInstance() {
        return INSTANCE;
    }

    /**
     * Asks for the location permission where the platform asks at run time; the activity's
     * onRequestPermissionsResult follows, at once when the permission is already held.
     */
    public void requestLocationPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION);
        }
    }

    public void startLocation(OnAMapLocationChange listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        AMapLocation result = locate(CoreApplication.getApplication());
        if (result.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            location = new LocationInfo(result);
        }
        for (OnAMapLocationChange l : new ArrayList<>(listeners)) {
            l.onLocationChanged(result);
        }
    }

    public void stopLocation(OnAMapLocationChange listener) {
        listeners.remove(listener);
    }

    /** The last successful fix, null before there is one. */
    public LocationInfo getLocation() {
        return location;
    }

    public String getLatitude() {
        return location == null ? "" : String.valueOf(location.getLocation().getLatitude());
    }

    public String getLongitude() {
        return location == null ? "" : String.valueOf(location.getLocation().getLongitude());
    }

    private static boolean hasPermission(Context context) {
        return context != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    private static AMapLocation locate(Context context) {
        if (hasPermission(context)) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                try {
                    Location last = manager == null ? null : manager.getLastKnownLocation(provider);
                    if (last != null) {
                        return new AMapLocation(last);
                    }
                } catch (SecurityException | IllegalArgumentException e) {
                    // that provider is not open to this app
                }
            }
        }
        AMapLocation failed = new AMapLocation(LocationManager.NETWORK_PROVIDER);
        failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        return failed;
    }
}

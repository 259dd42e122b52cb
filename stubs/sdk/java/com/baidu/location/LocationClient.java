/*
 * Stand-in for the Baidu location SDK's LocationClient. A device: it hands on to Android's
 * LocationManager. start() registers for updates of the network provider (and of GPS when the
 * option opens it) on the main looper; requestLocation() hands over the latest fix the device
 * already knows, if any; each fix reaches the registered listeners on the main thread as a
 * BDLocation. Coordinates are passed on as the device reports them (no datum shift). When the
 * option asks for an address, the address parts come from android.location.Geocoder; they stay
 * null when no geocoder answers.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final long MIN_TIME_MS = 1000;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        for (String provider : providers()) {
            try {
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, 0f, updates,
                        Looper.getMainLooper());
            } catch (SecurityException e) {
                // no location permission: this provider gives nothing
            } catch (IllegalArgumentException e) {
                // provider not on this device
            }
        }
    }

    public void stop() {
        started = false;
        locationManager.removeUpdates(updates);
    }

    /** Hands over the latest fix already known, if any; later fixes arrive through start(). */
    public void requestLocation() {
        if (!started) {
            return;
        }
        Location latest = null;
        for (String provider : providers()) {
            try {
                Location known = locationManager.getLastKnownLocation(provider);
                if (known != null && (latest == null || known.getTime() > latest.getTime())) {
                    latest = known;
                }
            } catch (SecurityException e) {
                // no location permission
            } catch (IllegalArgumentException e) {
                // provider not on this device
            }
        }
        if (latest != null) {
            final Location fix = latest;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(fix);
                }
            });
        }
    }

    private List<String> providers() {
        List<String> wanted = new ArrayList<String>();
        List<String> present = locationManager.getAllProviders();
        if (present.contains(LocationManager.NETWORK_PROVIDER)) {
            wanted.add(LocationManager.NETWORK_PROVIDER);
        }
        if (option.openGps && present.contains(LocationManager.GPS_PROVIDER)) {
            wanted.add(LocationManager.GPS_PROVIDER);
        }
        return wanted;
    }

    private void deliver(Location location) {
        if (!started) {
            return;
        }
        BDLocation fix = new BDLocation(location.getLatitude(), location.getLongitude());
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(
                        location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address address = found.get(0);
                    fix.province = address.getAdminArea();
                    fix.city = address.getLocality();
                    fix.district = address.getSubLocality();
                    fix.addrStr = address.getMaxAddressLineIndex() >= 0
                            ? address.getAddressLine(0) : null;
                }
            } catch (Exception e) {
                // no geocoder answer: the address stays unknown
            }
        }
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(fix);
        }
    }
}

// Stand-in for the Baidu location SDK's LocationClient: reports Android LocationManager fixes as BDLocation, with addresses from Android's Geocoder.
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
import java.util.Locale;

public class LocationClient {

    private final Context context;
    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener androidListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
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
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    // Asks the network and, if the option opens it, the GPS provider for fixes every scan span; the last known fix comes first.
    public void start() {
        if (started || manager == null) {
            return;
        }
        started = true;
        Location last = null;
        // A missing permission gives no callback at all here, whereas the Baidu SDK still reports
        // a BDLocation whose location type marks the failure.
        try {
            for (String provider : manager.getAllProviders()) {
                if (LocationManager.NETWORK_PROVIDER.equals(provider) || (option.openGps && LocationManager.GPS_PROVIDER.equals(provider))) {
                    // A scan span of 0 asks Android for continuous updates with no minimum
                    // interval. The Baidu SDK differs: a span under 1000 ms there means a single
                    // fix.
                    manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0, androidListener, Looper.getMainLooper());
                    Location known = manager.getLastKnownLocation(provider);
                    if (known != null && (last == null || known.getTime() > last.getTime())) {
                        last = known;
                    }
                }
            }
        } catch (SecurityException e) {
            // Without the location permission no fix comes.
        }
        if (last != null) {
            report(last);
        }
    }

    public void stop() {
        started = false;
        if (manager != null) {
            manager.removeUpdates(androidListener);
        }
    }

    private void report(Location location) {
        final BDLocation bdLocation = new BDLocation(location.getLatitude(), location.getLongitude());
        if (!option.needAddress && !option.needDescribe) {
            deliver(bdLocation);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(bdLocation.getLatitude(), bdLocation.getLongitude(), 1);
                    if (found != null && !found.isEmpty()) {
                        Address address = found.get(0);
                        StringBuilder text = new StringBuilder();
                        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                            text.append(address.getAddressLine(i));
                        }
                        bdLocation.addrStr = text.toString();
                        if (address.getFeatureName() != null) {
                            bdLocation.semaAptag = "在" + address.getFeatureName() + "附近";
                        }
                    }
                } catch (Exception e) {
                    // No geocoder answer: the fix goes on without an address.
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(bdLocation);
                    }
                });
            }
        }).start();
    }

    private void deliver(BDLocation location) {
        if (!started) {
            return;
        }
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}

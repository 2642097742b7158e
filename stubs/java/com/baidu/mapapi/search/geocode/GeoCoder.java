// Stand-in for the Baidu map SDK's GeoCoder: answers through Android's Geocoder, reporting on the main thread.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeoCoder {

    private final Geocoder geocoder;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
        geocoder = new Geocoder(SDKInitializer.getContext(), Locale.CHINA);
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(final GeoCodeOption option) {
        final GeoCodeResult result = new GeoCodeResult();
        try {
            String query = (option.city == null ? "" : option.city) + (option.address == null ? "" : option.address);
            List<Address> found = geocoder.getFromLocationName(query, 1);
            if (found == null || found.isEmpty() || !found.get(0).hasLatitude()) {
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            } else {
                result.location = new LatLng(found.get(0).getLatitude(), found.get(0).getLongitude());
            }
        } catch (IOException | IllegalArgumentException e) {
            result.error = SearchResult.ERRORNO.NETWORK_ERROR;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        try {
            List<Address> found = option.location == null ? null
                    : geocoder.getFromLocation(option.location.latitude, option.location.longitude, 1);
            if (found == null || found.isEmpty()) {
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            } else {
                StringBuilder text = new StringBuilder();
                for (int i = 0; i <= found.get(0).getMaxAddressLineIndex(); i++) {
                    text.append(found.get(0).getAddressLine(i));
                }
                result.address = text.toString();
            }
        } catch (IOException | IllegalArgumentException e) {
            result.error = SearchResult.ERRORNO.NETWORK_ERROR;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}

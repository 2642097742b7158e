// Stand-in for the Baidu map SDK's GeoCoder: answers through Android's Geocoder, reporting on the main thread.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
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
        // City and address are simply joined into one free-text query for Android's geocoder,
        // whereas the Baidu SDK looks the address up within the given city.
        final String query = (option.city == null ? "" : option.city) + (option.address == null ? "" : option.address);
        lookup(query, null, new Found() {
            @Override
            public void found(List<Address> addresses, SearchResult.ERRORNO error) {
                final GeoCodeResult result = new GeoCodeResult();
                result.error = error;
                if (error == SearchResult.ERRORNO.NO_ERROR) {
                    if (addresses == null || addresses.isEmpty() || !addresses.get(0).hasLatitude()) {
                        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                    } else {
                        // The point is passed on as Android's geocoder gives it, not in the BD-09
                        // coordinates the Baidu SDK returns.
                        result.location = new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
                    }
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed && listener != null) {
                            listener.onGetGeoCodeResult(result);
                        }
                    }
                });
            }
        });
        return true;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        lookup(null, option.location, new Found() {
            @Override
            public void found(List<Address> addresses, SearchResult.ERRORNO error) {
                final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
                result.error = error;
                if (error == SearchResult.ERRORNO.NO_ERROR) {
                    if (addresses == null || addresses.isEmpty()) {
                        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                    } else {
                        StringBuilder text = new StringBuilder();
                        for (int i = 0; i <= addresses.get(0).getMaxAddressLineIndex(); i++) {
                            text.append(addresses.get(0).getAddressLine(i));
                        }
                        // Only the address text is filled in; the point, business circle and
                        // nearby POIs that the Baidu SDK's result carries stay unset here.
                        result.address = text.toString();
                    }
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed && listener != null) {
                            listener.onGetReverseGeoCodeResult(result);
                        }
                    }
                });
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }

    private interface Found {
        void found(List<Address> addresses, SearchResult.ERRORNO error);
    }

    // Android 13 and later answer through a listener; older versions block the calling thread, so
    // they look up on a thread of their own.
    private void lookup(final String name, final LatLng location, final Found found) {
        if (name == null && location == null) {
            found.found(null, SearchResult.ERRORNO.RESULT_NOT_FOUND);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Geocoder.GeocodeListener answer = new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    found.found(addresses, SearchResult.ERRORNO.NO_ERROR);
                }

                @Override
                public void onError(String message) {
                    found.found(null, SearchResult.ERRORNO.NETWORK_ERROR);
                }
            };
            if (name != null) {
                geocoder.getFromLocationName(name, 1, answer);
            } else {
                geocoder.getFromLocation(location.latitude, location.longitude, 1, answer);
            }
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        found.found(name != null ? geocoder.getFromLocationName(name, 1)
                                : geocoder.getFromLocation(location.latitude, location.longitude, 1), SearchResult.ERRORNO.NO_ERROR);
                    } catch (IOException | IllegalArgumentException e) {
                        found.found(null, SearchResult.ERRORNO.NETWORK_ERROR);
                    }
                }
            }).start();
        }
    }
}

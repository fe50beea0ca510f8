// Stand-in for the Baidu Map SDK's GeoCoder (the geocoding server can't be had here): answers on
// the main looper from what it is given. The only place it knows by name is the position the
// location setting gives (system properties bu54.location.lat / .lng / .addr); any other point is
// named by its coordinates, and any other address is not found.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void geocode(GeoCodeOption option) {
        LatLng found = null;
        String address = option == null ? null : option.address;
        LatLng known = knownPoint();
        String knownAddr = System.getProperty("bu54.location.addr");
        if (known != null && !TextUtils.isEmpty(address) && !TextUtils.isEmpty(knownAddr)
                && knownAddr.contains(address.trim())) {
            found = known;
        }
        final GeoCodeResult result = new GeoCodeResult(found);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        LatLng point = option == null ? null : option.location;
        String address = null;
        if (point != null) {
            LatLng known = knownPoint();
            String knownAddr = System.getProperty("bu54.location.addr");
            if (known != null && !TextUtils.isEmpty(knownAddr)
                    && known.latitude == point.latitude && known.longitude == point.longitude) {
                address = knownAddr;
            } else {
                address = String.format(Locale.US, "%.6f,%.6f", point.latitude, point.longitude);
            }
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(point, address);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
    }

    /** After destroy the listener hears nothing more, not even answers still queued. */
    public void destroy() {
        listener = null;
    }

    private static LatLng knownPoint() {
        try {
            String lat = System.getProperty("bu54.location.lat");
            String lng = System.getProperty("bu54.location.lng");
            if (lat == null || lng == null) {
                return null;
            }
            return new LatLng(Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

// Stand-in for the Baidu Location SDK's LocationClient (a device position source): reports,
// through the registered listeners on the main looper, the position a setting gives - the Java
// system properties bu54.location.lat / bu54.location.lng (and optional bu54.location.addr,
// bu54.location.radius in metres), read at each report. With no valid setting the report is a
// failure (TypeCriteriaException) with no coordinates, never an invented place.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = readLocation();
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                l.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private BDLocation readLocation() {
        try {
            String lat = System.getProperty("bu54.location.lat");
            String lng = System.getProperty("bu54.location.lng");
            if (lat != null && lng != null) {
                String radius = System.getProperty("bu54.location.radius");
                String addr = option.isNeedAddress ? System.getProperty("bu54.location.addr") : null;
                return new BDLocation(BDLocation.TypeGpsLocation, Double.parseDouble(lat.trim()),
                        Double.parseDouble(lng.trim()),
                        radius == null ? 0f : Float.parseFloat(radius.trim()), addr);
            }
        } catch (NumberFormatException e) {
            // An unreadable setting is no position.
        }
        return new BDLocation(BDLocation.TypeCriteriaException, Double.MIN_VALUE, Double.MIN_VALUE,
                0f, null);
    }
}

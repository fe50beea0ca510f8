// Stand-in for the Baidu Map SDK's BaiduMap (the map controller of a renderer that can't be had
// here): keeps the map status, the overlays, the info window and the location data the code sets,
// and reports status changes to the listener on the main looper as the real map does.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    /** A new map shows (0, 0) at zoom 12 until the code moves it. */
    private MapStatus mapStatus = new MapStatus(new LatLng(0, 0), 12f);
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private InfoWindow infoWindow;
    private MyLocationData myLocationData;
    private OnMapStatusChangeListener statusListener;
    private OnMarkerClickListener markerClickListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    BaiduMap() {
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus mapStatus);

        void onMapStatusChange(MapStatus mapStatus);

        void onMapStatusChangeFinish(MapStatus mapStatus);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        return overlay;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    /** The new status holds at once; the listener hears start, change and finish afterwards. */
    public void setMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        final MapStatus from = mapStatus;
        final MapStatus to = update.applyTo(from);
        mapStatus = to;
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener listener = statusListener;
                if (listener != null) {
                    listener.onMapStatusChangeStart(from);
                    listener.onMapStatusChange(to);
                    listener.onMapStatusChangeFinish(to);
                }
            }
        });
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        overlays.clear();
        infoWindow = null;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
    }
}

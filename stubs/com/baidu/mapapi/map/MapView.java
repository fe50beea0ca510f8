// Stand-in for the Baidu Map SDK's MapView (a renderer that can't be had here): a plain view that
// holds the map object, which keeps the status and the overlays the code sets; nothing is drawn.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
        // No renderer to resume.
    }

    public void onPause() {
        // No renderer to pause.
    }

    public void onDestroy() {
        // No renderer to release.
    }
}

// Stand-in for the Baidu Map SDK's BitmapDescriptor (an image for the renderer): keeps the view it
// was made from; nothing is rendered.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
    final View view;

    BitmapDescriptor(View view) {
        this.view = view;
    }
}

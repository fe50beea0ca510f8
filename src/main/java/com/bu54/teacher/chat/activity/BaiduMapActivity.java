/*
 * Builds the screen inside a CustomTitle wrapper, reads coordinates and address from the launching
 * intent, and centers the Baidu map on that point at zoom 17 with one marker. The map view's
 * onResume, onPause and onDestroy are forwarded from the matching activity callbacks, as the map
 * view requires. The title's left area closes the screen.
 */
package com.bu54.teacher.chat.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.view.CustomTitle;

/**
 * The place a location message shares, marked on the map with its address. Extras: "latitude",
 * "longitude" (double) and "address".
 */
public class BaiduMapActivity extends BaseActivity implements View.OnClickListener {

    private CustomTitle mCustom;
    private MapView mMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, 5);
        mCustom.setContentLayout(R.layout.activity_chat_baidumap);
        setContentView(mCustom.getMViewGroup());
        mCustom.setTitleText("位置信息");
        mCustom.getleftlay().setOnClickListener(this);

        mMapView = (MapView) findViewById(R.id.bmapView);
        TextView addressView = (TextView) findViewById(R.id.tv_address);

        // Missing extras default to 0, which centers the map on latitude 0, longitude 0.
        double latitude = getIntent().getDoubleExtra("latitude", 0);
        double longitude = getIntent().getDoubleExtra("longitude", 0);
        String address = getIntent().getStringExtra("address");
        // A null or empty address shows as blank text.
        addressView.setText(TextUtils.isEmpty(address) ? "" : address);

        LatLng point = new LatLng(latitude, longitude);
        BaiduMap map = mMapView.getMap();
        map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(17).build()));
        // This ImageView is never attached to the window; fromView renders it into a bitmap that
        // becomes the marker icon.
        ImageView pin = new ImageView(this);
        pin.setImageResource(R.drawable.map_point_default);
        map.addOverlay(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromView(pin)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map view is paused and destroyed before the activity's own callbacks run, the
        // reverse of resume, where super runs first.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the title's left area is handled; any other click does nothing.
        if (v == mCustom.getleftlay()) {
            finish();
        }
    }
}

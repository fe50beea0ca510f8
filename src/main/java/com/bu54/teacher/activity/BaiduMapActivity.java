/*
 * A map screen that works in one of two modes, read from the "INTENT_TYPE_MAP_MODE" extra: mode 0
 * finds nearby teachers and shows them as tappable markers, and mode 1 lets the user pick an
 * address and hands it back to the caller. A single location fix centres the map, and every later
 * pan or zoom reverse-geocodes the new map centre. The location listener, the geocoder callback
 * and the click handler all share the chosen point (mLatitude, mLongitude, adress), and the last
 * writer wins. onCreate must run initViews before initDatas, because initDatas writes to the
 * search label. onStart then starts the location client, and onDestroy releases the client, the
 * geocoder and the map view.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bu54.teacher.R;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.SearchMapRequest;
import com.bu54.teacher.net.vo.SearchMapResponse;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.ImageLoadCompleteListener;
import com.bu54.teacher.util.ImageLoaderCallback;
import com.bu54.teacher.util.ImageUtil;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomTitle;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

public class BaiduMapActivity extends BaseActivity implements View.OnClickListener,
                        BaiduMap.OnMapStatusChangeListener,OnGetGeoCoderResultListener {


    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private CustomTitle mCustom;

    // UI相关
    private TextView mTextViewResult;
    private ImageView mImageViewMyLocation;
    private RelativeLayout mLayoutSearch;
    private TextView mTextViewSearch;
    private ImageButton mButtonOk;

    // 定位相关
    LocationClient mLocationClient;
    MyLocationListener mMyLocationListener;

    /**
     * The teacher marker currently drawn with the pressed icon, so the next tap can turn it back
     * to the default icon; it is reset to null whenever the map is cleared.
     */
    private Marker mMarker;
    /**
     * The map status seen by the previous start or finish callback, which isMapDrag compares
     * against to tell a pan from a zoom.
     */
    private MapStatus mMapStatusCache;
    /**
     * Measured once the layout has a size, then used as the vertical slide distance for the search
     * layout.
     */
    private int mTextViewSearchWidth;
    private double mLatitude,mLongitude;//选中位置坐标
    private String adress;

    private boolean buttonOk;
    /**
     * The info-window view inflated by the most recent marker tap; the avatar-load callback reads
     * its tags to rebuild the window.
     */
    private View showingView;
    private int mMapType;// 0:找附近老师，1，定位住址
    /**
     * Cleared by the first location fix; until then, status changes never trigger the bounce
     * animation, and only the first fix recentres the map.
     */
    private boolean isFirstLoc = true;

    GeoCoder mSearch = null; // 搜索模块，也可去掉地图模块独立使用
    @Override
    protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         mCustom = new CustomTitle(this,5);
         mCustom.setContentLayout(R.layout.map_layout);
         setContentView(mCustom.getMViewGroup());

        initViews();
        initDatas();
        initLocation();
        // This runs before any location fix arrives, so the request uses whatever target the map
        // has at creation; the first fix sends a second request from the real position.
        if(mMapType==0){
            LatLng current = getCurrentLocation();
            if(current!=null){
                requestTeacherList(current.latitude, current.longitude);
            }
        }

    }

    private void initViews() {
        mCustom.setTitleText("地图");
        mCustom.getleftlay().setOnClickListener(this);

        mMapView = (MapView)findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mTextViewResult = (TextView)findViewById(R.id.textview_location);
        mImageViewMyLocation = (ImageView)findViewById(R.id.imageview_my_location);
        mLayoutSearch = (RelativeLayout) findViewById(R.id.layout_search);
        mTextViewSearch = (TextView) findViewById(R.id.textview_search);
        mButtonOk = (ImageButton) findViewById(R.id.button_confirm);
        mButtonOk.setOnClickListener(this);
        mTextViewSearch.setOnClickListener(this);

    }
    private void initDatas() {
        // Any value other than 0 or 1 leaves the label unset, and onClick then neither searches
        // nor returns a result.
        this.mMapType=getIntent().getIntExtra("INTENT_TYPE_MAP_MODE", 0);
        if(mMapType == 1){
            mTextViewSearch.setText("设为上课地址");
        }else if(mMapType==0){
            mTextViewSearch.setText("搜索附近老师");
        }

        // The activity itself receives the geocoder results, so reverse lookups land in
        // onGetReverseGeoCodeResult.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
    }
    private void initLocation() {

        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);  //注册监听函数

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        // A scan span is set, but MyLocationListener stops the client on its first non-null fix,
        // so each start yields one usable fix.
        option.setScanSpan(1000);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        mLocationClient.setLocOption(option);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The client restarts on every onStart; after the first fix, later fixes only refresh the
        // location dot and the address text.
        mBaiduMap.setOnMapStatusChangeListener(this);
        mLocationClient.start();
    }

    private void moveMapToPosition(final LatLng position){
        MapStatus mapStatus = new MapStatus.Builder()
                .target(position)
                .zoom(18)
                .build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        mBaiduMap.setMapStatus(mapStatusUpdate);
    }

    /**
     * Returns the map centre at once, while the reverse lookup it starts finishes later in
     * onGetReverseGeoCodeResult; callers that read mLatitude, mLongitude or adress right away see
     * the previous lookup's values.
     */
    private LatLng getCurrentLocation(){
        MapStatus mapStatus = mBaiduMap.getMapStatus();
        LatLng current = mapStatus.target;
        mSearch.reverseGeoCode(new ReverseGeoCodeOption()
            .location(current));
        return current;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {}

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // On a null or failed result, the previously chosen point and address are kept unchanged.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(BaiduMapActivity.this,"",
                    Toast.LENGTH_LONG).show();
            return;
        }
        LatLng latLng = result.getLocation();
        mTextViewResult.setText(result.getAddress());

        mLatitude = latLng.latitude;
        mLongitude = latLng.longitude;
        adress = result.getAddress();
    }

    /**
     * Posts the coordinates to "api/search/map"; the reply reaches teacherListCallBack, which adds
     * markers without clearing those already on the map.
     */
    private void requestTeacherList(double lat,double lon) {
        SearchMapRequest request = new SearchMapRequest();
        request.setLon(lon);
        request.setLat(lat);
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(request);

        HttpUtils_2.httpPost(this, "api/search/map",zJsonRequest, teacherListCallBack);


    }
    private BaseRequestCallback teacherListCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int statusCode, Object data) {
            // The callback assumes the data is a list of SearchMapResponse; only success is
            // handled here.
            ArrayList<SearchMapResponse> teachers = (ArrayList<SearchMapResponse>) data;
            addTeachersToMap(teachers);
        }
    };
    private void addTeachersToMap(ArrayList<SearchMapResponse> teachers) {
        if (teachers != null && teachers.size() > 0) {
            int size = teachers.size();
            for (int i = 0; i < size; i++) {
                SearchMapResponse teacher = teachers.get(i);
                // Teachers without both coordinates are skipped rather than placed at a default
                // point.
                if (teacher.getLat() == null || teacher.getLon() == null) {
                    continue;
                }

                double lat = Double.valueOf(teacher.getLat());
                double lon = Double.valueOf(teacher.getLon());

                // Each marker icon is a snapshot of an ImageView rendered through fromView; the
                // pressed and default icons are built the same way when the selection changes.
                ImageView imageView = new ImageView(this);
                imageView.setImageResource(R.drawable.map_point_default);
                BitmapDescriptor bd = BitmapDescriptorFactory.fromView(imageView);
                LatLng point = new LatLng(lat, lon);

                OverlayOptions options = new MarkerOptions()
                    .position(point).icon(bd).zIndex(9);
                // If adding a marker fails, the method returns early, so the remaining teachers
                // and the click listener below are skipped.
                if (mBaiduMap == null || options == null)return;
                Overlay marker = mBaiduMap.addOverlay(options);
                if(marker==null)return;
                Bundle bundle = new Bundle();
                // The teacher record rides on the marker's extra info, which is how the click
                // listener finds out which teacher was tapped.
                bundle.putSerializable("teacher", teacher);
                ((Marker) marker).setExtraInfo(bundle);
            }

            // Set after every batch, which replaces any earlier listener; markers without extra
            // info, such as the red location dot, are ignored.
            mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

                @Override
                public boolean onMarkerClick(final Marker marker) {
                    final Bundle bundle = marker.getExtraInfo();
                    if (bundle == null)
                        return false;
                    ImageView imageView = new ImageView(BaiduMapActivity.this);
                    imageView.setImageResource(R.drawable.map_point_pressed);
                    BitmapDescriptor bd = BitmapDescriptorFactory
                            .fromView(imageView);
                    marker.setIcon(bd);
                    // Only one marker shows the pressed icon at a time: the previous one is given
                    // the default icon before the new one is remembered.
                    if (mMarker != null) {
                        ImageView imageViewPress = new ImageView(BaiduMapActivity.this);
                        imageViewPress.setImageResource(R.drawable.map_point_default);
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                                .fromView(imageViewPress);
                        mMarker.setIcon(bitmapDescriptor);
                    }
                    mMarker = marker;
                    final SearchMapResponse teacher = (SearchMapResponse) bundle
                            .getSerializable("teacher");

                    double mlatitude = Double.valueOf(teacher.getLat());
                    double mlongitude = Double.valueOf(teacher.getLon());
                    LatLng mlatLng = new LatLng(mlatitude, mlongitude);

                     View view= getLayoutInflater().inflate(R.layout.map_item_teacherinfo_, null);
                    ImageView headImageView = (ImageView) view
                            .findViewById(R.id.imageview_head);
                    TextView nameTextView = (TextView) view
                            .findViewById(R.id.textview_name);
                    TextView gradeSubjectTextView = (TextView) view
                            .findViewById(R.id.textview_subject);
                    RatingBar ratingBar = (RatingBar) view
                            .findViewById(R.id.ratingbar_evaluation);
                    String grade_score=teacher.getAvg_score();
                    // The score is halved to fit the bar, and a halved score of exactly 0 is shown
                    // as full: "8" gives 4.0, "0" gives 5, and a missing score also gives 5.
                    if(grade_score!=null) {
                        ratingBar.setRating(Float.parseFloat(teacher.getAvg_score())/2==0?5:(Float.parseFloat(teacher.getAvg_score())/2));
                    } else{
                        ratingBar.setRating(5);
                    }

                    // Falls back to the alias when the teacher has no nickname.
                    if (teacher.getNickname() == null) {
                        nameTextView.setText(teacher.getTeacher_alias());
                    } else {
                        nameTextView.setText(teacher.getNickname());
                    }
                    gradeSubjectTextView.setText(Util.getTeacherGradeString(teacher.getGrade())+"   "+Util.getTeacherSubjectString(teacher.getSubject()));

                    // A gender-based placeholder shows first, so the card has an image even when
                    // there is no avatar or the load has not finished.
                    ImageUtil.setDefaultImage(headImageView, teacher.getGender(),2);
                    if (teacher.getAvatar()!= null) {
                        ImageLoaderCallback.getInstance(BaiduMapActivity.this).DisplayImage(true, teacher.getAvatar(),
                                headImageView, new ImageLoadCompleteListener() {

                                    @Override
                                    public void imageLoadComplete(Bitmap bitmap) {
                                        // fromView captures the view as it looks at that moment,
                                        // so once the avatar arrives the window is rebuilt from
                                        // showingView and its tagged position and user id.
                                        InfoWindow infoWindow = new InfoWindow(BitmapDescriptorFactory
                                                .fromView(showingView), (LatLng) showingView.getTag(R.id.tag_second), -1 * showingView.getHeight() / 2,
                                                new InfoWindow.OnInfoWindowClickListener() {

                                                    @Override
                                                    public void onInfoWindowClick() {
                                                        Intent intent = new Intent(
                                                                BaiduMapActivity.this,
                                                                TeacherDetailNew2Activity.class);
                                                        intent.putExtra("teacherId",(String)showingView.getTag(R.id.tag_first));
                                                        startActivity(intent);
                                                    }
                                                });
                                        mBaiduMap.showInfoWindow(infoWindow);
                                    }
                                }, 150);
                    }
                    LatLng ll = new LatLng(mlatitude,
                            mlongitude);

                    // The window is placed at the teacher's coordinates and offset upward by half
                    // the view's height.
                    InfoWindow infoWindow = new InfoWindow(BitmapDescriptorFactory
                            .fromView(view), ll, -1 * view.getHeight() / 2,
                            new InfoWindow.OnInfoWindowClickListener() {

                                @Override
                                public void onInfoWindowClick() {
                                    Intent intent = new Intent(
                                            BaiduMapActivity.this,
                                            TeacherDetailNew2Activity.class);
                                    intent.putExtra("teacherId", teacher.getUser_id());
                                    startActivity(intent);
                                }
                            });
                    // These tags let the avatar callback rebuild an identical window from the view
                    // alone.
                    view.setTag(infoWindow);
                    view.setTag(R.id.tag_first, teacher.getUser_id());
                    view.setTag(R.id.tag_second, ll);
                    showingView = view;
                    mBaiduMap.showInfoWindow(infoWindow);

                    // Returning false leaves the map's own marker-click behaviour in place after
                    // the window is shown.
                    return false;
                }
            });
        }

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        LogUtil.d("onMapStatusChange");
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        LogUtil.d("onMapStatusChangeStart");
        // The result is discarded; this call runs only for its null checks, then the search layout
        // slides out of view and the cache records where the gesture began.
        isMapDrag(mapStatus, mMapStatusCache);
        animationSearchButtonIn();
        mMapStatusCache = mapStatus;
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        LogUtil.d("onMapStatusChangeFinish");
        buttonOk = false;
        // Each finished change reverse-geocodes the new centre, so the address text follows the
        // map.
        getCurrentLocation();
        // The cache holds the status from this gesture's start, so this compares start and end
        // targets: a pan from (30.0,120.0) to (30.001,120.0) counts as a drag, while a pure zoom
        // keeps the same target and does not.
        boolean isDrag = isMapDrag(mapStatus, mMapStatusCache);
        if (!isFirstLoc) {
            if (isDrag) {
                LogUtil.d("DragMap");
                animatorShowOut();
            }
        }
        mMapStatusCache = mapStatus;
    }

    /**
     * Plays in sequence: the location pin rises 50 px over 200 ms, drops back over 200 ms, and
     * then the search layout slides down from minus its width to 0 over 250 ms, 650 ms in all.
     */
    private void animatorShowOut(){
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mImageViewMyLocation, "translationY", 0, 90);
        animator1=ObjectAnimator.ofFloat(mImageViewMyLocation, "translationY", 0, -50);
        animator1.setDuration(200);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mImageViewMyLocation, "translationY", -50, 0);
        animator2.setDuration(200);
        AnimatorSet animatorSet = new AnimatorSet();
        measureWidth();
        mLayoutSearch.setVisibility(View.VISIBLE);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(mLayoutSearch, "translationY",
                -mTextViewSearchWidth, 0);
        animator3.setDuration(250);
        animatorSet.playSequentially(animator1, animator2,animator3);
        animatorSet.start();
    }
    /**
     * The measured width is 0 until the layout has been measured, so it is read again on every
     * call until it becomes positive, and then kept.
     */
    private void measureWidth(){
        if(mTextViewSearchWidth <= 0){
            mTextViewSearchWidth = mLayoutSearch.getMeasuredWidth();
        }
    }
    private void animationSearchButtonIn(){
        LogUtil.d("animationSearchButtonIn");
        measureWidth();
        // Slides the search layout up by its measured width over 150 ms; animatorShowOut brings it
        // back.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mLayoutSearch,"translationY",
                0, -mTextViewSearchWidth);
        animator.setDuration(150);
        animator.start();
    }

    /**
     * A missing previous status counts as a drag; otherwise only the targets are compared, with
     * exact double equality, and zoom or rotation are ignored.
     */
    private boolean isMapDrag(MapStatus first,MapStatus second){
        if(second == null && first != null){
            return true;
        }

        return !(first.target.latitude == second.target.latitude &&
                first.target.longitude == second.target.longitude);
    }

    /**
     * Each non-null fix updates the address text and the blue location data; only the first fix
     * also recentres, places the red dot and, in mode 0, loads teachers.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null)
                return;
            // Stopping on the first fix makes the 1000 ms scan span yield a single fix per start.
            mLocationClient.stop();
            String address = location.getAddrStr();
            adress=address;
            LogUtil.d("receive location :" + address);
            mTextViewResult.setText(address);
            MyLocationData locData = new MyLocationData.Builder()
            .accuracy(location.getRadius())
            .direction(100).latitude(location.getLatitude())
            .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());

                MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                    .target(ll).zoom(13).build());
                // animateMapStatus fires the status-change callbacks, but isFirstLoc is already
                // false by then, so this recentring can play the bounce animation.
                mBaiduMap.animateMapStatus(u);
                    ImageView imageView = new ImageView(BaiduMapActivity.this);
                    imageView.setImageResource(R.drawable.shape_little_dot_red);
                    BitmapDescriptor bd = BitmapDescriptorFactory.fromView(imageView);
                    OverlayOptions options = new MarkerOptions()
                        .position(ll).icon(bd).zIndex(9);
                    if (mBaiduMap == null || options == null) return;
                    Overlay marker = mBaiduMap.addOverlay(options);
                    if (marker == null) return;
                    // The chosen point starts as the device location, until the first reverse
                    // lookup overwrites it.
                    mLongitude= ll.longitude;
                    mLatitude= ll.latitude;
                if(mMapType==0){
                    requestTeacherList(ll.latitude, ll.longitude);
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs these lifecycle calls forwarded to pause and resume its rendering.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The listener is unregistered and the client stopped before the geocoder and the map view
        // are destroyed, so no late callback touches a destroyed map.
        mLocationClient.unRegisterLocationListener(mMyLocationListener);
        mLocationClient.stop();
        mSearch.destroy();
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.textview_search:
            buttonOk = true;
            animationSearchButtonIn();

            LatLng current = getCurrentLocation();

            // Clearing removes every overlay, including the red location dot, and mMarker is
            // dropped so the next tap does not restyle a marker that is gone.
            mBaiduMap.clear();
            mMarker = null;
            if(mMapType==0){
                requestTeacherList(current.latitude,current.longitude);
            }if(mMapType==1){
                //设置地址
                Intent intent=new Intent();
                intent.putExtra("latitude", mLatitude);
                intent.putExtra("longitude", mLongitude);
                intent.putExtra("address", adress);
                this.setResult(40002, intent);
                finish();
            }
            break;
        case R.id.button_confirm:
            // Only refreshes the reverse lookup for the current centre; nothing is sent back to
            // the caller.
            buttonOk = true;
            getCurrentLocation();
            break;
        case R.id.ab_standard_leftlay:
            finish();
            break;
        }
    }
}

/*
 * Shows a map centred on the device position, places markers for teachers returned by the server
 * around the map centre, and opens a teacher's detail screen from a marker's info window. The root
 * view is inflated once and reused. onStart starts the location client, whose first fix centres
 * the map, drops a red dot and, when mMapType is 0, requests the teacher list. Every map status
 * change end reverse-geocodes the map centre: the address labels are updated, and when mMapType is
 * 1 the coordinates and address are returned to the host activity. The search bar slides off on
 * each status change start and slides back in after repeated drags.
 */
package com.bu54.teacher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.InfoWindow.OnInfoWindowClickListener;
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
import com.bu54.teacher.activity.TeacherDetailNew2Activity;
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
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

public class BaiduMapFragment extends BaseFragment implements OnClickListener, OnMapStatusChangeListener,
		OnGetGeoCoderResultListener {
	/**
	 * Status recorded at the previous change start or finish; isMapDrag compares its target with
	 * the new one to tell whether the centre moved. Null until the first status change.
	 */
	private MapStatus mMapStatusCache;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	// 定位相关
	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;
	private TextView mTextViewResult;
	private ImageView mImageViewMyLocation;

	/**
	 * Cleared by the first location fix; gates the one-time centring, the red dot, and the
	 * drag-driven search bar.
	 */
	private boolean isFirstLoc = true;// 是否首次定位
	private GeoCoder mSearch = null; // 搜索模块

	private TextView mTextViewSearch;
	/**
	 * Measured width of the search layout, used as the translationY distance for sliding it; stays
	 * 0 until measureWidth reads a positive value.
	 */
	private int mTextViewSearchWidth;
	private LinearLayout mLayoutSearch;
	/**
	 * Reset in onResume, so the first qualifying drag after resuming only sets it and later drags
	 * show the search bar.
	 */
	private boolean showMsg;
	private ImageButton mButtonOk;
	private TextView mTextViewSearchAdress;
	private double mLatitude;
	private double mLongitude;
	/**
	 * Never assigned here, so it keeps its default of 0. 0 fetches and shows teachers; 1 returns
	 * the geocoded centre to the caller and finishes the activity.
	 */
	private int mMapType;
	private View mView;
	private Activity mActivity;
	/**
	 * Marker currently drawn with the pressed icon; reset to the default icon when another marker
	 * is clicked, and nulled when the map is cleared.
	 */
	private Marker mMarker;
	/**
	 * Info window content last shown; the avatar callback rebuilds the window from it, reading the
	 * teacher id and position from its tags.
	 */
	private View showingView;

	@Override
	public void onAttach(Activity activity) {
		// Kept so toasts, requests, intents and result delivery use the activity.
		mActivity=activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Init runs only on the first inflate, so the map, geocoder and location client are
		// created once per fragment instance, even when the view is recreated.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_baidumap, container, false);
			initViews();
			initData();
			initLocation();
		} else {  
			  
            // A reused view may still be attached to its old container; returning it without
            // detaching would make the framework throw IllegalStateException for a child that
            // already has a parent.
            ViewGroup parent = (ViewGroup) mView.getParent();  
            if (parent != null) {  
                parent.removeView(mView);  
            }  
        }  
		return mView;
	}
	private void initViews() {
        mMapView = (MapView) mView.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mTextViewResult = (TextView) mView.findViewById(R.id.textview_location);
        mImageViewMyLocation = (ImageView) mView.findViewById(R.id.imageview_my_location);
        mLayoutSearch = (LinearLayout) mView.findViewById(R.id.layout_search);
        mTextViewSearch = (TextView) mView.findViewById(R.id.textview_search);
        mTextViewSearchAdress = (TextView) mView.findViewById(R.id.text_adress);
        mButtonOk = (ImageButton) mView.findViewById(R.id.button_confirm);
        View leftButton=mView.findViewById(R.id.actionbar_backbtn);
        leftButton.setVisibility(View.GONE);
        mButtonOk.setOnClickListener(this);
        mTextViewSearch.setOnClickListener(this);
    }
	private void initData() {
		mTextViewSearch.setText("搜索附近老师");
        // Reverse-geocode results arrive in onGetReverseGeoCodeResult; the geocoder is destroyed
        // in onDestroy.
        mSearch = GeoCoder.newInstance();
        
		// 监听反地理编码结果
        mSearch.setOnGetGeoCodeResultListener(this);
    }
	
	private void initLocation() {
        mLocationClient = new LocationClient(mActivity.getApplicationContext());
        mMyLocationListener=new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
        // 定位初始化
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationMode.Hight_Accuracy);
        // Coordinates come back as bd09ll latitude/longitude. Updates are requested every 1000 ms
        // with an address, so getAddrStr is filled.
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
    }

	@Override
	public void onStart() {
		super.onStart();
		// 监听地图状态变化并启动定位
        mBaiduMap.setOnMapStatusChangeListener(this);
        // Paired with stop in onStop, so fixes are only requested while the fragment is started.
        mLocationClient.start();
	}
	@Override
	public void onResume() {
		super.onResume();
		//在onResume时执行mMapView.onResume()，实现地图生命周期管理
        mMapView.onResume();
        showMsg = false;
		// Refetches teachers around the current map centre on every resume; the call also starts a
		// reverse geocode of that centre.
		LatLng location = getCurrentLocation();
		if (location != null) {
			requestTeacherList(location.latitude, location.longitude);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		//在onPause时执行mMapView.onPause()，实现地图生命周期管理
        mMapView.onPause();
	}
	@Override
	public void onStop() {
		super.onStop();
		// 停止定位，onStart时重新启动
		mLocationClient.stop();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		//在onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		mSearch.destroy();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Slides the search layout off before the retained view is detached.
		animationSearchButtonIn();
        if (mView != null) {  
              
            ViewGroup parent = (ViewGroup) mView.getParent();  
            if (parent != null) {  
                parent.removeView(mView);  
            }  
        }  
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button_confirm:
			// Only starts a reverse geocode; in mode 1 its result returns the centre to the
			// caller.
			getCurrentLocation();
			break;
		case R.id.textview_search:
			animationSearchButtonIn();
			LatLng location = getCurrentLocation();
			// Removes the existing overlays before refetching, and nulls mMarker so a removed
			// marker is not reset on the next click.
			mBaiduMap.clear();
			mMarker=null;
			if(mMapType==0){
				requestTeacherList(location.latitude, location.longitude);
			}
			break;
		case R.id.ab_standard_leftlay:
			break;
		}
	}
	/**
	 * Returns the centre at once, while the address arrives asynchronously in
	 * onGetReverseGeoCodeResult, so the labels lag the returned value.
	 */
	private LatLng getCurrentLocation() {
		MapStatus mapStatus = mBaiduMap.getMapStatus();
		LatLng target = mapStatus.target;
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(target));
		return target;
	}
	
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(mActivity, "", Toast.LENGTH_LONG).show();
		} else {
			LatLng location = result.getLocation();
			mTextViewResult.setText(result.getAddress());
			mTextViewSearchAdress.setText(result.getAddress());
			// The caller receives result code 40002 with latitude, longitude and address extras.
			if(mMapType==1){
				Intent intent1=new Intent();
				intent1.putExtra("latitude", location.latitude);
				intent1.putExtra("longitude", location.longitude);
				intent1.putExtra("address", result.getAddress());
				mActivity.setResult(40002, intent1);
				mActivity.finish();
			}
		}

	}
	
	private BaseRequestCallback teacherListCallBack=new BaseRequestCallback() {
		@Override
		public void onSuccess(int requestId, Object result) {
			// The cast assumes the request layer delivers an ArrayList of SearchMapResponse; only
			// the success path is handled here.
			addTeachersToMap((ArrayList<SearchMapResponse>) result);
		}
	};
	
	/**
	 * Posts the centre coordinates to api/search/map inside the default ZJsonRequest; the response
	 * goes to teacherListCallBack, which adds the markers.
	 */
	private void requestTeacherList(double lat, double lon) {
		SearchMapRequest searchTeacherRequest = new SearchMapRequest();
		searchTeacherRequest.setLon(lon);
		searchTeacherRequest.setLat(lat);
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(searchTeacherRequest);
		HttpUtils_2.httpPost(mActivity,"api/search/map", zJsonRequest, teacherListCallBack);
	}
	private void addTeachersToMap(ArrayList<SearchMapResponse> list){
		// A null or empty list adds nothing and leaves the marker click listener unchanged.
		if(list!=null&&list.size()>0){
			int size=list.size();
			for(int i=0;i<size;i++){
				final SearchMapResponse teacher = list.get(i);
				String lat = teacher.getLat();
				String lon = teacher.getLon();
				// Teachers missing either coordinate are skipped; a non-numeric string makes
				// Double.valueOf throw NumberFormatException.
				if(lat==null||lon==null){
					continue;
				}
				double latitude = Double.valueOf(lat);
				double longitude = Double.valueOf(lon);
				ImageView iv = new ImageView(mActivity);
				iv.setImageResource(R.drawable.map_point_default);
				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(iv);
				LatLng latLng = new LatLng(latitude, longitude);
				OverlayOptions option = new MarkerOptions().position(latLng).icon(bitmap).zIndex(9);
				if (mBaiduMap == null || option == null) {
					// Returning here ends the loop, so teachers after this one are not added.
					return;
				}
				Overlay marker = mBaiduMap.addOverlay(option);
				if(marker==null){
					return;
				}
				Marker m=(Marker)marker;
				Bundle data=new Bundle();
				// The teacher is stored on the marker so the click handler can recover it; markers
				// without extra info, like the red location dot, are ignored there.
				data.putSerializable("teacher", teacher);
				m.setExtraInfo(data);
			}
			// Set again on each list; one listener serves every marker on the map.
			mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
				
				@Override
				public boolean onMarkerClick(Marker clickedMarker) {
					Bundle data=clickedMarker.getExtraInfo();
					if(data==null){
						return false;
					}
					ImageView iv=new ImageView(mActivity);
					iv.setImageResource(R.drawable.map_point_pressed);
					BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(iv);
					clickedMarker.setIcon(bitmap);
					if(mMarker!=null){
						iv=new ImageView(mActivity);
						iv.setImageResource(R.drawable.map_point_default);
						bitmap = BitmapDescriptorFactory.fromView(iv);
						mMarker.setIcon(bitmap);
					}
					mMarker=clickedMarker;
					final SearchMapResponse teacher = (SearchMapResponse) data.getSerializable("teacher");
					double lat = Double.valueOf(teacher.getLat());
					double lon = Double.valueOf(teacher.getLon());
					LatLng latLng = new LatLng(lat, lon);
					View mMarkerLy = View.inflate(mActivity, R.layout.map_item_teacherinfo_, null);
					ImageView imageViewHead=(ImageView) mMarkerLy.findViewById(R.id.imageview_head);
					TextView textViewName=(TextView) mMarkerLy.findViewById(R.id.textview_name);
					TextView textViewSubject=(TextView) mMarkerLy.findViewById(R.id.textview_subject);
					RatingBar ratingBar=(RatingBar) mMarkerLy.findViewById(R.id.ratingbar_evaluation);
					if(teacher.getAvg_score()!=null){
						// The score is halved to fit the rating bar, so "8" gives 4 stars; a score
						// of "0" and a null score both show 5.
						ratingBar.setRating(Float.parseFloat(teacher.getAvg_score())/2!=0?Float.parseFloat(teacher.getAvg_score())/2:5);
					}else{
						ratingBar.setRating(5);
					}
					// Shows the alias alone, or "alias(nickname)" when a nickname exists.
					if(teacher.getNickname()==null){
						textViewName.setText(teacher.getTeacher_alias());
					}else{
						textViewName.setText(teacher.getTeacher_alias()+"("+teacher.getNickname()+")");
					}
					textViewSubject.setText(Util.getTeacherGradeString(teacher.getGrade())+Util.getTeacherSubjectString(teacher.getSubject()));
					// A gender default head is shown first and replaced if the avatar loads.
					ImageUtil.setDefaultImage(imageViewHead, teacher.getGender(),2);
					if(teacher.getAvatar()!=null){
						ImageLoaderCallback.getInstance(mActivity).DisplayImage(true,teacher.getAvatar(), imageViewHead, new ImageLoadCompleteListener() {
							
							@Override
							public void imageLoadComplete(Bitmap bitmap) {
								// 头像加载完成后用当前显示的视图重新生成信息窗
								InfoWindow mInfoWindow = null;
								BitmapDescriptor descriptor = BitmapDescriptorFactory
										.fromView(showingView);
								LatLng latlng=(LatLng) showingView.getTag(R.id.tag_second);
								// The y offset is minus a third of the view height, minus 3; a
								// height of 90 gives -33.
								mInfoWindow = new InfoWindow(descriptor, latlng, -1*showingView.getHeight()/3-3,
										new OnInfoWindowClickListener() {
											public void onInfoWindowClick() {
												Intent intent = new Intent(mActivity,TeacherDetailNew2Activity.class);
												intent.putExtra("teacherId", (String)showingView.getTag(R.id.tag_first));
												mActivity.startActivity(intent);
											}
										});
								mBaiduMap.showInfoWindow(mInfoWindow);
							}
						},150);
					}
					LatLng latlng = new LatLng(lat, lon);

					
					OnInfoWindowClickListener listener = null;  
                    listener = new OnInfoWindowClickListener() {  
                        public void onInfoWindowClick() {  
                        	Intent intent = new Intent(mActivity,TeacherDetailNew2Activity.class);
							intent.putExtra("teacherId", teacher.getUser_id());
							mActivity.startActivity(intent);
                        }  
                    };  
                    InfoWindow mInfoWindow = null;  
					BitmapDescriptor bitmap2 = BitmapDescriptorFactory.fromView(mMarkerLy);
					mInfoWindow = new InfoWindow(bitmap2, latlng, -1*mMarkerLy.getHeight()/3-3,listener);
					// Tags read back by the avatar callback: the untagged slot holds the window,
					// tag_first the teacher id, tag_second the position.
					mMarkerLy.setTag(mInfoWindow);
					mMarkerLy.setTag(R.id.tag_first, teacher.getUser_id());
					mMarkerLy.setTag(R.id.tag_second, latlng);
					// Recorded before showing, so a later avatar callback rebuilds the window for
					// the most recently clicked teacher.
					showingView=mMarkerLy;
					mBaiduMap.showInfoWindow(mInfoWindow);  
                      
					return false;
				}
			});
		
		}
		
	}
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			// Stopping after the first non-null fix means each start yields one update despite the
			// 1000 ms scan span; onStart starts it again.
			mLocationClient.stop();
			String address = location.getAddrStr();
			LogUtil.d("receive location :" + address);
			mTextViewResult.setText(address);
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
					// 此处设置方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// The first fix centres at zoom 13, adds the red dot, stores the coordinates and, in
			// mode 0, requests teachers; later fixes after a restart only re-centre.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(13)
						.build());
				mBaiduMap.animateMapStatus(u);
				
				ImageView iv = new ImageView(mActivity);
				iv.setImageResource(R.drawable.shape_little_dot_red);
				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(iv);
				OverlayOptions option = new MarkerOptions().position(latLng).icon(bitmap).zIndex(9);
				if (mBaiduMap == null || option == null) {
					return;
				}
				Overlay marker = mBaiduMap.addOverlay(option);
				if(marker==null){
					return;
				}
				Marker m=(Marker)marker;
				mLongitude=latLng.longitude;
				mLatitude=latLng.latitude;
				if(mMapType==0){
					requestTeacherList(latLng.latitude, latLng.longitude);
				}
			} else {
				LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(13)
						.build());
				mBaiduMap.animateMapStatus(u);
			}
		}
	}

	@Override
	public void onMapStatusChange(MapStatus status) {
		LogUtil.d("onMapStatusChange");
	}

	@Override
	public void onMapStatusChangeStart(MapStatus status) {
		LogUtil.d("onMapStatusChangeStart");
		boolean dragFlag = isMapDrag(status, mMapStatusCache);
		// 用户在拖动地图中,隐藏搜索按钮
		animationSearchButtonIn();
		mMapStatusCache = status;
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
		LogUtil.d("onMapStatusChangeFinish");
		// Every finish geocodes the centre, so in mode 1 the end of any pan, zoom or programmatic
		// move returns the result and finishes the activity.
		getCurrentLocation();
		boolean dragFlag = isMapDrag(status, mMapStatusCache);
		// A zoom that keeps the centre leaves dragFlag false, and changes before the first fix are
		// ignored.
		if (!isFirstLoc && dragFlag) {
			LogUtil.d("DragMap");

			// 首次拖动只记录状态，之后的拖动结束时显示搜索按钮
			if (!showMsg) {
				showMsg = true;
			} else {
				animatorShowOut();
			}
		}
		mMapStatusCache = status;
	}

	/**
	 * Bounces the my-location pin up 50 and back over 400 ms, then slides the search layout from
	 * minus its width to 0 over 250 ms, one after another.
	 */
	private void animatorShowOut() {
		ObjectAnimator objectanimator = ObjectAnimator.ofFloat(mImageViewMyLocation, "translationY", 0f, 90f);
		ObjectAnimator oj = ObjectAnimator.ofFloat(mImageViewMyLocation, "translationY", 0f, -50f);
		oj.setDuration(200);
		ObjectAnimator oj2 = ObjectAnimator.ofFloat(mImageViewMyLocation, "translationY", -50f, 0f);
		oj2.setDuration(200);
		AnimatorSet animatorSet = new AnimatorSet();
		measureWidth();
		mLayoutSearch.setVisibility(View.VISIBLE);
		ObjectAnimator oj3 = ObjectAnimator.ofFloat(mLayoutSearch, "translationY", -mTextViewSearchWidth, 0f);
		oj3.setDuration(250);
		animatorSet.playSequentially(oj, oj2, oj3);
		animatorSet.start();
	}

	private void measureWidth() {
		// The measured width is 0 before layout; it is re-read until positive and then kept for
		// later slides.
		if (mTextViewSearchWidth <= 0) {
			mTextViewSearchWidth = mLayoutSearch.getMeasuredWidth();
		}
	}

	private void animationSearchButtonIn() {
		LogUtil.d("animationSearchButtonIn");
		measureWidth();
		ObjectAnimator objectanimator = ObjectAnimator
				.ofFloat(mLayoutSearch, "translationY", 0f, -mTextViewSearchWidth);
		objectanimator.setDuration(150);
		objectanimator.start();
	}

	/**
	 * True when there is no cached status yet, or when either centre coordinate differs at all;
	 * zoom or rotation about the same centre gives false.
	 */
	private boolean isMapDrag(MapStatus status, MapStatus mapStatusCache) {
		if (mapStatusCache == null && status != null) {
			return true;
		}
		boolean latDrag = status.target.latitude != mapStatusCache.target.latitude;
		boolean lngDrag = status.target.longitude != mapStatusCache.target.longitude;
		return latDrag || lngDrag;
	}

	/**
	 * Only reverse geocoding is requested, so forward results need no handling.
	 */
	@Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

}

package com.bu54.teacher.util;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.bean.City;
import com.bu54.teacher.db.CityDbHelper;

import java.util.List;

/**
 * The device position from the Baidu location client, with the city read from the address and
 * its area code from the city table. The last position is kept in the preferences, so the city
 * is known at once on the next start; start() asks for a fresh fix.
 */
public class LocationUtil {
    private static final String KEY_LAT = "location_latitude";
    private static final String KEY_LNG = "location_longitude";
    private static final String KEY_ADDR = "location_addr";
    private static final String KEY_CITY = "location_city";
    private static final String KEY_CITY_CODE = "location_city_code";

    private static LocationClient sClient;
    private static final BuLocation sLocation = new BuLocation();

    /** A position of the device; fields stay empty (0 and null) until the first fix. */
    public static class BuLocation {
        private double latitude;
        private double longitude;
        private String addrStr;
        private String city;
        private String cityCode;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getAddrStr() {
            return addrStr;
        }

        /** City name, e.g. "北京市". */
        public String getCity() {
            return city;
        }

        /** Area code of the city in the app's city table, or null when not known. */
        public String getCityCode() {
            return cityCode;
        }
    }

    /** Prepares the client (one fix per start, with address) and reads the last position. */
    public static synchronized void initLocation(Bu54Application application) {
        restore();
        sClient = new LocationClient(application.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        sClient.setLocOption(option);
        sClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                onLocation(location);
            }
        });
    }

    /** Asks for a fresh fix; the client stops again after it. */
    public static synchronized void start() {
        if (sClient == null) {
            if (Bu54Application.getInstance() == null) {
                return;
            }
            initLocation(Bu54Application.getInstance());
        }
        sClient.start();
    }

    /** Never null; see BuLocation. */
    public static BuLocation getCurrentLocation() {
        return sLocation;
    }

    private static void onLocation(BDLocation location) {
        synchronized (LocationUtil.class) {
            if (sClient != null) {
                sClient.stop();
            }
        }
        if (location == null || !isValid(location.getLatitude(), location.getLongitude())) {
            LogUtil.d("LocationUtil", "no position");
            return;
        }
        synchronized (sLocation) {
            sLocation.latitude = location.getLatitude();
            sLocation.longitude = location.getLongitude();
            String addr = location.getAddrStr();
            if (!TextUtils.isEmpty(addr)) {
                sLocation.addrStr = addr;
                String city = cityOfAddress(addr);
                if (!TextUtils.isEmpty(city)) {
                    if (!city.equals(sLocation.city) || TextUtils.isEmpty(sLocation.cityCode)) {
                        sLocation.cityCode = findCityCode(city);
                    }
                    sLocation.city = city;
                }
            }
        }
        save();
    }

    private static boolean isValid(double lat, double lng) {
        return lat != Double.MIN_VALUE && lng != Double.MIN_VALUE && !(lat == 0 && lng == 0)
                && Math.abs(lat) <= 90 && Math.abs(lng) <= 180;
    }

    /**
     * The city part of an address: "中国北京市海淀区…" gives "北京市", "广东省深圳市南山区…" gives
     * "深圳市".
     */
    static String cityOfAddress(String addr) {
        String s = addr.trim();
        if (s.startsWith("中国")) {
            s = s.substring(2);
        }
        for (String province : new String[]{"省", "自治区", "特别行政区"}) {
            int i = s.indexOf(province);
            if (i > 0 && i <= 8) {
                s = s.substring(i + province.length());
                break;
            }
        }
        int end = -1;
        for (String suffix : new String[]{"市", "自治州", "地区", "盟"}) {
            int i = s.indexOf(suffix);
            if (i > 0 && (end < 0 || i + suffix.length() < end)) {
                end = i + suffix.length();
            }
        }
        return end > 0 ? s.substring(0, end) : null;
    }

    /** Area code of the city in the city table, matching the name with or without "市". */
    private static String findCityCode(String city) {
        if (Bu54Application.getInstance() == null) {
            return null;
        }
        String shortName = city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
        try {
            List<City> cities = CityDbHelper.getInstance().getAllCitysByPinyin(shortName);
            for (City c : cities) {
                if (c.areaName != null && (c.areaName.equals(city) || c.areaName.equals(shortName))) {
                    return c.areaCode;
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return null;
    }

    private static void restore() {
        try {
            synchronized (sLocation) {
                String lat = SafeSharePreferenceUtil.getString(KEY_LAT, null);
                String lng = SafeSharePreferenceUtil.getString(KEY_LNG, null);
                if (lat != null && lng != null) {
                    sLocation.latitude = Double.parseDouble(lat);
                    sLocation.longitude = Double.parseDouble(lng);
                }
                sLocation.addrStr = SafeSharePreferenceUtil.getString(KEY_ADDR, null);
                sLocation.city = SafeSharePreferenceUtil.getString(KEY_CITY, null);
                sLocation.cityCode = SafeSharePreferenceUtil.getString(KEY_CITY_CODE, null);
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    private static void save() {
        try {
            synchronized (sLocation) {
                SafeSharePreferenceUtil.saveString(KEY_LAT, String.valueOf(sLocation.latitude));
                SafeSharePreferenceUtil.saveString(KEY_LNG, String.valueOf(sLocation.longitude));
                SafeSharePreferenceUtil.saveString(KEY_ADDR, sLocation.addrStr);
                SafeSharePreferenceUtil.saveString(KEY_CITY, sLocation.city);
                SafeSharePreferenceUtil.saveString(KEY_CITY_CODE, sLocation.cityCode);
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }
}

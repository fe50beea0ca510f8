package com.bu54.teacher.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.EditText;

import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.bean.GradeEnum;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.net.HttpUtils_2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Small helpers shared by the screens: screen metrics, checks of user input, labels for codes.
 */
public class Util {
    /** Customer service hotline, dialled by call(Context) and shown in the Mine screen. */
    private static final String SERVICE_NUMBER = "4000000000";
    /** Two taps closer than this count as one (see quickClick). */
    private static final long QUICK_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern NICKNAME_PATTERN = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z0-9_·•]+$");

    /** Grade ids of the meta data (see MetaDataDbHelper.initGrade) and their names. */
    private static final String[][] GRADES = {
            {"100105", "小学1~5年级"}, {"100606", "小学6年级"},
            {"200102", "初中1~2年级"}, {"200303", "初中3年级"},
            {"300102", "高中1~2年级"}, {"300303", "高中3年级"}};
    private static final String[] STAGES = {"小学", "初中", "高中"};

    public static boolean isNullOrEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNullOrEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNullOrEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /** Any other value (a response object, a date) counts as empty only when null or "". */
    public static boolean isNullOrEmpty(Object value) {
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        return value == null;
    }

    /**
     * True when called again within QUICK_CLICK_INTERVAL of the last accepted call; callers then
     * ignore the tap.
     */
    public static synchronized boolean quickClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < QUICK_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /** Usable display height (without a virtual key bar). */
    public static int getScreenHeights(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /** Full display height, including a virtual key bar. */
    public static int getAllScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    /** Height of the virtual key bar, 0 when the device has none. */
    public static int getVirtualMenuKeyHeight(Activity activity) {
        int height = getAllScreenHeight(activity) - getScreenHeights(activity);
        return height > 0 ? height : 0;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int dip2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /** The Activity behind a (possibly wrapped) context, or null. */
    public static Activity scanForActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Rounded rectangle: stroke width and corner radius in dp, colours as "#RRGGBB".
     */
    public static Drawable getCustomDrawable(double strokeWidthDp, int radiusDp, String strokeColor,
                                             String fillColor) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radiusDp * density);
        drawable.setColor(Color.parseColor(fillColor));
        drawable.setStroke(Math.max(1, (int) Math.round(strokeWidthDp * density)),
                Color.parseColor(strokeColor));
        return drawable;
    }

    /**
     * The buttons of the live dialogs: white text with a shadow on a translucent dark rounded
     * background, whose border turns fully white while pressed. Sizes follow the UI multiple.
     */
    public static void setLiveDialogStyle(Button button) {
        float m = GlobalCache.getInstance().getUiHeightMultiple();
        int strokeWidth = Math.max(1, (int) m);
        float radius = 20 * m;
        int solidColor = Color.parseColor("#33000000");
        GradientDrawable pressState = new GradientDrawable();
        pressState.setColor(solidColor);
        pressState.setCornerRadius(radius);
        pressState.setStroke(strokeWidth, Color.parseColor("#FFFFFF"));
        GradientDrawable normalState = new GradientDrawable();
        normalState.setColor(solidColor);
        normalState.setCornerRadius(radius);
        normalState.setStroke(strokeWidth, Color.parseColor("#66FFFFFF"));
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, pressState);
        states.addState(new int[]{}, normalState);
        button.setBackgroundDrawable(states);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 15 * m);
        button.setShadowLayer(m, 0, m, Color.parseColor("#80000000"));
    }

    /** Dials the customer service hotline. */
    public static void call(Context context) {
        call(context, getServiceNumber());
    }

    /** Opens the dialler with the number filled in. */
    public static void call(Context context, String number) {
        if (context == null || TextUtils.isEmpty(number)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    public static String getServiceNumber() {
        return SERVICE_NUMBER;
    }

    /** Luhn check of a bank card number (13 to 19 digits). */
    public static boolean checkBankCard(String cardNum) {
        if (cardNum == null) {
            return false;
        }
        String num = cardNum.replace(" ", "");
        if (!num.matches("\\d{13,19}")) {
            return false;
        }
        int sum = 0;
        boolean doubleIt = false;
        for (int i = num.length() - 1; i >= 0; i--) {
            int d = num.charAt(i) - '0';
            if (doubleIt) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            doubleIt = !doubleIt;
        }
        return sum % 10 == 0;
    }

    public static boolean isValidMobileNo(String mobile) {
        return mobile != null && MOBILE_PATTERN.matcher(mobile.trim()).matches();
    }

    /** Chinese characters, letters, digits, underscore and the name dot only. */
    public static boolean isValidNickname(String name) {
        return name != null && NICKNAME_PATTERN.matcher(name.trim()).matches();
    }

    /**
     * Full URL of a file on the image server: absolute URLs stay as they are, a relative path is
     * joined to the image host.
     */
    public static String dealFsUrl(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String host = HttpUtils_2.URL_IMAGELOAD;
        if (TextUtils.isEmpty(host)) {
            return url;
        }
        if (host.endsWith("/") && url.startsWith("/")) {
            return host + url.substring(1);
        }
        if (!host.endsWith("/") && !url.startsWith("/")) {
            return host + "/" + url;
        }
        return host + url;
    }

    /** Blocks emoji and other symbols outside the BMP, and limits the length. */
    public static void filterInputEditTextAndMaxLength(EditText editText, int maxLength) {
        InputFilter emojiFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                StringBuilder sb = null;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    int type = Character.getType(c);
                    if (Character.isSurrogate(c) || type == Character.OTHER_SYMBOL) {
                        if (sb == null) {
                            sb = new StringBuilder(source.subSequence(start, i));
                        }
                    } else if (sb != null) {
                        sb.append(c);
                    }
                }
                return sb == null ? null : sb.toString();
            }
        };
        editText.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(maxLength)});
    }

    /** Age in full years on today's date. */
    public static int getAge(Date birthday) {
        if (birthday == null) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age < 0 ? 0 : age;
    }

    /** Great-circle distance in metres between two points given as longitude, latitude. */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * 6378137.0;
    }

    /** Order pay status: "0" unpaid, "1" paid; other codes have no label. */
    public static String getPayStatus(String status) {
        if ("0".equals(status)) {
            return "待支付";
        } else if ("1".equals(status)) {
            return "已支付";
        }
        return "";
    }

    /** "M" 男, "F" 女, anything else "". */
    public static String getSex(String gender) {
        if ("M".equalsIgnoreCase(gender)) {
            return "男";
        } else if ("F".equalsIgnoreCase(gender)) {
            return "女";
        }
        return "";
    }

    /**
     * Every subset of the list with at least one and fewer than all elements, in list order.
     */
    public static ArrayList<ArrayList<String>> getSubLists(ArrayList<String> list) {
        ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
        if (list == null) {
            return result;
        }
        int n = Math.min(list.size(), 20);
        long all = (1L << n) - 1;
        for (long mask = 1; mask < all; mask++) {
            ArrayList<String> sub = new ArrayList<String>();
            for (int i = 0; i < n; i++) {
                if ((mask & (1L << i)) != 0) {
                    sub.add(list.get(i));
                }
            }
            result.add(sub);
        }
        return result;
    }

    /**
     * School stages of a teacher's grades, e.g. "100105,200102" gives "小学、初中". Grade ids
     * (6 digits) are read by their first digit, grade codes 1 to 12 by their stage.
     */
    public static String getTeacherGradeString(String grades) {
        if (TextUtils.isEmpty(grades)) {
            return "";
        }
        Set<String> stages = new LinkedHashSet<String>();
        for (String grade : grades.split(",")) {
            String stage = getStage(grade.trim());
            if (!TextUtils.isEmpty(stage)) {
                stages.add(stage);
            }
        }
        return TextUtils.join("、", stages);
    }

    /** Name of one grade, e.g. "200303" gives "初中3年级" and 8 gives "初中二年级". */
    public static String getTeacherGradeString1(String grade) {
        if (TextUtils.isEmpty(grade)) {
            return "";
        }
        String g = grade.trim();
        for (String[] item : GRADES) {
            if (item[0].equals(g)) {
                return item[1];
            }
        }
        try {
            GradeEnum gradeEnum = GradeEnum.xiaoxue_1.fromCode(Integer.parseInt(g));
            if (gradeEnum != null) {
                return gradeEnum.getGroupName() + gradeEnum.getName();
            }
        } catch (NumberFormatException e) {
            // not a code
        }
        return getStage(g);
    }

    private static String getStage(String grade) {
        if (TextUtils.isEmpty(grade)) {
            return "";
        }
        if (grade.length() == 6) {
            char c = grade.charAt(0);
            if (c >= '1' && c <= '3') {
                return STAGES[c - '1'];
            }
            return "";
        }
        try {
            int code = Integer.parseInt(grade);
            if (code >= 1 && code <= 6) {
                return STAGES[0];
            } else if (code >= 7 && code <= 9) {
                return STAGES[1];
            } else if (code >= 10 && code <= 12) {
                return STAGES[2];
            }
        } catch (NumberFormatException e) {
            // not a code
        }
        return "";
    }

    /**
     * Subject names for comma separated subject codes, e.g. "SX,YW" gives "数学、语文". A part
     * that is no known code (already a name) is kept as it is.
     */
    public static String getTeacherSubjectString(String subjects) {
        if (TextUtils.isEmpty(subjects)) {
            return "";
        }
        List<String> names = new ArrayList<String>();
        for (String code : subjects.split(",")) {
            String c = code.trim();
            if (c.length() == 0) {
                continue;
            }
            String name = null;
            try {
                name = MetaDbManager.getInstance().getSubjectName(c);
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
            names.add(TextUtils.isEmpty(name) ? c : name);
        }
        return TextUtils.join("、", names);
    }

    /**
     * Which share apps are installed: the text contains "1" for QQ and "2" for WeChat.
     */
    public static String isInstallQQAndWX() {
        StringBuilder sb = new StringBuilder();
        Context context = Bu54Application.getInstance() == null ? null
                : Bu54Application.getInstance().getApplicationContext();
        if (context == null) {
            return "";
        }
        if (isInstalled(context, "com.tencent.mobileqq")) {
            sb.append("1");
        }
        if (isInstalled(context, "com.tencent.mm")) {
            sb.append("2");
        }
        return sb.toString();
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** versionName of the installed app. */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return com.bu54.teacher.BuildConfig.VERSION_NAME;
        }
    }
}

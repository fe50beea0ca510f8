package com.bu54.teacher.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.ArticleListActivity;
import com.bu54.teacher.activity.CourseCardActivity;
import com.bu54.teacher.activity.FeedBackActivity;
import com.bu54.teacher.activity.MyCollectionActivity;
import com.bu54.teacher.activity.MyConsultingActivity;
import com.bu54.teacher.activity.MyCouponActivity;
import com.bu54.teacher.activity.MyExceptionalActivity;
import com.bu54.teacher.activity.MyFollowActivity;
import com.bu54.teacher.activity.MyLiveHistoryActivity;
import com.bu54.teacher.activity.MyPayLiveActivity;
import com.bu54.teacher.activity.MyStudentActivity;
import com.bu54.teacher.activity.MyWalletActivity;
import com.bu54.teacher.activity.MyXuedouActivity;
import com.bu54.teacher.activity.OnlineListActivity;
import com.bu54.teacher.activity.ScheduleTabActivity;
import com.bu54.teacher.activity.SettingActivity;
import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.DetailRequest;
import com.bu54.teacher.net.vo.LivePresentVO;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.net.zjson.ZJsonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide state of the running process: the logged-in account and its token, the screen
 * metrics measured at start, and a few values handed between screens.
 */
public class GlobalCache {
    private static GlobalCache instance;

    private Account account;
    private String token;

    /** Screen metrics; LoadDateActivity sets them from the real window, until then from the system. */
    private int screenWidth;
    private float screenHeight;
    private float screenAllHeight;
    private int virtualMenuKeyHeight;
    private int statusBarHeight;
    /** Screen height divided by the 640-unit design height. */
    private float uiHeightMultiple;
    private int headIconHeight;

    /** City the user picked as current (name and area code). */
    private String currentCityName;
    private String currentCityCode;

    /** Gift picked in the live gift panel, or null. */
    private LivePresentVO selectLivePresentVO;
    /** Relative WAP path of the coupon share page. */
    private String shareUrl;
    /** QR bitmap handed to the share helper. */
    public Bitmap mShareBitmap;

    private GlobalCache() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screenAllHeight = dm.heightPixels;
        uiHeightMultiple = dm.heightPixels / 640.0f;
        int id = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            statusBarHeight = Resources.getSystem().getDimensionPixelSize(id);
        }
    }

    public static synchronized GlobalCache getInstance() {
        if (instance == null) {
            instance = new GlobalCache();
        }
        return instance;
    }

    public static String getWAP_ADDRESS() {
        return HttpUtils_2.WAP_ADDRESS;
    }

    public Account getAccount() {
        return account;
    }

    /**
     * The token follows the account: setting an account takes its token, null clears it.
     */
    public void setAccount(Account account) {
        this.account = account;
        this.token = account == null ? null : account.getToken();
    }

    public String getToken() {
        if (TextUtils.isEmpty(token) && account != null) {
            return account.getToken();
        }
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isLogin() {
        return account != null && !TextUtils.isEmpty(getToken());
    }

    /**
     * Fetches the teacher detail of the logged-in account and stores it in the account. Safe to
     * call from any thread; the request is sent from the main thread. Without an account (or with
     * user id 0) nothing is sent. The optional callback gets the same answer.
     */
    public void getUserProfileTask(final BaseRequestCallback callback) {
        final Account current = account;
        if (current == null || current.getUserId() == 0 || Bu54Application.getInstance() == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                DetailRequest detailRequest = new DetailRequest();
                detailRequest.setUserId(String.valueOf(current.getUserId()));
                ZJsonRequest request = ZJsonRequest.getDefault();
                request.setData(detailRequest);
                request.setToken(getToken());
                HttpUtils_2.httpPost(Bu54Application.getInstance().getApplicationContext(),
                        "/api/teacher/chaifen/profile/detail", request, new BaseRequestCallback() {
                            @Override
                            public void onSuccess(int code, Object result) {
                                if (result instanceof TeacherDetail && account == current) {
                                    current.setTeacherDetail((TeacherDetail) result);
                                }
                                if (callback != null) {
                                    callback.onSuccess(code, result);
                                }
                            }

                            @Override
                            public void onError(int code, String msg) {
                                if (callback != null) {
                                    callback.onError(code, msg);
                                } else {
                                    LogUtil.e("getUserProfileTask: " + code + " " + msg);
                                }
                            }

                            @Override
                            public void onFinshed(int code, Object result) {
                                if (callback != null) {
                                    callback.onFinshed(code, result);
                                }
                            }
                        });
            }
        });
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public float getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(float screenHeight) {
        this.screenHeight = screenHeight;
    }

    /** Full display height including a virtual key bar. */
    public float getScreenAllHeight() {
        return screenAllHeight;
    }

    public void setScreenAllHeight(float screenAllHeight) {
        this.screenAllHeight = screenAllHeight;
    }

    public int getVirtualMenuKeyHeight() {
        return virtualMenuKeyHeight;
    }

    public void setVirtualMenuKeyHeight(int virtualMenuKeyHeight) {
        this.virtualMenuKeyHeight = virtualMenuKeyHeight;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

    public float getUiHeightMultiple() {
        return uiHeightMultiple;
    }

    public void setUiHeightMultiple(float uiHeightMultiple) {
        if (uiHeightMultiple > 0) {
            this.uiHeightMultiple = uiHeightMultiple;
        }
    }

    /** Size of a head picture in lists, used as its decode size. */
    public int getHeadIconHeight() {
        return headIconHeight;
    }

    public void setHeadIconHeight(int headIconHeight) {
        this.headIconHeight = headIconHeight;
    }

    public void setCurrentCityCode(String cityName, String cityCode) {
        this.currentCityName = cityName;
        this.currentCityCode = cityCode;
    }

    public LivePresentVO getSelectLivePresentVO() {
        return selectLivePresentVO;
    }

    public void setSelectLivePresentVO(LivePresentVO selectLivePresentVO) {
        this.selectLivePresentVO = selectLivePresentVO;
    }

    /** Never null: "" (the WAP home) while no share page is known. */
    public String getShareUrl() {
        return shareUrl == null ? "" : shareUrl;
    }

    /**
     * The Mine tab's grid, in display order: maps of "title", "icon", the screen's "class", "login"
     * (the screen needs a logged-in user) and, for live screens, "isLiveRZ" (it needs the live
     * certification too). Item 4 is the one-to-one schedule, which MineFragment opens as a web page
     * and asks for the login itself: its map has no "login", so the grid does not open it a second time.
     * Agency and charity teachers (isInstitution) get the list without the income items.
     */
    public List<Map<String, Object>> getMineItemList(boolean isInstitution) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        list.add(mineItem("我的直播", R.drawable.mine_item_live, MyLiveHistoryActivity.class, true, true));
        list.add(mineItem("我的课程", R.drawable.mine_item_course, CourseCardActivity.class, true));
        list.add(mineItem("我的学生", R.drawable.mine_item_student, MyStudentActivity.class, true));
        list.add(mineItem("我的关注", R.drawable.mine_item_follow, MyFollowActivity.class, true));
        Map<String, Object> schedule = mineItem("一对一课表", R.drawable.mine_item_schedule, ScheduleTabActivity.class, true);
        schedule.remove("login");
        list.add(schedule);
        list.add(mineItem("我的咨询", R.drawable.mine_item_consult, MyConsultingActivity.class, true));
        list.add(mineItem("抢答提问", R.drawable.mine_item_question, OnlineListActivity.class, true));
        if (!isInstitution) {
            list.add(mineItem("我的收入", R.drawable.mine_item_wallet, MyWalletActivity.class, true));
        }
        if (!isInstitution) {
            list.add(mineItem("我的学豆", R.drawable.mine_item_xuedou, MyXuedouActivity.class, true));
        }
        if (!isInstitution) {
            list.add(mineItem("优惠券", R.drawable.mine_item_coupon, MyCouponActivity.class, true));
        }
        if (!isInstitution) {
            list.add(mineItem("我的心意", R.drawable.mine_item_exceptional, MyExceptionalActivity.class, true));
        }
        list.add(mineItem("已购直播", R.drawable.mine_item_paylive, MyPayLiveActivity.class, true));
        list.add(mineItem("我的收藏", R.drawable.mine_item_collection, MyCollectionActivity.class, true));
        list.add(mineItem("文章", R.drawable.mine_item_article, ArticleListActivity.class, false));
        list.add(mineItem("意见反馈", R.drawable.mine_item_feedback, FeedBackActivity.class, true));
        list.add(mineItem("设置", R.drawable.mine_item_setting, SettingActivity.class, false));
        return list;
    }

    private static Map<String, Object> mineItem(String title, int icon, Class<?> clazz, boolean login, boolean... isLiveRZ) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("title", title);
        map.put("icon", icon);
        map.put("class", clazz);
        map.put("login", login);
        if (isLiveRZ.length > 0) {
            map.put("isLiveRZ", true);
        }
        return map;
    }
}

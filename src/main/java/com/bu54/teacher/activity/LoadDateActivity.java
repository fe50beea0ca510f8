/*
 * Runs the app's start-up screen: it restores and then refreshes server host addresses, downloads
 * start-up settings and lookup tables into the local database, fetches a start-page ad, and
 * finally opens either the main screen or the introduction pager. The server-host request drives
 * everything else: whichever way it ends, the main-thread handler calls loadData, which starts the
 * settings request and the ad request side by side. The two paths meet through the
 * aboveLoadSuccess flag, so only the second one to report sends message 10, which runs finishThis.
 * finishThis either waits out the rest of a 3-second minimum or shows the cached ad with a
 * countdown and skip button. Images are cached as files under the app's files directory, and
 * SafeSharePreferenceUtil records the URL each file was downloaded from.
 */
package com.bu54.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.db.MetaArea;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.db.MetaGrade;
import com.bu54.teacher.db.MetaSubject_type;
import com.bu54.teacher.db.MetaTeacherLevel;
import com.bu54.teacher.db.MetaTeacherModel;
import com.bu54.teacher.db.MetaTeacherTag;
import com.bu54.teacher.handler.IHttpCallback;
import com.bu54.teacher.manager.LoginManager;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.AdImgVO;
import com.bu54.teacher.net.vo.AdVo;
import com.bu54.teacher.net.vo.AppStartingResponseVO;
import com.bu54.teacher.net.vo.AreaResponse;
import com.bu54.teacher.net.vo.CertTypeVO;
import com.bu54.teacher.net.vo.FamousTeacherTagSVO;
import com.bu54.teacher.net.vo.GoodVO;
import com.bu54.teacher.net.vo.GradeVO;
import com.bu54.teacher.net.vo.ItemVO;
import com.bu54.teacher.net.vo.LevelListResponse;
import com.bu54.teacher.net.vo.LivePresentVO;
import com.bu54.teacher.net.vo.PayMethodVO;
import com.bu54.teacher.net.vo.SubjectTypeVO;
import com.bu54.teacher.net.vo.TeachModelListResponse;
import com.bu54.teacher.net.vo.TeacherTagVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.ConnectionDevice;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.GlobalUtils;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.LocationUtil;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.util.NetUtil;
import com.bu54.teacher.util.SafeSharePreferenceUtil;
import com.bu54.teacher.util.SystemUtils;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.util.UtilSharedPreference;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadDateActivity extends BaseActivity {
    /**
     * Holds the same object as the activity itself; the anonymous callbacks, threads and click
     * listeners use it where they need a Context.
     */
    private Context context;
    private View mLayoutContent;
    private ProgressBar pb;
    private ImageView mImageViewGuangGao;
    /**
     * Skip button over the ad: it stays hidden until an ad image is shown, then shows the
     * countdown text and leaves the screen when tapped.
     */
    private TextView mViewTo;

    /**
     * Ticks once a second while the ad is on screen; it is null whenever no countdown is running,
     * which lets stopShowGuangGaoDownTimer be called more than once.
     */
    private Timer mShowGuangGaoDownTimer;
    private final static int SHOW_TIME = 3;
    /**
     * Seconds left on the ad countdown; mTimerHandler shows it and then decrements it, so it runs
     * 3, 2, 1, 0 and leaves at 0.
     */
    private int showTime = SHOW_TIME;

    /**
     * First ad from the banner response, or null when that request failed or returned no ads;
     * finishThis skips the ad screen while it is null.
     */
    private AdVo mAdVo;

    /**
     * Main-thread handler that turns results from network and worker threads into start-up steps.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 60000 (server hosts updated) and 60001 (host request failed) both go on to
                // loadData, so start-up continues with the restored or built-in addresses when the
                // host request fails.
                case 60000:
                    loadData();
                    break;
                case 60001:
                    loadData();
                    break;
                // Sent only by the second of the two start-up paths to report, which has just seen
                // aboveLoadSuccess already true, so the check passes and finishThis runs once.
                case 10:
                    if (aboveLoadSuccess) {
                        finishThis();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Set in onCreate after the local loading image and screen metrics are done, and used by
     * finishThis to measure how long start-up has taken so far.
     */
    private long startTime = 0l;
    /**
     * Picks the last start-up step: with no ad, no cached ad file URL or no network it waits out
     * the rest of a 3-second minimum and moves on; otherwise it shows the cached ad, which has its
     * own countdown.
     */
    private synchronized void finishThis() {
        String imageUrl = SafeSharePreferenceUtil.getString("guanggao_image_lastest", null);
        if (mAdVo == null || TextUtils.isEmpty(imageUrl) || !NetUtil.isNetConnected(this)) {
            long costTime = System.currentTimeMillis() - startTime;
            // The delay is 3000 ms minus the time since startTime; for example 1200 ms of loading
            // gives an 1800 ms wait. A cost above 3000 gives a negative delay, which Handler
            // treats as zero, so the next page opens at once.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toNextPage();
                }
            }, 3000 - costTime);
        } else {
            displayGuangGaoImage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The action bar and status bar style are set before super.onCreate runs.
        useTransparentActionBar();
        setStatusBarDarkMode(true, this);

        super.onCreate(savedInstanceState);
        this.context = this;
        GlobalUtils.setContext(getApplicationContext());
        setContentView(R.layout.load_date);
        pb = (ProgressBar) findViewById(R.id.pb);
        mLayoutContent = findViewById(R.id.layout_content);
        mImageViewGuangGao = (ImageView) findViewById(R.id.imageview_guanggao);
        mViewTo = (TextView) findViewById(R.id.view_to);
        // 155 out of 255 leaves the skip button's background partly see-through over the ad.
        mViewTo.getBackground().setAlpha(155);

        pb.setVisibility(View.INVISIBLE);
        // Shows the loading image cached by an earlier launch as the page background; an image
        // downloaded in this launch appears only on a later start.
        displayLoadingImage();
        loadOtherData();

        // The clock starts after the local image and screen metrics are handled, so their time
        // does not count toward the 3-second minimum.
        startTime = System.currentTimeMillis();
        MobclickAgent.setDebugMode(true);

        // Restoring the saved hosts first means later requests use the last known addresses even
        // if the refresh below fails. Earlier in onCreate, displayLoadingImage is the first call
        // to SafeSharePreferenceUtil.init in this class.
        readLocalServerIps();
        updateServerIp();

        Bu54Application.getInstance().setTeacherPlanOpen(false);
    }

    /**
     * Starts device and location services and stores the screen dimensions in the shared caches
     * for use elsewhere.
     */
    private void loadOtherData() {
        ConnectionDevice.connectDevic(context);
        LocationUtil.start();
        Bu54Application.getInstance().setScreenWidth(Util.getScreenWidth(this));

        GlobalCache.getInstance().setScreenAllHeight(Util.getAllScreenHeight(this));
        GlobalCache.getInstance().setScreenHeight(Util.getScreenHeights(this));
        GlobalCache.getInstance().setScreenWidth(Util.getScreenWidth(this));
        GlobalCache.getInstance().setVirtualMenuKeyHeight(Util.getVirtualMenuKeyHeight(this));
        GlobalCache.getInstance().setStatusBarHeight(SystemUtils.getStatusHeight(this));
        // Height scale relative to a 640-pixel reference; for example a 1280-pixel screen height
        // stores 2.0.
        GlobalCache.getInstance().setUiHeightMultiple(Util.getScreenHeights(this) / 640.0f);
    }

    // Set by the first of the start-info and ad tasks to finish; the second one then triggers finishThis().
    private boolean aboveLoadSuccess;

    /**
     * Runs once the host request ends, on success or failure: the ad and loading-image requests
     * plus auto-login start first, then the settings request, and those two requests later meet
     * through aboveLoadSuccess.
     */
    private void loadData() {
        loadNormalData();
        getStartInfo();
    }

    /**
     * Fetches start-up settings and lookup tables, stores them in preferences and the local
     * database, then reports to the aboveLoadSuccess join.
     */
    public void getStartInfo() {

        HttpUtils_2.httpPost(this, "api/start/info", ZJsonRequest.getDefault(),
                new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int statusCode, Object response) {
                        // A null response writes nothing and also skips the join at the end of
                        // this branch, so only a non-null response or an error reports to it.
                        if (null != response) {
                            AppStartingResponseVO appStartingResponseVO = (AppStartingResponseVO) response;
                            // An empty tip leaves any LIVE_TIP saved by an earlier launch in
                            // place.
                            String live_tip = appStartingResponseVO.getWarm_Field_Cue();
                            if (!TextUtils.isEmpty(live_tip)) {
                                UtilSharedPreference.saveString(LoadDateActivity.this, "LIVE_TIP",
                                        live_tip);
                            }
                            List<ItemVO> list_vo = appStartingResponseVO.getList_itemVo();
                            // Looks for the first setting named bjy_video_token and stops there;
                            // an empty value leaves the saved BJG_TOKEN unchanged.
                            for (int i = 0; i < list_vo.size(); i++) {
                                ItemVO itemVo = list_vo.get(i);
                                if (itemVo.getItemName().equals("bjy_video_token")) {
                                    String bjgToken = itemVo.getItemValue();
                                    if (!"".equals(bjgToken)) {
                                        UtilSharedPreference.saveString(LoadDateActivity.this,
                                                "BJG_TOKEN",
                                                bjgToken);
                                    }
                                    break;
                                }
                            }

                            // The whole setting list is written to the database as well, including
                            // the token item read above.
                            MetaDbManager dbManager = MetaDbManager.getInstance(getApplicationContext());
                            // Each database write holds the monitor of the shared MetaDbManager
                            // instance, so it cannot overlap any other block that synchronizes on
                            // that same instance.
                            synchronized (dbManager) {
                                dbManager.insertOrUpdateSetting(list_vo);
                            }

                            List<AreaResponse> list_area;
                            List<MetaArea> list_mArea = new ArrayList<>();
                            list_area = appStartingResponseVO.getList_area();
                            // Each table is written only when the response has that list; a
                            // missing list leaves the stored rows as they were.
                            if (list_area != null) {
                                for (AreaResponse area : list_area) {
                                    MetaArea metaArea = new MetaArea();
                                    metaArea.setCity(area.getCity());
                                    // The server's city code and price rate are converted to the
                                    // string and float the database entity expects.
                                    metaArea.setCity_code(area.getCity_code().toString());
                                    metaArea.setId(area.getId());
                                    metaArea.setParent_id(area.getParent_id());
                                    metaArea.setPrice_rate(area.getPrice_rate().floatValue());
                                    list_mArea.add(metaArea);
                                }
                                synchronized (dbManager) {
                                    dbManager.insertOrUpdateArea(list_mArea);
                                }
                            }

                            List<SubjectTypeVO> list_subjecttype;
                            List<MetaSubject_type> list_msubject_type = new ArrayList<>();
                            list_subjecttype = appStartingResponseVO.getList_subjecttype();
                            if (list_subjecttype != null) {
                                for (SubjectTypeVO subjectType : list_subjecttype) {
                                    MetaSubject_type metaSubject_type = new MetaSubject_type();
                                    // Ids arrive as strings and are parsed to int; parseInt throws
                                    // on text that is not a number, which stops this callback
                                    // before the later tables and the join.
                                    metaSubject_type.setId(Integer.parseInt(subjectType.getId()));
                                    metaSubject_type.setGradetype(subjectType.getGradetype());
                                    metaSubject_type.setInstitutionprice(subjectType
                                            .getInstitutionprice());
                                    metaSubject_type.setSubjectcode(subjectType.getSubjectcode());
                                    metaSubject_type.setSubjectdesc(subjectType.getSubjectdesc());
                                    metaSubject_type.setSubjectname(subjectType.getSubjectname());
                                    metaSubject_type.setRemark(subjectType.getRemark());
                                    list_msubject_type.add(metaSubject_type);
                                }
                                synchronized (dbManager) {
                                    dbManager.insertOrUpdateSubject_type(list_msubject_type);
                                }
                            }

                            List<GradeVO> list_grade;
                            list_grade = appStartingResponseVO.getList_grade();
                            List<MetaGrade> list_grades = new ArrayList<>();
                            if (list_grade != null) {
                                for (GradeVO grade : list_grade) {
                                    MetaGrade metaGrade = new MetaGrade();
                                    metaGrade.setId(Integer.parseInt(grade.getId()));
                                    metaGrade.setGroup(Integer.parseInt(grade.getGroup()));
                                    metaGrade.setName(grade.getName());
                                    metaGrade.setRank(Integer.parseInt(grade.getRank()));
                                    list_grades.add(metaGrade);
                                }
                                synchronized (dbManager) {
                                    dbManager.insertOrUpdateGrade(list_grades);
                                }
                            }

                            List<LevelListResponse> list_level;
                            list_level = appStartingResponseVO.getList_level();
                            List<MetaTeacherLevel> list_mlevel = new ArrayList<>();
                            if (list_level != null) {
                                for (LevelListResponse level : list_level) {
                                    MetaTeacherLevel metaTeacherLevel = new MetaTeacherLevel();
                                    metaTeacherLevel.setId(Integer.parseInt(level.getId()));
                                    metaTeacherLevel.setLevel_code(level.getLevel_code());
                                    metaTeacherLevel.setLevel_name(level.getLevel_name());
                                    metaTeacherLevel.setRemark(level.getRemark());
                                    list_mlevel.add(metaTeacherLevel);
                                }
                                synchronized (dbManager) {
                                    dbManager.insertOrUpdateTeacherLevel(list_mlevel);
                                }
                            }

                            List<TeachModelListResponse> list_model;
                            list_model = appStartingResponseVO.getList_teachmodel();
                            List<MetaTeacherModel> list_mteachmodel = new ArrayList<>();
                            if (list_model != null) {
                                for (TeachModelListResponse model : list_model) {
                                    MetaTeacherModel mTeachModel = new MetaTeacherModel();
                                    mTeachModel.setId(model.getId());
                                    mTeachModel.setModel(model.getModel());
                                    list_mteachmodel.add(mTeachModel);
                                }
                                synchronized (dbManager) {
                                    dbManager.insertOrUpdateTeacherModel(list_mteachmodel);
                                }
                            }

                            List<TeacherTagVO> list_teacherTag = appStartingResponseVO
                                    .getList_teachertag();
                            List<MetaTeacherTag> list_mMetaTeacherTag = new ArrayList<>();
                            if (list_teacherTag != null) {
                                for (TeacherTagVO tag : list_teacherTag) {
                                    MetaTeacherTag metaTeacherTag = new MetaTeacherTag();
                                    metaTeacherTag.setId(Integer.parseInt(tag.getId()));
                                    metaTeacherTag.setTag_name(tag.getTag_name());
                                    list_mMetaTeacherTag.add(metaTeacherTag);
                                }
                                synchronized (dbManager) {
                                    dbManager.insertOrUpdateTeacherTag(list_mMetaTeacherTag);
                                }
                            }

                            List<CertTypeVO> list_certtype = appStartingResponseVO
                                    .getList_certtype();
                            if (list_certtype != null) {
                                synchronized (dbManager) {
                                    dbManager.insertOrUpdateProtectionNew(list_certtype);
                                }
                            }
                            List<FamousTeacherTagSVO> list_famousteachertag = appStartingResponseVO
                                    .getList_famousteachertag();
                            // Only id, name and type are copied into fresh objects before the
                            // database write.
                            List<FamousTeacherTagSVO> list_mFamousteachertag = new ArrayList<>();
                            if (list_famousteachertag != null) {
                                for (FamousTeacherTagSVO tag : list_famousteachertag) {
                                    FamousTeacherTagSVO mTag = new FamousTeacherTagSVO();
                                    mTag.setId(tag.getId());
                                    mTag.setName(tag.getName());
                                    mTag.setType(tag.getType());
                                    list_mFamousteachertag.add(mTag);
                                }
                                synchronized (dbManager) {
                                    dbManager.insertOrUpdateTeacherFamousTag(list_mFamousteachertag);
                                }
                            }

                            List<LivePresentVO> list_present = appStartingResponseVO
                                    .getList_present();
                            // Unlike the other lists, gifts are skipped when the list is empty as
                            // well as when it is missing.
                            if (!Util.isNullOrEmpty(list_present)) {
                                synchronized (dbManager) {
                                    dbManager.insertOrUpdatePresent(list_present);
                                }
                            }

                            // Only payment types "0" and "1" are saved, under PAY_TYPE0 and
                            // PAY_TYPE1; any other type is ignored, and a later item of the same
                            // type overwrites an earlier one.
                            List<PayMethodVO> list_pay = appStartingResponseVO.getList_pay();
                            if (list_pay != null) {
                                for (int i = 0; i < list_pay.size(); i++) {
                                    PayMethodVO payMothodVO = list_pay.get(i);
                                    String type = payMothodVO.getType();
                                    if ("0".equals(type)) {
                                        UtilSharedPreference.saveString(LoadDateActivity.this,
                                                "PAY_TYPE0", payMothodVO.getValue());
                                    } else if ("1".equals(type)) {
                                        UtilSharedPreference.saveString(LoadDateActivity.this,
                                                "PAY_TYPE1", payMothodVO.getValue());
                                    }
                                }
                            }

                            List<GoodVO> list_goodAt = appStartingResponseVO.getList_goodat();
                            if (list_goodAt != null) {
                                synchronized (dbManager) {
                                    dbManager.insertOrUpdateArticleCategoryMate(list_goodAt);
                                }
                            }

                            // Join point: if the ad path has already reported, this second arrival
                            // sends message 10; otherwise it marks itself as first and leaves
                            // finishing to the ad path.
                            if (aboveLoadSuccess) {
                                handler.sendEmptyMessage(10);
                            } else {
                                aboveLoadSuccess = true;
                            }
                        }
                    }

                    @Override
                    public void onError(int statusCode, String error) {
                        super.onError(statusCode, error);
                        if (aboveLoadSuccess) {
                            handler.sendEmptyMessage(10);
                        } else {
                            aboveLoadSuccess = true;
                        }
                    }

                });
    }

    /**
     * Starts the loading-image refresh, the ad request and auto-login without waiting for any of
     * them.
     */
    private void loadNormalData() {

        downLoadLoadingImage();

        requestGuanggao();

        LoginManager.getInstance().autoLogin(this);
    }

    /**
     * Checks for a newer loading image on Wi-Fi only; on any other network the cached image and
     * its stored URL stay as they are.
     */
    private void downLoadLoadingImage() {
        if (!NetUtil.isWifi(context)) {
            return;
        }
        HttpUtils_2.httpPost(this, "/api/onload/img", ZJsonRequest.getDefault(),
                new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int statusCode, Object response) {
                        if (null != response) {
                            // The response here is the image URL as a string.
                            final String imgUrl = (String) response;
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    // The compare and download run off the main thread because
                                    // downLoadImage uses a blocking connection.
                                    SafeSharePreferenceUtil.init(context);
                                    String imageUrl = SafeSharePreferenceUtil.getString(
                                            "image_lastest", null);
                                    // Downloads only when the URL differs from the stored one,
                                    // ignoring case, so an unchanged image is not fetched again.
                                    if (TextUtils.isEmpty(imageUrl)
                                            || !imageUrl.equalsIgnoreCase(imgUrl)) {
                                        // The URL is stored only after a successful download, so a
                                        // failed download is attempted again on the next Wi-Fi
                                        // launch.
                                        if (downLoadImage(imgUrl)) {
                                            SafeSharePreferenceUtil.saveString("image_lastest",
                                                    imgUrl);
                                        }
                                    }
                                }
                            }).start();
                        }
                    }

                    @Override
                    public void onError(int statusCode, String error) {
                        // Status 3000 clears the stored loading-image URL, so displayLoadingImage
                        // shows nothing on the next start.
                        if (statusCode == 3000) {
                            SafeSharePreferenceUtil.init(context);
                            SafeSharePreferenceUtil.getString("image_lastest", null);
                            SafeSharePreferenceUtil.saveString("image_lastest", null);
                        }
                    }
                });
    }

    /**
     * Loads the cached loading image from the file named after its stored URL and sets it as the
     * content background; no stored URL or an undecodable file leaves the layout's own background.
     */
    private void displayLoadingImage() {
        SafeSharePreferenceUtil.init(context);
        String imageUrl = SafeSharePreferenceUtil.getString("image_lastest", null);
        if (!TextUtils.isEmpty(imageUrl)) {
            File parentPath = context.getFilesDir();
            try {
                String path = parentPath.getAbsolutePath() + URLEncoder.encode(imageUrl, "utf-8");
                Log.d("fbb", "loadingImage:" + path);
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null) {
                    mLayoutContent.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Blocking download of imgUrl into the file named by the same rule as the display methods;
     * returns true only when the whole stream was copied and closed, and must run off the main
     * thread.
     */
    private boolean downLoadImage(String imgUrl) {
        try {
            File parentPath = context.getFilesDir();
            final String filePath = parentPath.getAbsolutePath()
                    + URLEncoder.encode(imgUrl, "utf-8");

            File imageFile = new File(filePath);

            URL url = new URL(imgUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Connect and read each get 30 seconds before the call fails and returns false.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            InputStream is = conn.getInputStream();
            try {
                OutputStream os = new FileOutputStream(imageFile);
                try {
                    ImageLoader.CopyStream(is, os);
                } finally {
                    os.close();
                }
            } finally {
                is.close();
                conn.disconnect();
            }
            return true;

        } catch (final Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Posts an empty JSON object to the host-configuration address; ServerIpCallBack takes the
     * reply.
     */
    private void updateServerIp() {
        JSONObject jsonobj = new JSONObject();

        HttpUtils_2.postAndParse3(this, HttpUtils_2.SERVER_HOST, jsonobj.toString(), ServerIpCallBack);
    }

    /**
     * Applies the returned host map on callback id 200 and then sends 60000; a parse error or any
     * other id sends 60001. Both messages go to loadData, so start-up always continues.
     */
    private IHttpCallback ServerIpCallBack = new IHttpCallback() {
        @Override
        public void httpCallback(int callbackId, final String result) {
            if (callbackId == 200) {
                try {
                    JSONObject resultObj = new JSONObject(result);
                    updateLocalIps(resultObj);
                    handler.sendEmptyMessage(60000);
                } catch (final Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(60001);
                }
            } else {
                handler.sendEmptyMessage(60001);
            }
        }
    };

    /**
     * Copies each known key present in the reply into the matching HttpUtils_2 address and saves
     * it for readLocalServerIps on the next launch. A key missing from the reply keeps its current
     * value, and an exception partway through keeps the keys already applied.
     */
    private void updateLocalIps(JSONObject resultObj) throws JSONException {
        if (resultObj.has("file.upload.img")) {
            HttpUtils_2.UPLOAD_IMAGE = resultObj.get("file.upload.img").toString();
            SafeSharePreferenceUtil.saveString("UPLOAD_IMAGE", resultObj.get("file.upload.img")
                    .toString());
        }

        if (resultObj.has("img.host")) {
            HttpUtils_2.URL_IMAGELOAD = resultObj.get("img.host").toString();
            SafeSharePreferenceUtil.saveString("URL_IMAGELOAD", resultObj.get("img.host")
                    .toString());
        }

        if (resultObj.has("server.url")) {
            HttpUtils_2.SERVER_ADDRESS = resultObj.get("server.url").toString();
            SafeSharePreferenceUtil.saveString("SERVER_ADDRESS", resultObj.get("server.url")
                    .toString());
        }
        if (resultObj.has("wap.host")) {
            HttpUtils_2.WAP_ADDRESS = resultObj.get("wap.host").toString();
            SafeSharePreferenceUtil.saveString("WAP_ADDRESS", resultObj.get("wap.host").toString());
        }

        if (resultObj.has("thumbnail.host")) {
            // thumbnail.host and video.host are saved under their own reply key names rather than
            // the field name.
            HttpUtils_2.THUMBNAIL_HOST = resultObj.getString("thumbnail.host");
            SafeSharePreferenceUtil.saveString("thumbnail.host", resultObj.get("thumbnail.host")
                    .toString());
        }

        if (resultObj.has("video.host")) {
            HttpUtils_2.H5_ADDRESS = resultObj.getString("video.host");
            SafeSharePreferenceUtil.saveString("video.host", resultObj.get("video.host").toString());
        }
    }

    /**
     * Restores the addresses saved by updateLocalIps into HttpUtils_2; a missing or empty saved
     * value keeps the address HttpUtils_2 already holds.
     */
    private void readLocalServerIps() {
        String uploadimglocal = SafeSharePreferenceUtil.getString("UPLOAD_IMAGE", null);
        if (!TextUtils.isEmpty(uploadimglocal)) {
            HttpUtils_2.UPLOAD_IMAGE = uploadimglocal;
        }

        String imageUrllocal = SafeSharePreferenceUtil.getString("URL_IMAGELOAD", null);
        if (!TextUtils.isEmpty(imageUrllocal)) {
            HttpUtils_2.URL_IMAGELOAD = imageUrllocal;
        }

        String SERVER_ADDRESSlocal = SafeSharePreferenceUtil.getString("SERVER_ADDRESS", null);
        if (!TextUtils.isEmpty(SERVER_ADDRESSlocal)) {
            HttpUtils_2.SERVER_ADDRESS = SERVER_ADDRESSlocal;
        }
        String WAP_ADDRESSlocal = SafeSharePreferenceUtil.getString("WAP_ADDRESS", null);
        if (!TextUtils.isEmpty(WAP_ADDRESSlocal)) {
            HttpUtils_2.WAP_ADDRESS = WAP_ADDRESSlocal;
        }

        String thumbanail_hostlocal = SafeSharePreferenceUtil.getString("thumbnail.host", null);
        if (!TextUtils.isEmpty(thumbanail_hostlocal)) {
            HttpUtils_2.THUMBNAIL_HOST = thumbanail_hostlocal;
        }

        String h5_hostlocal = SafeSharePreferenceUtil.getString("video.host", null);
        if (!TextUtils.isEmpty(h5_hostlocal)) {
            HttpUtils_2.H5_ADDRESS = h5_hostlocal;
        }
    }

    /**
     * Requests the start-page banners for this app position; the result either reports to the join
     * at once or first downloads a new ad image under a 10-second limit.
     */
    public void requestGuanggao() {
        AdImgVO vo = new AdImgVO();
        vo.setType("1");
        vo.setCode("c_t_start");
        // The fixed area id is the fallback; it is replaced by the current location's city code
        // when that code is not empty.
        vo.setArea_id("86");
        if (!TextUtils.isEmpty(LocationUtil.getCurrentLocation().getCityCode())) {
            vo.setArea_id(LocationUtil.getCurrentLocation().getCityCode());
        }
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(vo);
        HttpUtils_2.httpPost(this, "api/teacherindex/banners/", request,
                new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int statusCode, Object response) {
                        // Only a non-empty list is treated as having an ad; anything else leaves
                        // mAdVo null and goes straight to the join.
                        if (null != response && response instanceof List
                                && !((List) response).isEmpty()) {
                            List<AdVo> advos = (List<AdVo>) response;
                            // Only the first ad in the list is used.
                            mAdVo = advos.get(0);
                            SafeSharePreferenceUtil.init(context);
                            String imageUrl = SafeSharePreferenceUtil.getString(
                                    "guanggao_image_lastest", null);
                            // A new download is needed when no ad URL is stored or the stored one
                            // differs from this ad's image, ignoring case; a matching URL means
                            // the file is already cached.
                            if (TextUtils.isEmpty(imageUrl)
                                    || !imageUrl.equalsIgnoreCase(mAdVo.image_new)) {
                                // Ten-second limit on the download: if it fires first, onFinish
                                // reports to the join and finishThis then checks the stored ad
                                // URL.
                                mGuangGaoLoadDownTimer = new GuangGaoLoadDownTimer(10 * 1000, 1000);
                                mGuangGaoLoadDownTimer.start();
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {

                                        // The stored ad URL changes only after a complete
                                        // download, so finishThis never points at a half-written
                                        // new file.
                                        if (downLoadImage(mAdVo.image_new)) {
                                            SafeSharePreferenceUtil.saveString(
                                                    "guanggao_image_lastest", mAdVo.image_new);
                                        }
                                        // Posts back to the main thread, where the timer is
                                        // cancelled and onFinish is called directly; if the timer
                                        // has already finished, the field is null and nothing is
                                        // reported a second time.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                GuangGaoLoadDownTimer timer = mGuangGaoLoadDownTimer;
                                                if (timer != null) {
                                                    // stop the timeout so onFinish is not reported twice
                                                    timer.cancel();
                                                    timer.onFinish();
                                                }
                                            }
                                        });

                                    }
                                }).start();
                                // Returns early because the join is reported through
                                // GuangGaoLoadDownTimer.onFinish on this path.
                                return;
                            }
                        }
                        // Reached when there is no ad or its image is already cached; reports to
                        // the join the same way getStartInfo does.
                        if (aboveLoadSuccess) {
                            handler.sendEmptyMessage(10);
                        } else {
                            aboveLoadSuccess = true;
                        }

                    }

                    @Override
                    public void onError(int statusCode, String error) {
                        super.onError(statusCode, error);
                        if (aboveLoadSuccess) {
                            handler.sendEmptyMessage(10);
                        } else {
                            aboveLoadSuccess = true;
                        }

                    }

                });
    }

    /**
     * The ad, the skip button and the countdown appear only when the cached ad file decodes. The
     * skip button stops the countdown and leaves at once.
     */
    private void displayGuangGaoImage() {
        // Reads the stored ad URL again, since the download thread may have replaced it after
        // finishThis checked it.
        SafeSharePreferenceUtil.init(context);
        String imageUrl = SafeSharePreferenceUtil.getString("guanggao_image_lastest", null);
        if (!TextUtils.isEmpty(imageUrl)) {
            File parentPath = context.getFilesDir();
            try {
                // Same file naming rule as downLoadImage.
                String path = parentPath.getAbsolutePath() + URLEncoder.encode(imageUrl, "utf-8");
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null) {
                    mImageViewGuangGao.setVisibility(View.VISIBLE);
                    mImageViewGuangGao.setImageBitmap(bitmap);
                    mImageViewGuangGao.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // A tap always reports the click when the ad has an id, but opens the
                            // page only when the ad has a link; without a link the countdown keeps
                            // running.
                            if (mAdVo != null) {
                                if (!TextUtils.isEmpty(mAdVo.id)) {
                                    adclickrate(mAdVo.id);
                                }
                                if (!TextUtils.isEmpty(mAdVo.url)) {
                                    // The countdown is stopped before the page opens, so it cannot
                                    // call toNextPage behind the ad page.
                                    stopShowGuangGaoDownTimer();
                                    Intent intent = new Intent(context, H5MainActivity.class);
                                    intent.putExtra("banner", true);
                                    intent.putExtra(H5MainActivity.FLAG_RIGTH_BUTTON,
                                            H5MainActivity.SHARE);
                                    intent.putExtra(H5MainActivity.FLAG_URL_FILED, mAdVo.url);
                                    intent.putExtra(H5MainActivity.FLAG_TITLE_FILED, mAdVo.title);
                                    intent.putExtra(H5MainActivity.FLAG_SHARE_CONTENT, mAdVo.remark);
                                    intent.putExtra(H5MainActivity.SHARE_IMAGE_URL,
                                            mAdVo.thumbnail_img);
                                    intent.putExtra("isOneActivity", true);
                                    intent.putExtra("isBanner", true);
                                    // Request code 1000 makes onActivityResult move on to the next
                                    // page when the ad page closes.
                                    startActivityForResult(intent, 1000);
                                }
                            }
                        }
                    });

                    mViewTo.setVisibility(View.VISIBLE);
                    mViewTo.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            stopShowGuangGaoDownTimer();
                            toNextPage();
                        }
                    });

                    // Starts the 1-second countdown that updates the skip button and leaves at
                    // zero.
                    showGuangGaoDownTimer();
                } else {
                    // An undecodable file goes straight to the next page instead of showing an
                    // empty ad.
                    toNextPage();
                }
            } catch (UnsupportedEncodingException e) {
                LogUtil.e(e.getMessage());
            }
        }
    }

    /**
     * Runs the countdown on the main thread, since Timer tasks run on the timer's own thread and
     * cannot touch views.
     */
    private Handler mTimerHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Shows the remaining seconds before decrementing: starting from 3 the ticks show
                // 3, 2, 1 and 0, and the tick showing 0 stops the timer and leaves, about 3
                // seconds after the first tick.
                mViewTo.setText("跳过" + "\n" + showTime + " s");
                if (showTime == 0) {
                    stopShowGuangGaoDownTimer();
                    toNextPage();
                }
                showTime--;
            }
        };
    };

    /**
     * Schedules a tick message at once and then every second; the timer thread is a daemon, so it
     * does not keep the process alive.
     */
    private void showGuangGaoDownTimer() {
        if (mShowGuangGaoDownTimer == null) {
            mShowGuangGaoDownTimer = new Timer(true);
        }

        mShowGuangGaoDownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                mTimerHandler.sendMessage(message);
            }
        }, 0, 1000);

    }

    /**
     * Cancels and drops the timer; a cancelled Timer cannot be scheduled again, so
     * showGuangGaoDownTimer creates a new one when the field is null.
     */
    private void stopShowGuangGaoDownTimer() {
        if (mShowGuangGaoDownTimer != null) {
            mShowGuangGaoDownTimer.cancel();
            mShowGuangGaoDownTimer = null;
        }
    }

    /**
     * Opens the main screen when the stored isfirst value is "1" and the introduction pager
     * otherwise, then closes this screen so Back does not return to it.
     */
    private void toNextPage() {
        String isFirst = UtilSharedPreference.getStringValue(context, "isfirst");
        if ("1".equals(isFirst)) {
            startActivity(new Intent(LoadDateActivity.this, MainActivity.class));
        } else {
            startActivity(new Intent(LoadDateActivity.this, IntroductionPagerActivity.class));
        }
        finish();
    }

    /**
     * Reports an ad click to the CMS server; the response is ignored and the start flow does not
     * wait for it.
     */
    private void adclickrate(String id) {
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(id);
        HttpUtils_2.httpPost(this, "advertisement/save/adclickrate", HttpUtils_2.SERVER_ADDRESS_CMS,
                request, new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int statusCode, Object response) {

                    }

                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the ad page opened with request code 1000 continues to the next page,
        // since the countdown was stopped when it opened.
        if (requestCode == 1000) {
            toNextPage();
        }
    }

    /**
     * Time limit on the ad image download; onTick does nothing, and onFinish is the ad path's
     * report to the aboveLoadSuccess join.
     */
    class GuangGaoLoadDownTimer extends CountDownTimer {

        public GuangGaoLoadDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Clearing the field first makes the download's completion runnable find null and skip
            // a second report.
            mGuangGaoLoadDownTimer = null;
            if (aboveLoadSuccess) {
                handler.sendEmptyMessage(10);
            } else {
                aboveLoadSuccess = true;
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * Non-null only while an ad download is in progress under its 10-second limit.
     */
    private GuangGaoLoadDownTimer mGuangGaoLoadDownTimer;

}

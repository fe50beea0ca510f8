/*
 * Gathers a teacher's certification profile and forwards it to AttachPicActivity. On start it asks
 * the server for the signed-in teacher's detail; the callback passes it to setBasiInfoValue, which
 * fills the views and fields. If that reply is null, a second request to another endpoint is used
 * instead. Each editable row opens a child screen with its own request code, and onActivityResult
 * writes the returned values back into the same fields. Head and background images go through pick
 * or camera, then crop, resize and upload, and the result reaches the views through mHandler. The
 * right title button checks every field in a fixed order and then sends a Bundle built from this
 * shared state.
 */
package com.bu54.teacher.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.bean.Area;
import com.bu54.teacher.bean.UploadImageBean;
import com.bu54.teacher.db.AreaDbHelper;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.handler.IHttpCallback;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.DetailRequest;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.util.UploadUtil;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomTitle;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class RegisterTeacherActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Builds a full image address from a stored value. A value already starting with "http:" is
     * returned as is. Otherwise it goes through Util.dealFsUrl when isFs is true, or gets
     * HttpUtils_2.URL_IMAGELOAD put in front of it. For example, "a/b.jpg" with isFs false becomes
     * URL_IMAGELOAD + "a/b.jpg". A null url throws NullPointerException at startsWith.
     */
    public String getImageBitmapUrl(String url, boolean isFs) {
        String mFinalUrl = url;
        if (!url.startsWith("http:")) {
            if (isFs) {
                mFinalUrl = Util.dealFsUrl(url);
            } else {
                mFinalUrl = HttpUtils_2.URL_IMAGELOAD + mFinalUrl;
            }

        }
        return mFinalUrl;
    }

    // UI references
    private Button mButtonNextStep;
    private TextView etAddress;
    /**
     * Holds this activity so the anonymous callbacks and click handlers can reach its fields and
     * use it as an Intent context.
     */
    private RegisterTeacherActivity instance;

    private EditText mteach_level;
    private TextView mcourse_click;
    private RelativeLayout mphoto_life;
    private RelativeLayout mteach_address;
    /**
     * Downsized preview bitmaps keyed by upload type ("avatar" or "backgroundImg"). recycleBitmap
     * fills it after a successful upload, and processUploadFinish reads it to update the image
     * views.
     */
    private HashMap<String, Bitmap> mSmallPics;
    /**
     * Server fileId and path of the last successful upload, keyed by upload type. A second upload
     * of the same type replaces the earlier entry.
     */
    private HashMap<String, UploadedFileInfo> mLoadedFileInfos;

    private CustomTitle mCustom;
    /**
     * Three area levels of the teaching city. They come either from the detail's province_id,
     * area_id and city_id, or from the comma separated code that AreaListActivity returns.
     * buildparams sends them back under those same three keys.
     */
    private String provinceCode, cityCode, countyCode;
    /**
     * Single grade code used only to build the course label when the profile loads.
     */
    private String gradeValue;
    private String mPhoneNum;
    /**
     * Teaching address text. Whether it is empty decides how the address search screen is opened
     * in onClick.
     */
    private String address_location;
    /**
     * Coordinates of the teaching address. They stay 0 until the loaded detail or the address
     * search result supplies them, and they are forwarded as is.
     */
    private double latitude, longitude;
    private String adressDetail;
    private TextView mteach_tip;
    private RelativeLayout mteach_lable;
    private String msex;
    private TextView mteach_couser;
    private ImageView mtop_image;
    private ImageView mtop_head;
    private String name;
    private String level;
    /**
     * Grade and subject codes of the taught course. A null in either one blocks the next step.
     */
    private String gradeText, subjectText;
    private String famoustag;
    /**
     * Flag passed to SubjectSelectActivity and taken back from it. It is also filled from the
     * detail and sent on in buildparams.
     */
    private String is_finish_class;
    /**
     * Background bitmap. It is set by the background download thread or after a background upload.
     */
    private Bitmap bittop;
    /**
     * Avatar bitmap. It must be non-null for the next-step check to pass, and it is set by the
     * avatar download or by a finished head upload.
     */
    private Bitmap bithead;
    /**
     * Resized photo prepared from the cropped file before upload. recycleBitmap recycles its
     * bitmap and clears it once the upload succeeds.
     */
    private UploadImageBean imageBean;
    /**
     * Path of the cropped image returned under request code 10001. recycleBitmap decodes it again
     * to make the preview.
     */
    private String imagePath;
    /**
     * Which image the current pick is for, IMAGEVIEW_HEAD_EDIT or IMAGEVIEW_BACKGROUND_EDIT. It
     * chooses the crop mode and the preview decode size.
     */
    private int type;
    private TextView mTextViewName;
    private TextView mTextViewHead;

    /**
     * Result of one upload as the server reports it: the numeric fileId and the stored relative
     * path.
     */
    class UploadedFileInfo {
        public long fileId;
        public String relativePath;
    }

    /**
     * Upload types sent as certType. They also key mSmallPics and mLoadedFileInfos and pick the
     * image view in processUploadFinish.
     */
    private final String UPFILE_TYPE_HEAD = "avatar";
    private final String UPFILE_TYPE_BG = "backgroundImg";

    private TeacherDetail detail;
    /**
     * Request codes for the child screens. onActivityResult also handles the literal codes 1
     * (camera), 2 (gallery), 4 (tag), 1003 (address) and 10001 (crop result).
     */
    private final static int REQUEST_CODE_GRADE = 1002;

    private final static int REQUEST_CODE_AREA = 1001;

    private final static int REQUEST_CODE_AGE = 1010;

    private final static int REQUEST_MY_NICK = 1005;

    /**
     * 加载拍照和图集后保存的图片
     */

    private String fileName;
    /**
     * Folder on external storage where camera photos are written. choosePic creates it when it is
     * missing.
     */
    private String imapath = Environment.getExternalStorageDirectory()
            + "/bu54/teacheronline/";
    /**
     * Message codes for mHandler, posted from the upload callback: one for a finished upload and
     * the rest for failure toasts.
     */
    private static final int IMAGE_PREPARE_FINISH = 20001;
    private static final int IMAGE_UPLOAD_EXCEPTION = 10005;
    private static final int IMAGE_UPLOAD_EXCEPTION_JSONOBJ = 10002;
    private static final int IMAGE_UPLOAD_EXCEPTION_PARSE = 10003;

    /**
     * Values kept in type. The same values are also passed to UploadUtil.startCrop to say which
     * image is being cropped.
     */
    private static final int IMAGEVIEW_HEAD_EDIT = 1;
    private static final int IMAGEVIEW_BACKGROUND_EDIT = 2;

    /**
     * Display names of the three grade bands: primary, junior middle and senior high. getGradeName
     * maps codes to these names, and getGradeId and getGrade map them back to codes.
     */
    private final String[] newGrade = new String[]{
            "小学", "初中", "高中"};
    boolean flag = true;
    /**
     * Upload type picked in choosePic. It is set only when a dialog button actually starts a
     * picker, and it is read when the crop result arrives and in recycleBitmap.
     */
    private String mCurrentFileType = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CustomTitle wraps the form layout, so its view group has to be set as the content before
        // any findViewById call.
        mCustom = new CustomTitle(this, 5);
        mCustom.setContentLayout(R.layout.register_teacher);
        setContentView(mCustom.getMViewGroup());
        instance = this;
        // Views are found and wired before requestTeacherInfo, because its callback writes into
        // them. initValue creates the maps before any upload can store results in them.
        initActionBar();
        initView();
        initValue();
        requestTeacherInfo();
    }

    /**
     * Both title areas send clicks to onClick. The left one closes the screen and the right one,
     * labelled "next step", runs the validation.
     */
    private void initActionBar() {
        mCustom.getleftlay().setOnClickListener(this);
        mCustom.getrightlay().setOnClickListener(this);
        mCustom.setTitleText("认证教师");
        mCustom.setRightText("下一步");
    }

    private void initView() {
        mButtonNextStep = (Button) findViewById(R.id.button_next_step);
        // The address TextView is not focusable, so it only displays the chosen address.
        etAddress = (TextView) findViewById(R.id.map_address);
        mtop_image = (ImageView) findViewById(R.id.imageview_background);
        mtop_head = (ImageView) findViewById(R.id.imageview_head);
        mtop_image.setOnClickListener(this);

        mtop_head.setFocusable(true);
        etAddress.setFocusable(false);
        // Teaching age is an EditText, but its click opens TeacheAgeEditActivity, whose result
        // overwrites the text.
        mteach_level = (EditText) findViewById(R.id.teach_level);
        mteach_tip = (TextView) findViewById(R.id.teach_tip);
        mcourse_click = (TextView) findViewById(R.id.course_click);
        mteach_couser = (TextView) findViewById(R.id.teach_couser);
        mphoto_life = (RelativeLayout) findViewById(R.id.photo_life);
        mteach_address = (RelativeLayout) findViewById(R.id.teach_address);
        mteach_lable = (RelativeLayout) findViewById(R.id.teach_lable);
        mButtonNextStep.setOnClickListener(this);
        mphoto_life.setOnClickListener(this);
        mteach_address.setOnClickListener(this);
        mteach_lable.setOnClickListener(this);
        mtop_head.setOnClickListener(this);
        mteach_lable.setOnClickListener(this);
        mcourse_click.setOnClickListener(this);
        mteach_couser.setOnClickListener(this);
        mteach_level.setOnClickListener(this);
        findViewById(R.id.photo_head).setOnClickListener(this);
        findViewById(R.id.layout_name).setOnClickListener(this);

        mTextViewName = (TextView) findViewById(R.id.textview_name);
        mTextViewHead = (TextView) findViewById(R.id.textview_head);
    }

    /**
     * Reads the gender extra and sets up the upload maps. The phone number comes from the
     * "phone_num" extra, or else from the cached account's teacher detail. With neither, mPhoneNum
     * stays null.
     */
    private void initValue() {
        Intent intent = getIntent();
        msex = intent.getStringExtra("sex");
        mSmallPics = new HashMap<String, Bitmap>();
        mLoadedFileInfos = new HashMap<String, UploadedFileInfo>();

        if (intent.hasExtra("phone_num")) {
            mPhoneNum = intent.getStringExtra("phone_num");
        } else {
            if (GlobalCache.getInstance().getAccount() != null) {
                mPhoneNum = GlobalCache.getInstance().getAccount().getTeacherDetail().getUserAccount();

            }
        }
    }


    //获取教师信息
    private void requestTeacherInfo() {
        // The profile request is sent only for a cached account with a non-zero user id. Otherwise
        // nothing loads and the form starts empty.
        Account account = GlobalCache.getInstance().getAccount();

        if (account != null && account.getUserId() != 0) {
            DetailRequest d = new DetailRequest();
            d.setUserId(account.getUserId() + "");

            ZJsonRequest request = ZJsonRequest.getDefault();
            request.setData(d);
            // The reply arrives in teacherDetailCallBack, which either fills the form or falls
            // back to requestUserAccontInfo.
            HttpUtils_2.httpPost(this, "/api/teacher/chaifen/profile/detail", request, this.teacherDetailCallBack);
        }

    }

    /**
     * Downloads and decodes an image on the calling thread, blocking until the stream is read.
     * Android does not allow network access on the main thread, so callers run it on a worker
     * thread. It returns null for a malformed URL, on an IOException, or when BitmapFactory cannot
     * decode the bytes.
     */
    public static Bitmap returnBitMap(String url) {
        Log.i("returnBitMap", "url=" + url);
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }

        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Copies the loaded detail into the views and fields. Each value is applied only when present,
     * so missing ones leave the current values as they are. Requires detail to be non-null, which
     * both callbacks check before calling.
     */
    private void setBasiInfoValue() {

        if (!TextUtils.isEmpty(detail.getBackgroundImg_new())) {
            // Shows the background scaled to the screen width.
            ImageLoader.getInstance(this).DisplayImage(false, detail.getBackgroundImg_new(), mtop_image,
                    ((WindowManager) getSystemService(this.WINDOW_SERVICE)).getDefaultDisplay().getWidth());

            // Downloads the same background on a worker thread only to keep a Bitmap in bittop,
            // because returnBitMap blocks.
            new Thread(new Runnable() {
                public void run() {
                    bittop = returnBitMap(detail.getBackgroundImg_new());
                }
            }).start();

        }
        if (!TextUtils.isEmpty(detail.getAvatar_new())) {
            mtop_head.setVisibility(View.VISIBLE);
            mTextViewHead.setVisibility(View.GONE);
            // Once the avatar arrives it goes into bithead, which satisfies the avatar check on
            // the next step. If the download fails, bithead stays null and the user has to upload
            // one.
            ImageLoader.getInstance(this).downLoadBitmap(detail.getAvatar_new(),
                    new ImageLoader.ImageLoadCallBack() {

                        @Override
                        public void onComplete(Bitmap bitmap, String tag) {
                            bithead = bitmap;
                            mtop_head.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onFail(String erroInfo) {

                        }
                    });
        } else {
            mTextViewHead.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(detail.getcName())) {
            mTextViewName.setText(detail.getcName());
        }


        if (detail.getTechRangeId() != null) {
            level = detail.getTechRangeId() + "";
            mteach_level.setText(detail.getTechRangeId() + "");
        }
        if (!TextUtils.isEmpty(detail.getDisplayAddr())) {
            address_location = detail.getDisplayAddr();
            etAddress.setText(detail.getDisplayAddr());
        }
        if (detail.getFamous_tag() != null) {
            mteach_tip.setText(detail.getFamous_tag());
        }
        // Coordinates are rounded half up to 10 decimals before becoming doubles. For example,
        // 116.397481234567 becomes 116.3974812346.
        if (detail.getLongitude() != null) {
            longitude = detail.getLongitude().setScale(10, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        if (detail.getLatitude() != null) {
            latitude = detail.getLatitude().setScale(10, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        // When the grade holds several codes separated by commas, only the second one labels the
        // course. For example, "100606,200303" gives gradeValue "200303", which is shown as junior
        // middle. The code must be numeric for Integer.parseInt.
        if (!TextUtils.isEmpty(detail.getGrade()) && !TextUtils.isEmpty(detail.getSubject())) {
            if (detail.getGrade().contains(",")) {
                gradeValue = detail.getGrade().split(",")[1];
            } else {
                gradeValue = detail.getGrade();
            }
            mteach_couser.setText(getGradeName(Integer.parseInt(gradeValue))
                    + " "
                    + MetaDbManager.getInstance(this).getSubjectName(detail.getSubject()));
            gradeText = detail.getGrade();
            subjectText = detail.getSubject();
        }

        // Joins up to three area names, each followed by a space except the last. Names whose
        // lookup fails are skipped.
        String courseAddr = "";
        if (!TextUtils.isEmpty(detail.getProvince_id())) {
            provinceCode = detail.getProvince_id();
            Area area = AreaDbHelper.getInstance().getAreaByCode(provinceCode);
            if (area != null && !TextUtils.isEmpty(area.getCityName())) {
                String mcouerseaddr = area.getCityName();

                courseAddr += mcouerseaddr + " ";
            }
        }

        if (!TextUtils.isEmpty(detail.getArea_id())) {
            cityCode = detail.getArea_id();
            Area area = AreaDbHelper.getInstance().getAreaByCode(cityCode);
            if (area != null && !TextUtils.isEmpty(area.getCityName())) {
                String mcouerseaddr = area.getCityName();

                courseAddr += mcouerseaddr + " ";
            }
        }

        if (!TextUtils.isEmpty(detail.getCity_id())) {
            countyCode = detail.getCity_id();
            Area area = AreaDbHelper.getInstance().getAreaByCode(countyCode);
            if (area != null && !TextUtils.isEmpty(area.getCityName())) {
                String mcouerseaddr = area.getCityName();
                courseAddr += mcouerseaddr;
            }
        }
        // Trims the label and turns its spaces into dashes. For example, "A B C " becomes "A-B-C".
        // The address click later strips these dashes again.
        if (!TextUtils.isEmpty(courseAddr.trim())) {
            courseAddr = courseAddr.trim();
            courseAddr = courseAddr.replace(" ", "-");
        }


        // If no area name resolved, the label stays empty and the "choose your city" check blocks
        // the next step.
        mcourse_click.setText(courseAddr);
        is_finish_class = detail.getIs_finish_class();
    }

    /**
     * A non-null reply fills the form. A null reply falls back to the individual-centre request,
     * which fills the form the same way.
     */
    private BaseRequestCallback teacherDetailCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int actionType, Object responseObj) {
            detail = (TeacherDetail) responseObj;
            if (detail != null) {
                setBasiInfoValue();
            } else {
                requestUserAccontInfo();
            }
        }

        @Override
        public void onError(int errorCode, String msg) {
            super.onError(errorCode, msg);
        }

        @Override
        public void onFinshed(int actionType, Object responseObj) {
            super.onFinshed(actionType, responseObj);
        }

    };

    /**
     * Stores the fallback reply as detail and fills the form. A null reply leaves the form
     * unchanged.
     */
    private BaseRequestCallback accountInfoCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int actionType, Object responseObj) {
            TeacherDetail _accountInfo = (TeacherDetail) responseObj;
            if (_accountInfo != null) {
                instance.detail = _accountInfo;
                setBasiInfoValue();
            }
        }

        @Override
        public void onError(int errorCode, String msg) {
            super.onError(errorCode, msg);
        }

        @Override
        public void onFinshed(int actionType, Object responseObj) {
            super.onFinshed(actionType, responseObj);
        }

    }; /**   * 用户账户信息    */

    /**
     * Sends the user id as a bare string, with objId marking its type. It is called only from
     * teacherDetailCallBack, whose request was sent only when the cached account was non-null.
     */
    private void requestUserAccontInfo() {
        Account account = GlobalCache.getInstance().getAccount();
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(String.valueOf(account.getUserId()));
        request.setObjId("String");
        HttpUtils_2.httpPost(this, "api/teacher/second/teacher/individual/ceter/get/",
                request, accountInfoCallBack);
    }

    /**
     * All registered views send their clicks here, and the view id picks the action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ab_standard_leftlay:
                this.finish();
                break;
            case R.id.ab_standard_rightlay:
                // Refreshes level and famoustag from their views before the checks below.
                collectUmengInfo();
                // Checks run in this order: avatar, name, teaching age, grade, subject, city,
                // address, tag. The first failure shows its toast and returns, so later fields are
                // not checked.
                if (null == bithead) {
                    Toast.makeText(this, "请上传头像", Toast.LENGTH_SHORT).show();
                    return;
                }

                name = mTextViewName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, "请上填写真实姓名", Toast.LENGTH_SHORT).show();
                    return;
                }

                level = mteach_level.getText().toString().trim();

                if (TextUtils.isEmpty(level)) {
                    Toast.makeText(this, "请填写教龄", Toast.LENGTH_SHORT).show();
                    return;
                }

                // A non-numeric age is treated like one that is not above zero. For example, "abc"
                // and "0" both show the toast, and "3" passes.
                try {
                    if (!TextUtils.isEmpty(level) && Integer.parseInt(level) <= 0) {
                        Toast.makeText(this, "教龄必须大于0", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(this, "教龄必须大于0", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (gradeText == null) {
                    Toast.makeText(this, "请选择所授课程", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (subjectText == null) {
                    Toast.makeText(this, "请选择所授课程", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mcourse_click.getText().toString())) {
                    Toast.makeText(this, "请选择所在城市", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(etAddress.getText().toString())) {
                    Toast.makeText(this, "选择上课地点", Toast.LENGTH_SHORT).show();
                    return;
                }
                famoustag = mteach_tip.getText().toString();

                if (TextUtils.isEmpty(famoustag)) {
                    Toast.makeText(this, "请填写名师标签", Toast.LENGTH_SHORT).show();
                    return;
                }

                // After every check passes, the form goes to AttachPicActivity as extras, and this
                // screen stays on the back stack.
                Intent in = new Intent(this, AttachPicActivity.class);
                in.putExtras(buildparams());
                startActivity(in);
                break;

            case R.id.layout_name:
                // Opens the name editor with title, hint and current text packed in a Bundle under
                // "b". The new name comes back under REQUEST_MY_NICK.
                Intent intent = new Intent(instance, NickNameEditActivity.class);
                Bundle b = new Bundle();
                b.putString("title", "姓名");
                b.putString("hint", "请输入姓名");
                b.putString("content", mTextViewName.getText().toString().trim());
                intent.putExtra("b", b);
                startActivityForResult(intent, REQUEST_MY_NICK);
                break;

            case R.id.photo_head:
            case R.id.imageview_head:
                // The dialog does not block, so type is recorded right after it is shown and
                // before the user picks a source.
                choosePic(UPFILE_TYPE_HEAD);
                type = IMAGEVIEW_HEAD_EDIT;
                break;
            case R.id.photo_life:
            case R.id.imageview_background:
                choosePic(UPFILE_TYPE_BG);
                type = IMAGEVIEW_BACKGROUND_EDIT;
                break;
            case R.id.teach_level:
                // Passes the current age so the editor can show it. The edited value returns under
                // REQUEST_CODE_AGE.
                startActivityForResult(new Intent(this, TeacheAgeEditActivity.class).putExtra("teach_age", level), REQUEST_CODE_AGE);
                break;
            case R.id.teach_couser:
                // Sends the current label, codes and flag. The codes the screen returns replace
                // these.
                Intent in1 = new Intent(this, SubjectSelectActivity.class);
                in1.putExtra("grade_subject_name", mteach_couser.getText().toString().trim());
                in1.putExtra("gradeCode", gradeText);
                in1.putExtra("subjectCode", subjectText);
                in1.putExtra("is_finish_class", is_finish_class);
                startActivityForResult(in1, REQUEST_CODE_GRADE);
                break;
            case R.id.course_click:
                startActivityForResult(new Intent(this, AreaListActivity.class), REQUEST_CODE_AREA);
                break;
            case R.id.teach_lable:
                startActivityForResult(new Intent(this, TeacherFamousTagActivity.class).putExtra("famoustag", famoustag),
                        4);
                break;
            case R.id.teach_address:
            case R.id.map_address:
                // With no address yet, the search needs a chosen city: the dashes are removed from
                // the city label, which is sent with cityCode, so "A-B-C" is sent as "ABC". If no
                // city is set, nothing opens. Once an address exists, that address is sent instead
                // and cityCode is left out. Both paths return under 1003.
                if (TextUtils.isEmpty(address_location)) {
                    String address = mcourse_click.getText().toString().replace("-", "");
                    if (!TextUtils.isEmpty(address)) {
                        startActivityForResult(
                                new Intent(this, BaiduAreaSearchActivity.class)
                                        .putExtra("visibleDetail", true)
                                        .putExtra("cityCode", cityCode)
                                        .putExtra("adress", address)
                                        .putExtra("adressDetail", adressDetail),
                                1003);
                    }

                } else {
                    startActivityForResult(
                            new Intent(this, BaiduAreaSearchActivity.class)
                                    .putExtra("visibleDetail", true)
                                    .putExtra("adress", address_location)
                                    .putExtra("adressDetail", adressDetail),
                            1003);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Reads the images and form values into locals. Its only lasting effect is that level and
     * famoustag are refreshed from their views.
     */
    private void collectUmengInfo() {
        Bitmap bittop = this.bittop;
        Bitmap bithead = this.bithead;
        level = mteach_level.getText().toString().trim();
        gradeText = this.gradeText;
        subjectText = this.subjectText;
        String courseAddr = mcourse_click.getText().toString();
        String address = etAddress.getText().toString();
        famoustag = mteach_tip.getText().toString();

    }

    /**
     * Uploads the prepared image as multipart with its certType, adding the detail's user account
     * as mobile when known. It does nothing when the type or path is empty, for example when no
     * dialog button ever set mCurrentFileType.
     */
    private void uploadFile(final String fileType, String imagePath) {
        if (TextUtils.isEmpty(fileType) || TextUtils.isEmpty(imagePath)) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("certType", fileType);
        String userAcc = detail != null ? detail.getUserAccount() : null;
        if (!TextUtils.isEmpty(userAcc)) {
            params.put("mobile", userAcc);
        }
        // 展示进度对话框
        showProgressDialog("上传中", "正在上传，请稍后...");
        HttpUtils_2.postPic(this, "ubus/second/services/uploadFile",
                params, imagePath, new IHttpCallback() {
                    @Override
                    public void httpCallback(int code, String body) {
                        // The progress dialog is closed before the reply is parsed, so it closes
                        // on every outcome.
                        dismissProgressDialog();
                        // View work goes through mHandler, which was created with the activity and
                        // so runs its messages on the main thread.
                        try {
                            // The body is parsed before the status code is checked, so a body that
                            // is not JSON ends in the catch below whatever the code was.
                            JSONObject json = new JSONObject(body);
                            // On HTTP 200, the "status" key decides the outcome. "success" with
                            // data holding both fileId and path stores the info and posts
                            // IMAGE_PREPARE_FINISH. Success without both keys posts nothing. Any
                            // other status posts IMAGE_UPLOAD_EXCEPTION. A missing status key
                            // posts the server's Error_msg.
                            if (code == HttpURLConnection.HTTP_OK) {
                                if (json.has("status")) {
                                    if (json.get("status").equals("success")) {
                                        JSONObject jsonObj = json.getJSONObject("data");
                                        if (jsonObj != null && jsonObj.has("fileId")
                                                && jsonObj.has("path")) {
                                            String relativePath = jsonObj.getString("path");
                                            long fileId = jsonObj.getLong("fileId");

                                            LogUtil.d("fileId:" + fileId);
                                            LogUtil.d("path:" + relativePath);

                                            UploadedFileInfo value = new UploadedFileInfo();
                                            value.fileId = fileId;
                                            value.relativePath = relativePath;
                                            mLoadedFileInfos.put(fileType, value);
                                            // The preview has to be in mSmallPics before the
                                            // finish message runs, because processUploadFinish
                                            // reads it from there.
                                            recycleBitmap();
                                            Message msg = new Message();
                                            msg.what = IMAGE_PREPARE_FINISH;
                                            // The upload type travels with the message so
                                            // processUploadFinish knows which image view to
                                            // update.
                                            msg.obj = fileType;
                                            mHandler.sendMessage(msg);
                                        }
                                    } else {
                                        mHandler.sendEmptyMessage(IMAGE_UPLOAD_EXCEPTION);
                                    }
                                } else {
                                    Message msg = new Message();
                                    msg.what = IMAGE_UPLOAD_EXCEPTION_JSONOBJ;
                                    msg.obj = json.get("Error_msg");
                                    mHandler.sendMessage(msg);
                                }
                            } else {
                                mHandler.sendEmptyMessage(IMAGE_UPLOAD_EXCEPTION);
                            }
                        } catch (Exception e) {
                            LogUtil.e(e.getMessage());
                            mHandler.sendEmptyMessage(IMAGE_UPLOAD_EXCEPTION);
                        }
                    }
                });
    }

    /**
     * Offers a gallery pick (request 2) on the positive button and a camera capture (request 1) on
     * the negative one. mCurrentFileType changes only when a button starts a picker, so closing
     * the dialog keeps the earlier type.
     */
    private void choosePic(final String fileType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(getResources().getString(R.string.btn_img));
        builder.setPositiveButton(
                getResources().getString(R.string.btn_img),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_PICK);
                        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, 2);
                        mCurrentFileType = fileType;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

        builder.setNegativeButton(
                getResources().getString(R.string.btn_camera),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {

                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            new DateFormat();

                            // Names the photo after the current time so captures taken in
                            // different seconds do not overwrite each other. Two captures in the
                            // same second share one name.
                            String nowTime = DateFormat.format("yyyyMMdd_kkmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                            File file = new File(imapath);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            fileName = imapath + nowTime;
                            // The camera writes the full image to this file. The result handler
                            // for code 1 therefore reads fileName and not the returned intent.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
                            startActivityForResult(intent,
                                    1);
                            mCurrentFileType = fileType;
                            dialog.dismiss();
                        } catch (Exception e) {
                            // If starting the camera fails, only the stack trace is printed and
                            // mCurrentFileType stays as it was.
                            e.printStackTrace();
                        }
                    }
                });

        builder.create().show();
    }

    /**
     * Image flow: a camera (1) or gallery (2) result goes to UploadUtil.startCrop in the mode
     * given by type. The crop result (10001) is resized and passed to uploadFile. The other codes
     * write a picked value back into the form.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_MY_NICK:
                if (data != null) {
                    // Only a non-empty name replaces the shown one. resultCode is not checked.
                    if (!TextUtils.isEmpty(data.getStringExtra("content")))
                        mTextViewName.setText(data.getStringExtra("content"));
                }
                break;
            case REQUEST_CODE_AGE:
                if (resultCode == RESULT_OK && data != null) {
                    level = data.getStringExtra("teach_age");
                    mteach_level.setText(data.getStringExtra("teach_age"));
                }
                break;
            case 1:
                // A cancelled capture also has a result other than RESULT_OK, so it shows the same
                // "failed to open camera" toast.
                if (resultCode == RESULT_OK) {
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        // The photo is read back from the file named in choosePic. Without
                        // external storage mounted, the user is asked to insert an SD card.
                        if (!TextUtils.isEmpty(fileName)) {
                            Uri dataf = Uri.fromFile(new File(fileName));
                            Debug.stopMethodTracing();
                            if (dataf != null) {
                                if (IMAGEVIEW_HEAD_EDIT == type) {
                                    UploadUtil.startCrop(dataf, this, IMAGEVIEW_HEAD_EDIT);
                                } else {
                                    UploadUtil.startCrop(dataf, this, IMAGEVIEW_BACKGROUND_EDIT);
                                }
                            }
                        }
                    } else {
                        Toast.makeText(this, "SD卡不存在，请先插入", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, "打开摄像头失败", Toast.LENGTH_LONG).show();
                }
                break;


            case 2:
                // A cancelled gallery pick brings no data and ends the handling here.
                if (data == null) {
                    return;
                }
                Uri uri = data.getData();
                if (uri != null) {
                    if (IMAGEVIEW_HEAD_EDIT == type) {
                        UploadUtil.startCrop(uri, this, IMAGEVIEW_HEAD_EDIT);
                    } else {
                        UploadUtil.startCrop(uri, this, IMAGEVIEW_BACKGROUND_EDIT);
                    }
                }


                break;

            case 10001:
                //处理返回数据
                if (data != null) {
                    // The crop result carries the cropped file path under "path". Head and
                    // background images are prepared the same way, and uploadFile gets the
                    // prepared path, not the cropped one.
                    imagePath = data.getStringExtra("path");
                    if (IMAGEVIEW_HEAD_EDIT == type) {
                        imageBean = UploadUtil.getPhotoSpecifySize(Uri.fromFile(new File(imagePath)), 0, this);
                    } else {
                        imageBean = UploadUtil.getPhotoSpecifySize(Uri.fromFile(new File(imagePath)), 0, this);
                    }

                    if (null != imageBean) {
                        // mCurrentFileType becomes the certType and map key. If
                        // getPhotoSpecifySize returns null, no upload starts.
                        uploadFile(mCurrentFileType, imageBean.getPath());
                    }
                }
                return;


            case REQUEST_CODE_AREA:
                if (data != null) {
                    if (resultCode == RESULT_OK) {
                        // The area's code lists levels separated by commas. For example, "p,c,x"
                        // sets provinceCode p, cityCode c and countyCode x. A shorter list keeps
                        // the earlier values for the levels it lacks. The label becomes the area's
                        // single name, without dashes.
                        Area area = (Area) data.getSerializableExtra("area");

                        if (area != null) {
                            mcourse_click.setText(area.getCityName());
                            String[] codes = area.getCityCode().split(",");
                            if (!Util.isNullOrEmpty(codes)) {
                                provinceCode = codes[0];
                                if (codes.length > 1) {
                                    cityCode = codes[1];
                                }
                                if (codes.length > 2) {
                                    countyCode = codes[2];
                                }
                            }
                        }
                    }
                }
                break;

            case REQUEST_CODE_GRADE:
                // Any returned data replaces the course. resultCode is not checked, so a missing
                // code extra sets the field to null and blocks the next step.
                if (data != null) {
                    String grade_money = data.getStringExtra("grade_subject_name");
                    gradeText = data.getStringExtra("gradeCode");
                    subjectText = data.getStringExtra("subjectCode");
                    is_finish_class = data.getStringExtra("is_finish_class");
                    mteach_couser.setText(grade_money);
                }
                break;
            case 1003:
                if (data != null) {
                    address_location = data.getStringExtra("adress");
                    adressDetail = data.getStringExtra("adressDetail");
                    // Coordinates default to 0 when the search returns none. The shown address is
                    // the main text followed directly by its detail part.
                    latitude = data.getDoubleExtra("latitude", 0);
                    longitude = data.getDoubleExtra("longitude", 0);
                    etAddress.setText(address_location + adressDetail);
                }
                break;
            case 4:
                if (data != null) {
                    // The returned tag replaces the shown one and the value used for validation.
                    famoustag = data.getStringExtra("famoustag");
                    mteach_tip.setText(famoustag);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps a band name to a grade code and, as a side effect, sets is_finish_class. Primary always
     * gives "100606" with flag "1". Junior middle and senior high give the 0102 code with "1" when
     * isFinishClass is true, and the 0303 code with "0" otherwise. Any other name returns "" and
     * leaves the flag unchanged. For example, junior middle with true gives "200102".
     */
    private String getGradeId(String grade, boolean isFinishClass) {

        if (grade.equals(newGrade[0])) {
            is_finish_class = "1";
            return "100606";
        }
        if (grade.equals(newGrade[1])) {
            if (isFinishClass) {
                is_finish_class = "1";
                return "200102";
            } else {
                is_finish_class = "0";
                return "200303";
            }


        }
        if (grade.equals(newGrade[2])) {

            if (isFinishClass) {
                is_finish_class = "1";
                return "300102";
            } else {
                is_finish_class = "0";
                return "300303";
            }
        }
        return "";
    }

    /**
     * Same name-to-code mapping, but always the 0303 (or 0606) code and without touching
     * is_finish_class. For example, senior high gives "300303", and an unknown name gives "".
     */
    private String getGrade(String grade) {
        if (grade.equals(newGrade[0])) {
            return "100606";
        }
        if (grade.equals(newGrade[1])) {
            return "200303";
        }
        if (grade.equals(newGrade[2])) {
            return "300303";
        }
        return "";
    }

    /**
     * Builds the course label from gradeText and subjectText. Grade lists separated by commas
     * become band names joined by commas, for example "100606,200303" becomes "primary,junior
     * middle". That is followed by two spaces and the subject name. With only one of the two set,
     * only that part is shown. Every grade code must be numeric for Integer.parseInt, and unknown
     * codes give empty names.
     */
    private void setGradeOrSubject() {

        String courseName = "";
        if (!TextUtils.isEmpty(gradeText) && !TextUtils.isEmpty(subjectText)) {
            String gradeName = "";
            if (gradeText.contains(",")) {
                String[] gradeIdArray = gradeText.split(",");
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < gradeIdArray.length; i++) {
                    sb.append(getGradeName(Integer.parseInt(gradeIdArray[i])));
                    if (i != gradeIdArray.length - 1) {
                        sb.append(",");
                    }
                }
                gradeName = sb.toString();
            } else {
                gradeName = getGradeName(Integer.parseInt(gradeText));
            }
            String subjectName = MetaDbManager.getInstance(this).getSubjectName(subjectText);
            courseName = gradeName + "  " + subjectName;
            mteach_couser.setText(courseName);
        } else if (!TextUtils.isEmpty(subjectText)) {
            String subjectName = MetaDbManager.getInstance(this).getSubjectName(subjectText);
            mteach_couser.setText(subjectName);

        } else if (!TextUtils.isEmpty(gradeText)) {
            String gradeName = "";
            if (gradeText.contains(",")) {
                String[] gradeIdArray = gradeText.split(",");
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < gradeIdArray.length; i++) {
                    sb.append(getGradeName(Integer.parseInt(gradeIdArray[i])));
                    if (i != gradeIdArray.length - 1) {
                        sb.append(",");
                    }
                }
                gradeName = sb.toString();
            } else {
                gradeName = getGradeName(Integer.parseInt(gradeText));
            }
            mteach_couser.setText(gradeName);

        }
    }

    /**
     * Packs the checked form for the next screen. The address is the main text followed by the
     * detail, with nothing added when the detail is null. The area codes return under the same
     * keys they were read from, and the cached token and the loaded detail, which may be null, are
     * added.
     */
    public Bundle buildparams() {
        Bundle bundle = new Bundle();
        bundle.putString("cname", mTextViewName.getText().toString());
        bundle.putString("gender", msex);
        bundle.putString("tech_range_id", level);
        bundle.putString("lecture_addr", address_location + (adressDetail == null ? "" : adressDetail));
        bundle.putString("famous_tag", mteach_tip.getText().toString().trim());
        bundle.putDouble("longitude", longitude);
        bundle.putDouble("latitude", latitude);
        bundle.putString("teacherphone", mPhoneNum);
        bundle.putString("subject", subjectText);
        bundle.putString("grade", gradeText);
        bundle.putString("province_id", provinceCode);
        bundle.putString("area_id", cityCode);
        bundle.putString("city_id", countyCode);
        bundle.putString("is_finish_class", is_finish_class);
        bundle.putString("token", GlobalCache.getInstance().getToken());
        bundle.putSerializable("detail",detail);

        return bundle;
    }

    /**
     * A head upload swaps the placeholder text for the new avatar and sets bithead, which lets the
     * avatar check pass. A background upload sets bittop. Any other type changes nothing.
     */
    private void processUploadFinish(String fileType) {
        if (UPFILE_TYPE_HEAD.equals(fileType)) {
            mtop_head.setVisibility(View.VISIBLE);
            mTextViewHead.setVisibility(View.GONE);
            bithead  = mSmallPics.get(fileType);
            mtop_head.setImageBitmap(mSmallPics.get(fileType));
        } else if (UPFILE_TYPE_BG.equals(fileType)) {
            bittop  = mSmallPics.get(fileType);
            mtop_image.setImageBitmap(mSmallPics.get(fileType));
        }
    }

    /**
     * Shows upload results on the main thread. Generic failures show "submission failed, please
     * try again later", and a missing status shows the server's own message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case IMAGE_PREPARE_FINISH:
                    processUploadFinish((String) msg.obj);
                    break;

                case IMAGE_UPLOAD_EXCEPTION:
                    Toast.makeText(getApplicationContext(), "提交审核失败,请稍后重试",
                            Toast.LENGTH_LONG).show();
                    break;
                case IMAGE_UPLOAD_EXCEPTION_JSONOBJ:
                    Toast.makeText(getApplicationContext(), (String) msg.obj,
                            Toast.LENGTH_LONG).show();
                    break;
                case IMAGE_UPLOAD_EXCEPTION_PARSE:
                    Toast.makeText(getApplicationContext(), "提交审核失败,请稍后重试",
                            Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * Frees the prepared upload bitmap, then decodes a smaller preview from the cropped file, with
     * different decode sizes for head and background. It stores the preview under
     * mCurrentFileType. This needs imageBean's bitmap and imagePath to be set, which a crop result
     * followed by a successful upload provides.
     */
    private void recycleBitmap() {

        if (imageBean != null) {
            imageBean.getBitmap().recycle();
            imageBean = null;
        }
        if (type == IMAGEVIEW_HEAD_EDIT) {
            Bitmap bitmap = UploadUtil.decodeFile(Uri.fromFile(new File(imagePath)), this, 200);
            mSmallPics.put(mCurrentFileType, bitmap);
        } else {
            Bitmap bitmap = UploadUtil.decodeFile(Uri.fromFile(new File(imagePath)), this, 600);
            mSmallPics.put(mCurrentFileType, bitmap);
        }

    }

    /**
     * Maps a grade code to its band name, with two codes per band: 100105/100606 for primary,
     * 200102/200303 for junior middle and 300102/300303 for senior high. For example, 300102 gives
     * senior high, and any other code gives "".
     */
    private String getGradeName(int grade) {
        String strGrade = String.valueOf(grade);
        String value = "";
        if (strGrade.equals("100105") || strGrade.equals("100606")) {
            value = newGrade[0];
        } else if (strGrade.equals("200102") || strGrade.equals("200303")) {
            value = newGrade[1];
        } else if (strGrade.equals("300102") || strGrade.equals("300303")) {
            value = newGrade[2];
        }
        return value;

    }

    @Override
    public void finish() {
        super.finish();
    }
}

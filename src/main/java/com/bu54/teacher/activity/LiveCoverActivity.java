/*
 * Lets the user replace a live-stream cover image by taking a photo or picking one from the
 * gallery, cropping and scaling it, uploading it, and returning the resulting paths to the caller.
 * The existing cover is shown from the "orignalImageUrl" extra. The menu button opens a bottom
 * dialog whose choices start the camera (request 1001) or the gallery (1002). Both results go to
 * UploadUtil.startCrop, and the crop result (request 10001) is decoded and previewed, which
 * reveals the OK button. OK uploads the file on an HTTP callback, which reports back through
 * mHandler with message 20001 or 10005.
 */
package com.bu54.teacher.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.bean.UploadImageBean;
import com.bu54.teacher.handler.IHttpCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.util.ToastUtils;
import com.bu54.teacher.util.UploadUtil;
import com.bu54.teacher.view.CustomDialog;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LiveCoverActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Carries an upload's local file path and the server's "path_new" and "path" values from the
     * HTTP callback to mHandler inside Message.obj.
     */
    public class UploadResult {
        public String localPath;
        public String absPathUrl;
        public String relativePathUrl;
    }

    private View mBtnBack, mBtnMenu, mBtnOk;
    private ImageView mImageCover;

    /**
     * Full path the camera is told to write to; it is needed again in onActivityResult, so it is
     * also stored in and restored from the instance state bundle.
     */
    private String takePicFileName;
    CustomDialog mDialogChoosePic;
    /**
     * Directory for camera photos under external storage; it ends in '/' so a file name can be
     * appended directly.
     */
    private String imapath = Environment.getExternalStorageDirectory() + "/bu54/teacheronline/";
    private UploadImageBean uploadImageBean = null;
    private String newCoverPath;
    private String newCoverUrl;
    private String imagePath;
    private String orignalImageUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.useTransparentActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_cover);
        initView();
        if (savedInstanceState != null) {
            // Restores the camera target path in case the activity was recreated while the camera
            // app was in front.
            takePicFileName = savedInstanceState.getString("takePicFileName");
        }
        orignalImageUrl = this.getIntent().getStringExtra("orignalImageUrl");
        if (!TextUtils.isEmpty(orignalImageUrl)) {
            ImageLoader.getInstance(this).DisplayImage(orignalImageUrl, mImageCover);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("takePicFileName", takePicFileName);
    }

    private void initView() {
        mBtnBack = (View) findViewById(R.id.btn_back);
        mBtnMenu = (View) findViewById(R.id.btn_menu);
        mBtnOk = (View) findViewById(R.id.btn_ok);
        mImageCover = (ImageView) findViewById(R.id.imageview_cover);
        // The OK button stays hidden until choosePicResult receives a decoded bitmap, so an upload
        // can only start after a new image is chosen.
        mBtnOk.setVisibility(View.GONE);
        mBtnOk.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mBtnMenu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_menu:
                choosePic();
                break;

            case R.id.btn_ok:

                // With no chosen image path the tap does nothing and no progress dialog is shown.
                if (!TextUtils.isEmpty(newCoverPath)) {
                    showProgressDialog();
                    uploadFile(newCoverPath);
                }

                break;

        }
    }

    private void choosePicResult(String imagePath, Bitmap mBitmap) {
        if (mBitmap != null) {
            mImageCover.setImageBitmap(mBitmap);
            mBtnOk.setVisibility(View.VISIBLE);
        }
        // The path is stored even when the bitmap is null, but in that case the OK button is not
        // revealed by this call.
        newCoverPath = imagePath;
    }

    private void choosePic() {
        // The dialog is built once and reused, so its listeners are attached only on the first
        // call.
        if (mDialogChoosePic == null) {
            View view = View.inflate(this, R.layout.dialog_circle_push, null);
            TextView button_bitmap = (TextView) view.findViewById(R.id.button_bitmap);
            TextView button_recode = (TextView) view.findViewById(R.id.button_recode);
            TextView buttoncance = (TextView) view.findViewById(R.id.buttoncance);
            button_bitmap.setText("拍照");
            button_recode.setText("从相册里选");
            mDialogChoosePic = new CustomDialog.Builder(this).create();
            mDialogChoosePic.setCanceledOnTouchOutside(true);
            mDialogChoosePic.setContentView(view);
            Window window = mDialogChoosePic.getWindow();

            WindowManager.LayoutParams lp = window.getAttributes();
            // Dims what is behind the dialog to half strength; together with MATCH_PARENT width
            // and BOTTOM gravity it shows as a full-width sheet at the bottom of the screen.
            lp.dimAmount = 0.5f;
            mDialogChoosePic.getWindow().setAttributes(lp);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.dialogWindowAnim);
            window.setGravity(Gravity.BOTTOM);
            buttoncance.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mDialogChoosePic != null && mDialogChoosePic.isShowing()) {
                        mDialogChoosePic.dismiss();
                    }
                }
            });
            // 照相
            button_bitmap.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mDialogChoosePic != null && mDialogChoosePic.isShowing()) {
                        mDialogChoosePic.dismiss();
                    }
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    DateFormat df = new DateFormat();
                    // The file name is the current time in "yyyyMMdd_kkmmss" form plus ".jpg", so
                    // photos taken in different seconds get different names.
                    String name = df.format("yyyyMMdd_kkmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                    File imageFile = new File(imapath);
                    if (!imageFile.exists()) {
                        // Creates the whole photo directory chain if it is missing, so the camera
                        // has a place to write the file.
                        imageFile.mkdirs();
                    }
                    takePicFileName = imapath + name;
                    // With EXTRA_OUTPUT the camera writes the image to this file, so the result
                    // handler reads it from takePicFileName rather than from the returned intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(takePicFileName)));
                    LiveCoverActivity.this.startActivityForResult(intent, 1001);
                }
            });
            button_recode.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mDialogChoosePic != null && mDialogChoosePic.isShowing()) {
                        mDialogChoosePic.dismiss();
                    }
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    LiveCoverActivity.this.startActivityForResult(intent, 1002);
                }
            });

        }
        if (!mDialogChoosePic.isShowing()) {
            mDialogChoosePic.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {

                // Cropping is only started when external storage is mounted; otherwise a toast
                // tells the user the SD card is missing.
                if (Environment.getExternalStorageState() != null
                        && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Uri uri = Uri.fromFile(new File(takePicFileName));
                    if (uri != null) {
                        UploadUtil.startCrop(uri, LiveCoverActivity.this, 1);
                    }
                } else {

                    Toast.makeText(LiveCoverActivity.this, "SD卡不存在，请先插入", Toast.LENGTH_SHORT).show();
                }

            }
        } else if (requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK) {

                // A gallery result without an intent carries no image URI, so it is ignored.
                if (data == null)
                    return;
                Uri uri = data.getData();
                if (uri != null) {
                    UploadUtil.startCrop(uri, LiveCoverActivity.this, 1);
                }

            }
        } else if (requestCode == 10001) {
            // 裁剪结果
            if (null != data) {
                // The crop result intent carries the cropped file's path under "path". The branch
                // checks that the intent exists but does not look at resultCode.
                imagePath = data.getStringExtra("path");
                Uri orgInuri = Uri.fromFile(new File(imagePath));
                // Converts the cropped file into an UploadImageBean whose path and bitmap feed the
                // preview and newCoverPath.
                uploadImageBean = UploadUtil.getPhotoSpecifySize(orgInuri, 0, LiveCoverActivity.this);
                choosePicResult(uploadImageBean.getPath(), uploadImageBean.getBitmap());
            }
        }

    }

    private void uploadFile(final String localPath) {
        if (!TextUtils.isEmpty(localPath)) {
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            // The request carries the cached session token and the fixed type "live_cover"
            // alongside the file at localPath.
            paramsMap.put("token", GlobalCache.getInstance().getToken());
            paramsMap.put("type", "live_cover");
            HttpUtils_2.postPic(this, "api/live/publish/services/uploadFile", paramsMap, localPath, new IHttpCallback() {

                @Override
                public void httpCallback(int status, String result) {

                    // Any parse or field error, including a result that is not JSON, falls to the
                    // catch and is reported as message 10005 like any other failure.
                    try {
                        JSONObject json = new JSONObject(result);

                        // Success needs HTTP 200, a "status" field equal to "success", and a
                        // "data" object with a non-empty "path_new". If any of these fails,
                        // execution reaches the 10005 message below.
                        if (status == 200 && json.has("status")
                                && json.get("status").equals("success")) {

                            JSONObject jsonData = json.getJSONObject("data");
                            if (jsonData != null && jsonData.has("path_new")) {

                                String pathNew = jsonData.getString("path_new");
                                // 上传成功
                                if (!TextUtils.isEmpty(pathNew)) {

                                    UploadResult uploadResult = new UploadResult();
                                    uploadResult.absPathUrl = pathNew;
                                    // "path" is read with getString, so a response with "path_new"
                                    // but no "path" throws and ends as a failure.
                                    uploadResult.relativePathUrl = jsonData.getString("path");
                                    uploadResult.localPath = localPath;

                                    // 将地址交给主线程处理
                                    Message msg = new Message();
                                    msg.what = 20001;
                                    msg.obj = uploadResult;
                                    // The result is handed over through mHandler so that the
                                    // dialog and activity work in handleMessage happens on the
                                    // thread that owns the handler rather than on the callback's
                                    // thread.
                                    mHandler.sendMessage(msg);

                                    // Returning here keeps the failure message below from also
                                    // being sent after a successful upload.
                                    return;
                                }
                            }
                        }

                        Message msg = new Message();
                        msg.what = 10005;
                        mHandler.sendMessage(msg);
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage());
                        Message msg = new Message();
                        msg.what = 10005;
                        mHandler.sendMessage(msg);

                    }

                }
            });
        }

    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is where the field initializer runs.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 20001:

                    dismissProgressDialog();
                    UploadResult uploadResult = (UploadResult) msg.obj;

                    Intent intent = new Intent();

                    intent.putExtra("newCoverPath", uploadResult.localPath);
                    intent.putExtra("newCoverUrl", uploadResult.absPathUrl);
                    intent.putExtra("relativeCoverUrl", uploadResult.relativePathUrl);
                    // The caller receives the local file as "newCoverPath", the "path_new" value
                    // as "newCoverUrl" and the "path" value as "relativeCoverUrl".
                    LiveCoverActivity.this.setResult(RESULT_OK, intent);

                    finish();
                    break;

                case 10005:

                    dismissProgressDialog();
                    // On failure the activity stays open with the chosen image, so the user can
                    // press OK again.
                    ToastUtils.show(LiveCoverActivity.this, "上传失败");
                    break;
            }

        }
    };

}

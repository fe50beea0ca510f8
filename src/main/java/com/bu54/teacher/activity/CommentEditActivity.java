/*
 * Lets a user rate a teacher with four star bars and a text comment, attach up to nine cropped
 * photos, and submit the rating to the server. onCreate reads the intent extras, wires the views
 * and fetches a random server comment that becomes the input hint. The commit button runs
 * NextCheck and then requestCommentAdd, whose callback suCallBack closes the screen. Photos go
 * from camera or gallery to cropping, then to uploadFile, whose outcome reaches mHandler; mHandler
 * draws thumbnails from imageList and so raises imageCount. imageCount and getJiangli decide
 * whether leaving asks for confirmation and whether the server is told to delete uploaded images,
 * and the shared pd dialog is cleared in suCallBack.onFinshed and in mHandler.
 */
package com.bu54.teacher.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.bean.UploadImageBean;
import com.bu54.teacher.handler.IHttpCallback;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.SharesVO;
import com.bu54.teacher.net.vo.SnRatingSVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.util.UploadUtil;
import com.bu54.teacher.view.BuProcessDialog;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.CustomTitle;
import com.tencent.open.utils.Util;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class CommentEditActivity extends BaseActivity implements
        View.OnClickListener {

    private CustomTitle mCustom;

    private EditText mEditTextComment;

    private LinearLayout mLayoutImageAdd;
    private LinearLayout mLayoutImage;

    private Button mButtonCommit;

    private BuProcessDialog pd;

    private Context context;
    /**
     * Teacher being rated, read from the CommentListActivity.TEACHERIDFILED extra; stays 0 when
     * that extra is absent and is sent as ref_rater.
     */
    private int mTeachId;

    /**
     * Full path the camera is asked to write to; set just before the camera starts and read back
     * when request 1001 returns, so the two must refer to the same file.
     */
    private String fileName;
    /**
     * Resized copy of the cropped photo; its bitmap is recycled and the field cleared once an
     * upload succeeds.
     */
    private UploadImageBean imageBean = null;
    /**
     * Cropped file path from the crop result, reused by recycleBitmap to decode the thumbnail.
     */
    private String imagePath;
    /**
     * Folder on external storage for camera photos; created on demand before each capture.
     */
    private String imapath = Environment.getExternalStorageDirectory()
            + "/bu54/teacheronline/";

    /**
     * Count of thumbnails drawn. onClick caps it at 9, and any non-zero value makes leaving the
     * screen request server-side image deletion.
     */
    private int imageCount;

    @SuppressLint("UseSparseArrays")
    private Map<Integer, Bitmap> imageList = new HashMap<Integer, Bitmap>();

    /**
     * Raw "items" extra, passed unchanged as the rating's item field.
     */
    private String cardIds;
    private int index;
    /**
     * Sent as certType with every upload and handed back to mHandler in msg.obj.
     */
    private final String upFileType = "snratingpicpath";

    /**
     * Server-suggested comment shown as the hint; NextCheck submits the hint when nothing is
     * typed.
     */
    private String mRandomComment;

    /**
     * Defaults to true; when false the overall comment and score sections are hidden.
     */
    boolean isTeacher;

    /**
     * When true, finish() only shows a confirmation, and the back key leaves image deletion to
     * that dialog.
     */
    boolean getJiangli;

    /**
     * Result of the rating submission. Every success branch calls super.finish directly, skipping
     * this class's finish override, so no confirmation dialog or image deletion follows a
     * successful post; a null result still counts as success.
     */
    private BaseRequestCallback suCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int code, Object result) {

            SharesVO snRatingSVO = (SharesVO) result;

            if (snRatingSVO == null) {
                CommentEditActivity.this.setResult(RESULT_OK);
                CommentEditActivity.super.finish();
                return;
            }

            // A show mark of "1" opens the returned share URL in the H5 screen before closing; any
            // other value only shows a success toast.
            if ("1".equalsIgnoreCase(snRatingSVO
                    .getIsshow_mark())) {
                loadToH5View("", snRatingSVO.getShow_shareurlone());
                CommentEditActivity.this.setResult(RESULT_OK);
                CommentEditActivity.super.finish();
            } else {
                Toast.makeText(CommentEditActivity.this, "提交评论成功", Toast.LENGTH_SHORT).show();
                CommentEditActivity.this.setResult(RESULT_OK);
                CommentEditActivity.super.finish();
                return;
            }

        }

        @Override
        public void onError(int code, String msg) {

            super.onError(code, msg);
        }

        @Override
        public void onFinshed(int code, Object result) {
            super.onFinshed(code, result);
            // Clears the dialog opened at commit, whether the post succeeded or failed; nulled so
            // later checks in mHandler see no stale dialog.
            if (pd != null) {
                pd.cancel();
                pd = null;
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, 7);
        mCustom.setContentLayout(R.layout.comment_edit);
        this.setContentView(mCustom.getMViewGroup());
        getJiangli = getIntent().getBooleanExtra("getJiangli", false);

        initActionBar();

        Intent itent = getIntent();
        isTeacher = itent.getBooleanExtra("isTeacher", true);
        cardIds = itent.getStringExtra("items");

        initView();
        // Runs after initView because its callback writes the hint into mEditTextComment.
        requestOneRandomComment();

	}

	private void initView() {

        mEditTextComment = (EditText) findViewById(R.id.edit_comment);
        mLayoutImageAdd = (LinearLayout) findViewById(R.id.layout_add);
        mLayoutImage = (LinearLayout) findViewById(R.id.layout_imageview);
        linear_total_comment = (LinearLayout) findViewById(R.id.linear_total_comment);
        linear_score = (LinearLayout) findViewById(R.id.layout_score);

        comment_linear1 = (RatingBar) findViewById(R.id.ratingbar_zhengti);
        comment_linear2 = (RatingBar) findViewById(R.id.ratingbar_zheren);
        comment_linear3 = (RatingBar) findViewById(R.id.ratingbar_zhuanye);
        comment_linear4 = (RatingBar) findViewById(R.id.ratingbar_shibiao);

        mLayoutImageAdd.setOnClickListener(this);

        if (!isTeacher) {
            linear_total_comment.setVisibility(View.GONE);
            linear_score.setVisibility(View.GONE);
        }

		mButtonCommit = (Button) findViewById(R.id.button_commit);
		mButtonCommit.setOnClickListener(this);
	}

	private void initActionBar() {

		// context is set here, so this must run before NextCheck can show its toasts.
		this.context = this;
		mCustom.setTitleText("评价");
		mCustom.getleftlay().setOnClickListener(this);

		Intent intent = getIntent();
        if (intent != null && intent.hasExtra(CommentListActivity.TEACHERIDFILED)) {
            mTeachId = intent.getIntExtra(CommentListActivity.TEACHERIDFILED, 0);
		}
	}

    /**
     * Fetches a suggested comment and sets it as the input hint, using the base class progress
     * dialog rather than pd; on error the hint is left unchanged.
     */
    private void requestOneRandomComment() {
        showProgressDialog();
        HttpUtils_2.httpPost(this, "/api/user/snrating/random/msg", ZJsonRequest.getDefault(), new BaseRequestCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                mRandomComment = (String) data;
                mEditTextComment.setHint(mRandomComment);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
            }

            @Override
            public void onFinshed(int result, Object data) {
                super.onFinshed(result, data);
                dismissProgressDialog();
            }
        });
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.button_commit:
            // pd is only created after validation passes, so a failed check leaves no dialog to
            // dismiss.
            if (NextCheck()) {
					pd = BuProcessDialog.showDialog(CommentEditActivity.this);
                requestCommentAdd();
			}

			break;
		case R.id.layout_add:
            // The count grows only when a thumbnail is drawn, so a photo still uploading does not
            // count toward the nine.
            if (imageCount >= 9) {
                Toast.makeText(this, "最多可添加九张图片", Toast.LENGTH_SHORT).show();
                return;
            }
            choosePic();
            break;
        // The title back arrow goes through the overridden finish, so the same confirm and delete
        // rules apply as for the back key.
        case R.id.ab_standard_leftlay:
            finish();
        default:
            break;
		}

	}

    private String comment;
    LinearLayout linear_score;
    LinearLayout linear_total_comment;
    private RatingBar comment_linear1 = null;
    private RatingBar comment_linear2 = null;
    private RatingBar comment_linear3 = null;
    private RatingBar comment_linear4 = null;

    /**
     * Validates input and fills the comment field read by requestCommentAdd. Typed text is
     * trimmed; empty text falls back to the hint, so with hint "X" and an empty box the comment
     * sent is "X".
     */
    private boolean NextCheck() {

        if (mEditTextComment.getText() != null)
			comment = mEditTextComment.getText().toString();

        if (!TextUtils.isEmpty(comment)) {
            comment = comment.trim();
        } else {
            comment = mEditTextComment.getHint() != null ? mEditTextComment.getHint().toString() : "";
        }

        // A zero on any bar blocks submission before the text check, so the star message wins when
        // both checks would fail.
        if (comment_linear1.getRating() == 0 || comment_linear2.getRating() == 0
                || comment_linear3.getRating() == 0 || comment_linear4.getRating() == 0) {
            Toast.makeText(context, "您还没有进行星级评价！", Toast.LENGTH_LONG).show();
			return false;
        }

        // Whitespace-only input such as "   " is not empty before trimming, so it skips the hint
        // fallback, trims to "" and fails here.
        if (TextUtils.isEmpty(comment)) {
			Toast.makeText(context, "评价内容不能为空!", Toast.LENGTH_LONG).show();
			return false;
		}

		return true;
	}

    /**
     * Builds and posts the rating with the scores, text, teacher and user ids; returns without
     * posting when no user is logged in.
     */
    private void requestCommentAdd() {

        Account account = GlobalCache.getInstance().getAccount();
        if (account == null || account.getUserId() == 0) {
            return;
        }

        SnRatingSVO snRatingSVO = new SnRatingSVO();

        // The cast applies before doubling, so half stars are dropped: 3.5 stars becomes 3 and is
        // sent as "6".
        snRatingSVO.setAvg_score(String.valueOf((int) comment_linear1.getRating() * 2));
        snRatingSVO.setService_score(String.valueOf((int) comment_linear2.getRating() * 2));
        snRatingSVO.setExterior_score(String.valueOf((int) comment_linear3.getRating() * 2));
        snRatingSVO.setLecture_score(String.valueOf((int) comment_linear4.getRating() * 2));

        snRatingSVO.setMsg_content(comment);
        snRatingSVO.setStatus("00");
        snRatingSVO.setRef_rater(String.valueOf(mTeachId));
        snRatingSVO.setCreate_user_id(String.valueOf(account.getUserId()));
        snRatingSVO.setUpdate_user_id(String.valueOf(account.getUserId()));
        snRatingSVO.setItem(cardIds);
        snRatingSVO.setVersion_new(Util.getAppVersion(this));
        snRatingSVO.setFrom_id("android");

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(snRatingSVO);
        zJsonRequest.setObjId("SnRatingSVO");

        HttpUtils_2.httpPost(this, "api/second/user/snrating/", zJsonRequest, suCallBack);
    }

    /**
     * Exit path for the title back arrow and, through default back handling, the back key. With
     * getJiangli it only shows a confirmation and stays open; otherwise it requests image deletion
     * and closes without setting a result, so callers see RESULT_CANCELED.
     */
    @Override
    public void finish() {
        if (getJiangli) {
            cancelDialog();
        } else {
            if (imageCount > 0) {
                requestDeleteImage();
            }
            super.finish();
        }
    }

    /**
     * Non-cancelable confirmation. Confirming deletes uploaded images and closes via super.finish
     * to avoid re-entering the finish override; the negative button has no listener and only
     * dismisses.
     */
    private void cancelDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("评价并分享后可获得10%的课时费奖励哦！确定要放弃评价吗？");
        builder.setPositiveButton("确定放弃", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (imageCount > 0) {
                    requestDeleteImage();
                }
                CommentEditActivity.super.finish();
            }
        });

        builder.setNegativeButton("不放弃",null);
        builder.create().show();
    }

    private void shareDialog(final String url) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("评价成功！立即分享得红包，是否立即分享？");
        builder.setTitle("提示");
        builder.setPositiveButton("分享", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadToH5View("", url);
                if (dialog != null) {
                    dialog.dismiss();
                }

                CommentEditActivity.this.setResult(RESULT_OK);
                CommentEditActivity.super.finish();
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                CommentEditActivity.this.setResult(RESULT_OK);
                CommentEditActivity.super.finish();
            }
        });

        builder.create().show();
    }

    /**
     * Opens the H5 web screen with the given title and URL; the callers close this activity right
     * after starting it.
     */
    private void loadToH5View(String title, String url) {
        Intent it = new Intent(this, H5MainActivity.class);
        it.putExtra(H5MainActivity.FLAG_TITLE_FILED, title);
        it.putExtra(H5MainActivity.FLAG_URL_FILED, url);
        it.putExtra("isOneActivity", true);
        startActivity(it);
    }

    /**
     * Adds one square thumbnail to the image row and counts it; a null bitmap is ignored and not
     * counted.
     */
    private void createImageView(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                this.getResources().getDimensionPixelSize(R.dimen.certificate_image_width_height),
                this.getResources().getDimensionPixelSize(R.dimen.certificate_image_width_height));
        textViewParams.rightMargin = 5;
        textViewParams.leftMargin = 5;
        textViewParams.gravity = Gravity.CENTER_VERTICAL;
        ImageView keyImageView = new ImageView(this);
        keyImageView.setLayoutParams(textViewParams);
        keyImageView.setImageBitmap(bitmap);
        mLayoutImage.addView(keyImageView);
        imageCount++;
    }

    /**
     * Offers gallery (request 1002) or camera (request 1001); both results lead to cropping in
     * onActivityResult.
     */
    private void choosePic() {
        AlertDialog.Builder builderS = new AlertDialog.Builder(this);
        builderS.setMessage(this.getResources().getString(R.string.choose_attach));
        builderS.setPositiveButton(this.getResources().getString(R.string.btn_img),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, 1002);
                        dialog.dismiss();
                    }
                });
        builderS.setNegativeButton(this.getResources().getString(R.string.btn_camera),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        DateFormat dFormat = new DateFormat();
                        // Name built from the date and 24-hour time to the second, so two captures
                        // in the same second share a file name.
                        String fileName = dFormat.format("yyyyMMdd_kkmmss",
                                Calendar.getInstance(Locale.CHINA)) + ".jpg";
                        File imageDir = new File(imapath);
                        if(!imageDir.exists()){
                            imageDir.mkdirs();
                        }
                        // Stored in the field, not the local fileName, so onActivityResult can
                        // find the photo.
                        CommentEditActivity.this.fileName = imapath + fileName;
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(CommentEditActivity.this.fileName)));
                        startActivityForResult(intent, 1001);
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builderS.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three-step chain: 1001 (camera) and 1002 (gallery) both pass the image to
        // UploadUtil.startCrop, and 10001 is handled as the crop result whose "path" extra names
        // the file to upload.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                // The camera wrote to external storage, so an unmounted card stops here with a
                // toast instead of cropping.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Uri uri = Uri.fromFile(new File(fileName));
                    if (uri != null) {
                        UploadUtil.startCrop(uri, this, 1);
                    }
                } else {
                    Toast.makeText(this, "SD卡不存在，请先插入", Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                if (data == null || data.getData() == null) {
                    return;
                }
                UploadUtil.startCrop(data.getData(), this, 1);
            }
        } else if (requestCode == 10001 && data != null) {
            imagePath = data.getStringExtra("path");
            // Makes the resized copy to upload; a null result skips the upload and shows no
            // dialog.
            imageBean = UploadUtil.getPhotoSpecifySize(Uri.fromFile(new File(imagePath)), 0, this);
            if (imageBean != null) {
                pd = BuProcessDialog.showDialog(CommentEditActivity.this);
                uploadFile(upFileType, imageBean.getPath());
            }
        }
    }

    /**
     * Uploads one image with its type and the session token. A 200 reply with status "success" and
     * both fileId and path sends 20001; another status, a non-200 code or a parse failure sends
     * 10005; a 200 reply without status sends 10002 with Error_msg.
     */
    private void uploadFile(final String certType, String path) {
        if (TextUtils.isEmpty(certType) || TextUtils.isEmpty(path)) return;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("certType", certType);
        params.put("token", GlobalCache.getInstance().getToken());

        // 上传文件
        HttpUtils_2.postPic(CommentEditActivity.this, "ubus/services/uploadFile", params, path, new IHttpCallback() {

            @Override
            public void httpCallback(int result, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (result == 200) {
                        if (json.has("status")) {
                            if (json.get("status").equals("success")) {
                                JSONObject data = json.getJSONObject("data");
                                if (data != null && data.has("fileId") && data.has("path")) {
                                    // fileId here holds the path string; both values are only
                                    // logged.
                                    String fileId = data.getString("path");
                                    LogUtil.d("fileId == " + data.getLong("fileId"));
                                    LogUtil.d("path == " + fileId);
                                    // Runs before the message is sent, so imageList already holds
                                    // the new thumbnail when 20001 is handled.
                                    recycleBitmap();
                                    Message msg = new Message();
                                    msg.what = 20001;
                                    msg.obj = certType;
                                    mHandler.sendMessage(msg);
                                }
                            } else {
                                mHandler.sendEmptyMessage(10005);
                            }
                        } else {
                            Message msg = new Message();
                            msg.what = 10002;
                            msg.obj = json.get("Error_msg");
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        mHandler.sendEmptyMessage(10005);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(10005);
                }
            }
        });
    }

    /**
     * Created with the activity, so it runs on the main thread and may touch views. Every message
     * first clears pd; 20001 draws thumbnails, and 10002, 10005 or any other code shows the
     * network failure toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (pd != null) {
                pd.cancel();
                pd = null;
            }
            switch (msg.what) {
                case 20001:
                    Bitmap bitmap;
                    // An empty map returns early; pd has already been cleared above.
                    if (imageList == null || imageList.size() == 0) return;
                    // Each key present in 0 to size-1 gets a thumbnail, and each createImageView
                    // call raises imageCount.
                    for (int i = 0; i < imageList.size(); i++) {
                        if (imageList.containsKey(i)) {
                            bitmap = imageList.get(i);
                            createImageView(bitmap);
                        }
                    }
                    break;
                default:
                    Toast.makeText(CommentEditActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    /**
     * Frees the resized upload bitmap, then decodes a smaller copy of the cropped file (size
     * argument 200) into imageList under key index.
     */
    private void recycleBitmap() {
        if (imageBean != null) {
                imageBean.getBitmap().recycle();
                imageBean = null;
        }
        imageList.put(index, UploadUtil.decodeFile(Uri.fromFile(new File(imagePath)), CommentEditActivity.this,
                200));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With getJiangli the deletion is left to the confirmation dialog that finish() shows.
            if (imageCount > 0 && !getJiangli) {
                requestDeleteImage();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks the server to delete this user's uploaded rating images, identified only by
     * create_user_id; the reply is ignored and nothing is sent without a logged-in account.
     */
    private void requestDeleteImage() {
        Account account = GlobalCache.getInstance().getAccount();
        if (account == null || account.getUserId() == 0) {
            return;
        }
        SnRatingSVO snRatingSVO = new SnRatingSVO();
        snRatingSVO.setCreate_user_id(String.valueOf(account.getUserId()));

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(snRatingSVO);
        zJsonRequest.setObjId("SnRatingSVO");

        HttpUtils_2.httpPost(CommentEditActivity.this, "api/second/user/snrating/del/img", zJsonRequest, new BaseRequestCallback() {
            @Override
            public void onSuccess(int code, Object result) {
            }
        });
    }
}

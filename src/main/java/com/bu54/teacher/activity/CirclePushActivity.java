/*
 * Lets the user compose a post of text plus either pictures or one recorded video, uploads the
 * media, publishes the post, and then passes it to at most one share target. The push type from
 * the intent picks the mode in initViews: picture mode shows a picture strip backed by the static
 * BitmapCache.drr path list, and video mode shows a looping preview on the SurfaceView. On
 * publish, pictures are uploaded one at a time, chained through mHandler and the index field,
 * while a video goes through the upload SDK; each successful upload appends an entry to mPathList.
 * requestPush then sends the text and mPathList, and share uses the checked box to pick a target
 * and decide when the screen closes.
 */
package com.bu54.teacher.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.handler.IHttpCallback;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.FocusPublishVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.BitmapCache;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.util.SafeSharePreferenceUtil;
import com.bu54.teacher.util.UploadUtil;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CirclePictrueView;
import com.bu54.teacher.view.CustomTitle;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.VideoAttr;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.VideoUploadTask;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.yixia.camera.model.MediaObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CirclePushActivity extends BaseActivity implements
		View.OnClickListener, SurfaceHolder.Callback {

	/**
	 * Intent extra holding PUSH_TYPE_PICTURE or PUSH_TYPE_PICTU_VIDEO; any other value, including
	 * the default 0, leaves both media areas hidden and makes the publish button do nothing.
	 */
	public static String EXTRA_PUSH_TYPE = "extra_push_type";
	public static int PUSH_TYPE_PICTURE = 1;
	public static int PUSH_TYPE_PICTU_VIDEO = 2;

	private static final int REQUEST_CODE_SELECT_PICTURE = 1000;

	private int pushType;
	private CheckBox mCheckBoxWeiXin;
	private CheckBox mCheckBoxWeiXinCircle;
	private CheckBox mCheckBoxQQ;
	private CheckBox mCheckBoxSina;
	private SurfaceHolder surfaceHolder;
	private MediaPlayer player;
	/**
	 * Set when a post goes to SINA, so that onResume finishes the activity when the user comes
	 * back from that share flow.
	 */
	private boolean sina;

	/**
	 * Preference key for the last chosen share target; share writes one of the four values below
	 * and initViews reads it back to precheck the matching box.
	 */
	private final String SHARE_TYPE = "share_type";
	private final String SHARE_TYPE_WEIXIN = "weixing";
	private final String SHARE_TYPE_WEIXINPYQ = "weixingpengyouquan";
	private final String SHARE_TYPE_QQ = "qq";
	private final String SHARE_TYPE_SINAWEIBO = "sinaweibo";
	private LinearLayout mLinearLayoutPictrue;
	/**
	 * Media entries for the publish request: type "1" for a picture and "2" for a video, each with
	 * the URL the server returned. Cleared before every publish attempt.
	 */
	private List<FocusPublishVO> mPathList = new ArrayList<FocusPublishVO>();
	/**
	 * Position in BitmapCache.drr of the picture being uploaded; reset to 0 for each publish and
	 * advanced in mHandler.
	 */
	private int index = 0;

	private SurfaceView mSurfaceView;
	private String mVideoPath;
	private TextView mTextViewCount;
	private EditText mEditTextContent;
	/**
	 * Limit used by the counter: with 200, 150 trimmed characters show "50字".
	 */
	private int mMaxLength = 200;
	private CirclePictrueView mCirclePictrueView;
	private UploadManager mUploadManager;
	private VideoUploadTask mVideoUploadTask;
	/**
	 * Passed to UploadManager as is and never assigned, so it stays null.
	 */
	private String persistenceId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CustomTitle ct = new CustomTitle(this, 5);
		ct.setContentLayout(R.layout.activity_circlepush);
		setContentView(ct.getMViewGroup());
		ct.setTitleText("");
		ct.setRightText("发布");
		ct.getleftlay().setOnClickListener(this);
		ct.getrightlay().setOnClickListener(this);

		// A missing extra yields 0, which matches neither mode.
		pushType = getIntent().getIntExtra(EXTRA_PUSH_TYPE, 0);
		initViews();
	}

	private void initViews() {
		mSurfaceView = (SurfaceView) this.findViewById(R.id.record_preview);
		mTextViewCount = (TextView) this.findViewById(R.id.textview_couunt);
		mEditTextContent = (EditText) this
				.findViewById(R.id.edittext_content);
		mEditTextContent.addTextChangedListener(new EditTextWatcher());
		mLinearLayoutPictrue = (LinearLayout) this
				.findViewById(R.id.layout_pictrue);
		// Read before the boxes are set up so that the saved choice can be restored below.
		String shareType = SafeSharePreferenceUtil.getString(SHARE_TYPE, "");

		mCheckBoxWeiXin = (CheckBox) findViewById(R.id.rb_weixin);
		mCheckBoxWeiXinCircle = (CheckBox) findViewById(R.id.rb_weixin_circle);
		mCheckBoxQQ = (CheckBox) findViewById(R.id.rb_qq);
		mCheckBoxSina = (CheckBox) findViewById(R.id.rb_weibo);

		// One shared listener makes the four boxes act like radio buttons that can also all be
		// cleared.
		mCheckBoxWeiXin.setOnClickListener(checkLisener);
		mCheckBoxWeiXinCircle.setOnClickListener(checkLisener);
		mCheckBoxQQ.setOnClickListener(checkLisener);
		mCheckBoxSina.setOnClickListener(checkLisener);

		//获取上次选择的类型
		if (SHARE_TYPE_WEIXIN.equalsIgnoreCase(shareType)) {
			mCheckBoxWeiXin.setChecked(true);
		} else if (SHARE_TYPE_WEIXINPYQ.equalsIgnoreCase(shareType)) {
			mCheckBoxWeiXinCircle.setChecked(true);
		} else if (SHARE_TYPE_QQ.equalsIgnoreCase(shareType)) {
			mCheckBoxQQ.setChecked(true);
		} else if (SHARE_TYPE_SINAWEIBO.equalsIgnoreCase(shareType)) {
			mCheckBoxSina.setChecked(true);
		}

		// BitmapCache.drr is static and outlives this screen; clearing it drops pictures left from
		// an earlier visit so that the strip starts empty.
		if (pushType == PUSH_TYPE_PICTURE) {
			if(null != BitmapCache.drr){
				BitmapCache.drr.clear();
			}
			mLinearLayoutPictrue.setVisibility(View.VISIBLE);
			mCirclePictrueView = new CirclePictrueView(this);
			mLinearLayoutPictrue.addView(mCirclePictrueView);
		} else if (pushType == PUSH_TYPE_PICTU_VIDEO) {// 图片，视频
			Intent intent = getIntent();
			// Without this extra, mVideoPath stays null and only a text post is possible in video
			// mode.
			if(intent.hasExtra("extra_media_object")) {
				MediaObject mediaObject = (MediaObject) intent.getSerializableExtra("extra_media_object");
				if(mediaObject != null) {
					mVideoPath = mediaObject.getOutputVideoPath();
				}
			}
			mSurfaceView.setVisibility(View.VISIBLE);
			mSurfaceView.setOnClickListener(this);
			SurfaceHolder holder = mSurfaceView.getHolder();
			surfaceHolder = holder;
			holder.addCallback(this);
			// The preview buffer is fixed at 250x250 whatever the view's size; the push-buffers
			// type is what MediaPlayer needs to draw on older Android versions.
			holder.setFixedSize(250, 250);
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	/**
	 * Updates the remaining-character counter after each edit.
	 */
	public class EditTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The text is trimmed first, so leading and trailing spaces do not count toward the
			// limit.
			String text = mEditTextContent.getText().toString().trim();
			int surplusCount = mMaxLength - text.length();
			// The counter is hidden once the text is too long: 210 characters give -10, which
			// fails the check.
			if (surplusCount >= 0 && surplusCount <= 200) {
				mTextViewCount.setVisibility(View.VISIBLE);
				mTextViewCount.setText(mMaxLength - text.length() + "字");
			} else {
				mTextViewCount.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Checking a box clears the other three. Unchecking a box leaves none checked, and share then
	 * skips sharing and clears the saved choice.
	 */
	private final View.OnClickListener checkLisener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == mCheckBoxWeiXin) {
				if (mCheckBoxWeiXin.isChecked()) {
					mCheckBoxWeiXinCircle.setChecked(false);
					mCheckBoxQQ.setChecked(false);
					mCheckBoxSina.setChecked(false);
				}
			} else if (v == mCheckBoxWeiXinCircle) {
				if (mCheckBoxWeiXinCircle.isChecked()) {
					mCheckBoxWeiXin.setChecked(false);
					mCheckBoxQQ.setChecked(false);
					mCheckBoxSina.setChecked(false);
				}
			} else if (v == mCheckBoxQQ) {
				if (mCheckBoxQQ.isChecked()) {
					mCheckBoxWeiXin.setChecked(false);
					mCheckBoxWeiXinCircle.setChecked(false);
					mCheckBoxSina.setChecked(false);
				}
			} else if (v == mCheckBoxSina) {
				if (mCheckBoxSina.isChecked()) {
					mCheckBoxWeiXin.setChecked(false);
					mCheckBoxWeiXinCircle.setChecked(false);
					mCheckBoxQQ.setChecked(false);
				}
			}
		}
	};

	/**
	 * Handles the title bar's back and publish areas and the video preview. Any other view that
	 * routes clicks here opens the picture picker, whose result comes back in onActivityResult.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ab_standard_leftlay) {
			finish();
		} else if (v.getId() == R.id.ab_standard_rightlay) {
			if (pushType == PUSH_TYPE_PICTU_VIDEO) {// 视频
				// Publish is refused only when both the text and the video path are empty.
				if (TextUtils.isEmpty(mEditTextContent.getText().toString()
						.trim()) && TextUtils.isEmpty(mVideoPath)) {
					Toast.makeText(this, "发布信息不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				// A text-only post in video mode skips the upload and publishes at once.
				if (TextUtils.isEmpty(mVideoPath)) {
					showProgressDialog(false, false);
					requestPush();
					return;
				}
				mPathList.clear();
				// upLoadVideo shows its own progress dialog, so none is shown here.
				upLoadVideo(true);
			} else if (pushType == PUSH_TYPE_PICTURE) {// 图片
				if (TextUtils.isEmpty(mEditTextContent.getText().toString()
						.trim()) && BitmapCache.drr.size() == 0) {
					Toast.makeText(this, "发布信息不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				showProgressDialog(false, false);
				index = 0;
				mPathList.clear();
				// With no pictures the post is published at once; otherwise the upload chain
				// starts at index 0.
				if (Util.isNullOrEmpty(BitmapCache.drr)) {
					requestPush();
				} else {
					pushPictureMsg();
				}

			}
		} else if (v.getId() == R.id.record_preview) {
			Intent intent = new Intent(CirclePushActivity.this,
					MediaPreviewActivity.class);
			// The preview screen receives the rewritten path from dealUrl, the same one the player
			// uses.
			intent.putExtra("extra_path", dealUrl());
			startActivity(intent);
		} else {
			Intent intent = new Intent(CirclePushActivity.this,
					PictureSelectActivity.class);
			startActivityForResult(intent, REQUEST_CODE_SELECT_PICTURE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_SELECT_PICTURE:// 选择图片回调
			if (resultCode == Activity.RESULT_OK) {
				if(data != null){
					if (data.hasExtra("path")) {
						// Each picked picture appends its path to the shared list that the strip
						// and the upload chain read.
						BitmapCache.drr.add(data.getStringExtra("path"));
					}
				}
				mCirclePictrueView.refreshViews();
			}
			break;
		// Request code 1005 with result code 111 only redraws the strip; no path is added here.
		case 1005:
			if (resultCode == 111) {
				mCirclePictrueView.refreshViews();

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Uploads only the picture at index. It decodes the file scaled to the screen width, applies
	 * rotation, saves a new copy and uploads that copy. If any step gives null or an empty path,
	 * nothing is uploaded and mHandler receives no message, so the chain goes no further for this
	 * publish.
	 */
	private void pushPictureMsg() {
		if (!Util.isNullOrEmpty(BitmapCache.drr)
				&& index < BitmapCache.drr.size()) {
			String mPath = BitmapCache.drr.get(index);
			Uri uri = Uri.fromFile(new File(mPath));
			if (uri != null) {
				Bitmap bitmap = UploadUtil.decodeFile(uri, this, GlobalCache
						.getInstance().getScreenWidth());
				if (bitmap != null) {
					bitmap = UploadUtil.rotationBitmap(uri, bitmap, this);
					if (bitmap != null) {
						String url = UploadUtil
								.saveImage(bitmap);
						if (!TextUtils.isEmpty(url)) {
							uploadFile(url);
						}
					}
				}
			}
		}
	}

	/**
	 * Receives message 20001 after each picture upload. With 3 pictures, index moves 0 to 1 to 2
	 * to 3; the third message makes index equal the size, so requestPush runs.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 20001) {
				index++;
				if (index == BitmapCache.drr.size()) {
					requestPush();
				} else {
					pushPictureMsg();
				}
			}
		}
	};

	/**
	 * Posts the file with the session token. Only code 200, status "success" and a data object
	 * holding "path" count as success. An empty path still advances the chain but adds no entry.
	 * Any other reply, or a parse exception, dismisses the dialog and ends the chain.
	 */
	private void uploadFile(final String newPath) {
		if (!TextUtils.isEmpty(newPath)) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", GlobalCache.getInstance().getToken());
			HttpUtils_2.postPic(this,
					"api/live/publish/services/uploadFile", map, newPath,
					new IHttpCallback() {

						@Override
						public void httpCallback(int code, String result) {
							try {
								JSONObject object = new JSONObject(result);
								if (code == 200 && object.has("status")
										&& (object.get("status").equals("success"))) {
									JSONObject obj = object
											.getJSONObject("data");
									if (obj != null && obj.has("path")) {
										String path = obj.getString("path");
										if (!TextUtils.isEmpty(path)) {
											FocusPublishVO vo = new FocusPublishVO();
											vo.setType("1");
											vo.setUrl(path);
											mPathList.add(vo);
										}
										LogUtil.d("path == " + path);
										Message msg = new Message();
										msg.what = 20001;
										msg.obj = newPath;
										mHandler.sendMessage(msg);
										return;
									}
								}
								dismissProgressDialog();
							} catch (Exception e) {
								LogUtil.e(e.getMessage());
								dismissProgressDialog();
							}
						}
					});
		}
	}

	public void upLoadVideo(final boolean enableTranscode) {

		Account account = GlobalCache.getInstance().getAccount();
		if (account != null) {
			// Either value being present is enough to go on; with no account, or neither value,
			// nothing is uploaded.
			if (!TextUtils.isEmpty(account.getFile_sign())
					|| !TextUtils.isEmpty(account.getBuketname())) {
				// The manager is created once and reused for later publishes.
				if (null == mUploadManager) {// 如果是默认，persistenceId传null
					mUploadManager = new UploadManager(this,
							String.valueOf(10054287), Const.FileType.Video,
							persistenceId);
				}
				String url = dealUrl();
				VideoAttr videoAttr = new VideoAttr();
				videoAttr.isCheck = false;
				videoAttr.title = "video_android";
				videoAttr.desc = "video-desc_android" + url;
				// The remote name is the last path segment: /a/b/clip.mp4 becomes
				// /a/b/clip/clip.mp4 through dealUrl, so remotePath is "/clip.mp4".
				String[] tmpStr = url.split("[/]");

				String remotePath = "/" + tmpStr[tmpStr.length - 1];
				// 正式上传
				showProgressDialog(false, false);

				mVideoUploadTask = new VideoUploadTask(
						String.valueOf(10054287), String.valueOf(10054287),
						String.valueOf(10054287), String.valueOf(10054287),
						videoAttr, enableTranscode, null);

				// This task uploads the local file to remotePath in the account's bucket, and its
				// listener continues the publish.
				mVideoUploadTask = new VideoUploadTask(account.getBuketname(),
						url, remotePath, "", videoAttr,
						enableTranscode, new IUploadTaskListener() {

							@Override
							public void onUploadSucceed(final FileInfo result) {
								// Only a result with a URL adds a type "2" entry and publishes;
								// otherwise this callback does nothing.
								if (result != null
										&& !TextUtils.isEmpty(result.url)) {
									FocusPublishVO vo = new FocusPublishVO();
									vo.setType("2");
									vo.setUrl(result.url);
									mPathList.add(vo);
									requestPush();
								}
							}

							@Override
							public void onUploadStateChange(
									ITask.TaskState state) {
							}

							@Override
							public void onUploadProgress(long totalSize,
									long sendSize) {
								// Percentage of bytes sent: 5 MB of 20 MB logs 25.
								long progress = (long) (sendSize * 100 / (totalSize * 1.0f));
								LogUtil.d("微视频上传进度: " + progress + "%");
							}

							@Override
							public void onUploadFailed(final int errorCode,
									final String errorMsg) {
								dismissProgressDialog();
								LogUtil.d("微视频上传结果:失败! ret:"
										+ errorCode + " msg:" + errorMsg);
								Toast.makeText(CirclePushActivity.this,
										"发布失败", Toast.LENGTH_SHORT).show();
							}
						});
				// The signature must be set before the task is handed to the manager.
				mVideoUploadTask.setAuth(account.getFile_sign());
				mUploadManager.upload(mVideoUploadTask);
			}
		}
	}

	private void requestPush() {
		// Without a logged-in user, requestPush returns before any request is made.
		if (GlobalCache.getInstance().getAccount() == null
				|| GlobalCache.getInstance().getAccount().getUserId() == 0) {
			return;
		}

		FocusPublishVO focusPublishVO = new FocusPublishVO();
		focusPublishVO.setUser_id(""
				+ GlobalCache.getInstance().getAccount().getUserId());
		focusPublishVO.setContent(mEditTextContent.getText().toString().trim());
		// The list holds whatever the uploads added, so a text-only post sends it empty.
		focusPublishVO.setData(mPathList);
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(focusPublishVO);
		HttpUtils_2.httpPost(this, "api/live/save/focus/publish", request,
				new BaseRequestCallback() {
					@Override
					public void onSuccess(int code, Object result) {
						// Sharing and the success toast happen only when the reply parses to a
						// FocusPublishVO.
						if (result != null
								&& result instanceof FocusPublishVO) {
							FocusPublishVO vo = (FocusPublishVO) result;
							if (vo != null) {
								share(vo);
							}
							Toast.makeText(CirclePushActivity.this, "发布成功",
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onError(int code, String message) {
						super.onError(code, message);
					}

					@Override
					public void onFinshed(int code, Object result) {
						super.onFinshed(code, result);
						// The progress dialog is dismissed here, after the request finishes.
						dismissProgressDialog();
					}
				});
	}

	/**
	 * Shares through the one checked target and saves it for next time. QQ uses its own call and a
	 * delayed close. With no box checked, the saved choice is cleared and the screen closes at
	 * once. SINA closes through onResume, and the two WEIXIN targets close after a delay.
	 */
	private void share(FocusPublishVO params) {
		// Every path that reaches postShare assigns a target first, so this initial value is never
		// used on its own.
		SHARE_MEDIA shareMedia = SHARE_MEDIA.WEIXIN;
		if (mCheckBoxWeiXin.isChecked()) {
			shareMedia = SHARE_MEDIA.WEIXIN;
			SafeSharePreferenceUtil.saveString(SHARE_TYPE, SHARE_TYPE_WEIXIN);
		} else if (mCheckBoxWeiXinCircle.isChecked()) {
			shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
			SafeSharePreferenceUtil
					.saveString(SHARE_TYPE, SHARE_TYPE_WEIXINPYQ);
		} else if (mCheckBoxQQ.isChecked()) {
			getmShareUtil().postShareQQ(this, params.getWxtitle(),
					params.getWxcontent(), params.getWximgUrl(),
					params.getWxlinkUrl(), null);
			SafeSharePreferenceUtil.saveString(SHARE_TYPE, SHARE_TYPE_QQ);
			finishActivity();
			return;
		} else if (mCheckBoxSina.isChecked()) {
			sina = true;
			shareMedia = SHARE_MEDIA.SINA;
			SafeSharePreferenceUtil
					.saveString(SHARE_TYPE, SHARE_TYPE_SINAWEIBO);
		} else {
			SafeSharePreferenceUtil.saveString(SHARE_TYPE, "");
			finish();
			return;
		}
		getmShareUtil().postShare(this, params.getWxtitle(),
				params.getWxcontent(), params.getWximgUrl(),
				params.getWxlinkUrl(), shareMedia, new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						// Removes all registered share listeners once a share completes.
						SocializeConfig.getSocializeConfig()
								.cleanListeners();
					}
				});
		if (mCheckBoxWeiXin.isChecked() || mCheckBoxWeiXinCircle.isChecked()) {
			finishActivity();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is reset before finishing so that this runs only once.
		if (sina) {
			sina = false;
			finish();
		}
	}

	/**
	 * Closes the screen 1000 ms later rather than at once.
	 */
	private void finishActivity() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 1000);
	}

	/**
	 * Builds a new player each time the surface appears and plays the rewritten video path;
	 * restarting on completion makes it loop. An error is only printed, and the preview stays
	 * blank.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setDisplay(surfaceHolder);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				player.start();
			}
		});
		try {
			player.setDataSource(dealUrl());
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	/**
	 * Releases the player when the surface goes away, matching the new player made in
	 * surfaceCreated.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (player != null && player.isPlaying()) {
			player.stop();
		}
		if (player != null)
			player.release();
	}

	/**
	 * Puts the file name as an extra folder before the file: /a/b/clip.mp4 gives lastIndexOf("/")
	 * = 4 and lastIndexOf(".") = 9, so the name is "clip", the suffix is ".mp4" and the result is
	 * /a/b/clip/clip.mp4. A path without a slash or a dot is returned unchanged.
	 */
	private String dealUrl() {
		int firstPos = this.mVideoPath.lastIndexOf("/");
		int endPos = this.mVideoPath.lastIndexOf(".");
		if (firstPos == -1 || endPos == -1) {
			return this.mVideoPath;
		}
		String result = this.mVideoPath.substring(firstPos + 1, endPos);
		String zhui = this.mVideoPath.substring(endPos, this.mVideoPath.length());

		result = this.mVideoPath.substring(0, endPos) + "/" + result + zhui;
		return result;

	}
}

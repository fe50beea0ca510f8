/*
 * Shows the signed-in teacher's teaching-achievement entries fetched from the server and lets the
 * user add, delete and view them, with a minimum of three entries checked before leaving. onStart
 * runs initDate, which may post the list request; teachResultsCallBack then rebuilds one row per
 * entry inside maddview_education. Adding opens EducationlImageActivity with request code 1000,
 * and a returned result triggers another fetch. Deleting goes from a row's delete control through
 * a confirmation dialog to requestUpdateImage, and a successful delete fetches the list again. On
 * the leave paths that pass the checks, the entry count is written into the cached account's
 * teacher detail through setAchievenum before finishing.
 */
package com.bu54.teacher.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.TeachAchieveImgSVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.CustomTitle;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EducationalActivity extends BaseActivity implements View.OnClickListener {
	private CustomTitle mCustom;
	private View btn_add_eduction;
	private final static int ITEM1 = Menu.FIRST;
	private final static int ITEM2 = Menu.FIRST + 1;
	/**
	 * Read from the "isCenter" extra in onCreate. When true, the right title button is hidden, the
	 * title changes, and the back button refuses to leave with fewer than three entries.
	 */
	private boolean isCenter = false;
	private boolean isDialog = false;
	private Intent intent_action;
	private Account account;
	/**
	 * Last list the server returned. It stays null until the first non-null response arrives, and
	 * its size drives the three-entry checks and the value passed to setAchievenum.
	 */
	private List<TeachAchieveImgSVO> teachResultList;
	private LinearLayout maddview_education;
	private LinearLayout mnotice_linearLayout;
	private TextView mnotice_three;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "tianjiajiaoxuechenguo_enter");
		mCustom = new CustomTitle(this, 5);
		mCustom.setContentLayout(R.layout.edution_edit);
		setContentView(mCustom.getMViewGroup());
		// Read before intBarView, because intBarView uses isCenter to choose between hiding the
		// right button and labelling it.
		if (getIntent().hasExtra("isCenter")) {
			Bundle b = getIntent().getExtras();
			isCenter = b.getBoolean("isCenter");
		}
		intBarView();
		initView();
	}

	/**
	 * Decides whether to fetch. If an "isCenter" extra exists, it fetches only when that extra is
	 * true. Otherwise, if an "isDialog" extra exists, it fetches only when that is true. With
	 * neither extra it always fetches. For example, isCenter=false skips the request and keeps the
	 * rows already shown.
	 */
	private void initDate() {
		intent_action = getIntent();
		if (intent_action != null && intent_action.hasExtra("isCenter")) {
			if (isCenter) {
				showProgressDialog();
				requestTeachResuts();
			}
		} else if (intent_action != null && intent_action.hasExtra("isDialog")) {
			Bundle b = intent_action.getExtras();
			isDialog = b.getBoolean("isDialog");
			if (isDialog) {
				showProgressDialog();
				requestTeachResuts();
			}
		} else {
			showProgressDialog();
			requestTeachResuts();
		}
		// Kept in a field so the back and done handlers can update the achievement count.
		account = GlobalCache.getInstance().getAccount();
		if (isCenter) {
			mCustom.setTitleText("教学成果");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Running in onStart, rather than onCreate, reloads the list each time the screen comes
		// back to the foreground.
		initDate();
	}

	private void initView() {
		maddview_education = (LinearLayout) findViewById(R.id.addview_education);
		mnotice_linearLayout = (LinearLayout) findViewById(R.id.notice_linearLayout);
		btn_add_eduction = findViewById(R.id.btn_add_eduction);
		mnotice_three = (TextView) findViewById(R.id.notice_three);
		btn_add_eduction.setOnClickListener(this);

		registerForContextMenu(maddview_education);
	}

	private void intBarView() {
		mCustom.setTitleText("认证教师");
		mCustom.getrightlay().setOnClickListener(this);
		mCustom.getleftlay().setOnClickListener(this);
		if (isCenter) {
			mCustom.getrightlay().setVisibility(View.GONE);
		} else {
			mCustom.setRightText("完成");
			mCustom.setRightTextSize(14);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Back button. Opened with isCenter=true: fewer than three entries (or no list) shows
			// a toast and stays; otherwise it stores the count and finishes. In other modes, a
			// loaded list under three asks for confirmation through showDialog; a null list
			// finishes without touching the count.
			case R.id.ab_standard_leftlay:
				if (intent_action != null && intent_action.hasExtra("isCenter") && intent_action.getBooleanExtra("isCenter", false)) {
					Bundle b = intent_action.getExtras();
					isCenter = b.getBoolean("isCenter");
					if (isCenter) {
						if (teachResultList == null || teachResultList.size() < 3) {
							Toast.makeText(this, "至少添加3条教学成果", Toast.LENGTH_SHORT).show();
							return;
						} else {
							if (account != null && account.getTeacherDetail() != null && (teachResultList != null))
								account.getTeacherDetail().setAchievenum(teachResultList.size());
							finish();
						}
					}
				} else if (teachResultList != null && account.getTeacherDetail() != null && teachResultList.size() < 3) {
					showDialog();
				} else {
					if (account != null && account.getTeacherDetail() != null && teachResultList != null) {
						account.getTeacherDetail().setAchievenum(teachResultList.size());
					}
					finish();
				}
				break;
			// In non-centre mode this acts as "done". It needs a loaded list of at least three
			// entries; for example, a size of 2 shows a toast and stays, and a size of 3 stores 3
			// and finishes.
			case R.id.ab_standard_rightlay:
				if (isCenter) {
					Intent intent = new Intent(EducationalActivity.this, EducationlImageActivity.class);
					intent.putExtra("isCenter", isCenter);
					startActivityForResult(intent,1000);
				} else {
					if (teachResultList != null) {
						if (teachResultList.size() < 3) {
							Toast.makeText(this, "请至少上传3张图片", Toast.LENGTH_SHORT).show();
							return;
						}
						if (account != null && account.getTeacherDetail() != null) {
							account.getTeacherDetail().setAchievenum(teachResultList.size());
						}
						Toast.makeText(this, "提交成功，等待验证", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(this, "请至少添加3条教学成果", Toast.LENGTH_SHORT).show();
					}

				}
				break;
			// Opens the add screen; onActivityResult refreshes the list when it returns data.
			case R.id.btn_add_eduction:
				Intent intent = new Intent(EducationalActivity.this, EducationlImageActivity.class);
				intent.putExtra("isCenter", isCenter);
				startActivityForResult(intent,1000);
				break;

		}
	}

	/**
	 * Confirm-to-leave dialog. The positive button finishes without storing the achievement count,
	 * and the negative button only closes the dialog.
	 */
	public void showDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(getResources().getString(
				R.string.title_activity_submit_back_order));
		builder.setTitle(getResources().getString(R.string.dialog_tittle_notice));
		builder.setNegativeButton(getResources().getString(R.string.cancle),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						dialog.dismiss();
					}
				});

		builder.setPositiveButton(getResources().getString(R.string.sure),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {
						finish();
						if (dialoginterface != null) {
							dialoginterface.dismiss();
						}
					}
				});

		builder.create().show();
	}

	/**
	 * Sends nothing when no account is cached or its user id is 0. The id goes as a string
	 * payload.
	 */
	private void requestTeachResuts() {
		Account account = GlobalCache.getInstance().getAccount();
		if (account != null && account.getUserId() != 0) {
			ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
			zJsonRequest.setData(String.valueOf(account.getUserId()));
			zJsonRequest.setObjId("String");
			HttpUtils_2.httpPost(this, "api/teacher/second/teacher/teachachieveimg/byuserid", zJsonRequest,
					teachResultsCallBack);
		}
	}

	private BaseRequestCallback teachResultsCallBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int statusCode, Object object) {
			// Rows are cleared and the empty notice shown first, so a null or empty result leaves
			// the notice visible with no rows.
			dismissProgressDialog();
			mnotice_linearLayout.setVisibility(View.VISIBLE);
			maddview_education.removeAllViews();
			if (object == null) {
				return;
			}

			// Unchecked cast; the network layer must deliver a List of TeachAchieveImgSVO for this
			// endpoint.
			teachResultList = (List<TeachAchieveImgSVO>) object;
			if (teachResultList == null || teachResultList.size() == 0) {
				return;
			}
			mnotice_linearLayout.setVisibility(View.GONE);
			maddview_education.removeAllViews();
			for (int i = 0; i < teachResultList.size(); i++) {
				View itemView = View.inflate(EducationalActivity.this, R.layout.teacher_allresult_item, null);
				// Only the first row hides its R.id.view element.
				if (i == 0) {
					itemView.findViewById(R.id.view).setVisibility(View.GONE);
				}
				ImageView imageView = (ImageView) itemView.findViewById(R.id.image_result);
				TextView content = (TextView)itemView.findViewById(R.id.text_content);
				View delete = itemView.findViewById(R.id.layout_delete);
				View viewdelete = itemView.findViewById(R.id.view_de);
				viewdelete.setVisibility(View.VISIBLE);
				content.setText(teachResultList.get(i).getTitle());

				ImageLoader.getInstance(EducationalActivity.this).DisplayImage(false,teachResultList.get(i).getUrl_new(),imageView);
				// The entry id is stored as the tag and handed to EducationImage, so the delete
				// dialog knows which entry to remove.
				delete.setTag(teachResultList.get(i).getId());
				delete.setOnClickListener(new EducationImage((Integer) delete.getTag()));
				maddview_education.addView(itemView);
				// After each row is appended, every current child gets a click listener that
				// captures its own index. That index is sent as "moveto" along with the whole list
				// as JSON. With three entries, tapping the second row opens the viewer at index 1.
				for (int j = 0; j < maddview_education.getChildCount(); j++) {
					final int index = j;
					View child = maddview_education.getChildAt(j);

					child.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (teachResultList == null || teachResultList.size() <= 0)
								return;
							Intent intent = new Intent(EducationalActivity.this, CertificateBigPicActivity.class);
							intent.putExtra("moveto", index);
							intent.putExtra("images", createJson(teachResultList));
							intent.putExtra("title", "教学成果");
							startActivity(intent);
						}
					});

				}

			}
			// Shows the minimum-three notice when the loaded list has fewer than three entries,
			// and hides it otherwise.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					if (teachResultList.size() < 3) {
						mnotice_three.setText("最少3条成果");
						mnotice_three.setVisibility(View.VISIBLE);
					} else {
						mnotice_three.setVisibility(View.GONE);
					}
				}
			});

		}

		// Builds a JSON array with one object per entry: "image" from getUrl_new, an empty
		// "title", and "desc" from the entry title. An empty or null list gives "". An object
		// whose puts throw is logged and left out of the array.
		private String createJson(List<TeachAchieveImgSVO> teachResultList) {
			if (teachResultList == null || teachResultList.size() == 0) {
				return "";
			}
			JSONArray arry = new JSONArray();
			for (TeachAchieveImgSVO teachAchieveImgSVO : teachResultList) {
				JSONObject json = new JSONObject();
				try {
					json.putOpt("image", teachAchieveImgSVO.getUrl_new());
					json.putOpt("title", "");
					json.putOpt("desc", teachAchieveImgSVO.getTitle());
					arry.put(json);
				} catch (JSONException e) {
					LogUtil.d(e.getMessage());
				}
			}
			return arry.toString();
		}

		@Override
		public void onError(int statusCode, String error) {
			super.onError(statusCode, error);
			dismissProgressDialog();
		}

		@Override
		public void onFinshed(int statusCode, Object resultMsg) {
			super.onFinshed(statusCode, resultMsg);
			// Dismisses the progress dialog again here, so it closes whichever outcome callback
			// runs.
			dismissProgressDialog();
		}
	};

	/**
	 * Blocking download: it opens an HTTP connection on the calling thread and decodes the stream
	 * into a Bitmap. It returns null when an IOException occurs or the stream cannot be decoded.
	 */
	public Bitmap returnBitMap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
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
	 * Row delete listener that carries the entry id into the confirmation dialog.
	 */
	class EducationImage implements View.OnClickListener {
		Integer id;

		public EducationImage(Integer id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			showDialogDelete(id);
		}
	}

	/**
	 * On confirm, shows progress and posts the delete for this id. Cancel only closes the dialog.
	 */
	public void showDialogDelete(final int id) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.title_activity_delete));
		builder.setTitle(getResources().getString(R.string.dialog_tittle_notice));
		builder.setNegativeButton(getResources().getString(R.string.cancle),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						dialog.dismiss();
					}
				});

		builder.setPositiveButton(getResources().getString(R.string.sure),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {
						showProgressDialog();
						requestUpdateImage(id);
						if (dialoginterface != null) {
							dialoginterface.dismiss();
						}

					}
				});

		builder.create().show();
	}

	/**
	 * Posts the entry id as the payload of the delete request.
	 */
	public void requestUpdateImage(Integer id) {
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(id);
		zJsonRequest.setObjId("String");
		HttpUtils_2.httpPost(this, "api/user/experience/del/", zJsonRequest, teachDeleteCallBack);
	}

	private BaseRequestCallback teachDeleteCallBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int statusCode, Object object) {
			dismissProgressDialog();
			Toast.makeText(EducationalActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
			// Fetches again after a successful delete, so the rows and the three-entry notice
			// rebuild from server data.
			requestTeachResuts();

		}

		@Override
		public void onError(int statusCode, String error) {
			super.onError(statusCode, error);
			Toast.makeText(EducationalActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
			dismissProgressDialog();
		}

		@Override
		public void onFinshed(int statusCode, Object resultMsg) {
			super.onFinshed(statusCode, resultMsg);
			dismissProgressDialog();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes only when the add screen returned an Intent. EducationlImageActivity sets one
		// only after a successful upload.
		if (requestCode == 1000) {
			if (data != null) {
				requestTeachResuts();
			}
		}
	}

	/**
	 * Overridden so every exit path, including the dialogs, logs the leave analytics event.
	 */
	@Override
	public void finish() {
		MobclickAgent.onEvent(this, "tianjiajiaoxuechenguo_back");
		super.finish();
	}
}

/*
 * Lets the user crop a photo passed in the "uri" extra and returns the path of the saved crop. The
 * image is decoded at screen width, rotated by UploadUtil and shown in a ClipImageLayout, using a
 * crop type from the "type" extra that defaults to 1. If decoding or rotation yields null, a toast
 * is shown and the activity finishes. Save clips the image, saves it and returns the path to the
 * caller with result code 1.
 */
package com.bu54.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.util.UploadUtil;
import com.bu54.teacher.view.ClipImageLayout;
import com.bu54.teacher.view.CustomTitle;

public class NewCropActivity extends BaseActivity implements View.OnClickListener {
	private ClipImageLayout mClipImageLayout;
	private CustomTitle mCustom;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCustom = new CustomTitle(this, 5);
		mCustom.setContentLayout(R.layout.new_crop_view);
		setContentView(mCustom.getMViewGroup());

		mCustom.getleftlay().setOnClickListener(this);
		mCustom.setTitleText("修剪照片");
		mCustom.setRightText("保存");
        mCustom.setRightTextSize(14);
		mCustom.getrightlay().setOnClickListener(this);

		initBitmap();
	}

    private void initBitmap() {
		Uri uri = getIntent().getParcelableExtra("uri");
		int type = getIntent().getIntExtra("type", 1);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The screen width in pixels is both the decode target size and the basis for the clip
		// padding.
		int width = wm.getDefaultDisplay().getWidth();
		Bitmap unRotateBitmap = UploadUtil.decodeFile(uri, this, width);
		if (unRotateBitmap == null) {
			Toast.makeText(this, "请选择更大的照片", Toast.LENGTH_LONG).show();
			// finish only schedules closing, so the return is needed to stop the method from going
			// on with a null bitmap.
			finish();
			return;
		}
		Bitmap mBitmap = UploadUtil.rotationBitmap(uri, unRotateBitmap, this);
		if(mBitmap == null) {
			Toast.makeText(this, "请选择更大的照片", Toast.LENGTH_LONG).show();
			finish();
			return;	
		}
		mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		mClipImageLayout.setType(type);
		// The horizontal padding is one twentieth of the screen width, e.g. 1080 px gives 54 px on
		// each side.
		mClipImageLayout.setHorizontalPadding(width / 20);
		mClipImageLayout.getmMZoomImageView().setImageBitmap(mBitmap);
	}

	public void confirmFunction() {
		Bitmap bitmap = mClipImageLayout.clip();
		// 裁剪的结果图片路径
		String path = UploadUtil.saveImage(bitmap);
		Intent intent = new Intent();
		intent.putExtra("path", path);
		// The result code is 1, not RESULT_OK, so a caller must check for 1 to read the "path"
		// extra.
		setResult(1, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_rightlay:
			confirmFunction();
			break;
		case R.id.ab_standard_leftlay:
			finish();
			break;
		default:
			break;
		}

	}
}

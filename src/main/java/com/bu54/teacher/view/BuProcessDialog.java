/*
 * Wraps a full-screen loading Dialog that shows a GIF and a spinning image; the FrameLayout itself
 * is only a handle and is not added to any view. showDialog builds the Dialog and shows it at
 * once, and callers keep the returned object to query or close it through isShowing and cancel.
 */
package com.bu54.teacher.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bu54.teacher.R;
import com.bu54.teacher.util.GlobalCache;

public class BuProcessDialog extends FrameLayout {

	private Dialog dialog4Show;

	/**
	 * 点击窗口以外是否能撤销掉窗口
	 */
	private static boolean mIsCanCancel;

	private BuProcessDialog(Context context, boolean isCanCancel) {
		super(context);
		// The flag is static and must be set before createLoadingDialog reads it on the next line;
		// a newer instance overwrites it for every instance.
		mIsCanCancel = isCanCancel;
		dialog4Show = createLoadingDialog(context, "");
	}

	/**
	 * @param isCanCancel
	 *            设置为true，点击窗口以外能撤销掉此窗口，默认为false
	 */
	public static BuProcessDialog showDialog(Context context, boolean isCanCancel) {
		// A null context yields null, so callers must check the result.
		if (context == null) {
			return null;
		}

		BuProcessDialog dialog = new BuProcessDialog(context, isCanCancel);

		dialog.dialog4Show.show();

		return dialog;

	}

	public static BuProcessDialog showDialog(Context context) {
		return showDialog(context, false);
	}

	public Dialog createLoadingDialog(Context context, String msg) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.view_buprogress_dialog2, null);
		GifView imageViewGif = (GifView) v.findViewById(R.id.gifview);
		// The cast requires the GIF view to sit inside a LinearLayout in that layout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageViewGif.getLayoutParams();
		// The square side is 250/720 of the screen width, e.g. a 1080 px wide screen gives 375 px.
		int width = GlobalCache.getInstance().getScreenWidth() * 250 / 720;
		int height = GlobalCache.getInstance().getScreenWidth() * 250 / 720;
		params.width = width;
		params.height = height;
		imageViewGif.setLayoutParams(params);
		imageViewGif.setMovieResource(R.raw.loading);

		// main layout
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		// 加载动画
		ImageView imageView_anim = (ImageView) v.findViewById(R.id.load_print);
		Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.load_anim);
		imageView_anim.startAnimation(operatingAnim);
		// 对话框
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		// Reads the static flag, so the value comes from the most recent constructor.
		loadingDialog.setCancelable(mIsCanCancel);// 是否可以按“返回键”消失

		loadingDialog.setContentView(v, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		return loadingDialog;

	}

	public boolean isShowing() {
		if (dialog4Show != null) {
			return dialog4Show.isShowing();
		}

		return false;
	}

	public void cancel() {
		// Any exception raised while cancelling is printed and not rethrown.
		try {
			if (dialog4Show != null && dialog4Show.isShowing()) {
				dialog4Show.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

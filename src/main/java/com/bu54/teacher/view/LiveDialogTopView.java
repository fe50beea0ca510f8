/*
 * Builds the portrait header overlay for a live-stream dialog with the same big title, avatar and
 * text lines as the landscape version. Margins, text sizes and shadows are again scaled by the
 * global UI height multiple, but here the status bar height is added to the title margin. A null
 * school or tag hides that line. setTitleVisiable lets a caller hide the big title while keeping
 * its space. The avatar is loaded asynchronously and applied only if it is still the latest URL
 * requested.
 */
package com.bu54.teacher.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.Util;

public class LiveDialogTopView extends LinearLayout  {
	private Activity activity;
	private float uiMultiple;
	private View contentView;
	
	private TextView tvName;
	private TextView tvSchool;
	private TextView tvTag;
	private TextView tvTitle;
	private ImageView ivHead;
	
	private TextView tvBigTitle;
	
	private String name;
	private String school;
	private String tag;
	private String title;
	private String headUrl;
	private String bigTitle;
	

	public LiveDialogTopView(Context context) {
		super(context);
		init();
	}

	public LiveDialogTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Without an Activity, nothing is inflated and the view fields stay null, so the setters
		// need this lookup to have succeeded.
		activity = Util.scanForActivity(getContext());
		if(null == activity){
			return;
		}

		uiMultiple = GlobalCache.getInstance().getUiHeightMultiple();
		
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 
		contentView = inflater.inflate(R.layout.dialog_live_top, null);
		
		tvName = (TextView) contentView.findViewById(R.id.tv_name);
		tvSchool = (TextView) contentView.findViewById(R.id.tv_school);
		tvTag = (TextView) contentView.findViewById(R.id.tv_tag);
		tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
		ivHead = (ImageView) contentView.findViewById(R.id.iv_head);
		
		tvBigTitle = (TextView) contentView.findViewById(R.id.tv_big_title);


		setViewsParams();

		addView(contentView);
	}


	private void setViewsParams(){
		

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvBigTitle.getLayoutParams(); 
		// On API 19 and up, except Meizu-branded devices, the status bar height is added, e.g. 42
		// × 1.5 = 63 plus a 36 px bar gives 99 px. On other devices the margin stays at 63.
		if(19 <= Build.VERSION.SDK_INT && !Build.BRAND.equalsIgnoreCase("Meizu")){
			params.topMargin = (int)(42 * uiMultiple + Util.getStatusBarHeight(getContext()));  
		}else {
			params.topMargin = (int)(42 * uiMultiple);
		}
		
		tvBigTitle.setLayoutParams(params);
		tvBigTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * uiMultiple);
		// The shadow offset and radius scale too, so at multiple 1.5 the shadow is 1.5 px below
		// the text.
		tvBigTitle.setShadowLayer(1 * uiMultiple, 0, 1 * uiMultiple, Color.parseColor("#80000000"));

		params = (LinearLayout.LayoutParams) tvName.getLayoutParams();  
		params.topMargin = (int)(11 * uiMultiple);  
		tvName.setLayoutParams(params);
		tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * uiMultiple);
		tvName.setShadowLayer(1 * uiMultiple, 0, 1 * uiMultiple, Color.parseColor("#80000000"));
		
		params = (LinearLayout.LayoutParams) tvSchool.getLayoutParams();  
		params.topMargin = (int)(4 * uiMultiple);  
		tvSchool.setLayoutParams(params);
		tvSchool.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * uiMultiple);
		tvSchool.setShadowLayer(1 * uiMultiple, 0, 1 * uiMultiple, Color.parseColor("#80000000"));

		params = (LinearLayout.LayoutParams) tvTag.getLayoutParams();  
		params.topMargin = (int)(4 * uiMultiple);  
		tvTag.setLayoutParams(params);
		tvTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * uiMultiple);
		tvTag.setShadowLayer(1 * uiMultiple, 0, 1 * uiMultiple, Color.parseColor("#80000000"));
		
		params = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();  
		tvTitle.setLayoutParams(params);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * uiMultiple);
		tvTitle.setShadowLayer(1 * uiMultiple, 0, 1 * uiMultiple, Color.parseColor("#80000000"));
		
		
		// The avatar is forced square: 68 design units each way, e.g. 102 × 102 px at multiple
		// 1.5.
		params = (LinearLayout.LayoutParams) ivHead.getLayoutParams();    
		params.height = (int)(68 * uiMultiple); 
        params.width = (int)(68 * uiMultiple); 
        params.topMargin = (int)(22 * uiMultiple);
		ivHead.setLayoutParams(params);

	}

	 

	public String getName() {
		return name;
	}

	public void setName(String name) {
		if(name == null){
			return;
		}
		this.name = name;
		tvName.setText(name);
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		// Null hides the school line with GONE, so it takes no space, and the stored field keeps
		// its previous value. A later non-null call makes the line visible again.
		if(school == null){
			tvSchool.setVisibility(View.GONE);
			return;
		}
		tvSchool.setVisibility(View.VISIBLE);
		this.school = school;
		tvSchool.setText(school);
	}

	/**
	 * Returns the String tag set below, in place of anything stored through View.setTag(Object).
	 */
	@Override
	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		// Null hides the tag line in the same way as the school line. A String argument binds to
		// this overload, not to View.setTag(Object).
		if(tag == null){
			tvTag.setVisibility(View.GONE);
			return;
		}
		tvTag.setVisibility(View.VISIBLE);
		this.tag = tag;
		tvTag.setText(tag);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		if(title == null){
			return;
		}
		this.title = title;
		tvTitle.setText(title);
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		if(TextUtils.isEmpty(headUrl)){
			return;
		}
		this.headUrl = headUrl;
		final String requestedUrl = headUrl;

		ImageLoader.getInstance(getContext()).downLoadBitmap(headUrl, new ImageLoader.ImageLoadCallBack() {
			@Override
			public void onFail(String failDesc) {

			}

			@Override
			public void onComplete(Bitmap bitmap, String imageUrl) {
				// headUrl is updated before each request, so a late result for an older URL is
				// dropped and does not replace the newer avatar.
				if(!requestedUrl.equals(LiveDialogTopView.this.headUrl)){
					return;
				}
				try{
					ivHead.setImageBitmap(bitmap);
				}catch (Exception e){

				}
			}
		}, true);
	}

	public String getBigTitle() {
		return bigTitle;
	}

	public void setBigTitle(String bigTitle) {
		if(bigTitle == null){
			return ;
		}
		this.bigTitle = bigTitle;
		tvBigTitle.setText(bigTitle);
	}

	public void setData(String name, String school, String tag, String title,
			String headUrl, String bigTitle) {
 
		setName(name);
		setSchool(school);
		setTag(tag);
		setTitle(title);
		setBigTitle(bigTitle);
		// Set last, so every text line is filled before the download begins.
		setHeadUrl(headUrl);
		
	}


	/**
	 * True shows the big title. False uses INVISIBLE, so the title keeps its space and the lines
	 * below do not move up.
	 */
	public void setTitleVisiable(boolean isRealPlayer) {
		if(isRealPlayer){
			tvBigTitle.setVisibility(View.VISIBLE);
		}else {
			tvBigTitle.setVisibility(View.INVISIBLE);
		}
		
	}

	 

    
}

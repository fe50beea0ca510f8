/*
 * Shows the logged-in teacher's qualification details. It reads the teacher detail from the cached
 * account, writes a masked ID number into a text view, and fills the main layout with one inflated
 * row per certificate. Each row gets a label looked up by certificate type in a static map, plus
 * an image loaded from the certificate's path. onCreate wraps the content layout in the custom
 * title before setContentView, so the later findViewById calls can find its views; initActionBar
 * and initViews then run in that order.
 */
package com.bu54.teacher.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.net.vo.TeachCertificationVO;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomTitle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QualificationActivity extends BaseActivity{

	private CustomTitle mCustom;
	
	/**
	 * Row labels keyed by certificate type; get returns null for a type not listed here, so that
	 * row's label text is set to null.
	 */
	public static final Map<String, String> certification = new HashMap<String, String>(){
		private static final long serialVersionUID = 1L;
		{
			put("idpicpath", "证            件：");
			put("teachercertpicpath", "教师资格证：");
			put("titlecertpicpath", "职    称    证：");
			put("educationcertpicpath", "学    历    证：");
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCustom = new CustomTitle(this,7);
		mCustom.setContentLayout(R.layout.activity_qualification);
		setContentView(mCustom.getMViewGroup());
		initActionBar();
		initViews();
	}

	/**
	 * 初始化ActionBar
	 */
	private void initActionBar() {
		mCustom.setTitleText("资质信息");
		mCustom.getleftlay().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initViews(){
		LinearLayout mLinearLayoutMain = (LinearLayout) findViewById(R.id.layout_main);
		Account account = GlobalCache.getInstance().getAccount();
		if (account != null) {
			TeacherDetail detail = account.getTeacherDetail();
			if (detail != null) {
				if (!TextUtils.isEmpty(detail.getIdCardNo())) {
					TextView mTextViewIdNumber = (TextView) findViewById(R.id.textview_idnumber);
					mTextViewIdNumber.setText(resetIdNumber(detail.getIdCardNo()));
				}
				List<TeachCertificationVO> list = detail.getPicList();
				if (!Util.isNullOrEmpty(list)) {
					// The layout's default children are cleared only when the certificate list is
					// non-empty; with no certificates they stay on screen.
					mLinearLayoutMain.removeAllViews();
					for (TeachCertificationVO teachCertificationVO : list) {
						// The return ends the whole loop at the first entry missing a type or
						// image path, so rows already added stay and every later entry is skipped.
						if (TextUtils.isEmpty(teachCertificationVO.getCert_type()) ||
								TextUtils.isEmpty(teachCertificationVO.getAnnex_new()))
							return;
						View view = View.inflate(this, R.layout.item_qualification, null);
						TextView mTextView = (TextView) view.findViewById(R.id.textview);
						ImageView mImageView = (ImageView) view.findViewById(R.id.imageview);
						if (!TextUtils.isEmpty(teachCertificationVO.getCert_type())){
							mTextView.setText(certification.get(teachCertificationVO.getCert_type()));
						}	
						if (!TextUtils.isEmpty(teachCertificationVO.getAnnex_new())) 
							ImageLoader.getInstance(this).DisplayImage(false, teachCertificationVO.getAnnex_new() , mImageView);
						mLinearLayoutMain.addView(view);
					}
				}
			}
		}
	}

	/**
	 * Keeps the first 3 and last 4 characters and replaces the middle with one star per character,
	 * e.g. an 18-character number becomes 3 characters, 11 stars and 4 characters; a number of 4
	 * or fewer characters is returned unchanged.
	 */
	private String resetIdNumber(String idNumber) {
		if (idNumber.length() > 4) {
			String temp = idNumber.substring(3, idNumber.length() - 4);
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < temp.length(); i++) {
				sb.append("*");
			}
			idNumber = idNumber.substring(0, 3) + sb + idNumber.substring(idNumber.length() - 4);
		}
		return idNumber;
	}
}

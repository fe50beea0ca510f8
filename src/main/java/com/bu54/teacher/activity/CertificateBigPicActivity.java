/*
 * Full-screen pager of pictures, each shown with a title, a page counter and a description.
 * onCreate first strips certificates whose new annex is null from the shared DataCenter list, then
 * wires up the views. onStart rebuilds mPVolist from one of three sources: a comma-separated
 * "image" extra, a JSON array "images" extra whose objects carry an image plus optional title and
 * desc, or, when neither key is present, the DataCenter certificate list. It then applies the
 * optional "moveto" page and "title" text. Page changes refresh the caption texts, and
 * tagleTitleBar shows or hides the top bar and caption panel together.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.BigPicAdapter;
import com.bu54.teacher.data.DataCenter;
import com.bu54.teacher.net.vo.BigPhotoViewVo;
import com.bu54.teacher.net.vo.TeachCertificationVO;
import com.bu54.teacher.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CertificateBigPicActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private TextView mTitle;
	private TextView mTitleIndex;
	private TextView mTitleDesc;
	private ViewPager mPicsViewPage;
	private View mTitleActionBar;
	private TextView mActionBarTitle;
	private View mLayDesc;

	/**
	 * Rebuilt on every onStart. It is cleared once a source is being read, so a restart does not
	 * duplicate pictures.
	 */
	List<BigPhotoViewVo> mPVolist = new ArrayList<BigPhotoViewVo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certificate_bigpic);
		initView();
		mPicsViewPage = (ViewPager) findViewById(R.id.viewpager_pics);
		if (DataCenter.getInstance().getPicList() != null) {
			// drop certificates without an image
			for (int i = DataCenter.getInstance().getPicList().size() - 1; i >= 0; i--)
				if (DataCenter.getInstance().getPicList().get(i).getAnnex_new() == null) {
					// Walking from the end lets removal by index go ahead without skipping the
					// element that shifts into the freed slot. This changes the shared DataCenter
					// list itself, so later readers of it see the filtered list too.
					DataCenter.getInstance().getPicList().remove(i);
				}
		}
		mTitle = (TextView) findViewById(R.id.pic_tv_pic_title);
		mTitleIndex = (TextView) findViewById(R.id.pic_tv_pic_index);
		mTitleDesc = (TextView) findViewById(R.id.pic_tv_pic_desc);
		mTitleActionBar = (View) findViewById(R.id.action_bar_picture);
		// ARGB colour with partial alpha, so the picture shows through the top bar.
		mTitleActionBar.setBackgroundColor(Color.parseColor("#88000000"));
		mPicsViewPage.setOnPageChangeListener(this);
		findViewById(R.id.ab_standard_leftlay).setOnClickListener(this);
		mActionBarTitle = (TextView) findViewById(R.id.ab_standard_title_tv);
		mLayDesc = findViewById(R.id.pic_desc_layout);
	}

	@Override
	public void onClick(View view) {
		// Any click that reaches this listener closes the screen; the back area is the only view
		// it is registered on.
		if (view.getId() == R.id.ab_standard_leftlay) {
			finish();
		}
		finish();

	}

	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		int movetoIndex = 0;
		String actionBartitle = "";
		if (bundle != null
				&& (bundle.containsKey("image") || bundle.containsKey("images"))) {
			if (bundle.containsKey("image")) {
				String image = bundle.getString("image");
				// An empty "image" extra closes the screen at once.
				if (TextUtils.isEmpty(image)) {
					finish();
					return;
				}
				String[] imgs = image.split(",");
				mPVolist.clear();
				for (int i = 0; i < imgs.length; i++) {
					// Blank pieces are skipped, so "a,,b" yields two pictures.
					if (TextUtils.isEmpty(imgs[i])) {
						continue;
					}
					mPVolist.add(new BigPhotoViewVo(imgs[i]));
				}
			} else if (bundle.containsKey("images")) {
				String image = bundle.getString("images");
				if (TextUtils.isEmpty(image)) {
					finish();
					return;
				}
				// Parse errors are only logged. Entries added before the error stay in the list,
				// and if the array itself fails to parse, the previous contents are not cleared.
				try {
					JSONArray array = new JSONArray(image);
					mPVolist.clear();
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						// Objects without an "image" key are skipped. A missing title or desc
						// becomes an empty string, so Html.fromHtml always gets text.
						if (object != null && object.has("image")) {
							String imageUrl = object.getString("image");
							BigPhotoViewVo bigPhotoViewVo = new BigPhotoViewVo(imageUrl);
							String desc = "";
							String title = "";
							if (object.has("desc")) {
								desc = object.getString("desc");
							}
							if (object.has("title")) {
								title = object.getString("title");
							}
							bigPhotoViewVo.Desc = desc;
							bigPhotoViewVo.Title = title;
							mPVolist.add(bigPhotoViewVo);
						}
					}
				} catch (Exception e) {
					LogUtil.e(e.getMessage());
				}
			}
		} else {
			// With neither picture extra present, each remaining certificate becomes one page. A
			// null DataCenter list leaves the pager empty.
			mPVolist.clear();
			if (DataCenter.getInstance().getPicList() != null) {
				for (TeachCertificationVO t : DataCenter.getInstance().getPicList()) {
					BigPhotoViewVo pix = new BigPhotoViewVo(t);
					mPVolist.add(pix);
				}
			}
		}
		if (bundle != null) {
			if (bundle.containsKey("moveto")) {
				movetoIndex = bundle.getInt("moveto");
			}
			if (bundle.containsKey("title")) {
				actionBartitle = bundle.getString("title");
			}
		}
		BigPicAdapter adapter = new BigPicAdapter(this, R.layout.item_certificate_item, mPVolist);
		mPicsViewPage.setAdapter(adapter);
		// The starting page and its caption are applied only when the index is below the adapter's
		// count. Otherwise the pager stays on page 0 with no caption until the page changes.
		if (adapter.getCount() > movetoIndex) {
			mPicsViewPage.setCurrentItem(movetoIndex);
			displayPictureDesc(movetoIndex);
		}
		mActionBarTitle.setText(actionBartitle);
		mActionBarTitle.setTextColor(Color.WHITE);
	}

	/**
	 * Toggles the top bar and the caption panel together, using GONE as the test, and plays the
	 * matching show or hide animation on both.
	 */
	public void tagleTitleBar() {
		if (mTitleActionBar.getVisibility() == View.GONE) {
			mTitleActionBar.setVisibility(View.VISIBLE);
			mLayDesc.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_pic_show_title);
			mTitleActionBar.startAnimation(anim);
			Animation animbottom = AnimationUtils.loadAnimation(this, R.anim.anim_pic_show_desc);
			mLayDesc.startAnimation(animbottom);
		} else {
			mTitleActionBar.setVisibility(View.GONE);
			mLayDesc.setVisibility(View.GONE);
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_pic_hide_title);
			mTitleActionBar.startAnimation(anim);
			Animation animbottom = AnimationUtils.loadAnimation(this, R.anim.anim_pic_hide_desc);
			mLayDesc.startAnimation(animbottom);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		displayPictureDesc(position);
	}

	/**
	 * Fills the title and description through Html.fromHtml and sets the counter as a 1-based
	 * index over the total. For example, index 2 of 5 pictures shows "3/5".
	 */
	public void displayPictureDesc(int index) {
		if (mPVolist != null && mPVolist.size() >= index) {
			mTitle.setText(Html.fromHtml(mPVolist.get(index).Title));// 设置图片标题
			mTitleIndex.setText((index + 1) + "/" + mPVolist.size());// 设置图片页码
			mTitleDesc.setText(Html.fromHtml(mPVolist.get(index).Desc));
		}
	}

	private void initView() {
	}

}

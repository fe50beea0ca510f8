/*
 * Builds banner pages from a list of ads and loads each ad's image_new picture into its page. When
 * the list is null, it falls back to one bundled banner drawable. Tapping a banner image reports
 * the ad id to the advertisement/save/adclickrate path on the SERVER_ADDRESS_CMS server. If the ad
 * has a url, the tap also opens it in H5MainActivity with the title, remark and thumbnail as share
 * data. Pages are inflated fresh in instantiateItem and removed in destroyItem.
 */
package com.bu54.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.H5MainActivity;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.AdVo;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.ImageLoader;

import java.util.List;

/**
 * 首页广告显示adapter
 */
public class ViewPagerGuangGaoAdapter extends PagerAdapter {

	private Context mContext;

	private List<AdVo> mList;

	private int[] mListRes = new int[] { R.drawable.banner1 };

	public ViewPagerGuangGaoAdapter(Context context, List<AdVo> mList) {
		this.mContext = context;
		this.mList = mList;
	}

	@Override
	public int getCount() {

		// A null list gives one fallback page; an empty non-null list gives no pages.
		if (mList != null) {
			return mList.size();
		} else {
			return mListRes.length;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_guanggao, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.index_view_banner_item);
		String url = "";
		// An ad with an empty image_new drops to the else branch and shows mListRes[position % 1],
		// which is always banner1.
		if (mList != null && !TextUtils.isEmpty(mList.get(position).image_new)) {
			final AdVo vo = mList.get(position);
			url = vo.image;
			int width = container.getMeasuredWidth();
			// The bundled placeholder stays in place until the ImageLoader replaces it with the
			// downloaded image_new picture.
			imageView.setImageResource(R.drawable.screen_advert);

			ImageLoader.getInstance(mContext).DisplayImage(false, vo.image_new, imageView, 2000);
			if (!TextUtils.isEmpty(vo.url)) {
				url = vo.url;

				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
			}
		} else {
			imageView.setImageResource(mListRes[position % mListRes.length]);
		}
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bounds check makes taps on fallback pages, where mList is null, do nothing.
				if (position >= 0 && mList != null && position < mList.size()) {
					AdVo vo = mList.get(position);
					// The click is reported whenever the ad has an id, even when it has no url to
					// open.
					if (!TextUtils.isEmpty(vo.id)) {
						adclickrate(vo.id);
					}
					String jumpUrl = vo.url;
					if (!TextUtils.isEmpty(vo.url)) {
						Intent intent = new Intent(mContext, H5MainActivity.class);
						intent.putExtra(H5MainActivity.FLAG_URL_FILED, jumpUrl);
						intent.putExtra(H5MainActivity.FLAG_RIGTH_BUTTON, H5MainActivity.SHARE);
						intent.putExtra(H5MainActivity.FLAG_TITLE_FILED, vo.title);
						intent.putExtra(H5MainActivity.FLAG_SHARE_CONTENT, vo.remark);
						intent.putExtra(H5MainActivity.SHARE_IMAGE_URL, vo.thumbnail_img);
						intent.putExtra("isOneActivity", true);
						mContext.startActivity(intent);
					}
				}
			}
		});
		// The page fills the container's width and wraps its content's height.
		container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	private void adclickrate(String id) {
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(id);
		// The request's result is ignored, because onSuccess is empty.
		HttpUtils_2.httpPost(mContext, "advertisement/save/adclickrate", HttpUtils_2.SERVER_ADDRESS_CMS, zJsonRequest, new BaseRequestCallback() {

			@Override
			public void onSuccess(int apiName, Object object) {

			}
		});
	}

}

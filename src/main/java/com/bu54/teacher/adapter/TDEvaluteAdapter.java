package com.bu54.teacher.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.net.vo.PraiseVO;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.ImageUtil;
import com.bu54.teacher.view.HotkeysView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one review per row from an untyped list. Every element must be a PraiseVO, or the cast in
 * initData throws ClassCastException.
 */
public class TDEvaluteAdapter extends RecyclerView.Adapter<TDEvaluteAdapter.MyHolder> {

	private BaseActivity context;
	private List list;
	
	public TDEvaluteAdapter(BaseActivity context, List list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_praise2, parent, false));
	}

	@Override
	public void onBindViewHolder(MyHolder holder, int position) {
		initData(holder, position);
	}

	@Override
	public int getItemCount() {
		// A null list shows zero rows instead of failing.
		return list == null ? 0 : list.size();
	}
	
	private void initData(MyHolder holder, int position) {
		PraiseVO praiseVO = (PraiseVO) list.get(position);
		// The gender placeholder is set before the avatar request, so the avatar draws over the
		// placeholder and not the other way round.
		ImageUtil.setDefaultImage(holder.mImageViewHead, praiseVO.getGender(), 1);
		ImageLoader.getInstance(context).DisplayHeadImage(true, praiseVO.getAvatar_new(), holder.mImageViewHead);
		String labels = praiseVO.getPraiseLabels();
		// Labels arrive as one comma-separated string: "a,b,c" gives three keywords. Java's split
		// drops trailing empty pieces ("a,b," gives two) but keeps inner ones ("a,,b" gives
		// three). A null or empty string hides the keyword view.
		if (!TextUtils.isEmpty(labels)) {
			String[] labelArr = labels.split(",");
			ArrayList<String> labs = new ArrayList<String>();
			for (int index = 0; index < labelArr.length; index++) {
				labs.add(labelArr[index]);
			}
			holder.mHotkeysView.setShowMultiLine();
			holder.mHotkeysView.setKeywords(labs);
			holder.mHotkeysView.setVisibility(View.VISIBLE);
		} else {
			holder.mHotkeysView.setVisibility(View.GONE);
		}
		holder.mTextViewContent.setText(praiseVO.getPraiseContent());
		holder.mTextViewTime.setText(praiseVO.getPraiseTime());
		String levelName = praiseVO.getLevelName();
		// The level is matched exactly against three fixed names, and each picks its own icon and
		// text colour. Any other value, including null, leaves both level views unchanged.
		if ("满意".equals(levelName)) {
			holder.mImageViewLevel.setImageResource(R.drawable.small_icon_manyi_new);
			holder.mTextViewLevelName.setText(Html.fromHtml("<font color=#fea000>" +levelName + "</font>"));
		} else if ("非常满意".equals(levelName)) {
			holder.mImageViewLevel.setImageResource(R.drawable.small_icon_feichangmanyi_new);
			holder.mTextViewLevelName.setText(Html.fromHtml("<font color=#43bd00>" +levelName + "</font>"));
		} else if ("不满意".equals(levelName)){
			holder.mImageViewLevel.setImageResource(R.drawable.small_icon_bumanyi_new);
			holder.mTextViewLevelName.setText(Html.fromHtml("<font color=#ff5959>" +levelName + "</font>"));
		}
		if (!TextUtils.isEmpty(praiseVO.getPraise_from())) {
			holder.mTextViewType.setText(praiseVO.getPraise_from());
		} else {
			holder.mTextViewType.setText("");
		}
	}

	/**
	 * Every size below is a base number times getUiHeightMultiple. With a multiple of 1.5, the 330
	 * width becomes 495 px and the 14 text size becomes 21 px.
	 */
	class MyHolder extends RecyclerView.ViewHolder {
		
		ImageView mImageViewHead;
		TextView mTextViewName;
		TextView mTextViewLevelName;
		ImageView mImageViewLevel;
		HotkeysView mHotkeysView;
		TextView mTextViewContent;
		TextView mTextViewType;
		TextView mTextViewTime;
		
		public MyHolder(View convertView) {
			super(convertView);
			mImageViewHead = (ImageView) convertView.findViewById(R.id.imageview_head);
			mTextViewName = (TextView) convertView.findViewById(R.id.textview_name);
			mTextViewLevelName = (TextView) convertView.findViewById(R.id.textview_levelName);
			mImageViewLevel = (ImageView) convertView.findViewById(R.id.imageview_level);
			mHotkeysView = (HotkeysView) convertView.findViewById(R.id.hotkeysview);
			// This width must stay equal to r3.width below; both are 330 times the multiple.
			mHotkeysView.setmWidth((int) (330 * GlobalCache.getInstance().getUiHeightMultiple()));
			mHotkeysView.setGetParentWidth(true);
			mHotkeysView.setHaveColor(true);
			mTextViewContent = (TextView) convertView.findViewById(R.id.textview_content);
			mTextViewType = (TextView) convertView.findViewById(R.id.textview_type);
			mTextViewTime = (TextView) convertView.findViewById(R.id.textview_time);
			
			

			// These casts fix the parent layouts in item_praise2. Head, name, level, type and time
			// must sit in a RelativeLayout, and hotkeys and content in a LinearLayout. Any other
			// parent throws ClassCastException.
			RelativeLayout.LayoutParams r = (RelativeLayout.LayoutParams) mImageViewHead.getLayoutParams();
			r.leftMargin = (int) (10 * GlobalCache.getInstance().getUiHeightMultiple());
			r.topMargin = (int) (10 * GlobalCache.getInstance().getUiHeightMultiple());
			r.height = (int) (30 * GlobalCache.getInstance().getUiHeightMultiple());
			r.width = (int) (30 * GlobalCache.getInstance().getUiHeightMultiple());
			mImageViewHead.setLayoutParams(r);
			RelativeLayout.LayoutParams r0 = (RelativeLayout.LayoutParams) mTextViewName.getLayoutParams();
			r0.rightMargin = (int) (10 * GlobalCache.getInstance().getUiHeightMultiple());
			mTextViewName.setLayoutParams(r0);
			mTextViewName.setPadding(0, (int) (5 * GlobalCache.getInstance().getUiHeightMultiple()), 0, 0);
			// COMPLEX_UNIT_PX makes the scaled value raw pixels, so text follows the same multiple
			// as the margins.
			mTextViewName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * GlobalCache.getInstance().getUiHeightMultiple());
			RelativeLayout.LayoutParams r1 = (RelativeLayout.LayoutParams) mTextViewLevelName.getLayoutParams();
			r1.rightMargin = (int) (10 * GlobalCache.getInstance().getUiHeightMultiple());
			r1.leftMargin = (int) (1 * GlobalCache.getInstance().getUiHeightMultiple());
			mTextViewLevelName.setPadding(0, (int) (5 * GlobalCache.getInstance().getUiHeightMultiple()), 0, 0);
			mTextViewLevelName.setLayoutParams(r1);
			mTextViewLevelName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * GlobalCache.getInstance().getUiHeightMultiple());
			RelativeLayout.LayoutParams r2 = (RelativeLayout.LayoutParams) mImageViewLevel.getLayoutParams();
			r2.rightMargin = (int) (5 * GlobalCache.getInstance().getUiHeightMultiple());
			mImageViewLevel.setPadding(0, (int) (5 * GlobalCache.getInstance().getUiHeightMultiple()), 0, 0);
			mImageViewLevel.setLayoutParams(r2);
			LinearLayout.LayoutParams r3 = (LinearLayout.LayoutParams) mHotkeysView.getLayoutParams();
			r3.leftMargin = (int) (30 * GlobalCache.getInstance().getUiHeightMultiple());
			r3.width = (int) (330 * GlobalCache.getInstance().getUiHeightMultiple());
			mHotkeysView.setLayoutParams(r3);
			LinearLayout.LayoutParams r4 = (LinearLayout.LayoutParams) mTextViewContent.getLayoutParams();
			r4.leftMargin = (int) (45 * GlobalCache.getInstance().getUiHeightMultiple());
			r4.width = (int) (305 * GlobalCache.getInstance().getUiHeightMultiple());
			r4.topMargin = (int) (8 * GlobalCache.getInstance().getUiHeightMultiple());
			mTextViewContent.setLayoutParams(r4);
			RelativeLayout.LayoutParams r5 = (RelativeLayout.LayoutParams) mTextViewType.getLayoutParams();
			r5.topMargin = (int) (8 * GlobalCache.getInstance().getUiHeightMultiple());
			r5.bottomMargin = (int) (8 * GlobalCache.getInstance().getUiHeightMultiple());
			mTextViewType.setLayoutParams(r5);
			mTextViewType.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * GlobalCache.getInstance().getUiHeightMultiple());
			RelativeLayout.LayoutParams r6 = (RelativeLayout.LayoutParams) mTextViewTime.getLayoutParams();
			r6.rightMargin = (int) (10 * GlobalCache.getInstance().getUiHeightMultiple());
			r6.topMargin = (int) (8 * GlobalCache.getInstance().getUiHeightMultiple());
			r6.bottomMargin = (int) (8 * GlobalCache.getInstance().getUiHeightMultiple());
			mTextViewTime.setLayoutParams(r6);
			mTextViewTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * GlobalCache.getInstance().getUiHeightMultiple());
			
		}
		
	}

}

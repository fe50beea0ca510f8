/*
 * Binds a list of PraiseVO entries into RecyclerView rows inflated from item_praise2.
 * onCreateViewHolder inflates a row. MyHolder's constructor finds its views and scales their
 * sizes, margins and text sizes once by the GlobalCache UI height multiple. onBindViewHolder then
 * passes each position to initData, which fills the avatar, label tags, content, time, level and
 * source text. The list is held by reference, so the caller owns it and must notify the adapter
 * after changing it.
 */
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

public class TDEvaluteAdapter extends RecyclerView.Adapter<TDEvaluteAdapter.MyHolder> {

	private BaseActivity context;
	/**
	 * Elements are read by position and cast to PraiseVO in initData, so any other element type
	 * throws a ClassCastException when its row is bound.
	 */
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
		// A null list counts as empty instead of failing.
		return list == null ? 0 : list.size();
	}
	
	private void initData(MyHolder holder, int position) {
		PraiseVO praiseVO = (PraiseVO) list.get(position);
		// The gender default is applied before the ImageLoader call, so that call starts from this
		// entry's placeholder rather than a recycled row's image.
		ImageUtil.setDefaultImage(holder.mImageViewHead, praiseVO.getGender(), 1);
		ImageLoader.getInstance(context).DisplayHeadImage(true, praiseVO.getAvatar_new(), holder.mImageViewHead);
		String labels = praiseVO.getPraiseLabels();
		if (!TextUtils.isEmpty(labels)) {
			// Labels arrive as one comma-separated string, so "a,b,c" gives three tags.
			// String.split drops trailing empty pieces, so "a,b," gives two tags, but "a,,b" keeps
			// an empty middle tag.
			String[] labelArr = labels.split(",");
			ArrayList<String> labs = new ArrayList<String>();
			for (int index = 0; index < labelArr.length; index++) {
				labs.add(labelArr[index]);
			}
			holder.mHotkeysView.setShowMultiLine();
			holder.mHotkeysView.setKeywords(labs);
			holder.mHotkeysView.setVisibility(View.VISIBLE);
		} else {
			// The tag row is shown or hidden on every bind, because a recycled holder may carry
			// either state from its last entry.
			holder.mHotkeysView.setVisibility(View.GONE);
		}
		holder.mTextViewContent.setText(praiseVO.getPraiseContent());
		holder.mTextViewTime.setText(praiseVO.getPraiseTime());
		String levelName = praiseVO.getLevelName();
		// Each of the three known level names picks its own icon and a font colour, which is
		// wrapped around the name through Html.fromHtml. Any other name, including null, leaves
		// the icon and level text untouched.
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
		// A null or empty source is written as "" so the row never shows the source of the entry
		// it was last bound to.
		if (!TextUtils.isEmpty(praiseVO.getPraise_from())) {
			holder.mTextViewType.setText(praiseVO.getPraise_from());
		} else {
			holder.mTextViewType.setText("");
		}
	}

	/**
	 * Holds one row's views and applies all size scaling in the constructor, so scaling runs once
	 * per inflated row rather than on every bind.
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
			// This width must stay equal to hotkeysParams.width below; both are 330 times the
			// multiple.
			mHotkeysView.setmWidth((int) (330 * GlobalCache.getInstance().getUiHeightMultiple()));
			mHotkeysView.setGetParentWidth(true);
			mHotkeysView.setHaveColor(true);
			mTextViewContent = (TextView) convertView.findViewById(R.id.textview_content);
			mTextViewType = (TextView) convertView.findViewById(R.id.textview_type);
			mTextViewTime = (TextView) convertView.findViewById(R.id.textview_time);
			
			

			// Each dimension below is a base value times the UI height multiple, truncated to int.
			// With a multiple of 1.5, the 30-unit head becomes 45 px square and the 5-unit padding
			// becomes 7 px. This cast requires the head's parent in item_praise2 to be a
			// RelativeLayout.
			RelativeLayout.LayoutParams headParams = (RelativeLayout.LayoutParams) mImageViewHead.getLayoutParams();
			headParams.leftMargin = (int) (10 * GlobalCache.getInstance().getUiHeightMultiple());
			headParams.topMargin = (int) (10 * GlobalCache.getInstance().getUiHeightMultiple());
			headParams.height = (int) (30 * GlobalCache.getInstance().getUiHeightMultiple());
			headParams.width = (int) (30 * GlobalCache.getInstance().getUiHeightMultiple());
			mImageViewHead.setLayoutParams(headParams);
			RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) mTextViewName.getLayoutParams();
			nameParams.rightMargin = (int) (10 * GlobalCache.getInstance().getUiHeightMultiple());
			mTextViewName.setLayoutParams(nameParams);
			mTextViewName.setPadding(0, (int) (5 * GlobalCache.getInstance().getUiHeightMultiple()), 0, 0);
			// Text sizes use COMPLEX_UNIT_PX so the scaled value is taken as pixels, like the
			// margins and widths around it, and text grows by the same multiple.
			mTextViewName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * GlobalCache.getInstance().getUiHeightMultiple());
			RelativeLayout.LayoutParams levelNameParams = (RelativeLayout.LayoutParams) mTextViewLevelName.getLayoutParams();
			levelNameParams.rightMargin = (int) (10 * GlobalCache.getInstance().getUiHeightMultiple());
			levelNameParams.leftMargin = (int) (1 * GlobalCache.getInstance().getUiHeightMultiple());
			mTextViewLevelName.setPadding(0, (int) (5 * GlobalCache.getInstance().getUiHeightMultiple()), 0, 0);
			mTextViewLevelName.setLayoutParams(levelNameParams);
			mTextViewLevelName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * GlobalCache.getInstance().getUiHeightMultiple());
			RelativeLayout.LayoutParams levelParams = (RelativeLayout.LayoutParams) mImageViewLevel.getLayoutParams();
			levelParams.rightMargin = (int) (5 * GlobalCache.getInstance().getUiHeightMultiple());
			mImageViewLevel.setPadding(0, (int) (5 * GlobalCache.getInstance().getUiHeightMultiple()), 0, 0);
			mImageViewLevel.setLayoutParams(levelParams);
			// The hot-keys view and the content text are cast to LinearLayout.LayoutParams, unlike
			// the head and level views, so the layout must keep each of these parent types or the
			// casts throw.
			LinearLayout.LayoutParams hotkeysParams = (LinearLayout.LayoutParams) mHotkeysView.getLayoutParams();
			hotkeysParams.leftMargin = (int) (30 * GlobalCache.getInstance().getUiHeightMultiple());
			hotkeysParams.width = (int) (330 * GlobalCache.getInstance().getUiHeightMultiple());
			mHotkeysView.setLayoutParams(hotkeysParams);
			LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) mTextViewContent.getLayoutParams();
			// Content starts 45 units in and is 305 wide, so it ends at 350 units, while the tag
			// row spans from 30 to 360 units.
			contentParams.leftMargin = (int) (45 * GlobalCache.getInstance().getUiHeightMultiple());
			contentParams.width = (int) (305 * GlobalCache.getInstance().getUiHeightMultiple());
			contentParams.topMargin = (int) (8 * GlobalCache.getInstance().getUiHeightMultiple());
			mTextViewContent.setLayoutParams(contentParams);
			RelativeLayout.LayoutParams typeParams = (RelativeLayout.LayoutParams) mTextViewType.getLayoutParams();
			// The type and time texts get equal top and bottom margins of 8 units, which is 12 px
			// at a multiple of 1.5.
			typeParams.topMargin = (int) (8 * GlobalCache.getInstance().getUiHeightMultiple());
			typeParams.bottomMargin = (int) (8 * GlobalCache.getInstance().getUiHeightMultiple());
			mTextViewType.setLayoutParams(typeParams);
			mTextViewType.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * GlobalCache.getInstance().getUiHeightMultiple());
			RelativeLayout.LayoutParams timeParams = (RelativeLayout.LayoutParams) mTextViewTime.getLayoutParams();
			timeParams.rightMargin = (int) (10 * GlobalCache.getInstance().getUiHeightMultiple());
			timeParams.topMargin = (int) (8 * GlobalCache.getInstance().getUiHeightMultiple());
			timeParams.bottomMargin = (int) (8 * GlobalCache.getInstance().getUiHeightMultiple());
			mTextViewTime.setLayoutParams(timeParams);
			mTextViewTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * GlobalCache.getInstance().getUiHeightMultiple());
			
		}
		
	}

}

/*
 * Shows TeacherProfileVO entries as RecyclerView rows inflated from item_list_followme, each with
 * an avatar and a nickname. MyHolder scales the row height, avatar size, margins and text size
 * once per inflated row by the GlobalCache UI height multiple. initData fills the views on every
 * bind. The list is held by reference and read by position.
 */
package com.bu54.teacher.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.net.vo.TeacherProfileVO;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.ImageUtil;

import java.util.List;

public class TDFansAdapter extends RecyclerView.Adapter<TDFansAdapter.MyHolder> {

	private BaseActivity context;
	private List list;
	
	public TDFansAdapter(BaseActivity context, List list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_list_followme, parent, false));
	}

	@Override
	public void onBindViewHolder(MyHolder holder, int position) {
		initData(holder, position);
	}

	@Override
	public int getItemCount() {
		return list == null ? 0 : list.size();
	}
	
	private void initData(MyHolder holder, int position) {
		Object o = list.get(position);
		// An element that is not a TeacherProfileVO returns early, so the holder keeps whatever it
		// showed for its last bound entry.
		if (!(o instanceof TeacherProfileVO)) {
			return;
		}
		TeacherProfileVO teacherProfileVO = (TeacherProfileVO)o;
		String head_img_url = teacherProfileVO.getAvatar_new();
		// A non-empty avatar URL goes straight to ImageLoader, and only a null or empty URL lets
		// gender pick a default picture.
		if (!TextUtils.isEmpty(head_img_url)) {
			ImageLoader.getInstance(context).DisplayHeadImage(true, head_img_url, holder.imageViewHead);
		} else {
			String gender = teacherProfileVO.getGender();
			// With neither an avatar nor a gender, the head image is cleared.
			if (!TextUtils.isEmpty(gender))
				ImageUtil.setDefaultImage(holder.imageViewHead,
						gender);
			else
				holder.imageViewHead.setImageDrawable(null);
		}
		String nickname = teacherProfileVO.getNickname();
		// A missing nickname is written as "" so a recycled row does not keep an old name.
		if (!TextUtils.isEmpty(nickname)) {
			holder.username.setText(nickname);
		} else {
			holder.username.setText("");
		}
	}

	class MyHolder extends RecyclerView.ViewHolder {
		
		ImageView imageViewHead;
		TextView username;
		LinearLayout llRoot;
		
		public MyHolder(View convertView) {
			super(convertView);
			imageViewHead = (ImageView) convertView.findViewById(R.id.imageview_head);
			username = (TextView) convertView.findViewById(R.id.textview_username);
			llRoot = (LinearLayout) convertView.findViewById(R.id.ll_root);

			//布起视图
			LinearLayout.LayoutParams rootParams = (LinearLayout.LayoutParams) llRoot.getLayoutParams();
			// The row is 65 units high and holds a 50-unit avatar. At a multiple of 2 these become
			// 130 px and 100 px, leaving 30 px of row height around the avatar.
			rootParams.height = (int) (65 * GlobalCache.getInstance().getUiHeightMultiple());
			llRoot.setLayoutParams(rootParams);
			LinearLayout.LayoutParams headParams = (LinearLayout.LayoutParams) imageViewHead.getLayoutParams();
			headParams.height = (int) (50 * GlobalCache.getInstance().getUiHeightMultiple());
			headParams.width = (int) (50 * GlobalCache.getInstance().getUiHeightMultiple());
			headParams.leftMargin = (int) (10 * GlobalCache.getInstance().getUiHeightMultiple());
			imageViewHead.setLayoutParams(headParams);
			LinearLayout.LayoutParams nameParams = (LinearLayout.LayoutParams) username.getLayoutParams();
			nameParams.leftMargin = (int) (10 * GlobalCache.getInstance().getUiHeightMultiple());
			username.setLayoutParams(nameParams);
			// The text size is in pixels, so the multiple scales it the same way as the margins:
			// 16 units is 32 px at a multiple of 2.
			username.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16 * GlobalCache.getInstance().getUiHeightMultiple());
		}
		
	}

}

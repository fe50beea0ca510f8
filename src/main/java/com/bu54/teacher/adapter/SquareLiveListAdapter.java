/*
 * Renders live-broadcast search results as rows and also handles clicks on those rows.
 * getItemViewType always returns the live type, so getView always builds rows through
 * handLiveView. Each row shows a cover, title, viewer count, name, school and tag. Its time line
 * and label depend on the status string. Status "2" shows start to predicted end. Status "1" shows
 * the scheduled start. Any other status shows a recorded duration. onItemClick subtracts one from
 * the clicked position, which matches a list with one header row before the data. Status "3" opens
 * the player, and every other status goes through LiveUtil.judgeCanJoinLiveNew.
 */
package com.bu54.teacher.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.live.utils.LiveUtil;
import com.bu54.teacher.net.vo.LiveOnlineVO;
import com.bu54.teacher.net.vo.SearchResultVO;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.ImageUtil;
import com.bu54.teacher.util.Utils;

import java.text.SimpleDateFormat;

public class SquareLiveListAdapter extends BaseAdapter
		implements
			AdapterView.OnItemClickListener {
	private static final int VIEW_TYPE_LIVE = 0;
	private static final int VIEW_TYPE_PIC = 1;
	private static final int VIEW_TYPE_VIDEO = 2;
	private BaseActivity context;

	/**
	 * Time-of-day pattern only, so start, end and scheduled times are shown without their date.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");

	private SearchResultVO result;

	public SquareLiveListAdapter(BaseActivity context, SearchResultVO result) {
		this.result = result;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null result or a null result list gives zero rows.
		return result != null && result.getResultList() != null
				? result.getResultList().size()
				: 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return result.getResultList().get(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Any type other than the live type would return convertView unchanged; getItemViewType
		// never produces one.
		switch (getItemViewType(position)) {
			case VIEW_TYPE_LIVE :
				convertView = handLiveView(position, convertView, null);
				break;
		}
		return convertView;
	}

	private View handLiveView(int position, View convertView,
			ViewHolderLive holder) {
		ViewHolderLive viewHolder = null;
		// A view is reused only when its tag holds a ViewHolderLive; anything else is replaced by
		// a fresh inflation.
		if (convertView != null
				&& convertView.getTag() instanceof ViewHolderLive) {
			viewHolder = (ViewHolderLive) convertView.getTag();
		} else {
			viewHolder = new ViewHolderLive();
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.live_item, null);
			viewHolder.tvTag = (TextView) convertView.findViewById(R.id.tv_tag);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.title);
			viewHolder.ivBg = (ImageView) convertView.findViewById(R.id.iv_bg);
			viewHolder.tvCount = (TextView) convertView
					.findViewById(R.id.tv_count);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tvFamoustag = (TextView) convertView
					.findViewById(R.id.tv_famoustag);
			viewHolder.tvSchool = (TextView) convertView
					.findViewById(R.id.tv_school);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.ivHead = (ImageView) convertView
					.findViewById(R.id.iv_head);
			viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			convertView.setTag(viewHolder);
		}
		// The cover is reset to the default first, so a recycled row with no live_cover does not
		// keep the previous row's picture.
		viewHolder.ivBg.setImageResource(R.drawable.bg_friend_circle_item);
		LiveOnlineVO vo = result.getResultList().get(position);
		viewHolder.tvTitle.setText(vo.getO_title());
		viewHolder.tvCount.setText(vo.getViews_num() + "人在看");
		viewHolder.tvSchool.setText(vo.getSchoolName());
		viewHolder.tvFamoustag.setText(vo.getFamousTag());
		viewHolder.tvName.setText(vo.getUser_nickname());
		// Status "2" shows a range such as "09:00:00 - 10:30:00", labelled as live.
		if ("2".equals(vo.getStatus())) {
			viewHolder.tvTime.setText(format.format(vo.getStart_time()) + " - "
					+ format.format(vo.getPredict_end_time()));
			viewHolder.tvTag.setText("直播");
		} else if ("1".equals(vo.getStatus())) {
			viewHolder.tvTime.setText("直播时间：" + format.format(vo.getYugao_start_time()));
			viewHolder.tvTag.setText("预播");
		} else {
			// If video_duration is missing or not numeric, the exception is printed and 0 is
			// passed to Utils.getTimeLong.
			int length = 0;
			try {
				length = Integer.parseInt(vo.getVideo_duration());
			} catch (Exception e) {
				e.printStackTrace();
			}
			viewHolder.tvTime.setText("录播时长：" + Utils.getTimeLong(length));
			viewHolder.tvTag.setText("录播");
		}
		// A default head image is chosen by gender, with "M" used when gender is null. A non-empty
		// head URL then loads the real image into the same view.
		if (vo.getGenderStr() != null) {
			ImageUtil.setDefaultImage(viewHolder.ivHead, vo.getGenderStr(), 1);
		} else {
			ImageUtil.setDefaultImage(viewHolder.ivHead, "M", 1);
		}
		if (vo.getHeadUrl() != null && !"".equals(vo.getHeadUrl())) {
			ImageLoader.getInstance(context).DisplayHeadImage(true,
					vo.getHeadUrl(), viewHolder.ivHead);
		}
		if (!TextUtils.isEmpty(vo.getLive_cover())) {
			ImageLoader.getInstance(context).DisplayImage(true,
					vo.getLive_cover(), viewHolder.ivBg);
		}
		return convertView;
	}

	private class ViewHolderLive {
		TextView tvTitle;
		ImageView ivBg;
		TextView tvTag;
		TextView tvCount;
		TextView tvName;
		TextView tvSchool;
		TextView tvFamoustag;
		TextView tvTime;
		ImageView ivHead;
		LinearLayout ll;
	}

	@Override
	public int getViewTypeCount() {
		// Matches getItemViewType, which returns only type 0.
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return VIEW_TYPE_LIVE;
	}

	@Override
	public void onItemClick(AdapterView< ? > parent, View view, int position,
			long id) {
		// Position 0 is ignored. A click at position 3 opens result item 2.
		if (position < 1) {
			return;
		}
		LiveOnlineVO vo = result.getResultList()
				.get(position - 1);
		String status = vo.getStatus();
		if ("3".equals(status)) {
			LiveUtil.startLivePlayer(context, vo);
		} else {
			LiveUtil.judgeCanJoinLiveNew(context, vo.getRoom_id(), false);
		}
	}

}

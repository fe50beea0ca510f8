/*
 * Renders an article detail list that mixes ArticleVO rows and ArticleCommentVO rows, picking one
 * of two layouts per item by its runtime type. getView dispatches to handArticle or handComment;
 * both reuse views through holder tags and show a top section only on the first row of their kind.
 * firstCommentPos is recomputed on every data change, so the header on the comment section follows
 * deletions and reloads. Deleting a comment stores it in delVo, confirms through a dialog, posts
 * the delete, and removes delVo from the list when callBack gets "success". Praising flips the
 * comment's state locally at once and posts a praise request whose reply is ignored.
 */
package com.bu54.teacher.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.ArticleDetailActivity;
import com.bu54.teacher.activity.LoginActivity;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.ArticleCommentVO;
import com.bu54.teacher.net.vo.ArticleVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.ImageUtil;
import com.bu54.teacher.util.TimeUtil;
import com.bu54.teacher.view.CustomDialog;

import java.util.List;

public class ArticleDetailListAdapter extends BaseAdapter {

	/**
	 * Holds ArticleVO and ArticleCommentVO items; any item that is not a comment is cast to
	 * ArticleVO when drawn, so no other types may be added.
	 */
	private List<Object> objects;
	private ArticleDetailActivity context;
	/**
	 * Index of the first comment, or -1 when there is none; only that comment row shows its llTop
	 * header.
	 */
	private int firstCommentPos = -1;
	public static final int VIEW_COUNT = 2;
	public static final int VIEW_TYPE_1 = 0;
	public static final int VIEW_TYPE_2 = 1;

	public ArticleDetailListAdapter(List<Object> objects,
			ArticleDetailActivity context) {
		this.objects = objects;
		this.context = context;
		setFirstCommentPos();
	}

	/**
	 * Scans from the start and keeps the first match, e.g. [article, comment, comment] gives 1 and
	 * [article] gives -1. When objects is null the previous value is left unchanged.
	 */
	private void setFirstCommentPos() {
		if (objects != null) {
			boolean isFound = false;
			for (int i = 0; i < objects.size(); i++) {
				if (objects.get(i) instanceof ArticleCommentVO) {
					firstCommentPos = i;
					isFound = true;
					break;
				}
			}
			if (!isFound) {
				firstCommentPos = -1;
			}
		}
	}

	/**
	 * Recomputes the comment header position before the list redraws, so a removed or added
	 * comment never leaves the header on the wrong row.
	 */
	@Override
	public void notifyDataSetChanged() {
		setFirstCommentPos();
		super.notifyDataSetChanged();

	}

	/**
	 * Does not refresh the list by itself; callers still need notifyDataSetChanged to redraw.
	 */
	public void setData(List<Object> objects) {
		this.objects = objects;
		setFirstCommentPos();
	}

	/**
	 * Comments map to VIEW_TYPE_2 and everything else to VIEW_TYPE_1, matching the two layouts
	 * counted by getViewTypeCount.
	 */
	@Override
	public int getItemViewType(int position) {
		if (objects.get(position) instanceof ArticleCommentVO) {
			return VIEW_TYPE_2;
		}

		return VIEW_TYPE_1;

	}

	@Override
	public int getViewTypeCount() {
		return VIEW_COUNT;
	}

	@Override
	public int getCount() {
		return objects == null ? 0 : objects.size();
	}

	@Override
	public Object getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The holder argument passed as null is only a local slot; each handler creates or reads
		// its own holder from the view tag.
		int type = getItemViewType(position);
		if (type == ArticleDetailListAdapter.VIEW_TYPE_1) {
			return handArticle(position, convertView, null);
		} else {
			return handComment(position, convertView, null);
		}

	}

	private View handArticle(int position, View convertView,
							 ViewHolderArticle holder) {
		// A recycled view is reused only if its tag is this row type's holder; otherwise a fresh
		// article layout is inflated.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolderArticle)) {
			holder = new ViewHolderArticle();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_article_detail_list, null);

		    convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.tvName = (TextView) convertView
					.findViewById(R.id.textview_name);
			holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tvLevel = (TextView) convertView
					.findViewById(R.id.textview_subject);
			holder.tvSchool = (TextView) convertView
					.findViewById(R.id.textview_department);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.textview_title);
			holder.tvCategory = (TextView) convertView
					.findViewById(R.id.textview_type);
			holder.tvSee = (TextView) convertView
					.findViewById(R.id.textview_read_num);
			holder.tvComment = (TextView) convertView
					.findViewById(R.id.textview_comment_num);
			holder.llTop = (LinearLayout) convertView
					.findViewById(R.id.ll_top);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderArticle) convertView.getTag();
		}
		final ArticleVO article = (ArticleVO) objects.get(position);
	    // Only the article at position 0 shows the top section.
	    if(position == 0){
	    	holder.llTop.setVisibility(View.VISIBLE);
	    }else{
	    	holder.llTop.setVisibility(View.GONE);
	    }
		if (article.getTeacherInfo() != null) {
			holder.tvName.setText(article.getTeacherInfo().getName());
			holder.tvLevel.setText(article.getTeacherInfo().getFamousTag());
			holder.tvSchool.setText(article.getTeacherInfo().getSchoolName());



			// The gender default image is set first so a reused view never shows the previous
			// teacher's head while the remote image loads.
			ImageUtil.setDefaultImage(holder.ivHead,
					article.getTeacherInfo().getGenderStr(),
					2);
			if (article.getTeacherInfo().getHeadUrl() != null&&!"".equals(article.getTeacherInfo().getHeadUrl())) {
				ImageLoader.getInstance(context).DisplayHeadImage(true,
						article.getTeacherInfo().getHeadUrl(), holder.ivHead);
			}
		} else {
			holder.tvName.setText("");
			holder.tvLevel.setText("");
			holder.tvSchool.setText("");
			holder.ivHead.setImageResource(R.drawable.icon_head_unlogin);
		}
		holder.tvTitle.setText(article.getTitle());
		holder.tvCategory.setText(article.getArticleTypeName());
		holder.tvSee.setText("" + article.getArticleLook());
		holder.tvComment.setText("" + article.getArticleComment());
		// Tapping the article opens another ArticleDetailActivity for that article with request
		// code 122, so the hosting activity receives the result.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(context, ArticleDetailActivity.class);
				in.putExtra("isOneActivity", true);
				in.putExtra("ArticleVO", article);
				context.startActivityForResult(in, 122);
			}
		});

		return convertView;
	}

	private View handComment(int position, View convertView, ViewHolder holder) {

		// Same reuse rule as handArticle, keyed on the comment holder type.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.article_comment_item, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tvDel = (TextView) convertView.findViewById(R.id.tv_del);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvComment = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tvZan = (TextView) convertView.findViewById(R.id.tv_zan);
			holder.llTop = (LinearLayout) convertView
					.findViewById(R.id.ll_top);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(position == firstCommentPos){
			holder.llTop.setVisibility(View.VISIBLE);
		}else{
			holder.llTop.setVisibility(View.GONE);
		}
		final ArticleCommentVO comment = (ArticleCommentVO) objects
				.get(position);
		holder.tvName.setText(comment.getCommentorName());
		// The comment date must be non-null, since its millisecond time is read directly.
		holder.tvTime.setText(TimeUtil.getChatTime(comment.getCommentDate()
				.getTime()));
		holder.tvComment.setText(comment.getCommentContent());
		// The delete button appears only when the logged-in user's id, turned into a string,
		// equals the commentor id.
		if (GlobalCache.getInstance().getAccount() != null
				&& (GlobalCache.getInstance().getAccount().getUserId() + "")
						.equals(comment.getCommentorId())) {
			holder.tvDel.setVisibility(View.VISIBLE);
			holder.tvDel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// delVo must be set before the dialog opens, because request and callBack both
					// read it.
					delVo = comment;
					showDelDialog();
				}
			});
		} else {
			holder.tvDel.setVisibility(View.GONE);
		}

		if (comment.isHasPraised()) {
			holder.tvZan.setCompoundDrawablesWithIntrinsicBounds(context
					.getResources().getDrawable(
							R.drawable.icon_article_comment_zan_pressed),
					null, null, null);
		} else {
			holder.tvZan.setCompoundDrawablesWithIntrinsicBounds(context
					.getResources().getDrawable(
							R.drawable.icon_article_comment_zan_default), null,
					null, null);
		}
		// Logged-out users are sent to login; otherwise the praise is posted and the count and
		// flag change locally without waiting for the reply.
		holder.tvZan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (GlobalCache.getInstance().getAccount() == null) {
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				} else {
					requestFavArticle(comment);
					// Unpraising lowers the count but never below 0, e.g. praised with 3 becomes 2
					// and not praised with 0 becomes 1; the flag is flipped after the count
					// changes.
					if (comment.isHasPraised()) {
						if (comment.getPraiseCount() > 0) {
							comment.setPraiseCount(comment.getPraiseCount() - 1);
						}
					} else {
						comment.setPraiseCount(comment.getPraiseCount() + 1);
					}
					comment.setHasPraised(!comment.isHasPraised());
					notifyDataSetChanged();
				}
			}
		});
		// A count of zero shows an empty label rather than "0".
		if (comment.getPraiseCount() > 0) {

			holder.tvZan.setText(comment.getPraiseCount() + "");
		} else {
			holder.tvZan.setText("");
		}
		if (comment.getHeadUrl() != null&&!"".equals(comment.getHeadUrl())) {
			ImageLoader.getInstance(context).DisplayHeadImage(true,
					comment.getHeadUrl(), holder.ivHead);
		} else {
			ImageUtil.setDefaultImage(holder.ivHead, comment.getGenderStr());
		}
		return convertView;
	}

	/**
	 * Comment awaiting deletion, shared by the dialog, request and callBack.
	 */
	private ArticleCommentVO delVo;

	/**
	 * The positive button sends the delete request; the negative button only closes the dialog.
	 */
	private void showDelDialog() {
		CustomDialog.Builder build = new CustomDialog.Builder(context);
		build.setMessage("您是否确定要删除该评论？");
		build.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				dialog.cancel();
			}
		});

		build.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				request();
				dialog.dismiss();
				dialog.cancel();
			}
		});
		build.create().show();

	}

	/**
	 * On "success" the stored comment is removed and the activity updates its comment count; any
	 * other non-null result shows a failure toast. The list is refreshed in every onSuccess case.
	 */
	public BaseRequestCallback callBack = new BaseRequestCallback() {

		@Override
		public void onSuccess(int methodId, Object result) {
			context.dismissProgressDialog();

			if (result != null)
				if ("success".equals((String) result)) {
					Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
					objects.remove(delVo);
					context.setCommentCount();
				} else {
					Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
				}
			notifyDataSetChanged();
		}

		@Override
		public void onError(int methodId, String msg) {
			// Errors only hide the progress dialog and show the server message; delVo stays in the
			// list.
			context.dismissProgressDialog();
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Sends delVo's id to the CMS delete endpoint and shows a progress dialog that callBack hides.
	 */
	private void request() {
		String method = "article/comment/delete";
		ZJsonRequest head = ZJsonRequest.getDefault();
		head.setData(delVo.getId());
		context.showProgressDialog();
		HttpUtils_2.httpPost(context, method,
				HttpUtils_2.SERVER_ADDRESS_CMS, head, callBack);
	}

	/**
	 * Posts the comment id together with the cached login token to the praise endpoint.
	 */
	private void requestFavArticle(ArticleCommentVO comment) {
		String method = "article/comment/praise";
		ZJsonRequest head = ZJsonRequest.getDefault();
		head.setData(comment.getId());
		head.setToken(GlobalCache.getInstance().getToken());
		HttpUtils_2.httpPost(context, method,
				HttpUtils_2.SERVER_ADDRESS_CMS, head, articleFavCallBack);
	}

	/**
	 * Reply to praise requests; success is ignored because the count was already changed locally.
	 */
	private BaseRequestCallback articleFavCallBack = new BaseRequestCallback() {

		@Override
		public void onSuccess(int methodId, Object result) {

		}

		@Override
		public void onError(int methodId, String msg) {
			super.onError(methodId, msg);
		}
	};

	/**
	 * View references for an article row, stored as the row view's tag.
	 */
	private class ViewHolderArticle {
		TextView tvName;
		ImageView ivHead;
		TextView tvLevel;
		TextView tvSchool;
		TextView tvTitle;
		TextView tvCategory;
		TextView tvSee;
		TextView tvComment;
		LinearLayout llTop;
	}

	/**
	 * View references for a comment row, stored as the row view's tag.
	 */
	private class ViewHolder {

		TextView tvDel;
		ImageView ivHead;
		TextView tvName;
		TextView tvTime;
		TextView tvComment;
		TextView tvZan;
		LinearLayout llTop;
	}

}

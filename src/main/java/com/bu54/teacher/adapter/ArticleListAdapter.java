/*
 * Shows a list of ArticleVO items in the item_main_recommend layout and opens
 * ArticleDetailActivity for a tapped article. The same object serves as adapter and item click
 * listener, so it must be set as both on the list. Rows are built by createContentView, which
 * reuses views through a ViewHolder tag and fills teacher and article fields. The clicked position
 * is shifted by one to find the article, so the list needs exactly one row ahead of the articles.
 */
package com.bu54.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.ArticleDetailActivity;
import com.bu54.teacher.net.vo.ArticleVO;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.ImageUtil;

import java.util.List;

public class ArticleListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private List<ArticleVO> articles;
	private Context context;

	public ArticleListAdapter(List<ArticleVO> articles, Context context) {
		this.articles = articles;
		this.context = context;
	}
	
	/**
	 * Leaves articles null, so getCount returns 0 until setData supplies a list.
	 */
	public ArticleListAdapter(Context context){
		this.context = context;
	}


	/**
	 * Only swaps the list; callers must call notifyDataSetChanged to redraw.
	 */
	public void setData(List<ArticleVO> articles) {
		this.articles = articles;
	}

	@Override
	public int getCount() {
		return (articles == null) ? 0 : articles.size();
	}

	@Override
	public Object getItem(int position) {
		return articles.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createContentView(articles.get(position), convertView);
	}

	/**
	 * A passed-in convertView must carry this adapter's ViewHolder tag, since it is cast without a
	 * check.
	 */
	public View createContentView(ArticleVO article, View convertView) {
		ViewHolder holder = null;
		View v = null;
		if (convertView == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.item_main_recommend, null);
			v.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.tvName = (TextView) v.findViewById(R.id.textview_name);
			holder.ivHead = (ImageView) v.findViewById(R.id.iv_head);

			holder.tvLevel = (TextView) v.findViewById(R.id.textview_subject);
			holder.tvSchool = (TextView) v.findViewById(R.id.textview_department);
			holder.tvTitle = (TextView) v.findViewById(R.id.textview_title);
			holder.tvCategory = (TextView) v.findViewById(R.id.textview_type);
			holder.tvSee = (TextView) v.findViewById(R.id.textview_read_num);
			holder.tvComment = (TextView) v.findViewById(R.id.textview_comment_num);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}

		if (article.getTeacherInfo() != null) {
			holder.tvName.setText(article.getTeacherInfo().getName());

			holder.tvLevel.setText(article.getTeacherInfo().getFamousTag());

			holder.tvSchool.setText(article.getTeacherInfo().getSchoolName());
			// The gender default is set before loading the remote head so reused rows do not
			// briefly show another teacher's image.
			ImageUtil.setDefaultImage(holder.ivHead, article.getTeacherInfo()
					.getGenderStr(), 2);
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
		return v;
	}

	/**
	 * The list position is one ahead of the article index, e.g. position 1 opens articles.get(0);
	 * position 0 must not reach this code.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		clickEvent(articles.get(position - 1));

	}

	/**
	 * Passes the article to the detail screen and starts it without waiting for a result.
	 */
	public void clickEvent(ArticleVO article) {
		Intent in = new Intent(context, ArticleDetailActivity.class);
		in.putExtra("isOneActivity", true);
		in.putExtra("ArticleVO", article);
		context.startActivity(in);

	}

	/**
	 * View references for one row, kept as the row view's tag.
	 */
	private class ViewHolder {
		TextView tvName;
		ImageView ivHead;
		TextView tvLevel;
		TextView tvSchool;
		TextView tvTitle;
		TextView tvCategory;
		TextView tvSee;
		TextView tvComment;
	}

}

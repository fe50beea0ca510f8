/*
 * Shows a paged list of articles for one category (a GoodVO) in an XListView, one page at a time.
 * Pull-to-refresh resets to page 1 and pull-up asks for the next page; both go through
 * requestData, which posts a search and shares one callback. That callback replaces or appends the
 * articles and toggles the empty view and pull-up loading. resetFragmentData swaps the category
 * and counts any in-flight request as stale, so its late result is dropped. Tapping an article
 * opens its detail screen, and the returned view and comment counts are copied back into the list.
 */
package com.bu54.teacher.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.ArticleDetailActivity;
import com.bu54.teacher.adapter.ArticleListAdapter;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.ArticleVO;
import com.bu54.teacher.net.vo.GoodVO;
import com.bu54.teacher.net.vo.KeyDicVO;
import com.bu54.teacher.net.vo.SearchVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.TimeUtil;
import com.bu54.teacher.view.XListView;
import com.bu54.teacher.view.XListView.IXListViewListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ArticleListItemFragment extends BaseFragment implements OnItemClickListener {

	private XListView mListView;
	private LinearLayout llNoArticle;
	private ArticleListAdapter adapter;
	private ArrayList<ArticleVO> articles = new ArrayList<ArticleVO>();
	/**
	 * Search parameters whose page number the listener changes; resetFragmentData replaces the
	 * whole object.
	 */
	private SearchVO vo=new SearchVO(2);
	private Activity mActivity;
	private GoodVO ci = null;
	/**
	 * Set only when a request is actually sent; true means its result replaces the list instead of
	 * being appended.
	 */
	private boolean isRefresh;
	private View view;
	private boolean isReset = false;
	private static final String ARG_CHANNEL_ITEM = "ChannelItem";
	private final IXListViewListener listViewListener = new IXListViewListener() {

		@Override
		public void onRefresh() {//刷新
			vo.setPage(1);
			requestData(true);

		}

		@Override
		public void onLoadMore() {//加载
			// This guard keeps the page number from moving ahead when no request can be sent.
			// requestData would skip the call anyway, but the page would already be incremented.
			if (isLoading) {
				return;
			}
			vo.setPage(vo.getPage()+1);
			requestData(false);

		}
	};

	boolean isLoading = false;
	/**
	 * Number of requests abandoned by resetFragmentData whose onFinshed has not run yet; while
	 * above zero, results and errors are ignored.
	 */
	private int staleRequests = 0;

	private BaseRequestCallback articleListCallBack = new BaseRequestCallback() {

		@Override
		public void onSuccess(int code, Object result) {
			if (staleRequests > 0) {
				return;
			}
			if (result != null && result instanceof List) {
				@SuppressWarnings("unchecked")
				ArrayList<ArticleVO> list = (ArrayList<ArticleVO>)result;
				if (isRefresh) {
					articles.clear();
					llNoArticle.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
					mListView.setVisibility(View.VISIBLE);
					//清空以前数据，放进所有相关数据
					articles.addAll(list);
					mListView.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));
					isRefresh = false;
					// Only a refresh decides whether more pages exist: 12 results turns pull-up
					// loading off, while 20 or more turns it on.
					if(list.size()<20){//没有更多上拉加载
						mListView.setPullLoadEnable(false);
					}else{
						mListView.setPullLoadEnable(true);
					}
				} else {
					// A load-more page is appended after the articles already shown.
					articles.addAll(list);
				}
				adapter.setData(articles);
				adapter.notifyDataSetChanged();
			} else {
				// A result that is not a List stops further pull-up loading; the empty view
				// appears only if this was a refresh.
				if (isRefresh) {//第一次刷新没有数据
					llNoArticle.setVisibility(View.VISIBLE);
				}
				mListView.setPullLoadEnable(false);
			}
		}

		public void onError(int code, String message) {
			super.onError(code, message);
			// Undoes the increment from onLoadMore so the next pull-up asks for the same page
			// again: a failed page 3 sets the page back to 2, and the retry asks for 3.
			if (staleRequests == 0 && !isRefresh) {
				vo.setPage(vo.getPage()-1);
			}
		}

		public void onFinshed(int code, Object result) {
			super.onFinshed(code, result);
			// A stale request only lowers the count here. resetFragmentData already cleared
			// isLoading, so stopping the current spinners would act on the new category's request.
			if (staleRequests > 0) {
				staleRequests--;
				return;
			}
			mListView.stopRefresh();
			mListView.stopLoadMore();
			isLoading = false;
		}
	};



	@Override
	public void onDetach() {//通过反射清空子FragmentManager
		super.onDetach();
		try {
			// After detach, reflection sets the support Fragment's child manager field to null; if
			// the field is missing or blocked, the error is only logged.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * The item goes into the arguments Bundle, and onCreate reads it back into ci.
	 */
	public static ArticleListItemFragment newInstance(GoodVO ci) {//每个页面传入自己的ChannelItem,便于调用接口获取数据更新listView

		ArticleListItemFragment mFragment = new ArticleListItemFragment();

		Bundle mBundle = new Bundle();

		mBundle.putSerializable(ARG_CHANNEL_ITEM, ci);
		mFragment.setArguments(mBundle);
		return mFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ci = (GoodVO) getArguments().getSerializable(ARG_CHANNEL_ITEM);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// The cached view is reused but must first be removed from its old parent, since a View
		// can belong to only one parent.
		if (view != null && !isReset) {
			if (view != null && view.getParent() != null) {
				ViewGroup parent = (ViewGroup) view.getParent();
				if (parent != null) {
					parent.removeView(view);
				}
			}
		} else {
			isReset = false;
			// A new inflate happens on first creation or after a reset, and it binds a new adapter
			// to the current articles list.
			view = inflater.inflate(R.layout.article_list_view, null);
			mListView = (XListView) view.findViewById(R.id.lv);
			llNoArticle = (LinearLayout) view.findViewById(R.id.layout_noarticle);
			mListView.setXListViewListener(listViewListener);
			mListView.setPullRefreshEnable(true);
			mListView.setPullLoadEnable(false);
			mListView.startRefresh();
			adapter = new ArticleListAdapter(articles, mActivity);
			mListView.setOnItemClickListener(this);
			mListView.setAdapter(adapter);
		}
		return view;
	}

	/**
	 * ci must already be set. The request is built on every call, but it is posted, and isRefresh
	 * updated, only when nothing is loading.
	 */
	private void requestData(boolean refresh) {
		ZJsonRequest request = ZJsonRequest.getDefault();
		KeyDicVO k=new KeyDicVO();
		k.setCategory(ci.getGoodId()+"");
		vo.setParams(k);
		request.setData(vo);
		request.setToken(GlobalCache.getInstance().getToken());
		if (!isLoading) {
			isRefresh = refresh;
			isLoading = true;
			HttpUtils_2.httpPost(mActivity, "search/data", HttpUtils_2.SERVER_ADDRESS_CMS,
					request, articleListCallBack);
		}
	}

	public void resetFragmentData(GoodVO fChannel) {
		// The same category id does nothing; a new one drops the list and search state, and
		// isReset makes the next onCreateView inflate afresh.
		if (ci == null || ci.getGoodId()!= fChannel.getGoodId()) {
			ci = fChannel;
			if (isLoading) {
				staleRequests++;
				isLoading = false;
			}
			articles = new ArrayList<ArticleVO>();
			isReset = true;
			vo=new SearchVO(2);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, final long id) {
		// Positions are one ahead of the data, so position 1 maps to articles[0]; positions
		// outside the data are ignored.
		int index = position-1;
		if (index < 0 || index >= articles.size()) {
			return;
		}
		ArticleVO vo = articles.get(index);
		clickEvent(vo);
	}

	public void clickEvent(ArticleVO vo) {
		Intent intent = new Intent(mActivity, ArticleDetailActivity.class);
		intent.putExtra("isOneActivity", true);
		intent.putExtra("ArticleVO", vo);
		// Started through the parent fragment with request code 222, which onActivityResult
		// matches.
		getParentFragment().startActivityForResult(intent,222);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==222){
			ArticleVO article =null;
			if(data!=null)
			{
				article = (ArticleVO) data.getSerializableExtra("article");
			}
			if(article!=null)
			{
				// Finds the returned article by id, copies its view and comment counts, refreshes
				// the list and stops at the first match.
				for(int i=0;i<articles.size();i++)
				{
					ArticleVO vo = articles.get(i);
					if(vo.getArticleId().equals(article.getArticleId()))
					{
						vo.setArticleLook(article.getArticleLook());
						vo.setArticleComment(article.getArticleComment());
						adapter.notifyDataSetChanged();
						return;
					}
				}
			}
		}
	}
}

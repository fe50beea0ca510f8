/*
 * Wraps a caller's adapter to add a trailing load-more footer and a single placeholder row when
 * there is no data. dispatchTouchEvent records the direction of the last finger movement. When
 * scrolling settles with the last row visible after an upward drag, the scroll listener marks a
 * load in progress, shows the footer and calls the OnLoadMoreListener. The caller must call
 * notifyData once new data is in the wrapped adapter: that clears the loading flag and hides the
 * footer, and no further load starts until it does. The layout manager must be a
 * LinearLayoutManager, because the listener casts it.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;

public class LMRecyclerView extends RecyclerView {
	//是否首次加载
	private boolean isInitData = false;
	/**
	 * Set when a load starts and cleared only by notifyData, so a second load cannot start while
	 * one is pending.
	 */
	private boolean isLoadingMore = false;
	private boolean loadMoreEnable = false;
	/**
	 * Adds the footer row to the count only when load-more is also enabled.
	 */
	private boolean footer_visible = false;

	private AutoLoadAdapter autoLoadAdapter;
	/**
	 * Vertical movement between the last two touch events; a negative value means the finger moved
	 * up, towards the end of the list.
	 */
	private float distanceY = 0;
	float startY = 0;
	private OnLoadMoreListener loadMoreListener;
	private String noDataText;
	private BaseActivity mActivity;

	public LMRecyclerView(Context context) {
		this(context, null);
	}

	public LMRecyclerView(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	public LMRecyclerView(Context context, AttributeSet attr, int df) {
		super(context, attr, df);
		init();
	}

	private void init() {
		addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (getAdapter() == null)
					return;
				if (getLayoutManager() == null)
					return;
				// Checked on each scroll state change, not on each scrolled pixel.
				int lastVisibleItemPosition = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
				int itemCount = getAdapter().getItemCount();
				// 判断是否滚动到底部，并且是向下滚动
				if (distanceY < 0 && itemCount != 0 && (lastVisibleItemPosition == itemCount - 1)) {
					// 加载更多
					if (!isLoadingMore && loadMoreEnable) {
						loading();
						footer_visible = true;
						// itemCount was read before the footer was shown. With data, the count is
						// now one higher and the footer is inserted at the old count; with no
						// data, the single placeholder row turns into the footer instead. Example:
						// 20 items become 21, and position 20 is inserted.
						if (getAdapter().getItemCount() > itemCount) {
							getAdapter().notifyItemInserted(itemCount);
						} else {
							getAdapter().notifyItemChanged(itemCount - 1);
						}
						if (loadMoreListener != null) {
							loadMoreListener.loadMoreListener();
						}
					}
				}
			}
		});
	}

	/**
	 * 记录ACTION_MOVE时手指的滑动距离，用于判断滚动方向
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float y = ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = y;
			break;

		case MotionEvent.ACTION_MOVE:
			// Only the latest move delta is kept, so the direction reflects the last motion before
			// scrolling settled.
			distanceY = y - startY;
			startY = y;
			break;

		}
		return super.dispatchTouchEvent(ev);
	}

	public void setAdapter(BaseActivity activity, Adapter adapter) {
		this.mActivity = activity;
		// Each call creates a new wrapper; list refreshes go through notifyData, which notifies
		// this wrapper.
		autoLoadAdapter = new AutoLoadAdapter(adapter);
		setAdapter(autoLoadAdapter);
	}

	@Override
	public void setAdapter(Adapter adapter) {
		super.setAdapter(adapter);
	}

	public void setLoadMoreEnable(boolean enable) {
		this.loadMoreEnable = enable;
	}

	private void loadMoreComplete() {
		isLoadingMore = false;
	}

	private void loading() {
		isLoadingMore = true;
	}

	public void setNoDataText(String text) {
		this.noDataText = text;
		// Refreshes the list so the placeholder picks up the new text.
		notifyData();
	}

	public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	public void notifyData(boolean isInitData) {
		this.isInitData = isInitData;
		notifyData();
	}

	public void notifyData() {
		if (getAdapter() != null) {
			// Clearing the loading flag lets the next scroll to the end trigger another load; the
			// footer is hidden and every row is rebound.
			loadMoreComplete();
			if (loadMoreEnable) {
				footer_visible = false;
			}
			getAdapter().notifyDataSetChanged();
		}
	}

	public class AutoLoadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private RecyclerView.Adapter dataAdapter;
		/**
		 * Both values must differ from every view type the wrapped adapter returns, or its rows
		 * would be routed to the footer or the placeholder.
		 */
		private final int TYPE_FOOTER = Integer.MAX_VALUE;
		private final int TYPE_NOLIVE = -2;

		public AutoLoadAdapter(Adapter dataAdapter) {
			this.dataAdapter = dataAdapter;
		}

		@Override
		public int getItemViewType(int position) {
			// The footer is always the last position, after all data rows, so data positions pass
			// through unchanged.
			if (position == getItemCount() - 1) {
				if (loadMoreEnable && footer_visible) {
					return TYPE_FOOTER;
				}
			}
			// With no data, the only row is the placeholder unless the check above made it the
			// footer.
			if(dataAdapter.getItemCount()==0){
				return TYPE_NOLIVE;
			}
			return dataAdapter.getItemViewType(position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			RecyclerView.ViewHolder viewHolder;
			if (viewType == TYPE_FOOTER) {
				// 加载更多
				View view = LayoutInflater.from(getContext()).inflate(R.layout.view_normal_footer, parent, false);
				viewHolder = new FooterViewHolder(view);
			} else if(viewType==TYPE_NOLIVE){
				//无数据View
				View view = LayoutInflater.from(getContext()).inflate(R.layout.square_list_is_empty_view, parent, false);
				viewHolder = new NoLiveViewHolder(view);
			}else{
				viewHolder = dataAdapter.onCreateViewHolder(parent, viewType);
			}
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			int viewType = getItemViewType(position);
			if (viewType == TYPE_NOLIVE) {
				// isInitData, set through notifyData(true), blanks the placeholder while the first
				// data is still loading; otherwise it shows the custom text or the built-in
				// message.
				if (isInitData) {
					((NoLiveViewHolder) holder).iv.setVisibility(View.INVISIBLE);
					((NoLiveViewHolder) holder).tv.setText("");
				} else {
					((NoLiveViewHolder) holder).iv.setVisibility(View.VISIBLE);
					((NoLiveViewHolder) holder).tv.setText(noDataText != null ? noDataText : "真抱歉！\n暂时没能找到您感兴趣的内容哦~");
				}
			} else if (viewType != TYPE_FOOTER) {
				// Footer rows need no binding; data rows keep their own positions because the
				// extra rows come after them.
				dataAdapter.onBindViewHolder(holder, position);
			}
		}

		@Override
		public int getItemCount() {
			// Empty data still yields one row, the placeholder, so the wrapper never reports zero
			// items.
			if (dataAdapter.getItemCount() != 0) {
				int dataCount = dataAdapter.getItemCount();
				return loadMoreEnable && footer_visible ? dataCount + 1 : dataCount;
			}
			return 1;
		}

		public class FooterViewHolder extends RecyclerView.ViewHolder {
			public FooterViewHolder(View view) {
				super(view);
			}
		}

		public class NoLiveViewHolder extends RecyclerView.ViewHolder {
			TextView tv;
			ImageView iv;

			public NoLiveViewHolder(View view) {
				super(view);
				tv = (TextView) view.findViewById(R.id.tv_null);
				iv = (ImageView) view.findViewById(R.id.iv);
			}
		}

	}

	public interface OnLoadMoreListener {
		void loadMoreListener();
	}

}

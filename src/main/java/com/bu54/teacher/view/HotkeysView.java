/*
 * Lays out a list of keyword strings as rows of pill-shaped items, fitting as many as it can on
 * each row and widening their padding so a finished row spans the full width. The row width is
 * only known after measuring, so onMeasure records it and builds the rows once per keyword list.
 * setKeywords builds at once if a width is already known. Each LineLayout row measures text
 * through the shared Paint, whose size matches the items' text size. The multi-select and
 * multi-line flags are read while rows are built, so they must be set before the keywords are laid
 * out.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.Util;

import java.util.ArrayList;

public class HotkeysView extends LinearLayout{
	private int mHeightItem;
	private int mMarginItem;
	private int mMarginItemTop;
	/**
	 * Smallest padding allowed on each side of an item before a keyword is pushed to a new row;
	 * init replaces this starting value with a resource dimension.
	 */
	private int MinPaddingItem=5;
	private int mTextSize;
	private Paint textPain=new Paint();
	private ArrayList<String> keywords;
	private int mPaddingLayout;
	private int mPaddingItem;
	private HotKeySelectListener hotKeySelectListener;
	/**
	 * True once the current keyword list has been laid out, so repeated measure passes do not
	 * rebuild the rows.
	 */
	private boolean isFillView;
	/**
	 * Every item view created since the last rebuild, kept so the coloured style can be applied to
	 * all of them.
	 */
	private ArrayList<TextView> tvs=new ArrayList<TextView>();
	/**
	 * Width recorded by onMeasure; stays -1 until the first positive measurement, and
	 * getParentWidth becomes true at the same moment.
	 */
	private int mWidth=-1;
	private boolean getParentWidth=false;
	private boolean isHaveColor=false;
	private boolean isMulitMode=false;
	
	private boolean isShowMultiLine=false;
	/**
	 * Number of rows created by the last fillView run.
	 */
	private int lines;
	
	public boolean isHaveColor() {
		return isHaveColor;
	}

	public void setHaveColor(boolean isHaveColor) {
		this.isHaveColor = isHaveColor;
	}

	public int getLines() {
		return lines;
	}

	public void setLines(int lines) {
		this.lines = lines;
	}

	public HotkeysView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HotkeysView(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		mPaddingLayout=(int) getResources().getDimension(R.dimen.padding_hotkey_layout);
		mPaddingItem=(int) getResources().getDimension(R.dimen.margin_hotkey_item_top);
		MinPaddingItem=(int) getResources().getDimension(R.dimen.min_padding_hotkey_item);
		mMarginItem=(int) getResources().getDimension(R.dimen.margin_hotkey_item);
		mMarginItemTop=(int) (6f*GlobalCache.getInstance().getUiHeightMultiple());
		mHeightItem=(int) (25f*GlobalCache.getInstance().getUiHeightMultiple());
		mTextSize=(int) (12f*GlobalCache.getInstance().getUiHeightMultiple());
		setOrientation(LinearLayout.VERTICAL);
		setPadding(mPaddingLayout, 0, mPaddingLayout, mMarginItemTop);
		// The Paint must use the same pixel size as the item text, otherwise measured widths would
		// not match what is drawn.
		textPain.setTextSize(mTextSize);
	}
	
	public HotKeySelectListener getHotKeySelectListener() {
		return hotKeySelectListener;
	}

	public void setHotKeySelectListener(HotKeySelectListener hotKeySelectListener) {
		this.hotKeySelectListener = hotKeySelectListener;
	}

	public int getmWidth() {
		return mWidth;
	}

	public void setmWidth(int mWidth) {
		this.mWidth = mWidth;
	}

	public boolean isGetParentWidth() {
		return getParentWidth;
	}

	public void setGetParentWidth(boolean getParentWidth) {
		this.getParentWidth = getParentWidth;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width=getMeasuredWidth();
		if(width>0){
			// Runs on every measure pass, but rows are rebuilt only after setKeywords has cleared
			// isFillView; the coloured style is reapplied on each pass.
			mWidth=width;
			getParentWidth=true;
			if(!isFillView){
				fillView();
			}
			if(isHaveColor)
				setTextViewsStyle();
			getMeasuredHeight();
		}
	}

	public void setKeywords(ArrayList<String> keywords) {
		this.keywords = keywords;
		// Without a known width, the build waits for the next onMeasure.
		this.isFillView=false;
		if(getParentWidth){
			fillView();
		}
		if(isHaveColor)
		setTextViewsStyle();
	}

	private void setTextViewsStyle(){
		for (int i = 0; i < tvs.size(); i++) {
			TextView tv=tvs.get(i);
			// Stroke width and corner radius scale with the UI height multiple, like the other
			// item sizes.
			int boardWidth=Math.round(1*GlobalCache.getInstance().getUiHeightMultiple());
			double radius=2.5*GlobalCache.getInstance().getUiHeightMultiple();
			int mainColor=Color.parseColor("#50D8C0");
			tv.setTextColor(mainColor);
			GradientDrawable gradientDrawable=new GradientDrawable();
			gradientDrawable.setCornerRadius((int)radius);
			gradientDrawable.setStroke(boardWidth, mainColor);
			tv.setBackgroundDrawable(gradientDrawable);						
		}
	}
	
	private void fillView(){
		// Marked as filled even for a null or empty list, so onMeasure does not retry until
		// setKeywords is called again; the previous rows stay in place in that case.
		isFillView=true;
		if(keywords==null||keywords.size()<=0){
			return;
		}
		this.removeAllViews();
		tvs.clear();
		LineLayout lineLayout=new LineLayout(getContext());
		this.addView(lineLayout);
		lines=1;
		for (int i = 0; i < keywords.size(); i++) {
			// 0.判断行布局个数，大于两行，跳出。
			if (getChildCount() > 2&&!isShowMultiLine) {
				this.removeViewAt(2);
				return;
			}
			// A third row only exists after the previous keyword opened it, so when the two-row
			// cap applies, that row is removed here and the loop stops.
			String key=keywords.get(i);
			// 1.如果添加是否可以容纳，可以容纳直接添加。
			if (lineLayout.getRestWidth() >= getItemWidth(key, lineLayout.getPaddingItem())) {
				lineLayout.addItem(key);
				continue;
			}
			// 2.计算内边距，如果内边距小于最小内边距，新建一行布局。
			int padding = (lineLayout.getAllWidth() - (lineLayout.getTextWidthOnly()+getTextWidth(key))
					- lineLayout.getChildCount() * mMarginItem)
					/ ((lineLayout.getChildCount()+1) * 2);
			// Example: row width 300, two items whose text totals 80, new text 60, margin 10 gives
			// (300-140-2*10)/(3*2)=23, since three items need two margins. If that is still at
			// least the minimum, the keyword joins this row at the tighter padding and done()
			// stretches the row.
			if (padding < MinPaddingItem) {
				lineLayout.done();
				// The full row is stretched before a new row takes the keyword, and the new row
				// starts at the default item padding.
				lineLayout = new LineLayout(getContext());
				addView(lineLayout);
				lines++;
				lineLayout.addItem(key);
				continue;
			}
			// 3.缩小内边距后仍可容纳，添加到当前行并铺满该行
			lineLayout.setPaddingItem(padding);
			lineLayout.addItem(key);
			lineLayout.done();
		}
		// Catches a third row opened by the last keyword, which the check at the top of the loop
		// never sees.
		if (getChildCount() > 2&&!isShowMultiLine) {
			this.removeViewAt(2);
		}
	}
	
	private int getTextWidth(String text){
		return (int)textPain.measureText(text);
	}
	
	private int getItemWidth(String text,int padding){
		return getTextWidth(text)+padding*2;
	}
	
	public interface HotKeySelectListener{
		public void onSelectHotkey(String keywords);
	}
	
	class LineLayout extends LinearLayout implements OnClickListener{
		/**
		 * Starts at the view-wide default; fillView lowers it to squeeze one more keyword onto the
		 * row.
		 */
		private int paddingItem = mPaddingItem;// 每个item内边距,不计算行间距时使用

		public int getPaddingItem() {
			return paddingItem;
		}

		public void setPaddingItem(int paddingItem) {
			this.paddingItem = paddingItem;
		}

		public LineLayout(Context context) {
			super(context);
			
			setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT, mHeightItem);
			params.topMargin=mMarginItemTop;
			setLayoutParams(params);
		}

		// 获取剩余长度
		public int getRestWidth() {
			if (this.getChildCount() > 0) {
				// Counts one margin per existing item: the gaps already used plus the gap the next
				// item will need. Example: width 300, two items with text 80, margin 10 and
				// padding 12 leave 300-(80+20+48)=152.
				return getAllWidth()-(getTextWidthOnly()+getChildCount() * mMarginItem + getChildCount() * 2 * getPaddingItem());
			}
			return getAllWidth();
		}

		public int getAllWidth() {
			// Rows match the parent width, so the usable width is the measured width minus the
			// layout's left and right padding.
			return mWidth - mPaddingLayout * 2;
		}

		public int getTextWidthOnly() {
			int width = 0;
			if (getChildCount() > 0) {
				for (int i = 0; i < getChildCount(); i++) {
					String text = ((TextView) getChildAt(i)).getText().toString();
					width += getTextWidth(text);
				}
				return width;
			}
			return 0;
		}

		private void addItem(final String text) {
			TextView view;
			if(isMulitMode){
				CheckBox checkBox=new CheckBox(getContext());
				// An empty drawable hides the check mark, so the CheckBox shows only its text and
				// a selector background that follows the checked state; no click listener is set,
				// so toggling does not call hotKeySelectListener.
				checkBox.setButtonDrawable(new BitmapDrawable());
				ColorStateList csl=getResources().getColorStateList(R.drawable.article_category_color_selector);
				checkBox.setTextColor(csl);
				checkBox.setBackgroundResource(R.drawable.selector_background_checkedview_type4);
				view=checkBox;
			}else{
				TextView textView = new TextView(getContext());
				textView.setTextColor(getResources().getColor(R.color.text_color_light1));
				textView.setBackgroundResource(R.drawable.shape_background_roundconner_with_greyborder);
				textView.setOnClickListener(this);
				view=textView;
			}
			view.setText(text);
			view.setSingleLine(true);
			view.setGravity(Gravity.CENTER);
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			view.setPadding(paddingItem, 0, paddingItem, 0);
			// The tag carries the keyword so onClick can report it.
			view.setTag(text);
			LinearLayout.LayoutParams params=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			// Only items after the first get a left margin, which matches the mMarginItem gaps
			// counted in the width arithmetic.
			if(getChildCount()>0){
				params.setMargins(mMarginItem, 0, 0, 0);
			}
			this.addView(view,params);
			tvs.add(view);
		}
		
		public void done(){
			if(getChildCount()==0){
				return;
			}
			// Splits the leftover width evenly over both sides of every item. Example: width 300,
			// three items with text 200, margin 10 gives (300-200-20)/6=13 per side; integer
			// division leaves the remaining 2 pixels unused.
			int paddingFinal=(getAllWidth()-getTextWidthOnly()-mMarginItem*(getChildCount()-1))/(getChildCount()*2);
			for (int i = 0; i < getChildCount(); i++) {
				View view=getChildAt(i);
				view.setPadding(paddingFinal, view.getPaddingTop(), paddingFinal, view.getPaddingBottom());
			}
		}

		@Override
		public void onClick(View v) {
			String text=(String) v.getTag();
			if(hotKeySelectListener!=null){
				hotKeySelectListener.onSelectHotkey(text);
			}
		}
	}
	
	private void setKeywords2(final ArrayList<String> keywords) {
		// Builds exactly two rows: the keyword subset whose character count is closest to half the
		// total, then the rest. removeAll drops every copy of any string that is in the first
		// subset.
		final ArrayList<String> subList = getSubList(keywords);
		ArrayList<String> subList2 = new ArrayList<String>();
		subList2.addAll(keywords);
		subList2.removeAll(subList);
		removeAllViews();
		LineLayout lineLayout = new LineLayout(getContext());
		addView(lineLayout);
		for (int i = 0; i < subList.size(); i++) {
			lineLayout.addItem(subList.get(i));
		}
		lineLayout.done();
		LineLayout lineLayout2 = new LineLayout(getContext());
		addView(lineLayout2);
		for (int i = 0; i < subList2.size(); i++) {
			lineLayout2.addItem(subList2.get(i));
		}
		lineLayout2.done();
	}

	/**
	 * 获取使子列表长度与父列表长度和一半相差最小的一个子列表。
	 */
	private ArrayList<String> getSubList(
			final ArrayList<String> list) {
		// Compares character counts, not measured pixel widths.
		float countLength = getTotalKeyLength(list)/2f;
		ArrayList<ArrayList<String>> subLists = Util.getSubLists(list);
		// Starting at half the total means a candidate wins only if it is strictly closer to half
		// than an empty subset would be.
		float minDistance = countLength;
		int minDistanceIndex = -1;
		for (int i = 0; i < subLists.size(); i++) {
			float subLength = getTotalKeyLength(subLists.get(i));
			float distance = Math.abs(subLength - countLength);
			if (distance < minDistance) {
				minDistance = distance;
				minDistanceIndex = i;
			}
		}
		return subLists.get(minDistanceIndex);
	}
	
	private int getTotalKeyLength(ArrayList<String> subList){
		int totalLength = 0;
		for (int j = 0; j < subList.size(); j++) {
			String string = subList.get(j);
			totalLength += string.length();
		}
		return totalLength;
	}
	
	public void setMultiSelectMode(){
		isMulitMode=true;
	}
	
	public void setShowMultiLine(){
		isShowMultiLine=true;
	}
	
	public ArrayList<String> getSelectKeywords(){
		// Only multi-select mode produces a result, and the list is empty otherwise. Each row
		// child is cast to CheckBox, which matches how that mode builds its items.
		int childCount=getChildCount();
		ArrayList<String> keywrods=new ArrayList<String>();
		if(isMulitMode){
			for(int i=0;i<childCount;i++){
				LineLayout lineLayout=(LineLayout) getChildAt(i);
				for(int j=0;j<lineLayout.getChildCount();j++){
					CheckBox checkBox=(CheckBox) lineLayout.getChildAt(j);
					if(checkBox.isChecked()){
						keywrods.add(checkBox.getText().toString());
					}
				}
			}
		}
		return keywrods;
	}

	public void setmPaddingLayout(int mPaddingLayout) {
		this.mPaddingLayout = mPaddingLayout;
		// Rows already laid out keep their padding; the new value is used from the next fillView.
		setPadding(mPaddingLayout, 0, mPaddingLayout, mMarginItemTop);
	}
}

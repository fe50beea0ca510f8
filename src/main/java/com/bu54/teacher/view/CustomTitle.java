/*
 * Builds a title bar by inflating one layout, keeping its child views in fields, and showing or
 * hiding the left, title, right and second-right sections from a bit mask passed to the
 * constructor. Callers then put their page into flContent with setContentLayout and use the
 * setters. Each setter makes its own section visible, so text or an icon set later still shows
 * even if its flag was off. When the window has a translucent status bar, a spacer as tall as the
 * status bar is added so the bar does not sit under it.
 */
package com.bu54.teacher.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.util.GlobalCache;

/**
 * 
 * 自定义标题栏
 * 
 *
 */
public class CustomTitle {
	/**
	 * Bit masks that are OR-ed into the constructor flag. For example, 0x05 (left button plus
	 * title) shows those two sections and leaves both right sections invisible.
	 * FLAG_GONE_UNDER_LINE works the other way: setting it hides the line.
	 */
	public static final int FLAG_LEFTBTN = 0x01;
	public static final int FLAG_RIGHTBTN = 0x02;
	public static final int FLAG_TITLE = 0x04;
	public static final int FLAG_RIGHTSECBTN = 0x08;
	public static final int FLAG_GONE_UNDER_LINE = 0x10;

	LinearLayout mleftlay;
	RelativeLayout mrightlay;
	LinearLayout mTitleLay;
	TextView mtitletv;
	LinearLayout mRightseclay;
	
	public ImageView mImgLeft;
	ImageView mImgRight;
	ImageView mImgRightSce;
	TextView mTvLeft;
	private TextView mTvRight;
	TextView mTvRightSec;
	/**
	 * Root of the inflated layout; every other view field is looked up inside it, so all of them
	 * are replaced together whenever init runs.
	 */
	public ViewGroup mviewgroup;
	private TextView tvNewCount;
	public FrameLayout flContent;
	public RelativeLayout titleLayout;
	private Activity mActivity;
	private ImageView mImgLeftClose;

	public CustomTitle(Activity activity, int flag) {
		mActivity = activity;
		init(activity, flag);
	}

	/**
	 * Public, and also run by the constructor; a second call inflates a fresh layout and points
	 * every field at it, so views taken from the earlier layout are no longer held here.
	 */
	public void init(Activity activity, int flag) {
		mviewgroup = (ViewGroup) LayoutInflater.from(activity).inflate(
				R.layout.customtitle, null);
		mleftlay = (LinearLayout) mviewgroup
				.findViewById(R.id.ab_standard_leftlay_ll);
		mrightlay = (RelativeLayout) mviewgroup
				.findViewById(R.id.ab_standard_rightlay);
		mTitleLay = (LinearLayout) mviewgroup
				.findViewById(R.id.ab_standard_title_lay);
		mtitletv = (TextView) mviewgroup
				.findViewById(R.id.ab_standard_title_tv);
		mRightseclay = (LinearLayout) mviewgroup
				.findViewById(R.id.ab_standard_right_seclay);

		// The new-count label is only looked up here; nothing in this class sets its text or
		// visibility, so callers reach it through getTvNewCount.
		setTvNewCount((TextView) mviewgroup.findViewById(R.id.tv_new_count));
		
		mImgLeft = (ImageView) mviewgroup
				.findViewById(R.id.ab_standard_leftlay);
		mImgLeftClose = (ImageView) mviewgroup
                .findViewById(R.id.ab_standard_left_image2);
		mTvLeft = (TextView) mviewgroup.findViewById(R.id.ab_standard_left_tv);
		mImgRight = (ImageView) mviewgroup
				.findViewById(R.id.ab_standard_right_image);
		setmTvRight((TextView) mviewgroup
				.findViewById(R.id.ab_standard_right_tv));
		mImgRightSce = (ImageView) mviewgroup
				.findViewById(R.id.ab_standard_rightsec_image);
		mTvRightSec = (TextView) mviewgroup
				.findViewById(R.id.ab_standard_rightsec_tv);
		
		flContent = (FrameLayout) mviewgroup.findViewById(R.id.flContent);
		titleLayout = (RelativeLayout) mviewgroup.findViewById(R.id.titleheight);

		View vLine = mviewgroup.findViewById(R.id.under_line);

		// Sections left out of the flag are made INVISIBLE rather than GONE, so they still take up
		// their space in the bar.
		mleftlay.setVisibility((flag & FLAG_LEFTBTN) > 0 ? View.VISIBLE
				: View.INVISIBLE);
		mrightlay.setVisibility((flag & FLAG_RIGHTBTN) > 0 ? View.VISIBLE: View.INVISIBLE);
		mTitleLay.setVisibility((flag & FLAG_TITLE) > 0 ? View.VISIBLE: View.INVISIBLE);
		mRightseclay.setVisibility((flag & FLAG_RIGHTSECBTN) > 0 ? View.VISIBLE: View.INVISIBLE);
		vLine.setVisibility((flag & FLAG_GONE_UNDER_LINE) > 0 ? View.GONE: View.VISIBLE);
		// Under a tinted, see-through status bar the title goes below it, as on the login screen.
		if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
			// Clearing fullscreen lets the status bar show, and the spacer added next pushes the
			// bar down below it.
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setFillStatusBar();
		}
	}

	/**
	 * The page is inflated with no parent, so its root's own layout size is dropped and it gets
	 * FrameLayout's default match-parent size; each call stacks another child over earlier ones.
	 */
	public void setContentLayout(int resId) {
		View view = mActivity.getLayoutInflater().inflate(resId, null);
		flContent.addView(view);
	}
	
	public void setVisibility(int visibility) {
		titleLayout.setVisibility(visibility);
	}
	
    /**
     * A ViewStub can be inflated only once and is then replaced in the tree, so this should run
     * once per inflated layout; the spacer takes the cached status bar height at full width.
     */
    public void setFillStatusBar() {
        int height = GlobalCache.getInstance().getStatusBarHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height);
        ViewStub stub = (ViewStub) mviewgroup.findViewById(R.id.vs_statusbar);
        View inflate = stub.inflate();
        inflate.setLayoutParams(params);
    }

	public ViewGroup getMViewGroup() {
		return mviewgroup;
	}
	
	public RelativeLayout getTitleLayout() {
		return titleLayout;
	}

	public ImageView getleftlay() {
		return mImgLeft;
	}

	public RelativeLayout getrightlay() {
		return mrightlay;
	}

	public LinearLayout gettitlelay() {
		return mTitleLay;
	}

	public LinearLayout getleftseclay() {
		return mRightseclay;
	}

	/**
	 * Also shows the title section even if FLAG_TITLE was off; does nothing if either view is
	 * missing.
	 */
	public void setTitleText(String string) {
		if (mtitletv != null && mTitleLay != null) {
			mtitletv.setText(string);
			mTitleLay.setVisibility(View.VISIBLE);
		}
	}

	public void setRightText(String text) {
		if (getmTvRight() != null && mrightlay != null) {
			getmTvRight().setVisibility(View.VISIBLE);
			getmTvRight().setText(text);
			mrightlay.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The int goes straight to setTextColor, so it is read as an ARGB color value, not looked up
	 * as a resource.
	 */
	public void setRightTextAndColor(String text,int resid){
	    if (getmTvRight() != null && mrightlay != null) {
            getmTvRight().setVisibility(View.VISIBLE);
            getmTvRight().setText(text);
            getmTvRight().setTextColor(resid);
            mrightlay.setVisibility(View.VISIBLE);
        }
	    
	}
	
	public void setRightTextBackGround(int resId){
	    if (getmTvRight() != null && mrightlay != null) {
            getmTvRight().setVisibility(View.VISIBLE);
            getmTvRight().setBackgroundResource(resId);
            mrightlay.setVisibility(View.VISIBLE);
        }
	}
	
	/**
	 * Also makes the right section visible, which overrides a constructor flag that left out
	 * FLAG_RIGHTBTN.
	 */
	public void setRighImg(int res) {
		if (mImgRight != null && mrightlay != null) {
			mImgRight.setVisibility(View.VISIBLE);
			mImgRight.setImageResource(res);
			mrightlay.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Removes only the image, with GONE; the right section and its text stay as they are.
	 */
	public void hindeRightImg() {
		if (mImgRight != null && mrightlay != null) {
			mImgRight.setVisibility(View.GONE);
		}
	}
	
	public void setRightImgClickListener(View.OnClickListener onClickListener){
		if (mImgRight != null) {
		    mImgRight.setOnClickListener(onClickListener);
		}
	}

	public void setRightSecText(String text) {
		if (mTvRightSec != null && mRightseclay != null) {
			mTvRightSec.setVisibility(View.VISIBLE);
			mTvRightSec.setText(text);
			mRightseclay.setVisibility(View.VISIBLE);
		}
	}
	
	public void setRighSecImg(int res) {
		if (mImgRightSce != null && mRightseclay != null) {
			mImgRightSce.setVisibility(View.VISIBLE);
			mImgRightSce.setImageResource(res);
			mRightseclay.setVisibility(View.VISIBLE);
		}
	}

	public void setLeftText(String text) {
		if (mTvLeft != null) {
			mTvLeft.setVisibility(View.VISIBLE);
			mTvLeft.setText(text);
		}
	}
	public void setLeftImg(int res) {
		if (mImgLeft != null) {
			mImgLeft.setVisibility(View.VISIBLE);
			mImgLeft.setImageResource(res);
		}
	}

	/**
	 * Unlike the other right-text setters there is no null check here, and
	 * TextView.setTextSize(float) reads the size in scaled pixels (sp).
	 */
	public void setRightTextSize(float size) {
		getmTvRight().setTextSize(size);
	}

	/**
	 * Color.parseColor takes forms such as #RRGGBB or #AARRGGBB and throws
	 * IllegalArgumentException on text it cannot parse.
	 */
	public void setRightTextColor(String color) {
		getmTvRight().setTextColor(Color.parseColor(color));
	}

	/**
	 * The margins go on the whole right section; a new WRAP_CONTENT params object replaces the old
	 * one, so alignment rules the section had in its parent are not kept.
	 */
	public void setRightImageStyle(int left, int top, int right, int bottom) {
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeParams.setMargins(left, top, right, bottom);
		mrightlay.setLayoutParams(relativeParams);
	}

	public TextView getmTvRight() {
		return mTvRight;
	}

	public void setmTvRight(TextView mTvRight) {
		this.mTvRight = mTvRight;
	}

    public TextView getTvNewCount() {
        return tvNewCount;
    }

    public void setTvNewCount(TextView tvNewCount) {
        this.tvNewCount = tvNewCount;
    }

    public ImageView getmImgLeftClose() {
        return mImgLeftClose;
    }

    public void setmImgLeftClose(ImageView mImgLeftClose) {
        this.mImgLeftClose = mImgLeftClose;
    }
	
	
}

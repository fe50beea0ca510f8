/*
 * Full-screen dialog that a viewer sees when a live broadcast ends. It shows an end-of-broadcast
 * summary and up to two recommended live rooms. The constructor builds and scales the layout
 * first. It then fills the summary from the passed response, or fetches it by room id, and
 * separately requests recommendations, which zjfwCallBack renders through showRecommendMsg. The
 * back button, the back key, the evaluate button and a recommendation tap all dismiss the dialog
 * and close any LiveActivity in the application's activity list. They then open the main screen,
 * the comment screen or another room.
 */
package com.bu54.teacher.custom;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.activity.CommentActivity;
import com.bu54.teacher.activity.MainActivity;
import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.live.model.CurLiveInfo;
import com.bu54.teacher.live.views.LiveActivity;
import com.bu54.teacher.livebj.LiveBJActivity;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.KeyDicVO;
import com.bu54.teacher.net.vo.LiveEndResponseVO;
import com.bu54.teacher.net.vo.LiveOnlineVO;
import com.bu54.teacher.net.vo.SearchResultVO;
import com.bu54.teacher.net.vo.SearchVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.FastBlur;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CircleImageView;
import com.bu54.teacher.view.LiveDialogTopView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class LiveOverMemberDialog extends Dialog{

	/**
	 * Host activity: the context for analytics events, resources and new intents;
	 * enterLiveActivity also finishes it.
	 */
	private BaseActivity activity;

	private Button btnBackLiveEnd;
	private Button btnEvaluate;	            // 评价

	private CircleImageView iv_headimg_end;
	private CircleImageView iv_headimg_end2;
	private TextView tv_nickname_end;
	private TextView tv_nickname_end2;
	private TextView tv_title_end;
	private TextView tv_title_end2;
	private TextView tv_num_people_end;
	private TextView tv_num_people_end2;
	private TextView tv_num_look_liveend;
	
	private LinearLayout linear_liveend_nice;
	private LinearLayout linear_liveend_item;
	private LinearLayout linear_tuijian;
	private LinearLayout linear_item1;
	/**
	 * Scale factor read once in initView; hard-coded sizes are multiplied by it and cast to int,
	 * so with a multiple of 1.5 a value of 15 becomes a 22 px margin.
	 */
	private float uiMultiple;

    private LiveDialogTopView ldtv;
    
    /**
     * Sent as the request body only by getLiveEndMsg, when the constructor receives no summary
     * response.
     */
    private String room_id;
    
    /**
     * Background image that receives a blurred copy of the host avatar in showLiveEndMsg.
     */
    private ImageView iv_gaosi;

	/**
	 * initView must run first because it assigns every view field that showLiveEndMsg and
	 * showRecommendMsg write into. A null vo triggers a server fetch keyed by room_id, while the
	 * recommendation request runs in both cases.
	 */
	public LiveOverMemberDialog(BaseActivity activity, LiveEndResponseVO vo, String room_id) {
		super(activity, R.style.Dialog_Fullscreen);
		this.activity = activity;
		this.room_id = room_id;
		initView();
		if(vo ==null) {
			getLiveEndMsg();
        }else {
            showLiveEndMsg(vo);
        }
        getNice();
	}

	/**
	 * Inflates the layout, caches the views, resizes margins, sizes and text in pixels from
	 * uiMultiple with separate landscape and portrait values, and wires the two buttons.
	 */
	private void initView() {
		setContentView(R.layout.dialog_live_over_member);
        
        ldtv = (LiveDialogTopView) findViewById(R.id.ldtv);

		tv_num_look_liveend = (TextView) findViewById(R.id.tv_num_look_liveend);
		btnBackLiveEnd = (Button) findViewById(R.id.btn_back_live_end);
		btnEvaluate = (Button) findViewById(R.id.btn_evaluate);
		
		Util.setLiveDialogStyle(btnEvaluate);
		 Util.setLiveDialogStyle(btnBackLiveEnd);

		iv_headimg_end = (CircleImageView) findViewById(R.id.iv_headimg_end);
		iv_headimg_end2 = (CircleImageView) findViewById(R.id.iv_headimg_end2);
		tv_nickname_end = (TextView) findViewById(R.id.tv_nickname_end);
		tv_nickname_end2 = (TextView) findViewById(R.id.tv_nickname_end2);
		tv_title_end = (TextView) findViewById(R.id.tv_title_end);
		tv_title_end2 = (TextView) findViewById(R.id.tv_title_end2);
		tv_num_people_end = (TextView) findViewById(R.id.tv_num_people_end);
		tv_num_people_end2 = (TextView) findViewById(R.id.tv_num_people_end2);
		TextView tv_num_text = (TextView)findViewById(R.id.tv_num_text);
		TextView tv_p = (TextView)findViewById(R.id.tv_p);
		TextView tv_line1 = (TextView)findViewById(R.id.tv_line1);
		TextView tv_line2 = (TextView)findViewById(R.id.tv_line2);
		
		linear_liveend_nice = (LinearLayout) findViewById(R.id.linear_liveend_nice);
		linear_liveend_item = (LinearLayout) findViewById(R.id.linear_liveend_item);
		linear_tuijian = (LinearLayout) findViewById(R.id.linear_tuijian);
		linear_item1 = (LinearLayout) findViewById(R.id.linear_item1);
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.rl);
		
		iv_gaosi = (ImageView)findViewById(R.id.iv_gaosi);
		
		// Every dimension below depends on this value, so it must be read before any layout params
		// are changed.
		uiMultiple = GlobalCache.getInstance().getUiHeightMultiple();
		Configuration mConfiguration = activity.getResources().getConfiguration();
		
		LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) tv_num_look_liveend.getLayoutParams();
		// In landscape the top margin is left as the layout file defines it; only portrait
		// overrides it.
		if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else {
			// For example, a multiple of 2.0 gives a 30 px top margin in portrait.
			params5.topMargin = (int) (uiMultiple * 15);
		}
		
		tv_num_look_liveend.setLayoutParams(params5);
		tv_num_look_liveend.setTextSize(TypedValue.COMPLEX_UNIT_PX, uiMultiple * 24);
		
		LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) tv_num_text.getLayoutParams();
		if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			params6.bottomMargin = (int) (uiMultiple * 37);
		} else {
			params6.bottomMargin = (int) (uiMultiple * 25);
		}
		tv_num_text.setLayoutParams(params6);
		tv_num_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, uiMultiple * 12);
		
		LinearLayout.LayoutParams params9 = (LinearLayout.LayoutParams) btnBackLiveEnd.getLayoutParams();
		if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			params9.topMargin = (int) (uiMultiple * 20);
			params9.bottomMargin = (int) (uiMultiple * 20);
		} else {
			params9.topMargin = (int) (uiMultiple * 16);
		}
		
		btnBackLiveEnd.setLayoutParams(params9);
		
		LinearLayout.LayoutParams params11 = (LinearLayout.LayoutParams) linear_liveend_nice.getLayoutParams();
		if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			params11.bottomMargin = (int) (uiMultiple * 37);
		} else {
			params11.bottomMargin = (int) (uiMultiple * 23);
		}
		linear_liveend_nice.setLayoutParams(params11);
		
		LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) rl.getLayoutParams();
		params7.bottomMargin = (int)(uiMultiple * 12);
		rl.setLayoutParams(params7);
		
		RelativeLayout.LayoutParams params8 = (RelativeLayout.LayoutParams) tv_line1.getLayoutParams();
		params8.leftMargin = (int)(uiMultiple * 35);
		
		// Rounding instead of truncating keeps a thin divider visible: with a multiple of 1.0, 0.5
		// rounds to 1 px, whereas an int cast would give 0.
		params8.height = (int)Math.round(uiMultiple * 0.5);
		
		params8.width = (int)(uiMultiple * 90);
		tv_line1.setLayoutParams(params8);
		
		RelativeLayout.LayoutParams params10 = (RelativeLayout.LayoutParams) tv_line2.getLayoutParams();
		// The second divider is anchored by a right margin in landscape but by a large left margin
		// of 235 units in portrait.
		if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			params10.rightMargin = (int)(uiMultiple * 35);
		} else {
			params10.leftMargin = (int)(uiMultiple * 235);
		}
		params10.height = (int)Math.round(uiMultiple * 0.5);
		params10.width = (int)(uiMultiple * 90);
		tv_line2.setLayoutParams(params10);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_headimg_end.getLayoutParams();
        params.height = (int) (uiMultiple * 50);
        params.width = (int) (uiMultiple * 50);
        params.bottomMargin = (int)(uiMultiple * 10);
        iv_headimg_end.setLayoutParams(params);
        
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) iv_headimg_end2.getLayoutParams();
        params2.height = (int) (uiMultiple * 50);
        params2.width = (int) (uiMultiple * 50);
        params2.bottomMargin = (int)(uiMultiple * 10);
        iv_headimg_end2.setLayoutParams(params2);
        
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) btnEvaluate.getLayoutParams();
            // On API 19 or later, unless the device brand is Meizu, the full 42-unit margin is
            // used; otherwise the status bar height is subtracted, e.g. multiple 2.0 with a 50 px
            // bar gives 84 - 50 = 34 px.
            if(19 <= Build.VERSION.SDK_INT && !Build.BRAND.equalsIgnoreCase("Meizu")){
            	params3.topMargin = (int) (uiMultiple * 42);
            }else{
            	params3.topMargin = (int) (uiMultiple * 42 - Util.getStatusBarHeight(getContext()));
            }
            btnEvaluate.setLayoutParams(params3);
        }
        
        tv_nickname_end.setTextSize(TypedValue.COMPLEX_UNIT_PX, uiMultiple * 15);
        tv_nickname_end2.setTextSize(TypedValue.COMPLEX_UNIT_PX, uiMultiple * 15);
        tv_title_end.setTextSize(TypedValue.COMPLEX_UNIT_PX, uiMultiple * 15);
        tv_title_end2.setTextSize(TypedValue.COMPLEX_UNIT_PX, uiMultiple * 15);
        tv_num_people_end.setTextSize(TypedValue.COMPLEX_UNIT_PX, uiMultiple * 12);
        tv_num_people_end2.setTextSize(TypedValue.COMPLEX_UNIT_PX, uiMultiple * 12);
        
        tv_p.setTextSize(TypedValue.COMPLEX_UNIT_PX, uiMultiple * 12);
        
        // Logs a click event, force-closes every LiveActivity in the application list without
        // finishing it, dismisses the dialog and returns to MainActivity.
        btnBackLiveEnd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(activity, "zhibojieshu_fanhui_click");
				for (int i = 0; i < Bu54Application.getInstance().getAllActivitys().size(); i++) {
					BaseActivity activity = Bu54Application.getInstance().getAllActivitys().get(i);
					if(activity!=null && activity instanceof LiveActivity) {
						((LiveActivity)activity).forceClose();
					}
				}
				dismiss();

				Intent intent = new Intent(activity, MainActivity.class);
				// With CLEAR_TOP, if MainActivity is already in the task, the activities above it
				// are finished and it is brought forward instead of stacking a new copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
			}
		});

		// 评价
		btnEvaluate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the back button, this path also finishes each LiveActivity after
				// force-closing it, and finishes any LiveBJActivity, before opening the comment
				// screen.
				for (int i = 0; i < Bu54Application.getInstance().getAllActivitys().size(); i++) {
					BaseActivity activity = Bu54Application.getInstance().getAllActivitys().get(i);
					if(activity!=null && activity instanceof LiveActivity) {
						LiveActivity l = (LiveActivity)activity;
						l.forceClose();
						l.finish();
					} else if (activity != null && activity instanceof LiveBJActivity) {
						activity.finish();
					}
				}
				dismiss();
				Intent intent = new Intent(activity, CommentActivity.class);
				// The teacher id comes from the shared CurLiveInfo host id, not from this dialog's
				// room_id; livetype is passed as the string "3".
				intent.putExtra("teacherId", CurLiveInfo.getHostID());
				intent.putExtra("livetype", "3");
				activity.startActivity(intent);
			}
		});
	}
    
	/**
	 * Posts room_id to the end-info endpoint. Only a non-null LiveEndResponseVO result reaches
	 * showLiveEndMsg; other results are ignored. Errors go only to the base callback, so the
	 * summary views keep their layout defaults.
	 */
	private void getLiveEndMsg() {
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(room_id);
        HttpUtils_2.httpPost(activity, "api/live/get/student/online/endinfo",
                HttpUtils_2.SERVER_ADDRESS, request,
                new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int requestCode, Object result) {
                        if (result != null && result instanceof LiveEndResponseVO) {
                            LiveEndResponseVO vo = (LiveEndResponseVO) result;
                            showLiveEndMsg(vo);
                        }
                    }

                    @Override
                    public void onError(int requestCode, String err) {
                        super.onError(requestCode, err);
                    }
                });
    }
    
    /**
     * Builds a search with tag "8" and three filter values, sends it to the CMS server address,
     * and leaves the response to zjfwCallBack.
     */
    private void getNice() {
        SearchVO search = new SearchVO();
        KeyDicVO keyDicVO = new KeyDicVO();
        keyDicVO.setSellStatus("1");
        keyDicVO.setLiveStatus("2");
        keyDicVO.setSortType("2");
        search.setTag("8");
        search.setParams(keyDicVO);

        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(search);
        HttpUtils_2.httpPost(activity, "search/data/second",
                HttpUtils_2.SERVER_ADDRESS_CMS, request, zjfwCallBack);
    }
    
    /**
     * Back key handling repeats the back button's close-and-navigate steps without the analytics
     * event. The event is still passed to super afterwards, so the dialog's default key handling
     * also runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	for (int i = 0; i < Bu54Application.getInstance().getAllActivitys().size(); i++) {
				BaseActivity activity = Bu54Application.getInstance().getAllActivitys().get(i);
				if(activity!=null && activity instanceof LiveActivity) {
					((LiveActivity)activity).forceClose();
				}
			}

            dismiss();

            Intent intent = new Intent(activity, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Field initializers run before the constructor body, so this callback is already set when the
     * constructor calls getNice.
     */
    private BaseRequestCallback zjfwCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int requestCode, Object result) {
            // Results that are not a SearchResultVO are dropped silently, leaving the
            // recommendation area as laid out.
            if (null != result && result instanceof SearchResultVO) {
                SearchResultVO vo = (SearchResultVO) result;
                showRecommendMsg(vo);
            }
        }

        @Override
        public void onFinshed(int requestCode, Object result) {
            super.onFinshed(requestCode, result);
        }

        @Override
        public void onError(int requestCode, String err) {
            super.onError(requestCode, err);
        }
    };
    
    /**
     * Zero results hide the whole recommendation section. One result fills the first item and
     * hides the second. Two or more fill both items, and entries after the second are ignored.
     * Entries are cast to LiveOnlineVO, and click handlers read from the captured final list.
     */
    private void showRecommendMsg(SearchResultVO vo) {
        final List<?> list = vo.getResultList();
        if(list.size() == 0) {
            linear_tuijian.setVisibility(View.GONE);
        } else if(list.size() == 1) {
            linear_tuijian.setVisibility(View.VISIBLE);
            linear_liveend_item.setVisibility(View.GONE);
            tv_nickname_end.setText(((LiveOnlineVO)list.get(0)).getUser_nickname());
            tv_title_end.setText(((LiveOnlineVO)list.get(0)).getO_title());
            // The viewer count is concatenated with the unit character, so a count of 120 shows as
            // "120人".
            tv_num_people_end.setText(((LiveOnlineVO)list.get(0)).getPerson_num() + "人");
            downLoadHeadIcon(((LiveOnlineVO)list.get(0)).getHeadUrl(), iv_headimg_end);
            linear_item1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterLiveActivity(((LiveOnlineVO)list.get(0)).getRoom_id());
                }
            });
        } else {
            linear_tuijian.setVisibility(View.VISIBLE);
            tv_nickname_end.setText(((LiveOnlineVO)list.get(0)).getUser_nickname());
            tv_title_end.setText(((LiveOnlineVO)list.get(0)).getO_title());
            tv_num_people_end.setText(((LiveOnlineVO)list.get(0)).getPerson_num() + "人");
            tv_nickname_end2.setText(((LiveOnlineVO)list.get(1)).getUser_nickname());
            tv_title_end2.setText(((LiveOnlineVO)list.get(1)).getO_title());
            tv_num_people_end2.setText(((LiveOnlineVO)list.get(1)).getPerson_num() + "人");
            
            downLoadHeadIcon(((LiveOnlineVO)list.get(0)).getHeadUrl(), iv_headimg_end);
            downLoadHeadIcon(((LiveOnlineVO)list.get(1)).getHeadUrl(), iv_headimg_end2);
            
            linear_item1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterLiveActivity(((LiveOnlineVO)list.get(0)).getRoom_id());
                }
            });
            linear_liveend_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterLiveActivity(((LiveOnlineVO)list.get(1)).getRoom_id());
                }
            });
        }
    }
    /**
     * Logs the response, passes host details and the localized end label to the top view, and
     * shows the viewer count. The blurred background uses the avatar URL from CurLiveInfo rather
     * than the response's head URL.
     */
    private void showLiveEndMsg(LiveEndResponseVO vo) {
        LogUtil.i("直播结束信息", vo.toString());
        ldtv.setData(vo.getNickname(), vo.getSchoolName(), vo.getFamousTag(), vo.getO_title(), vo.getHeadUrl(), activity.getString(R.string.live_end));
        tv_num_look_liveend.setText(vo.getPerson_num());
        String hostAvatar = CurLiveInfo.getHostAvator();
        ImageLoader.getInstance(getContext()).downLoadBitmap(hostAvatar,
        		new ImageLoader.ImageLoadCallBack() {

					@Override
					public void onFail(String msg) {

					}

					@Override
					public void onComplete(final Bitmap bitmap, final String filePath) {
						// Only a non-null bitmap is blurred; onFail does nothing, so on failure
						// the background keeps whatever the layout sets.
						if (bitmap != null) {
							Bitmap blurBitmap = FastBlur.blur(bitmap);
							iv_gaosi.setImageBitmap(blurBitmap);
						}

					}
				}, true);
    }

    /**
     * Dismisses the dialog. If the host activity is a LiveActivity, it force-closes and finishes
     * only that activity. Otherwise it finishes the host and then force-closes and finishes every
     * LiveActivity in the application list.
     */
    private void enterLiveActivity(String room_id) {
        dismiss();
        if(activity instanceof LiveActivity) {
            ((LiveActivity)activity).forceClose();
            ((LiveActivity)activity).finish();
        } else {
            activity.finish();
            for (int i = 0; i < Bu54Application.getInstance().getAllActivitys().size(); i++) {
    			BaseActivity activity = Bu54Application.getInstance().getAllActivitys().get(i);
    			if(activity!=null && activity instanceof LiveActivity) {
    				LiveActivity l = (LiveActivity)activity;
					l.forceClose();
					l.finish();
    			}
    		}
        }
        
        // The target room is handed off through a global message with code 100013 rather than a
        // direct intent. A null room id becomes the string "null" through the concatenation.
        Message message = new Message();
        message.what = 100013;
        Bundle bundle = new Bundle();
        bundle.putString("room_id", room_id + "");
        message.setData(bundle);
        // Delivery is delayed by 1000 ms through the application, after the finish calls above
        // have been issued.
        Bu54Application.getInstance().sendGloalMessageDelay(message, 1000);
    }
    
    /**
     * Loads a recommendation avatar into the given view. The bitmap is set without a null check,
     * and a failure leaves the view unchanged.
     */
    private void downLoadHeadIcon(String url, final ImageView iv) {
        ImageLoader.getInstance(getContext()).downLoadBitmap(url,
                new ImageLoader.ImageLoadCallBack() {

                    @Override
                    public void onFail(String msg) {

                    }

                    @Override
                    public void onComplete(final Bitmap bitmap, final String filePath) {
                        iv.setImageBitmap(bitmap);
                    }
                }, true);
    }
    
    /**
     * The analytics event fires when a dismiss listener is registered, not when the dialog is
     * actually dismissed.
     */
    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        MobclickAgent.onEvent(activity, "zhibojieshu_back");
        super.setOnDismissListener(listener);
    }
    
    /**
     * Likewise, this event is logged when a show listener is registered, not at the moment the
     * dialog appears.
     */
    @Override
    public void setOnShowListener(OnShowListener listener) {
        MobclickAgent.onEvent(activity, "zhibojieshu_enter");
        super.setOnShowListener(listener);
    }
}

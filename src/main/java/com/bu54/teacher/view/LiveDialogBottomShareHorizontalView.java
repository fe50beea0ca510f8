/*
 * Builds a half-screen-wide strip of share buttons for a live room, fetches share details from the
 * server and hands them to the hosting activity's share utility. init inflates the layout, scales
 * it by the global UI height multiple, wires a check listener and hides buttons that the install
 * check rules out. Checking a button calls share, which posts the room id. When a non-null body
 * comes back, sharePlatform maps the checked button to a SHARE_PLATFORM, clears the check and
 * starts the share. setRoomid must be called first, because share returns at once while roomid is
 * empty.
 */
package com.bu54.teacher.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.interfaces.Bu54ShareListener;
import com.bu54.teacher.live.model.SHARE_PLATFORM;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.LiveOnlineVO;
import com.bu54.teacher.net.vo.LiveShareVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.Util;

/**
 * The context must resolve to a BaseActivity, since sharePlatform casts the found Activity to it.
 */
public class LiveDialogBottomShareHorizontalView extends LinearLayout {

	private Activity activity;
	/**
	 * Read once in init; every size below is a design value times this, e.g. 42 with a multiple of
	 * 2.0 gives 84 px buttons.
	 */
	private float uiMultiple;
	private View contentView;

	private TextView tvP;
	private TextView tvLine1;
	private TextView tvLine2;
	private RadioGroup rg;
	private RadioButton rbWeixinCircle;// 微信朋友圈
	private RadioButton rbWeixin;// 微信
	private RadioButton rbQQ;// qq
	private RadioButton rbWeibo;// 微博
	private RelativeLayout rl;

	/**
	 * Text shown in tvP, kept so getP can return it.
	 */
	private String p;
	
	/**
	 * Room id sent with the share request; share does nothing while it is null or empty.
	 */
	private String roomid;
	
	public LiveDialogBottomShareHorizontalView(Context context) {
        super(context);
        init();
    }

    public LiveDialogBottomShareHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    
    private void init() {
    	 // Walks the context to its Activity; without one nothing is inflated, sized or wired, so
    	 // the view stays empty.
    	 activity = Util.scanForActivity(getContext());
         if (activity == null) {
             return;
         }
         uiMultiple = GlobalCache.getInstance().getUiHeightMultiple();
         contentView = ((LayoutInflater)getContext().
                 getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                 .inflate(R.layout.dialog_live_botom_horizontal_share, null);
         
         tvP = (TextView) contentView.findViewById(R.id.tv_p);
         tvLine1 = (TextView) contentView.findViewById(R.id.tv_line1);
         tvLine2 = (TextView) contentView.findViewById(R.id.tv_line2);
         rg = (RadioGroup) contentView.findViewById(R.id.rg);
         rbWeixinCircle = (RadioButton) contentView.findViewById(R.id.rb_weixin_circle);
         rbWeixin = (RadioButton) contentView.findViewById(R.id.rb_weixin);
         rbQQ = (RadioButton) contentView.findViewById(R.id.rb_qq);
         rbWeibo = (RadioButton) contentView.findViewById(R.id.rb_weibo);
         rl = (RelativeLayout) contentView.findViewById(R.id.rl);
         
         // Runs after the lookups above, since it reads and rewrites the layout params of these
         // children.
         setViewsParams();
         
         addView(contentView);
         
         // Each case calls share only when its button is now checked; clearCheck reports id -1,
         // which matches no case, so clearing after a share starts no new request.
         rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
 			
 			@Override
 			public void onCheckedChanged(RadioGroup group, int checkedId) {
 				switch (checkedId) {
 	            case R.id.rb_weixin:
 	                if (rbWeixin.isChecked()) {
 	                	share();
 	                }
 	                break;
 	            case R.id.rb_weixin_circle:
 	                if (rbWeixinCircle.isChecked()) {
 	                	share();
 	                }
 	                break;
 	            case R.id.rb_qq:
 	            	if (rbQQ.isChecked()) {
	            		share();
	                }
 	                break;
 	            case R.id.rb_weibo:
 	                if (rbWeibo.isChecked()) {
 	                	share();
 	                }
 	                break;
 	            }
 			}
 		});
         
         // The returned string is searched for markers: without "1" the QQ button is hidden,
         // without "2" both WeChat buttons are; Weibo always stays visible.
         String installType = Util.isInstallQQAndWX();
	 	  if(!installType.contains("1")){
	 		 rbQQ.setVisibility(GONE); 
	 	  }
	 	  if(!installType.contains("2")){
	 		 rbWeixin.setVisibility(GONE); 
	 		 rbWeixinCircle.setVisibility(GONE);
	 	  }
    }
    
    private void setViewsParams() {
    	LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) rl.getLayoutParams();
    	// The strip takes half the screen width, e.g. 1080 px gives 540 px.
    	lp1.width = Util.getScreenWidth(activity)/2;
    	rl.setLayoutParams(lp1);
    	
    	android.widget.RelativeLayout.LayoutParams lp2 = (android.widget.RelativeLayout.LayoutParams) tvLine1.getLayoutParams();
    	// Divider lines are 90 units long and half a unit thick; with a multiple of 3.0 that is
    	// 270 px by 1 px, as the cast truncates 1.5.
    	lp2.width = Math.round(uiMultiple * 90);
    	lp2.height = (int) (uiMultiple * 0.5d);
    	tvLine2.setPadding(0, 0, (int) (6f * GlobalCache.getInstance().getUiHeightMultiple()), 0);
    	tvLine1.setLayoutParams(lp2);
    	
    	android.widget.RelativeLayout.LayoutParams lp3 = (android.widget.RelativeLayout.LayoutParams) tvLine2.getLayoutParams();
    	lp3.width = Math.round(uiMultiple * 90);
    	lp3.height = (int) (uiMultiple * 0.5d);
    	
    	tvLine2.setLayoutParams(lp3);
    	tvLine2.setPadding(0, 0, (int) (6f * GlobalCache.getInstance().getUiHeightMultiple()), 0);
    	

    	
    	// The size is in raw pixels, so the multiple alone sets it, e.g. 12 times 2.0 gives 24 px;
    	// the shadow falls one unit below the text.
    	tvP.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12f * uiMultiple);
    	tvP.setShadowLayer(1f * uiMultiple, 
    			0, 
    			1f * uiMultiple, 
    			Color.parseColor("#80000000"));
    	LinearLayout.LayoutParams lp8 = (LinearLayout.LayoutParams) rg.getLayoutParams();
    	// Gives 37 units below the buttons and 20 above, e.g. 74 px and 40 px at a multiple of
    	// 2.0.
    	lp8.bottomMargin = (int) ((37f) * uiMultiple);
    	lp8.topMargin = (int) ((20f) * uiMultiple);
    	rg.setLayoutParams(lp8);
    	
    	
        RadioGroup.LayoutParams lp4 = (RadioGroup.LayoutParams) rbWeibo.getLayoutParams();
        RadioGroup.LayoutParams lp5 = (RadioGroup.LayoutParams) rbWeixin.getLayoutParams();
        RadioGroup.LayoutParams lp6 = (RadioGroup.LayoutParams) rbQQ.getLayoutParams();
        RadioGroup.LayoutParams lp7 = (RadioGroup.LayoutParams) rbWeixinCircle.getLayoutParams();
        lp5.height = (int) (42f * uiMultiple);
        lp6.height = (int) (42f * uiMultiple);
        lp4.height = (int) (42f * uiMultiple);
        lp7.height = (int) (42f * uiMultiple);
        lp5.width = (int) (42f * uiMultiple);
        lp6.width = (int) (42f * uiMultiple);
        lp4.width = (int) (42f * uiMultiple);
        lp7.width = (int) (42f * uiMultiple);
        
        
        // Right margins space the buttons; Weibo gets none, and the WeChat moments button gets 22
        // units against 20 for the others.
        lp7.rightMargin = (int) (22f * uiMultiple);
        lp5.rightMargin = (int) (20f * uiMultiple);
        lp6.rightMargin = (int) (20f * uiMultiple);
        rbQQ.setLayoutParams(lp6);        
        rbWeibo.setLayoutParams(lp4);
        rbWeixin.setLayoutParams(lp5);
        rbWeixinCircle.setLayoutParams(lp7);
    }
    
    
    private void share(){
    	// Without a room id no request is sent, and the tapped button stays checked.
    	if(TextUtils.isEmpty(roomid)){
    		return;
    	}
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		LiveOnlineVO vo = new LiveOnlineVO();
		vo.setRoom_id(roomid);
		vo.setStatus("1");
		// Status and type are fixed strings here.
		vo.setType("105");

		zJsonRequest.setData(vo);
		// The callback runs later; on error the check is cleared so the same button can be chosen
		// again.
		HttpUtils_2.httpPost(getContext(), "api/live/get/share/infos", zJsonRequest,
				new BaseRequestCallback() {

					@Override
					public void onSuccess(int statusCode, Object data) {
						// A null body shares nothing, and the check is cleared so that the button
						// can be tapped again, as after an error.
						if (data != null) {
							LiveShareVO result = (LiveShareVO) data;
							sharePlatform(result);
						} else {
							rg.clearCheck();
						}
					}

					@Override
					public void onError(int statusCode, String msg) {
						super.onError(statusCode, msg);
						rg.clearCheck();
					}

				});
	}
	
	/**
	 * Passed to the share utility; only success is handled, with a short toast.
	 */
	private Bu54ShareListener buShareListener = new Bu54ShareListener() {
		
		@Override
		public void onShareSuccess() {
			Toast.makeText(getContext(), "分享成功", Toast.LENGTH_SHORT).show();
		}

	};
	
    /**
     * Reads the button checked when the response arrives, not when the request was sent; if none
     * is checked, the PENGYOUQUAN default stays. Each case clears the check so that tapping the
     * same button fires the listener again.
     */
    private void sharePlatform(LiveShareVO result) {
		SHARE_PLATFORM sharePlatform = SHARE_PLATFORM.PENGYOUQUAN;
		switch (rg.getCheckedRadioButtonId()) {
            case R.id.rb_weixin:
                sharePlatform = SHARE_PLATFORM.WEIXIN;
                rg.clearCheck();
                break;
            case R.id.rb_weixin_circle:
                sharePlatform = SHARE_PLATFORM.PENGYOUQUAN;
                rg.clearCheck();
                break;
            case R.id.rb_qq:
                sharePlatform = SHARE_PLATFORM.QQ;
                rg.clearCheck();
                break;
            case R.id.rb_weibo:
                sharePlatform = SHARE_PLATFORM.WEIBO;
                rg.clearCheck();
                break;
        }

		if (sharePlatform != null) {
			((BaseActivity) activity).getmShareUtil().sharePlatform(activity, result.getTitle(),
					result.getContent(), result.getImgUrl(), result.getLinkUrl(), sharePlatform,
					buShareListener);
		}
	}


	public String getP() {
		return p;
	}

	/**
	 * Needs init to have found an Activity, as tvP is only set there.
	 */
	public void setP(String p) {
		this.p = p;
		tvP.setText(p);
	}

	public String getRoomid() {
		return roomid;
	}

	/**
	 * Must be set before a button is tapped for share to send anything.
	 */
	public void setRoomid(String roomid) {
		this.roomid = roomid;
	}

}

/*
 * Full-screen dialog shown to the anchor when a live session ends: it fills a header with the
 * teacher's nickname, live title and avatar, blurs the avatar into the background, and shows the
 * person-number, add-follower and amount values from the end-of-live result. Text sizes and
 * margins are scaled by the global UI height multiple, with different margins for landscape and
 * portrait. From the live's start time, waiting period and the result's save time it decides
 * whether the replay share view and the "sell replay" checkbox appear. Leaving through the back
 * button or the back key dismisses the dialog, may post a request that turns replay selling off,
 * and finishes the hosting activity.
 */
package com.bu54.teacher.custom;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.live.model.CurLiveInfo;
import com.bu54.teacher.live.model.MySelfInfo;
import com.bu54.teacher.live.presenters.LiveTimerHelper;
import com.bu54.teacher.live.views.LiveActivity;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.LiveEndResponseVO;
import com.bu54.teacher.net.vo.LiveOnlineVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.FastBlur;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.LiveDialogBottomShareView;
import com.bu54.teacher.view.LiveDialogTopView;

public class LiveAnchorEndDialog extends Dialog {
    /**
     * Supplies the chat room creation time, used as the live start in seconds when working out how
     * long the live ran.
     */
    private LiveTimerHelper mLiveTimerHelper;
    /**
     * End-of-live statistics from the server; may be null, in which case the replay share and
     * checkbox are hidden.
     */
    private LiveEndResponseVO result;

    /**
     * Anchor's choice to offer the recording; its visibility and checked state decide whether
     * replay selling is turned off on exit.
     */
    private CheckBox mCheckBoxVideoPlay;
    private LiveDialogBottomShareView liveDialogBottomShareView;
    /**
     * Hosting activity, finished when the dialog is left and used as the context for the image
     * loader and the network request.
     */
    private LiveActivity mContext;

    /**
     * Builds the whole view in the constructor, so the dialog is ready to show once constructed.
     */
    public LiveAnchorEndDialog(LiveActivity context, LiveEndResponseVO result, LiveTimerHelper mLiveTimerHelper) {
        super(context, R.style.Dialog_Fullscreen);
        this.result = result;
        this.mLiveTimerHelper = mLiveTimerHelper;
        initView(context);
    }

    private void initView(LiveActivity activity) {
        // Stored first because the click handler and closeRepaly both use mContext later.
        mContext = activity;
    	setContentView(R.layout.dialog_anchor_end);
        LiveDialogTopView ldtv = (LiveDialogTopView) findViewById(R.id.live_end_ldtv);
        ldtv.setData(GlobalCache.getInstance().getAccount().getTeacherDetail().
                getNickname(), null, null, CurLiveInfo.getTitle(), MySelfInfo.getInstance()
                .getAvatar(), activity.getString(R.string.live_end));
        liveDialogBottomShareView=(LiveDialogBottomShareView) findViewById(R.id.ldbsv);
        
    	TextView tvLookNumPeople=(TextView) findViewById(R.id.tv_look_num_people);
    	TextView tvLookMoney=(TextView) findViewById(R.id.tv_look_money);
    	TextView tvLiveMoney=(TextView) findViewById(R.id.tv_live_money);
    	TextView tvLiveMoneyBottom=(TextView) findViewById(R.id.tv_live_money_bottom);
    	Button btnBackLiveEnd=(Button) findViewById(R.id.btn_back_live_end);
    	LinearLayout linearData=(LinearLayout) findViewById(R.id.linear_data);
    	LinearLayout linearBack=(LinearLayout) findViewById(R.id.linear_back);
    	Util.setLiveDialogStyle(btnBackLiveEnd);
    	final ImageView iv_gaosi= (ImageView) findViewById(R.id.iv_gaosi);
    	mCheckBoxVideoPlay = (CheckBox)findViewById(R.id.checkbox_video_can_play);
    	// Loads the avatar asynchronously; a null bitmap or a failure leaves the blurred
    	// background image unset.
    	ImageLoader.getInstance(mContext).downLoadBitmap(MySelfInfo.getInstance()
                .getAvatar(), new ImageLoader.ImageLoadCallBack() {
			
			@Override
			public void onComplete(Bitmap bitmap, String url) {
				if(bitmap!=null){
					iv_gaosi.setImageBitmap(FastBlur.blur(bitmap));
				}
			}
			
			@Override
			public void onFail(String status) {
				
			}
		},true);
    	btnBackLiveEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replay selling is switched off only when the checkbox was offered and left
                // unchecked; a hidden checkbox sends no request.
                dismiss();
                if(mCheckBoxVideoPlay.getVisibility() == View.VISIBLE && !mCheckBoxVideoPlay.isChecked())
                    closeRepaly();
                mContext.finish();
            }
        });
    	Configuration config=mContext.getResources().getConfiguration();
    	// Sizes are given in raw pixels scaled by this multiple, e.g. a multiple of 1.5 turns 12
    	// into 18px.
    	float uiHeightMultiple = GlobalCache.getInstance().getUiHeightMultiple();
    	TextView tvBottomNumPeople = (TextView) findViewById(R.id.tv_bottom_num_people);
    	TextView tvBottomFans = (TextView) findViewById(R.id.tv_bottom_fans);

    	tvBottomFans.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * uiHeightMultiple);
    	tvBottomNumPeople.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * uiHeightMultiple);

    	LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) tvLookMoney
				.getLayoutParams();
		// The int cast truncates, so 4 × 1.3 = 5.2 gives a 5px margin.
		params1.topMargin=(int) (4* uiHeightMultiple);
		tvLookMoney.setLayoutParams(params1);
		tvLookMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * uiHeightMultiple);
		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) tvLiveMoney
				.getLayoutParams();
		params2.topMargin=(int) (4* uiHeightMultiple);
		tvLiveMoney.setLayoutParams(params2);
		tvLiveMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 *uiHeightMultiple);
		tvLiveMoneyBottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * uiHeightMultiple);
		
		LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) tvLookNumPeople
				.getLayoutParams();
		params3.topMargin=(int) (4 *uiHeightMultiple);
		tvLookNumPeople.setLayoutParams(params3);
		tvLookNumPeople.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 *uiHeightMultiple);
		 RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) linearData.getLayoutParams();
		 
		 params5.width=Util.getScreenWidth(activity);
		 // Landscape pins the data block by a bottom margin, portrait by a top margin.
		 if(config.orientation == Configuration.ORIENTATION_LANDSCAPE){
			 params5.bottomMargin=(int) (37 * uiHeightMultiple);
		 }else{
			 params5.topMargin=(int) (77 * uiHeightMultiple);
		 }
			 
			 
		 linearData.setLayoutParams(params5);
		    RelativeLayout.LayoutParams params6 = (RelativeLayout.LayoutParams) linearBack.getLayoutParams();
			 params6.width=Util.getScreenWidth(activity);
			 if(config.orientation == Configuration.ORIENTATION_LANDSCAPE){
				 params6.bottomMargin=(int) (196 * uiHeightMultiple);
			 }else{
				 params6.bottomMargin=(int) (140 * uiHeightMultiple);
			 }
					 
			 // The back area is always anchored to the parent bottom, so only its bottom margin
			 // changes with orientation.
			 params6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			
			 linearBack.setLayoutParams(params6);
			 LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) mCheckBoxVideoPlay
						.getLayoutParams();
			 params7.topMargin=(int) (25 *uiHeightMultiple);
			 mCheckBoxVideoPlay.setLayoutParams(params7);
		// The share view's margin is only adjusted in landscape; portrait keeps the layout's
		// value.
		if(config.orientation == Configuration.ORIENTATION_LANDSCAPE){
			 RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) liveDialogBottomShareView.getLayoutParams();
			 params4.bottomMargin=(int) (15 * uiHeightMultiple);
			 liveDialogBottomShareView.setLayoutParams(params4);
		}
		if(result != null){
            int waitingSeconds = 0;
            // Waiting duration is a count of minutes as text; empty or non-digit text leaves
            // waitingSeconds at 0, while "5" gives 300.
            String waitingDuration = CurLiveInfo.getLiveOnlineVO().getWaiting_duration();
            LogUtil.d("bbf", "waitingDuration " + waitingDuration);
            if(!TextUtils.isEmpty(waitingDuration) && TextUtils.isDigitsOnly(waitingDuration)){
               waitingSeconds = Integer.valueOf(waitingDuration) * 60;
            }

		    long currentPlayTime = mLiveTimerHelper.getmCreateTimeOfChatRoom();
		    // Save time is in minutes and is turned into seconds to compare with the live length.
		    long timeOfSaveCanplay = Integer.valueOf(result.getSave_time()) * 60;
		    // Live time in seconds, excluding the waiting period; too short a live cannot be offered as a replay
		    long currentLiveTime = Bu54Application.getInstance().getCurrentDate().getTime() / 1000 - currentPlayTime - waitingSeconds;
		    // Trace: now 10000 s, start 8000 s, waiting 300 s gives 1700 s; with save time 30
		    // (1800 s) the share view and checkbox are hidden. A start of 0 also hides them.
		    if(currentLiveTime < timeOfSaveCanplay || currentPlayTime == 0) {
		        liveDialogBottomShareView.setVisibility(View.GONE);
		        mCheckBoxVideoPlay.setVisibility(View.GONE);
            }
            // These setters run even when the views were just hidden, so the share data is always
            // filled when a result exists.
            liveDialogBottomShareView.setRoomid(result.getRoom_id());
            liveDialogBottomShareView.setShareType("103");
            // The label asks whether the anchor agrees to let others watch the recording for
            // price_record yuan.
            mCheckBoxVideoPlay.setText("是否愿意以"+result.getPrice_record()+"元接受别人观看录播");
            tvLookNumPeople.setText(result.getPerson_num());
            tvLookMoney.setText(result.getAdd_follower());
            tvLiveMoney.setText(result.getAmount());
        }else{
            liveDialogBottomShareView.setVisibility(View.GONE);
            mCheckBoxVideoPlay.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the current live's shared LiveOnlineVO as not selling (is_sells "0"), stamps it with
     * the room number and posts it; the callbacks add nothing beyond the base handling.
     */
    private void closeRepaly(){
        LiveOnlineVO vo =  CurLiveInfo.getLiveOnlineVO();
        vo.setIs_sells("0");
        vo.setRoom_id(CurLiveInfo.getRoomNum() + "");
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(vo);
        HttpUtils_2.httpPost(mContext, "api/live/update/sells/status", zJsonRequest, new BaseRequestCallback() {
            @Override
            public void onSuccess(int action, Object result) {
            }

            @Override
            public void onError(int action, String msg) {
                super.onError(action, msg);
            }

            @Override
            public void onFinshed(int action, Object status) {
                super.onFinshed(action, status);
            }
        });
    }
    /**
     * Unlike the button, the back key calls closeRepaly without checking the checkbox.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            dismiss();
            closeRepaly();
            mContext.finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}

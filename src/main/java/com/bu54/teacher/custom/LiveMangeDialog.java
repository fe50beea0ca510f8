/*
 * Bottom-sheet menu for acting on one room member: depending on the user's own role it offers
 * setting or removing a manager, reporting, the manager list, and silencing. The constructor
 * fetches report reasons in the background and builds the dialog once; show(member) sets labels
 * and visibility, registers on EventBus for orientation events and displays it. Button clicks
 * either call LiveBusinessHelper to change manager or silence state, or open the report dialog or
 * manager list, and always dismiss; dismissing unregisters from EventBus.
 */
package com.bu54.teacher.custom;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.event.EventMessage;
import com.bu54.teacher.live.model.CurLiveInfo;
import com.bu54.teacher.live.model.MemberInfo;
import com.bu54.teacher.live.model.MySelfInfo;
import com.bu54.teacher.live.presenters.LiveBusinessHelper;
import com.bu54.teacher.live.presenters.viewinface.LiveBusinessView;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.LiveInfoVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.view.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

public class LiveMangeDialog implements View.OnClickListener{
	private Dialog mManagerDialog;
	private TextView mBtManage;
	private TextView mBtReport;
	private TextView mBtManagerList;
	private TextView mBtSilence;
	private TextView mBtCancel;
	private LiveBusinessHelper mLiveMemberHelper;
	private LiveBusinessView mLiveBusinessView;
	private MemberInfo mMember4Manage;
	private final BaseActivity mContext;
	/**
	 * Filled asynchronously by requestReportData and passed as the same list to LiveReportDialog;
	 * stays empty if the request fails or returns nothing.
	 */
	private ArrayList< LiveInfoVO> reportReasons=new ArrayList<LiveInfoVO>();
	public LiveMangeDialog( BaseActivity context,  LiveBusinessView liveView) {
		mContext = context;
		mLiveBusinessView = liveView;
		mLiveMemberHelper = new LiveBusinessHelper(mContext, mLiveBusinessView);
		requestReportData();
		init();
	}
	private void init(){
		// The dialog is built only once per instance; the button lookups below run on every init
		// call.
		if(mManagerDialog == null) {
			mManagerDialog = new CustomDialog.Builder(mContext).create();
			mManagerDialog.setContentView(R.layout.dialog_live_manage);
			mManagerDialog.setCanceledOnTouchOutside(true);
			Window w = mManagerDialog.getWindow();
			w.setGravity(Gravity.BOTTOM);//可以设置显示的位置
			w.setWindowAnimations(R.style.mystyle);//设置对话框的样式
			Display d = mContext.getWindowManager().getDefaultDisplay(); //获取屏幕宽、高用
			WindowManager.LayoutParams lp = w.getAttributes();
			// Stretches the sheet to the full display width.
			lp.width = d.getWidth();
			w.setAttributes(lp);
			// Unregistering here pairs with the registration in show, so orientation events stop
			// once the sheet closes.
			mManagerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					MobclickAgent.onEvent(mContext,"zhiboguanlitanceng_dismiss");
					if (EventBus.getDefault().isRegistered(LiveMangeDialog.this) == true) {
						EventBus.getDefault().unregister(LiveMangeDialog.this);
					}
				}
			});
		}
		mBtManage = (TextView) mManagerDialog.findViewById(R.id.button_manage);
		mBtReport = (TextView) mManagerDialog.findViewById(R.id.button_report);
		mBtManagerList = (TextView) mManagerDialog.findViewById(R.id.button_manager_list);
		mBtSilence = (TextView) mManagerDialog.findViewById(R.id.button_silence);
		mBtCancel = (TextView) mManagerDialog.findViewById(R.id.button_cancel);
		mBtManage.setOnClickListener(this);
		mBtReport.setOnClickListener(this);
		mBtManagerList.setOnClickListener(this);
		mBtSilence.setOnClickListener(this);
		mBtCancel.setOnClickListener(this);
	}
	private void requestReportData(){
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		// The request body is the string "0".
		zJsonRequest.setData("0");
		HttpUtils_2.httpPost(mContext, "api/live/complain/content", zJsonRequest, new BaseRequestCallback() {
			@Override
			public void onSuccess(int action, Object result) {
				if (result != null) {
					// The callback result is assumed to be an ArrayList of LiveInfoVO.
					ArrayList<  LiveInfoVO> dt = (ArrayList<  LiveInfoVO>) result;

					if (dt != null) {
						// An empty list keeps the earlier reasons rather than clearing them.
						if (dt.size() > 0) {
							reportReasons.clear();
							reportReasons.addAll(dt);
						}
					}
				}
			}
			@Override
			public void onError(int action, String msg) {
			}
		});
	}

	/**
	 * mem must be non-null; the labels switch to the undo action when the member is already
	 * silenced or already a manager.
	 */
	public void show(MemberInfo mem){
		mMember4Manage = mem;
		if (mMember4Manage.isSilence())
			mBtSilence.setText("解除禁言");
	    else 
			mBtSilence.setText("禁言");
		if (mMember4Manage.isManager())
            mBtManage.setText("取消管理");
	    else 
	    	mBtManage.setText("设为管理");
		// idStatus 1 shows manage, manager list and silence with no report; an own manager role
		// shows report and silence; anyone else sees only report. Each divider line1 to line4
		// follows the button above it.
		if(MySelfInfo.getInstance().getIdStatus() == 1){
			mBtManage.setVisibility(View.VISIBLE);
			mManagerDialog.findViewById(R.id.line1).setVisibility(View.VISIBLE);
			mBtReport.setVisibility(View.GONE);
			mManagerDialog.findViewById(R.id.line2).setVisibility(View.GONE);
			mBtManagerList.setVisibility(View.VISIBLE);
			mManagerDialog.findViewById(R.id.line3).setVisibility(View.VISIBLE);
			mBtSilence.setVisibility(View.VISIBLE);
			mManagerDialog.findViewById(R.id.line4).setVisibility(View.VISIBLE);
		}else if(MySelfInfo.getInstance().isManager()){
			mBtManage.setVisibility(View.GONE);
			mManagerDialog.findViewById(R.id.line1).setVisibility(View.GONE);
			mBtReport.setVisibility(View.VISIBLE);
			mManagerDialog.findViewById(R.id.line2).setVisibility(View.VISIBLE);
			mBtManagerList.setVisibility(View.GONE);
			mManagerDialog.findViewById(R.id.line3).setVisibility(View.GONE);
			mBtSilence.setVisibility(View.VISIBLE);
			mManagerDialog.findViewById(R.id.line4).setVisibility(View.VISIBLE);
		}else{
			mBtManage.setVisibility(View.GONE);
			mManagerDialog.findViewById(R.id.line1).setVisibility(View.GONE);
			mBtReport.setVisibility(View.VISIBLE);
			mManagerDialog.findViewById(R.id.line2).setVisibility(View.VISIBLE);
			mBtManagerList.setVisibility(View.GONE);
			mManagerDialog.findViewById(R.id.line3).setVisibility(View.GONE);
			mBtSilence.setVisibility(View.GONE);
			mManagerDialog.findViewById(R.id.line4).setVisibility(View.GONE);
		}
		// The guard keeps repeated show calls from registering this object twice.
		if (EventBus.getDefault().isRegistered(this) == false) {
			EventBus.getDefault().register(this);
		}
		if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			setDialogWidrh(true);
		}else{
			setDialogWidrh(false);
		}
		mManagerDialog.show();
		MobclickAgent.onEvent(mContext,"zhiboguanlitanceng_show");
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button_manage:
			MobclickAgent.onEvent(mContext,"zhiboguanlitanceng_sheguanliyuan_click");
			// Flips the member's manager flag through the helper.
			mLiveMemberHelper.setManager(mMember4Manage, !mMember4Manage.isManager());
			mManagerDialog.dismiss();
			break;
		case R.id.button_report:
			// Reports with the member's user id and the room number as text, using whatever
			// reasons have arrived so far.
			new LiveReportDialog(mContext,  reportReasons).show(mMember4Manage.getUserId(),CurLiveInfo.getRoomNum()+"");
			mManagerDialog.dismiss();
			break;
		case R.id.button_manager_list:
			MobclickAgent.onEvent(mContext,"zhiboguanlitanceng_guanliyuanliebiao_click");
			new LiveMangerListDialog(mContext, mLiveBusinessView).show();
            mManagerDialog.dismiss();
			break;
		case R.id.button_silence:
			MobclickAgent.onEvent(mContext,"zhiboguanlitanceng_jinyan_click");
			// Flips the member's silence state for the current room.
			mLiveMemberHelper.setSilence(mMember4Manage, CurLiveInfo.getRoomNum()+"", !mMember4Manage.isSilence());
			mManagerDialog.dismiss();
			break;
		case R.id.button_cancel:
			MobclickAgent.onEvent(mContext,"zhiboguanlitanceng_quxiao_click");
			mManagerDialog.dismiss();
			break;
			default:
				break;
		}
	}
	/**
	 * State 1 applies the landscape width and 2 the portrait width; other states are ignored.
	 * Delivered on the main thread so the window can be changed directly.
	 */
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onUserEvent(EventMessage event) {
		if (mManagerDialog == null) {
			return;
		}
		int resState = event.getState();
		if(resState == 1){
			setDialogWidrh(true);
		}else if(resState == 2){
			setDialogWidrh(false);
		}
	}
	/**
	 * Both branches set the width to the display's current width, read at call time so it follows
	 * rotation.
	 */
	private void setDialogWidrh(boolean isLandscape){
		Display d = mContext.getWindowManager().getDefaultDisplay(); //获取屏幕宽、高用
		if(isLandscape){
			Window dialogWindow = mManagerDialog.getWindow();
			WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
			p.width = d.getWidth();
			dialogWindow.setAttributes(p);
		}else{
			Display d2 = mContext.getWindowManager().getDefaultDisplay(); //获取屏幕宽、高用
			Window dialogWindow2 = mManagerDialog.getWindow();
			WindowManager.LayoutParams p2 = dialogWindow2.getAttributes(); // 获取对话框当前的参数值
			p2.width = d2.getWidth();
			dialogWindow2.setAttributes(p2);
		}
	}

}

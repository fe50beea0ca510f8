/*
 * Application object that runs its setup only in the app's main process and then serves as a
 * process-wide hub reached through getInstance. It holds the offset between the device and server
 * clocks and the list of open BaseActivity screens, whose last entry is treated as the top one. It
 * also keeps a few shared values (location, screen width, a plan flag) and a main-thread Handler
 * that turns a dismiss message into a broadcast. getInstance stays null until onCreate has run in
 * the main process, so callers depend on that order.
 */
package com.bu54.teacher.application;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDexApplication;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.live.presenters.InitBusinessHelper;
import com.bu54.teacher.manager.PushManager;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.GlobalUtils;
import com.bu54.teacher.util.LocationUtil;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.util.SafeSharePreferenceUtil;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;

import java.util.ArrayList;
import java.util.Date;

public class Bu54Application extends MultiDexApplication {
	private static Bu54Application mApplication;
	/**
	 * Static monitor guarding writes to timeDifference in setCurrentTime; getCurrentDate reads the
	 * field without taking it.
	 */
	private static Object lock = new Object();
	public final String PREF_USERNAME = "username";
	public static final int MSG_TYPE_DISMISS_PROGRESS_DIALOG = 10001;
	public static final String ACTION_PROGRESS_DIMISS = "com.bu54.action.dialog.dismiss";
	private LatLng ll;
	// 收到关闭进度框的消息时发送广播
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any other what value is ignored; sendGloadMessage is the only method here that posts
			// to this handler.
			if (msg.what == MSG_TYPE_DISMISS_PROGRESS_DIALOG) {
				Intent intent = new Intent();
				intent.setAction(ACTION_PROGRESS_DIMISS);
				getApplicationContext().sendBroadcast(intent);
			}
		}
	};
	// 本地时间和服务器时间相差的值
	private long timeDifference = 0l;
	// 意图：在不同的activity中放到这里面，不用每加一个就改来改去的
	private ArrayList<BaseActivity> allActivitys = new ArrayList<BaseActivity>();
	private GlobalCache gc;

	private boolean isTeacherPlanOpen = false;// 老师计划是否开启
	/**
	 * -1 marks a width that setScreenWidth has not yet supplied.
	 */
	int screenWidth = -1;

	@Override
	public void onCreate() {
		super.onCreate();
		// Null when no running process entry matches this pid; equalsIgnoreCase then returns
		// false, so the main-process setup below is skipped.
		String processName = getCurProcessName(getApplicationContext());
		// 把context传递到GlobalUtils,避免在这里去获取
		GlobalUtils.setContext(getApplicationContext());
		SafeSharePreferenceUtil.init(this);
		// The context and preference setup above runs in every process of the app, but the SDK,
		// location, push and sharing setup below runs only in the main one.
		if ("com.bu54.teacher".equalsIgnoreCase(processName)) {
			if (LogUtil.LOCAL_LOG_OPEN) {
				setCrashHandler();
			}
			mApplication = this;
			gc = GlobalCache.getInstance();
			LocationUtil.initLocation(this);
			SDKInitializer.initialize(this);
			// 初始化推送
			PushManager.getInstance().onInit();
			InitBusinessHelper.initApp(this);
			//sina初始化
			WbSdk.install(this,new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,"+
							"friendships_groups_write,statuses_to_me_read,"+
							"follow_app_official_microblog,invitation_write"));
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	private void setCrashHandler() {
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());
		// 发送以前没发送的报告
		crashHandler.sendPreviousReportsToServer();
	}

	public static synchronized Bu54Application getInstance() {
		return mApplication;
	}

	public GlobalCache getGc() {
		return gc;
	}

	public void setGc(GlobalCache gc) {
		this.gc = gc;
	}

	public LatLng getLl() {
		return ll;
	}

	public void setLl(LatLng ll) {
		this.ll = ll;
	}

	/**
	 * 获取当前进程名
	 * 
	 * @param context
	 * @return 进程名
	 */
	String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Scans the running app processes for the entry whose pid equals this process's own pid.
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

	public void setCurrentTime(long time) {
		synchronized (lock) {
			// Stores local minus server time. With local 10,000 ms and server 9,400 ms the
			// difference is 600, and getCurrentDate later subtracts 600 from the local clock to
			// approximate server time.
			timeDifference = new Date().getTime() - time;
		}
	}

	public Date getCurrentDate() {
		// Before any setCurrentTime call the difference is 0, so this is plain device time.
		return new Date(new Date().getTime() - timeDifference);
	}

	public ArrayList<BaseActivity> getAllActivitys() {
		return allActivitys;
	}

	public void setAllActivitys(ArrayList<BaseActivity> allActivitys) {
		this.allActivitys = allActivitys;
	}

	public BaseActivity getTopActiveActivity() {
		// The last element of the list is taken as the top screen; an empty list yields null.
		if (allActivitys.size() > 0)
			return allActivitys.get(allActivitys.size() - 1);
		else {
			return null;
		}
	}

	public void sendGloalMessage(Message message) {
		BaseActivity topActiveActivity = getTopActiveActivity();
		// With no open activity the message is dropped without notice.
		if (topActiveActivity != null) {
			topActiveActivity.mBaseHandler.sendMessage(message);
		}
	}

	public void sendGloalMessageDelay(Message message, long delayMillis) {
		BaseActivity topActiveActivity = getTopActiveActivity();
		if (topActiveActivity != null) {
			topActiveActivity.mBaseHandler.sendMessageDelayed(message,
					delayMillis);
		}
	}

	public void ExitSystem() {
		// Each registered activity is finished before the process is ended with exit code 0.
		for (int i = 0; i < allActivitys.size(); i++) {
			allActivitys.get(i).finish();
		}
		System.exit(0);
	}

	public boolean isTeacherPlanOpen() {
		return isTeacherPlanOpen;
	}

	public void setTeacherPlanOpen(boolean isTeacherPlanOpen) {
		this.isTeacherPlanOpen = isTeacherPlanOpen;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void sendGloadMessage(int what, Object object, long delay) {
		Message msg = new Message();
		msg.obj = object;
		msg.what = what;
		// A delay of zero or less posts the message at once rather than scheduling it.
		if (delay > 0) {
			mHandler.sendMessageDelayed(msg, delay);
		} else {
			mHandler.sendMessage(msg);
		}
	}

	public void removeGlobalMessage(int messageType) {
		mHandler.removeMessages(messageType);
	}

}

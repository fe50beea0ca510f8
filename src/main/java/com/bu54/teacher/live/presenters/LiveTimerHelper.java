/*
 * Drives the timeline of a live session with java.util.Timer tasks that run on background threads
 * and only post message codes to mHandler, which then calls LiveTimerView. The main chain is a
 * wait countdown (mToWaitSecond), then a six-tick ready countdown, then a record timer that counts
 * mRecordSecond upward. The start methods read the chat room's create time and the waiting
 * duration to decide where in that chain to begin. Separate timers handle heartbeat, taste
 * counting and the teaching test. onDestory sets mDestroyed and cancels everything.
 */
package com.bu54.teacher.live.presenters;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.live.model.CurLiveInfo;
import com.bu54.teacher.live.presenters.viewinface.LiveTimerView;
import com.bu54.teacher.net.vo.LiveOnlineVO;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LiveTimerHelper {

	/**
	 * Message codes that timer tasks post, so that view callbacks run on the handler's thread
	 * rather than the Timer thread.
	 */
	private static final int UPDAT_WAIT_TIME_TIMER_TASK = 1;
	private static final int UPDAT_WAIT_TIME_OVER = 2;
	private static final int TIMER_READY_UPDATE = 3;
	private static final int TIMER_READY_OVER = 4;
	private static final int TIMER_RECORD_UPDATE = 5;
	private static final int TIMER_TASTE_UPDATE = 6;
	private static final int TIMER_TASTE_OVER = 7;
	private static final int TIMER_HEART_BEAT_UPDATE = 8;
	private static final int TIMER_TEACHINGTEST = 9;
	private static final int UPDAT_WAIT_TIME_NO = 10;

	

	private LiveTimerView mLiveTimerView;
	private Timer mWaitTimer;
	private TimerTask mWaitTimerTask;
	private Timer mReadyTimer;
	private TimerTask mReadyTimerTask;
	private Timer mRecordTimer;
	private TimerTask mRecordTimerTask;
	private Timer mHearBeatTimer;
	private TimerTask mHeartBeatTask;
	private Timer mTasteTimer;
	private TimerTask mTasteTimerTask;
	private Timer mTeachingTestTimer;
	private TimerTask mTeachingTestTimerTask;
	

	/**
	 * Counters in seconds, shared between Timer threads and the handler. mReadySecond starts at 6,
	 * the length of the ready countdown.
	 */
	long mRecordSecond = 0;
	long mToWaitSecond = 0;
	long mReadySecond = 6;
	long mTasteSecond = 0;
	private long mCreateTimeOfChatRoom;
	/**
	 * Checked in the group-detail callbacks so that a response arriving after onDestory starts no
	 * timers.
	 */
	private boolean mDestroyed = false;
	
	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so this helper must
	 * be built on a thread that has one.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A zero wait goes straight to the ready countdown without calling timerWaitOver.
			case UPDAT_WAIT_TIME_NO:
				startReadyTimerTask();
				break;
			case UPDAT_WAIT_TIME_TIMER_TASK: // 更新等待时间的刷新
				mLiveTimerView.timerWaitScheduleUpdate(mToWaitSecond);
				break;
			case UPDAT_WAIT_TIME_OVER: // 更新等待时间结束
				mLiveTimerView.timerWaitOver();
				startReadyTimerTask();
				break;
			case TIMER_HEART_BEAT_UPDATE: // 定时向后台报告在线状态
				mLiveTimerView.timerHeartBeatSchedule();
				break;
			case TIMER_READY_UPDATE:// 更新倒计时
				// msg.obj is the remaining count that ReadyTimerTask boxed, from 6 down to 1.
				int pro = (Integer) msg.obj;
				mLiveTimerView.timerReadyScheduleUpdate(pro);
				break;
			case TIMER_READY_OVER: // 倒计时结束
				mLiveTimerView.timerReadyOver();
				// The record timer continues from whatever mRecordSecond the start method set.
				startRecordTimer();
				break;
			case TIMER_RECORD_UPDATE:// 更新直播开始到现在总共的时间
				mLiveTimerView.timerRecordScheduleUpdate(mRecordSecond);
				break;
			case TIMER_TASTE_UPDATE: // 更新试听时间
				mLiveTimerView.timerMemberTasteScheduleUpdate(mTasteSecond);
				break;
			case TIMER_TASTE_OVER:
				mLiveTimerView.timerMemberTasteOver(mTasteSecond);
				break;
			case TIMER_TEACHINGTEST:
				mLiveTimerView.teachingTestOver();
				// Cancelling after the first firing makes the repeating schedule act as a
				// one-shot.
				stopTeachingTestTimer();
				break;
			}
		};
	};

	public LiveTimerHelper(LiveTimerView liveTimerView) {
		mLiveTimerView = liveTimerView;
	}

	/**
	 * 开启领导正常进入时的定时器，开始倒计时
	 */
	public void startHostNormalTimer() {
		ArrayList<String> list = new ArrayList<String>();
		list.add(CurLiveInfo.getChatRoomId());
		// On error nothing is started. On success with a non-empty list, the first entry's create
		// time is stored.
		TIMGroupManager.getInstance().getGroupDetailInfo(list,
				new TIMValueCallBack<List<TIMGroupDetailInfo>>() {

					@Override
					public void onError(int code, String desc) {
					}

					@Override
					public void onSuccess(
							List<TIMGroupDetailInfo> timGroupDetailInfos) {
						if (mDestroyed) {
							return;
						}
						if (timGroupDetailInfos != null
								&& timGroupDetailInfos.size() > 0) {
							TIMGroupDetailInfo timGroupDetailInfo = timGroupDetailInfos
									.get(0);
							mCreateTimeOfChatRoom = timGroupDetailInfo
									.getCreateTime();
							String duration = CurLiveInfo.getLiveOnlineVO()
									.getWaiting_duration();
							if (!TextUtils.isEmpty(duration)
									&& TextUtils.isDigitsOnly(duration)) {
								// The duration is in minutes. For example, "5" gives a 300-second
								// wait countdown, while "0" or a non-numeric value skips to the
								// ready countdown.
								int second = Integer.valueOf(duration) * 60;
								mToWaitSecond = second;
								mRecordSecond = 0;
								if(mToWaitSecond<=0){
									mHandler.sendEmptyMessage(UPDAT_WAIT_TIME_NO);
								}else{
									startWaitTimerTask();
								}
								
							} else {
								mToWaitSecond = 0;
								mRecordSecond = 0;
								mHandler.sendEmptyMessage(UPDAT_WAIT_TIME_NO);
							}
						}
					}
				});

	}

	/**
	 * 开启领导在准备开播时因故退出时的定时器
	 */
	public void startHostRejoinTimer() {
		ArrayList<String> list = new ArrayList<String>();
		list.add(CurLiveInfo.getChatRoomId());
		TIMGroupManager.getInstance().getGroupDetailInfo(list,
				new TIMValueCallBack<List<TIMGroupDetailInfo>>() {

					@Override
					public void onError(int code, String desc) {
					}

					@Override
					public void onSuccess(
							List<TIMGroupDetailInfo> timGroupDetailInfos) {
						if (mDestroyed) {
							return;
						}
						if (timGroupDetailInfos != null
								&& timGroupDetailInfos.size() > 0) {
							TIMGroupDetailInfo timGroupDetailInfo = timGroupDetailInfos
									.get(0);
							mCreateTimeOfChatRoom = timGroupDetailInfo
									.getCreateTime();
							String duration = CurLiveInfo.getLiveOnlineVO()
									.getWaiting_duration();
							int second = 0;
							if (!TextUtils.isEmpty(duration)
									&& TextUtils.isDigitsOnly(duration)) {
								second = Integer.valueOf(duration) * 60;
							}
							long currentTime = Bu54Application.getInstance()
									.getCurrentDate().getTime() / 1000;
							// The create time is compared with the current time divided by 1000,
							// so both values are in seconds, and diff is the time elapsed since
							// the room was created.
							long diff = currentTime -timGroupDetailInfo.getCreateTime();
							// Example: with second = 300 and diff = 120, the wait countdown
							// resumes at 180.
							if (diff < second) {
								mToWaitSecond =  second-diff;
								mRecordSecond = 0;
								startWaitTimerTask();
							} else  {
								// Example: with diff = 302, the session is 2 seconds into the
								// 6-second ready window, so TIMER_READY_OVER is posted after
								// (6-2)*1000 = 4000 ms and the ready countdown display is skipped.
								if(diff >= second && (diff-second)  < 6){
									mToWaitSecond = 0;
									mRecordSecond = 0;
									mHandler.sendEmptyMessageDelayed(TIMER_READY_OVER, (6-(diff-second)) * 1000);
								}else{
									mToWaitSecond = 0;
									// Example: with diff = 400, recording starts at 400-300-6 = 94
									// seconds and TIMER_READY_OVER fires at once.
									mRecordSecond = diff-second-6;
									mHandler.sendEmptyMessage(TIMER_READY_OVER);
								}
							}
						}
					}
				});

	}

	/**
	 * 开启观众正常进入时的定时器
	 */
	public void startMemberNormalTimer() {
		// Members use the same elapsed-time placement as a rejoining host.
		startHostRejoinTimer();
	}

	/**
	 * 开启观众试听定时器
	 */
	public void startMemberTasteTimer() {
		mTasteSecond = 0;
		mTasteTimer = new Timer(true);
		mTasteTimerTask = new TasteTimerTask();
		// The first tick comes after 1 s, then one tick every second.
		mTasteTimer.schedule(mTasteTimerTask, 1000, 1000);
	}

	/**
	 * 关闭观众试听定时器
	 */
	public void stopMemberTasteTimer() {
		if (mTasteTimer != null) {
			// Cancelling the Timer discards its scheduled task. The field is nulled, so calling
			// this again does nothing.
			mTasteTimer.cancel();
			mTasteTimer = null;
		}
	}

	/**
	 * 开启领导定时向后台报告在线状态的定时器
	 */
	public void startHeartBeatTimer() {
		mHearBeatTimer = new Timer(true);
		mHeartBeatTask = new HeartBeatTask();
		// The first heartbeat comes after 1 s, then one every 3 s.
		mHearBeatTimer.schedule(mHeartBeatTask, 1000, 3000);
	}

	/**
	 * 停止领导定时向后台报告在线状态的定时器
	 */
	public void stopHeartBeatTimer() {
		if (mHearBeatTimer != null) {
			mHearBeatTimer.cancel();
			mHearBeatTimer = null;
		}
	}

	/**
	 * 开始准备时间到直播真正开始的倒计时定时器
	 */
	private void startWaitTimerTask() {
		mWaitTimer = new Timer(true);
		mWaitTimerTask = new WaitTimerTask();
		// count down timer
		mWaitTimer.schedule(mWaitTimerTask, 1000, 1000);
	}

	/**
	 * 开启开始到正式开启的倒计时定时器
	 */
	private void startReadyTimerTask() {
		// Resetting to 6 makes each start run the full countdown. The zero delay posts the first
		// update immediately.
		mReadySecond = 6;
		mReadyTimer = new Timer(true);
		mReadyTimerTask = new ReadyTimerTask();
		// count down timer
		mReadyTimer.schedule(mReadyTimerTask, 0, 1000);
	}

	/**
	 * 直播正式开始后，总的直播时长的计算定时器
	 */
	public void startRecordTimer() {
		mRecordTimer = new Timer(true);
		mRecordTimerTask = new RecordTimerTask();
		mRecordTimer.schedule(mRecordTimerTask, 1000, 1000);
	}

	/**
	 * 直播正式开始后，总的直播时长的计算定时器
	 */
	public void startRecordTimer(LiveOnlineVO vo) {
		// Elapsed seconds since the VO's start time, so a resumed session shows its full running
		// time rather than starting from zero.
		mRecordSecond = Bu54Application.getInstance().getCurrentDate()
				.getTime() / 1000 - vo.getStart_time().getTime() / 1000;
		mRecordTimer = new Timer(true);
		mRecordTimerTask = new RecordTimerTask();
		mRecordTimer.schedule(mRecordTimerTask, 1000, 1000);
	}
	
	/**
	 * 开始检测设备定时
	 * @param delay 延迟多久开始检测，也是检测的间隔
	 */
	public void startTeachingTestTimer(long delay) {
		mTeachingTestTimer = new Timer(true);
		mTeachingTestTimerTask = new TeachingTestTimerTask();
		// delay serves as both the initial delay and the period. Timer.schedule throws
		// IllegalArgumentException if delay is negative or the period is not positive.
		mTeachingTestTimer.schedule(mTeachingTestTimerTask, delay,delay);
	}

	/**
	 * 取消所有定时
	 */
	public void onDestory() {
		mDestroyed = true;
		// Clears pending messages, including a delayed TIMER_READY_OVER, so the view gets no
		// callbacks after teardown.
		mHandler.removeCallbacksAndMessages(null);
		if (mWaitTimer != null) {
			mWaitTimer.cancel();
			mWaitTimer = null;
		}
		if (mWaitTimerTask != null) {
			mWaitTimerTask.cancel();
			mWaitTimerTask = null;
		}
		if (mReadyTimer != null) {
			mReadyTimer.cancel();
			mReadyTimer = null;
		}
		if (mReadyTimerTask != null) {
			mReadyTimerTask.cancel();
			mReadyTimerTask = null;
		}
		if (mRecordTimer != null) {
			mRecordTimer.cancel();
			mRecordTimer = null;
		}
		if (mRecordTimerTask != null) {
			mRecordTimerTask.cancel();
			mRecordTimerTask = null;
		}
		if (mHearBeatTimer != null) {
			mHearBeatTimer.cancel();
			mHearBeatTimer = null;
		}
		if (mHeartBeatTask != null) {
			mHeartBeatTask.cancel();
			mHeartBeatTask = null;
		}
		if (mTasteTimer != null) {
			mTasteTimer.cancel();
			mTasteTimer = null;
		}
		if (mTasteTimerTask != null) {
			mTasteTimerTask.cancel();
			mTasteTimerTask = null;
		}

		if (mTeachingTestTimerTask != null) {
			mTeachingTestTimerTask.cancel();
			mTeachingTestTimerTask = null;
		}
		if (mTeachingTestTimer != null) {
			mTeachingTestTimer.cancel();
			mTeachingTestTimer = null;
		}
		stopTeachingTestTimer();
	}
	/**
	 * 停止检测设备定时
	 */
	public void stopTeachingTestTimer() {
		if (mTeachingTestTimer != null) {
			mTeachingTestTimer.cancel();
			mTeachingTestTimer = null;
		}
	}
	/**
	 * Set by the last successful group-detail lookup. It stays 0 until then.
	 */
	public long getmCreateTimeOfChatRoom() {
		return mCreateTimeOfChatRoom;
	}
	/******************************************* 定时器 *****************************************/
	/**
	 * 领导端定时向后台报告在线状态的定时器
	 * 
	 */
	private class HeartBeatTask extends TimerTask {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(TIMER_HEART_BEAT_UPDATE);
		}
	}

	/**
	 * 检测设备的定时器
	 * 
	 */
	private class TeachingTestTimerTask extends TimerTask {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(TIMER_TEACHINGTEST);
		}
	}
	/**
	 * 观众端试听计时定时器
	 * 
	 */
	private class TasteTimerTask extends TimerTask {
		@Override
		public void run() {
			// Compared before the increment. With a duration D, updates carry 0 to D; from the
			// tick where the counter reaches D+1, TIMER_TASTE_OVER is posted every second until
			// stopMemberTasteTimer.
			if (mTasteSecond > CurLiveInfo.getMyTasteDuration()) {
				mHandler.sendEmptyMessage(TIMER_TASTE_OVER);
			} else {
				mHandler.sendEmptyMessage(TIMER_TASTE_UPDATE);
			}
			mTasteSecond++;
		}
	}

	/**
	 * 直播正式开始后，总的直播时长的计算定时器
	 * 
	 */
	private class RecordTimerTask extends TimerTask {

		@Override
		public void run() {
			// Incremented before posting, so the first update already shows the starting value
			// plus one.
			mRecordSecond++;
			mHandler.sendEmptyMessage(TIMER_RECORD_UPDATE);
		}
	}

	/**
	 * 开启开始到正式开启的倒计时定时器
	 * 
	 */
	private class ReadyTimerTask extends TimerTask {

		@Override
		public void run() {
			if (mReadySecond > 0) {
				Message msg = new Message();
				msg.what = TIMER_READY_UPDATE;
				// Example: ticks at 0 through 5 s post 6, 5, 4, 3, 2, 1, and the tick at 6 s posts
				// TIMER_READY_OVER.
				msg.obj = Integer.valueOf(mReadySecond + "");
				mHandler.sendMessage(msg);
				mReadySecond--;
			} else {
				// Cancels its own Timer from inside the task, which ends that Timer's thread after
				// this run.
				mReadyTimer.cancel();
				mReadyTimer = null;
				mHandler.sendEmptyMessage(TIMER_READY_OVER);
			}
		}
	}

	/**
	 * 进入房间准备直播时倒计时
	 * 
	 */
	private class WaitTimerTask extends TimerTask {

		@Override
		public void run() {
			// Decrement first. Example: starting from 3, updates show 2, 1 and 0 at 1, 2 and 3 s,
			// and at 4 s the value -1 triggers TIMER_READY_OVER's predecessor,
			// UPDAT_WAIT_TIME_OVER.
			mToWaitSecond--;
			if (mToWaitSecond >= 0)
				mHandler.sendEmptyMessage(UPDAT_WAIT_TIME_TIMER_TASK);
			else {
				mWaitTimer.cancel();
				mWaitTimer = null;
				mHandler.sendEmptyMessage(UPDAT_WAIT_TIME_OVER);
			}
		}

	}
}

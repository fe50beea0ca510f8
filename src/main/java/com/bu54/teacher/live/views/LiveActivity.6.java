package com.bu54.teacher.live.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.custom.LivePayDialog;
import com.bu54.teacher.custom.LivePresentDialog;
import com.bu54.teacher.custom.LiveRoomInputDialog;
import com.bu54.teacher.custom.LiveTeachingTestAskDialog;
import com.bu54.teacher.custom.LiveTeachingTestDialog;
import com.bu54.teacher.custom.MessageChatDialog;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.interfaces.Bu54ShareListener;
import com.bu54.teacher.live.adapters.ChatMsgListAdapter;
import com.bu54.teacher.live.adapters.LiveRommMembersAdapter;
import com.bu54.teacher.live.avcontrollers.AVUIControl;
import com.bu54.teacher.live.avcontrollers.QavsdkControl;
import com.bu54.teacher.live.model.ChatEntity;
import com.bu54.teacher.live.model.CurLiveInfo;
import com.bu54.teacher.live.model.MemberInfo;
import com.bu54.teacher.live.model.MySelfInfo;
import com.bu54.teacher.live.model.Present;
import com.bu54.teacher.live.presenters.EnterLiveHelper;
import com.bu54.teacher.live.presenters.LiveBusinessHelper;
import com.bu54.teacher.live.presenters.LiveHelper;
import com.bu54.teacher.live.presenters.LiveTimerHelper;
import com.bu54.teacher.live.presenters.PPTHelper;
import com.bu54.teacher.live.presenters.viewinface.EnterQuiteRoomView;
import com.bu54.teacher.live.presenters.viewinface.LiveBusinessView;
import com.bu54.teacher.live.presenters.viewinface.LiveTimerView;
import com.bu54.teacher.live.presenters.viewinface.LiveView;
import com.bu54.teacher.live.presenters.viewinface.ProfileView;
import com.bu54.teacher.live.views.customviews.MemberBottomView;
import com.bu54.teacher.live.views.customviews.PresentShowBigView;
import com.bu54.teacher.live.views.customviews.PresentShowView;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.LiveOnlineVO;
import com.bu54.teacher.net.vo.LivePresentVO;
import com.bu54.teacher.net.vo.LiveQuestionResultVo;
import com.bu54.teacher.net.vo.LiveQuestionTypeVo;
import com.bu54.teacher.net.vo.LiveShareVO;
import com.bu54.teacher.net.vo.MusicInfo;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.net.vo.TeacherProfileVO;
import com.bu54.teacher.net.zjson.JsonUtil;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.view.RadioButtonWithTitle;
import com.bu54.teacher.view.WriteBroadView;
import com.tencent.av.TIMAvManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LiveActivity extends BaseActivity implements EnterQuiteRoomView,
		LiveView, View.OnClickListener, ProfileView, LiveBusinessView,
		LiveTimerView, AVUIControl.SendGroupMsgListener,
		PPTHelper.PPTDataSaveCallBack, PPTHelper.CameraCallBack {

	LiveRoomInputDialog inputMsgDialog;

	private MemberBottomView mNomalMemberCtrView;

	private View mFullControllerUi;

	private LinearLayout mHostCtrView;

	private EnterLiveHelper mEnterRoomHelper;

	private LiveHelper mLiveHelper;

	private LiveBusinessHelper mLiveBusinessHelper;

	private RadioButtonWithTitle mServiceViewTest;

	private ImageView BtnExpland;

	private View mMemberPositionView;

	// 礼物显示view
	private PresentShowView mPresentShowView;
	// 礼物显示view
	private PresentShowBigView mPresentShowBigView;

	private LivePayDialog livePayDialog;

	private LiveRommMembersAdapter mMembersAdapter;

	private LivePresentDialog mLivePresentDialog;

	private LiveTeachingTestDialog mLiveTeachingTestDialog;

	private LiveTeachingTestAskDialog mLiveTeachingTestAskDialog;

	private LiveTimerHelper mLiveTimerHelper;

	private WriteBroadView mLiveWebView;

	private PPTHelper mPPTHelper;

	/**
	 * Static, so the last chosen deck id is shared across instances and outlives this activity.
	 */
	public static String pptid;

	private Button mButtonFollow;

	private TextView mTvInteracterName;

	private boolean teachingTest;

	private String questionId;

	private String backGroundId;

	private TextView mTextViewXuedou;

	private TextView tv_msg_unread_count;
	
	private View mVHideView;//用户进入直播间操作前的蒙层界面

	/**
	 * 分享信息
	 */
	private void shareLive() {
		// The progress dialog is dismissed in onFinshed, so it closes on both success and error. A
		// null result shares nothing.
		showProgressDialog();
		ZJsonRequest request = ZJsonRequest.getDefault();
		LiveOnlineVO param = new LiveOnlineVO();
		param.setRoom_id(CurLiveInfo.getRoomNum() + "");
		param.setStatus("1");
		param.setType("101");
		request.setData(param);
		HttpUtils_2.httpPost(this, "api/live/get/share/infos", request,
				new BaseRequestCallback() {
					@Override
					public void onSuccess(int pageIndex, Object result) {
						if (result != null) {
							LiveShareVO liveShareVO = (LiveShareVO) result;
							getmShareUtil().share(LiveActivity.this,
									liveShareVO.getTitle(),
									liveShareVO.getContent(),
									liveShareVO.getImgUrl(),
									liveShareVO.getLinkUrl(),
									new Bu54ShareListener() {
										@Override
										public void onShareSuccess() {
											// Group message 4111 with an empty body is sent only
											// after the share succeeds.
											mLiveHelper.sendGroupMessage(
													4111,
													"");
										}
									}, iUiListener);

						}

					}

					@Override
					public void onError(int requestCode, String result) {
						super.onError(requestCode, result);
					}

					@Override
					public void onFinshed(int pageIndex, Object result) {
						super.onFinshed(pageIndex, result);
						dismissProgressDialog();
					};
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1001 hands null to handPic, while 1002 hands over the returned Intent.
		if (requestCode == 1001) {
			if (resultCode == Activity.RESULT_OK) {
				mPPTHelper.handPic(null);
			}
		} else if (requestCode == 1002) {
			if (resultCode == Activity.RESULT_OK) {
				mPPTHelper.handPic(data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
		// The result codes below are checked regardless of requestCode. openLiveWebView(false)
		// runs even when data is null.
		if (resultCode == 11103) {
			if (data != null) {
				pptid = data.getStringExtra("pptid");
				ArrayList ppts = (ArrayList) data
						.getSerializableExtra("ppts");
				mPPTHelper.setPpts(ppts);
				// A new deck always restarts at index 0 before checkToPpt.
				mPPTHelper.setPptIndex(0);
				mPPTHelper.checkToPpt();
			}
			openLiveWebView(false);
		}

		if (resultCode == 11101) {
			TeacherDetail teacherDetail = (TeacherDetail) data
					.getSerializableExtra("teacherDetail");
			if (teacherDetail != null) {
				mMembersAdapter.closeDialog();
				inputMsgDialog("@" + teacherDetail.getNickname() + " ");
			}
		}

		if (resultCode == 11102) {
			TeacherDetail teacherDetail = (TeacherDetail) data
					.getSerializableExtra("teacherDetail");
			if (teacherDetail != null) {
				mMembersAdapter.closeDialog();
				new MessageChatDialog(this).show(teacherDetail.getUserId()
						+ "", teacherDetail.getNickname(),
						teacherDetail.getAvatar_new(),
						teacherDetail.getGender() == null ? "F"
								: teacherDetail.getGender(), 1);
			}
		}
		if (requestCode == 11100 && resultCode == Activity.RESULT_OK) {
			mLiveBusinessHelper.requestAccountBalance();
		} else if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				mMusicInfo = (MusicInfo) data
						.getSerializableExtra("extra_music");
			}

		} else {// qq share
			Tencent.onActivityResultData(requestCode, resultCode, data,
					iUiListener);
		}
	}

	/**
	 * 退出大屏，恢复普通控制栏
	 */
	private void backToNormalCtrlView() {
		// Both branches point backGroundId at the host. Only non-host users hide the expand
		// button.
		if (MySelfInfo.getInstance().getIdStatus() == 1) {
			backGroundId = CurLiveInfo.getHostID();
			mHostCtrView.setVisibility(View.VISIBLE);

		} else {
			backGroundId = CurLiveInfo.getHostID();
			mNomalMemberCtrView.setVisibility(View.VISIBLE);

			BtnExpland.setVisibility(View.GONE);

		}
		mMemberPositionView.setVisibility(View.GONE);
	}

	/**
	 * 显示聊天弹出框
	 */
	private void inputMsgDialog() {
		if (inputMsgDialog == null) {
			inputMsgDialog = new LiveRoomInputDialog(this, mLiveHelper);
		}
		// Bullet comments are enabled only for managers or idStatus 1.
		boolean showDanmu = MySelfInfo.getInstance().isManager()
				|| MySelfInfo.getInstance().getIdStatus() == 1;

		inputMsgDialog.setDanmuEnable(showDanmu);
		inputMsgDialog.show();
	}

	/**
	 * 显示聊天弹出框
	 */
	public void inputMsgDialog(String str) {
		if (inputMsgDialog == null) {
			inputMsgDialog = new LiveRoomInputDialog(this, mLiveHelper);
		}
		boolean showDanmu = MySelfInfo.getInstance().isManager()
				|| MySelfInfo.getInstance().getIdStatus() == 1;

		inputMsgDialog.setDanmuEnable(showDanmu);
		inputMsgDialog.setContent(str);
		inputMsgDialog.show();
	}

	private ListView mListViewMsgItems;
	private ArrayList<ChatEntity> mArrayListChatEntity;
	private ChatMsgListAdapter mChatMsgListAdapter;

	public void refreshTextListView(String name, CharSequence content,
			int textType, String sendId) {
		ChatEntity entity = new ChatEntity();
		entity.setSenderName(name);
		entity.setContext(content);
		entity.setType(textType);
		entity.setSendId(sendId);
		notifyRefreshListView(entity);

		// The message list stays hidden while the present dialog is open and is re-evaluated on
		// every new message.
		if (mLivePresentDialog != null && mLivePresentDialog.isShow) {
			mListViewMsgItems.setVisibility(View.INVISIBLE);
		} else {
			mListViewMsgItems.setVisibility(View.VISIBLE);
		}
		Log.d("fbb", "refreshTextListView height "+mListViewMsgItems.getHeight());
	}

	private static final int REFRESH_CHATLIST = 5;
	private boolean mBoolNeedRefresh, mBoolRefreshLock;
	private Timer mTimer;
	private TimerTask mTimerTask;
	private ArrayList<ChatEntity> mTmpChatList;

	/**
	 * New entries always queue in mTmpChatList first. While mBoolRefreshLock is set they only
	 * accumulate, so the list is flushed at most once per timer window rather than once per
	 * message.
	 */
	private void notifyRefreshListView(ChatEntity entity) {
		mBoolNeedRefresh = true;
		mTmpChatList.add(entity);
		if (mBoolRefreshLock) {
			return;
		}
		doRefreshListView();

	}

	/**
	 * Flushes queued entries into the adapter and rearms a single 500 ms timer. Cancelling the
	 * previous task keeps only one pending. The timer thread only posts REFRESH_CHATLIST to
	 * mHandler and never touches views. A call with nothing pending is the only place the lock is
	 * released.
	 */
	private void doRefreshListView() {
		if (mBoolNeedRefresh) {
			mBoolRefreshLock = true;
			mBoolNeedRefresh = false;
			mArrayListChatEntity.addAll(mTmpChatList);
			mTmpChatList.clear();
			mChatMsgListAdapter.notifyDataSetChanged();
			if (mTimerTask != null) {
				mTimerTask.cancel();
			}
			mTimerTask = new TimerTask() {

				@Override
				public void run() {
					Log.v("fbb", "doRefreshListView->task enter with need:"
							+ mBoolNeedRefresh);
					mHandler.sendEmptyMessage(REFRESH_CHATLIST);
				}
			};
			mTimer.schedule(mTimerTask, 500);
			// Auto-scroll only when the user is within the last two rows. With 20 items and the
			// last visible position 18, it jumps to 19. Otherwise the unread badge counts up and
			// shows "99+" from 100 on.
			if (mListViewMsgItems.getLastVisiblePosition() >= mListViewMsgItems
					.getCount() - 2) {
				currentNewMsgCount = 0;
				tv_msg_unread_count.setVisibility(View.GONE);
				mListViewMsgItems.setSelection(mListViewMsgItems.getCount() - 1);
			} else {
				currentNewMsgCount++;
				if (currentNewMsgCount > 99) {
					tv_msg_unread_count.setText("99+条新消息");
				} else {
					tv_msg_unread_count.setText(currentNewMsgCount + "条新消息");
				}
				tv_msg_unread_count.setVisibility(View.VISIBLE);
			}

		} else {
			mBoolRefreshLock = false;
		}
	}

	@Override
	public void followTeacher(boolean isSuccess) {
		if (isSuccess) {
			mButtonFollow.setVisibility(View.GONE);
		}
	}

	@Override
	public void userInfo(TeacherProfileVO profile) {
		if (profile != null) {
			// is_follow "2" hides the follow button, and any other value shows it. A null profile
			// leaves the button as it is.
			if ("2".equals(profile.getIs_follow())) {
				mButtonFollow.setVisibility(View.GONE);
			} else {
				mButtonFollow.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void pushStreamSucc(TIMAvManager.StreamRes streamRes) {
		// success
		String HLS = null;
		String RTMP = null;
		List<TIMAvManager.LiveUrl> liveUrls = streamRes.getUrls();
		// One URL is taken as HLS. With two, the first is HLS and the second RTMP. Any other count
		// leaves HLS null, and null is what gets reported. Only HLS is passed on.
		if (liveUrls.size() == 1) {
			HLS = liveUrls.get(0).getUrl();
		} else if (liveUrls.size() == 2) {
			HLS = liveUrls.get(0).getUrl();
			RTMP = liveUrls.get(1).getUrl();
		}
		mEnterRoomHelper.notifyServerPushUrl(HLS);
	}

	/**
	 * idStatus 1 passes false to perpareQuitRoom, and everyone else passes true. isLogout marks
	 * that this side initiated leaving.
	 */
	public void loginByOther1() {
		mEnterRoomHelper.setLogoutByOther(true);
		if (MySelfInfo.getInstance().getIdStatus() == 1) {
			mLiveHelper.perpareQuitRoom(false);
		} else {
			mLiveHelper.perpareQuitRoom(true);
		}
		isLogout = true;
	}

	public void forceClose() {
		LogUtil.e("bbf", "forceClose");
		// The in-live flag is cleared before the helpers release their resources.
		CurLiveInfo.setIsInLive(false);
		mLiveHelper.forceCloseRes();
		mEnterRoomHelper.forceCloseRes();
	}

	/**
	 * 是不是需要取假的用户
	 */
	private boolean isNeedGetFakeMembers() {
		LiveOnlineVO liveVO = CurLiveInfo.getLiveOnlineVO();
		if (liveVO != null) {
			if ("2".equals(liveVO.getRoom_type())) {
				return false;
			} else {
				String interactNum = liveVO.getInteract_num();// 是否有互动
				int num = 0;
				try {
					num = Integer.parseInt(interactNum);
				} catch (Exception e) {

				}
				String interactClose = liveVO.getIs_observe();// 是不是管理的时候关闭了互动
				if (num > 0 && "0".equals(interactClose)) {
					return false;
				} else {
					return true;
				}
			}
		} else {
			return false;
		}
	}

	private int currentNewMsgCount;
	private Handler mHandler;
	private MusicInfo mMusicInfo;
	IUiListener iUiListener;
	private boolean isLogout;//本地是否主动退出了直播间的标志
	private boolean isFristOpenPPt;//第一次进入直播间显示课件页面


	@Override
	public void onScreenShot(Bitmap bitmap) {
		LogUtil.d("bbf", "onScreenShot:" + bitmap);
	}

	/**
	 * For idStatus 1, the controller is hidden and the mask shows for 3 s on the first call only.
	 * Otherwise initSocket always runs. A reload returns early when the web view's parent is
	 * already visible, skipping the GL and text resize.
	 */
	@Override
	public void openLiveWebView(boolean isReload) {
		findViewById(R.id.av_video_glview).setVisibility(View.VISIBLE);
		if (MySelfInfo.getInstance().getIdStatus() == 1) {
			mFullControllerUi.setVisibility(View.INVISIBLE);
			//直播第一次进入显示蒙层
			if(isFristOpenPPt){
				isFristOpenPPt=false;
				mVHideView.setVisibility(View.VISIBLE);
				mBaseHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mVHideView.setVisibility(View.GONE);
					}
				}, 3000);
			}
		} else {
			mLiveWebView.initSocket();
			if (isReload) {
				View child = (View) ((View) findViewById(R.id.live_webview))
						.getParent();
				if (child.getVisibility() == View.VISIBLE) {
					return;
				}
			}
		}
		QavsdkControl.getInstance().setSmallGlView();
		mTvInteracterName.setTextSize(TypedValue.COMPLEX_UNIT_PX, this
				.getResources().getDimension(R.dimen.textsize_small));

	}

	@Override
	public void closeLiveWebView() {
		findViewById(R.id.av_video_glview).setVisibility(View.VISIBLE);
		mFullControllerUi.setVisibility(View.VISIBLE);
		QavsdkControl.getInstance().setBigGlView();
		mTvInteracterName.setTextSize(TypedValue.COMPLEX_UNIT_PX, this
				.getResources().getDimension(R.dimen.textsize_small));
	}

	@Override
	public void sendPPTWaitingMsg() {
		// The 4108 payload is the current time in milliseconds as text.
		mLiveHelper.sendGroupMessage(4108,
				System.currentTimeMillis() + "");
	}

	@Override
	public void setGLViewVisibility(boolean show) {
		if (show) {
			QavsdkControl.getInstance().startShowGLViewAnimation();
		} else {
			QavsdkControl.getInstance().startHideGLViewAnimation();
		}
	}

	@Override
	public void addText(String senderName, String context, String sendId) {
		refreshTextListView(senderName, context, 4,
				sendId);
	}

	@Override
	public void switchCourseware() {
		// No toast is shown while the pay dialog is up. The application context lets the toast
		// outlive this screen.
		if (livePayDialog != null && livePayDialog.isShowing()) {
			return;
		}
		Toast.makeText(
				Bu54Application.getInstance(),
				"老师在筹备精彩课件中，耐心等候，内容更加精彩哦~",
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void changeIndifineResult(boolean result) {
		if (result) {
			// Only users whose idStatus is not 1 broadcast the current video ids.
			if (MySelfInfo.getInstance().getIdStatus() != 1) {
				ArrayList<String> ids = mEnterRoomHelper.getVideo_ids();
				Intent intent = new Intent(
						"com.bu54.teacher.live.ACTION_CAMERA_OPEN_IN_LIVE");
				intent.putStringArrayListExtra("ids", ids);
				sendBroadcast(intent);
			}
		}
	}

	/**
	 * On failure the present dialog's doSend is called again. On success the bean label, gift
	 * animation, group message 4101 and chat line are all updated locally for the sender.
	 */
	@Override
	public void sendGiftResult(boolean result, LivePresentVO presentVO) {
		if (!result) {
			if (mLivePresentDialog != null) {
				mLivePresentDialog.doSend();
			}
		}
		if (result) {
			if (presentVO == null) {
				return;
			}
			String xuedou = mTextViewXuedou.getText().toString().trim();
			if (!TextUtils.isEmpty(xuedou)) {
				int liveXuedouCount = Integer.parseInt(xuedou)
						+ Integer.parseInt(presentVO.getLearn_beans());
				mTextViewXuedou.setText(liveXuedouCount + "");
			}
			Present present = new Present();
			present.setUserId(MySelfInfo.getInstance().getId());
			present.setUserName(MySelfInfo.getInstance().getNickName());
			present.setAvatar(MySelfInfo.getInstance().getAvatar());

			String presentImg = presentVO.getAvatar_min();
			if (TextUtils.isEmpty(presentImg)) {
				presentImg = presentVO.getAvatar_mid();
			}
			if (TextUtils.isEmpty(presentImg)) {
				presentImg = presentVO.getAvatar_max();
			}
			present.setPresentId(presentVO.getP_id());

			present.setPresentName("送了一个" + presentVO.getP_name());
			present.setPresentImag(presentImg);
			// Type "2" presents go to the big view and always use avatar_max, overriding the
			// min/mid/max fallback chosen above.
			if ("2".equalsIgnoreCase(presentVO.getType())) {
				// 大礼物
				present.setPresentImag(presentVO.getAvatar_max());
				mPresentShowBigView.addPresent(present);
			} else {
				mPresentShowView.addPresent(present);
			}
			mLiveHelper.sendGroupMessage(4101,
					presentVO.getP_id());
			SpannableString span = new SpannableString("送了一个"
					+ presentVO.getP_name() + " ");
			span.setSpan(new ImageSpan(this, Uri.parse(presentVO
					.getAvatar_min())), span.length() - 1, span.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			refreshTextListView(MySelfInfo.getInstance().getNickName(), span,
					4, presentVO.getUser_id());
		}
	}

	/**
	 * Both ids must be non-empty and the present must exist in MetaDbManager. The bean total is
	 * updated before the member lookup, so it rises even when the sender is not in the member
	 * list. The animation and chat line need the member.
	 */
	@Override
	public void reciveGift(String id, String presentId) {
		if (TextUtils.isEmpty(id)) {
			return;
		}
		if (TextUtils.isEmpty(presentId)) {
			return;
		}
		MemberInfo memberInfo = findMemberById(id);
		LivePresentVO presentVO = MetaDbManager.getInstance(this).getPresent(
				presentId);
		if (presentVO == null) {
			return;
		}
		// An empty label is left unchanged. A non-numeric label or learn_beans makes parseInt
		// throw. With "120" and learn_beans "10" the label becomes "130".
		String xuedou = mTextViewXuedou.getText().toString().trim();
		if (!TextUtils.isEmpty(xuedou)) {
			int liveXuedouCount = Integer.parseInt(xuedou)
					+ Integer.parseInt(presentVO.getLearn_beans());
			mTextViewXuedou.setText(liveXuedouCount + "");
		}
		if (memberInfo == null) {
			return;
		}

		Present present = new Present();
		present.setUserId(memberInfo.getUserId());
		present.setUserName(memberInfo.getUserName());
		present.setAvatar(memberInfo.getAvatar());

		present.setPresentId(presentVO.getP_id());

		present.setPresentName("送了一个" + presentVO.getP_name());
		String presentImg = presentVO.getAvatar_min();
		if (TextUtils.isEmpty(presentImg)) {
			presentImg = presentVO.getAvatar_mid();
		}
		if (TextUtils.isEmpty(presentImg)) {
			presentImg = presentVO.getAvatar_max();
		}
		present.setPresentImag(presentImg);
		if ("2".equalsIgnoreCase(presentVO.getType())) {
			// 大礼物
			present.setPresentImag(presentVO.getAvatar_max());
			mPresentShowBigView.addPresent(present);
		} else {
			mPresentShowView.addPresent(present);
		}
		// 在列表中显示
		SpannableString span = new SpannableString("送了一个"
				+ presentVO.getP_name() + " ");
		span.setSpan(new ImageSpan(this, Uri.parse(presentVO.getAvatar_min())),
				span.length() - 1, span.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		refreshTextListView(memberInfo.getUserName(), span,
				4, memberInfo.getUserId());
	}

	@Override
	public void getXuedouAmountResult(String amount) {
		if (mLivePresentDialog != null) {
			mLivePresentDialog.refreshXuedouAmount(amount);
		}
	}

	@Override
	public void sendTeachingTest(boolean result, LiveQuestionTypeVo questionType) {
		if (result) {
			if (questionType != null) {
				Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
				mLiveTeachingTestDialog.close();
				// questionId and teachingTest are set only after a non-null question type is
				// confirmed.
				questionId = questionType.getQ_id();
				String temp2 = JsonUtil.object2json(questionType);
				if (!TextUtils.isEmpty(temp2)) {
					mLiveHelper.sendGroupMessage(
							4104, temp2);
				}
				teachingTest = true;
				// The question time is in seconds and the timer takes milliseconds, so 60 becomes
				// 60000.
				mLiveTimerHelper.startTeachingTestTimer(questionType.getTime() * 1000);
			}

		}
	}

	@Override
	public void askTeachingTest(boolean result,
			LiveQuestionResultVo questionResult) {
		if (result) {
			if (questionResult != null) {
				Toast.makeText(this, "答题成功", Toast.LENGTH_SHORT).show();
				teachingTest = false;
				mLiveTeachingTestAskDialog.close();
				mServiceViewTest.setRemindVisibility(View.INVISIBLE);
				// The name is set before serialising so the 4105 message carries the answerer's
				// nickname.
				questionResult.setUser_name(MySelfInfo.getInstance()
						.getNickName());
				String temp2 = JsonUtil.object2json(questionResult);
				if (!TextUtils.isEmpty(temp2)) {
					mLiveHelper.sendGroupMessage(
							4105, temp2);
				}
			}
		}
	}
}

/*
 * Shows a teacher the lesson-hour breakdown of one student order, passed in as a
 * TeacherCardRecordVO extra, and lets the teacher act on it. Each onStart reloads the order's card
 * items from the server; updateUI sums their hours by status into shared fields, and
 * initInfoInItem pushes those totals into the ring chart and counters. The header and reminder
 * tips come from the first item. Click handlers and dialogs read the same fields to send
 * reminders, call the student, open or create a teaching plan, or confirm hours. initViews must
 * run in onCreate before onStart touches the plan views.
 */
package com.bu54.teacher.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.CourseCardItemVO;
import com.bu54.teacher.net.vo.MakeSureCourseCardVO;
import com.bu54.teacher.net.vo.PayOrderRequest;
import com.bu54.teacher.net.vo.PlanVO;
import com.bu54.teacher.net.vo.StudentCardItemVO;
import com.bu54.teacher.net.vo.TeacherCardRecordVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.CustomTitle;
import com.bu54.teacher.view.RingView;

import java.util.ArrayList;

/**
 * 课时卡明细页面
 */
public class CourseCardDetailActivity extends BaseActivity implements OnClickListener
{

	private CustomTitle mCustom;

	private LinearLayout mLayoutCourseCardsTea;

	private View mLayoutDetailTea;

	private RingView mRingView;
	private TextView mTextViewConfirmedNum;
	private TextView mTextViewTuifeiNum;
	private TextView mTextViewRemindedNum;
	private TextView mTextViewUnconfirmedNum;
	private TextView mTextViewTotalHours;
	private TextView mTextViewPhone;
	private TextView mTextViewDoorTime;
	private Button mButtonRemind;

	private TextView mTextViewCourseAddress;
	private TextView mTextViewPlan;
	private View mViewCourseAddress;
	private View mButtonCall;
	private View mTextViewTipGreen;
	private View mLayoutTipYellow;
	private TextView mTextViewTipConfirm;

	private View mLayoutTips;

	/**
	 * Order id taken from the intent record; it keys the detail, plan and reminder requests.
	 */
	private String orderId;

	private TeacherCardRecordVO teacherCard;
	/**
	 * Latest card items from the server, replaced on each successful detail request and null until
	 * the first answer arrives.
	 */
	ArrayList<CourseCardItemVO> mCourseCards;

	private View mLayoutPlan;

	private String teacherCardId;

	/**
	 * The three dimensions below are read once in onCreate, only to derive checkBoxWidth.
	 */
	private int mMarginCourseCard;
	private int mPaddingCourseCard;
	private int mMarginCourseCardItem;

	/**
	 * Width of one of four equal columns, left after the item gaps, padding and card margins are
	 * taken from the screen width.
	 */
	private int checkBoxWidth;
	/**
	 * 总课时数 
	 */
	private float totalHours;
	/**
	 * 未确认的课时数
	 */
	private float unConfirmHours;
	/**
	 * 已确认的课时数
	 */
	private float confirmedHours;
	/**
	 * 已提醒的课时数
	 */
	private float remindedHours;
	/**
	 * First item of the latest list. The header and tips are drawn from it, and it stays null
	 * until data arrives, which is what the call button and dialog guards check.
	 */
	private CourseCardItemVO mHeadInfoCardItem;
	/**
	 * Item ids from the intent; when non-empty, onCreate opens the comment editor for them at
	 * once.
	 */
	private String toPingLunItems;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mCustom = new CustomTitle(this, 5);
		mCustom.setContentLayout(R.layout.activity_course_card_detail);
		setContentView(mCustom.getMViewGroup());
		mCustom.getleftlay().setOnClickListener(this);
		teacherCard = (TeacherCardRecordVO) getIntent().getSerializableExtra("teacherCard");
		toPingLunItems = getIntent().getStringExtra("itemIds");
		// With no record every later step would dereference null, so the screen closes before
		// anything is requested.
		if (teacherCard == null)
		{
			// 传值错误
			finish();
			return;
		}
		String stuName=teacherCard.getNickname();
		// Placeholder title; updateHeaderInfo replaces it with the student name once the server
		// answers.
		mCustom.setTitleText(stuName);

		orderId = teacherCard.getOrder_id();
		teacherCardId = teacherCard.getTeacher_card_id();

		mMarginCourseCard = (int) getResources().getDimension(R.dimen.margin_course_card_detail);
		mMarginCourseCardItem = (int) getResources().getDimension(R.dimen.padding_layout_course_card_detail);
		mPaddingCourseCard = (int) getResources().getDimension(R.dimen.padding_layout_course_card_detail);
		int screenWidth = Util.getScreenWidth(this);
		// Example: screen 1080, item margin 10, padding 10, card margin 20 gives (1080 - 30 - 20 -
		// 40) / 4 = 247, with integer division dropping the .5.
		checkBoxWidth = (screenWidth - mMarginCourseCardItem * 3 - mPaddingCourseCard * 2 - mMarginCourseCard * 2) / 4;

		// Views must be bound here because onStart, which runs next, already uses mLayoutPlan.
		initViews();
		if (!TextUtils.isEmpty(toPingLunItems)) {
			Intent intent = new Intent(CourseCardDetailActivity.this, CommentEditActivity.class);
			intent.putExtra(CommentListActivity.TEACHERIDFILED, new Integer(teacherCard.getTeacher_id()));
			intent.putExtra("items", toPingLunItems);
			// Every comment-editor launch in this screen uses request code 10010.
			startActivityForResult(intent, 10010);
		}
		mTextViewPlan.setOnClickListener(this);

	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Runs on every return to the foreground, so counts refresh after a comment or refusal
		// screen closes.
		requestCourseDetail();
		//开通了教案时显示教案入口
		if(Bu54Application.getInstance().isTeacherPlanOpen()){
			mLayoutPlan.setVisibility(View.VISIBLE);
			requestTeacherPlanStatus(orderId);
		}else{
			mLayoutPlan.setVisibility(View.GONE);
		}
	}

	private void initViews()
	{
		mLayoutDetailTea = findViewById(R.id.layout_teacher);
		mRingView = (RingView) findViewById(R.id.ringview);
		mButtonRemind = (Button) findViewById(R.id.button_remind_stu_confirm);
		mTextViewConfirmedNum = (TextView) findViewById(R.id.textview_confirmed);
		mTextViewRemindedNum = (TextView) findViewById(R.id.textview_reminded);
		mTextViewUnconfirmedNum = (TextView) findViewById(R.id.textview_unconfirmed);
		mTextViewTuifeiNum = (TextView) findViewById(R.id.textview_tuifei);
		mTextViewTotalHours = (TextView) findViewById(R.id.textview_total_hours);

		mButtonRemind.setOnClickListener(this);

		// 老师个人信息
		mLayoutDetailTea.setVisibility(View.VISIBLE);
		mTextViewDoorTime = (TextView) findViewById(R.id.textview_door_time_tea);
		mTextViewCourseAddress = (TextView) findViewById(R.id.textview_course_address_tea);
		mViewCourseAddress = findViewById(R.id.layout_course_address_tea);
		mTextViewPhone = (TextView) findViewById(R.id.textview_phone_tea);
		mButtonCall = findViewById(R.id.button_call_tea);
		mButtonCall.setOnClickListener(this);

		mTextViewTipGreen = findViewById(R.id.textview_tip_green);
		mLayoutTipYellow = findViewById(R.id.layout_tip_yellow);
		mTextViewTipConfirm = (TextView) findViewById(R.id.textview_tip_confirm);
		mLayoutPlan=findViewById(R.id.layout_plan);
		mTextViewPlan=(TextView) findViewById(R.id.tv_plan);
		mLayoutPlan.setVisibility(View.GONE);
	}

	/**
	 * 查询是否有教案，有的话显示查看，没有显示设置
	 */
	private void requestTeacherPlanStatus(String orderId){
		// With no order id no request is made, and the plan label keeps its layout text.
		if(TextUtils.isEmpty(orderId))
			return;
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		ArrayList<String> array = new ArrayList<String>();
		// The server expects a list of order ids, here with one element.
		array.add(orderId);
		zJsonRequest.setData(array);
		HttpUtils_2.httpPost(this, "teachplan/order/detail",
				HttpUtils_2.SERVER_ADDRESS_TRS,zJsonRequest, new BaseRequestCallback() {
					
					@Override
					public void onSuccess(int resultCode, Object result) {
						mLayoutPlan.setVisibility(View.VISIBLE);
						if(result !=null){
							ArrayList<PlanVO> planList=(ArrayList<PlanVO>)result;
							if(planList !=null && planList.size()>0){
								// Storing the first plan switches the tv_plan click from creating
								// a plan to viewing this one.
								mPlanVO=planList.get(0);
								mTextViewPlan.setText("查看");
							}else{
								mTextViewPlan.setText("设置");
							}
						}else{
							mTextViewPlan.setText("设置");
						}
					}
		});
	}
	/**
	 * list  直接从课时卡中取出第一条的相关信息
	 * 请求合并的课时卡明细
	 */
	private void requestCourseDetail()
	{
		// This dialog is closed in onFinshed below, which also closes the dialogs opened by the
		// confirm and remind requests whose success paths chain into this request.
		showProgressDialog();
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		StudentCardItemVO mCardItem = new StudentCardItemVO();
		mCardItem.setOrder_id(orderId);
		zJsonRequest.setData(mCardItem );
		HttpUtils_2.httpPost(this, "/api/user/coursecarditem/list", zJsonRequest,
				new BaseRequestCallback() {

					@Override
					public void onSuccess(int resultCode, Object result) {
						// The whole list is replaced, not merged, so the totals are rebuilt from
						// scratch.
						mCourseCards = (ArrayList<CourseCardItemVO>) result;
						updateUI();
					}

					@Override
					public void onError(int resultCode, String resultMsg) {
						super.onError(resultCode, resultMsg);
					}

					@Override
					public void onFinshed(int resultCode, Object result) {
						super.onFinshed(resultCode, result);
						dismissProgressDialog();
					}
				});
	}

	/**
	 * 老师确认课时卡
	 */
	private void requestConfirmCourseCardByIds(String ids)
	{
		showProgressDialog();
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		// The id string is sent as the request body unchanged.
		zJsonRequest.setData(ids);
		HttpUtils_2.httpPost(this, "/api/user/coursecard/update", zJsonRequest,
				new BaseRequestCallback() {

					@Override
					public void onSuccess(int resultCode, Object result) {
						// On success no dismiss happens here; the reload's onFinshed closes the
						// progress dialog.
						requestCourseDetail();
						// Result code 60004 is set before the comment editor opens, so the caller
						// receives it whenever this screen finishes.
						setResult(60004);
						// 跳转评论
						Intent intent = new Intent(CourseCardDetailActivity.this, CommentEditActivity.class);
						intent.putExtra(CommentListActivity.TEACHERIDFILED, new Integer(teacherCard.getTeacher_id()));
						intent.putExtra("getJiangli", true);
						startActivityForResult(intent, 10010);
					}

					@Override
					public void onError(int resultCode, String resultMsg) {
						super.onError(resultCode, resultMsg);
						// Errors trigger no reload, so the progress dialog has to be closed here.
						dismissProgressDialog();
					}

					@Override
					public void onFinshed(int resultCode, Object result) {
						super.onFinshed(resultCode, result);
					}
				});
	}

	private void requestConfirmCourseCardHours(final float hours)
	{
		showProgressDialog();
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		MakeSureCourseCardVO mCourseCard = new MakeSureCourseCardVO();
		// The float becomes text by concatenation, so 2f is sent as "2.0".
		mCourseCard.setHours(hours+"");
		mCourseCard.setTeacher_id(teacherCard.getTeacher_id());
		mCourseCard.setOrder_id(teacherCard.getOrder_id());
		mCourseCard.setStudent_id(teacherCard.getStudent_id());
		zJsonRequest.setData(mCourseCard);
		HttpUtils_2.httpPost(this, "/api/user/coursecard/update/hours", zJsonRequest,
				new BaseRequestCallback() {

					@Override
					public void onSuccess(int resultCode, Object result) {
						requestCourseDetail();
						setResult(60004);
						if (true) {
							// 跳转评论
							Intent intent = new Intent(CourseCardDetailActivity.this, CommentEditActivity.class);
							intent.putExtra(CommentListActivity.TEACHERIDFILED, new Integer(teacherCard.getTeacher_id()));
							intent.putExtra("getJiangli", true);
							if (result != null){
								// A non-null server result is passed on as the item ids to comment
								// on.
								intent.putExtra("items",(String)result);
							}
							startActivityForResult(intent, 10010);
						}
					}

					@Override
					public void onError(int resultCode, String resultMsg) {
						super.onError(resultCode, resultMsg);
						// Same as above: on error no reload follows to close the dialog.
						dismissProgressDialog();
					}

					@Override
					public void onFinshed(int resultCode, Object result) {
						super.onFinshed(resultCode, result);
					}
				});
	}

	/**
	 * 提醒学生确认课时卡
	 */
	private void remindStuConfirmCourseCard(int topay, String ids, final String type)
	{
		showProgressDialog();
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		MakeSureCourseCardVO mCourseCard = new MakeSureCourseCardVO();
		// A count of zero or less leaves hours unset, so the tip-click reminder carries no hours.
		if (topay > 0)
			mCourseCard.setHours(topay + "");
		mCourseCard.setStudent_id(teacherCard.getStudent_id());
		mCourseCard.setTeacher_id(teacherCard.getTeacher_id());
		// Ids and type are only attached when non-empty. The tip click passes type "1"; the remind
		// dialog passes hours and no type.
		if (!TextUtils.isEmpty(ids))
			mCourseCard.setIds(ids);
		mCourseCard.setOrder_id(teacherCard.getOrder_id());
		if (!TextUtils.isEmpty(type))
			mCourseCard.setType(type);
		zJsonRequest.setData(mCourseCard);
		HttpUtils_2.httpPost(this, "/api/user/coursecard/msg/student", zJsonRequest,
				new BaseRequestCallback() {

					@Override
					public void onSuccess(int resultCode, Object result) {
						// A reminder without a type changed the counts, so the list is reloaded
						// and its onFinshed closes the dialog. A typed reminder only hides both
						// tips and closes the dialog here.
						if (TextUtils.isEmpty(type))
							requestCourseDetail();
						else {
							mLayoutTipYellow.setVisibility(View.GONE);
							mTextViewTipGreen.setVisibility(View.GONE);
							dismissProgressDialog();
						}
						Toast.makeText(CourseCardDetailActivity.this, "已成功提醒", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onError(int resultCode, String resultMsg) {
						super.onError(resultCode, resultMsg);
						dismissProgressDialog();
					}

					@Override
					public void onFinshed(int resultCode, Object result) {
						super.onFinshed(resultCode, result);
					}
				});
	}

	/**
	 * 根据课时卡明细统计各状态的课时数
	 */
	private void updateUI()
	{
		// 每次更新当前学生的信息
		totalHours = 0;
		// Totals are reset before the empty check, so a null or empty list leaves them at zero and
		// returns without touching any view.
		unConfirmHours = 0;
		confirmedHours = 0;
		remindedHours = 0;
		if (mCourseCards == null || mCourseCards.size() <= 0)
			return;

		mHeadInfoCardItem = mCourseCards.get(0);

		for (int i = 0; i < mCourseCards.size(); i++)
		{
			CourseCardItemVO vo = mCourseCards.get(i);
			float itemHours = 0;
			try
			{
				// Text that cannot be parsed counts as 0 hours for this item.
				itemHours = Float.valueOf(vo.getHours());
			}
			catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
			// Every item adds to the total, including the refund statuses and any unknown status;
			// the refund counter is later derived from that remainder.
			totalHours += itemHours;
			if ("0".equalsIgnoreCase(vo.status))
			{
				// 状态为 未确认
				unConfirmHours += itemHours;
			}
			else if ("1".equalsIgnoreCase(vo.status))
			{
				// 状态为 已确认
				confirmedHours += itemHours;
			}
			else if ("3".equalsIgnoreCase(vo.status))
			{
				// 状态为 已提醒
				remindedHours += itemHours;
			}
			else if ("2".equalsIgnoreCase(vo.status))
			{
				// 老师退费
			}
			else if ("5".equalsIgnoreCase(vo.status))
			{
				// 学生退费
			}
			else if ("6".equalsIgnoreCase(vo.status))
			{
				// 学校管理员退费
			}

		}

		initInfoInItem();

	}

	private void initInfoInItem()
	{
		
		CourseCardItemVO vo = mHeadInfoCardItem;
		updateHeaderInfo(vo);
		
		{
			// Tip codes per the comments below; any other value leaves both tips as they were.
			String istip = vo.getIstip();
			if ("0".equalsIgnoreCase(istip))
			{
				// 不提醒
				mTextViewTipGreen.setVisibility(View.GONE);
				mLayoutTipYellow.setVisibility(View.GONE);
			}
			else if ("1".equalsIgnoreCase(istip))
			{
				// 显示最后一次操作
				if (!TextUtils.isEmpty(vo.getTxxkcontents()))
				{
					// Code "1" with empty content leaves the yellow tip's visibility unchanged.
					mLayoutTipYellow.setVisibility(View.VISIBLE);
					mTextViewTipConfirm.setText(vo.getTxxkcontents());
				}
				mTextViewTipGreen.setVisibility(View.GONE);
			}
			else if ("2".equalsIgnoreCase(istip))
			{
				//积极响应，没有拒绝记录
				mLayoutTipYellow.setVisibility(View.GONE);
				mTextViewTipGreen.setVisibility(View.VISIBLE);
			}
		}
		// Listeners are attached again on each refresh; both tips send the same typed reminder.
		mLayoutTipYellow.setOnClickListener(this);
		mTextViewTipGreen.setOnClickListener(this);
		mRingView.setHours(totalHours, unConfirmHours, confirmedHours, remindedHours);
		mTextViewConfirmedNum.setText(((int) confirmedHours) + "");
		mTextViewRemindedNum.setText(((int) remindedHours) + "");
		mTextViewUnconfirmedNum.setText(((int) unConfirmHours) + "");
		// Refunded hours are what is left of the total. Example: total 10, confirmed 4,
		// unconfirmed 3, reminded 1 gives 2. Every counter truncates, so 1.5 shows as 1.
		mTextViewTuifeiNum.setText(((int) (totalHours - confirmedHours - unConfirmHours - remindedHours)) + "");
		mTextViewTotalHours.setText(((int) totalHours) + "");
	}

	private void updateHeaderInfo(CourseCardItemVO vo)
	{
		// Each field is only shown when present and is never hidden again, so a later empty value
		// keeps the earlier text visible.
		if(vo == null) return;
		mCustom.setTitleText(vo.getStudent_name());
		if (!TextUtils.isEmpty(vo.getStudent_mobile()))
		{
			mTextViewPhone.setVisibility(View.VISIBLE);
			mTextViewPhone.setText("联系电话："+vo.getStudent_mobile());
		}
		if (!TextUtils.isEmpty(vo.getDoor_time()))
		{
			mTextViewDoorTime.setVisibility(View.VISIBLE);
			mTextViewDoorTime.setText("首次上门时间："+vo.getDoor_time());
		}

		if (!TextUtils.isEmpty(vo.getAddress()))
		{
			mViewCourseAddress.setVisibility(View.VISIBLE);
			mTextViewCourseAddress.setText(vo.getAddress());
		}
	}

	@Override
	public void onClick(View v)
	{
		 // Rapid repeated taps are ignored before any branch runs.
		 if (Util.quickClick()) {
			 return;
		 }
		switch (v.getId())
		{
			case R.id.ab_standard_leftlay:
				finish();
				break;
			case R.id.layout_tip_yellow:
			case R.id.textview_tip_green:
				{
					// Sends a typed reminder with no hours or ids; on success both tips are hidden
					// without a reload.
					remindStuConfirmCourseCard(0, null, "1");
				}
				break;
			case R.id.button_call_tea:
				// The number comes from the server item, so the button does nothing before the
				// first load.
				if (mHeadInfoCardItem != null)
				{
					Util.call(CourseCardDetailActivity.this, mHeadInfoCardItem.getStudent_mobile());
				}
				break;
			case R.id.tv_plan:
				// An existing plan opens in detail mode 2, adding its first course only when every
				// link in the chain is non-null. Without a plan but with loaded cards, a new plan
				// is seeded from the order, the truncated total hours and the first item's ids.
				// With neither, the tap does nothing.
				if(mPlanVO !=null){
					//显示列表
					Intent jihuaIntent = new Intent(this,TeacherPlanDetailActivity.class);
					jihuaIntent.putExtra("PLANDETAIL_MODE", 2);
					jihuaIntent.putExtra("planVo", mPlanVO);
					if(mPlanVO != null && mPlanVO.teaches!=null && mPlanVO.teaches.size()>0 && mPlanVO.teaches.get(0)!=null && mPlanVO.teaches.get(0).courses!=null && mPlanVO.teaches.get(0).courses.size()>0 && mPlanVO.teaches.get(0).courses.get(0)!=null)
						jihuaIntent.putExtra("info", mPlanVO.teaches.get(0).courses.get(0));
					startActivity(jihuaIntent);
				}else if(mCourseCards!=null && mCourseCards.size()>0){
					CourseCardItemVO itemVO = mCourseCards.get(0);
					PlanVO vo = new PlanVO();
					vo.orderId = orderId;
					vo.coursecardHour = (int) totalHours;
					vo.studentId = itemVO.getStudent_id();
					vo.teacherId = itemVO.getTeacher_id();
					Intent planIntent = new Intent();
					planIntent.setClass(this, TeachingPlanActivity.class);
					planIntent.putExtra("planVo", vo);
					startActivity(planIntent);
				}
				break;
			case R.id.button_remind_stu_confirm:
				// The reminder dialog's upper bound is unConfirmHours, so it only opens when that
				// is positive.
				if (unConfirmHours > 0)
				{
					showRemindDialog();
				}
				else
				{
					Toast.makeText(CourseCardDetailActivity.this, "已经没有未确认的课程了", Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
		}
	}

	/**
	 * 弹出框 确认所有未确认的 课时卡
	 */
	private void showComfirmDialog(String message, final float hours)
	{

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("您将消耗" + hours + "小时课时数，是否立即确认？");
		builder.setTitle("提示");
		builder.setShowXX(true);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The confirm handler closes the dialog, shows progress, then sends the hours; the
				// request's callbacks close the progress dialog.
				dialog.cancel();
				dialog.dismiss();
				showProgressDialog();
				requestConfirmCourseCardHours(hours);
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create().show();

	}
	/**
	 * 弹出框 确认所有未确认的 课时卡
	 */
	private void showComfirmDialog(final float hours)
	{

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("您将消耗" + hours + "小时课时数，是否立即确认？");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				showProgressDialog();
				// Confirm only sends a request when hours is positive; with zero it just shows
				// progress.
				if (hours > 0)
					requestConfirmCourseCardHours(hours);

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				Intent intent = new Intent(CourseCardDetailActivity.this, RefuseConfirmCourseActivity.class);
				// Cancel does not simply close: it opens the refusal screen with the hours
				// truncated to int and the original record.
				intent.putExtra("hours", ((int)hours));
				intent.putExtra("teacherCard", teacherCard);
				startActivity(intent);
			}
		});
		builder.create().show();

	}

	/**
	 * 提醒用户完成评价
	 */
	private void showPingjiaDialog()
	{

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("是否对老师进行评价？");
		builder.setTitle("提示");
		builder.setShowXX(true);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			// 进入评价界面
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				Intent intent = new Intent(CourseCardDetailActivity.this, CommentEditActivity.class);
				intent.putExtra(CommentListActivity.TEACHERIDFILED, new Integer(teacherCard.getTeacher_id()));
				intent.putExtra("getJiangli", true);
				// Uses the same request code 10010 as the other comment launches.
				startActivityForResult(intent, 10010);
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create().show();

	}

	/**
	 * 弹出对话框，选择续课课时数
	 */
	private void showXukeDialog()
	{

		// The dialog needs the first item's order id, so nothing opens before data loads.
		if (mHeadInfoCardItem == null)
		{
			return;
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		View xukeLayout = getLayoutInflater().inflate(R.layout.dialog_yuyue_xuke, null);
		builder.setContentView(xukeLayout);
		View delView = xukeLayout.findViewById(R.id.button_del_hours);
		View addView = xukeLayout.findViewById(R.id.button_add_hours);
		final TextView textViewXukeHours = (TextView) xukeLayout.findViewById(R.id.textview_xuke_hours);
		// Starts at the item count or 2, whichever is larger; for example 5 items start at "5" and
		// 1 item starts at "2".
		textViewXukeHours.setText((mCourseCards.size() > 2 ? mCourseCards.size() : 2) + "");
		delView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				String hours = textViewXukeHours.getText().toString();
				Integer item = new Integer(hours);
				--item;
				// Minus stops at 2; plus has no upper bound.
				if (item >= 2)
					textViewXukeHours.setText(item + "");
			}
		});
		addView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				String hours = textViewXukeHours.getText().toString();
				Integer item = new Integer(hours);
				++item;
				textViewXukeHours.setText(item + "");
			}
		});
		builder.setTitle("选择待续课时数（小时）");
		builder.setShowXX(true);
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				String strHours = textViewXukeHours.getText().toString();
				// The chosen count is sent as text together with the first item's order id.
				RequestXuke(mHeadInfoCardItem.getOrder_id(), strHours);
			}
		});
		builder.create().show();

	}

	/**
	 * 弹出对话框，提醒学生确认课程
	 */
	private void showRemindDialog()
	{

		// Without loaded data there are no unconfirmed hours to remind about.
		if (mHeadInfoCardItem == null)
		{
			return;
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		View xukeLayout = getLayoutInflater().inflate(R.layout.dialog_yuyue_xuke, null);
		builder.setContentView(xukeLayout);
		View delView = xukeLayout.findViewById(R.id.button_del_hours);
		View addView = xukeLayout.findViewById(R.id.button_add_hours);
		final TextView textViewXukeHours = (TextView) xukeLayout.findViewById(R.id.textview_xuke_hours);
		// Starts at 1, the lower bound enforced by the minus button.
		textViewXukeHours.setText("1");
		delView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				String hours = textViewXukeHours.getText().toString();
				Integer item = new Integer(hours);
				--item;
				if (item >= 1)
					textViewXukeHours.setText(item + "");
			}
		});
		addView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				String hours = textViewXukeHours.getText().toString();
				Integer item = new Integer(hours);
				++item;
				// The bound is compared as a float. Example: with 2.5 unconfirmed hours the count
				// stops at 2, because 3 > 2.5.
				if (item <= unConfirmHours)
					textViewXukeHours.setText(item + "");
			}
		});
		builder.setTitle("提醒课时数（小时）");
		builder.setShowXX(true);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				String strHours = textViewXukeHours.getText().toString();
				Integer hoursToRemind = new Integer(strHours);
				showProgressDialog();
				// No type is passed, so success reloads the detail, and that reload closes the
				// progress dialog.
				remindStuConfirmCourseCard(hoursToRemind, null, null);
			}
		});
		builder.create().show();

	}

	// 续课
	private void RequestXuke(String orderId, String totalHours)
	{
		showProgressDialog();

		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		PayOrderRequest mRequest = new PayOrderRequest();
		mRequest.setOrder_id(orderId);

		mRequest.setTotal_hours(totalHours);
		zJsonRequest.setData(mRequest);
		// On success the server result is read as a trade number and handed to the payment channel
		// screen under key "tadeNum".
		HttpUtils_2.httpPost(this, "/api/xuke/saveorder", zJsonRequest, new BaseRequestCallback() {

			@Override
			public void onSuccess(int resultCode, Object result) {
				String tradenum = (String) result;
				Intent intent = new Intent(CourseCardDetailActivity.this, OrderPaySelectPayChannel.class);
				intent.putExtra("tadeNum", tradenum);
				startActivity(intent);
			}

			@Override
			public void onFinshed(int resultCode, Object result) {
				dismissProgressDialog();
			}

		});

	}

	@Override
	public void finish()
	{
		super.finish();
	}

	/**
	 * First plan returned by the plan-status request; null means no plan has been seen, so tv_plan
	 * creates one.
	 */
	private PlanVO mPlanVO;
}

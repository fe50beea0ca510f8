/*
 * Lets a teacher set up a course-hour card for one registration order. It loads the order named by
 * the launching intent's "orderId", shows up to sixteen card options as radio buttons, and posts
 * the chosen hours with a chosen visit time to the server. onCreate starts two requests: one reads
 * the teacher's minimum hours and one reads the order. setViewData runs only after the order
 * arrives, so until then only the title's left area responds to clicks. The shared planVO gathers
 * the order, student and teacher ids and the hour count; radio buttons, the add/subtract icons and
 * the dialogs all change it.
 */
package com.bu54.teacher.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.chat.activity.ChatActivity;
import com.bu54.teacher.custom.MyCChooseDialog;
import com.bu54.teacher.custom.MyDialogListenerImpl;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.CourseCardRegisTrationOrderForTeacherVO;
import com.bu54.teacher.net.vo.CourseCardTempVO;
import com.bu54.teacher.net.vo.CourseCardVO;
import com.bu54.teacher.net.vo.PlanVO;
import com.bu54.teacher.net.vo.TSale;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.net.vo.TeacherPriceVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.CustomTitle;
import com.bu54.teacher.view.FlowRadioGroup1;
import com.bu54.teacher.view.bu54Dialog;

import java.math.BigDecimal;
import java.util.ArrayList;

public class SetClassActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Order details from getInfoByOrderId, null until that request succeeds; refusing, chatting
	 * and saving all read from it.
	 */
	private CourseCardRegisTrationOrderForTeacherVO vo;
	/**
	 * Shared plan state, later handed whole to TeachingPlanActivity as the "planVo" extra.
	 */
	private PlanVO planVO = new PlanVO();

	private FlowRadioGroup1 rg;
	private CustomTitle mCustom;

	private TextView tvName, tvAddr, tvFirstTime;
	private Button tvRefuse, btOK;
	private RelativeLayout rlFirstTime;
	private ImageView ivPhone;
	private ImageView ivMsg;
	private ImageView ivAdd;
	private ImageView ivSub;
	/**
	 * Visit time picked in the date dialog; stays null until a date is chosen, and the confirm
	 * button refuses to save while it is null.
	 */
	private String dateStr;
	/**
	 * Floor for the subtract icon, 2 until getSale returns and supplies the first entry's minimum
	 * hours.
	 */
	private int minHour = 2;
	/**
	 * Filled by initView in layout order rb_1..rb_16, so index i shows the i-th card option of the
	 * order.
	 */
	private ArrayList<RadioButton> rbList = new ArrayList<RadioButton>();
	private ArrayList<TSale> ts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCustom = new CustomTitle(SetClassActivity.this, 5);
		mCustom.setContentLayout(R.layout.set_class_view);
		setContentView(mCustom.getMViewGroup());

		// Its callback writes only ts and minHour, not views, so it can start before initView.
		requestMateData();
		planVO.orderId = getIntent().getStringExtra("orderId");
		// Default hour count, used until a card option gets checked.
		planVO.coursecardHour = 10;
		initView();
		initValue();
		requestData();
	}

	private void requestData() {
		ZJsonRequest request = ZJsonRequest.getDefault();
		// The request body is only the order id string.
		request.setData(planVO.orderId);
		showProgressDialog();

		HttpUtils_2.httpPost(
				SetClassActivity.this,
				"/api/registrationOrders/getInfoByOrderId",
				request, new BaseRequestCallback() {
					@Override
					public void onSuccess(int code, Object obj) {
						dismissProgressDialog();
						vo = (CourseCardRegisTrationOrderForTeacherVO) obj;
						// Student and teacher ids are copied into planVO so the teaching plan
						// screen receives them.
						planVO.studentId = vo.getStudent_id();
						planVO.teacherId = vo.getTeacher_id();
						setViewData();
					}

					@Override
					public void onError(int code, String message) {
						super.onError(code, message);
						dismissProgressDialog();
					}
				});
	}

	/**
	 * Runs only when the cached account has a teacher detail. It builds a price query from the
	 * area, the new level and the grade, where only the grade's first character is parsed. For
	 * example, a grade beginning with "3" sends 3, and a non-digit first character throws
	 * NumberFormatException.
	 */
	private void requestMateData() {
		if (GlobalCache.getInstance().getAccount() != null
				&& GlobalCache.getInstance().getAccount().getTeacherDetail() != null) {
			ZJsonRequest request = ZJsonRequest.getDefault();
			TeacherPriceVO vo = new TeacherPriceVO();

			Account account = GlobalCache.getInstance().getAccount();
			TeacherDetail yourDetail = null;
			if (null != account) {
				yourDetail = account.getTeacherDetail();
				if (yourDetail != null) {
					vo.setArea_id(yourDetail.getArea_id());
				}
			}
			vo.setLevel(GlobalCache.getInstance().getAccount()
					.getTeacherDetail().getNew_level());
			vo.setGrade(Integer.parseInt(GlobalCache.getInstance().getAccount()
					.getTeacherDetail().getGrade().substring(0, 1)));
			request.setData(vo);
			HttpUtils_2.httpPost(SetClassActivity.this,
					"/api/tsale/getSale", request,
					new BaseRequestCallback() {
						@Override
						public void onSuccess(int code, Object obj) {
							// Only the first sale entry counts; a null or empty list leaves
							// minHour at its current value.
							ts = (ArrayList<TSale>) obj;
							if (null != ts && !ts.isEmpty()) {
								TSale t = ts.get(0);
								if (null != t) {
									minHour = t.getMin_hour();
								}
							}
						}

						@Override
						public void onError(int code, String message) {
							super.onError(code, message);
						}
					});
		}
	}

	/**
	 * Listeners for the action controls are attached here rather than in initView, so they only
	 * work once vo is set.
	 */
	private void setViewData() {
		ivPhone.setOnClickListener(this);
		ivMsg.setOnClickListener(this);
		ivAdd.setOnClickListener(this);
		ivSub.setOnClickListener(this);
		tvRefuse.setOnClickListener(this);
		btOK.setOnClickListener(this);
		rlFirstTime.setOnClickListener(this);

		CourseCardTempVO list = vo.getList();
		int rowSize = 0;

		// rowSize is min(size, 16). With 5 options, buttons 0..4 are filled and the loop below
		// hides indexes 5..15; with 20 options, the first 16 are shown and the hiding loop does
		// not run.
		if (list.getList().size() < 16)
			rowSize = list.getList().size();
		else
			rowSize = 16;

		for (int i = list.getList().size(); i < 16; i++) {
			rbList.get(i).setVisibility(View.GONE);
		}

		for (int i = 0; i < rowSize; i++) {
			final CourseCardVO cardVO = (CourseCardVO) list.getList().get(i);
			final RadioButton rb = rbList.get(i);
			// The reward is rounded half up to whole yuan. A reward of 2.5 shows as 3, while 0.4
			// rounds to 0, so that option gets the single-line label with no reward line.
			if (cardVO.getReward_money().setScale(0, BigDecimal.ROUND_HALF_UP)
					.intValue() > 0) {
				String text = "<font color=\"#333333\">"
						+ cardVO.getTotal_hours()
						+ "小时 "
						+ (cardVO.getTag() == null ? "" : cardVO.getTag())
						+ "</font>"
						+ "<br><font color=\"#888888\"><small>每小时奖励"
						+ cardVO.getReward_money().setScale(0,
								BigDecimal.ROUND_HALF_UP) + "元</small></font>";
				rb.setText(Html.fromHtml(text));
			} else {
				String text = "<font color=\"#333333\">"
						+ cardVO.getTotal_hours()
						+ "小时 "
						+ (cardVO.getTag() == null ? "" : cardVO.getTag())
						+ "</font>";
				rb.setText(Html.fromHtml(text));
			}
			// When checked, the label is redrawn in the highlight colour and the option's total
			// hours, parsed as int, become planVO.coursecardHour. When unchecked, it goes back to
			// dark text, with a grey reward line if it has one.
			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton button,
						boolean checked) {
					if (checked) {
						planVO.coursecardHour = Integer.parseInt(cardVO
								.getTotal_hours());
						if (cardVO.getReward_money()
								.setScale(0, BigDecimal.ROUND_HALF_UP)
								.intValue() > 0) {
							String text = "<font color=\"#50D8C0\">"
									+ cardVO.getTotal_hours()
									+ "小时 "
									+ (cardVO.getTag() == null ? "" : cardVO
											.getTag())
									+ "</font>"
									+ "<br><font color=\"#50D8C0\"><small>每小时奖励"
									+ cardVO.getReward_money().setScale(0,
											BigDecimal.ROUND_HALF_UP)
									+ "元</small></font>";
							rb.setText(Html.fromHtml(text));
						} else {
							String text = "<font color=\"#50D8C0\">"
									+ cardVO.getTotal_hours()
									+ "小时 "
									+ (cardVO.getTag() == null ? "" : cardVO
											.getTag()) + "</font>";
							rb.setText(Html.fromHtml(text));
						}
					} else {
						if (cardVO.getReward_money()
								.setScale(0, BigDecimal.ROUND_HALF_UP)
								.intValue() > 0) {

							String text = "<font color=\"#333333\">"
									+ cardVO.getTotal_hours()
									+ "小时 "
									+ (cardVO.getTag() == null ? "" : cardVO
											.getTag())
									+ "</font>"
									+ "<br><font color=\"#999999\"><small>每小时奖励"
									+ cardVO.getReward_money().setScale(0,
											BigDecimal.ROUND_HALF_UP)
									+ "元</small></font>";
							rb.setText(Html.fromHtml(text));
						} else {
							String text = "<font color=\"#333333\">"
									+ cardVO.getTotal_hours()
									+ "小时 "
									+ (cardVO.getTag() == null ? "" : cardVO
											.getTag()) + "</font>";
							rb.setText(Html.fromHtml(text));
						}
					}
				}
			});

			// The listener is attached before this call, so a preselected option ("1") that
			// changes the check state runs it and sets the hour count at load time.
			if ("1".equals(cardVO.getIsselect())) {
				rb.setChecked(true);
			} else
				rb.setChecked(false);
		}
		tvName.setText(vo.getStudent_nick_name());
		tvAddr.setText(vo.getAddress());
	}

	/**
	 * The order of the adds fixes which layout button holds which option index.
	 */
	private void initView() {
		rg = (FlowRadioGroup1) findViewById(R.id.rg);
		rbList.add((RadioButton) findViewById(R.id.rb_1));
		rbList.add((RadioButton) findViewById(R.id.rb_2));
		rbList.add((RadioButton) findViewById(R.id.rb_3));
		rbList.add((RadioButton) findViewById(R.id.rb_4));
		rbList.add((RadioButton) findViewById(R.id.rb_5));
		rbList.add((RadioButton) findViewById(R.id.rb_6));
		rbList.add((RadioButton) findViewById(R.id.rb_7));
		rbList.add((RadioButton) findViewById(R.id.rb_8));
		rbList.add((RadioButton) findViewById(R.id.rb_9));
		rbList.add((RadioButton) findViewById(R.id.rb_10));
		rbList.add((RadioButton) findViewById(R.id.rb_11));
		rbList.add((RadioButton) findViewById(R.id.rb_12));
		rbList.add((RadioButton) findViewById(R.id.rb_13));
		rbList.add((RadioButton) findViewById(R.id.rb_14));
		rbList.add((RadioButton) findViewById(R.id.rb_15));
		rbList.add((RadioButton) findViewById(R.id.rb_16));

		tvName = (TextView) findViewById(R.id.tv_name);
		tvAddr = (TextView) findViewById(R.id.tv_addr);
		tvFirstTime = (TextView) findViewById(R.id.tv_first_time);

		tvRefuse = (Button) findViewById(R.id.tv_refuse);
		btOK = (Button) findViewById(R.id.withDrawConfirmButton);

		rlFirstTime = (RelativeLayout) findViewById(R.id.rl_first_time);
		ivPhone = (ImageView) findViewById(R.id.iv_phone);
		ivMsg = (ImageView) findViewById(R.id.iv_msg);
		ivAdd = (ImageView) findViewById(R.id.iv_add);
		ivSub = (ImageView) findViewById(R.id.iv_subtract);
	}

	private void initValue() {
		mCustom.setTitleText("设置课时");
		// The title's left area is the one control that works before the order data arrives.
		mCustom.getleftlay().setOnClickListener(this);

	}

	@Override
	public void onBackPressed() {
		// Back behaves the same as the title's back area: the screen closes with result code
		// 60006.
		thisFinish(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			thisFinish(false);
			break;
		case R.id.rl_first_time:
			// The chosen date comes back through myDialogListenerImpl.changeFirstDate, which
			// stores dateStr and shows it.
			new MyCChooseDialog(this, myDialogListenerImpl, 9);
			break;

		case R.id.tv_refuse:
			bu54Dialog myDialog = new bu54Dialog(this);
			myDialog.showRefuseDialog(vo, SetClassActivity.this);
			break;
		case R.id.withDrawConfirmButton:
			// A visit time is required before saving; without one, a toast is shown and nothing is
			// sent.
			if (dateStr == null) {
				Toast.makeText(this, "请选择上门时间", Toast.LENGTH_SHORT).show();
				return;
			}
			saveYuyueInfo();

			break;
		case R.id.iv_phone:
			// ACTION_CALL dials straight away and needs the CALL_PHONE permission on the platform.
			Intent intent = new Intent("android.intent.action.CALL",
					Uri.parse("tel:" + "4000000000"));
			startActivity(intent);
			break;
		case R.id.iv_msg:
			if (GlobalCache.getInstance().isLogin()) {
				Intent intent1 = new Intent(SetClassActivity.this,
						ChatActivity.class);
				intent1.putExtra("userId", vo.getStudent_id());
				intent1.putExtra("nick_name", vo.getStudent_nick_name());
				// The newer avatar field wins when it is present; otherwise the older one is sent.
				if (vo.getStudent_avatar_new() != null) {
					intent1.putExtra("avatar", vo.getStudent_avatar_new());
				} else {
					intent1.putExtra("avatar", vo.getStudent_avatar());
				}
				intent1.putExtra("gender", vo.getStudent_gender());
				intent1.putExtra("role", 1);
				startActivity(intent1);
			} else {
				Intent intent2 = new Intent(this, LoginActivity.class);
				startActivity(intent2);
			}
			break;
		case R.id.iv_add:
			// Adding has no upper bound; subtracting stops at minHour. For example, with minHour
			// 2, hours go from 3 to 2 and then stay at 2.
			planVO.coursecardHour++;
			break;
		case R.id.iv_subtract:
			if (planVO.coursecardHour > minHour)
				planVO.coursecardHour--;
			break;
		}
	}

	/**
	 * The result code is 60006 whatever the argument is.
	 */
	private void thisFinish(boolean bol) {
		setResult(60006);
		finish();
	}

	/**
	 * Confirms the current hour count. The send button saves through saveYuyueInfo, whose callback
	 * closes the screen or offers the plan dialog.
	 */
	public void showDialogOk() {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		customBuilder.setTitle("设置成功");
		customBuilder.setMessage("您设置了" + planVO.coursecardHour + "小时课时是否立即发送");
		customBuilder.setPositiveButton("发送",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						saveYuyueInfo();
						dialog.cancel();
						dialog.dismiss();
					}
				});
		customBuilder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						dialog.dismiss();

					}
				});
		CustomDialog d = customBuilder.create();
		d.show();
	}

	/**
	 * Offered after a save when the application reports the teacher plan as open. Either button
	 * closes this screen, but "set now" first opens TeachingPlanActivity with planVO.
	 */
	public void showDialogSetPlan() {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		customBuilder.setTitle("温馨提醒");
		customBuilder.setMessage("您是否要为该同学设置教学计划？");
		customBuilder.setUmengDismiss("shezhijiaoxuejihuaceng_dismiss");
		customBuilder.setUmengShow("shezhijiaoxuejihuaceng_show");
		customBuilder.setPositiveButton("马上设置",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The plan screen is not opened without a positive hour count; the dialog
						// then stays open.
						if(planVO.coursecardHour<=0){
							Toast.makeText(SetClassActivity.this, "请设置课时卡", Toast.LENGTH_SHORT).show();
							return;
						}
						Intent intent = new Intent(SetClassActivity.this,
								TeachingPlanActivity.class);
						intent.putExtra("planVo", planVO);
						startActivity(intent);
						dialog.cancel();
						dialog.dismiss();
						thisFinish(true);
					}
				});
		customBuilder.setNegativeButton("稍后设置",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						dialog.dismiss();
						thisFinish(true);
					}
				});
		CustomDialog d = customBuilder.create();
		d.show();
	}

	// 确认选择后回调
	public MyDialogListenerImpl myDialogListenerImpl = new MyDialogListenerImpl() {
		@Override
		public void changeFirstDate(String date) {
			// Filling dateStr here is what lets the confirm button's save go ahead.
			dateStr = date;
			tvFirstTime.setText(date);
		}
	};
	/**
	 * Shared callback for saveCourseCardInfo. On success it either shows the plan prompt or closes
	 * straight away, depending on isTeacherPlanOpen.
	 */
	public BaseRequestCallback saveInfoCallBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int code, Object obj) {
			dismissProgressDialog();
			Toast.makeText(SetClassActivity.this, "设置成功", Toast.LENGTH_SHORT)
					.show();
			Bu54Application application = (Bu54Application)getApplication();
					if(application.isTeacherPlanOpen()){
						showDialogSetPlan();
					}else{
			           thisFinish(true);
					}
		}

		@Override
		public void onError(int code, String message) {
			// On failure the server's message is shown and the screen stays open, so the teacher
			// can try again.
			dismissProgressDialog();
			Toast.makeText(SetClassActivity.this, message, Toast.LENGTH_SHORT)
					.show();
		}
	};

	/**
	 * Builds a new order VO instead of sending vo. Hours come from planVO, the visit time from
	 * dateStr, the area from the cached teacher detail when there is one, and the rest is copied
	 * from the loaded order.
	 */
	private void saveYuyueInfo() {
		CourseCardRegisTrationOrderForTeacherVO tovo = new CourseCardRegisTrationOrderForTeacherVO();
		tovo.setTotal_hours(planVO.coursecardHour + "");
		Account account = GlobalCache.getInstance().getAccount();
		TeacherDetail yourDetail = null;
		if (null != account) {
			yourDetail = account.getTeacherDetail();
			if (yourDetail != null) {
				tovo.setArea_id(yourDetail.getArea_id());
			}
		}
		tovo.setDoor_time(dateStr);
		tovo.setStatus(vo.getStatus());
		tovo.setGrade_code(vo.getGrade_code());
		tovo.setSubject_code(vo.getSubject_code());
		tovo.setSubject_name(vo.getSubject_name());
		tovo.setAddress(vo.getAddress());
		tovo.setFdsubject(vo.getFdsubject());
		tovo.setUserId(vo.getUserId());
		tovo.setOrderid(vo.getOrderid());
		tovo.setStudent_id(vo.getStudent_id());
		tovo.setRank(vo.getRank());
		// Unit hours fall back to "1" when the order gives none.
		if( vo != null && vo.getUnit_hours()!=null){
			tovo.setUnit_hours(vo.getUnit_hours());
		}else{
			tovo.setUnit_hours("1");
		}
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(tovo);
		showProgressDialog();
		// The progress dialog shown above is dismissed by saveInfoCallBack on both success and
		// error.
		HttpUtils_2.httpPost(SetClassActivity.this,
				"/api/registrationOrders/saveCourseCardInfo", request,
				saveInfoCallBack);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void finish() {
		super.finish();
	}

}

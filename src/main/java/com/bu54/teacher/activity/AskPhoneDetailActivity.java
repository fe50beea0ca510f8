/*
 * Shows one phone-consultation request, read from the intent extra "data", and lets the teacher
 * call the student back or refuse the request. onCreate builds the title bar, binds views in
 * findview, then sets the title and fills the fields, in that order, because initActionBar and
 * updateUI need both the views and the data. The refuse button opens a reason dialog whose
 * callback posts a refusal. The call button posts a calling request. On success both paths ask
 * PhoneAskFragment's static refresh hook to reload its list and set RESULT_OK, but only a refusal
 * closes the screen.
 */
package com.bu54.teacher.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.bean.Area;
import com.bu54.teacher.db.AreaDbHelper;
import com.bu54.teacher.fragment.PhoneAskFragment;
import com.bu54.teacher.manager.LoginManager;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.CallingRequest;
import com.bu54.teacher.net.vo.TproposeMobileVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.TextUtil;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.CustomTitle;
import com.bu54.teacher.view.bu54Dialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AskPhoneDetailActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private ImageView mImageHeader;
    private TextView mTextViewName;
    private TextView mTextViewTag;
    private TextView mTextViewStatus;
    private TextView mTextViewYuyueTime;
    private TextView mTextViewOrderNum;
    private TextView mTextViewDesc;
    private TextView mTextViewTimeDuration;
    private TextView mTextViewFei;
    private CustomTitle mCustom;
    private TproposeMobileVO data;
    private View mButtonCall;
    private View mButtonRefuse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, 5);
        mCustom.setContentLayout(R.layout.activity_ask_phone_detail);
        setContentView(mCustom.getMViewGroup());
        // When the extra is absent, data stays null, and updateUI and initActionBar then leave the
        // views and title unfilled.
        data = (TproposeMobileVO) getIntent().getSerializableExtra("data");
        findview();
        initActionBar();
        updateUI();
    }

    private void updateUI() {
        if (data != null) {
            if (!TextUtils.isEmpty(data.getStudent_avatar())) {
                ImageLoader.getInstance(this).DisplayImage(
                        data.getStudent_avatar(), mImageHeader);
            }
            mTextViewDesc.setText(data.getConsult_desc());
            mTextViewStatus.setText(data.getServeiceStatusName());
            // The area is looked up by area_id, and the result decides the final tag text below.
            Area area = AreaDbHelper.getInstance().getAreaByCode(data.getArea_id());
            mTextViewName.setText(data.getStudent_name());
            mTextViewTag.setText(Util.getSex(data.getGender()) + "　" + data.getCity());

            // When the area code resolves, the tag shows sex and the area's city name; otherwise
            // it shows only the sex. Either branch replaces the text set just above.
            if (area != null) {
                mTextViewTag.setText(Util.getSex(data.getGender()) + "　" +
                        area.getCityName());
            } else {
                mTextViewTag.setText(Util.getSex(data.getGender()));
            }
            // The unit suffix for the fee is "元" for type "15" and "学豆" for any other type.
            String mZHText = "学豆";
            if ("15".equalsIgnoreCase(data.getType()))
                mZHText = "元";
            // Any status other than "0" and "1" gets labels for a call that already took place,
            // and it resets the description title. Statuses "0" and "1" get the "hoped for" and
            // "booked" wording, with wider-spaced labels.
            if (!"0".equalsIgnoreCase(data.getService_status()) && !"1".equalsIgnoreCase(data.getService_status())) {

                if (!TextUtils.isEmpty(data.getOrder_id())) {
                    mTextViewOrderNum.setVisibility(View.VISIBLE);
                    mTextViewOrderNum.setText("订   单   号：" + data.getOrder_id());
                } else {
                    mTextViewOrderNum.setVisibility(View.GONE);
                }
                mTextViewYuyueTime.setText("回拨时间：" + data.getApply_time());
                mTextViewTimeDuration.setText("通话时长：" + data.getAppoint_long() + "分钟");

                if (!TextUtils.isEmpty(data.getAmount())) {
                    // TextUtil colours the amount red (#ff5959) and the unit is appended after it.
                    // For example, amount "30" with type "15" reads 服务费用：30元.
                    SpannableStringBuilder feibuilder = TextUtil.setForegroundColor(data.getAmount(), Color
                            .parseColor("#ff5959"));
                    feibuilder.append(mZHText);
                    SpannableStringBuilder builder1 = new SpannableStringBuilder();
                    builder1.append("服务费用：").append(feibuilder);
                    mTextViewFei.setText(builder1);
                } else {
                    mTextViewFei.setText("服务费用：");
                }
                ((TextView) (findViewById(R.id.textview_des_title))).setText("问题描述：");

            } else {

                if (!TextUtils.isEmpty(data.getOrder_id())) {
                    mTextViewOrderNum.setVisibility(View.VISIBLE);
                    mTextViewOrderNum.setText("订        单       号：" + data.getOrder_id());
                } else {
                    mTextViewOrderNum.setVisibility(View.GONE);
                }
                mTextViewYuyueTime.setText("希望回拨时间：" + data.getApply_time());
                mTextViewTimeDuration.setText("预约通话时长：" + data.getAppoint_long() + "分钟");

                if (!TextUtils.isEmpty(data.getAmount())) {
                    SpannableStringBuilder feibuilder = TextUtil.setForegroundColor(data.getAmount(), Color
                            .parseColor("#ff5959"));
                    feibuilder.append(mZHText);
                    SpannableStringBuilder builder1 = new SpannableStringBuilder();
                    builder1.append("服  务    费  用：").append(feibuilder);
                    mTextViewFei.setText(builder1);
                } else {
                    mTextViewFei.setText("服  务    费  用：");
                }


            }

            // Only status "1" shows the refuse and call buttons, and every other status hides
            // both. This means the actions in onClick can only be reached for that status.
            if ("1".equalsIgnoreCase(data.getService_status())) {
                mButtonRefuse.setVisibility(View.VISIBLE);
                mButtonCall.setVisibility(View.VISIBLE);

            } else {
                mButtonRefuse.setVisibility(View.GONE);
                mButtonCall.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Binds every view updateUI writes to and registers this activity as click listener for both
     * buttons, so it must run before updateUI.
     */
    private void findview() {
        mImageHeader = (ImageView) findViewById(R.id.imageview_header);
        mTextViewName = (TextView) findViewById(R.id.textview_name);
        mTextViewTag = (TextView) findViewById(R.id.textview_tag);
        mTextViewOrderNum = (TextView) findViewById(R.id.textview_order_num);
        mTextViewYuyueTime = (TextView) findViewById(R.id.textview_yuyue_time);
        mTextViewTimeDuration = (TextView) findViewById(R.id.textview_yuyue_duratioin);
        mTextViewDesc = (TextView) findViewById(R.id.textview_desc);
        mTextViewStatus = (TextView) findViewById(R.id.textview_status);
        mTextViewFei = (TextView) findViewById(R.id.textview_fei);
        mButtonRefuse = findViewById(R.id.button_refuse);
        mButtonCall = findViewById(R.id.button_call);
        mButtonRefuse.setOnClickListener(this);
        mButtonCall.setOnClickListener(this);
    }

    /**
     * The left title area routes to the ab_standard_leftlay case in onClick, which closes the
     * screen.
     */
    private void initActionBar() {
        if(data!=null){
            mCustom.setTitleText("与" + data.getStudent_name() + "的电话咨询");
        }
        mCustom.getleftlay().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id: the left title area closes the screen, refuse opens the reason
        // dialog, and call posts the call request.
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                this.finish();
                break;
            case R.id.button_refuse:
                MobclickAgent.onEvent(this, "dianhuazixun_jujie_click");
                // These two preset reasons are offered in the dialog alongside whatever text it
                // returns through the callback.
                ArrayList<String> datas = new ArrayList<String>();
                datas.add("该问题不在我的解答范围内");
                datas.add("分配错误");
                final bu54Dialog mRefuseDialog = new bu54Dialog(this);
                mRefuseDialog.setRefuseReasonCallback(new bu54Dialog.RefuseReasonCallback() {
                    @Override
                    public void onReasonCallback(String re) {
                        String reason = re;
                        // A reason over 200 characters keeps the dialog open and shows a toast. An
                        // empty or null reason passes straight through to requestRefuse.
                        if (!TextUtils.isEmpty(reason) && reason.length() > 200) {
                            Toast.makeText(AskPhoneDetailActivity.this, "拒单理由不能超过200字", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The dialog is dismissed before the request so a second tap cannot resend
                        // the same refusal.
                        mRefuseDialog.dismissRefuseDialog();
                        requestRefuse(reason);
                    }
                });
                mRefuseDialog.showRefuseDialog("拒绝理由", datas);


                break;

            case R.id.button_call:
                MobclickAgent.onEvent(this, "dianhuazixun_huibo_click");
                requestCall();

                break;
            default:
                break;
        }
    }

    private void showCallDialog() {
        Account account = GlobalCache.getInstance().getAccount();
        // Returns without showing anything when no account or teacher detail is cached.
        if (account == null || account.getTeacherDetail() == null)
            return;

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("正在为您转接，请注意接听。");
        builder.setTitle("温馨提示");
        builder.setPositiveButton(
                getResources().getString(R.string.sure),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null)
                            dialog.dismiss();
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.cancle),
                null);
        builder.create().show();
    }

    /**
     * Posts the cached teacher's user id, the teacher mobile number and the order id to the
     * calling endpoint. The progress dialog shown first is dismissed in onFinshed.
     */
    private void requestCall() {
        showProgressDialog();
        CallingRequest request = new CallingRequest();
        // The numeric user id is turned into a string by concatenating it with an empty string.
        request.setTeacherUserId(GlobalCache.getInstance().getAccount().getUserId() + "");

        request.setCalledPhone(data.getTeacher_mobile());
        request.setOrder_id(data.getOrder_id());
        ZJsonRequest zjson = ZJsonRequest.getDefault();
        zjson.setData(request);
        HttpUtils_2.httpPost(this, "api/user/app/calling/teacher", zjson,
                new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int what, Object object) {
                        Toast.makeText(AskPhoneDetailActivity.this, "正在为您转接，请注意接听", Toast.LENGTH_SHORT)
                                .show();
                        // The static hook is set by PhoneAskFragment, so the null check covers the
                        // case where no list has registered one.
                        if (PhoneAskFragment.mRefreshInterface != null) {
                            PhoneAskFragment.mRefreshInterface.refresh(true);
                        }
                        // The result is set, but the screen stays open after a call request.
                        setResult(RESULT_OK);
                    }

                    @Override
                    public void onFinshed(int what, Object object) {
                        super.onFinshed(what, object);
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * When the user is not logged in, it returns before the progress dialog appears, so nothing is
     * shown or sent.
     */
    private void requestRefuse(String reason) {

        if (!LoginManager.getInstance().isLogin()) {
            return;
        }
        showProgressDialog();
        TproposeMobileVO mobile = new TproposeMobileVO();
        mobile.setOrder_id(data.getOrder_id());
        mobile.setReject_reasion(reason);

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(mobile);
        // Type "15" refusals go to online/refuse and all others go to online/refuse/xuedou,
        // matching the unit choice in updateUI.
        HttpUtils_2.httpPost(AskPhoneDetailActivity.this,
                "15".equalsIgnoreCase(data.getType()) ? "online/refuse" : "online/refuse/xuedou",
                zJsonRequest,
                new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int what, Object object) {
                        Toast.makeText(AskPhoneDetailActivity.this, "拒单成功", Toast.LENGTH_SHORT)
                                .show();
                        // The result is set before finish so the caller receives RESULT_OK when
                        // this screen closes.
                        AskPhoneDetailActivity.this.setResult(RESULT_OK);
                        if (PhoneAskFragment.mRefreshInterface != null) {
                            PhoneAskFragment.mRefreshInterface.refresh(true);
                        }
                        AskPhoneDetailActivity.this.finish();

                    }

                    @Override
                    public void onFinshed(int what, Object object) {
                        dismissProgressDialog();
                    }

                });
    }

    /**
     * Required by RadioGroup.OnCheckedChangeListener; it does nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }


}

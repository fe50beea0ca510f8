/*
 * Shows a confirmation screen for renewing an existing course order and lets the user pick how
 * many weeks to book. The CopyOrderBean and DateAndWeekVO from the launching intent fill the
 * labels. Each change of the week count posts week and order id to the amount endpoint, and the
 * reply fills total price and hours. The confirm button posts week, first start date and order id
 * to the copy-order endpoint, guarded by isLoading. On success it opens the payment-channel
 * screen, sets result 1 and finishes. Both requests share the pd dialog field, which every
 * callback cancels and clears.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.bean.CopyOrderBean;
import com.bu54.teacher.custom.ItemPickerDialog;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.DateAndWeekVO;
import com.bu54.teacher.net.vo.OrderAmountResponse;
import com.bu54.teacher.net.vo.PayOrderInfoResponse;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.BuProcessDialog;
import com.bu54.teacher.view.CustomTitle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/** 
 * 续课
 * 名称：CopyCourseActivity.java <br> 
 */
public class CopyCourseActivity extends BaseActivity implements View.OnClickListener {
    /** 自定义标题管理类 */
    private CustomTitle mCustom;
    private RelativeLayout rlTime;
    private TextView tvTotalPrice;
    private TextView tvTotalTime;
    private TextView tvType;
    private TextView tvAddress;
    private TextView tvSubject;
    private TextView tv_teacherName;
    private TextView tvGrade;
    private TextView textView;
    private TextView tvTime;
    /**
     * Progress dialog shared by both requests; each new request replaces it, and every callback
     * cancels it and sets it back to null.
     */
    private BuProcessDialog pd;
    private Button btOk;
    /**
     * Both beans are read from the intent in initDate and then used by initView without a null
     * check, so the launching intent must carry both extras.
     */
    private CopyOrderBean copyOrderBean;
    private DateAndWeekVO dateAndWeekVO;
    /**
     * Number of weeks chosen, starting at 1; it is sent as the week value in both the price
     * request and the order request.
     */
    private int week = 1;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, 5);
        mCustom.setContentLayout(R.layout.confirm_about_class);
        setContentView(mCustom.getMViewGroup());
        // initDate must run before initView, because initView reads copyOrderBean and
        // dateAndWeekVO right away.
        initDate();
        initView();
    }

    private void initDate() {
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("copyOrderBean")) {
                copyOrderBean = (CopyOrderBean) getIntent().getExtras().get("copyOrderBean");
            }
            if (getIntent().getExtras().containsKey("dateAndWeekVO")) {
                dateAndWeekVO = (DateAndWeekVO) getIntent().getExtras().get("dateAndWeekVO");
            }
        }
    }

    private void initView() {
        mCustom.setTitleText("确认约课");
        mCustom.getleftlay().setOnClickListener(this);
        tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        tvTotalTime = (TextView) findViewById(R.id.tv_total_time);
        tvSubject = (TextView) findViewById(R.id.tv_subject);
        tv_teacherName = (TextView) findViewById(R.id.tv_teacherName);
        tv_teacherName.setText(copyOrderBean.getTeacherName());
        tvSubject.setText(Util.getTeacherSubjectString(copyOrderBean.getSubjcetName()));
        btOk = (Button) findViewById(R.id.bt_about_class);
        btOk.setOnClickListener(this);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        // Teacher type "3" and "1" show the address from dateAndWeekVO, and "2" shows a fixed
        // customer-service message instead; any other value leaves both labels as laid out.
        if ("3".equals(copyOrderBean.getTeacherType())) {
            tvType.setText("老师上门");
            tvAddress.setText(dateAndWeekVO.getAddr());
        } else if ("2".equals(copyOrderBean.getTeacherType())) {
            tvType.setText("教学点");
            tvAddress.setText("客服稍后电话联系您");
        } else if ("1".equals(copyOrderBean.getTeacherType())) {
            tvType.setText("学生上门");
            tvAddress.setText(dateAndWeekVO.getAddr());
        }
        tvGrade = (TextView) findViewById(R.id.tv_grade);
        tvGrade.setText(Util.getTeacherGradeString1(dateAndWeekVO.getGrade()));
        textView = (TextView) findViewById(R.id.tv_start_date);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        // Only the first start date is shown; an empty list leaves the label unchanged.
        if (dateAndWeekVO.getStart_date().size() > 0) {
            textView.setText(sdf.format(new Date(dateAndWeekVO.getStart_date().get(0))));
        }
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvTime.setText(week + "周");
        // Fetches the price for the default one week as soon as the screen is built.
        copyCourse();
        tvTime.setTextColor(getResources().getColor(R.color.black));
        rlTime = (RelativeLayout) findViewById(R.id.rl_time);
        rlTime.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_time:
                // The picker offers one entry per bookable week, e.g. getWeek() of 3 gives "辅导1周",
                // "辅导2周", "辅导3周"; with 0 the array is empty and no picker opens.
                int length = dateAndWeekVO.getWeek();
                String[] value = new String[length];
                for (int i = 0; i < dateAndWeekVO.getWeek(); i++) {
                    value[i] = "辅导" + (i + 1) + "周";
                }
                if (value.length > 0) {
                    Intent inte = new Intent(this, ItemPickerDialog.class);
                    inte.putExtra("value", value);
                    // The picker always opens with the first entry selected, whatever week is
                    // currently chosen.
                    inte.putExtra("selectPosition", 0);
                    this.startActivityForResult(inte, 1);
                }
                break;
            case R.id.bt_about_class:
                copyOrder();
                break;
            case R.id.ab_standard_leftlay:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2 is acted on, whatever the request code; a missing "weekCircle" extra
        // falls back to 1 week, and the price is then fetched again.
        if (resultCode == 2) {
            week = data.getIntExtra("weekCircle", 1);
            tvTime.setText(week + "周");
            copyCourse();
        }
    }

    private BaseRequestCallback copyCourseCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int status, Object o) {
            if (pd != null) {
                pd.cancel();
                pd = null;
            }
            OrderAmountResponse responseInfo = (OrderAmountResponse) o;
            tvTotalPrice.setText(responseInfo.getAmount() + "元");
            tvTotalTime.setText(responseInfo.getHour() + "小时");
        }

        @Override
        public void onError(int status, String rawMessage) {
            if (pd != null) {
                pd.cancel();
                pd = null;
            }
            // Clears the totals so that a price for an earlier week selection does not stay on
            // screen after a failed query.
            tvTotalPrice.setText("");
            tvTotalTime.setText("");
            Toast.makeText(CopyCourseActivity.this, "获取价格失败，" + rawMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinshed(int status, Object rt) {
            super.onFinshed(status, rt);
            // Whichever handler runs first closes the dialog; the null check and reset keep later
            // handlers from cancelling it again.
            if (pd != null) {
                pd.cancel();
                pd = null;
            }
        }
    };

    public void copyCourse() {
        // The request carries only the week count and the existing order id; the start date is not
        // needed to price the renewal.
        DateAndWeekVO deleteIntendedTeacher = new DateAndWeekVO();
        deleteIntendedTeacher.setWeek(week);
        deleteIntendedTeacher.setOrderId(dateAndWeekVO.getOrderId());
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(deleteIntendedTeacher);
        pd = BuProcessDialog.showDialog(CopyCourseActivity.this);
        HttpUtils_2.httpPost(CopyCourseActivity.this, "/user/order/amount", zJsonRequest,
                copyCourseCallBack);
    }

    /**
     * 是否在下单中
     */
    private boolean isLoading = false;

    /**
     * Sends the chosen week count, the first start date and the order id; get(0) needs a non-empty
     * start date list. isLoading stops a second post while one is still pending.
     */
    public void copyOrder() {
        DateAndWeekVO deleteIntendedTeacher = new DateAndWeekVO();
        deleteIntendedTeacher.setWeek(week);
        ArrayList list = new ArrayList<>();
        list.add(dateAndWeekVO.getStart_date().get(0));
        deleteIntendedTeacher.setStart_date(list);
        deleteIntendedTeacher.setOrderId(dateAndWeekVO.getOrderId());
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(deleteIntendedTeacher);
        pd = BuProcessDialog.showDialog(CopyCourseActivity.this);
        if (!isLoading) {
            isLoading = true;
            HttpUtils_2.httpPost(CopyCourseActivity.this, "/api/user/pay/copyorder/", zJsonRequest,
                    copyOrderCallBack);
        }
    }

    private BaseRequestCallback copyOrderCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int status, Object o) {
            if (pd != null) {
                pd.cancel();
                pd = null;
            }
            Toast.makeText(CopyCourseActivity.this, "下单成功", Toast.LENGTH_SHORT).show();
            PayOrderInfoResponse responseInfo = (PayOrderInfoResponse) o;
            // The new order id is passed on under the key "tadeNum", spelled as it stands,
            // together with the amount and teacher id.
            String tradeNum = responseInfo.getOrderId();
            String tradePrice = responseInfo.getOrderAmount();
            String teacherId = responseInfo.getTeacherId();
            Intent intent = new Intent(CopyCourseActivity.this, OrderPaySelectPayChannel.class);
            intent.putExtra("tadeNum", tradeNum);
            intent.putExtra("teacherId", teacherId);
            intent.putExtra("tradePrice", tradePrice);
            CopyCourseActivity.this.startActivity(intent);
            isLoading = false;
            HashMap<String, String> map = new HashMap<>();
            Account account = GlobalCache.getInstance().getAccount();
            map.put("teacherId", teacherId + "");
            map.put("tadeNum", "" + tradeNum);
            map.put("tradePrice", "" + tradePrice);
            map.put("studentId", "" + account.getUserId());
            // 取金额的整数部分
            int dotIndex = tradePrice.lastIndexOf(".");
            // Keeps the text before the last dot, e.g. "120.50" has dotIndex 3 and gives "120",
            // while "80" has no dot and stays "80".
            String valStr = dotIndex >= 0 ? tradePrice.substring(0, dotIndex) : tradePrice;
            Integer val = new Integer(valStr);
            // 下单成功
            setResult(1);
            finish();
        }

        @Override
        public void onError(int status, String rawMessage) {
            if (pd != null) {
                pd.cancel();
                pd = null;
            }
            // Resetting the flag lets the user press confirm again to retry after a failure.
            isLoading = false;
            Toast.makeText(CopyCourseActivity.this, "续课失败，" + rawMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinshed(int status, Object rt) {
            super.onFinshed(status, rt);
            if (pd != null) {
                pd.cancel();
                pd = null;
            }
            // Cleared here as well, so the confirm button works again after any finished request.
            isLoading = false;
        }
    };
}

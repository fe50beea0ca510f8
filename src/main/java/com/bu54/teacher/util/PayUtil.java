/*
 * pay shows the progress dialog and posts the order id to the payorder detail endpoint. On a
 * PayOrderResponseVO result it starts PayActivity with the detail, amount, teacher and student
 * ids, and a label from tradeInfo. The dialog is dismissed in onFinshed. A null activity or empty
 * order id sends nothing and shows no dialog.
 */
package com.bu54.teacher.util;

import android.content.Intent;
import android.text.TextUtils;

import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.activity.PayActivity;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.PayOrderResponseVO;
import com.bu54.teacher.net.vo.UserInfoRequest;
import com.bu54.teacher.net.zjson.ZJsonRequest;

/**
 * 支付入口: loads the order's detail, then opens the cashier (PayActivity) for request 11001. The
 * cashier answers 11002 (paid), 11003 (failed) or 11004 (failed, with the order), which
 * BaseActivity.onActivityResult turns into onPaySuccess / onPayFail.
 */
public class PayUtil {

    public static final int REQUEST_CODE_PAY = 11001;

    /** What is being paid: shown as the cashier's trade info. */
    public static final int PAY_TYPE_ORDER = 0;
    public static final int PAY_TYPE_XUEDOU = 1;
    public static final int PAY_TYPE_LIVE = 2;

    public static void pay(BaseActivity activity, String orderId) {
        pay(activity, orderId, PAY_TYPE_ORDER);
    }

    /**
     * payType only changes the label from tradeInfo; any value other than 1 or 2 is treated as an
     * order payment.
     */
    public static void pay(final BaseActivity activity, final String orderId, final int payType) {
        if (activity == null || TextUtils.isEmpty(orderId)) {
            return;
        }
        UserInfoRequest user = new UserInfoRequest();
        user.setPayOrderId(orderId);
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(user);
        activity.showProgressDialog();
        HttpUtils_2.httpPost(activity, "api/second/payorder/detail", request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int code, Object result) {
                // A finishing activity or a result of another type stops here without opening the
                // cashier, and the dialog is left to onFinshed.
                if (activity.isFinishing() || !(result instanceof PayOrderResponseVO)) {
                    return;
                }
                PayOrderResponseVO detail = (PayOrderResponseVO) result;
                Intent intent = new Intent(activity, PayActivity.class);
                intent.putExtra("orderDetail", detail);
                intent.putExtra("tadeNum", orderId);
                intent.putExtra("tradePrice", detail.getAmount());
                intent.putExtra("tradeInfo", tradeInfo(detail, payType));
                intent.putExtra("teacherId", detail.getTeacherId());
                intent.putExtra("userId", detail.getStudentUserId());
                activity.startActivityForResult(intent, REQUEST_CODE_PAY);
            }

            @Override
            public void onFinshed(int code, Object result) {
                activity.dismissProgressDialog();
            }
        });
    }

    /**
     * Order payments use the subject name and fall back to a generic label when it is empty; e.g.
     * type 0 with subject 数学 gives 数学.
     */
    private static String tradeInfo(PayOrderResponseVO detail, int payType) {
        if (payType == PAY_TYPE_XUEDOU) {
            return "购买学豆";
        }
        if (payType == PAY_TYPE_LIVE) {
            return "直播课";
        }
        if (!TextUtils.isEmpty(detail.getSubjectName())) {
            return detail.getSubjectName();
        }
        return "订单支付";
    }
}

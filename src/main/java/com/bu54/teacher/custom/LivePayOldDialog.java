/*
 * Shows the pay prompt for a live session, where the user picks an interactive seat or an observer
 * seat and sees the matching price and message. initView fills the views from the LiveOnlineVO.
 * Its branches depend on the interact count and the hasinteract and is_observe flags.
 * setButtonText sets the isQiangdan flag, and the pay click reads that flag to choose how to call
 * placeOrder. placeOrder posts the order. A positive price on success sends the order id to
 * PayUtil, and a zero price notifies the LivePayListener. Error 7501 goes through noHudongFinish,
 * which either reports failure or switches the dialog to observer-only. liveData is shared by all
 * of these and is changed in place when interactive seats run out.
 */
package com.bu54.teacher.custom;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.live.model.CurLiveInfo;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.LiveOnlineVO;
import com.bu54.teacher.net.vo.PayOrderResponseVO;
import com.bu54.teacher.net.vo.TproposeMobileVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.PayUtil;
import com.bu54.teacher.util.Util;

import java.text.SimpleDateFormat;

public class LivePayOldDialog extends Dialog {

    private TextView mButtonPay;
    private View mButtonBack;
    private LivePayListener livePayListener;
    private LiveOnlineVO liveData;

    private TextView tvTime, tvTitle, tvContent, tvPrice;

    private RadioGroup rg;
    private RadioButton rbHudong, rbPangguan;
    private LinearLayout llSelect;
    private BaseActivity activity;
    /**
     * True when the price for the mode last passed to setButtonText is zero or can't be parsed;
     * the pay click then claims a seat instead of paying.
     */
    private boolean isQiangdan;
    /**
     * 直播试听结束后的回调,来通知是否支付成功
     */
    public interface LivePayListener {
        /**
         * 下单成功且无需支付时回调
         * @param data
         */
        void paySuccess(PayOrderResponseVO data);

        /**
         * 互动名额已被抢光且没有旁听名额时回调
         * @param code
         */
        void payFail(int code);

    }

    public LivePayListener getLivePayListener() {
        return livePayListener;
    }

    public void setLivePayListener(LivePayListener livePayListener) {
        this.livePayListener = livePayListener;
    }

    /**
     * isCancel goes straight to setCancelable; the two-argument constructor passes false, so back
     * and outside taps don't close the prompt.
     */
    public LivePayOldDialog(BaseActivity paramContext, LiveOnlineVO data, boolean isCancel) {
        super(paramContext, R.style.dialog);
        initView(paramContext, data, isCancel);
    }

    public LivePayOldDialog(BaseActivity paramContext, LiveOnlineVO data) {
        super(paramContext, R.style.dialog);
        initView(paramContext, data, false);
    }

    private void initView(BaseActivity paramContext, LiveOnlineVO data, boolean isCancel) {
        liveData = data;
        activity = paramContext;

        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.dialog_live_taste_over_new);

        mButtonPay = (TextView) findViewById(R.id.button_to_pay);
        mButtonBack =  findViewById(R.id.btn_back);
        tvTime = (TextView) findViewById(R.id.tv_start_time);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        rg = (RadioGroup) findViewById(R.id.rg);
        rbHudong = (RadioButton) findViewById(R.id.rb_hudong);
        rbPangguan = (RadioButton) findViewById(R.id.rb_pangguan);
        llSelect = (LinearLayout) findViewById(R.id.ll_select);

        tvTitle.setText(liveData.getO_title());
        String nickname = liveData.getUser_nickname();

        String room_type = liveData.getRoom_type();
        String interactStr = liveData.getInteract_num();
        // A missing or non-numeric count leaves 0. For example, "abc" gives 0 and selects the
        // no-interaction branch further down.
        int interactNum = 0;
        try {
            interactNum = Integer.parseInt(interactStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (liveData.getStart_time() != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
            tvTime.setText(sdf.format(liveData.getStart_time()));
        }

        // hasinteract "0" is tested before is_observe, so the observer-only layout wins even when
        // is_observe is also "0".
        if (interactNum > 0) {
            //有互动名额数
            llSelect.setVisibility(View.VISIBLE);
            String hasinteract = liveData.getHasinteract();
            String is_observe = liveData.getIs_observe();
            if ("0".equals(hasinteract)) {
                //无互动名额，有旁观名额
                rbPangguan.setChecked(true);
                rbHudong.setVisibility(View.GONE);
                rbPangguan.setVisibility(View.VISIBLE);
                tvPrice.setText("￥" + liveData.getPrice_online());
                setButtonText(false);
                tvContent.setText("您好，欢迎您来到" + nickname + "的直播课堂，您来晚了，互动名额已被抢光了，您还可以选择旁听哦！");
            } else if ("0".equals(is_observe)) {
                //有互动名额，无旁观名额
                rbHudong.setChecked(true);
                rbPangguan.setVisibility(View.GONE);
                rbHudong.setVisibility(View.VISIBLE);
                tvPrice.setText("￥" + liveData.getInteract_money());
                setButtonText(true);
                // Room type "2" and a free time of "0" both give the text without minutes.
                // Otherwise the minutes are inserted, e.g. free time "5" gives "您已体验了5分钟".
                if ("2".equals(room_type)) {
                    tvContent.setText("您好，该直播是付费课程，即刻支付流量费和老师互动！");
                } else {
                    if ("0".equals(liveData.getLive_free_time())) {
                        tvContent.setText("您好，该直播是付费课程，即刻支付流量费和老师互动！");
                    } else {
                        tvContent.setText("您好，该直播是付费课程，您已体验了" + liveData.getLive_free_time() + "分钟，即刻支付流量费和老师互动！");
                    }
                }
            }else {
                //有互动名额和旁观名额
                rbHudong.setChecked(true);
                rbHudong.setVisibility(View.VISIBLE);
                rbPangguan.setVisibility(View.VISIBLE);
                tvPrice.setText("￥" + liveData.getInteract_money());
                setButtonText(true);
                if ("2".equals(room_type)) {
                    tvContent.setText("您好，该直播是付费课程，即刻支付流量费继续旁听，更有互动名额等着您哦！");
                } else {
                    if ("0".equals(liveData.getLive_free_time())) {
                        tvContent.setText("您好，该直播是付费课程，即刻支付流量费继续旁听，更有互动名额等着您哦！");
                    } else {
                        tvContent.setText("您好，该直播是付费课程，您已体验了" + liveData.getLive_free_time() + "分钟，即刻支付流量费继续旁听，更有互动名额等着您哦！");
                    }
                }
            }
        } else {
            //无互动名额
            llSelect.setVisibility(View.GONE);
            // The selector row is hidden, but the observer button is still checked, because the
            // click handler and placeOrder read the checked id and so send type "1".
            rbPangguan.setChecked(true);
            rbHudong.setVisibility(View.GONE);
            rbPangguan.setVisibility(View.VISIBLE);
            tvPrice.setText("￥" + liveData.getPrice_online());
            setButtonText(false);
            if ("2".equals(room_type)) {
                tvContent.setText("欢迎您来到" + nickname + "的直播课堂，本直播是付费课程，您需要支付流量费才可以继续观看！");
            } else {
                if ("0".equals(liveData.getLive_free_time())) {
                    tvContent.setText("欢迎您来到" + nickname + "的直播课堂，本直播是付费课程，您需要支付流量费才可以继续观看！");
                } else {
                    tvContent.setText("欢迎您来到" + nickname + "的直播课堂，本直播是付费课程，您已体验了" + liveData.getLive_free_time() + "分钟您需要支付流量费才可以继续观看！");
                }
            }
        }

        // Only the price follows the radio choice; the button text and isQiangdan stay as
        // setButtonText last left them.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_pangguan) {
                    tvPrice.setText("￥" + liveData.getPrice_online());
                } else {
                    tvPrice.setText("￥" + liveData.getInteract_money());
                }
            }
        });

        setCancelable(isCancel);
        mButtonPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When Util.quickClick() reports true, the click is dropped.
                if (Util.quickClick()) {
                    return;
                }
                // Example: interact_money "0" parses to 0 in setButtonText, so isQiangdan is true
                // and the button reads 抢名额.
                if (isQiangdan) {
                    //抢名额
                    if (rg.getCheckedRadioButtonId() == R.id.rb_pangguan) {
                        // placeOrder(false, ...) shows no progress, and its onSuccess then does
                        // nothing. So the listener gets paySuccess with interaction type "1" here,
                        // right after the request is sent and not after the reply.
                        placeOrder(false, LivePayDialog.parsePrice(liveData.getPrice_online()));
                        if(livePayListener !=null){
                            PayOrderResponseVO vo=new PayOrderResponseVO();
                            vo.setInteraction_type("1");
                            livePayListener.paySuccess(vo);
                        }
                    } else {
                        // An interactive claim shows progress. On success with a price of zero or
                        // less, onSuccess reports interaction type "0".
                        placeOrder(true, LivePayDialog.parsePrice(liveData.getInteract_money()));
                    }
                } else {
                    if (rg.getCheckedRadioButtonId() == R.id.rb_pangguan) {
                        // This paid path shows progress. On success, a positive price hands the
                        // order to PayUtil.pay.
                        placeOrder(true, Double.parseDouble(liveData.getPrice_online()));
                    } else {
                        placeOrder(true, Double.parseDouble(liveData.getInteract_money()));
                    }
                }
            }
        });
    }

    /**
     * 根据价格设置按钮文字
     *
     * @param isInteract 是互动还是旁观
     */
    private void setButtonText(boolean isInteract) {
        // An empty or unparsable price keeps m at 0. For example, "12.5" gives 去支付, while "0" or
        // "" gives 抢名额 for interactive or 确定 for observer.
        if (isInteract) {
            String interactMoney = liveData.getInteract_money();
            double m = 0;
            try {
                m = Double.parseDouble(interactMoney);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (m > 0) {
                isQiangdan = false;
                mButtonPay.setText("去支付");
            } else {
                isQiangdan = true;
                mButtonPay.setText("抢名额");
            }
        } else {
            String price = liveData.getPrice_online();
            double m = 0;
            try {
                m = Double.parseDouble(price);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (m > 0) {
                isQiangdan = false;
                mButtonPay.setText("去支付");
            } else {
                isQiangdan = true;
                mButtonPay.setText("确定");
            }
        }
    }

    /**
     * Switches to observer-only from outside, as the 7501 branch of noHudongFinish does, and marks
     * liveData as having no interactive seats.
     */
    public void setPangguanView() {
        liveData.setHasinteract("0");
        rbPangguan.setChecked(true);
        rbHudong.setVisibility(View.GONE);
        rbPangguan.setVisibility(View.VISIBLE);
        tvPrice.setText("￥" + liveData.getPrice_online());
        setButtonText(false);
        tvContent.setText("您好，欢迎您来到" + liveData.getUser_nickname() + "的直播课堂，您来晚了，互动名额已被抢光了，您还可以选择旁听哦！");
    }

    public View getButtonBack() {
        return mButtonBack;
    }

    /**
     * 下单，然后根据支付金额的多少进行判断
     */
    public void placeOrder(final boolean isShowProgress, final double price) {
        // Progress is shown only for calls whose onSuccess acts on the result; onSuccess dismisses
        // it on its non-paying paths.
        if (isShowProgress) {
            activity.showProgressDialog(false, false);
        }

        TproposeMobileVO tproposeVO = new TproposeMobileVO();
        // The teacher id comes from the CurLiveInfo host, the student id from the cached account,
        // and the consult id from the live data's o_id.
        tproposeVO.setTeacher_id(CurLiveInfo.getHostID() + "");
        tproposeVO.setStudent_id(GlobalCache.getInstance().getAccount().getUserId() + "");
        tproposeVO.setConsult_id(liveData.getO_id());
        // The order type follows the current radio selection: "1" for observer, "3" otherwise.
        if (rg.getCheckedRadioButtonId() == R.id.rb_pangguan) {
            tproposeVO.setType("1");
        } else {
            tproposeVO.setType("3");
        }

        ZJsonRequest zRequest = ZJsonRequest.getDefault();
        zRequest.setData(tproposeVO);
        HttpUtils_2.httpPost(activity,
                "get/save/live/online",
                zRequest, new BaseRequestCallback() {
                    @Override
                    public void onError(final int code, String paramString) {
                        // Every error goes to noHudongFinish, which acts only on code 7501.
                        noHudongFinish(code);
                    }

                    @Override
                    public void onFinshed(int paramInt, Object paramObject) {
                    }

                    @Override
                    public void onSuccess(int code, Object data) {

                        // Without progress, as in the observer claim, the reply is ignored.
                        if (isShowProgress) {

                            if (data != null) {
                                TproposeMobileVO order = (TproposeMobileVO) data;
                                // With a positive price, the order id goes to PayUtil.pay with 2;
                                // this path doesn't dismiss the progress dialog here.
                                if (price > 0) {
                                    PayUtil.pay(activity, order.getOrder_id(), 2);
                                } else {
                                    if (livePayListener != null) {
                                        PayOrderResponseVO vo=new PayOrderResponseVO();
                                        vo.setInteraction_type("0");
                                        livePayListener.paySuccess(vo);
                                    }
                                    activity.dismissProgressDialog();
                                }
                            } else {
                                activity.dismissProgressDialog();
                            }
                        }
                    }

                });

    }

    private void noHudongFinish(int code) {
        // On 7501, if is_observe is "0" there is no seat left, so the listener gets payFail.
        // Otherwise the dialog and liveData switch to observer-only with the observer price.
        if (code == 7501) {
            //互动名额已被抢光
            if ("0".equals(liveData.getIs_observe())) {
                if(livePayListener!=null){
                    livePayListener.payFail(code);
                }
            } else {
                liveData.setHasinteract("0");
                rbPangguan.setChecked(true);
                rbHudong.setVisibility(View.GONE);
                rbPangguan.setVisibility(View.VISIBLE);
                tvPrice.setText("￥" + liveData.getPrice_online());
                setButtonText(false);
                tvContent.setText("您好，欢迎您来到" + liveData.getUser_nickname() + "的直播课堂，您来晚了，互动名额已被抢光了，您还可以选择旁听哦！");
            }
        }
    }
}

/*
 * Lets a teacher choose how many class hours to set for an order and returns that count to the
 * caller. onCreate first asks the server for the reward tiers for this teacher (stored in ts),
 * reads the order id from the intent, binds the views, then fetches the order itself. Only when
 * the order arrives does setViewData fill up to 16 radio buttons with course-card options and
 * attach the text watcher and +/- listeners. The radio buttons, the edit box and the +/- buttons
 * all write the shared classNum. The edit box's watcher keeps it within 2..999 and shows the first
 * matching reward tier. Save passes classNum back with result code 133.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.CourseCardRegisTrationOrderForTeacherVO;
import com.bu54.teacher.net.vo.CourseCardTempVO;
import com.bu54.teacher.net.vo.CourseCardVO;
import com.bu54.teacher.net.vo.TSale;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.net.vo.TeacherPriceVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.view.CustomTitle;
import com.bu54.teacher.view.FlowRadioGroup1;

import java.math.BigDecimal;
import java.util.ArrayList;

public class SetClassNewActivity extends BaseActivity implements
        View.OnClickListener {
    private CustomTitle mCustom;
    private String orderId;
    /**
     * Order details from the server; null until requestData succeeds, and setViewData reads it.
     */
    private CourseCardRegisTrationOrderForTeacherVO vo;
    /**
     * Reward tiers from the server; stays null if that request fails or has not returned yet,
     * which the text watcher checks for.
     */
    private ArrayList<TSale> ts;
    /**
     * Holds the 16 option buttons in layout order, so index i shows course card i.
     */
    private ArrayList<RadioButton> rbList = new ArrayList<RadioButton>();
    private FlowRadioGroup1 rg;
    private TextView tvPro;
    private EditText et;
    /**
     * Current hour count returned on save; the text watcher keeps it at 2..999 once attached, and
     * the subtract button never takes it below 2.
     */
    private int classNum = 10;
    private ImageView ivAdd, ivSub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, 5);
        mCustom.setContentLayout(R.layout.set_class);
        setContentView(mCustom.getMViewGroup());
        // The tier request is fired before the order request and is not awaited, so ts may still
        // be null when the first text change runs.
        requestMateData();
        orderId = this.getIntent().getStringExtra("orderId");
        initView();
        initValue();
        requestData();
    }

    /**
     * Fetches the order for orderId behind a progress dialog; on success it stores the result in
     * vo and builds the option buttons. On error only the dialog is closed, so the edit box and
     * +/- buttons get no listeners.
     */
    private void requestData() {
        ZJsonRequest req = ZJsonRequest.getDefault();
        req.setData(orderId);
        this.showProgressDialog();
        HttpUtils_2.httpPost(SetClassNewActivity.this,
                "/api/registrationOrders/getInfoByOrderId", req,
                new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int status, Object obj) {
                        dismissProgressDialog();
                        vo = (CourseCardRegisTrationOrderForTeacherVO) obj;
                        setViewData();
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        super.onError(errorCode, errorMsg);
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Sends the teacher's area, level and grade to get reward tiers, but only when the cached
     * account has teacher details. No progress dialog is shown, and the result just fills ts.
     */
    private void requestMateData() {

        if ((GlobalCache.getInstance().getAccount() != null)
                && (GlobalCache.getInstance().getAccount().getTeacherDetail() != null)) {
            ZJsonRequest req = ZJsonRequest.getDefault();
            TeacherPriceVO teacherPriceVO = new TeacherPriceVO();
            Account account = GlobalCache.getInstance().getAccount();
            if (account != null) {
                TeacherDetail teacherDetail = GlobalCache.getInstance().getAccount()
                        .getTeacherDetail();
                if (teacherDetail != null) {
                    teacherPriceVO.setArea_id(teacherDetail.getArea_id());
                }
            }
            teacherPriceVO.setLevel(GlobalCache.getInstance().getAccount()
                    .getTeacherDetail().getNew_level());
            // Only the leading character of the grade string is parsed; a grade beginning with "3"
            // sends 3.
            teacherPriceVO.setGrade(Integer.parseInt(GlobalCache.getInstance()
                    .getAccount().getTeacherDetail().getGrade()
                    .substring(0, 1)));
            req.setData(teacherPriceVO);
            HttpUtils_2.httpPost(SetClassNewActivity.this,
                    "/api/tsale/getSale", req,
                    new BaseRequestCallback() {
                        @Override
                        public void onSuccess(int status, Object obj) {
                            ts = (ArrayList<TSale>) obj;
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            super.onError(errorCode, errorMsg);
                        }
                    });
        }
    }

    private void setViewData() {
        ivAdd.setOnClickListener(this);
        ivSub.setOnClickListener(this);

        // Every edit clamps the value and refreshes the reward line. Each corrective setText fires
        // this watcher again with the in-range text, which then takes the normal branch.
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence str, int start, int before,
                                      int count) {
                // Empty input falls back to 2 hours and hides the reward line without checking
                // tiers.
                if (str == null || "".equals(str.toString().trim())) {
                    et.setText("2");//如果为空，则默认2小时
                    classNum = 2;
                    tvPro.setVisibility(View.GONE);
                    return;
                }
                int num = Integer.parseInt(str.toString());
                // The floor and ceiling give: typing 1 gives 2, typing 1500 gives 999, and 2..999
                // are kept as typed.
                if (num <= 1) {
                    et.setText("2");
                    classNum = 2;
                } else {

                    if (num >= 1000) {
                        et.setText("999");
                        classNum = 999;
                    } else {
                        classNum = num;
                    }
                }
                tvPro.setVisibility(View.GONE);
                if (ts == null) {
                    tvPro.setVisibility(View.GONE);
                    return;
                }

                // Tiers are scanned in server order and the first match wins. When ifbig is "1"
                // only min_hours is checked (open-ended); otherwise both bounds are inclusive, so
                // with min 10 and max 20 the values 10 and 20 both match.
                boolean isHasPrize = false;
                for (int i = 0; i < ts.size(); i++) {
                    TSale tSale = ts.get(i);
                    if ("1".equals(tSale.getIfbig())) {
                        if (classNum >= Integer.parseInt(tSale.getMin_hours())) {
                            isHasPrize = true;
                            tvPro.setText("每小时奖励" + tSale.getUnit_reward() + "元");
                            tvPro.setVisibility(View.VISIBLE);
                            break;
                        }
                    } else {
                        if ((classNum >= Integer.parseInt(tSale.getMin_hours())) && (classNum <= Integer.parseInt(tSale.getMax_hours()))) {
                            isHasPrize = true;
                            tvPro.setText("每小时奖励" + tSale.getUnit_reward() + "元");
                            tvPro.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }
                // No tier covers the count, so the reward line stays hidden.
                if (!isHasPrize) {
                    tvPro.setVisibility(View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Shows at most 16 cards because only 16 buttons exist; with 5 cards, buttons 0..4 are
        // filled and 5..15 are hidden.
        CourseCardTempVO courseCardTempVO = vo.getList();
        int count = 0;
        if (courseCardTempVO.getList().size() < 16) {
            count = courseCardTempVO.getList().size();
        } else {
            count = 16;
        }
        for (int i = courseCardTempVO.getList().size(); i < 16; i++) {
            RadioButton radioButton = rbList.get(i);
            radioButton.setVisibility(View.GONE);
        }
        for (int i = 0; i < count; i++) {
            final CourseCardVO cardVO = courseCardTempVO.getList().get(i);
            final RadioButton rb = rbList.get(i);
            // The reward is rounded half-up to whole yuan, so 2.5 shows as 3. A value that rounds
            // to 0, such as 0.4, drops the second reward line entirely.
            if (cardVO.getReward_money().setScale(0, BigDecimal.ROUND_HALF_UP).intValue() > 0) {
                rb.setText(Html.fromHtml("<font color=\"#333333\">"
                        + cardVO.getTotal_hours()
                        + "小时 "
                        + (cardVO.getTag() == null ? "" : cardVO.getTag())
                        + "</font><br><font color=\"#888888\"><small>每小时奖励" + cardVO.getReward_money().setScale(0, BigDecimal.ROUND_HALF_UP) + "元</small></font>"));
            } else {
                rb.setText(Html.fromHtml("<font color=\"#333333\">"
                        + cardVO.getTotal_hours()
                        + "小时 "
                        + (cardVO.getTag() == null ? "" : cardVO.getTag())
                        + "</font>"));
            }


            // Selecting a card copies its hours into classNum and the edit box, which runs the
            // watcher, and redraws the label in the highlight colour. Deselecting redraws it in
            // the normal colour.
            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked) {
                        classNum = Integer.parseInt(cardVO.getTotal_hours());
                        et.setText(cardVO.getTotal_hours());
                        if (cardVO.getReward_money().setScale(0, BigDecimal.ROUND_HALF_UP).intValue() > 0) {
                            rb.setText(Html.fromHtml("<font color=\"#3fc9cb\">"
                                    + cardVO.getTotal_hours()
                                    + "小时 "
                                    + (cardVO.getTag() == null ? "" : cardVO.getTag())
                                    + "</font><br><font color=\"#888888\"><small>每小时奖励"
                                    + cardVO.getReward_money().setScale(0, BigDecimal.ROUND_HALF_UP) + "元</small></font>"));
                        } else {
                            rb.setText(Html.fromHtml("<font color=\"#3fc9cb\">"
                                    + cardVO.getTotal_hours()
                                    + "小时 "
                                    + (cardVO.getTag() == null ? "" : cardVO.getTag())
                                    + "</font>"));
                        }
                    } else {
                        if (cardVO.getReward_money().setScale(0, BigDecimal.ROUND_HALF_UP).intValue() > 0) {
                            rb.setText(Html.fromHtml("<font color=\"#333333\">"
                                    + cardVO.getTotal_hours()
                                    + "小时 "
                                    + (cardVO.getTag() == null ? "" : cardVO.getTag())
                                    + "</font><br><font color=\"#888888\"><small>每小时奖励"
                                    + cardVO.getReward_money().setScale(0, BigDecimal.ROUND_HALF_UP) + "元</small></font>"));
                        } else {
                            rb.setText(Html.fromHtml("<font color=\"#333333\">"
                                    + cardVO.getTotal_hours()
                                    + "小时 "
                                    + (cardVO.getTag() == null ? "" : cardVO.getTag())
                                    + "</font>"));
                        }
                    }

                }

            });
            // The listener is attached before this call, so a card the server marks as selected
            // ("1") fires it at once and preselects its hours.
            if ("1".equals(cardVO.getIsselect())) {
                rb.setChecked(true);
            } else {
                rb.setChecked(false);
            }

        }

    }

    /**
     * Looks up the 16 option buttons in rb_1..rb_16 order; setViewData relies on that order and
     * count.
     */
    private void initView() {
        rg = (FlowRadioGroup1) this.findViewById(R.id.rg);
        rbList.add((RadioButton) this.findViewById(R.id.rb_1));
        rbList.add((RadioButton) this.findViewById(R.id.rb_2));
        rbList.add((RadioButton) this.findViewById(R.id.rb_3));
        rbList.add((RadioButton) this.findViewById(R.id.rb_4));
        rbList.add((RadioButton) this.findViewById(R.id.rb_5));
        rbList.add((RadioButton) this.findViewById(R.id.rb_6));
        rbList.add((RadioButton) this.findViewById(R.id.rb_7));
        rbList.add((RadioButton) this.findViewById(R.id.rb_8));
        rbList.add((RadioButton) this.findViewById(R.id.rb_9));
        rbList.add((RadioButton) this.findViewById(R.id.rb_10));
        rbList.add((RadioButton) this.findViewById(R.id.rb_11));
        rbList.add((RadioButton) this.findViewById(R.id.rb_12));
        rbList.add((RadioButton) this.findViewById(R.id.rb_13));
        rbList.add((RadioButton) this.findViewById(R.id.rb_14));
        rbList.add((RadioButton) this.findViewById(R.id.rb_15));
        rbList.add((RadioButton) this.findViewById(R.id.rb_16));
        tvPro = (TextView) this.findViewById(R.id.tv_pro);
        et = (EditText) this.findViewById(R.id.et);
        ivAdd = (ImageView) this.findViewById(R.id.iv_add);
        ivSub = (ImageView) this.findViewById(R.id.iv_subtract);
    }

    private void initValue() {
        mCustom.setTitleText("设置课时");
        mCustom.getleftlay().setOnClickListener(this);
        mCustom.setRightText("保存");
        mCustom.setRightTextSize(14);
        mCustom.getrightlay().setOnClickListener(this);
    }

    /**
     * Back closes without a result. Save returns classNum under "class_num". The +/- buttons
     * change the count by one and write it into the edit box, where the watcher applies the 999
     * ceiling: adding at 999 gives 1000, which the watcher turns back into 999.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.ab_standard_rightlay:
                Intent intent = new Intent();
                intent.putExtra("class_num", classNum);
                setResult(133, intent);
                finish();
                break;
            case R.id.iv_add:
                classNum++;
                et.setText(classNum + "");
                break;
            case R.id.iv_subtract:
                // Subtracting stops at 2, the same floor the watcher uses.
                if (classNum > 2) {
                    classNum--;
                    et.setText(classNum + "");
                }
                break;
        }

    }

    @Override
    public void finish() {
        super.finish();
    }
}

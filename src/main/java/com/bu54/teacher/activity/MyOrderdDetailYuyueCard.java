/*
 * Displays one booking order and lets the user act on it according to its state. onCreate reads
 * the "orderId" extra and posts a detail request. The callback stores the response in orderDetail
 * and calls updateUI, which fills the header image, the order text and the price section, then
 * picks the bottom buttons from status, status_code and isxxzf. Each button opens a dialog or
 * another activity. Each dialog's confirm button posts its own request through HttpUtils_2; its
 * callback dismisses the progress dialog and, on success, may set a result code and finish.
 * orderDetail is the shared state that every listener reads, and listeners are attached only after
 * it has been loaded.
 */
package com.bu54.teacher.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.PayOrderRequest;
import com.bu54.teacher.net.vo.PayOrderResponseVO;
import com.bu54.teacher.net.vo.PayOrderVO;
import com.bu54.teacher.net.vo.TableColValueVO;
import com.bu54.teacher.net.vo.UserInfoRequest;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.CustomTitle;

import java.util.ArrayList;

/**
 * Implements View.OnClickListener for the title bar's left area and the base info layout; onClick
 * only reacts to the title's left area id.
 */
public class MyOrderdDetailYuyueCard extends BaseActivity implements
        View.OnClickListener {

    /**
     * The same three bottom buttons serve every order state; initBottomButtons sets their
     * visibility, text and click listener each time.
     */
    private Button mButtonLeft;
    private Button mButtonMiddle;
    private Button mButtonRight;
    private RelativeLayout mLayoutBaseInfo;
    private ImageView mImageViewOrderStatus;
    private TextView mTextViewCourseInfo;
    private TextView mTextViewCourseAddress;
    private TextView mTextViewCourseTime;
    private TextView mTextViewOrderId;
    private TextView mTextViewOrderStatus;
    private TextView mTextViewPriceInfo;
    private LinearLayout mLayoutPriceDetail;
    private TextView mTextViewTotalPriceIndeed;
    private LinearLayout mLayoutPayDetail;
    private TextView mEditTextReason;
    private View mLayoutButtons;
    private TextView mTextViewTotalPrice;
    /**
     * Set to a white background only for status codes "4" and "5".
     */
    private View mBackground;
    /**
     * Made visible only for status codes "4" and "5", together with the delete and find-teacher
     * buttons.
     */
    private View mXuxianCancelOrder;
    private TextView mTextViewOrderTime;

    private boolean isLoading = false;
    private CustomTitle mCustom;
    /**
     * Assigned at the end of onCreate. It is read only from click handlers, which cannot run
     * before onCreate returns, so it is already set when used.
     */
    protected LayoutInflater inflater;
    /**
     * Null until onRequestOrderDetailCallback succeeds; updateUI, initBottomButtons and every
     * button listener dereference it.
     */
    private PayOrderResponseVO orderDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title view wraps the activity layout, and its view group becomes the content view.
        // initView's findViewById calls therefore only work after setContentView.
        mCustom = new CustomTitle(this, 5);
        mCustom.setContentLayout(R.layout.activity_order_detail);
        setContentView(mCustom.getMViewGroup());
        // initView must run before initData, because the detail request's callback writes into the
        // views looked up here.
        initView();
        initData();
        inflater = getLayoutInflater();
    }

    private void initView() {
        mCustom.setTitleText("订单详情");
        mCustom.getleftlay().setOnClickListener(this);
        // bottom buttons
        mLayoutButtons = findViewById(R.id.button_linear);
        mButtonLeft = (Button) findViewById(R.id.button_left);
        mButtonMiddle = (Button) findViewById(R.id.button_middle);
        mButtonRight = (Button) findViewById(R.id.button_right);
        // head info
        mLayoutBaseInfo = (RelativeLayout) findViewById(R.id.layout_order_base_info);
        mImageViewOrderStatus = (ImageView) findViewById(R.id.imageview_order_status);
        mTextViewOrderId = (TextView) findViewById(R.id.textview_orderid);
        mTextViewOrderStatus = (TextView) findViewById(R.id.textview_order_status);
        mTextViewCourseInfo = (TextView) findViewById(R.id.textview_course_info);
        mTextViewCourseTime = (TextView) findViewById(R.id.textview_course_time);
        mTextViewCourseAddress = (TextView) findViewById(R.id.textview_course_address);
        mLayoutPayDetail = (LinearLayout) findViewById(R.id.layout_pay_detail);
        mLayoutPriceDetail = (LinearLayout) findViewById(R.id.layout_price_detail);
        mTextViewPriceInfo = (TextView) findViewById(R.id.textview_price_info);
        mTextViewTotalPrice = (TextView) findViewById(R.id.textview_total_price);
        mTextViewTotalPriceIndeed = (TextView) findViewById(R.id.textview_price_indeed);
        mTextViewOrderTime = (TextView) findViewById(R.id.textview_order_time);
        mBackground = findViewById(R.id.backgroud);
        mXuxianCancelOrder = findViewById(R.id.xuxian_cancel_order);
        mLayoutBaseInfo.setOnClickListener(this);
    }

    private void initData() {
        // orderDetail is still null on the first create, so this branch posts the detail request
        // and updateUI runs later from its callback. The else branch only runs if initData is
        // called again once the data is loaded.
        if (orderDetail == null) {
            String orderId = getIntent().getStringExtra("orderId");
            if (TextUtils.isEmpty(orderId)) {
                // Without an order id no request is sent, so the views keep their layout defaults
                // and no button gets a listener.
                Toast.makeText(this, "orderId is null", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            RequestOrderDetail(orderId);
        } else {
            updateUI();
        }
    }

    /**
     * Order matters here: the header image and base text come first, the price section next, and
     * initBottomButtons last. For status "1", initBottomButtons sets the same header image again.
     */
    private void updateUI() {
        String statusCode = orderDetail.getStatus_code();
        updateHeadStatusImage();
        updateOrderBaseInfo();
        // 已经付款
        if ("1".equalsIgnoreCase(orderDetail.getStatus())) {
            // PriceInfo
            if (!TextUtils.isEmpty(orderDetail.getTotal_hours())
                    && !TextUtils.isEmpty(orderDetail.getAmount())) {
                mTextViewTotalPrice.setText(Html
                        .fromHtml("<font color=\"#FF9501\">"
                                + orderDetail.getAmount() + "</font>元"));
                mTextViewPriceInfo
                        .setText(Html
                                .fromHtml("共<font color=\"#FF9501\">"
                                        + orderDetail.getTotal_hours()
                                        + "</font>小时，总价<font color=\"#FF9501\">"
                                        + orderDetail.getAmount()
                                        + "</font>元"));
            }
            // Each optional discount becomes its own row, appended to mLayoutPriceDetail rather
            // than replacing what is there. An empty value adds no row.
            if (!TextUtils.isEmpty(orderDetail.getBursary())) {
                mLayoutPriceDetail.addView(getPriceDetailItemView("助学金",
                        orderDetail.getBursary()));
            }
            if (!TextUtils.isEmpty(orderDetail.getCoupon_money())) {
                mLayoutPriceDetail.addView(getPriceDetailItemView("代金券",
                        orderDetail.getCoupon_money()));
            }
            // 实付金额
            if (!TextUtils.isEmpty(orderDetail.getMoney())) {
                // The actual amount paid is shown only when money is present; otherwise the
                // TextView keeps its layout text.
                mTextViewTotalPriceIndeed
                        .setText(Html
                                .fromHtml("实付金额：<font color=\"#FF9501\">"
                                        + orderDetail.getMoney() + "</font>元"));
            }
            if (!TextUtils.isEmpty(orderDetail.getCreate_time())) {
                mTextViewOrderTime.setText("下单时间：" + orderDetail.getCreate_time());
            }
        } else {
            // For any status other than "1", the paid price block is hidden. Only status code "3"
            // then shows the alternate block, whose views use the "_2" ids and are looked up here
            // instead of in initView.
            mLayoutPayDetail.setVisibility(View.GONE);
            // 未付款
            if ("3".equalsIgnoreCase(statusCode)) {
                findViewById(R.id.layout_price_detail_2).setVisibility(
                        View.VISIBLE);
                // 下单时间
                ((TextView) findViewById(R.id.textview_order_time_2))
                        .setText("下单时间：" + orderDetail.getCreate_time());
                ((TextView) findViewById(R.id.textview_total_price_2)).setText(Html
                        .fromHtml("共<font color=\"#F39800\">"
                                + orderDetail.getTotal_hours()
                                + "</font>小时，总价<font color=\"#F39800\">"
                                + orderDetail.getAmount() + "</font>元"));
            }

        }
        // Run last, after the text is filled, so the buttons reflect the same orderDetail
        // snapshot.
        initBottomButtons(statusCode);
    }

    private void initBottomButtons(String statusCode) {
        orderDetail.getIssuccess();
        // status is checked before statusCode, so a paid order gets "查看课程" and "续课" whatever its
        // status code is. Any combination not matched below leaves the buttons as the layout
        // defines them.
        String status = orderDetail.getStatus();
        String issxxzf = orderDetail.getIsxxzf();
        if ("1".equalsIgnoreCase(status)) {
            // 已经支付
            mButtonLeft.setVisibility(View.VISIBLE);
            mButtonMiddle.setVisibility(View.GONE);
            mButtonRight.setVisibility(View.VISIBLE);
            mButtonLeft.setText("查看课程");
            mButtonRight.setText("续课");
            // "查看课程" returns to MainActivity, and "续课" opens the extra-hours dialog.
            mButtonLeft.setOnClickListener(seeCourseListener);
            mButtonRight.setOnClickListener(xuKeListener);
            mImageViewOrderStatus
                    .setBackgroundResource(R.drawable.yuyue_order_status_4);
        } else if ("1".equalsIgnoreCase(statusCode)
                || "2".equalsIgnoreCase(statusCode)) {
            mButtonLeft.setVisibility(View.GONE);
            mButtonMiddle.setVisibility(View.VISIBLE);
            mButtonRight.setVisibility(View.GONE);
            mButtonMiddle.setText("取消");
            mButtonMiddle.setOnClickListener(cancelOrderListener);

        } else if ("3".equalsIgnoreCase(statusCode)) {
            // 未支付
            mButtonLeft.setVisibility(View.VISIBLE);
            mButtonMiddle.setVisibility(View.GONE);
            mButtonRight.setVisibility(View.VISIBLE);
            mButtonLeft.setText("取消");
            mButtonRight.setText("支付");

            mButtonLeft.setOnClickListener(buManyilListener);
            mButtonRight.setOnClickListener(payListener);
            // 不能去支付
            if ("1".equalsIgnoreCase(issxxzf)) {
                mButtonRight.setEnabled(false);
                mButtonRight.setClickable(false);
                mButtonRight.setBackgroundResource(R.drawable.shape_background_grey);
            }
        } else if ("4".equalsIgnoreCase(statusCode)
                || "5".equalsIgnoreCase(statusCode)) {

            mButtonLeft.setVisibility(View.VISIBLE);
            mButtonMiddle.setVisibility(View.GONE);
            mButtonRight.setVisibility(View.VISIBLE);
            mButtonLeft.setText("删除预约");
            mButtonRight.setText("找老师");
            mButtonLeft.setOnClickListener(deleteOrderListener);
            mButtonRight.setOnClickListener(findTeacherListener);
            mBackground.setBackgroundColor(Color.WHITE);
            mXuxianCancelOrder.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Picks one header image in priority order: status "1", then issuccess "1", then status code
     * "1"/"2", then "3"; otherwise the image is hidden. For example, status "0", issuccess "1" and
     * status code "3" give yuyue_order_status_3, because issuccess is tested before the status
     * code.
     */
    private void updateHeadStatusImage() {
        String statusCode = orderDetail.getStatus_code();
        String issuccess = orderDetail.getIssuccess();
        if ("1".equalsIgnoreCase(orderDetail.getStatus())) {
            mImageViewOrderStatus
                    .setBackgroundResource(R.drawable.yuyue_order_status_4);
        } else if ("1".equalsIgnoreCase(issuccess)) {
            mImageViewOrderStatus
                    .setBackgroundResource(R.drawable.yuyue_order_status_3);
        } else if ("1".equalsIgnoreCase(statusCode)
                || "2".equalsIgnoreCase(statusCode)) {
            mImageViewOrderStatus
                    .setBackgroundResource(R.drawable.yuyue_order_status_1);
        } else if ("3".equalsIgnoreCase(statusCode)) {
            mImageViewOrderStatus
                    .setBackgroundResource(R.drawable.yuyue_order_status_2);
        } else {
            mImageViewOrderStatus.setVisibility(View.GONE);
        }
    }

    private void updateOrderBaseInfo() {
        // The order id and the server's status text are shown as received, without any checks.
        mTextViewOrderId.setText("订单号：" + orderDetail.getOrderId());
        mTextViewOrderStatus.setText(orderDetail.getYystatus());

        // Concatenates name, alias, grade and subject with no separators, skipping empty parts.
        // The alias is wrapped in parentheses inside a font tag. For example, "Li", "x", "G1" and
        // "Math" render as "Li(x)G1Math". If every part is empty, the TextView keeps its layout
        // text.
        String teacherInfo = "";
        String teacherName = TextUtils.isEmpty(orderDetail.getTeacherName()) ? ""
                : orderDetail.getTeacherName();
        teacherInfo += teacherName;
        String alias = TextUtils.isEmpty(orderDetail.getTeacher_phone_alias()) ? ""
                : "<font color=\"#F999999\">(" + orderDetail.getTeacher_phone_alias() + ")</font>";
        teacherInfo += alias;
        String grade = TextUtils.isEmpty(orderDetail.getNewgrade()) ? ""
                : orderDetail.getNewgrade();
        teacherInfo += grade;
        String subject = TextUtils.isEmpty(orderDetail.getSubjectName()) ? ""
                : orderDetail.getSubjectName();
        teacherInfo += subject;
        if (!TextUtils.isEmpty(teacherInfo)) {
            mTextViewCourseInfo.setText(Html.fromHtml(teacherInfo));
        }
        // A missing visit time or address hides its row instead of showing an empty line.
        if (!TextUtils.isEmpty(orderDetail.getDoor_time())) {
            mTextViewCourseTime.setText(orderDetail.getDoor_time());
        } else {
            mTextViewCourseTime.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(orderDetail.getAddress())) {
            mTextViewCourseAddress.setText(orderDetail.getAddress());
        } else {
            mTextViewCourseAddress.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one price-detail row: the label on the left and the orange amount followed by "元"
     * aligned to the right edge. LinearLayout params are used because the row is added to a
     * LinearLayout.
     */
    private View getPriceDetailItemView(String name, String price) {
        RelativeLayout relativeLayout = new RelativeLayout(this);
        TextView textView = new TextView(this);
        textView.setText(name);
        textView.setTextColor(getResources().getColor(
                R.color.text_color_black));
        // getDimension already returns pixels scaled for the screen, so the size is applied in
        // COMPLEX_UNIT_PX to avoid scaling it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimension(R.dimen.textsize_more13));
        relativeLayout.addView(textView);
        TextView textViewMoney = new TextView(this);
        textViewMoney.setText(Html.fromHtml("<font color=\"#FF9501\">" + price
                + "</font>元"));
        textViewMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimension(R.dimen.textsize_more13));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLayout.addView(textViewMoney, params);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        relativeLayout.setLayoutParams(layoutParams);
        // The same dimension is used for top and bottom padding, which spaces the rows evenly;
        // there is no horizontal padding.
        int verticalPadding = (int) getResources().getDimension(
                R.dimen.edge_distance_short);
        relativeLayout.setPadding(0, verticalPadding, 0, verticalPadding);
        return relativeLayout;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ab_standard_leftlay) {
            finish();
        }
    }

    /**
     * Builds the reason picker by hand: one inflated row per entry of mBumanyiReasonItems, each
     * with its own RadioButton. Because the buttons are not in a RadioGroup, the check listener
     * keeps the choice exclusive, and "提交" reads the checked button's tag.
     */
    private void showBumanyiDialog() {
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        LinearLayout contentView = new LinearLayout(this);
        contentView.setBackgroundColor(getResources().getColor(
                R.color.transparent));
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // Shared by every row's check listener and by the submit handler, which is why it is
        // final.
        final ArrayList<RadioButton> radioButtons = new ArrayList<RadioButton>();
        for (int i = 0; i < mBumanyiReasonItems.length; i++) {
            View itemView = inflater.inflate(R.layout.item_list_bumanyi_reason,
                    null);
            TextView textView = (TextView) itemView
                    .findViewById(R.id.textview_reason);
            RadioButton rb = (RadioButton) itemView
                    .findViewById(R.id.radiobutton_selcted);
            // The tag holds the reason text itself, so the submit handler can read the choice
            // without tracking an index.
            rb.setTag(mBumanyiReasonItems[i]);
            radioButtons.add(rb);
            // The first reason starts checked. Tapping a checked RadioButton does not uncheck it,
            // so one reason is always selected and the submit handler never sends the empty
            // default.
            if (i == 0) {
                rb.setChecked(true);
            }
            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // Unchecking the other buttons fires their listeners with isChecked false,
                    // which do nothing, so the loop does not recurse.
                    if (isChecked) {
                        for (int i = 0; i < radioButtons.size(); i++) {
                            RadioButton rb = radioButtons.get(i);
                            if (buttonView != rb) {
                                rb.setChecked(false);
                            }
                        }
                    }
                }
            });
            textView.setText(mBumanyiReasonItems[i]);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = 1;
            contentView.addView(itemView, params);
            // Dividers go between rows but not after the last one, so the six reasons get five
            // dividers.
            if (i != mBumanyiReasonItems.length - 1) {
                View divider = new View(this);
                divider.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 1));
                divider.setBackgroundColor(Color.parseColor("#D6D6D6"));
                contentView.addView(divider);
            }
        }
        builder.setContentView(contentView);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String reason = "";
                for (int i = 0; i < radioButtons.size(); i++) {
                    RadioButton rb = radioButtons.get(i);
                    if (rb.isChecked()) {
                        reason = (String) rb.getTag();
                        break;
                    }
                }
                // The dialog is closed before the request is sent; requestBumanyi then shows its
                // own progress dialog.
                dialog.dismiss();
                requestBumanyi(orderDetail.getOrderId(), reason);
            }
        });
        builder.create().show();
    }

    /**
     * Sends the order id as id and the chosen reason text as value to "/api/update/table/content".
     * On success, bumanyiCallBack hides the buttons, sets result 60003 and finishes.
     */
    private void requestBumanyi(String orderId, String reason) {
        TableColValueVO vo = new TableColValueVO();
        vo.setId(orderId);
        vo.setValue(reason);
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(vo);
        showProgressDialog();
        HttpUtils_2.httpPost(this, "/api/update/table/content",
                request, bumanyiCallBack);
    }

    /**
     * Passes the order id under the "tadeNum" key, which RequestXuke also uses for its trade
     * number. It sets result 60004 without finishing, so that code is returned when this activity
     * finishes later, unless another setResult replaces it first.
     */
    private View.OnClickListener payListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MyOrderdDetailYuyueCard.this,
                    OrderPaySelectPayChannel.class);
            intent.putExtra("tadeNum", orderDetail.getOrderId());
            MyOrderdDetailYuyueCard.this.startActivity(intent);
            MyOrderdDetailYuyueCard.this
                    .setResult(60004);
        }
    };
    private View.OnClickListener xuKeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showXukeDialog();
        }
    };
    private View.OnClickListener findTeacherListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };
    /**
     * The user id is read from GlobalCache at click time, not when the buttons are set up.
     */
    private View.OnClickListener cancelOrderListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showDialogCancelOrder(GlobalCache.getInstance().getAccount()
                    .getUserId(), orderDetail.getOrderId());
        }
    };
    private View.OnClickListener deleteOrderListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showDialogDeleteOrder(orderDetail.getOrderId());
        }
    };
    private View.OnClickListener buManyilListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showBumanyiDialog();
        }
    };
    private View.OnClickListener seeCourseListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MyOrderdDetailYuyueCard.this, MainActivity.class);
            // With FLAG_ACTIVITY_CLEAR_TOP, if a MainActivity is already in the task, the
            // activities above it, including this one, are closed.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(MainActivity.MOVE_FLAG, 1);
            MyOrderdDetailYuyueCard.this.startActivity(intent);
        }
    };

    ListAdapter adapter = new BaseAdapter() {

        String[] mItems = new String[]{"老师上课风格不喜欢", "上门约好时间点迟到",
                "老师形象问题", "对问的问题很难解答", "老师课时费太高", "其他"};

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                return inflater.inflate(R.layout.item_list_bumanyi_reason,
                        null);
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return mItems.length;
        }

        @Override
        public Object getItem(int position) {
            return mItems[position];
        }
    };
    /**
     * The order of this array sets the order of the rows in the reason dialog, and the chosen
     * string is sent verbatim as the reason.
     */
    String[] mBumanyiReasonItems = new String[]{"老师上课风格不喜欢", "上门约好时间点迟到",
            "老师形象问题", "对问的问题很难解答", "老师课时费太高", "其他"};
    private BaseRequestCallback bumanyiCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int responseCode, Object response) {
            // On success the buttons are hidden before the result code is set and the activity
            // finishes.
            mLayoutButtons.setVisibility(View.GONE);
            MyOrderdDetailYuyueCard.this
                    .setResult(60003);
            MyOrderdDetailYuyueCard.this.finish();
        }

        @Override
        public void onError(int responseCode, String err) {
            super.onError(responseCode, err);
        }

        @Override
        public void onFinshed(int responseCode, Object response) {
            super.onFinshed(responseCode, response);
            // The progress dialog is dismissed here so that it closes after both success and
            // error.
            MyOrderdDetailYuyueCard.this.dismissProgressDialog();
        }
    };

    /**
     * 取消确定
     */
    public void showDialogCancelOrder(final long userId, final String orderId) {
        // userId and orderId are final so the confirm listener can capture them; the request is
        // only sent from the positive button.
        final CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder.setMessage("您确定要取消该订单吗？");
        customBuilder.setTitle(getResources().getString(
                R.string.dialog_tittle_notice));
        customBuilder.setNegativeButton("暂不取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.cancel();
                            dialog.dismiss();
                        }
                    }
                });
        customBuilder.setPositiveButton("确定取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is cancelled and dismissed before the request goes out, so
                        // the progress dialog is not stacked on top of it.
                        if (dialog != null) {
                            dialog.cancel();
                            dialog.dismiss();
                        }
                        RequestCanclOrder(userId, orderId);
                    }
                });

        customBuilder.create().show();
    }

    public void showDialogDeleteOrder(final String orderId) {
        final CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        // The delete confirmation uses the same builder pattern as the cancel dialog; only the
        // message, the button labels and the request differ.
        customBuilder.setMessage("您确定要删除该订单吗？删除后，将无法恢复");
        customBuilder.setTitle(getResources().getString(
                R.string.dialog_tittle_notice));
        customBuilder.setNegativeButton("暂不删除",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.cancel();
                            dialog.dismiss();
                        }
                    }
                });
        customBuilder.setPositiveButton("确定删除",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.cancel();
                            dialog.dismiss();
                        }
                        RequestDeleteOrder(orderId);
                    }
                });

        customBuilder.create().show();
    }

    private BaseRequestCallback onRequestCanclOrderCallback = new BaseRequestCallback() {
        @Override
        public void onSuccess(int responseCode, Object response) {
            Toast.makeText(MyOrderdDetailYuyueCard.this, "取消订单成功",
                    Toast.LENGTH_SHORT).show();
            dismissProgressDialog();
            // Only when the activity was started with the boolean extra "yuyue" set to true does
            // it also return to MainActivity, with a "moveclassname" extra and CLEAR_TOP. In every
            // case it then sets result 60003 and finishes.
            if (getIntent().hasExtra("yuyue")
                    && getIntent().getBooleanExtra("yuyue", false)) {
                Bundle extras = new Bundle();
                extras.putString("moveclassname", "com.bu54.MyOrderListActivity");
                // 跳到首页
                Intent intent = new Intent(MyOrderdDetailYuyueCard.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(extras);
                startActivity(intent);
            }
            MyOrderdDetailYuyueCard.this
                    .setResult(60003);
            MyOrderdDetailYuyueCard.this.finish();
        }

        @Override
        public void onError(int responseCode, String err) {
            super.onError(responseCode, err);
        }

        @Override
        public void onFinshed(int responseCode, Object response) {
            // The progress dialog is dismissed here as well as in onSuccess, so it also closes
            // after an error.
            dismissProgressDialog();
        }
    };
    private BaseRequestCallback onRequestDeleteOrderCallback = new BaseRequestCallback() {
        @Override
        public void onSuccess(int responseCode, Object response) {
            // On success: toast, close the progress dialog, set result 60003 and finish, the same
            // as a cancel that has no "yuyue" extra.
            Toast.makeText(MyOrderdDetailYuyueCard.this, "删除订单成功",
                    Toast.LENGTH_SHORT).show();
            dismissProgressDialog();
            MyOrderdDetailYuyueCard.this
                    .setResult(60003);
            MyOrderdDetailYuyueCard.this.finish();
        }

        @Override
        public void onError(int responseCode, String err) {
            super.onError(responseCode, err);
        }

        @Override
        public void onFinshed(int responseCode, Object response) {
            dismissProgressDialog();
        }
    };

    /**
     * Sends the order id, the user id converted to a string and status "1" as a PayOrderVO to
     * "/api/second/user/del/payorder".
     */
    private void RequestCanclOrder(long userId, String orderId) {
        showProgressDialog();
        ZJsonRequest request = ZJsonRequest.getDefault();
        PayOrderVO vo = new PayOrderVO();
        vo.setOrder_id(orderId);
        vo.setUser_id("" + userId);
        vo.setStatus("" + "1");
        request.setData(vo);

        HttpUtils_2
                .httpPost(this, "/api/second/user/del/payorder",
                        request, onRequestCanclOrderCallback);
    }

    private void RequestDeleteOrder(String orderId) {
        showProgressDialog();
        ZJsonRequest request = ZJsonRequest.getDefault();
        // Unlike the other requests, the data is the raw order id string, not a value object.
        request.setData(orderId);
        HttpUtils_2.httpPost(this, "/api/update/yuyue/status",
                request, onRequestDeleteOrderCallback);
    }

    private BaseRequestCallback onRequestOrderDetailCallback = new BaseRequestCallback() {

        @Override
        public void onSuccess(int responseCode, Object response) {
            // The response is cast to PayOrderResponseVO, stored, and rendered at once. If the
            // request fails, orderDetail stays null and no button listener is attached.
            orderDetail = (PayOrderResponseVO) response;
            updateUI();
        }

        @Override
        public void onError(int responseCode, String err) {
            super.onError(responseCode, err);
        }

        @Override
        public void onFinshed(int responseCode, Object response) {
            dismissProgressDialog();
        }

    };

    /**
     * Wraps the order id in a UserInfoRequest as payOrderId and shows the progress dialog until
     * onRequestOrderDetailCallback's onFinshed runs.
     */
    private void RequestOrderDetail(String orderId) {
        showProgressDialog();
        ZJsonRequest request = ZJsonRequest.getDefault();
        UserInfoRequest data = new UserInfoRequest();
        data.setPayOrderId(orderId);
        request.setData(data);
        HttpUtils_2.httpPost(this,
                "api/second/payorder/detail", request,
                onRequestOrderDetailCallback);
    }

    /**
     * 续课
     */
    private void showXukeDialog() {
        // The dialog reads the order's hours and id, so it does nothing until the detail has
        // loaded.
        if (orderDetail == null) return;
        final CustomDialog.Builder myBuild = new CustomDialog.Builder(this);
        // The dialog's own buttons change the hours count in place; only the positive button sends
        // anything.
        View dialog = getLayoutInflater().inflate(R.layout.dialog_yuyue_xuke, null);
        myBuild.setContentView(dialog);

        View delHoursButton = dialog.findViewById(R.id.button_del_hours);
        View addHoursButton = dialog.findViewById(R.id.button_add_hours);
        final TextView textViewXukeHours = (TextView) dialog.findViewById(R.id.textview_xuke_hours);
        // Starting value is the order's whole hours when above 2, otherwise "2". For example, "5"
        // shows 5 and "1" shows 2.
        String totalHours = orderDetail.getTotal_hours();
        int startHours = TextUtils.isEmpty(totalHours) ? 0 : (int) Float.parseFloat(totalHours);
        textViewXukeHours.setText(startHours > 2 ? "" + startHours : "2");
        delHoursButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is always a whole number here, because the dialog and the plus button
                // only ever set integers. The value is decremented and applied only when it stays
                // at 2 or more, so at "2" the minus button has no effect.
                String hours = textViewXukeHours.getText().toString();
                Integer next = new Integer(hours);
                if (--next >= 2) {
                    textViewXukeHours.setText("" + next);
                }
            }
        });
        addHoursButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Accepts decimal text by truncating it before adding one; for example, "3"
                // becomes "4". There is no upper limit.
                String hours = textViewXukeHours.getText().toString();
                if (TextUtils.isEmpty(hours)) {
                    return;
                } else {
                    Integer next = null;
                    if (hours.contains(".")) {
                        next = (int) Float.valueOf(hours).floatValue();
                    } else {
                        next = Integer.valueOf(hours);
                    }
                    next = Integer.valueOf(++next);
                    textViewXukeHours.setText("" + next);
                }
            }
        });
        myBuild.setTitle("选择待续课时数（小时）");
        myBuild.setNegativeButton("取消", null);

        myBuild.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The current hours text is sent as it is, as a string, together with the order
                // id.
                String hours = textViewXukeHours.getText().toString();
                RequestXuke(orderDetail.getOrderId(),
                        hours);
            }
        });
        myBuild.create().show();
    }

    /**
     * 续课
     */
    private void RequestXuke(String orderId, String total_hours) {
        // Posts the order id and the chosen hours as a PayOrderRequest to "/api/xuke/saveorder";
        // onFinshed dismisses the progress dialog whatever the outcome.
        showProgressDialog();
        ZJsonRequest zjosnRequest = ZJsonRequest.getDefault();
        PayOrderRequest payRequest = new PayOrderRequest();
        payRequest.setOrder_id(orderId);
        payRequest.setTotal_hours(total_hours);
        zjosnRequest.setData(payRequest);
        HttpUtils_2.httpPost(MyOrderdDetailYuyueCard.this, "/api/xuke/saveorder",
                zjosnRequest, new BaseRequestCallback() {

                    @Override
                    public void onFinshed(int responseCode, Object response) {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(int responseCode, String err) {
                        super.onError(responseCode, err);
                    }

                    @Override
                    public void onSuccess(int responseCode, Object response) {
                        Toast.makeText(MyOrderdDetailYuyueCard.this, "续课成功",
                                Toast.LENGTH_SHORT).show();
                        // A non-null response is read as a trade number string and opens the
                        // payment channel screen under "tadeNum", leaving this activity open. A
                        // null response instead sets result 60003 and finishes.
                        if (response != null) {
                            String tradeNum = (String) response;
                            Intent intent = new Intent(
                                    MyOrderdDetailYuyueCard.this,
                                    OrderPaySelectPayChannel.class);
                            intent.putExtra("tadeNum", tradeNum);
                            MyOrderdDetailYuyueCard.this.startActivity(intent);
                        } else {
                            MyOrderdDetailYuyueCard.this.setResult(60003);
                            MyOrderdDetailYuyueCard.this.finish();
                        }
                    }

                });
    }
}

/*
 * Shows the confirmation screen after an order is placed (type 0) or a payment succeeds (type 1),
 * and lets the user share a campaign or jump to their course or order list. onCreate builds the
 * title and views, then reads the type from the intent. It also starts an HTTP request whose
 * callback stores the share content in result and fills in the text and share button through
 * setValue. onClick routes the share, close and "我的课程" buttons. finish is overridden so that every
 * exit goes through a MainActivity launch with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.ShareResponseVO;
import com.bu54.teacher.net.vo.SharerRequestVO;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.view.CustomTitle;

public class PayResultNewActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * 活动按钮
     */
    private Button mButtonShare;

    /**
     * 优惠券信息
     */
    private RelativeLayout rlCon;
    private TextView mTextViewCouponMoney;
    private TextView mTextViewDes;
    /**
     * Share content from the /api/share/info response; stays null until the request succeeds, and
     * the share button checks it before use.
     */
    private ShareResponseVO result;

    /**
     * Container whose top margin setValue widens once share content arrives.
     */
    private LinearLayout ll;

    /**
     * 自定义title
     */
    private CustomTitle mCustom;

    private TextView mTextViewP;
    private TextView mTextViewSu;
    private TextView mTextTitle;

    /**
     * 0，下单成功 1，支付成功
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content layout must be set before initViews, because findViewById depends on it.
        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, 5);
        mCustom.setContentLayout(R.layout.activity_search_teachers_result);
        this.setContentView(mCustom.getMViewGroup());
        // The request is asynchronous; setValue later writes into views that initViews creates, so
        // the callback must arrive after onCreate has run initViews.
        getShareContent();

        // Type defaults to 0 (order placed) when the caller passes no "type" extra; any value
        // other than 0 or 1 leaves the title and status text unset.
        this.type = this.getIntent().getIntExtra("type", 0);
        initActionBar();
        initViews();
    }

    private void initActionBar() {
        if (type == 0) {
            mCustom.setTitleText("下单成功");
        } else if (type == 1) {
            mCustom.setTitleText("支付成功");
        }
        // The left icon's height is set to login_back's minimum height while button_close_white is
        // the image shown, so the close icon takes the back icon's height.
        ViewGroup.LayoutParams params = mCustom.mImgLeft.getLayoutParams();
        Drawable leftDrawable = getResources().getDrawable(R.drawable.login_back);
        params.height = leftDrawable.getMinimumHeight();
        mCustom.setLeftImg(R.drawable.button_close_white);
        mCustom.mImgLeft.setLayoutParams(params);
        mCustom.getleftlay().setOnClickListener(this);
    }

    private void initViews() {
        mTextViewP = (TextView) findViewById(R.id.tv_p);
        mTextTitle = (TextView) findViewById(R.id.textview_title);
        // The newlines stack the three characters vertically in the title view.
        mTextTitle.setText("助\n学\n金");
        mTextViewP.setText("希望您在【老师好】有个愉快的学习旅程！");
        mTextViewSu = (TextView) findViewById(R.id.tv_su);
        if (type == 0) {
            mTextViewSu.setText("下单成功！");
        } else if (type == 1) {
            mTextViewSu.setText("支付成功！");
        }
        ll = (LinearLayout) findViewById(R.id.ll);
        rlCon = (RelativeLayout) findViewById(R.id.layout_coupon);
        mTextViewCouponMoney = (TextView) findViewById(R.id.textview_couponmoney);
        mTextViewDes = (TextView) findViewById(R.id.textview_des);
        mButtonShare = (Button) findViewById(R.id.buttonshare);
        mButtonShare.setOnClickListener(this);

        // Labelled "我的课程"; onClick sends it to login or MainActivity depending on login state and
        // type.
        Button mButtonOeder = (Button) findViewById(R.id.buttonorder);
        mButtonOeder.setText("我的课程");
        mButtonOeder.setOnClickListener(this);

    }

    /**
     * Called only from the request's onSuccess after result is assigned. An empty or blank content
     * string keeps the layout's default description.
     */
    private void setValue() {
        String des = result.getContent();
        if (des != null && !"".equals(des.trim())) {
            mTextViewDes.setText(des);
        }
        // The ll margins are left, top, right, bottom, so only the top uses the larger 35dp
        // dimension.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll.getLayoutParams();
        params.setMargins(
                getResources().getDimensionPixelOffset(R.dimen.edge_distance_long), getResources().getDimensionPixelOffset(R.dimen.edge_distance_longer_35dp),
                getResources().getDimensionPixelOffset(R.dimen.edge_distance_long), getResources().getDimensionPixelOffset(R.dimen.edge_distance_long));
        ll.setLayoutParams(params);
        mButtonShare.setText(result.getButton());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonshare:

                // Sharing needs both the fetched content and a logged-in account; otherwise the
                // tap does nothing.
                if (result != null && GlobalCache.getInstance().getAccount() != null) {
                    getmShareUtil().share(this, result.getShare_title(), result.getShare_info(), result.getAvater(), result.getShare_url());
                }

                break;
            case R.id.ab_standard_leftlay:
                this.finish();
                break;
            case R.id.buttonorder:
                // When logged out the user is sent to LoginActivity with request code 1, and this
                // screen stays open.
                if (!GlobalCache.getInstance().isLogin()) {
                    Intent intent = new Intent(
                            PayResultNewActivity.this,
                            LoginActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    // Paid: MainActivity is opened with MOVE_FLAG 1. Ordered (type 0): it gets
                    // MOVE_FLAG 4 plus orderList=true. Both also pass flag 2 and clear the
                    // activities above it.
                    if (1 == type) {
                        Intent intent1 = new Intent(PayResultNewActivity.this,
                                MainActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent1.putExtra(MainActivity.MOVE_FLAG, 1);
                        intent1.putExtra("flag", 2);
                        startActivity(intent1);
                        // Result code 4611 is set before finish so it reaches whoever started this
                        // screen for a result; finish here is this class's override.
                        setResult(4611, null);
                        finish();
                    } else if (type == 0) {
                        Intent intent = new Intent(PayResultNewActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra(MainActivity.MOVE_FLAG, 4);
                        intent.putExtra("flag", 2);
                        intent.putExtra("orderList", true);
                        startActivity(intent);
                        setResult(4611, null);
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void getShareContent() {
        Account account = GlobalCache.getInstance().getAccount();
        if (account != null) {
            long userId = account.getUserId();
            // A user id of 0 is treated as no user, so no request is sent and no progress dialog
            // is shown.
            if (userId != 0) {
                showProgressDialog();
                requestShareContent("6", String.valueOf(userId), new BaseRequestCallback() {

                    public void onSuccess(int code, Object m) {
                        // The response object is cast directly to ShareResponseVO before setValue
                        // reads it.
                        result = (ShareResponseVO) m;
                        setValue();
                    }

                    public void onError(int errorNo, String errorMessage) {
                        super.onError(errorNo, errorMessage);
                    }

                    ;

                    // Hiding the dialog in onFinshed rather than in onSuccess clears it on the
                    // error path too.
                    public void onFinshed(int code, Object m) {
                        super.onFinshed(code, m);
                        dismissProgressDialog();
                    }

                    ;
                });
            }
        }
    }

    /**
     * Builds a SharerRequestVO from the share type, user id, area id and a fixed from_id, then
     * posts it as the data of a default ZJsonRequest.
     */
    private void requestShareContent(String shareType, String userId, BaseRequestCallback callback) {
        SharerRequestVO vo = new SharerRequestVO();
        vo.setType(shareType);
        vo.setUser_id(userId);
        // The cached teacher's area id is used when account, teacher detail and area id are all
        // non-null; otherwise "86" is sent.
        if (GlobalCache.getInstance().getAccount() != null
                && GlobalCache.getInstance().getAccount().getTeacherDetail() != null
                && GlobalCache.getInstance().getAccount().getTeacherDetail().getArea_id() != null) {
            vo.setArea_id(GlobalCache.getInstance().getAccount().getTeacherDetail().getArea_id());
        } else {
            vo.setArea_id("86");
        }
        // This block repeats the one above. A teacher detail's area id is used only when it is
        // not null, so "86" survives whenever no area id is available.
        Account account = GlobalCache.getInstance().getAccount();
        if (account != null) {
            TeacherDetail teacherDetail = account.getTeacherDetail();
            if (teacherDetail != null && teacherDetail.getArea_id() != null) {
                vo.setArea_id(teacherDetail.getArea_id());
            }
        }
        vo.setFrom_id("android");
        ZJsonRequest jsonRequest = ZJsonRequest.getDefault();
        jsonRequest.setData(vo);
        // Posts to the relative path /api/share/info; the response comes back through the callback
        // passed in.
        HttpUtils_2.httpPost(this,
                "/api/share/info", jsonRequest, callback);
    }

    /**
     * super.finish() is not called. Instead MainActivity is started with FLAG_ACTIVITY_CLEAR_TOP,
     * which brings an existing MainActivity forward and removes activities above it in the same
     * task.
     */
    @Override
    public void finish() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}

/*
 * Full-screen dialog shown when a trial viewing of a live session ends, built from a LiveOnlineVO.
 * It picks one of two setups of the same layout from the parsed interact_num, fills in prices and
 * counts, and scales every size by a global UI height multiple. The pay button calls placeOrder,
 * which posts an order and then either starts PayUtil payment or reports success to the caller's
 * LivePayListener. setButtonText parses the price of the selected option and sets the isQiangdan
 * flag that the click handlers read, so it must run again after every option or price change.
 * Server error 7501 either reports failure or switches the dialog to the rb_pangguan-only state.
 */
package com.bu54.teacher.custom;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.live.model.CurLiveInfo;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.LiveOnlineVO;
import com.bu54.teacher.net.vo.PayOrderResponseVO;
import com.bu54.teacher.net.vo.TproposeMobileVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.FastBlur;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.LocationUtil;
import com.bu54.teacher.util.PayUtil;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.LiveDialogBottomShareView;
import com.bu54.teacher.view.LiveDialogTopView;

public class LivePayDialog extends Dialog {

    private LiveDialogTopView liveDialogTopView;
    private View mButtonBack;
    private TextView mButtonPay;
    /**
     * Host activity: used for progress dialogs, toasts, resources and screen size, and as the
     * context for the request and for PayUtil.
     */
    private BaseActivity activity;
    /**
     * Not treated as read-only: setPangguanView and noHudongFinish overwrite its hasinteract with
     * "0".
     */
    private LiveOnlineVO liveData;
    /**
     * Read only by is_look_at_end() and written only by its setter. The constructors pass their
     * own flag straight to setCancelable and never assign this field, so it stays true unless the
     * setter is called.
     */
    private boolean is_look_at_end = true;
    /**
     * May be null; every call site checks for null before calling it.
     */
    private LivePayListener livePayListener;
    /**
     * Written only by setButtonText. It is true when the price of the selected option parses to
     * zero or less, or does not parse at all. The interactive click handler reads it to choose
     * between the free path and the paid path.
     */
    private boolean isQiangdan;

    public LivePayListener getLivePayListener() {
        return livePayListener;
    }

    public void setLivePayListener(LivePayListener livePayListener) {
        this.livePayListener = livePayListener;
    }

    /**
     * Passes false as the cancel flag and 0 as showTitle, so the dialog cannot be dismissed with
     * back and the top title stays visible.
     */
    public LivePayDialog(BaseActivity activity,
                         LiveOnlineVO liveData) {
        super(activity, R.style.Dialog_Fullscreen);
        initView(activity, liveData, false, 0);
    }

    /**
     * A showTitle of 1 hides the top view's title; any other value leaves it shown. The dialog is
     * not cancelable.
     */
    public LivePayDialog(BaseActivity activity,
                         LiveOnlineVO liveData, int showTitle) {
        super(activity, R.style.Dialog_Fullscreen);
        initView(activity, liveData, false, showTitle);
    }

    /**
     * The flag given here is the one handed to setCancelable; the is_look_at_end field is left at
     * true.
     */
    public LivePayDialog(BaseActivity activity, LiveOnlineVO liveData,
                         boolean is_look_at_end) {
        super(activity, R.style.Dialog_Fullscreen);
        initView(activity, liveData, is_look_at_end, 0);
    }

    /**
     * Runs from each constructor after super, so field initializers such as interactNum = 0 have
     * already run. It inflates the layout, calls the matching setup method, sets the price text
     * and the button state, and wires the pay button. The order matters: findViewById returns
     * views only after setContentView.
     */
    private void initView(final BaseActivity activity, LiveOnlineVO liveData2,
                          boolean is_look_at_end, int showTitle) {
        liveData = liveData2;
        this.activity = activity;
        // A null or non-numeric interact_num is caught, which leaves interactNum at 0 and selects
        // the simple branch below.
        String interactNumStr = liveData.getInteract_num();
        try {
            interactNum = Integer.parseInt(interactNumStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both branches inflate the same layout. The simple branch differs only because setDialog
        // hides hudong_layout and this code hides linear_count.
        if (interactNum > 0) {
            setContentView(R.layout.live_pay_hudong_dialog);
            // Must come after setContentView. It also sets rb_hudong's left margin, which the
            // is_observe case below resets.
            setHudongDialog();
            TextView tv_count = (TextView) findViewById(R.id.tv_count);
            tv_count.setText(liveData.getPerson_num());
            final TextView tv_price = (TextView) findViewById(R.id.tv_price);
            liveDialogTopView = (LiveDialogTopView) findViewById(R.id.ldtv);
            liveDialogTopView.setBigTitle("试看结束");
            mButtonBack = findViewById(R.id.bt_back);
            mButtonPay = (Button) findViewById(R.id.bt_to_replay);
            final String hasinteract = liveData.getHasinteract();
            final String is_observe = liveData.getIs_observe();
            final RadioGroup rg1 = (RadioGroup) findViewById(R.id.rg1);
            RadioButton rb1 = (RadioButton) findViewById(R.id.rb_hudong);
            RadioButton rb2 = (RadioButton) findViewById(R.id.rb_pangguan);
            // There are three cases. If hasinteract is "0", only rb_pangguan shows, with
            // price_online. Otherwise, if is_observe is "0", only rb_hudong shows, with
            // interact_money. Otherwise both show and rb_hudong is checked.
            if ("0".equals(hasinteract)) {
                rb2.setChecked(true);
                rb1.setVisibility(View.GONE);
                rb2.setVisibility(View.VISIBLE);
                tv_price.setText(liveData.getPrice_online());

                setButtonText(false);
            } else if ("0".equals(is_observe)) {
                rb1.setChecked(true);
                rb2.setVisibility(View.GONE);
                // setHudongDialog gave rb_hudong a left margin of 64*m to space it from
                // rb_pangguan. With rb_pangguan gone, that margin is reset to 0.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rb1
                        .getLayoutParams();
                lp.leftMargin = 0;
                rb1.setLayoutParams(lp);
                rb1.setVisibility(View.VISIBLE);
                tv_price.setText(liveData.getInteract_money());
                setButtonText(true);
            } else {
                // Both options stay visible here and the interactive price is shown first. The
                // listener below keeps the price and the button in step when the user switches
                // options.
                rb1.setChecked(true);
                rb1.setVisibility(View.VISIBLE);
                rb2.setVisibility(View.VISIBLE);
                tv_price.setText(liveData.getInteract_money());
                setButtonText(true);
            }
            // This is attached only after the initial setChecked calls above, so it does not fire
            // for them; setButtonText is called directly in each case instead.
            rg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Any id other than rb_pangguan counts as the interactive option. The button
                    // label and isQiangdan then follow that option's price.
                    if (checkedId == R.id.rb_pangguan) {
                        tv_price.setText(liveData.getPrice_online());
                        setButtonText(false);
                    } else {
                        tv_price.setText(liveData.getInteract_money());
                        setButtonText(true);
                    }

                }
            });
            mButtonPay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // When Util.quickClick returns true, the tap is dropped so that rapid repeats
                    // do not place duplicate orders.
                    if (Util.quickClick()) {
                        return;
                    }
                    if (isQiangdan) {
                        if (rg1.getCheckedRadioButtonId() == R.id.rb_pangguan) {
                            // With isShowProgress false, no progress dialog is shown and
                            // placeOrder's onSuccess does nothing. The listener is therefore told
                            // of success at once, with interaction_type "1", without waiting for
                            // the server; a failure still reaches onError.
                            placeOrder(false, parsePrice(liveData.getPrice_online()), true);
                            if (livePayListener != null) {
                                PayOrderResponseVO response = new PayOrderResponseVO();
                                response.setInteraction_type("1");
                                livePayListener.paySuccess(response);
                            }
                        } else {

                            // The price here parsed to zero or less, so after the server succeeds
                            // placeOrder reports paySuccess with interaction_type "0" rather than
                            // calling PayUtil. The type is "3" because this is not the rb_pangguan
                            // option.
                            placeOrder(true, parsePrice(liveData.getInteract_money()), false);
                        }
                    } else {
                        // isQiangdan is false only when setButtonText parsed the selected option's
                        // price to more than zero. So parseDouble on that same string yields a
                        // positive price, and placeOrder goes on to PayUtil.pay.
                        if (rg1.getCheckedRadioButtonId() == R.id.rb_pangguan) {
                            placeOrder(true, Double.parseDouble(liveData.getPrice_online()), true);
                        } else {

                            placeOrder(true, Double.parseDouble(liveData.getInteract_money()), false);
                        }
                    }

                }
            });
        } else {
            // This is the branch for interactNum of 0 or less. Only price_online applies, and no
            // radio group listener is attached.
            setContentView(R.layout.live_pay_hudong_dialog);
            setDialog();
            TextView tv_count = (TextView) findViewById(R.id.tv_count);
            tv_count.setText(liveData.getPerson_num());
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linear_count);
            linearLayout.setVisibility(View.GONE);
            final TextView tv_price = (TextView) findViewById(R.id.tv_price);
            tv_price.setText(liveData.getPrice_online());
            liveDialogTopView = (LiveDialogTopView) findViewById(R.id.ldtv);
            liveDialogTopView.setBigTitle("试看结束");
            mButtonBack = findViewById(R.id.bt_back);
            mButtonPay = (Button) findViewById(R.id.bt_to_replay);
            // setButtonText(false) runs next and replaces this label, using the pay label or the
            // zero-price label depending on price_online.
            mButtonPay.setText("去支付");

            // This also sets isQiangdan, but the click handler in this branch never reads it.
            setButtonText(false);
            mButtonPay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (Util.quickClick()) {
                        return;
                    }
                    // parsePrice turns bad or missing text into 0. A zero price leads, after
                    // server success, to paySuccess with interaction_type "0". A positive price
                    // leads to PayUtil.pay.
                    placeOrder(true, parsePrice(liveData.getPrice_online()), true);
                }
            });
        }
        // This uses the parameter, not the field. The first two constructors pass false here.
        setCancelable(is_look_at_end);
        // liveDialogTopView was set in both branches, so this dereference is reached only after
        // the views were found.
        if (showTitle == 1) {
            liveDialogTopView.setTitleVisiable(false);
        }
    }

    /**
     * Parses interact_money when isHudong is true and price_online otherwise. A parse failure
     * leaves the value at 0. A price above 0 shows the pay label and clears isQiangdan; zero,
     * negative or unparseable input shows the free-option label and sets isQiangdan. For example,
     * "12.5" gives 12.5, so the label is the pay label and the flag is false; "abc" gives 0, so
     * the flag is true.
     */
    private void setButtonText(boolean isHudong) {
        if (isHudong) {
            String priceMoney = liveData.getInteract_money();
            double money = 0;
            try {
                money = Double.parseDouble(priceMoney);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (money > 0) {
                mButtonPay.setText("去支付");
                isQiangdan = false;
            } else {
                mButtonPay.setText("抢名额");
                isQiangdan = true;
            }
        } else {
            String priceMoney = liveData.getPrice_online();
            double money = 0;
            try {
                money = Double.parseDouble(priceMoney);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (money > 0) {
                mButtonPay.setText("去支付");
                isQiangdan = false;
            } else {
                mButtonPay.setText("确定");
                isQiangdan = true;
            }

        }
    }

    /**
     * Forces the rb_pangguan-only state, using the same steps as the error 7501 path in
     * noHudongFinish. The radio views exist in both setups because both inflate the same layout.
     * It writes hasinteract "0" into liveData, so later reads of that VO see the change.
     */
    public void setPangguanView() {
        liveData.setHasinteract("0");
        RadioButton rb2 = (RadioButton) findViewById(R.id.rb_pangguan);
        rb2.setChecked(true);
        RadioButton rb1 = (RadioButton) findViewById(R.id.rb_hudong);
        rb1.setVisibility(View.GONE);
        rb2.setVisibility(View.VISIBLE);
        TextView tv_price = (TextView) findViewById(R.id.tv_price);
        tv_price.setText(liveData.getPrice_online());
        setButtonText(false);
    }

    /**
     * No click listener is set on this view in this class, so the caller must supply one.
     */
    public View getButtonBack() {
        return mButtonBack;
    }

    /**
     * Builds a TproposeMobileVO and posts it. isShowProgress controls both the progress dialog and
     * whether a successful reply is acted on. price is used only to choose, on success, between
     * PayUtil payment (above 0) and an immediate paySuccess (0 or less). isType1 selects type "1";
     * otherwise the type is "3".
     */
    public void placeOrder(final boolean isShowProgress, final double price, boolean isType1) {
        if (isShowProgress)
            activity.showProgressDialog(false, false);
        TproposeMobileVO vo = new TproposeMobileVO();
        // Both ids are turned into strings by concatenating them with the empty string. The
        // student id requires GlobalCache to hold a logged-in account.
        vo.setTeacher_id(CurLiveInfo.getHostID() + "");
        vo.setStudent_id(GlobalCache.getInstance().getAccount().getUserId()
                + "");
        vo.setConsult_id(liveData.getO_id());
        // area_id is set only when a current location with a non-null city code exists; otherwise
        // the field is left unset on the VO.
        if (LocationUtil.getCurrentLocation() != null && LocationUtil.getCurrentLocation().getCityCode() != null) {
            vo.setArea_id(LocationUtil.getCurrentLocation().getCityCode());
        }
        if (isType1) {
            vo.setType("1");
        } else {
            vo.setType("3");
        }
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(vo);
        HttpUtils_2.httpPost(activity, "get/save/live/online", request,
                new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int errno, Object content) {
                        // When no progress dialog was requested, a successful reply is ignored
                        // entirely. The callers that pass false have already notified the
                        // listener.
                        if (isShowProgress) {
                            if (content != null) {
                                TproposeMobileVO vo = (TproposeMobileVO) content;
                                // Hands the server's order_id to PayUtil.pay with mode 2. The
                                // progress dialog is not dismissed on this path.
                                if (price > 0) {
                                    PayUtil.pay(activity, vo.getOrder_id(), 2);
                                } else {
                                    // For a free order, success is reported to the listener with
                                    // interaction_type "0" before the progress dialog is closed.
                                    if (livePayListener != null) {
                                        PayOrderResponseVO response = new PayOrderResponseVO();
                                        response.setInteraction_type("0");
                                        livePayListener.paySuccess(response);
                                    }
                                    activity.dismissProgressDialog();
                                }

                            } else {
                                // A success reply without content only closes the progress dialog;
                                // the listener is not told.
                                activity.dismissProgressDialog();
                            }
                        }

                    }

                    // Nothing is done when the request finishes; all handling is in onSuccess and
                    // onError.
                    @Override
                    public void onFinshed(int errno, Object content) {

                    }

                    @Override
                    public void onError(int errno, String msg) {
                        // Shows the server message, dismisses the progress dialog even when none
                        // was shown, then lets noHudongFinish react to the code.
                        Toast.makeText(activity,
                                msg,
                                Toast.LENGTH_SHORT).show();
                        activity.dismissProgressDialog();
                        noHudongFinish(errno);
                    }

                });
    }

    /**
     * Set once by initView from interact_num and read only there to choose the layout setup.
     */
    private int interactNum = 0;

    /**
     * Any exception is caught and returns 0. For example, "9.9" gives 9.9, while "abc" or null
     * gives 0, because parseDouble(null) throws NullPointerException. A zero result routes
     * placeOrder to the free path.
     */
    static double parsePrice(String price) {
        try {
            return Double.parseDouble(price);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Only code 7501 gets extra handling; every other error stops after the toast and the dismiss
     * in onError.
     */
    private void noHudongFinish(int errno) {
        if (errno == 7501) {
            // When is_observe is "0", the listener gets payFail with the code and the dialog is
            // left as it is.
            if ("0".equals(liveData.getIs_observe())) {
                if (livePayListener != null) {
                    livePayListener.payFail(errno);
                }
            } else {
                // Otherwise, the dialog switches to the rb_pangguan-only state and re-runs
                // setButtonText so that the label and isQiangdan match price_online.
                liveData.setHasinteract("0");
                RadioButton rb2 = (RadioButton) findViewById(R.id.rb_pangguan);
                rb2.setChecked(true);
                RadioButton rb1 = (RadioButton) findViewById(R.id.rb_hudong);
                rb1.setVisibility(View.GONE);
                rb2.setVisibility(View.VISIBLE);
                TextView tv_price = (TextView) findViewById(R.id.tv_price);
                tv_price.setText(liveData.getPrice_online());

                setButtonText(false);
            }


        }
    }

    /**
     * Sets up the simple variant. It hides the interactive block, sizes the root to the screen,
     * loads and blurs the head image, fills the top view, and scales margins and text by m, with
     * different values for landscape and portrait.
     */
    private void setDialog() {
        // Every size below is a base value times m, in pixels. For example, with m = 2 the price
        // text is 24*2 = 48 px.
        float m = GlobalCache.getInstance().getUiHeightMultiple();
        Configuration mConfiguration = activity.getResources()
                .getConfiguration();
        // Hiding this first also settles the visibility check further down, so its else branch
        // with 89*m is the one that runs in landscape.
        findViewById(R.id.hudong_layout).setVisibility(View.GONE);
        RelativeLayout ll_root = (RelativeLayout) findViewById(R.id.ll_root);
        // The root gets the full screen width and height through LinearLayout params, so its
        // parent must be a LinearLayout.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                Util.getScreenWidth(activity),
                (int) Util.getScreenHeights(activity));
        ll_root.setLayoutParams(p);
        TextView tv_count = (TextView) findViewById(R.id.tv_count);
        TextView tv_count_p = (TextView) findViewById(R.id.tv_count_p);
        TextView tv_price = (TextView) findViewById(R.id.tv_price);
        TextView tv_price_p = (TextView) findViewById(R.id.tv_price_p);
        liveDialogTopView = (LiveDialogTopView) findViewById(R.id.ldtv);
        final ImageView head_blur = (ImageView) findViewById(R.id.head_blur);
        // The load is asynchronous. A failed load, a null bitmap, or an exception from FastBlur
        // leaves head_blur unchanged.
        ImageLoader.getInstance(activity).downLoadBitmap(liveData.getHeadUrl(),
                new ImageLoader.ImageLoadCallBack() {

                    @Override
                    public void onFail(String url) {

                    }

                    @Override
                    public void onComplete(Bitmap bitmap, String url) {
                        if (bitmap != null) {
                            try {
                                Bitmap temp = FastBlur.blur(bitmap);
                                head_blur.setImageBitmap(temp);
                            } catch (Exception e) {

                            }
                        }

                    }
                }, true);
        liveDialogTopView.setData(liveData.getUser_nickname(),
                liveData.getSchoolName(), liveData.getFamousTag(),
                liveData.getO_title(), liveData.getHeadUrl(), "回放结束");
        Button bt_back = (Button) findViewById(R.id.bt_back);
        Button bt_to_replay = (Button) findViewById(R.id.bt_to_replay);
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout.LayoutParams lp_bt_to_replay = (LinearLayout.LayoutParams) bt_to_replay
                    .getLayoutParams();
            if ((findViewById(R.id.hudong_layout)).getVisibility() == View.VISIBLE) {
                // From KitKat onward on non-Meizu brands, the margin is used as is. Otherwise the
                // status bar height is subtracted. For example, m = 1.5 with a 36 px status bar
                // gives (int)(133.5 - 36) = 97.
                if (android.os.Build.VERSION_CODES.KITKAT <= android.os.Build.VERSION.SDK_INT
                        && !Build.BRAND.equalsIgnoreCase("Meizu")) {
                    lp_bt_to_replay.topMargin = (int) (42 * m);
                } else {
                    lp_bt_to_replay.topMargin = (int) (42 * m - Util
                            .getStatusBarHeight(getContext()));
                }
            } else {
                if (android.os.Build.VERSION_CODES.KITKAT <= android.os.Build.VERSION.SDK_INT
                        && !Build.BRAND.equalsIgnoreCase("Meizu")) {
                    lp_bt_to_replay.topMargin = (int) (89 * m);
                } else {
                    lp_bt_to_replay.topMargin = (int) (89 * m - Util
                            .getStatusBarHeight(getContext()));
                }

            }

            bt_to_replay.setLayoutParams(lp_bt_to_replay);
        } else {
            LinearLayout.LayoutParams lp_bt_to_replay = (LinearLayout.LayoutParams) bt_to_replay
                    .getLayoutParams();
            // Portrait uses a fixed 40*m top margin with no status bar correction.
            lp_bt_to_replay.topMargin = (int) (40 * m);
            bt_to_replay.setLayoutParams(lp_bt_to_replay);
        }
        Util.setLiveDialogStyle(bt_to_replay);
        LiveDialogBottomShareView ldbsv = (LiveDialogBottomShareView) findViewById(R.id.ldbsv);

        ldbsv.setRoomid(liveData.getRoom_id());
        ldbsv.setShareType("105");
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.rl1);
        int m1 = (int) (30 * m);
        linearLayout.setPadding(m1, 0, m1, 0);
        // The cast differs by orientation, so rl1's parent must be a RelativeLayout in landscape
        // and a LinearLayout in portrait, or these casts throw.
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) linearLayout
                    .getLayoutParams();
            lp.bottomMargin = (int) (37 * m);
            linearLayout.setLayoutParams(lp);
        } else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) linearLayout
                    .getLayoutParams();
            lp.topMargin = (int) (39 * m);
            linearLayout.setLayoutParams(lp);
        }
        // Only in landscape is the share bar stretched to full width and pinned to the bottom of
        // its RelativeLayout parent.
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ldbsv
                    .getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.bottomMargin = (int) (15 * m);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ldbsv.setLayoutParams(lp);
        }

        // Large text is 24*m and small text 12*m, in raw pixels. Each gets a shadow offset 1*m
        // downward in half-transparent black.
        float size = 24 * m;
        tv_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        float shadowSize = 1 * m;
        tv_price.setShadowLayer(shadowSize, 0, shadowSize,
                Color.parseColor("#" + "80000000"));
        float size_small = 12 * m;
        tv_price_p.setTextSize(TypedValue.COMPLEX_UNIT_PX, size_small);
        tv_price_p.setShadowLayer(shadowSize, 0, shadowSize,
                Color.parseColor("#" + "80000000"));
        tv_count.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        tv_count.setShadowLayer(shadowSize, 0, shadowSize,
                Color.parseColor("#" + "80000000"));
        tv_count_p.setTextSize(TypedValue.COMPLEX_UNIT_PX, size_small);
        tv_count_p.setShadowLayer(shadowSize, 0, shadowSize,
                Color.parseColor("#" + "80000000"));

        // The back button's margin and style are the same in both orientations.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bt_back
                .getLayoutParams();
        lp.topMargin = (int) (16 * m);
        bt_back.setLayoutParams(lp);
        Util.setLiveDialogStyle(bt_back);

    }

    /**
     * Sets up the interactive variant. It follows the same steps as setDialog but leaves
     * hudong_layout visible and styles tv_pay_p and the two radio buttons. Its portrait margin for
     * rl1 is 15*m, against 39*m in setDialog.
     */
    private void setHudongDialog() {
        float m = GlobalCache.getInstance().getUiHeightMultiple();
        Configuration mConfiguration = activity.getResources()
                .getConfiguration();
        RelativeLayout ll_root = (RelativeLayout) findViewById(R.id.ll_root);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                Util.getScreenWidth(activity),
                (int) Util.getScreenHeights(activity));
        ll_root.setLayoutParams(p);
        TextView tv_count = (TextView) findViewById(R.id.tv_count);
        TextView tv_count_p = (TextView) findViewById(R.id.tv_count_p);
        TextView tv_price = (TextView) findViewById(R.id.tv_price);
        TextView tv_price_p = (TextView) findViewById(R.id.tv_price_p);
        TextView tv_pay_p = (TextView) findViewById(R.id.tv_pay_p);
        liveDialogTopView = (LiveDialogTopView) findViewById(R.id.ldtv);
        final ImageView head_blur = (ImageView) findViewById(R.id.head_blur);
        ImageLoader.getInstance(activity).downLoadBitmap(liveData.getHeadUrl(),
                new ImageLoader.ImageLoadCallBack() {

                    @Override
                    public void onFail(String url) {

                    }

                    @Override
                    public void onComplete(Bitmap bitmap, String url) {
                        if (bitmap != null) {
                            try {
                                Bitmap temp = FastBlur.blur(bitmap);
                                head_blur.setImageBitmap(temp);
                            } catch (Exception e) {

                            }
                        }

                    }
                }, true);
        liveDialogTopView.setData(liveData.getUser_nickname(),
                liveData.getSchoolName(), liveData.getFamousTag(),
                liveData.getO_title(), liveData.getHeadUrl(), "回放结束");
        Button bt_back = (Button) findViewById(R.id.bt_back);
        Button bt_to_replay = (Button) findViewById(R.id.bt_to_replay);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.rl1);
        int m1 = (int) (30 * m);
        linearLayout.setPadding(m1, 0, m1, 0);
        // As in setDialog, the params class depends on rl1's parent, which differs by orientation.
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) linearLayout
                    .getLayoutParams();
            lp.bottomMargin = (int) (37 * m);
            linearLayout.setLayoutParams(lp);
        } else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) linearLayout
                    .getLayoutParams();
            lp.topMargin = (int) (15 * m);
            linearLayout.setLayoutParams(lp);
        }
        RadioButton rb1 = (RadioButton) findViewById(R.id.rb_hudong);
        RadioButton rb2 = (RadioButton) findViewById(R.id.rb_pangguan);

        LiveDialogBottomShareView ldbsv = (LiveDialogBottomShareView) findViewById(R.id.ldbsv);
        ldbsv.setRoomid(liveData.getRoom_id());
        ldbsv.setShareType("105");
        float size = 24 * m;
        tv_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        float shadowSize = 1 * m;
        tv_price.setShadowLayer(shadowSize, 0, shadowSize,
                Color.parseColor("#" + "80000000"));
        float size_small = 12 * m;
        tv_price_p.setTextSize(TypedValue.COMPLEX_UNIT_PX, size_small);
        tv_price_p.setShadowLayer(shadowSize, 0, shadowSize,
                Color.parseColor("#" + "80000000"));
        tv_count.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        tv_count.setShadowLayer(shadowSize, 0, shadowSize,
                Color.parseColor("#" + "80000000"));
        tv_count_p.setTextSize(TypedValue.COMPLEX_UNIT_PX, size_small);
        tv_count_p.setShadowLayer(shadowSize, 0, shadowSize,
                Color.parseColor("#" + "80000000"));

        LinearLayout.LayoutParams lp_tv_pay_p = (LinearLayout.LayoutParams) tv_pay_p
                .getLayoutParams();
        // Landscape applies the same KitKat and Meizu status bar correction as setDialog, but with
        // a base of 42*m. Portrait uses 14*m.
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (android.os.Build.VERSION_CODES.KITKAT <= android.os.Build.VERSION.SDK_INT
                    && !Build.BRAND.equalsIgnoreCase("Meizu")) {
                lp_tv_pay_p.topMargin = (int) (42 * m);
            } else {
                lp_tv_pay_p.topMargin = (int) (42 * m - Util
                        .getStatusBarHeight(getContext()));
            }
        } else {
            lp_tv_pay_p.topMargin = (int) (14 * m);
        }


        tv_pay_p.setLayoutParams(lp_tv_pay_p);
        float size_tv_pay_p = 18 * m;
        tv_pay_p.setTextSize(TypedValue.COMPLEX_UNIT_PX, size_tv_pay_p);
        tv_pay_p.setShadowLayer(shadowSize, 0, shadowSize,
                Color.parseColor("#" + "80000000"));


        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ldbsv
                    .getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.bottomMargin = (int) (15 * m);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ldbsv.setLayoutParams(lp);
        }

        LinearLayout.LayoutParams lprb2 = (LinearLayout.LayoutParams) rb2
                .getLayoutParams();
        // The chained assignments store each value both in rb_pangguan's params and in a local
        // variable, so rb_hudong can reuse the same top margin, width and height.
        int topMarginrb1 = lprb2.topMargin = (int) (11 * m);
        int width = lprb2.width = (int) (70 * m);
        int height = lprb2.height = (int) (30 * m);
        rb2.setLayoutParams(lprb2);
        float size_rb = 14 * m;
        rb2.setTextSize(TypedValue.COMPLEX_UNIT_PX, size_rb);
        int radius = (int) (15 * m);
        int strokeWidth = (int) (1 * m);
        int pressColor = Color.parseColor("#" + "FFFFFF");
        int normalColor = Color.parseColor("#" + "66FFFFFF");
        int solidColor = Color.parseColor("#" + "33000000");
        // The opaque white stroke marks the checked option, and the 0x66-alpha white stroke marks
        // the other. Both share the 0x33-alpha black fill and the 15*m corner radius.
        GradientDrawable pressState = new GradientDrawable();
        pressState.setColor(solidColor);
        pressState.setCornerRadius(radius);
        pressState.setStroke(strokeWidth, pressColor);
        GradientDrawable normalState = new GradientDrawable();
        normalState.setColor(solidColor);
        normalState.setCornerRadius(radius);
        normalState.setStroke(strokeWidth, normalColor);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(
                new int[]{android.R.attr.state_checked}, pressState);
        // The empty state set matches every state, so it has to be added after the checked entry;
        // otherwise the checked drawable would never be picked.
        stateListDrawable.addState(new int[]{}, normalState);
        rb2.setBackgroundDrawable(stateListDrawable);
        rb2.setShadowLayer(shadowSize, 0, shadowSize,
                Color.parseColor("#" + "80000000"));

        // rb_hudong gets the same size and top margin as rb_pangguan, plus a left margin of 64*m.
        // initView sets that margin back to 0 when rb_pangguan is hidden.
        LinearLayout.LayoutParams lprb1 = (LinearLayout.LayoutParams) rb1
                .getLayoutParams();
        lprb1.topMargin = topMarginrb1;
        lprb1.leftMargin = (int) (64 * m);
        lprb1.width = width;
        lprb1.height = height;
        rb1.setLayoutParams(lprb1);
        rb1.setTextSize(TypedValue.COMPLEX_UNIT_PX, size_rb);
        int pressColor_rb1 = Color.parseColor("#" + "FFFFFF");
        int normalColor_rb1 = Color.parseColor("#" + "66FFFFFF");
        int solidColor_rb1 = Color.parseColor("#" + "33000000");
        GradientDrawable pressState_rb1 = new GradientDrawable();
        pressState_rb1.setColor(solidColor_rb1);
        pressState_rb1.setCornerRadius(radius);
        pressState_rb1.setStroke(strokeWidth, pressColor_rb1);
        GradientDrawable normalState_rb1 = new GradientDrawable();
        normalState_rb1.setColor(solidColor_rb1);
        normalState_rb1.setCornerRadius(radius);
        normalState_rb1.setStroke(strokeWidth, normalColor_rb1);
        StateListDrawable stateListDrawable_rb1 = new StateListDrawable();
        stateListDrawable_rb1.addState(
                new int[]{android.R.attr.state_checked}, pressState_rb1);
        stateListDrawable_rb1.addState(new int[]{}, normalState_rb1);
        rb1.setBackgroundDrawable(stateListDrawable_rb1);
        rb1.setShadowLayer(shadowSize, 0, shadowSize,
                Color.parseColor("#" + "80000000"));

        LinearLayout.LayoutParams lp_bt_to_replay = (LinearLayout.LayoutParams) bt_to_replay
                .getLayoutParams();
        // Interactive setup uses a fixed 35*m top margin for the pay button in both orientations.
        lp_bt_to_replay.topMargin = (int) (35 * m);
        bt_to_replay.setLayoutParams(lp_bt_to_replay);
        Util.setLiveDialogStyle(bt_to_replay);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bt_back.getLayoutParams();
        lp.topMargin = (int) (16 * m);
        bt_back.setLayoutParams(lp);
        Util.setLiveDialogStyle(bt_back);


    }

    /**
     * The caller's hooks. paySuccess receives interaction_type "1" right after a free rb_pangguan
     * tap, or "0" after a free order succeeds on the server. payFail is called only from
     * noHudongFinish, with 7501.
     */
    public interface LivePayListener {
        void paySuccess(PayOrderResponseVO response);

        void payFail(int code);
    }

    /**
     * Returns only the stored field, which does not reflect the cancel flag passed to the
     * constructors.
     */
    public boolean is_look_at_end() {
        return is_look_at_end;
    }

    /**
     * Only updates the field; it does not call setCancelable, so the dialog's cancelability stays
     * as set at construction.
     */
    public void setIs_look_at_end(boolean is_look_at_end) {
        this.is_look_at_end = is_look_at_end;
    }
}

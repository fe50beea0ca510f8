/*
 * Shows payment and income records on two swipeable pages, with a filter that switches both pages
 * between all, outgoing and incoming records. Six PaymentIncomeDetailView instances are created up
 * front. The pager adapter picks one per page from the shared type field: page 0 uses views 0/1/2
 * and page 1 uses views 3/4/5 for type 0/1/2. Views 0 and 3 report through DataListener whether
 * they have data, and setRightView uses those flags to show or hide the "筛选" action, which opens
 * the bottom filter dialog. Choosing an option sets type and calls notifyDataSetChanged; because
 * getItemPosition always returns POSITION_NONE, the pager rebuilds both pages with the views for
 * the new type.
 */
package com.bu54.teacher.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.CustomTitle;
import com.bu54.teacher.view.PaymentIncomeDetailView;
import com.umeng.analytics.MobclickAgent;

/**
 * 收支明细
 */
public class PaymentIncomeDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 自定义title
     */
    private CustomTitle mCustom;
    /**
     * Page 0 view for type 0; its listener feeds isHaveData1.
     */
    private PaymentIncomeDetailView paymentIncomeDetailView;

    /**
     * Views 1 and 2 fill page 0 for types 1 and 2; views 4 and 5 fill page 1 for those types. None
     * of these four has a data listener.
     */
    private PaymentIncomeDetailView paymentIncomeDetailView1;
    private PaymentIncomeDetailView paymentIncomeDetailView2;
    private PaymentIncomeDetailView paymentIncomeDetailView3;
    private PaymentIncomeDetailView paymentIncomeDetailView4;
    private PaymentIncomeDetailView paymentIncomeDetailView5;

    private TextView tvAll, tvIn, tvOut;
    private ViewPager mViewPager;
    private TextView tvMyGuanzhu, tvGuanzhuMy;
    private ImageView mTableLine;
    /**
     * Page last reported by onPageSelected; onPageScrolled measures the indicator offset from it.
     */
    private int currentIndex = 0;
    /**
     * Screen width in pixels, set by initTabLineWidth and read on every scroll.
     */
    private int screenWidth;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "shouzhimingxi_enter");
        mCustom = new CustomTitle(this, 5);
        mCustom.setContentLayout(R.layout.activity_paymentinfo_list);
        setContentView(mCustom.getMViewGroup());
        initActionBar();
        initViews();
        // Must come after initViews, since it reads the mTableLine layout params assigned there.
        initTabLineWidth();
    }

    private void initActionBar() {
        mCustom.setTitleText("收支明细");
        mCustom.getleftlay().setOnClickListener(this);
    }

    /**
     * 设置tabLine的宽度
     */
    private void initTabLineWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTableLine.getLayoutParams();
        // Half the screen width, capped at 70 px. Example: a 1080 px screen gives 540, which
        // exceeds 70, so the line is 70 px wide.
        lp.width = dm.widthPixels / 2;
        if (dm.widthPixels / 2 > 70) {
            lp.width = 70;
        }
        mTableLine.setLayoutParams(lp);
    }

    private void initViews() {
        // Each view gets its type code through the constructor; only this one and view 3 register
        // a DataListener.
        paymentIncomeDetailView = new PaymentIncomeDetailView(this, 0);
        paymentIncomeDetailView.setDataListener(new PaymentIncomeDetailView.DataListener() {
            @Override
            public void setHaveData(boolean isHaveData) {
                isHaveData1 = isHaveData;
                setRightView();
            }
        });
        paymentIncomeDetailView1 = new PaymentIncomeDetailView(this, 1);
        paymentIncomeDetailView2 = new PaymentIncomeDetailView(this, 2);
        paymentIncomeDetailView3 = new PaymentIncomeDetailView(this, 3);
        // Page 1 in the default type; its data flag is isHaveData2.
        paymentIncomeDetailView3.setDataListener(new PaymentIncomeDetailView.DataListener() {
            @Override
            public void setHaveData(boolean isHaveData) {
                isHaveData2 = isHaveData;
                setRightView();
            }
        });
        paymentIncomeDetailView4 = new PaymentIncomeDetailView(this, 4);
        paymentIncomeDetailView5 = new PaymentIncomeDetailView(this, 5);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setAdapter(mPagerAdapter);
        tvMyGuanzhu = (TextView) findViewById(R.id.tv_my_guanzhu);
        tvGuanzhuMy = (TextView) findViewById(R.id.tv_guanzhu_my);
        tvMyGuanzhu.setOnClickListener(this);
        tvGuanzhuMy.setOnClickListener(this);
        mTableLine = (ImageView) findViewById(R.id.tab_line);
        // Tab text colour and indicator position follow the pager, so tab taps and swipes update
        // the UI the same way.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            /** 页卡选中时调用 */
            @Override
            public void onPageSelected(int position) {
                //设置颜色
                tvMyGuanzhu.setTextColor(position == 0 ? getResources().getColor(R.color.get_sms_code) : getResources().getColor(R.color.text_color_grey));
                tvGuanzhuMy.setTextColor(position == 1 ? getResources().getColor(R.color.get_sms_code) : getResources().getColor(R.color.text_color_grey));
                // Recorded before setRightView so the filter action matches the page now showing.
                currentIndex = position;
                setRightView();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTableLine.getLayoutParams();
                int margin = 0;
                // Margin centres the capped line within its half-screen tab: with 1080 px, (540 -
                // 70) / 2 = 235.
                if (screenWidth / 2 - 70 > 0) {
                    margin = (screenWidth / 2 - 70) / 2;
                }
                // Both branches give the same position from either side. With 1080 px, moving from
                // page 0 (currentIndex 0, position 0, offset 0.5) gives 0.5*540 + 0 + 235 = 505.
                // Moving back from page 1 (currentIndex 1, position 0, offset 0.5) gives -0.5*540
                // + 540 + 235 = 505.
                if (currentIndex <= position) {
                    lp.leftMargin = (int) ((positionOffset) * (screenWidth * 1.0 / 2) + currentIndex * (screenWidth / 2)) + margin;
                } else {
                    lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 2) + currentIndex * (screenWidth / 2) + margin);
                }
                mTableLine.setLayoutParams(lp);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Whether page 0's default view reported data; set only by view 0's listener.
     */
    private boolean isHaveData1;//筛选数据

    /**
     * Same flag for page 1, set only by view 3's listener.
     */
    private boolean isHaveData2;

    /**
     * Shows "筛选" and wires it to the filter dialog when the current page's flag is true. Otherwise
     * it clears the text and removes the listener so a hidden action can't be tapped.
     */
    private void setRightView() {
        if (mViewPager.getCurrentItem() == 0) {
            if (isHaveData1) {
                mCustom.setRightText("筛选");
                mCustom.getrightlay().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog();
                    }
                });
            } else {
                mCustom.setRightText("");
                mCustom.getrightlay().setOnClickListener(null);
            }
        } else {
            if (isHaveData2) {
                mCustom.setRightText("筛选");
                mCustom.getrightlay().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog();
                    }
                });
            } else {
                mCustom.setRightText("");
                mCustom.getrightlay().setOnClickListener(null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tab taps only move the pager; the page-change listener then updates colours,
        // currentIndex and the filter action.
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.tv_my_guanzhu:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.tv_guanzhu_my:
                mViewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Logs the leave event before the real finish, so the event fires on every exit path,
        // including the title's back area.
        MobclickAgent.onEvent(this, "shouzhimingxi_back");
        super.finish();
    }

    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        // Returns the view that was added so isViewFromObject can match the page by identity.
        // Positions past 1 fall through to the base class, but getCount keeps them from being
        // requested.
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == 0) {
                if (type == 2) {
                    container.addView(paymentIncomeDetailView2);
                    return paymentIncomeDetailView2;
                }
                if (type == 1) {
                    container.addView(paymentIncomeDetailView1);
                    return paymentIncomeDetailView1;
                }
                container.addView(paymentIncomeDetailView);
                return paymentIncomeDetailView;
            } else if (position == 1) {
                if (type == 2) {
                    container.addView(paymentIncomeDetailView5);
                    return paymentIncomeDetailView5;
                }
                if (type == 1) {
                    container.addView(paymentIncomeDetailView4);
                    return paymentIncomeDetailView4;
                }
                container.addView(paymentIncomeDetailView3);
                return paymentIncomeDetailView3;
            }
            return super.instantiateItem(container, position);
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page to remove is the one instantiateItem returned, whatever type is set now.
            container.removeView((View) object);
            // These removals repeat the choice instantiateItem made, based on the current type.
            if (position == 0) {
                if (type == 2) {
                    container.removeView(paymentIncomeDetailView2);
                } else if (type == 1) {
                    container.removeView(paymentIncomeDetailView1);
                } else {
                    container.removeView(paymentIncomeDetailView);
                }
            } else if (position == 1) {
                if (type == 2) {
                    container.removeView(paymentIncomeDetailView5);
                } else if (type == 1) {
                    container.removeView(paymentIncomeDetailView4);
                } else {
                    container.removeView(paymentIncomeDetailView3);
                }
            } else {
                super.destroyItem(container, position, object);
            }
        }

        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching the two tabs.
            return 2;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, which is
            // how a change of type swaps the views in.
            return PagerAdapter.POSITION_NONE;
        }
    };

    /**
     * Read by the adapter each time it instantiates or destroys a page; changed only by the filter
     * dialog.
     */
    private int type;//0 全部 1 支出 2 收入

    // 自定义Dialog
    private void showDialog() {
        // The dialog view is inflated fresh on each call, and the tvAll, tvIn and tvOut fields
        // point at the latest one.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        //加载布局文件
        View view = View.inflate(this, R.layout.payment_income_detail_edit, null);
        //设置对话框内容
        builder.setContentView(view);
        CustomDialog dialog = builder.create();
        tvAll = (TextView) view.findViewById(R.id.tv_all);//全部
        tvIn = (TextView) view.findViewById(R.id.tv_in);//收入
        tvOut = (TextView) view.findViewById(R.id.tv_out);//支出
        // Each option sets type (全部 0, 收入 2, 支出 1), rebuilds the pages and closes the dialog.
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 0;
                mPagerAdapter.notifyDataSetChanged();
                dialog.dismiss();
                dialog.cancel();
            }
        });
        tvIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 2;
                mPagerAdapter.notifyDataSetChanged();
                dialog.dismiss();
                dialog.cancel();
            }
        });
        tvOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                mPagerAdapter.notifyDataSetChanged();
                dialog.dismiss();
                dialog.cancel();
            }
        });
        // The window must be adjusted after create and before show: it slides in at the bottom and
        // spans the full display width.
        Window window = dialog.getWindow();
        // 定义dialog弹出的动画效果
        window.setWindowAnimations(R.style.dialogWindowAnim);
        // 窗口显示在底部
        window.setGravity(Gravity.BOTTOM);
        // 由android.view.WindowManager获取到当前窗口管理器
        WindowManager windowManager = getWindowManager();
        // 获取当前屏幕的尺寸
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        // 使窗口的宽度与屏幕宽度一致
        params.width = display.getWidth();
        // 设置修改生效
        window.setAttributes(params);
        // Both tabs share the one type, so picking any option refilters both pages, not just the
        // current one.
        dialog.show();
    }
}

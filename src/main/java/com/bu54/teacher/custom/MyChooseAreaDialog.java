/*
 * Shows a bottom-sheet picker in which the user drills down through areas loaded from AreaDbHelper
 * by parent id, starting from the root id "86". Each item tap loads that area's children and
 * writes the area into the next tab, while tag1 to tag3 remember the chosen area at each level.
 * When a chosen area has no children, the choose tab is made invisible, and Confirm treats that as
 * a complete choice. Confirm then passes the three levels to the listener; the cities named in
 * specialA get their codes rewritten by screenSpecialArea. Building the object shows the dialog
 * right away.
 */
package com.bu54.teacher.custom;

import android.graphics.Rect;
import android.text.TextPaint;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.adapter.AreaAdapter;
import com.bu54.teacher.bean.Area;
import com.bu54.teacher.db.AreaDbHelper;
import com.bu54.teacher.util.ToastUtils;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomDialog;

import java.util.ArrayList;
import java.util.Calendar;

public class MyChooseAreaDialog implements View.OnClickListener {

    private final String PARENT_ID_DEFAULT = "86";
    private ListView myListView;
    /**
     * The four tabs are also kept in tList, where index i is level i.
     */
    private TextView tv1, tv2, tv3, tv4;
    private TextView tvCancle, tvConfirm, tvTitle, tvBottomCancle, tvChoose;
    private RelativeLayout tvTopLayout, rlTabChoose;
    private LinearLayout llCustom;
    private LinearLayout view;
    private CustomDialog dialog;
    private Calendar calendar;
    private BaseActivity mContext;
    private ArrayList<Area> areasList;
    private ArrayList<TextView> tList = new ArrayList<TextView>();
    /**
     * The tab index that the next item tap will fill; tab taps and the choose tab reset it.
     */
    private int currentShowTVid = 0;
    /**
     * A single concatenated string of city names; area names are matched against it with
     * String.contains.
     */
    private String specialA = "北京市上海市天津市重庆市香港特别行政区澳门特别行政区";
    public MyDialogListener mDLListener;
    private AreaAdapter mAreaAdapter;
    private String fromType;
    /**
     * True when the last chosen area had children; it decides whether showGoneTextView moves
     * currentShowTVid forward.
     */
    private boolean updateTabUi = true;

    public MyChooseAreaDialog(BaseActivity context, MyDialogListener myDialogListener) {
        this.mContext = context;
        setMyDLListener(myDialogListener);
        initView();
    }

    public MyChooseAreaDialog(BaseActivity context, MyDialogListener myDialogListener,String fromType) {
        this.mContext = context;
        this.fromType = fromType;
        setMyDLListener(myDialogListener);
        initView();
    }

    /**
     * 初始化VIEW
     */
    private void initView() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);

        view = (LinearLayout) LinearLayout.inflate(mContext, R.layout.my_choose_diglog, null);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvCancle = (TextView) view.findViewById(R.id.tv_cancle);
        tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        tvBottomCancle = (TextView) view.findViewById(R.id.tv_bottom_cancle);
        tvTopLayout = (RelativeLayout) view.findViewById(R.id.tv_top);
        llCustom = (LinearLayout) view.findViewById(R.id.ll_custom);

        tvCancle.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        tvBottomCancle.setOnClickListener(this);

        // The list layout is filled in before setContentView, so the dialog is created with its
        // full content.
        initVolue();// 初始化自定义的view

        builder.setContentView(view);
        dialog = builder.create();

        WindowManager m = mContext.getWindowManager();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setGravity(Gravity.BOTTOM);
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        android.view.WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        // Makes the window as wide as the display; with bottom gravity it sits like a sheet at the
        // screen edge.
        p.width = d.getWidth(); // 宽度设置为屏幕的1.0
        window.setAttributes(p);
        dialog.setCanceledOnTouchOutside(true); // 可以取消
        // Shown at the end of initView, so both constructors display the dialog at once.
        dialog.show();

    }

    private void initVolue() {
        tvTopLayout.setVisibility(View.VISIBLE);
        tvBottomCancle.setVisibility(View.GONE);
        LinearLayout lvLayout = (LinearLayout) LinearLayout.inflate(mContext, R.layout.my_choose_diglog_lv, null);
        tv1 = (TextView) lvLayout.findViewById(R.id.tv1);
        tv2 = (TextView) lvLayout.findViewById(R.id.tv2);
        tv3 = (TextView) lvLayout.findViewById(R.id.tv3);
        tv4 = (TextView) lvLayout.findViewById(R.id.tv4);
        rlTabChoose = (RelativeLayout) lvLayout.findViewById(R.id.rl_tab_choose);
        tvChoose = (TextView) lvLayout.findViewById(R.id.tv_choose);
        View viewLine = lvLayout.findViewById(R.id.view_line);
        // Must come after tvChoose is looked up, because the line's width is measured with that
        // view's paint.
        setLineWidth(viewLine);

        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        rlTabChoose.setOnClickListener(this);

        // Added in order, so tList index 0 to 3 matches tv1 to tv4 and the levels that setTagArra
        // maps.
        tList.add(tv1);
        tList.add(tv2);
        tList.add(tv3);
        tList.add(tv4);

        myListView = (ListView) lvLayout.findViewById(R.id.listview);
        tvTitle.setText("请选择地区");

        mAreaAdapter = new AreaAdapter(mContext);
        myListView.setAdapter(mAreaAdapter);
        myListView.setOnItemClickListener(itemListener);

        llCustom.addView(lvLayout);

        // Loads the top level on start.
        initListViewData(null, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping a tab reloads the children of the level above it (tv1 reloads the top
            // level). Passing false leaves the tabs and tags unchanged.
            case R.id.tv1:
                currentShowTVid = 0;
                initListViewData(null, false);
                break;

            case R.id.tv2:
                currentShowTVid = 1;
                initListViewData(tag1, false);
                break;

            case R.id.tv3:
                currentShowTVid = 2;
                initListViewData(tag2, false);
                break;

            case R.id.tv4:
                currentShowTVid = 3;
                initListViewData(tag3, false);
                break;

            // Sets currentShowTVid one past the last visible tab; with tv1 and tv2 visible it
            // becomes 2. It then lists the children of the area stored as the choose tab's tag.
            case R.id.rl_tab_choose:

                for (int i = 0; i < tList.size(); i++) {
                    if (tList.get(i).getVisibility() == View.VISIBLE) {
                        currentShowTVid = i + 1;
                    }
                }
                initListViewData((Area) rlTabChoose.getTag(), false);
                break;

            case R.id.tv_cancle:

            case R.id.tv_bottom_cancle:
                cancleD();
                break;

            case R.id.tv_confirm:
                // Confirm only works once the choose tab is invisible, which initListViewData sets
                // when the chosen area has no children.
                if (View.INVISIBLE == rlTabChoose.getVisibility()) {
                    // For a special city, a copy of tag1 with its code rewritten through
                    // screenSpecialArea(a, 0) goes first, and the other levels shift along: tag1
                    // second and tag2 third. Copying keeps tag1's own code unchanged.
                    if (specialA.contains(tag1.getCityName())) {
                        Area a = new Area();
                        a.setCityCode(tag1.getCityCode());
                        a.setCityName(tag1.getCityName());
                        mDLListener.changeDialogArea(screenSpecialArea(a, 0), tag1, tag2);
                        cancleD();
                        break;
                    }
                    mDLListener.changeDialogArea(tag1, tag2, tag3);
                    cancleD();

                } else {
                    ToastUtils.show(mContext, "请选择完整的地区信息");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Cancels and then dismisses, and sets the field to null so a second call does nothing.
     */
    private void cancleD() {
        if (null != dialog) {
            dialog.cancel();
            dialog.dismiss();
            dialog = null;
        }
    }

    public void setMyDLListener(MyDialogListener myDialogListener) {
        this.mDLListener = myDialogListener;
    }

    private Object ojbect;

    /**
     * An item tap passes true, so the list moves down a level and the tabs are updated too.
     */
    private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mArea = areasList.get(position);
            initListViewData(mArea, true);
        }
    };

    private Area mArea;
    private Area tag1, tag2, tag3;

    /**
     * 显示消失的点击的textview
     */
    private void showGoneTextView(int position, Area a, boolean flag) {
        for (int i = position; i < tList.size(); i++) {
            tList.get(i).setTag(null);
            setTagArra(i, null);
            tList.get(i).setVisibility(View.GONE);
        }
        tList.get(position).setText(a.getCityName());
        tList.get(position).setVisibility(View.VISIBLE);
        setTagArra(position, a);
        if (flag) {
            currentShowTVid++;
        }
        rlTabChoose.setTag(a);
    }

    /**
     * 获取到地区
     *
     * @param position
     * @param a
     */
    private void setTagArra(int position, Area a) {
        switch (position) {
            case 0:
                tag1 = a;
                break;

            case 1:
                tag2 = a;
                break;

            case 2:
                tag3 = a;
                break;

            default:
                break;
        }
    }

    /**
     * @Desc init 拿到区域的code 并选择地区查询到市区并加载到ListView中 从均获取CODE 并查询数据库填入adapter 成功更改
     * updateTabUi的状态为true 失败更改updateTabUi为false
     */
    private void initListViewData(Area a, boolean b) {
        // With no area, the root children are loaded. The list and adapter change only if the
        // query returns something.
        if (null == a) {
            areasList = AreaDbHelper.getInstance().getAllAreaByParentId(PARENT_ID_DEFAULT);
            if (!Util.isNullOrEmpty(areasList)) {
                mAreaAdapter.setmList(areasList);
                myListView.setSelection(0);
            }
        } else {
            // The area's code may be rewritten in place before the lookup. For a special city with
            // code "123456", the lookup uses parent id "123100".
            Area special = screenSpecialArea(a, 1);
            String parentId = special.getCityCode();
            ArrayList<Area> allAreaByParentId = AreaDbHelper.getInstance().getAllAreaByParentId(parentId);
            // With no children, the list stays on the current level, updateTabUi becomes false and
            // the choose tab is hidden, which makes Confirm accept the choice.
            if (Util.isNullOrEmpty(allAreaByParentId)) {
                updateTabUi = false;
                rlTabChoose.setVisibility(View.INVISIBLE);
            } else {
                areasList.clear();
                areasList = allAreaByParentId;
                updateTabUi = true;
                // 点击时隐藏或者显示 地区布局
                if (b) {
                    rlTabChoose.setVisibility(View.VISIBLE);
                }
            }
            // 当点击地区时进行tab的处理
            if (b) {
                // Tabs change only on item taps, not on tab or choose-tab taps.
                showGoneTextView(currentShowTVid, a, updateTabUi);
            }
            mAreaAdapter.setmList(areasList);
            myListView.setSelection(0);
        }
    }

    /**
     * Changes the area passed in and returns the same object. Mode 1 keeps the first three code
     * digits and appends "100", and mode 0 appends "000". A code shorter than three characters
     * makes substring throw StringIndexOutOfBoundsException.
     */
    public Area screenSpecialArea(Area a, int b) {
        if (specialA.contains(a.getCityName())) {
            StringBuilder sb = new StringBuilder(a.getCityCode().substring(0, 3));
            if (1 == b) {
                sb.append("100");
            } else if (0 == b) {
                sb.append("000");
            }
            a.setCityCode(sb.toString());
            return a;
        }
        return a;
    }

    /**
     * 获取文字宽度
     *
     * @param textView
     * @param str
     * @return
     */
    public float getTextWidth(TextView textView, String str) {
        Rect bounds = new Rect();
        TextPaint paint;

        paint = textView.getPaint();
        paint.getTextBounds(str, 0, str.length(), bounds);

        return bounds.width();
    }

    /**
     * 设置线的长度
     *
     * @param vLine
     */
    private void setLineWidth(View vLine) {

        // The width is rounded by adding 0.5 and truncating, so 47.6 becomes 48. The line is 1dp
        // tall, starts 10dp from the left and sits at the bottom of its parent.
        float width = getTextWidth(tvChoose, "请选择");
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, Util.dip2px(mContext, 1));
        layoutParams.width = (int) (width + 0.5);
        layoutParams.setMargins(Util.dip2px(mContext, 10), 0, 0, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        vLine.setLayoutParams(layoutParams);
    }

    public void setData(Object ojbect) {
        this.ojbect = ojbect;
    }
}

/*
 * Builds a bottom-anchored dialog in which the user drills down a tree of majors loaded from the
 * server, ends by picking a title, and on confirm hands the chosen major and title to a
 * MyDialogListener. The constructor starts the request for the top-level majors, and the dialog is
 * shown when the first non-empty list arrives, if the dialog exists by then. Each list item goes
 * through initTabAndListView: a major with children requests the next major level, any other major
 * requests its titles, and a title completes the choice. A row of up to six tabs (tList) shows the
 * picks so far. currentShowTVid is the tab the next pick labels, and each loaded list is stored
 * under that index so that tapping a tab later shows the list its label came from. The click
 * handlers and both request callbacks all read and move this shared index, the adapter contents
 * and the stored lists.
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
import com.bu54.teacher.adapter.InstitutionsAdapter;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.MajorNewVO;
import com.bu54.teacher.net.vo.MajorRequest;
import com.bu54.teacher.net.vo.TitleVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.ToastUtils;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class MyChooseMajorDialog implements View.OnClickListener {
    private BaseActivity mContext;
    private CustomDialog dialog;
    private LinearLayout view;
    private TextView tvTitle, tvCancle, tvConfirm, tvChoose, tvBottomCancle;
    private TextView tv1, tv2, tv3, tv4, tv5, tv6;
    private RelativeLayout rlTabChoose, tvTopLayout;
    private ListView myListView;
    private InstitutionsAdapter mAdapter;
    private LinearLayout llCustom;
    /**
     * Receives the last picked major and title when the user confirms.
     */
    public MyDialogListener mDLListener;
    /**
     * Index i holds tv(i+1), and currentShowTVid, setTagArra and the rl_tab_choose loop all use
     * these indexes.
     */
    private ArrayList<TextView> tList = new ArrayList<TextView>();
    /**
     * Tab index that the next picked item labels and that the next loaded list is stored under; it
     * becomes 1 after the top list loads, so the first pick labels tv2.
     */
    private int currentShowTVid = 0;// 标识tv的id
    /**
     * majorTopId is the latest major with children picked from the top list (kept on tv1), and is
     * kept for every deeper request; majorLowId is always the latest such major.
     */
    private int majorTopId;
    private int majorLowId;
    /**
     * Latest picks passed to the listener on confirm; picking a new major does not clear
     * lastTilte.
     */
    private MajorNewVO lastMajorNew;
    private TitleVO lastTilte;
    /**
     * Stays true until a non-empty major list arrives while the dialog exists; that list is then
     * kept as tv1's tag and the dialog is shown.
     */
    private boolean isFirst = true;
    /**
     * Lists stored by setTagArra for indexes 0 to 4; the tab at index k+1 shows the list stored
     * for index k, for example tv2 shows tag1.
     */
    private Object tag1, tag2, tag3, tag4, tag5;
    /**
     * Each flag makes a second request of its kind a silent no-op until onFinshed clears it.
     */
    private boolean isMajorLoding = false, isTitleLoding = false;
    private String fromType;

    /**
     * Nothing is shown here; the dialog appears from majorCallBack once the top-level list has
     * loaded.
     */
    public MyChooseMajorDialog(BaseActivity context, MyDialogListener ml) {
        mContext = context;
        setMyDLListener(ml);
        initView();
    }

    public MyChooseMajorDialog(BaseActivity context, MyDialogListener ml, String fromType) {
        mContext = context;
        this.fromType = fromType;
        setMyDLListener(ml);
        initView();
    }

    private void initView() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        view = (LinearLayout) View.inflate(mContext, R.layout.my_choose_diglog,
                null);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvCancle = (TextView) view.findViewById(R.id.tv_cancle);
        tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        tvBottomCancle = (TextView) view.findViewById(R.id.tv_bottom_cancle);
        tvTopLayout = (RelativeLayout) view.findViewById(R.id.tv_top);
        llCustom = (LinearLayout) view.findViewById(R.id.ll_custom);

        tvCancle.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        tvBottomCancle.setOnClickListener(this);

        builder.setUmengShow("zhuanyejibie_enter");
        builder.setUmengDismiss("zhuanyejibie_back");

        // Runs before the dialog is created, so the first request starts while dialog is still
        // null; majorCallBack checks for null before showing it.
        initVolue();
        builder.setContentView(view);
        dialog = builder.create();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim); // 添加动画
        window.setGravity(Gravity.BOTTOM);
        Display d = mContext.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = window.getAttributes();
        // Makes the bottom-anchored dialog span the full display width.
        lp.width = d.getWidth(); // 宽度占屏幕
        window.setAttributes(lp);
        // 点击空余部分dialog是否消失，默认true，为false时点击空白部分不会消失dialog
        dialog.setCanceledOnTouchOutside(true);

    }

    private void initVolue() {
        tvTopLayout.setVisibility(View.VISIBLE);
        tvBottomCancle.setVisibility(View.GONE);
        final LinearLayout llCustomTabView = (LinearLayout) View.inflate(mContext,
                R.layout.my_choose_diglog_lv, null);
        tv1 = (TextView) llCustomTabView.findViewById(R.id.tv1);
        tv2 = (TextView) llCustomTabView.findViewById(R.id.tv2);
        tv3 = (TextView) llCustomTabView.findViewById(R.id.tv3);
        tv4 = (TextView) llCustomTabView.findViewById(R.id.tv4);
        tv5 = (TextView) llCustomTabView.findViewById(R.id.tv5);
        tv6 = (TextView) llCustomTabView.findViewById(R.id.tv6);
        rlTabChoose = (RelativeLayout) llCustomTabView.findViewById(R.id.rl_tab_choose);
        tvChoose = (TextView) llCustomTabView.findViewById(R.id.tv_choose);
        // Uses tvChoose's paint, so tvChoose must be looked up before this call.
        setLineWidth(llCustomTabView.findViewById(R.id.view_line));
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        tv5.setOnClickListener(this);
        tv6.setOnClickListener(this);
        rlTabChoose.setOnClickListener(this);
        // The order added here defines the tab indexes, tv1 at 0 through tv6 at 5.
        tList.add(tv1);
        tList.add(tv2);
        tList.add(tv3);
        tList.add(tv4);
        tList.add(tv5);
        tList.add(tv6);

        myListView = (ListView) llCustomTabView.findViewById(R.id.listview);
        mAdapter = new InstitutionsAdapter(mContext);
        myListView.setAdapter(mAdapter);
        tvTitle.setText("请选择类型");
        myListView.setOnItemClickListener(itemListener);
        llCustom.addView(llCustomTabView);
        // A null item starts the top-level major request with both ids at 0.
        initTabAndListView(null);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:// 确定
                // rlTabChoose becomes INVISIBLE when a title is picked and VISIBLE again when a
                // major is picked, so confirm works only once a title is the last pick.
                if (View.INVISIBLE != rlTabChoose.getVisibility()) {
                    ToastUtils.show(mContext, "请继续选择");
                    return;
                }
                mDLListener.changeDialogMajor(lastMajorNew, lastTilte);
                cancleD();

                break;
            case R.id.tv1:// 第一级
                // tv1 shows the top-level list kept in its tag by the first load, and picking from
                // it then relabels tab 0.
                currentShowTVid = 0;
                initTabAndListView(tv1.getTag());
                break;

            // Setting currentShowTVid makes the next pick replace this tab, and passing false only
            // swaps the list without storing it or moving the index.
            case R.id.tv2:// 第二级
                currentShowTVid = 1;
                showGoneTextView(currentShowTVid, tag1, false);
                break;
            case R.id.tv3:
                currentShowTVid = 2;
                showGoneTextView(currentShowTVid, tag2, false);
                break;
            case R.id.tv4:
                currentShowTVid = 3;
                showGoneTextView(currentShowTVid, tag3, false);
                break;
            case R.id.tv5:// 第五级
                currentShowTVid = 4;
                showGoneTextView(currentShowTVid, tag4, false);
                break;
            case R.id.tv6:// 第六级
                currentShowTVid = 5;
                showGoneTextView(currentShowTVid, tag5, false);
                break;
            case R.id.rl_tab_choose:// 选择tag 点击显示 对应的 一级菜单
                // Points the index one past the last visible tab, for example 3 when tv1 to tv3
                // are visible; with no tab visible it stays as it was.
                for (int i = 0; i < tList.size(); i++) {
                    if (View.VISIBLE == tList.get(i).getVisibility()) {
                        currentShowTVid = i + 1;
                    }
                }
                // Shows the most recently loaded list, which both callbacks keep in rlTabChoose's
                // tag.
                showGoneTextView(currentShowTVid, (List<?>) rlTabChoose.getTag(), false);
                break;
            case R.id.tv_cancle:// 关闭对话框
            case R.id.tv_bottom_cancle:
                cancleD();
                break;
            default:
                break;
        }
    }

    private void cancleD() {
        // The dialog is released here, so a later major load for this instance cannot show it
        // again.
        isFirst = true;
        if (dialog != null) {
            dialog.cancel();
            dialog.dismiss();
            dialog = null;
        }
    }

    private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Taps that Util.quickClick reports as too quick are ignored.
            if (Util.quickClick()) {
                return;
            }
            Object item = mAdapter.getItem(position);
            initTabAndListView(item);
        }
    };

    public void setMyDLListener(MyDialogListener ml) {
        mDLListener = ml;
    }

    /**
     * A list is put into the adapter, and with isNext it is also stored under id and the index
     * advances by one. A major hides every tab from id onward and then labels the tab at id. A
     * title labels the tab at id without hiding deeper tabs. For any id of 6 or more, no tab is
     * labelled.
     */
    private void showGoneTextView(int id, Object item, boolean isNext) {
        if (item instanceof List<?>) {
            List<?> list = (List<?>) item;
            mAdapter.setmList((List) list);
            if (isNext) {
                setTagArra(id, item);
                currentShowTVid++;
            }
        } else if (item instanceof MajorNewVO) {
            MajorNewVO vo = (MajorNewVO) item;
            for (int i = id; i < tList.size(); i++) {
                tList.get(i).setVisibility(View.GONE);
            }
            if (tList.size() > id) {
                tList.get(id).setText(vo.getMajorName());
                tList.get(id).setVisibility(View.VISIBLE);
            }
        } else if (item instanceof TitleVO) {
            TitleVO vo = (TitleVO) item;

            if (tList.size() > id) {
                tList.get(id).setText(vo.getTitleName());
                tList.get(id).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only indexes 0 to 4 are stored, so a list loaded while the index is 5 or more is not kept
     * for any tab.
     */
    private void setTagArra(int id, Object item) {
        switch (id) {
            case 0:
                tag1 = item;
                break;
            case 1:
                tag2 = item;
                break;
            case 2:
                tag3 = item;
                break;
            case 3:
                tag4 = item;
                break;
            case 4:
                tag5 = item;
                break;
            default:
                break;
        }
    }

    private void initTabAndListView(Object item) {
        if (item != null) {
            if (item instanceof MajorNewVO) {
                MajorNewVO vo = (MajorNewVO) item;
                lastMajorNew = vo;
                if ("2".equals(vo.getIsHaveChild())) {
                    // Reference comparison: true only while the adapter holds the very list object
                    // kept on tv1, that is, the pick came from the top level.
                    if (mAdapter.getmList() == tv1.getTag()) {
                        majorTopId = vo.getMajorId();
                    }
                    majorLowId = vo.getMajorId();
                    // Sends the field values, so a deeper pick still carries the top-level id set
                    // by an earlier pick.
                    requestMajor(majorTopId, majorLowId);
                } else {
                    // A major without children leads to its title list, sent as a String id.
                    requestTitle(vo.getMajorId() + "");
                }
                // Labels the tab at the current index; when the requested list arrives it is
                // stored under that same index, and the index moves past it.
                showGoneTextView(currentShowTVid, vo, true);
                rlTabChoose.setVisibility(View.VISIBLE);
            } else if (item instanceof TitleVO) {
                TitleVO vo = (TitleVO) item;
                lastTilte = vo;
                showGoneTextView(currentShowTVid, vo, true);
                rlTabChoose.setVisibility(View.INVISIBLE);
            } else if (item instanceof List<?>) {
                showGoneTextView(currentShowTVid, item, false);
            }
        } else {// 默认启动 专业列表
            // A null item loads the top level, with 0 for both ids.
            requestMajor(0, 0);
        }
    }

    /**
     * @param textView 计算该textview所显示的文字的长度
     * @param text     显示的文字内容
     * @return float
     */
    public float getTextWidth(TextView textView, String text) {
        // getTextBounds measures the text with the view's own paint, so the result is in pixels
        // for the view's current text size.
        Rect bounds = new Rect();
        TextPaint paint;
        paint = textView.getPaint();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    private void setLineWidth(View view) {
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(0,
                Util.dip2px(mContext, 1));
        double x = getTextWidth(tvChoose, "请选择");
        // Rounds to the nearest pixel, for example 41.6 becomes 42.
        param.width = (int) (x + 0.5);
        param.setMargins(Util.dip2px(mContext, 10), 0, 0, 0);
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        view.setLayoutParams(param);
    }


    /**
     * 第一步请求 各级专业列表
     */
    private void requestMajor(int majorTopId, int majorLowId) {
        if (isMajorLoding) {
            return;
        }
        isMajorLoding = true;
        mContext.showProgressDialog();
        ZJsonRequest request = ZJsonRequest.getDefault();
        MajorRequest majorReq = new MajorRequest();
        majorReq.setMajorTopId(majorTopId);
        majorReq.setMajorLowId(majorLowId);
        request.setData(majorReq);
        HttpUtils_2.httpPost(mContext, "auth/xinban/major/list",HttpUtils_2.SERVER_ADDRESS_CMS, request, majorCallBack);
    }

    private final BaseRequestCallback majorCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int requestCode, Object result) {
            // A null, non-list or empty result leaves the adapter, tabs and index unchanged.
            if (result != null && (result instanceof List<?>)) {
                List<?> list = (List<?>) result;
                if (!Util.isNullOrEmpty(list)) {
                    mAdapter.setmList((List) list);
                    // Stores the list under the current index and advances it; on the first load
                    // tag1 gets the top list and the index goes from 0 to 1.
                    showGoneTextView(currentShowTVid, list, true);
                    rlTabChoose.setTag(list);
                    if (isFirst && dialog != null) {// 最初请求时 的列表
                        // This tag is the reference that initTabAndListView compares against to
                        // spot top-level picks.
                        tv1.setTag(list);
                        dialog.show();
                        isFirst = false;
                    }
                }
            }
        }

        @Override
        public void onFinshed(int requestCode, Object result) {
            // Clearing the flag here is what lets requestMajor run again.
            super.onFinshed(requestCode, result);
            mContext.dismissProgressDialog();
            isMajorLoding = false;
        }
    };

    private void requestTitle(String majorId) {
        if (isTitleLoding) {
            return;
        }
        isTitleLoding = true;
        mContext.showProgressDialog();
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(majorId);
        request.setObjId("String");
        HttpUtils_2.httpPost(mContext, "auth/xinban/title/list",HttpUtils_2.SERVER_ADDRESS_CMS, request, titleCallBack);
    }

    private final BaseRequestCallback titleCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int requestCode, Object result) {
            if (result != null && (result instanceof List<?>)) {
                List<?> list = (List<?>) result;
                if (!Util.isNullOrEmpty(list)) {
                    // The adapter gets the titles through showGoneTextView, which also stores them
                    // under the current index and advances it.
                    showGoneTextView(currentShowTVid, list, true);
                    rlTabChoose.setTag(list);
                }
            }

        }

        @Override
        public void onFinshed(int requestCode, Object result) {
            super.onFinshed(requestCode, result);
            mContext.dismissProgressDialog();
            isTitleLoding = false;
        }
    };

}

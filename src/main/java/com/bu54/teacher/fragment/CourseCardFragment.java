/*
 * Shows a teacher's course cards in a pull-to-refresh XListView, with the teacher's appointment
 * cards placed above them in a header that is rebuilt by hand. Each time the fragment resumes,
 * onRefresh reloads page 1 of the course cards and the whole appointment list. Each reply ends in
 * updateUI, which picks the logged-out, not-certified, under-review, empty or list state. When
 * there is data and the teaching-plan feature is on, updateUI also fetches plan statuses keyed by
 * order id. Those statuses go into mPlanStatuses, which the adapter, the header rows and the
 * detail dialog all read. Dialogs on the appointment rows post an on-site result and then reload
 * the appointment list.
 */
package com.bu54.teacher.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.activity.LoginActivity;
import com.bu54.teacher.activity.SetClassActivity;
import com.bu54.teacher.activity.TeacherPlanDetailActivity;
import com.bu54.teacher.activity.TeachingPlanActivity;
import com.bu54.teacher.adapter.ListAdapterCourseCard;
import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.chat.activity.ChatActivity;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.manager.LoginManager;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.PageVO;
import com.bu54.teacher.net.vo.PlanVO;
import com.bu54.teacher.net.vo.TableColValueVO;
import com.bu54.teacher.net.vo.TeacherCardRecordVO;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.AuthUtils;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.NetUtil;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.BuProcessDialog;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.XListView;
import com.bu54.teacher.view.bu54Dialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handles clicks on the login and invite/certify buttons through onClick, and pull-down refresh
 * and pull-up paging through the XListView listener.
 */
public class CourseCardFragment extends BaseFragment implements
        View.OnClickListener, XListView.IXListViewListener {

    /**
     * Set in onAttach before super runs. It is held as BaseActivity because onClick needs
     * getmShareUtil from it.
     */
    private BaseActivity mActivity;
    private XListView mListView;
    private View mLayoutNoCourseCard;
    private View mLayoutUnLogin;
    private Button mButtonNoCourse;
    private TextView mTextViewNoCourseDesc;
    /**
     * The adapter is built with this exact list. The code only ever clears it or adds to it and
     * never assigns a new list, so notifyDataSetChanged is enough to show new contents.
     */
    private ArrayList<TeacherCardRecordVO> mCourseCardData = new ArrayList<TeacherCardRecordVO>();

    /**
     * Page size sent to the server. A reply shorter than this is taken as the last page and turns
     * pull-up loading off.
     */
    private int mPagerSize = 10;
    /**
     * Holds the next page to ask for. Example: a refresh sends page 1 and leaves this at 2. A
     * load-more then sends 2 and sets 3, and mCallBack.onError sets it back to 2 if that request
     * fails.
     */
    private int mCurrentPager = 1;

    /**
     * Obtained from the activity in onCreate. It inflates the header rows and the detail dialog.
     */
    private LayoutInflater inflater;
    /**
     * Kept so that bumanyiCallBack can dismiss the fail-reason dialog once the server accepts the
     * reason.
     */
    private CustomDialog mYuyueFaildialog;

    /**
     * Vertical container that sits as the list header and holds one inflated row per appointment.
     */
    private LinearLayout mLayoutYuyueCards;
    /**
     * Replaced as a whole by each successful appointment reply. It stays null until the first
     * reply arrives.
     */
    private ArrayList<TeacherCardRecordVO> mYuyueCardData;

    private ListAdapterCourseCard listAdapterCourseCard;

    /**
     * On success it stores the new appointments, rebuilds the header and re-evaluates the screen
     * state. On error it calls updateUI only if nothing has been drawn since the last resume, so a
     * first failure still leaves a defined state on screen.
     */
    private BaseRequestCallback mYuyueCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int requestCode, Object resultBeans) {
            mYuyueCardData = (ArrayList<TeacherCardRecordVO>) resultBeans;
            fillYuyueCardView();
            updateUI();
        }

        @Override
        public void onError(int requestCode, String error) {
            if (!hasRefresh)
                updateUI();

        }

        @Override
        public void onFinshed(int requestCode, Object resultBeans) {
        }
    };

    private View contentView;
    /**
     * Used only for load-more pages. Results are appended, and a short page (for example 7 of 10)
     * turns load-more off. A null result adds nothing, but updateUI still runs. On error the page
     * counter is rolled back and the load-more spinner is stopped.
     */
    private BaseRequestCallback mCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int requestCode, Object resultBeans) {
            ArrayList<TeacherCardRecordVO> list = (ArrayList<TeacherCardRecordVO>) resultBeans;
            if (list != null) {
                mCourseCardData.addAll(list);
                if (list.size() < mPagerSize) {
                    mListView.setPullLoadEnable(false);
                }
            }
            updateUI();
        }

        @Override
        public void onFinshed(int requestCode, Object resultBeans) {
            dismissProgressDialog();
        }

        @Override
        public void onError(int requestCode, String error) {
            mCurrentPager--;
            mListView.stopLoadMore();
        }

    };

    /**
     * Reply to the on-site success post. On success it reloads the appointment list so the row's
     * status changes, then shows the reminder prompt. Server errors appear as a toast using the
     * application context, so no attached activity is needed for it.
     */
    private BaseRequestCallback ShangMenSuccessCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int requestCode, Object resultBeans) {
            CourseCardFragment.this.requestAllYuyueCard();
            showShangMenSuccessDialog();
        }

        @Override
        public void onFinshed(int requestCode, Object resultBeans) {
            super.onFinshed(requestCode, resultBeans);
            dismissProgressDialog();
        }

        @Override
        public void onError(int requestCode, String error) {
            Toast.makeText(Bu54Application.getInstance().getBaseContext(), error,
                    Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Reply to the fail-reason post. On success it reloads the appointments and dismisses
     * mYuyueFaildialog. The progress dialog is closed in onFinshed whatever the outcome.
     */
    private BaseRequestCallback bumanyiCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int requestCode, Object resultBeans) {
            CourseCardFragment.this.requestAllYuyueCard();
            mYuyueFaildialog.dismiss();
        }

        @Override
        public void onFinshed(int requestCode, Object resultBeans) {
            super.onFinshed(requestCode, resultBeans);
            dismissProgressDialog();
        }

        @Override
        public void onError(int requestCode, String error) {
            Toast.makeText(Bu54Application.getInstance().getBaseContext(), error,
                    Toast.LENGTH_SHORT).show();
        }

    };

    private View mButtonLogin;

    /**
     * Cleared in onResume and set by updateUI. Error callbacks use it to decide whether updateUI
     * still has to run so that a state is drawn.
     */
    private boolean hasRefresh;

    /**
     * 教学计划状态图标
     */
    private Drawable mPlanDrawable1;
    /**
     * fillTeacherPlanStatusInYuyueCard picks the icons as follows. 2 is for "sended", 3 for
     * "not_send", 1 for "viewed" and unknown statuses, and 4 for the "set plan" prompt. All four
     * are loaded once, together with the view.
     */
    private Drawable mPlanDrawable2;
    private Drawable mPlanDrawable3;
    private Drawable mPlanDrawable4;

    private BuProcessDialog pd;
    /**
     * Maps order id to plan. Only the plan-status reply fills it, by clearing it and re-adding
     * every entry. The adapter receives the same map through setPlanMap.
     */
    private HashMap<String, PlanVO> mPlanStatuses = new HashMap<String, PlanVO>();

    /**
     * The view is inflated and wired only once and then cached in contentView. On later calls the
     * cached view is removed from its old parent before it is returned, because a View can only
     * have one parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_course_card_list,
                    container, false);
            findViews();
            initHeaderVer();
            mButtonNoCourse.setOnClickListener(this);
            mButtonLogin.setOnClickListener(this);
            mListView.setPullRefreshEnable(true);
            mListView.setPullLoadEnable(true);
            mListView.setXListViewListener(this);

            listAdapterCourseCard = new ListAdapterCourseCard(mActivity,
                    mCourseCardData);
            listAdapterCourseCard.setmFragment(this);
            // The header is added before setAdapter, which older ListView versions require. The
            // adapter also serves as the item click listener.
            mListView.addHeaderView(mLayoutYuyueCards);
            mListView.setAdapter(listAdapterCourseCard);
            mListView.setOnItemClickListener(listAdapterCourseCard);

            // The first load only starts when logged in, and it shows a progress dialog that the
            // course-card reply's onFinshed dismisses.
            if (GlobalCache.getInstance().isLogin()) {
                showProgressDialog();
                requestData();
            }

            mPlanDrawable1 = getResources().getDrawable(R.drawable.icon_see_plan);
            mPlanDrawable2 = getResources().getDrawable(R.drawable.icon_see_plan2);
            mPlanDrawable3 = getResources().getDrawable(R.drawable.icon_see_plan3);
            mPlanDrawable4 = getResources().getDrawable(R.drawable.icon_see_plan4);

        } else {
            if (contentView != null) {
                ViewGroup vg = (ViewGroup) contentView.getParent();
                if (vg != null) {
                    vg.removeView(contentView);
                }
            }
        }
        showUmengPagerPath(false);
        return contentView;
    }

    /**
     * Resets hasRefresh and reloads both lists each time the fragment comes back. This is how
     * changes made in the set-class or plan screens show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        hasRefresh = false;
        onRefresh();
    }

    /**
     * Reads view references from contentView, so it must run after inflation and before any
     * listener or adapter is attached.
     */
    private void findViews() {
        mListView = (XListView) contentView
                .findViewById(R.id.listview_course_card);
        mLayoutNoCourseCard = contentView.findViewById(R.id.layout_nocoursecard);
        mTextViewNoCourseDesc = (TextView) contentView
                .findViewById(R.id.textview_nocourse_desc_stu);
        mButtonNoCourse = (Button) contentView.findViewById(R.id.button_yaoqing_student);
        mLayoutUnLogin = contentView.findViewById(R.id.layout_unlogin);
        mButtonLogin = contentView.findViewById(R.id.button_login);


    }

    /**
     * The container gets AbsListView.LayoutParams because it is placed inside the ListView as a
     * header.
     */
    private void initHeaderVer() {
        mLayoutYuyueCards = new LinearLayout(mActivity);
        mLayoutYuyueCards.setOrientation(LinearLayout.VERTICAL);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutYuyueCards.setLayoutParams(lp);
    }

    /**
     * Detaches the cached view from its container so the next onCreateView can attach it again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (contentView != null) {
            ViewGroup vg = (ViewGroup) contentView.getParent();
            if (vg != null) {
                vg.removeView(contentView);
            }
        }

    }

    /**
     * Uses mActivity, which onAttach sets because a fragment is attached before it is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = mActivity.getLayoutInflater();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Throws ClassCastException if the host activity is not a BaseActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        this.mActivity = (BaseActivity) activity;
        super.onAttach(activity);
    }

    /**
     * Public entry point for a full reload, called from onCreateView and onActivityResult. It
     * behaves the same as a pull-down refresh.
     */
    public void requestData() {
        onRefresh();
    }

    /**
     * Posts the user id as text, for example 123 becomes "123". When logged out it returns without
     * sending anything, so no callback and no updateUI follow from it.
     */
    private void requestAllYuyueCard() {
        if (!LoginManager.getInstance().isLogin())
            return;

        Account account = GlobalCache.getInstance().getAccount();

        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(account.getUserId() + "");

        HttpUtils_2.httpPost(mActivity, "/api/propose/list/version4",
                request, mYuyueCallBack);
    }

    /**
     * Increments mCurrentPager before the reply arrives. mCallBack.onError undoes the increment,
     * so the counter only moves for pages that loaded. When logged out it returns without touching
     * the counter.
     */
    private void requestCourseCard(int currentPager, int pageSize) {

        if (!LoginManager.getInstance().isLogin())
            return;

        Account account = GlobalCache.getInstance().getAccount();

        ZJsonRequest request = ZJsonRequest.getDefault();
        PageVO vo = new PageVO();
        vo.setPage(currentPager);
        vo.setPageSize(pageSize);
        vo.setUserId(account.getUserId() + "");
        request.setData(vo);
        mCurrentPager++;
        HttpUtils_2.httpPost(mActivity, "/api/user/coursecard/student/lists",
                request, mCallBack);
    }

    /**
     * Clears the header and inflates one fresh row per appointment on every call. It runs after
     * each appointment reply and again after plan statuses arrive, so the plan labels match the
     * latest map. A null list leaves the header empty.
     */
    private void fillYuyueCardView() {
        mLayoutYuyueCards.removeAllViews();
        if (mYuyueCardData != null && mYuyueCardData.size() >= 0) {

            for (final TeacherCardRecordVO yuyue : mYuyueCardData) {

                View view = inflater.inflate(R.layout.item_yuyue_card, null);
                View contentItem = view.findViewById(R.id.content);

                TextView statusView = (TextView) contentItem.findViewById(R.id.textview_yuyue_state);
                TextView nameView = (TextView) contentItem.findViewById(R.id.textview_subject);
                TextView planView = (TextView) contentItem.findViewById(R.id.textview_teacher_plan);
                ImageView headerView = (ImageView) contentItem.findViewById(R.id.imageview_header);
                MetaDbManager.getInstance(mActivity).getSubjectName(yuyue.getSubject());
                GlobalCache.getInstance().getAccount();

                if (!TextUtils.isEmpty(yuyue.getNickname())) {
                    nameView.setText(yuyue.getNickname());
                }

                if (!TextUtils.isEmpty(yuyue.avatar_new)) {
                    ImageLoader.getInstance(mActivity).DisplayImage(yuyue.avatar_new, headerView);
                } else {
                    headerView.setImageResource(R.drawable.icon_head_unlogin);
                }
                // The server's status text is shown as it is. Routing below uses the separate
                // status_code field.
                statusView.setText(yuyue.getStatus());

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // This 1-pixel bottom margin separates consecutive rows in the header.
                lp.bottomMargin = 1;

                // Routes a tap by status code, with literal-first comparisons that tolerate null
                // fields. Code "1" with contact "0" opens the set-class dialog, whose refuse
                // action refreshes the list. Code "1" with contact "1" opens SetClassActivity.
                // Code "3" opens the detail dialog with on-site buttons when issuccess is "0", or
                // only the success prompt when it is "1". Any other code opens the detail dialog
                // with a single confirm button.
                contentItem.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if ("1".equalsIgnoreCase(yuyue.getStatus_code())) {
                            if ("0".equalsIgnoreCase(yuyue.getContact())) {
                                bu54Dialog dialog = new bu54Dialog(mActivity, CourseCardFragment.this);
                                dialog.showSetClassDiolog(yuyue, new bu54Dialog.RefuseListener() {

                                    @Override
                                    public void onRefuse() {
                                        onRefresh();
                                    }
                                });
                            } else if ("1".equalsIgnoreCase(yuyue.getContact())) {
                                Intent intent = new Intent(mActivity, SetClassActivity.class);
                                intent.putExtra("orderId", yuyue.getOrder_id());
                                // Request code 60005 pairs with onActivityResult, where result
                                // 60006 triggers a refresh. Calling startActivityForResult on the
                                // fragment sends the result back here.
                                startActivityForResult(intent, 60005);
                            }
                        } else if ("3".equalsIgnoreCase(yuyue.getStatus_code())) {
                            if ("0".equalsIgnoreCase(yuyue.getIssuccess())) {
                                showTeacherYuyueCardDialog(yuyue, yuyue.getStatus());
                            } else if ("1".equalsIgnoreCase(yuyue.getIssuccess())) {
                                showShangMenSuccessDialog();
                            }
                        } else {
                            showTeacherYuyueCardDialog(yuyue, yuyue.getStatus());
                        }
                    }
                });

                fillTeacherPlanStatusInYuyueCard(yuyue, planView);
                mLayoutYuyueCards.addView(view, lp);
            }
        }
    }

    /**
     * Leaves planView as laid out when the feature is off or no branch matches. A plan with a
     * non-empty planId gets a label, colour and icon chosen by planStatus and opens the plan
     * detail. If there is no such plan but the visit is pending (code "3", issuccess "0"), the row
     * offers to create one.
     */
    private void fillTeacherPlanStatusInYuyueCard(final TeacherCardRecordVO yuyue,
                                                  TextView planView) {
        //设置教学计划 判断是否启用
        if (!Bu54Application.getInstance().isTeacherPlanOpen()) {
            return;
        }
        if (mPlanStatuses != null) {
            final PlanVO planVO = mPlanStatuses.get(yuyue.getOrder_id());
            if (planVO != null && !TextUtils.isEmpty(planVO.planId)) {
                planView.setVisibility(View.VISIBLE);
                if ("sended".equalsIgnoreCase(planVO.planStatus)) {
                    planView.setText("查看教学计划(已发送)");
                    planView.setTextColor(Color.parseColor("#3fc9cb"));
                    planView.setCompoundDrawablesWithIntrinsicBounds(null, null, mPlanDrawable2, null);
                } else if ("not_send".equalsIgnoreCase(planVO.planStatus)) {
                    planView.setText("查看教学计划(未发送)");
                    planView.setTextColor(Color.parseColor("#ff9000"));
                    planView.setCompoundDrawablesWithIntrinsicBounds(null, null, mPlanDrawable3, null);
                } else if ("viewed".equalsIgnoreCase(planVO.planStatus)) {
                    planView.setText("查看教学计划(已查看)");
                    planView.setTextColor(Color.parseColor("#51C38F"));
                    planView.setCompoundDrawablesWithIntrinsicBounds(null, null, mPlanDrawable1, null);
                } else {
                    planView.setText("查看教学计划");
                    planView.setCompoundDrawablesWithIntrinsicBounds(null, null, mPlanDrawable1, null);
                    planView.setTextColor(Color.parseColor("#51C38F"));
                }
                planView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, TeacherPlanDetailActivity.class);
                        intent.putExtra("PLANDETAIL_MODE", 2);
                        intent.putExtra("planVo", planVO);
                        // Each step of this chain guards the next get(0). The "info" extra, the
                        // first course of the first teach entry, is only added when all of them
                        // are present.
                        if (planVO != null && planVO.teaches != null && !planVO.teaches.isEmpty()
                                && planVO.teaches.get(0) != null
                                && planVO.teaches.get(0).courses != null && !planVO.teaches.get(0).courses.isEmpty()
                                && planVO.teaches.get(0).courses.get(0) != null
                                ) {
                            intent.putExtra("info", planVO.teaches.get(0).courses.get(0));
                        }
                        startActivity(intent);
                    }
                });
            } else if ("3".equalsIgnoreCase(yuyue.getStatus_code())
                    && "0".equalsIgnoreCase(yuyue.getIssuccess())) {
                planView.setVisibility(View.VISIBLE);
                planView.setText("设置教学计划");
                planView.setTextColor(Color.parseColor("#ff6035"));
                planView.setCompoundDrawablesWithIntrinsicBounds(null, null, mPlanDrawable4, null);
                planView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds a new plan prefilled with the order, total hours, student and
                        // teacher, so the creation screen starts tied to this order.
                        Intent intent = new Intent(mActivity, TeachingPlanActivity.class);
                        PlanVO planVo = new PlanVO();
                        planVo.orderId = yuyue.order_id;
                        planVo.coursecardHour = yuyue.getTotal_hours();
                        planVo.studentId=yuyue.getStudent_id();
                        planVo.teacherId= yuyue.getTeacher_id();
                        intent.putExtra("planVo", planVo);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Builds the appointment detail dialog. Text fields keep their layout defaults when the value
     * is empty. The plan link here counts any map entry as an existing plan, while the header row
     * also requires a non-empty planId. The plan link is hidden when the feature is off.
     */
    private void showTeacherYuyueCardDialog(final TeacherCardRecordVO yuyue,
                                            final String title) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
        View view = inflater.inflate(R.layout.layout_yuyue_card_detail,
                null);
        TextView usernameView = (TextView) view
                .findViewById(R.id.textview_username);
        TextView courseTimeView = (TextView) view
                .findViewById(R.id.textview_course_time);
        TextView addressView = (TextView) view
                .findViewById(R.id.textview_address);
        TextView phoneView = (TextView) view.findViewById(R.id.textview_phone);
        TextView hoursView = (TextView) view.findViewById(R.id.textview_hours);
        View phoneButton = view.findViewById(R.id.button_phone);
        View msgButton = view.findViewById(R.id.button_msg);
        final Button failButton = (Button) view
                .findViewById(R.id.button_shangmen_fail);
        final Button successButton = (Button) view
                .findViewById(R.id.button_shangmen_success);

        //设置教学计划
        TextView planText = (TextView) view.findViewById(R.id.tv_plan);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_plan);
        if (((Bu54Application) mActivity.getApplication()).isTeacherPlanOpen()) {
            final PlanVO planVO = mPlanStatuses.get(yuyue.getOrder_id());
            if (planVO != null) {
                planText.setText("查看");
            } else {
                planText.setText("设置");
            }
            planText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (planVO != null) {
                        Intent intent = new Intent(mActivity, TeacherPlanDetailActivity.class);
                        intent.putExtra("PLANDETAIL_MODE", 2);
                        intent.putExtra("planVo", planVO);
                        if (planVO != null && planVO.teaches != null && !planVO.teaches.isEmpty()
                                && planVO.teaches.get(0) != null
                                && planVO.teaches.get(0).courses != null && !planVO.teaches.get(0).courses.isEmpty()
                                && planVO.teaches.get(0).courses.get(0) != null
                                ) {
                            intent.putExtra("info", planVO.teaches.get(0).courses.get(0));
                        }
                        // This goes through the activity with request code 200, so the result
                        // reaches the activity and not this fragment's onActivityResult.
                        mActivity.startActivityForResult(intent, 200);
                    } else {
                        PlanVO planVo = new PlanVO();
                        planVo.orderId = yuyue.getOrder_id();
                        planVo.coursecardHour = yuyue.getTotal_hours();
                        planVo.studentId=yuyue.getStudent_id();
                        planVo.teacherId=yuyue.getTeacher_id();
                        Intent intent = new Intent(mActivity, TeachingPlanActivity.class);
                        intent.putExtra("planVo", planVo);
                        mActivity.startActivity(intent);
                    }
                }
            });
        } else {
            layout.setVisibility(View.GONE);
        }

        builder.setTitle(title);
        if (!TextUtils.isEmpty(yuyue.getNickname()))
            usernameView.setText(yuyue.getNickname());
        if (!TextUtils.isEmpty(yuyue.getDoor_time()))
            courseTimeView.setText(yuyue.getDoor_time());
        if (!TextUtils.isEmpty(yuyue.getAddress()))
            addressView.setText(yuyue.getAddress());
        if (!TextUtils.isEmpty(yuyue.getPhone()))
            phoneView.setText(yuyue.getPhone());
        // Hours are always shown with the unit appended, for example 12 becomes "12小时".
        hoursView.setText(yuyue.getTotal_hours() + "小时");
        builder.setContentView(view);
        // The dialog is created before the button listeners are set so that each listener can
        // dismiss it.
        final CustomDialog dialog = builder.create();

        // Only status "3" gets both on-site buttons: fail opens the reason dialog and success
        // posts the order. In all other cases the fail button is hidden and the success button
        // just closes the dialog.
        if ("3".equalsIgnoreCase(yuyue
                .getStatus_code())) {
            failButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    showYuyueFailReasonDialog(yuyue);
                }
            });
            successButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    requestShangMenSuccess(yuyue.getOrder_id());
                }
            });
        } else {
            failButton.setVisibility(View.GONE);
            successButton.setText("确定");
            successButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        phoneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Util.call(mActivity, yuyue.getPhone());
            }
        });
        msgButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens a chat with the student. The role extra is fixed at 1.
                Intent intent = new Intent(mActivity, ChatActivity.class);
                intent.putExtra("userId", yuyue.getStudent_id());
                intent.putExtra("nick_name", yuyue.getNickname());
                intent.putExtra("avatar", yuyue.getAvatar_new());
                intent.putExtra("gender", yuyue.getGender());
                intent.putExtra("role", 1);
                startActivity(intent);

            }
        });

        dialog.show();
    }

    /**
     * Shows the prompt only. It sends nothing, so it can also be shown for appointments that were
     * already confirmed.
     */
    private void showShangMenSuccessDialog() {
        new bu54Dialog(mActivity).showDialogPrompt("温馨提示",
                "老师辛苦了，请告知家长支付课时费用或进行课程确认哦！", R.drawable.no_state_one);
    }

    /**
     * Positive and negative both close the dialog first. An empty reason therefore only shows a
     * toast, and the user must open the dialog again. The dialog is stored so that bumanyiCallBack
     * can dismiss it after a successful post.
     */
    private void showYuyueFailReasonDialog(final TeacherCardRecordVO yuyue) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
        View view = mActivity.getLayoutInflater().inflate(
                R.layout.dialog_bumanyi_content, null);
        final EditText mEditTextReason = (EditText) view
                .findViewById(R.id.edittext_reason);
        mEditTextReason.setHint("请输入上门失败的理由");
        builder.setContentView(view);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (!TextUtils.isEmpty(mEditTextReason.getText())) {
                    requestBumanyi(yuyue.getOrder_id(), mEditTextReason.getText()
                            .toString());
                } else {
                    Toast.makeText(mActivity, "请输入上门失败的理由",
                            Toast.LENGTH_SHORT).show();
                }

            }
        });
        mYuyueFaildialog = builder.create();
        mYuyueFaildialog.show();
    }

    /**
     * Sends the order id on its own. ShangMenSuccessCallBack.onFinshed dismisses the progress
     * dialog shown here.
     */
    private void requestShangMenSuccess(String orderId) {
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(orderId);
        showProgressDialog();
        HttpUtils_2.httpPost(mActivity, "/api/update/yuyue/success",
                request, ShangMenSuccessCallBack);
    }

    /**
     * The order id goes in the id field and the typed reason in the value field.
     */
    private void requestBumanyi(String orderId, String faildReason) {
        TableColValueVO vo = new TableColValueVO();
        vo.setId(orderId);
        vo.setValue(faildReason);
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(vo);
        showProgressDialog();
        HttpUtils_2.httpPost(mActivity, "/api/update/table/content",
                request, bumanyiCallBack);
    }

    /**
     * Logged out or without teacher details, it shows the login layout. Status "00"/"02" shows the
     * certify prompt and "-1" shows under review. Otherwise, if both lists are empty it shows the
     * empty state, and if not it shows the list and fetches plan statuses. Spinners are always
     * stopped at the end. The plan reply only calls fillYuyueCardView, not updateUI, so fetching
     * statuses here cannot loop.
     */
    private void updateUI() {

        hasRefresh = true;
        TeacherDetail teacherDetail = null;
        boolean isLogin = LoginManager.getInstance().isLogin();
        if (isLogin) {
            Account account = GlobalCache.getInstance().getAccount();
            teacherDetail = account.getTeacherDetail();
        }
        if (isLogin && teacherDetail != null) {
            mLayoutUnLogin.setVisibility(View.GONE);

            if ("00".equals(teacherDetail.getStatus())
                    || "02".equals(teacherDetail.getStatus())) {
                mLayoutNoCourseCard.setVisibility(View.VISIBLE);
                mTextViewNoCourseDesc.setText("              咦，您还未认证哦~\n“立即认证”后将为您开通面授服务！");
                mButtonNoCourse.setVisibility(View.VISIBLE);
                mButtonNoCourse.setText("立即认证");
                mListView.setVisibility(View.GONE);
            } else if ("-1".equals(teacherDetail.getStatus())) {
                mLayoutNoCourseCard.setVisibility(View.VISIBLE);
                mTextViewNoCourseDesc.setText("“面授课程”认证中，请耐心等待！");
                mButtonNoCourse.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
            } else {
                if ((mCourseCardData == null || mCourseCardData.size() == 0) &&
                        (mYuyueCardData == null || mYuyueCardData.size() == 0)) {
                    mLayoutNoCourseCard.setVisibility(View.VISIBLE);
                    mTextViewNoCourseDesc.setText("咦，暂时没有课程记录哦~");
                    mButtonNoCourse.setVisibility(View.GONE);
                    mButtonNoCourse.setText("邀请学生");
                    mListView.setVisibility(View.GONE);
                } else {
                    mLayoutNoCourseCard.setVisibility(View.GONE);
                    mLayoutUnLogin.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    listAdapterCourseCard.notifyDataSetChanged();

                    //设置教学计划
                    if (Bu54Application.getInstance().isTeacherPlanOpen()) {
                        requestTeacherPlanStatus();
                    }
                }

                // Runs whether the empty state or the list is showing. Offline, the no-course
                // button becomes a reload that calls onRefresh. Online, the listener is set back
                // to this fragment because the offline branch may have replaced it.
                if (!NetUtil.isNetConnected(getContext())) {
                    mTextViewNoCourseDesc.setText("网络走丢啦，怪我喽~快重新加载吧！");
                    mButtonNoCourse.setVisibility(View.VISIBLE);
                    mButtonNoCourse.setText("重新加载");
                    mButtonNoCourse.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onRefresh();
                        }
                    });
                } else {
                    mButtonNoCourse.setOnClickListener(this);
                }
            }

        } else {
            mLayoutUnLogin.setVisibility(View.VISIBLE);
            mLayoutNoCourseCard.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
        }

        mListView.stopLoadMore();
        mListView.stopRefresh();
    }


    /**
     * 查询教学计划状态
     */
    private void requestTeacherPlanStatus() {
        // Sends every known order id to the plan server. On success the map is cleared and
        // refilled, so plans for dropped orders disappear, and a repeated order id keeps the last
        // entry. The header is rebuilt only on a non-null reply. On a null reply the adapter is
        // updated but the header keeps its earlier plan rows.
        ZJsonRequest req = ZJsonRequest.getDefault();
        req.setData(generateOrderIdList());
        HttpUtils_2.httpPost(mActivity,
                "teachplan/order/detail",
                HttpUtils_2.SERVER_ADDRESS_TRS,
                req, new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int requestCode, Object resultBeans) {
                        if (mPlanStatuses == null) {
                            mPlanStatuses = new HashMap<>();
                        }
                        if (resultBeans != null) {
                            ArrayList<PlanVO> planVOs = (ArrayList) resultBeans;
                            mPlanStatuses.clear();
                            for (int i = 0; i < planVOs.size(); i++) {
                                PlanVO vo = planVOs.get(i);
                                mPlanStatuses.put(vo.orderId, vo);
                            }
                            listAdapterCourseCard.setPlanMap(mPlanStatuses);
                            listAdapterCourseCard.notifyDataSetChanged();
                            fillYuyueCardView();
                        } else {
                            mPlanStatuses.clear();
                            //没有教学计划的订单也通知适配器
                            listAdapterCourseCard.setPlanMap(mPlanStatuses);
                            listAdapterCourseCard.notifyDataSetChanged();
                        }
                    }

                });
    }

    /**
     * Lists course-card order ids first, then appointment order ids. Duplicates are kept. The
     * result is empty only when both lists are empty.
     */
    private ArrayList<String> generateOrderIdList() {
        ArrayList<String> orderIdList = new ArrayList<>();

        if (mCourseCardData != null && mCourseCardData.size() > 0) {
            for (int i = 0; i < mCourseCardData.size(); i++) {
                orderIdList.add(mCourseCardData.get(i).order_id);
            }
        }
        if (mYuyueCardData != null && mYuyueCardData.size() > 0) {
            for (int i = 0; i < mYuyueCardData.size(); i++) {
                orderIdList.add(mYuyueCardData.get(i).order_id);
            }
        }
        return orderIdList;
    }

    /**
     * The login button always opens login. The invite/certify button also opens login when logged
     * out. Otherwise it shares only if AuthUtils.userAuth allows it.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_login) {
            startActivity(new Intent(mActivity, LoginActivity.class));
        } else if (id == R.id.button_yaoqing_student) {
            if (!LoginManager.getInstance().isLogin()) {
                startActivity(new Intent(mActivity, LoginActivity.class));
            } else {
                if (AuthUtils.userAuth(mActivity, 4)) {
                    mActivity.getmShareUtil().normalShare(mActivity);
                }
            }
        }
    }

    /**
     * Dismisses any open progress dialog before showing a new one, so at most one is open at a
     * time. If no activity is attached, pd stays null.
     */
    private void showProgressDialog() {
        dismissProgressDialog();
        if (this.mActivity != null) {
            pd = BuProcessDialog.showDialog(mActivity);
        }
    }

    /**
     * Nulls the field after cancelling, so a second call does nothing.
     */
    private void dismissProgressDialog() {
        if (pd != null) {
            pd.cancel();
            pd = null;
        }
    }

    /**
     * Result 60004 from any request reloads with a progress dialog. Result 60006 for request 60005
     * from SetClassActivity refreshes without one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 60004) {
            showProgressDialog();
            requestData();
        }
        if (requestCode == 60005
                && resultCode == 60006) {
            onRefresh();
        }
    }

    /**
     * measure(0, 0) measures each row with unspecified size. The height is the sum of the rows
     * plus one divider between each pair plus a fixed margin. Example: three 100px rows with 2px
     * dividers give 300 + 4 + the margin.
     */
    public void setListViewHeight(ListView listView) {
        ListAdapter mAdapter = listView.getAdapter();
        if (mAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = mAdapter.getCount(); i < len; i++) { // getCount()返回数据项的数目
            View listItem = mAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (mAdapter.getCount() - 1))+
        mActivity.getResources().getDimensionPixelSize(R.dimen.edge_distance_longer);
        listView.setLayoutParams(params);
    }

    /**
     * Turns load-more back on because an earlier short page may have disabled it. It then reloads
     * page 1 and the appointments in parallel, and each reply calls updateUI on its own.
     */
    @Override
    public void onRefresh() {
        mListView.setPullLoadEnable(true);
        refreshCourseCard();
        requestAllYuyueCard();
    }

    /**
     * Resets to page 1 and sends it, leaving the counter at 2 for the next load-more. Success
     * clears the list first, so a refresh replaces the data instead of adding to it. An empty or
     * short page turns load-more off. On error it calls updateUI if nothing has been drawn since
     * resume, and otherwise only stops the refresh animation.
     */
    private void refreshCourseCard() {
        if (!LoginManager.getInstance().isLogin())
            return;

        Account account = GlobalCache.getInstance().getAccount();
        mCurrentPager = 1;
        ZJsonRequest request = ZJsonRequest.getDefault();
        PageVO vo = new PageVO();
        vo.setPage(mCurrentPager);
        vo.setPageSize(mPagerSize);
        vo.setUserId(account.getUserId() + "");
        request.setData(vo);
        mCurrentPager++;
        HttpUtils_2.httpPost(mActivity, "/api/user/coursecard/student/lists",
                request, new BaseRequestCallback() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(int requestCode, Object resultBeans) {
                        ArrayList<TeacherCardRecordVO> list = (ArrayList<TeacherCardRecordVO>) resultBeans;
                        mCourseCardData.clear();
                        if (list != null && list.size() > 0) {
                            mCourseCardData.addAll(list);
                            if (list.size() < mPagerSize) {
                                mListView.setPullLoadEnable(false);
                            }
                        } else {
                            mListView.setPullLoadEnable(false);
                        }
                        updateUI();
                    }

                    @Override
                    public void onFinshed(int requestCode, Object resultBeans) {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(int requestCode, String error) {
                        if (!hasRefresh) {
                            updateUI();
                        } else {
                            mListView.stopRefresh();
                        }
                        if ("httpNetError".equalsIgnoreCase(error)) {
                            Toast.makeText(mActivity, "httpNetError", Toast.LENGTH_SHORT).show();
                        }

                    }

                });
    }

    /**
     * Asks for the page after the last one loaded. The reply goes through mCallBack, which appends
     * to the list.
     */
    @Override
    public void onLoadMore() {
        requestCourseCard(mCurrentPager, mPagerSize);
    }

}

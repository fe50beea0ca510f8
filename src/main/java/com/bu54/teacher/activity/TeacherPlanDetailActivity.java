/*
 * Shows one teaching plan as a draggable list of plan items and lets the teacher create, view,
 * edit and send it. onCreate reads a mode and a PlanVO from the intent. In the create and view
 * modes it posts one request, and the reply becomes mPlanVO and is pushed into the list through
 * updateUI. Tapping the right title text toggles edit mode; leaving it compares the adapter's
 * items with the mPlanData snapshot and posts an update only when they differ. Sending first
 * checks the stored plan for unnamed items, may ask for confirmation, and on success returns to
 * MainActivity.
 */
package com.bu54.teacher.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.TeacherPlanListAdapter;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.CourseVO;
import com.bu54.teacher.net.vo.PlanItemVO;
import com.bu54.teacher.net.vo.PlanVO;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.CustomTitle;
import com.bu54.teacher.view.DragListView;

import java.util.ArrayList;

/**
 * 老师教学计划详情界面
 */
public class TeacherPlanDetailActivity extends BaseActivity implements View.OnClickListener {
    public static final String PLANDETAIL_MODE = "PLANDETAIL_MODE";//PLANDETAIL_MODE_CREATE_DEFAULT为创建默认计划；PLANDETAIL_MODE_CREATE_CUSTOM为创建自定义计划；PLANDETAIL_MODE_EDIT为编辑计划
    public static final int PLANDETAIL_MODE_CREATE_DEFAULT = 0;//创建默认计划
    public static final int PLANDETAIL_MODE_CREATE_CUSTOM = 1;//创建自定义计划
    public static final int PLANDETAIL_MODE_SEE = 2;//只看，查看计划
    /**
     * Mode 3 and any unknown value reach the last branch of onCreate, which hides the send button
     * and posts no request.
     */
    public static final int PLANDETAIL_MODE_EDIT = 3;//编辑计划
    public static final String EXTRA_PLANITEM = "PlanItem";
    public static final String EXTRA_COURSE_INFO = "info";
    public static final String EXTRA_SELECTEDJIANGYILIST = "SelectedJiangYiList";

    private CustomTitle mCustom;
    private View mLayoutAdd;
    private View mButtonSend;
    private Animation animationShowAdd, animationDismissAdd;
    private DragListView mListView;
    private TeacherPlanListAdapter planListAdapter;
    private int mLayoutAddHeight;
    /**
     * Copy of the items from the last server reply, refilled by updateUI; isDataChange compares
     * the adapter's current items against it to decide whether leaving edit mode must save.
     */
    private ArrayList<PlanItemVO> mPlanData = new ArrayList<PlanItemVO>();
    private TextView mTextViewPlanTitle;
    private EditText mEditTextPlanTitle;
    /**
     * Latest plan returned by any request; it is null until the first reply arrives, and editPaln,
     * sendPaln and the send button return early while it is null.
     */
    PlanVO mPlanVO;
    PlanVO mRequestVO;//创建默认计划和创建自定义计划的网络请求参数
    /**
     * -1 is what onCreate reads when the intent lacks the mode extra; it matches no mode and falls
     * to the branch that hides the send button.
     */
    private int mPlanDetailMode = -1;
    private CourseVO info;
    private boolean editMode = false;//是否是编辑模式（可拖动排序）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, 7);
        mCustom.setContentLayout(R.layout.activity_teachering_plan_detail);
        setContentView(mCustom.getMViewGroup());
        info = (CourseVO) getIntent().getSerializableExtra(EXTRA_COURSE_INFO);
        // initView must run before the mode dispatch below: it creates the adapter, list and
        // animations that switchEditMode and updateUI use, and it finds mButtonSend, which the
        // next line needs.
        initView();
        mButtonSend.setOnClickListener(this);

        mPlanDetailMode = getIntent().getIntExtra(PLANDETAIL_MODE, -1);
        mRequestVO = (PlanVO) getIntent().getSerializableExtra("planVo");
        initActionBar();
        // The title from the intent fills the header before any reply arrives; updateUI replaces
        // it only if the server returns a non-empty title.
        if (mRequestVO != null && !TextUtils.isEmpty(mRequestVO.planTitle)) {
            mTextViewPlanTitle.setText(mRequestVO.planTitle);
            mEditTextPlanTitle.setText(mRequestVO.planTitle);
        }
        // Without a planVo extra nothing is requested and no progress dialog is opened, so the
        // list stays empty.
        if (mRequestVO != null) {
            // In the three modes that post a request, that request's onFinshed callback closes
            // this dialog.
            showProgressDialog();
            if (mPlanDetailMode == PLANDETAIL_MODE_CREATE_DEFAULT) {
                createDefaultPlan();//底部发送按钮，在updateUI中根据计划状态来决定要不要显示
            } else if (mPlanDetailMode == PLANDETAIL_MODE_CREATE_CUSTOM) {
                createCustomPlan();//底部发送按钮，在updateUI中根据计划状态来决定要不要显示
                // switchEditMode is posted rather than called, so it runs from the message queue
                // after onCreate returns. It relies on the right text already being "编辑", which
                // initActionBar has set, so a custom plan opens in edit mode.
                mButtonSend.post(new Runnable() {
                    @Override
                    public void run() {
                        switchEditMode();
                    }
                });
            } else if (mPlanDetailMode == PLANDETAIL_MODE_SEE) {//查看计划
                mButtonSend.setVisibility(View.GONE);
                requestPlan();
            } else {//其他情况，不显示底部发送按钮
                mButtonSend.setVisibility(View.GONE);
            }
        }


    }

    private void initActionBar() {
        mCustom.setTitleText("教学计划");
        mCustom.setRightText("编辑");
        // The left area shares the activity's onClick, where its id finishes the screen.
        mCustom.getleftlay().setOnClickListener(this);
        mCustom.getmTvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.quickClick())
                    return;
                switchEditMode();
            }
        });
    }

    /**
     * The current mode is read from the right title text, not from the editMode flag, so the label
     * must be exactly "编辑" or "完成"; any other text makes this a no-op. Entering edit mode unlocks
     * dragging, shows the add button and swaps the title TextView for the EditText. Leaving
     * reverses this and saves if the items changed.
     */
    private void switchEditMode() {
        if (mCustom.getmTvRight().getText().equals("编辑")) {
            mCustom.setRightText("完成");
            editMode = true;
            planListAdapter.setEditMode(true);
            mListView.setLock(false);
            mLayoutAdd.startAnimation(animationShowAdd);
            mTextViewPlanTitle.setVisibility(View.INVISIBLE);
            mEditTextPlanTitle.setVisibility(View.VISIBLE);
            mEditTextPlanTitle.setText(mTextViewPlanTitle.getText());
            // The send button is hidden while editing; showSendButton also returns false in edit
            // mode.
            mButtonSend.setVisibility(View.INVISIBLE);
        } else if (mCustom.getmTvRight().getText().equals("完成")) {
            mCustom.setRightText("编辑");
            // editMode is cleared before showSendButton is consulted, because that method returns
            // false while it is true.
            editMode = false;
            planListAdapter.setEditMode(false);
            mListView.setLock(true);
            mLayoutAdd.startAnimation(animationDismissAdd);
            // The edited title is copied back before editPaln runs, because editPaln reads the
            // title from this TextView.
            mTextViewPlanTitle.setText(mEditTextPlanTitle.getText());
            mTextViewPlanTitle.setVisibility(View.VISIBLE);
            mEditTextPlanTitle.setVisibility(View.INVISIBLE);

            if (showSendButton()) {
                mButtonSend.setVisibility(View.VISIBLE);
            }
            if (isDataChange()) {// 如果数据发生了变化，则要编辑计划
                editPaln();
            }
        }
    }

    /**
     * 非编辑模式且计划为未发送状态时，显示发送按钮
     */
    protected boolean showSendButton() {
        if (editMode) {
            return false;
        }
        // A plan with no status, or no plan yet, is treated as not sendable; the match ignores
        // case, so "NOT_SEND" also qualifies.
        if (mPlanVO != null && !TextUtils.isEmpty(mPlanVO.planStatus)) {
            return "not_send".equalsIgnoreCase(mPlanVO.planStatus);
        }
        return false;

    }

    private void initView() {
        mListView = (DragListView) findViewById(R.id.listview);
        mLayoutAdd = findViewById(R.id.button_add);
        mButtonSend = findViewById(R.id.button_send);
        mTextViewPlanTitle = (TextView) findViewById(R.id.textview_plan_title);
        mEditTextPlanTitle = (EditText) findViewById(R.id.edittext_plan_title);

        mLayoutAddHeight = (int) getResources().getDimension(R.dimen.height_normal_lieaner);
        // The adapter gets the course from the intent, which may be null; requestPlan can later
        // supply one through setCourse.
        planListAdapter = new TeacherPlanListAdapter(this, info);
        mListView.setAdapter(planListAdapter);

        mLayoutAdd.setOnClickListener(this);

        // Visibility is switched in onAnimationEnd, so the add button keeps its previous
        // visibility until each animation finishes.
        animationDismissAdd = AnimationUtils.loadAnimation(this, R.anim.animation_teacher_plan_add_dismiss);
        animationDismissAdd.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLayoutAdd.setVisibility(View.INVISIBLE);
            }
        });

        animationShowAdd = AnimationUtils.loadAnimation(this, R.anim.animation_teacher_plan_add_show);
        animationShowAdd.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLayoutAdd.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * 更新界面，供所有网络请求成功后，调用。
     */
    private void updateUI() {
        // A null reply leaves the screen unchanged.
        if (mPlanVO != null) {
            if (!TextUtils.isEmpty(mPlanVO.planTitle)) {
                mTextViewPlanTitle.setText(mPlanVO.planTitle);
            }
            if (mPlanVO.teaches != null) {
                // mPlanData is refilled from the reply so that it matches what the server holds;
                // it becomes the baseline that isDataChange compares the adapter against after the
                // next edit.
                mPlanData.clear();
                mPlanData.addAll(mPlanVO.teaches);
                planListAdapter.setData(mPlanData);
                planListAdapter.notifyDataSetChanged();
            } else {
                // With no items in the reply only the snapshot is cleared; the adapter is not
                // handed a new list here.
                mPlanData.clear();
                planListAdapter.notifyDataSetChanged();
            }
            // GONE rather than INVISIBLE, so the hidden button takes no space.
            mButtonSend.setVisibility(showSendButton() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Compares the snapshot with the adapter's items position by position. A change is reported
     * for a different count, for a teachId or teachName that differs ignoring case or is null on
     * one side only, and for course lists whose size or courseId at a position differs. Order
     * matters: dragging [A, B] into [B, A] reports a change at index 0 even though the same items
     * remain.
     */
    private boolean isDataChange() {
        if (mPlanData != null) {
            ArrayList<PlanItemVO> data = planListAdapter.getData();
            if (mPlanData.size() != data.size()) {
                return true;
            }
            for (int i = 0; i < mPlanData.size(); i++) {
                PlanItemVO left = mPlanData.get(i);
                PlanItemVO right = data.get(i);
                if (left.teachId == null && right.teachId != null || left.teachId != null && right.teachId == null) {
                    return true;
                }
                if (left.teachId != null && right.teachId != null && !left.teachId.equalsIgnoreCase(right.teachId)) {
                    return true;
                }
                if (left.teachName == null && right.teachName != null || left.teachName != null && right.teachName == null) {
                    return true;
                }
                if (left.teachName != null && right.teachName != null && !left.teachName.equalsIgnoreCase(right.teachName)) {
                    return true;
                }
                ArrayList<CourseVO> leftInfos = left.courses;
                ArrayList<CourseVO> rightInfos = right.courses;
                // Two null course lists count as equal, so this item needs no further checking.
                if (leftInfos == null && rightInfos == null) {
                    continue;
                }
                if (leftInfos == null && rightInfos != null || leftInfos != null && rightInfos == null) {
                    return true;
                }
                if (leftInfos != null && rightInfos != null) {
                    if (leftInfos.size() != rightInfos.size()) {
                        return true;
                    }
                    for (int j = 0; j < leftInfos.size(); j++) {
                        CourseVO leftInfo = leftInfos.get(j);
                        CourseVO rightInfo = rightInfos.get(j);
                        if (leftInfo == null && rightInfo != null || leftInfo != null && rightInfo == null) {
                            return true;
                        }
                        if (leftInfo != null && rightInfo != null && leftInfo.courseId != rightInfo.courseId) {
                            return true;
                        }
                    }
                }
            }

            return false;
        }
        return false;
    }

    private void createCustomPlan() {
        ZJsonRequest request = ZJsonRequest.getDefault();
        PlanVO requestVO = new PlanVO();
        requestVO.studentId = "";
        requestVO.teacherId = "";
        requestVO.planType = "custom_plan";
        requestVO.coursecardHour = 0;
        requestVO.studentLevelId = "";
        requestVO.orderId = "";
        request.setData(mRequestVO);
        // The reply replaces mPlanVO and updateUI shows it; onFinshed closes the progress dialog
        // opened in onCreate.
        HttpUtils_2.httpPost(this, "teachplan/detail/custom", HttpUtils_2.SERVER_ADDRESS_TRS, request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int tag, Object result) {
                mPlanVO = (PlanVO) result;
                updateUI();
            }

            @Override
            public void onFinshed(int tag, Object obj) {
                dismissProgressDialog();
            }

            @Override
            public void onError(int tag, String error) {
            }
        });
    }

    private void createDefaultPlan() {
        ZJsonRequest request = ZJsonRequest.getDefault();

        // The teacher's subject from the cached account overrides subjectCode in the intent's
        // request only when the account, its teacher detail and a non-empty subject all exist;
        // otherwise the intent's value is sent unchanged.
        Account mAccount = GlobalCache.getInstance().getAccount();
        if (mAccount != null) {
            TeacherDetail mTeacherDetail = mAccount.getTeacherDetail();
            if (mTeacherDetail != null && !TextUtils.isEmpty(mTeacherDetail.getSubject()) && mRequestVO != null) {
                mRequestVO.subjectCode = mTeacherDetail.getSubject();
            }
        }
        request.setData(mRequestVO);
        HttpUtils_2.httpPost(this, "teachplan/generate/addsave", HttpUtils_2.SERVER_ADDRESS_TRS, request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int tag, Object result) {
                mPlanVO = (PlanVO) result;
                updateUI();
            }

            @Override
            public void onFinshed(int tag, Object obj) {
                dismissProgressDialog();
            }

            @Override
            public void onError(int tag, String error) {
            }
        });
    }

    private void requestPlan() {
        ZJsonRequest request = ZJsonRequest.getDefault();
        // Only the plan id is sent; onCreate calls this method only after checking that mRequestVO
        // is non-null.
        request.setData(mRequestVO.planId);
        HttpUtils_2.httpPost(this, "teachplan/view", HttpUtils_2.SERVER_ADDRESS_TRS, request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int tag, Object result) {
                mPlanVO = (PlanVO) result;
                // When no course was passed in, a copy of the first course of the first plan item
                // becomes the adapter's template: its grade, version and volume, without the
                // id, name, url and unit, which the plan's own course keeps.
                if (info == null && mPlanVO != null && mPlanVO.teaches != null && mPlanVO.teaches.size() > 0 && mPlanVO.teaches.get(0) != null && mPlanVO.teaches.get(0).courses != null && mPlanVO.teaches.get(0).courses.size() > 0 && mPlanVO.teaches.get(0).courses.get(0) != null) {
                    CourseVO first = mPlanVO.teaches.get(0).courses.get(0);
                    info = new CourseVO();
                    info.setGradeId(first.getGradeId());
                    info.setGradeName(first.getGradeName());
                    info.setVersionId(first.getVersionId());
                    info.setVersionName(first.getVersionName());
                    info.setVolumeId(first.getVolumeId());
                    info.setVolumeName(first.getVolumeName());
                    info.courseId = 0;
                    info.courseName = null;
                    info.url = null;
                    info.setUnitId(0);
                    info.setUnitName(null);
                    if (planListAdapter != null) {
                        planListAdapter.setCourse(info);
                    }

                }
                updateUI();
            }

            @Override
            public void onFinshed(int tag, Object obj) {
                dismissProgressDialog();
            }

            @Override
            public void onError(int tag, String error) {
            }
        });
    }

    /**
     * Sends a new PlanVO that carries just the plan id, the adapter's current items and the
     * displayed title, not the whole stored plan. The reply replaces mPlanVO and updateUI
     * refreshes the snapshot, so a later edit is compared against the saved state.
     */
    private void editPaln() {
        if (mPlanVO == null) {
            return;
        }
        showProgressDialog();
        PlanVO requestVO = new PlanVO();
        ArrayList<PlanItemVO> datas = planListAdapter.getData();
        requestVO.planId = mPlanVO.planId;
        requestVO.teaches = datas;
        requestVO.planTitle = mTextViewPlanTitle.getText().toString();
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(requestVO);
        HttpUtils_2.httpPost(this, "teachplan/edit/updatesave", HttpUtils_2.SERVER_ADDRESS_TRS, request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int tag, Object result) {
                mPlanVO = (PlanVO) result;
                updateUI();
            }

            @Override
            public void onFinshed(int tag, Object obj) {
                dismissProgressDialog();
            }

            @Override
            public void onError(int tag, String error) {
            }
        });
    }

    /**
     * Only the stored plan id is sent. The send button is hidden in edit mode, and leaving edit
     * mode posts changed items through editPaln, so the server's copy is what gets sent.
     */
    private void sendPaln() {
        if (mPlanVO == null) {
            return;
        }
        showProgressDialog();
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(mPlanVO.planId);
        HttpUtils_2.httpPost(this, "teachplan/send", HttpUtils_2.SERVER_ADDRESS_TRS, request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int tag, Object result) {
                Toast.makeText(TeacherPlanDetailActivity.this, "教学计划已发送", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(TeacherPlanDetailActivity.this, MainActivity.class);
                // CLEAR_TOP closes the activities above an existing MainActivity in the task, and
                // finish() closes this one as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFinshed(int tag, Object obj) {
                dismissProgressDialog();
            }

            @Override
            public void onError(int tag, String error) {
            }
        });
    }

    /**
     * The positive button sends anyway; the negative one has no listener, so it posts no request.
     */
    private void showSendConfirmDialog() {
        CustomDialog.Builder mBuilder = new CustomDialog.Builder(this);
        mBuilder.setMessage("您的教学计划不完整，是否继续发送?");
        mBuilder.setPositiveButton("继续发送",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        sendPaln();
                    }
                });
        mBuilder.setNegativeButton("稍后发送", null);
        CustomDialog mDialog = mBuilder.create();
        mDialog.show();
    }

    /**
     * Judged on mPlanVO, the last server reply, not on the adapter. No plan, no items, or any item
     * whose teachName is null or empty counts as incomplete. Example: items named "A", "", "C"
     * return true at index 1.
     */
    private boolean judgeHasEmptyPlan() {
        if (mPlanVO == null) {
            return true;
        }
        if (mPlanVO.teaches == null || mPlanVO.teaches.size() <= 0) {
            return true;
        }
        for (int i = 0; i < mPlanVO.teaches.size(); i++) {
            if (TextUtils.isEmpty(mPlanVO.teaches.get(i).teachName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The left title area finishes the screen; its id matches no case below, so the switch
        // does nothing more.
        if (id == R.id.ab_standard_leftlay) {
            finish();
        }
        switch (v.getId()) {
            case R.id.button_add:
                // A blank item is appended to the adapter only; it reaches the server when leaving
                // edit mode triggers editPaln.
                planListAdapter.addData(new PlanItemVO());
                planListAdapter.notifyDataSetChanged();
                break;
            case R.id.button_send:
                // Without this check, judgeHasEmptyPlan would treat the missing plan as incomplete
                // and show the confirm dialog for a send that sendPaln then drops.
                if (mPlanVO == null) {
                    return;
                }
                if (judgeHasEmptyPlan()) {
                    showSendConfirmDialog();
                } else {
                    sendPaln();
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1001 returns an edited plan item. Its position field picks the row in the
        // adapter's UI data whose realData is replaced in place, and a negative position is
        // ignored.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            PlanItemVO planItem = (PlanItemVO) data.getSerializableExtra(EXTRA_PLANITEM);
            if (planItem != null && planItem.position >= 0) {
                TeacherPlanListAdapter.PlanUIData itemUIData = (TeacherPlanListAdapter.PlanUIData) planListAdapter.getUIData().get(planItem.position);
                itemUIData.realData = planItem;
                planListAdapter.notifyDataSetChanged();

            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
}

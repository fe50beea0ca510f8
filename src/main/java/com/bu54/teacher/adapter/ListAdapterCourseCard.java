/*
 * Binds a list of teacher course-card records to list rows, each showing the student's name,
 * gender icon, avatar, remaining and total hours with a countdown progress view, an optional tag
 * and the order number. When the app-wide teacher-plan switch is on and a plan map has been
 * supplied through setPlanMap, each row also gets a plan button whose text, color and icon follow
 * the plan status found by order id; the button opens the plan detail screen or the plan creation
 * screen. A row click first posts the card's order id to the server, and the Boolean reply picks
 * between a frozen-card notice, a custom-card dialog, a web page for type "5" cards, or the card
 * detail screen started through the fragment given to setmFragment. The context is cast to
 * BaseActivity for the progress dialog and the share helper, and to Activity for sharing.
 */
package com.bu54.teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.activity.CourseCardDetailActivity;
import com.bu54.teacher.activity.H5MainActivity;
import com.bu54.teacher.activity.TeacherPlanDetailActivity;
import com.bu54.teacher.activity.TeachingPlanActivity;
import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.chat.activity.ChatActivity;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.PlanVO;
import com.bu54.teacher.net.vo.ShareResponseVO;
import com.bu54.teacher.net.vo.SharerRequestVO;
import com.bu54.teacher.net.vo.TeacherCardRecordVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CountDownProgressView;
import com.bu54.teacher.view.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class ListAdapterCourseCard extends BaseAdapter implements AdapterView.OnItemClickListener {

    /**
     * Held by reference, not copied. getCount treats null as an empty list, but getItem and
     * getView index it directly.
     */
    ArrayList<TeacherCardRecordVO> mCourseCardData;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Right-hand icons for the plan button, paired by number with mPlanTextColor1 to 4: 1 for a
     * viewed or unrecognised status, 2 for sent, 3 for not sent, 4 for no plan yet.
     */
    private Drawable mPlanDrawable1;
    private Drawable mPlanDrawable2;
    private Drawable mPlanDrawable3;
    private Drawable mPlanDrawable4;

    private int mPlanTextColor1;
    private int mPlanTextColor2;
    private int mPlanTextColor3;
    private int mPlanTextColor4;
    /**
     * Must be set before a card of an ordinary type is clicked, because requestOrderIsFree starts
     * the detail screen through this fragment.
     */
    private Fragment mFragment;
    /**
     * Plans keyed by order id. While this is null the plan button stays hidden and the detail
     * intent carries no plan extras.
     */
    private HashMap<String, PlanVO> mPlanMap;

    /**
     * Loads the four plan icons and parses the four text colors once here, so binding a row only
     * reuses them.
     */
    public ListAdapterCourseCard(Context context,
                                 ArrayList<TeacherCardRecordVO> listData) {
        this.mCourseCardData = listData;
        this.context = context;
        inflater = LayoutInflater.from(context);
        Resources resource = context.getResources();
        mPlanDrawable1 = resource.getDrawable(R.drawable.icon_see_plan);
        mPlanDrawable2 = resource.getDrawable(R.drawable.icon_see_plan2);
        mPlanDrawable3 = resource.getDrawable(R.drawable.icon_see_plan3);
        mPlanDrawable4 = resource.getDrawable(R.drawable.icon_see_plan4);
        mPlanTextColor1 = (Color.parseColor("#51C38F"));
        mPlanTextColor2 = (Color.parseColor("#3fc9cb"));
        mPlanTextColor3 = (Color.parseColor("#ff9000"));
        mPlanTextColor4 = (Color.parseColor("#ff6035"));
    }

    public void setmFragment(Fragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public int getCount() {
        return mCourseCardData == null ? 0 : mCourseCardData.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mCourseCardData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    /**
     * A new row builds its holder in initNormalCardView, which stores it as the view's tag; a
     * recycled row gets the holder back from that tag. Every field is rebound on each call, so
     * nothing from a previous card stays visible.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            itemView = initNormalCardView(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }

        TeacherCardRecordVO data = this.mCourseCardData.get(position);
        fillNormalData(data, holder);

        return itemView;

    }

    /**
     * Fills one row from its card, then hands the plan button to fillTeacherPlanstatus.
     */
    private void fillNormalData(final TeacherCardRecordVO data, final ViewHolder holder) {
        int enableHours = data.getSy_hours();
        // A card with zero or fewer remaining hours gets the grey background; any positive count
        // gets white.
        if (enableHours > 0) {
            holder.mLayoutCourseCardDetail.setBackgroundResource(R.color.textcolor_white);
        } else {
            holder.mLayoutCourseCardDetail.setBackgroundResource(R.color.frame_grey);
        }

        String tag = data.getTag();
        if (!TextUtils.isEmpty(tag)) {
            holder.mTextViewTag.setVisibility(View.VISIBLE);
            holder.mTextViewTag.setText(tag);
        } else {
            holder.mTextViewTag.setVisibility(View.GONE);
        }

        // The count is concatenated into a String so TextView takes it as text; setText with a
        // bare int would be read as a resource id.
        holder.textviewEnableHours.setText("" + enableHours);
        holder.textviewTotalHours.setText("" + data.getTotal_hours());
        // The maximum is set before the progress, so progress is measured against this card's
        // total. For example, total 10 and remaining 4.
        holder.countDownView.setMax(data.getTotal_hours());
        holder.countDownView.setProgress(enableHours);

        String fdsubject = data.getFdsubject();
        // Long nicknames are cut to their first six characters plus "...". An eight-character name
        // shows six characters and the dots; six or fewer show unchanged.
        if (!TextUtils.isEmpty(data.getNickname()) && data.getNickname().length() > 6) {
            holder.textviewName.setText(data.getNickname().substring(0, 6) + "...");
        } else {
            holder.textviewName.setText(data.getNickname());
        }

        String gender = data.getGender();

        holder.imageViewGender.setVisibility(View.VISIBLE);
        // Gender matches "M" or "F" without regard to case. Any other value, null included, hides
        // the gender icon and uses the not-logged-in head image.
        if ("M".equalsIgnoreCase(gender)) {
            holder.imageViewGender.setImageResource(R.drawable.icon_man);
            holder.mImageViewCourseUserUp.setImageResource(R.drawable.icon_head_male);

        } else if ("F".equalsIgnoreCase(gender)) {
            holder.imageViewGender.setImageResource(R.drawable.icon_weman);
            holder.mImageViewCourseUserUp.setImageResource(R.drawable.icon_head_female);
        } else {
            holder.mImageViewCourseUserUp.setImageResource(R.drawable.icon_head_unlogin);
            holder.imageViewGender.setVisibility(View.GONE);
        }

        // Avoids showing the grade twice. If the subject text already contains the grade it is
        // shown alone; otherwise the grade is prefixed with no separator.
        if (!TextUtils.isEmpty(fdsubject) && fdsubject.contains(data.getGrade())) {
            holder.textviewCourseInfo.setText(fdsubject);
        } else {
            holder.textviewCourseInfo.setText(data.getGrade() + fdsubject);
        }
        // The prefix uses a full-width colon.
        holder.textviewCardNum.setText("NO：" + data.getOrder_id());

        // The gender-based head image set above is in place on the same ImageView before this
        // avatar load is requested.
        ImageLoader.getInstance(context).DisplayImage(data.getAvatar_new(), holder.mImageViewCourseUserUp);

        // Hidden on every bind. fillTeacherPlanstatus shows it again only when the switch is on
        // and a plan map is present, so a recycled row never keeps a stale button.
        holder.buttonSeePlan.setVisibility(View.GONE);

        fillTeacherPlanstatus(data, holder);

    }

    /**
     * Sets the plan button's label, color, icon and click target from the plan mapped to this
     * card's order id.
     */
    private void fillTeacherPlanstatus(final TeacherCardRecordVO data, final ViewHolder holder) {

        if (!Bu54Application.getInstance().isTeacherPlanOpen()) {
            // 开关
            return;
        }

        // With the switch on but no map yet, the button stays hidden as set by fillNormalData.
        if (mPlanMap != null) {
            final PlanVO planVO = mPlanMap.get(data.getOrder_id());

            holder.buttonSeePlan.setVisibility(View.VISIBLE);

            // A plan counts as existing only when it is non-null and has a non-empty planId.
            // Otherwise the row offers to set up a plan.
            if (planVO != null && !TextUtils.isEmpty(planVO.planId)) {
                // Labels read "view teaching plan" with the status in brackets: sent, not sent, or
                // viewed.
                if ("sended".equalsIgnoreCase(planVO.planStatus)) {
                    holder.buttonSeePlan.setText("查看教学计划(已发送)");
                    holder.buttonSeePlan.setTextColor(mPlanTextColor2);
                    holder.buttonSeePlan.setCompoundDrawablesWithIntrinsicBounds(
                            null, null, mPlanDrawable2, null);
                } else if ("not_send".equalsIgnoreCase(planVO.planStatus)) {
                    holder.buttonSeePlan.setText("查看教学计划(未发送)");
                    holder.buttonSeePlan.setTextColor(mPlanTextColor3);
                    holder.buttonSeePlan.setCompoundDrawablesWithIntrinsicBounds(
                            null, null, mPlanDrawable3, null);
                } else if ("viewed".equalsIgnoreCase(planVO.planStatus)) {
                    holder.buttonSeePlan.setText("查看教学计划(已查看)");
                    holder.buttonSeePlan.setTextColor(mPlanTextColor1);
                    holder.buttonSeePlan.setCompoundDrawablesWithIntrinsicBounds(
                            null, null, mPlanDrawable1, null);
                } else {
                    holder.buttonSeePlan.setText("查看教学计划");
                    holder.buttonSeePlan.setTextColor(mPlanTextColor1);
                    holder.buttonSeePlan.setCompoundDrawablesWithIntrinsicBounds(
                            null, null, mPlanDrawable1, null);
                }

                // The listener is replaced on every bind, so a recycled row opens this row's plan
                // and not a previous one.
                holder.buttonSeePlan.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(context, TeacherPlanDetailActivity.class);
                        i.putExtra("PLANDETAIL_MODE", 2);// 老师看
                        i.putExtra("planVo", planVO);
                        // The first course of the first teaching entry goes in as "info" only when
                        // every link in that chain is present; otherwise the detail screen starts
                        // without it.
                        if (planVO != null && planVO.teaches != null && !planVO.teaches.isEmpty() && planVO.teaches.get(0) != null
                                && planVO.teaches.get(0).courses != null && !planVO.teaches.get(0).courses.isEmpty()
                                && planVO.teaches.get(0).courses.get(0) != null) {
                            i.putExtra("info", planVO.teaches.get(0).courses.get(0));
                        }
                        context.startActivity(i);

                    }
                });
            } else {
                // The label means "set teaching plan"; it uses the fourth color and icon.
                holder.buttonSeePlan.setText("设置教学计划");
                holder.buttonSeePlan.setTextColor(mPlanTextColor4);
                holder.buttonSeePlan.setCompoundDrawablesWithIntrinsicBounds(
                        null, null, mPlanDrawable4, null);

                holder.buttonSeePlan.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(context, TeachingPlanActivity.class);
                        // A fresh PlanVO is built at click time, seeded with the card's order id,
                        // total hours, student id and teacher id, for the creation screen.
                        PlanVO planVO = new PlanVO();
                        planVO.orderId = data.order_id;
                        planVO.coursecardHour = data.getTotal_hours();
                        planVO.studentId = data.getStudent_id();
                        planVO.teacherId = data.getTeacher_id();

                        i.putExtra("PLANDETAIL_MODE", 2);
                        i.putExtra("planVo", planVO);
                        context.startActivity(i);

                    }
                });
            }
        }
    }

    /**
     * Inflates the row layout and looks up its views once, keeping them in the holder, which is
     * stored as the view's tag so getView can reuse it.
     */
    private View initNormalCardView(ViewHolder holder) {
        View itemView;
        itemView = inflater.inflate(R.layout.item_list_coursecard2, null);
        holder.mLayoutCourseCardDetail = itemView.findViewById(R.id.layout_coursecard);
        holder.mImageViewCourseUserUp = (ImageView) itemView.findViewById(R.id.imageview_header);
        holder.textviewName = (TextView) itemView.findViewById(R.id.textview_student_name);
        holder.textviewCourseInfo = (TextView) itemView.findViewById(R.id.textview_course_info);
        holder.textviewTotalHours = (TextView) itemView.findViewById(R.id.textview_total_hours);
        holder.textviewEnableHours = (TextView) itemView.findViewById(R.id.textview_enable_hours);
        holder.textviewCardNum = (TextView) itemView.findViewById(R.id.textview_card_id);
        holder.mTextViewTag = (TextView) itemView.findViewById(R.id.textview_tag);
        holder.countDownView = (CountDownProgressView) itemView.findViewById(R.id.countDownView);
        holder.imageViewGender = (ImageView) itemView.findViewById(R.id.imageview_gender);
        holder.buttonSeePlan = (TextView) itemView.findViewById(R.id.textview_teacher_plan);
        itemView.setTag(holder);
        return itemView;
    }

    /**
     * Builds a booking-detail dialog for one card. Fields whose value is empty keep whatever the
     * layout defines. The title is set and then hidden.
     */
    private void showStudentYuyueDialog(final TeacherCardRecordVO data, String title) {
        final CustomDialog.Builder builder = new CustomDialog.Builder(this.context);
        View contentV = this.inflater.inflate(R.layout.layout_yuyue_card_detail, null);
        TextView textViewTitle = (TextView) contentV.findViewById(R.id.textview_title);
        TextView textviewUsername = (TextView) contentV.findViewById(R.id.textview_username);
        TextView textviewCourseTime = (TextView) contentV.findViewById(R.id.textview_course_time);
        TextView textviewAddress = (TextView) contentV.findViewById(R.id.textview_address);
        TextView textviewPhone = (TextView) contentV.findViewById(R.id.textview_phone);
        TextView textviewHours = (TextView) contentV.findViewById(R.id.textview_hours);

        View buttonCancel = contentV.findViewById(R.id.button_cancel);
        View buttonPhone = contentV.findViewById(R.id.button_phone);
        View buttonMsg = contentV.findViewById(R.id.button_msg);

        textViewTitle.setText(title);
        textViewTitle.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(data.getNickname())) {
            textviewUsername.setText(data.getNickname());
        }

        if (!TextUtils.isEmpty(data.getDoor_time())) {
            textviewCourseTime.setText(data.getDoor_time());
        }

        if (!TextUtils.isEmpty(data.getAddress())) {
            textviewAddress.setText(data.getAddress());
        }

        if (!TextUtils.isEmpty(data.getPhone())) {
            textviewPhone.setText(data.getPhone());
        }

        // The hours suffix means "hours"; for example, 12 becomes "12小时".
        textviewHours.setText(data.getTotal_hours() + "小时");

        builder.setContentView(contentV);
        // The dialog is created before the button listeners are attached because the cancel
        // listener needs this reference to dismiss it.
        final CustomDialog dialog = builder.create();
        buttonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        buttonPhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dials the card's phone number through Util.call.
                Util.call(ListAdapterCourseCard.this.context, data.getPhone());
            }
        });

        buttonMsg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens a chat with the student, passing id, nickname, avatar and gender with role
                // 1.
                Intent intent = new Intent(
                        ListAdapterCourseCard.this.context, ChatActivity.class);
                intent.putExtra("userId", data.getStudent_id());
                intent.putExtra("nick_name", data.getNickname());
                intent.putExtra("avatar", data.getAvatar_new());
                intent.putExtra("gender", data.getGender());
                intent.putExtra("role", 1);
                ListAdapterCourseCard.this.context.startActivity(intent);
            }
        });

        dialog.show();
    }

    /**
     * Caches one row's views; only the fields filled by initNormalCardView are bound.
     */
    public class ViewHolder {
        ImageView mImageViewCourseUserUp;
        TextView textviewName;
        TextView textviewCourseInfo;
        TextView textviewTotalHours;
        LinearLayout layShare;
        public TextView mTextViewShengyu;
        TextView textviewEnableHours;
        TextView textviewCardNum;

        public View mLayoutCourseCardDetail;
        public TextView mTextViewTag;
        CheckBox check_delete;
        public CountDownProgressView countDownView;
        ImageView imageViewGender;
        public TextView buttonSeePlan;
        TextView textviewLevel;
    }

    /**
     * Notice shown when the server reports the card as frozen. The message says the course is
     * frozen and the teacher can remind the student to unfreeze it; the only button ("got it")
     * closes the dialog.
     */
    public void showCleanCacheDialog() {
        CustomDialog.Builder alert_cache = new CustomDialog.Builder(this.context);
        alert_cache.setMessage("该课程已冻结，暂不可进行操作，可提醒学生进行解冻。");
        alert_cache.setPositiveButton("知道了", new android.content.DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
        alert_cache.setGravity(Gravity.CENTER);
        alert_cache.setRightGreen(false);
        alert_cache.create().show();
    }

    /**
     * Shows a progress dialog, then posts the card's order id to the freezing-order endpoint. The
     * reply decides what the row click opens.
     */
    private void requestOrderIsFree(final TeacherCardRecordVO card) {
        ((BaseActivity) context).showProgressDialog();
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(card.getOrder_id());

        HttpUtils_2.httpPost(
                context,
                "/api/user/coursecard/freezingOrder",
                zJsonRequest,
                new BaseRequestCallback() {
                    @Override
                    public void onFinshed(int code, Object result) {
                        // The progress dialog shown before the post is dismissed here.
                        super.onFinshed(code, result);
                        ((BaseActivity) context).dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(int code, Object result) {
                        // True means the card is frozen, so only the notice is shown; false routes
                        // on the card type.
                        Boolean isfree = (Boolean) result;
                        if (isfree) {
                            showCleanCacheDialog();
                        } else {
                            if ("2".equalsIgnoreCase(card.getType())) {//定制卡
                                // Custom cards get a dialog with student, subject, hours and phone
                                // instead of a new screen.
                                showDingZhiCardDialog(card, "定制卡");
                            } else if ("5".equalsIgnoreCase(card.getType())) {
                                // Type "5" cards open the card's own link in the web activity,
                                // flagged as a standalone activity.
                                Intent intent = new Intent(
                                        context,
                                        H5MainActivity.class);
                                intent.putExtra("isOneActivity", true);
                                intent.putExtra(
                                        H5MainActivity.FLAG_URL_FILED,
                                        card.getUrl_link()
                                );
                                context.startActivity(intent);
                            } else {
                                // Remaining hours are computed here as total minus confirmed, not
                                // taken from getSy_hours as in the row. For example, 20 total and
                                // 8 confirmed gives 12.
                                int enbleHour = card.getTotal_hours()
                                        - (card.getConfirmed_hours());
                                Intent intent = new Intent(
                                        context,
                                        CourseCardDetailActivity.class);
                                intent.putExtra("teacherCard", card);
                                intent.putExtra("enableHours", enbleHour);

                                intent.putExtra("total_hours", card.total_hours);

                                // With no plan map, the intent carries neither planVo nor hasPlan.
                                if (mPlanMap != null) {
                                    PlanVO planVO = mPlanMap.get(card.getOrder_id());
                                    if (planVO != null && !TextUtils.isEmpty(planVO.planId)) {
                                        intent.putExtra("planVo", planVO);
                                        intent.putExtra("hasPlan", true);
                                    } else {
                                        // With no usable plan, a new PlanVO is seeded the same way
                                        // as for the row's "set teaching plan" button, and hasPlan
                                        // is false.
                                        planVO = new PlanVO();
                                        planVO.orderId = card.order_id;
                                        planVO.coursecardHour = card.getTotal_hours();
                                        planVO.studentId = card.getStudent_id();
                                        planVO.teacherId = card.getTeacher_id();
                                        intent.putExtra("planVo", planVO);
                                        intent.putExtra("hasPlan", false);
                                    }
                                }

                                // Started through the fragment with request code 0, so the result
                                // is delivered to that fragment.
                                mFragment.startActivityForResult(intent, 0);
                            }
                        }
                    }
                }
        );
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
        if (Util.isNullOrEmpty(this.mCourseCardData)) {
            return;
        }
        // The list position is reduced by two and clamped at zero. Positions 0, 1 and 2 all map to
        // card 0; position 5 maps to card 3.
        TeacherCardRecordVO card = this.mCourseCardData.get(i - 2 < 0 ? 0 : i - 2);

        // Cards without a teacher id are ignored and no request is sent.
        if (card != null && !TextUtils.isEmpty(card.getTeacher_id())) {
            requestOrderIsFree(card);
        }
    }

    /**
     * Shows the custom-card dialog with the student's name, hours and phone.
     */
    private void showDingZhiCardDialog(final TeacherCardRecordVO card, String message) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this.context);
        View contentV = this.inflater.inflate(R.layout.dialog_show_dingzhi_card, null);

        TextView textviewUsername = (TextView) contentV.findViewById(R.id.textview_username);
        TextView textviewPhone = (TextView) contentV.findViewById(R.id.textview_phone);
        TextView textviewSqHours = (TextView) contentV.findViewById(R.id.textview_hours);

        String username = "";
        // The subject, resolved to a name through MetaDbManager, is appended in brackets only when
        // a nickname exists. With no nickname the name line is empty even if a subject is set.
        if (!TextUtils.isEmpty(card.getNickname())) {
            username += card.getNickname();

            if (!TextUtils.isEmpty(card.getSubject())) {
                String subjectName = MetaDbManager.getInstance(context).getSubjectName(card.getSubject());
                username += "(" + subjectName + ")";
            }
        }
        textviewUsername.setText(username);
        textviewSqHours.setText(card.getTotal_hours() + "小时");
        textviewPhone.setText(card.getPhone());

        builder.setContentView(contentV);

        // A single confirm button with no listener of its own.
        builder.setNegativeButton("确定", null);

        CustomDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Fetches share content for the given id with share type "2" and passes its title, info,
     * avatar and URL to the activity's share helper.
     */
    private void showCustomUI(String id, String type) {
        requestShareContent("2", id, new BaseRequestCallback() {
            @Override
            public void onSuccess(int code, Object result) {

                ShareResponseVO shareRep = (ShareResponseVO) result;
                ((BaseActivity) context).getmShareUtil()
                        .share(
                                (Activity) context,
                                shareRep.getShare_title(),
                                shareRep.getShare_info(),
                                shareRep.getAvater(),
                                shareRep.getShare_url()
                        );
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
            }

            @Override
            public void onFinshed(int code, Object result) {
                super.onFinshed(code, result);
            }
        });
    }

    /**
     * Wraps the type and user id in a SharerRequestVO and posts it to the share-info endpoint; the
     * caller's callback receives the reply.
     */
    private void requestShareContent(String type, String userId, BaseRequestCallback callback) {
        SharerRequestVO requestVO = new SharerRequestVO();
        requestVO.setType(type);
        requestVO.setUser_id(userId);

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(requestVO);

        HttpUtils_2.httpPost(
                context,
                "/api/share/info",
                zJsonRequest,
                callback
        );
    }

    /**
     * Kept by reference; rows use the new map the next time they are bound, and item clicks look
     * it up at request time.
     */
    public void setPlanMap(HashMap<String, PlanVO> mPlanMap) {
        this.mPlanMap = mPlanMap;
    }

}

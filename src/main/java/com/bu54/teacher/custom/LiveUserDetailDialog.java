/*
 * Shows a profile card dialog for a user tapped in a live room, and handles following, messaging,
 * mentioning, reporting or managing that user. Either show overload stores a profile in
 * mTeacherProfileVO, fills the name and avatar, starts a details request through getUserInfor,
 * lays out the card with setViewsParams and clears stale statistics with resetData. The details
 * callback replaces the stored profile and fills follow state, statistics and role-specific
 * labels, and only then makes the follow views clickable. Clicks go through onClick to
 * requestFollow and its shared callback, which flips is_follow between "1" and "2", or to the chat
 * dialog, the mention listener or a home-page activity. Every method reads mTeacherProfileVO, so
 * show must run before any click or layout.
 */
package com.bu54.teacher.custom;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.activity.FollowPeopleDetailActivity;
import com.bu54.teacher.activity.TeacherDetailNew2Activity;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.event.EventMessage;
import com.bu54.teacher.live.model.CurLiveInfo;
import com.bu54.teacher.live.model.MemberInfo;
import com.bu54.teacher.live.model.MySelfInfo;
import com.bu54.teacher.live.presenters.viewinface.LiveBusinessView;
import com.bu54.teacher.live.views.LiveActivity;
import com.bu54.teacher.livebj.LiveBJActivity;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.TeacherProfileVO;
import com.bu54.teacher.net.vo.UserFollowVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.ImageUtil;
import com.bu54.teacher.util.ToastUtils;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.util.Utils;
import com.bu54.teacher.view.CustomDialog;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * Acts as the click listener for the close, follow, message, mention and home-page views and
 * dispatches on the view id in onClick. The manage/report button is not routed here;
 * initMangeStatus gives it its own listener for each member.
 */
public class LiveUserDetailDialog implements View.OnClickListener {
    private CustomDialog dialog;
    private TextView tvUserId;
    private Button btFollow;
    private Button btHomePage;
    private BaseActivity mContext;
    private TextView tvMsg;
    private TextView tvToTa;
    /**
     * Receives the mention action from tab3. While it is null, tapping tab3 does nothing and the
     * dialog stays open.
     */
    private ATTaListener listener;
    /**
     * Profile shown right now. Either show overload sets it, and a matching details response
     * replaces it with the server's object. Layout, click handling and both request callbacks
     * dereference it without a null check.
     */
    private TeacherProfileVO mTeacherProfileVO;
    private TextView tvName;
    private ImageView ivHead;
    private ImageView ivClose;
    private ImageView ivLine1;
    private ImageView ivLine2;
    private TextView mBtManage;
    private LinearLayout llFollow;
    private LinearLayout llTab;
    private RelativeLayout rlRoot;
    /**
     * Created once per dialog and reused. initMangeStatus hands it the tapped member only when the
     * viewer may manage that member.
     */
    private LiveMangeDialog mLiveManageDialog;
    private LiveReportDialog mLiveReportDialog;
    /**
     * Set just before a follow or unfollow request is posted and cleared in onSuccess and onError.
     * While it is set, requestFollow returns at once, so repeated taps send only one request.
     */
    private boolean mFollowRequesting;

    public void setListener(ATTaListener listener) {
        this.listener = listener;
    }

    private TextView tvFensi1;
    private TextView tvFollow1;
    private TextView tvXuedou1;
    private TextView tvXuedou;
    private TextView tvFensi;
    private TextView tvFollow;
    private TextView tvSchool;
    private TextView tvTag;

    /**
     * The context is cast to LiveBusinessView for the manage dialog, so the host activity must
     * implement that interface or construction throws ClassCastException.
     */
    public LiveUserDetailDialog(BaseActivity mContext) {
        this.mContext = mContext;
        mLiveManageDialog = new LiveMangeDialog(mContext, (LiveBusinessView) mContext);
        mLiveReportDialog = new LiveReportDialog(mContext);
        init();
    }

    private void init() {
        // Inflates the card layout into a CustomDialog once and applies the open/close animation.
        // The views are looked up and the shared click listeners attached here, so later show
        // calls only update content.
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        View view = (View) View.inflate(mContext, R.layout.live_user_detail_dialog, null);
        builder.setContentView(view);
        dialog = builder.create();
        dialog.getWindow().setWindowAnimations(R.style.animation_live_headicon_dialog);
        initViews(view);

        setListener();
    }

    private void initViews(View view) {
        llTab = (LinearLayout) view.findViewById(R.id.ll_tab);
        rlRoot = (RelativeLayout) view.findViewById(R.id.rl_root);
        tvSchool = (TextView) view.findViewById(R.id.tv_school);
        tvTag = (TextView) view.findViewById(R.id.tv_tag);
        tvUserId = (TextView) view.findViewById(R.id.tv_userid);
        tvFollow = (TextView) view.findViewById(R.id.follow);
        tvFollow1 = (TextView) view.findViewById(R.id.follow1);
        tvFensi = (TextView) view.findViewById(R.id.fensi);
        tvFensi1 = (TextView) view.findViewById(R.id.fensi1);
        tvXuedou = (TextView) view.findViewById(R.id.xuedou);
        tvXuedou1 = (TextView) view.findViewById(R.id.xuedou1);
        btFollow = (Button) view.findViewById(R.id.bt_follow);
        llFollow = (LinearLayout) view.findViewById(R.id.ll_follow);
        btHomePage = (Button) view.findViewById(R.id.bt_homepage);
        tvMsg = (TextView) view.findViewById(R.id.tab1);
        tvToTa = (TextView) view.findViewById(R.id.tab3);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        ivHead = (ImageView) view.findViewById(R.id.iv_head);
        ivClose = (ImageView) view.findViewById(R.id.iv_close);
        ivLine1 = (ImageView) view.findViewById(R.id.iv_line1);
        ivLine2 = (ImageView) view.findViewById(R.id.iv_line2);
        mBtManage = (TextView) view.findViewById(R.id.button_manage);
        // Follow taps stay disabled until getUserInfor's callback re-enables them, because
        // is_follow is unknown before the details arrive.
        llFollow.setClickable(false);
        btFollow.setClickable(false);
    }

    private void setViewsParams() {
        // All sizes below are design units multiplied by the global UI height multiple and
        // truncated to int pixels. With a multiple of 2.0, for example, the 75-unit avatar becomes
        // 150 px.
        float uiHeightMultiple = GlobalCache.getInstance().getUiHeightMultiple();
        // The card is shorter when the profile belongs to the signed-in account, because the
        // manage, follow, home-page, message and mention controls are hidden. The profile's user
        // id must be non-null here, since equals is called on it.
        if (GlobalCache.getInstance().getAccount() != null && mTeacherProfileVO.getUser_id().equals( GlobalCache.getInstance().getAccount().getUserId()+"")) {
            mBtManage.setVisibility(View.GONE);
            btHomePage.setVisibility(View.GONE);
            llFollow.setVisibility(View.GONE);
            tvMsg.setVisibility(View.GONE);
            tvToTa.setVisibility(View.GONE);
            llFollow.setVisibility(View.GONE);
            btHomePage.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlRoot.getLayoutParams();
            // Own card: with a multiple of 1.5 the root becomes 420 px tall (258 × 1.5) and 420 px
            // wide (280 × 1.5). The stats row sits 189 units from the top.
            layoutParams.height = (int) (GlobalCache.getInstance().getUiHeightMultiple()*258);
            layoutParams.width = (int) (GlobalCache.getInstance().getUiHeightMultiple()*280);
            rlRoot.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) llTab.getLayoutParams();
            layoutParams1.topMargin = (int) (189*uiHeightMultiple);
            llTab.setLayoutParams(layoutParams1);
            tvFollow.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * uiHeightMultiple);
            tvFensi.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * uiHeightMultiple);
            tvXuedou.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * uiHeightMultiple);

            tvFollow1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * uiHeightMultiple);
            tvFensi1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * uiHeightMultiple);
            tvXuedou1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * uiHeightMultiple);
        }else{
            mBtManage.setVisibility(View.VISIBLE);
            btHomePage.setVisibility(View.VISIBLE);
            llFollow.setVisibility(View.VISIBLE);
            tvMsg.setVisibility(View.VISIBLE);
            tvToTa.setVisibility(View.VISIBLE);
            llFollow.setVisibility(View.VISIBLE);
            btHomePage.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlRoot.getLayoutParams();
            // Other users' card: 348 units tall, so a multiple of 1.5 gives 522 px. The extra
            // height holds the home-page button at 263 units and the follow row at 303 units, and
            // the stats row moves to 204 units.
            layoutParams.height = (int) (GlobalCache.getInstance().getUiHeightMultiple()*348);
            layoutParams.width = (int) (GlobalCache.getInstance().getUiHeightMultiple()*280);
            rlRoot.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) llTab.getLayoutParams();
            layoutParams1.topMargin = (int) (204*uiHeightMultiple);
            llTab.setLayoutParams(layoutParams1);

            tvFollow.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * uiHeightMultiple);
            tvFensi.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * uiHeightMultiple);
            tvXuedou.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * uiHeightMultiple);

            tvFollow1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * uiHeightMultiple);
            tvFensi1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * uiHeightMultiple);
            tvXuedou1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * uiHeightMultiple);
        }

        // The remaining layout does not depend on whose card it is. It sizes the two 1×20 unit
        // stat dividers, places the avatar, name, school, tag and id lines, and places the message
        // and mention tabs with 16-unit icons.
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) ivLine2.getLayoutParams();
        layoutParams2.height = (int) (20 * uiHeightMultiple);
        layoutParams2.width = (int) (1 * uiHeightMultiple);
        ivLine2.setLayoutParams(layoutParams2);
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) ivLine1.getLayoutParams();
        layoutParams3.height = (int) (20 * uiHeightMultiple);
        layoutParams3.width = (int) (1 * uiHeightMultiple);
        ivLine1.setLayoutParams(layoutParams3);
        // The avatar is kept square by copying the scaled height into the width.
        RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) ivHead.getLayoutParams();
        layoutParams4.topMargin = (int) (30 * uiHeightMultiple);
        layoutParams4.height = (int) (75 * uiHeightMultiple);
        layoutParams4.width = layoutParams4.height;
        ivHead.setLayoutParams(layoutParams4);
        RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) tvName.getLayoutParams();
        layoutParams5.topMargin = (int) (115 * uiHeightMultiple);
        tvName.setLayoutParams(layoutParams5);
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * uiHeightMultiple);
        LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) tvSchool.getLayoutParams();
        layoutParams6.topMargin = (int) (143 * uiHeightMultiple);
        tvSchool.setLayoutParams(layoutParams6);
        tvSchool.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * uiHeightMultiple);
        LinearLayout.LayoutParams layoutParams7 = (LinearLayout.LayoutParams) tvTag.getLayoutParams();
        layoutParams7.topMargin = (int) (143 * uiHeightMultiple);
        tvTag.setLayoutParams(layoutParams7);
        tvTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * uiHeightMultiple);

        RelativeLayout.LayoutParams layoutParams8 = (RelativeLayout.LayoutParams) tvUserId.getLayoutParams();
        layoutParams8.topMargin = (int) (143 * uiHeightMultiple);
        tvUserId.setLayoutParams(layoutParams8);
        tvUserId.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * uiHeightMultiple);
        RelativeLayout.LayoutParams layoutParams9 = (RelativeLayout.LayoutParams) tvMsg.getLayoutParams();
        layoutParams9.topMargin = (int) (172 * uiHeightMultiple);
        layoutParams9.leftMargin = (int) (74 * uiHeightMultiple);
        Drawable drawable2 = mContext.getResources().getDrawable(R.drawable.icon_live_msg);
        drawable2.setBounds(0, 0, (int) (16 * uiHeightMultiple), (int) (16 * uiHeightMultiple));
        tvMsg.setCompoundDrawables(drawable2, null, null, null);
        tvMsg.setLayoutParams(layoutParams9);
        tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, 13 * uiHeightMultiple);
        tvMsg.setCompoundDrawablePadding((int) (5 * uiHeightMultiple));
        RelativeLayout.LayoutParams layoutParams10 = (RelativeLayout.LayoutParams) tvToTa.getLayoutParams();
        layoutParams10.topMargin = (int) (172 * uiHeightMultiple);
        layoutParams10.leftMargin = (int) (165 * uiHeightMultiple);
        Drawable drawable3 = mContext.getResources().getDrawable(R.drawable.icon_live_tota);
        drawable3.setBounds(0, 0, (int) (16 * uiHeightMultiple), (int) (16 * uiHeightMultiple));
        tvToTa.setCompoundDrawables(drawable3, null, null, null);
        tvToTa.setLayoutParams(layoutParams10);
        tvToTa.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * uiHeightMultiple);
        tvToTa.setCompoundDrawablePadding((int) (5 * uiHeightMultiple));
        RelativeLayout.LayoutParams layoutParams11 = (RelativeLayout.LayoutParams) mBtManage.getLayoutParams();
        layoutParams11.topMargin = (int) (10 * uiHeightMultiple);
        layoutParams11.leftMargin = (int) (10 * uiHeightMultiple);
        mBtManage.setLayoutParams(layoutParams11);
        mBtManage.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * uiHeightMultiple);
        RelativeLayout.LayoutParams layoutParams12 = (RelativeLayout.LayoutParams) ivClose.getLayoutParams();
        layoutParams12.topMargin = (int) (10 * uiHeightMultiple);
        layoutParams12.leftMargin = (int) (250 * uiHeightMultiple);
        layoutParams12.height = (int) (20 * uiHeightMultiple);
        layoutParams12.width = layoutParams12.height;
        ivClose.setPadding((int) (5 * uiHeightMultiple), (int) (5 * uiHeightMultiple), (int) (5 * uiHeightMultiple), (int) (5 * uiHeightMultiple));
        RelativeLayout.LayoutParams layoutParams13 = (RelativeLayout.LayoutParams) llFollow.getLayoutParams();
        layoutParams13.topMargin = (int) (303 * uiHeightMultiple);
        layoutParams13.leftMargin = (int) (15 * uiHeightMultiple);
        layoutParams13.height = (int) (30 * uiHeightMultiple);
        layoutParams13.width = (int) (250 * uiHeightMultiple);

        llFollow.setLayoutParams(layoutParams13);

        btFollow.setTextSize(TypedValue.COMPLEX_UNIT_PX, 13 * uiHeightMultiple);
        // An is_follow value of "2" draws the follow row with the same color passed twice and
        // white text. Any other value, including null before details load, passes white as the
        // second color and uses blue text.
        if ("2".equals(mTeacherProfileVO.getIs_follow())) {
            llFollow.setBackgroundDrawable(Util.getCustomDrawable(0.5, 90, "#50d8c0", "#50d8c0"));
            btFollow.setTextColor(
                    mContext.getResources().getColor(R.color.white));
        } else {
            llFollow.setBackgroundDrawable(Util.getCustomDrawable(0.5, 90, "#50d8c0", "#FFFFFF"));
            btFollow.setTextColor(
                    mContext.getResources().getColor(R.color.defalut_blue));
        }

        // The home-page button sits 40 units above the follow row and has the same 250×30 unit
        // size.
        RelativeLayout.LayoutParams layoutParams14 = (RelativeLayout.LayoutParams) btHomePage.getLayoutParams();
        layoutParams14.topMargin = (int) (263 * uiHeightMultiple);
        layoutParams14.leftMargin = (int) (15 * uiHeightMultiple);
        layoutParams14.height = (int) (30 * uiHeightMultiple);
        layoutParams14.width = (int) (250 * uiHeightMultiple);
        btHomePage.setLayoutParams(layoutParams14);
        btHomePage.setTextSize(TypedValue.COMPLEX_UNIT_PX, 13 * uiHeightMultiple);
        btHomePage.setBackgroundResource(R.drawable.draw_btn_nomal);
        btHomePage.setPadding(0, (int) (1 * uiHeightMultiple), 0, (int) (1 * uiHeightMultiple));
    }

    private void setListener() {

        // The manage/report button is left out on purpose: its click action depends on the member
        // and is assigned in initMangeStatus.
        ivClose.setOnClickListener(this);
        btFollow.setOnClickListener(this);
        llFollow.setOnClickListener(this);
        tvMsg.setOnClickListener(this);
        tvToTa.setOnClickListener(this);
        btHomePage.setOnClickListener(this);
    }

    /**
     * Opens the card for an already built profile. The dialog is shown first, then filled. This
     * path never gives the manage button a role, so it is always hidden.
     */
    public void show(TeacherProfileVO teacherProfileVO) {
        this.mTeacherProfileVO = teacherProfileVO;
        dialog.show();
        MobclickAgent.onEvent(mContext, "xueshengtanceng_show");
        String nickName = teacherProfileVO.getNickname();
        // Names longer than seven characters are cut to seven plus "...". A ten-character name
        // shows its first seven characters and an ellipsis, while a seven-character name is shown
        // unchanged.
        if (nickName != null && nickName.length() > 7) {
            nickName = nickName.substring(0, 7) + "...";
        }
        tvName.setText(nickName);
        // setViewsParams shows this button again for other users, so it is hidden once more after
        // it; this overload sets no manage or report action.
        mBtManage.setVisibility(View.GONE);
        // A gender-based placeholder is set first so the avatar view is never empty. It is
        // overwritten only when the profile carries an avatar URL.
        ImageUtil.setDefaultImage(ivHead, teacherProfileVO.getGender(), 1);
        if (!TextUtils.isEmpty(teacherProfileVO.getAvatar_new())) {
            ImageLoader.getInstance(mContext).DisplayImage(true, true,
                    teacherProfileVO.getAvatar_new(), ivHead,
                    (int) (80 * GlobalCache.getInstance().getUiHeightMultiple()), true, null);
        }
        // isMe and setViewsParams both set the follow, message and mention visibility from whether
        // the profile is the signed-in user. getUserInfor only starts the request; any values it
        // later writes land in the fields resetData clears here.
        isMe();
        getUserInfor();
        setViewsParams();
        mBtManage.setVisibility(View.GONE);
        // Clears the previous user's statistics and disables the home-page button, so old numbers
        // or a stale role never show for the new user until the details arrive.
        resetData();
    }

    /**
     * Opens the card for a live-room member. Only the avatar, user id and nickname are known, so
     * gender, role and is_follow stay null until the details response arrives. Follow and
     * home-page taps have no effect before then.
     */
    public void show(MemberInfo memberInfo) {

        TeacherProfileVO teacherProfileVO = new TeacherProfileVO();
        teacherProfileVO.setAvatar_new(memberInfo.getAvatar());
        teacherProfileVO.setUser_id(memberInfo.getUserId());
        teacherProfileVO.setNickname(memberInfo.getUserName());
        this.mTeacherProfileVO = teacherProfileVO;
        String nickName = teacherProfileVO.getNickname();
        if (nickName != null && nickName.length() > 7) {
            nickName = nickName.substring(0, 7) + "...";
        }
        tvName.setText(nickName);
        ImageUtil.setDefaultImage(ivHead, teacherProfileVO.getGender(), 1);
        if (!TextUtils.isEmpty(teacherProfileVO.getAvatar_new())) {
            ImageLoader.getInstance(mContext).DisplayImage(true, true,
                    teacherProfileVO.getAvatar_new(), ivHead,
                    (int) (80 * GlobalCache.getInstance().getUiHeightMultiple()), true, null);
        }
        isMe();
        getUserInfor();
        // Sets the manage button's label, icon and action for this member. setViewsParams runs
        // afterwards and shows the button again for any non-self profile, which matches the
        // visibility chosen here.
        initMangeStatus(memberInfo);
        setViewsParams();
        resetData();
        // This overload shows the dialog only after all content and layout are in place, unlike
        // the profile overload.
        dialog.show();
        MobclickAgent.onEvent(mContext, "xueshengtanceng_show");
    }

    /**
     * Picks one of three states for the corner button. For the viewer's own card it is hidden and
     * its old listener is kept. For the room host it always reports. For other members it manages
     * when the viewer's id status is 1 or the viewer is a manager, and reports otherwise.
     */
    private void initMangeStatus(final MemberInfo memberInfo) {
        if (memberInfo.getUserId().equalsIgnoreCase(MySelfInfo.getInstance().getId())) {
            mBtManage.setVisibility(View.GONE);
            return;
        } else {
            mBtManage.setVisibility(View.VISIBLE);
        }
        // The host check comes before the permission check, so even a manager only gets report for
        // the host.
        if (memberInfo.getUserId().equalsIgnoreCase(CurLiveInfo.getHostID())) {
            mBtManage.setText("举报");
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_live_jvbao);
            drawable.setBounds(0, 0, (int) (16 * GlobalCache.getInstance().getUiHeightMultiple()), (int) (16 *  GlobalCache.getInstance().getUiHeightMultiple()));
            mBtManage.setCompoundDrawables(drawable, null, null, null);
            mBtManage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The room number is sent as a string built from CurLiveInfo at click time,
                    // not at the moment the card opened.
                    mLiveReportDialog.show(memberInfo.getUserId(), CurLiveInfo.getRoomNum()+"");
                }
            });
            return;
        }
        if (MySelfInfo.getInstance().getIdStatus() == 1 || MySelfInfo.getInstance().isManager()) {
            mBtManage.setText("管理");
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_live_manager);
            drawable.setBounds(0, 0, (int) (16 * GlobalCache.getInstance().getUiHeightMultiple()), (int) (16 *  GlobalCache.getInstance().getUiHeightMultiple()));
            mBtManage.setCompoundDrawables(drawable, null, null, null);
            mBtManage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "xueshengtanceng_guanli_click");
                    mLiveManageDialog.show(memberInfo);

                }
            });
        } else {

            mBtManage.setText("举报");
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_live_jvbao);
            drawable.setBounds(0, 0, (int) (16 * GlobalCache.getInstance().getUiHeightMultiple()), (int) (16 *  GlobalCache.getInstance().getUiHeightMultiple()));
            mBtManage.setCompoundDrawables(drawable, null, null, null);
            mBtManage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mLiveReportDialog.show(memberInfo.getUserId(), CurLiveInfo.getRoomNum()+"");
                }
            });
        }

    }

    /**
     * Only a dialog that is showing is closed. Calling close twice, or before show, does nothing.
     */
    public void close() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch that leaves the card dismisses and then cancels the dialog. The follow
        // branch keeps the card open so its label can update in place.
        switch (v.getId()) {

            case R.id.iv_close:
                dialog.dismiss();
                dialog.cancel();
                MobclickAgent.onEvent(mContext, "xueshengtanceng_dismiss");
                break;
            case R.id.ll_follow:
            case R.id.bt_follow:
                MobclickAgent.onEvent(mContext, "xueshengtanceng_guanzhu_click");
                // Maps the current follow state to a request. "1" (not following) sends status
                // "00" to the follow path, and "2" (following) sends "01" to the unfollow path. A
                // null, empty or other value sends nothing.
                String isFollow = mTeacherProfileVO.getIs_follow();
                if (!TextUtils.isEmpty(isFollow)) {

                    if ("1".equals(isFollow)) {
                        requestFollow("00", "api/user/followTeacher/");
                    } else if ("2".equals(isFollow)) {
                        requestFollow("01", "api/user/unfollowTeacher/");
                    }

                }
                break;
            case R.id.tab1:
                MobclickAgent.onEvent(mContext, "xueshengtanceng_sixin_click");
                // Gender falls back to "F" when the profile has none, which is always the case for
                // a member-built profile whose details have not loaded.
                new MessageChatDialog(mContext).show(
                        mTeacherProfileVO.getUser_id(),
                        mTeacherProfileVO.getNickname(),
                        mTeacherProfileVO.getAvatar_new(),
                        mTeacherProfileVO.getGender() == null ? "F" : mTeacherProfileVO
                                .getGender(), 1);
                dialog.dismiss();
                dialog.cancel();
                MobclickAgent.onEvent(mContext, "xueshengtanceng_dismiss");
                break;
            case R.id.tab3:
                // Rebuilds a MemberInfo from the current profile for the listener. Only avatar, id
                // and nickname are copied.
                if (listener != null) {
                    MemberInfo memberInfo = new MemberInfo();
                    memberInfo.setAvatar(mTeacherProfileVO.getAvatar_new());
                    memberInfo.setUserId(mTeacherProfileVO.getUser_id());
                    memberInfo.setUserName(mTeacherProfileVO.getNickname());
                    listener.atTa(memberInfo);
                    dialog.dismiss();
                    dialog.cancel();
                    MobclickAgent.onEvent(mContext, "xueshengtanceng_dismiss");
                }
                break;
            case R.id.bt_homepage:
                MobclickAgent.onEvent(mContext, "xueshengtanceng_zhuye_click");

                // Role "1" opens the follow detail screen with the whole profile. Role "2" opens
                // the teacher detail screen for result with request code 1 and the isFromLive
                // flag. Any other role, including null, opens nothing, but the dialog is still
                // dismissed.
                if ("1".equals(mTeacherProfileVO.getRole())) {
                    Intent intent1 = new Intent(mContext, FollowPeopleDetailActivity.class);
                    intent1.putExtra("TeacherProfileVO", mTeacherProfileVO);
                    mContext.startActivity(intent1);
                } else if ("2".equals(mTeacherProfileVO.getRole())) {
                    Intent intent = new Intent(mContext, TeacherDetailNew2Activity.class);
                    intent.putExtra("isFromLive", true);
                    intent.putExtra("teacherId", mTeacherProfileVO.getUser_id());
                    mContext.startActivityForResult(intent, 1);
                }

                dialog.dismiss();
                dialog.cancel();
                break;

        }

    }

    /**
     * Posts the shown user's id to the live details endpoint. A successful response replaces the
     * stored profile and fills every field that depends on follow state and role. Errors are
     * ignored, so the card keeps its cleared statistics and the follow views stay unclickable.
     */
    private void getUserInfor() {
        ZJsonRequest request = ZJsonRequest.getDefault();
        final String requestedUserId = mTeacherProfileVO.getUser_id();
        request.setData(mTeacherProfileVO.getUser_id());
        HttpUtils_2.httpPost(mContext, "api/user/live/details/", request, new BaseRequestCallback() {

            public void onError(int errorcode, String msg) {

            }

            public void onSuccess(int responseCode, Object responseContent) {
                // The id captured at request time is compared with the profile shown now. When
                // show has switched to another user since, the response is dropped, so a slow
                // reply cannot overwrite the newer card.
                if (!TextUtils.equals(requestedUserId, mTeacherProfileVO.getUser_id())) {
                    return;
                }
                if (responseContent != null && responseContent != null) {
                    btHomePage.setEnabled(true);
                    mTeacherProfileVO = (TeacherProfileVO) responseContent;
                    String nickName = mTeacherProfileVO.getNickname();
                    if (nickName != null && nickName.length() > 7) {
                        nickName = nickName.substring(0, 7) + "...";
                    }
                    tvName.setText(nickName);

                    // The follow label and colors follow the server's is_follow value, using the
                    // same "2"-means-following rule as setViewsParams.
                    if ("2".equals(mTeacherProfileVO.getIs_follow())) {
                        btFollow.setText("已关注");
                        llFollow.setBackgroundDrawable(Util.getCustomDrawable(0.5, 90, "#50d8c0", "#50d8c0"));
                        btFollow.setTextColor(
                                mContext.getResources().getColor(R.color.white));
                    } else {
                        llFollow.setBackgroundDrawable(Util.getCustomDrawable(0.5, 90, "#50d8c0", "#FFFFFF"));
                        btFollow.setTextColor(
                                mContext.getResources().getColor(R.color.defalut_blue));
                        btFollow.setText("+ 关注");
                    }
                    // Role "2" shows school and tag, and the three stat slots become satisfaction,
                    // fans and popularity. Every other role shows the id line, and the slots
                    // become fans, following and beans. Both cases show the dividers that
                    // resetData hid.
                    if ("2".equals(mTeacherProfileVO.getRole())) {
                        tvUserId.setVisibility(View.GONE);
                        tvSchool.setVisibility(View.VISIBLE);
                        tvTag.setVisibility(View.VISIBLE);
                        tvSchool.setText(mTeacherProfileVO.getSchoolName());
                        tvTag.setText(mTeacherProfileVO.getFamousTag());
                        tvFensi1.setText("满意度");
                        tvFollow1.setText("粉丝");
                        tvXuedou1.setText("人气");
                        tvXuedou.setText(mTeacherProfileVO.getPage_view());
                        tvFensi.setText(mTeacherProfileVO.getSatisfaction());
                        tvFollow.setText(mTeacherProfileVO.getFollower());
                        ivLine2.setVisibility(View.VISIBLE);
                        ivLine1.setVisibility(View.VISIBLE);
                    } else {
                        tvUserId.setVisibility(View.VISIBLE);
                        tvSchool.setVisibility(View.GONE);
                        tvTag.setVisibility(View.GONE);
                        tvFensi1.setText("粉丝");
                        tvFollow1.setText("关注");
                        tvXuedou1.setText("学豆");
                        tvXuedou.setText(mTeacherProfileVO.getXuedou_amount());
                        tvFensi.setText(mTeacherProfileVO.getFollower());
                        tvFollow.setText(mTeacherProfileVO.getMyfollow());
                        ivLine2.setVisibility(View.VISIBLE);
                        ivLine1.setVisibility(View.VISIBLE);
                        tvUserId.setText("ID: " + mTeacherProfileVO.getUser_id());
                    }
                    ImageUtil.setDefaultImage(ivHead, mTeacherProfileVO.getGender(), 1);
                    if (!TextUtils.isEmpty(mTeacherProfileVO.getAvatar_new())) {
                        ImageLoader.getInstance(mContext).DisplayImage(true, true,
                                mTeacherProfileVO.getAvatar_new(), ivHead,
                                (int) (80 * GlobalCache.getInstance().getUiHeightMultiple()), true, null);
                    }
                    // Follow taps are enabled only now, when is_follow holds the server's value
                    // for onClick to map.
                    llFollow.setClickable(true);
                    btFollow.setClickable(true);
                }
            }
        });

    }

    /**
     * Returns without sending when a request is in flight, when the user id is empty, or when the
     * id is the signed-in user's own; that last case shows a failure toast. The request carries
     * the signed-in account's id as creator, so an account must exist.
     */
    private void requestFollow(String status, String path) {
        if (mFollowRequesting) {
            return;
        }
        String userId = mTeacherProfileVO.getUser_id();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (Utils.isMyId(userId)) {
            ToastUtils.show(mContext, "关注失败");
            return;
        }
        ZJsonRequest request = ZJsonRequest.getDefault();
        UserFollowVO userFollowVO = new UserFollowVO();
        userFollowVO.setCreateUserId(GlobalCache.getInstance().getAccount().getUserId()+"");
        userFollowVO.setUserId(userId);
        userFollowVO.setStatus(status);
        request.setData(userFollowVO);
        // The flag is set after every guard has passed, so an early return never leaves it stuck.
        mFollowRequesting = true;
        HttpUtils_2.httpPost(mContext, path, request, myRequestFollowList);
    }

    /**
     * One callback serves both follow and unfollow. It tells them apart by the is_follow value
     * still stored, since that value changes only here after success.
     */
    private BaseRequestCallback myRequestFollowList = new BaseRequestCallback() {
        @Override
        public void onSuccess(int responseCode, Object responseContent) {
            mFollowRequesting = false;
            // "1" means a follow just succeeded. A type-4 event with the profile is posted on the
            // bus, the label turns to the following style, is_follow becomes "2" and the id is
            // saved in the local follow table.
            if ("1".equals(mTeacherProfileVO.getIs_follow())) {
                EventBus.getDefault().post(new EventMessage(4, mTeacherProfileVO));
                btFollow.setText("已关注");
                llFollow.setBackgroundDrawable(Util.getCustomDrawable(0.5, 90, "#50d8c0", "#50d8c0"));
                btFollow.setTextColor(
                        mContext.getResources().getColor(R.color.white));
                mTeacherProfileVO.setIs_follow("2");
                MetaDbManager.getInstance().insertOrUpdateFollow(mTeacherProfileVO.getUser_id());
                // The chat contact manager call runs on a new thread rather than the callback's
                // thread. A failure is only printed.
                new Thread(new Runnable() {@Override
                public void run() {
                    try {
                        EMContactManager.getInstance()
                                .deleteUserFromBlackList(mTeacherProfileVO.getUser_id());
                    } catch (EaseMobException e) {
                        e.printStackTrace();
                    }
                }
                }).start();

            } else if ("2".equals(mTeacherProfileVO.getIs_follow())) {
                // "2" means an unfollow just succeeded. The label and colors return to the
                // not-following style, is_follow becomes "1" and the local follow record is
                // deleted.
                btFollow.setText("+关注");
                llFollow.setBackgroundDrawable(Util.getCustomDrawable(0.5, 90, "#50d8c0", "#FFFFFF"));
                btFollow.setTextColor(
                        mContext.getResources().getColor(R.color.defalut_blue));
                mTeacherProfileVO.setIs_follow("1");
                MetaDbManager.getInstance().deleteFollow(mTeacherProfileVO.getUser_id());
            }
            // When the user is the current room's host and the context is one of the two live
            // activities, the updated profile is passed to that activity so its host display
            // reflects the new follow state.
            if (mContext instanceof LiveActivity && mTeacherProfileVO.getUser_id().equals(CurLiveInfo.getHostID())) {
                ((LiveActivity) mContext).userInfo(mTeacherProfileVO);
            }
            else if (mContext instanceof LiveBJActivity && mTeacherProfileVO.getUser_id().equals(CurLiveInfo.getHostID())) {
                ((LiveBJActivity) mContext).userInfo(mTeacherProfileVO);
            }
        }

        @Override
        public void onError(int errorcode, String msg) {
            // Clearing the flag on error lets the user retry. is_follow and the label are left
            // unchanged.
            mFollowRequesting = false;
            super.onError(errorcode, msg);

        }

        @Override
        public void onFinshed(int responseCode, Object responseContent) {
            super.onFinshed(responseCode, responseContent);

        }
    };

    /**
     * Implemented by the live screen to receive the mention target chosen on this card.
     */
    public interface ATTaListener {
        void atTa(MemberInfo user);
    }

    /**
     * Does nothing when no account is cached, leaving the previous visibility in place. Otherwise
     * it hides the follow row, message tab and mention tab for the signed-in user's own card and
     * shows them for anyone else.
     */
    public void isMe() {
        if (GlobalCache.getInstance().getAccount() != null) {
            if (mTeacherProfileVO.getUser_id().equals( GlobalCache.getInstance().getAccount().getUserId()+"")) {
                llFollow.setVisibility(View.GONE);
                tvMsg.setVisibility(View.GONE);
                tvToTa.setVisibility(View.GONE);
            } else {
                llFollow.setVisibility(View.VISIBLE);
                tvMsg.setVisibility(View.VISIBLE);
                tvToTa.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Clears labels and values alike, so the stats row stays blank until a matching details
     * response sets both. Until then the home-page button is disabled.
     */
    private void resetData() {
        tvFensi1.setText("");
        tvFollow1.setText("");
        tvXuedou1.setText("");
        tvXuedou.setText("");
        tvFensi.setText("");
        tvFollow.setText("");
        tvSchool.setText("");
        tvUserId.setText("");
        tvTag.setText("");
        ivLine2.setVisibility(View.GONE);
        ivLine1.setVisibility(View.GONE);
        btHomePage.setEnabled(false);
    }
}

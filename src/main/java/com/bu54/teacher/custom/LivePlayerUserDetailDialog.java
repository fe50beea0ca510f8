/*
 * Shows a profile card dialog for a user picked in a live room, with follow and unfollow, a
 * home-page link and, for other users, a report button. The card is filled first from local data
 * and then from a server details request. Each show call stores the profile in mTeacherProfileVO,
 * checks whether viewers are looking at their own card, starts the details request, sizes the
 * views by the global UI height multiple and clears the stats until the response arrives. The
 * details callback, the follow callback and refreshFollowStatus all read and rewrite the shared
 * is_follow flag, where "2" means followed and "1" means not followed. A room id set with
 * setRoomId is passed along when a report is made.
 */
package com.bu54.teacher.custom;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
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
import com.bu54.teacher.activity.LivePlayerActivity;
import com.bu54.teacher.activity.LivePlayerBJYActivity;
import com.bu54.teacher.activity.TeacherDetailNew2Activity;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.live.model.MemberInfo;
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

/**
 * One instance is bound to a BaseActivity and reused: the CustomDialog and its views are built
 * once in the constructor, and every show call overwrites the shown user's data in place.
 */
public class LivePlayerUserDetailDialog implements View.OnClickListener {

    private CustomDialog dialog;

    /**
     * Profile of the user on screen. The server response in getUserInfor replaces it wholesale.
     * Its is_follow value ("1" not followed, "2" followed) drives the follow button and picks the
     * endpoint a click calls.
     */
    private TeacherProfileVO mTeacherProfileVO;

    private BaseActivity mContext;

    /**
     * Created once per dialog and opened from the report button with the member's user id and the
     * current roomId.
     */
    private LiveReportDialog mLiveReportDialog;

    private ImageView ivClose, ivHead;

    private Button btFollow;

    private Button btHomePage;

    private LinearLayout llFollow;
    private TextView tvName;
    private TextView mBtManage;
    /**
     * Label views for the three stat columns; getUserInfor sets their texts by role, so a field's
     * name does not fix what it shows.
     */
    private TextView tvFensi1, tvFollow1, tvXuedou1;

    /**
     * Value views paired with the labels above. For a teacher, tvFensi holds satisfaction and
     * tvFollow holds followers; for others, tvFensi holds followers and tvFollow the followed
     * count.
     */
    private TextView tvFensi, tvFollow, tvXuedou;
    private TextView tvSchool, tvTag;
    private TextView tvUserId;
    private RelativeLayout rlRoot;
    private LinearLayout llTab;
    private ImageView ivLine1, ivLine2;
    /**
     * Read when the report button is clicked, not when the dialog is shown, so a later setRoomId
     * still reaches an open dialog.
     */
    private String roomId;

    public LivePlayerUserDetailDialog(BaseActivity context) {
        this.mContext = context;
        mLiveReportDialog = new LiveReportDialog(mContext);
        // Views must exist before any show call, since show writes straight into them.
        init();
    }

    private void init() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        View layout = View.inflate(mContext, R.layout.live_user_detail_dialog, null);
        builder.setContentView(layout);
        dialog = builder.create();
        // Views are looked up before listeners are attached, because setListener uses those
        // fields.
        initViews(layout);
        setListener();
    }

    private void initViews(View layout) {
        llTab = (LinearLayout) layout.findViewById(R.id.ll_tab);
        rlRoot = (RelativeLayout) layout.findViewById(R.id.rl_root);
        tvSchool = (TextView) layout.findViewById(R.id.tv_school);
        tvTag = (TextView) layout.findViewById(R.id.tv_tag);
        tvUserId = (TextView) layout.findViewById(R.id.tv_userid);
        tvFollow = (TextView) layout.findViewById(R.id.follow);
        tvFollow1 = (TextView) layout.findViewById(R.id.follow1);
        tvFensi = (TextView) layout.findViewById(R.id.fensi);
        tvFensi1 = (TextView) layout.findViewById(R.id.fensi1);
        tvXuedou = (TextView) layout.findViewById(R.id.xuedou);
        tvXuedou1 = (TextView) layout.findViewById(R.id.xuedou1);
        btFollow = (Button) layout.findViewById(R.id.bt_follow);
        llFollow = (LinearLayout) layout.findViewById(R.id.ll_follow);
        btHomePage = (Button) layout.findViewById(R.id.bt_homepage);
        // The first and third tab sections are always hidden in this dialog.
        layout.findViewById(R.id.tab1).setVisibility(View.GONE);
        layout.findViewById(R.id.tab3).setVisibility(View.GONE);

        tvName = (TextView) layout.findViewById(R.id.tv_name);
        ivHead = (ImageView) layout.findViewById(R.id.iv_head);
        ivClose = (ImageView) layout.findViewById(R.id.iv_close);
        ivLine1 = (ImageView) layout.findViewById(R.id.iv_line1);
        ivLine2 = (ImageView) layout.findViewById(R.id.iv_line2);
        mBtManage = (TextView) layout.findViewById(R.id.button_manage);
        llFollow.setClickable(false);
        btFollow.setClickable(false);

    }

    /**
     * Sizes every view from design values times the UI height multiple, so it needs
     * mTeacherProfileVO with a non-null user id before it runs. With a multiple of 1.5, for
     * example, another user's card is 420 wide and 480 tall. The viewer's own card is only 387
     * tall, because its follow and home-page rows are hidden.
     */
    private void setViewsParams() {
        float ratio = GlobalCache.getInstance().getUiHeightMultiple();

        // The account id is turned into a string for the comparison; with no logged-in account
        // every card takes the other-user branch.
        if (GlobalCache.getInstance().getAccount() != null && mTeacherProfileVO.getUser_id().equals(GlobalCache.getInstance().getAccount().getUserId() + "")) {
            //自己看自己的的,隐藏关注和主页
            mBtManage.setVisibility(View.GONE);
            btHomePage.setVisibility(View.GONE);
            llFollow.setVisibility(View.GONE);
            llFollow.setVisibility(View.GONE);
            btHomePage.setVisibility(View.GONE);


            RelativeLayout.LayoutParams lpRoot = (RelativeLayout.LayoutParams) rlRoot.getLayoutParams();
            // The own card is 62 design units shorter because the follow and home-page buttons are
            // gone, and its stats row sits lower, at 189 instead of 172.
            lpRoot.height = (int) (258 * GlobalCache.getInstance().getUiHeightMultiple());
            lpRoot.width = (int) (280 * GlobalCache.getInstance().getUiHeightMultiple());
            rlRoot.setLayoutParams(lpRoot);


            RelativeLayout.LayoutParams lpTab = (RelativeLayout.LayoutParams) llTab.getLayoutParams();
            lpTab.topMargin = (int) (189 * ratio);
            llTab.setLayoutParams(lpTab);
            tvFollow.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * ratio);
            tvFollow1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * ratio);
            tvFensi.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * ratio);
            tvFensi1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * ratio);
            tvXuedou.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * ratio);
            tvXuedou1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * ratio);


        } else {

            // This branch makes the manage button visible. show(TeacherProfileVO) hides it again
            // afterwards, while in show(MemberInfo) this agrees with what initMangeStatus already
            // set.
            mBtManage.setVisibility(View.VISIBLE);
            btHomePage.setVisibility(View.VISIBLE);
            llFollow.setVisibility(View.VISIBLE);
            llFollow.setVisibility(View.VISIBLE);
            btHomePage.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lpRoot = (RelativeLayout.LayoutParams) rlRoot.getLayoutParams();
            lpRoot.height = (int) (320 * GlobalCache.getInstance().getUiHeightMultiple());
            lpRoot.width = (int) (280 * GlobalCache.getInstance().getUiHeightMultiple());
            rlRoot.setLayoutParams(lpRoot);


            RelativeLayout.LayoutParams lpTab = (RelativeLayout.LayoutParams) llTab.getLayoutParams();
            lpTab.topMargin = (int) (172 * ratio);
            llTab.setLayoutParams(lpTab);
            tvFollow.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * ratio);
            tvFollow1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * ratio);
            tvFensi.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * ratio);
            tvFensi1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * ratio);
            tvXuedou.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * ratio);
            tvXuedou1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * ratio);


        }


        // Divider lines between the stat columns are 20 by 1 design units; the int cast truncates,
        // so a multiple below 1 gives them width 0.
        LinearLayout.LayoutParams lasp = (LinearLayout.LayoutParams) ivLine2.getLayoutParams();
        lasp.height = (int) (20 * ratio);
        lasp.width = (int) (1 * ratio);
        ivLine2.setLayoutParams(lasp);

        lasp = (LinearLayout.LayoutParams) ivLine1.getLayoutParams();
        lasp.height = (int) (20 * ratio);
        lasp.width = (int) (1 * ratio);
        ivLine1.setLayoutParams(lasp);


        // The avatar is a 75-unit square, 30 units below the card's top. The name, school, tag and
        // id rows are placed by fixed top margins below it.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivHead.getLayoutParams();
        lp.topMargin = (int) (30 * ratio);
        lp.width = (int) (75 * ratio);
        lp.height = (int) (75 * ratio);
        ivHead.setLayoutParams(lp);

        lp = (RelativeLayout.LayoutParams) tvName.getLayoutParams();
        lp.topMargin = (int) (115 * ratio);
        tvName.setLayoutParams(lp);
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * ratio);

        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) tvSchool.getLayoutParams();
        llp.topMargin = (int) (143 * ratio);
        tvSchool.setLayoutParams(llp);
        tvSchool.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * ratio);

        llp = (LinearLayout.LayoutParams) tvTag.getLayoutParams();
        llp.topMargin = (int) (143 * ratio);
        tvTag.setLayoutParams(llp);
        tvTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * ratio);

        lp = (RelativeLayout.LayoutParams) tvUserId.getLayoutParams();
        lp.topMargin = (int) (143 * ratio);
        tvUserId.setLayoutParams(lp);
        tvUserId.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * ratio);


        lp = (RelativeLayout.LayoutParams) mBtManage.getLayoutParams();
        lp.topMargin = (int) (10 * ratio);
        lp.leftMargin = (int) (10 * ratio);
        mBtManage.setLayoutParams(lp);
        mBtManage.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * ratio);

        // The close icon sits 250 units from the left of a 280-unit card, so its 15-unit width
        // leaves 15 units to the right edge.
        lp = (RelativeLayout.LayoutParams) ivClose.getLayoutParams();
        lp.topMargin = (int) (10 * ratio);
        lp.leftMargin = (int) (250 * ratio);
        lp.height = (int) (15 * ratio);
        lp.width = (int) (15 * ratio);
        ivClose.setLayoutParams(lp);


        // The follow row is placed below the home-page button (275 against 234). Both are 250 wide
        // with a 15 left margin, which fills the 280-unit card with 15 to spare on each side.
        lp = (RelativeLayout.LayoutParams) llFollow.getLayoutParams();
        lp.topMargin = (int) (275 * ratio);
        lp.leftMargin = (int) (15 * ratio);
        lp.height = (int) (30 * ratio);
        lp.width = (int) (250 * ratio);
        llFollow.setLayoutParams(lp);
        btFollow.setTextSize(TypedValue.COMPLEX_UNIT_PX, 13 * ratio);
        // The initial background comes from the flag held now: followed users get the #EEEEEE
        // style, others the black and white style. getUserInfor repaints it once the server state
        // is known.
        if ("2".equals(mTeacherProfileVO.getIs_follow())) {
            llFollow.setBackgroundDrawable(Util.getCustomDrawable(0.5, 10, "#EEEEEE", "#EEEEEE"));

        } else {
            llFollow.setBackgroundDrawable(Util.getCustomDrawable(0.5, 10, "#000000", "#FFFFFF"));
        }

        lp = (RelativeLayout.LayoutParams) btHomePage.getLayoutParams();
        lp.topMargin = (int) (234 * ratio);
        lp.leftMargin = (int) (15 * ratio);
        lp.height = (int) (30 * ratio);
        lp.width = (int) (250 * ratio);
        btHomePage.setLayoutParams(lp);
        btHomePage.setTextSize(TypedValue.COMPLEX_UNIT_PX, 13 * ratio);


        // The home-page button gets a solid rounded background built in code, with the corner
        // radius scaled like the other sizes.
        int roundColor = Color.parseColor("#50D8C0");
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(roundColor);
        gd.setCornerRadius((int) (10 * ratio));
        btHomePage.setBackgroundDrawable(gd);

        btHomePage.setPadding(0, (int) (1 * ratio), 0, (int) (1 * ratio));

    }

    /**
     * All four views here route to onClick below; the report button gets its own listener in
     * initMangeStatus.
     */
    private void setListener() {
        ivClose.setOnClickListener(this);
        llFollow.setOnClickListener(this);
        btFollow.setOnClickListener(this);
        btHomePage.setOnClickListener(this);
    }

    /**
     * Shows a full profile passed in by the caller. The dialog opens before the views are filled,
     * unlike the MemberInfo overload, which fills first and shows last.
     */
    public void show(TeacherProfileVO mTeacherProfileVO) {
        this.mTeacherProfileVO = mTeacherProfileVO;

        dialog.show();
        setNickName(mTeacherProfileVO);
        // The report button stays hidden on this path: it is hidden here and again after
        // setViewsParams, which turns it on for other users.
        mBtManage.setVisibility(View.GONE);
        ImageUtil.setDefaultImage(ivHead, mTeacherProfileVO.getGender());

        if (!TextUtils.isEmpty(mTeacherProfileVO.getAvatar_new())) {
            // The round value handed to the image loader is 80 design units times the multiple,
            // e.g. 160 at a multiple of 2.
            int round = (int) (GlobalCache.getInstance().getUiHeightMultiple() * 80);
            ImageLoader.getInstance(mContext).DisplayImage(true, true, mTeacherProfileVO.getAvatar_new(), ivHead,
                    round, true, null);
        }

        isMe();

        // The request is issued before setViewsParams and resetData run. Only its success callback
        // refills the stats that resetData clears and re-enables the home-page button.
        getUserInfor();
        setViewsParams();
        mBtManage.setVisibility(View.GONE);

        resetData();


    }

    /**
     * Shows a live-room member, for whom only avatar, user id and nickname are known. Gender is
     * unset for the default image, and role and follow flag stay empty until the details request
     * answers. Until then follow taps send nothing, since onClick needs a flag of "1" or "2".
     */
    public void show(MemberInfo memberInfo) {
        this.mTeacherProfileVO = new TeacherProfileVO();
        mTeacherProfileVO.setAvatar_new(memberInfo.getAvatar());
        mTeacherProfileVO.setUser_id(memberInfo.getUserId());
        mTeacherProfileVO.setNickname(memberInfo.getUserName());

        setNickName(mTeacherProfileVO);
        ImageUtil.setDefaultImage(ivHead, mTeacherProfileVO.getGender());
        if (!TextUtils.isEmpty(mTeacherProfileVO.getAvatar_new())) {
            int round = (int) (GlobalCache.getInstance().getUiHeightMultiple() * 80);
            ImageLoader.getInstance(mContext).DisplayImage(true, true, mTeacherProfileVO.getAvatar_new(), ivHead, round, true, null);
        }

        isMe();

        getUserInfor();
        // The report button state is set before setViewsParams; that method's visibility choice
        // agrees with it on both own and other cards.
        initMangeStatus(memberInfo);
        setViewsParams();
        resetData();
        dialog.show();
    }

    /**
     * On the viewer's own card this hides the report button. Otherwise it labels the button with
     * the report text and a 16-unit icon and binds it to this member, replacing any listener from
     * an earlier show.
     */
    private void initMangeStatus(final MemberInfo memberInfo) {
        if (GlobalCache.getInstance().getAccount() != null && memberInfo.getUserId().equalsIgnoreCase(GlobalCache.getInstance().getAccount().getUserId() + "")) {
            mBtManage.setVisibility(View.GONE);
        } else {
            mBtManage.setVisibility(View.VISIBLE);
            mBtManage.setText("举报");
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_live_jvbao);
            // The bounds are set by hand because setCompoundDrawables draws the drawable at its
            // current bounds, unlike the WithIntrinsicBounds variant.
            drawable.setBounds(0, 0, (int) (16 * GlobalCache.getInstance().getUiHeightMultiple()), (int) (16 * GlobalCache.getInstance().getUiHeightMultiple()));
            mBtManage.setCompoundDrawables(drawable, null, null, null);
            mBtManage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLiveReportDialog.show(memberInfo.getUserId(), roomId);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        String status = null;
        switch (v.getId()) {
            case R.id.iv_close:
                dialog.dismiss();
                dialog.cancel();
                break;
            case R.id.ll_follow:
            case R.id.bt_follow:
                // The current flag picks the request: "1" follows with status "00", "2" unfollows
                // with status "01". An empty or other value sends nothing, as happens before a
                // member's profile has loaded.
                String isFollow = mTeacherProfileVO.getIs_follow();
                if (!TextUtils.isEmpty(isFollow)) {
                    if ("1".equals(isFollow)) {
                        status = "00";
                        requestFollow(status, "api/user/followTeacher/");
                    } else if ("2".equals(isFollow)) {
                        status = "01";
                        requestFollow(status, "api/user/unfollowTeacher/");
                    }
                }
                break;
            // Students open a detail page that receives the whole profile object, teachers one
            // that receives only the id and follow flag; any other role opens nothing.
            case R.id.bt_homepage:
                if ("1".equals(mTeacherProfileVO.getRole())) {// 学生
                    Intent intent = new Intent(mContext, FollowPeopleDetailActivity.class);
                    intent.putExtra("TeacherProfileVO", mTeacherProfileVO);
                    mContext.startActivity(intent);
                } else if ("2".equals(mTeacherProfileVO.getRole())) { // 老师

                    Intent intent = new Intent(mContext, TeacherDetailNew2Activity.class);
                    intent.putExtra("teacherId", mTeacherProfileVO.getUser_id());
                    intent.putExtra("is_myfollow", mTeacherProfileVO.getIs_follow());
                    mContext.startActivity(intent);
                }
                break;
        }

    }

    /**
     * Fetches the full profile for the shown user id and, on success, swaps it into
     * mTeacherProfileVO and redraws the card by role. onError is empty, so a failed request leaves
     * the stats cleared and the home-page button disabled.
     */
    private void getUserInfor() {
        ZJsonRequest zr = ZJsonRequest.getDefault();
        zr.setData(mTeacherProfileVO.getUser_id());
        // Captured so that a late response can be matched against the user still on screen.
        final String requestedUserId = mTeacherProfileVO.getUser_id();
        HttpUtils_2.httpPost(mContext, "api/user/live/details/", zr, new BaseRequestCallback() {
            @Override
            public void onSuccess(int code, Object data) {

                // Drops a response for a user the dialog has moved away from, e.g. when a second
                // show call for another member ran before the first request returned.
                if (data != null && TextUtils.equals(requestedUserId, mTeacherProfileVO.getUser_id())) {
                    btHomePage.setEnabled(true);
                    // From here on, follow and home-page clicks use the server's role and follow
                    // flag instead of the local ones.
                    mTeacherProfileVO = (TeacherProfileVO) data;
                    setNickName(mTeacherProfileVO);
                    if ("2".equals(mTeacherProfileVO.getIs_follow())) {
                        btFollow.setText("已关注");
                        llFollow.setBackgroundDrawable(Util.getCustomDrawable(0.5, 10, "#EEEEEE", "#EEEEEE"));

                        btFollow.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.follow_right_icon), null, null, null);
                    } else {
                        btFollow.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        btFollow.setText("+ 关注");
                        llFollow.setBackgroundDrawable(Util.getCustomDrawable(0.5, 10, "#000000", "#FFFFFF"));
                    }

                    // A role "2" card shows school and tag and hides the id line. Any other role
                    // hides them and shows "ID: " followed by the user id instead.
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
                    // The avatar is drawn again because the server profile may carry a different
                    // gender or avatar than the local data did.
                    ImageUtil.setDefaultImage(ivHead, mTeacherProfileVO.getGender());
                    if (!TextUtils.isEmpty(mTeacherProfileVO.getAvatar_new())) {
                        int round = (int) (GlobalCache.getInstance().getUiHeightMultiple() * 80);
                        ImageLoader.getInstance(mContext).DisplayImage(true, true, mTeacherProfileVO.getAvatar_new(), ivHead, round, true, null);
                    }
                    llFollow.setClickable(true);
                    btFollow.setClickable(true);
                }
            }

            @Override
            public void onError(int code, String msg) {
            }

        });

    }

    /**
     * Lets the host push a follow state that changed elsewhere. It acts only while the dialog is
     * showing and updates both the flag and the button, so a later click takes the matching
     * branch.
     */
    public void refreshFollowStatus(String status) {

        if (dialog != null && dialog.isShowing()) {
            mTeacherProfileVO.setIs_follow(status);
            if ("2".equals(mTeacherProfileVO.getIs_follow())) {
                btFollow.setText("已关注");
                llFollow.setBackgroundDrawable(Util.getCustomDrawable(0.5, 10, "#EEEEEE", "#EEEEEE"));
                btFollow.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.follow_right_icon), null, null, null);
            } else {

                btFollow.setText("+ 关注");
                btFollow.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                llFollow.setBackgroundDrawable(Util.getCustomDrawable(0.5, 10, "#000000", "#FFFFFF"));
            }
        }
    }

    /**
     * Sends a follow or unfollow for the shown user. Each early return leaves the flag and button
     * untouched: an empty id returns silently, while the viewer's own id or a missing account
     * shows the failure toast.
     */
    private void requestFollow(String status, String reqUrl) {
        final String userId = mTeacherProfileVO.getUser_id();
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        if (Utils.isMyId(userId)) {
            ToastUtils.show(mContext, "关注失败");
            return;
        }

        final ZJsonRequest zr = ZJsonRequest.getDefault();
        UserFollowVO userFollowVO = new UserFollowVO();
        // Without a logged-in account no follow request is sent.
        if (GlobalCache.getInstance().getAccount() == null) {
            ToastUtils.show(mContext, "关注失败");
            return;
        }
        // The follower is the logged-in account, the target is the shown user, and status carries
        // "00" or "01" from onClick.
        userFollowVO.setCreateUserId(GlobalCache.getInstance().getAccount().getUserId() + "");
        userFollowVO.setUserId(userId);
        userFollowVO.setStatus(status);

        zr.setData(userFollowVO);
        // All follow requests share one callback, which reads the flag at response time to decide
        // which change succeeded.
        HttpUtils_2.httpPost(mContext, reqUrl, zr, myRequestFollowList);

    }

    /**
     * Flips the follow state after a successful request, using the flag as it stood when the
     * request went out. The error and finish overrides only call the base callback, so a failed
     * request changes nothing here.
     */
    private BaseRequestCallback myRequestFollowList = new BaseRequestCallback() {
        @Override
        public void onError(int code, String msg) {
            super.onError(code, msg);

        }

        @Override
        public void onFinshed(int code, Object data) {
            super.onFinshed(code, data);

        }

        @Override
        public void onSuccess(int code, Object data) {
            // Flag "1" means a follow just succeeded. The host live activity is told, the button
            // switches to followed, the flag becomes "2", the id is stored in the local follow
            // table and the user is removed from the chat blacklist.
            if ("1".equals(mTeacherProfileVO.getIs_follow())) {

                if (mContext instanceof LivePlayerActivity) {
                    ((LivePlayerActivity) mContext).followStatus(true);
                } else if (mContext instanceof LivePlayerBJYActivity) {
                    ((LivePlayerBJYActivity) mContext).followStatus(true);
                }
                btFollow.setText("已关注");
                btFollow.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.follow_right_icon), null, null, null);
                llFollow.setBackgroundDrawable(Util.getCustomDrawable(0.5, 10, "#EEEEEE", "#EEEEEE"));
                mTeacherProfileVO.setIs_follow("2");
                MetaDbManager.getInstance().insertOrUpdateFollow(mTeacherProfileVO.getUser_id());

                // The blacklist removal runs on a separate thread; an EaseMobException there is
                // only printed and does not undo the follow.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            EMContactManager.getInstance().deleteUserFromBlackList(mTeacherProfileVO.getUser_id());//把对方从黑名单中删除
                        } catch (EaseMobException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            } else if ("2".equals(mTeacherProfileVO.getIs_follow())) {
                // Flag "2" means an unfollow succeeded. The same steps run in reverse: the flag
                // becomes "1" and the local follow record is deleted, while the blacklist is not
                // touched.
                if (mContext instanceof LivePlayerActivity) {
                    ((LivePlayerActivity) mContext).followStatus(false);
                } else if (mContext instanceof LivePlayerBJYActivity) {
                    ((LivePlayerBJYActivity) mContext).followStatus(false);
                }
                btFollow.setText("+关注");
                btFollow.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                llFollow.setBackgroundDrawable(Util.getCustomDrawable(0.5, 10, "#000000", "#FFFFFF"));

                mTeacherProfileVO.setIs_follow("1");
                MetaDbManager.getInstance().deleteFollow(mTeacherProfileVO.getUser_id());
            }
        }
    };

    /**
     * Hides the follow row on the viewer's own card and shows it otherwise; with no logged-in
     * account the row keeps its current state.
     */
    public void isMe() {
        if (GlobalCache.getInstance().getAccount() != null) {
            if (mTeacherProfileVO.getUser_id().equals(GlobalCache.getInstance().getAccount().getUserId() + "")) {
                llFollow.setVisibility(View.GONE);
            } else {
                llFollow.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Caps the shown name at 7 characters plus "...": a 10-character name shows its first 7
     * followed by the dots. Names of 7 or fewer, and null, pass through unchanged.
     */
    private void setNickName(TeacherProfileVO mTeacherProfileVO) {
        String nickName = mTeacherProfileVO.getNickname();
        if (nickName != null && nickName.length() > 7) {
            nickName = nickName.substring(0, 7) + "...";
        }
        tvName.setText(nickName);
    }

    /**
     * Clears stats, labels, school, tag and id, hides the dividers and disables the home-page
     * button, so nothing from the previous user shows until getUserInfor fills them.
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

    /**
     * The room id to send with a report from the report button.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}

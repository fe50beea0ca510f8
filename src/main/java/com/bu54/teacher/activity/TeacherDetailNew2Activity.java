/*
 * Shows a teacher's profile screen. The screen has a header with avatar, name, counts and
 * follow/share buttons, a three-page pager (profile info, fans, evaluations) inside a nested
 * scroll parent, and a bottom bar of service entries. onCreate reads the intent, checks whether a
 * live-room activity is open, builds and scales the views, wires listeners, then sends three
 * independent POSTs: the teacher detail, the first fans page and the first evaluation page. The
 * detail callback fills the header and only then attaches the click listeners, so buttons respond
 * only after detail has arrived. The list callbacks append pages into the lists the adapters hold
 * and advance the PageVO page numbers that the load-more listeners reuse, while follow state lives
 * in isFollow and flips after each successful follow request.
 */
package com.bu54.teacher.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.TDEvaluteAdapter;
import com.bu54.teacher.adapter.TDFansAdapter;
import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.chat.activity.ChatActivity;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.event.EventMessage;
import com.bu54.teacher.live.views.LiveActivity;
import com.bu54.teacher.livebj.LiveBJActivity;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.CmsTeacherSimpleVO;
import com.bu54.teacher.net.vo.DetailRequest;
import com.bu54.teacher.net.vo.PageVO;
import com.bu54.teacher.net.vo.PraiseListVO;
import com.bu54.teacher.net.vo.PraiseVO;
import com.bu54.teacher.net.vo.ShareResponseVO;
import com.bu54.teacher.net.vo.SharerRequestVO;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.net.vo.TeacherGoodVO;
import com.bu54.teacher.net.vo.TeacherProfileVO;
import com.bu54.teacher.net.vo.TeacherProfileVOList;
import com.bu54.teacher.net.vo.UserFollowVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.ImageUtil;
import com.bu54.teacher.util.NetUtil;
import com.bu54.teacher.util.ToastUtils;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.util.Utils;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.ExpandableTextView;
import com.bu54.teacher.view.LMRecyclerView;
import com.bu54.teacher.view.MyNestedScrollParent;
import com.bu54.teacher.view.RYDividerItemDecoration;
import com.bu54.teacher.view.TabView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师详情
 */
public class TeacherDetailNew2Activity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Intent extra keys read in getIntentData; the teacher id extra is effectively required,
     * because onStart and initViews call methods on mTeacherId without a null check.
     */
    public static final String EXTRA_TEACHERID = "teacherId";
    public static final String EXTRA_MYSELF = "myself";
    public static final String EXTRA_IS_FROM_LIVE = "isFromLive";
    /**
     * Read from the intent only when the teacher id extra is present; it decides which entries the
     * menu dialog shows and whether "私信" opens a chat or returns a result to the caller.
     */
    private boolean isFromLive = false;
    /**
     * The string "2" under this key makes the follow button start in the followed look before the
     * detail response arrives.
     */
    public static final String EXTRA_IS_MYFOllOW = "is_myfollow";
    private String mTeacherId;
    private ImageView ivBack;
    private ImageView ivBack1;
    private ImageView ivHead;
    private TextView tvName;
    private TextView tvSchool;
    private TextView tvTag;
    private Button btFollow;
    private View vPhoneLine;
    private ImageView ivMenu;
    private ImageView ivMenu1;
    private View vBottomLine;
    private TextView tvUserid;
    private Button btShare;
    private TextView tvFensi;
    private TextView tvFensi1;
    private TextView tvManyidu;
    private TextView tvManyidu1;
    private TextView tvRenqi;
    private TextView tvRenqi1;
    private View vLine1;
    private View vLine2;
    private View vKongbai;
    private View vCommendLine;
    private View vClassNumLine;

    private TextView tvHot1;
    private TextView tvHot2;
    private TextView tvHot3;
    private ExpandableTextView expandAbleText;
    private TextView tvInfoText;
    private TextView tvInfoMore;
    private TextView tvProFiles;

    /**
     * Matched with String.contains against the detail's service_type, so a value such as "1,4"
     * shows both bottom entries and a value with neither code hides the bar.
     */
    private static final String SERVICETYPE_COURSEOFFLINE = "1";
    private static final String SERVICETYPE_LIVE = "4";
    private LinearLayout rlBottomServerLayout;
    private LinearLayout courseOfflineLL;
    private LinearLayout liveServiceLL;
    private TextView courseOffline;
    private TextView liveService;

    private RelativeLayout rlT;
    private RelativeLayout rlTop;
    private RelativeLayout rlTop1;
    private View mTopTitle;
    private TextView tvNameTop;

    private LinearLayout llFollow;
    /**
     * True only after the detail reports is_follow "1" or a follow request succeeds; onClick uses
     * it to choose between the follow and unfollow endpoints.
     */
    private boolean isFollow;
    private String isMyFollow;
    /**
     * Null until the detail request succeeds; the click handlers and the menu dialog read it, and
     * those listeners are only attached inside setValue, after it has been set.
     */
    private TeacherDetail teacherDetail;

    private TabView tabView;
    private LinearLayout llTab;

    private MyNestedScrollParent myNestedScrollParent;

    private TextView tvInfo;
    private LinearLayout llHotList;
    private View vKongbai1;
    private NestedScrollView tdItemInformation;
    private ViewPager vpTeacherDeatil;
    /**
     * Holds the three page views in tab order: info page, fans list, evaluations list; indices 1
     * and 2 are what onPageSelected and the list callbacks compare against.
     */
    private ArrayList<View> mVpList;

    private LMRecyclerView ryFans;
    private LMRecyclerView ryEvaluate;
    /**
     * Paging state for the fans list; myTeacherCallBack advances its page after a full page and
     * the next requestFensi sends it again, while requestCommend plays the same role for
     * evaluations.
     */
    PageVO request = new PageVO();
    PageVO requestCommend = new PageVO();
    /**
     * Computed once in onCreate, before any request, so setServiceType can read it when the detail
     * arrives.
     */
    private boolean isLiveing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useTransparentActionBar();
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "laoshixiangqingye_enter");
        setContentView(R.layout.activity_teacher_detail_new2);
        // Intent data must be read before initViews, because initViews compares mTeacherId with
        // the logged-in user and reads isMyFollow for the initial follow look.
        getIntentData();
        isLiveing();
        initViews();
        setListener();
        // The three requests run independently; their callbacks may arrive in any order, which is
        // why the list callbacks fall back to "他" when teacherDetail is still null.
        requestTeacherInfo();
        requestTeacher();
        requestPraise();

    }

    private void isLiveing() {

        // Scans every activity the application tracks and stops at the first LiveActivity or
        // LiveBJActivity; the cast assumes each tracked activity is a BaseActivity.
        for (int i = 0; i < Bu54Application.getInstance().getAllActivitys()
                .size(); i++) {
            BaseActivity baseActivity = (BaseActivity) Bu54Application
                    .getInstance().getAllActivitys().get(i);
            if (baseActivity != null
                    && baseActivity instanceof LiveActivity
                    || baseActivity instanceof LiveBJActivity) {
                isLiveing = true;
                break;
            }
        }
    }

    private void getIntentData() {

        // Only the evaluation page size is set here (10), before requestPraise runs in onCreate;
        // the fans PageVO keeps whatever page size PageVO starts with.
        requestCommend.setPageSize(10);

        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_TEACHERID)) {
            mTeacherId = intent.getStringExtra(EXTRA_TEACHERID);
            isFromLive = intent.getBooleanExtra(EXTRA_IS_FROM_LIVE, false);
        }
        if (intent.hasExtra(EXTRA_IS_MYFOllOW)) {
            isMyFollow = intent.getStringExtra(EXTRA_IS_MYFOllOW);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs every time the screen becomes visible, so after returning from LoginActivity the
        // menu icons reflect the new login; they are hidden when logged out or when viewing one's
        // own profile.
        if (!GlobalCache.getInstance().isLogin()
                || mTeacherId.equals(""
                + GlobalCache.getInstance().getAccount().getUserId())) {

            ivMenu.setVisibility(View.GONE);
            ivMenu1.setVisibility(View.GONE);
        } else {
            ivMenu.setVisibility(View.VISIBLE);
            ivMenu1.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {

        rlT = (RelativeLayout) findViewById(R.id.rl_t);

        tvUserid = (TextView) findViewById(R.id.tv_userid);

        rlTop = (RelativeLayout) findViewById(R.id.rl_top);
        rlTop1 = (RelativeLayout) findViewById(R.id.rl_top1);

        //tab图片标识
        tabView = (TabView) findViewById(R.id.tabview);
        // A color resource id is passed, not a resolved color value.
        tabView.setDicitor_color(R.color.color_square_tag_background);

        mTopTitle = findViewById(R.id.layout_top_title);
        tvNameTop = (TextView) findViewById(R.id.tvName1);

        //我的关注按钮("+ 关注")
        btFollow = (Button) findViewById(R.id.bt_follow);
        llFollow = (LinearLayout) findViewById(R.id.ll_follow);

        ivHead = (ImageView) findViewById(R.id.iv_head);
        // Placeholder avatar until setValue picks a gender default and loads the network image.
        ivHead.setImageResource(R.drawable.icon_head_female);

        tvName = (TextView) findViewById(R.id.tv_name);

        // The nested scroll parent drives the header collapse through mScrollViewListener and is
        // told which pager page is active in onPageSelected.
        myNestedScrollParent = (MyNestedScrollParent) findViewById(R.id.mysp_view);

        //vp
        initVpChildView();



        rlBottomServerLayout = (LinearLayout) findViewById(R.id.rl_bottom_s_layout);
        courseOfflineLL = (LinearLayout) findViewById(R.id.ll_offonline);
        liveServiceLL = (LinearLayout) findViewById(R.id.ll_live);
        courseOffline = (TextView) findViewById(R.id.tv_offonline);
        liveService = (TextView) findViewById(R.id.tv_live);
        vPhoneLine = findViewById(R.id.phone_line);
        vBottomLine = findViewById(R.id.bottom_line);


        vLine1 = findViewById(R.id.line1);
        vLine2 = findViewById(R.id.line2);
        vClassNumLine = findViewById(R.id.class_num_line);
        vCommendLine = findViewById(R.id.comment_line);

        vKongbai = findViewById(R.id.kongbai);
        vKongbai1 = findViewById(R.id.kongbai1);

        // The overlay behind the collapsed title starts fully transparent; the scroll listener
        // raises its alpha as the header scrolls away.
        vKongbai1.setAlpha(0);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack1 = (ImageView) findViewById(R.id.iv_back1);
        ivMenu = (ImageView) findViewById(R.id.iv_menu);
        ivMenu1 = (ImageView) findViewById(R.id.iv_menu1);
        tvSchool = (TextView) findViewById(R.id.tv_school);
        tvTag = (TextView) findViewById(R.id.tv_tag);

        //分享按钮
        btShare = (Button) findViewById(R.id.bt_share);


        tvFensi = (TextView) findViewById(R.id.textview_class_num);
        tvFensi1 = (TextView) findViewById(R.id.textview_class_title);
        tvManyidu = (TextView) findViewById(R.id.textview_total_income);
        tvManyidu1 = (TextView) findViewById(R.id.textview_total_title);
        tvRenqi = (TextView) findViewById(R.id.tv_renqi_num);
        tvRenqi1 = (TextView) findViewById(R.id.textview_reqi_title);

        llTab = (LinearLayout) findViewById(R.id.tab);

        // On one's own profile the follow button and both menu icons are hidden; this check runs
        // only at creation, while onStart re-checks the menu icons on each start.
        if (GlobalCache.getInstance().isLogin()
                && mTeacherId.equalsIgnoreCase(""
                + GlobalCache.getInstance().getAccount().getUserId())) {
            llFollow.setVisibility(View.GONE);
            ivMenu1.setVisibility(View.GONE);
            ivMenu.setVisibility(View.GONE);
        }

        /**title初始隐藏*/
        mTopTitle.setVisibility(View.INVISIBLE);

        /**是否关注老师*/
        if ("2".equals(isMyFollow)) {/**关注*/
            setFollowState(true);

        } else {/**未关注 */
            setFollowState(false);
        }

        // Must run after initVpChildView, because it resizes views that live inside the inflated
        // info page.
        setViewParams();

    }

    private void initVpChildView() {

        vpTeacherDeatil = (ViewPager) findViewById(R.id.vp_teacher_detail);

        //VP  item1
        tdItemInformation = (NestedScrollView) LayoutInflater.from(TeacherDetailNew2Activity.this).inflate(R.layout.teacher_detail_item_information, null);

        tvInfo = (TextView) tdItemInformation.findViewById(R.id.tv_info);
        llHotList = (LinearLayout) tdItemInformation.findViewById(R.id.ll_hot_list);

        tvHot1 = (TextView) tdItemInformation.findViewById(R.id.tv_hot1);
        tvHot2 = (TextView) tdItemInformation.findViewById(R.id.tv_hot2);
        tvHot3 = (TextView) tdItemInformation.findViewById(R.id.tv_hot3);
        expandAbleText = (ExpandableTextView) tdItemInformation.findViewById(R.id.expand_text_view);
        tvInfoText = (TextView) tdItemInformation.findViewById(R.id.expandable_text);
        tvInfoMore = (TextView) tdItemInformation.findViewById(R.id.expand_collapse);
        tvProFiles = (TextView) tdItemInformation.findViewById(R.id.tv_profiles);


       /** vp item2 */
        ryFans = (LMRecyclerView) LayoutInflater.from(TeacherDetailNew2Activity.this).inflate(R.layout.recycler_view, null);
        ryFans.setLayoutManager(new LinearLayoutManager(TeacherDetailNew2Activity.this));
        // The adapters keep references to mFansList and mEvaluteList, and the callbacks append
        // into those same lists before calling notifyData, so the lists must never be reassigned;
        // their field initializers run at construction, before onCreate, so they are non-null
        // here.
        ryFans.setAdapter(this, new TDFansAdapter(TeacherDetailNew2Activity.this, mFansList));
        ryFans.addItemDecoration(new RYDividerItemDecoration(TeacherDetailNew2Activity.this, 1, R.drawable.shape_td_line));

         /** vp item3 */
        ryEvaluate = (LMRecyclerView) LayoutInflater.from(TeacherDetailNew2Activity.this).inflate(R.layout.recycler_view, null);
        ryEvaluate.setLayoutManager(new LinearLayoutManager(TeacherDetailNew2Activity.this));
        ryEvaluate.setAdapter(this, new TDEvaluteAdapter(TeacherDetailNew2Activity.this, mEvaluteList));
        ryEvaluate.addItemDecoration(new RYDividerItemDecoration(TeacherDetailNew2Activity.this, 1, R.drawable.shape_td_line));

        mVpList = new ArrayList<>();
        mVpList.add(tdItemInformation);
        mVpList.add(ryFans);
        mVpList.add(ryEvaluate);

        // The three page views are built once and handed to the adapter, which reuses the same
        // instances for the life of the activity.
        vpTeacherDeatil.setAdapter(new MyAdapter(mVpList));
        vpTeacherDeatil.setCurrentItem(0);

    }

    /**
     * Pager adapter over a fixed list of prebuilt views: the page object is the view itself, so
     * identity comparison is enough to match a view to its page.
     */
    class MyAdapter extends PagerAdapter {

        private List<View> adapterList;

        public MyAdapter(List<View> list) {
            this.adapterList = list;
        }

        @Override
        public int getCount() {
            return adapterList.size();
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the prebuilt view rather than inflating a new one; destroyItem must remove it
            // first, because Android refuses to add a view that already has a parent.
            container.addView(adapterList.get(position));
            return adapterList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private void setViewParams() {
        // Every design size below is multiplied by this factor to get pixels; for example, with
        // factor 1.5 the title text is 18 × 1.5 = 27px and the bottom bar is (int)(49 × 1.5) =
        // 73px.
        float paramsFactor = GlobalCache.getInstance().getUiHeightMultiple();

        tvNameTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * paramsFactor);


        RelativeLayout.LayoutParams rll = (RelativeLayout.LayoutParams) rlBottomServerLayout.getLayoutParams();
        rll.height = (int) (49 * paramsFactor);
        rlBottomServerLayout.setLayoutParams(rll);

        LinearLayout.LayoutParams linearLine = (LinearLayout.LayoutParams) vBottomLine.getLayoutParams();
        // Math.round keeps hairlines visible at common factors: factor 1 gives round(0.5) = 1px,
        // and factor 3 gives round(1.5) = 2px.
        linearLine.height = (int) Math.round(0.5 * paramsFactor);
        vBottomLine.setLayoutParams(linearLine);

        LinearLayout.LayoutParams linearPhoneLine = (LinearLayout.LayoutParams) vPhoneLine.getLayoutParams();
        linearPhoneLine.width = (int) Math.round(0.5 * paramsFactor);
        linearPhoneLine.height = (int) (15 * paramsFactor);
        vPhoneLine.setLayoutParams(linearPhoneLine);

        /**预约课程*/
        Drawable reserveCourseLeftLogd = getResources()
                .getDrawable(R.drawable.icon_online_course);
        if (reserveCourseLeftLogd != null) {
            // Bounds must be set explicitly because setCompoundDrawables draws using the
            // drawable's own bounds, unlike setCompoundDrawablesWithIntrinsicBounds.
            reserveCourseLeftLogd.setBounds(0, 0,
                    (int) (16 * GlobalCache.getInstance().getUiHeightMultiple()),
                    (int) (14 * GlobalCache.getInstance().getUiHeightMultiple()));
        }
        courseOffline.setCompoundDrawables(reserveCourseLeftLogd, null, null,
                null);
        courseOffline.setCompoundDrawablePadding((int) (5 * paramsFactor));
        courseOffline.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * paramsFactor);

        /** 直播课程 */
        Drawable liveServiceLeftLogd = getResources().getDrawable(
                R.drawable.icon_online_play_course);
        if (liveServiceLeftLogd != null) {
            liveServiceLeftLogd.setBounds(
                    0,
                    0,
                    (int) (20 * GlobalCache.getInstance().getUiHeightMultiple()),
                    (int) (14 * GlobalCache.getInstance().getUiHeightMultiple()));
        }
        liveService.setCompoundDrawables(liveServiceLeftLogd, null, null, null);
        liveService.setCompoundDrawablePadding((int) (5 * paramsFactor));
        liveService.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * paramsFactor);


        // One LayoutParams object is shared by both menu icons, so changing it for one changes the
        // other.
        RelativeLayout.LayoutParams l1 = (RelativeLayout.LayoutParams) ivMenu.getLayoutParams();
        l1.rightMargin = (int) (10 * paramsFactor);
        ivMenu.setLayoutParams(l1);
        ivMenu1.setLayoutParams(l1);

        LinearLayout.LayoutParams l2 = (LinearLayout.LayoutParams) ivHead.getLayoutParams();
        l2.topMargin = (int) (25 * paramsFactor);
        // Width and height get the same value, keeping the avatar square.
        l2.width = l2.height = (int) (70 * paramsFactor);
        ivHead.setLayoutParams(l2);

        LinearLayout.LayoutParams l3 = (LinearLayout.LayoutParams) tvName.getLayoutParams();
        l3.topMargin = (int) (8 * paramsFactor);
        tvName.setLayoutParams(l3);
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * paramsFactor);

        LinearLayout.LayoutParams l4 = (LinearLayout.LayoutParams) tvSchool.getLayoutParams();
        l4.topMargin = (int) (8 * paramsFactor);
        tvSchool.setLayoutParams(l4);
        tvSchool.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * paramsFactor);

        LinearLayout.LayoutParams l5 = (LinearLayout.LayoutParams) tvTag.getLayoutParams();
        l5.topMargin = (int) (8 * paramsFactor);
        tvTag.setLayoutParams(l5);
        tvTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * paramsFactor);

        LinearLayout.LayoutParams l6 = (LinearLayout.LayoutParams) tvUserid.getLayoutParams();
        l6.topMargin = (int) (8 * paramsFactor);
        tvUserid.setLayoutParams(l6);
        tvUserid.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * paramsFactor);

        /** 关注 */
        LinearLayout.LayoutParams tf = (LinearLayout.LayoutParams) llFollow.getLayoutParams();
        tf.topMargin = (int) (18 * paramsFactor);
        tf.height = (int) (35 * paramsFactor);
        tf.width = (int) (140 * paramsFactor);
        tf.rightMargin = (int) (15 * paramsFactor);
        llFollow.setLayoutParams(tf);
        btFollow.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * paramsFactor);


        /**分享*/
        LinearLayout.LayoutParams ls = (LinearLayout.LayoutParams) btShare.getLayoutParams();
        ls.topMargin = (int) (18 * paramsFactor);
        ls.height = (int) (35 * paramsFactor);
        ls.width = (int) (140 * paramsFactor);
        btShare.setLayoutParams(ls);
        btShare.setPadding(0,(int) (1 * paramsFactor),0,(int) (1 * paramsFactor));
        btShare.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * paramsFactor);
        btShare.setBackgroundDrawable(Util.getCustomDrawable(1.0,
                10, "#50d8c0", "#50d8c0"));


        // The same params object is given to both vertical dividers, so they always share size.
        LinearLayout.LayoutParams li = (LinearLayout.LayoutParams) vClassNumLine.getLayoutParams();
        li.height = (int) (20 * paramsFactor);
        li.width = (int) Math.round(0.5 * paramsFactor);
        vClassNumLine.setLayoutParams(li);
        vCommendLine.setLayoutParams(li);

        // The margin above the tab row uses the same 18-unit scale as the follow and share
        // buttons.
        LinearLayout.LayoutParams tbL = (LinearLayout.LayoutParams) llTab.getLayoutParams();
        tbL.topMargin = (int) (18 * paramsFactor);
        llTab.setLayoutParams(tbL);

        /**粉丝数*/
        tvFensi.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * paramsFactor);
        tvManyidu.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * paramsFactor);
        tvRenqi.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * paramsFactor);


        tvFensi1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 11 * paramsFactor);
        tvManyidu1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 11 * paramsFactor);
        tvRenqi1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 11 * paramsFactor);

        /**第一条分割线*/
        LinearLayout.LayoutParams line = (LinearLayout.LayoutParams) vLine1.getLayoutParams();
        line.height = (int) Math.round(0.5 * paramsFactor);
        line.topMargin = (int) (12 * paramsFactor);
        vLine1.setLayoutParams(line);
        /**第二条分割线*/
        LinearLayout.LayoutParams line2 = (LinearLayout.LayoutParams) vLine2.getLayoutParams();
        line2.height = (int) Math.round(0.5 * paramsFactor);
        vLine2.setLayoutParams(line2);
        /**空白区域*/
        LinearLayout.LayoutParams v2 = (LinearLayout.LayoutParams) vKongbai.getLayoutParams();
        v2.height = (int) (11 * paramsFactor);
        vKongbai.setLayoutParams(v2);

        //设置tab大小和颜色等
        LinearLayout.LayoutParams tab = (LinearLayout.LayoutParams) tabView
                .getLayoutParams();
        tab.height = (int) (40 * paramsFactor);
        tabView.setLayoutParams(tab);
        // The tab view takes an int pixel size, so the scaled value is truncated here.
        tabView.setText_size((int) (15 * paramsFactor));
        tabView.setText_color(R.color.statelist_my_ask_phone_list);
        tabView.setTitles(new String[]{"资料", "粉丝", "评价"});
        // The tab view is also given the final row height so it can lay out its indicator.
        tabView.setmHeight(tab.height);


        /** 顶部背景title */
        LinearLayout.LayoutParams lbg = (LinearLayout.LayoutParams) rlTop1
                .getLayoutParams();
        lbg.height = (int) (44 * paramsFactor);
        rlTop1.setLayoutParams(lbg);

        RelativeLayout.LayoutParams l7 = (RelativeLayout.LayoutParams) rlTop.getLayoutParams();
        l7.height = (int) (44 * paramsFactor);
        rlTop.setLayoutParams(l7);


        /**老师简介*/
        LinearLayout.LayoutParams info = (LinearLayout.LayoutParams) tvInfo.getLayoutParams();
        info.topMargin = (int) (13 * paramsFactor);
        info.leftMargin = (int) (10 * paramsFactor);
        tvInfo.setLayoutParams(info);
        tvInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 15 * paramsFactor);


        LinearLayout.LayoutParams h11 = (LinearLayout.LayoutParams) tvHot1.getLayoutParams();
        h11.height =  (int) (25 * paramsFactor);
        h11.topMargin = (int) (13 * paramsFactor);
        h11.leftMargin = (int) (10 * paramsFactor);
        tvHot1.setLayoutParams(h11);
        tvHot1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (12 * paramsFactor));
        // Each tag gets its own GradientDrawable because the three tags differ in stroke color;
        // the stroke width uses the same rounded hairline rule as the dividers.
        int storke = (int) Math.round(0.5*paramsFactor);
        int strokeColor = Color.parseColor("#F18D00");
        int fillColor = Color.parseColor("#FAFAFA");
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(fillColor);
        gd.setCornerRadius((int) (5 * paramsFactor));
        gd.setStroke(storke, strokeColor);
        tvHot1.setBackgroundDrawable(gd);


        LinearLayout.LayoutParams h22 = (LinearLayout.LayoutParams) tvHot2.getLayoutParams();
        h22.height =  (int) (25 * paramsFactor);
        h22.topMargin = (int) (13 * paramsFactor);
        h22.leftMargin = (int) (5 * paramsFactor);
        tvHot2.setLayoutParams(h22);
        tvHot2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (12 * paramsFactor));
        int storke1 = (int) Math.round(0.5*paramsFactor);
        int strokeColor1 = Color.parseColor("#269ac9");
        int fillColor1 = Color.parseColor("#FAFAFA");
        GradientDrawable gd1 = new GradientDrawable();
        gd1.setColor(fillColor1);
        gd1.setCornerRadius((int) (5 * paramsFactor));
        gd1.setStroke(storke1, strokeColor1);
        tvHot2.setBackgroundDrawable(gd1);

        LinearLayout.LayoutParams h33 = (LinearLayout.LayoutParams) tvHot3.getLayoutParams();
        h33.height =  (int) (25 * paramsFactor);
        h33.topMargin = (int) (13 * paramsFactor);
        h33.leftMargin = (int) (5 * paramsFactor);
        tvHot3.setLayoutParams(h33);
        tvHot3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (12 * paramsFactor));
        int storke2 = (int) Math.round(0.5*paramsFactor);
        int strokeColor2 = Color.parseColor("#e39d9e");
        int fillColor2 = Color.parseColor("#FAFAFA");
        GradientDrawable gd2 = new GradientDrawable();
        gd2.setColor(fillColor2);
        gd2.setCornerRadius((int) (5 * paramsFactor));
        gd2.setStroke(storke2, strokeColor2);
        tvHot3.setBackgroundDrawable(gd2);

        /**个人简介 简介*/
        LinearLayout.LayoutParams infoProduce = (LinearLayout.LayoutParams) tvInfoText.getLayoutParams();
        infoProduce.topMargin = (int) (10 * paramsFactor);
        infoProduce.leftMargin = (int) (10 * paramsFactor);
        infoProduce.rightMargin = (int) (10 * paramsFactor);
        tvInfoText.setLayoutParams(infoProduce);
        tvInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (14 * paramsFactor));

        tvProFiles.setLayoutParams(infoProduce);
        tvProFiles.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (14 * paramsFactor));

    }

    private void setListener() {
        myNestedScrollParent.setScrollViewListener(mScrollViewListener);
        // Tab taps move the pager, and onPageSelected moves the tab indicator back, keeping the
        // two in step whichever one the user touches.
        tabView.setOnTabChangeListenner(new TabView.OnTabChangeListener() {

            @Override
            public void onTabChange(int index) {
                vpTeacherDeatil.setCurrentItem(index);
            }
        });
        vpTeacherDeatil.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                tabView.setCurrentIndex(i);
                // Points the nested scroll parent at the visible page, so inner scrolling goes to
                // the list or info page actually on screen.
                myNestedScrollParent.setCurrentContentView((ViewGroup) mVpList.get(i));

                if (i == 1) {
                    /**粉丝*/
                    if (!isLoadingFensi && mFansList.size() <= 0) {
                        String tit;
                        // A gender of "F" (any case) gives "她"; any other value, or no detail yet,
                        // gives "他".
                        if (teacherDetail == null) {
                            tit = "他";
                        } else if ("F".equalsIgnoreCase(teacherDetail.getGender())) {
                            tit = "她";
                        } else {
                            tit = "他";
                        }
                        ryFans.setNoDataText(String.valueOf(Html.fromHtml("马上点击<b>关注</b>，成为该" + tit + "的头号粉丝吧！")));

                    }
                } else if (i == 2) {
                    /**评价*/
                    if (!isLoadingCommend && mEvaluteList.size() <= 0) {
                        ryEvaluate.setNoDataText("TA还没有评论哦");
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Load-more re-runs the fans request, which sends the page number already advanced by the
        // previous full page.
        ryFans.setOnLoadMoreListener(new LMRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMoreListener() {
                requestTeacher();
            }
        });

        ryEvaluate.setOnLoadMoreListener(new LMRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMoreListener() {
                requestPraise();
            }
        });

    }

    /**
     * 设置值
     *
     */
    private void setValue(TeacherDetail t) {

        // Fills the bottom bar, service entries and ad text before the header fields.
        setServiceType(t);
        // A gender-based default is shown first, and the network avatar replaces it only when the
        // URL is non-empty.
        ImageUtil.setDefaultImage(ivHead, t.getGender());
        if (!TextUtils.isEmpty(t.getAvatar_new())) {

            ImageLoader.getInstance(this).DisplayHeadImage(true,
                    t.getAvatar_new(), ivHead);
        }
        tvName.setText(setText(t.getNickname()));
        tvNameTop.setText(setText(t.getNickname()));
        tvSchool.setText(setText(t.getTitle_name()));
        tvUserid.setText("ID:" + setText(t.getUserId() + ""));

        tvTag.setText(setText(t.getMajor_name()));

        // Counts are shortened by setNumberTwo, for example "12345" shows as "1.2万+"; empty values
        // leave the layout's default text. Satisfaction is shown unformatted.
        if (!TextUtils.isEmpty(setText(t.getFollows()))) {
            tvFensi.setText(setNumberTwo(setText(t.getFollows())));
        }
        if (!TextUtils.isEmpty(setText(t.getSatisfaction()))) {
            tvManyidu.setText(setText(t.getSatisfaction()));
        }

        if (!TextUtils.isEmpty(t.getPage_view())) {
            tvRenqi.setText(setNumberTwo(setText(t.getPage_view())));
        }

        // is_follow "1" is the only value treated as followed.
        if ("1".equals(t.getIs_follow())) {/**是否关注*/
            this.isFollow = true;
            setFollowState(true);

        } else {

            setFollowState(false);

        }

        setUserGoodAt(t.getCsv());

        // Click listeners are attached only here, after a non-null detail, so no button can act on
        // a missing teacherDetail; a failed detail request leaves every button inert.
        llFollow.setOnClickListener(this);
        btFollow.setOnClickListener(this);
        ivMenu.setOnClickListener(this);
        ivMenu1.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivBack1.setOnClickListener(this);
        btShare.setOnClickListener(this);
        courseOfflineLL.setOnClickListener(this);
        liveServiceLL.setOnClickListener(this);

    }

    /**
     * Changes only the button's text, icon and background; callers are responsible for keeping
     * isFollow in step.
     */
    private void setFollowState(boolean b) {
        if (b) {
            btFollow.setText("已关注");
            btFollow.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.follow_right_icon), null, null, null);
            llFollow.setBackgroundDrawable(Util
                    .getCustomDrawable(1.0, 10, "#EEEEEE", "#EEEEEE"));
        } else {
            btFollow.setText("+ 关注");
            btFollow.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            llFollow.setBackgroundDrawable(Util
                    .getCustomDrawable(1.0, 10, "#000000", "#FFFFFF"));
        }
    }

    MyNestedScrollParent.ScrollViewListener mScrollViewListener = new MyNestedScrollParent.ScrollViewListener() {
        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void onScrollChanged(MyNestedScrollParent scrollView,
                                    int x, int y, int oldx, int oldy) {

            // The collapse threshold is the header height minus the status bar height (when the
            // immersive status bar is used) minus the 44-unit title bar; for example, a 600px
            // header with a 50px status bar at factor 2 gives 600 - 50 - 88 = 462px.
            int height = TeacherDetailNew2Activity.this.rlT.getHeight() - (useChenJinStatusBar() ? GlobalCache.getInstance().getStatusBarHeight() : 0) - (int) (44 * GlobalCache.getInstance().getUiHeightMultiple());

            // Once the scroll reaches the threshold, the big header is hidden and the compact
            // title shown with a fully opaque backdrop.
            if (y >= height) {
                TeacherDetailNew2Activity.this.rlTop.setVisibility(View.GONE);
                TeacherDetailNew2Activity.this.mTopTitle.setVisibility(View.VISIBLE);
                vKongbai1.setAlpha(1);
            } else if (y <= 0) {
                TeacherDetailNew2Activity.this.rlTop.setVisibility(View.VISIBLE);
                TeacherDetailNew2Activity.this.mTopTitle.setVisibility(View.INVISIBLE);
                vKongbai1.setAlpha(0);
            } else {
                TeacherDetailNew2Activity.this.rlTop.setVisibility(View.VISIBLE);
                TeacherDetailNew2Activity.this.mTopTitle.setVisibility(View.INVISIBLE);
                // Between 0 and the threshold the backdrop fades in linearly; with the 462px
                // example, y = 231 gives alpha 0.5.
                float fAlpha = (float) y / height;
                vKongbai1.setAlpha(fAlpha);
            }


        }
    };

    private BaseRequestCallback teacherDetailCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int requestCode, Object result) {

            // The field is assigned even when the result is null; setValue runs only for a
            // non-null detail.
            teacherDetail = (TeacherDetail) result;
            if (teacherDetail != null) {
                setValue(teacherDetail);
            }

        }

        @Override
        public void onFinshed(int requestCode, Object result) {

            super.onFinshed(requestCode, result);
            // Closes the progress dialog opened by requestTeacherInfo whether the request
            // succeeded or failed.
            dismissProgressDialog();

        }

    };

    private void setServiceType(TeacherDetail t) {
        String serviceTypes = t.getService_type();
        // With no service types, the method returns before touching the bar, the ad text or the
        // padding, leaving them as the layout defined them.
        if (TextUtils.isEmpty(serviceTypes)) {
            return;
        }
        if (serviceTypes.contains(SERVICETYPE_COURSEOFFLINE)) {
            courseOfflineLL.setOnClickListener(this);
            rlBottomServerLayout.setVisibility(View.VISIBLE);
            courseOfflineLL.setVisibility(View.VISIBLE);
        } else {
            courseOfflineLL.setVisibility(View.GONE);
        }
        if (serviceTypes.contains(SERVICETYPE_LIVE)) {
            liveServiceLL.setOnClickListener(this);
            rlBottomServerLayout.setVisibility(View.VISIBLE);
            liveServiceLL.setVisibility(View.VISIBLE);
        } else {
            liveServiceLL.setVisibility(View.GONE);
        }

        // The teacher's ad content goes into the expandable text on the info page, and that view
        // is hidden when the content is empty.
        if (!TextUtils.isEmpty(t.getAdContent())) {
            expandAbleText.setVisibility(View.VISIBLE);
            expandAbleText.setText(t.getAdContent());
        } else {
            expandAbleText.setVisibility(View.GONE);
        }

        // These visibility calls are overridden by the block below, which makes the final decision
        // from both isLiveing and the service types.
        if (isLiveing) {
            rlBottomServerLayout.setVisibility(View.GONE);
        } else {
            rlBottomServerLayout.setVisibility(View.VISIBLE);
        }

        // The bottom padding equals the 49-unit bottom bar height, so the last content is not
        // covered while the bar is shown. The padding is 0 when neither service is offered or a
        // live room is open.
        int bottomHeight = (int) (49 * GlobalCache.getInstance().getUiHeightMultiple());
        if (!isLiveing && (serviceTypes.contains(SERVICETYPE_LIVE) || serviceTypes.contains(SERVICETYPE_COURSEOFFLINE))) {
            rlBottomServerLayout.setVisibility(View.VISIBLE);
            myNestedScrollParent.setPadding(0, 0, 0, bottomHeight);
        } else {
            rlBottomServerLayout.setVisibility(View.GONE);
            myNestedScrollParent.setPadding(0, 0, 0, 0);
        }

    }

    /**
     * Maps null or empty strings to "", so the TextViews never receive null.
     */
    private String setText(String s) {
        if (!TextUtils.isEmpty(s)) {
            return s;
        } else {
            return "";
        }
    }

    private String setNumberTwo(String s) {
        try {
            // Numbers below 10000 are returned as plain digits; larger ones are cut to a prefix of
            // the original digit string without rounding, so the input must be plain digits with
            // no sign or leading zeros for the prefix to match.
            int number = Integer.parseInt(s);
            if (number < 10000) {
                return number + "";
            } else {
                char[] digits = s.toCharArray();
                if (number >= 10000 && number < 100000) {
                    // 12345 gives "1.2万+"; 123456 gives "12.3万+"; 1234567 gives "123.4万+".
                    return "" + digits[0] + "." + digits[1] + "万+";
                } else if (number >= 100000 && number < 1000000) {
                    return "" + digits[0] + digits[1] + "." + digits[2] + "万+";
                } else if (number >= 1000000 && number < 10000000) {
                    return "" + digits[0] + digits[1] + digits[2] + "." + digits[3] + "万+";
                } else if (number >= 10000000) {
                    // 12345678 gives "1.23千万+".
                    return "" + digits[0] + "." + digits[1] + digits[2] + "千万+";
                }
            }
        } catch (Exception e) {
        }
        // Any parse failure, such as non-numeric text or a value beyond int range, returns the
        // input unchanged.
        return s;
    }

    /**
     * 展示list
     */
    private void setUserGoodAt(CmsTeacherSimpleVO csv) {
        // A null object or an empty list hides the tag row; otherwise the good-at section is shown
        // and names are gathered, skipping empty ones.
        if (csv != null) {
            if (Util.isNullOrEmpty(csv.getList())) {
                llHotList.setVisibility(View.GONE);
            } else {
                tdItemInformation.findViewById(R.id.layout_usergoodat).setVisibility(View.VISIBLE);
                List<String> hotList = new ArrayList<>();
                for (TeacherGoodVO good : csv.getList()) {
                    if (!TextUtils.isEmpty(good.getGood_name())) {
                        hotList.add(good.getGood_name());
                    }
                }
                if (Util.isNullOrEmpty(hotList)) {
                    llHotList.setVisibility(View.GONE);
                } else {
                    llHotList.setVisibility(View.VISIBLE);
                    // Only the first three names are shown; with fewer, the unused tags keep
                    // whatever text and visibility the layout gave them.
                    if (hotList.size() > 2) {
                        tvHot1.setText(hotList.get(0));
                        tvHot2.setText(hotList.get(1));
                        tvHot3.setText(hotList.get(2));
                        tvHot1.setVisibility(View.VISIBLE);
                        tvHot2.setVisibility(View.VISIBLE);
                        tvHot3.setVisibility(View.VISIBLE);
                    } else if (hotList.size() == 2) {
                        tvHot1.setText(hotList.get(0));
                        tvHot2.setText(hotList.get(1));
                        tvHot1.setVisibility(View.VISIBLE);
                        tvHot2.setVisibility(View.VISIBLE);
                    } else if (hotList.size() == 1) {
                        tvHot1.setText(hotList.get(0));
                        tvHot1.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            llHotList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // These handlers all depend on setValue having attached the listeners, so teacherDetail is
        // set whenever they run.
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.iv_back1:
                finish();
                break;
            case R.id.ll_follow:
            case R.id.bt_follow:
                MobclickAgent.onEvent(this, "laoshixiangqingye_guanzhu_click");
                // isLogined opens LoginActivity and returns false when logged out, so the follow
                // request is only sent for a logged-in user.
                if (isLogined()) {
                    showProgressDialog();
                    // The status strings are passed through unchanged; followTeacherCallBack flips
                    // isFollow based on its value when the response succeeds.
                    if (isFollow) {
                        requestFollowTeacher("api/user/unfollowTeacher/", "01");
                    } else {
                        requestFollowTeacher("api/user/followTeacher/", "00");
                    }
                }
                break;
            case R.id.bt_share:
                MobclickAgent.onEvent(this, "laoshixiangqingye_fenxiang_click");

                // InternetConnection returns true when offline, after showing a toast, so this
                // line aborts the share.
                if (InternetConnection()) return;
                if (TextUtils.isEmpty(mTeacherId)) {
                    return;
                }

                showProgressDialog();
                // Asks the server for share content of type "2" for this teacher, then hands
                // title, text, avatar and URL to the share helper; errors show the server message
                // as a toast.
                requestShareContent("2", mTeacherId, new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int requestCode, Object result) {
                        if (result != null && result instanceof ShareResponseVO) {
                            ShareResponseVO share_info = (ShareResponseVO) result;
                            getmShareUtil().share(TeacherDetailNew2Activity.this, share_info.getShare_title(), share_info.getShare_info(), share_info.getAvater(),
                                    share_info.getShare_url());
                        }

                    }

                    @Override
                    public void onError(int requestCode, String error) {
                        ToastUtils.show(error);
                    }

                    @Override
                    public void onFinshed(int requestCode, Object result) {
                        super.onFinshed(requestCode, result);
                        dismissProgressDialog();
                    }
                });
                break;

            case R.id.ll_live:
                MobclickAgent.onEvent(this, "laoshixiangqingye_zhiboke_click");

                if (isLogined()) {
                    // Only "0" and "1" are handled; any other is_prelive value does nothing.
                    String isPrelive = teacherDetail.getIs_prelive();
                    if ("0".equals(isPrelive)) {
                        ToastUtils.showLong(TeacherDetailNew2Activity.this, "老师近日去旅行了呦,敬请期待!");
                        return;
                    }
                    if ("1".equals(isPrelive)) {
                        String from = "android";
                        String from_type = "wap";
                        // A missing token is sent as an empty openid rather than the text "null".
                        String token = GlobalCache.getInstance().getToken() == null ? ""
                                : GlobalCache.getInstance().getToken();
                        String url = HttpUtils_2.H5_ADDRESS + "do/ct/i/?t_id=" + mTeacherId + "&fromid=" + from + "&from_type=" + from_type + "&openid=" + token;
                        Intent intent = new Intent(TeacherDetailNew2Activity.this,
                                ScheduleTabActivity.class);
                        intent.putExtra("url", url);

                        startActivity(intent);
                    }
                }
                break;
            case R.id.ll_offonline:
                MobclickAgent.onEvent(this, "laoshixiangqingye_mianshoukecheng_click");

                // The toast is shown on every tap; after it, the handler stops for one's own
                // profile and otherwise sends addPopularity.
                ToastUtils.show(this, "您是老师，暂不支持该服务");
                if (getIdIsMe(mTeacherId)) {
                    return;
                }
                addPopularity();
                break;
            case R.id.iv_menu1:
            case R.id.iv_menu:
                showPushDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 判断userId是否是我
     */
    private boolean getIdIsMe(String userId) {
        Account account = GlobalCache.getInstance().getAccount();
        // Compares the string form of the cached account id with the given id; a null account
        // gives false.
        if (account != null && ("" + account.getUserId()).equals(userId)) {
            return true;
        } else {
            return false;
        }

    }

    private boolean isLogined() {
        if (GlobalCache.getInstance().isLogin()) {

            return true;

        } else {

            // Logged-out users are sent to LoginActivity, and callers skip their action because
            // this returns false.
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);

            return false;
        }
    }

    /**
     * 请求老师信息
     *
     */
    private void requestTeacherInfo() {
        showProgressDialog();
        DetailRequest detailRequest = new DetailRequest();
        detailRequest.setUserId(mTeacherId);
        Account mAccount = GlobalCache.getInstance().getAccount();
        // The viewer's id is added as studentId only when an account is cached.
        if (mAccount != null) {
            detailRequest.setStudentId("" + mAccount.getUserId());
        }
        ZJsonRequest request2 = ZJsonRequest.getDefault();
        request2.setData(detailRequest);
        final String path = "api/teacher/profile/detail/filterPrivacy";
        // The response arrives in teacherDetailCallBack, which stores it and fills the screen.
        HttpUtils_2.httpPost(this, path, request2, teacherDetailCallBack);

    }

    /**
     * 关注 取消关注
     *
     */
    private void requestFollowTeacher(final String path, String status) {
        // Following oneself is refused with a toast before any request is built.
        if (Utils.isMyId(mTeacherId)) {

            ToastUtils.show(this, "关注失败");
            return;
        }
        // This local variable shadows the fans paging field of the same name; only the follow
        // request uses it.
        UserFollowVO request = new UserFollowVO();
        request.setUserId(mTeacherId);
        // Reads the account without a null check, so callers must have passed isLogined first, as
        // onClick does.
        request.setCreateUserId(String.valueOf(GlobalCache.getInstance()
                .getAccount().getUserId()));
        request.setStatus(status);

        ZJsonRequest request2 = ZJsonRequest.getDefault();
        request2.setData(request);

        HttpUtils_2.httpPost(this, path, request2, followTeacherCallBack);
    }

    private BaseRequestCallback followTeacherCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int requestCode, Object result) {
            dismissProgressDialog();
            // The branch follows the state before the request: a success while followed means the
            // unfollow went through, and otherwise the follow went through.
            if (isFollow) {/**取消关注*/
                isFollow = false;
                setFollowState(false);
                ToastUtils.show("取消关注成功");
                // The local follow record is updated after each success so other screens reading
                // MetaDbManager see the new state.
                MetaDbManager.getInstance().deleteFollow(mTeacherId);
            } else { /**关注*/
                isFollow = true;
                // On a successful follow, an EventMessage carrying the teacher detail is posted to
                // EventBus subscribers.
                EventBus.getDefault().post(new EventMessage(4, teacherDetail));
                setFollowState(true);
                ToastUtils.show("关注成功");
                MetaDbManager.getInstance().insertOrUpdateFollow(mTeacherId);
            }

        }

        @Override
        public void onError(int requestCode, String error) {
            super.onError(requestCode, error);
        }

        @Override
        public void onFinshed(int requestCode, Object result) {
            super.onFinshed(requestCode, result);
            dismissProgressDialog();
        }

    };

    /**
     * 获得分享内容
     *
     */
    private void requestShareContent(String type, String userid, BaseRequestCallback callBack) {
        // Unlike the other paths here, this one starts with a slash.
        final String path = "/api/share/info";
        SharerRequestVO requestVO = new SharerRequestVO();
        requestVO.setType(type);
        requestVO.setUser_id(userid);
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(requestVO);
        HttpUtils_2.httpPost(this, path, request, callBack);
    }

    /**
     * The name reads like a check for a connection, but it returns true when there is no network.
     */
    public boolean InternetConnection() {
        if (!NetUtil.isNetConnected(this)) {
            // 网络处理
            ToastUtils.show("网络未连接，请检查网络");
            return true;
        }
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // The back event is logged on every finish, including the finishes that return a result
        // from the menu dialog.
        MobclickAgent.onEvent(this, "laoshixiangqingye_back");
    }

    /**
     * Guards against overlapping popularity requests; it is cleared in onFinshed whatever the
     * outcome.
     */
    private boolean isRequestAddPopularityIng = false;

    /**
     * 添加人气
     */
    private void addPopularity() {
        if (TextUtils.isEmpty(mTeacherId)) {
            return;
        }
        if (!isRequestAddPopularityIng) {
            isRequestAddPopularityIng = true;

            ZJsonRequest request2 = ZJsonRequest.getDefault();
            // 添加参数
            request2.setData(mTeacherId);
            // The request body is the bare teacher id string; the response is ignored.
            HttpUtils_2.httpPost(this, "api/live/update", request2,
                    new BaseRequestCallback() {
                        @Override
                        public void onSuccess(int requestCode, Object result) {

                        }

                        @Override
                        public void onFinshed(int requestCode, Object result) {
                            isRequestAddPopularityIng = false;
                        }
                    });
        }
    }

    /**
     * These flags stop a second page request while one is in flight; the lists are filled only by
     * appending in the callbacks.
     */
    private boolean isLoadingFensi = false;
    private boolean isLoadingCommend = false;
    private List<TeacherProfileVO> mFansList = new ArrayList<>();
    private List<PraiseVO> mEvaluteList = new ArrayList<>();

    private BaseRequestCallback myTeacherCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int requestCode, Object result) {
            // Appends a non-empty page and refreshes the list; a page at least as long as the page
            // size advances the page number and keeps load-more on. For example, with page size
            // 10, getting 10 items moves to the next page, while getting 7 turns load-more off.
            if (result != null && result instanceof TeacherProfileVOList) {
                TeacherProfileVOList myTeacherVOs = (TeacherProfileVOList) result;
                if (!Util.isNullOrEmpty(myTeacherVOs)) {
                    List<TeacherProfileVO> list = myTeacherVOs.getList();
                    if (!Util.isNullOrEmpty(list)) {
                        mFansList.addAll(list);
                        ryFans.notifyData();
                        if (list.size() >= request.getPageSize()) {
                            request.setPage(request.getPage() + 1);
                            ryFans.setLoadMoreEnable(true);
                        } else {
                            ryFans.setLoadMoreEnable(false);
                        }
                    }
                }
            }
            // Covers the case where the fans tab is already showing when an empty result arrives;
            // onPageSelected handles the other order.
            if (mFansList.size() <= 0 && tabView.getCurrentIndex() == 1) {
                String tit;
                if (teacherDetail == null) {
                    tit = "他";
                } else if ("F".equalsIgnoreCase(teacherDetail.getGender())) {
                    tit = "她";
                } else {
                    tit = "他";
                }
                ryFans.setNoDataText(String.valueOf(Html.fromHtml("马上点击<b>关注</b>，成为该" + tit + "的头号粉丝吧！")));
            }

        }

        @Override
        public void onError(int requestCode, String error) {
            super.onError(requestCode, error);
        }

        @Override
        public void onFinshed(int requestCode, Object result) {
            super.onFinshed(requestCode, result);
            // Cleared in onFinshed, so a failed request still allows the next load-more.
            isLoadingFensi = false;
        }

    };

    public BaseRequestCallback praiseCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int requestCode, Object result) {
            // Same paging rule as the fans list, with requestCommend's page size of 10: a full
            // page advances the page and keeps load-more on.
            if (result != null && result instanceof PraiseListVO) {
                PraiseListVO orderVO = (PraiseListVO) result;
                List<PraiseVO> items = orderVO.getList();
                if (!Util.isNullOrEmpty(items)) {
                    mEvaluteList.addAll(items);
                    ryEvaluate.notifyData();
                    if (items.size() >= requestCommend.getPageSize()) {
                        requestCommend.setPage(requestCommend.getPage() + 1);
                        ryEvaluate.setLoadMoreEnable(true);
                    } else {
                        ryEvaluate.setLoadMoreEnable(false);
                    }
                }
            }
            // Sets the empty-evaluation text only while the evaluation tab is selected.
            if (mEvaluteList.size() <= 0 && tabView.getCurrentIndex() == 2) {
                ryEvaluate.setNoDataText("TA还没有评论哦");
            }

        }

        @Override
        public void onError(int requestCode, String error) {
            super.onError(requestCode, error);
        }

        @Override
        public void onFinshed(int requestCode, Object result) {
            super.onFinshed(requestCode, result);
            isLoadingCommend = false;
        }

    };

    private void requestFensi() {
        if (isLoadingFensi) {
            return;
        }

        // With no cached account, or an account id of 0, no fans request is sent; the list stays
        // empty and the fans tab shows the empty-state text when selected.
        if (GlobalCache.getInstance().getAccount() == null || GlobalCache.getInstance().getAccount().getUserId() == 0) {
            return;
        }

        isLoadingFensi = true;
        ZJsonRequest request2 = ZJsonRequest.getDefault();

        // Sends the shared paging object, so the page number is whatever the last full page
        // advanced it to.
        request.setUserId(mTeacherId);
        request.setPage(request.getPage());
        request.setPageSize(request.getPageSize());
        request2.setData(request);
        final String path = "api/user/followme/userlist/";
        HttpUtils_2.httpPost(TeacherDetailNew2Activity.this, path, request2, myTeacherCallBack);
    }

    private void requestPraise() {
        if (isLoadingCommend) {
            return;
        }

        // The flag is set before posting and cleared in praiseCallBack.onFinshed.
        isLoadingCommend = true;
        ZJsonRequest request2 = ZJsonRequest.getDefault();

        requestCommend.setPage(requestCommend.getPage());
        requestCommend.setPageSize(requestCommend.getPageSize());
        requestCommend.setUserId(mTeacherId);
        request2.setData(requestCommend);
        final String path = "onlineRecord/teacher/praise/list";
        // This request goes to the CMS server address instead of the default server used by the
        // other requests.
        HttpUtils_2.httpPost(TeacherDetailNew2Activity.this, path, HttpUtils_2.SERVER_ADDRESS_CMS, request2, praiseCallBack);
    }


    /**
     * Both onCreate and the fans load-more call this, and it only delegates to requestFensi.
     */
    private void requestTeacher() {
        requestFensi();
    }

    private void showPushDialog() {
        View view = View.inflate(this, R.layout.dialog_circle_push, null);
        TextView tvBu54Photo = (TextView) view.findViewById(R.id.button_bitmap);
        TextView tvBu54Record = (TextView) view.findViewById(R.id.button_recode);
        TextView tvCancel = (TextView) view.findViewById(R.id.buttoncance);
        View vLine = view.findViewById(R.id.line);

        tvBu54Photo.setText("私信");
        tvBu54Record.setText("@TA");
        // Outside a live room the dialog offers only "私信"; the "@TA" entry and its divider appear
        // only when opened from a live room.
        if (!isFromLive) {
            vLine.setVisibility(View.GONE);
            tvBu54Record.setVisibility(View.GONE);
        }

        final CustomDialog mCustomDialog = new CustomDialog.Builder(this).create();
        mCustomDialog.setCanceledOnTouchOutside(true);

        // The content view, dim amount, size, animation and bottom gravity are applied after
        // show(), once the dialog window exists, making it a full-width sheet at the bottom.
        mCustomDialog.show();
        mCustomDialog.setContentView(view);
        Window window = mCustomDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.5f;
        mCustomDialog.getWindow().setAttributes(lp);
        window.setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setGravity(Gravity.BOTTOM);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mCustomDialog != null && mCustomDialog.isShowing()) {

                    mCustomDialog.dismiss();
                }
            }
        });
        tvBu54Photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mCustomDialog != null && mCustomDialog.isShowing()) {

                    mCustomDialog.dismiss();
                }
                // Outside a live room this opens a chat with the teacher's id, name, avatar and
                // gender. From a live room it instead returns the teacher detail to the caller
                // with result code 11102 and closes.
                if (!isFromLive) {
                    Intent it = new Intent(TeacherDetailNew2Activity.this, ChatActivity.class);
                    it.putExtra("userId", teacherDetail.getUserId() + "");
                    it.putExtra("nick_name", teacherDetail.getNickname());
                    it.putExtra("avatar", teacherDetail.getAvatar_new());
                    it.putExtra("gender", teacherDetail.getGender());
                    it.putExtra("role", 2);
                    startActivity(it);
                } else {

                    Intent it = new Intent();
                    it.putExtra("teacherDetail", teacherDetail);
                    setResult(11102, it);
                    finish();
                }

            }
        });

        tvBu54Record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mCustomDialog != null && mCustomDialog.isShowing()) {

                    mCustomDialog.dismiss();
                }
                // Only acts when opened from a live room: it returns the teacher detail with
                // result code 11101 and closes.
                if (isFromLive) {

                    Intent it = new Intent();
                    it.putExtra("teacherDetail", teacherDetail);
                    setResult(11101, it);
                    finish();
                }
            }
        });
    }

    /**
     * Called by the page's JS bridge (JSContacts.chooseFile): picks a picture from the gallery.
     */
    public void choosePic() {
        // The picked image comes back through onActivityResult under request code 1002.
        startActivityForResult(new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1002);
    }
}

/*
 * Hosts the app's main screen: a bottom RadioGroup tab bar whose checked button decides which
 * cached child fragment is swapped into R.id.content. When the update check ends, it fetches a
 * full-screen ad list and lays an ad pager over the screen. A Timer posts to a Handler every 5 s
 * to page the ads, and a 6 s CountDownTimer closes the overlay. The centre live button and the
 * square tab check login, auth and live permission, then ask the server whether an unfinished live
 * exists before opening a dialog, the friend-circle fragment or LivePublishActivity. A first-live
 * tip image is repositioned on every layout pass while MineFragment is the current tab.
 */
package com.bu54.teacher.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.activity.LivePublishActivity;
import com.bu54.teacher.activity.LoginActivity;
import com.bu54.teacher.activity.MessageActivity;
import com.bu54.teacher.adapter.ViewPagerGuangGaoAdapter;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.interfaces.OnNotMoreClickListener;
import com.bu54.teacher.live.model.CurLiveInfo;
import com.bu54.teacher.live.utils.LiveUtil;
import com.bu54.teacher.manager.PushManager;
import com.bu54.teacher.manager.UpdateManager;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.AdImgVO;
import com.bu54.teacher.net.vo.AdVo;
import com.bu54.teacher.net.vo.LiveOnlineVO;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.AuthUtils;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.PermissionUtils;
import com.bu54.teacher.util.ToastUtils;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.RadioButtonWithTitle;
import com.bu54.teacher.view.RemindView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Retained across configuration changes (setRetainInstance in the constructor), so mContentView,
 * the cached child fragments and the timers outlive a recreated Activity; onCreateView reuses the
 * inflated view instead of inflating again.
 */
@SuppressLint("ValidFragment")
public class MainFragment extends BaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, UpdateManager.OnUpdateEndListener {

    /**
     * Tab targets for jumpTo. FIND selects the message radio button, and DOLIVE selects no tab but
     * schedules a click on the centre live button.
     */
    public static enum TabType {

        SQUARE(1),
        FRIEND_CIRCLE(2),
        HOME(3),
        FIND(4),
        MINE(5), // 我的
        DOLIVE(6);

        private int type;

        private TabType(int type) {
            this.type = type;
        }

        /**
         * @return the type
         */
        public int getType() {
            return type;
        }

        /**
         * @param type the type to set
         */
        public void setType(int type) {
            // Enum constants are single shared instances, so calling setType changes the number
            // every holder of that constant sees, for the life of the process.
            this.type = type;
        }
    }


    private FragmentManager fragmentManager;
    private View mContentView;
    private View mainView;
    private RemindView remindView;
    private RadioButtonWithTitle ivHome;
    private View mRemindBackground;
    private View mLayoutRemindview;
    private View rlBottomButtons;
    private View mViewGuangGao;
    private ViewPager mViewPagerGuangGao;

    /**
     * Whatever was last passed to replaceFragment; setTipParams, showTutorial and
     * onWindowFocusChanged branch on or forward to it.
     */
    private BaseFragment mCurrentFragment;
    private ContactsPagerFragment mContactsPagerFragment;
    private HomePagerFragment mHomeFragment;
    private CourseCardFragment mCourseCardFragment;
    private FindFragment mFindFragment;
    private MineFragment mMineFragment;

    private FriendCircleFragment mFriendCircleFragment;
    private SquareFragment mSquareFragment;

    private RadioGroup mRadioGroup;

    private RadioButtonWithTitle mTabButtonSquare;
    private RadioButtonWithTitle mTabButtonHome;

    private RadioButtonWithTitle mTabButtonFriendCircle;
    private RadioButtonWithTitle mTabButtonMessage;
    private RadioButtonWithTitle mTabButtonMine;
    private LinearLayout mLayoutGuangGaoIndex;
    /**
     * Screen size in pixels, read once when the view is first inflated; showGuangGao scales the ad
     * views from it.
     */
    int width;
    int height;
    /**
     * Single-flight guard for the haslive request; set before posting and cleared in onSuccess and
     * onFinshed, so taps during a request are ignored.
     */
    private boolean isRequsting;

    /* 广告显示、关闭的动画效果 */
    private boolean guanggaoAinShow;
    /**
     * Last alpha passed to setRemindBgAlpha, reapplied when setRemindVisiable(true) shows the
     * background again.
     */
    private float currentAlpha = 0.0f;
    /**
     * Measured vertical shift of MineFragment's header once the bottom toolbar appears; 0 until
     * setTipParams first sees the header move.
     */
    private int mGridViewTmp = 0;

    public LinearLayout getLlFirstLive() {
        return llFirstLive;
    }

    private LinearLayout llFirstLive;
    private ImageView ivFirstLive;

    /**
     * Built lazily once and reused for every unfinished-live warning.
     */
    CustomDialog mExceptionLiveDialog;
    /**
     * Tab that triggered the latest warning. The dialog's button listener is created only once, so
     * it reads this field instead of the parameter captured at creation time.
     */
    private TabType mExceptionTabType;

    PushManager.UnreadMsgCountChangeListener unreadMsgCountChangeListener = new PushManager.UnreadMsgCountChangeListener() {

        @Override
        public void onUnreadMsgCountUpdate(String unreadMsgCount) {
            // Integer.parseInt throws NumberFormatException on null or non-numeric text. Any count
            // above zero shows the dot, and INVISIBLE keeps the button's layout space when it is
            // hidden.
            int count = Integer.parseInt(unreadMsgCount);
            if (count > 0) {
                mTabButtonMessage.setRemindVisibility(View.VISIBLE);
            } else {
                mTabButtonMessage.setRemindVisibility(View.INVISIBLE);
            }

        }

    };

    /**
     * Ad list response: acts only on a non-empty List result while the overlay is not already
     * attached. It then shows the pager, starts the paging timer and starts the 6 s auto-close
     * countdown.
     */
    private BaseRequestCallback guangGaoCallBack = new BaseRequestCallback() {

        @SuppressLint("NewApi")
        @Override
        public void onSuccess(int method, Object result) {

            if (null != result) {
                if (result instanceof List) {

                    list = (List<AdVo>) result;

                    if (!Util.isNullOrEmpty(list)) {

                        // The overlay is still on screen from an earlier response; adding a view
                        // that already has a parent throws IllegalStateException, so the new list
                        // is dropped.
                        if (mViewGuangGao != null
                                && mViewGuangGao.getParent() != null) {

                            return;
                        }

                        // Upper bound the paging handler wraps at.
                        ggListSize = list.size();

                        showGuangGao(list);
                        //定时任务

                        setGGTimerTask();

                        // Six seconds after this, onFinish closes the overlay. That includes the
                        // 500 ms SleepTask delay, so the slid-in ads stay about 5.5 s.
                        guangGaoTimer.start();

                    }
                }
            }
        }

        @Override
        public void onFinshed(int method, Object result) {

        }

        @Override
        public void onError(int method, String errString) {
            super.onError(method, errString);
        }

    };

    /**
     * Last ad list received; ggListSize is taken from it.
     */
    private List<AdVo> list;
    private int ggListSize;

    public MainFragment() {
        this(R.color.white);
    }


    @SuppressLint("ValidFragment")
    public MainFragment(int bgColor) {
        // Keeps this instance when the Activity is recreated, which is what lets the cached fields
        // above survive rotation.
        setRetainInstance(true);
    }

    /**
     * Host activity from onAttach, used as the Context for inflation, requests, dialogs and
     * intents.
     */
    private Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }


    @Override
    public void onStop() {

        // Stops the auto-close countdown while hidden, so it cannot close the overlay in the
        // background.
        guangGaoTimer.cancel();

        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // CountDownTimer.start restarts from the full 6000 ms, so an ad still attached when the
        // fragment comes back gets a fresh 6 s.
        if (mViewGuangGao != null && mViewGuangGao.getParent() != null) {
            guangGaoTimer.start();
        }

        //Fragment的onStart和onStop也会在Activity的对应生命周期中被回调到.
        PushManager.getInstance().updateUnreadMsgCount();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the add in onCreateView, which runs on every view creation, so the
        // PushManager holds at most one registration from this fragment at a time.
        PushManager.getInstance().removeUnreadMsgCountChangeListener(unreadMsgCountChangeListener);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * 6000 ms total with 1000 ms ticks; the ticks do nothing and only onFinish acts.
     */
    private CountDownTimer guangGaoTimer = new CountDownTimer(6000, 1000) {

        @Override

        public void onTick(long millisUntilFinished) {

        }

        @Override

        public void onFinish() {

            ViewGroup currentparent = (ViewGroup) mContentView.getParent();

            // Closes only if the overlay is attached and the content view is still in a parent,
            // then stops the paging timer either way.
            if (mViewGuangGao != null && mViewGuangGao.getParent() != null && currentparent != null) {
                closeGuanggao();
            }

            if (tmgg != null) {
                tmgg.cancel();
                tmgg = null;
            }
        }

    };


    /**
     * Daemon Timer that pages the ads; null means no paging is running. Each close path cancels it
     * and nulls it, so setGGTimerTask can create a new one later.
     */
    private Timer tmgg;
    /**
     * Current ad page. onPageSelected also writes it, so after a manual swipe the next automatic
     * step continues from the page the user chose.
     */
    private int currentItemGuangGao;
    /**
     * Created on the thread that builds the fragment (the main thread), so setCurrentItem runs on
     * the UI thread even though the TimerTask does not.
     */
    private Handler mggHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {

                if (currentItemGuangGao < ggListSize - 1)
                    currentItemGuangGao++;
                else
                    currentItemGuangGao = 0;

                mViewPagerGuangGao.setCurrentItem(currentItemGuangGao);
            }
        }
    };

    /**
     * Screen y of MineFragment's header the first time setTipParams measures it.
     */
    private int mGridViewTopPre = 0;
    /**
     * Screen y of that header once the bottom toolbar is shown, either measured or estimated from
     * a 45 px-per-1920 offset.
     */
    private int mGridViewTopNext = 0;
    /*
     * 设置布局参数
     */
    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            setTipParams();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Added on every call; onDestroyView removes it, so each view lifetime holds one
        // registration.
        PushManager.getInstance().addUnreadMsgCountChangeListener(unreadMsgCountChangeListener);

        fragmentManager = getFragmentManager();

        // Inflates and wires the layout only once; later calls reuse it because the instance is
        // retained.
        if (mContentView == null) {

            mContentView = inflater.inflate(R.layout.main_pager_new,
                    container, false);

            //获取屏幕大小

            WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);

            width = wm.getDefaultDisplay().getWidth();

            height = wm.getDefaultDisplay().getHeight();

            mLayoutRemindview = mContentView.findViewById(R.id.layout_top_remind);
            mRemindBackground = mContentView.findViewById(R.id.background_remind);
            rlBottomButtons = mContentView.findViewById(R.id.layout_bottom_buttons);

            ivHome = (RadioButtonWithTitle) mContentView.findViewById(R.id.iv_home);
            ivHome.setOnClickListener(this);
            ((RelativeLayout.LayoutParams) ivHome.getLayoutParams()).width = Util.getScreenWidth(getActivity()) / 3;
            remindView = (RemindView) mContentView.findViewById(R.id.button_message_remind);
            remindView.setOnClickListener(this);

            mRadioGroup = (RadioGroup) mContentView.findViewById(R.id.radiogroup_tab);

            mTabButtonHome = (RadioButtonWithTitle) mContentView
                    .findViewById(R.id.radiobutton_home);

            mTabButtonSquare = (RadioButtonWithTitle) mContentView
                    .findViewById(R.id.radiobutton_square);
            mTabButtonSquare.setOnClickListener(this);

            mTabButtonMessage = (RadioButtonWithTitle) mContentView
                    .findViewById(R.id.radiobutton_message);

            mTabButtonMine = (RadioButtonWithTitle) mContentView
                    .findViewById(R.id.radiobutton_mine);

            mTabButtonFriendCircle = (RadioButtonWithTitle) mContentView.findViewById(R.id.radiobutton_friends_circle);

            mRadioGroup.setOnCheckedChangeListener(this);

            ivFirstLive = (ImageView) mContentView.findViewById(R.id.iv_live_tip);
            llFirstLive = (LinearLayout) mContentView.findViewById(R.id.ll_live_tip);

            // Registers for layout passes only if the layout does not start with the tip GONE;
            // addGlobalLayoutListener also forces the tip VISIBLE.
            if (llFirstLive.getVisibility() != View.GONE) {
                addGlobalLayoutListener();
            }
            // On first creation mCurrentFragment is still null, so this does nothing. Positioning
            // happens on the layout passes after judgeJump has selected MineFragment.
            setTipParams();

            judgeJump();  // 跳到某个页面

        } else {

            // A View can have only one parent; detaching the reused view from the old container
            // lets the new container add it.
            ViewParent parent = mContentView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mContentView);
            }
        }

        return mContentView;

    }


    @TargetApi(11)
    public void setRemindBgAlpha(float alpha) {
        // Zero or negative alpha hides the view outright instead of drawing it fully transparent.
        if (alpha <= 0) {
            mRemindBackground.setVisibility(View.INVISIBLE);
        } else {
            mRemindBackground.setVisibility(View.VISIBLE);
        }
        mRemindBackground.setAlpha(alpha);
        this.currentAlpha = alpha;
    }


    @TargetApi(11)
    public void setRemindVisiable(boolean isShow) {
        if (isShow) {
            mRemindBackground.setVisibility(View.VISIBLE);
            mRemindBackground.setAlpha(currentAlpha);
        } else {
            mRemindBackground.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 默认跳转到“我的”页面
     */
    private void judgeJump() {
        // Checking the mine button fires onCheckedChanged, which installs MineFragment as the
        // first child. RadioGroup.check ignores an id that is already checked, so repeating it
        // does not replace the fragment again.
        jumpTo(TabType.MINE);
    }

    /**
     * Changes tabs by checking radio buttons, so the fragment swap happens in onCheckedChanged and
     * not here.
     */
    public void jumpTo(TabType tabType) {

        switch (tabType) {
            case SQUARE: {
                mRadioGroup.check(R.id.radiobutton_square);
                break;
            }
            case HOME: {
                mRadioGroup.check(R.id.radiobutton_home);
                break;
            }
            case FRIEND_CIRCLE: {
                mRadioGroup.check(R.id.radiobutton_friends_circle);

                break;
            }
            case FIND: {
                mRadioGroup.check(R.id.radiobutton_message);
                break;
            }
            case MINE: {
                mRadioGroup.check(R.id.radiobutton_mine);
                break;
            }
            case DOLIVE: {
                if (ivHome != null) {
                    // The 1000 ms delay runs the click later on the main thread; performClick goes
                    // through onClick to doLive(TabType.HOME) with its login and permission
                    // checks.
                    ivHome.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            ivHome.performClick();
                        }
                    }, 1000);
                }
                break;
            }
            default:
                break;
        }
    }


    /**
     * commitAllowingStateLoss lets network callbacks switch tabs even after the Activity saved its
     * state, without an exception; such a transaction can be lost on restore. mCurrentFragment is
     * updated at once although the commit itself runs asynchronously.
     */
    public void replaceFragment(BaseFragment fragment) {
        android.support.v4.app.FragmentTransaction trans = fragmentManager
                .beginTransaction();
        trans.replace(R.id.content, fragment);
        trans.commitAllowingStateLoss();
        mCurrentFragment = fragment;
    }

    /**
     * Child fragments are created lazily on first selection and reused afterwards. The square case
     * swaps nothing: its click listener runs doLive(SQUARE), which may install
     * FriendCircleFragment once the server answers.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (checkedId) {
            case R.id.radiobutton_home: {
                MobclickAgent.onEvent(mActivity, "tabbar_shouye_click");

                if (mHomeFragment == null) {
                    mHomeFragment = new HomePagerFragment();
                }


                replaceFragment(mHomeFragment);
                // The remind background is shown only on the home tab; every other tab hides it.
                setRemindVisiable(true);

                // Pulses the centre button: 200 ms up to 1.2×, then 200 ms back.
                setScallAnimation(ivHome);

                break;
            }
            case R.id.radiobutton_square: {

                setRemindVisiable(false);
                break;
            }
            case R.id.radiobutton_message: {

                if (mContactsPagerFragment == null) {
                    mContactsPagerFragment = new ContactsPagerFragment();
                }

                replaceFragment(mContactsPagerFragment);
                setRemindVisiable(false);

                break;
            }
            case R.id.radiobutton_mine: {
                MobclickAgent.onEvent(mActivity, "tabbar_wode_click");

                if (mMineFragment == null) {
                    mMineFragment = new MineFragment();
                    mMineFragment.setMainFragment(this);

                }
                replaceFragment(mMineFragment);
                setRemindVisiable(false);

                break;
            }
            case R.id.radiobutton_friends_circle: {

                if (mFriendCircleFragment == null) {
                    mFriendCircleFragment = new FriendCircleFragment();
                    mFriendCircleFragment.setMainFragment(this);
                }

                replaceFragment(mFriendCircleFragment);
                setRemindVisiable(false);
                break;
            }
        }
    }

    @Override
    protected void handMessage(Message msg) {
        super.handMessage(msg);
    }

    @Override
    public void onClick(View v) {

        // Clicking the square radio button also checks it, so onCheckedChanged runs as well as
        // doLive.
        switch (v.getId()) {
            case R.id.iv_home: {
                doLive(TabType.HOME);
            }
            break;
            case R.id.radiobutton_square:
                doLive(TabType.SQUARE);
                break;
            case R.id.button_message_remind:
                startActivity(new Intent(mActivity, MessageActivity.class));
                break;
            default:
                break;
        }

    }

    /**
     * Builds the ad query from fixed type, style and code values, and adds the teacher's area id
     * only when both the account and its teacher detail exist; the result goes to
     * guangGaoCallBack.
     */
    private void requestGuangGao() {
        AdImgVO advo = new AdImgVO();
        advo.setType("1");
        advo.setStyle("1");
        advo.setCode("c_t_quanping");
        Account account = GlobalCache.getInstance().getAccount();
        if (account != null) {
            TeacherDetail teacherDetail = account.getTeacherDetail();
            if (teacherDetail != null) {
                advo.setArea_id(teacherDetail.getArea_id());
            }
        }
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(advo);
        HttpUtils_2.httpPost(mActivity, "api/teacherindex/banners/", request, guangGaoCallBack);

    }


    @Override
    public void updateEnd() {
        // Ads are requested only after the update check has finished.
        requestGuangGao();
    }

    private void showTutorial() {

        // Only the home tab has a tutorial to show; the other branches are empty.
        if (mCurrentFragment instanceof HomePagerFragment) {
            mHomeFragment.showTutorial();
        } else if (mCurrentFragment instanceof MineFragment) {

        } else if (mCurrentFragment instanceof SquareFragment) {

        }

    }

    /**
     * Reuses the overlay view once it has been inflated. Sizes are scaled from a 720×1280
     * reference, e.g. on 1080×1920 the spacer is 1920*332/1280 = 498 px and the pager 924 px tall
     * and 1080*520/720 = 780 px wide.
     */
    private void showGuangGao(List<AdVo> adVos) {
        if (mViewGuangGao == null) {
            mViewGuangGao = View.inflate(mActivity, R.layout.dialog_guanggao_main, null);
        }
        mViewPagerGuangGao = (ViewPager) mViewGuangGao.findViewById(R.id.viewpager_guanggao);
        mLayoutGuangGaoIndex = (LinearLayout) mViewGuangGao.findViewById(R.id.layout_adlayout_content);
        mainView = mViewGuangGao.findViewById(R.id.layout_main);

        ImageView close = (ImageView) mViewGuangGao.findViewById(R.id.image_close);
        View viewline = mViewGuangGao.findViewById(R.id.view_line);

        android.view.ViewGroup.LayoutParams lp3 = viewline.getLayoutParams();

        lp3.height = (int) (height * 332 / 1280.0);
        viewline.setLayoutParams(lp3);


        android.view.ViewGroup.LayoutParams lp2 = mViewPagerGuangGao.getLayoutParams();

        lp2.height = (int) (height * 616 / 1280.0);
        lp2.width = (int) (width * 520 / 720.0);

        mViewPagerGuangGao.setLayoutParams(lp2);

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                closeGuanggao();

                if (tmgg != null) {
                    tmgg.cancel();
                    tmgg = null;
                }

            }
        });
        // Keeps the paging index and the dots in step with the page being shown, whether the user
        // or the handler moved it.
        mViewPagerGuangGao.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentItemGuangGao = position;

                showGuangGaoDotPoint(position);
            }
        });

        ViewPagerGuangGaoAdapter myAdapter = new ViewPagerGuangGaoAdapter(mActivity, adVos);

        mViewPagerGuangGao.setAdapter(myAdapter);

        showGuangGaoDotPoint(0);

        // The overlay is added to the content view's parent so it covers the tab bar as well; with
        // no parent nothing is added and no slide-in runs.
        ViewGroup currentparent = (ViewGroup) mContentView.getParent();

        if (currentparent != null) {
            currentparent.addView(mViewGuangGao);

            // Hidden until SleepTask slides it in 500 ms later.
            mainView.setVisibility(View.INVISIBLE);

            new SleepTask().execute();


        }
    }


    /**
     * Slides the ad panel out and detaches the overlay when the animation ends. Cancelling
     * guangGaoTimer stops its onFinish from running a second close.
     */
    private void closeGuanggao() {
        if (guanggaoAinShow) {
            return;
        }

        Animation guangGaoAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.abc_slide_out_top);

        guangGaoAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                guanggaoAinShow = true;

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                guanggaoAinShow = false;

                ViewGroup currentparent = (ViewGroup) mContentView.getParent();
                if (currentparent != null) {
                    // Detaching lets the attached-check in guangGaoCallBack pass again, so a later
                    // ad response can show a new overlay; without a parent, the view is only
                    // hidden.
                    currentparent.removeView(mViewGuangGao);
                } else {
                    mViewGuangGao.setVisibility(View.GONE);
                }
            }
        });
        mainView.startAnimation(guangGaoAnimation);

        if (guangGaoTimer != null) {
            guangGaoTimer.cancel();
        }
    }

    /**
     * Waits 500 ms off the main thread; onPostExecute then runs on the main thread to slide the
     * panel in, start paging and let a tap anywhere on the overlay close it.
     */
    class SleepTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {

            mainView.setVisibility(View.VISIBLE);

            Animation guangGaoAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.abc_slide_in_top);

            mainView.startAnimation(guangGaoAnimation);

            setGGTimerTask();

            mViewGuangGao.setOnClickListener(new OnNotMoreClickListener() {

                @Override
                public void onNotMoreClick(View viewpager) {

                    closeGuanggao();
                    if (tmgg != null) {
                        tmgg.cancel();
                        tmgg = null;
                    }

                }
            });

            super.onPostExecute(result);
        }
    }


    /**
     * Rebuilds every dot on each page change. With one ad or none, no dots are drawn; with 3 ads
     * and index 1 the dots read unselected, selected, unselected.
     */
    private void showGuangGaoDotPoint(int index) {
        if (mActivity == null) {
            return;
        }
        int padding = (int) mActivity.getResources().getDimension(
                R.dimen.padding_main_indictor);
        mLayoutGuangGaoIndex.removeAllViews();
        int size = mViewPagerGuangGao.getAdapter().getCount();
        if (size > 1) {
            for (int i = 0; i < size; i++) {
                ImageView imageView = new ImageView(mActivity);
                if (index == i) {
                    imageView.setImageResource(R.drawable.img_dot_selected);
                } else {
                    imageView.setImageResource(R.drawable.img_dot_unselected);
                }

                imageView.setPadding(padding, 0, padding, 0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                mLayoutGuangGaoIndex.addView(imageView, params);
            }
        }

    }

    /**
     * Starts paging only if no Timer exists. The first step comes after 5000 ms and then every
     * 5000 ms on the Timer's own daemon thread, which is why the step goes through mggHandler.
     */
    private void setGGTimerTask() {


        if (tmgg == null) {

            tmgg = new Timer(true);

            TimerTask ggtimerTask = new TimerTask() {
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    mggHandler.sendMessage(message);

                    // The handler advances the index and moves the pager on the main thread. It
                    // counts up to the last page, then goes back to 0.
                }
            };

            tmgg.schedule(ggtimerTask, 5000, 5000);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Same close and paging shutdown as the countdown's onFinish, so no overlay or Timer
        // outlives the attachment.
        ViewGroup currentparent = (ViewGroup) mContentView.getParent();

        if (mViewGuangGao != null && mViewGuangGao.getParent() != null && currentparent != null) {
            closeGuanggao();
        }
        if (tmgg != null) {
            tmgg.cancel();
            tmgg = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        // Passes focus changes to whichever child fragment replaceFragment installed last.
        mCurrentFragment.onWindowFocusChanged(hasFocus);
    }

    /**
     * 设置缩放动画
     *
     * @param view 目标
     */
    private void setScallAnimation(final View view) {

        AnimatorSet scaleBigSet = new AnimatorSet();
        ObjectAnimator b1 = ObjectAnimator.ofFloat(view, "ScaleX", 1.0f, 1.2f);
        ObjectAnimator b2 = ObjectAnimator.ofFloat(view, "ScaleY", 1.0f, 1.2f);
        ObjectAnimator b3 = ObjectAnimator.ofFloat(view, "pivot", 0.5f, 0.5f);
        scaleBigSet.play(b1).with(b2).with(b3);
        scaleBigSet.setDuration(200).start(); //先缩放变大

        scaleBigSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {

                AnimatorSet scaleSmallSet = new AnimatorSet();
                ObjectAnimator a1 = ObjectAnimator.ofFloat(view, "ScaleX", 1.2f, 1.0f);
                ObjectAnimator a2 = ObjectAnimator.ofFloat(view, "ScaleY", 1.2f, 1.0f);
                ObjectAnimator a3 = ObjectAnimator.ofFloat(view, "pivot", 0.5f, 0.5f);

                scaleSmallSet.play(a1).with(a2).with(a3);
                scaleSmallSet.setDuration(200).start();//再缩放变小到原始状态

            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    /**
     * 设置底部按钮的显示
     *
     * @param visibility
     */
    public void setVisibilityBottomTable(int visibility) {
        if (ivHome != null) {
            ivHome.setVisibility(visibility);
        }
        // Toggles the centre live button together with the bottom tab bar.
        rlBottomButtons.setVisibility(visibility);
    }

    /**
     * 点击直播按钮：未登录先登录，已认证则检查异常直播
     */
    private void doLive(TabType tableType) {
        if (Util.quickClick()) {
            return;
        }
        if (!GlobalCache.getInstance().isLogin()) {
            startActivity(new Intent(mActivity, LoginActivity.class));
            jumpTo(TabType.MINE);

        } else {
            if (AuthUtils.userAuth(mActivity, 3, 1)) {
                //判断直播权限
                if (TabType.HOME == tableType) {
                    if (!PermissionUtils.checkLivePermission(mActivity)) {
                        return;

                    }
                }
                requestHasExceptionLiveOrYubao(tableType);
            } else {
                jumpTo(TabType.MINE);
            }
        }

    }

    /**
     * 请求是否存在异常的直播课
     */
    private void requestHasExceptionLiveOrYubao(final TabType tableType) {
        // No account or a user id of 0 means there is no user to ask about, so nothing is sent.
        if (GlobalCache.getInstance().getAccount() == null || GlobalCache.getInstance().getAccount().getUserId() == 0) {
            return;
        }

        if (isRequsting) {
            return;
        }
        isRequsting = true;
        // Only the centre live button shows a progress dialog; onFinshed dismisses it.
        if (TabType.HOME == tableType) {
            ((BaseActivity) mActivity).showProgressDialog();
        }
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData("" + GlobalCache.getInstance().getAccount().getUserId());

        HttpUtils_2.httpPost(mActivity, "api/live/haslive", request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int method, Object result) {
                isRequsting = false;
                // For either tab, is_exception "0" or status "2" means an unfinished live: the
                // warning shows unless CurLiveInfo says a live is already running, and nothing
                // else happens. Otherwise SQUARE opens the friend-circle fragment. HOME opens
                // LivePublishActivity with liveType 1 and this vo as "yuboData" only when status
                // is "1"; other statuses do nothing.
                if (null != result && result instanceof LiveOnlineVO) {
                    LiveOnlineVO vo = (LiveOnlineVO) result;
                    if (TabType.SQUARE == tableType) {
                        if ("0".equalsIgnoreCase(vo.getIs_exception())) {
                            if (!CurLiveInfo.isInLive()) {
                                showExceptionLiveDialog(tableType);
                            }
                            return;
                        } else {
                            if ("2".equalsIgnoreCase(vo.getStatus())) {
                                if (!CurLiveInfo.isInLive()) {
                                    showExceptionLiveDialog(tableType);
                                }
                                return;
                            }
                        }
                        if (mFriendCircleFragment == null) {
                            mFriendCircleFragment = new FriendCircleFragment();
                        }
                        replaceFragment(mFriendCircleFragment);

                    } else {
                        if ("0".equalsIgnoreCase(vo.getIs_exception())) {
                            if (!CurLiveInfo.isInLive()) {
                                showExceptionLiveDialog(tableType);
                            }
                            return;
                        } else {
                            if ("2".equalsIgnoreCase(vo.getStatus())) {
                                if (!CurLiveInfo.isInLive()) {
                                    showExceptionLiveDialog(tableType);
                                }
                                return;
                            } else if ("1".equalsIgnoreCase(vo.getStatus())) {
                                Intent intent = new Intent(mActivity, LivePublishActivity.class);
                                intent.putExtra("liveType", 1);
                                intent.putExtra("yuboData", vo);
                                startActivity(intent);
                                jumpTo(TabType.MINE);
                            }
                        }
                    }

                } else {
                    if (TabType.SQUARE == tableType) {
                        if (mFriendCircleFragment == null) {
                            mFriendCircleFragment = new FriendCircleFragment();
                        }
                        replaceFragment(mFriendCircleFragment);
                    } else {
                        Intent intent = new Intent(mActivity, LivePublishActivity.class);
                        mActivity.startActivity(intent);
                        jumpTo(TabType.MINE);
                    }

                }
            }

            @Override
            public void onFinshed(int method, Object result) {
                ((BaseActivity) mActivity).dismissProgressDialog();
                isRequsting = false;
            }

            @Override
            public void onError(int method, String errString) {
                // Returns the tab bar to mine for a failed live-button request. The error shows as
                // a toast unless a live is marked as running, in which case the rejoin dialog
                // shows instead.
                if (TabType.HOME == tableType) {
                    jumpTo(TabType.MINE);
                }
                if (CurLiveInfo.isInLive()) {
                    showExceptionLiveDialog(tableType);
                } else {
                    ToastUtils.show(mActivity, errString);
                }
            }
        });
    }


    /**
     * 异常直播提醒窗口
     */
    private void showExceptionLiveDialog(final TabType tabType) {
        mExceptionTabType = tabType;
        if (mExceptionLiveDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
            builder.setPositiveButton(mActivity.getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Clears the in-live flag before rejoining as host under the current user id;
                    // a HOME-triggered warning also returns the tab bar to mine.
                    CurLiveInfo.setIsInLive(false);
                    LiveUtil.hostRejoinLive(mActivity, "" + GlobalCache.getInstance().getAccount().getUserId());
                    dialog.cancel();
                    dialog.dismiss();
                    if (TabType.HOME == mExceptionTabType) {
                        jumpTo(TabType.MINE);
                    }
                }
            });
            builder.setGravity(Gravity.CENTER);
            builder.setMessage("您有一堂直播课还没有结束，请直接进入直播室");
            mExceptionLiveDialog = builder.create();
        }
        // The dialog is reused, so a warning already on screen is not shown a second time.
        if(!mExceptionLiveDialog.isShowing()){
            mExceptionLiveDialog.show();
        }
    }

    /**
     * addGlobalLayoutListener
     */
    public void addGlobalLayoutListener() {
        // The tip stays registered and VISIBLE until the user taps it; the tap removes the
        // listener and hides the tip through removeGlobalLayoutListener.
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        llFirstLive.setVisibility(View.VISIBLE);

        llFirstLive.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                removeGlobalLayoutListener();
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void removeGlobalLayoutListener() {
        // removeOnGlobalLayoutListener needs API 16, hence the annotation on this method and on
        // the click handler that calls it.
        mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        llFirstLive.setVisibility(View.GONE);
        llFirstLive.setOnClickListener(null);
    }

    /**
     * 设置布局参数
     */
    private void setTipParams() {
        // Positions the tip only while MineFragment is current, using the screen y of its header.
        // The first call records mGridViewTopPre; when the visible frame is shorter than the full
        // screen, mGridViewTopNext is estimated as that y plus 45 px scaled to a 1920 height (1280
        // tall gives +30). A later call that sees a positive y measures the shift once into
        // mGridViewTmp and, if it is non-zero, records that y as mGridViewTopNext.
        if (mCurrentFragment instanceof MineFragment) {
            Rect r = new Rect();
            mContentView.getWindowVisibleDisplayFrame(r);
            MineFragment mineFragment = (MineFragment) this.mCurrentFragment;
            int[] location = new int[2];
            mineFragment.getRl().getLocationOnScreen(location);
            if (mGridViewTopPre == 0) {
                mGridViewTopPre = location[1];//记录初始状态下View 的顶部y图标
                if (r.bottom < GlobalCache.getInstance().getScreenAllHeight() && mGridViewTopNext <= 0) {//说明底部布局被显示
                    mGridViewTopNext = (int) (mGridViewTopPre + 45f * GlobalCache.getInstance().getScreenAllHeight() / 1920f);
                }
            } else {
                if (mGridViewTmp == 0 && location[1] > 0) {
                    mGridViewTmp = Math.abs(mGridViewTopPre - location[1]); //获取底部布局的toolbar高度
                    if (mGridViewTmp > 0) {//说明底部toolbar被显示
                        mGridViewTopNext = location[1];//记录底部按钮被显示后的 headview 的y坐标
                    }
                }
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llFirstLive.getLayoutParams();
            layoutParams.width = GlobalCache.getInstance().getScreenWidth();//根据屏幕的宽度 设置提示图片的宽度
            // Integer math keeps a 1080:1920 image ratio, e.g. width 720 gives 720*1920/1080 =
            // 1280.
            layoutParams.height = layoutParams.width * 1920 / 1080;//图片高度--固定值
            //剩余屏幕高度---虚拟按键被显示 ，偏移toolbar的高度 ，头布局上下移动的距离大小
            if (location[1] <= mGridViewTopPre && location[1] <= mGridViewTopNext) {
                // Places the tip 7/12 of the way down the free height, raised by the toolbar shift
                // when the header sits at or above both recorded positions. The measured shift is
                // used if there is one, else the estimate. Example: full height 2000 and tip
                // height 1920 give 80*7/12 = 46.67; minus 45 leaves 1, or 46 with no shift.
                layoutParams.topMargin = (int) (((GlobalCache.getInstance().getScreenAllHeight() - layoutParams.height) * 7.0f / 12.0f - (mGridViewTmp <= 0 ? Math.abs(mGridViewTopNext - mGridViewTopPre) : mGridViewTmp)));
            } else {//虚拟按键（隐藏）
                layoutParams.topMargin = (int) ((GlobalCache.getInstance().getScreenAllHeight() - layoutParams.height) * 7.0f / 12.0f);
            }
            llFirstLive.setLayoutParams(layoutParams);
            // The image inside the tip gets the same size as its container.
            LinearLayout.LayoutParams fl = (LinearLayout.LayoutParams) ivFirstLive.getLayoutParams();
            fl.width = layoutParams.width;
            fl.height = layoutParams.height;
            ivFirstLive.setLayoutParams(fl);
        }
    }

}

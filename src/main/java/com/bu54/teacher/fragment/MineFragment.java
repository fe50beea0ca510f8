package com.bu54.teacher.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.activity.H5MainActivity;
import com.bu54.teacher.activity.LivePublishActivity;
import com.bu54.teacher.activity.LoginActivity;
import com.bu54.teacher.activity.MessageActivity;
import com.bu54.teacher.activity.TeacherInformationActivity;
import com.bu54.teacher.activity.TutorialActivity;
import com.bu54.teacher.adapter.MineGridViewAdapter;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.manager.LoginManager;
import com.bu54.teacher.manager.PushManager;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.DetailRequest;
import com.bu54.teacher.net.vo.LiveOnlineVO;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.AuthUtils;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.ImageUtil;
import com.bu54.teacher.util.PermissionUtils;
import com.bu54.teacher.util.SafeSharePreferenceUtil;
import com.bu54.teacher.util.ToastUtils;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.DotImageView;
import com.bu54.teacher.view.HeaderWaveHelper;
import com.bu54.teacher.view.HeaderWaveView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    private BaseActivity mActivity;
    private GridView mGridView;
    private TextView mTextViewTeacherLevel;
    private LinearLayout mTopBaseInfo;
    private ImageView mImageViewHead,mImageViewGender;;
    private TextView mTextViewUnLogin,tvClassNum,tvAddMoney;
    private TextView mTextViewTeacherName,mTextViewId,tvPingjiaNum;
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private ImageView ivFloatingExit;
    private LinearLayout llAlarm,llNameGender,llSchoolLevel;
    private DotImageView mDotImageView;
    private TextView tvLiveTime,tvLiveTitle;
    private RelativeLayout rl, rlIndex;
    private View mContentView;
    private LiveOnlineVO mLiveOnlive;

    private IntentFilter intentFilter = new IntentFilter();

    private MineGridViewAdapter mAdapter;
    PushManager.UnreadMsgCountChangeListener unreadMsgCountChangeListener = new PushManager.UnreadMsgCountChangeListener() {
        @Override
        public void onUnreadMsgCountUpdate(String count) {
            // count must parse as a decimal integer, since Integer.parseInt throws otherwise. Any
            // value above zero shows the dot and zero or below hides it.
            if (Integer.parseInt(count) > 0) {
                mDotImageView.setShowDot(true);
            } else {
                mDotImageView.setShowDot(false);
            }
        }
    };

    private final AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Grid position 4 goes straight to the one-to-one schedule page for a logged-in user,
            // bypassing the item map. When logged out, isLogined() has already opened the login
            // screen before the map is read.
            if (position == 4 && isLogined()) {
                one2One();
                return;
            }
            Object item = parent.getAdapter().getItem(position);
            if (item != null && item instanceof Map) {
                Map map = (Map)item;
                if (!Util.isNullOrEmpty(map)) {
                    // Items without a "login" key never navigate, though their "umeng" event is
                    // still logged below.
                    if (map.containsKey("login")) {
                        if((Boolean)map.get("login")){//是否需要登录才能点击
                            if(isLogined()){
                                // Only the presence of "isLiveRZ" matters, not its value. It adds
                                // an auth check before the activity in "class" is started.
                                if (map.containsKey("isLiveRZ")) {
                                    if (AuthUtils.userAuth(mActivity, 3, 1)) {
                                        mActivity.startActivity(new Intent(mActivity, (Class<?>)map.get("class")));
                                    }
                                } else {
                                    mActivity.startActivity(new Intent(mActivity, (Class<?>)map.get("class")));
                                }
                            }
                        }else{
                            mActivity.startActivity(new Intent(mActivity, (Class<?>)map.get("class")));
                        }
                    }

                    // The analytics event is sent whether or not navigation happened, so a
                    // logged-out tap on a login-only item is still counted.
                    if (map.containsKey("umeng")) {
                        String str = (String) map.get("umeng");
                        if (!TextUtils.isEmpty(str)) {
                            MobclickAgent.onEvent(mActivity, str);
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registered on every view creation and removed in onDestroyView, so the two calls stay
        // paired even when the cached view is reused.
        PushManager.getInstance().addUnreadMsgCountChangeListener(unreadMsgCountChangeListener);
        // The inflated view is kept across view recreation, so initViews and its one-time setup
        // run only on the first inflation.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.fragment_mine, container, false);
            initViews(mContentView);
        } else {
            // The reused view may still be attached to its previous parent,
            // so detach it before returning it again
            ViewGroup parent = (ViewGroup) mContentView.getParent();
            if (parent != null) {
                parent.removeView(mContentView);
            }
        }
        // This refresh and the request also run again in onResume, so on first display the detail
        // request is sent twice.
        updateView();
        initDate();
        return mContentView;
    }

    private void showTutorial() {
        if (!SafeSharePreferenceUtil.getBoolean("isFristStart_Mine", true)) {
            return;
        }
        SafeSharePreferenceUtil.saveBoolean("isFristStart_Mine", false);
        mActivity.startActivity(new Intent(mActivity, TutorialActivity.class).putExtra(TutorialActivity.EXTRA, TutorialActivity.EXTRA_TYPE_MINE));
    }

    private void showliveTip() {
        // The default is false, so this only fires once the stored flag is true. Clearing it first
        // makes the hint show one time only.
        if (!SafeSharePreferenceUtil.getBoolean("isFirstLive", false)) {
            return;
        }
        SafeSharePreferenceUtil.saveBoolean("isFirstLive", false);
        getMainFragment().addGlobalLayoutListener();
    }

    @Override
    public void onResume() {
        showliveTip();
        super.onResume();
        updateView();
        initDate();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        mActivity = (BaseActivity) activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unRegisterBroadCast in onStop, so trailer broadcasts are only handled while
        // the fragment is started.
        registerBroadCast();
        if (!LoginManager.getInstance().isLogin()) {
            isShowAlarm(false);
        }
        // Checked on every start and again on each "broadcast_receiver_trailer_live" broadcast.
        requestHasLive();
    }

    @Override
    public void onStop() {
        super.onStop();
        unRegisterBroadCast();
    }

    private void updateView() {
        if (LoginManager.getInstance().isLogin()) {
            initLoginView();
        } else {
            initUnloginView();
        }
    }

    private void initViews(View v) {
        mTopBaseInfo = (LinearLayout) v.findViewById(R.id.layout_top_baseinfo);
        mImageViewHead = (ImageView) v.findViewById(R.id.imageview_head);

        mTextViewUnLogin = (TextView) v.findViewById(R.id.textview_unlogin);
        mTextViewUnLogin.setOnClickListener(this);

        mTextViewTeacherName = (TextView) v.findViewById(R.id.textview_name);
        mTextViewTeacherLevel = (TextView) v.findViewById(R.id.textview_level);
        mImageViewGender = (ImageView) v.findViewById(R.id.imageview_gender);
        mTextViewId = (TextView) v.findViewById(R.id.textview_id);
        llNameGender = (LinearLayout) v.findViewById(R.id.ll_name_gender);
        llSchoolLevel = (LinearLayout) v.findViewById(R.id.ll_school_level);
        tvClassNum = (TextView) v.findViewById(R.id.textview_class_num);
        tvAddMoney = (TextView) v.findViewById(R.id.textview_total_income);
        tvPingjiaNum = (TextView) v.findViewById(R.id.tv_pingjia_num);
        HeaderWaveView headerWaveView = (HeaderWaveView) v.findViewById(R.id.header_wave_view);
        // The eight-digit color puts alpha first, giving the second wave a translucent fill.
        HeaderWaveHelper headerWaveHelper = new HeaderWaveHelper(headerWaveView, Color.parseColor("#8fecdb"), Color.parseColor("#4050D8C0"));
        headerWaveHelper.start();
        rl = (RelativeLayout) v.findViewById(R.id.rl);
        mGridView = (GridView) v.findViewById(R.id.gridview);
        mGridView.setFocusable(false);
        mGridView.setOnItemClickListener(itemClick);

        mAdapter = new MineGridViewAdapter(mActivity, GlobalCache.getInstance().getMineItemList(false));
        mGridView.setAdapter(mAdapter);

        mDotImageView = (DotImageView) v.findViewById(R.id.iv_msg);

        mDotImageView.setOnClickListener(this);
        v.findViewById(R.id.iv_editor_info).setOnClickListener(this);
        v.findViewById(R.id.tv_call).setOnClickListener(this);

        rlIndex = (RelativeLayout) v.findViewById(R.id.rl_index);
        // Without an immersive status bar the header is moved up by the status bar height. This is
        // safe only because initViews runs once; a second run would subtract the height again.
        if (!useChenJinStatusBar()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlIndex.getLayoutParams();
            params.topMargin -= GlobalCache.getInstance().getStatusBarHeight();
            rlIndex.setLayoutParams(params);
        }

        llAlarm = (LinearLayout) v.findViewById(R.id.ll_alarm);
        tvLiveTime = (TextView) v.findViewById(R.id.tv_live_time);
        tvLiveTitle = (TextView) v.findViewById(R.id.tv_live_title);
        ivFloatingExit = (ImageView) v.findViewById(R.id.iv_floating_exit);
        llAlarm.setOnClickListener(this);

        ivFloatingExit.setOnClickListener(this);
    }

    private void initLoginView() {
        mTextViewUnLogin.setVisibility(View.GONE);
        llNameGender.setVisibility(View.VISIBLE);
        llSchoolLevel.setVisibility(View.VISIBLE);
        Account mAccount = GlobalCache.getInstance().getAccount();
        // A non-empty avatar is loaded from its address; otherwise a default image is chosen by
        // gender.
        if(mAccount.getTeacherDetail()!=null&&!TextUtils.isEmpty(mAccount.getTeacherDetail().getAvatar_new())){
            ImageLoader.getInstance(mActivity).DisplayHeadImage(true,GlobalCache.getInstance().getAccount().getTeacherDetail().getAvatar_new(), mImageViewHead);
        }else if(mAccount.getTeacherDetail()!=null){
            ImageUtil.setDefaultImage(mImageViewHead, mAccount.getTeacherDetail().getGender());
        }
        if (mAccount.getTeacherDetail()!=null) {
            TeacherDetail mTeacherDetail = mAccount.getTeacherDetail();
            String teacherType = mTeacherDetail.getTeacher_type();
            // An empty or "0" teacher_type gets the standard item list. Any other type gets the
            // alternate list, and types "1" and "2" show their badge in the gender icon slot.
            if(!TextUtils.isEmpty(teacherType)&&!"0".equals(teacherType)){
                //机构老师,公益老师
                mAdapter.setData(GlobalCache.getInstance().getMineItemList(true),true);
                if("1".equals(teacherType)){
                    mImageViewGender.setImageResource(R.drawable.organization_icon);
                }else if("2".equals(teacherType)){
                    mImageViewGender.setImageResource(R.drawable.commonweal_icon);
                }
            }else{
                mAdapter.setData(GlobalCache.getInstance().getMineItemList(false),false);
            }
            // Built as agency name, two spaces, then major, e.g. "A" and "B" give "A  B".
            // getNewLevel is used only when both are empty.
            String info = "";
            if (mTeacherDetail.getCsv() != null) {
                if (!TextUtils.isEmpty(mTeacherDetail.getCsv().getAgency_name())) {
                    info = mTeacherDetail.getCsv().getAgency_name() + "  " ;
                }
                if (!TextUtils.isEmpty(mTeacherDetail.getCsv().getMajor_name())) {
                    info = info + mTeacherDetail.getCsv().getMajor_name();
                }
                if (TextUtils.isEmpty(info) && !TextUtils.isEmpty(mTeacherDetail.getNewLevel())) {
                    info = mTeacherDetail.getNewLevel();
                }
            } else if (!TextUtils.isEmpty(mTeacherDetail.getNewLevel())) {
                info = mTeacherDetail.getNewLevel();
            }
            if (!TextUtils.isEmpty(info)) {
                mTextViewTeacherLevel.setVisibility(View.VISIBLE);
                mTextViewTeacherLevel.setText(info);
            } else {
                mTextViewTeacherLevel.setVisibility(View.GONE);
            }
            // The ID row is hidden for user id 0.
            if(mTeacherDetail.getUserId().intValue()!=0){
                mTextViewId.setVisibility(View.VISIBLE);
                mTextViewId.setText("ID:"+mTeacherDetail.getUserId());
            }else{
                mTextViewId.setVisibility(View.GONE);
            }

            mTextViewTeacherName.setText(mTeacherDetail.getNickname());
            String gender = mTeacherDetail.getGender();
            // The gender icon is only set for standard teachers. Any non-empty gender other than
            // "M" shows the female icon.
            if(("0".equals(mTeacherDetail.getTeacher_type())||TextUtils.isEmpty(mTeacherDetail.getTeacher_type()))&&!TextUtils.isEmpty(gender)) {
                mImageViewGender.setVisibility(View.VISIBLE);
                if ("M".equals(gender)) {
                    mImageViewGender.setImageResource(R.drawable.icon_man);
                } else {
                    mImageViewGender.setImageResource(R.drawable.icon_weman);
                }
            }
            // Each stat shows its value in the accent color, or "-" in grey when the value is
            // empty.
            if (!TextUtils.isEmpty(mTeacherDetail.getSatisfaction())) {
                tvAddMoney.setTextColor(Color.parseColor("#50d8c0"));
                tvAddMoney.setText(mTeacherDetail.getSatisfaction());
            } else {
                tvAddMoney.setText("-");
                tvAddMoney.setTextColor(Color.parseColor("#333333"));
            }
            if (!TextUtils.isEmpty(mTeacherDetail.getFollows())) {
                tvClassNum.setText(mTeacherDetail.getFollows());
                tvClassNum.setTextColor(Color.parseColor("#50d8c0"));
            } else {
                tvClassNum.setText("-");
                tvClassNum.setTextColor(Color.parseColor("#333333"));
            }
            if(!TextUtils.isEmpty(mTeacherDetail.getServices())){
                tvPingjiaNum.setTextColor(Color.parseColor("#50d8c0"));
                tvPingjiaNum.setText(mTeacherDetail.getServices());
            }else{
                tvPingjiaNum.setTextColor(Color.parseColor("#333333"));
                tvPingjiaNum.setText("-");
            }
        }
    }

    /**
     * Resets every logged-in field, so switching accounts or logging out leaves no stale profile
     * data.
     */
    public void initUnloginView() {
        tvClassNum.setText("-");
        tvAddMoney.setText("-");
        tvPingjiaNum.setText("-");
        tvClassNum.setTextColor(Color.parseColor("#333333"));
        tvAddMoney.setTextColor(Color.parseColor("#333333"));
        tvPingjiaNum.setTextColor(Color.parseColor("#333333"));
        llNameGender.setVisibility(View.GONE);
        llSchoolLevel.setVisibility(View.GONE);
        mTextViewId.setVisibility(View.GONE);
        mImageViewHead.setImageResource(R.drawable.icon_head_unlogin);
        mTextViewUnLogin.setVisibility(View.VISIBLE);

        mAdapter.setData(GlobalCache.getInstance().getMineItemList(false),false);
    }

    /**
     * 初始化数据（网络请求）
     */
    private void initDate() {
        if (!GlobalCache.getInstance().isLogin()) {
            return;
        }
        requestTeacherInfo();
    }


    private void one2One() {
        Intent intent = new Intent(mActivity, H5MainActivity.class);
        // The token is appended unencoded as the openid query parameter.
        String url = HttpUtils_2.H5_ADDRESS + "do/oto/schedule/?from_type=teacher&fromid=android&openid=" + GlobalCache.getInstance().getToken();
        intent.putExtra("is_use_title", false);
        intent.putExtra(H5MainActivity.FLAG_URL_FILED, url);
        intent.putExtra("isOneActivity", false);
        mActivity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_call:
                Util.call(mActivity);
                break;
            case R.id.ll_alarm:
                if (isLogined()) {
                    if (mLiveOnlive!=null && !TextUtils.isEmpty(mLiveOnlive.getRoom_id())) {
                        // The banner is hidden before the permission check, so it goes away even
                        // if live permission is refused.
                        isShowAlarm(false);
                        if(PermissionUtils.checkLivePermission(mActivity)) {
                            Intent intent = new Intent(mActivity, LivePublishActivity.class);
                            intent.putExtra("liveType", 1);
                            intent.putExtra("yuboData", mLiveOnlive);
                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.iv_floating_exit: {
                if (isLogined()) {
                    isShowAlarm(false);
                }
            }
                break;
            case R.id.textview_unlogin:
                // Called only for its side effect of opening the login screen.
                isLogined();
                break;
            case R.id.iv_msg:
                startActivity(new Intent(mActivity, MessageActivity.class));
                break;
            case R.id.iv_editor_info:{
                MobclickAgent.onEvent(mActivity,"wode_gerenziliao_click");
                if (isLogined()) {
                    Account mAccount = GlobalCache.getInstance().getAccount();
                    if (mAccount!=null) {
                        TeacherDetail mTeacherDetail = mAccount.getTeacherDetail();
                        // Only standard teachers (teacher_type empty or "0") can open the profile
                        // editor.
                        if (mTeacherDetail!=null && (TextUtils.isEmpty(mTeacherDetail.getTeacher_type()) || "0".equals(mTeacherDetail.getTeacher_type()))){
                            Intent intent = new Intent(mActivity, TeacherInformationActivity.class);
                            startActivity(intent);
                        }

                    }
                }
            }
                break;
        }
    }

    private boolean isLogined() {
        if (GlobalCache.getInstance().isLogin()) {
            return true;
        } else {
            startActivity(new Intent(mActivity, LoginActivity.class));
            return false;
        }
    }

    public void showDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(
                mActivity);
        builder.setMessage("您确定拨打客服电话："
                + Util.getServiceNumber());
        builder.setTitle(getResources().getString(R.string.dialog_tittle_notice));
        builder.setNegativeButton(getResources().getString(R.string.cancle),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(getResources().getString(R.string.sure),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_CALL dials directly and needs the CALL_PHONE permission.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Util.getServiceNumber()));
                        startActivity(intent);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
        builder.create().show();
    }
    /**
     * 请求是否有直播预告
     */
    public void requestHasLive() {
        // Skipped when logged out or when the user id is 0, so no request is made without a real
        // account.
        if (!GlobalCache.getInstance().isLogin() || GlobalCache.getInstance().getAccount().getUserId() == 0) {
            return;
        }

        ZJsonRequest request = ZJsonRequest.getDefault();

        request.setData(GlobalCache.getInstance().getAccount().getUserId()  + "");

        HttpUtils_2.httpPost(mActivity, "api/live/yubo", request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int requestCode, Object resultObj) {
                // A null result hides the banner; any other result is treated as a LiveOnlineVO.
                if (resultObj!=null) {
                    mLiveOnlive = (LiveOnlineVO) resultObj;
                    isShowAlarm(true);
                    updateAlarmView(mLiveOnlive);
                } else {
                    isShowAlarm(false);
                }
            }

            @Override
            public void onFinshed(int requestCode, Object resultObj) {
            }

            @Override
            public void onError(int errorCode, String msg) {
                // On error the banner is left as it was and only the message is shown.
                super.onError(errorCode, msg);
                ToastUtils.show(mActivity, msg);
            }
        });
    }

    private void requestTeacherInfo() {
        Account mAccount = GlobalCache.getInstance().getAccount();
        if(mAccount==null||mAccount.getUserId() == 0){
            return;
        }
        DetailRequest mDetailRequest = new DetailRequest();
        mDetailRequest.setUserId(String.valueOf(mAccount.getUserId()));
        ZJsonRequest mZJsonRequest = ZJsonRequest.getDefault();
        mZJsonRequest.setData(mDetailRequest);
        HttpUtils_2.httpPost(mActivity, "/api/teacher/chaifen/profile/detail",
                mZJsonRequest, teacherDetailCallBack);
    }

    private BaseRequestCallback teacherDetailCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int requestCode, Object resultObj) {
            // A successful result replaces the cached teacher detail and refreshes the view. Any
            // other result type falls back to the second profile endpoint.
            if(resultObj instanceof TeacherDetail){
                TeacherDetail teacherDetail = (TeacherDetail) resultObj;
                if(teacherDetail!=null){
                    Account mAccount = GlobalCache.getInstance().getAccount();
                    if(mAccount!=null){
                        mAccount.setTeacherDetail(teacherDetail);
                        updateView();
                    }
                }else{
                    requestUserAccontInfo();
                }
            }else{
                requestUserAccontInfo();
            }
        }
    };

    private void requestUserAccontInfo(){
        Account mAccount = GlobalCache.getInstance().getAccount();
        if(mAccount==null||mAccount.getUserId() == 0){
            return;
        }
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(String.valueOf(mAccount.getUserId()));
        // The payload is the user id sent as a plain string, so the request is typed "String".
        request.setObjId("String");
        HttpUtils_2.httpPost(mActivity,"api/teacher/second/teacher/individual/ceter/get/", request, accountInfoCallBack);
    }

    private BaseRequestCallback accountInfoCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int requestCode, Object resultObj) {
            // Results of any other type are ignored here, so the fallback never triggers another
            // request.
            if(resultObj instanceof TeacherDetail){
                TeacherDetail teacherDetail = (TeacherDetail) resultObj;
                if(teacherDetail!=null){
                    GlobalCache.getInstance().getAccount().setTeacherDetail(teacherDetail);
                    updateView();
                }
            }
        }

    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the add in onCreateView so the push manager does not keep calling into a
        // destroyed view.
        PushManager.getInstance().removeUnreadMsgCountChangeListener(unreadMsgCountChangeListener);
        if (mContentView != null) {
            // The cached view is detached so onCreateView can hand it to a new parent later.
            ViewGroup parent = (ViewGroup) mContentView.getParent();
            if (parent != null) {
                parent.removeView(mContentView);
            }
        }
    }

    private MReceiver mReceiver;

    // 注册广播
    private void registerBroadCast() {
        mReceiver = new MReceiver();
        intentFilter.addAction("broadcast_receiver_trailer_live");
        mActivity.registerReceiver(mReceiver, intentFilter);
    }

    // 接收广播
    class MReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            requestHasLive();
        }
    }

    // 注销广播
    private void unRegisterBroadCast() {
        // The guard covers onStop running before any registration took place.
        if (mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
        }
    }

    public GridView getmGridView() {
        return mGridView;
    }

    public RelativeLayout getRl() {
        return rl;
    }

    public void updateAlarmView(LiveOnlineVO vo) {
        if (vo == null) {
            return;
        }
        Date startTime = vo.getStart_time();
        if (startTime!=null) {
            // Formatted as hours and minutes, e.g. 14:05. A null start time leaves the previous
            // text in place.
            tvLiveTime.setText(timeFormat.format(startTime.getTime()));
        }
        String oTitle = vo.getO_title();
        if (!TextUtils.isEmpty(oTitle)) {
            // Titles longer than 10 characters are cut to 10 plus "...", e.g. a 12-character title
            // shows its first 10 characters followed by "...". An empty title keeps the old text.
            if (oTitle.length() > 10) {
                oTitle = oTitle.substring(0,10) + "...";
            }
            tvLiveTitle.setText(oTitle);
        }
    }

    public void isShowAlarm(boolean show) {
        if (show) {
            llAlarm.setVisibility(View.VISIBLE);
        } else {
            llAlarm.setVisibility(View.GONE);
        }
    }

    public boolean useChenJinStatusBar() {
        // Meizu devices never get the immersive status bar. Other devices get it from KitKat (API
        // 19) on.
        if (Build.BRAND.equalsIgnoreCase("Meizu")) {
            return false;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}

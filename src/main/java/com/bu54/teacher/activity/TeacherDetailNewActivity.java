/*
 * Shows one teacher's public profile: the teacher id is read from the launching intent, the views
 * are bound, and then two network requests run, one for the teacher's live list and one for the
 * profile detail, whose callbacks fill in the screen. Clicks then drive the follow or unfollow
 * toggle, sharing, navigation to related screens, entry into a live room (with a password prompt
 * for one room type), and a popularity request for the service entries. State shared between the
 * callbacks and the click handlers lives in fields: mTeacherId, isFollow, live and teacherDetail.
 * onCreate must read the intent before anything else, because every later step uses mTeacherId.
 */
package com.bu54.teacher.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.TeacherLiveListAdapter;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.db.MetaGrade;
import com.bu54.teacher.live.utils.LiveUtil;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.CmsTeacherSimpleVO;
import com.bu54.teacher.net.vo.DetailRequest;
import com.bu54.teacher.net.vo.KeyDicVO;
import com.bu54.teacher.net.vo.LiveOnlineVO;
import com.bu54.teacher.net.vo.SearchResultVO;
import com.bu54.teacher.net.vo.SearchVO;
import com.bu54.teacher.net.vo.ShareResponseVO;
import com.bu54.teacher.net.vo.SharerRequestVO;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.net.vo.TeacherGoodVO;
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
import com.bu54.teacher.view.MyListView;
import com.bu54.teacher.view.ObservableScrollView;

import java.util.ArrayList;

public class TeacherDetailNewActivity extends BaseActivity implements View.OnClickListener{
    private ImageView mImageViewHead;
    private ImageView mImageViewFocus;
    private TextView mTextViewNickName;
    private TextView mTextViewClassNum;
    private TextView mTextViewTotal;
    
    private TextView liveCount;
    private RelativeLayout layoutLiveList;
    
    private View mTopTitle;
    private ObservableScrollView mScrollView;
    private RelativeLayout mLinearLayoutBg;
    private TextView mTextViewTopTeacherName;
    private MyListView mListView;
    /**
     * Teacher id taken from the intent extra; it is used by every request and by the checks that
     * compare it with the logged-in user. It stays null if the extra is absent.
     */
    private String mTeacherId;
    /**
     * Mirrors the server's follow state. setValue sets it to true only when is_follow is "1", and
     * followTeacherCallBack flips it after each successful request. Its value picks the unfollow
     * or the follow endpoint on the next click.
     */
    private boolean isFollow;
    private TextView mTextViewSubject;
    private LinearLayout llHotList;
    private TextView tvHot1, tvHot2, tvHot3, tvRenQiNum;
    private View mBottomView; //底部view	
    private RelativeLayout rlBottomServerLayout; //主播四种服务列表的底部view
    private RelativeLayout courseOffline, askOnline, liveService, askPhone;  //课程服务，提问，直播，电话
    /**
     * These codes are matched as substrings of the profile's service_type in setServiceType, so a
     * single string can switch on several entries.
     */
    private final String SERVICETYPE_COURSEOFFLINE = "1"; //课程服务
    private final String SERVICETYPE_ASK_ONLINE = "2"; //提问服务
    private final String SERVICETYPE_ASK_PHONE = "3"; //电话服务
    private final String SERVICETYPE_LIVE = "4"; // 直播服务
    
    /**
     * Live room from the profile. When it is non-null, the live button is shown, and this field is
     * read when that button is clicked.
     */
    private LiveOnlineVO live;
    private LinearLayout liveLayout;
    private ExpandableTextView expandAbleText;
    private TextView tvTeacherInfo;

    /**
     * Last profile returned by the server. It stays null until teacherDetailCallBack succeeds and
     * is read by the live-service click.
     */
    private TeacherDetail teacherDetail;
    private String protection = "";
    public static final String EXTRA_TEACHERID = "teacherId";
    public static final String EXTRA_MYSELF = "myself";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	useTransparentActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_detail_new);
        // Must run before initViews and the two requests, because all of them read mTeacherId.
        getIntentData();
        initViews();
        // The live-list and profile requests are sent together, and their callbacks may arrive in
        // either order; each updates its own views.
        requestLive();
        // Runs after initViews because it attaches listeners to views that initViews looked up.
        setListener();
        requestTeacherInfo();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Without this extra, mTeacherId keeps its null default.
        if(intent.hasExtra(EXTRA_TEACHERID)){
            mTeacherId = intent.getStringExtra(EXTRA_TEACHERID);
        }
    }

    private void initViews(){
        mScrollView = (ObservableScrollView) this.findViewById(R.id.scrollview);
        
        mTopTitle = findViewById(R.id.layout_top_title);
        mTextViewTopTeacherName = (TextView) this.findViewById(R.id.textview_top_teacher_name);
        mImageViewFocus = (ImageView) this.findViewById(R.id.imageview_fouse);
        
        mLinearLayoutBg = (RelativeLayout) this.findViewById(R.id.imageview_bg);
        mImageViewHead = (ImageView)this.findViewById(R.id.imageview_head);
        mTextViewNickName = (TextView) this.findViewById(R.id.textview_name);
        mTextViewClassNum = (TextView) this.findViewById(R.id.textview_class_num);
        mTextViewTotal = (TextView) this.findViewById(R.id.textview_total_income);
        
        layoutLiveList = (RelativeLayout) findViewById(R.id.layout_live_list);
        liveLayout = (LinearLayout) findViewById(R.id.live_layout);
        expandAbleText = (ExpandableTextView) findViewById(R.id.expand_text_view);
        tvTeacherInfo = (TextView) findViewById(R.id.tv_teacher_info);

        liveCount = (TextView) findViewById(R.id.textview_liveCount);
        mListView =  (MyListView) this.findViewById(R.id.lv_live);
        tvHot1 = (TextView) this.findViewById(R.id.tv_hot1);
        tvHot2 = (TextView) this.findViewById(R.id.tv_hot2);
        tvHot3 = (TextView) this.findViewById(R.id.tv_hot3);
        mTextViewSubject = (TextView) this.findViewById(R.id.textview_subject);
        llHotList = (LinearLayout) this.findViewById(R.id.ll_hot_list);
        tvRenQiNum = (TextView) this.findViewById(R.id.tv_renqi_num);
        mBottomView = this.findViewById(R.id.bottom_view);
        
        rlBottomServerLayout = (RelativeLayout)findViewById(R.id.rl_bottom_s_layout);
        courseOffline = (RelativeLayout)findViewById(R.id.layout_course_offline);
        askOnline = (RelativeLayout)findViewById(R.id.layout_ask_online);
        liveService = (RelativeLayout)findViewById(R.id.layout_live);
        askPhone = (RelativeLayout)findViewById(R.id.layout_ask_phone);
        
        // Hides the follow icon when the profile is the logged-in user's own. The account's
        // numeric id is turned into a string so it can be compared with the string teacher id.
        if(GlobalCache.getInstance().isLogin() && mTeacherId.equalsIgnoreCase("" + GlobalCache.getInstance().getAccount().getUserId()))
        {
        	mImageViewFocus.setVisibility(View.INVISIBLE);
        }
    }
    
    private void setListener() {
    	mImageViewFocus.setOnClickListener(this);
    	findViewById(R.id.button_back).setOnClickListener(this);
    	findViewById(R.id.imageview_share).setOnClickListener(this);
    	findViewById(R.id.layout_comment).setOnClickListener(this);
    	findViewById(R.id.button_live).setOnClickListener(this);
    	findViewById(R.id.layout_live_list).setOnClickListener(this);
    	findViewById(R.id.class_num).setOnClickListener(this);
    	
    	mScrollView.setScrollViewListener(mScrollViewListener);
    }
    
    /**
     * Fades the top title bar in as the header background scrolls off screen, so the teacher name
     * appears in the bar once the big header is gone.
     */
    private ObservableScrollView.ScrollViewListener mScrollViewListener = new ObservableScrollView.ScrollViewListener() {
    	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onScrollChanged(ObservableScrollView scrollView,int x, int y, int oldx, int oldy) {
            // Scroll distance over which the fade happens: header height minus the status bar and
            // action bar heights. For example, a 600 px header, a 50 px status bar and a 100 px
            // action bar give 450.
            int distance = mLinearLayoutBg.getHeight() - GlobalCache.getInstance().getStatusBarHeight() - 
            		(int)getResources().getDimension(R.dimen.actionbar_height);
            
            // Past the threshold the bar is fully opaque; at or above the top it is invisible.
            if(y >= distance) {
				mTopTitle.setVisibility(View.VISIBLE);
				mTopTitle.setAlpha(1);
			} else if (y <= 0) {
				mTopTitle.setVisibility(View.INVISIBLE);
				mTopTitle.setAlpha(0);
			} else {
				mTopTitle.setVisibility(View.VISIBLE);
				// Alpha grows linearly with scroll. With distance 450, y = 225 gives alpha 0.5.
				mTopTitle.setAlpha((float)y / distance);
			}
        }
    };

    /**
     * Fills the header, counters, follow icon, live button, subject line and tags from a profile;
     * it is called from the profile success callback.
     */
    private void setValue(TeacherDetail teacherDetail) {
        // Decides the bottom service bar and the intro text block before the header fields are
        // filled.
        setServiceType(teacherDetail);

        //加载头像
        ImageUtil.setDefaultImage(mImageViewHead, teacherDetail.getGender());
        // The gender-based default image is set first and is replaced only when an avatar URL is
        // present.
        if(!TextUtils.isEmpty(teacherDetail.getAvatar_new())) {
            ImageLoader.getInstance(TeacherDetailNewActivity.this).DisplayHeadImage(true, teacherDetail.getAvatar_new(), mImageViewHead);
        }
        mTextViewNickName.setText(setText(teacherDetail.getNickname()));
        mTextViewTopTeacherName.setText(setText(teacherDetail.getNickname()));
        // An empty follower count leaves the layout's default text in place; otherwise the number
        // is shortened by setNumber.
        if(!TextUtils.isEmpty(setText(teacherDetail.getFollows()))) {
            mTextViewClassNum.setText(setNumber(setText(teacherDetail.getFollows()) ));
        }
        if(!TextUtils.isEmpty(setText(teacherDetail.getSatisfaction()))) {
            mTextViewTotal.setText(setText(teacherDetail.getSatisfaction()));
        }
        if(!TextUtils.isEmpty(teacherDetail.getPage_view())){
        	tvRenQiNum.setText(setNumber(setText(teacherDetail.getPage_view())));
        }

        //加载是否关注
        if("1".equals(teacherDetail.getIs_follow())) {
            isFollow = true;
            mImageViewFocus.setImageResource(R.drawable.teacher_follow_new);
        } else {
            mImageViewFocus.setImageResource(R.drawable.unfollow_myylx_new);
        }
        
        live = teacherDetail.getLive();
        // The live button is only ever shown here, never hidden, so it keeps the layout's
        // visibility when there is no live room.
        if(live != null) {
        	findViewById(R.id.button_live).setVisibility(View.VISIBLE);
        }
        if(!TextUtils.isEmpty(teacherDetail.getLive_count())){
            liveCount.setText(teacherDetail.getLive_count());
        }
        // Subject text is the first two characters of the first grade matched by the grade id,
        // followed by the subject name; either part is skipped when its id is empty.
        String subject = "";
        if(!TextUtils.isEmpty(teacherDetail.getGrade()))
        {
        	String gradeName = ((MetaGrade) MetaDbManager.getInstance(
	                this).getGradesByIdTest(teacherDetail.getGrade())
	                .get(0)).getName();
        	subject = gradeName.substring(0, 2);
        }
        
        if(!TextUtils.isEmpty(teacherDetail.getSubject()))
        {
        	subject += MetaDbManager.getInstance(
	                        this).getSubjectName(teacherDetail.getSubject());
        }
        
        // When neither grade nor subject contributed text, the label is removed from the layout.
        if (subject.length() == 0) {
            mTextViewSubject.setVisibility(View.GONE);
        } else {
        	mTextViewSubject.setVisibility(View.VISIBLE);
            mTextViewSubject.setText(setText(subject));
        }
        // 擅长标签
        setUserGoodAt(teacherDetail.getCsv());
    }

    /**
     * 设置主播服务类型
     */
    private void setServiceType(TeacherDetail teacherDetail){
        //service_type中有用的是1、课程服务提示语；2、提问服务；3、电话服务。4、直播服务
        String serviceType = teacherDetail.getService_type();

        // An empty service_type returns early, leaving all four entries and the bottom bar at
        // their layout visibility.
        if(TextUtils.isEmpty(serviceType))return;

        // contains() is a substring test. For example, "1,4" turns on the course and live entries
        // and hides ask and phone. The bottom bar is made visible when any entry matches and is
        // never hidden here, and click listeners are attached only to the entries that match.
        if(serviceType.contains(SERVICETYPE_COURSEOFFLINE)){ // 线下课程
            courseOffline.setOnClickListener(this);
            rlBottomServerLayout.setVisibility(View.VISIBLE);
            courseOffline.setVisibility(View.VISIBLE);
        } else {
            courseOffline.setVisibility(View.GONE);
        }
        if(serviceType.contains(SERVICETYPE_ASK_ONLINE)){ // 问我形式
            askOnline.setOnClickListener(this);
            rlBottomServerLayout.setVisibility(View.VISIBLE);
            askOnline.setVisibility(View.VISIBLE);
        } else {
            askOnline.setVisibility(View.GONE);
        }
        if(serviceType.contains(SERVICETYPE_ASK_PHONE)){ // 语音咨询
            askPhone.setOnClickListener(this);
            rlBottomServerLayout.setVisibility(View.VISIBLE);
            askPhone.setVisibility(View.VISIBLE);
        } else {
            askPhone.setVisibility(View.GONE);
        }
        // In live mode the ad text goes into the expandable text view and the plain info text is
        // hidden; in the other branch it is the reverse.
        if(serviceType.contains(SERVICETYPE_LIVE)){ // 直播
            liveService.setOnClickListener(this);
            rlBottomServerLayout.setVisibility(View.VISIBLE);
            liveService.setVisibility(View.VISIBLE);
            liveLayout.setVisibility(View.VISIBLE);
            expandAbleText.setVisibility(View.VISIBLE);
            tvTeacherInfo.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(teacherDetail.getAdContent())) {
                expandAbleText.setVisibility(View.VISIBLE);
                expandAbleText.setText(teacherDetail.getAdContent());
            }else {
                expandAbleText.setVisibility(View.GONE);
            }
        } else {
            liveService.setVisibility(View.GONE);
            liveLayout.setVisibility(View.GONE);
            expandAbleText.setVisibility(View.GONE);
            tvTeacherInfo.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(teacherDetail.getAdContent())){
                tvTeacherInfo.setVisibility(View.VISIBLE);
                tvTeacherInfo.setText(teacherDetail.getAdContent());
                // Posted so that the line count is read after the text has been laid out, because
                // getLineCount reports 0 before layout. More than 13 lines gets a 70 dp bottom
                // margin instead of 15 dp.
                tvTeacherInfo.post(new Runnable() {
                    @Override
                    public void run() {
                        int lineCount = tvTeacherInfo.getLineCount();
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        if(lineCount > 13){
                            lp.setMargins(0, Util.dip2px(TeacherDetailNewActivity.this, 15), 0, Util.dip2px(TeacherDetailNewActivity.this, 70));
                            tvTeacherInfo.setLayoutParams(lp);
                        }else {
                            lp.setMargins(0, Util.dip2px(TeacherDetailNewActivity.this, 15), 0, Util.dip2px(TeacherDetailNewActivity.this, 15));
                            tvTeacherInfo.setLayoutParams(lp);
                        }
                    }
                });
            } else {
                tvTeacherInfo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns null or empty into an empty string, so TextView.setText never receives null from here.
     */
    private String setText(String str) {
        return (TextUtils.isEmpty(str)?"":str);
    }
    
    /**
     * Shortens counts of 10000 or more to tens of thousands with one truncated decimal. For 12345,
     * 12345 / 10000 = 1 and 2345 / 1000 = 2, giving "1.2万+". 9999 is returned as "9999".
     */
    private String setNumber(String data) {
        try {
            int i = Integer.parseInt(data);
            if(i < 10000) {
                return i + "";
            } else {
                StringBuilder result = new StringBuilder();
                // 以万为单位，保留一位小数
                return result.append(i / 10000).append(".").append((i % 10000) / 1000).append("万+").toString();
            }
        } catch (Exception e) {
            // Text that cannot be parsed, including values outside the int range, is returned
            // unchanged.
            return data;
        }
    }

    /**
     * Shows up to three non-empty tag names and ignores any after the third. The outer tag layout
     * is made visible whenever the server list is non-empty, even if every name turns out blank.
     */
    private void setUserGoodAt(CmsTeacherSimpleVO vo) {
        if(vo == null) {
            llHotList.setVisibility(View.GONE);
        } else  if(Util.isNullOrEmpty(vo.getList())) {
            llHotList.setVisibility(View.GONE);
        }else {
        	
        	this.findViewById(R.id.layout_usergoodat).setVisibility(View.VISIBLE);
            ArrayList<String> list = new ArrayList<String>();
            for(TeacherGoodVO znGoodVO : vo.getList()) {
                if(!TextUtils.isEmpty(znGoodVO.getGood_name())) {
                    list.add(znGoodVO.getGood_name());
                }
            }
            if(Util.isNullOrEmpty(list)) {
                llHotList.setVisibility(View.GONE);
            }else {
                llHotList.setVisibility(View.VISIBLE);
                // Tag views beyond the list size are not touched, so they keep their layout
                // visibility.
                if(list.size() > 2) {
                    tvHot1.setText(list.get(0));
                    tvHot2.setText(list.get(1));
                    tvHot3.setText(list.get(2));
                    tvHot1.setVisibility(View.VISIBLE);
                    tvHot2.setVisibility(View.VISIBLE);
                    tvHot3.setVisibility(View.VISIBLE);
                } else if(list.size() == 2) {
                    tvHot1.setText(list.get(0));
                    tvHot2.setText(list.get(1));
                    tvHot1.setVisibility(View.VISIBLE);
                    tvHot2.setVisibility(View.VISIBLE);
                } else if(list.size() == 1) {
                    tvHot1.setText(list.get(0));
                    tvHot1.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Handles the live-list response: a new adapter is built from each result, and the bottom view
     * is hidden when the result list is empty.
     */
    private BaseRequestCallback callBack = new BaseRequestCallback(){

        @Override
        public void onSuccess(int code, Object object) {
            if(object != null && object instanceof SearchResultVO) {
            	SearchResultVO vo = (SearchResultVO) object;
            	TeacherLiveListAdapter adapter = new TeacherLiveListAdapter(TeacherDetailNewActivity.this, 
            			vo, false, null);
            	mListView.setAdapter(adapter);
            	if(vo.getResultList().size() == 0) {
            		mBottomView.setVisibility(View.GONE);
            	} else {
            		mBottomView.setVisibility(View.VISIBLE);
            	}
            }
        }

        @Override
        public void onError(int errCode, String errMsg) {
            super.onError(errCode, errMsg);
        }

        @Override
        public void onFinshed(int code, Object object) {
            super.onFinshed(code, object);
        }
    };

    private BaseRequestCallback teacherDetailCallBack = new BaseRequestCallback(){

        @Override
        public void onSuccess(int code, Object object) {
            // A null result leaves the screen untouched; the progress dialog opened in
            // requestTeacherInfo is closed in onFinshed either way.
            teacherDetail = (TeacherDetail) object;
            if(teacherDetail != null) {
                setValue(teacherDetail);
            }
        }

        @Override
        public void onFinshed(int code, Object object) {
            super.onFinshed(code, object);
            dismissProgressDialog();
        }
    };

    /**
     * Applies the outcome of a follow or unfollow request. Which one succeeded is inferred from
     * isFollow as it was before the request, and the local follow table is updated to match.
     */
    private BaseRequestCallback followTeacherCallBack = new BaseRequestCallback(){

        @Override
        public void onSuccess(int code, Object object) {
            // Dismissed here and again in onFinshed; both paths close the dialog shown when the
            // follow icon was clicked.
            dismissProgressDialog();
            if(isFollow) {
                isFollow = false;
                mImageViewFocus.setImageResource(R.drawable.unfollow_myylx_new);
                MetaDbManager.getInstance().deleteFollow(mTeacherId);
                Toast.makeText(TeacherDetailNewActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
            } else {
                isFollow = true;
                mImageViewFocus.setImageResource(R.drawable.teacher_follow_new);
                Toast.makeText(TeacherDetailNewActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                //更新本地已关注老师列表
                MetaDbManager.getInstance().insertOrUpdateFollow(mTeacherId);
            }
        }

        @Override
        public void onError(int errCode, String errMsg) {
            super.onError(errCode, errMsg);
        }

        @Override
        public void onFinshed(int code, Object object) {
            super.onFinshed(code, object);
            dismissProgressDialog();
        }
    };

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.button_back:
                finish();
                break;
            // Each of these three entries shows the toast first and then stops if the teacher is
            // the current user; for anyone else it also sends a popularity request.
            case R.id.layout_course_offline: // 线下课程
            	 ToastUtils.show(this, "您是老师，暂不支持该服务");
				 if(getIdIsMe(mTeacherId)) {
					 return;
				 }
				 addPopularity();
                break;
            case R.id.layout_ask_online: // 问我
            	ToastUtils.show(this, "您是老师，暂不支持该服务");
				if (getIdIsMe(mTeacherId)) {
					return;
				}
				addPopularity();
                break;
            case R.id.layout_ask_phone: // 电话咨询 按钮
            	ToastUtils.show(this, "您是老师，暂不支持该服务");
				if (getIdIsMe(mTeacherId)) {
					return;
				}
				addPopularity();
                break;
            // Opens the follower list only for a logged-in user; when logged out the click does
            // nothing.
            case R.id.class_num:
            	if(GlobalCache.getInstance().isLogin()) {
					Intent intent = new Intent(TeacherDetailNewActivity.this,MyFocusTeachersActivity.class);
					intent.putExtra("teacher", mTeacherId);
					startActivity(intent);
				}
				break;
            case R.id.layout_live: // 直播
                if(GlobalCache.getInstance().isLogin()) {
                    // Reads teacherDetail, which is set only after a successful profile response.
                    // "0" shows a toast, "1" opens the schedule page with a URL built from the H5
                    // base, the teacher id and the token (an empty string when the token is null),
                    // and any other value does nothing.
                    String isPrelive = teacherDetail.getIs_prelive();
                    if ("0".equals(isPrelive)) {
                        Toast.makeText(this, "该老师最近没有课程", Toast.LENGTH_LONG).show();
                    } else if ("1".equals(isPrelive)){
                        String url = HttpUtils_2.H5_ADDRESS + "do/ct/i/?t_id=" + mTeacherId
                                +"&fromid=android&from_type=student&openid="+
                                (GlobalCache.getInstance().getToken()==null?"":GlobalCache.getInstance().getToken());
                        Intent intent = new Intent(this, ScheduleTabActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);

                    }
                }
                break;
            case R.id.layout_comment:
				Intent intent = new Intent(TeacherDetailNewActivity.this,MyPraiseActivity.class);
				intent.putExtra("from_teacherDetail",true);
				intent.putExtra("teacherId", mTeacherId);
				startActivity(intent);
                break;
            case R.id.imageview_fouse:
                // isLogined opens the login screen when logged out, so the click just returns.
                if(!isLogined()) {
                    return;
                }
                // The dialog shown here is dismissed by followTeacherCallBack.
                showProgressDialog();
                // The current follow state picks the endpoint and the status code sent with it.
                if(isFollow) {
                    requestFollowTeacher("api/user/unfollowTeacher/", "01");
                } else {
                    requestFollowTeacher("api/user/followTeacher/", "00");
                }
                break;
            case R.id.imageview_share:
                // InternetConnection returns true when there is no network, so sharing stops after
                // its toast.
                if(InternetConnection()) {
                    break;
                }
                if(TextUtils.isEmpty(mTeacherId)) {
                    break;
                }
                showProgressDialog();
                // Sends a share-info request for this teacher. On success the returned title,
                // text, avatar and URL go to the share utility, and the progress dialog is closed
                // in onFinshed.
                requestShareContent("2", mTeacherId, new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int code, Object object) {
                        if(object != null && object instanceof ShareResponseVO) {
                            ShareResponseVO vo = (ShareResponseVO)object;
                            getmShareUtil().share(TeacherDetailNewActivity.this, vo.getShare_title(),
                                    vo.getShare_info(), vo.getAvater(), vo.getShare_url());
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        super.onError(errCode, errMsg);
                    }

                    @Override
                    public void onFinshed(int code, Object object) {
                        super.onFinshed(code, object);
                        dismissProgressDialog();
                    }
                });
                break;
            case R.id.layout_live_list:
            	// Opens the teacher's full live list, passing the nickname as currently shown and
            	// the teacher id; this requires login.
            	if(isLogined()) {
	            	Intent intent1 = new Intent(TeacherDetailNewActivity.this, TeacherLiveActivity.class);
	            	intent1.putExtra("teacher_nickname", mTextViewNickName.getText().toString());
	            	intent1.putExtra("teacher_id", mTeacherId);
	            	startActivity(intent1);
            	}
                break;
            case R.id.button_live:
            	// Try-see rooms are joined straight away; otherwise room type "2" prompts for a
            	// password first, and any other type joins by room id.
            	if(live != null) {
            		if("1".equals(live.getIs_try_see())) {
            			LiveUtil.judgeCanJoinLiveNew(this, live.getRoom_id(), false);
            			return;
            		}
            		if("2".equals(live.getRoom_type())) {
            			showPasswdRoomDialog();
            		} else {
            			LiveUtil.judgeCanJoinLiveNew(this, live.getRoom_id(), false);
            		}
            	}
                break;
        }
    }

    /**
     * Builds the password prompt for a protected room. The entered password, rather than the room
     * id, is passed to judgeCanJoinLiveNew, together with the true flag.
     */
    private void showPasswdRoomDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.dialog_password_room, null);
		builder.setContentView(view);
		
		builder.setTitle("提示");
		builder.setShowXX(true);
		final EditText etPassword = (EditText)view.findViewById(R.id.et_password);
		etPassword.requestFocus();
		builder.setPositiveButton("进入", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String password = etPassword.getText().toString();
				// An empty password keeps the dialog open and shows a hint toast.
				if(TextUtils.isEmpty(password)) {
					Toast.makeText(TeacherDetailNewActivity.this, "请输入房间密码", Toast.LENGTH_SHORT).show();
					return;
				}
				
				dialog.dismiss();

				LiveUtil.judgeCanJoinLiveNew(TeacherDetailNewActivity.this,
						password, true);
			}
		});
		
		builder.create().show();
		
		// Toggles the soft keyboard 100 ms after the dialog is shown, once the password field has
		// had a chance to take focus.
		mBaseHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS); 
			}
		}, 100);
    }

    /**
     * Returns the login state. When logged out it also starts the login screen, so callers only
     * need to return on false.
     */
    private boolean isLogined(){
        if(GlobalCache.getInstance().isLogin()) {
            return true;
        } else {
            Intent intent = new Intent(TeacherDetailNewActivity.this, LoginActivity.class);
            startActivity(intent);
            return false;
        }
    }

    /**
     * Requests the first page, up to 6 items, of live entries filtered to this teacher's user id
     * from the CMS server; the response goes to callBack.
     */
    private void requestLive() {
        SearchVO query = new SearchVO();
        query.setTag("6");
        query.setPage(1);
        query.setPageSize(6);
        KeyDicVO params = new KeyDicVO();
        params.setSellStatus("1");
        params.setLiveStatus("1,2,3");
        params.setSortType("3");
        params.setUserId(mTeacherId);
        query.setParams(params);
        ZJsonRequest zjsonRequest = ZJsonRequest.getDefault();
        zjsonRequest.setData(query);
        HttpUtils_2.httpPost(TeacherDetailNewActivity.this, "search/data/second",
                HttpUtils_2.SERVER_ADDRESS_CMS, zjsonRequest, callBack);
    }

    private void requestTeacherInfo() {
        // The dialog is dismissed in teacherDetailCallBack.onFinshed.
        showProgressDialog();
        DetailRequest detailRequest = new DetailRequest();
        detailRequest.setUserId(mTeacherId);
        Account account = GlobalCache.getInstance().getAccount();
        // The student id is added only when an account is cached, so logged-out viewers send just
        // the teacher id.
        if(account != null) {
            detailRequest.setStudentId(""+account.getUserId());
        }
        ZJsonRequest zjsonRequest = ZJsonRequest.getDefault();
        zjsonRequest.setData(detailRequest);
        HttpUtils_2.httpPost(TeacherDetailNewActivity.this, "api/teacher/profile/detail/filterPrivacy",
                zjsonRequest, teacherDetailCallBack);
    }
    
    /**
     * Sends a follow or unfollow request to the given endpoint with the given status. Following
     * one's own id is refused with a toast before any request is sent.
     */
    private void requestFollowTeacher(String requestUrl, String status) {
        if (Utils.isMyId(mTeacherId)) {
            ToastUtils.show(this, "关注失败");
            return;
        }

        UserFollowVO entity = new UserFollowVO();
        entity.setUserId(mTeacherId);
        // Reads the account's user id directly; callers reach this only after the login check.
        entity.setCreateUserId(String.valueOf(GlobalCache.getInstance()
                .getAccount().getUserId()));
        entity.setStatus(status);
        ZJsonRequest zjsonRequest = ZJsonRequest.getDefault();
        zjsonRequest.setData(entity);
        HttpUtils_2.httpPost(TeacherDetailNewActivity.this, requestUrl, zjsonRequest, followTeacherCallBack);
    }

    /**
     * Posts a share-info request of the given type for the given user id; the caller supplies the
     * callback.
     */
    private void requestShareContent(String type, String id, BaseRequestCallback callback) {
        SharerRequestVO requestVO = new SharerRequestVO();
        requestVO.setType(type);
        requestVO.setUser_id(id);
        ZJsonRequest zjsonRequest = ZJsonRequest.getDefault();
        zjsonRequest.setData(requestVO);
        HttpUtils_2.httpPost(TeacherDetailNewActivity.this,
                "/api/share/info", zjsonRequest, callback);
    }
    
    /**
     * Returns true, after showing a toast, when there is no network connection, and false when
     * there is one.
     */
    public boolean InternetConnection() {
        if (!NetUtil.isNetConnected(this)) {
            Toast.makeText(this, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
    
    /**
     * Keeps at most one popularity request in flight. It is set before posting and cleared in
     * onFinshed, whether the request succeeded or failed.
     */
    private boolean isRequestAddPopularityIng = false;
	private void addPopularity() {
        // An empty teacher id or a request still pending makes the call a no-op, so repeated taps
        // do not stack requests.
        if(TextUtils.isEmpty(mTeacherId)||isRequestAddPopularityIng) return;
        isRequestAddPopularityIng = true;
        ZJsonRequest zjsonRequest = ZJsonRequest.getDefault();
        // The request body is the bare teacher id string, not a wrapper object.
        zjsonRequest.setData(mTeacherId);
        HttpUtils_2.httpPost(TeacherDetailNewActivity.this, "api/live/update",
                zjsonRequest, new BaseRequestCallback() {
			
			@Override
			public void onSuccess(int responseCode, Object object) {
				
			}

			@Override
			public void onFinshed(int responseCode, Object object) {
				isRequestAddPopularityIng = false;
			}
		});
    }
	/**
	 * 判断当前teacherId与自己的id是否相同
	 */
	private boolean getIdIsMe(String teacherId) {
		// Returns false when no account is cached. Otherwise the numeric user id is compared as a
		// string, and TextUtils.equals also handles a null teacher id.
		Account account=GlobalCache.getInstance().getAccount();
		if (account!=null && TextUtils.equals(""+ account.getUserId(), teacherId)){
			return true;
		}
		return false;
	}
}

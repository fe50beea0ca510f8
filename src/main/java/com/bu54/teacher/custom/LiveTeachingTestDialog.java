/*
 * Shows a popup in a live class where the teacher sets up and sends an in-class quiz, then watches
 * the answers come in. The field viewType holds the mode: 1 shows a form built from fixed option
 * lists, and 2 shows a result view of resultList. In form mode, the send button reads three chosen
 * values and passes them to LiveBusinessHelper. In result mode, the same button switches back to
 * the form. refreshResultView adds each incoming answer's nickname to the matching options and
 * redraws. The Context must be a LiveActivity, because the sizing code casts it to one.
 */
package com.bu54.teacher.custom;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.live.presenters.LiveBusinessHelper;
import com.bu54.teacher.live.presenters.viewinface.LiveBusinessView;
import com.bu54.teacher.live.views.LiveActivity;
import com.bu54.teacher.live.views.customviews.TeachingTestResultView;
import com.bu54.teacher.live.views.customviews.TeachingTestView;
import com.bu54.teacher.net.vo.LiveQuestionResponseVo;
import com.bu54.teacher.net.vo.LiveQuestionResultVo;
import com.bu54.teacher.net.vo.LiveQuestionTypeVo;
import com.bu54.teacher.net.vo.LiveQuestionUserVo;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LiveTeachingTestDialog implements View.OnClickListener{
    private CustomDialog dialog;
    private LinearLayout mContentView;
    private TextView mTextViewTitle;
    private Button mButtonSend;
    private Context mContext;
    /**
     * Stays 0 until the first show call, then holds 1 (form) or 2 (result); it decides what the
     * send button does and whether refreshResultView and showSendButton act at all.
     */
    private int viewType;

    private TeachingTestView mTeachingTestPushView;
    private TeachingTestResultView mTeachingTestResultView;
    private LiveBusinessHelper mLiveBusinessHelper;
    /**
     * Set by showResultView and given by reference to the result view; refreshResultView changes
     * its elements in place before redrawing.
     */
    private ArrayList<LiveQuestionResponseVo> resultList;


    /**
     * Builds the dialog and its views at once, but nothing is shown until showSendVew or
     * showResultView is called.
     */
    public LiveTeachingTestDialog(Context context,LiveBusinessView view) {
        super();
        mLiveBusinessHelper = new LiveBusinessHelper(context,view);
        mContext=context;
        init();
    }
    private void init(){
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        View layout = View.inflate(mContext, R.layout.dialog_live_teachingtest, null);
        builder.setContentView(layout);
        dialog = builder.create();

        dialog.getWindow().setWindowAnimations(R.style.animation_live_teachingtest_dialog);
        builder.setUmengShow("tixingshezhiceng_enter");
        builder.setUmengDismiss("tixingshezhiceng_dismiss");
        // This runs while viewType is still 0, so only the width is set here; the landscape height
        // branch cannot apply yet.
        setDialogLayoutParams();
        initViews(layout);
    }

    /**
     * Scales the window from the screen size, multiplying before dividing in integers: a landscape
     * screen 1280 px wide gives 1280*551/640 = 1102, and in form mode a 720 px height gives
     * 720*330/360 = 660. A portrait screen 1080 px wide gives 1080*280/360 = 840.
     */
    private void setDialogLayoutParams() {
        int orintation = mContext.getResources().getConfiguration().orientation;
        if (orintation == Configuration.ORIENTATION_LANDSCAPE) { //横屏
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = Util.getScreenWidth((LiveActivity)mContext)*551/640;
            if (viewType == 1 ) {
                layoutParams.height = Util.getScreenHeights((LiveActivity)mContext)*330/360;
            }
            dialog.getWindow().setAttributes(layoutParams);
        } else {
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = Util.getScreenWidth((LiveActivity)mContext)*280/360;
            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    private void initViews(View layout) {
        layout.findViewById(R.id.button_close).setOnClickListener(this);
        mButtonSend = (Button) layout.findViewById(R.id.button_send);
        mButtonSend.setOnClickListener(this);
        mTextViewTitle = (TextView) layout.findViewById(R.id.textview_title);
        mContentView = (LinearLayout) layout.findViewById(R.id.layout_content);

        // Scales the send button from a 250x30 base by the global UI height multiple, so a
        // multiple of 2.0 gives 500x60 px.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mButtonSend.getLayoutParams();
        layoutParams.width = (int) (250 * GlobalCache.getInstance().getUiHeightMultiple());
        layoutParams.height = (int) (30 * GlobalCache.getInstance().getUiHeightMultiple());
        mButtonSend.setLayoutParams(layoutParams);
    }

    /**
     * Builds a new TeachingTestView each time, so every return to the form starts again from the
     * default selections instead of the previous choices.
     */
    private void initPushView(){
        mTextViewTitle.setVisibility(View.GONE);
        mButtonSend.setVisibility(View.VISIBLE);
        mTeachingTestPushView = new TeachingTestView(mContext, getTeachingTestPushData());
        mContentView.removeAllViews();
        mContentView.addView(mTeachingTestPushView);
    }

    private void initResultView(){
        // Called again now that viewType is 2, so the window attributes are applied for result
        // mode.
        setDialogLayoutParams();

        mTextViewTitle.setVisibility(View.VISIBLE);
        mButtonSend.setVisibility(View.GONE);

        mTeachingTestResultView = new TeachingTestResultView(mContext, resultList);
        mContentView.removeAllViews();
        mContentView.addView(mTeachingTestResultView);
    }

    /**
     * Three sections, each a map with a "title" and a "list" of choices. Their order (type, option
     * count, time) must match the indices 0, 1 and 2 that onClick reads from the view's result.
     */
    private List<Map<String, Object>> getTeachingTestPushData() {
        List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("title","题型设置");
        map.put("list", getTestType());

        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("title","选项设置");
        map1.put("list", getTestOptions());

        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("title","做题时间");
        map2.put("list", getTestTime());

        list.add(map);
        list.add(map1);
        list.add(map2);

        return list;
    }

    /**
     * Each choice carries a display name, a string value and a status flag that marks the
     * preselected entry; here single choice ("0") is the default.
     */
    private List<Map<String, Object>> getTestType() {
        List<Map<String, Object>> list = new ArrayList<Map<String,Object>>() ;

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name","单选");
        map.put("value","0");
        map.put("status", true);

        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("name","多选");
        map1.put("value","1");
        map1.put("status", false);

        list.add(map);
        list.add(map1);

        return list;
    }

    /**
     * The values "2" to "6" are later parsed with Integer.valueOf into the selected topic count;
     * "2" is preselected.
     */
    private List<Map<String, Object>> getTestOptions() {
        List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name","2个");
        map.put("value","2");
        map.put("status", true);

        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("name","3个");
        map1.put("value","3");
        map1.put("status", false);

        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("name","4个");
        map2.put("value","4");
        map2.put("status", false);

        Map<String, Object> map3 = new HashMap<String, Object>();
        map3.put("name","5个");
        map3.put("value","5");
        map3.put("status", false);

        Map<String, Object> map4 = new HashMap<String, Object>();
        map4.put("name","6个");
        map4.put("value","6");
        map4.put("status", false);

        list.add(map);
        list.add(map1);
        list.add(map2);
        list.add(map3);
        list.add(map4);

        return list;
    }

    /**
     * Values are seconds: 30, 60, 120, 180, 240 and 300, with 30 preselected.
     */
    private List<Map<String, Object>> getTestTime() {
        List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name","30秒");
        map.put("value","30");
        map.put("status", true);

        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("name","1分钟");
        map1.put("value","60");
        map1.put("status", false);

        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("name","2分钟");
        map2.put("value","120");
        map2.put("status", false);

        Map<String, Object> map3 = new HashMap<String, Object>();
        map3.put("name","3分钟");
        map3.put("value","180");
        map3.put("status", false);

        Map<String, Object> map4 = new HashMap<String, Object>();
        map4.put("name","4分钟");
        map4.put("value","240");
        map4.put("status", false);

        Map<String, Object> map5 = new HashMap<String, Object>();
        map5.put("name","5分钟");
        map5.put("value","300");
        map5.put("status", false);

        list.add(map);
        list.add(map1);
        list.add(map2);
        list.add(map3);
        list.add(map4);
        list.add(map5);

        return list;
    }

    public void showSendVew(){
        // Set before initPushView so that a later send tap takes the form branch.
        viewType = 1;
        initPushView();
        show();
    }
    public boolean isShowing(){
        // Reports false when no dialog exists.
        boolean isShowing = false;
        if(dialog != null){
            isShowing = dialog.isShowing();
        }
        return isShowing;
    }

    public void showResultView(ArrayList<LiveQuestionResponseVo> resultList){
        // Stores the caller's list itself, so later refreshes change the caller's objects too.
        this.resultList = resultList;
        viewType = 2;
        initResultView();
        show();
    }

    public void showSendButton(){
        // Only takes effect while the result view is visible; it exposes the button that leads
        // back to the form.
        if(dialog != null && dialog.isShowing() && viewType == 2){
            mButtonSend.setVisibility(View.VISIBLE);
        }
    }

    private void show(){
        // The guard skips show when the dialog is already visible, so switching modes only swaps
        // the content.
        if(dialog!=null&&!dialog.isShowing()){
            dialog.show();
        }
    }

    /**
     * 更新结果界面数据
     * @param liveQuestionResultVo
     */
    public void refreshResultView(LiveQuestionResultVo liveQuestionResultVo) {
        // Answers are ignored unless the result view is up. Each option whose selected_value
        // appears inside the answer's string gets a new user entry holding only the nickname. For
        // example, an answer "AB" against options "A", "B" and "C" adds the user to A and B.
        if(dialog!=null&&dialog.isShowing() && viewType == 2 && mTeachingTestResultView != null){
            String selected_value = liveQuestionResultVo.getSelected_value();
            if (!Util.isNullOrEmpty(resultList) && !TextUtils.isEmpty(selected_value)) {
                for (LiveQuestionResponseVo liveQuestionResponseVo : resultList) {
                    if (selected_value.contains(liveQuestionResponseVo.getSelected_value())) {
                        LiveQuestionUserVo liveQuestionUserVo = new LiveQuestionUserVo();
                        liveQuestionUserVo.setNickname(liveQuestionResultVo.getUser_name());
                        // An option's user list starts as null, so it is created on the first
                        // matching answer.
                        if (liveQuestionResponseVo.getList() == null) {
                            liveQuestionResponseVo.setList(new ArrayList<LiveQuestionUserVo>());
                        }
                        liveQuestionResponseVo.getList().add(liveQuestionUserVo);
                    }
                }
                // Redraws from the whole list each time, not just the changed options.
                mTeachingTestResultView.refreshView(resultList);
            }
        }

    }

    public void close(){
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.button_close:
                if (dialog != null && dialog.isShowing()) {
                    // Dismisses and then cancels; both run only while the dialog is showing.
                    dialog.dismiss();
                    dialog.cancel();
                }
                break;
            case R.id.button_send:
                // The analytics event is logged on every send tap, in either mode.
                MobclickAgent.onEvent(mContext, "tixingshezhiceng_fabutimu_click");
                if (viewType == 1) {
                    LinkedList<String> result = mTeachingTestPushView.getResult();
                    // Nothing is sent unless exactly three values come back, one per section;
                    // otherwise the tap does nothing.
                    if (!Util.isNullOrEmpty(result) && result.size() == 3) {
                        LiveQuestionTypeVo liveQuestionTypeVo = new LiveQuestionTypeVo();
                        String questionTypestr = null;
                        // "0" picks the single-choice title and any other value picks multiple
                        // choice. The title is set now but stays hidden until the result view
                        // shows it.
                        if("0".equalsIgnoreCase(result.get(0))){
                            questionTypestr = "单选题";
                        }else{
                            questionTypestr = "多选题";
                        }
                        mTextViewTitle.setText(questionTypestr);
                        // Integer.valueOf throws NumberFormatException on a non-numeric value; the
                        // values here come from the fixed option lists.
                        liveQuestionTypeVo.setQuestion_type(Integer.valueOf(result.get(0)));
                        liveQuestionTypeVo.setSelected_topic(Integer.valueOf(result.get(1))); //选项个数
                        liveQuestionTypeVo.setTime(Integer.valueOf(result.get(2))); //做题时间

                        // The dialog stays in form mode after sending; it switches to results only
                        // when a caller invokes showResultView.
                        mLiveBusinessHelper.sendTeachingTest(mContext,liveQuestionTypeVo);
                    }

                }else if(viewType == 2){
                    // 跳转到发送界面
                    viewType = 1;
                    // The result view is replaced by a fresh form, while resultList keeps its
                    // data.
                    initPushView();
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Shows one online consultation request at a time from a list passed in by OnlineListActivity,
 * with previous and next paging and a grab button. Reaching the last item loads the next server
 * page and appends it to onlineVos. A successful grab opens or creates a chat conversation, seeds
 * a first system message carrying the teacher's and student's attributes, adds the conversation to
 * MessageManager's online list, starts ChatActivity and closes this screen. On back, the list, the
 * query and the position go back with result code 1002, so the list screen can restore its state.
 * The loadingList and grabbing flags allow at most one list request and one grab request at a
 * time.
 */
package com.bu54.teacher.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.chat.activity.ChatActivity;
import com.bu54.teacher.db.AreaDbHelper;
import com.bu54.teacher.manager.MessageManager;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.OnlineVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.ImageUtil;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.CustomTitle;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class OnlineDetailActivity extends BaseActivity implements
        View.OnClickListener {
    private CustomTitle title;
    private Button prevButton, grabButton;
    Button nextButton;
    private TextView nameText, sexText, ageText, cityText, answerText,
            timeText, goodNameText;
    private ImageView avatarImage;

    /**
     * onCreate replaces these three initial values with the "onlineVos", "vo" and "position"
     * extras. refreshPage and onClick check the list for null before using it.
     */
    ArrayList<OnlineVO> onlineVos = new ArrayList<OnlineVO>();
    private OnlineVO queryVo = new OnlineVO();
    private int position = 0;
    /**
     * Each flag is set just before its request is sent and cleared in both of that request's
     * callbacks.
     */
    boolean loadingList = false, grabbing = false;

    /**
     * Appends a non-empty page and redraws. Example: with 10 items at position 9, the next button
     * is disabled and a page is requested. When 10 more items arrive, the size is 20, position 9
     * is no longer the last item, and both buttons become enabled.
     */
    private BaseRequestCallback listCallback = new BaseRequestCallback() {
        @Override
        public void onSuccess(int statusCode, Object obj) {
            loadingList = false;
            if (obj instanceof ArrayList && onlineVos != null) {
                ArrayList<OnlineVO> vos = (ArrayList<OnlineVO>) obj;
                if (vos.size() > 0) {
                    onlineVos.addAll(vos);
                    refreshPage();
                }
            }
        }

        @Override
        public void onError(int statusCode, String msg) {
            loadingList = false;
            // Rolls back the page that loadNextPage advanced, so the next attempt asks for the
            // same page again.
            queryVo.setPage(queryVo.getPage() - 1);
        }
    };

    private void bindViews() {
        prevButton = (Button) findViewById(R.id.bt_prev);
        nextButton = (Button) findViewById(R.id.bt_next);
        grabButton = (Button) findViewById(R.id.bt_grab_order);
        nameText = (TextView) findViewById(R.id.tv_consult_name);
        avatarImage = (ImageView) findViewById(R.id.tv_consult_avatar);
        sexText = (TextView) findViewById(R.id.tv_consult_sex);
        ageText = (TextView) findViewById(R.id.tv_consult_age);
        cityText = (TextView) findViewById(R.id.tv_consult_area);
        answerText = (TextView) findViewById(R.id.consult_area_intro);
        timeText = (TextView) findViewById(R.id.tv_consult_create_time);
        goodNameText = (TextView) findViewById(R.id.tv_consult_kecheng);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        grabButton.setOnClickListener(this);
    }

    private void grabOrder(final OnlineVO vo) {
        if (!grabbing) {
            showProgressDialog();
            ZJsonRequest request = ZJsonRequest.getDefault();
            // Only the record id is sent; the response is expected to carry the chat id and the
            // student's name and avatars.
            request.setData(vo.getRecordId());
            request.setToken(GlobalCache.getInstance().getToken());
            grabbing = true;
            HttpUtils_2.httpPost(this, "teacher/grab/online",
                    HttpUtils_2.SERVER_ADDRESS_CMS, request,
                    new BaseRequestCallback() {
                        @Override
                        public void onSuccess(int statusCode, Object obj) {
                            grabbing = false;
                            dismissProgressDialog();
                            if (obj instanceof JSONObject) {
                                JSONObject jobj = (JSONObject) obj;
                                Intent intent = new Intent();
                                try {
                                    // getString throws if a key is absent. In that case no chat
                                    // opens and a toast tells the user.
                                    String nim = jobj.getString("imId");
                                    EMConversation conversation = EMChatManager
                                            .getInstance().getConversation(nim);
                                    // A system message is added only to an empty conversation, so
                                    // grabbing the same student again does not repeat it.
                                    if (conversation.getMsgCount() == 0) {
                                        // first contact: put a system message into the new conversation
                                        EMMessage message = EMMessage
                                                .createSendMessage(EMMessage.Type.TXT);
                                        TextMessageBody txtBody = new TextMessageBody(
                                                "【系统消息】\n老师，您好！我是学生，想跟您在线互动交流。");

                                        message.addBody(txtBody);
                                        setMessageAttributes(message, vo);
                                        message.setReceipt(nim);
                                        conversation.addMessage(message);
                                    }
                                    // The conversation goes to the front of the online list only
                                    // if it is in neither list, so a repeated grab does not add it
                                    // twice.
                                    if (MessageManager.getInstance()
                                            .geteMConversationOnline()
                                            .indexOf(conversation) < 0
                                            && MessageManager.getInstance()
                                            .geteMConversationNormal()
                                            .indexOf(conversation) < 0)
                                        MessageManager
                                                .getInstance()
                                                .geteMConversationOnline()
                                                .add(0, conversation);
                                    intent.putExtra(ChatActivity.EXTRA_USER_ID, nim);
                                    intent.putExtra(ChatActivity.EXTRA_USER_NAME,
                                            jobj.getString("userName"));
                                    intent.putExtra(ChatActivity.EXTRA_USER_AVATAR_NEW,
                                            jobj.getString("avatarNew"));
                                    intent.putExtra(ChatActivity.EXTRA_USER_AVATAR, jobj
                                            .getString("avatar"));
                                    intent.setClass(OnlineDetailActivity.this,
                                            ChatActivity.class);
                                    OnlineDetailActivity.this.startActivity(intent);
                                    // Finishing directly rather than through onBackPressed sets no
                                    // result, so OnlineListActivity receives null data and keeps
                                    // its own list.
                                    OnlineDetailActivity.this.finish();
                                } catch (JSONException e) {
                                    // Any missing key among imId, userName, avatarNew and avatar
                                    // lands here. If the key is missing only after the system
                                    // message is added, that message stays in the conversation.
                                    Toast.makeText(OnlineDetailActivity.this, "打开会话失败",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onError(int statusCode, String msg) {
                            grabbing = false;
                            dismissProgressDialog();
                        }
                    });
        }
    }

    /**
     * The tag_ attributes describe the teacher, taken from the cached profile, and the plain ones
     * describe the student from vo. A missing field becomes "", and a missing student sex becomes
     * "M". avatar holds the thumbnail relative address of the same URL that avatar_new stores as
     * is.
     */
    final void setMessageAttributes(EMMessage message, OnlineVO vo) {
        message.setAttribute("type", 20);
        if (GlobalCache.getInstance().getAccount() != null
                && GlobalCache.getInstance().getAccount().getTeacherDetail() != null) {
            message.setAttribute(
                    "tag_avatar_new",
                    GlobalCache.getInstance().getAccount()
                            .getTeacherDetail().getAvatar() == null ? ""
                            : GlobalCache.getInstance().getAccount()
                            .getTeacherDetail().getAvatar());
            message.setAttribute(
                    "tag_avatar",
                    GlobalCache.getInstance().getAccount()
                            .getTeacherDetail().getAvatar() == null ? ""
                            : HttpUtils_2.getThumbnailRelativeAddress(GlobalCache
                            .getInstance().getAccount().getTeacherDetail()
                            .getAvatar()));
            message.setAttribute(
                    "tag_nickname",
                    GlobalCache.getInstance().getAccount()
                            .getTeacherDetail().getNickname() == null ? ""
                            : GlobalCache.getInstance().getAccount()
                            .getTeacherDetail().getNickname());
            message.setAttribute(
                    "tag_gender",
                    GlobalCache.getInstance().getAccount()
                            .getTeacherDetail().getGender() == null ? ""
                            : GlobalCache.getInstance().getAccount()
                            .getTeacherDetail().getGender());
        } else {
            message.setAttribute("tag_avatar_new", "");
            message.setAttribute("tag_avatar", "");
            message.setAttribute("tag_nickname", "");
            message.setAttribute("tag_gender", "");
        }
        message.setAttribute("askId", vo.getRecordId());
        message.setAttribute("role", 1);
        message.setAttribute("avatar_new",
                vo.getHeadUrl() == null ? "" : vo.getHeadUrl());
        message.setAttribute(
                "avatar",
                vo.getHeadUrl() == null ? ""
                        : HttpUtils_2.getThumbnailRelativeAddress(vo.getHeadUrl()));
        message.setAttribute("nickname",
                vo.getConsultName() == null ? "" : vo.getConsultName());
        if (vo.getConsultSex() != null)
            message.setAttribute("gender", vo.getConsultSex());
        else
            message.setAttribute("gender", "M");
        message.setAttribute("tag_role", 2);
        message.setAttribute("user_id", vo.getConsultId());
        message.setAttribute("isRead", "1");
    }

    private void initTitle() {
        title.getleftlay().setOnClickListener(this);
        title.setTitleText("问题详情");
        refreshPage();
    }

    /**
     * Does nothing when the position is past the end or the list is null. With one item, both
     * buttons are disabled. On the last of several items, next is disabled and the following page
     * is fetched. On the first item, previous is disabled. Example: 3 items at position 0 means
     * previous is off and next is on.
     */
    private void refreshPage() {
        if (onlineVos != null && onlineVos.size() > position) {
            OnlineVO vo = onlineVos.get(position);
            nameText.setText(vo.getConsultName());
            if (vo.getConsultSex() != null) {
                sexText.setText(Util.getSex(vo.getConsultSex()));
                ImageUtil.setDefaultImage(avatarImage, vo.getConsultSex(), 1);
            } else {
                sexText.setText("未知");
                ImageUtil.setDefaultImage(avatarImage, "M", 1);
            }
            goodNameText.setText(vo.getGoodName());
            ageText.setText(vo.getConsultAge());

            // An area code stored as the literal text "null" counts as absent. The database lookup
            // runs twice: once to test and once to read the city name.
            if (!TextUtils.isEmpty(vo.getAreaCode())
                    && !"null".equals(vo.getAreaCode())
                    && AreaDbHelper.getInstance().getAreaByCode(
                    vo.getAreaCode()) != null) {
                cityText.setText(AreaDbHelper.getInstance()
                        .getAreaByCode(vo.getAreaCode())
                        .getCityName());
            } else {
                cityText.setText("");
            }

            answerText.setText(vo.getAnswerDesc());
            timeText.setText(vo.getApplyTime());
            // The default avatar set above stays in place when there is no head URL.
            if (vo.getHeadUrl() != null) {
                ImageLoader.getInstance(OnlineDetailActivity.this).DisplayImage(
                        vo.getHeadUrl(), avatarImage);
            }

            if (onlineVos.size() > 1) {
                if (position == onlineVos.size() - 1) {
                    prevButton.setEnabled(true);
                    nextButton.setEnabled(false);
                    nextButton
                            .setTextColor(getResources().getColor(R.color.gray));
                    prevButton
                            .setTextColor(getResources().getColor(R.color.black));
                    // Prefetching happens only when there is more than one item. A single-item
                    // list never loads further pages from here.
                    loadNextPage();
                } else if (position == 0) {
                    prevButton.setEnabled(false);
                    nextButton.setEnabled(true);
                    prevButton
                            .setTextColor(getResources().getColor(R.color.gray));
                    nextButton
                            .setTextColor(getResources().getColor(R.color.black));
                } else {
                    prevButton.setEnabled(true);
                    nextButton.setEnabled(true);
                    prevButton
                            .setTextColor(getResources().getColor(R.color.black));
                    nextButton
                            .setTextColor(getResources().getColor(R.color.black));
                }
            } else {
                prevButton.setEnabled(false);
                nextButton.setEnabled(false);
                prevButton
                        .setTextColor(getResources().getColor(R.color.gray));
                nextButton
                        .setTextColor(getResources().getColor(R.color.gray));
            }
        }
    }

    /**
     * The page number is advanced before the request is sent and stepped back if it fails.
     */
    private void loadNextPage() {
        // While a page is loading, landing on the last item again sends no second request.
        if (!loadingList) {
            queryVo.setPage(queryVo.getPage() + 1);
            ZJsonRequest request = ZJsonRequest.getDefault();
            request.setData(queryVo);
            request.setToken(GlobalCache.getInstance().getToken());
            loadingList = true;
            HttpUtils_2.httpPost(this, "teacher/online/list",
                    HttpUtils_2.SERVER_ADDRESS_CMS, request, listCallback);
        }
    }

    /**
     * Off the UI thread, fetches the user profile only when the cached account or its teacher
     * detail is missing.
     */
    final void startBackgroundTask() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (GlobalCache.getInstance().getAccount() == null
                        || GlobalCache.getInstance().getAccount().getTeacherDetail() == null) {
                    GlobalCache.getInstance().getUserProfileTask(null);
                }
            }
        }).start();
    }

    /**
     * Both buttons start the profile fetch. "Complete now" also opens AuthBaseInfoActivity and
     * closes this page.
     */
    final void showCompleteProfileDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("完善资料");
        builder.setMessage("您需要先完善基本资料，完善资料后才可以抢单哦！");
        builder.setNegativeButton("稍后完善", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startBackgroundTask();
            }
        });
        builder.setPositiveButton("立即完善", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setClass(OnlineDetailActivity.this,
                        AuthBaseInfoActivity.class);
                startActivity(intent);
                startBackgroundTask();
                OnlineDetailActivity.this.finish();
            }
        });
        builder.create().show();
    }

    @Override
    public void finish() {
        MobclickAgent.onEvent(this, "wentixiangqing_back");
        super.finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("vo", queryVo);
        intent.putExtra("onlineVos", onlineVos);
        intent.putExtra("position", position);
        // OnlineListActivity reads these extras when its request code 1001 comes back. ArrayList
        // is Serializable, so pages appended here travel back too.
        setResult(1002, intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_back:
                onBackPressed();
                break;
            case R.id.bt_grab_order:
                if (onlineVos != null && onlineVos.size() > position) {
                    grabOrder(onlineVos.get(position));
                }
                break;
            case R.id.bt_next:
                // The bounds are kept by refreshPage, which disables previous at 0 and next at the
                // last item.
                position++;
                refreshPage();
                break;
            case R.id.bt_prev:
                position--;
                refreshPage();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "wentixiangqing_enter");
        title = new CustomTitle(this, 5);
        title.setContentLayout(R.layout.activity_online_detail);
        setContentView(title.getMViewGroup());

        // These extras are read before bindViews and initTitle, because initTitle calls
        // refreshPage to draw the current item.
        onlineVos = (ArrayList<OnlineVO>) getIntent().getSerializableExtra(
                "onlineVos");
        queryVo = (OnlineVO) getIntent().getSerializableExtra("vo");
        position = getIntent().getIntExtra("position", 0);
        bindViews();
        initTitle();
    }

}

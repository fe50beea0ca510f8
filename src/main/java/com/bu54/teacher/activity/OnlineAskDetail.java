/*
 * Shows one open question and lets the teacher grab it. onCreate reads the passed OnlineVO, hides
 * the paging buttons of the shared layout and fills the fields. The grab button posts the record
 * id, and a JSON answer with the student's chat identity leads to openChat. openChat prepares the
 * conversation and hands over to ChatActivity. The grabbing flag is shared between the click
 * handler and the request callbacks, so a tap while a grab is running is ignored.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.bean.Area;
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
import com.bu54.teacher.view.CustomTitle;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One open question (extra "onlineVo", from the old grab tab OnlineAskItemFragmentOld). Shows it
 * in the layout of OnlineDetailActivity without the paging buttons and grabs it with the same
 * command ("teacher/grab/online" on the CMS server); a grab seeds the chat with a system message
 * and opens ChatActivity, as OnlineDetailActivity does. No result is set, so the list keeps its
 * items (the fragment replaces them only from a result carrying "onlineVos").
 */
public class OnlineAskDetail extends BaseActivity implements View.OnClickListener {
    private CustomTitle title;
    private OnlineVO vo;
    /**
     * This is true from the start of the grab request until its success or error callback. While
     * it is set, grabOrder returns at once and repeated taps send no second request.
     */
    private boolean grabbing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = new CustomTitle(this, 5);
        title.setContentLayout(R.layout.activity_online_detail);
        setContentView(title.getMViewGroup());
        title.setTitleText("问题详情");
        title.getleftlay().setOnClickListener(this);

        findViewById(R.id.bt_prev).setVisibility(View.GONE);
        findViewById(R.id.bt_next).setVisibility(View.GONE);
        findViewById(R.id.bt_grab_order).setOnClickListener(this);

        vo = (OnlineVO) getIntent().getSerializableExtra("onlineVo");
        // Without a question there is nothing to show or grab, so the screen closes before
        // showQuestion reads vo.
        if (vo == null) {
            finish();
            return;
        }
        showQuestion();
    }

    private void showQuestion() {
        ImageView avatarImage = (ImageView) findViewById(R.id.tv_consult_avatar);
        ((TextView) findViewById(R.id.tv_consult_name)).setText(vo.getConsultName());
        TextView sexText = (TextView) findViewById(R.id.tv_consult_sex);
        // A missing sex shows 未知 and the male default avatar. The real head image, if there is
        // one, replaces the default further down.
        if (vo.getConsultSex() != null) {
            sexText.setText(Util.getSex(vo.getConsultSex()));
            ImageUtil.setDefaultImage(avatarImage, vo.getConsultSex(), 1);
        } else {
            sexText.setText("未知");
            ImageUtil.setDefaultImage(avatarImage, "M", 1);
        }
        ((TextView) findViewById(R.id.tv_consult_kecheng)).setText(vo.getGoodName());
        ((TextView) findViewById(R.id.tv_consult_age)).setText(vo.getConsultAge());
        String city = "";
        // Area codes that are empty or the literal text "null" are skipped. A code unknown to the
        // local area table also leaves the city blank.
        if (!TextUtils.isEmpty(vo.getAreaCode()) && !"null".equals(vo.getAreaCode())) {
            Area area = AreaDbHelper.getInstance().getAreaByCode(vo.getAreaCode());
            if (area != null) {
                city = area.getCityName();
            }
        }
        ((TextView) findViewById(R.id.tv_consult_area)).setText(city);
        ((TextView) findViewById(R.id.consult_area_intro)).setText(vo.getAnswerDesc());
        ((TextView) findViewById(R.id.tv_consult_create_time)).setText(vo.getApplyTime());
        if (!TextUtils.isEmpty(vo.getHeadUrl())) {
            ImageLoader.getInstance(this).DisplayImage(vo.getHeadUrl(), avatarImage);
        }
    }

    private void grabOrder() {
        if (grabbing) {
            return;
        }
        grabbing = true;
        showProgressDialog();
        ZJsonRequest request = ZJsonRequest.getDefault();
        // The request body is only the record id. The token names the teacher who grabs the
        // question.
        request.setData(vo.getRecordId());
        request.setToken(GlobalCache.getInstance().getToken());
        HttpUtils_2.httpPost(this, "teacher/grab/online", HttpUtils_2.SERVER_ADDRESS_CMS, request,
                new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int statusCode, Object obj) {
                        grabbing = false;
                        dismissProgressDialog();
                        // An answer that is not a JSON object closes the dialog and does nothing
                        // else. A key missing from the object makes openChat throw JSONException,
                        // which ends in a toast.
                        if (obj instanceof JSONObject) {
                            try {
                                openChat((JSONObject) obj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(OnlineAskDetail.this, "打开会话失败",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(int statusCode, String msg) {
                        grabbing = false;
                        dismissProgressDialog();
                        // The flag is cleared before the base handler runs, so a failed grab can
                        // be tried again.
                        super.onError(statusCode, msg);
                    }
                });
    }

    /** The grab answer holds the student's imId, userName, avatarNew and avatar. */
    private void openChat(JSONObject jobj) throws JSONException {
        String imId = jobj.getString("imId");
        EMConversation conversation = EMChatManager.getInstance().getConversation(imId);
        // Only an empty conversation is seeded, so grabbing for a student who already has messages
        // adds no second system message.
        if (conversation.getMsgCount() == 0) {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            message.addBody(new TextMessageBody("【系统消息】\n老师，您好！我是学生，想跟您在线互动交流。"));
            setMessageAttributes(message);
            message.setReceipt(imId);
            conversation.addMessage(message);
        }
        // The conversation is put first in the online list unless either message list already
        // holds it, which keeps it from appearing twice.
        if (MessageManager.getInstance().geteMConversationOnline().indexOf(conversation) < 0
                && MessageManager.getInstance().geteMConversationNormal().indexOf(conversation) < 0) {
            MessageManager.getInstance().geteMConversationOnline().add(0, conversation);
        }
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra(ChatActivity.EXTRA_USER_ID, imId);
        intent.putExtra(ChatActivity.EXTRA_USER_NAME, jobj.getString("userName"));
        intent.putExtra(ChatActivity.EXTRA_USER_AVATAR_NEW, jobj.getString("avatarNew"));
        intent.putExtra(ChatActivity.EXTRA_USER_AVATAR, jobj.getString("avatar"));
        startActivity(intent);
        // Finishing removes this screen from the back stack, so leaving the chat goes back past
        // the question.
        finish();
    }

    /** Same attributes as OnlineDetailActivity.setMessageAttributes: tag_* the teacher, the rest the student. */
    private void setMessageAttributes(EMMessage message) {
        // askId holds the grabbed record's id. TeacherOnlineRecordDetailIng.findConversation later
        // finds a consult chat by comparing its id with Utils.getAskId of the conversation's last
        // message.
        message.setAttribute("type", 20);
        String avatar = null, nickname = null, gender = null;
        if (GlobalCache.getInstance().getAccount() != null
                && GlobalCache.getInstance().getAccount().getTeacherDetail() != null) {
            avatar = GlobalCache.getInstance().getAccount().getTeacherDetail().getAvatar();
            nickname = GlobalCache.getInstance().getAccount().getTeacherDetail().getNickname();
            gender = GlobalCache.getInstance().getAccount().getTeacherDetail().getGender();
        }
        // Each teacher value becomes an empty string when the cached account or its detail is
        // missing. The short avatar form comes from getThumbnailRelativeAddress applied to the
        // full one.
        message.setAttribute("tag_avatar_new", avatar == null ? "" : avatar);
        message.setAttribute("tag_avatar", avatar == null ? "" : HttpUtils_2.getThumbnailRelativeAddress(avatar));
        message.setAttribute("tag_nickname", nickname == null ? "" : nickname);
        message.setAttribute("tag_gender", gender == null ? "" : gender);
        message.setAttribute("askId", vo.getRecordId());
        message.setAttribute("role", 1);
        message.setAttribute("avatar_new", vo.getHeadUrl() == null ? "" : vo.getHeadUrl());
        message.setAttribute("avatar", vo.getHeadUrl() == null ? ""
                : HttpUtils_2.getThumbnailRelativeAddress(vo.getHeadUrl()));
        message.setAttribute("nickname", vo.getConsultName() == null ? "" : vo.getConsultName());
        // Unlike the other student fields, a missing sex defaults to M rather than to empty, which
        // matches the default avatar shown for the question.
        message.setAttribute("gender", vo.getConsultSex() != null ? vo.getConsultSex() : "M");
        message.setAttribute("tag_role", 2);
        message.setAttribute("user_id", vo.getConsultId());
        message.setAttribute("isRead", "1");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.bt_grab_order:
                grabOrder();
                break;
            default:
                break;
        }
    }
}

/*
 * Shows one consult record and keeps it in step with the server. onCreate reads the record and its
 * list position and binds the views. If a record came, it draws the record with updateUI and then
 * calls requestStatus. When statusCallback finds the record among the changed ones, it copies the
 * new status and read count, saves the record locally, sets the record and position as the
 * activity result and redraws. The chat button opens ChatActivity only when findConversation has
 * found a conversation for the record. OnlineOrderDetail also uses findConversation.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.bean.Area;
import com.bu54.teacher.chat.activity.ChatActivity;
import com.bu54.teacher.db.AreaDbHelper;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.manager.MessageManager;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.OnlineRecord;
import com.bu54.teacher.net.vo.ParamsVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.net.zjson.ZResponse;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.ImageUtil;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.util.Utils;
import com.bu54.teacher.view.CustomTitle;
import com.easemob.chat.EMConversation;
import com.fasterxml.jackson.core.type.TypeReference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Detail of one online consult record (extras "onlineRecord" and "position", from the in-progress
 * and ended tabs of OnlineAskItemFragment). Shows the student and the question, asks the CMS
 * server whether the record's status has changed ("onlineRecord/consult_record/status/list", as
 * OnlineAskFragment does), stores a change locally and opens the record's chat.
 */
public class TeacherOnlineRecordDetailIng extends BaseActivity implements View.OnClickListener {
    private CustomTitle mCustom;
    private ImageView avatarImage;
    private TextView nameText, tagText, statusText, goodNameText, descText, applyTimeText,
            receiveTimeText, payText;
    private Button chatButton;

    private OnlineRecord record;
    /**
     * The record's index in the caller's list, defaulting to 0. It is only echoed back in the
     * result next to the updated record.
     */
    private int position;
    /** The consult chat of this record (its messages carry askId = recordId); null if none. */
    private EMConversation conversation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, 5);
        mCustom.setContentLayout(R.layout.activity_online_record_detail);
        setContentView(mCustom.getMViewGroup());
        mCustom.setTitleText("咨询详情");
        mCustom.getleftlay().setOnClickListener(this);

        record = (OnlineRecord) getIntent().getSerializableExtra("onlineRecord");
        position = getIntent().getIntExtra("position", 0);

        avatarImage = (ImageView) findViewById(R.id.iv_record_avatar);
        nameText = (TextView) findViewById(R.id.tv_record_name);
        tagText = (TextView) findViewById(R.id.tv_record_tag);
        statusText = (TextView) findViewById(R.id.tv_record_status);
        goodNameText = (TextView) findViewById(R.id.tv_record_good_name);
        descText = (TextView) findViewById(R.id.tv_record_desc);
        applyTimeText = (TextView) findViewById(R.id.tv_record_apply_time);
        receiveTimeText = (TextView) findViewById(R.id.tv_record_receive_time);
        payText = (TextView) findViewById(R.id.tv_record_pay);
        chatButton = (Button) findViewById(R.id.bt_record_chat);
        chatButton.setOnClickListener(this);

        // The views are bound before this check. Without a record the screen closes before
        // updateUI or requestStatus can use it.
        if (record == null) {
            finish();
            return;
        }
        updateUI();
        requestStatus();
    }

    private void updateUI() {
        nameText.setText(record.getConsultName());
        String gender = record.getStudent() == null ? null : record.getStudent().getGender();
        ImageUtil.setDefaultImage(avatarImage, gender == null ? "M" : gender, 1);
        if (record.getStudent() != null && !TextUtils.isEmpty(record.getStudent().getAvatar_new())) {
            ImageLoader.getInstance(this).DisplayHeadImage(true, record.getStudent().getAvatar_new(), avatarImage);
        }

        // 性别　年龄　城市
        StringBuilder tag = new StringBuilder(Util.getSex(gender));
        // The age is computed from the child's birthday in yyyy-MM-dd form. A date that cannot be
        // parsed is logged and the age is left out, while the sex and city stay.
        if (record.getAnswer() != null && !TextUtils.isEmpty(record.getAnswer().getChildBirthday())) {
            try {
                tag.append("　").append(Util.getAge(new SimpleDateFormat("yyyy-MM-dd")
                        .parse(record.getAnswer().getChildBirthday()))).append("岁");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(record.getAreaCode()) && !"null".equals(record.getAreaCode())) {
            Area area = AreaDbHelper.getInstance().getAreaByCode(record.getAreaCode());
            if (area != null) {
                tag.append("　").append(area.getCityName());
            }
        }
        tagText.setText(tag.toString());

        statusText.setText(getStatusText(record.getRecordStatus()));
        if (record.getAnswer() != null) {
            goodNameText.setText("咨询科目：" + nvl(record.getAnswer().getAnswerName()));
            descText.setText("问题描述：" + nvl(record.getAnswer().getAnswerDesc()));
        }
        // Times are printed as yyyy-MM-dd HH:mm:ss. Without a receive time, its line is hidden.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        applyTimeText.setText("提问时间：" + (record.getApplyTime() == null ? "" : format.format(record.getApplyTime())));
        if (record.getReceiveTime() != null) {
            receiveTimeText.setVisibility(View.VISIBLE);
            receiveTimeText.setText("接单时间：" + format.format(record.getReceiveTime()));
        } else {
            receiveTimeText.setVisibility(View.GONE);
        }
        // Only the string "1" counts as paid. Any other value, null included, shows 免费咨询.
        payText.setText("1".equals(record.getIsPay()) ? "付费咨询" : "免费咨询");

        // The conversation is looked up again on each redraw, so a status update also refreshes
        // the chat button. An ended record labels the button 查看对话 instead of 进入对话.
        conversation = findConversation(record.getRecordId() + "");
        chatButton.setVisibility(conversation == null ? View.GONE : View.VISIBLE);
        chatButton.setText(record.getRecordStatus() != null && record.getRecordStatus() == OnlineRecord.TYPE_END
                ? "查看对话" : "进入对话");
    }

    private static String nvl(String s) {
        return s == null ? "" : s;
    }

    static String getStatusText(Integer status) {
        // A null status, and any code outside the three known ones, shows an empty label.
        if (status == null) {
            return "";
        }
        switch (status) {
            case OnlineRecord.TYPE_WAIT:
                return "待接单";
            case OnlineRecord.TYPE_ING:
                return "咨询中";
            case OnlineRecord.TYPE_END:
                return "已结束";
            default:
                return "";
        }
    }

    /** The consult conversation whose last message carries askId. */
    static EMConversation findConversation(String askId) {
        // Only the online conversation list is scanned, and only the last message of each
        // conversation is checked. The first match is returned. askId must not be null, since
        // equals is called on it.
        for (EMConversation c : MessageManager.getInstance().geteMConversationOnline()) {
            if (askId.equals(Utils.getAskId(c.getLastMessage()))) {
                return c;
            }
        }
        return null;
    }

    /**
     * Asks for this record if its status is no longer the one shown (same request form as
     * OnlineAskFragment.requestRecordStatus). A change is written to the local store, which the
     * list reloads from when it starts again, and returned as the result.
     */
    private void requestStatus() {
        // No request is sent when the id or the status is missing, or when the record has already
        // ended.
        if (record.getRecordId() == null || record.getRecordStatus() == null
                || record.getRecordStatus() == OnlineRecord.TYPE_END) {
            return;
        }
        ParamsVO params = new ParamsVO();
        params.setIds(record.getRecordId() + "");
        // Together with the id and the shown status, the <> relation makes the reply list the
        // record only when its status differs from the one sent.
        params.setReplation("<>");
        params.setStatus(record.getRecordStatus() + "");
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(params);
        request.setToken(GlobalCache.getInstance().getToken());
        HttpUtils_2.httpPost(this, "onlineRecord/consult_record/status/list",
                HttpUtils_2.SERVER_ADDRESS_CMS, request, statusCallback);
    }

    private BaseRequestCallback statusCallback = new BaseRequestCallback<ArrayList<OnlineRecord>>() {
        @Override
        protected void onSuccess(ZResponse<ArrayList<OnlineRecord>> response) {
            ArrayList<OnlineRecord> list = response == null ? null : response.getData();
            // The reply is ignored when the screen is finishing or the response has no data.
            if (list == null || isFinishing()) {
                return;
            }
            for (OnlineRecord r : list) {
                // Records are matched by equal recordId. The first match is applied and the loop
                // stops.
                if (r.getRecordId() != null && r.getRecordId().equals(record.getRecordId())) {
                    record.setStatus(r.getStatus());
                    record.setReadCount(r.getReadCount());
                    ArrayList<OnlineRecord> update = new ArrayList<OnlineRecord>();
                    update.add(record);
                    // A failed local save is only logged. The result and the redraw still happen,
                    // so the caller gets the change even if the store missed it.
                    try {
                        MetaDbManager.getInstance(TeacherOnlineRecordDetailIng.this).updateOnlineRecords(update);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent data = new Intent();
                    data.putExtra("onlineRecord", record);
                    data.putExtra("position", position);
                    // The result carries the record under the same onlineRecord key the screen was
                    // started with, together with its position.
                    setResult(RESULT_OK, data);
                    updateUI();
                    break;
                }
            }
        }

        @Override
        protected TypeReference<ArrayList<OnlineRecord>> getTypeReference() {
            // The anonymous subclass keeps the generic list type, so the response data is parsed
            // into OnlineRecord objects.
            return new TypeReference<ArrayList<OnlineRecord>>() {
            };
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.bt_record_chat:
                if (conversation != null) {
                    String avatar = record.getStudent() == null ? null : record.getStudent().getAvatar_new();
                    Intent intent = new Intent(this, ChatActivity.class);
                    intent.putExtra(ChatActivity.EXTRA_USER_ID, conversation.getUserName());
                    // A null name and a null avatar become empty strings. The short avatar is
                    // derived only when a full one exists.
                    intent.putExtra(ChatActivity.EXTRA_USER_NAME, nvl(record.getConsultName()));
                    intent.putExtra(ChatActivity.EXTRA_USER_AVATAR_NEW, nvl(avatar));
                    intent.putExtra(ChatActivity.EXTRA_USER_AVATAR,
                            TextUtils.isEmpty(avatar) ? "" : HttpUtils_2.getThumbnailRelativeAddress(avatar));
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
}

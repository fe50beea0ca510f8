/*
 * Shows one paid online-consult order handed in by the caller and makes no request of its own.
 * onCreate binds the views and closes at once when no order was passed. Otherwise it sets a title
 * with the student's name and calls updateUI. updateUI fills the fields and looks up the consult
 * chat by the order's record_id. The chat button is shown, and does anything, only when that
 * lookup finds a conversation.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.bean.Area;
import com.bu54.teacher.chat.activity.ChatActivity;
import com.bu54.teacher.db.AreaDbHelper;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.TproposeMobileVO;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.ImageUtil;
import com.bu54.teacher.util.TextUtil;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomTitle;
import com.easemob.chat.EMConversation;

/**
 * Detail of one paid online-consult order (extra "tproposeMobile" from the order tab of
 * OnlineAskItemFragment; its "position" extra is not needed here). The order list ("get/pay/online_consult") already carries every
 * field and the code names no single-order command, so the screen shows the passed order, as
 * AskPhoneDetailActivity does for phone orders. The order's record_id is the consult record's id:
 * when this device holds that consult's chat, "进入对话" opens it.
 */
public class OnlineOrderDetail extends BaseActivity implements View.OnClickListener {
    private CustomTitle mCustom;
    private ImageView avatarImage;
    private TextView nameText, tagText, statusText, orderNumText, amountText, createTimeText, descText;
    private Button chatButton;

    private TproposeMobileVO data;
    /**
     * This is set once in updateUI. When it is null the chat button is hidden and a click on it
     * does nothing.
     */
    private EMConversation conversation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, 5);
        mCustom.setContentLayout(R.layout.activity_online_order_detail);
        setContentView(mCustom.getMViewGroup());
        mCustom.getleftlay().setOnClickListener(this);

        data = (TproposeMobileVO) getIntent().getSerializableExtra("tproposeMobile");

        avatarImage = (ImageView) findViewById(R.id.iv_order_avatar);
        nameText = (TextView) findViewById(R.id.tv_order_name);
        tagText = (TextView) findViewById(R.id.tv_order_tag);
        statusText = (TextView) findViewById(R.id.tv_order_status);
        orderNumText = (TextView) findViewById(R.id.tv_order_num);
        amountText = (TextView) findViewById(R.id.tv_order_amount);
        createTimeText = (TextView) findViewById(R.id.tv_order_create_time);
        descText = (TextView) findViewById(R.id.tv_order_desc);
        chatButton = (Button) findViewById(R.id.bt_order_chat);
        chatButton.setOnClickListener(this);

        // The views are bound and the click listener is set before this check. Returning here
        // keeps updateUI from ever running on a null order.
        if (data == null) {
            mCustom.setTitleText("咨询订单");
            finish();
            return;
        }
        mCustom.setTitleText("与" + (data.getStudent_name() == null ? "" : data.getStudent_name()) + "的在线咨询");
        updateUI();
    }

    /** Same labels as the order list (OnlineAskTeacherOrderListAdapter). */
    static String getServiceStatusText(String status) {
        // Codes 0, 1 and 2 map to their own labels. Every other value, null included, falls
        // through to 已退费, so an unknown code such as "5" reads as refunded.
        if ("0".equals(status)) {
            return "未回复";
        } else if ("1".equals(status)) {
            return "已回复";
        } else if ("2".equals(status)) {
            return "已完成";
        } else {
            return "已退费";
        }
    }

    private void updateUI() {
        nameText.setText(data.getStudent_name());
        // The default avatar for the gender is set first. It stays when there is no student avatar
        // URL, and otherwise stays until the loader replaces it.
        ImageUtil.setDefaultImage(avatarImage, data.getGender() == null ? "M" : data.getGender(), 1);
        if (!TextUtils.isEmpty(data.getStudent_avatar())) {
            ImageLoader.getInstance(this).DisplayHeadImage(true, data.getStudent_avatar(), avatarImage);
        }
        String tag = Util.getSex(data.getGender());
        // The tag is the sex label, followed by a full-width space and the city. The city is added
        // only when the area code is set, is not the text "null" and is found in the local area
        // table.
        if (!TextUtils.isEmpty(data.getArea_id()) && !"null".equals(data.getArea_id())) {
            Area area = AreaDbHelper.getInstance().getAreaByCode(data.getArea_id());
            if (area != null) {
                tag = tag + "　" + area.getCityName();
            }
        }
        tagText.setText(tag);
        statusText.setText(getServiceStatusText(data.getService_status()));

        // Without an order id the line is hidden, rather than shown with an empty number.
        if (!TextUtils.isEmpty(data.getOrder_id())) {
            orderNumText.setVisibility(View.VISIBLE);
            orderNumText.setText("订单号：" + data.getOrder_id());
        } else {
            orderNumText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.getAmount())) {
            // Only the amount is coloured red. 元 is appended after the coloured span, and the
            // whole line is prefixed with 已支付：. An empty amount shows the prefix alone.
            SpannableStringBuilder fee = TextUtil.setForegroundColor(data.getAmount(), Color.parseColor("#ff5959"));
            fee.append("元");
            amountText.setText(new SpannableStringBuilder("已支付：").append(fee));
        } else {
            amountText.setText("已支付：");
        }
        // Null times and null descriptions print as empty text after their labels.
        createTimeText.setText("预约时间：" + (data.getCreate_time() == null ? "" : data.getCreate_time()));
        descText.setText("问题描述：" + (data.getConsult_desc() == null ? "" : data.getConsult_desc()));

        // An empty record_id skips the lookup, because findConversation calls equals on the id it
        // is given.
        conversation = TextUtils.isEmpty(data.getRecord_id()) ? null
                : TeacherOnlineRecordDetailIng.findConversation(data.getRecord_id());
        chatButton.setVisibility(conversation == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.bt_order_chat:
                if (conversation != null) {
                    String avatar = data.getStudent_avatar();
                    Intent intent = new Intent(this, ChatActivity.class);
                    // The chat peer is the conversation's user name, not a field of the order. The
                    // short avatar comes from getThumbnailRelativeAddress only when a full avatar
                    // exists.
                    intent.putExtra(ChatActivity.EXTRA_USER_ID, conversation.getUserName());
                    intent.putExtra(ChatActivity.EXTRA_USER_NAME, data.getStudent_name() == null ? "" : data.getStudent_name());
                    intent.putExtra(ChatActivity.EXTRA_USER_AVATAR_NEW, avatar == null ? "" : avatar);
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

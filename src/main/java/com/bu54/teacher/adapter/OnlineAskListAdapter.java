package com.bu54.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.chat.utils.SmileUtils;
import com.bu54.teacher.db.AreaDbHelper;
import com.bu54.teacher.manager.MessageManager;
import com.bu54.teacher.net.vo.OnlineRecord;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.ImageUtil;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.util.Utils;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONObject;

public class OnlineAskListAdapter extends BaseAdapter {
    private ArrayList<OnlineRecord> records;
    private Context context;

    public OnlineAskListAdapter(ArrayList<OnlineRecord> records, Context context) {
        this.records = records;
        this.context = context;
    }

    public void setData(ArrayList<OnlineRecord> records) {
        this.records = records;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OnlineAskListHolder holder = null;
        if (convertView == null) {
            holder = new OnlineAskListHolder(this);
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_name);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.sex = (TextView) convertView.findViewById(R.id.tv_sex);
            holder.age = (TextView) convertView.findViewById(R.id.tv_age);
            holder.unread = (TextView) convertView.findViewById(R.id.tv_unread);
            holder.area = (TextView) convertView.findViewById(R.id.tv_area);
            holder.desc = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.answerName = (TextView) convertView.findViewById(R.id.tv_good_name);
            holder.payFlag = (ImageView) convertView.findViewById(R.id.iv_pay_flag);
            convertView.setTag(holder);
        } else {
            holder = (OnlineAskListHolder) convertView.getTag();
        }
        OnlineRecord record = records.get(position);
        holder.title.setText(record.getConsultName());
        if (record.getStudent() != null) {
            ImageUtil.setDefaultImage(holder.avatar, record.getStudent().getGender(), 1);

            if (record.getStudent().getAvatar_new() != null && !"".equals(record.getStudent().getAvatar_new())) {
                ImageLoader.getInstance(context).DisplayHeadImage(true, record.getStudent().getAvatar_new(), holder.avatar);
            }
            holder.sex.setText(Util.getSex(record.getStudent().getGender()));
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if (record.getAnswer() != null) {
            holder.age.setText("");
            if (record.getAnswer().getChildBirthday() != null) {
                try {
                    holder.age.setText(Util.getAge(sdf.parse(record.getAnswer().getChildBirthday())) + "岁");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            holder.desc.setText(record.getAnswer().getAnswerDesc());
            holder.answerName.setText(record.getAnswer().getAnswerName());
        }
        if (TextUtils.isEmpty(record.getAreaCode()) || "null".equals(record.getAreaCode())
                || AreaDbHelper.getInstance().getAreaByCode(record.getAreaCode()) == null) {
            holder.area.setText("");
        } else {
            holder.area.setText(AreaDbHelper.getInstance().getAreaByCode(record.getAreaCode()).getCityName());
        }

        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        holder.time.setText(sdf2.format(record.getApplyTime()));

        if ("1".equals(record.getIsPay())) {
            holder.payFlag.setVisibility(View.VISIBLE);
        } else {
            holder.payFlag.setVisibility(View.GONE);
        }

        // Find the conversation belonging to this record to show its last message and unread count
        boolean hit = false;
        for (EMConversation conversation : MessageManager.getInstance().geteMConversationOnline()) {
            EMMessage lastMessage = conversation.getLastMessage();
            if (lastMessage == null) {
                continue;
            }
            String askId = "";
            try {
                askId = Utils.getAskId(lastMessage);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!(record.getRecordId() + "").equals(askId)) {
                continue;
            }

            if ("1".equals(record.getIsPay())) {
                holder.desc.setText(SmileUtils.getSmiledText(context, buildMessageSummary(lastMessage, context)), TextView.BufferType.SPANNABLE);
            }
            int unreadCount = MessageManager.getInstance().getUnreadCount(conversation);
            if (unreadCount <= 0) {
                holder.unread.setVisibility(View.GONE);
            } else {
                if (unreadCount > 99) {
                    holder.unread.setVisibility(View.VISIBLE);
                    holder.unread.setText("..");
                } else {
                    holder.unread.setVisibility(View.VISIBLE);
                    holder.unread.setText("" + unreadCount);
                }
            }
            hit = true;
            break;
        }

        if (!hit) {
            holder.unread.setVisibility(View.GONE);
        }

        return convertView;
    }

    private String buildMessageSummary(EMMessage message, Context context) {
        String predes = "";
        EMMessage.Type messageType = message.getType();
        switch (messageType) {
            case LOCATION:
                if (message.direct == EMMessage.Direct.RECEIVE) {
                    predes = getResourceString(context, R.string.location_recv);
                    try {
                        predes = String.format(predes, message.getStringAttribute("nickname"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    predes = getResourceString(context, R.string.location_prefix);
                }
                break;
            case IMAGE:
                ImageMessageBody imageMessageBody = (ImageMessageBody) message.getBody();
                predes = getResourceString(context, R.string.picture) + imageMessageBody.getFileName();
                break;
            case VOICE:
                predes = getResourceString(context, R.string.voice);
                break;
            case VIDEO:
                predes = getResourceString(context, R.string.video);
                break;
            case TXT:
                predes = ((TextMessageBody) message.getBody()).getMessage();
                try {
                    int type = message.getIntAttribute("type");
                    if (type != 0 && 10 != type) {
                        JSONObject json = new JSONObject(predes);
                        predes = json.getString("msg");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        int type = Integer.parseInt(message.getStringAttribute("type"));
                        if (type != 0 && 10 != type) {
                            JSONObject json = new JSONObject(predes);
                            predes = json.getString("msg");
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                break;
            case FILE:
                predes = getResourceString(context, R.string.file);
                break;
            default:
                System.err.println("error, unknow type");
        }

        return predes;
    }

    String getResourceString(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}

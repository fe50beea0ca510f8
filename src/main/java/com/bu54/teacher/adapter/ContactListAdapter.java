/*
 * Feeds a contact list whose first two rows are fixed entries built in code, followed by one row
 * per TContact in data. getCount adds those two rows to the list size, and getView maps row p (p ≥
 * 2) to data entry p - 2. With three contacts there are five rows, and row 4 shows data.get(2).
 * setData appends to or replaces the list and redraws. onItemClick must be registered on the list
 * view separately; it turns a tapped row into an Intent for ChatActivity and carries the chat
 * partner's details as extras.
 */
package com.bu54.teacher.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.chat.activity.ChatActivity;
import com.bu54.teacher.net.vo.TContact;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    /**
     * Backing list for the contact rows. getData returns this same object, so a caller that
     * changes it must call notifyDataSetChanged itself.
     */
    List<TContact> data = new ArrayList<TContact>();
    Activity context;

    public ContactListAdapter(Activity context) {
        this.context = context;
    }

    public List<TContact> getData() {
        return data;
    }

    /**
     * A null list empties the rows. Otherwise the entries are appended, after a clear when
     * isNeedClear is true, so paging can add rows while a refresh replaces them. The view is
     * redrawn in both cases.
     */
    public void setData(List<TContact> data, boolean isNeedClear) {
        // Recreates the list if the field was left null, so the clear and addAll below can run.
        if(this.data == null){
            this.data = new ArrayList<TContact>();
        }
        if(data == null) {
            this.data.clear();
            notifyDataSetChanged();
        } else {
            if(isNeedClear){
                this.data.clear();
            }
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // The two fixed rows are always counted, so an empty or null list still yields 2 rows.
        if(data != null)
            return 2 + data.size();
        else {
            return 2;
        }
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // The four child views are inflated and cached only when no recycled row is handed in. A
        // recycled row reuses the holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_list_contact, null);
            holder.mImageViewHead = (ImageView) convertView.findViewById(R.id.imageview_head);
            holder.mImageViewSex = (ImageView) convertView.findViewById(R.id.iv_sex);
            holder.mTextViewNickName = (TextView) convertView.findViewById(R.id.textview_username);
            holder.mTextViewTitle = (TextView) convertView.findViewById(R.id.textview_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows 0 and 1 are fixed entries with a set label and name and a head image from a fixed
        // path. Neither depends on data.
        if(position == 0){
            holder.mTextViewTitle.setVisibility(View.VISIBLE);
            holder.mTextViewTitle.setText("系统消息");
            holder.mTextViewNickName.setText("系统消息");
            holder.mImageViewSex.setVisibility(View.GONE);
            ImageLoader.getInstance(context).DisplayImage(true, true, "/img/xitong1.png",
                    holder.mImageViewHead, 0, true, null);
        } else if(position == 1){
            holder.mTextViewTitle.setVisibility(View.VISIBLE);
            holder.mTextViewTitle.setText("客服");
            holder.mTextViewNickName.setText("老师好客服");
            holder.mImageViewSex.setVisibility(View.GONE);
            ImageLoader.getInstance(context).DisplayImage(true, true, "/img/kefu.png",
                    holder.mImageViewHead, 0, true, null);
            holder.mImageViewSex.setImageResource(R.drawable.icon_weman);
        }else{
            // Visibility is set in every branch because rows are recycled. A view reused from a
            // fixed row would otherwise keep its hidden sex icon.
            holder.mImageViewSex.setVisibility(View.VISIBLE);
            TContact contact = null;
            // Only row 2, the first contact row, shows the section title above the contact group.
            // Later rows hide it.
            if(position == 2){
                holder.mTextViewTitle.setVisibility(View.VISIBLE);
                holder.mTextViewTitle.setText("学生");
            } else {
                holder.mTextViewTitle.setVisibility(View.GONE);
            }
            contact = data.get(position - 2);
            // The gender default is shown first, so the head has a placeholder while DisplayImage
            // loads the avatar into the same view.
            ImageUtil.setDefaultImage(holder.mImageViewHead, contact.getGender(), 1);
            ImageLoader.getInstance(context).DisplayImage(true, true, contact.getAvatar(), holder.mImageViewHead, 150, true, null);
            holder.mTextViewNickName.setText(contact.getNickname());
            // "M" and "F" pick the male or female icon. Any other value, null included, hides the
            // icon.
            if ("M".equals(contact.getGender())) {
                holder.mImageViewSex.setImageResource(R.drawable.icon_man);
                holder.mImageViewSex.setVisibility(View.VISIBLE);
            } else if ("F".equals(contact.getGender())) {
                holder.mImageViewSex.setVisibility(View.VISIBLE);
                holder.mImageViewSex.setImageResource(R.drawable.icon_weman);
            } else {
                holder.mImageViewSex.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // One Intent is built up front and started only by the branches that fill its userId
        // extra. A tap on row 0 starts nothing.
        Intent intent = new Intent(context, ChatActivity.class);

        if(position == 0){

        } else if(position == 1){
            // 去客服聊天页面

            intent.putExtra("userId", "57");
            context.startActivity(intent);
        } else if(position == 2){
            // 小时老师聊天页面
            intent.putExtra("userId", "xiaoshi");
            context.startActivity(intent);
        } else {
            // Rows from 3 on read entry position - 3 and pass its chat user name, nickname, avatar
            // and gender, plus role 1, to ChatActivity.
            TContact contact = data.get(position - 3);
            intent.putExtra("userId", contact.getChatUserName());
            intent.putExtra("nick_name", contact.getNickname());
            intent.putExtra("avatar", contact.getAvatar());
            intent.putExtra("gender", contact.getGender());
            intent.putExtra("role", 1);
            context.startActivity(intent);
        }
    }

    /**
     * Holds the row's child views in the row's tag, so findViewById runs once per inflated row.
     */
    public class ViewHolder {
        public ImageView mImageViewHead;
        public ImageView mImageViewSex;
        public TextView mTextViewNickName;
        public TextView mTextViewTitle;
    }
}

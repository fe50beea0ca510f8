/*
 * Binds the messages of one chat conversation, fetched from MessageManager by the other party's
 * user name, to list rows. The row count is a snapshot taken in the constructor and in refresh, so
 * the list changes size only after refresh runs. Rows split into sent and received layouts and,
 * inside each, by message type. createHolder shows the one content view a type uses and records it
 * as the bubble; getView fills in the time, head, status and long-press handling before each
 * Bu54Message draws its own content through showMessage.
 */
package com.bu54.teacher.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.chat.model.Bu54Conversation;
import com.bu54.teacher.chat.model.Bu54Message;
import com.bu54.teacher.chat.model.CMDMessage;
import com.bu54.teacher.manager.MessageManager;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.ImageUtil;
import com.bu54.teacher.view.CustomDialog;
import com.easemob.chat.EMMessage;
import com.easemob.util.DateUtils;

import java.util.Date;

/**
 * The messages of one chat, oldest first: own messages on the right with their send state,
 * received ones on the left with the other party's head.
 */
public class MessageAdapter extends BaseAdapter {

    /** Told which row was long-pressed. */
    public interface OnItemLongListener {
        void callBack(int position);
    }

    /** The views of one row; which ones are set depends on the message type. */
    public static class ViewHolder {
        /**
         * The view type this row was built for; getView rebuilds the row when the type differs.
         */
        int viewType;
        TextView tvTime;
        ImageView ivHead;
        public ProgressBar pb;
        /** The send-failed icon. */
        public ImageView staus_iv;
        /** Text or address of the message, or the progress label of a picture or file. */
        public TextView tv;
        /** The picture, or the voice icon. */
        public ImageView iv;
        /** The unheard mark of a received voice clip (hidden: the chat client keeps no heard state). */
        public ImageView iv_read_status;
        public LinearLayout ll_container;
        public TextView tv_file_name;
        public TextView tv_file_size;
        public TextView tv_file_download_state;
        /**
         * The content view that gets the long-press listener.
         */
        View bubble;
    }

    /**
     * Number of chat message types. View types below this number are received rows; types from it
     * up to twice it are sent rows.
     */
    private static final int TYPE_COUNT = EMMessage.Type.values().length;

    private final Activity activity;
    private final String username;
    private final String avatar;
    private final LayoutInflater inflater;
    /**
     * Bound to the main thread, so refresh can post work there from other threads.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Bu54Conversation conversation;
    /**
     * Row count as of the last load; getCount returns this number, not the live message count.
     */
    private int count;
    private boolean haveLongItem = true;
    private OnItemLongListener itemLongListener;

    /**
     * @param username the other party's chat user name
     * @param avatar   the other party's head picture; else each message's own is used
     */
    public MessageAdapter(Activity activity, String username, String avatar) {
        this.activity = activity;
        this.username = username;
        this.avatar = avatar;
        this.inflater = LayoutInflater.from(activity);
        // The conversation and its count are loaded at construction, so getCount is valid before
        // any refresh.
        this.conversation = MessageManager.getInstance().getConversation(username);
        this.count = conversation.getMsgCount();
    }

    /**
     * True (the default): a long press anywhere on a row is reported; false: only on the message
     * bubble itself.
     */
    public void setHaveLongItem(boolean haveLongItem) {
        this.haveLongItem = haveLongItem;
    }

    public void setItemLongListener(OnItemLongListener itemLongListener) {
        this.itemLongListener = itemLongListener;
    }

    /** Reloads the messages; may be called from any thread. */
    public void refresh() {
        Runnable reload = new Runnable() {
            @Override
            public void run() {
                conversation = MessageManager.getInstance().getConversation(username);
                count = conversation.getMsgCount();
                notifyDataSetChanged();
            }
        };
        // Adapter changes are applied on the main thread. Called there, the reload runs at once;
        // called from another thread, it is posted to the main looper and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            reload.run();
        } else {
            handler.post(reload);
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Bu54Message getItem(int position) {
        return conversation.getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Every message type gets a sent variant and a received variant, matching the offset added
        // in getItemViewType.
        return TYPE_COUNT * 2;
    }

    @Override
    public int getItemViewType(int position) {
        Bu54Message message = getItem(position);
        if (message == null) {
            // A missing message gets type 0, a received row of the first type, which getView then
            // hides.
            return 0;
        }
        int type = message.getMessage().getType().ordinal();
        // Example: a received message whose type has ordinal 2 gets view type 2, and a sent one
        // gets TYPE_COUNT + 2; createHolder recovers the type as (TYPE_COUNT + 2) % TYPE_COUNT =
        // 2.
        return message.isSelf() ? TYPE_COUNT + type : type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Bu54Message message = getItem(position);
        int viewType = getItemViewType(position);
        ViewHolder holder = convertView == null ? null : (ViewHolder) convertView.getTag();
        // A recycled row is reused only if it was built for the same view type, because the sent
        // and received layouts and the visible content view differ by type.
        if (holder == null || holder.viewType != viewType) {
            convertView = inflater.inflate(viewType >= TYPE_COUNT ? R.layout.row_sent_message
                    : R.layout.row_received_message, parent, false);
            holder = createHolder(convertView, viewType);
            convertView.setTag(holder);
        }
        // A missing message still needs a row object, so it gets a hidden one.
        if (message == null) {
            convertView.setVisibility(View.GONE);
            return convertView;
        }
        convertView.setVisibility(View.VISIBLE);

        // The message decides from the previous message whether it shows a timestamp; it is given
        // null for the first row or when that previous message is missing.
        message.setHasTime(position == 0 || getItem(position - 1) == null ? null
                : getItem(position - 1).getMessage());
        if (message.getHasTime()) {
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvTime.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
        } else {
            holder.tvTime.setVisibility(View.GONE);
        }
        showHead(holder.ivHead, message);

        // Received rows hide send progress and the failed icon before showMessage runs; on sent
        // rows these are left as showMessage sets them.
        if (!message.isSelf()) {
            holder.pb.setVisibility(View.GONE);
            holder.staus_iv.setVisibility(View.GONE);
        }
        if (message instanceof CMDMessage) {
            // Command messages put their summary into the content view as spannable text before
            // showMessage runs.
            holder.tv.setText(message.getSummary(activity), TextView.BufferType.SPANNABLE);
        }
        message.showMessage(activity, this, holder);

        // Listeners are set on every bind because a recycled row may now show another message at
        // another position.
        holder.staus_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmResend(message);
            }
        });
        View.OnLongClickListener longClick = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongListener != null) {
                    itemLongListener.callBack(position);
                    // The press is consumed only when a listener is set; otherwise the default
                    // long-press handling goes on.
                    return true;
                }
                return false;
            }
        };
        holder.bubble.setOnLongClickListener(longClick);
        convertView.setOnLongClickListener(haveLongItem ? longClick : null);
        if (!haveLongItem) {
            // Setting a long-click listener, even a null one, marks the view long-clickable, so
            // that is turned off explicitly here.
            convertView.setLongClickable(false);
        }
        return convertView;
    }

    private ViewHolder createHolder(View row, int viewType) {
        ViewHolder holder = new ViewHolder();
        holder.viewType = viewType;
        holder.tvTime = (TextView) row.findViewById(R.id.tv_timestamp);
        holder.ivHead = (ImageView) row.findViewById(R.id.iv_userhead);
        holder.pb = (ProgressBar) row.findViewById(R.id.pb_sending);
        holder.staus_iv = (ImageView) row.findViewById(R.id.msg_status);
        TextView content = (TextView) row.findViewById(R.id.tv_chatcontent);
        View picture = row.findViewById(R.id.rl_picture);
        View file = row.findViewById(R.id.ll_file_container);
        ImageView voice = (ImageView) row.findViewById(R.id.iv_voice);
        // All four content views start hidden, and the switch shows the single one this type uses.
        content.setVisibility(View.GONE);
        picture.setVisibility(View.GONE);
        file.setVisibility(View.GONE);
        voice.setVisibility(View.GONE);
        holder.iv_read_status = (ImageView) row.findViewById(R.id.iv_unread_voice);
        holder.iv_read_status.setVisibility(View.GONE);

        // The modulo drops the sent offset, so sent and received rows of one type get the same
        // content view.
        EMMessage.Type type = EMMessage.Type.values()[viewType % TYPE_COUNT];
        switch (type) {
            case IMAGE:
            case VIDEO:
                picture.setVisibility(View.VISIBLE);
                holder.iv = (ImageView) row.findViewById(R.id.iv_sendPicture);
                holder.tv = (TextView) row.findViewById(R.id.percentage);
                holder.bubble = picture;
                break;
            case FILE:
                file.setVisibility(View.VISIBLE);
                holder.ll_container = (LinearLayout) file;
                holder.tv_file_name = (TextView) row.findViewById(R.id.tv_file_name);
                holder.tv_file_size = (TextView) row.findViewById(R.id.tv_file_size);
                holder.tv_file_download_state = (TextView) row.findViewById(R.id.tv_file_state);
                holder.tv = (TextView) row.findViewById(R.id.percentage_file);
                holder.bubble = file;
                break;
            case VOICE:
                voice.setVisibility(View.VISIBLE);
                holder.iv = voice;
                holder.tv = content;
                holder.bubble = voice;
                break;
            default:
                // text, location, command
                content.setVisibility(View.VISIBLE);
                holder.tv = content;
                holder.bubble = content;
                break;
        }
        return holder;
    }

    private void showHead(ImageView iv, Bu54Message message) {
        String head;
        String gender;
        if (message.isSelf()) {
            // Own messages use the logged-in teacher's avatar and gender from GlobalCache, or none
            // when no account or detail is cached.
            head = null;
            gender = null;
            if (GlobalCache.getInstance().getAccount() != null
                    && GlobalCache.getInstance().getAccount().getTeacherDetail() != null) {
                head = GlobalCache.getInstance().getAccount().getTeacherDetail().getAvatar();
                gender = GlobalCache.getInstance().getAccount().getTeacherDetail().getGender();
            }
        } else {
            // The avatar given to the constructor wins; when it is empty, each message supplies
            // its own.
            head = TextUtils.isEmpty(avatar) ? message.getAvatar(conversation) : avatar;
            gender = message.getGender();
        }
        if (TextUtils.isEmpty(head)) {
            // With no picture, a default image chosen by gender is shown.
            ImageUtil.setDefaultImage(iv, gender);
        } else {
            ImageLoader.getInstance(activity).DisplayImage(true, true, head, iv, 150, true, null);
        }
    }

    private void confirmResend(final Bu54Message message) {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setMessage("重发该消息？");
        builder.setPositiveButton("重发", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The list is refreshed after resending so the row redraws with the message's new
                // send state.
                message.resendMsg();
                refresh();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }
}

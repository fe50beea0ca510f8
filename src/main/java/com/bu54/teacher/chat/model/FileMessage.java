/*
 * Wraps a file attachment message. One constructor wraps an existing SDK message; the other builds
 * an outgoing FILE message from a local path and stamps profile attributes through setAttributes.
 * showMessage fills in the name and size. It makes the row open the local file, or
 * ShowNormalFileActivity with the body if the file is absent. For sent messages it hands over to
 * showStatus. showStatus draws a final state, polls progress with a timer while in progress, or
 * starts the send for any other status.
 */
package com.bu54.teacher.chat.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.MessageAdapter;
import com.bu54.teacher.adapter.MessageAdapter.ViewHolder;
import com.bu54.teacher.chat.activity.ShowNormalFileActivity;
import com.bu54.teacher.chat.utils.SmileUtils;
import com.bu54.teacher.util.TextFormater;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.Direct;
import com.easemob.chat.EMMessage.Status;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.util.FileUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class FileMessage extends Bu54Message {
    private static final String TAG = "ImageMessage";


    public FileMessage(EMMessage message) {
        this.message = message;
    }

	/**
	 * The argument order differs from setAttributes, which takes the avatar before the nickname;
	 * the call below passes them in the order setAttributes expects.
	 */
	public FileMessage(String filePath, String to, int type,
			String tag_nick_name, String tag_avatar_new, String tag_gender, int role) {
		message = EMMessage.createSendMessage(EMMessage.Type.FILE);
		message.setReceipt(to);

		NormalFileMessageBody body = new NormalFileMessageBody(new File(
				filePath)); // 文件的路径

		message.addBody(body);
		setAttributes(type, tag_avatar_new, tag_nick_name, tag_gender, role);
	}
	
    @Override
	public void showMessage(final Activity activity,
			final MessageAdapter adapter, final ViewHolder holder) {
    	final NormalFileMessageBody fileMessageBody = (NormalFileMessageBody) message.getBody();
    	final String filePath = fileMessageBody.getLocalUrl();
    	holder.tv_file_name.setText(fileMessageBody.getFileName());
    	holder.tv_file_size.setText(TextFormater.getDataSize(fileMessageBody.getFileSize()));
    	// filePath is captured when the row is bound, but existence is checked on each click, so a
    	// file downloaded later opens directly instead of going to the download screen.
    	holder.ll_container.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				File file = new File(filePath);
                if (file.exists()) {
                	FileUtils.openFile(file, activity);
				} else {
                    activity.startActivity(new Intent(activity, ShowNormalFileActivity.class).putExtra("msgbody", fileMessageBody));
                }
			}
		});
    	
        /**
         * 如果是接收的消息，显示文件在本地是否存在
         */
        if (message.direct == Direct.RECEIVE) {
        	System.err.println("it is receive msg");
        	// Download state is judged only by whether the local file exists when the row is
        	// bound; it is not refreshed while the row stays on screen.
        	if(new File(filePath).exists()){
        		holder.tv_file_download_state.setText("已下载");
        	}else{
        		holder.tv_file_download_state.setText("未下载");
        	}
        }else{
            /**
    	     * 消息是发送的
    	     */
        	showStatus(activity, adapter, holder);
        }
    }

    @Override
    public void showStatus(final Activity activity, MessageAdapter adapter,
			final ViewHolder holder) {
        switch (message.status) {
        case SUCCESS://消息发送成功
            holder.pb.setVisibility(View.INVISIBLE);
            holder.tv.setVisibility(View.INVISIBLE);
            holder.staus_iv.setVisibility(View.INVISIBLE);
            break;
        case FAIL://消息发送失败
            holder.pb.setVisibility(View.INVISIBLE);
            holder.tv.setVisibility(View.INVISIBLE);
            holder.staus_iv.setVisibility(View.VISIBLE);
            break;
        case INPROGRESS:
            //重用此view的时候保留原来的Timer
            if (timers.containsKey(message.getMsgId())) {
                return;
            }
            //开启计时器
            final Timer timer = new Timer();
            timers.put(message.getMsgId(), timer);
            // The timer fires immediately and then every 500 ms, copying message.progress into the
            // label and keeping the spinner visible. Once the status becomes SUCCESS or FAIL, it
            // hides the progress views and cancels itself; FAIL also shows the status icon and a
            // toast.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {

                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            holder.pb.setVisibility(View.VISIBLE);
                            holder.tv.setVisibility(View.VISIBLE);
                            holder.staus_iv.setVisibility(View.INVISIBLE);
                            holder.tv.setText(message.progress + "%");
                            if (message.status == Status.SUCCESS) {
                                holder.pb.setVisibility(View.INVISIBLE);
                                holder.tv.setVisibility(View.INVISIBLE);
                                timer.cancel();
                            } else if (message.status == Status.FAIL) {
                                holder.pb.setVisibility(View.INVISIBLE);
                                holder.tv.setVisibility(View.INVISIBLE);
                                holder.staus_iv.setVisibility(View.VISIBLE);
                                Toast.makeText(activity, activity.getString(R.string.send_fail)+activity.getString(R.string.connect_failuer_toast), Toast.LENGTH_SHORT).show();
                                timer.cancel();
                            }

                        }
                    });

                }
            }, 0, 500);
            break;
        // Covers CREATE, the status resendMsg sets, so binding a message in that state starts the
        // send through sendMsgInBackground.
        default:
            //将消息发送出去
        	sendMsgInBackground(activity, adapter, holder);
            break;
        }
    }


    @Override
    public Spannable getSummary(Context context) {
        // Both the summary and the digest are the localized file label, independent of the file's
        // name or size.
        return SmileUtils.getSmiledText(context, getStrng(context, R.string.file));
    }

    @Override
    public String getMessageDigest(Context context) {
        if (message == null) {
            return "";
        }
        return getStrng(context, R.string.file);
    }
    
    @Override
    public void save() {
    }

}

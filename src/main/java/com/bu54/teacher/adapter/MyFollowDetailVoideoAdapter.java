/*
 * Lays out live-room entries two per list row, as a left cell and a right cell. Each cell shows a
 * status label, cover, host avatar, title, host nickname, watcher count and tag. getCount and
 * getItem turn the flat list into pairs, and getView fills one or both cells from the pair. A tap
 * on a cell by a logged-in user goes to setLiveJump. That method either starts the player, checks
 * whether the room can be joined, or opens a password dialog that shows the soft keyboard after a
 * short delay.
 */
package com.bu54.teacher.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.live.utils.LiveUtil;
import com.bu54.teacher.manager.LoginManager;
import com.bu54.teacher.net.vo.LiveOnlineVO;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.ImageUtil;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CircleImageView;
import com.bu54.teacher.view.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFollowDetailVoideoAdapter extends BaseAdapter {

    List<LiveOnlineVO> data = new ArrayList<LiveOnlineVO>();

    /**
     * Held as BaseActivity rather than a plain Context because the password dialog uses its layout
     * inflater and mBaseHandler.
     */
    BaseActivity context;

    public MyFollowDetailVoideoAdapter(BaseActivity context) {
        super();
        this.context = context;
    }

    public List<LiveOnlineVO> getData() {
        return data;
    }

    public void setData(List<LiveOnlineVO> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (!Util.isNullOrEmpty(getData())) {
            // Rows hold two entries each, so the count is the list size divided by two, rounded
            // up. For example, 4 entries give 2 rows and 5 give 5/2 + 1 = 3 rows.
            if (getData().size() % 2 == 0) {
                return getData().size() / 2;
            } else {
                return getData().size() / 2 + 1;
            }
        }
        return 0;
    }

    @Override
    public Map<String, LiveOnlineVO> getItem(int position) {
        if (!Util.isNullOrEmpty(getData())) {
            Map<String, LiveOnlineVO> map = new HashMap<String, LiveOnlineVO>();
            map.put("v1", getData().get(position * 2));
            if (position * 2 + 1 < getData().size()) {
                map.put("v2", getData().get(position * 2 + 1));
            }
            return map;
        }
        return null;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderVideo holder;
        if (convertView == null) {
            holder = new ViewHolderVideo();

            convertView = LayoutInflater.from(context).inflate(R.layout.follow_detail_video_list, null);
            holder.ivVideoLiveIcon = (ImageView) convertView.findViewById(R.id.ivvideo_live_icon);
            holder.tvVideoStatus = (TextView) convertView.findViewById(R.id.tvvideo_status);
            holder.tvVideoTitle = (TextView) convertView.findViewById(R.id.tvvideo_title);
            holder.tvVideoUsername = (TextView) convertView.findViewById(R.id.tvvideo_username);
            holder.tvVideoWatchCount = (TextView) convertView.findViewById(R.id.tvvideo_watchcount);
            holder.tvVideoMajor = (TextView) convertView.findViewById(R.id.tvvideo_major);
            holder.ivvideoUserIcon = (CircleImageView) convertView.findViewById(R.id.ivvideo_usericon);
            holder.ll_layout_0 = (LinearLayout) convertView.findViewById(R.id.ll_layout_0);

            holder.ivVideoLiveIcon1 = (ImageView) convertView.findViewById(R.id.ivvideo_live_icon1);
            holder.tvVideoStatus1 = (TextView) convertView.findViewById(R.id.tvvideo_status1);
            holder.tvVideoTitle1 = (TextView) convertView.findViewById(R.id.tvvideo_title1);
            holder.tvVideoUsername1 = (TextView) convertView.findViewById(R.id.tvvideo_username1);
            holder.tvVideoWatchCount1 = (TextView) convertView.findViewById(R.id.tvvideo_watchcount1);
            holder.tvVideoMajor1 = (TextView) convertView.findViewById(R.id.tvvideo_major1);
            holder.ivvideoUserIcon1 = (CircleImageView) convertView.findViewById(R.id.ivvideo_usericon1);
            holder.ll_layout_1 = (LinearLayout) convertView.findViewById(R.id.ll_layout_1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderVideo) convertView.getTag();
        }
        // Reached only after getCount reported rows, so the map holds at least "v1".
        Map<String, LiveOnlineVO> map = getItem(position);
        if (null != map) {
            final LiveOnlineVO lolVO1 = map.get("v1");
            // Status codes pick a label: "1" gives 预播 (upcoming), "3" 录播 (recorded), "2" 直播
            // (live), "5" 已取消 (cancelled) and "6" 已过期 (expired). An empty status leaves the text
            // as it was.
            final String status = lolVO1.getStatus();
            if (!TextUtils.isEmpty(status)) {
                if ("1".equals(status)) {
                    holder.tvVideoStatus.setText("预播");
                } else if ("3".equals(status)) {
                    holder.tvVideoStatus.setText("录播");
                } else if ("2".equals(status)) {
                    holder.tvVideoStatus.setText("直播");
                } else if ("5".equals(status)) {
                    holder.tvVideoStatus.setText("已取消");
                } else if ("6".equals(status)) {
                    holder.tvVideoStatus.setText("已过期");
                }
            }

            if (!TextUtils.isEmpty(lolVO1.getLive_cover())) {
                // An empty cover URL clears the image so a recycled row does not show the previous
                // cover.
                ImageLoader.getInstance(context).DisplayImage(true, lolVO1.getLive_cover(), holder.ivVideoLiveIcon, 500);
            } else {
                holder.ivVideoLiveIcon.setImageDrawable(null);
            }
            String headUrl = lolVO1.getHeadUrl();
            if (!TextUtils.isEmpty(headUrl)) {
                ImageLoader.getInstance(context).DisplayHeadImage(true, headUrl, holder.ivvideoUserIcon);
            } else {
                // Without a head URL, a default avatar is chosen from the host's gender string.
                ImageUtil.setDefaultImage(holder.ivvideoUserIcon, lolVO1.getGenderStr());
            }
            String title = lolVO1.getO_title();
            if (!TextUtils.isEmpty(title)) {
                holder.tvVideoTitle.setText(title);
            } else {
                holder.tvVideoTitle.setText("");
            }
            String nickname = lolVO1.getUser_nickname();
            if (!TextUtils.isEmpty(nickname)) {
                holder.tvVideoUsername.setText(nickname);
            } else {
                holder.tvVideoUsername.setText("");
            }
            String person_num = lolVO1.getPerson_num();
            if (!TextUtils.isEmpty(person_num)) {
                holder.tvVideoWatchCount.setText(person_num);
            } else {
                holder.tvVideoWatchCount.setText("");
            }
            String famousTag = lolVO1.getFamousTag();
            if (!TextUtils.isEmpty(famousTag)) {
                holder.tvVideoMajor.setText(famousTag);
            } else {
                holder.tvVideoMajor.setText("");
            }

            // Only logged-in users can open a room; for anyone else the tap does nothing.
            holder.ll_layout_0.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (LoginManager.getInstance().isLogin()) {
                        setLiveJump(lolVO1);
                    }
                }
            });

            // A map of size 2 means this row has a right-hand entry, and it is filled exactly like
            // the left cell.
            if (map.size() == 2) {
                holder.ll_layout_1.setVisibility(View.VISIBLE);
                final LiveOnlineVO lolVO2 = map.get("v2");
                String status1 = lolVO2.getStatus();
                if (!TextUtils.isEmpty(status1)) {
                    if ("1".equals(status1)) {
                        holder.tvVideoStatus1.setText("预播");
                    } else if ("3".equals(status1)) {
                        holder.tvVideoStatus1.setText("录播");
                    } else if ("2".equals(status1)) {
                        holder.tvVideoStatus1.setText("直播");
                    } else if ("5".equals(status1)) {
                        holder.tvVideoStatus1.setText("已取消");
                    } else if ("6".equals(status1)) {
                        holder.tvVideoStatus1.setText("已过期");
                    }
                }
                if (!TextUtils.isEmpty(lolVO2.getLive_cover())) {
                    ImageLoader.getInstance(context).DisplayImage(true, lolVO2.getLive_cover(),
                            holder.ivVideoLiveIcon1, 500);
                } else {
                    holder.ivVideoLiveIcon1.setImageDrawable(null);
                }
                String headUrl1 = lolVO2.getHeadUrl();
                if (!TextUtils.isEmpty(headUrl1)) {
                    ImageLoader.getInstance(context).DisplayHeadImage(true, headUrl1, holder.ivvideoUserIcon1);
                } else {
                    ImageUtil.setDefaultImage(holder.ivvideoUserIcon1, lolVO2.getGenderStr());
                }
                String title1 = lolVO2.getO_title();
                if (!TextUtils.isEmpty(title1)) {
                    holder.tvVideoTitle1.setText(title1);
                } else {
                    holder.tvVideoTitle1.setText("");
                }
                String nickname1 = lolVO2.getUser_nickname();
                if (!TextUtils.isEmpty(nickname1)) {
                    holder.tvVideoUsername1.setText(nickname1);
                } else {
                    holder.tvVideoUsername1.setText("");
                }
                String person_num1 = lolVO2.getPerson_num();
                if (!TextUtils.isEmpty(person_num1)) {
                    holder.tvVideoWatchCount1.setText(person_num1);
                } else {
                    holder.tvVideoWatchCount1.setText("");
                }
                String famousTag1 = lolVO2.getFamousTag();
                if (!TextUtils.isEmpty(famousTag1)) {
                    holder.tvVideoMajor1.setText(famousTag1);
                } else {
                    holder.tvVideoMajor1.setText("");
                }

                holder.ll_layout_1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (LoginManager.getInstance().isLogin()) {
                            setLiveJump(lolVO2);
                        }
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the right cell's width, so a lone last entry
                // stays in the left column at the same size.
                holder.ll_layout_1.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Does nothing when the status is empty. Status "3" opens the player straight away with the
     * whole entry. For other statuses, a try-see flag of "1" goes to the join check with the room
     * id. Without that flag, room type "2" opens the password dialog and any other room type goes
     * to the join check.
     */
    public void setLiveJump(LiveOnlineVO lolVO) {
        if (!TextUtils.isEmpty(lolVO.getStatus())) {
            if ("3".equals(lolVO.getStatus())) {
                LiveUtil.startLivePlayer(context, lolVO);
            } else {
                if ("1".equals(lolVO.getIs_try_see())) {
                    LiveUtil.judgeCanJoinLiveNew(context, lolVO.getRoom_id(), false);
                } else {
                    // "room_type":2输入密码进入播放页
                    if ("2".equals(lolVO.getRoom_type())) {
                        showPasswdRoomDialog();
                    } else {
                        LiveUtil.judgeCanJoinLiveNew(context, lolVO.getRoom_id(), false);
                    }
                }
            }
        }
    }

    /**
     * Builds a CustomDialog around the password layout, focuses its input and shows it. The "进入"
     * button runs the join check with the typed text.
     */
    private void showPasswdRoomDialog() {

        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        View v = context.getLayoutInflater().inflate(R.layout.dialog_password_room, null);
        builder.setContentView(v);
        builder.setTitle("提示");
        builder.setShowXX(true);
        final EditText etPassword = (EditText) v.findViewById(R.id.et_password);
        // Focus is requested before showing, so the keyboard toggled below types into this field.
        etPassword.requestFocus();
        builder.setPositiveButton("进入", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                String password = etPassword.getText().toString();
                // dismiss is called only after a password is typed. An empty field shows a short
                // toast.
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(context, "请输入房间密码", Toast.LENGTH_SHORT).show();
                } else {
                    arg0.dismiss();
                    LiveUtil.judgeCanJoinLiveNew(context, password, true);
                }
            }
        });
        builder.create().show();

        // Posted 100 ms after show() so the dialog window is up and focused before the soft
        // keyboard is toggled. toggleSoftInput flips the keyboard's visibility instead of forcing
        // it open.
        context.mBaseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, each covering two entries.
        return position;
    }

    /**
     * Two sets of cached views. The unsuffixed fields fill the left cell from "v1", and the fields
     * ending in 1 fill the right cell from "v2".
     */
    private class ViewHolderVideo {

        ImageView ivVideoLiveIcon;

        TextView tvVideoStatus;

        TextView tvVideoTitle;

        TextView tvVideoUsername;

        TextView tvVideoWatchCount;

        TextView tvVideoMajor;

        CircleImageView ivvideoUserIcon;

        LinearLayout ll_layout_0;

        ImageView ivVideoLiveIcon1;

        TextView tvVideoStatus1;

        TextView tvVideoTitle1;

        TextView tvVideoUsername1;

        TextView tvVideoWatchCount1;

        TextView tvVideoMajor1;

        CircleImageView ivvideoUserIcon1;

        LinearLayout ll_layout_1;

    }

}

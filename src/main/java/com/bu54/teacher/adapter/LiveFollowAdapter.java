/*
 * Shows a list of teacher profiles with name, grade tag, gender icon, avatar and a follow button,
 * and sends follow requests for them. Rows whose is_follow is "1" get a click listener that posts
 * to the follow endpoint. On success, the profile object inside the list is toggled between "1"
 * and "2", the local follow table is updated, and notifyDataSetChanged redraws the rows from that
 * changed state. The TeacherProfileVOList given to the constructor is the only data source and has
 * no setter.
 */
package com.bu54.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.TeacherProfileVO;
import com.bu54.teacher.net.vo.TeacherProfileVOList;
import com.bu54.teacher.net.vo.UserFollowVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.ImageUtil;
import com.bu54.teacher.util.ToastUtils;
import com.bu54.teacher.util.Utils;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;

public class LiveFollowAdapter extends BaseAdapter {

    private TeacherProfileVOList result;
    private Context context;

    public class ViewHolder {
        public TextView tvName;
        public ImageView ivSex;
        public ImageView ivHead;
        public ImageView ivFollow;
        public TextView tvTag;
    }

    public LiveFollowAdapter(Context context, TeacherProfileVOList result) {
        this.result = result;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Returns 0 when either the wrapper or its inner list is null.
        if (result != null && result.getList() != null) {
            return result.getList().size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        // Expects a position below getCount, which implies both the wrapper and its list are
        // non-null.
        return result.getList().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_list_live_follow, null);
            holder.tvName = (TextView) view.findViewById(R.id.textview_username);
            holder.ivHead = (ImageView) view.findViewById(R.id.imageview_head);
            holder.ivSex = (ImageView) view.findViewById(R.id.iv_sex);
            holder.ivFollow = (ImageView) view.findViewById(R.id.iv_follow);
            holder.tvTag = (TextView) view.findViewById(R.id.tv_tag);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final TeacherProfileVO profileVO = result.getList().get(i);
        holder.tvTag.setText(profileVO.getGrade());
        holder.tvName.setText(profileVO.getNickname());

        // Gender codes are the exact strings "M" and "F"; anything else, including null, hides the
        // icon.
        if ("M".equals(profileVO.getGender())) {
            holder.ivSex.setImageResource(R.drawable.icon_man);
            holder.ivSex.setVisibility(View.VISIBLE);
        } else if ("F".equals(profileVO.getGender())) {
            holder.ivSex.setVisibility(View.VISIBLE);
            holder.ivSex.setImageResource(R.drawable.icon_weman);
        } else {
            holder.ivSex.setVisibility(View.GONE);
        }
        // Only profiles with is_follow "1" are clickable, and the click always sends status "00".
        // After a successful request the profile becomes "2", so this branch no longer applies on
        // the next bind.
        if("1".equals(profileVO.getIs_follow())){
            holder.ivFollow.setImageResource(R.drawable.icon_live_follow);
            holder.ivFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestFollow("00",profileVO);
                }
            });
        }else{
            holder.ivFollow.setImageResource(R.drawable.follow_myylx);
            // a recycled row must not keep the listener of another teacher
            holder.ivFollow.setOnClickListener(null);
        }

        // Runs on every bind before any avatar load, so when the avatar URL is empty this call
        // alone decides what the head view shows.
        ImageUtil.setDefaultImage(holder.ivHead, profileVO.getGender(), 1);
        if (!TextUtils.isEmpty(profileVO.getAvatar_new()))
            ImageLoader.getInstance(context).DisplayImage(true, true, profileVO.getAvatar_new(), holder.ivHead, 150, true, null);

        return view;
    }

    /**
     * Does nothing when the target user id is empty, and shows a toast instead of sending a
     * request when the id is the logged-in user's own. The request carries the current account's
     * id as creator, the target's id and the given status.
     */
    private void requestFollow(final String status, final TeacherProfileVO profileVO) {
        String user_id = profileVO.getUser_id();
        if (!TextUtils.isEmpty(user_id)) {
            if (Utils.isMyId(user_id)) {
                ToastUtils.show(context,"关注失败");
                return;
            }
            ZJsonRequest request = ZJsonRequest.getDefault();
            UserFollowVO userFollowVO = new UserFollowVO();
            userFollowVO.setCreateUserId(GlobalCache.getInstance().getAccount().getUserId() + "");
            userFollowVO.setUserId(user_id);
            userFollowVO.setStatus(status);
            request.setData(userFollowVO);
            HttpUtils_2.httpPost(context, "api/user/followTeacher/", request, new BaseRequestCallback() {

                @Override
                public void onSuccess(int i, Object o) {
                    // The new state is derived from the profile's local is_follow at response
                    // time, not from the response body. "1" becomes "2" with a local follow record
                    // and a blacklist removal, "2" becomes "1" with the record deleted, and any
                    // other value is left as it is.
                    if("1".equals(profileVO.getIs_follow())){
                        profileVO.setIs_follow("2");
                        MetaDbManager.getInstance().insertOrUpdateFollow(profileVO.getUser_id());
                        // The contact-manager call runs on its own thread; if it throws an
                        // EaseMobException, the stack trace is printed and the follow state set
                        // above stays.
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    EMContactManager.getInstance().deleteUserFromBlackList(profileVO.getUser_id());
                                } catch (EaseMobException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }else if("2".equals(profileVO.getIs_follow())){
                        profileVO.setIs_follow("1");
                        MetaDbManager.getInstance().deleteFollow(profileVO.getUser_id());
                    }
                    // Redraws every row, so the changed is_follow picks the other icon and clears
                    // the listener.
                    notifyDataSetChanged();
                }

                @Override
                public void onError(int i, String s) {
                    // Errors and completion add nothing beyond the base callback; the profile
                    // state changes only in onSuccess.
                    super.onError(i, s);
                }

                @Override
                public void onFinshed(int i, Object o) {
                    super.onFinshed(i, o);
                }
            });

        }

    }
}

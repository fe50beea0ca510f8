/*
 * Binds a list of teacher profiles to follow-list rows, each showing an avatar, a gender icon, a
 * nickname, a subtitle and a follow-state icon. A list view first asks getCount, then calls
 * getView per position, which reads the list stored by setData. The isMyFollow flag, fixed at
 * construction, decides which follow icon each state gets. Taps on that icon are not handled here;
 * each row forwards its position to the OnClickPosition callback, if one has been registered.
 */
package com.bu54.teacher.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.net.vo.TeacherProfileVO;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.ImageUtil;
import com.bu54.teacher.util.Util;

import java.util.List;

public class MyFollowAdapter extends BaseAdapter {

    /**
     * Null until setData is called. getCount and getItem fall back to 0 and null then, so getView
     * is only reached once a non-empty list is set.
     */
    List<TeacherProfileVO> data;

    Activity context;

    /**
     * Set only by the two-argument constructor; the one-argument constructor leaves it false. It
     * chooses between the two icon mappings in getView.
     */
    private boolean isMyFollow;

    public MyFollowAdapter(Activity context) {
        super();
        this.context = context;
    }

    public MyFollowAdapter(Activity activity, boolean isMyFollowFlag) {
        this.context = activity;
        this.isMyFollow = isMyFollowFlag;
    }

    public List<TeacherProfileVO> getData() {
        return data;
    }

    /**
     * Stores the list itself rather than a copy, then asks attached list views to query count and
     * rows again.
     */
    public void setData(List<TeacherProfileVO> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns 0 whenever Util.isNullOrEmpty accepts the list, so the adapter can be attached
        // before any data arrives.
        if (!Util.isNullOrEmpty(getData())) {
            return getData().size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (!Util.isNullOrEmpty(getData())) {
            return getData().get(position);
        }
        return null;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row inflates the layout and caches its child views in a holder kept as the view's
        // tag. A recycled row reuses that holder, so each bind must overwrite whatever the
        // previous item left in these views.
        ViewHolderGuZhu holder;
        if (convertView == null) {
            holder = new ViewHolderGuZhu();

            // Inflated with a null parent, which is what the InflateParams lint suppression on
            // this method covers.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_myfollow, null);
            holder.imageViewHead = (ImageView) convertView.findViewById(R.id.imageview_head);

            holder.username = (TextView) convertView.findViewById(R.id.textview_username);
            holder.school = (TextView) convertView.findViewById(R.id.textview_School);
            holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
            holder.ivFollow = (ImageView) convertView.findViewById(R.id.iv_follow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderGuZhu) convertView.getTag();
        }
        Object object = data.get(position);
        if (object instanceof TeacherProfileVO) {
            TeacherProfileVO profileVO = (TeacherProfileVO) object;
            String avatar = profileVO.getAvatar_new();
            // With no avatar and no gender, the head image is cleared.
            if (!TextUtils.isEmpty(avatar)) {
                ImageLoader.getInstance(context).DisplayHeadImage(true, avatar, holder.imageViewHead);
            } else {
                String gender = profileVO.getGender();
                if (!TextUtils.isEmpty(gender)) {
                    ImageUtil.setDefaultImage(holder.imageViewHead, gender);
                } else {
                    holder.imageViewHead.setImageDrawable(null);
                }
            }
            String gender = profileVO.getGender();
            if (!TextUtils.isEmpty(gender)) {
                holder.iv_sex.setVisibility(View.VISIBLE);
                if ("F".equalsIgnoreCase(gender)) {
                    holder.iv_sex.setImageResource(R.drawable.icon_weman);
                } else if ("M".equalsIgnoreCase(gender)) {
                    holder.iv_sex.setImageResource(R.drawable.icon_man);
                } else {
                    holder.iv_sex.setVisibility(View.GONE);
                }
            }

            // An empty nickname writes "" so a recycled row does not keep the previous name.
            String nickname = profileVO.getNickname();
            if (!TextUtils.isEmpty(nickname)) {
                holder.username.setText(nickname);
            } else {
                holder.username.setText("");
            }
            String role = profileVO.getRole();
            // Role "1" shows the area name unless it is empty or "全国". INVISIBLE hides the text
            // but keeps its space in the row.
            if ("1".equals(role)) {
                String area_name = profileVO.getArea_name();
                if (!TextUtils.isEmpty(area_name) && !"全国".equals(area_name)) {
                    holder.school.setText(area_name);
                    holder.school.setVisibility(View.VISIBLE);
                } else {
                    holder.school.setVisibility(View.INVISIBLE);
                }
            } else if ("2".equals(role)) {
                // Role "2" joins major and title with no separator, for example "Math" and
                // "Senior" give "MathSenior". If both are empty, the line is made invisible.
                String str = "";
                String major = profileVO.getMajor_name();
                if (!TextUtils.isEmpty(major)) {
                    str += major;
                }
                String titleName = profileVO.getTitle_name();
                if (!TextUtils.isEmpty(titleName)) {
                    str += titleName;
                }
                if (!TextUtils.isEmpty(str)) {
                    holder.school.setText(str);
                    holder.school.setVisibility(View.VISIBLE);
                } else {
                    holder.school.setVisibility(View.INVISIBLE);
                }
            }

            final String is_follow = profileVO.getIs_follow();
            String isFollowMe = profileVO.getIs_follow_me();
            // In my-follow mode, is_follow_me "2" wins and shows the mutual icon. Otherwise
            // is_follow "2" shows the followed icon, and anything else shows the add icon. In the
            // other mode, only is_follow is read: "2" gives the mutual icon, and anything else
            // gives the add icon.
            if (isMyFollow) {
                if ("2".equals(isFollowMe)) {
                    holder.ivFollow.setImageResource(R.drawable.follow_each_other);
                } else if ("2".equals(is_follow)) {
                    holder.ivFollow.setImageResource(R.drawable.follow_ed);
                } else {
                    holder.ivFollow.setImageResource(R.drawable.follow_add);
                }
            } else {
                if ("2".equals(is_follow)) {
                    holder.ivFollow.setImageResource(R.drawable.follow_each_other);
                } else {
                    holder.ivFollow.setImageResource(R.drawable.follow_add);
                }
            }

            // Replaced on every bind so the captured position matches the item now shown in a
            // recycled row. It does nothing until a callback is registered.
            holder.ivFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickPosition != null) {
                        onClickPosition.onClickPosition(position);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Public and also settable through setOnClickPosition. It receives the adapter position of the
     * tapped follow icon.
     */
    public OnClickPosition onClickPosition;

    public void setOnClickPosition(OnClickPosition onClickPosition) {
        this.onClickPosition = onClickPosition;
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply positions, so they shift whenever the list changes.
        return position;
    }

    public interface OnClickPosition {
        void onClickPosition(int position);
    }

    /**
     * Holds the child views found once per inflated row, so later binds skip findViewById.
     */
    private class ViewHolderGuZhu {
        public ImageView ivFollow;
        ImageView imageViewHead;
        TextView username;
        TextView school;
        ImageView iv_sex;

    }

}

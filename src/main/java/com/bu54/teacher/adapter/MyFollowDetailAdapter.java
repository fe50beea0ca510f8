/*
 * Binds teacher profiles to rows that show an avatar, gender icon, nickname, grade and a
 * follow-state icon. getView reads the list that setData installs and reuses row views through a
 * tagged holder. Taps on the follow icon go to an AdapterView.OnItemClickListener that was set
 * beforehand. The click passes a shifted position and the parsed follow state in place of the
 * usual parent and id.
 */
package com.bu54.teacher.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.net.vo.TeacherProfileVO;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.ImageUtil;
import com.bu54.teacher.util.Util;

import java.util.ArrayList;
import java.util.List;

public class MyFollowDetailAdapter extends BaseAdapter {

    /**
     * Starts as an empty list, so counting works before setData. If setData passes null, getCount
     * reports 0.
     */
    List<TeacherProfileVO> data = new ArrayList<TeacherProfileVO>();

    Activity context;

    /**
     * Must be registered through setMItemOnClickLinstener before a follow icon with a non-empty
     * state is tapped, because the click handler calls it directly.
     */
    private AdapterView.OnItemClickListener mItemOnClickLinstener;

    public MyFollowDetailAdapter(Activity context) {
        super();
        this.context = context;
    }

    public List<TeacherProfileVO> getData() {
        return data;
    }

    public void setData(List<TeacherProfileVO> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
        ViewHolderGuZhu holder;
        if (convertView == null) {
            holder = new ViewHolderGuZhu();

            // Uses its own row layout, which holds iv_is_follow rather than the iv_follow view of
            // the other follow adapter.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_myfollow_adapter, null);
            holder.imageViewHead = (ImageView) convertView.findViewById(R.id.imageview_head);

            holder.username = (TextView) convertView.findViewById(R.id.textview_username);
            holder.school = (TextView) convertView.findViewById(R.id.textview_School);
            holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
            holder.iv_is_follow = (ImageView) convertView.findViewById(R.id.iv_is_follow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderGuZhu) convertView.getTag();
        }
        Object object = data.get(position);
        if (object instanceof TeacherProfileVO) {
            TeacherProfileVO profileVO = (TeacherProfileVO) object;
            String avatar = profileVO.getAvatar_new();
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

            String nickname = profileVO.getNickname();
            if (!TextUtils.isEmpty(nickname)) {
                holder.username.setText(nickname);
            } else {
                holder.username.setText("");
            }
            // With no grade the line is GONE, which removes its space so the row collapses around
            // the nickname.
            String grade = profileVO.getGrade();
            if (!TextUtils.isEmpty(grade)) {
                holder.school.setVisibility(View.VISIBLE);
                holder.school.setText(grade);
            } else {
                holder.school.setVisibility(View.GONE);
            }

            final String is_follow = profileVO.getIs_follow();
            // State "1" shows the add icon and "2" shows the followed icon. With an empty state
            // the icon's visibility is not changed.
            if (!TextUtils.isEmpty(is_follow)) {
                holder.iv_is_follow.setVisibility(View.VISIBLE);
                if ("1".equals(is_follow)) {
                    holder.iv_is_follow.setImageResource(R.drawable.follow_add);
                } else if ("2".equals(is_follow)) {
                    holder.iv_is_follow.setImageResource(R.drawable.follow_ed);
                }
            }

            holder.iv_is_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With no follow state the tap is ignored, which also keeps Integer.parseInt
                    // away from an empty string.
                    if (TextUtils.isEmpty(is_follow)) {
                        return;
                    }
                    // The listener gets a null parent, the position plus one, and the follow state
                    // parsed as the id. For example, row 0 with is_follow "2" arrives as position
                    // 1, id 2. is_follow must therefore be a decimal integer string.
                    mItemOnClickLinstener.onItemClick(null, v, position + 1, Integer.parseInt(is_follow));

                }
            });
        }

        return convertView;
    }

    /**
     * Caches the five child views of one inflated row; it is kept as the row's tag.
     */
    class ViewHolderGuZhu {
        ImageView imageViewHead;
        TextView username;
        TextView school;
        ImageView iv_sex;
        ImageView iv_is_follow;

    }

    /**
     * Registers the receiver of follow-icon taps; it replaces any earlier one.
     */
    public void setMItemOnClickLinstener(AdapterView.OnItemClickListener mItemOnClickLinstener) {
        this.mItemOnClickLinstener = mItemOnClickLinstener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}

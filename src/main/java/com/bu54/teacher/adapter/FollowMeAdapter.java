/*
 * Lists followers as rows with an avatar and a nickname, all sized by a UI height multiple from
 * GlobalCache. setData swaps in a list and redraws. getView scales a row's height, avatar size,
 * margins and text size once per inflation, then fills the row from the TeacherProfileVO at that
 * position. Count and item lookups go through getData and treat a null or empty list as no rows.
 */
package com.bu54.teacher.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.net.vo.TeacherProfileVO;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.ImageUtil;
import com.bu54.teacher.util.Util;

import java.util.ArrayList;
import java.util.List;

//添加关注用户的适配器
public class FollowMeAdapter extends BaseAdapter {

    /**
     * setData replaces this list as a whole, so it may become null. getCount and getItem guard
     * against that.
     */
    List<TeacherProfileVO> data = new ArrayList<TeacherProfileVO>();
    Activity context;

    public FollowMeAdapter(Activity context) {
        this.context = context;
    }

    public List<TeacherProfileVO> getData() {
        return data;
    }

    /**
     * Keeps the caller's list itself, not a copy, then redraws.
     */
    public void setData(List<TeacherProfileVO> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if(Util.isNullOrEmpty(getData())){
            return 0;
        }
        return getData().size();
    }

    @Override
    public Object getItem(int position) {
        if (!Util.isNullOrEmpty(getData())) {
            return getData().get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolderGuZhu holder = null;
        Object obj = null;
        // Scaling runs only for freshly inflated rows. Recycled rows keep the sizes already set.
        if (convertView == null) {
            holder = new ViewHolderGuZhu();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_followme, null);
            holder.imageViewHead = (ImageView) convertView.findViewById(R.id.imageview_head);
            holder.username = (TextView) convertView.findViewById(R.id.textview_username);
            holder.llRoot = (LinearLayout) convertView.findViewById(R.id.ll_root);

            // Sizes are design values in pixels times the height multiple, cast to int. With a
            // multiple of 1.5, the row is 97 px high (65 × 1.5 = 97.5, truncated), the avatar is
            // 75 × 75 px and both margins are 15 px. The casts hold only if these views sit in
            // LinearLayout parents in item_list_followme.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.llRoot.getLayoutParams();
            layoutParams.height = (int) (65f * GlobalCache.getInstance().getUiHeightMultiple());
            holder.llRoot.setLayoutParams(layoutParams);

            layoutParams = (LinearLayout.LayoutParams) holder.imageViewHead.getLayoutParams();
            layoutParams.height = (int) (50f * GlobalCache.getInstance().getUiHeightMultiple());
            layoutParams.width = (int) (50f * GlobalCache.getInstance().getUiHeightMultiple());
            layoutParams.leftMargin = (int) (10f * GlobalCache.getInstance().getUiHeightMultiple());
            holder.imageViewHead.setLayoutParams(layoutParams);


            layoutParams = (LinearLayout.LayoutParams) holder.username.getLayoutParams();
            layoutParams.leftMargin = (int) (10f * GlobalCache.getInstance().getUiHeightMultiple());
            holder.username.setLayoutParams(layoutParams);

            // Text size is set in raw pixels, 16 times the multiple, so it scales with the layout
            // rather than with the user's font setting.
            holder.username.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16f * GlobalCache.getInstance().getUiHeightMultiple());

            convertView.setTag(holder);
        } else {
            holder = (ViewHolderGuZhu) convertView.getTag();
        }
        // Reads the field directly. When the list is null, getCount has already returned 0, so no
        // row is requested.
        obj = data.get(position);

        // A null entry skips filling, and the row keeps whatever a recycled view last showed.
        if (obj instanceof TeacherProfileVO) {

            TeacherProfileVO userInfo = (TeacherProfileVO) obj;
            String url = userInfo.getAvatar_new();
            // A network avatar is preferred. Without a URL, the gender default is used, and with
            // neither, the image is cleared.
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.getInstance(context).DisplayHeadImage(true, url,
                        holder.imageViewHead);

            } else {
                String gender = userInfo.getGender();
                if (!TextUtils.isEmpty(gender)) {
                    ImageUtil.setDefaultImage(holder.imageViewHead, gender);
                } else {
                    holder.imageViewHead.setImageDrawable(null);
                }
            }
            String name = userInfo.getNickname();
            // An empty nickname clears the text.
            if (!TextUtils.isEmpty(name)) {
                holder.username.setText(name);
            } else {
                holder.username.setText("");
            }
        }
        return convertView;
    }

    /**
     * Holds the row's views, including the root, whose size is set once at inflation.
     */
    private class ViewHolderGuZhu {
        ImageView imageViewHead;
        TextView username;

        LinearLayout llRoot;
    }

}

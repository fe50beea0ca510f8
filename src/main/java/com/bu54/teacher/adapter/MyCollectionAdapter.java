/*
 * Binds a list of ArticleVO rows. Each row shows the title, type name, look and comment counts,
 * plus the author teacher's head image, name and famous tag. Callers replace the data through
 * setmList, which also refreshes the list. The per-row cancel view forwards its clicks to the
 * listener registered with setViewOnclick.
 */
package com.bu54.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.net.vo.ArticleVO;
import com.bu54.teacher.net.vo.TeacherVO;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.ImageUtil;
import com.bu54.teacher.util.Util;

import java.util.List;

public class MyCollectionAdapter extends BaseAdapter {
    private Context mContext;
    private List<ArticleVO> mList;
    /**
     * Receives clicks on a row's cancel view. It stays null until setViewOnclick is called, and
     * while it is null those clicks are ignored.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public MyCollectionAdapter(Context context) {
        this.mContext = context;
    }

    public List<ArticleVO> getmList() {
        return mList;
    }

    public void setmList(List<ArticleVO> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count is the list size whenever Util.isNullOrEmpty reports the list as non-empty,
        // and 0 otherwise. This covers a list that was never set.
        if (!Util.isNullOrEmpty(getmList())) {
            return getmList().size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // The same check as getCount guards the lookup, so null is returned while there is no
        // data.
        if (!Util.isNullOrEmpty(getmList())) {
            return getmList().get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Only a null convertView causes inflation. Any recycled view is expected to carry the
        // ViewHolder set below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mycollection_item, null);
            holder.mButtonCance = (TextView) convertView.findViewById(R.id.button_cance);
            holder.mTextViewTitle = (TextView) convertView.findViewById(R.id.textview_title);
            holder.mImageViewHead = (ImageView) convertView.findViewById(R.id.imageview_head);
            holder.mTextViewName = (TextView) convertView.findViewById(R.id.textview_name);
            holder.mTextViewLevel = (TextView) convertView.findViewById(R.id.textview_level);
            holder.mTextViewType = (TextView) convertView.findViewById(R.id.textview_type);
            holder.mTextViewBrowseCount = (TextView) convertView.findViewById(R.id.textview_browsecount);
            holder.mTextViewCommentCount = (TextView) convertView.findViewById(R.id.textview_commentcount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A new listener is attached on every bind because it captures the final position. A row
        // first bound at position 3 and later reused at position 7 must report 7.
        holder.mButtonCance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The parent AdapterView is passed as null and the id equals the position, so
                    // the listener must work from the position and the clicked view alone.
                    mOnItemClickListener.onItemClick(null, v, position, position);
                }

            }
        });
        ArticleVO mVO = getmList().get(position);
        holder.mTextViewTitle.setText(mVO.getTitle());
        holder.mTextViewType.setText(mVO.getArticleTypeName());
        // Concatenating an empty string turns each count into text before it is shown.
        holder.mTextViewBrowseCount.setText(mVO.getArticleLook() + "");
        holder.mTextViewCommentCount.setText(mVO.getArticleComment() + "");
        // The teacher info may be null. Each of the three steps below checks it separately and
        // clears its view when the value is missing, so recycled rows show no stale data.
        TeacherVO tmpTeacherVO = mVO.getTeacherInfo();
        // The default head is set before loading so a recycled row does not show the previous
        // teacher's image while the new one loads. The head is cleared when there is no head URL.
        if (tmpTeacherVO != null && tmpTeacherVO.getHeadUrl() != null) {
            ImageUtil.setDefaultImage(holder.mImageViewHead, tmpTeacherVO.getGenderStr());
            ImageLoader.getInstance(mContext).DisplayImage(true, tmpTeacherVO.getHeadUrl(), holder.mImageViewHead, 300);
        } else {
            holder.mImageViewHead.setImageDrawable(null);
        }
        // Name and level are cleared when the teacher has no non-empty value.
        if (tmpTeacherVO != null && !TextUtils.isEmpty(tmpTeacherVO.getName())) {
            holder.mTextViewName.setText(tmpTeacherVO.getName());
        } else {
            holder.mTextViewName.setText("");
        }
        if (tmpTeacherVO != null && !TextUtils.isEmpty(tmpTeacherVO.getFamousTag())) {
            holder.mTextViewLevel.setText(tmpTeacherVO.getFamousTag());
        } else {
            holder.mTextViewLevel.setText("");
        }
        return convertView;
    }

    private class ViewHolder {
        TextView mTextViewTitle;
        TextView mTextViewBrowseCount;
        TextView mTextViewCommentCount;
        TextView mTextViewType;
        ImageView mImageViewHead;
        TextView mTextViewName;
        TextView mTextViewLevel;
        TextView mButtonCance;
    }

    /**
     * Replaces any listener set earlier. Pass null to stop forwarding cancel clicks.
     */
    public void setViewOnclick(AdapterView.OnItemClickListener onItemClick) {
        this.mOnItemClickListener = onItemClick;
    }
}

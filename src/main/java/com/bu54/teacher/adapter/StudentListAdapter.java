/*
 * Shows the current user's student list. Each row has an avatar, a nickname with a gender icon, a
 * line with grade and intended course, and a divider line. The list is typed as Object, and only
 * StudentProfileVO entries fill in the name, avatar and info views. A row holding any other type
 * keeps whatever a recycled view last showed, apart from the divider. setData replaces the list
 * and refreshes. getCount and getItem treat a list rejected by Util.isNullOrEmpty as having no
 * rows.
 */
package com.bu54.teacher.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.net.vo.StudentProfileVO;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.ImageUtil;
import com.bu54.teacher.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的学生适配器
 */
public class StudentListAdapter extends BaseAdapter {

    /**
     * Replaced wholesale by setData, which may pass null; getView reads this field directly and
     * not through getData.
     */
    List<Object> data = new ArrayList<Object>();
    BaseActivity context;

    public StudentListAdapter(BaseActivity context) {
        super();
        this.context = context;
    }

    public List<Object> getData() {
            return data;
    }

    public void setData(List<Object> data) {
            // Keeps the caller's list reference and asks the attached view to redraw.
            this.data = data;
            this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reads through getData, so the count follows whatever list setData last installed.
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

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderStudent viewHolderStudent = null;
        // A new row is inflated and its views are looked up once; later calls reuse the holder
        // from the tag.
        if (convertView == null) {
            viewHolderStudent = new ViewHolderStudent();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.mystudent_list_items, null);
            viewHolderStudent.imageViewHead = (ImageView) convertView
                    .findViewById(R.id.imageview_head);
            viewHolderStudent.textViewName = (TextView) convertView
                    .findViewById(R.id.textview_username);
            viewHolderStudent.textViewArea = (TextView) convertView
                    .findViewById(R.id.textview_area);
            viewHolderStudent.vLine = (View) convertView
            		.findViewById(R.id.v_line);
            convertView.setTag(viewHolderStudent);
        } else {
            viewHolderStudent = (ViewHolderStudent) convertView.getTag();
        }
        // Built from grade plus two spaces, then course. Grade "G" with course "C" gives "G  C".
        // Grade alone gives "G  " with the trailing spaces. Course alone gives "C".
        String info = "";
        Object obj = data.get(position);
        if (obj instanceof StudentProfileVO) {
            StudentProfileVO studentProfileVO = (StudentProfileVO) obj;
            String gender = studentProfileVO.getGender();
            
            // A drawable is set only for "M" or "F"; any other or empty gender shows no
            // drawable.
            viewHolderStudent.textViewName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // Clearing all drawables first keeps a recycled row from showing the previous
            // student's icon.
            if(!TextUtils.isEmpty(gender)){
            	if("M".equals(gender)){
                	viewHolderStudent.textViewName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_man, 0);
                }else if("F".equals(gender)){
                	viewHolderStudent.textViewName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_weman, 0);
                }
            }
            // An empty nickname clears the name text.
            if (!TextUtils.isEmpty(studentProfileVO.getNickname())) {
                viewHolderStudent.textViewName.setText(studentProfileVO.getNickname());
            } else {
                viewHolderStudent.textViewName.setText("");
            }
            // A non-empty avatar URL loads the remote image. Otherwise a default image is set from
            // gender, which may be empty or null here.
            String iconUrl = studentProfileVO.getAvatar_new();
            if (!TextUtils.isEmpty(iconUrl)) {
                ImageLoader.getInstance(context).DisplayHeadImage(true,
                        iconUrl, viewHolderStudent.imageViewHead);
            } else {
                ImageUtil.setDefaultImage(viewHolderStudent.imageViewHead,
                        gender, 1);
            }
            if(!TextUtils.isEmpty(studentProfileVO.getCurrent_grade()))
            	info += (studentProfileVO.getCurrent_grade()+"  ");
            if(!TextUtils.isEmpty(studentProfileVO.getPurpose_class()))
            	info += studentProfileVO.getPurpose_class();
        }
        // The area text is replaced for every student row, even when info is empty.
        if (obj instanceof StudentProfileVO) {
            viewHolderStudent.textViewArea.setText(info);
        }
        // With 4 rows, positions 0 to 2 show the divider and position 3 hides it, so the last row
        // has none.
        if(position!=this.getCount()-1){
        	viewHolderStudent.vLine.setVisibility(View.VISIBLE);
        }else{
        	viewHolderStudent.vLine.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds one row's views in its tag, so getView looks them up only once per inflated row.
     */
    private class ViewHolderStudent {
        ImageView imageViewHead; // 头像
        TextView textViewName; // 姓名
        TextView textViewArea; // 年级及意向课程
        View vLine; //分割线
    }
}

/*
 * Binds a list of teacher profiles to rows of item_list_teacher and opens the teacher detail
 * screen when a row is tapped. getView reuses each row's ViewHolder through the view tag. It then
 * fills in the name, teaching years, tag, score, comment count, hot badge, grade and subject line,
 * and the distance from the current device location. The data list is held by reference, and
 * setData only swaps it without calling notifyDataSetChanged, so callers must refresh the list
 * themselves. onItemClick reads the same list by position, so the list must stay in step with what
 * the AdapterView shows.
 */
package com.bu54.teacher.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.TeacherDetailNew2Activity;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.db.MetaGrade;
import com.bu54.teacher.net.vo.TeacherProfileVO;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.ImageUtil;
import com.bu54.teacher.util.LocationUtil;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.util.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyTeacherAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener{

    /**
     * Kept as an Activity rather than a plain Context because the click handlers call
     * startActivity on it; View.inflate also uses it for row layouts.
     */
    Activity context;

    /**
     * Starts as an empty list. getData returns this same instance, so edits made through it change
     * what the adapter shows after the next refresh.
     */
    List<TeacherProfileVO> data = new ArrayList<TeacherProfileVO>();

    public MyTeacherAdapter(Activity context) {
        this.context = context;
    }

    public List<TeacherProfileVO> getData() {
        return data;
    }

    public void setData(List<TeacherProfileVO> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows, so no row positions exist for getView or the click
        // handlers.
        if (!Util.isNullOrEmpty(data)) {
            return data.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (!Util.isNullOrEmpty(data)) {
            return data.get(position);
        } else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A null convertView means no row is being recycled, so a new one is inflated and its
        // child views are cached in a ViewHolder tag; later calls then skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_list_teacher, null);
            viewHolder.mImageViewHead = (ImageView) convertView.findViewById(R.id.imageview_head);
            viewHolder.mImageViewTopIcon = (ImageView) convertView.findViewById(R.id.top_icon);
            viewHolder.mTextViewNickName = (TextView) convertView.findViewById(R.id.text_name);
            viewHolder.mTextViewSchoolAge = (TextView) convertView.findViewById(R.id.text_teachage);
            viewHolder.mTextViewComment = (TextView) convertView.findViewById(R.id.textview_comment);
            viewHolder.mTextViewFamstag = (TextView) convertView.findViewById(R.id.text_tag);
            viewHolder.mTextViewScore = (TextView) convertView.findViewById(R.id.textview_score);
            viewHolder.mTextViewDistance = (TextView) convertView.findViewById(R.id.text_distance);
            viewHolder.mTextViewGrade = (TextView) convertView.findViewById(R.id.text_grade);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        TeacherProfileVO current = data.get(position);
        ImageUtil.setDefaultImage(viewHolder.mImageViewHead, current.getGender(), 2);
        ImageLoader.getInstance(context).DisplayImage(true, current.getAvatar_new(), viewHolder.mImageViewHead,
                140);
        viewHolder.mTextViewNickName.setText(current.getNickname());
        // Optional text fields are cleared first, because a recycled row still shows the previous
        // teacher's values until they are overwritten.
        viewHolder.mTextViewSchoolAge.setText("");
        viewHolder.mTextViewFamstag.setText("");
        if (current.getTech_range_id() != null) {
            viewHolder.mTextViewSchoolAge.setText(current.getTech_range_id() + "年");
        }
        if (!TextUtils.isEmpty(current.getFamous_tag())) {
            viewHolder.mTextViewFamstag.setText(current.getFamous_tag());
        }
        viewHolder.mTextViewScore.setText("");
        if (!TextUtils.isEmpty(current.getAvg_score())) {
            // The stored average is halved before display, so "9" becomes 4.5. A string that is
            // not a number makes parseFloat throw NumberFormatException.
            float score = Float.parseFloat(current.getAvg_score()) / 2;
            viewHolder.mTextViewScore.setText(String.valueOf(score));
        }
        viewHolder.mTextViewComment.setText(current.getComments() + "评");
        // The top icon shows only when hot is exactly "1". Any other value, including empty or
        // null, hides it, which also resets recycled rows.
        if (!TextUtils.isEmpty(current.getHot()) && current.getHot().equals("1")) {
            viewHolder.mImageViewTopIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mImageViewTopIcon.setVisibility(View.GONE);
        }

        String levelStr = "";

        // The grade line is built from up to three parts: the first two characters of the grade
        // name looked up by id, the subject string from Util, and the level in parentheses. For
        // example, a level of "3" adds " (3)" after the grade and subject.
        if (!TextUtils.isEmpty(current.getGrade())) {
            List<MetaGrade> gradelist = MetaDbManager.getInstance(context).getGradesByIdTest(current.getGrade());
            String gradeString = gradelist.get(0).getName();
            gradeString = gradeString.substring(0, 2);
            levelStr = levelStr + gradeString;
        }
        if (!TextUtils.isEmpty(current.getSubject())) {
            levelStr = levelStr + Util.getTeacherSubjectString(current.getSubject());
        }
        if (!TextUtils.isEmpty(current.getNewLevel())) {
            levelStr = levelStr + " (" + current.getNewLevel() + ")";
        }
        viewHolder.mTextViewGrade.setText(levelStr);

        // Cleared first so that rows without usable coordinates show no stale distance from a
        // recycled row.
        viewHolder.mTextViewDistance.setText("");
        LocationUtil.BuLocation location = LocationUtil.getCurrentLocation();
        if (location != null) {
            // Distance is computed only when the device latitude and longitude are both positive
            // and the teacher's coordinate strings are non-null. An empty coordinate string falls
            // back to 0.
            if (location.getLatitude() > 0 && location.getLongitude() > 0 && current.getLatitude() != null && current.getLongitude() != null) {
                DecimalFormat format = new DecimalFormat("#0.0");

                double long_t = 0;
                if (!TextUtils.isEmpty(current.getLongitude()))
                    long_t = Double.valueOf(current.getLongitude()).doubleValue();
                double lat_t = 0;
                if (!TextUtils.isEmpty(current.getLatitude()))
                    lat_t = Double.valueOf(current.getLatitude()).doubleValue();
                double distance_1 = Util.getDistance(long_t, lat_t, location.getLongitude(), location.getLatitude());
                // The getDistance result is divided by 1000 and labelled km. For example, 2340
                // gives 2.34, which "#0.0" formats as "2.3km", while 50 gives 0.05, which is below
                // 0.1 and shown as "0.1km".
                distance_1 = distance_1 / 1000;
                if (distance_1 < 0.1) {
                    viewHolder.mTextViewDistance.setText("0.1km");
                } else {
                    viewHolder.mTextViewDistance.setText(format.format(distance_1) + "km");
                }
            }
        }


        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the tapped teacher's user id as the teacherId extra. The position indexes the
        // data list directly.
        Intent intent = new Intent(context, TeacherDetailNew2Activity.class);
        intent.putExtra("teacherId", data.get(position).getUser_id());
        context.startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.d("onItemLongClick");
        // Only logs, and returns false to report the long press as unhandled.
        return false;
    }

    /**
     * Holds a row's child views, found once at inflation. It is stored as the row's tag and read
     * back when the row is recycled.
     */
    public class ViewHolder {
        public ImageView mImageViewHead;
        public ImageView mImageViewTopIcon;
        public TextView mTextViewScore;
        public TextView mTextViewSchoolAge;
        public TextView mTextViewNickName;
        public TextView mTextViewFamstag;
        public TextView mTextViewComment;
        public TextView mTextViewDistance;
        public TextView mTextViewGrade;

        public ViewHolder() {

        }

    }

    @Override
    public void onClick(View v) {
        LogUtil.d("onClick");
        // Only a tap on the head image opens the detail screen, and that intent carries no
        // teacherId extra; other view ids are ignored.
        switch (v.getId()) {
            case R.id.imageview_head:
                context.startActivity(new Intent(context, TeacherDetailNew2Activity.class));
                break;
            default:
                break;
        }
    }

}

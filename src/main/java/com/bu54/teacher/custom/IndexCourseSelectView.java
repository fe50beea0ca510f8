/*
 * Shows a row of subject toggles loaded from the metadata database and, under it, a grade panel
 * that opens and closes by animating its height. Checking a subject unchecks the others and slides
 * an indicator under it. It also fills the panel with that subject's grades and expands the panel.
 * Unchecking the current subject collapses the panel and hides the indicator. Tapping a grade
 * collapses the panel and passes the subject and grade to the registered OnCourseSelectListener.
 * The panel's height is the shared state: 0 is closed, mHeightLayoutGrades is open, and anything
 * between means one of the two animators is mid-run.
 */
package com.bu54.teacher.custom;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.util.SystemUtils;
import com.bu54.teacher.util.Util;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class IndexCourseSelectView extends LinearLayout implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private Context mContext;
    private LayoutInflater inflater;
    private LinearLayout mRadioGroup;
    
    /**
     * Indicator bar sized to one seventh of the screen, the same width as each subject button, so
     * placing it at a button's left edge covers exactly that button.
     */
    private View mIndictor;
    private View mContentView;
    /**
     * Sizes all cells: a 1080 px screen gives 154 px subject buttons and indicator (1080 / 7,
     * truncated) and 270 px grade cells (1080 / 4).
     */
    private int screenWidth;
    
    /**
     * Subject pairs whose name is the subject code used for the grade lookup and whose value is
     * the button text; a null or empty list yields no buttons.
     */
    private List<NameValuePair> mSubjects;
    /**
     * Every subject button in creation order, walked to uncheck all but the newly checked one.
     */
    private ArrayList<CheckBox> mCheckBoxes = new ArrayList<CheckBox>();
    
    private LinearLayout mLayoutGradesLine1;
    private LinearLayout mLayoutGradesLine2;
    /**
     * Set before the other buttons are unchecked, so their own unchecked callbacks do not match it
     * and do not collapse the panel.
     */
    private CheckBox mCurrentCheckedButton;
    /**
     * Fully open panel height read from a dimension resource; the show and dismiss logic compares
     * the panel's laid-out height to this and to 0.
     */
    private int mHeightLayoutGrades;
    private LinearLayout mLayoutGrades;
    
    private OnCourseSelectListener mOnCourseSelectListener;
    
    /**
     * Both animators are created on first use and then reused; each one's running state blocks the
     * other method from snapping the height directly.
     */
    ValueAnimator animationOut;
    ValueAnimator animationIn;
    /**
     * One listener shared by every collapse, carrying the grade to report when the collapse ends.
     */
    private MyAnimatorListener mListener = new MyAnimatorListener();

    public IndexCourseSelectView(Context context) {
        super(context);
        init();
    }
    
    public IndexCourseSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public IndexCourseSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    /**
     * The context must be an Activity, because it is cast to one to read the screen width. The
     * indicator is sized before the buttons are made, and the buttons are added to the subject row
     * after the content view is attached.
     */
    private void init(){
        mContext = getContext();
        mHeightLayoutGrades = (int) getContext().getResources().getDimension(R.dimen.height_newindex_gardes);
        inflater = (LayoutInflater)mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        screenWidth = Util.getScreenWidth((Activity) mContext);
        mSubjects = MetaDbManager.getInstance(mContext).getSubjectDistinct_type();
        // Inflated with no parent, so the layout's root params are not applied; the params built
        // just below give it full width and wrapped height.
        mContentView = (View) inflater.inflate(R.layout.layout_course_select_view, null);
        mRadioGroup = (LinearLayout) mContentView.findViewById(R.id.layout_subjects);
        mIndictor = mContentView.findViewById(R.id.view_indictor);
        mLayoutGrades = (LinearLayout) mContentView.findViewById(R.id.layout_grades);
        mLayoutGradesLine1 = (LinearLayout) mContentView.findViewById(R.id.layout_grades_line1);
        mLayoutGradesLine2 = (LinearLayout) mContentView.findViewById(R.id.layout_grades_line2);
        initIndictorWidth();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(mContentView, lp);
        createCourseButtons(null);
    }

    private void initIndictorWidth() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIndictor.getLayoutParams();
        params.width = screenWidth / 7;
        mIndictor.setLayoutParams(params);
    }
    
    /**
     * The grades argument is not read; buttons are built only from mSubjects.
     */
    private void createCourseButtons(ArrayList<String> grades) {
        if (mSubjects != null && mSubjects.size() > 0) {
            for (int i = 0; i < mSubjects.size(); i++) {
                NameValuePair course = mSubjects.get(i);
                CheckBox mButton = new CheckBox(mContext);
                // A transparent drawable hides the check box graphic so only the text shows; the
                // colour state list lets the text colour follow the checked state.
                mButton.setButtonDrawable(mContext.getResources().getDrawable(R.color.transparent));
                mButton.setTextColor(getResources().getColorStateList(R.color.statelist_text_black_orange));
                mButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_normal));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth/7, ViewGroup.LayoutParams.MATCH_PARENT);
                mButton.setLayoutParams(layoutParams);
                mButton.setText(course.getValue());
                mButton.setGravity(Gravity.CENTER);
                mButton.setPadding(1, 1, 1, 1);
                mCheckBoxes.add(mButton);
                mRadioGroup.addView(mButton);
                // The subject pair stored as the tag is read back in onCheckedChanged to look up
                // grades.
                mButton.setTag(mSubjects.get(i));
                mButton.setOnCheckedChangeListener(this);
                mButton.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.d("fbb", "onCheckedChanged : " + isChecked);
        if(isChecked){
            // Recorded before the loop below runs, so the unchecked callbacks that loop triggers
            // see a different current button and leave the panel open.
            mCurrentCheckedButton = (CheckBox) buttonView;
            int left;
            // From Honeycomb on, getX includes any translation; older platforms use the plain
            // layout left.
            if (SystemUtils.hasHoneycomb()) {
                left = (int) buttonView.getX();
                showIndictor(left);
            } else {
                left = buttonView.getLeft();
                showIndictor(left);
            }
            // only one subject may be checked at a time
            for(CheckBox checkbox : mCheckBoxes){
                if(buttonView == checkbox)
                    continue;
                if(checkbox.isChecked()){
                    checkbox.setChecked(false);
                }
            }
            NameValuePair course = (NameValuePair) buttonView.getTag();
            fillCourseViewWithGrades(course);
            showCourseView();
        }else{
            // Only unchecking the current subject, that is tapping it a second time, closes the
            // panel without reporting a grade and hides the indicator.
            if(mCurrentCheckedButton == buttonView){
                dismissCourseView(false,null);
                dismissIndictor();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v instanceof CheckBox){
        }
    }
    
    /**
     * The first display places the indicator straight at the target; once it is visible, later
     * calls animate it there from where it is.
     */
    private void showIndictor(int left){
        if (SystemUtils.hasHoneycomb()) {
            if (mIndictor.getVisibility() != View.VISIBLE) {
                mIndictor.setVisibility(View.VISIBLE);
                mIndictor.setX(left);
            } else {
                moveIndictor(left,true);
            }
        } else {
            if (mIndictor.getVisibility() != View.VISIBLE) {
                mIndictor.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIndictor.getLayoutParams();
                params.leftMargin = left;
                mIndictor.setLayoutParams(params);
            }else{
                moveIndictor(left,true);
            }
        }
    }
    
    private void dismissIndictor(){
        mIndictor.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Moves the indicator to x position "to" over 200 ms when animated, or at once otherwise. From
     * Honeycomb on it uses a translationX animation; earlier it animates the left margin.
     */
    private void moveIndictor(int to,boolean animated){
        if (SystemUtils.hasHoneycomb()) {
            int originX = (int) mIndictor.getX();
            if(animated){
                // Animates translationX from the current x value to the target.
                ObjectAnimator anim = ObjectAnimator.ofFloat(mIndictor, "translationX", originX, to);
                anim.setDuration(200);
                anim.start();
            }else{
                mIndictor.setX(to);
            }
        }else{
            // pre-Honeycomb: move the indicator via its left margin
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIndictor.getLayoutParams();
            int originLeft = params.leftMargin;
            if(animated){
                ValueAnimator anim = ValueAnimator.ofInt(originLeft,to);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        Integer margin = (Integer) animator.getAnimatedValue();
                        params.leftMargin = margin;
                        mIndictor.setLayoutParams(params); 
                    }
                });
                anim.setDuration(200);
                anim.start();
            }else{
                params.leftMargin = to;
                mIndictor.setLayoutParams(params);
            }
        }
    }
  
    /**
     * Both grade rows are cleared first, so the previous subject's grades disappear even when the
     * lookup returns nothing.
     */
    private void fillCourseViewWithGrades(NameValuePair course) {
        // Grades are looked up by the subject code, the name in the subject pair.
        List<NameValuePair> grades = MetaDbManager.getInstance(getContext()).getGradeBySubjectCode(course.getName());
        mLayoutGradesLine1.removeAllViews();
        mLayoutGradesLine2.removeAllViews();
        if (grades != null && grades.size() > 0) {
            for(int i = 0; i < grades.size(); i++){
                // Final so each grade's click listener captures its own data.
                final GradeData data = new GradeData();
                data.gradeCode = grades.get(i).getName();
                // The cell text is the display name returned by getShortGrade.
                data.gradeName = getShortGrade(grades.get(i).getValue());
                data.subjectCode = course.getName();
                data.subjectName = course.getValue();
                TextView grade  = new TextView(mContext);
                grade.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_normal));
                grade.setTextColor(getResources().getColor(R.color.text_color_grey));
                grade.setText(data.gradeName);
                // Each cell is a quarter of the screen wide, so four fill a row.
                grade.setMaxWidth(screenWidth / 4);
                grade.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / 4, ViewGroup.LayoutParams.MATCH_PARENT);
                grade.setLayoutParams(params);
                grade.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dismissCourseView(true,data);
                    }
                });
                // first four grades go on the first line, the rest on the second
                if(i < 4){
                    mLayoutGradesLine1.addView(grade);
                }else{
                    mLayoutGradesLine2.addView(grade);
                }
                
            }
        }
    }
    
    /**
     * Closed panel: animate it open. Part-open panel with no expansion running: cancel any
     * collapse and snap straight to full height. A fully open panel, or one already expanding, is
     * left alone. getHeight reflects the last layout pass, not params set since.
     */
    private void showCourseView() {
        if (mLayoutGrades.getHeight() == 0) {
            popOutCourseView();
        } else if (mLayoutGrades.getHeight() != mHeightLayoutGrades
                && (animationOut == null || !animationOut.isRunning())) {
            if (animationIn != null && animationIn.isRunning()) {
                animationIn.cancel();
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLayoutGrades
                    .getLayoutParams();
            params.height = mHeightLayoutGrades;
            mLayoutGrades.setLayoutParams(params);
        }
    }

    /**
     * Fully open panel: animate the collapse, and report any grade when it ends. Part-open panel
     * with no collapse running: cancel any expansion, snap to 0 and report at once. A closed
     * panel, or one already collapsing, is left alone, and nothing is reported.
     */
    private void dismissCourseView(boolean fillData, GradeData gradeData) {
        if (mLayoutGrades.getHeight() == mHeightLayoutGrades) {
            popInCourseView(fillData, gradeData);
        } else if (mLayoutGrades.getHeight() != 0 && (animationIn == null || !animationIn.isRunning())) {
            if (animationOut != null && animationOut.isRunning()) {
                animationOut.cancel();
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLayoutGrades
                    .getLayoutParams();
            params.height = 0;
            mLayoutGrades.setLayoutParams(params);
            if (fillData && mOnCourseSelectListener != null) {
                mOnCourseSelectListener.OnCourseSelect(gradeData);
            }
        }
    }
    
    /**
     * Expands from 0 to the full height over 300 ms, setting the panel height on every frame;
     * start is skipped while an expansion is already running.
     */
    private void popOutCourseView() {
        if(animationOut == null){
            animationOut = ValueAnimator.ofInt(0,
                    mHeightLayoutGrades);
            animationOut.setDuration(300);
            animationOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    Integer height = (Integer) animator
                            .getAnimatedValue();
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLayoutGrades
                            .getLayoutParams();
                    params.height = height;
                    mLayoutGrades.setLayoutParams(params);
                    Log.d("fbb", "AnimatorUpdateListener:" + height);
                }
            });
        }
        if(!animationOut.isRunning())
            animationOut.start();
    }

    /**
     * Collapses from the full height to 0 over 300 ms. The animator is built on the first call
     * only; later calls just re-arm the listener and start it.
     */
    private void popInCourseView(final boolean fillData, final GradeData gradeData) {
        if (animationIn == null) {
            animationIn = ValueAnimator.ofInt(mHeightLayoutGrades,0);
            animationIn.setDuration(300);
            animationIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    Integer height = (Integer) animator
                            .getAnimatedValue();
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLayoutGrades
                            .getLayoutParams();
                    params.height = height;
                    mLayoutGrades.setLayoutParams(params);
                }
            });
        }
        // the selection is reported once the collapse animation ends
        animationIn.removeListener(mListener);
        if (fillData && gradeData != null) {
            mListener.setGradeData(gradeData);
            animationIn.addListener(mListener);
        }
        // If a collapse is already running, it is not restarted, but the listener just attached
        // still reports this grade when that collapse ends.
        if (!animationIn.isRunning())
            animationIn.start();
    }

    public void setOnCourseSelectListener(OnCourseSelectListener onCourseSelectListener){
        mOnCourseSelectListener = onCourseSelectListener;
    }
    
    /**
     * Codes are the names of the subject and grade pairs; names are their display values, with the
     * grade name passed through getShortGrade.
     */
    public class GradeData{
        public String subjectCode;
        public String subjectName;
        public String gradeCode;
        public String gradeName;
    }
    
    public static interface OnCourseSelectListener{
        public void OnCourseSelect(GradeData data);
    }
    

    class MyAnimatorListener implements Animator.AnimatorListener {

        /**
         * Kept after it is reported; popInCourseView decides whether the listener is attached at
         * all.
         */
        private GradeData grade;

        public void setGradeData(GradeData grade) {
            this.grade = grade;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Fires once per collapse that has the listener attached, after the panel reaches
            // height 0.
            if (mOnCourseSelectListener != null && grade != null)
                mOnCourseSelectListener.OnCourseSelect(grade);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }
        
    }

    /**
     * Looks the name up in a fixed table and returns the table value, or the input itself when the
     * name is not a key. Each current entry maps a name to the identical string, so the result
     * always equals the input.
     */
    public String getShortGrade(String gradeName) {
        Map<String, String> equalsGrade = new HashMap<String, String>();
        equalsGrade.put("小学1~5年级", "小学1~5年级");
        equalsGrade.put("小学6年级", "小学6年级");
        equalsGrade.put("初中1~2年级", "初中1~2年级");
        equalsGrade.put("初中3年级", "初中3年级");
        equalsGrade.put("高中1~2年级", "高中1~2年级");
        equalsGrade.put("高中3年级", "高中3年级");

        String ret = "";
        if (equalsGrade.containsKey(gradeName)) {
            ret = (String) equalsGrade.get(gradeName);
        } else {
            ret = gradeName;
        }
        return ret;
    }
}

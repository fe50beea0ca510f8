/*
 * Builds a bottom picker dialog, shows it at once, and reports the picked value to a listener when
 * the user confirms. The type decides how many wheels are built and what their rows hold. On
 * confirm, the wheel positions are turned into that type's value form. firstYear and firstDates
 * are filled while the wheels are built, and confirm reads them back later, so the type and those
 * fields must stay as built. Cancel buttons and touches outside the dialog close it without
 * calling the listener.
 */
package com.bu54.teacher.custom;

import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.view.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Bottom picker with one to three wheels, shown as soon as it is built. The type decides what is
 * picked and which callback of the listener gets it on confirm:
 * 1 teaching age (changeDialogAge, years as a number), 2 gender (changeDialogGender, "M"/"F"),
 * 3 birthday (changeDialogBirthday, yyyy-MM-dd), 4 start time, 5 grade, 6 live length,
 * 7 subject (currentItem, index into the given values), 8 bank (changeDialogAge, the bank name),
 * 9 first visit time (changeFirstDate, yyyy-MM-dd HH:mm).
 */
public class MyCChooseDialog implements View.OnClickListener {

    /**
     * These are the type codes the caller passes. Types 4, 5, 6 and 7, and any unknown code, share
     * the default single wheel filled from the values array, and they report an index.
     */
    public static final int TYPE_TEACH_AGE = 1;
    public static final int TYPE_GENDER = 2;
    public static final int TYPE_BIRTHDAY = 3;
    public static final int TYPE_START_TIME = 4;
    public static final int TYPE_GRADE = 5;
    public static final int TYPE_LIVE_LENGTH = 6;
    public static final int TYPE_SUBJECT = 7;
    public static final int TYPE_BANK = 8;
    public static final int TYPE_FIRST_DATE = 9;

    /**
     * confirm maps index 0 to "M" and any other index to "F", so this order must match that
     * mapping.
     */
    private static final String[] GENDERS = {"男", "女"};
    /**
     * confirm hands back the entry at the picked index, so this array's order is the wheel's
     * order.
     */
    private static final String[] BANKS = {"中国工商银行", "中国建设银行", "中国农业银行",
            "中国银行", "北京银行", "招商银行", "中国光大银行", "广发银行", "华夏银行", "交通银行",
            "中国民生银行", "平安银行", "浦发银行", "兴业银行", "中国邮政储蓄银行", "中信银行"};
    /**
     * The teaching age wheel offers 1 to 50 years, and index i means i + 1 years.
     */
    private static final int MAX_TEACH_AGE = 50;
    /**
     * The first visit wheel lists this many days, starting today.
     */
    private static final int FIRST_DATE_DAYS = 30;
    /**
     * The hour wheel runs from FIRST_HOUR to LAST_HOUR inclusive, which is 16 rows, and the hour
     * is FIRST_HOUR + index.
     */
    private static final int FIRST_HOUR = 7;
    private static final int LAST_HOUR = 22;

    private final BaseActivity mContext;
    private final MyDialogListenerImpl mListener;
    private final int mType;
    /**
     * Only the default case reads this, and it may be null. Null gives an empty wheel and no
     * callback on confirm.
     */
    private final String[] mValues;
    /**
     * close sets this to null, so a second close does nothing.
     */
    private CustomDialog dialog;

    /**
     * The wheels sit left to right. Only the wheels the type needs are built; the others stay null
     * and are never added to the layout.
     */
    private WheelView mWheel1, mWheel2, mWheel3;
    /**
     * This is the year at birthday row 0. The day wheel and confirm both add a wheel index to it
     * to get a year.
     */
    private int firstYear;
    /**
     * Holds one Calendar per first-visit date row, in wheel order. confirm formats the entry at
     * the picked index.
     */
    private final List<Calendar> firstDates = new ArrayList<Calendar>();

    public MyCChooseDialog(BaseActivity context, MyDialogListenerImpl listener, int type) {
        this(context, listener, type, null);
    }

    /**
     * values matter only for types outside the built-in ones. The dialog is built and shown before
     * the constructor returns.
     */
    public MyCChooseDialog(BaseActivity context, MyDialogListenerImpl listener, int type, String[] values) {
        this.mContext = context;
        this.mListener = listener;
        this.mType = type;
        this.mValues = values;
        initView();
    }

    /**
     * Inflates the shared layout and keeps the top cancel/confirm row while hiding the bottom
     * cancel. It then puts the wheels into ll_custom and shows the window at the bottom of the
     * screen.
     */
    private void initView() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        LinearLayout view = (LinearLayout) LinearLayout.inflate(mContext, R.layout.my_choose_diglog, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        view.findViewById(R.id.tv_cancle).setOnClickListener(this);
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);
        View bottomCancel = view.findViewById(R.id.tv_bottom_cancle);
        bottomCancel.setOnClickListener(this);
        bottomCancel.setVisibility(View.GONE);
        RelativeLayout top = (RelativeLayout) view.findViewById(R.id.tv_top);
        top.setVisibility(View.VISIBLE);
        LinearLayout llCustom = (LinearLayout) view.findViewById(R.id.ll_custom);

        tvTitle.setText(getTitle());
        llCustom.addView(buildWheels(), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        builder.setContentView(view);
        dialog = builder.create();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setGravity(Gravity.BOTTOM);
        // The window width is set to the display width, so the sheet spans the screen from edge to
        // edge.
        Display d = mContext.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = d.getWidth();
        window.setAttributes(p);
        // A touch outside the dialog closes it like cancel, with no listener call.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private String getTitle() {
        switch (mType) {
            case TYPE_TEACH_AGE:
                return "选择教龄";
            case TYPE_GENDER:
                return "选择性别";
            case TYPE_BIRTHDAY:
                return "选择生日";
            case TYPE_START_TIME:
                return "选择开始时间";
            case TYPE_GRADE:
                return "选择年级";
            case TYPE_LIVE_LENGTH:
                return "选择直播时长";
            case TYPE_SUBJECT:
                return "选择科目";
            case TYPE_BANK:
                return "选择银行";
            case TYPE_FIRST_DATE:
                return "选择首次上门时间";
            default:
                return "请选择";
        }
    }

    /**
     * Clamps the start index into range, so an out-of-range request picks the nearest end. With no
     * items the index is 0, and the wheel ignores it.
     */
    private WheelView newWheel(String[] items, int current) {
        WheelView wheel = new WheelView(mContext);
        wheel.setAdapter(new ArrayWheelAdapter<String>(items));
        wheel.setCyclic(false);
        wheel.setVisibleItems(5);
        wheel.setCurrentItem(Math.max(0, Math.min(current, items.length - 1)));
        return wheel;
    }

    /**
     * Builds the wheels for the type and lays them side by side. Width 0 with weight 1 gives each
     * wheel an equal share.
     */
    private LinearLayout buildWheels() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        Calendar now = Calendar.getInstance();
        switch (mType) {
            case TYPE_TEACH_AGE: {
                String[] ages = new String[MAX_TEACH_AGE];
                for (int i = 0; i < MAX_TEACH_AGE; i++) {
                    ages[i] = (i + 1) + "年";
                }
                mWheel1 = newWheel(ages, 0);
                break;
            }
            case TYPE_GENDER:
                mWheel1 = newWheel(GENDERS, 0);
                break;
            case TYPE_BANK:
                mWheel1 = newWheel(BANKS, 0);
                break;
            case TYPE_BIRTHDAY: {
                // Years run from 80 years back up to this year, which makes 81 rows.
                int lastYear = now.get(Calendar.YEAR);
                firstYear = lastYear - 80;
                String[] years = new String[lastYear - firstYear + 1];
                for (int i = 0; i < years.length; i++) {
                    years[i] = (firstYear + i) + "年";
                }
                String[] months = new String[12];
                for (int i = 0; i < 12; i++) {
                    months[i] = (i + 1) + "月";
                }
                // Starts 30 years back: with 81 years the index is 50, so in year Y the wheel
                // shows Y - 30.
                mWheel1 = newWheel(years, years.length - 31);
                mWheel2 = newWheel(months, 0);
                // The day wheel is first built for January of the start year, which matches the
                // month wheel at index 0.
                mWheel3 = newWheel(dayLabels(firstYear + mWheel1.getCurrentItem(), 1), 0);
                // Both the year and month wheels use this listener. When either one stops, the day
                // wheel is rebuilt for the new month length. It keeps the old day if that day
                // still exists, otherwise it moves to the last day; for example, day 31 followed
                // by February of a leap year gives 29.
                OnWheelScrollListener dayFixer = new OnWheelScrollListener() {
                    @Override
                    public void onScrollingStarted(WheelView wheel) {
                    }

                    @Override
                    public void onScrollingFinished(WheelView wheel) {
                        // The day wheel follows the month length of the picked year and month.
                        int day = mWheel3.getCurrentItem();
                        String[] days = dayLabels(firstYear + mWheel1.getCurrentItem(), mWheel2.getCurrentItem() + 1);
                        mWheel3.setAdapter(new ArrayWheelAdapter<String>(days));
                        mWheel3.setCurrentItem(Math.min(day, days.length - 1));
                    }
                };
                mWheel1.addScrollingListener(dayFixer);
                mWheel2.addScrollingListener(dayFixer);
                break;
            }
            case TYPE_FIRST_DATE: {
                SimpleDateFormat label = new SimpleDateFormat("MM月dd日", Locale.CHINA);
                String[] dates = new String[FIRST_DATE_DAYS];
                for (int i = 0; i < FIRST_DATE_DAYS; i++) {
                    // Each row takes the current time plus i days, but confirm uses only its date.
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.DAY_OF_MONTH, i);
                    firstDates.add(c);
                    dates[i] = label.format(c.getTime());
                }
                String[] hours = new String[LAST_HOUR - FIRST_HOUR + 1];
                for (int i = 0; i < hours.length; i++) {
                    hours[i] = String.format(Locale.CHINA, "%02d时", FIRST_HOUR + i);
                }
                // The defaults are tomorrow (index 1) at 09 (index 9 - 7 = 2) and minute 00.
                mWheel1 = newWheel(dates, 1);
                mWheel2 = newWheel(hours, 9 - FIRST_HOUR);
                mWheel3 = newWheel(new String[]{"00分", "30分"}, 0);
                break;
            }
            default:
                // Unknown types and types 4 to 7 show the caller's values, and null values give an
                // empty wheel.
                mWheel1 = newWheel(mValues == null ? new String[0] : mValues, 0);
                break;
        }
        // Wheels are added in order, and null slots are skipped, so one- and two-wheel types fill
        // the row.
        for (WheelView wheel : new WheelView[]{mWheel1, mWheel2, mWheel3}) {
            if (wheel != null) {
                layout.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        return layout;
    }

    /**
     * Builds day labels for a 1-based month by taking getActualMaximum on the first day of that
     * month. clear drops the current time fields so that set starts from a bare date. For example,
     * (2024, 2) gives 29 labels.
     */
    private static String[] dayLabels(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int count = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        String[] days = new String[count];
        for (int i = 0; i < count; i++) {
            days[i] = (i + 1) + "日";
        }
        return days;
    }

    /**
     * Does nothing without a listener, though onClick still closes the dialog afterwards.
     */
    private void confirm() {
        if (mListener == null) {
            return;
        }
        // Every type reads the first wheel, and the multi-wheel types read the others as well.
        int index = mWheel1.getCurrentItem();
        switch (mType) {
            case TYPE_TEACH_AGE:
                mListener.changeDialogAge(String.valueOf(index + 1));
                break;
            case TYPE_GENDER:
                mListener.changeDialogGender(index == 0 ? "M" : "F");
                break;
            case TYPE_BANK:
                mListener.changeDialogAge(BANKS[index]);
                break;
            case TYPE_BIRTHDAY:
                // Example: with firstYear F, year index 50, month index 5 and day index 9, the
                // result is year F + 50 followed by -06-10.
                mListener.changeDialogBirthday(String.format(Locale.CHINA, "%04d-%02d-%02d",
                        firstYear + index, mWheel2.getCurrentItem() + 1, mWheel3.getCurrentItem() + 1));
                break;
            case TYPE_FIRST_DATE: {
                // Example: date index 1, hour index 2 and minute index 1 give tomorrow's date
                // followed by 09:30.
                Calendar c = firstDates.get(index);
                String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
                mListener.changeFirstDate(String.format(Locale.CHINA, "%s %02d:%s", day,
                        FIRST_HOUR + mWheel2.getCurrentItem(), mWheel3.getCurrentItem() == 0 ? "00" : "30"));
                break;
            }
            default:
                // This guard keeps an empty or null values array from reporting index 0.
                if (mValues != null && index < mValues.length) {
                    mListener.currentItem(index);
                }
                break;
        }
    }

    /**
     * Calls cancel and then dismiss. Setting the field to null makes repeat calls harmless.
     */
    private void close() {
        if (dialog != null) {
            dialog.cancel();
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The wheels are read before the dialog is closed.
            case R.id.tv_confirm:
                confirm();
                close();
                break;
            case R.id.tv_cancle:
            case R.id.tv_bottom_cancle:
                close();
                break;
            default:
                break;
        }
    }
}

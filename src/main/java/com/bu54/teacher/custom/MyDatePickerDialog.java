/*
 * An activity that lets the user pick a date on three wheels (year, month and day) and returns it
 * to its caller as a "date" extra in year-month-day form. onCreate fills the year labels, going
 * back from the current year, and the days of January, and only then builds the wheels from those
 * arrays. When the year or month wheel stops scrolling, the day labels are rebuilt for that month.
 * A single Calendar instance is shared by initYear and getDaysByYearMonth, which both change its
 * fields.
 */
package com.bu54.teacher.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bu54.teacher.R;

import java.util.Calendar;

public class MyDatePickerDialog<E> extends Activity implements View.OnClickListener {
    private Button mButtonOk;
    private Button mButtonCanel;
    private WheelView mWheelView1;
    private WheelView mWheelView2;
    private WheelView mWheelView3;
    private Calendar calendar;
    /**
     * Sixty year labels, newest first, filled by initYear.
     */
    private String[] value1 = new String[60];
    private final String[] value2 = {"1月", "2月", "3月", "4月", "5月", "6月",
            "7月", "8月", "9月", "10月", "11月", "12月"};
    /**
     * Stays empty until initYear, through initDay, fills it with the days of January.
     */
    private String[] value3 = new String[]{};
    private OnItemPickListener OnItemPickListener;
    private String title;
    private String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_date_pick);

        calendar = Calendar.getInstance();

        // Must run before init, because the wheels are built from value1 and value3.
        initYear();

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        date = intent.getStringExtra("date");

        init();
    }

    private void init() {
        mButtonCanel = (Button) findViewById(R.id.button_cancel);
        findViewById(R.id.tv_close).setOnClickListener(this);
        ((TextView) findViewById(R.id.textview_title)).setText(title);
        mButtonOk = (Button) this.findViewById(R.id.button_confirm);
        mButtonOk.setOnClickListener(this);
        mButtonCanel.setOnClickListener(this);
        mWheelView1 = (WheelView) findViewById(R.id.wheelview1);
        // The unchecked cast to E[] passes at run time, because after erasure the String array is
        // only used as an Object array.
        mWheelView1.setAdapter(new ArrayWheelAdapter<E>((E[]) value1));
        mWheelView1.setCyclic(false);// 不循环滚动
        // The default picks, the current year and 1月, match the January days already in value3.
        mWheelView1.setCurrentItem(0);// 默认选中
        mWheelView1.setVisibleItems(5); // 设置显示行数
        mWheelView1.addScrollingListener(mWheelScrollListener);

        mWheelView2 = (WheelView) findViewById(R.id.wheelview2);
        mWheelView2.setAdapter(new ArrayWheelAdapter<E>((E[]) value2));
        mWheelView2.setCyclic(false);// 不循环滚动
        mWheelView2.setCurrentItem(0);// 默认选中
        mWheelView2.setVisibleItems(5); // 设置显示行数
        mWheelView2.addScrollingListener(mWheelScrollListener);

        mWheelView3 = (WheelView) findViewById(R.id.wheelview3);
        mWheelView3.setAdapter(new ArrayWheelAdapter<E>((E[]) value3));
        mWheelView3.setCyclic(false);// 不循环滚动
        mWheelView3.setCurrentItem(0);// 默认选中
        mWheelView3.setVisibleItems(5); // 设置显示行数
        mWheelView3.addScrollingListener(mWheelScrollListener);

    }

    public OnItemPickListener getOnItemPickListener() {
        return OnItemPickListener;
    }

    public void setOnItemPickListener(OnItemPickListener OnItemPickListener) {
        this.OnItemPickListener = OnItemPickListener;
    }

    private OnWheelScrollListener mWheelScrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {// value1-年，value2-月份，value3-天数。
            // Scrolling the day wheel does not change the number of days, so nothing needs
            // rebuilding.
            if (wheel == mWheelView3) {
                return;
            }

            int year = mWheelView1.getCurrentItem();
            int month = mWheelView2.getCurrentItem();
            // Removes the one-character unit suffix before parsing, for example "3月" becomes "3".
            String Syear = value1[year]
                    .substring(0, value1[year].length() - 1);
            String Smonth = value2[month].substring(0,
                    value2[month].length() - 1);
            initDay(Integer.valueOf(Syear), Integer.valueOf(Smonth));
            mWheelView3.setAdapter(new ArrayWheelAdapter<E>((E[]) value3));
            // Resetting to the first day keeps the selection in range when the list shrinks, for
            // example from 31 entries to 30.
            mWheelView3.setCurrentItem(0);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_confirm:
                String year = value1[mWheelView1.getCurrentItem()];
                year = year.substring(0, year.length() - 1);
                String month = value2[mWheelView2.getCurrentItem()];
                month = month.substring(0, month.length() - 1);
                String day = value3[mWheelView3.getCurrentItem()];
                day = day.substring(0, day.length() - 1);

                Intent intent = new Intent();
                // Numbers keep no leading zero, so month "3月" and day "7日" end the string as
                // "-3-7".
                intent.putExtra("date", year + "-" + month + "-" + day);

                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.button_cancel:
            case R.id.tv_close:
                finish();
                break;
        }
    }

    public interface OnItemPickListener {
        public abstract void onItemPick(int type, String pickSelectItem,
                                        Object pickSelectValue);
    }

    /**
     * 初始化所给定年月的天数
     */
    private void initDay(final int year,
                         final int month) {
        // The number of entries follows the month, for example 30 for 4月, labelled "1日" to "30日".
        int days = getDaysByYearMonth(year, month);
        String[] newDays = new String[days];
        for (int i = 0; i < days; i++) {
            newDays[i] = (i + 1) + "日";
        }
        value3 = newDays;

    }

    // 从当前年份往前共60年
    private void initYear() {
        for (int i = 0; i < 60; i++) {
            // The year is read again on each pass after the add of minus one below, so the labels
            // run downward from the current year.
            final int currentYear = calendar.get(Calendar.YEAR);
            if (i == 0) {
                // Runs before the first add, and because initDay sets the year back to the same
                // value, the following years still count down correctly.
                initDay(currentYear, Calendar.JANUARY + 1);
            }
            value1[i] = currentYear + "年";
            calendar.add(Calendar.YEAR, -1);
        }
    }

    /**
     * 获取给定年份和月份（1-12）的天数
     */
    private int getDaysByYearMonth(final int year, final int month) {

        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Rolling back one day from the first wraps to the last day of the same month without
        // changing the month, so DATE is the month's length, for example 29 for month 2 in a leap
        // year.
        calendar.roll(Calendar.DAY_OF_MONTH, -1);
        return calendar.get(Calendar.DATE);
    }
}

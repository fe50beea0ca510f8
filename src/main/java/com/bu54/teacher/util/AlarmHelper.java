/*
 * Schedules and cancels wake-up broadcast alarms for lesson start times, and records each alarm's
 * id in MetaDbManager so it can later be found again. setClock and cancelClock derive an id from
 * the lesson's start hour and date, ask the database whether that id is already recorded, and only
 * then call setAlarm or cancelAlarm. Both build a PendingIntent with the same action and the id as
 * request code, so a later cancel matches the alarm that set scheduled. The database record is
 * added when scheduling and removed when cancelling, and it is the only state consulted.
 */
package com.bu54.teacher.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.net.vo.CourseScheduleVO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlarmHelper {

    Context context;
    private AlarmManager alarmManger;
    private Calendar calendar;
    private Boolean isCreate = false;

    public AlarmHelper(Context mcontext) {
        this.context = mcontext;
        calendar = Calendar.getInstance();
        alarmManger = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * requestCode must be a decimal int string, or Integer.parseInt throws before anything is
     * stored. The database record is written before the alarm is scheduled.
     */
    public void setAlarm(Date dateTime, String title, String content, String requestCode) {
        Intent intent = new Intent(
                "com.bu54.alarm");
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        // Extras take no part in PendingIntent matching, so the action plus the request code
        // identify the alarm. FLAG_UPDATE_CURRENT gives an existing match the new title and content.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                Integer.parseInt(requestCode), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        MetaDbManager.getInstance(context).insertAlarm(requestCode);
        // RTC_WAKEUP wakes the device. set() replaces any alarm already held by this
        // PendingIntent.
        alarmManger.set(AlarmManager.RTC_WAKEUP, dateTime.getTime(), pendingIntent);
    }

    public void cancelAlarm(String requestCode, String title, String content) {
        Intent intent = new Intent(
                "com.bu54.alarm");
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        // Flag 0 returns the existing PendingIntent for this action and request code, or an equal
        // new one, and cancel removes any alarm held under that match.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                Integer.valueOf(requestCode), intent, 0);
        alarmManger.cancel(pendingIntent);
        MetaDbManager.getInstance(context).DeleteAlarm(requestCode);
    }

    /**
     * Returns only what the database holds for this id, so it reflects setAlarm and cancelAlarm
     * calls rather than asking AlarmManager.
     */
    public Boolean GetAlarmStatue(String requestCode) {
        return MetaDbManager.getInstance(context).SelectAlarm(requestCode);
    }

    public void setClock(CourseScheduleVO item, Date date, String title, String content) {
        // A recorded id means the lesson already has an alarm, so calling setClock again for the
        // same lesson and date schedules nothing.
        if (!isClockSetted(item, date)) {
            Date dateTime = createAlarmTime(item, date);
            setAlarm(dateTime, title, content, createClockId(item, date));
        }
    }

    public void cancelClock(CourseScheduleVO item, Date date, String title, String content) {
        if (isClockSetted(item, date)) {
            cancelAlarm(createClockId(item, date), title, content);
        }
    }

    // The alarm fires 30 minutes before the lesson starts
    private Date createAlarmTime(CourseScheduleVO item, Date date) {
        Date startTime = WeekDate.fomatScheduleHour2Date(item.getStartHour(), date);
        return new Date(startTime.getTime() - 1000 * 60 * 30);
    }

    // The id is the lesson start time relative to a fixed base date, in units of 10 seconds
    public String createClockId(CourseScheduleVO item, Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String clockid = null;
        try {
            // The base date is parsed in the default time zone, so it stands for local midnight of
            // that day.
            Date creatDate = sdf.parse("2014-12-5");
            String creatDateString = sdf.format(creatDate);
            System.out.println(creatDateString);
            Date alertDate = WeekDate.fomatScheduleHour2Date(item.getStartHour(), date);
            // Example: a start exactly one day after the base gives 86,400,000 ms / 10,000 = 8640,
            // so the id is "8640".
            long differTime = (alertDate.getTime()
                    - creatDate.getTime()) / 10000;
            clockid = differTime + "";

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Stays null only if the parse throws.
        return clockid;
    }

    public boolean isClockSetted(CourseScheduleVO item, Date date) {
        String clockId = createClockId(item, date);
        return GetAlarmStatue(clockId);
    }


}

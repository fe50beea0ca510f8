/*
 * Robolectric tests that drive the teacher app's course screens against a stub API server. Each
 * test stubs replies for the endpoints a screen calls, then starts that screen or taps its way to
 * it. It clicks views and checks the shown text, toasts, dialogs and the last request body sent to
 * a path. Replies must be stubbed before a screen starts, because the screen asks for its data as
 * it opens. Worker threads answer in real time, so every check on loaded data goes through waitFor
 * or waitForRequest. Each test runs as the teacher 1001 that CourseTestBase logs in.
 */
package com.bu54.teacher.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.CommentEditActivity;
import com.bu54.teacher.activity.CommentListActivity;
import com.bu54.teacher.activity.CourseCardActivity;
import com.bu54.teacher.activity.CourseCardDetailActivity;
import com.bu54.teacher.activity.MainActivity;
import com.bu54.teacher.activity.RefuseConfirmCourseActivity;
import com.bu54.teacher.activity.ScheduleTabActivity;
import com.bu54.teacher.activity.SetClassActivity;
import com.bu54.teacher.chat.activity.ChatActivity;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.TeacherCardRecordVO;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.UtilSharedPreference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** M1-M9: my courses, set class hours, the course card detail, refusing, rating, schedule, comments. */
public class CourseTest extends CourseTestBase {

    /**
     * Path of the appointment list; courses() stubs it together with the card list below.
     */
    static final String YUYUE = "api/propose/list/version4";
    /**
     * Path of the students' course card list; tests wait on its request count to know the course
     * screen has loaded.
     */
    static final String CARDS = "api/user/coursecard/student/lists";

    /**
     * Stubs both lists, opens the course screen directly and waits until the card list path has
     * been requested at least twice, with a further idle of 300 ms after that, before handing the
     * screen back.
     */
    Activity courses(String yuyue, String cards) throws Exception {
        server.answer(YUYUE, "TeacherCardRecordVO", yuyue);
        server.answer(CARDS, "TeacherCardRecordVO", cards);
        Activity a = start(new Intent(RuntimeEnvironment.getApplication(), CourseCardActivity.class));
        waitForRequest(CARDS, 2);
        return a;
    }

    /**
     * One course card: teacher_id matches the logged-in teacher 1001, student 501 is sent back in
     * the reminder of M7, and total_hours 20 with sy_hours 12 are the numbers M1 expects on
     * screen.
     */
    static final String CARD = "{\"order_id\":\"C1\",\"teacher_id\":\"1001\",\"student_id\":\"501\",\"nickname\":\"小红\","
            + "\"grade\":\"高一\",\"fdsubject\":\"数学\",\"total_hours\":20,\"sy_hours\":12,\"confirmed_hours\":8,\"gender\":\"F\",\"type\":\"1\"}";

    // ---- M1 ----

    @Test
    public void myCoursesFromTheMineGridShowAppointmentsAndCards() throws Exception {
        // The start-info reply is stubbed too, because the test goes through launch() to reach
        // MainActivity rather than opening the course screen directly.
        server.answer("api/start/info", "AppStartingResponseVO", START_INFO);
        server.answer(YUYUE, "TeacherCardRecordVO",
                "[{\"order_id\":\"Y1\",\"nickname\":\"小明\",\"status\":\"待上门\",\"status_code\":\"3\",\"issuccess\":\"0\",\"total_hours\":4}]");
        server.answer(CARDS, "TeacherCardRecordVO", "[" + CARD + "]");
        UtilSharedPreference.saveString(RuntimeEnvironment.getApplication(), "isfirst", "1");
        launch();
        Activity main = runUntil(MainActivity.class, 20000);
        idle(500);
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        // The grid item at position 1 is the one that opens CourseCardActivity, as the next line
        // checks.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Activity a = runUntil(CourseCardActivity.class, 5000);
        // "NO：C1" is the card row's order number label, so once it shows, both lists have been
        // drawn.
        waitFor(() -> texts(a).contains("NO：C1"));
        List<String> texts = texts(a);
        // "高一数学" checks that the card's grade and fdsubject appear joined in one text, and "20"
        // and "12" check the total and remaining hours.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("我的课程", "待上门", "小明", "小红", "高一数学", "20", "12")));
        // The card list request must carry the logged-in teacher's id 1001 and ask for the first
        // page.
        assertTrue(body(CARDS), body(CARDS).contains("userId:\"1001\"") && body(CARDS).contains("page:1"));
        assertTrue(body(YUYUE).contains("1001"));
    }

    @Test
    public void certificationStatusReplacesTheList() throws Exception {
        // Status "-1" makes the screen show the certification notice in place of the card list;
        // login() sets a fresh account with status "1" before each test, so this change does not
        // carry over into other tests.
        GlobalCache.getInstance().getAccount().getTeacherDetail().setStatus("-1");
        Activity a = courses("[]", "[" + CARD + "]");
        assertTrue(texts(a).contains("“面授课程”认证中，请耐心等待！"));
        assertEquals(View.GONE, a.findViewById(R.id.listview_course_card).getVisibility());
    }

    // ---- M2 ----

    @Test
    public void appointmentVisitSucceededAndFailedReason() throws Exception {
        // Status code 3 with issuccess "0" is an appointment awaiting the visit. Tapping its row
        // opens a detail dialog that adds "小时" to total_hours, so 4 shows as "4小时".
        Activity a = courses("[{\"order_id\":\"Y1\",\"nickname\":\"小明\",\"status\":\"待上门\",\"status_code\":\"3\",\"issuccess\":\"0\","
                + "\"door_time\":\"2024-05-01 09:00\",\"address\":\"海淀区\",\"phone\":\"13800000000\",\"student_id\":\"500\",\"total_hours\":4}]", "[]");
        waitFor(() -> find(a.getWindow().getDecorView(), "小明") != null);
        ((View) find(a.getWindow().getDecorView(), "小明").getParent()).performClick();
        View detail = dialog();
        assertTrue(find(detail, "海淀区") != null && find(detail, "4小时") != null);
        detail.findViewById(R.id.button_msg).performClick();
        // The message button starts ChatActivity with the student's nickname as the nick_name
        // extra.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("小明", chat.getStringExtra("nick_name"));
        // Marking the visit a success posts Y1 to the success path and then shows a dialog
        // reminding the teacher to ask for payment or confirmation.
        detail.findViewById(R.id.button_shangmen_success).performClick();
        waitFor(() -> find(dialog(), "老师辛苦了，请告知家长支付课时费用或进行课程确认哦！") != null);
        assertTrue(body("api/update/yuyue/success").contains("Y1"));

        ((View) find(a.getWindow().getDecorView(), "小明").getParent()).performClick();
        dialog().findViewById(R.id.button_shangmen_fail).performClick();
        View reason = dialog();
        ((EditText) reason.findViewById(R.id.edittext_reason)).setText("学生不在家");
        click(reason, "提交");
        // body() fails when nothing has been sent yet, so the test waits for the request before
        // reading it.
        waitForRequest("api/update/table/content", 1);
        String sent = body("api/update/table/content");
        assertTrue(sent, sent.contains("Y1") && sent.contains("学生不在家"));
    }

    // ---- M3 ----

    static final String ORDER = "{\"orderid\":\"Y2\",\"student_id\":\"502\",\"teacher_id\":\"1001\",\"student_nick_name\":\"小刚\","
            + "\"address\":\"朝阳区\",\"status\":\"1\",\"grade_code\":\"3\",\"subject_code\":\"2\",\"list\":{\"list\":["
            + "{\"total_hours\":\"10\",\"tag\":\"推荐\",\"reward_money\":5,\"isselect\":\"0\"},"
            + "{\"total_hours\":\"20\",\"reward_money\":0,\"isselect\":\"1\"}]}}";

    /**
     * Opens a new appointment (status code 1) from the list. Tapping it starts SetClassActivity,
     * which fetches the order by id from the stubbed ORDER. The helper returns once the order's
     * address has been drawn.
     */
    Activity setClassFromTheList() throws Exception {
        server.answer("api/registrationOrders/getInfoByOrderId", "CourseCardRegisTrationOrderForTeacherVO", ORDER);
        Activity list = courses("[{\"order_id\":\"Y2\",\"nickname\":\"小刚\",\"status\":\"新预约\",\"status_code\":\"1\",\"contact\":\"1\"}]", "[]");
        waitFor(() -> find(list.getWindow().getDecorView(), "小刚") != null);
        ((View) find(list.getWindow().getDecorView(), "小刚").getParent()).performClick();
        Activity set = runUntil(SetClassActivity.class, 3000);
        waitFor(() -> texts(set).contains("朝阳区"));
        return set;
    }

    @Test
    public void setClassHoursSavesTheCheckedCardAndVisitTime() throws Exception {
        // ORDER offers two card options: the first is tagged with a reward of 5 per hour, and the
        // second has isselect "1" with 20 hours. That is why the third radio button is hidden and
        // total_hours "20" is what gets saved.
        Activity set = setClassFromTheList();
        // The first screen started in this test is the course list; it is kept so that the
        // set-class result can be handed back to it.
        Activity list = started.get(0).get();
        assertEquals(View.GONE, set.findViewById(R.id.rb_3).getVisibility());
        assertTrue(((TextView) set.findViewById(R.id.rb_1)).getText().toString().contains("每小时奖励5元"));

        // Confirming before a visit time is picked only shows a toast.
        set.findViewById(R.id.withDrawConfirmButton).performClick();
        assertEquals("请选择上门时间", toast());
        set.findViewById(R.id.rl_first_time).performClick();
        // Confirming the time picker untouched gives a time of 09:00 on some day, so only the
        // format is checked.
        dialog().findViewById(R.id.tv_confirm).performClick();
        String time = ((TextView) set.findViewById(R.id.tv_first_time)).getText().toString();
        assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} 09:00"));

        set.findViewById(R.id.withDrawConfirmButton).performClick();
        // The screen finishes once the save has been answered, so the body is read only after
        // that.
        waitFor(set::isFinishing);
        String sent = body("api/registrationOrders/saveCourseCardInfo");
        assertTrue(sent, sent.contains("total_hours:\"20\"") && sent.contains(time) && sent.contains("orderid:\"Y2\""));
        assertEquals("设置成功", toast());
        // The count is taken before the result is delivered, so that the reload the list makes on
        // the result shows up as exactly one more request.
        int before = server.getRequests(CARDS).size();
        deliver(set, list);
        waitForRequest(CARDS, before + 1);
    }

    @Test
    public void refusingANewAppointmentNeedsAReason() throws Exception {
        // Confirming with no reason chosen gives a toast. A preset reason is then picked, and
        // confirming sends it to the table content path and Y2 to the status path. The screen
        // finishes with result code 60006.
        Activity set = setClassFromTheList();
        set.findViewById(R.id.tv_refuse).performClick();
        click(dialog(), "确定");
        assertEquals("请选择或填写拒绝理由", toast());
        click(dialog(), "距离太远");
        click(dialog(), "确定");
        waitFor(set::isFinishing);
        assertTrue(body("api/update/table/content").contains("距离太远"));
        assertTrue(body("api/update/yuyue/status").contains("Y2"));
        assertEquals(60006, shadowOf(set).getResultCode());
    }

    // ---- M4, M7 ----

    @Test
    public void cardDetailCountsHoursAndRemindsTheStudent() throws Exception {
        // freezingOrder false lets the detail open. The items carry statuses 1, 0, 2 and 3 with 4,
        // 3, 2 and 1 hours. The screen shows 4 confirmed, 3 unconfirmed and 2 refunded, and a
        // total of 10, which is 4+3+2+1, so the status-3 hour counts only in the total.
        server.answer("api/user/coursecard/freezingOrder", "Boolean", "false");
        server.answer("api/user/coursecarditem/list", "CourseCardItemVO", "["
                + "{\"status\":\"1\",\"hours\":\"4\",\"student_name\":\"小红\",\"student_mobile\":\"13900000000\",\"istip\":\"2\",\"order_id\":\"C1\"},"
                + "{\"status\":\"0\",\"hours\":\"3\"},{\"status\":\"3\",\"hours\":\"1\"},{\"status\":\"2\",\"hours\":\"2\"}]");
        Activity list = courses("[]", "[" + CARD + "]");
        waitFor(() -> texts(list).contains("NO：C1"));
        ListView lv = (ListView) list.findViewById(R.id.listview_course_card);
        // The tap goes to list position 2, which here opens the detail of card C1.
        lv.performItemClick(lv.getChildAt(2), 2, 2);
        Activity detail = runUntil(CourseCardDetailActivity.class, 3000);
        // The phone number comes from the first item's student_mobile, so it shows only after the
        // item list has loaded.
        waitFor(() -> texts(detail).contains("联系电话：13900000000"));
        assertEquals("4", ((TextView) detail.findViewById(R.id.textview_confirmed)).getText().toString());
        assertEquals("3", ((TextView) detail.findViewById(R.id.textview_unconfirmed)).getText().toString());
        assertEquals("2", ((TextView) detail.findViewById(R.id.textview_tuifei)).getText().toString());
        assertEquals("10", ((TextView) detail.findViewById(R.id.textview_total_hours)).getText().toString());

        // In the reminder dialog, one tap on the add button brings the hours to 2, and that count
        // is the hours value sent along with order C1 and student 501.
        detail.findViewById(R.id.button_remind_stu_confirm).performClick();
        View remind = dialog();
        remind.findViewById(R.id.button_add_hours).performClick();
        assertEquals("2", ((TextView) remind.findViewById(R.id.textview_xuke_hours)).getText().toString());
        click(remind, "确定");
        waitFor(() -> "已成功提醒".equals(toast()));
        String sent = body("api/user/coursecard/msg/student");
        assertTrue(sent, sent.contains("hours:\"2\"") && sent.contains("order_id:\"C1\"") && sent.contains("student_id:\"501\""));
    }

    @Test
    public void aFrozenCardOpensNoDetail() throws Exception {
        // With freezingOrder true, tapping the card only shows the frozen notice, and the course
        // list stays the top screen.
        server.answer("api/user/coursecard/freezingOrder", "Boolean", "true");
        Activity list = courses("[]", "[" + CARD + "]");
        waitFor(() -> texts(list).contains("NO：C1"));
        ListView lv = (ListView) list.findViewById(R.id.listview_course_card);
        lv.performItemClick(lv.getChildAt(2), 2, 2);
        waitFor(() -> find(dialog(), "该课程已冻结，暂不可进行操作，可提醒学生进行解冻。") != null);
        assertTrue(body("api/user/coursecard/freezingOrder").contains("C1"));
        assertTrue(top() == list);
    }

    // ---- M5 ----

    Activity refuse() throws Exception {
        // Builds the card from CARD the same way the app parses it and opens the refusal screen
        // for 3 hours of that card.
        TeacherCardRecordVO card = com.bu54.teacher.net.zjson.JsonUtil.getObjectFromJson(CARD, TeacherCardRecordVO.class);
        return start(new Intent(RuntimeEnvironment.getApplication(), RefuseConfirmCourseActivity.class)
                .putExtra("hours", 3).putExtra("teacherCard", card));
    }

    @Test
    public void refuseToConfirmSendsTheReasonAsAComplaint() throws Exception {
        Activity a = refuse();
        // Committing without changing anything sends the preselected reason as the complaint
        // contents, together with the 3 hours, order C1 and teacher 1001.
        a.findViewById(R.id.button_commit).performClick();
        waitFor(a::isFinishing);
        String sent = body("api/save/complain");
        assertTrue(sent, sent.contains("hours:\"3\"") && sent.contains("order_id:\"C1\"")
                && sent.contains("teacher_user_id:\"1001\"") && sent.contains("contents:\"未按约定时间上课\""));
        assertEquals("提交成功", toast());
    }

    @Test
    public void refuseWithAnEmptyOtherReasonSendsNothing() throws Exception {
        Activity a = refuse();
        // Choosing the other reason shows the free-text box. Committing it empty only gives a
        // toast, so the test idles a fixed time instead of waiting for a request that never comes.
        a.findViewById(R.id.radiobutton_other).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.edittext_reason_other).getVisibility());
        a.findViewById(R.id.button_commit).performClick();
        idle(300);
        assertEquals("请输入理由", toast());
        assertTrue(server.getRequests("api/save/complain").isEmpty());
        ((EditText) a.findViewById(R.id.edittext_reason_other)).setText("课时数不对");
        a.findViewById(R.id.button_commit).performClick();
        waitForRequest("api/save/complain", 1);
        assertTrue(body("api/save/complain").contains("课时数不对"));
    }

    // ---- M6 ----

    @Test
    public void aRatingWithTextIsSaved() throws Exception {
        // The random message reply becomes the comment box's hint, which is how the test knows the
        // screen has loaded.
        server.answer("api/user/snrating/random/msg", "String", "\"老师讲得很清楚\"");
        server.answer("api/second/user/snrating", "SharesVO", "{\"isshow_mark\":\"0\"}");
        Activity a = start(new Intent(RuntimeEnvironment.getApplication(), CommentEditActivity.class)
                .putExtra(CommentListActivity.TEACHERIDFILED, Integer.valueOf(1001)).putExtra("getJiangli", true));
        waitFor(() -> "老师讲得很清楚".equals(String.valueOf(((EditText) a.findViewById(R.id.edit_comment)).getHint())));
        a.findViewById(R.id.button_commit).performClick();
        // Committing before any stars are set only gives a toast.
        assertEquals("您还没有进行星级评价！", toast());
        // All four bars are set to 4, and the request then carries avg_score "8".
        for (int id : new int[]{R.id.ratingbar_zhengti, R.id.ratingbar_zheren, R.id.ratingbar_zhuanye, R.id.ratingbar_shibiao}) {
            ((RatingBar) a.findViewById(id)).setRating(4);
        }
        ((EditText) a.findViewById(R.id.edit_comment)).setText(" 很耐心 ");
        // The comment typed with spaces around it is sent trimmed, as "很耐心".
        a.findViewById(R.id.button_commit).performClick();
        waitFor(a::isFinishing);
        String sent = body("api/second/user/snrating");
        // ref_rater and create_user_id are both 1001, the teacher id passed in the extra and the
        // logged-in user.
        assertTrue(sent, sent.contains("msg_content:\"很耐心\"") && sent.contains("avg_score:\"8\"")
                && sent.contains("ref_rater:\"1001\"") && sent.contains("create_user_id:\"1001\""));
        assertEquals("提交评论成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    // ---- M8 ----

    @Test
    public void scheduleLoadsTheGivenPageOrTheTeachersOwn() throws Exception {
        // With no url extra, the web view loads the H5 schedule page built from the account's id
        // 1001 and token; with a url extra, that url is loaded instead.
        Activity a = start(new Intent(RuntimeEnvironment.getApplication(), ScheduleTabActivity.class));
        String url = shadowOf((android.webkit.WebView) a.findViewById(R.id.h5_webview)).getLastLoadedUrl();
        assertEquals(HttpUtils_2.H5_ADDRESS + "do/ct/i/?t_id=1001&fromid=android&from_type=teacher&openid=token-1001", url);
        Activity b = start(new Intent(RuntimeEnvironment.getApplication(), ScheduleTabActivity.class)
                .putExtra("url", HttpUtils_2.H5_ADDRESS + "do/ct/i/?t_id=7&openid=x&from_type=teacher"));
        assertTrue(shadowOf((android.webkit.WebView) b.findViewById(R.id.h5_webview)).getLastLoadedUrl().contains("t_id=7"));
    }

    // ---- M9 ----

    @Test
    public void commentListShowsTheTeachersRatings() throws Exception {
        // The comment list shows the rater's nickname and create_dt cut to its date part, and it
        // requests the ratings of user 1001 with type "1".
        server.answer("api/user/snrating/list", "SnRatingVO",
                "[{\"msg_content\":\"讲解细致\",\"avg_score\":\"10\",\"stu_nickname\":\"小红妈妈\",\"create_dt\":\"2024-05-01 10:00:00\"}]");
        Activity a = start(new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class)
                .putExtra(CommentListActivity.TEACHERIDFILED, 1001));
        waitFor(() -> texts(a).contains("讲解细致"));
        assertTrue(texts(a).containsAll(java.util.Arrays.asList("小红妈妈", "2024-05-01")));
        String sent = body("api/user/snrating/list");
        assertTrue(sent, sent.contains("userId:\"1001\"") && sent.contains("type:\"1\""));
    }
}

/*
 * Drives the student list, the follow lists, other users' pages and the teacher homepage against
 * the fake server, with a teacher logged in through ConsultTest before every test. Each test sets
 * server answers first, then opens a screen with open or reaches it by tapping. It polls with
 * waitFor until the expected text shows and reads the recorded request bodies through
 * ConsultTest.body. row finds a list row by its text, and icon reads which drawable that row's
 * follow icon was built from, so follow state is checked by resource id. answerTeacher holds the
 * three answers the homepage tests share.
 */
package com.bu54.teacher.students;

import static com.bu54.teacher.consult.ConsultTest.body;
import static com.bu54.teacher.consult.ConsultTest.clickInDialog;
import static com.bu54.teacher.consult.ConsultTest.clickRow;
import static com.bu54.teacher.consult.ConsultTest.textsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bu54.teacher.AppTestBase;
import com.bu54.teacher.R;
import com.bu54.teacher.activity.FollowPeopleDetailActivity;
import com.bu54.teacher.activity.MainActivity;
import com.bu54.teacher.activity.MyFollowActivity;
import com.bu54.teacher.activity.MyOrderdDetailCourseCard;
import com.bu54.teacher.activity.MyStudentActivity;
import com.bu54.teacher.activity.StudentDetailActivity;
import com.bu54.teacher.activity.TeacherDetailNew2Activity;
import com.bu54.teacher.chat.activity.ChatActivity;
import com.bu54.teacher.consult.ConsultTest;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.net.vo.AuthServiceVO;
import com.bu54.teacher.net.vo.PayOrderResponseVO;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.net.vo.TeacherProfileVO;
import com.bu54.teacher.net.zjson.ObjectMapper;
import com.bu54.teacher.util.GlobalCache;
import com.easemob.chat.EMContactManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.Serializable;
import java.util.concurrent.Callable;

/** Jobs Q1-Q5 and Q8 (Q6, Q7 are built only): students, follows and followers, other users' pages, the teacher homepage. */
public class StudentsTest extends AppTestBase {

    /**
     * Runs before every test, so each screen opens as the teacher whose id 77 the request bodies
     * below are checked for.
     */
    @Before
    public void login() {
        ConsultTest.loginTeacher();
    }

    /**
     * Polls the condition up to 100 times, idling the looper 100 ms between tries, and asserts
     * that it finally holds. It then idles 300 ms more so work set off by the change can run
     * before the next step.
     */
    void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            idle(100);
        }
        assertTrue(done.call());
        idle(300);
    }

    /**
     * Waits for at least count requests rather than exactly that many, so later calls to the same
     * path do not break the wait.
     */
    void waitForRequest(String path, int count) throws Exception {
        waitFor(() -> server.getRequests(path).size() >= count);
    }

    /**
     * The extras intent is only a carrier: its extras are copied onto an explicit intent for cls,
     * and null means none.
     */
    Activity open(Class<? extends Activity> cls, Intent extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return start(intent);
    }

    // ------------------------------------------------------------------ Q1, Q2: students

    @Test
    public void studentListThenDetailThenChat() throws Exception {
        server.answer("api/live/get/student/teacher/info", "StudentProfileVO",
                "[{\"user_id\":\"901\",\"nickname\":\"小明\",\"current_grade\":\"初二\",\"purpose_class\":\"数学\",\"gender\":\"M\"}]");
        server.answer("api/student/profile/seconde/get", "StudentProfileSVO",
                "{\"user_id\":901,\"nickname\":\"小明\",\"gender\":\"M\",\"grade_name\":\"初二\",\"subjectname\":\"数学\","
                        + "\"introduction\":\"想提高成绩\",\"chatUsername\":\"s901\"}");
        Activity list = open(MyStudentActivity.class, null);
        waitFor(() -> texts(list).contains("小明"));
        // Grade and subject are joined with two spaces.
        assertTrue(texts(list).contains("初二  数学"));
        // The list request sends the logged-in teacher's id 77.
        assertTrue(body(server.getRequests("api/live/get/student/teacher/info"), 0).contains("userId:\"77\""));

        clickRow((ListView) list.findViewById(R.id.listview), "小明");
        Activity detail = runUntil(StudentDetailActivity.class, 3000);
        // The row passes the student id as the userid extra, the detail request asks for user 901,
        // and gender M is shown as 男.
        assertEquals("901", detail.getIntent().getStringExtra("userid"));
        waitFor(() -> texts(detail).contains("想提高成绩"));
        assertTrue(body(server.getRequests("api/student/profile/seconde/get"), 0).contains("user_id:901"));
        assertTrue(texts(detail).contains("男"));

        detail.findViewById(R.id.button_tall).performClick();
        Activity chat = runUntil(ChatActivity.class, 3000);
        // The chat opens with the student's chatUsername, s901, not with the numeric user id.
        assertEquals("s901", chat.getIntent().getStringExtra(ChatActivity.EXTRA_USER_ID));
    }

    // ------------------------------------------------------------------ Q3, Q4: follows

    static final String FOLLOWS = "{\"total\":2,\"list\":[{\"user_id\":\"501\",\"nickname\":\"李老师\",\"role\":\"2\","
            + "\"is_follow\":\"2\",\"major_name\":\"数学\",\"gender\":\"F\"},"
            + "{\"user_id\":\"502\",\"nickname\":\"小张\",\"role\":\"1\",\"is_follow\":\"1\",\"area_name\":\"北京\"}]}";

    /**
     * Reads, through Robolectric's drawable shadow, the resource id the follow icon's drawable was
     * created from, so it can be compared with R.drawable ids.
     */
    static int icon(View row) {
        ImageView follow = (ImageView) row.findViewById(R.id.iv_follow);
        return Shadows.shadowOf(follow.getDrawable()).getCreatedFromResId();
    }

    /**
     * Searches only the list's current child views, so a row must be laid out to be found. With no
     * match it throws an AssertionError naming the text.
     */
    static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textsOf(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Takes the page-th fragment from the activity's fragment manager and returns its listview,
     * which relies on the fragments sitting in page order.
     */
    static ListView followPage(Activity a, int page) {
        return (ListView) ((FragmentActivity) a).getSupportFragmentManager().getFragments()
                .get(page).getView().findViewById(R.id.listview);
    }

    @Test
    public void unfollowAndFollowFromMyFollows() throws Exception {
        server.answer("api/user/myfollow/userlist", "TeacherProfileVOList", FOLLOWS);
        Activity a = open(MyFollowActivity.class, null);
        waitFor(() -> texts(a).contains("李老师"));
        ListView mine = followPage(a, 0);
        // In FOLLOWS, 501 has is_follow 2 and 502 has 1. The icons must show 501 as followed and
        // 502 as not.
        assertEquals(R.drawable.follow_ed, icon(row(mine, "李老师")));
        assertEquals(R.drawable.follow_add, icon(row(mine, "小张")));

        // unfollowing asks first
        row(mine, "李老师").findViewById(R.id.iv_follow).performClick();
        idle(200);
        clickInDialog("确定");
        // The unfollow request goes out only after the dialog's 确定 and carries status 01; the
        // row's icon then flips to follow_add.
        waitForRequest("api/user/unfollowTeacher", 1);
        String unfollow = body(server.getRequests("api/user/unfollowTeacher"), 0);
        assertTrue(unfollow.contains("userId:\"501\"") && unfollow.contains("status:\"01\""));
        waitFor(() -> icon(row(mine, "李老师")) == R.drawable.follow_add);

        row(mine, "小张").findViewById(R.id.iv_follow).performClick();
        // Following needs no confirmation. The request has status 00 and createUserId 77, the icon
        // flips to follow_ed, and the local database records 502 as followed.
        waitForRequest("api/user/followTeacher", 1);
        String follow = body(server.getRequests("api/user/followTeacher"), 0);
        assertTrue(follow.contains("userId:\"502\"") && follow.contains("status:\"00\""));
        assertTrue(follow.contains("createUserId:\"77\""));
        waitFor(() -> icon(row(mine, "小张")) == R.drawable.follow_ed);
        assertTrue(MetaDbManager.getInstance().isFollow("502"));
    }

    @Test
    public void noFollowersLeadsToGoingLive() throws Exception {
        AuthServiceVO live = new AuthServiceVO();
        live.setAuth_status("3");
        // Live auth status 3 and isFull 1 are set on the cached account before the screen opens.
        // With these values and an empty followers answer, the page must offer the hot-live link.
        TeacherDetail detail = GlobalCache.getInstance().getAccount().getTeacherDetail();
        detail.setLiveAuthStatus(live);
        detail.setIsFull("1");
        server.answer("api/user/followme/userlist", "TeacherProfileVOList", "{\"total\":0,\"list\":[]}");
        Activity a = open(MyFollowActivity.class, null);
        // Taps the followers tab, then waits for its list request and for the empty-state texts.
        a.findViewById(R.id.tv_guanzhu_my).performClick();
        waitForRequest("api/user/followme/userlist", 1);
        waitFor(() -> texts(a).contains("去看看热门直播"));
        assertTrue(String.join("", texts(a)).contains("还没收到关注"));
        a.findViewById(R.id.tv_see_hot).performClick();
        Activity main = runUntil(MainActivity.class, 5000);
        // The hot-live link must start MainActivity with MOVE_FLAG 6.
        assertEquals(6, main.getIntent().getIntExtra(MainActivity.MOVE_FLAG, 0));
    }

    @Test
    public void anotherUsersPageFollowAndBlacklist() throws Exception {
        server.answer("api/user/myfollow/userlist", "TeacherProfileVOList", FOLLOWS);
        Activity a = open(MyFollowActivity.class, null);
        waitFor(() -> texts(a).contains("小张"));
        clickRow(followPage(a, 0), "小张");
        Activity page = runUntil(FollowPeopleDetailActivity.class, 3000);
        // the page shows the user and the people they follow
        waitFor(() -> texts(page).contains("关注 2"));
        // Request index 1 is the second myfollow request, after the one that filled
        // MyFollowActivity; it belongs to the other user's page and must carry 502.
        assertTrue(body(server.getRequests("api/user/myfollow/userlist"), 1).contains("userId:\"502\""));
        assertTrue(texts(page).contains("小张"));
        TextView follow = (TextView) page.findViewById(R.id.tv_guanzhu_close_follow);
        // 小张 came with is_follow 1, and the page's follow label starts as 关注.
        assertEquals("关注", follow.getText().toString());

        follow.performClick();
        waitFor(() -> "已关注".contentEquals(follow.getText()));
        assertTrue(body(server.getRequests("api/user/followTeacher"), 0).contains("status:\"00\""));

        // Blacklisting is answered Success, asks for confirmation and sends status 2. The label
        // then becomes 解除拉黑, and the follow label drops back to 关注. The Easemob contact manager
        // must list 502 as blacklisted, and the database must no longer mark 502 as followed.
        server.answer("api/user/addremove/blacklist", "String", "\"Success\"");
        TextView black = (TextView) page.findViewById(R.id.tv_guanzhu_lahei);
        black.performClick();
        idle(200);
        clickInDialog("确定");
        waitFor(() -> "解除拉黑".contentEquals(black.getText()));
        assertTrue(body(server.getRequests("api/user/addremove/blacklist"), 0).contains("status:\"2\""));
        assertEquals("关注", follow.getText().toString());
        waitFor(() -> EMContactManager.getInstance().getBlackListUsernames().contains("502"));
        assertTrue(!MetaDbManager.getInstance().isFollow("502"));
    }

    @Test
    public void anotherUsersFollowWithoutFollowStateIsTapped() throws Exception {
        server.answer("api/user/myfollow/userlist", "TeacherProfileVOList",
                "{\"total\":1,\"list\":[{\"user_id\":\"503\",\"nickname\":\"小李\",\"role\":\"1\"}]}");
        // Opens the page directly with a TeacherProfileVO extra for 502. Its follow list holds one
        // user, 503, whose entry has no is_follow field.
        TeacherProfileVO user = new TeacherProfileVO();
        user.setUser_id("502");
        user.setNickname("小张");
        Activity page = open(FollowPeopleDetailActivity.class, new Intent().putExtra("TeacherProfileVO", user));
        waitFor(() -> texts(page).contains("小李"));
        // The follow icon is found in the same parent as the name, and tapping it must send
        // neither a follow nor an unfollow request.
        View name = ConsultTest.find(page.getWindow().getDecorView(), "小李");
        ((View) name.getParent()).findViewById(R.id.iv_is_follow).performClick();
        idle(300);
        assertTrue(server.getRequests("api/user/followTeacher").isEmpty());
        assertTrue(server.getRequests("api/user/unfollowTeacher").isEmpty());
    }

    // ------------------------------------------------------------------ Q5, Q8: teacher homepage

    void answerTeacher() {
        // Teacher 501 has 12345 follows and is_follow 0, plus one fan and one praise entry.
        server.answer("api/teacher/profile/detail/filterPrivacy", "TeacherDetail",
                "{\"userId\":501,\"nickname\":\"李老师\",\"title_name\":\"特级教师\",\"major_name\":\"高中数学\","
                        + "\"follows\":\"12345\",\"satisfaction\":\"98%\",\"page_view\":\"321\",\"is_follow\":\"0\"}");
        server.answer("api/user/followme/userlist", "TeacherProfileVOList",
                "{\"total\":1,\"list\":[{\"user_id\":\"601\",\"nickname\":\"粉丝小王\"}]}");
        server.answer("onlineRecord/teacher/praise/list", "PraiseListVO",
                "{\"total\":\"1\",\"list\":[{\"praiseContent\":\"讲解透彻\",\"levelName\":\"满意\"}]}");
    }

    @Test
    public void teacherHomepageShowsItsDataAndFollows() throws Exception {
        answerTeacher();
        Activity a = open(TeacherDetailNew2Activity.class, new Intent().putExtra(TeacherDetailNew2Activity.EXTRA_TEACHERID, "501"));
        waitFor(() -> texts(a).contains("特级教师"));
        assertTrue(texts(a).contains("李老师"));
        // Follows are shown in units of ten thousand: 12345 / 10000 = 1.2345, shown as 1.2万+.
        assertTrue(texts(a).contains("1.2万+"));
        assertTrue(texts(a).contains("98%"));
        String asked = body(server.getRequests("api/teacher/profile/detail/filterPrivacy"), 0);
        // The detail request sends the teacher id, and the logged-in teacher's id as studentId.
        assertTrue(asked.contains("userId:\"501\"") && asked.contains("studentId:\"77\""));

        Button follow = (Button) a.findViewById(R.id.bt_follow);
        // is_follow 0 gives the unfollowed label. Two taps then follow and unfollow, with request
        // statuses 00 and 01.
        assertEquals("+ 关注", follow.getText().toString());
        follow.performClick();
        waitFor(() -> "已关注".contentEquals(follow.getText()));
        assertTrue(body(server.getRequests("api/user/followTeacher"), 0).contains("status:\"00\""));
        follow.performClick();
        waitFor(() -> "+ 关注".contentEquals(follow.getText()));
        assertTrue(body(server.getRequests("api/user/unfollowTeacher"), 0).contains("status:\"01\""));
    }

    @Test
    public void teacherHomepageOpensTheShareBoard() throws Exception {
        answerTeacher();
        server.answer("api/share/info", "ShareResponseVO", "{\"share_title\":\"李老师的主页\",\"share_url\":\"http://x/t/501\"}");
        Activity a = open(TeacherDetailNew2Activity.class, new Intent().putExtra(TeacherDetailNew2Activity.EXTRA_TEACHERID, "501"));
        waitFor(() -> texts(a).contains("特级教师"));
        a.findViewById(R.id.bt_share).performClick();
        // The share board is the latest dialog, and the test waits for 新浪微博 in it. The share-info
        // request must name type 2 and user 501.
        waitFor(() -> textsOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("新浪微博"));
        String asked = body(server.getRequests("api/share/info"), 0);
        assertTrue(asked, asked.contains("type:\"2\"") && asked.contains("user_id:\"501\""));
    }

    @Test
    public void teacherHomepageListsFansAndEvaluations() throws Exception {
        answerTeacher();
        Activity a = open(TeacherDetailNew2Activity.class, new Intent().putExtra(TeacherDetailNew2Activity.EXTRA_TEACHERID, "501"));
        // Once the praise request has gone out, the fans request must already have been sent for
        // userId 501.
        waitForRequest("onlineRecord/teacher/praise/list", 1);
        assertTrue(body(server.getRequests("api/user/followme/userlist"), 0).contains("userId:\"501\""));
        ViewPager pager = (ViewPager) a.findViewById(R.id.vp_teacher_detail);
        // Pager pages 1 and 2 hold the fans and the evaluations.
        pager.setCurrentItem(1);
        waitFor(() -> texts(a).contains("粉丝小王"));
        pager.setCurrentItem(2);
        waitFor(() -> texts(a).contains("讲解透彻"));
    }

    @Test
    public void teacherFromAnOrderOpensTheHomepage() throws Exception {
        answerTeacher();
        // the order as the order list has it from the server
        Object order = new ObjectMapper().convertValue(new JSONObject(
                "{\"orderId\":\"O1\",\"teacherId\":\"501\",\"teacherName\":\"李老师\"}"),
                PayOrderResponseVO.class);
        // The order is converted from JSON through the app's ObjectMapper and cast to Serializable
        // to pick the Serializable putExtra overload. Tapping the teacher area must then open the
        // homepage for teacher 501.
        Activity detail = open(MyOrderdDetailCourseCard.class, new Intent().putExtra("orderItem", (Serializable) order));
        detail.findViewById(R.id.layout_teacher_info).performClick();
        Activity home = runUntil(TeacherDetailNew2Activity.class, 3000);
        waitFor(() -> texts(home).contains("特级教师"));
    }
}

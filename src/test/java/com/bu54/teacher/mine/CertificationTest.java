/*
 * Drives the certification screens under Robolectric. Each test logs a teacher in with a detail
 * JSON whose three service statuses and extra fields choose the branch, then opens the main screen
 * and taps through to a certification step. Server answers are set before the tap that sends the
 * request. Checks read screen texts, the latest toast, the next requested activity, or the body of
 * the last request sent to a command path. A child screen's result reaches its parent only when
 * the test passes it back with deliver.
 */
package com.bu54.teacher.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.AskPhonePriceActivity;
import com.bu54.teacher.activity.AttachPicActivity;
import com.bu54.teacher.activity.AuthBaseInfoActivity;
import com.bu54.teacher.activity.AuthCourseOffelineActivity;
import com.bu54.teacher.activity.CertificationMenuActivity;
import com.bu54.teacher.activity.InstitutionsActivity;
import com.bu54.teacher.activity.ShanChangActivity;
import com.bu54.teacher.activity.TeacherInfoPerfectActivity;
import com.bu54.teacher.activity.TeacherInformationActivity;
import com.bu54.teacher.activity.TeacherIntroductionEditActivity;
import com.bu54.teacher.activity.UserGoodAtActivity;
import com.bu54.teacher.util.AuthUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** F1-F3, F11, F12, F15-F17: the certification menu and the consult/live certification steps. */
public class CertificationTest extends MineTestBase {

    /**
     * Command paths matched by the stub server. AUTH takes both the live-details submission and
     * the phone-price submission, so each of those tests reads AUTH's last body.
     */
    private static final String AUTH = "auth/xinban/addsave/auth";
    private static final String UPLOAD = "ubus/services/uploadFile";
    /**
     * Extra fields that teacher() appends right after the liveAuthStatus object, so the text must
     * open with a comma. The agency, major, title and the single strength here come back in
     * assertions, for example 师范大学 in textview_institutions and 奥数 in the strengths list.
     */
    private static final String CSV = ",\"cName\":\"王明\",\"csv\":{\"agency_name\":\"师范大学\",\"agency_id\":\"12\","
            + "\"major_id\":\"3\",\"major_name\":\"数学\",\"title_id\":\"9\",\"title_name\":\"教授\","
            + "\"list\":[{\"good_id\":\"31\",\"good_name\":\"奥数\",\"good_level\":\"1\"}]}";

    /** From the Mine page's live item, when no service is certified yet: the live details step. */
    private Activity liveDetails(String extra) throws Exception {
        // teacher() sets isFull to 1, so the basic-information step is skipped. With all three
        // statuses at 1, the live item shows the certify dialog, and 我要认证 leads straight to the
        // live details screen.
        login(teacher("1", "1", "1", extra));
        Activity main = mine();
        tapItem(main, "我的直播");
        clickInDialog("我要认证");
        Activity perfect = runUntil(TeacherInfoPerfectActivity.class, 2000);
        // Lets the details screen fill its fields before the caller reads or clicks them.
        idle(200);
        return perfect;
    }

    /** The showing dialog of MyChooseMajorDialog (it has the list). */
    private static Dialog majorDialog() {
        // Dialogs shown earlier in the run stay in this list. Only one that is still showing and
        // holds R.id.listview matches. It returns null when none does, which is the value waitFor
        // polls on.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.listview) != null) {
                return d;
            }
        }
        return null;
    }

    /** Taps the professional level row and waits for the major dialog's first list. */
    private Dialog openMajors(Activity perfect) throws Exception {
        perfect.findViewById(R.id.layout_professional_level).performClick();
        // The dialog need not be up right after the click, so the looper runs until majorDialog
        // finds it. The extra idle gives its first list time to fill.
        waitFor(() -> majorDialog() != null);
        idle(600);
        return majorDialog();
    }

    @Test
    public void menuShowsTheStatusesAndOpensTheSteps() throws Exception {
        // Live status 3 makes the menu show 已认证 for live. The offline status stays at teacher()'s
        // 00, shown as 未认证.
        login(teacher("1", "1", "3", CSV));
        Activity main = mine();
        main.findViewById(R.id.iv_editor_info).performClick();
        Activity info = runUntil(TeacherInformationActivity.class, 2000);
        info.findViewById(R.id.layout_auth).performClick();
        Activity menu = runUntil(CertificationMenuActivity.class, 2000);
        assertEquals("未认证", text(menu, R.id.textview_status_off_course));
        assertEquals("已认证", text(menu, R.id.textview_status_live));
        // The menu takes taps a moment after it shows.
        waitFor(() -> menu.findViewById(R.id.layout_live).hasOnClickListeners());
        menu.findViewById(R.id.layout_live).performClick();
        // certified: the live details, read-only
        Activity perfect = runUntil(TeacherInfoPerfectActivity.class, 2000);
        // A certified live step opens read-only, marked by the toview_status extra, and still
        // fills its fields from the CSV detail.
        assertTrue(perfect.getIntent().getBooleanExtra("toview_status", false));
        assertEquals("师范大学", text(perfect, R.id.textview_institutions));
        perfect.findViewById(R.id.layout_shanchang).performClick();
        Activity goods = runUntil(UserGoodAtActivity.class, 2000);
        idle(200);
        // 奥数 is the one entry in CSV's list, so its presence shows the strengths screen read the
        // detail.
        assertTrue(texts(goods).contains("奥数"));
        // Both screens are finished and the looper idled so that the menu is on top again before
        // its offline row is tapped.
        goods.finish();
        perfect.finish();
        idle(200);
        menu.findViewById(R.id.layout_course_offline).performClick();
        // next() only peeks the queued start, so the offline form is checked by class name without
        // being run.
        assertEquals(AuthCourseOffelineActivity.class.getName(), next());
    }

    @Test
    public void basicInformationIsSavedThenTheLiveStepOpens() throws Exception {
        // This teacher's detail carries isFull 0 and area ids, so the gate opens
        // AuthBaseInfoActivity before the live details.
        login(teacher("1", "1", "1", ",\"isFull\":\"0\",\"avatar_new\":\"a.png\",\"techRangeId\":5,"
                + "\"province_id\":\"110000\",\"area_id\":\"110100\",\"city_id\":\"110101\""));
        Activity main = mine();
        tapItem(main, "我的直播");
        clickInDialog("我要认证");
        Activity base = runUntil(AuthBaseInfoActivity.class, 2000);
        clickTitleRight(base);
        // Saving without an introduction only shows a toast; nothing reaches the face2face save
        // command.
        assertEquals("请填写教师简介", ShadowToast.getTextOfLatestToast());
        assertTrue(server.getRequests("api/teacher/save/teacherinfo/face2face").isEmpty());

        base.findViewById(R.id.layout_introduction).performClick();
        Activity intro = runUntil(TeacherIntroductionEditActivity.class, 2000);
        ((EditText) intro.findViewById(R.id.edit_teacher_inroduction)).setText("十年教龄");
        intro.findViewById(R.id.buttonok).performClick();
        // The introduction reaches the base-info screen only through deliver, after which the save
        // can pass.
        deliver(intro, base);
        clickTitleRight(base);
        Activity perfect = runUntil(TeacherInfoPerfectActivity.class, 5000);
        String body = lastBody("api/teacher/save/teacherinfo/face2face");
        // The body carries the typed introduction, the city id 110101 from this detail and the
        // gender M from teacher()'s base JSON.
        assertTrue(body, body.contains("十年教龄") && body.contains("110101") && body.contains("\"M\""));
        // auth_type 3 is the same type GateTest sees AttachPicActivity receive on the live path.
        assertEquals(3, perfect.getIntent().getIntExtra("auth_type", 0));
        // The base-info screen finishes itself once the save succeeds and the details screen
        // opens.
        assertTrue(base.isFinishing());
    }

    @Test
    public void liveDetailsAreSubmittedForReview() throws Exception {
        // is_tech_cert 1 means certificates are on file, so saving goes straight to AUTH; the next
        // test shows the 0 case.
        Activity perfect = liveDetails(CSV + ",\"is_tech_cert\":\"1\"");
        // Both answers are set before the click: the submission's success and a refreshed detail
        // with live status 2, the state GateTest shows leading to the review dialog.
        server.answer(AUTH, "String", "\"success\"");
        server.answer(DETAIL, "TeacherDetail", teacher("1", "1", "2", ""));
        clickTitleRight(perfect);
        // The body is read only after the screen finishes, so the request has surely been
        // recorded.
        waitFor(() -> perfect.isFinishing());
        String body = lastBody(AUTH);
        assertTrue(body, body.contains("王明") && body.contains("12") && body.contains("奥数"));
    }

    /** A teacher who never applied for consulting (no consult statuses) is led to the live details too. */
    @Test
    public void liveStepOpensWithoutConsultStatuses() throws Exception {
        // The regex deletes the zxAuthStatus and dhAuthStatus objects together with their trailing
        // commas. For example, "zxAuthStatus":{"auth_status":"1"}, disappears, leaving
        // liveAuthStatus as the only service status and the JSON still well formed.
        login(teacher("1", "1", "1", "").replaceAll("\"(zx|dh)AuthStatus\":\\{[^}]*\\},", ""));
        tapItem(mine(), "我的直播");
        clickInDialog("我要认证");
        // Reaching the details screen is the whole check for this case.
        runUntil(TeacherInfoPerfectActivity.class, 2000);
    }

    @Test
    public void detailsWithoutCertificatesAskForThemFirst() throws Exception {
        Activity perfect = liveDetails(CSV + ",\"is_tech_cert\":\"0\"");
        clickTitleRight(perfect);
        // Without certificates on file, saving asks for qualification certification, and AUTH
        // receives nothing.
        assertEquals("请进行资质认证", ShadowToast.getTextOfLatestToast());
        assertTrue(server.getRequests(AUTH).isEmpty());

        perfect.findViewById(R.id.layout_zizhi).performClick();
        Activity attach = runUntil(AttachPicActivity.class, 2000);
        // The upload answer is set before picking. Each pick sends one upload, so request counts
        // of 1 and then 2 mark each picture as sent.
        server.answerBody(UPLOAD, "{\"status\":\"success\",\"data\":{\"fileId\":7,\"path\":\"c.jpg\",\"path_new\":\"c.jpg\"}}");
        pick(attach, attach.findViewById(R.id.imageview_teachercert));
        waitFor(() -> server.getRequests(UPLOAD).size() == 1);
        idle(300);
        clickTitleRight(attach);
        // With only the teacher certificate uploaded, saving asks for the ID photo and the screen
        // stays open.
        assertEquals("请上传证件照片", ShadowToast.getTextOfLatestToast());
        pick(attach, attach.findViewById(R.id.imageview_idpic));
        waitFor(() -> server.getRequests(UPLOAD).size() == 2);
        idle(300);
        clickTitleRight(attach);
        // After both pictures, the attach screen finishes, and its result is handed back so that
        // the details screen can submit.
        assertTrue(attach.isFinishing());
        deliver(attach, perfect);

        server.answer(AUTH, "String", "\"success\"");
        clickTitleRight(perfect);
        // Here only the fact that the submission was sent is checked, not its body.
        waitFor(() -> !server.getRequests(AUTH).isEmpty());
    }

    @Test
    public void agencyMajorAndStrengthsArePicked() throws Exception {
        Activity perfect = liveDetails("");
        // A single agency is answered, so row 0 is the only row to pick.
        server.answer("auth/xinban/agency/list", "AgencyVO", "[{\"agencyId\":5,\"agencyName\":\"第一中学\"}]");
        perfect.findViewById(R.id.layout_institutions).performClick();
        Activity agencies = runUntil(InstitutionsActivity.class, 2000);
        ListView list = (ListView) agencies.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 1);
        idle(100);
        // The picked agency returns to the details screen only through deliver, after which its
        // name shows.
        list.performItemClick(list.getChildAt(0), 0, 0);
        deliver(agencies, perfect);
        assertEquals("第一中学", text(perfect, R.id.textview_institutions));

        // isHaveChild 1 on 数学 makes the dialog fetch titles after the first pick, as the wait on
        // title/list shows. The next test uses isHaveChild 2, which fetches more majors instead.
        server.answer("auth/xinban/major/list", "MajorNewVO", "[{\"majorId\":3,\"majorName\":\"数学\",\"isHaveChild\":\"1\"}]");
        server.answer("auth/xinban/title/list", "TitleVO", "[{\"titleId\":9,\"titleName\":\"教授\"}]");
        Dialog majors = openMajors(perfect);
        ListView majorList = (ListView) majors.findViewById(R.id.listview);
        // The first click on row 0 picks 数学, and the same list then fills with titles. The second
        // click on row 0 picks 教授, so confirming shows 数学-教授.
        majorList.performItemClick(majorList.getChildAt(0), 0, 0);
        waitFor(() -> !server.getRequests("auth/xinban/title/list").isEmpty());
        idle(600);
        majorList.performItemClick(majorList.getChildAt(0), 0, 0);
        majors.findViewById(R.id.tv_confirm).performClick();
        assertEquals("数学-教授", text(perfect, R.id.textview_professional_level));

        // A three-level tree: 理科, then 数学, then 奥数 and 几何.
        server.answer("auth/good/list", "GoodVO", "[{\"goodId\":1,\"goodName\":\"理科\",\"children\":[{\"goodId\":2,"
                + "\"goodName\":\"数学\",\"children\":[{\"goodId\":3,\"goodName\":\"奥数\"},{\"goodId\":4,\"goodName\":\"几何\"}]}]}]");
        perfect.findViewById(R.id.layout_shanchang).performClick();
        Activity most = runUntil(ShanChangActivity.class, 2000);
        ListView rightMost = (ListView) most.findViewById(R.id.rightlistview);
        // The test waits for three rows on the right list before clicking.
        waitFor(() -> rightMost.getCount() == 3);
        idle(200);
        ListView right = rightMost;
        // Row 1 is picked, and the title button opens another ShanChangActivity, which top() must
        // return as a new instance.
        right.performItemClick(right.getChildAt(1), 1, 1);
        clickTitleRight(most);
        idle(500);
        Activity better = top();
        assertTrue(better instanceof ShanChangActivity && better != most);
        ListView rightMore = (ListView) better.findViewById(R.id.rightlistview);
        waitFor(() -> rightMore.getCount() == 3);
        idle(200);
        // On the deeper screen, row 2 is picked.
        rightMore.performItemClick(rightMore.getChildAt(2), 2, 2);
        clickTitleRight(better);
        // Each screen was started for a result, so the codes 1001 and 1004 are passed explicitly,
        // innermost first, so that each parent receives its own child's result.
        deliver(better, most, 1001);
        deliver(most, perfect, 1004);
        // Each chosen name is shown with a leading space, so two names give " 奥数 几何".
        assertEquals(" 奥数 几何", text(perfect, R.id.textview_shanchang));
    }

    /** Back on the top list, another major with children is asked for under its own id. */
    @Test
    public void anotherTopMajorPickedAfterGoingBackIsTheTop() throws Exception {
        Activity perfect = liveDetails("");
        // isHaveChild 2 on both majors makes each pick request the major list again for children.
        server.answer("auth/xinban/major/list", "MajorNewVO", "[{\"majorId\":3,\"majorName\":\"数学\",\"isHaveChild\":\"2\"},"
                + "{\"majorId\":4,\"majorName\":\"语文\",\"isHaveChild\":\"2\"}]");
        Dialog majors = openMajors(perfect);
        ListView majorList = (ListView) majors.findViewById(R.id.listview);
        majorList.performItemClick(majorList.getChildAt(0), 0, 0);
        // The second major/list request is the one for 数学's children; its count is the only sign
        // that it was sent.
        waitFor(() -> server.getRequests("auth/xinban/major/list").size() == 2);
        idle(600);
        majors.findViewById(R.id.tv2).performClick(); // 数学's tab opens the top list again
        idle(600);
        // Picking 语文, row 1, from the top list sends a third request whose body must name
        // majorTopId:4, 语文's own id, not 数学's 3.
        majorList.performItemClick(majorList.getChildAt(1), 1, 1);
        waitFor(() -> server.getRequests("auth/xinban/major/list").size() == 3);
        String body = lastBody("auth/xinban/major/list");
        assertTrue(body, body.contains("majorTopId:4"));
    }

    @Test
    public void phonePriceIsSubmitted() throws Exception {
        // Online consulting status 3, with certificates on file, lets the phone gate open the
        // price screen directly.
        login(teacher("3", "1", "1", ",\"is_tech_cert\":\"1\""));
        Activity main = mine();
        AuthUtils.userAuth(main, AuthUtils.SERVICETYPE_ASKPHONE);
        Activity price = runUntil(AskPhonePriceActivity.class, 2000);
        clickTitleRight(price);
        // Saving an empty price gives a toast; the AUTH answer is set only before the real save.
        assertEquals("请输入学豆数", ShadowToast.getTextOfLatestToast());
        ((EditText) price.findViewById(R.id.edittext)).setText("120");
        server.answer(AUTH, "String", "\"success\"");
        clickTitleRight(price);
        waitFor(() -> price.isFinishing());
        // The typed 120 must appear in the AUTH body.
        assertTrue(lastBody(AUTH).contains("120"));
    }
}

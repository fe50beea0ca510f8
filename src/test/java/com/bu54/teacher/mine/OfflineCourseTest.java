/*
 * Exercises the face-to-face course certification. offlineForm reaches AuthCourseOffelineActivity
 * through the profile and certification menu, after replacing the start info's empty subject,
 * teacher-tag and famous-tag lists so that the pickers have rows. Tests fill or read the form,
 * step through the picker screens, hand each result back with deliver or result, and check the
 * body sent to the save command. The teaching-results and older register screens are started
 * directly with start().
 */
package com.bu54.teacher.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.AttachPicActivity;
import com.bu54.teacher.activity.AuthCourseOffelineActivity;
import com.bu54.teacher.activity.CertificationMenuActivity;
import com.bu54.teacher.activity.EducationalActivity;
import com.bu54.teacher.activity.EducationlImageActivity;
import com.bu54.teacher.activity.QualificationActivity;
import com.bu54.teacher.activity.RegisterTeacherActivity;
import com.bu54.teacher.activity.SubjectSelectActivity;
import com.bu54.teacher.activity.TeacheAgeEditActivity;
import com.bu54.teacher.activity.TeacherFamousTagActivity;
import com.bu54.teacher.activity.TeacherInformationActivity;
import com.bu54.teacher.activity.TeacherTagActivity;
import com.bu54.teacher.bean.Area;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** F4-F10, F13, F14, F17: the face-to-face course certification and the screens it opens. */
public class OfflineCourseTest extends MineTestBase {

    /**
     * SAVE receives the course form; RESULTS lists the teacher's teaching results.
     */
    private static final String SAVE = "ubus/second/services/userinfo/save";
    private static final String RESULTS = "api/teacher/second/teacher/teachachieveimg/byuserid";
    /**
     * grade 200303 and subject S2 match the second subject entry that offlineForm adds, 数学.
     */
    private static final String FORM = ",\"cName\":\"王明\",\"grade\":\"200303\",\"subject\":\"S2\","
            + "\"famous_tag\":\"特级教师\",\"tag\":\"耐心\"";

    /** Mine page, edit button, profile, certification menu, face-to-face course. */
    private Activity offlineForm(String extra) throws Exception {
        // Each replace only takes effect if START_INFO holds that exact empty-list text; otherwise
        // that list stays empty and the pickers have nothing to show.
        server.answer("api/start/info", "AppStartingResponseVO", START_INFO
                .replace("\"list_subjecttype\":[]", "\"list_subjecttype\":[{\"id\":\"1\",\"gradetype\":\"300303\","
                        + "\"subjectcode\":\"S3\",\"subjectname\":\"物理\"},{\"id\":\"2\",\"gradetype\":\"200303\","
                        + "\"subjectcode\":\"S2\",\"subjectname\":\"数学\"}]")
                .replace("\"list_teachertag\":[]", "\"list_teachertag\":[{\"id\":\"1\",\"tag_name\":\"耐心\"},{\"id\":\"2\",\"tag_name\":\"幽默\"}]")
                .replace("\"list_famousteachertag\":[]", "\"list_famousteachertag\":[{\"id\":\"1\",\"name\":\"特级教师\"}]"));
        login(teacher("1", "1", "1", ",\"status\":\"00\"" + extra));
        Activity main = mine();
        main.findViewById(R.id.iv_editor_info).performClick();
        runUntil(TeacherInformationActivity.class, 2000).findViewById(R.id.layout_auth).performClick();
        Activity menu = runUntil(CertificationMenuActivity.class, 2000);
        // Menu rows take clicks only once their listeners are set, so the test waits for them.
        waitFor(() -> menu.findViewById(R.id.layout_course_offline).hasOnClickListeners());
        menu.findViewById(R.id.layout_course_offline).performClick();
        idle(300);
        // The form is taken from the top of the stack, and its type is asserted.
        Activity form = top();
        assertTrue(form instanceof AuthCourseOffelineActivity);
        return form;
    }

    @Test
    public void certifiedTeacherSubmitsTheCourseForm() throws Exception {
        Activity form = offlineForm(FORM + ",\"is_tech_cert\":\"1\"");
        // Grade 200303 with S2 shows as 初中 数学.
        assertEquals("初中 数学", text(form, R.id.textview_course));
        clickTitleRight(form);
        // With certificates on file, saving goes to SAVE and then on to the teaching-results
        // screen, with no certificate step.
        runUntil(EducationalActivity.class, 5000);
        String body = lastBody(SAVE);
        assertTrue(body, body.contains("王明") && body.contains("200303") && body.contains("特级教师") && body.contains("耐心"));
        assertTrue(form.isFinishing());
    }

    @Test
    public void uncheckedSubjectIsNotReturned() throws Exception {
        Activity form = offlineForm(",\"cName\":\"王明\",\"is_tech_cert\":\"0\"");
        form.findViewById(R.id.layout_course).performClick();
        Activity subject = runUntil(SubjectSelectActivity.class, 2000);
        subject.findViewById(R.id.rabtn_high).performClick();
        idle(300);
        GridView subjects = (GridView) subject.findViewById(R.id.gridview_subject);
        // Row 0 is clicked twice, so it is checked and then unchecked, and confirming must ask for
        // a subject and stay open.
        subjects.performItemClick(subjects.getChildAt(0), 0, 0);
        idle(300);
        subjects.performItemClick(subjects.getChildAt(0), 0, 0);
        clickTitleRight(subject);
        assertEquals("请选择科目", ShadowToast.getTextOfLatestToast());
        assertTrue(!subject.isFinishing());
    }

    @Test
    public void courseTagsAndCertificatesAreFilledIn() throws Exception {
        Activity form = offlineForm(",\"cName\":\"王明\",\"is_tech_cert\":\"0\"");
        clickTitleRight(form);
        // An empty form is refused before any screen opens.
        assertEquals("请选择所授课程", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.layout_course).performClick();
        Activity subject = runUntil(SubjectSelectActivity.class, 2000);
        subject.findViewById(R.id.rabtn_high).performClick();
        clickTitleRight(subject);
        // A grade alone is not enough; a subject must be checked too.
        assertEquals("请选择科目", ShadowToast.getTextOfLatestToast());
        idle(300);
        GridView subjects = (GridView) subject.findViewById(R.id.gridview_subject);
        // Under 高中, row 0 is 物理, the one subject with gradetype 300303, so the form shows 高中 物理.
        subjects.performItemClick(subjects.getChildAt(0), 0, 0);
        clickTitleRight(subject);
        deliver(subject, form);
        assertEquals("高中 物理", text(form, R.id.textview_course));

        form.findViewById(R.id.layout_famoustag).performClick();
        Activity famous = runUntil(TeacherFamousTagActivity.class, 2000);
        idle(300);
        GridView famousGrid = (GridView) famous.findViewById(R.id.gridview);
        // Row 0 is 特级教师, the only famous tag added.
        famousGrid.performItemClick(famousGrid.getChildAt(0), 0, 0);
        clickTitleRight(famous);
        deliver(famous, form);

        form.findViewById(R.id.layout_tag).performClick();
        Activity tags = runUntil(TeacherTagActivity.class, 2000);
        idle(300);
        GridView others = (GridView) tags.findViewById(R.id.odg);
        // Row 1 of the other tags is 幽默; the long idle lets the pick settle before confirming.
        others.performItemClick(others.getChildAt(1), 1, 1);
        idle(1000);
        clickTitleRight(tags);
        deliver(tags, form);
        assertEquals("幽默", text(form, R.id.textview_tag));

        // Without certificates, saving the filled form opens AttachPicActivity instead of saving.
        clickTitleRight(form);
        Activity attach = runUntil(AttachPicActivity.class, 2000);
        server.answerBody("ubus/services/uploadFile", "{\"status\":\"success\",\"data\":{\"fileId\":7,\"path\":\"c.jpg\"}}");
        pick(attach, attach.findViewById(R.id.imageview_idpic));
        // One upload per picked picture: the count of 1 and then 2 marks the ID photo and then the
        // education certificate.
        waitFor(() -> server.getRequests("ubus/services/uploadFile").size() == 1);
        idle(300);
        pick(attach, attach.findViewById(R.id.imageview_educationcert));
        waitFor(() -> server.getRequests("ubus/services/uploadFile").size() == 2);
        idle(300);
        clickTitleRight(attach);
        runUntil(EducationalActivity.class, 5000);
        String body = lastBody(SAVE);
        // The body carries the newly picked 300303 and S3 and both tags.
        assertTrue(body, body.contains("300303") && body.contains("S3") && body.contains("特级教师") && body.contains("幽默"));
        // The attach screen's result is handed back, after which the form has finished.
        deliver(attach, form);
        assertTrue(form.isFinishing());
    }

    @Test
    public void teachingResultsAreListedAddedAndDeleted() throws Exception {
        // userAccount gives the teacher a phone number.
        login(teacher("1", "1", "1", ",\"userAccount\":\"13800000000\""));
        Activity main = mine();
        server.answer(RESULTS, "TeachAchieveImgSVO", "[{\"id\":1,\"title\":\"竞赛一等奖\"},{\"id\":2,\"title\":\"中考满分\"}]");
        Activity results = start(new Intent(main, EducationalActivity.class));
        // Two answered results give two rows, below the minimum of three that the hint and the
        // toast state.
        waitFor(() -> ((android.view.ViewGroup) results.findViewById(R.id.addview_education)).getChildCount() == 2);
        assertTrue(texts(results).contains("最少3条成果"));
        clickTitleRight(results);
        assertEquals("请至少上传3张图片", ShadowToast.getTextOfLatestToast());

        ((android.view.ViewGroup) results.findViewById(R.id.addview_education)).getChildAt(0)
                .findViewById(R.id.layout_delete).performClick();
        // Deleting asks for confirmation; the dialog's sure button sends the delete request.
        clickInDialog(results.getString(R.string.sure));
        waitFor(() -> !server.getRequests("api/user/experience/del").isEmpty());

        results.findViewById(R.id.btn_add_eduction).performClick();
        Activity add = runUntil(EducationlImageActivity.class, 2000);
        ((EditText) add.findViewById(R.id.edit_comment)).setText("高考状元");
        clickTitleRight(add);
        // Saving with a comment but no picture sends nothing.
        assertTrue(server.getRequests("api/teacher/second/teacher/teachachieve/uploadFile").isEmpty());
        pick(add, add.findViewById(R.id.iv_add));
        // The answer is set after picking and before saving, since the upload is sent only on
        // save.
        server.answerBody("api/teacher/second/teacher/teachachieve/uploadFile", "{\"status\":\"success\",\"data\":{\"fileId\":3,\"path\":\"r.jpg\"}}");
        clickTitleRight(add);
        waitFor(() -> add.isFinishing());
        assertTrue(lastBody("api/teacher/second/teacher/teachachieve/uploadFile").contains("高考状元"));
        // The count taken before delivering shows that handing the result back makes the list load
        // again.
        int before = server.getRequests(RESULTS).size();
        deliver(add, results);
        waitFor(() -> server.getRequests(RESULTS).size() > before);
    }

    @Test
    public void qualificationsAreShown() throws Exception {
        // a certified teacher (status 01) sees the form read-only, with the qualifications
        Activity shown = offlineForm(FORM + ",\"status\":\"01\",\"idCardNo\":\"110101199001011234\","
                + "\"picList\":[{\"cert_type\":\"idpicpath\",\"annex_new\":\"a.jpg\"},{\"cert_type\":\"teachercertpicpath\",\"annex_new\":\"b.jpg\"}]");
        assertTrue(shown.getIntent().getBooleanExtra("toview_status", false));
        shown.findViewById(R.id.layout_zizhi).performClick();
        Activity qualification = runUntil(QualificationActivity.class, 2000);
        // The teacher certificate entry shows its label on the qualification screen.
        assertTrue(texts(qualification).contains("教师资格证："));
    }

    @Test
    public void oldCertifyFormGoesOnToTheCertificates() throws Exception {
        login(teacher("1", "1", "1", FORM + ",\"techRangeId\":3,\"displayAddr\":\"海淀区中关村\",\"userAccount\":\"13800000000\""));
        Activity main = mine();
        Intent intent = new Intent(main, RegisterTeacherActivity.class).putExtra("phone_num", "13800000000");
        Activity form = start(intent);
        // The form fills its name from the cached detail after it starts.
        waitFor(() -> "王明".equals(text(form, R.id.textview_name)));
        clickTitleRight(form);
        // Saving without a head photo is refused with a toast.
        assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());

        // The head photo opens an AlertDialog, and its positive button is pressed to go on.
        form.findViewById(R.id.photo_head).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle(200);
        // The head upload goes to the second-version upload command, so it is answered before the
        // cropped picture is handed back.
        server.answerBody("ubus/second/services/uploadFile", "{\"status\":\"success\",\"data\":{\"fileId\":8,\"path\":\"h.jpg\"}}");
        // the crop screen hands its picture back under 10001
        result(form, 10001, Activity.RESULT_OK, new Intent().putExtra("path", picture()));
        waitFor(() -> !server.getRequests("ubus/second/services/uploadFile").isEmpty());
        idle(300);

        form.findViewById(R.id.teach_level).performClick();
        Activity age = runUntil(TeacheAgeEditActivity.class, 2000);
        ((EditText) age.findViewById(R.id.edittext)).setText("");
        // An empty teaching age is refused on the age screen.
        age.findViewById(R.id.buttonok).performClick();
        assertEquals("请输入教龄", ShadowToast.getTextOfLatestToast());
        ((EditText) age.findViewById(R.id.edittext)).setText("8");
        age.findViewById(R.id.buttonok).performClick();
        // The age result is passed under code 1010, and the form shows the typed 8.
        deliver(age, form, 1010);
        assertEquals("8", text(form, R.id.teach_level));

        Area area = new Area();
        area.setCityName("北京市海淀区");
        // The area's city code holds three comma-separated ids; the last one, 110108, becomes
        // city_id.
        area.setCityCode("110000,110100,110108");
        result(form, 1001, Activity.RESULT_OK, new Intent().putExtra("area", area));
        clickTitleRight(form);
        Intent next = peekStarted();
        assertEquals(AttachPicActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("王明", next.getStringExtra("cname"));
        // tech_range_id carries the typed age 8, not the techRangeId 3 in the detail.
        assertEquals("8", next.getStringExtra("tech_range_id"));
        assertEquals("110108", next.getStringExtra("city_id"));
    }
}

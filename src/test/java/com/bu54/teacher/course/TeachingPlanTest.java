/*
 * Tests the teaching plan screens against the stub server and the mailing of a lecture. A plan is
 * built through chained picker screens for grade, version, volume, student level and start unit.
 * Each picker's result is handed back by hand with deliver(), using the request code the receiving
 * screen expects. Picker requests send the ids chosen so far joined with underscores, and plans
 * are saved by addsave or updatesave. A saved plan can then be sent, or one of its lectures opened
 * and mailed.
 */
package com.bu54.teacher.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.EmailEditActivity;
import com.bu54.teacher.activity.EmailSendResultActivity;
import com.bu54.teacher.activity.H5MainActivity;
import com.bu54.teacher.activity.MainActivity;
import com.bu54.teacher.activity.StuLayerActivity;
import com.bu54.teacher.activity.TeachPlanAddStep1Activity;
import com.bu54.teacher.activity.TeachPlanGradeActivity;
import com.bu54.teacher.activity.TeachPlanUnitActivity;
import com.bu54.teacher.activity.TeachPlanVersionActivity;
import com.bu54.teacher.activity.TeachPlanVolumeActivity;
import com.bu54.teacher.activity.TeacherPlanDetailActivity;
import com.bu54.teacher.activity.TeachingPlanActivity;
import com.bu54.teacher.activity.TeachingPlanFirstActivity;
import com.bu54.teacher.activity.TeachingPlanSelectDefaultActivity;
import com.bu54.teacher.net.vo.CourseVO;
import com.bu54.teacher.net.vo.PlanVO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** N1-N7: teaching plans on the TRS host, and mailing a lecture. */
public class TeachingPlanTest extends CourseTestBase {

    /**
     * One lecture, 分数, holding a single course 31 with its note url. It answers addsave,
     * updatesave and view, and its url is the noteUrl the mail test expects.
     */
    static final String PLAN = "{\"planId\":\"P1\",\"planTitle\":\"期中冲刺\",\"planStatus\":\"not_send\",\"teaches\":[{\"teachId\":\"t1\","
            + "\"teachName\":\"分数\",\"courses\":[{\"courseId\":31,\"courseName\":\"分数的意义\",\"url\":\"http://h5.test/note/31\"}]}]}";

    /**
     * Order C1 with 20 course card hours, which the plan screen shows as "20小时", between student
     * 501 and the logged-in teacher 1001.
     */
    static PlanVO seed() {
        PlanVO vo = new PlanVO();
        vo.orderId = "C1";
        vo.coursecardHour = 20;
        vo.studentId = "501";
        vo.teacherId = "1001";
        return vo;
    }

    /**
     * Grade 3, version 7 and volume 2 with their names; the lecture step shows the names joined as
     * "三年级-人教版-上册".
     */
    static CourseVO info() {
        CourseVO info = new CourseVO();
        info.setGradeId(3);
        info.setGradeName("三年级");
        info.setVersionId(7);
        info.setVersionName("人教版");
        info.setVolumeId(2);
        info.setVolumeName("上册");
        return info;
    }

    /**
     * Rows arrive asynchronously, so the helper waits for an adapter and enough children before
     * tapping, then idles briefly for the tap's effects.
     */
    void tapRow(Activity a, int id, int position) throws Exception {
        ListView lv = (ListView) a.findViewById(id);
        waitFor(() -> lv.getAdapter() != null && lv.getChildCount() > position);
        lv.performItemClick(lv.getChildAt(position), position, 0);
        idle(100);
    }

    @Test
    public void aPlanFromGradeToSentPlan() throws Exception {
        server.answer("teachplan/baseinfo/grade/list", "TrsGradeVO", "[{\"gradeId\":3,\"gradeName\":\"三年级\"}]");
        server.answer("teachplan/baseinfo/version/ganged/list", "VersionVO", "[{\"versionId\":7,\"versionName\":\"人教版\"}]");
        server.answer("teachplan/baseinfo/volume/ganged/list", "VolumeVO", "[{\"volumeId\":2,\"volumeName\":\"上册\"}]");
        server.answer("teachplan/baseinfo/level/list", "StudentLevelVO",
                "[{\"studentLevelId\":1,\"studentLevelName\":\"基础\"},{\"studentLevelId\":2,\"studentLevelName\":\"提高\"}]");
        server.answer("teachplan/detail/unit/ganged/list", "UnitVO", "[{\"unitId\":11,\"unitName\":\"第一单元\"}]");
        server.answer("teachplan/generate/addsave", "PlanVO", PLAN);
        // PLANDETAIL_MODE 2 with the seed plan is how the plan screen is opened here.
        Activity plan = start(new Intent(RuntimeEnvironment.getApplication(), TeachingPlanActivity.class)
                .putExtra("PLANDETAIL_MODE", 2).putExtra("planVo", seed()));
        assertTrue(texts(plan).toString(), texts(plan).contains("20小时"));
        plan.findViewById(R.id.bt_next).performClick();
        // Next is refused until student information has been set.
        assertEquals("请设置学生信息", toast());

        plan.findViewById(R.id.rl_stu_info).performClick();
        Activity grade = runUntil(TeachPlanGradeActivity.class, 3000);
        tapRow(grade, R.id.listview, 0);
        Activity version = runUntil(TeachPlanVersionActivity.class, 3000);
        waitForRequest("teachplan/baseinfo/version/ganged/list", 1);
        // The version request carries the chosen grade id 3.
        assertTrue(body("teachplan/baseinfo/version/ganged/list"), body("teachplan/baseinfo/version/ganged/list").contains("data:\"3\""));
        tapRow(version, R.id.listview, 0);
        Activity volume = runUntil(TeachPlanVolumeActivity.class, 3000);
        waitForRequest("teachplan/baseinfo/volume/ganged/list", 1);
        // The volume request carries grade and version joined as "3_7".
        assertTrue(body("teachplan/baseinfo/volume/ganged/list"), body("teachplan/baseinfo/volume/ganged/list").contains("data:\"3_7\""));
        tapRow(volume, R.id.listview, 0);
        // Results go back in reverse order, volume to version to grade to plan, each with the
        // request code that screen waits for.
        deliver(volume, version, 1001);
        deliver(version, grade, 1001);
        deliver(grade, plan, 2);
        assertEquals("三年级-人教版-上册", ((TextView) plan.findViewById(R.id.tv_stu_info)).getText().toString());

        plan.findViewById(R.id.rl_stu_layer).performClick();
        Activity layer = runUntil(StuLayerActivity.class, 3000);
        // Row 1 is the level 提高 with id 2, which later appears as studentLevelId 2 in the saved
        // plan.
        tapRow(layer, R.id.lv_layer, 1);
        deliver(layer, plan, 1);
        assertEquals("提高", ((TextView) plan.findViewById(R.id.tv_stu_layer)).getText().toString());
        ((EditText) plan.findViewById(R.id.et_name)).setText("期中冲刺");
        plan.findViewById(R.id.bt_next).performClick();

        Activity first = runUntil(TeachingPlanFirstActivity.class, 3000);
        first.findViewById(R.id.rl_default).performClick();
        Activity select = runUntil(TeachingPlanSelectDefaultActivity.class, 3000);
        select.findViewById(R.id.bt_next).performClick();
        assertEquals("请选择教学计划的起始内容", toast());
        select.findViewById(R.id.rl_start).performClick();
        Activity unit = runUntil(TeachPlanUnitActivity.class, 3000);
        waitForRequest("teachplan/detail/unit/ganged/list", 1);
        // The unit request joins four ids, starting with the chosen grade 3, version 7 and volume
        // 2.
        assertTrue(body("teachplan/detail/unit/ganged/list"), body("teachplan/detail/unit/ganged/list").contains("data:\"3_7_2_2\""));
        tapRow(unit, R.id.listview, 0);
        // Request code 200 is how the unit choice returns to the default-plan screen.
        deliver(unit, select, 200);
        assertTrue(texts(select).contains("第一单元"));
        select.findViewById(R.id.bt_next).performClick();

        Activity detail = runUntil(TeacherPlanDetailActivity.class, 3000);
        waitFor(() -> texts(detail).contains("第1讲"));
        String sent = body("teachplan/generate/addsave");
        // addsave carries the start unit 11, level 2, the typed title, order C1 and subject code
        // 2.
        assertTrue(sent, sent.contains("startUnitId:\"11\"") && sent.contains("studentLevelId:\"2\"")
                && sent.contains("planTitle:\"期中冲刺\"") && sent.contains("orderId:\"C1\"") && sent.contains("subjectCode:\"2\""));
        assertTrue(texts(detail).contains("分数"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.button_send).getVisibility());
        // Sending posts P1 to teachplan/send and returns to MainActivity with a toast.
        detail.findViewById(R.id.button_send).performClick();
        runUntil(MainActivity.class, 5000);
        assertTrue(body("teachplan/send"), body("teachplan/send").contains("data:\"P1\""));
        assertEquals("教学计划已发送", toast());
    }

    @Test
    public void aCustomPlanGetsContentAndIsSaved() throws Exception {
        // The custom plan P2 starts with no lectures. Its detail screen shows "完成", and the add
        // button creates one empty row, whose edit button opens the lecture step.
        server.answer("teachplan/detail/custom", "PlanVO", "{\"planId\":\"P2\",\"planTitle\":\"自定义\",\"planStatus\":\"not_send\",\"teaches\":[]}");
        server.answer("teachplan/detail/unit/ganged/list", "UnitVO", "[{\"unitId\":11,\"unitName\":\"第一单元\"}]");
        server.answer("teachplan/course/ganged/list", "CourseVO", "[]");
        server.answer("teachplan/edit/updatesave", "PlanVO", PLAN);
        Activity first = start(new Intent(RuntimeEnvironment.getApplication(), TeachingPlanFirstActivity.class)
                .putExtra("planVo", seed()).putExtra("info", info()));
        first.findViewById(R.id.rl_custom).performClick();
        Activity detail = runUntil(TeacherPlanDetailActivity.class, 3000);
        waitFor(() -> "自定义".equals(((TextView) detail.findViewById(R.id.textview_plan_title)).getText().toString()));
        assertTrue(texts(detail).toString(), texts(detail).contains("完成"));
        detail.findViewById(R.id.button_add).performClick();
        ListView lv = (ListView) detail.findViewById(R.id.listview);
        waitFor(() -> lv.getChildCount() == 1);
        lv.getChildAt(0).findViewById(R.id.button_edit).performClick();

        Activity step = runUntil(TeachPlanAddStep1Activity.class, 3000);
        assertTrue(texts(step).contains("三年级-人教版-上册"));
        step.findViewById(R.id.layout_content).performClick();
        Activity unit = runUntil(TeachPlanUnitActivity.class, 3000);
        tapRow(unit, R.id.listview, 0);
        // The course list is stubbed again with two courses before the unit result is delivered,
        // because delivering it makes the step screen ask for courses of unit 11.
        server.answer("teachplan/course/ganged/list", "CourseVO",
                "[{\"courseId\":31,\"courseName\":\"分数的意义\"},{\"courseId\":32,\"courseName\":\"分数的加减\"}]");
        deliver(unit, step, 1002);
        waitFor(() -> ((ListView) step.findViewById(R.id.listview)).getChildCount() == 2);
        assertTrue(body("teachplan/course/ganged/list"), body("teachplan/course/ganged/list").contains("data:\"11_2\""));
        tapRow(step, R.id.listview, 0);
        tapRow(step, R.id.listview, 1);
        // Tapping both rows selects two courses, and the count button reads "已选2个内容".
        assertEquals("已选2个内容", ((TextView) step.findViewById(R.id.button_count)).getText().toString());
        step.findViewById(R.id.button_next).performClick();
        // Next is refused until a title is typed.
        assertEquals("请填写标题", toast());
        ((EditText) step.findViewById(R.id.edittext_title)).setText("分数");
        step.findViewById(R.id.button_next).performClick();
        // Request code 1001 returns the lecture to the plan detail.
        deliver(step, detail, 1001);

        // The action bar's right text saves the plan through updatesave with P2, the title 分数 and
        // both courses 31 and 32.
        detail.findViewById(R.id.ab_standard_right_tv).performClick();
        waitForRequest("teachplan/edit/updatesave", 1);
        String sent = body("teachplan/edit/updatesave");
        assertTrue(sent, sent.contains("planId:\"P2\"") && sent.contains("teachName:\"分数\"")
                && sent.contains("courseId:31") && sent.contains("courseId:32"));
    }

    @Test
    public void aPlanOpenedWithoutACourseKeepsItsFirstLecture() throws Exception {
        // A plan opened with only its id and no info is fetched from teachplan/view. Expanding the
        // first lecture must still show its course 分数的意义.
        server.answer("teachplan/view", "PlanVO", PLAN);
        // As the plan lists open a plan that came without its lectures: no "info" goes along.
        PlanVO vo = new PlanVO();
        vo.planId = "P1";
        Activity detail = start(new Intent(RuntimeEnvironment.getApplication(), TeacherPlanDetailActivity.class)
                .putExtra("PLANDETAIL_MODE", 2).putExtra("planVo", vo));
        waitFor(() -> texts(detail).contains("分数"));
        ListView lv = (ListView) detail.findViewById(R.id.listview);
        lv.getChildAt(0).findViewById(R.id.layout_plan_item).performClick();
        idle(500);
        assertTrue(textsOf(lv.getChildAt(0)).toString(), find(lv.getChildAt(0), "分数的意义") != null);
    }

    @Test
    public void aLectureIsMailedFromTheViewedPlan() throws Exception {
        server.answer("teachplan/view", "PlanVO", PLAN);
        // As the course list sends a plan from teachplan/order/detail: the plan and its first lecture.
        PlanVO vo = com.bu54.teacher.net.zjson.JsonUtil.getObjectFromJson(PLAN, PlanVO.class);
        Activity detail = start(new Intent(RuntimeEnvironment.getApplication(), TeacherPlanDetailActivity.class)
                .putExtra("PLANDETAIL_MODE", 2).putExtra("planVo", vo).putExtra("info", vo.teaches.get(0).courses.get(0)));
        waitFor(() -> texts(detail).contains("分数"));
        waitForRequest("teachplan/view", 1);
        // Even with a full plan in hand, the screen asks teachplan/view for P1.
        assertTrue(body("teachplan/view"), body("teachplan/view").contains("data:\"P1\""));
        ListView lv = (ListView) detail.findViewById(R.id.listview);
        lv.getChildAt(0).findViewById(R.id.layout_plan_item).performClick();
        idle(500);
        // Tapping the course opens its H5 page, whose "发送到邮箱" opens the mail screen.
        click(lv.getChildAt(0), "分数的意义");
        Activity page = runUntil(H5MainActivity.class, 3000);
        click(page.getWindow().getDecorView(), "发送到邮箱");

        Activity mail = runUntil(EmailEditActivity.class, 3000);
        ((EditText) mail.findViewById(R.id.et_email)).setText("wang@qq");
        // An address with nothing after the domain's dot part is refused locally with a toast.
        mail.findViewById(R.id.bt_next).performClick();
        assertEquals("请输入正确的邮箱地址", toast());
        // Stubbing "fail" makes the result screen report a failed send; its first button, once
        // delivered with code 99, leaves the mail screen open for another try.
        server.answer("teachplan/sendmail", "String", "\"fail\"");
        ((EditText) mail.findViewById(R.id.et_email)).setText("wang@qq.com");
        mail.findViewById(R.id.bt_next).performClick();
        Activity failed = runUntil(EmailSendResultActivity.class, 3000);
        String sent = body("teachplan/sendmail");
        assertTrue(sent, sent.contains("receiverMail:\"wang@qq.com\"") && sent.contains("noteUrl:\"http://h5.test/note/31\""));
        assertTrue(texts(failed).contains("邮件发送失败！"));
        failed.findViewById(R.id.bt_1).performClick();
        deliver(failed, mail, 99);
        assertTrue(!mail.isFinishing());

        // After "success", the result screen's first button, "返回学员讲义", delivered with code 99,
        // finishes the mail screen.
        server.answer("teachplan/sendmail", "String", "\"success\"");
        mail.findViewById(R.id.bt_next).performClick();
        Activity sentPage = runUntil(EmailSendResultActivity.class, 3000);
        assertTrue(texts(sentPage).contains("返回学员讲义"));
        sentPage.findViewById(R.id.bt_1).performClick();
        deliver(sentPage, mail, 99);
        assertTrue(mail.isFinishing());
    }
}

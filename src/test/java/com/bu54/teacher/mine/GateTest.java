/*
 * Checks the branches of AuthUtils.userAuth by setting the three service statuses and fields of
 * the logged-in teacher, then observing what follows: a dialog, a queued screen, a server
 * submission, or a true return. The live item is reached by tapping the Mine grid, which goes
 * through the gate with its dialogs. Phone, online and offline call userAuth directly with the
 * main screen. In phoneOnlineAndOfflineGates the cached TeacherDetail is changed between calls, so
 * each later step depends on the earlier changes.
 */
package com.bu54.teacher.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.bu54.teacher.activity.AskPhonePriceActivity;
import com.bu54.teacher.activity.AttachPicActivity;
import com.bu54.teacher.activity.AuthCourseOffelineActivity;
import com.bu54.teacher.activity.MyLiveHistoryActivity;
import com.bu54.teacher.util.AuthUtils;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.util.GlobalCache;

import org.junit.Test;

/**
 * The certification gate (AuthUtils.userAuth) in each state it branches on, from the Mine page's
 * live item (live, with dialogs) and, for phone, online and offline courses, with the main screen
 * as the context its other callers pass.
 */
public class GateTest extends MineTestBase {

    /**
     * The grid title that tapItem matches to find the live item.
     */
    private static final String LIVE = "我的直播";

    @Test
    public void underReviewWaits() throws Exception {
        // Live status 2 shows the review dialog, and 我再等等 closes it without starting a screen.
        login(teacher("1", "1", "2", ""));
        Activity main = mine();
        tapItem(main, LIVE);
        assertTrue(dialogShows("认证审核"));
        clickInDialog("我再等等");
        assertNull(next());
    }

    @Test
    public void certifiedOpensTheItem() throws Exception {
        // Live status 3 opens the live history screen at once.
        login(teacher("1", "1", "3", ""));
        Activity main = mine();
        tapItem(main, LIVE);
        assertEquals(MyLiveHistoryActivity.class.getName(), next());
    }

    @Test
    public void anotherCertifiedServiceOpensLiveAtOnce() throws Exception {
        // Online consulting status 3 with certificates on file makes the live gate submit the live
        // certification itself. AUTH and a refreshed detail with live status 3 are answered first.
        login(teacher("3", "1", "1", ",\"is_tech_cert\":\"1\""));
        Activity main = mine();
        server.answer("auth/xinban/addsave/auth", "String", "\"success\"");
        server.answer(DETAIL, "TeacherDetail", teacher("3", "1", "3", ""));
        int before = server.getRequests(DETAIL).size();
        tapItem(main, LIVE);
        clickInDialog("我要认证");
        // Polls the cached account until the refreshed detail, with live status 3, has replaced
        // the logged-in one.
        waitFor(() -> "3".equals(GlobalCache.getInstance().getAccount().getTeacherDetail().getLiveAuthStatus().getAuth_status()));
        assertTrue(lastBody("auth/xinban/addsave/auth").contains("3"));
        // The detail was requested again after the tap, which is how the cache got the new status.
        assertTrue(server.getRequests(DETAIL).size() > before);
        assertNull(next());
    }

    @Test
    public void anotherCertifiedServiceWithoutCertificateUploadsFirst() throws Exception {
        // The same teacher without certificates is sent to AttachPicActivity with type 3 instead,
        // and AUTH receives nothing.
        login(teacher("3", "1", "1", ",\"is_tech_cert\":\"0\""));
        Activity main = mine();
        tapItem(main, LIVE);
        clickInDialog("我要认证");
        Intent next = peekStarted();
        assertEquals(AttachPicActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra(AuthUtils.EXTRA_TYPE, 0));
        assertTrue(server.getRequests("auth/xinban/addsave/auth").isEmpty());
    }

    @Test
    public void phoneOnlineAndOfflineGates() throws Exception {
        // Status 02 is the failed offline state used first below.
        login(teacher("3", "1", "1", ",\"is_tech_cert\":\"1\",\"status\":\"02\""));
        Activity main = mine();
        // phone, with online consulting certified: the price, or first the certificates
        assertFalse(AuthUtils.userAuth(main, AuthUtils.SERVICETYPE_ASKPHONE));
        assertEquals(AskPhonePriceActivity.class.getName(), next());
        runUntil(AskPhonePriceActivity.class, 2000).finish();
        TeacherDetail detail = GlobalCache.getInstance().getAccount().getTeacherDetail();
        // Changing the cached detail alters the gate's next answer without logging in again.
        detail.setIs_tech_cert("0");
        assertFalse(AuthUtils.userAuth(main, AuthUtils.SERVICETYPE_ASKPHONE));
        assertEquals(AttachPicActivity.class.getName(), next());
        runUntil(AttachPicActivity.class, 2000).finish();
        // online, with another service certified: the open-service dialog, then the certificates
        detail.getZxAuthStatus().setAuth_status("1");
        detail.getLiveAuthStatus().setAuth_status("3");
        assertFalse(AuthUtils.userAuth(main, AuthUtils.SERVICETYPE_ASKONLINE));
        clickInDialog("我要认证");
        runUntil(AttachPicActivity.class, 2000).finish();
        // offline courses follow the teacher status: 02 failed, -1 in review, 01 certified
        assertFalse(AuthUtils.userAuth(main, AuthUtils.SERVICETYPE_COURSEOFFLINE));
        assertEquals(AuthCourseOffelineActivity.class.getName(), next());
        detail.setStatus("-1");
        assertFalse(AuthUtils.userAuth(main, AuthUtils.SERVICETYPE_COURSEOFFLINE));
        assertTrue(dialogShows("认证审核"));
        detail.setStatus("01");
        assertTrue(AuthUtils.userAuth(main, AuthUtils.SERVICETYPE_COURSEOFFLINE));
    }
}

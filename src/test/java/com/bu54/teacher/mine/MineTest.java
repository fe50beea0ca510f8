/*
 * Covers the Mine tab of the main screen: the header filled from the refreshed teacher detail,
 * each grid item's target, logged-out behaviour, the service phone button and the preview-live
 * banner. Each test logs in, or stays logged out, and sets its server answers before mine()
 * launches the app, because the page reads the cached account and the server's answers as it
 * starts.
 */
package com.bu54.teacher.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.H5MainActivity;
import com.bu54.teacher.activity.LivePublishActivity;
import com.bu54.teacher.activity.LoginActivity;
import com.bu54.teacher.net.vo.LiveOnlineVO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** E1-E5: the Mine page's header, grid, schedule page, preview-live banner and service call. */
public class MineTest extends MineTestBase {

    @Test
    public void headerShowsTheRefreshedTeacher() throws Exception {
        // The cache gets one detail, then the DETAIL answer is replaced by a richer one. Seeing
        // 李老师 in the header proves the page fetched the refreshed detail and used it.
        login(teacher("3", "", "3", ""));
        server.answer(DETAIL, "TeacherDetail", teacher("3", "", "3", ",\"nickname\":\"李老师\",\"newLevel\":\"高级\",\"follows\":\"30\""));
        Activity main = mine();
        assertFalse(server.getRequests(DETAIL).isEmpty());
        assertEquals("李老师", text(main, R.id.textview_name));
        // The ID is the userId 1001 from teacher().
        assertEquals("ID:1001", text(main, R.id.textview_id));
        assertEquals("高级", text(main, R.id.textview_level));
        assertEquals("30", text(main, R.id.textview_class_num));
        // textview_total_income shows the satisfaction value 98% from teacher()'s base JSON.
        assertEquals("98%", text(main, R.id.textview_total_income));
        assertEquals(View.GONE, main.findViewById(R.id.textview_unlogin).getVisibility());
    }

    @Test
    public void gridOpensEachItemsScreen() throws Exception {
        login(teacher("3", "3", "3", ""));
        Activity main = mine();
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        // More than ten items ensures the loop below really walks the grid, including position 4.
        assertTrue(grid.getAdapter().getCount() > 10);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Map<?, ?> item = (Map<?, ?>) grid.getAdapter().getItem(i);
            tapItem(main, (String) item.get("title"));
            // getNextStartedActivity removes the request it returns, so each pass sees only the
            // start from its own tap.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Position 4 is the one-to-one schedule item. It opens the H5 page, not its mapped
            // class, with a URL ending in the token-1001 that login() stored.
            if (i == 4) {
                // the one-to-one schedule page
                assertEquals(H5MainActivity.class.getName(), started.getComponent().getClassName());
                assertTrue(started.getStringExtra(H5MainActivity.FLAG_URL_FILED)
                        .endsWith("do/oto/schedule/?from_type=teacher&fromid=android&openid=token-1001"));
            } else {
                // Every other item starts the class stored under its "class" key.
                assertEquals(((Class<?>) item.get("class")).getName(), started.getComponent().getClassName());
            }
        }
    }

    @Test
    public void loggedOutLoginOnlyItemOpensLoginAndCallDials() throws Exception {
        // No login() call, so the header shows its logged-out text.
        Activity main = mine();
        assertEquals(View.VISIBLE, main.findViewById(R.id.textview_unlogin).getVisibility());
        tapItem(main, "我的学生");
        // A login-only item asks for login instead of opening its screen.
        assertEquals(LoginActivity.class.getName(), next());
        runUntil(LoginActivity.class, 2000).finish();
        idle(100);
        tapItem(main, "一对一课表"); // its own check asks for the login, the item map not again
        // The one login start is removed here, so next() being null shows that no second login
        // start was queued.
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertNull(next());
        main.findViewById(R.id.tv_call).performClick();
        Intent dial = peekStarted();
        // The call button queues a dial intent with a tel: URI.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getData().toString().startsWith("tel:"));
    }

    @Test
    public void previewLiveBannerStartsTheScheduledLive() throws Exception {
        // Camera and microphone permissions are granted before launch, ahead of the banner click
        // that starts the live screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        login(teacher("3", "3", "3", ""));
        // The preview-live answer is set before launch, so the banner shows when the page starts.
        server.answer("api/live/yubo", "LiveOnlineVO", "{\"room_id\":\"88\",\"o_title\":\"三角函数期末复习冲刺班\"}");
        Activity main = mine();
        View banner = main.findViewById(R.id.ll_alarm);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The 11-character title is cut to its first 10 characters plus "...".
        assertEquals("三角函数期末复习冲刺...", text(main, R.id.tv_live_title));
        banner.performClick();
        Intent live = peekStarted();
        assertEquals(LivePublishActivity.class.getName(), live.getComponent().getClassName());
        // The started live screen gets liveType 1 and the answered room 88, and the banner hides
        // once it is tapped.
        assertEquals(1, live.getIntExtra("liveType", 0));
        assertEquals("88", ((LiveOnlineVO) live.getSerializableExtra("yuboData")).getRoom_id());
        assertEquals(View.GONE, banner.getVisibility());
    }
}

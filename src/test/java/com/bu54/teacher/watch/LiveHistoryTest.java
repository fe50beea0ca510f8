/*
 * Tests the teacher's own live screens, the lives bought or watched, one teacher's lives and a
 * teacher's fans. fromMineGrid marks the cached account as a fully filled-in teacher with live
 * auth status "3". It then answers the start info, launches the app, waits for the main screen and
 * taps a Mine-grid item chosen by title. Each test sets the stub's search or list answers before
 * opening a screen. It then checks what the screen shows and the filters, ids and fields in the
 * request bodies it sent. tab finds one history tab's list by the fragment's tag argument.
 */
package com.bu54.teacher.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bu54.stub.ApiServer;
import com.bu54.teacher.R;
import com.bu54.teacher.activity.LivePlayerActivity;
import com.bu54.teacher.activity.MainActivity;
import com.bu54.teacher.activity.MyFocusTeachersActivity;
import com.bu54.teacher.activity.MyLiveHistoryActivity;
import com.bu54.teacher.activity.MyPayLiveActivity;
import com.bu54.teacher.fragment.MyLiveHistoryFragment;
import com.bu54.teacher.net.vo.AuthServiceVO;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.UtilSharedPreference;
import com.bu54.teacher.view.XListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** I1-I3, I6, I7: my lives (from the Mine grid), lives bought or watched, a teacher's lives and fans. */
public class LiveHistoryTest extends WatchTestBase {

    /** The app from its start to the Mine tab, as a live-certified teacher; the grid item opened. */
    private Activity fromMineGrid(String title) throws Exception {
        // These account fields and the "isfirst" value are set before launch, so they are already
        // in place when the main screen builds the Mine grid.
        AuthServiceVO live = new AuthServiceVO();
        live.setAuth_status("3");
        GlobalCache.getInstance().getAccount().getTeacherDetail().setIsFull("1");
        GlobalCache.getInstance().getAccount().getTeacherDetail().setLiveAuthStatus(live);
        UtilSharedPreference.saveString(RuntimeEnvironment.getApplication(), "isfirst", "1");
        server.answer("api/start/info", "AppStartingResponseVO", START_INFO);
        launch();
        // The 20-second limit covers the whole start sequence up to the main screen.
        Activity main = runUntil(MainActivity.class, 20000);
        idle(500);
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Grid items are maps, matched on their "title" key. The click passes a null view with
            // the index as both position and id.
            if (title.equals(((java.util.Map<?, ?>) grid.getAdapter().getItem(i)).get("title"))) {
                grid.performItemClick(null, i, i);
                return main;
            }
        }
        // Fails the test, naming the missing title, if no grid item matches.
        throw new AssertionError("no " + title);
    }

    private static ListView tab(Activity a, String tag) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            // Only a history fragment whose EXTRA_TAG argument equals the tag counts. Its list is
            // the one returned, and no match throws.
            if (f instanceof MyLiveHistoryFragment && tag.equals(f.getArguments().getString(MyLiveHistoryFragment.EXTRA_TAG))) {
                return (ListView) f.getView().findViewById(R.id.listview);
            }
        }
        throw new AssertionError("no tab " + tag);
    }

    private Activity myLives() throws Exception {
        // One answer serves every tab request: an ended room on sale at 9.00 with one recorded
        // file.
        server.answer("search/data/second", "SearchResultVO", "{\"resultList\":[" + room("3", "1",
                "\"is_sells\":\"1\",\"price_online\":\"9.00\",\"fileSet\":[{\"play_id\":\"p1\"}]") + "]}");
        fromMineGrid("我的直播");
        Activity mine = runUntil(MyLiveHistoryActivity.class, 3000);
        // Waits until the stop label appears in the screen's text, which means a row has loaded.
        assertTrue(waitFor(() -> texts(mine).contains("停用")));
        return mine;
    }

    /** I1: the live, on-sale and stopped tabs each ask for their lives; a replay opens. */
    @Test
    public void myLivesThreeTabs() throws Exception {
        Activity mine = myLives();
        // Tapping the stop-sale tab makes the third request, after the requests for the first two
        // tabs.
        mine.findViewById(R.id.tv_tingshou).performClick();
        assertTrue(waitFor(() -> server.getRequests("search/data/second").size() == 3));
        List<ApiServer.Request> asked = server.getRequests("search/data/second");
        // The request order follows the tabs. The live tab uses status 1 and sort 3. The on-sale
        // and stopped tabs both use status 3 and sort 7, with sellStatus 1 and 0.
        assertTrue(asked.get(0).body.contains("params:{liveStatus:\"1\",sortType:\"3\""));
        assertTrue(asked.get(1).body.contains("liveStatus:\"3\",sortType:\"7\",sellStatus:\"1\""));
        assertTrue(asked.get(2).body.contains("liveStatus:\"3\",sortType:\"7\",sellStatus:\"0\""));
        // Pager index 2 is the third tab, the one just tapped.
        assertEquals(2, ((ViewPager) mine.findViewById(R.id.viewpager)).getCurrentItem());

        ListView onSale = tab(mine, MyLiveHistoryFragment.TAG_ASK_ZAISHOUZHONG);
        // Tapping position 1 of the on-sale list opens the player and sends one file query.
        onSale.performItemClick(null, 1, 1);
        runUntil(LivePlayerActivity.class, 3000);
        assertEquals(1, server.getRequests("api/live/queryfilelubo").size());
    }

    /** I2: a replay's sale is stopped after the confirmation; its row goes. */
    @Test
    public void replaySaleIsStopped() throws Exception {
        Activity mine = myLives();
        // click returns whether it found and tapped a view with the text "停用" in the list.
        assertTrue(click(tab(mine, MyLiveHistoryFragment.TAG_ASK_ZAISHOUZHONG), "停用"));
        assertTrue(dialogShows("忍痛停用"));
        clickInDialog("忍痛停用");
        assertTrue(waitFor(() -> server.getRequests("api/live/update/sells/status").size() == 1));
        String sent = server.getRequests("api/live/update/sells/status").get(0).body;
        // The body must name room 5001 with is_sells "0". If not, the body is printed as the
        // failure message.
        assertTrue(sent, sent.contains("room_id:\"5001\"") && sent.contains("is_sells:\"0\""));
        // After the stop is confirmed, the on-sale list's adapter count falls to 2.
        assertTrue(waitFor(() -> tab(mine, MyLiveHistoryFragment.TAG_ASK_ZAISHOUZHONG).getAdapter().getCount() == 2));
    }

    /** I3: lives watched (one deleted from the history) and bought (one complained about). */
    @Test
    public void boughtAndWatchedLives() throws Exception {
        server.answer("search/data/second", "SearchResultVO", "{\"resultList\":[" + room("3", "1", null) + "]}");
        // The title is changed in the bought list, so "Algebra" marks the watched tab and
        // "Physics" marks the bought tab.
        server.answer("api/live/get/mypay/list", "LiveOnlineVOList", "{\"list\":[" + room("2", "1",
                "\"canComplain\":\"1\"").replace("Algebra", "Physics") + "]}");
        fromMineGrid("已购直播");
        Activity pay = runUntil(MyPayLiveActivity.class, 3000);
        assertTrue(waitFor(() -> texts(pay).contains("Algebra")));
        // The watched list is fetched through search with tag "7".
        assertTrue(server.getRequests("search/data/second").get(0).body.contains("tag:\"7\""));

        // After the right bar area is tapped, selecting one row turns the right label into "删除
        // (1)". Tapping that label sends one history delete.
        pay.findViewById(R.id.ab_standard_rightlay).performClick();
        ListView watched = (ListView) ((ViewPager) pay.findViewById(R.id.viewpager)).getChildAt(0);
        watched.performItemClick(null, 1, 1);
        assertEquals("删除 (1)", ((TextView) pay.findViewById(R.id.tv_right)).getText().toString());
        pay.findViewById(R.id.tv_right).performClick();
        assertTrue(waitFor(() -> server.getRequests("api/live/client/delete/view/history").size() == 1));
        assertTrue(server.getRequests("api/live/client/delete/view/history").get(0).body.contains("o_id:\"'9'\""));

        pay.findViewById(R.id.tv_yigoumai).performClick();
        assertTrue(waitFor(() -> texts(pay).contains("Physics")));
        ListView bought = (ListView) ((ViewPager) pay.findViewById(R.id.viewpager)).getChildAt(1);
        // The complaint dialog's text field is found by type in its decor view. The typed text is
        // sent as o_title.
        bought.findViewById(R.id.tv_tousu).performClick();
        ((android.widget.EditText) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                android.widget.EditText.class)).setText("No sound");
        clickInDialog("提交");
        assertTrue(waitFor(() -> server.getRequests("api/live/save/complain/content").size() == 1));
        assertTrue(server.getRequests("api/live/save/complain/content").get(0).body.contains("o_title:\"No sound\""));

        bought.performItemClick(null, 1, 1);
        // Tapping a bought row starts the join path, so one room lookup is sent.
        assertTrue(waitFor(() -> server.getRequests("api/live/search/roomid/room/areaid").size() == 1));
    }

    /** I6: one teacher's lives; a password room asks for the password and is looked up by it. */
    @Test
    public void teacherLivesOpenAPasswordRoom() throws Exception {
        // Room with room_type "2". Tapping it asks for a password instead of looking the room up
        // at once.
        server.answer("search/data/second", "SearchResultVO", "{\"resultList\":[" + room("1", "1",
                "\"room_type\":\"2\",\"is_try_see\":\"0\"") + "]}");
        Activity lives = teacherLives();
        assertTrue(texts(lives).contains("Wang的直播历史"));
        // A teacher's history asks for statuses 1, 2 and 3 together.
        assertTrue(server.getRequests("search/data/second").get(0).body.contains("liveStatus:\"1,2,3\""));

        ((ListView) lives.findViewById(R.id.listview)).performItemClick(null, 1, 1);
        assertTrue(dialogShows("进入"));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_password)).setText("8888");
        // The answer for the lookup by password is set before "进入" is tapped, and the request must
        // carry room_pwd "8888".
        server.answer("api/live/search/pwd/room/areaid", "LiveOnlineVO", room("1", "1", "\"is_try_see\":\"1\""));
        clickInDialog("进入");
        assertTrue(waitFor(() -> server.getRequests("api/live/search/pwd/room/areaid").size() == 1));
        assertTrue(server.getRequests("api/live/search/pwd/room/areaid").get(0).body.contains("room_pwd:\"8888\""));
        assertTrue(dialogShows("知道了"));
    }

    /** I6: a refresh that finds none of the teacher's lives any more empties the list. */
    @Test
    public void teacherLivesRefreshToNone() throws Exception {
        server.answer("search/data/second", "SearchResultVO", "{\"resultList\":[" + room("1", "1", null) + "]}");
        Activity lives = teacherLives();

        // The new empty answer replaces the first one, so the refresh gets no rows.
        server.answer("search/data/second", "SearchResultVO", "{\"resultList\":[]}");
        ((XListView) lives.findViewById(R.id.listview)).startRefresh();
        assertTrue(waitFor(() -> server.getRequests("search/data/second").size() == 2));
        assertTrue(waitFor(() -> !texts(lives).contains("Algebra")));
        // The empty-state layout is shown once the old row is gone.
        assertEquals(View.VISIBLE, lives.findViewById(R.id.layout_null).getVisibility());
    }

    /** I7: a teacher's fans. */
    @Test
    public void teacherFans() throws Exception {
        server.answer("api/user/followme/userlist", "TeacherProfileVOList", "{\"list\":[{\"nickname\":\"Fan One\"}],\"total\":1}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFocusTeachersActivity.class);
        // The teacher id given as an extra must come back as userId in the fan-list request.
        intent.putExtra("teacher", "200");
        Activity fans = start(intent);
        assertTrue(waitFor(() -> texts(fans).contains("Fan One")));
        assertTrue(server.getRequests("api/user/followme/userlist").get(0).body.contains("userId:\"200\""));
    }
}

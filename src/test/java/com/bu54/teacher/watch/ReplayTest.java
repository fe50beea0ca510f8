/*
 * Tests replays opened through the page bridge's startLivePlayer. Platform "1" rooms play in
 * LivePlayerActivity's VideoRootFrame, and platform "2" rooms play in LivePlayerBJYActivity's
 * BJPlayerView. Each test sets the room lookup and live info answers before opening the player.
 * For a file address, a media duration is registered with ShadowMediaPlayer so that the shadow
 * player can load it. The free-preview tests set record_free_time to 2 and move the clock forward
 * in two steps. Playback still runs at 60 s and has stopped by 121 s, which fits a two-minute
 * limit.
 */
package com.bu54.teacher.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.LivePlayerActivity;
import com.bu54.teacher.activity.LivePlayerBJYActivity;
import com.bu54.teacher.util.UtilSharedPreference;
import com.bu54.teacher.activity.PayActivity;
import com.baijiahulian.player.BJPlayerView;
import com.bu54.teacher.jssupport.JSContacts;
import com.bu54.teacher.liveplayer.ui.VideoRootFrame;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** I4, I5: replays on each platform, opened from the page's startLivePlayer. */
public class ReplayTest extends WatchTestBase {

    /**
     * Extra room JSON: a replay price of "3" and one file with a single play URL.
     */
    private String files(String url) {
        return "\"price_record\":\"3\",\"fileSet\":[{\"play_id\":\"p1\",\"playSet\":[{\"url\":\"" + url + "\"}]}]";
    }

    /** I4: the free minutes run out, playback stops in the pay dialog; paid, it plays on. */
    @Test
    public void tencentReplayStopsAfterTheFreeMinutes() throws Exception {
        // the media at the file's address: ten minutes
        String url = server.getBaseUrl() + "a.mp4";
        // MediaInfo takes a duration and a preparation delay in milliseconds. 600000 ms is ten
        // minutes, far longer than the free time, and a delay of 0 means it is ready at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 0));
        server.answer("api/live/search/roomid/room/areaid", "LiveOnlineVO", room("3", "1", files(url)));
        server.answer("api/live/info", "LiveInfoVO", "{\"is_user\":\"0\",\"record_free_time\":2}");
        page().startLivePlayer("5001");
        Activity activity = runUntil(LivePlayerActivity.class, 5000);
        VideoRootFrame player = (VideoRootFrame) activity.findViewById(R.id.player);
        assertTrue(waitFor(player::isPlaying));
        // After 60 s the player is still playing. After 61 s more, 121 s in total, it has passed
        // 120 s and stopped.
        idle(60000);
        assertTrue(player.isPlaying());
        idle(61000);
        assertFalse(player.isPlaying());
        assertTrue(dialogShows("试看结束，支付流量费"));

        // The order id "o5" returned by the save appears as the cashier's tadeNum.
        server.answer("get/save/live/online", "TproposeMobileVO", "{\"order_id\":\"o5\"}");
        server.answer("api/second/payorder/detail", "PayOrderResponseVO", "{\"amount\":\"3\"}");
        clickInDialog("去支付");
        Activity cashier = runUntil(PayActivity.class, 3000);
        assertEquals("o5", cashier.getIntent().getStringExtra("tadeNum"));
        cashier.finish();
        // Result code 11002 handed back to the player resumes playback within half a second.
        shadowOf(activity).receiveResult(cashier.getIntent(), 11002, new Intent());
        idle(500);
        assertTrue(player.isPlaying());
    }

    /** I4: a replay's end dialog, upright and turned; a failed share request leaves its platform free to be tapped again. */
    @Test
    public void replayEndShareTappedAgainAfterAFailure() throws Exception {
        endShareTappedAgainAfterAFailure();
    }

    @Test
    @Config(qualifiers = "land")
    public void turnedReplayEndShareTappedAgainAfterAFailure() throws Exception {
        endShareTappedAgainAfterAFailure();
    }

    private void endShareTappedAgainAfterAFailure() throws Exception {
        String url = server.getBaseUrl() + "b.mp4";
        // A media length of one second ends the replay almost at once, which brings up the end
        // dialog.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        server.answer("api/live/search/roomid/room/areaid", "LiveOnlineVO", room("3", "1", files(url)));
        server.answer("api/live/info", "LiveInfoVO", "{\"is_user\":\"0\",\"record_free_time\":2}");
        // Every share-info request fails with status 500.
        server.fail("api/live/get/share/infos", 500, "分享失败");
        page().startLivePlayer("5001");
        runUntil(LivePlayerActivity.class, 5000);
        assertTrue(dialogShows("回放结束"));
        View weibo = ShadowDialog.getLatestDialog().findViewById(R.id.rb_weibo);
        weibo.performClick();
        assertTrue(waitFor(() -> server.getRequests("api/live/get/share/infos").size() == 1));
        // Lets the failed request finish, so the second tap can send a second request.
        idle(500);
        weibo.performClick();
        assertTrue(waitFor(() -> server.getRequests("api/live/get/share/infos").size() == 2));
    }

    /** I4: a replay not yet transcoded, tapped in a teacher's lives, says so, and the player stays up. */
    @Test
    public void untranscodedReplaySaysSo() throws Exception {
        // The room here has no files, so the player shows the not-transcoded message.
        server.answer("search/data/second", "SearchResultVO", "{\"resultList\":[" + room("3", "1", null) + "]}");
        Activity lives = teacherLives();
        ((ListView) lives.findViewById(R.id.listview)).performItemClick(null, 1, 1);
        Activity activity = runUntil(LivePlayerActivity.class, 5000);
        assertTrue(dialogShows("视频还未转码成功，请稍后重试！"));
        // Two seconds later the player is still not finishing.
        idle(2000);
        assertFalse(activity.isFinishing());
    }

    /** I5: a Baijiayun replay fetches its play token, then opens its player. */
    @Test
    public void baijiayunReplayOpens() throws Exception {
        server.answer("api/live/search/roomid/room/areaid", "LiveOnlineVO", room("3", "2", null));
        // The token answer is the JSON string "tk1". It goes into the intent and into shared
        // preferences under BJG_TOKEN.
        server.answer("api/live/get/bjy/play/token", "String", "\"tk1\"");
        server.answer("api/live/info", "LiveInfoVO", "{\"is_user\":\"1\",\"record_free_time\":2}");
        JSContacts js = page();
        js.startLivePlayer("5001");
        Activity activity = runUntil(LivePlayerBJYActivity.class, 5000);
        assertEquals("tk1", activity.getIntent().getStringExtra("token"));
        assertEquals("tk1", UtilSharedPreference.getStringValue(activity, "BJG_TOKEN"));
        assertTrue(waitFor(() -> server.getRequests("api/live/info").size() == 1));
        assertTrue(texts(activity).contains("Wang"));
        // Opening the replay records a history entry with status "3".
        assertTrue(server.getRequests("api/live/add/history").get(0).body.contains("status:\"3\""));

        // the token kept is used for the next replay
        activity.finish();
        js.startLivePlayer("5001");
        // The second open sends a second file query and starts a new player. The token endpoint
        // was still called only once, so the stored token was used.
        assertTrue(waitFor(() -> server.getRequests("api/live/queryfilelubo").size() == 2));
        Activity again = runUntil(LivePlayerBJYActivity.class, 3000);
        assertTrue(again != activity);
        assertEquals(1, server.getRequests("api/live/get/bjy/play/token").size());
    }

    /** I5: a Baijiayun replay plays its free minutes, then stops in the pay dialog. */
    @Test
    public void baijiayunFreePreviewEndsInThePayDialog() throws Exception {
        // Platform "2" room with a replay price of 3 and no file list. The user is not a member
        // (is_user "0").
        server.answer("api/live/search/roomid/room/areaid", "LiveOnlineVO", room("3", "2", "\"price_record\":\"3\""));
        server.answer("api/live/get/bjy/play/token", "String", "\"tk1\"");
        server.answer("api/live/info", "LiveInfoVO", "{\"is_user\":\"0\",\"record_free_time\":2}");
        page().startLivePlayer("5001");
        Activity activity = runUntil(LivePlayerBJYActivity.class, 5000);
        BJPlayerView player = (BJPlayerView) activity.findViewById(R.id.playerView);
        assertTrue(waitFor(player::isPlaying));
        idle(60000);
        assertTrue(player.isPlaying());
        idle(61000);
        assertFalse(player.isPlaying());
        assertTrue(dialogShows("试看结束，支付流量费"));
        // The pay dialog's texts include the price of 3.
        assertTrue(dialogTexts().contains("3"));
    }
}
